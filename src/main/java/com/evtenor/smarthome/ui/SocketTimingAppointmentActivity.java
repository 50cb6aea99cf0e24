/*
 * Shows and edits two repeating timers of a socket device: a disarm timer (switch value 10, time
 * in tvNodefence2, days in tvRepeat1, week flags strD2) and a defence timer (value 11, tvDefence2,
 * tvRepeat2, strD7), each with an on/off switch, a time and repeat days. onCreate binds the views,
 * reads the device from the intent and asks GetDeviceSettingDataDao for the stored settings. The
 * reply, handled in handler, fills the views, turns the times into hex hour and minute fields and
 * sends a clock-sync command. Most edits build a device command from the week flags, the hex time
 * and a summed check byte, and sendCommand sends it through ResultDao with deviceMac and
 * sessionKey. The install flags and day-dialog tags are set by the controls before a command goes
 * out. They pick the check sum and decide which time or days ModifyDeviceSettingDao saves to the
 * server when the device reply succeeds.
 */
package com.evtenor.smarthome.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.QueryDeviceSettingData;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.InsertDataArriveServerDao;
import com.evtenor.smarthome.dao.ModifyDeviceSettingDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.TimeCheckDao;
import com.evtenor.smarthome.db.DBDevicepartsManage;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.PickerTimetools;
import com.evtenor.smarthome.utils.RadixParser;

import java.util.Arrays;
import java.util.Date;

/**
 * Timer state lives in the fields below rather than in the views, except the repeat days. Those
 * are rebuilt from the tvRepeat1 and tvRepeat2 text whenever the week arrays have to be restored.
 */
public class SocketTimingAppointmentActivity extends BaseActivity {

	/**
	 * tvNodefence2 and tvDefence2 show the disarm and defence times as hh:mm. tvRepeat1 and
	 * tvRepeat2 show the disarm and defence days as never, everyday or comma-joined day names.
	 * That text is parsed back into strD2, strD7 and the checkbox states, so its format must stay
	 * in step with the day-name resources.
	 */
	private TextView tvDefence1, tvDefence2, tvNodefence1, tvNodefence2,
			tvRepeat1, tvRepeat2;
	// 撤防、设防定时开关状态，true为打开
	private boolean noDefOpenOrClose, defOpenOrClose;
	// Repeated time string
	private String showRepeat, showRepeat2;
	// 当前点击的定时：10为撤防定时，11为设防定时
	private int clickTimingWhichSwitch;
	// Clicked which show time
	private TextView tvCurrentShowTime;
	// Clicked which show date
	private TextView tvCurrentShowDate;
	// 打开定时1和定时2的开关值
	private int isTimingOneOpen, isTimingTwoOpen;
	// D2 撤防定时的星期数组，下标0为周日，1为周六……6为周一，最后一位固定为1
	private String[] strD2 = { "0", "0", "0", "0", "0", "0", "0", "1" };
	// D7 设防定时的星期数组，下标0为周日，1为周六……6为周一，最后一位固定为1
	private String[] strD7 = { "0", "0", "0", "0", "0", "0", "0", "1" };
	// 撤防开关状态
	private int disarmOpenOrCloseStatus;
	// 设防开关状态
	private int defenceOpenOrCloseStatus;
	// 选中的星期，下标0为周日，1为周一……6为周六
	private String[] alarmDayStr = { "0", "0", "0", "0", "0", "0", "0" };
	// checkBox所显示的值
	private String[] alarmDayStrChan = new String[7];
	private ImageView ivBack, ivNodefence, ivDefence;
	/**
	 * The seven weekday boxes are looked up again each time showDateDialog inflates a new dialog,
	 * so updateValue and the listeners read the boxes of the latest dialog. Before the first
	 * dialog opens they are null.
	 */
	private CheckBox cb_night_light, cbMonday, cbTuesday, cbWednesday,
			cbThursday, cbFriday, cbSaturday, cbSunday;
	private String timingOneCurrenDefencetHour = "00";
	private String timingOneCurrenDefencetMin = "00";
	private String timingOneCurrenNodefencetHour = "00";
	private String timingOneCurrenNodefencetMin = "00";
	// 设防时间小时（十六进制）
	private String timingTwoCurrenDefencetHour = "00";
	// 设防时间分钟（十六进制）
	private String timingTwoCurrenDefencetMin = "00";
	// 撤防时间小时（十六进制）
	private String timingTwoCurrenNodefencetHour = "00";
	// 撤防时间分钟（十六进制）
	private String timingTwoCurrenNodefencetMin = "00";
	// 撤防时间的显示文本
	private String tvShowNoDefenceTimeText;
	// 设防时间的显示文本
	private String tvShowDefenceTimeText;
	// 撤防时间，格式为 时,分
	private String noDefenceTime;
	// 设防时间，格式为 时,分
	private String defenceTime;
	private String currentClickWhichTiming = "0";
	/**
	 * resultDao carries device commands for sendCommand, and modifyDao saves single fields to the
	 * server. Both are created in initObject, so every control and reply that uses them depends on
	 * onCreate having run it.
	 */
	private ResultDao resultDao;
	/**
	 * Each modifyDao.getResult call here fills one value position and leaves the rest null.
	 * Counting handler as the first argument, the 5th is the defence switch, the 6th the defence
	 * time as hh,mm, the 7th the defence days, the 8th the disarm switch, the 9th the disarm time
	 * and the 10th the disarm days.
	 */
	private ModifyDeviceSettingDao modifyDao;
	/**
	 * Read from the launching intent in getDeviceInfo. deviceMac and sessionKey go with every
	 * device command, and deviceId, 0 when the extra is missing, keys every server call.
	 */
	private String deviceMac;
	private long deviceId;
	private String sessionKey;
	/**
	 * Created and shown by queryGetData and dismissed only in the GET_SERVER_DEVICE_SETTING_DATA
	 * case of handler.
	 */
	private LoadingProgress loading;
	private DBDevicepartsManage dbManager;
	/**
	 * statusTagSp holds deviceMac, getTimeCheckTag and currentClickSettingTimeTag. That tag is 0
	 * after the defence time row is tapped, 1 after the disarm time row, and -1 once a device
	 * reply has been handled. settingConfigSp keeps the last shown defenceTime and noDefenceTime
	 * as hh:mm.
	 */
	private SharedPreferences statusTagSp, settingConfigSp, sp;
	private RelativeLayout rlDefence, rlNoDefence, rlDefence2, rlNoDefence2,
			rlRepeat, rlRepeat2, rlDefencesOne, rlNodefencesTwo;
	private LinearLayout llDefencesOne, llNodefencesTwo;

	/**
	 * The selected day names, always with a trailing comma when not empty. noDefenceDayNames serves
	 * switch value 10 and defenceDayNames serves 11.
	 */
	private StringBuilder noDefenceDayNames, defenceDayNames;
	public static final int A_WEEK_STRINGBUILDER_LENGTH = 28;

	/**
	 * The order of steps matters. statusTagSp must exist before getDeviceInfo writes deviceMac to
	 * it, the views must be bound before any reply touches them, and deviceId must be read before
	 * queryGetData sends it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_activity_timing_appointment);
		// 标示当前周的显示字符串数组
		alarmDayStrChan[0] = getResources().getString(R.string.Sunday);
		// alarmDayStrChan runs from Sunday at 0 to Saturday at 6, the same order as the server day
		// text and alarmDayStr, so a flag at position i of the server text names
		// alarmDayStrChan[i].
		alarmDayStrChan[1] = getResources().getString(R.string.Monday);
		alarmDayStrChan[2] = getResources().getString(R.string.Tuesday);
		alarmDayStrChan[3] = getResources().getString(R.string.Wednesday);
		alarmDayStrChan[4] = getResources().getString(R.string.Thursday);
		alarmDayStrChan[5] = getResources().getString(R.string.Friday);
		alarmDayStrChan[6] = getResources().getString(R.string.Saturday);
		statusTagSp = getSharedPreferences("tab_status_tag", Context.MODE_PRIVATE);
		settingConfigSp = getSharedPreferences("tab_setting_config", Context.MODE_PRIVATE);
		setView();
		getDeviceInfo();
		// 查询定时设置的数据
		queryGetData();
		// 初始化实例
		initObject();
		setListener();
	}

	/**
	 * 显示服务器返回的撤防时间和撤防星期
	 * 
	 * @param disarmDay
	 */
	protected void disarmSettingTimeAndDayShow(String disarmSettingTime,
			String disarmDay) {
		// The server sends the time as hh,mm or as the literal text null, and null is shown as
		// 00:00. Either way the colon form is cached in settingConfigSp, split into the hex hour
		// and minute fields used by the disarm command, and shown in tvNodefence2, and then the
		// days are shown. For 07,30 the row shows 07:30 and the hour and minute parse as 7 and 30.
		Log.e("服务器获取到的--disarmSettingTime--", disarmSettingTime);
		if(disarmSettingTime.equals("null")){
			disarmSettingTime="00:00";
			tvShowNoDefenceTimeText=disarmSettingTime;
		}else{
			//10,00=>10:00
			disarmSettingTime=disarmSettingTime.replace(",", ":");
			tvShowNoDefenceTimeText=disarmSettingTime;
		}

		settingConfigSp.edit().putString("noDefenceTime",tvShowNoDefenceTimeText).commit();
		// interceptSettingTimeDisarm splits on a colon, so the comma must already have been
		// replaced. A time without a comma would reach it without a colon, and Long.parseLong
		// would fail on the empty hour text.
		interceptSettingTimeDisarm(disarmSettingTime);
		tvNodefence2.setText(disarmSettingTime);
		settingDisarmDayShow(disarmDay);

	}

