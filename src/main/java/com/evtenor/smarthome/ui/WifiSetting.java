/*
 * Shows the Wi-Fi networks seen by one device and lets the user pick one to switch to. The device
 * MAC, type and session key come from the launching intent. WifiListDao is asked for the list with
 * a command chosen by device type, while a loading dialog is shown. The handler fills the
 * current-network label and the list, or shows a failure toast. Tapping a network opens SwitchWifi
 * with the chosen SSID plus the same device extras.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.WifiItemAdapter;
import com.evtenor.smarthome.bean.WifiBean;
import com.evtenor.smarthome.dao.WifiListDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;

import java.util.List;

public class WifiSetting extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_wifi_list;
	private ImageView btn_back;
	private List<WifiBean.WifiListBean> wifi_data;
	private WifiItemAdapter adapter;
	private WifiListDao wifiListDao;
	private LoadingProgress loading;
	private String mac;
	private String deviceType;
	private String sessionKey;

	private ImageButton ib_refresh;
	private ProgressBar progressBar_refresh;
	private TextView tv_current_wifi_connect;
	private String current_wifi;
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach the live
	 * screen and its public handler.
	 */
	public static WifiSetting instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_device_item);
		instance = this;
		immersiveStatusBarSetting();
		// init must run first because it reads mac and deviceType. initObject then creates
		// wifiListDao, and the request below needs both.
		init();
		initObject();
		// 发送索取WiFi列表指令
		if (Constant.DEVICE_TYPE.equals(deviceType)) {
			wifiListDao.getResult(Constant.QUERY_WIFI_LIST_ALARM, mac, timeout, handler);
		} else if (Constant.SOCKET_TYPE.equals(deviceType)) {
			wifiListDao.getResult(Constant.QUERY_WIFI_LIST_SOCKET, mac, timeout, handler);
		}else if (Constant.DOOR_BELL_TYPE.equals(deviceType)){
			wifiListDao.getResult(Constant.QUERY_WIFI_LIST_SOCKET, mac, timeout, handler);
		}

		
	}

	private void initObject() {
		wifiListDao = new WifiListDao();
		loading = new LoadingProgress();
		// The loading dialog opened here is closed only from the handler when a reply or error
		// message arrives.
		loading.loadingDialog(this).show();

	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		mac = bundle.getString("deviceMac");
		deviceType = bundle.getString("deviceType");
		System.out.println("mac="+mac);
		sessionKey = bundle.getString("sessionKey");
		tv_current_wifi_connect = (TextView) findViewById(R.id.tv_current_wifi_connect);
		btn_back = (ImageView) findViewById(R.id.back);
		ib_refresh = (ImageButton) findViewById(R.id.ib_refresh);
		progressBar_refresh = (ProgressBar) findViewById(R.id.progressBar_refresh);

		lv_wifi_list = (ListView) findViewById(R.id.lv_wifi_list);
		btn_back.setOnClickListener(this);
		ib_refresh.setOnClickListener(this);
		lv_wifi_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ib_refresh:
			// Refresh reopens the loading dialog and repeats the same command choice as onCreate,
			// with door bell and socket merged into one branch.
			loading.loadingDialog(this).show();
			if (Constant.DEVICE_TYPE.equals(deviceType)) {
				wifiListDao.getResult(Constant.QUERY_WIFI_LIST_ALARM, mac, timeout, handler);
			} else if (Constant.SOCKET_TYPE.equals(deviceType) || Constant.DOOR_BELL_TYPE.equals(deviceType)) {
				wifiListDao.getResult(Constant.QUERY_WIFI_LIST_SOCKET, mac, timeout, handler);
			}
			break;
		}
	}

	/**
	 * Although it is declared below onCreate, this field initializer runs at construction, so
	 * onCreate already passes 10000 as the timeout.
	 */
	private int timeout = 10000;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.WIFI_LIST_GET:
				loading.dialogDismiss();
				WifiBean wifibean = (WifiBean) msg.obj;
				int code = wifibean.getCode();
				// On success the current SSID is shown and a new adapter replaces any earlier
				// list.
				if (code == Constant.RETURN_SUCCESS) {
					WifiBean.WifiData data = wifibean.getData();
					current_wifi = data.getCurwifi();
					wifi_data = data.getWifilist();
					tv_current_wifi_connect.setText(current_wifi);
					adapter = new WifiItemAdapter(WifiSetting.this, wifi_data);
					lv_wifi_list.setAdapter(adapter);
				} else if (code == Constant.RETURN_FAILD) {
					Toast.makeText(WifiSetting.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.JSON_NULL:
				loading.dialogDismiss();
				Toast.makeText(WifiSetting.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
				break;
			case Constant.SERVICE_EXCEPTION:
				loading.dialogDismiss();
				Toast.makeText(WifiSetting.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is assigned only after a successful reply, and list rows exist only then, so a
		// position always maps into wifi_data.
		WifiBean.WifiListBean item = adapter.getItem(position);
		String ssid = item.getSsid();
		Intent it = new Intent(this, SwitchWifi.class);
		it.putExtra("ssid", ssid);
		it.putExtra("mac", mac);
		it.putExtra("deviceType", deviceType);
		// sessionKey is not used on this screen; it is only passed on to SwitchWifi.
		it.putExtra("sessionKey", sessionKey);
		startActivity(it);
	}

}
