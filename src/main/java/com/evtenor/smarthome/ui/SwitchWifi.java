/*
 * Sends a new Wi-Fi name and password to a device and closes the device screens once the device
 * accepts them. The SSID, MAC, session key and device type come in as intent extras. Pressing done
 * shows a progress dialog and builds a small JSON request with escaped values. That request goes
 * to ResultDao with the MAC, the session key and this screen's handler. The handler takes the
 * reply, dismisses the dialog, and either closes this screen and its parent screens or shows a
 * failure toast. The eye icon switches the password field between masked and plain text.
 */
package com.evtenor.smarthome.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;

/**
 *交换机设置WIFI
 */
public class SwitchWifi extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back,iv_password_open_or_close;
	private Button btn_done;
	private TextView tv_ssid;
	private String ssid,mac,sessionKey,deviceType;
	private EditText et_password;
	/**
	 * True means the next eye tap masks the password; each tap flips it, so the first tap masks
	 * and the second shows it again.
	 */
	private boolean isClick = true;
	private LoadingProgress loading;
	private ResultDao result_dao;
	private ProgressDialog progressDialogCheck;
	/**
	 * Receives the ResultDao reply for the request sent in dialogJoin, carrying either a service
	 * error or a command result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constant.SERVICE_EXCEPTION:
					if (progressDialogCheck != null) {
						progressDialogCheck.dismiss();
					}
					//获取失败
					Toast.makeText(SwitchWifi.this,getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
					break;
				case Constant.MSG_SUCCESS_COMMAND:
					// For a command reply, msg.obj holds the Result to check.
					Result result = (Result) msg.obj;
					if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
						//修改成功
						finish();
						// On success this screen, the device detail screen and, depending on
						// deviceType, either DeviceActivity or SocketActivity are all closed
						// through their static instance fields. Any other device type closes only
						// the detail screen.
						DeviceDetailActivity.instance.finish();
						if (Constant.DEVICE_TYPE.equals(deviceType)) {
							DeviceActivity.instance.finish();
						}else if (Constant.SOCKET_TYPE.equals(deviceType)){
							SocketActivity.instance.finish();
						}
					} else if (result.getStatusCode() == Constant.RETURN_FAILD) {
						//修改失败
						Toast.makeText(SwitchWifi.this,getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed for every command reply, including status codes that
					// are neither success nor failure and so show nothing.
					if (progressDialogCheck != null) {
						progressDialogCheck.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_switching);
		immersiveStatusBarSetting();
		initView();
		setLisitner();
	}
	private void setLisitner() {
		iv_back.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		iv_password_open_or_close.setOnClickListener(this);
	}
	private void initView() {
		Intent i = getIntent();
		// ssid is only displayed here and later sent back in the request; it is not edited on this
		// screen.
		ssid = i.getStringExtra("ssid");
		mac = i.getStringExtra("mac");
		sessionKey = i.getStringExtra("sessionKey");
		deviceType = i.getStringExtra("deviceType");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_done = (Button) findViewById(R.id.btn_done);
		tv_ssid = (TextView) findViewById(R.id.tv_ssid);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_password_open_or_close= (ImageView) findViewById(R.id.iv_password_open_or_close);
		
		tv_ssid.setText(ssid);
		result_dao = new ResultDao();
		loading = new LoadingProgress();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_done:
			dialogJoin();
			break;
		case R.id.iv_password_open_or_close:
			// The trimmed text is only passed to the show/hide helpers, which ignore it; the
			// request in dialogJoin uses the untrimmed text, so leading and trailing spaces are
			// sent.
			String password = et_password.getText().toString().trim();
			if (password != null) {
				if (isClick) {
					hidePSW(password);
				} else {
					showPSW(password);
				}
				isClick = !isClick;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The progress dialog is shown before the request is sent so that the handler always has a
	 * dialog to dismiss when the reply arrives.
	 */
	private void dialogJoin() {
		detectionUpdate();
		String request = setData(et_password.getText().toString(),ssid);
		Log.e("dialogJoin","-----"+mac);
		result_dao.getResult(request,mac,sessionKey, handler);
	}
	/**
	 * 提交检测进度
	 */
	private void detectionUpdate() {
		// A new dialog is made on each press and the field keeps only the latest one, which is the
		// one the handler dismisses.
		progressDialogCheck = new ProgressDialog(this);
		progressDialogCheck.setMessage(getResources().getString(R.string.wifi_switch));
		progressDialogCheck.setCanceledOnTouchOutside(false);
		progressDialogCheck.show();
	}
	/**
	 * Example: pwd a"b and name Home give {"jsonType":"wifi","pwd":"a\"b","ssid":"Home"}.
	 */
	public String setData(String pwd, String name) {
		return "{\"jsonType\":\"wifi\",\"pwd\":\""+escapeJson(pwd)+"\",\"ssid\":\""+escapeJson(name)+"\"}";
	}
	/**
	 * 转义JSON字符串中的反斜杠和引号
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: \" becomes \\\". A null value comes back as null, and setData then
		// writes the word null inside the quotes.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	/**
	 * 隐藏密码
	 */
	protected void hidePSW(String pwd) {
		iv_password_open_or_close.setImageResource(R.drawable.hint_pwd);
		et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	/**
	 * 显示密码
	 */
	protected void showPSW(String pwd) {
		iv_password_open_or_close.setImageResource(R.drawable.show_pwd);
		// HideReturnsTransformationMethod shows the characters in plain text, undoing the masking.
		et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}
}