	/**
	 * 显示服务器返回的设防时间和设防星期
	 * 
	 * @param defenceDay
	 */
	protected void defenceSettingTimeAndDayShow(String defenceSettingTime,
			String defenceDay) {
		Log.e("服务器获取到的--defenceSettingTime--", defenceSettingTime);
		if(defenceSettingTime.equals("null")){
			defenceSettingTime="00:00";
			tvShowDefenceTimeText=defenceSettingTime;
		}else{
			//10,00=>10:00
			defenceSettingTime=defenceSettingTime.replace(",", ":");
			tvShowDefenceTimeText = defenceSettingTime;
		}
		settingConfigSp.edit().putString("defenceTime",tvShowDefenceTimeText).commit();
		interceptSettingTime(defenceSettingTime);
		tvDefence2.setText(defenceSettingTime);
		settingDefenceDayOrNodefenceShow(defenceDay);
	}

	/**
	 * 根据服务器返回的网络数据设置开关显现值
	 * 
	 * @param defenceStatus
	 *            设防开关状态
	 * @param disarmStatus
	 *            撤防开关状态
	 */
	protected void defenceAndDisarmOpenOrCloseShow(String defenceStatus,
			String disarmStatus) {
		// 设防开关状态
		if (defenceStatus.equals("null")) {
			// A status of null becomes 0, which means off. Any other text must be a decimal
			// integer, or Integer.parseInt throws NumberFormatException.
			defenceStatus = "0";
			defenceOpenOrCloseStatus = Integer.parseInt(defenceStatus);
		} else {
			defenceOpenOrCloseStatus = Integer.parseInt(defenceStatus);
		}
		// 撤防开关状态
		if ("null".equals(disarmStatus)) {
			disarmStatus = "0";
			disarmOpenOrCloseStatus = Integer.parseInt(disarmStatus);
		} else {
			disarmOpenOrCloseStatus = Integer.parseInt(disarmStatus);
		}
		// 根据开关状态值来确定标记
		switch (defenceOpenOrCloseStatus) {
		// Only 0 and 1 change anything. 0 disables the time and days rows and sets the open flag
		// to false; 1 enables them and sets it to true, so the next tap on the switch image sends
		// the opposite command. Other values leave both the rows and the flag as they were.
		case 0:
			setTimingTwoViewUnClick();
			defOpenOrClose = false;
			break;
		case 1:
			setTimingTwoViewClickable();
			defOpenOrClose = true;
			break;
		default:
			break;
		}
		Log.e("设防开关状态", "defenceOpenOrCloseStatus=" + defenceOpenOrCloseStatus);
		switch (disarmOpenOrCloseStatus) {
		case 0:
			setTimingOneViewUnClick();
			noDefOpenOrClose = false;
			break;
		case 1:
			setTimingOneViewClickable();
			noDefOpenOrClose = true;
			break;
		default:
			break;
		}
		Log.e("撤防开关状态", "disarmOpenOrCloseStatus=" + disarmOpenOrCloseStatus);
	}

	/**
	 * 从撤防时间中截取小时和分钟并转为十六进制
	 */
	protected void interceptSettingTimeDisarm(String disarmSettingTime) {
		// Fills timingTwoCurrenNodefencetHour and timingTwoCurrenNodefencetMin, which
		// getTimingNodefenceSendData and the disarm check sums read later.
		Log.e("get----disarmSettingTime-==", disarmSettingTime);
		String str;
		String hourStr = "";
		String minStr = "";
		int iv_string_length = disarmSettingTime.length();
		// Scans every character, so when there is more than one colon the last one wins. With no
		// colon, hourStr and minStr stay empty and parseLong throws. For 10:05 the hour is 10 and
		// the minute 5, and RadixParser.toHex turns each into two hex digits.
		for (int i = 0; i < disarmSettingTime.length(); i++) {
			str = disarmSettingTime.substring(i, i + 1);
			if (str.equals(":")) {
				// 截取冒号前面的一串数字
				hourStr = disarmSettingTime.substring(0, i).trim();
				// 截取冒号后面的一串数字
				minStr = disarmSettingTime.substring(i + 1, iv_string_length).trim();
			}

		}
		//将求得当前时间转换为十六进制
		timingTwoCurrenNodefencetHour = RadixParser.toHex(Long.parseLong(hourStr), 2);
		timingTwoCurrenNodefencetMin = RadixParser.toHex(Long.parseLong(minStr), 2);
		Log.e("get--撤防小时--timingTwoCurrenNodefencetHour-==",
				timingTwoCurrenNodefencetHour);
		Log.e("get--撤防分钟--timingTwoCurrenNodefencetMin-==",
				timingTwoCurrenNodefencetMin);
	}

	/**
	 * 从设防时间中截取小时和分钟并转为十六进制
	 */
	protected void interceptSettingTime(String defenceSettingTime) {
		// Parses the same way as interceptSettingTimeDisarm, but the results go to the defence
		// hour and minute fields read by getTimingDefenceSendData and the defence check sum.
		Log.e("get----defenceSettingTime-==", defenceSettingTime);
		String str;
		String hourStr = "";
		String minStr = "";
		int iv_string_length = defenceSettingTime.length();
		for (int i = 0; i < defenceSettingTime.length(); i++) {
			str = defenceSettingTime.substring(i, i + 1);
			if (str.equals(":")) {
				// 截取冒号前面的一串数字
				hourStr = defenceSettingTime.substring(0, i).trim();
				// 截取冒号后面的一串数字
				minStr = defenceSettingTime.substring(i + 1, iv_string_length).trim();
			}

		}
		//将求得当前时间转换为十六进制
		timingTwoCurrenDefencetHour = RadixParser.toHex(Long.parseLong(hourStr), 2);
		timingTwoCurrenDefencetMin = RadixParser.toHex(Long.parseLong(minStr), 2);
		Log.e("get-设防小时-16进制--timingTwoCurrenDefencetHour-==",
				timingTwoCurrenDefencetHour);
		Log.e("get-设防分钟-16进制--timingTwoCurrenDefencetMin-==",
				timingTwoCurrenDefencetMin);
	}

	/**
	 * 显示设防的重复星期
	 * 
	 * @param defenceDay
	 */
	protected void settingDefenceDayOrNodefenceShow(String defenceDay) {

		// The literal null only sets the never text and leaves strD7 as it was. Every other value
		// also rebuilds strD7 from the shown text through accordingTvRepeatStatusToUpdateValue,
		// which only sets flags, so strD7 keeps any ones it already held.
		if (defenceDay.equals("null")) {
			defenceDay = getResources().getString(R.string.never);
			tvRepeat2.setText(defenceDay);
		} else {
			if (defenceDay.equals("0,0,0,0,0,0,0")
					|| defenceDay.equals(getResources().getString(R.string.never))) {
				tvRepeat2.setText(getResources().getString(R.string.never));
			} else if (defenceDay.equals("1,1,1,1,1,1,1")) {
				tvRepeat2.setText(getResources().getString(R.string.everyday));
			} else {
				// Position i of the server text is day i, with Sunday at 0. For 0,1,0,1,0,0,0 the
				// names of Monday and Wednesday are appended, the trailing comma is removed below,
				// and the update that follows sets strD7[6] and strD7[4].
				String[] WeekOfDay = defenceDay.split(",");
				StringBuilder dayNames = new StringBuilder();
				for (int i = 0; i < WeekOfDay.length; i++) {
					if (WeekOfDay[i].equals("1")) {
						dayNames.append(alarmDayStrChan[i] + ",");
					}
				}
				// If the text holds no 1, dayNames stays empty and the row shows an empty string.
				if (dayNames.toString().endsWith(",")) {
					dayNames.deleteCharAt(dayNames.length() - 1);
				}
				tvRepeat2.setText(dayNames);
			}
			// 依据tvRepeat2所显示的值更新strD7
			accordingTvRepeatStatusToUpdateValue(tvRepeat2);
		}
		Log.e("settingDisarmDayShow设防的重复显示strD7=", Arrays.toString(strD7));

	}

	/**
	 * 显示撤防的重复星期
	 * 
	 * @param disarmDay
	 */
	protected void settingDisarmDayShow(String disarmDay) {

		// Mirrors settingDefenceDayOrNodefenceShow for the disarm row: the text goes to tvRepeat1
		// and the flags are rebuilt into strD2, with the same handling of null, all zeros, all
		// ones and single days.
		if (disarmDay.equals("null")) {
			disarmDay = getResources().getString(R.string.never);
			tvRepeat1.setText(disarmDay);
		} else {
			if (disarmDay.equals("0,0,0,0,0,0,0")
					|| disarmDay.equals(getResources().getString(R.string.never))) {
				tvRepeat1.setText(getResources().getString(R.string.never));
			} else if (disarmDay.equals("1,1,1,1,1,1,1")) {
				tvRepeat1.setText(getResources().getString(R.string.everyday));
			} else {
				String[] WeekOfDay = disarmDay.split(",");
				StringBuilder dayNames = new StringBuilder();
				for (int i = 0; i < WeekOfDay.length; i++) {
					if (WeekOfDay[i].equals("1")) {
						dayNames.append(alarmDayStrChan[i] + ",");
					}
				}
				if (dayNames.toString().endsWith(",")) {
					dayNames.deleteCharAt(dayNames.length() - 1);
				}
				tvRepeat1.setText(dayNames);
			}
			// 依据tvRepeat1所显示的值更新strD2
			accordingTvRepeatStatusToUpdateValue(tvRepeat1);
		}
		Log.e("settingDisarmDayShow撤防的重复显示strD2=", Arrays.toString(strD2));
	}

