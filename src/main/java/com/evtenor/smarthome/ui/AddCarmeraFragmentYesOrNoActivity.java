/*
 * Shows one setup-guide step whose picture and hint depend on the device_type extra, which ranges
 * over 0 to 3. A countdown timer ticks the "yes" button label down from 3 and then turns it into
 * an enabled "next" button. Pressing it forwards device_type to a type-specific screen. Pressing
 * "no" forwards device_type and is_yes=false to WifiSmartAPNoActivity. Either choice finishes this
 * screen, and the timer is cancelled in onDestroy.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.R;

import java.util.Timer;
import java.util.TimerTask;

public class AddCarmeraFragmentYesOrNoActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button yesBtn;
	private Button btn_no;
	private boolean is_yes;
	private int device_type;
	private int size;
	private ImageView back;
	/**
	 * Seconds left on the countdown, shown on the yes button. Only the timer task changes it, on
	 * the UI thread.
	 */
	private int time = 3;
	private ImageView iv_imgs;
	private TextView tv_text_hint;
	private ImageView iv_img_twinkle;
	private int wifi_smart;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static AddCarmeraFragmentYesOrNoActivity instance=null;

	public AddCarmeraFragmentYesOrNoActivity() {
	}

	/**
	 * 获取上个查询数据
	 */

	private void getDates() {
		// The extra must be present. getExtras() and the unboxing cast both need a non-null
		// Integer value.
		device_type = (Integer) getIntent().getExtras().get("device_type");
		System.out.println("device_type="+device_type);
		System.out.println("wifi_smart="+wifi_smart);
		// A value outside 0 to 3 leaves the layout's own image and hint unchanged.
		if (device_type==0) {
			iv_imgs.setBackgroundResource(R.drawable.one_2);
			tv_text_hint.setText(getResources().getString(R.string.wifi_alarm_ap));
		}else if (device_type==1) {
			// Only the socket type (1) makes the blinking indicator view visible.
			iv_img_twinkle.setVisibility(View.VISIBLE);
			iv_imgs.setBackgroundResource(R.drawable.chazuo_1);
			tv_text_hint.setText(getResources().getString(R.string.wifi_socket_ap));
		}else if (device_type==2) {
			iv_imgs.setBackgroundResource(R.drawable.picture_doorbell);
			tv_text_hint.setText(getResources().getString(R.string.doorbell));
		}else if (device_type==3) {
			iv_imgs.setBackgroundResource(R.drawable.equipment_start_up);
			tv_text_hint.setText(getResources().getString(R.string.on_blue_light_finish));
		}
	}

	/**
	 * Each screen owns one Timer. Once cancelled it cannot schedule again, which matches the
	 * single schedule call in onCreate.
	 */
	private Timer timer = new Timer();
	// 每秒倒计时一次，到0后启用“下一步”按钮
	TimerTask task = new TimerTask() {
		public void run() {
			// TimerTask runs on the Timer's background thread. Views may only be touched on the UI
			// thread, so every tick posts its work there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					time--;
					yesBtn.setText(String.valueOf(time));
					if (time <= 0) {
						yesBtn.setEnabled(true);
						yesBtn.setBackgroundResource(R.drawable.selector_round_btn);
						yesBtn.setText(R.string.next);
					}
				}
			});
		}

	};

	/**
	 * 初始化控件
	 */
	private void init() {
		iv_img_twinkle = (ImageView) findViewById(R.id.iv_img_twinkle);
		btn_no = (Button) findViewById(R.id.btnNo);
		btn_no.setOnClickListener(this);
		yesBtn = (Button) findViewById(R.id.btnYes);
		yesBtn.setOnClickListener(this);
		yesBtn.setText(String.valueOf(time));
		back = (ImageView) findViewById(R.id.iv_add_back);
		back.setOnClickListener(this);
		iv_imgs = (ImageView) findViewById(R.id.iv_imgs);
		tv_text_hint = (TextView) findViewById(R.id.tv_text_hint);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_camera_config_guide);
		immersiveStatusBarSetting();
		instance = this; 
		// init must run before getDates, because getDates writes into the views that init looks
		// up.
		init();
		getDates();
		// First tick after 1 s, then every 1 s. With time = 3 the label reads 3, 2, 1, then "next"
		// after 3 s. Later ticks keep decrementing below 0 and reset the label to "next" each
		// time, until the screen is destroyed.
		timer.schedule(task, 1000, 1000);		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching views after the screen is gone and ends the
		// Timer's thread.
		timer.cancel();
		super.onDestroy();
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
					// Finishing removes this step from the back stack, so going back from the next
					// screen skips it.
					finish();
					break;
			case R.id.btnYes:
				Intent intent1 = new Intent();
				if (device_type==0) {
					intent1.setClass(this,DeviceBlueLightIsFlashing.class);
				}else if (device_type==1) {
					intent1.setClass(this, AddDeviceAPmodeActivity.class);
				}else if (device_type==2) {
					intent1.setClass(this, AddDoorBellActivity.class);
				}else if (device_type==3) {
					intent1.setClass(this, AddWifiSwitchActivity.class);
				}
				intent1.putExtra("device_type", device_type);
				startActivity(intent1);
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
