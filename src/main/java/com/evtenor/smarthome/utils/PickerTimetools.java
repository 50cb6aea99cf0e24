/*
 * Builds and shows a popup with two number wheels for picking an hour and minute, or a minute and
 * second, and reports the choice through CallBackListener. getTimePick inflates the view, sets up
 * the wheels and the buttons, and stores the wheels in static fields. showPopwindow must then be
 * called with that view, since both buttons dismiss menuWindow, which only it sets. Shared
 * preferences supply the start time and a tag for which setting is being edited.
 */
package com.evtenor.smarthome.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.testdate.widget.NumericWheelAdapter;
import com.byl.testdate.widget.WheelView;
import com.evtenor.smarthome.R;

/**
 * 自定义时间选择控件：布防，撤防时间选择
 * 
 *
 */
public class PickerTimetools {

	public static WheelView hour, mins;
	public static PopupWindow menuWindow;
	public static LayoutInflater inflater = null;
	public static SharedPreferences statusTagSp;
	/**
	 * 0 selects the stored defence time and 1 the no-defence time; -1 or any other value leaves
	 * the wheels at their start.
	 */
	public static int currentClickSettingTimeTag;

	public interface CallBackListener {
		void OnSuccess(int left, int right);
		void checkTime();
	}

	public static View getTimePick(final Activity context,
			final TextView tvCurrentShowTime, final String setHour,
			String startTime, String endTime,
			final CallBackListener callBackListener) {
		final View timepickerview = View.inflate(context,
				R.layout.timepick, null);
		hour = (WheelView) timepickerview.findViewById(R.id.hour);
		mins = (WheelView) timepickerview.findViewById(R.id.mins);
		
		statusTagSp = context.getSharedPreferences("tab_status_tag", 0);
		currentClickSettingTimeTag = statusTagSp.getInt("currentClickSettingTimeTag", -1);
		
		SharedPreferences tabSetConfigSp=context.getSharedPreferences("tab_setting_config", 0);
		String currentDefenceTime=tabSetConfigSp.getString("defenceTime", "00:00");
		String curretNoDfenceTime=tabSetConfigSp.getString("noDefenceTime", "00:00");
		
		Log.i("====currentDefenceTime====",currentDefenceTime);
		Log.i("====curretNoDfenceTime====",curretNoDfenceTime);
		//判断传过来的值是否为空
		if (setHour != null) {
			
			hour.setAdapter(new NumericWheelAdapter(0, 23));
			hour.setLabel("h");
			hour.setCyclic(true);
			// 初始化分钟
			mins.setAdapter(new NumericWheelAdapter(0, 59));
			mins.setLabel("m");
			mins.setCyclic(true);
			
		} else {
			hour.setAdapter(new NumericWheelAdapter(0, 4));
			hour.setLabel("m");
			hour.setCyclic(true);
			mins.setAdapter(new NumericWheelAdapter(0, 59));
			mins.setLabel("s");
			mins.setCyclic(true);
		}
		
		switch (currentClickSettingTimeTag) {
		case 0:
			showTime(currentDefenceTime);
			break;
		case 1:
			showTime(curretNoDfenceTime);
			break;
		default:
			break;
		}

		Button btn_set = (Button) timepickerview
				.findViewById(R.id.set);

		// 确定按钮
		btn_set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// When getTimeCheckTag is false, the choice is dropped and checkTime is called
				// instead.
				if (statusTagSp.getBoolean("getTimeCheckTag", false)) {
					// 获得currentleft和currentcenter值
					int currentleft = hour.getCurrentItem();

					int currentcenter = mins.getCurrentItem();

					callBackListener.OnSuccess(currentleft, currentcenter);

					if (setHour == null) {
						// The text is written here only in minute and second mode, for example
						// 2m30s; in hour mode this method leaves the text alone.
						tvCurrentShowTime.setText(currentleft + "m"
								+ currentcenter + "s");
					}

					menuWindow.dismiss();
					
				} else {
					menuWindow.dismiss();
					callBackListener.checkTime();
				}
			}
		});

		Button btn_cancle = (Button) timepickerview
				.findViewById(R.id.cancel);

		// 取消按钮
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Resetting the tag and saving it means the next picker opens without a preset
				// time.
				currentClickSettingTimeTag=-1;
				statusTagSp.edit().putInt("currentClickSettingTimeTag", currentClickSettingTimeTag).commit();
				
				Log.e("--取消-----","currentClickSettingTimeTag="+currentClickSettingTimeTag);
				
				// 关闭窗口
				menuWindow.dismiss();

			}
		});

		return timepickerview;

	}

	/**
	 * 在对话框显示当前时间
	 * @param time
	 * @return
	 */
	private static int  showTime(String time) {
		// Expects HH:mm with two-digit fields: 07:30 gives items 7 and 30.
		int hours=Integer.valueOf(time.substring(0, 2));
		int sec=Integer.valueOf(time.substring(3, 5));
		hour.setCurrentItem(hours);
		mins.setCurrentItem(sec);
		Log.i("hour===",hours+"");
		Log.i("sec===",sec+"");
		return 0;
	}

	/**
	 * 显示popupWindow
	 * @param view
	 */
	public static void showPopwindow(View view) {

		// 创建PopupWindow实例,MATCH_PARENT,WRAP_CONTENT分别是宽度和高度
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		menuWindow.setFocusable(true);// 设置获取焦点，否则无法点击
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		// 显示PopupWindow对话框
		// 关闭事件 删除window对象，并设置弹窗监听类
		 menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// Cleared on dismiss; a new popup needs another showPopwindow call.
				menuWindow = null;

			}
		});

	}

}