	private void queryGetData() {
		// 加载动画
		loading = new LoadingProgress();
		// The settings come back through handler, whose GET_SERVER_DEVICE_SETTING_DATA case fills
		// the screen and dismisses this dialog.
		loading.loadingDialog(this).show();
		GetDeviceSettingDataDao getdeviceSetDataDao = new GetDeviceSettingDataDao();
		// 获取定时设置的时间，开关状态，定时的星期重复
		getdeviceSetDataDao.getResult(handler, deviceId);
	}

	/** 显示设防的重复星期并保存到服务器 */
	protected void defenceWeek() {
		// Runs from handler after a successful device reply while clickRepeatDefenceWeekTag is 1.
		// It writes alarmDayStr as seven comma-separated flags, so Monday and Friday checked give
		// 0,1,0,0,0,1,0. It updates the row last opened through tvCurrentShowDate and saves the
		// string as the defence days.
		System.out.println("设防时候的alarmDayStr" + Arrays.toString(alarmDayStr));
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(alarmDayStr[0]);
		for (int s = 1; s < alarmDayStr.length; s++) {
			sbuffer.append("," + alarmDayStr[s]);
		}
		// days lists days in alarmDayStr order with Sunday first, the same order the server day text
		// is read in.
		String days = sbuffer.toString();
		System.out.println("设防时候的r" + days);
		// When defenceDayNames is not empty it always ends with a comma, which substring drops. When it
		// is empty, strD7 is reset to no days.
		if (defenceDayNames.length() != 0) {
			// Seven ones show the everyday text instead of the joined names. Both branches empty
			// defenceDayNames, so a later call starts from nothing.
			if (days.equals("1,1,1,1,1,1,1")) {
				tvCurrentShowDate.setText(getResources().getString(R.string.everyday));
				defenceDayNames.delete(0, defenceDayNames.length());
			} else {
				showRepeat = defenceDayNames.substring(0, defenceDayNames.length() - 1);
				tvCurrentShowDate.setText(showRepeat);
				defenceDayNames.delete(0, defenceDayNames.length());
			}
		} else {
			showRepeat = getResources().getString(R.string.never);
			tvCurrentShowDate.setText(showRepeat);
			resetD2OrD7(strD7);
		}
		// The day string is saved even when it is all zeros, which is how a never choice reaches
		// the server.
		modifyDao.getResult(handler, deviceId+"", null, null, null, null, days, null,
				null, null, null, null, null, null);
	}

	/** 显示撤防的重复星期并保存到服务器 */
	protected void noDefenceWeek() {
		// Same as defenceWeek for the disarm timer: noDefenceDayNames supplies the names,
		// showRepeat2 holds the shown text, and the days go in the disarm days position of
		// modifyDao.
		System.out.println("撤防时候的alarmDayStr" + Arrays.toString(alarmDayStr));
		StringBuffer sbufferH = new StringBuffer();
		sbufferH.append(alarmDayStr[0]);
		for (int i = 1; i < alarmDayStr.length; i++) {
			sbufferH.append("," + alarmDayStr[i]);
		}
		String days = sbufferH.toString();
		System.out.println("设防时候的r" + days);
		// When noDefenceDayNames is not empty it always ends with a comma, which substring drops. When
		// it is empty, strD2 is reset to no days.
		if (noDefenceDayNames.length() != 0) {
			if (days.equals("1,1,1,1,1,1,1")) {
				tvCurrentShowDate.setText(getResources().getString(R.string.everyday));
				noDefenceDayNames.delete(0, noDefenceDayNames.length());
			} else {
				showRepeat2 = noDefenceDayNames.substring(0, noDefenceDayNames.length() - 1);
				tvCurrentShowDate.setText(showRepeat2);
				noDefenceDayNames.delete(0, noDefenceDayNames.length());
			}
		} else {
			showRepeat2 = getResources().getString(R.string.never);
			tvCurrentShowDate.setText(showRepeat2);
			resetD2OrD7(strD2);
		}
		modifyDao.getResult(handler, deviceId+"", null, null, null, null, null, null,
				null, days, null, null, null, null);
	}

	private void initObject() {
		resultDao = new ResultDao();
		modifyDao = new ModifyDeviceSettingDao();
	}

	/**
	 * 获取前一个界面传递过来的数据
	 */
	private void getDeviceInfo() {
		// This log runs before the extras are read, so it shows the field defaults.
		Log.e("deviceId==", "deviceId=" + deviceId + "deviceMac=" + deviceMac);
		deviceMac = getIntent().getStringExtra("deviceMac");
		// A missing deviceId extra gives 0, which is then used as it is for the settings query and
		// every save.
		deviceId = getIntent().getLongExtra("deviceId", 0);
		sessionKey = getIntent().getStringExtra("sessionKey");
		// commit writes synchronously, so deviceMac is stored under the key deviceMac before
		// onCreate continues.
		statusTagSp.edit().putString("deviceMac", deviceMac).commit();

	}

