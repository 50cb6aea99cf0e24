/*
 * Shows one step of a device setup flow. It picks an illustration from the integer device_type
 * extra and forwards device_type and is_yes unchanged to NextSmartConfigActivity when Next is
 * pressed.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;

public class WifiSmartAPNoActivity extends BaseActivity {
	private int device_type;
	private ImageView iv_back, iv_imgs;
	private Button btn_next;
	private boolean is_yes;
	private TextView tv_hints, tv_titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_smart_ap_no);
		// init must run before getDates, because setImg draws into iv_imgs, which init binds.
		init();
		getDates();
	}

	/**
	 * 获取上层传来的type
	 */
	private void getDates() {
		Intent it = getIntent();
		// When the extra is missing, the type defaults to 0, so the first image is shown.
		device_type = it.getIntExtra("device_type", 0); // 得到设备的type
		is_yes = it.getBooleanExtra("is_yes", false);
		setImg(device_type);
	}

	/**
	 * 动态设置背景图片
	 */
	private void setImg(int type) {
		// Only types 0 and 1 set a picture. Any other value keeps the background from the layout.
		if (type == 0) {
			iv_imgs.setBackgroundResource(R.drawable.al_config_1);
		} else if (type == 1) { // 设置插座
			iv_imgs.setBackgroundResource(R.drawable.chazuo2_1);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {

		iv_back = (ImageView) findViewById(R.id.iv_add_back);
		iv_imgs = (ImageView) findViewById(R.id.iv_img);
		tv_hints = (TextView) findViewById(R.id.tv_hints);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		btn_next = (Button) findViewById(R.id.btn_next);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The is_yes flag read in getDates is passed on as received, without being used
				// here.
				Intent it = new Intent(WifiSmartAPNoActivity.this, NextSmartConfigActivity.class);
				it.putExtra("is_yes", is_yes);
				it.putExtra("device_type", device_type);
				startActivity(it);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();

	}
}
