/*
 * Screen that hands the phone's current Wi-Fi name and a typed password to a camera through a QR
 * code, then waits for the user to finish. onCreate starts BridgeService, initialises the native
 * P2P layer on a worker thread and reads the connected SSID, deriving an auth mode from the
 * matching scan result. The scan-code button renders the JSON payload as a QR image, shows the
 * settings panel and starts MyTimeThread. That thread and mHandler share isRegist and count: each
 * second the handler shows the remaining count, and on timeout it opens AddCameraActivity.
 * onDestroy clears isRegist, stops the service and frees the native layer.
 */
package shix.camerap2p.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import mediatek.android.IoTManager.IoTManagerNative;

import object.p2pipcam.nativecaller.NativeCaller;

public class AddCameraUseWifiActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout	pp_ll_setting;
	private Button			btn_configration, btn_creat_scan_code, btn_skip, btn_back, btn_done;
	private ImageView		img_refresh, img_open_or_close, iv_create_scan_code;
	private EditText		wifi_name, wifi_password;
	private Intent			intent;
	private String			password_wifi;
	private String			mConnectedSsid;
	private ProgressBar		pb_count;
	private int				count;
	private MyTimeThread	timeThread;
	private TextView		tv_scan_result_hint;
	private WifiManager mWifiManager;
	private IoTManagerNative IoTManager;
	/**
	 * Set by getSsidAndAuthMode from a scan entry whose SSID matches; if none matches it keeps the
	 * byte default 0, the same value as AuthModeOpen.
	 */
	private byte	 mAuthMode;
	private byte AuthModeOpen  			= 0;
	private byte AuthModeWPA  			= 3;
	private byte AuthModeWPAPSK  		= 4;
	private byte AuthModeWPA2  			= 6;
	private byte AuthModeWPA2PSK   		= 7;
	private byte AuthModeWPA1WPA2   	= 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;


	private static final int	QR_WIDTH	= 600;
	private static final int	QR_HEIGHT	= 600;
	private boolean				isRegist	= false;

	/**
	 * Message codes for mHandler: COUNTTIMNE refreshes the countdown text, TIMEOUT leaves for
	 * AddCameraActivity.
	 */
	private final int			COUNTTIMNE	= 1;
	private final int			TIMEOUT		= 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_camera_use_wifi);
		invalidateOptionsMenu();
		initView();
		Intent intent = new Intent();
		// 启动底层服务
		intent.setClass(this, BridgeService.class);
		startService(intent);

		// The native init and network detection run on a background thread so they do not block
		// onCreate on the UI thread.
		new Thread()
		{
			public void run()
			{
				NativeCaller.PPPPInitial("test");
				NativeCaller.PPPPNetworkDetect();

			}
		}.start();
		// Must come after initView, because it writes the SSID into wifi_name.
		getSsidAndAuthMode();
	}
	
	private void getSsidAndAuthMode()
	{
		int lenSSID;
		IoTManager = new IoTManagerNative();
		
		mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		if(mWifiManager.isWifiEnabled())
		{
			// getSSID can return the name wrapped in double quotes, e.g. "\"Home\"", which the
			// next lines strip to Home so it matches ScanResult.SSID.
			mConnectedSsid = mWifiManager.getConnectionInfo().getSSID();
			
			lenSSID = mConnectedSsid.length();
			if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\""))
				mConnectedSsid = mConnectedSsid.substring(1, lenSSID - 1);
		}
		
		wifi_name.setText(mConnectedSsid);
		wifi_name.setFocusable(false);
		wifi_name.setFocusableInTouchMode(false);
		
		List<ScanResult> list = mWifiManager.getScanResults();
		Log.e("ScanResultlist", list.toString());
		// The checks run in a fixed order, WEP first, then PSK, then EAP. A capabilities string
		// such as [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] sets both wpa and wpa2 and yields
		// AuthModeWPA1PSKWPA2PSK. "WPA2-PSK" does not contain the substring "WPA-PSK", so the two
		// flags stay independent.
		for(int i=0, scanlistsize = list.size();i<scanlistsize;i++)
		{
			ScanResult scanResult = list.get(i);
			if(scanResult.SSID.equals(mConnectedSsid))
			{
				boolean wpa = scanResult.capabilities.contains("WPA-PSK");
				boolean wpa2 = scanResult.capabilities.contains("WPA2-PSK");
				// Despite its name, this flag tests for WPA-EAP, while wpa2AuthE tests for
				// WPA2-EAP.
				boolean wpa2Auth = scanResult.capabilities.contains("WPA-EAP");
				boolean wpa2AuthE = scanResult.capabilities.contains("WPA2-EAP");

				if(scanResult.capabilities.contains("WEP"))
				{
					mAuthMode = AuthModeOpen;
					return;
				}
				else if(wpa)
				{
					if(wpa2)
					{
						mAuthMode = AuthModeWPA1PSKWPA2PSK;
						return;
					}
					else
					{
						mAuthMode = AuthModeWPAPSK;
						return;
					}
				}
				else if(wpa2)
				{
					mAuthMode = AuthModeWPA2PSK;
					return;
				}
				else if(wpa2Auth)
				{
					if(wpa2AuthE)
					{
						mAuthMode = AuthModeWPA1WPA2;
						return;
					}
					else
					{
						mAuthMode = AuthModeWPA;
						return;
					}
				}
				else if(wpa2AuthE)
				{
					mAuthMode = AuthModeWPA2;
					return;
				}
				else
				{
					// 未识别的加密方式按开放处理，继续查找
					mAuthMode = AuthModeOpen;
				}
			}
		}
	}
	

	private void wifiIsConn()
	{
		boolean isWifiConn = false;
		/*
		 * 判断WIFI是否连接
		 */
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 // Only warns with a toast; nothing here stops the flow when Wi-Fi is down.
		 isWifiConn = wifiNetworkInfo.isConnected();
		
		if(!isWifiConn)
		{
			Toast.makeText(MyApplication.sInstance, R.string.wifi_not_connection, Toast.LENGTH_SHORT).show();
		}
		
	}
	

	private void judgeWifi()
	{
		
	}


	@Override
	protected void onResume()
	{
		// Keeps the QR panel hidden until the scan-code button shows it again.
		pp_ll_setting.setVisibility(View.GONE);

		super.onResume();
	}

	private void initView()
	{
		wifi_name = (EditText) findViewById(R.id.et_add_camera_ssid);
		wifi_password = (EditText) findViewById(R.id.et_add_camera_pwd);

		img_refresh = (ImageView) findViewById(R.id.iv_refresh);
		img_open_or_close = (ImageView) findViewById(R.id.iv_password_open_or_close);
		btn_configration = (Button) findViewById(R.id.btn_configration);
		btn_creat_scan_code = (Button) findViewById(R.id.btn_scan_code);
		btn_skip = (Button) findViewById(R.id.btn_skip);
		btn_back = (Button) findViewById(R.id.back);

		pp_ll_setting = (LinearLayout) findViewById(R.id.pp_ll_setting);
		iv_create_scan_code = (ImageView) findViewById(R.id.iv_create_scan_code);
		pb_count = (ProgressBar) findViewById(R.id.progressBar1);
		tv_scan_result_hint = (TextView) findViewById(R.id.PP_tv_setting);
		btn_done = (Button) findViewById(R.id.buttonsEnd);
		btn_configration.setOnClickListener(this);
		btn_skip.setOnClickListener(this);
		btn_creat_scan_code.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		img_refresh.setOnClickListener(this);
		img_open_or_close.setOnClickListener(this);

		wifi_password.setText("YOUR_WIFI_PASSWORD");
		// Tag 1 means the password is currently shown; wifiPasswordShowOrHide compares the tag's
		// string form against "1".
		img_open_or_close.setTag(1);
	}

	private void buildQr()
	{
		try
		{
			// The QR payload is JSON, for example {"ssid":"Home","password":"abc"}; JSONObject escapes
			// quotes and backslashes inside the SSID or password.
			String scanCode = new JSONObject().put("ssid", String.valueOf(mConnectedSsid)).put("password", password_wifi).toString();
			// Each byte of the default-charset encoding becomes one char, so ZXing's ISO-8859-1
			// encoding puts those same bytes into the QR code.
			scanCode = new String(scanCode.getBytes(), "ISO-8859-1");
			BitMatrix bitMatrix = new MultiFormatWriter().encode(scanCode, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			// One ARGB int per module, row by row: opaque black where the matrix bit is set,
			// opaque white elsewhere.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					if (bitMatrix.get(x, y))
					{
						pixels[y * height + x] = 0xff000000;

					} else
					{
						pixels[y * height + x] = 0xffffffff;
					}

				}
			}
			// Any WriterException, encoding or JSON error is only logged, so the ImageView keeps
			// its previous image.
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
			iv_create_scan_code.setImageBitmap(bitmap);
		} catch (WriterException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_scan_code:// 生成二维码
				password_wifi = wifi_password.getText().toString();
				// An empty password stops here, before the QR code, the panel or the countdown.
				if (password_wifi.isEmpty())
				{
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				}
				buildQr();
				pp_ll_setting.setVisibility(View.VISIBLE);
				isRegist = true;
				// The countdown starts at 70, and MyTimeThread takes one step per second, so the
				// timeout fires after about 70 seconds. Another tap restarts the count on the
				// thread already running.
				count = 70;
				// Only one countdown thread runs at a time; a new one starts only when the last
				// one has ended.
				if (timeThread == null || !timeThread.isAlive())
				{
					timeThread = new MyTimeThread();
					timeThread.start();
				}
				break;
			case R.id.btn_skip:// 跳过
				// Skip opens AddCameraActivity but leaves any running countdown going.
				intent = new Intent(this, AddCameraActivity.class);
				startActivity(intent);
				break;

			case R.id.back:// 后退
				finish();
				break;
			// The tag on this icon is 1 while the password is visible and 2 while it is masked.
			case R.id.iv_password_open_or_close:// 密码显示开关，1：显示密码，2：隐藏密码
				wifiPasswordShowOrHide();
				break;
			case R.id.buttonsEnd:// 配置完成按钮
				// Clearing isRegist ends MyTimeThread's loop after its current sleep, so no
				// TIMEOUT message follows.
				isRegist = false;
				intent = new Intent(this, AddCameraActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void wifiPasswordShowOrHide()
	{
		if (img_open_or_close.getTag().toString().equals("1"))
		{// hide
			img_open_or_close.setTag(2);
			img_open_or_close.setImageResource(R.drawable.hint_pwd);
			wifi_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else
		{// show
			img_open_or_close.setTag(1);
			img_open_or_close.setImageResource(R.drawable.show_pwd);
			wifi_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	@Override
	protected void onDestroy()
	{
		// Clearing isRegist first lets a running countdown thread fall out of its loop rather than
		// post TIMEOUT after the screen is gone.
		isRegist = false;
		super.onDestroy();
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		stopService(intent);
		// Releases the native layer that the onCreate worker thread set up with PPPPInitial.
		NativeCaller.Free();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	class MyTimeThread extends Thread
	{
		@Override
		public void run()
		{
			// The loop runs until isRegist is cleared, by the done button, by the timeout below or
			// by onDestroy.
			while (isRegist)
			{
				// The message is posted before the decrement, so the handler may show either the
				// old or the new count.
				mHandler.sendEmptyMessage(COUNTTIMNE);
				count--;
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Starting from 70, the loop posts and decrements 70 times; after the last
				// one-second sleep count is 0 and TIMEOUT is posted once. A reset to 70 in the
				// meantime pushes this back.
				if (count == 0 && isRegist)
				{
					/** 超过时间未连接到wifi */
					mHandler.sendEmptyMessage(TIMEOUT);
					isRegist = false;
				}
			}
			super.run();
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler()
																{

																	@Override
																	public void handleMessage(Message msg)
																	{
																		switch (msg.what)
																		{
																			case COUNTTIMNE:
																				// The count is read when the message is handled, not
																				// when it was posted.
																				tv_scan_result_hint.setText(getResources().getString(R.string.one_key_setting_stat_ing) + " " + count);
																				break;
																			case TIMEOUT:
																				// Clears the flag again here in case the message
																				// arrives from a path other than the thread's own
																				// reset.
																				isRegist = false;
																				Intent intent = new Intent(AddCameraUseWifiActivity.this, AddCameraActivity.class);
																				startActivity(intent);
																				break;
																		}
																	}
																};
}
