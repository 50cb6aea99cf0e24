/*
 * Lets the user rename one part of a device, pick its defence-area mode and toggle its continuous
 * alarm, sending hex orders to the device and then saving the result on the server. onCreate binds
 * views, reads the part from the launching intent's extras, queries device settings and restores
 * the selected mode, in that order because each step reads fields the one before it set. Commit
 * and bell clicks build orders whose check code is the low byte of a sum of order bytes. Every
 * reply arrives on one Handler, which chains the next call: a successful defence-area order leads
 * to a name update, and a successful bell order leads to a saved alarm status. bellTag tells these
 * two kinds of order reply apart.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.UpdateDevicepartNameDao;
import com.evtenor.smarthome.dao.UpdateSingleContinousAlarmStatusDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RadixParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevicepartsManageActivity extends BaseActivity{

	private ImageView ivBack;
	private TextView tvShowDetail;
	private EditText etPartName;
	private ImageView ivCommit;
	private ImageView ivRepeatBell;
	private RelativeLayout rlRepeatAlarm;
	private Button btn_normal_defence;
	private Button btn_twentyfour_hour;
	private Button btn_homedefence;
	private TextView tv_normal_defence;
	private TextView tv_twentyfour_hour;
	private TextView tv_homedefence;
	private String deviceMac;
	
	private String currentAlertDevicepartName;
	private String devicepartName;
	private long deviceId;
	private String devicepartCode;
	private int devicepartId;
	/**
	 * Mode from the launching extras (0 normal, 1 twenty-four hour, 2 home, going by the labels
	 * the choose methods show); commit compares it with currentSetDefenceAreaMode to decide
	 * whether a device order is needed.
	 */
	private long currentDefenceAreaMode;
	
	/**
	 * Per-part continuous alarm flag from the extras, as text; it is read only once the device
	 * setting reply gives conAlarm as "1".
	 */
	private String continueAlarm;
	private SharedPreferences mPreference;
	private String sessionKey;
	/**
	 * Device-level continuous alarm flag from the setting query; it stays null until a successful
	 * reply arrives.
	 */
	private String conAlarm;
	/**
	 * "0" or "1" for the bell order in flight; it is saved to the server after the device accepts
	 * the order, and it picks the icon in the SINGLE_CONTINUOUS_ALARM reply.
	 */
	private String openBellTag;
	/**
	 * 1 while a bell order is pending, 0 otherwise; MSG_SUCCESS_COMMAND replies use it to tell
	 * bell orders from defence-area orders, which share that message.
	 */
	private int bellTag = 0;
	private String devicepartType;
	private String deviceType;
	/**
	 * Chooses the next bell order: false sends cancel ("0") and true sends repeat ("1"); a
	 * successful save flips it, so consecutive taps alternate.
	 */
	private boolean alarmOpen;
	/**
	 * Mode picked on screen; it starts equal to currentDefenceAreaMode and changes only through
	 * the three choose methods, so it holds 0, 1 or 2 whenever the two differ.
	 */
	private long currentSetDefenceAreaMode;
	/**
	 * Two-character hex pieces of devicepartCode, each parsed as one byte into every check code.
	 */
	private String devicepartCodeSub1;
	private String devicepartCodeSub2;
	private String devicepartCodeSub3;
	/**
	 * Kept so the reminder dialog can forward the same extras to DeviceActivity.
	 */
	private Bundle bundle;
	private UpdateDevicepartNameDao updateDevicepartNameDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceparts_manage);
		immersiveStatusBarSetting();
		mPreference = getSharedPreferences("userId_config",MODE_PRIVATE);
		// Views must be bound first because getDevicepartInfo writes to etPartName and
		// rlRepeatAlarm; initObject must follow getDevicepartInfo because it copies the mode and
		// uses deviceId read from the extras.
		setView();
		getDevicepartInfo();
		initObject();
		recoverDevicepartSetting();
		setListener();
	}

	private void initObject() {
		// Starts with no pending change, so commit on an untouched screen sends nothing to the
		// device.
		currentSetDefenceAreaMode = currentDefenceAreaMode;
		updateDevicepartNameDao = new UpdateDevicepartNameDao();
		// The reply arrives as GET_SERVER_DEVICE_SETTING_DATA and sets conAlarm and the bell icon.
		new GetDeviceSettingDataDao().getResult(handler, deviceId);
	}

	private void recoverDevicepartSetting() {
		// Converts the long to int through its decimal text; a mode other than 0 to 2 leaves all
		// three buttons unselected.
		switch (Integer.parseInt(""+currentDefenceAreaMode)) {
		case 0:
			setDepartsAreaShow(btn_normal_defence,tv_normal_defence);
			break;
		case 1:
			setDepartsAreaShow(btn_twentyfour_hour,tv_twentyfour_hour);
			break;
		case 2:
			setDepartsAreaShow(btn_homedefence,tv_homedefence);
			break;
		default:
			break;
		}
	}

	private void getDevicepartInfo() {
		// Expects extras with a devicepartCode of at least six characters and a non-null
		// devicepartsType, otherwise substring or equals throws; a missing defenceArea or
		// devicepartId reads as 0.
		bundle = getIntent().getExtras();
		deviceMac = bundle.getString("deviceMac");
		deviceId = bundle.getLong("deviceId");
		devicepartName = bundle.getString("devicepartName");
		devicepartCode = bundle.getString("devicepartCode");
		devicepartId = bundle.getInt("devicepartId");
		currentDefenceAreaMode = bundle.getInt("defenceArea");
		continueAlarm = bundle.getString("continueAlarm");
		devicepartType = bundle.getString("devicepartsType");
		deviceType = bundle.getString("deviceType");
		sessionKey = bundle.getString("sessionKey");
		Log.i("devicepartCode", ""+devicepartCode);
		Log.i("continueAlarm持续报警的状态", continueAlarm);
		Log.d("currentDefenceAreaMode当前的防区状态", ""+currentDefenceAreaMode);
		System.out.println("devicepartName和devicepartId:"+devicepartName+"   "+devicepartId);
		// For a code such as "0A1B2C" this gives "0A", "1B" and "2C".
		devicepartCodeSub1 = devicepartCode.substring(0, 2);
		devicepartCodeSub2 = devicepartCode.substring(2, 4);
		devicepartCodeSub3 = devicepartCode.substring(4, 6);
		// Parts of type "1" hide the continuous alarm row entirely.
		if (devicepartType.equals("1")) {
			rlRepeatAlarm.setVisibility(View.GONE);
		}
		etPartName.setText(devicepartName);
	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentAlertDevicepartName = etPartName.getText().toString().trim();
				String regEx="`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
				// Wraps all the characters in one class, so a name is rejected if any of them
				// appears anywhere in it; an empty name passes.
				Pattern p = Pattern.compile(".*[" + regEx + "].*");
				Matcher m = p.matcher(currentAlertDevicepartName);
				boolean containsSpecialChar = m.matches();
				if (containsSpecialChar) {
					Toast.makeText(MyApplication.sInstance, R.string.input_format_from_Chinese_or_Englis_or_digital_components, Toast.LENGTH_SHORT).show();
					etPartName.setText("");
					// keep the commit button usable so the name can be re-entered
					return;
				}else {
					// Three outcomes: nothing changed, only the name changed, or the mode changed
					// (with or without a name change).
					if (currentDefenceAreaMode==currentSetDefenceAreaMode) {
						if (currentAlertDevicepartName.equals(devicepartName)) {
							// Nothing changed: the screen closes at once with a success toast and
							// no request is made.
							finish();
							Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(MyApplication.sInstance, R.string.please_wait_for_configure, Toast.LENGTH_SHORT).show();
							// Only the name changed: it is saved with the unchanged mode, and the
							// reply comes back as MSG_UPDATE_DEVICEPART_NAME.
							updateDevicepartNameDao.getUpdateDevicepartNameData(devicepartId,currentAlertDevicepartName,currentDefenceAreaMode,handler);
						}
					}else {
						Toast.makeText(MyApplication.sInstance, R.string.please_wait_for_configure, Toast.LENGTH_SHORT).show();
						// Mode changed: the name, changed or not, is saved only after the device
						// accepts this order, from the MSG_SUCCESS_COMMAND branch.
						sendDfenceAreaData();
					}
				}
				// Commit stays disabled until a 10003 reply, or a failed 301 reply, re-enables it.
				ivCommit.setEnabled(false);
			}
		});
		ivRepeatBell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the device-level continuous alarm is off ("0" or the string "null") or not
				// known (no setting reply yet, or the query failed), the user is sent to turn it on
				// first.
				if (conAlarm==null||conAlarm.equals("null")||conAlarm.equals("0")) {
					pleaseOpenShowDialog();
				}else{
					// Set before sending so that the shared reply is routed to the alarm-status
					// save instead of the name update.
					bellTag = 1;
					if(!alarmOpen){
						openBellTag = "0";
						sendOrders(getCancelRepeatAlarmData());
					}else {
						openBellTag = "1";
						sendOrders(getRepeatAlarmData());
					}
				}
			}

		});
		btn_normal_defence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the tapped button, clears the other two, then records the mode and shows
				// its description; the other two listeners do the same for their own mode.
				setDepartsAreaShow(btn_normal_defence,tv_normal_defence);
				setBtnNomalDefence();
				chooseNormalDefence();
			}
		});
		btn_twentyfour_hour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDepartsAreaShow(btn_twentyfour_hour,tv_twentyfour_hour);
				setBtnTwentyfourHour();
				chooseTwentyfourDefence();
			}
		});
		btn_homedefence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDepartsAreaShow(btn_homedefence,tv_homedefence);
				setBtnHomeDefence();
				chooseHomeDefence();
			}
		});
	}

	protected void pleaseOpenShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.create();
		final View view = View.inflate(this, R.layout.reminder_dialog, null);
		builder.setView(view);
		AlertDialog alertdialog = builder.show();
		setLinstenerDialog(view,alertdialog);
		
	}

	private void setLinstenerDialog(View view,final AlertDialog alertdialog) {
		TextView tvCheckMatter = (TextView) view.findViewById(R.id.tv_check_matter);
		tvCheckMatter.setText(getResources().getText(R.string.turn_on_the_continuous_alarm_switch));
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_dialog);
		TextView tvDetermine = (TextView) view.findViewById(R.id.tv_datermine_dialog);
		tvDetermine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm forwards the same extras to DeviceActivity and closes this screen, so
				// the device-level alarm can be turned on there.
				Intent intent = new Intent(DevicepartsManageActivity.this,DeviceActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				alertdialog.dismiss();
				finish();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void setDepartsAreaShow(Button btnDefenceArea,
			TextView tvDefenceArea) {
		// Only selects; clearing the other buttons is left to setBtnNomalDefence and the two
		// methods like it.
		btnDefenceArea.setSelected(true);
		btnDefenceArea.setTextColor(getResources().getColor(R.color.white));
		tvDefenceArea.setSelected(true);
	}

	protected String getCancelRepeatAlarmData() {
		String repeatCheckCode = getCancelRepeatCheckCode();
		// Eleven fixed bytes with 00 in the mode position, then the three-byte part code, the
		// check code and a closing 88.
		String sendOrders = "5b02090000000000000000"+devicepartCode+repeatCheckCode+"88";
		System.out.println("取消持续报警指令:"+sendOrders);
		return sendOrders;
	}
	// check code: last two hex digits of the byte sum
	private String getCancelRepeatCheckCode() {                   
		// For part code "0A1B2C": 2+9+10+27+44+1 = 93 = 0x5D, so the check code is "5D" (in
		// whatever letter case RadixParser.toHex gives). The largest sum, 2+9+3*255+1 = 777, fits
		// in four hex digits, and keeping the last two keeps the low byte, so 0x1A3 gives "A3".
		Long totalCode = Long.parseLong("02",16)+Long.parseLong("09",16)+Long.parseLong(devicepartCodeSub1,16)+Long.parseLong(devicepartCodeSub2,16)+Long.parseLong(devicepartCodeSub3,16)+1L;
		String hexRepeatCode = RadixParser.toHex(totalCode, 4);
		String checkCode = hexRepeatCode.substring(hexRepeatCode.length()-2, hexRepeatCode.length());
		System.out.println("getCancelRepeatCheckCode取消持续响铃校验码:"+checkCode);
		return checkCode;
	}

	protected String getRepeatAlarmData() {
		String repeatCheckCode = getRepeatCheckCode();
		// Same layout as the cancel order but with 01 in the mode position.
		String sendOrders = "5b02090100000000000000"+devicepartCode+repeatCheckCode+"88";
		System.out.println("getRepeatAlarmData指令:"+sendOrders);
		return sendOrders;
	}
	private String getRepeatCheckCode() {                   
		// Adds the 01 mode byte; the same code "0A1B2C" gives 94 = 0x5E.
		Long totalCode = Long.parseLong("02",16)+Long.parseLong("09",16)+Long.parseLong("01",16)+Long.parseLong(devicepartCodeSub1,16)+Long.parseLong(devicepartCodeSub2,16)+Long.parseLong(devicepartCodeSub3,16)+1L;
		String hexRepeatCode = RadixParser.toHex(totalCode, 4);
		String checkCode = hexRepeatCode.substring(hexRepeatCode.length()-2, hexRepeatCode.length());
		System.out.println("getRepeatCheckCode重复响铃校验码:"+checkCode);
		return checkCode;
	}
	
	private void sendDfenceAreaData() {
		String defenceAreaCheckCode = getCheckCoke(currentSetDefenceAreaMode);
		String defenceAreaOrder = null;
		// Only modes 0 to 2 reach this point, because commit calls it only when the picked mode
		// differs from the starting one, and that takes a choose method.
		switch ((int)(currentSetDefenceAreaMode)) {
		case 0:
			defenceAreaOrder = "5b02040000000000000000"+devicepartCode+defenceAreaCheckCode+"88";
			break;
		case 1:
			defenceAreaOrder = "5b02040100000000000000"+devicepartCode+defenceAreaCheckCode+"88";
			break;
		case 2:
			defenceAreaOrder = "5b02040200000000000000"+devicepartCode+defenceAreaCheckCode+"88";
			break;
		default:
			break;
		}
		sendOrders(defenceAreaOrder);
	}

	protected void chooseHomeDefence() {
		tvShowDetail.setText(R.string.home_defenceArea);
		currentSetDefenceAreaMode = 2;
	}

	protected void chooseNormalDefence() {
		tvShowDetail.setText(R.string.normal_defenceArea);
		currentSetDefenceAreaMode = 0;
	}

	protected void chooseTwentyfourDefence() {
		tvShowDetail.setText(R.string.twentyfour_defenseArea);
		 currentSetDefenceAreaMode = 1;
	}

	private String getCheckCoke(long defenceCode) {
		
		// The mode is added as its plain value, which equals its hex byte for 0 to 2. Mode 1 with
		// "0A1B2C" gives 2+4+1+10+27+44+1 = 89 = 0x59.
		Long totalCode = Long.parseLong("02",16)+Long.parseLong("04",16)+defenceCode+Long.parseLong(devicepartCodeSub1,16)+Long.parseLong(devicepartCodeSub2,16)+Long.parseLong(devicepartCodeSub3,16)+1L;
		String hexDevicePartNum = RadixParser.toHex(totalCode, 4);
		String subString = hexDevicePartNum.substring(hexDevicePartNum.length()-2, hexDevicePartNum.length());
		System.out.println("防区校验码："+subString);
		
		return subString;
	}
	private void setView() {
		ivBack = (ImageView) findViewById(R.id.iv_devicepart_manage_back);
		tvShowDetail = (TextView) findViewById(R.id.tv_detail);
		etPartName = (EditText) findViewById(R.id.et_devicepart_name);
		ivCommit = (ImageView) findViewById(R.id.iv_commit);
		ivRepeatBell = (ImageView) findViewById(R.id.iv_image_repeat);
		rlRepeatAlarm = (RelativeLayout) findViewById(R.id.rl_repeat);
		btn_normal_defence = (Button) findViewById(R.id.btn_normal_defence);
		tv_normal_defence = (TextView) findViewById(R.id.tv_normal_defence);
		btn_twentyfour_hour = (Button) findViewById(R.id.btn_twentyfour_hour);
		btn_homedefence = (Button) findViewById(R.id.btn_homedefence);
		tv_twentyfour_hour = (TextView) findViewById(R.id.tv_twentyfour_hour);
		tv_homedefence = (TextView) findViewById(R.id.tv_homedefence);
	}
	/**
	 * Each of these three methods clears the two buttons and labels other than the chosen one.
	 */
	private void setBtnNomalDefence() {
		setDepartsAreaText(tv_twentyfour_hour,tv_homedefence);
		setDepartsAreaBtn(btn_twentyfour_hour,btn_homedefence);
	}
	
	private void setBtnTwentyfourHour() {
		setDepartsAreaText(tv_normal_defence,tv_homedefence);
		setDepartsAreaBtn(btn_normal_defence,btn_homedefence);
	}
	
	private void setBtnHomeDefence() {
		setDepartsAreaText(tv_normal_defence,tv_twentyfour_hour);
		setDepartsAreaBtn(btn_normal_defence,btn_twentyfour_hour);
	}
	@SuppressWarnings("deprecation")
	private void setDepartsAreaBtn(Button btn1,Button btn2) {
		btn1.setSelected(false);
		btn1.setTextColor(getResources().getColor(R.color.text_parts_manage));
		btn2.setSelected(false);
		btn2.setTextColor(getResources().getColor(R.color.text_parts_manage));
	}

	private void setDepartsAreaText(TextView tv1,TextView tv2) {
		tv1.setSelected(false);
		tv2.setSelected(false);
	}

	public void sendOrders(String orders){
		// Both commit and bell orders go through here, addressed with the part's deviceMac and
		// sessionKey.
		new ResultDao().getResult(orders, deviceMac,sessionKey,handler);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_UPDATE_DEVICEPART_NAME: // devicepart name updated
				Result resultNameCode = (Result) msg.obj;
				Intent intent = new Intent();
				// The status code goes back to the caller through setResult when the save
				// succeeds.
				intent.putExtra("alertNameStatusCode", resultNameCode.getStatusCode());
				if (resultNameCode.getStatusCode()==Constant.RETURN_SUCCESS) {
					Log.i("defenceName", "配件名修改成功");
					Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, intent);
					finish();
				}else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					ivCommit.setEnabled(true);
				}
					break;
			case Constant.MSG_SUCCESS_COMMAND: // order sent to the device
				Result resultDefenceAreaCode = (Result) msg.obj;
				Intent intentDe = new Intent();
				intentDe.putExtra("alertDefenceAreaStatusCode", resultDefenceAreaCode.getStatusCode());
				if (resultDefenceAreaCode.getStatusCode()==Constant.RETURN_SUCCESS) {
					if (bellTag==1) {
						Log.d("重复响铃的", "openBellTag"+openBellTag);
						new UpdateSingleContinousAlarmStatusDao().getResult(handler, devicepartId, openBellTag);
						Log.d("发送update接口保存数据", "openBellTag"+openBellTag);
						bellTag =0;
					}else {
						Log.i("defenceArea", "防区修改成功");
						// Second step of a mode change: saves the name typed at commit together
						// with the new mode.
						updateDevicepartNameDao.getUpdateDevicepartNameData(devicepartId,currentAlertDevicepartName,currentSetDefenceAreaMode,handler);
					}
				}else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					bellTag =0;
				}
				// Runs for every reply in this branch, including bell replies and failures.
				ivCommit.setEnabled(true);
				break;
			case Constant.SINGLE_CONTINUOUS_ALARM: // single continuous alarm status saved
				Result result = (Result) msg.obj;
				if (result.getStatusCode()==Constant.RETURN_SUCCESS) {
					// "0" was the cancel order; setting alarmOpen true makes the next tap send
					// repeat.
					if (openBellTag.equals("0")) {
						Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
						ivRepeatBell.setImageResource(R.drawable.img_close);
						alarmOpen = true;
					}else {
						Toast.makeText(MyApplication.sInstance, R.string.extended_ten_minute, Toast.LENGTH_SHORT).show();
						ivRepeatBell.setImageResource(R.drawable.img_open);
						alarmOpen = false;
					}
				}else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
				}
				break;
				case Constant.MSG_UPDATE_DEVICEPART_AREA:
					Result resultAlram = (Result) msg.obj;
					resultAlram.getStatusCode();
					break;
				case Constant.GET_SERVER_DEVICE_SETTING_DATA: // device setting query
					QueryDeviceSettingResult qdsResult = (QueryDeviceSettingResult) msg.obj;
					if (qdsResult.getCode()==Constant.RETURN_SUCCESS) {
						conAlarm = qdsResult.getData().getContinueAlarm();
						Log.e("continueAlarm==", continueAlarm+"conAlarm=="+conAlarm);
						// If the device-level flag is off, the icon shows closed. If it is on, the
						// part's own flag from the extras picks the icon and alarmOpen, which the
						// bell listener reads.
						if (conAlarm.equals("0")||conAlarm.equals("null")) {
							ivRepeatBell.setImageResource(R.drawable.img_close);
						}else if (conAlarm.equals("1")) {	
							Log.i("continueAlarm==", continueAlarm);
							if (continueAlarm.equals("0")||continueAlarm.equals("null")) {
								ivRepeatBell.setImageResource(R.drawable.img_close);
								alarmOpen = true;
							}else if (continueAlarm.equals("1")) {
								ivRepeatBell.setImageResource(R.drawable.img_open);
								alarmOpen = false;
							}
						}
					}else {
						Toast.makeText(MyApplication.sInstance, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		};
	};



}