	private void setListener() {
		// 返回
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 开关灯
		cb_night_light.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checkbox state sends its own fixed command through sendCommand. No timer
				// field changes.
				if (cb_night_light.isChecked()) {
					sendCommand("6B040001000000000001000000000788");
				} else {
					sendCommand("6B040000000100000000000000000688");
				}

			}
		});
		// 打开或者关闭撤防定时
		ivNodefence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records 10 so that later day dialogs work on strD2. When the timer is on, a
				// fixed cancel command turns it off. When it is off, its rows are enabled and the
				// full disarm command is built from the current strD2 and hex time.
				clickTimingWhichSwitch = 10;
				if (noDefOpenOrClose) {
					setTimingOneViewUnClick();
					isTimingOneOpen = 0;
					sendCommand("6B040500000000000000000000000A88");
				} else {
					setTimingOneViewClickable();
					// Set before the command is built so that getTimingCheckCode sums the disarm
					// fields. That method tests this flag before defenceRepeatInstall, so a
					// leftover defence flag does not change the result.
					noDefenceRepeatInstall = 1;
					isTimingOneOpen = 1;
					sendCommand(getTimingNodefenceSendData());
				}
				noDefOpenOrClose = !noDefOpenOrClose;
				// The switch flag flips and the new state, 1 or 0, is saved to the server at once,
				// without waiting for the device reply.
				modifyDao.getResult(handler, deviceId+"", null, null, null, null, null,
						String.valueOf(isTimingOneOpen), null, null, null, null, null, null);
			}

		});
		// 打开或者关闭设防定时
		ivDefence.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the disarm switch, for the defence timer, using strD7 and
				// isTimingTwoOpen.
				clickTimingWhichSwitch = 11;
				if (defOpenOrClose) {
					setTimingTwoViewUnClick();
					isTimingTwoOpen = 0;
					sendCommand("6B040501000000000000000000000B88");
				} else {
					setTimingTwoViewClickable();
					// Set before the command is built, because getTimingCheckCode picks the
					// defence sum by this flag; a disarm flag left by a disarm row is cleared.
					defenceRepeatInstall = 1;
					noDefenceRepeatInstall = 0;
					isTimingTwoOpen = 1;
					sendCommand(getTimingDefenceSendData());
				}
				defOpenOrClose = !defOpenOrClose;
				modifyDao.getResult(handler, deviceId+"", null, null, String.valueOf(isTimingTwoOpen), null, null,
						null, null, null, null, null, null, null);
			}
		});
		// 设防的时间
		rlDefence2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the defence time row marks the edit as a defence edit in three ways. The
				// install flags pick the defence check sum, value 11 picks strD7 for day dialogs,
				// and tag 0 in statusTagSp tells the reply handler to save the picked defence
				// time.
				defenceRepeatInstall = 1;
				noDefenceRepeatInstall = 0;
				clickTimingWhichSwitch = 11;
				tvCurrentShowTime = tvDefence2;
				statusTagSp.edit().putInt("currentClickSettingTimeTag", 0)
						.commit();
				Log.e("--点击显示设置设防时间对话框-----",
						"currentClickSettingTimeTag=" + 0);
				View timing = PickerTimetools
						.getTimePick(
								SocketTimingAppointmentActivity.this,tvCurrentShowTime, "h", "m",
								null, new PickerTimetools.CallBackListener() {

									@Override
									public void OnSuccess(int hour, int minitue) {

										// For 10:30 this gives the shown text 10:30, defenceTime
										// 10,30 for the server, and hex fields from 10 and 30. The
										// command goes out at once, but tvDefence2 and the server
										// copy change only when the device reply succeeds.
										tvShowDefenceTimeText = CommonUtils
												.formatString(
														Integer.toString(hour), 2)
												+ ":"
												+ CommonUtils
														.formatString(
																Integer.toString(minitue),
																2);
										String hourStr = CommonUtils
												.formatString(
														Integer.toString(hour), 2);
										String minitueStr = CommonUtils
												.formatString(
														Integer.toString(minitue),
														2);
										// 00:00=>00,00
										defenceTime=hourStr+":"+minitueStr;
										defenceTime=defenceTime.replace(":", ",");
										Log.i("--替换后的--defenceTime------",
												"defenceTime="+defenceTime.toString());
										// 十进制转化为十六进制求得当前定时的时间
										long currentTime = Long
												.parseLong(hourStr);
										timingTwoCurrenDefencetHour = RadixParser
												.toHex(currentTime, 2);
										currentTime = Long
												.parseLong(minitueStr);
										timingTwoCurrenDefencetMin = RadixParser
												.toHex(currentTime, 2);
										System.out.println("设防:设防时间：小时"
												+ timingTwoCurrenDefencetHour);
										System.out.println("设防:设防时间：分钟"
												+ timingTwoCurrenDefencetMin);
										sendCommand(getTimingDefenceSendData());
									}

									// The picker calls this through the listener. It shows the
									// clock-check box, whose OK button sends the current phone
									// time to the device through TimeCheckDao.
									@SuppressWarnings("deprecation")
									@Override
									public void checkTime() {
										// 弹出对话框提示先校对时间，再定时
										AlertDialog.Builder builder = new Builder(
												SocketTimingAppointmentActivity.this);
										builder.create();
										View dialogView = View.inflate(
												SocketTimingAppointmentActivity.this,
												R.layout.check_time_box, null);
										builder.setView(dialogView);
										AlertDialog alertdialog = builder.show();
										setLinstenerDialog(dialogView, alertdialog);

									}

									private void setLinstenerDialog(View dialogView,
											final AlertDialog alertdialog) {
										Button btnok = (Button) dialogView
												.findViewById(R.id.btn_check_ok);
										btnok.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(
													View v) {
												new TimeCheckDao().getResults(getTimeCheckData(), deviceMac, handler);
												alertdialog.dismiss();

											}
										});

									}
								});
				PickerTimetools.showPopwindow(timing);
			}

		});
		// 撤防的时间
		rlNoDefence2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disarm version of the defence time row; tag 1 makes a successful reply save
				// noDefenceTime. defenceRepeatInstall is not cleared here, but getTimingCheckCode
				// tests the disarm flag first, so the disarm sum is used.
				noDefenceRepeatInstall = 1;
				clickTimingWhichSwitch = 11;
				tvCurrentShowTime = tvNodefence2;
				statusTagSp.edit().putInt("currentClickSettingTimeTag", 1)
						.commit();
				Log.e("--点击显示撤防时间对话框-----",
						"currentClickSettingTimeTag=" + 1);
				View timing = PickerTimetools
						.getTimePick(SocketTimingAppointmentActivity.this,
								tvCurrentShowTime, "h", "m", null,
								new PickerTimetools.CallBackListener() {

									@Override
									public void OnSuccess(int hour,
											int minitue) {

										tvShowNoDefenceTimeText = CommonUtils
												.formatString(
														Integer.toString(hour),
														2)
												+ ":"
												+ CommonUtils
														.formatString(
																Integer.toString(minitue),
																2);
										String hourStr = CommonUtils
												.formatString(
														Integer.toString(hour), 2);
										String minitueStr = CommonUtils
												.formatString(
														Integer.toString(minitue),
														2);
										//00:00=>00,00
										noDefenceTime=hourStr+":"+minitueStr;
										noDefenceTime=noDefenceTime.replace(":", ",");
										Log.i("--替换后的--noDefenceTime------",
												"noDefenceTime="+noDefenceTime.toString());
										// 十进制转化为十六进制求得当前定时的时间
										long currentTime = Long
												.parseLong(hourStr);
										timingTwoCurrenNodefencetHour = RadixParser
												.toHex(currentTime, 2);
										currentTime = Long
												.parseLong(minitueStr);
										timingTwoCurrenNodefencetMin = RadixParser
												.toHex(currentTime, 2);
										System.out.println("撤防:撤防时间：小时"
												+ timingTwoCurrenNodefencetHour);
										System.out.println("撤防:撤防时间：分钟"
												+ timingTwoCurrenNodefencetMin);
										// Writes the disarm hour and minute fields the same way as
										// the defence picker, before the disarm command is built.
										sendCommand(getTimingNodefenceSendData());

									}

									@SuppressWarnings("deprecation")
									@Override
									public void checkTime() {
										// 弹出对话框提示先校对时间，再定时
										AlertDialog.Builder builder = new Builder(
												SocketTimingAppointmentActivity.this);
										builder.create();
										View dialogView = View
												.inflate(SocketTimingAppointmentActivity.this,R.layout.check_time_box,
																null);
										builder.setView(dialogView);
										AlertDialog alertdialog = builder.show();
										setLinstenerDialog(dialogView, alertdialog);

									}

									private void setLinstenerDialog(View dialogView,
											final AlertDialog alertdialog) {
										Button btnok = (Button) dialogView
												.findViewById(R.id.btn_check_ok);
										btnok.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(
													View v) {
												new TimeCheckDao().getResults(getTimeCheckData(), deviceMac, handler);
												alertdialog.dismiss();

											}
										});

									}
								});
				PickerTimetools.showPopwindow(timing);
			}
		});
		// 设防的重复星期
		rlRepeat2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Value 11 routes the checkbox events of the dialog to defenceDayNames and strD7.
				// tvCurrentShowDate makes defenceWeek and Cancel act on this row, and the week tag
				// makes a successful reply save the days.
				clickTimingWhichSwitch = 11;
				tvCurrentShowDate = tvRepeat2;
				defenceRepeatInstall = 1;
				noDefenceRepeatInstall = 0;
				clickRepeatDefenceWeekTag = 1;
				clickRepeatNodefenceWeekTag = 0;
				showDateDialog();
			}

		});
		// 撤防的重复星期
		rlRepeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disarm version of the defence days row: value 10 routes checkbox events to
				// noDefenceDayNames and strD2, and the row acted on is tvRepeat1.
				clickTimingWhichSwitch = 10;
				tvCurrentShowDate = tvRepeat1;
				noDefenceRepeatInstall = 1;
				clickRepeatNodefenceWeekTag = 1;
				clickRepeatDefenceWeekTag = 0;
				showDateDialog();
			}
		});

	}

	private void showDateDialog() {

		// Each call builds a new dialog whose checkboxes start unchecked. The listeners are
		// attached before the saved days are restored, so the setChecked(true) calls below fire
		// them and refill the name builder, alarmDayStr and the week array from the shown text.
		// setChecked(false) on a box that is already unchecked fires nothing.
		final AlertDialog dateDialog = new AlertDialog.Builder(this).create();
		View dialogView = View.inflate(this, R.layout.date_dialog, null);
		dateDialog.setView(dialogView, 0, 0, 0, 0);
		dateDialog.show();
		Button btnok = (Button) dialogView.findViewById(R.id.btn_ok);
		Button btnExit = (Button) dialogView.findViewById(R.id.btn_cancel);
		cbMonday = (CheckBox) dialogView.findViewById(R.id.cb_Monday);
		cbTuesday = (CheckBox) dialogView.findViewById(R.id.cb_Tuesday);
		cbWednesday = (CheckBox) dialogView.findViewById(R.id.cb_Wednesday);
		cbThursday = (CheckBox) dialogView.findViewById(R.id.cb_Thursday);
		cbFriday = (CheckBox) dialogView.findViewById(R.id.cb_Friday);
		cbSaturday = (CheckBox) dialogView.findViewById(R.id.cb_Saturday);
		cbSunday = (CheckBox) dialogView.findViewById(R.id.cb_Sunday);
		// New builders and cleared days each time the dialog opens; their values come only from
		// checkbox events in this dialog.
		noDefenceDayNames = new StringBuilder();
		defenceDayNames = new StringBuilder();
		Arrays.fill(alarmDayStr, "0");

		// 星期：一,二,三，四,五,六,日
		cbMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				// The switch value set by the row that opened the dialog decides which builder and
				// week array the box updates. With any value other than 10 or 11, a click changes
				// only the box.
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbMonday, 1);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbMonday, 1);
				}

			}
		});

		cbTuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbTuesday, 2);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbTuesday, 2);
				}

			}
		});
		cbWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbWednesday, 3);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbWednesday, 3);
				}

			}
		});
		cbThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbThursday, 4);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbThursday, 4);
				}

			}
		});
		cbFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbFriday, 5);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbFriday, 5);
				}

			}
		});
		cbSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbSaturday, 6);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbSaturday, 6);
				}

			}
		});
		cbSunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {

				if (clickTimingWhichSwitch == 10) {
					chooseWhichDay(noDefenceDayNames, strD2, isChecked, cbSunday, 0);
				} else if (clickTimingWhichSwitch == 11) {
					chooseWhichDay(defenceDayNames, strD7, isChecked, cbSunday, 0);
				}

			}
		});

		// 设防的重复设定，加载选中的值
		if (clickRepeatDefenceWeekTag == 1) {
			// Text equal to never or everyday checks no boxes or all of them. Any other text is
			// split on commas and each piece is matched against alarmDayStrChan. For
			// Monday,Friday, Monday is checked before Friday, so the name builder fills with the
			// box labels in the order of the text.
			String repeatEveryday = tvRepeat2.getText().toString();
			if (repeatEveryday.equals(getResources().getString(R.string.never))) {
				cbMonday.setChecked(false);
				cbTuesday.setChecked(false);
				cbWednesday.setChecked(false);
				cbThursday.setChecked(false);
				cbFriday.setChecked(false);
				cbSaturday.setChecked(false);
				cbSunday.setChecked(false);
			} else if (repeatEveryday.equals(getResources().getString(
					R.string.everyday))) {
				cbMonday.setChecked(true);
				cbTuesday.setChecked(true);
				cbWednesday.setChecked(true);
				cbThursday.setChecked(true);
				cbFriday.setChecked(true);
				cbSaturday.setChecked(true);
				cbSunday.setChecked(true);
			} else {
				String[] repeatEveryday2 = repeatEveryday.split(",");
				for (int i = 0; i < repeatEveryday2.length; i++) {
					String string = repeatEveryday2[i];
					for (int j = 0; j < alarmDayStrChan.length; j++) {
						if (string.equals(alarmDayStrChan[j])) {
							switch (j) {
							case 0:
								cbSunday.setChecked(true);
								break;
							case 1:
								cbMonday.setChecked(true);
								break;
							case 2:
								cbTuesday.setChecked(true);
								break;
							case 3:
								cbWednesday.setChecked(true);
								break;
							case 4:
								cbThursday.setChecked(true);
								break;
							case 5:
								cbFriday.setChecked(true);
								break;
							case 6:
								cbSaturday.setChecked(true);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		// 撤防的重复设定，加载选中的值
		if (clickRepeatNodefenceWeekTag == 1) {
			String repeatEveryday = tvRepeat1.getText().toString();
			if (repeatEveryday.equals(getResources().getString(R.string.never))) {
				cbMonday.setChecked(false);
				cbTuesday.setChecked(false);
				cbWednesday.setChecked(false);
				cbThursday.setChecked(false);
				cbFriday.setChecked(false);
				cbSaturday.setChecked(false);
				cbSunday.setChecked(false);
			} else if (repeatEveryday.equals(getResources().getString(
					R.string.everyday))) {
				cbMonday.setChecked(true);
				cbTuesday.setChecked(true);
				cbWednesday.setChecked(true);
				cbThursday.setChecked(true);
				cbFriday.setChecked(true);
				cbSaturday.setChecked(true);
				cbSunday.setChecked(true);
			} else {
				String[] repeatEveryday2 = repeatEveryday.split(",");
				for (int i = 0; i < repeatEveryday2.length; i++) {
					String string = repeatEveryday2[i];
					for (int j = 0; j < alarmDayStrChan.length; j++) {
						if (string.equals(alarmDayStrChan[j])) {
							switch (j) {
							case 0:
								cbSunday.setChecked(true);
								break;
							case 1:
								cbMonday.setChecked(true);
								break;
							case 2:
								cbTuesday.setChecked(true);
								break;
							case 3:
								cbWednesday.setChecked(true);
								break;
							case 4:
								cbThursday.setChecked(true);
								break;
							case 5:
								cbFriday.setChecked(true);
								break;
							case 6:
								cbSaturday.setChecked(true);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}

		// The disarm flag is tested first. OK sends the timer command only after the device clock
		// check has succeeded. Otherwise the dialog closes and the check box is offered, and the
		// checked days stay in the week array without being sent.
		if (noDefenceRepeatInstall == 1) {
			btnok.setOnClickListener(new android.view.View.OnClickListener() {
				// 时间已校对则发送撤防定时，否则先提示校对时间
				public void onClick(View v) {
					if (getTimeCheckTag == true) {
						sendCommand(getTimingNodefenceSendData());
						dateDialog.dismiss();
					}else {
						dateDialog.dismiss();
						checkDialog();
					}

				}

			});

		} else if (defenceRepeatInstall == 1) {
			btnok.setOnClickListener(new android.view.View.OnClickListener() {
				// 时间已校对则发送设防定时，否则先提示校对时间
				public void onClick(View v) {
					if (getTimeCheckTag == true) {
						sendCommand(getTimingDefenceSendData());
						dateDialog.dismiss();
					}else {
						dateDialog.dismiss();
						checkDialog();
					}
				}
			});
		}
		// 取消对话框并重置标记，星期数组恢复为显示的星期
		btnExit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
				// The week array of the row being edited is reset and rebuilt from that row's
				// text, which undoes the checkbox changes; for a disarm row showing Sunday, strD2
				// becomes 1,0,0,0,0,0,0,1. alarmDayStr is left as it is and is cleared when the
				// dialog next opens.
				resetD2OrD7(tvCurrentShowDate == tvRepeat1 ? strD2 : strD7);
				accordingTvRepeatStatusToUpdateValue(tvCurrentShowDate);
				defenceRepeatInstall = 0;
				noDefenceRepeatInstall = 0;
				clickRepeatNodefenceWeekTag = 0;
				clickRepeatDefenceWeekTag = 0;
			}
		});
	}

	/**
	 * Shown when OK in the day dialog is pressed before getTimeCheckTag is true. Its OK sends the
	 * clock-check command, and getTimeCheckTag turns true only when that reply succeeds, so the
	 * days are sent only by a later OK press.
	 */
	@SuppressWarnings("deprecation")
	protected void checkDialog() {
		// 弹出对话框提示先校对时间，再定时
		AlertDialog.Builder builder = new Builder(this);
		builder.create();
		View dialogView = View.inflate(this, R.layout.check_time_box,
				null);

		builder.setView(dialogView);
		AlertDialog alertdialog = builder.show();
		setLinstenerDialog(dialogView, alertdialog);

	}

	/**
	 * Handles OK the same way as the check box opened from the pickers: it builds the time-sync
	 * command from the phone clock, sends it with deviceMac, then closes the dialog.
	 */
	private void setLinstenerDialog(View dialogView, final AlertDialog alertdialog) {
		Button btnok = (Button) dialogView
				.findViewById(R.id.btn_check_ok);
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(
					View v) {
				new TimeCheckDao().getResults(getTimeCheckData(), deviceMac, handler);
				alertdialog.dismiss();

			}
		});

	}

	/**
	 * 选择星期中哪一天，下标从七天中0开始
	 * 
	 * @param sb
	 *            选中星期的显示文本
	 * @param str
	 *            生成二进制的星期数组
	 * @param isChecked
	 *            checkbox是否选中
	 * @param chooseWhichWeedDay
	 *            选中星期中的哪个，0为周日
	 */
	protected void chooseWhichDay(StringBuilder sb, String[] str,
			boolean isChecked, CheckBox cbWeek, int chooseWhichWeedDay) {
		// dayName is the checkbox label, so the builder holds labels in the order they were
		// checked, each followed by a comma.
		String dayName = cbWeek.getText().toString();
		Log.d("--dayName--", dayName.toString());
		if (isChecked) {
			sb.append(dayName + ",");
			// Day index d (0 = Sunday, 1 = Monday … 6 = Saturday) goes to str[(7 - d) % 7] but to
			// alarmDayStr[d] unchanged, so Monday sets str[6] and alarmDayStr[1], Saturday sets
			// str[1] and alarmDayStr[6], and Sunday str[0] and alarmDayStr[0].
			str[(7 - chooseWhichWeedDay) % 7] = "1";
			alarmDayStr[chooseWhichWeedDay] = "1";
			System.out.println("选中时的下标" + Arrays.toString(str));
			System.out.println("alarmDayStr" + Arrays.toString(alarmDayStr));
		} else {
			str[(7 - chooseWhichWeedDay) % 7] = "0";
			alarmDayStr[chooseWhichWeedDay] = "0";
			// 从显示文本中删除该天及其分隔符
			int start = 0;
			// Removes the name together with one comma. At the start, the name and the comma after
			// it go: unchecking Mon in Mon,Wed, leaves Wed,. Elsewhere, the comma before it and
			// the name go: unchecking Wed in Mon,Wed, deletes ,Wed and leaves Mon, with its
			// trailing comma.
			int end = sb.indexOf(dayName) + dayName.length() + 1;
			if (sb.indexOf(dayName) >= 1) {
				start = sb.indexOf(dayName) - 1;
				end = sb.indexOf(dayName) + dayName.length();
			}
			System.out.println("alarmDayStr" + Arrays.toString(alarmDayStr));
			sb.delete(start, end);
		}

		// 按checkbox状态修正数组
		updateValue(str);
		System.out.println("最后的下标" + Arrays.toString(str));
		Log.e("chooseWhichDay选择了的str[]", Arrays.toString(str));
		Log.e("chooseWhichDay选择了的sb", sb.toString());
		Log.e("chooseWhichDay选择了的isChecked", isChecked + "");
		Log.e("chooseWhichDay选择了的chooseWhichDay",
				chooseWhichWeedDay + "");
		Log.e("chooseWhichDay选择了的alarmDayStr",
				Arrays.toString(alarmDayStr));
	}

	/**
	 * 二进制转十六进制
	 * 
	 * @param weekFlags
	 */
	protected String getD2(String[] weekFlags) {
		// Joins the eight flags in index order into a string of binary digits for RadixParser.b2h.
		// Nothing in this class changes index 7 from 1, so Sunday and Monday set give 10000011.
		String str;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < weekFlags.length; i++) {
			sb.append(weekFlags[i]);
		}
		str = sb.toString();
		System.out.println("D2 str:二进制字符串" + str);
		str = RadixParser.b2h(str);
		System.out.println("D2 二进制转为十六进制结果：" + str);
		return str;
	}

	/**
	 * 二进制转十六进制
	 * 
	 * @param weekFlags
	 */
	protected String getD7(String[] weekFlags) {
		// Works like getD2 and is used for strD7.
		String str;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < weekFlags.length; i++) {
			sb.append(weekFlags[i]);
		}
		str = sb.toString();
		System.out.println("D7 str:二进制字符串" + str);
		str = RadixParser.b2h(str);
		System.out.println("D7 二进制转为十六进制结果：" + str);
		return str;
	}

	/**
	 * 定时命令的校验码，取累加和的低2位
	 */
	private String getTimingCheckCode() {
		// Adds the bytes 04 and 01, the week byte, the hour and the minute, plus 1 more for
		// defence or 2 more for disarm. It then keeps the last two hex digits, which is the sum
		// modulo 256. For defence with a week byte of 01 at 10:30: 4+1+1+10+30+1 = 47, hex 2F.
		// With neither flag set the sum stays 0.
		long sum = 0;
		if (noDefenceRepeatInstall == 1) {
			Log.d("--撤防--", "---------撤防的校验码-------");
			sum = Long.parseLong("04", 16);
			sum += Long.parseLong("01", 16);
			sum += Long.parseLong(getD2(strD2), 16);
			sum += Long.parseLong(timingTwoCurrenNodefencetHour, 16);
			sum += Long.parseLong(timingTwoCurrenNodefencetMin, 16);
			sum += 1;
			sum += 1;
		} else if (defenceRepeatInstall == 1) {
			Log.d("--设防--", "----------设防的校验码-------");
			sum = Long.parseLong("04", 16);
			sum += Long.parseLong("01", 16);
			sum += Long.parseLong(getD7(strD7), 16);
			sum += Long.parseLong(timingTwoCurrenDefencetHour, 16);
			sum += Long.parseLong(timingTwoCurrenDefencetMin, 16);
			sum += 1;
		}
		//累加和转化为十六进制字符串
		String str =RadixParser.toHex(sum, 4);
		//取低2位
		String checkCode = str.substring(str.length() - 2, str.length());
		System.out.println("Timing定时校验码:" + checkCode);
		return checkCode;
	}

	/**
	 * 取消设防定时命令的校验码，取累加和的低2位
	 */
	private String getCancelDefenceTimingCheckCode() {
		// Sums 04, 05 and 01, the defence week byte, the hour and the minute, then 1 and 4, and
		// keeps the low two hex digits. The first three bytes are the ones in the 6B040501 prefix
		// of cancelDefenceTimeAppointment.
		long sum = Long.parseLong("04", 16);
		sum += Long.parseLong("05", 16);
		sum += Long.parseLong("01", 16);
		sum += Long.parseLong(getD7(strD7), 16);
		sum += Long.parseLong(timingTwoCurrenDefencetHour, 16);
		sum += Long.parseLong(timingTwoCurrenDefencetMin, 16);
		sum += 1;
		sum += 4;
		Log.e("--取消设防--","----------取消设防的校验码-------"+sum);
		String str = RadixParser.toHex(sum, 4);
		//取低2位
		String checkCode = str.substring(str.length() - 2, str.length());
		System.out.println("Timing定时校验码:" + checkCode);
		return checkCode;
	}

	/**
	 * 取消撤防定时命令的校验码，取累加和的低2位
	 */
	private String getCancelNoDefenceTimingCheckCode() {
		// Disarm version: it sums 04 and 05, the disarm week byte, the hour and the minute, then
		// 1, 1 and 4. It reads the fields directly and does not look at the install flags.
		long sum = Long.parseLong("04", 16);
		sum += Long.parseLong("05", 16);
		sum += Long.parseLong(getD2(strD2), 16);
		sum += Long.parseLong(timingTwoCurrenNodefencetHour, 16);
		sum += Long.parseLong(timingTwoCurrenNodefencetMin, 16);
		sum += 1;
		sum += 1;
		sum += 4;
		Log.e("--取消撤防--","---------取消撤防的校验码-------"+sum);
		String str = RadixParser.toHex(sum, 4);
		//取低2位
		String checkCode = str.substring(str.length() - 2, str.length());
		System.out.println("Timing定时校验码:" + checkCode);
		return checkCode;
	}

	/**
	 * 设防定时的命令
	 */
	public String getTimingDefenceSendData() {
		// strD7转十六进制
		String d7 = getD7(strD7);
		Log.e("设防-D7-定时的命令", d7);
		// getTimingCheckCode picks its sum from the install flags, not from which builder calls
		// it. Callers therefore set defenceRepeatInstall to 1 and noDefenceRepeatInstall to 0
		// first; otherwise the check byte is the disarm one or 00.
		String codeCheck = getTimingCheckCode();
		// The command is a fixed prefix, the week byte, the hex hour, the hex minute, two zero
		// bytes, the check byte and the closing 88. With two-digit fields it is 32 hex digits
		// long, like the fixed commands.
		String data = "6B0400010000000000" + d7+timingTwoCurrenDefencetHour+timingTwoCurrenDefencetMin
				+ "0000"
				+ codeCheck + "88";
		Log.e("设防--定时的命令", data);
		return data;

	}

	/**
	 * 撤防定时的命令
	 */
	public String getTimingNodefenceSendData() {
		// strD2转十六进制
		String d2 = getD2(strD2);
		Log.e("打开撤防-D2-定时的命令", d2);
		// getTimingCheckCode tests the disarm flag first, so setting noDefenceRepeatInstall to 1
		// is enough to get the disarm sum here.
		String codeCheck = getTimingCheckCode();
		// The disarm command puts the week byte right after 6B04000000 and pads with six zero
		// bytes, so it is also 32 hex digits when each field has two digits.
		String data = "6B04000000" + d2+timingTwoCurrenNodefencetHour+timingTwoCurrenNodefencetMin
				+ "000000000000"
				+ codeCheck + "88";
		Log.e("打开撤防--定时的命令", data);
		return data;

	}

	/**
	 * 取消设防定时的命令
	 */
	public String cancelDefenceTimeAppointment() {
		// strD7转十六进制
		String d7 = getD7(strD7);
		Log.e("取消设防-D7-定时的命令", d7);
		String codeCheck = getCancelDefenceTimingCheckCode();
		String data = "6B0405010000000000" + d7+timingTwoCurrenDefencetHour+timingTwoCurrenDefencetMin
				+ "0000"
				+ codeCheck + "88";
		Log.e("取消设防--定时的命令", data);
		return data;
	}

	/**
	 * 取消撤防定时的命令
	 */
	public String cancelNodefenceTimeAppointment() {
		// strD2转十六进制
		String d2 = getD2(strD2);
		Log.e("取消撤防-D2-定时的命令", d2);
		String codeCheck = getCancelNoDefenceTimingCheckCode();
		String data = "6B04000000" + d2+timingTwoCurrenNodefencetHour+timingTwoCurrenNodefencetMin
				+ "000000000000"
				+ codeCheck + "88";
		Log.e("取消撤防--定时的命令", data);
		return data;
	}



	/**
	 * 将给出的星期数组重置，最后一位置为1
	 * 
	 * @param reset
	 */
	public String[] resetD2OrD7(String[] reset) {
		// Writes into the given array and returns that same array, so callers can ignore the
		// result. Index 7 goes back to its fixed 1.
		String[] w = reset;
		w[0] = "0";// Sunday
		w[1] = "0";// Saturday
		w[2] = "0";// Friday
		w[3] = "0";// Thursday
		w[4] = "0";// Wednesday
		w[5] = "0";// Tuesday
		w[6] = "0";// Monday
		w[7] = "1";
		return w;
	}

	/**
	 * Timing one is the disarm row. Only the time and days rows change clickability; the switch
	 * image stays clickable so the timer can be turned on again.
	 */
	protected void setTimingOneViewClickable() {
		ivNodefence.setImageResource(R.drawable.img_open);
		rlNoDefence2.setClickable(true);
		rlRepeat.setClickable(true);
	}

	protected void setTimingOneViewUnClick() {
		ivNodefence.setImageResource(R.drawable.img_close);
		rlNoDefence2.setClickable(false);
		rlRepeat.setClickable(false);
	}

	/**
	 * Defence version, for ivDefence, rlDefence2 and rlRepeat2.
	 */
	protected void setTimingTwoViewClickable() {
		ivDefence.setImageResource(R.drawable.img_open);
		rlDefence2.setClickable(true);
		rlRepeat2.setClickable(true);
	}

	protected void setTimingTwoViewUnClick() {
		ivDefence.setImageResource(R.drawable.img_close);
		rlDefence2.setClickable(false);
		rlRepeat2.setClickable(false);
	}

	private void setView() {
		// Must run before setListener and before any reply, because both use these fields.
		ivBack = (ImageView) findViewById(R.id.iv_timing_appointment_back);
		rlDefence = (RelativeLayout) findViewById(R.id.rl_defence_time);
		rlNoDefence = (RelativeLayout) findViewById(R.id.rl_nodefence_time);
		tvDefence1 = (TextView) findViewById(R.id.tv_set_defence_time);
		tvNodefence1 = (TextView) findViewById(R.id.tv_set_nodefence_time);
		cb_night_light = (CheckBox) findViewById(R.id.cb_socket_light);
		// 设防定时显示
		rlDefencesOne = (RelativeLayout) findViewById(R.id.rl_defence_one);
		llDefencesOne = (LinearLayout) findViewById(R.id.ll_defences_one);
		ivDefence = (ImageView) findViewById(R.id.iv_image_defence);
		rlDefence2 = (RelativeLayout) findViewById(R.id.rl_defence_time2);
		tvDefence2 = (TextView) findViewById(R.id.tv_set_defence_time_two);
		rlRepeat2 = (RelativeLayout) findViewById(R.id.rl_repeat_time2);
		tvRepeat2 = (TextView) findViewById(R.id.tv_set_repeat_time_two);

		// 撤防定时显示
		rlNodefencesTwo = (RelativeLayout) findViewById(R.id.rl_nodefence_two);
		llNodefencesTwo = (LinearLayout) findViewById(R.id.ll_nodefences_two);
		ivNodefence = (ImageView) findViewById(R.id.iv_image_nodefence);
		rlNoDefence2 = (RelativeLayout) findViewById(R.id.rl_nodefence_time2);
		tvNodefence2 = (TextView) findViewById(R.id.tv_set_nodefence_time_two);
		rlRepeat = (RelativeLayout) findViewById(R.id.rl_repeat_time);
		tvRepeat1 = (TextView) findViewById(R.id.tv_set_repeat_time);
	}

	/**
	 * 未选中的星期在数组中置0
	 * 
	 * @param weekFlags
	 */
	private void updateValue(String[] weekFlags) {
		// Only clears slots and never sets one to "1". Monday maps to weekFlags[6] and
		// alarmDayStr[1], down to Sunday at weekFlags[0] and alarmDayStr[0].
		if (cbMonday.isChecked() == false) {
			weekFlags[6] = "0";
			alarmDayStr[1] = "0";
		}
		if (cbTuesday.isChecked() == false) {
			weekFlags[5] = "0";
			alarmDayStr[2] = "0";
		}
		if (cbWednesday.isChecked() == false) {
			weekFlags[4] = "0";
			alarmDayStr[3] = "0";
		}
		if (cbThursday.isChecked() == false) {
			weekFlags[3] = "0";
			alarmDayStr[4] = "0";
		}
		if (cbFriday.isChecked() == false) {
			weekFlags[2] = "0";
			alarmDayStr[5] = "0";
		}
		if (cbSaturday.isChecked() == false) {
			weekFlags[1] = "0";
			alarmDayStr[6] = "0";
		}
		if (cbSunday.isChecked() == false) {
			weekFlags[0] = "0";
			alarmDayStr[0] = "0";
		}
		Log.e("updateValue的str[]", Arrays.toString(weekFlags));
		Log.e("updateValue的str[]", Arrays.toString(alarmDayStr));
	}

	/**
	 * 根据tvRepeat显示的值，将对应的星期数组赋值
	 * 
	 * @param tvRepeat
	 */
	private void accordingTvRepeatStatusToUpdateValue(TextView tvRepeat) {
		// Only sets slots for days named in the text, and days not named keep their old value.
		// "never" and "everyday" set entries 0 to 6.
		String repeat = tvRepeat.getText().toString();
		if (repeat.equals(getResources().getString(R.string.never))) {
			accordingNeverOrEverydayUpdateValue(tvRepeat,
					getResources().getString(R.string.never));
		}
		if (repeat.equals(getResources().getString(R.string.everyday))) {
			accordingNeverOrEverydayUpdateValue(tvRepeat,
					getResources().getString(R.string.everyday));
		}
		// Each day name found in the text sets one slot of the row's array, from Monday at 6 down
		// to Sunday at 0; Monday,Friday sets 6 and 2. Callers reset the array first when they need
		// an exact copy of the text.
		if (repeat.contains(getResources().getString(R.string.Monday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 6);
		}
		if (repeat.contains(getResources().getString(R.string.Tuesday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 5);
		}
		if (repeat.contains(getResources().getString(R.string.Wednesday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 4);
		}
		if (repeat.contains(getResources().getString(R.string.Thursday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 3);
		}
		if (repeat.contains(getResources().getString(R.string.Friday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 2);
		}
		if (repeat.contains(getResources().getString(R.string.Saturday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 1);
		}
		if (repeat.contains(getResources().getString(R.string.Sunday))) {
			adjustTvRepeatIsTimingOneOrTwo(tvRepeat, 0);
		}
	}

	private void adjustTvRepeatIsTimingOneOrTwo(TextView tvRepeat,
			int which) {
		// 撤防
		if (tvRepeat.equals(tvRepeat1)) {
			// The match is on the view instance: tvRepeat1 updates strD2, tvRepeat2 updates strD7,
			// and any other view changes neither.
			strD2[which] = "1";
		}
		// 设防
		if (tvRepeat.equals(tvRepeat2)) {
			strD7[which] = "1";
		}
		Log.e("adjustTvRepeatIsTimingOneOrTwo的which=", which + "");
		Log.e("adjustTvRepeatIsTimingOneOrTwo的strD2=", Arrays.toString(strD2));
		Log.e("adjustTvRepeatIsTimingOneOrTwo的strD7=", Arrays.toString(strD7));
	}

	private void accordingNeverOrEverydayUpdateValue(TextView tvRepeat,
			String which) {
		// never clears slots 0 to 6 and everyday sets them; slot 7 keeps its fixed 1 in both
		// cases.
		if (which.equals(getResources().getString(R.string.never))) {
			// 撤防
			if (tvRepeat.equals(tvRepeat1)) {
				strD2[0] = "0";
				strD2[1] = "0";
				strD2[2] = "0";
				strD2[3] = "0";
				strD2[4] = "0";
				strD2[5] = "0";
				strD2[6] = "0";
			}
			// 设防
			if (tvRepeat.equals(tvRepeat2)) {
				strD7[0] = "0";
				strD7[1] = "0";
				strD7[2] = "0";
				strD7[3] = "0";
				strD7[4] = "0";
				strD7[5] = "0";
				strD7[6] = "0";
			}
		}
		if (which.equals(getResources().getString(R.string.everyday))) {
			// 撤防
			if (tvRepeat.equals(tvRepeat1)) {
				strD2[0] = "1";
				strD2[1] = "1";
				strD2[2] = "1";
				strD2[3] = "1";
				strD2[4] = "1";
				strD2[5] = "1";
				strD2[6] = "1";
			}
			// 设防
			if (tvRepeat.equals(tvRepeat2)) {
				strD7[0] = "1";
				strD7[1] = "1";
				strD7[2] = "1";
				strD7[3] = "1";
				strD7[4] = "1";
				strD7[5] = "1";
				strD7[6] = "1";
			}
		}
		Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的str=",
				which.toString());
		Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的strD2=",
				Arrays.toString(strD2));
		Log.e("每天或者从不accordingNeverOrEverydayUpdateValue的strD7=",
				Arrays.toString(strD7));
	}
	/**
	 * 根据系统当前时间生成校对设备时间的命令
	 */
	public String getTimeCheckData() {
		// Builds the command that sets the device clock from the phone time.
		long t = System.currentTimeMillis();
		String onValue = CommonUtils.getFormattedTime1(t);
		String formatedTime = CommonUtils.getFormattedTime(onValue, t);
		System.out.println("当前时间" + formatedTime);
		Date date = new Date();
		String week;

		week = CommonUtils.getWeekOfDate(date);
		System.out.println("周几" + week);
		
		// The fixed offsets need the formatted text to hold year, month, day, hour, minute and
		// second as two digits each, with one separator character between them.
		String year = formatedTime.substring(0, 2);
		String month = formatedTime.substring(3, 5);
		String day = formatedTime.substring(6, 8);
		String hour = formatedTime.substring(9, 11);
		String minute = formatedTime.substring(12, 14);
		String second = formatedTime.substring(15, 17);
		System.out.println(year + "  " + month + "  " + day + "  " + hour
				+ "  " + minute + "  " + second);
		System.out.println("hah" + Integer.toHexString(Integer.parseInt(year)));

		// The check byte sums 01 and 06, every field turned into hex by toHexString, week as it is
		// and 1, and keeps the last two hex digits; minute 45 becomes 2d and adds 45.
		long sum = Long.parseLong("01",16);
		sum += Long.parseLong("06",16);
		sum += Long.parseLong(toHexString(year),16);
		sum += Long.parseLong(toHexString(month),16);
		sum += Long.parseLong(toHexString(day),16);
		sum += Long.parseLong(week,16);
		sum += Long.parseLong(toHexString(hour),16);
		sum += Long.parseLong(toHexString(minute),16);
		sum += Long.parseLong(toHexString(second),16);
		sum+=1;
		
		System.out.println("l:" + sum);
		String sumHex=RadixParser.toHex(sum, 4);
		//取低2位作为校验码
		String checkCode=sumHex.substring(sumHex.length()-2,sumHex.length());
		System.out.println("checkCode"+checkCode);
		// The command is 6B0106, year, month, day, week, hour, minute and second, four zero bytes,
		// the check byte and 88. Long.toHexString gives lowercase letters.
		String timeCheck = "6B0106"
				+ toHexString(year) + toHexString(month)
				+ toHexString(day) + week + toHexString(hour)
				+ toHexString(minute) + toHexString(second)
				+ "00000000" + checkCode + "88";
		System.out.println("校验命令：" + timeCheck);
		return timeCheck;
	}
	/**
	 * 将十进制的数字转化为十六进制的数据，只有一位时需要补0
	 * @param str，字符串
	 * @return String ,字符串
	 */
	public String toHexString(String str){
		//十进制数据转化为十六进制字符串
		StringBuilder sb=null;
		// Parses base 10 and prints base 16 in lowercase, padding a single digit with a zero: 12
		// gives 0c and 59 gives 3b. Values of 256 or more give three digits, and text that is not
		// decimal throws NumberFormatException.
		str=Long.toHexString(Long.parseLong(str, 10));
		if(str.length()==1){
			sb=new StringBuilder();
			sb.append("0").append(str);
			str=sb.toString();
		}
		return str;
	}

	public void sendCommand(String command){
		// Needs resultDao from initObject. The device reply is handled in handler, which reads the
		// flags set before this call.
		resultDao.getResult(command, deviceMac, sessionKey,handler);
	}
	
	/**
	 * Receives every DAO result for this screen. The settings reply fills the views. A
	 * device-command reply saves the picked time or days when it succeeds, as chosen by
	 * currentClickSettingTimeTag and the week tags, and rolls the week arrays back to the shown
	 * text when it fails. The clock-check reply sets getTimeCheckTag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case Constant.SERVICE_EXCEPTION:
				Toast.makeText(MyApplication.sInstance, R.string.server_exception,
						Toast.LENGTH_LONG).show();
				break;
			// Shows only a toast; no field or view changes here.
			case Constant.UPDATE_DEVICE_SETTING_DATA:
				// 设备命令的返回
				if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// On success this fills the switches, then the defence and disarm times and days, then
			// starts a clock check. When no record exists, the server is asked to store defaults;
			// any other code shows a failure.
			case Constant.GET_SERVER_DEVICE_SETTING_DATA:
				QueryDeviceSettingResult getSettingResult=(QueryDeviceSettingResult)msg.obj;
				Log.d("定时预约界面查询获取到的数据", "getSettingResult="+getSettingResult);
				if (getSettingResult.getCode()==Constant.RETURN_SUCCESS) {
					QueryDeviceSettingData data = getSettingResult.getData();
					// 设防和撤防开关状态
					String defenceStatus = data.getDefenceStatus();
					String disarmStatus = data.getDisarmStatus();
					defenceAndDisarmOpenOrCloseShow(defenceStatus,disarmStatus);
					// 设防时间
					String defenceTime = data.getDefenceTime();
					// 设防的星期
					String defenceDay = data.getDefenceDay();
					defenceSettingTimeAndDayShow(defenceTime, defenceDay);
					// 撤防时间
					String disarmTime = data.getDisarmTime();
					// 撤防的星期
					String disarmDay = data.getDisarmDay();
					disarmSettingTimeAndDayShow(disarmTime,disarmDay);
					//校对设备时间
					getTimeCheckTag=false;
					 // getTimeCheckTag is cleared on every load, so OK in the day dialog waits for
					 // this new check to succeed.
					 TimeCheckDao timeCheckDao=new TimeCheckDao();
					 timeCheckDao.getResults(getTimeCheckData()
							 , deviceMac, handler);
				//服务器上没有数据时插入默认数据
				}else if(getSettingResult.getCode()==Constant.RETURN_NOT_EXIST){
					// Stores default settings with both times at 00,00 and no repeat days. The
					// INSERT_DATA_ARRIVE_SERVER reply then shows 00:00 in both time rows.
					InsertDataArriveServerDao insertData=new InsertDataArriveServerDao();
					insertData.getResult(handler, deviceId, 0, "f", "0", "00,00", "0,0,0,0,0,0,0", "0", "00,00", "0,0,0,0,0,0,0", 0, "0", "15", "15");
				}else{
					Toast.makeText(MyApplication.sInstance, R.string.fail,
							Toast.LENGTH_SHORT).show();
				}

				// Reached for every result code of the settings reply.
				loading.dialogDismiss();
				break;
			case Constant.INSERT_DATA_ARRIVE_SERVER:
				Result insertResult = (Result) msg.obj;
				if (insertResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Log.e("定时预约界面的插入数据到服务器", ""+insertResult);
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
					// Only the time texts are reset. The switches, day texts and hex fields keep
					// their current values.
					tvNodefence2.setText("00:00");
					tvDefence2.setText("00:00");

				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.CHECK_TIME_SUCCESS_COMMAND:
				Result timeCheckResult = (Result) msg.obj;
				if (timeCheckResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					// Only the first success after a reset writes the preference; later ones leave
					// it as it is. A failed check leaves the flag unchanged.
					if (!getTimeCheckTag) {
						getTimeCheckTag = true;
						statusTagSp.edit().putBoolean("getTimeCheckTag", getTimeCheckTag)
								.commit();
					}
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.MSG_SUCCESS_COMMAND:
				int tag;
				if (((Result) msg.obj).getStatusCode() == Constant.RETURN_SUCCESS) {
					// The tag says which time picker produced the command: 0 for defence, 1 for
					// disarm, -1 for none. For a defence pick of 10:30, a successful reply shows
					// and caches 10:30, saves 10,30 to the server and sets the tag back to -1.
					tag = statusTagSp.getInt("currentClickSettingTimeTag",
							-1);
					Log.d("定时预约时间的显示标记", "currentClickSettingTimeTag="+tag);
					//点击的是设防时间
					if (tag==0) {
						// defenceTime is set only in the picker callback; a reply with no pick (the
						// picker closed without a choice) clears the tag and keeps the shown time.
						if (defenceTime!=null&&tvShowDefenceTimeText!=null) {
							settingConfigSp.edit().putString("defenceTime",tvShowDefenceTimeText).commit();
							Log.e("保存本地的时间--设防", "tvShowDefenceTimeText="+tvShowDefenceTimeText);
							tvDefence2.setText(tvShowDefenceTimeText);
							modifyDao.getResult(handler, deviceId+"", null, null, null, defenceTime, null, null, null, null, null, null, null, null);
							Log.e("保存本地的时间--设防", "defenceTime="+defenceTime);
							statusTagSp.edit().putInt("currentClickSettingTimeTag", -1).commit();
						}else {
							statusTagSp.edit().putInt("currentClickSettingTimeTag", -1).commit();
						}
					//点击的是撤防时间
					}else if (tag==1) {
						// noDefenceTime is set only in the picker callback; a reply with no pick
						// clears the tag and keeps the shown time.
						if (noDefenceTime!=null&&tvShowNoDefenceTimeText!=null) {
							settingConfigSp.edit().putString("noDefenceTime",tvShowNoDefenceTimeText).commit();
							Log.e("保存本地的时间--撤防", "tvShowNoDefenceTimeText="+tvShowNoDefenceTimeText);
							tvNodefence2.setText(tvShowNoDefenceTimeText);
							modifyDao.getResult(handler, deviceId+"", null, null, null, null, null, null, noDefenceTime, null, null, null, null, null);
							Log.e("保存本地的时间--che防", "noDefenceTime="+noDefenceTime);
							statusTagSp.edit().putInt("currentClickSettingTimeTag", -1).commit();
						}else {
							statusTagSp.edit().putInt("currentClickSettingTimeTag", -1).commit();
						}

					}
					// Days are saved only after a reply to a command sent while a day-dialog tag
					// was set. Defence is tested first, and each tag is cleared once it has been
					// used.
					if (clickRepeatDefenceWeekTag==1) {
						defenceWeek();
						clickRepeatDefenceWeekTag=0;
						
					}else if (clickRepeatNodefenceWeekTag==1) {
						noDefenceWeek();
						clickRepeatNodefenceWeekTag=0;
						
					}
					// Both install flags are cleared after every successful reply, so the next
					// check sum depends only on the control used next.
					defenceRepeatInstall = 0;
					noDefenceRepeatInstall = 0;
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail,
							Toast.LENGTH_SHORT).show();
					// 操作失败时星期数组恢复为显示的星期，下一条命令不带被拒绝的星期
					resetD2OrD7(strD2);
					accordingTvRepeatStatusToUpdateValue(tvRepeat1);
					resetD2OrD7(strD7);
					accordingTvRepeatStatusToUpdateValue(tvRepeat2);
					defenceRepeatInstall = 0;
					noDefenceRepeatInstall = 0;
					// 操作失败时重置重复星期的点击标记
					clickRepeatDefenceWeekTag=0;
					clickRepeatNodefenceWeekTag = 0;
					tag = statusTagSp.getInt("currentClickSettingTimeTag",-1);
					// On failure the time tag is cleared too, so a later reply does not save a
					// time that the device rejected.
					statusTagSp.edit().putInt("currentClickSettingTimeTag", -1).commit();
					statusTagSp.edit().putBoolean("getTimeCheckTag", getTimeCheckTag).commit();
					
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set to 1 by the defence controls, which clear noDefenceRepeatInstall. It picks the defence
	 * sum in getTimingCheckCode and the OK action of the day dialog, and is cleared after a 10003
	 * reply or Cancel.
	 */
	private int defenceRepeatInstall=0;
	/**
	 * Set to 1 by the disarm switch, time row and days row. getTimingCheckCode and OK in the day
	 * dialog test it before defenceRepeatInstall, so when both are 1 the disarm path wins. It is
	 * cleared together with defenceRepeatInstall after a reply or Cancel.
	 */
	private int noDefenceRepeatInstall=0;
	/**
	 * Stays 1 while the defence day dialog is in use; opening either day dialog clears the other
	 * dialog's tag. It loads the saved defence days into the dialog and makes a successful 10003
	 * reply save the week.
	 */
	private int clickRepeatDefenceWeekTag=0;
	/**
	 * Disarm version of clickRepeatDefenceWeekTag. It loads tvRepeat1 into the dialog and makes a
	 * successful reply run noDefenceWeek, which is tried only when the defence tag is 0.
	 */
	private int clickRepeatNodefenceWeekTag=0;
	/**
	 * True once a clock-check reply succeeds after the last settings load; OK in the day dialog
	 * sends a timer command only while it is true. The value is also written to statusTagSp.
	 */
	private boolean getTimeCheckTag=false;

}
