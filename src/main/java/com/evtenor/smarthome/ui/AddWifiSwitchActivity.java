/*
 * Reset step reached from the guide screen when device_type is 3. It always shows the
 * equipment-reset picture with the long-press hint. "Yes" passes device_type on to
 * AddDeviceAPmodeActivity and closes this screen. "No" opens WifiSmartAPNoActivity with
 * is_yes=false but leaves this screen open, and "back" closes it.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;

public class AddWifiSwitchActivity extends BaseActivity implements android.view.View.OnClickListener {
	private Button yesBtn;
	private Button btn_no;
	private boolean is_yes;
	private int device_type;
	private int way;
	private int size;
	private ImageView back;
	private ImageView iv_imgs;
	private TextView tv_text_hint;
	private ImageView iv_img_twinkle;
	private int wifi_smart;

	/**
	 * 获取上个查询数据 device_type==3
	 */

	private void getDates() {
		Intent intent = getIntent();
		device_type = (Integer) intent.getExtras().get("device_type");
		iv_imgs.setBackgroundResource(R.drawable.equipment_reset);
		tv_text_hint.setText(getResources().getString(R.string.long_reset_red_finish));
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		iv_img_twinkle = (ImageView) findViewById(R.id.iv_img_twinkle);
		btn_no = (Button) findViewById(R.id.btnNo);
		btn_no.setOnClickListener(this);
		yesBtn = (Button) findViewById(R.id.btnYes);
		// The button is usable right away, with no waiting period before the user can continue.
		yesBtn.setEnabled(true);
		yesBtn.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_add_back);
		back.setOnClickListener(this);
		iv_imgs = (ImageView) findViewById(R.id.iv_imgs);
		tv_text_hint = (TextView) findViewById(R.id.tv_text_hint);
	}

	/**
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_camera_config_guide);
		immersiveStatusBarSetting();
		// getDates needs iv_imgs and tv_text_hint already found, so init has to come first.
		init();
		getDates();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNo:
				is_yes = false;
				Intent intent = new Intent();
				intent.setClass(this, WifiSmartAPNoActivity.class);
				intent.putExtra("is_yes", is_yes);
				intent.putExtra("device_type", device_type);
				startActivity(intent);
				// This screen stays on the back stack, so returning from the "no" screen shows it
				// again.
				break;

			case R.id.btnYes:
				Intent intent1 = new Intent();
				intent1.setClass(this, AddDeviceAPmodeActivity.class);
				intent1.putExtra("device_type", device_type);
				startActivity(intent1);
				// Closed after moving on, so back navigation skips this step.
				finish();
				break;
			case R.id.iv_add_back:
				finish();
				break;
			default:
				break;
		}
	}
}
