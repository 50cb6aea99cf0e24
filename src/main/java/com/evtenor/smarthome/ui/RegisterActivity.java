/*
 * Collects username, password, confirmation, phone and email, checks them locally, and then passes
 * them with a Handler to RegisterDao. The reply comes back as messages to handler, which decides
 * whether the screen returns the credentials to its caller, closes, or stays open. A second group
 * of helpers measures latency to two cloud servers by running the system ping on a background
 * thread and turns the averages into label text. A dialog view then lets the user pick one server,
 * which is written to Constant.SERVER_IP and the "server_ip" preferences before the registration
 * request is sent again. Fields carry state between these steps: the typed values outlive
 * register(), and the ping averages and labels outlive the ping thread.
 */
package com.evtenor.smarthome.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.RegisterUserOuter;
import com.evtenor.smarthome.dao.RegisterDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.WifiTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RegisterActivity extends BaseActivity {
	private EditText etRegisterUsername;
	private EditText etRegisterPassword;
	private EditText etConfirmPassword;
	private EditText etPhoneNumber;
	private CheckBox is_hide_password;
	private CheckBox is_hide_password_again;
	private EditText etEmail;
	private Button btnSubmit;
	private CheckBox cbServerALi;
	private CheckBox cbServerYama;
	private TextView tvSerYama;
	private Button btnConfirm;
	private TextView tvSerALi;
	/**
	 * Preferences file "server_ip", opened in onCreate; the chosen server address is saved in it
	 * under the key "serverIp".
	 */
	private SharedPreferences serverIP;
	private RegisterUserOuter outer;
	/**
	 * Copies of the typed values, kept after register() so that the success case can return the
	 * username and password and the server confirm button can resend the same request.
	 */
	private String registerUserName;
	private String registerPassword;
	private String confirmPassword;
	private String phoneNumber;
	private String email;
	/**
	 * Average ping time in whole milliseconds, where 0 means the ping failed or its output could
	 * not be parsed; compared with amazonAvg to preselect a server.
	 */
	private int aliAvg;
	private String aliYunmes;
	private int amazonAvg;
	private String yaMaXunmes;
	private ProgressDialog mProgressDialog;
	private ImageView ivBack;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity, the main thread, and can show toasts and finish the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 注册请求失败
			case Constant.REGISTER_CONNECT_FAILUE:
				Toast.makeText(MyApplication.sInstance,
						R.string.register_fail, Toast.LENGTH_SHORT).show();
				break;
			// 注册请求返回结果
			case Constant.REGISTER_CONNECT_SUCCESS:
				outer = (RegisterUserOuter) msg.obj;
				// Only RETURN_SUCCESS returns a result: the caller gets RESULT_OK with the
				// "registerUserName" and "registerPassword" extras.
				if (outer.getCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance,
							R.string.register_success, Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(RegisterActivity.this,
							LoginActivity.class);
					i.putExtra("registerUserName", registerUserName);
					i.putExtra("registerPassword", registerPassword);
					setResult(RESULT_OK, i);
					finish();
				} else if (outer.getCode() == Constant.RETURN_ALREADY_EXIST) {
					Toast.makeText(MyApplication.sInstance,
							R.string.account_already_exists, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (outer.getCode() == Constant.RETURN_MOBILE_ALREADY_EXIST) {
					Toast.makeText(MyApplication.sInstance,
							R.string.phone_number_already_exists,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyApplication.sInstance,
							R.string.register_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.GET_PING_ALIYUN:
				String alimes = (String) msg.obj;
				System.out.println("alimes" + alimes);
				// A non-empty reply becomes the Aliyun label text; an empty one dismisses the
				// progress dialog here.
				if (!alimes.equals("")) {
					aliYunmes = getResources()
							.getString(R.string.ali_cloud_server_delay)
							+ alimes;

				} else {
					mProgressDialog.dismiss();
				}
				break;
			case Constant.GET_PING_YAMAXUN:
				String mes = (String) msg.obj;
				System.out.println("mes" + mes);
				if (!mes.equals("")) {
					yaMaXunmes = getResources().getString(
							R.string.amazon_cloud_server_delay)
							+ mes;
				}
				// The Amazon reply dismisses the progress dialog whatever its content, so it is
				// treated as the last of the two measurements.
				mProgressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_register);
		immersiveStatusBarSetting();
		// Opened before initViews so that serverIP is ready for the server choice and its confirm
		// button.
		serverIP = getSharedPreferences("server_ip", Context.MODE_PRIVATE);
		initViews();
	}

	/**
	 * Runs the pings on a new thread because each one waits on an external ping process for up to
	 * ten seconds; without Wi-Fi it only shows a toast and measures nothing.
	 */
	private void pingNetWork() {
		WifiTools tools = new WifiTools(this);
		if (tools.isWifeEnabled()) {
			new Thread() {
				public void run() {
					getServerPingInformation();
				}

			}.start();
		} else {
			Toast.makeText(MyApplication.sInstance, R.string.wifi_enabled,
					Toast.LENGTH_SHORT).show();
			return;
		}

	}

	// 注册请求接口
	private void register() {
		registerUserName = etRegisterUsername.getText().toString();
		registerPassword = etRegisterPassword.getText().toString();
		confirmPassword = etConfirmPassword.getText().toString();
		phoneNumber = etPhoneNumber.getText().toString();
		email = etEmail.getText().toString();

		// The checks run in this order and stop at the first failure: empty username, password or
		// confirmation; a username not matching Constant.mathchUp, which clears all three fields;
		// a password and confirmation that differ, which clears both; and a password shorter than
		// 6 characters, which keeps the fields. Phone and email are not checked and may be empty.
		// Example: password and confirmation both "abc12" pass the equality check but fail on
		// length 5.
		if (TextUtils.isEmpty(registerUserName)
				|| TextUtils.isEmpty(registerPassword)
				|| TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(MyApplication.sInstance,
					R.string.input_box_can_not_be_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (!registerUserName.matches(Constant.mathchUp)) {
			Toast.makeText(MyApplication.sInstance,
					R.string.input_format_in_English_or_letters,
					Toast.LENGTH_SHORT).show();
			etRegisterUsername.setText("");
			Toast.makeText(MyApplication.sInstance,
					R.string.input_format_in_English_or_letters,
					Toast.LENGTH_SHORT).show();
			etRegisterPassword.setText("");
			etConfirmPassword.setText("");
		} else if (!registerPassword.equals(confirmPassword)) {
			Toast.makeText(MyApplication.sInstance,
					R.string.two_passwords_are_not_consistent,
					Toast.LENGTH_SHORT).show();
			etRegisterPassword.setText("");
			etConfirmPassword.setText("");
		} else if (registerPassword.length() < 6) {
			Toast.makeText(MyApplication.sInstance,
					R.string.please_enter_more_than_6_bit_password,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Reached only when every check passes; the outcome is read by the handler's
			// REGISTER_CONNECT cases.
			RegisterDao dao = new RegisterDao();
			dao.getData(handler, registerUserName, registerPassword,
					phoneNumber, email);
		}
	}

	// 上方获取服务器请求时间时显示
	private void detectingNetworkShow() {
		// The back key can cancel the dialog, but a touch outside cannot; the ping cases in
		// handler dismiss it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		mProgressDialog.setMessage(getResources().getString(
				R.string.testing_network_environment));
		mProgressDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mProgressDialog.setProgress(30);// 设置进度条的位置
		mProgressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/**
	 * 获取国内公有云服务器延时信息
	 *
	 */
	private void getServerPingInformation() {
		// Fills the Aliyun label, using ">500ms" when ping returned 0, and then measures the
		// Amazon server in sequence on the same thread.
		aliAvg = ping(Constant.SERVER_IP_ALIYUN);
		System.out.println("aliAvg=" + aliAvg);
		if (aliAvg != 0) {
			aliYunmes = getResources().getString(
					R.string.ali_cloud_server_delay)
					+ "  " + aliAvg;
		} else {
			aliYunmes = getResources().getString(
					R.string.ali_cloud_server_delay)
					+ "  " + ">500ms";
		}
		getAmazonPing();
	}

	/**
	 * 获取亚马逊云服务器延时
	 */
	private void getAmazonPing() {
		// Same pattern for the Amazon server: a 0 result is shown as ">500ms".
		amazonAvg = ping(Constant.SERVER_IP_AMAZON);
		System.out.println("amazonAvg=" + amazonAvg);
		if (amazonAvg != 0) {
			yaMaXunmes = getResources()
					.getString(R.string.amazon_cloud_server_delay)
					+ "  " + amazonAvg;
		} else {
			yaMaXunmes = getResources()
					.getString(R.string.amazon_cloud_server_delay) + "  "
					+ ">500ms";
		}

	}

	// ping五次，取mdev统计行中的平均值，失败返回0
	private int ping(String ip) {
		// Stays 0 on a non-zero exit status, an IOException or an InterruptedException, so 0 means
		// no usable measurement.
		int num = 0;
		try {
			// -c 5 sends five echo requests and -w 10 caps the whole run at ten seconds; waitFor
			// blocks until ping exits.
			Process p = Runtime.getRuntime().exec(
					"/system/bin/ping -c 5 -w 10 " + ip);
			int status = p.waitFor();
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// The lines are joined without separators, which does not matter because only the text
			// between "mdev" and the last "ms" is used.
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			if (status == 0) {
				System.out.println("Return ===ping到的信息===" + buffer.toString());
				// Example: the summary "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" gives sp
				// "mdev = 10.1/12.3/15.0/1.2 ", whose second slash field "12.3" is truncated to
				// 12. An average under 1 ms truncates to 0, the same value as a failure.
				String sp = buffer.substring(buffer.indexOf("mdev"),
						buffer.lastIndexOf("ms"));
				System.out.println("sp ========" + sp);
				num = (int) Float.parseFloat(sp.split("/")[1]);
				System.out.println(num);

			} else {
				Toast.makeText(MyApplication.sInstance, R.string.server_exception, Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return num;
	}

	// 准备服务器选择界面；
	private void initDialogChoiceServer(View view) {
		// Binds the server-choice view. Its labels join the latency text with "ms" and a region
		// string, so aliYunmes, yaMaXunmes and the two averages must already be filled.
		cbServerALi = ((CheckBox) view.findViewById(R.id.cb_server_choice_one));
		cbServerYama = ((CheckBox) view.findViewById(R.id.cb_server_choice_two));
		tvSerALi = ((TextView) view.findViewById(R.id.tv_server_text_one));
		tvSerYama = ((TextView) view.findViewById(R.id.tv_server_text_two));
		btnConfirm = (Button) view.findViewById(R.id.btn_register_server);
		tvSerALi.setText(aliYunmes + "ms"
				+ getResources().getString(R.string.china));
		tvSerYama.setText(yaMaXunmes + "ms"
				+ getResources().getString(R.string.usa));
		System.out.println("aliAvg=" + aliAvg + "amazonAvg=" + amazonAvg);
		// Preselects the lower average, and a tie goes to Amazon. Example: aliAvg 40 and amazonAvg
		// 180 check the Aliyun box and set SERVER_IP to its address, which is saved right away.
		if (aliAvg < amazonAvg) {
			cbServerALi.setChecked(true);
			Constant.SERVER_IP = Constant.SERVER_IP_ALIYUN;
		} else {
			cbServerYama.setChecked(true);
			Constant.SERVER_IP = Constant.SERVER_IP_AMAZON;
		}
		serverIP.edit()
				.putString("serverIp", Constant.SERVER_IP).commit();
		// The two listeners make the boxes behave like radio buttons: checking one sets SERVER_IP
		// and unchecks the other, while unchecking a box by itself leaves SERVER_IP as it was.
		cbServerALi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Constant.SERVER_IP = Constant.SERVER_IP_ALIYUN;
							cbServerYama.setChecked(false);
						}

					}
				});
		cbServerYama
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Constant.SERVER_IP = Constant.SERVER_IP_AMAZON;
							cbServerALi.setChecked(false);
						}

					}
				});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves whichever server is current, then sends the registration with the values
				// stored by the last register() call.
				serverIP.edit()
						.putString("serverIp", Constant.SERVER_IP)
						.commit();
				RegisterDao dao = new RegisterDao();
				dao.getData(handler, registerUserName, registerPassword,
						phoneNumber, email);

			}
		});

	}

	private void initViews() {

		etRegisterUsername = (EditText) findViewById(R.id.tv_register_username);
		etRegisterPassword = (EditText) findViewById(R.id.tv_register_password);
		etConfirmPassword = (EditText) findViewById(R.id.tv_repeat_password);
		etPhoneNumber = (EditText) findViewById(R.id.tv_phone_number);
		is_hide_password_again = ((CheckBox) findViewById(R.id.is_hide_password_again));
		is_hide_password = ((CheckBox) findViewById(R.id.is_hide_password));
		etEmail = (EditText) findViewById(R.id.tv_email);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		ivBack = (ImageView) findViewById(R.id.iv_register_back);
		// Closes without setResult, so the caller receives RESULT_CANCELED.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 勾选时以明文显示密码，否则以密码模式显示；
		is_hide_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							etRegisterPassword
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							etRegisterPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						// Changing the input type moves the cursor to the start, so setSelection
						// puts it back at the end of the text.
						etRegisterPassword.setSelection(etRegisterPassword
								.getText().length());
					}
				});
		// The same visibility toggle for the confirmation field, driven by its own checkbox.
		is_hide_password_again
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							etConfirmPassword
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							etConfirmPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						etConfirmPassword.setSelection(etConfirmPassword
								.getText().length());
					}
				});
	}

}
