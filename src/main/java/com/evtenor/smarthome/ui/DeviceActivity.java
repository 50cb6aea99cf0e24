/*
 * Drives the settings screen for one smart-home device. It reads the device's identity from the
 * launching intent, then lets the user switch the defence mode, toggle mute, pick a ringtone,
 * change the doorbell and accessory volumes, and flip the repeat-alarm and push-tone switches.
 * Most actions build a hex instruction string, send it with the device MAC and session key, and
 * disable the touched control. Replies come back as Messages to the single handler, which repaints
 * the views, saves the new setting to the server through ModifyDeviceSettingDao and re-enables the
 * control. Fields such as volumeControlClickTag, clickTag, pushTag, isClick, whichMusic and
 * currentMute carry a request's intent over to its reply, so they must be set before the send.
 * Settings fetched from the server in onCreate and onResume seed the views and the volumes cached
 * in the "user_config" preferences.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.ChooseMuiscAdapter;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.InsertDataArriveServerDao;
import com.evtenor.smarthome.dao.ModifyDeviceSettingDao;
import com.evtenor.smarthome.dao.RepeatAlarmResultDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.LoadingProgress;
import com.evtenor.smarthome.utils.RadixParser;

/**
 * Per-request state lives in fields so the Handler can tell what a reply belongs to; the Handler
 * is built with the activity and runs its cases on that same thread.
 */
public class DeviceActivity extends BaseActivity {

	/**
	 * Sends hex instructions and the status query for deviceMac; it answers by posting Messages to
	 * handler, and msg.what decides which case runs.
	 */
	private ResultDao resultDao;
	/**
	 * One LoadingProgress is reused: each send shows its dialog, and most Handler cases call
	 * dialogDismiss when the reply lands.
	 */
	private LoadingProgress loading;
	/**
	 * Read from the intent extras in getDeviceInfo; every instruction and the status query are
	 * addressed by this MAC.
	 */
	private String deviceMac;
	private String deviceName;
	private String deviceType;
	private String deviceCode;
	/**
	 * Keys the server-side settings: loading, inserting defaults and every ModifyDeviceSettingDao
	 * save use it; getLong yields 0 when the extra is absent.
	 */
	private long deviceId;
	/**
	 * The launching extras, kept so the device-detail click can forward them with sessionKey
	 * added.
	 */
	private Bundle bundle;
	/**
	 * Last defence mode confirmed by the device or server. Being static, it outlives this
	 * instance, so a new screen first paints the previous mode in initObject, and failure paths
	 * repaint it to undo an unconfirmed radio check.
	 */
	private static int deviceDefenceCurrentStatus;
	private ModifyDeviceSettingDao modifyDao;
	/**
	 * Read from the "user_config" preferences in setView; null when absent, and passed as is to
	 * every ResultDao call and to the screens started from here.
	 */
	private String sessionKey;

	private ImageView ivDevice;
	private ImageView ivSecurity;
	private ImageView ivOne;
	private ImageView ivTwo;
	private ImageView ivThree;
	private ImageView ivCustomPushTones;
	private ImageView ivImageDepartsRepeat;

	private RadioGroup rgDefence;
	private RadioButton rbDefence;
	private RadioButton rbHomeDefence;
	private RadioButton rbNodefence;

	private RelativeLayout rlSecuritySettings;
	private RelativeLayout rlCheckTime;
	private RelativeLayout rlPartsManagement;
	private RelativeLayout rlVolumeControl;
	private RelativeLayout rlMute;

	private RelativeLayout rlChooseMusic;
	private RelativeLayout rlRingtonesAndVolume;

	private RelativeLayout rlDevice;

	private LinearLayout llAlarmMusic;
	//音量调节-门铃和配件音量设置时用app中的布局
	private AlertDialog volumeAdjustDialog;
	private SeekBar seekBar;
	private SeekBar seekBarAlarm;

	/**
	 * No method here assigns it, so it stays 0: it adds nothing to the doorbell checksums and
	 * writes a "0" digit into each doorbell and loop-mode instruction.
	 */
	private int sbAlarmTimeCurrentPosition = 0;// seekbarSetAlarmTime的当前位置
	/**
	 * Also never reassigned, so it stays 1 and becomes the leading "1" digit of every non-mute
	 * accessory volume payload, e.g. "1" + "c" for level 12.
	 */
	private int sbAlarmVolumeCurrentPosition = 1;// seekbarAlarmVolumn的当前位置
	private int volumeControlClickTag = 0; //0--代表为点击音量调节   1--代表加减操作
	private int currentProgressVlumeDoorbell;//门铃音量的实时状态，并非进度
	/**
	 * Next level for loop mode; loopVolume sends it, then steps it through 2 to 9 and wraps back
	 * to 2.
	 */
	private int volume = 2;//点击的音量   2-f2 3-f3  4-f4
	private int currentVolume;//点击确定时为了本地保存的缓存音量
	private int currentVolumePartsAlarm;//点击确定时为了本地保存的缓存音量
	private int stopSeekPositionDoorbell;//获取seekbar停留位置
	private int stopSeekAlarmPosition;//获取seekbar停留位置
	private	int currentProgressVlumePartsAlarm;//配件音量的实时状态，并非进度
	private boolean isVolumeClicked;
	private boolean firstEnter;

	private boolean isAlarmMusicVisible = false;

	private TextView tvDeviceName;
	private TextView tvDeviceMac;
	/**
	 * Current mute state as the server stores it, 1 muted and 0 not; showMute sets it from server
	 * data, the mute tap flips it, and loadspeakingAndBell saves it.
	 */
	private int isClick = 0;
	/**
	 * Which mute tap is waiting for its reply, OPEN_MUTE or CLOSE_MUTE; loadspeakingAndBell shows
	 * that state once and then resets it to -1.
	 */
	private int clickTag;
	/**
	 * Ringtone code as one hex digit, "0" to "f"; it is the second payload digit of the mute
	 * instruction and part of its checksum, so it must stay a single character.
	 */
	private String whichMusic = "0";
	/**
	 * Mute digit of the next mute instruction: OPENMUTE, CLOSEMUTE, or "2" when a ringtone is
	 * picked.
	 */
	private String currentMute = "0";


	/**
	 * The value, "1" or "0", chosen at the repeat-alarm tap and saved to the server only after the
	 * device accepts the instruction.
	 */
	private String alarmContinunousOpenOrClose;
	private boolean repeatAllOpen = false;
	private boolean customPush = false; //个性铃声
	private int pushTag = 0; //1--正在设置个性铃声
	/**
	 * The push-tone value, "0" or "1", that the last tap saved to the server.
	 */
	private String pushTone;
	private TextView tvMute;
	/**
	 * The "user_config" preferences: they hold sessionKey and cache both volumes under
	 * "currentVolume" and "currentVolumePartsAlarm", which seed the volume dialog.
	 */
	private SharedPreferences spVolume;
	/**
	 * Becomes 1 once settingMusicAndMute runs with isAlarmMusicVisible false; until then
	 * loadspeakingAndBell saves nothing and only re-enables the rows.
	 */
	private int muteChooseMusic;
	private int volumeSev;
	private int volumePartsAlarm;

	private boolean isClickRepeat;

	/**
	 * Int tags stored in clickTag; the string constants below are the mute digits sent to the
	 * device and read back from the server.
	 */
	public static final int CLOSE_MUTE = 2;
	public static final int OPEN_MUTE = 1;
	public static final String CLOSEMUTE = "0";
	public static final String OPENMUTE = "1";
	/**
	 * Set in onCreate and used as the Context for the loading dialog in initObject and
	 * sendInstruction; being static, it points at the most recently created screen.
	 */
	public static DeviceActivity instance = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: spVolume must exist before setView reads sessionKey from it, views
		// must be bound before initObject paints the stored defence mode, and getDeviceInfo must
		// set deviceMac and deviceId before the status and settings requests use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		spVolume = getSharedPreferences("user_config", Context.MODE_PRIVATE);
		instance = this;
		instance.immersiveStatusBarSetting();
		setView();
		initObject();
		getDeviceInfo();
		//设备状态查询
		queryDeviceStatus();
		//从服务器获取设备的设置状态
		getDeviceSettingData(deviceId);
		setListener();
		// Marks the next loop-mode volume tap as the first one; loopVolume clears it.
		firstEnter=true;
	}
	/**
	 * Asks the server for the device's defence mode; the reply arrives as DEVICE_STATUS.
	 */
	private void queryDeviceStatus() {
		resultDao.getResult(Constant.QUERY_DEVICE_STATUS, deviceMac, sessionKey, handler);
	}


	//根据mcu版本设置音量调节方式
	protected void getMcuCurrentVersion(String mode) {
		//获取服务器返回String类型
		if (CommonUtils.isNotBlank(mode)) {
			//16进制转换成10进制
			int intRadix = Integer.parseInt(mode,16);
			// Integer.parseInt just before this throws NumberFormatException for a version string
			// that is not hex, and deviceType must be a decimal number for the comparisons below.
			if (CommonUtils.isNotBlank(mode)) {
				Log.i("----16进制的mcu状态----", "" + mode);
				Log.i("----10进制的mcu状态----", "" + intRadix);
				// For the type equal to Constant.DEVICE_TYPE the version picks the volume UI:
				// below 48 (e.g. "2f" is 47) taps cycle levels via loopVolume, and 48 or more
				// (e.g. "30" is 48) opens the seekbar dialog. Otherwise type 20 always cycles, and
				// other types only get the error toast.
				if (Integer.parseInt(deviceType) == Integer.parseInt(Constant.DEVICE_TYPE)) {
					if (intRadix < 48) {
						loopVolume();
					} else if (intRadix >= 48) {
						// setOnClickListener replaces any listener set earlier, so each MCU reply
						// decides the row's tap behaviour anew.
						rlVolumeControl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								volumeAdjustShow();
							}
						});
					}
				} else if(Integer.parseInt(deviceType)==Integer.parseInt("20")){
					loopVolume();
				}else{
					Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	//查询数据并显示出来
	protected void queryDataAndDisplay(QueryDeviceSettingResult result) {
		//----------------延长报警------------------
		Log.e("延长报警",""+result.getData().getContinueAlarm());
		// Each server field falls back when blank: the two switches, mute and the ringtone to "0",
		// and both volumes to 15.
		if(CommonUtils.isNotBlank(result.getData().getContinueAlarm())){
			setContinueAlarmStatus(result.getData().getContinueAlarm());
		}else{
			setContinueAlarmStatus("0");
		}
		//-------------个性铃声--------------------
		Log.e("个性铃声",""+result.getData().getPushSound());
		if(CommonUtils.isNotBlank(result.getData().getPushSound())){
			setPushStatus(result.getData().getPushSound());
		}else{
			setPushStatus("0");
		}
		//--------------静音或者扬声-----------------
		if(CommonUtils.isNotBlank(result.getData().getMute())){
			showMute(result.getData().getMute());
		}else{
			showMute("0");
		}
		Log.e("静音或者扬声",""+result.getData().getMute());
		//--------------铃声-----------------
		if(CommonUtils.isNotBlank(result.getData().getRing())){
			whichMusic=result.getData().getRing();
		}else{
			whichMusic="0";
		}
		//--------------门铃音量-----------------
		String doorbellVolume;
		// Volumes are parsed as decimal, so a value that is not numeric throws
		// NumberFormatException here.
		if(CommonUtils.isNotBlank(result.getData().getVolume())){
			doorbellVolume = result.getData().getVolume();
			volumeSev = Integer.parseInt(doorbellVolume);
		}else {
			doorbellVolume = "15";
			volumeSev = Integer.parseInt(doorbellVolume);
		}
		// Cached so initVolume can place the seekbars later without another request; commit writes
		// synchronously.
		spVolume.edit().putInt("currentVolume", volumeSev).commit();
		Log.e("门铃音量",""+doorbellVolume);
		System.out.println("volumeSev=========="+volumeSev);
		//--------------配件音量-----------------
		String volume2;
		if(CommonUtils.isNotBlank(result.getData().getVolume2())){
    	    volume2 =result.getData().getVolume2();
    		volumePartsAlarm = Integer.parseInt(volume2);
		}else {
     	    volume2 ="15";
			volumePartsAlarm = Integer.parseInt(volume2);
		}
		System.out.println("volumePartsAlarm=========="+volume2);
		spVolume.edit().putInt("currentVolumePartsAlarm", volumePartsAlarm).commit();
	}



	//设置延长报警的开关状态
	protected void setContinueAlarmStatus(String continueAlarmStatus) {
		// The literal string "null" and "0" both paint the switch off and arm the next tap to turn
		// it on. "1" paints it on and arms the next tap to turn it off. Any other value changes
		// neither the image nor the flag.
		Log.i("--------------continueAlarmStatus----------",""+ continueAlarmStatus);
		if(continueAlarmStatus.equals("null")){//不显示时
			ivImageDepartsRepeat.setImageResource(R.drawable.img_close);
			repeatAllOpen = true;
		}else if(continueAlarmStatus.equals("0")){//0时
			ivImageDepartsRepeat.setImageResource(R.drawable.img_close);
			repeatAllOpen = true;
		}else if(continueAlarmStatus.equals("1")){//1时
			ivImageDepartsRepeat.setImageResource(R.drawable.img_open);
			repeatAllOpen = false;
		}
	}
	/**
	 * Same rule as setContinueAlarmStatus, applied to the push-tone image and customPush.
	 */
	protected void setPushStatus(String pushTone) {
		Log.i("--------------push----------",pushTone);
		if(pushTone.equals("null")){//不显示时
			ivCustomPushTones.setImageResource(R.drawable.img_close);
			customPush = true;
		}else if(pushTone.equals("0")){//0时
			ivCustomPushTones.setImageResource(R.drawable.img_close);
			customPush = true;
		}else if(pushTone.equals("1")){//1时
			ivCustomPushTones.setImageResource(R.drawable.img_open);
			customPush = false;
		}
	}
	//铃声设置状态
	protected void showMute(String string) {
		System.out.println("服务器获取到的mute" + string);
		// Only OPENMUTE paints the muted state; "0", "2" and any other value show loudspeaking and
		// set isClick to 0.
		if (string.equals("0")) {
			showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
			tvMute.setText(R.string.loudspeaking);//铃声
			isClick = 0;//点击状态为0不静音
		} else if (string.equals(OPENMUTE)) {
			showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_true));
			tvMute.setText(R.string.mute);//静音
			isClick = 1;//点击状态为1、代表现在是静音状态
		} else {
			showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
			tvMute.setText(R.string.loudspeaking);//铃声
			isClick = 0;//点击状态为0不静音
		}
	}

	private void showSetInterface() {
		int intSetMode = Integer.parseInt(deviceType);
	}

	/**
	 * 循环铃声和静音状态
	 */
	protected void loadspeakingAndBell() {
		// Runs after each successful MSG_SUCCESS_COMMAND reply. When a volume change is pending,
		// both cached volumes are saved to the server and preferences; otherwise the mute tap's
		// result is shown, and isClick with whichMusic is saved.
		if(muteChooseMusic==OPEN_MUTE){//1：音量调节
			if(volumeControlClickTag==1){
				Log.d("保存音量",""+volumeControlClickTag);
				// Only the last two arguments, doorbell volume then accessory volume, are filled;
				// all others are null.
				modifyDao.getResult(handler, String.valueOf(deviceId),null,null,null,null,null,null,null,null,null,null,String.valueOf(currentVolume),String.valueOf(currentVolumePartsAlarm));
				spVolume.edit().putInt("currentVolume", currentVolume).commit();
				spVolume.edit().putInt("currentVolumePartsAlarm", currentVolumePartsAlarm).commit();
				volumeControlClickTag=0;//将点击变为未点击
			}else {
				// A ringtone pick also ends here with clickTag at -1, so it changes no image or
				// text and only saves whichMusic with isClick.
				if (clickTag == OPEN_MUTE) {
					showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_true));
					tvMute.setText(R.string.mute);
					Toast.makeText(this, R.string.open_mute, Toast.LENGTH_SHORT).show();
					//初始化一个值为其他状态的值（例如-1、2），为了防止重复多次加载这里-----------------------------------------------
					clickTag = -1;
				} else if (clickTag == CLOSE_MUTE) {
					showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
					tvMute.setText(R.string.loudspeaking);
					//初始化一个值为其他状态的值（例如-1、2），为了防止重复多次加载这里-----------------------------------------------
					clickTag = -1;
					Toast.makeText(this, R.string.close_mute, Toast.LENGTH_SHORT).show();
				}
				// Arguments two and three carry the mute state and the ringtone code.
				modifyDao.getResult(handler, String.valueOf(deviceId), String.valueOf(isClick), whichMusic, null, null, null, null, null, null, null, null, null, null);
			}
		}
		System.out.println("成功循环可点击---success");
		// Both rows were disabled by the tap that sent the instruction; they are re-enabled
		// whichever branch ran.
		rlMute.setEnabled(true);
		rlVolumeControl.setEnabled(true);
	}

	//获取设备给的设置信息
	private void getDeviceSettingData(long deviceId) {
		// A new GetDeviceSettingDataDao for each call; the reply arrives as
		// GET_SERVER_DEVICE_SETTING_DATA.
		new GetDeviceSettingDataDao().getResult(handler, deviceId);
	}

	/**
	 * 初始化dao等
	 */
	private void initObject() {
		resultDao = new ResultDao();
		loading = new LoadingProgress();
		// The dialog stays up until a Handler case dismisses it, normally the settings reply.
		loading.loadingDialog(instance).show();
		// Paints the last known mode from the static field before the server answers.
		setDefenceStatus(deviceDefenceCurrentStatus);
	}

	/**
	 * 设置可点击
	 */
	private void setClickable() {
		// Used after a settings reply or a network error; enabling is done separately by
		// setRadioButtonEnable.
		rbDefence.setClickable(true);
		rbHomeDefence.setClickable(true);
		rbNodefence.setClickable(true);
	}

	/**
	 * 设置防区状态
	 *
	 * @param status
	 */
	private void setDefenceStatus(int status) {
		// Each matching branch highlights one radio button, sets the three accessory-zone dots,
		// stores the mode in the static field and makes the other two buttons clickable. A status
		// that matches no constant leaves the screen unchanged. Dots: armed is all green, at-home
		// is gray-green-green, disarmed is gray-gray-green.
		if (status == Constant.DEVICE_DEFENCE_STATUS) {// 设防
			ivSecurity.setImageResource(R.drawable.img_one_fang);
			rbDefence.setBackgroundResource(R.drawable.defence_area_status_background);
			rbNodefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			rbHomeDefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			setDefencePartsArea(ivOne, ivTwo, ivThree);
			deviceDefenceCurrentStatus = Constant.DEVICE_DEFENCE_STATUS;
			rbHomeDefence.setClickable(true);
			rbNodefence.setClickable(true);
		}
		if (status == Constant.DEVICE_NODEFENCE_STATUS) {// 不设防
			ivSecurity.setImageResource(R.drawable.img_two_fang);
			rbDefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			rbNodefence.setBackgroundResource(R.drawable.defence_area_status_background);
			rbHomeDefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			setNodefencePartsArea(ivOne, ivTwo, ivThree);
			deviceDefenceCurrentStatus = Constant.DEVICE_NODEFENCE_STATUS;
			rbDefence.setClickable(true);
			rbHomeDefence.setClickable(true);
		}
		if (status == Constant.DEVICE_HOMEDEFENCE_STATUS) {// 在家
			ivSecurity.setImageResource(R.drawable.img_three_fang);
			rbDefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			rbNodefence.setBackgroundResource(R.drawable.defence_area_status_background_transparent);
			rbHomeDefence.setBackgroundResource(R.drawable.defence_area_status_background);
			setHomeDefencePartsArea(ivOne, ivTwo, ivThree);
			deviceDefenceCurrentStatus = Constant.DEVICE_HOMEDEFENCE_STATUS;
			rbDefence.setClickable(true);
			rbNodefence.setClickable(true);
		}
	}

	/**
	 * 设置不设防的部分防区状态，此处为配件防区状态。
	 *
	 * @param ivOne
	 * @param ivTwo
	 * @param ivThree
	 */
	private void setNodefencePartsArea(ImageView ivOne, ImageView ivTwo, ImageView ivThree) {
		ivOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
		ivTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
		ivThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
	}

	/**
	 * 设置在家防区部分防区状态，此处为配件防区状态。
	 *
	 * @param ivOne
	 * @param ivTwo
	 * @param ivThree
	 */
	private void setHomeDefencePartsArea(ImageView ivOne, ImageView ivTwo, ImageView ivThree) {
		ivOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
		ivTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
		ivThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
	}

	/**
	 * 设置防区部分防区状态，此处为配件防区状态。
	 *
	 * @param ivOne
	 * @param ivTwo
	 * @param ivThree
	 */
	private void setDefencePartsArea(ImageView ivOne, ImageView ivTwo, ImageView ivThree) {
		ivOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
		ivTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
		ivThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
	}

	/**
	 * 修改radiobutton图片
	 */
	public void changeRadioButtomImage(Drawable drawable, RadioButton rb) {
		// setCompoundDrawables draws a drawable only within bounds already set, so the bounds are
		// set to its minimum size first; the image goes above the button text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rb.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfo() {
		// getExtras returns null when the intent has no extras, so this screen needs a bundle to
		// start; missing string extras come back null.
		bundle = getIntent().getExtras();
		deviceName = bundle.getString("deviceName");
		deviceMac = bundle.getString("deviceMac");
		deviceCode = bundle.getString("deviceCode");
		deviceType = bundle.getString("deviceType");
		deviceId = bundle.getLong("deviceId");
		System.out.println("-----设备的deviceId-----"+deviceId);
		tvDeviceName.setText(deviceName);
		tvDeviceMac.setText("Mac:" + deviceMac);
		modifyDao = new ModifyDeviceSettingDao();
		//将deviceId保存起来
		SharedPreferences deviceId_config = getSharedPreferences("deviceId_config",Context.MODE_PRIVATE);
		// Stores deviceId in the "deviceId_config" preferences so it can be read outside this
		// screen.
		deviceId_config.edit().putLong("deviceId", deviceId).commit();
	}

	/**
	 * Wires the listeners that never change. The mute, ringtone and volume rows are wired later,
	 * by settingMusicAndMute and the MCU reply.
	 */
	private void setListener() {
		ivDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Checking a mode disables all three buttons and sends its command; the reply case sets
		// the mode and re-enables them, and failure paths repaint the stored mode.
		rgDefence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_defence:
					setRadioButtonUnEnable();
					sendInstruction(Constant.DEFENCE_COMMAND);
					break;
				case R.id.rb_nodefence:
					setRadioButtonUnEnable();
					sendInstruction(Constant.NODEFENCE_COMMAND);
					break;
				case R.id.rb_homedefence:
					setRadioButtonUnEnable();
					sendInstruction(Constant.HOMEDEFENCE_COMMAND);
					break;
				default:
					break;
				}
			}
		});

		//********************************************************************
		//**********************防区设置*************************************
		//********************************************************************

		// 设置防区
		rlSecuritySettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The defence and ringtone panels exclude each other: each row shows its own panel
				// and hides the other.
				rgDefence.setVisibility(View.VISIBLE);
				llAlarmMusic.setVisibility(View.GONE);
			}
		});
		//********************************************************************
		//**********************铃声和音量*************************************
		//********************************************************************
		// 铃声和音量
		rlRingtonesAndVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llAlarmMusic.setVisibility(View.VISIBLE);
				rgDefence.setVisibility(View.GONE);
				// Opening the ringtone panel asks for the MCU version, whose reply sets the volume
				// row's behaviour, and also wires the mute and ringtone rows.
				getMcuVersion();
				settingMusicAndMute();
			}
		});

		// 防区重复响铃
		ivImageDepartsRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tap only sends the device instruction, and repeatAllOpen picks which one:
				// true sends getAllRepeatData and records "1". The server save and the image flip
				// wait for REPEAT_ALARM_OR_CANCEL.
				loading.loadingDialog(DeviceActivity.this).show();
				isClickRepeat =false;
				if (!repeatAllOpen) {// false时关闭
					alarmContinunousOpenOrClose = "0";
					new RepeatAlarmResultDao().getResult(getCancelRepeatData(), deviceMac, handler);
				} else {
					alarmContinunousOpenOrClose = "1";
					new RepeatAlarmResultDao().getResult(getAllRepeatData(), deviceMac, handler);
				}
			}
		});

		//--------------个性铃声-----------------
		ivCustomPushTones.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This save goes straight to the server through modifyDao, not to the device;
				// pushTag tells the UPDATE_DEVICE_SETTING_DATA case that the save came from the
				// switch.
				loading.loadingDialog(DeviceActivity.this).show();
				pushTag = 1;
				// Like repeatAllOpen, customPush is the action to take, not the shown state. The
				// view stays disabled until reply 321 or a failed request (103).
				if(!customPush){//false时关闭
					pushTone = "0";
					modifyDao.getResult(handler,String.valueOf(deviceId),null,null,null,null,null,null,null,null,null,pushTone,null,null);
				}else{//true时打开
					pushTone = "1";
					modifyDao.getResult(handler,String.valueOf(deviceId),null,null,null,null,null,null,null,null,null,pushTone,null,null);
				}
				//限定只能点击时才可以操作
				ivCustomPushTones.setEnabled(false);
			}
		});
		// 查看时间
		rlCheckTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//跳转到查看设备的时间界面，查询时需要deviceMac，因此传过去。
				Intent intent = new Intent(DeviceActivity.this, TimingAppointmentActivity.class);
				// The time screen gets the MAC, id and session key as separate extras.
				Log.e("deviceMac","deviceMac="+deviceMac+"deviceId="+deviceId);
				intent.putExtra("deviceMac",deviceMac);
				intent.putExtra("deviceId",deviceId);
				intent.putExtra("sessionKey", sessionKey);
				startActivity(intent);
			}
		});
		// 配件管理
		rlPartsManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The parts screen gets a fresh bundle holding the device identity and session
				// key.
				Intent intent = new Intent(DeviceActivity.this, PartsManagementActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("deviceMac", deviceMac);
				bundle.putString("deviceName", deviceName);
				bundle.putString("deviceType", deviceType);
				bundle.putString("deviceCode", deviceCode);
				bundle.putLong("deviceId", deviceId);
				bundle.putString("sessionKey", sessionKey);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 设备
		rlDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeviceActivity.this, DeviceDetailActivity.class);
				// Adds sessionKey to the kept launch bundle and waits for a rename result, handled
				// in onActivityResult.
				bundle.putString("sessionKey", sessionKey);
				intent.putExtras(bundle);
				startActivityForResult(intent, Constant.REQUSTCODE_DEVICENEWNAME);
			}
		});

	}

	/**
	 * 得到静音或扬声的状态
	 * **/
	protected void settingMusicAndMute() {
		// No method here sets isAlarmMusicVisible, so this branch is the one taken:
		// muteChooseMusic becomes 1, and the mute and ringtone rows get listeners.
		if (isAlarmMusicVisible) {
			muteChooseMusic =0;
		} else {
			//1：音量调节
			muteChooseMusic =1;
			rlMute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isClick flips as soon as the instruction is sent, before any reply, and the
					// row stays disabled until a MSG_SUCCESS_COMMAND reply re-enables it.
					if(isClick==0){
						clickTag = OPEN_MUTE;
						openMute();
						isClick=1;
					}else{
						clickTag = CLOSE_MUTE;
						closeMute();
						isClick=0;
					}
					rlMute.setEnabled(false);
				}
			});
			// The ringtone row opens the sixteen-item picker.
			rlChooseMusic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChooseMusicDialog();
				}
			});
		}
	}


	//获取设备的mcu版本
	protected void getMcuVersion() {
		// The reply arrives as MCU_VERSION_RESULT and is handled by getMcuCurrentVersion.
		sendInstruction(Constant.MCU_VERSION);
	}


	private void setView() {
		ivDevice = (ImageView) findViewById(R.id.iv_deviceparts_back);
		rlDevice = (RelativeLayout) findViewById(R.id.rl_device);
		tvDeviceName = (TextView) findViewById(R.id.tv_device_title_down);
		tvDeviceMac = (TextView) findViewById(R.id.tv_mac_title);
		// 设置防区
		rlSecuritySettings = (RelativeLayout) findViewById(R.id.rl_security_settings);
		ivSecurity = (ImageView) findViewById(R.id.iv_security);
		// 铃声和音量
		rlRingtonesAndVolume = (RelativeLayout) findViewById(R.id.rl_ringtones_and_volume);
		llAlarmMusic = (LinearLayout) findViewById(R.id.ll_alarm_music);
		rgDefence = (RadioGroup) findViewById(R.id.rg_defence);
		rbDefence = (RadioButton) findViewById(R.id.rb_defence);
		rbNodefence = (RadioButton) findViewById(R.id.rb_nodefence);
		rbHomeDefence = (RadioButton) findViewById(R.id.rb_homedefence);
		//音量控制和铃声
		rlMute = (RelativeLayout) findViewById(R.id.rl_mute);
		tvMute = (TextView) findViewById(R.id.tv_mute);
		rlVolumeControl = (RelativeLayout) findViewById(R.id.rl_volume_control);
		rlChooseMusic = (RelativeLayout) findViewById(R.id.rl_choose_music);
		// 防区状态
		ivOne = (ImageView) findViewById(R.id.iv_one);
		ivTwo = (ImageView) findViewById(R.id.iv_two);
		ivThree = (ImageView) findViewById(R.id.iv_three);
		// 防区重复响铃
		ivImageDepartsRepeat = (ImageView) findViewById(R.id.iv_image_departs_repeat);
		// 个性铃声
		ivCustomPushTones = (ImageView) findViewById(R.id.iv_custom_push_tones);
		// 查看时间
		rlCheckTime = (RelativeLayout) findViewById(R.id.rl_check_time);
		// 配件管理
		rlPartsManagement = (RelativeLayout) findViewById(R.id.rl_parts_management);

		// sessionKey comes from the "user_config" preferences, so spVolume must already be set.
		sessionKey = spVolume.getString("sessionKey",null);

		// Logs only whether a key exists, masked as "***", and never its value.
		Log.e("TAG", "sessionKey：" + (sessionKey == null ? "null" : "***"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.REQUSTCODE_DEVICEPART && resultCode == RESULT_OK) {
			int alertNameStatusCode = data.getIntExtra("alertNameStatusCode", -1);// 个别声音
			int alertDefenceAreaStatusCode = data.getIntExtra("alertDefenceAreaStatusCode", -1);// 个别防区状态
		}
		// A rename in DeviceDetailActivity reports RESULT_CODE_ALERT_DEVICE_NAME with
		// newDeviceName, which replaces the title.
		if (requestCode == Constant.REQUSTCODE_DEVICENEWNAME && resultCode == Constant.RESULT_CODE_ALERT_DEVICE_NAME) {// 更换设备名称成功的返回值
			String newDeviceName = data.getStringExtra("newDeviceName");
			tvDeviceName.setText(newDeviceName);
		}
	}

	/**
	 * Loop mode: each tap sends the current level, advances it, and disables the row until the
	 * reply.
	 */
	private void loopVolume() {
		//循环切换音量
		rlVolumeControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the next success reply as a volume change, so loadspeakingAndBell saves
				// the volumes rather than the mute state: the volume sent now, and the accessory
				// volume as cached.
				volumeControlClickTag=1;
				currentVolume=volume;
				currentVolumePartsAlarm=spVolume.getInt("currentVolumePartsAlarm",0);
				isVolumeClicked=true;//volume的加减不能连续直接点击，只能间断性点击
				// Both branches send the same instruction; the first tap also clears firstEnter.
				if (firstEnter) {
					String instructionFirst ="";//指令
					// The checksum here is a decimal string, position + volume*10 + 4. With
					// position 0 and volume 2 it is "24", giving "5b020100" + "2" + "0" + eighteen
					// zeros + "24" + "88"; volume 9 gives "94".
					String checkCode = ""+(sbAlarmTimeCurrentPosition + volume * 10 +2+1+1);
					System.out.println("校验码" + checkCode);
					instructionFirst = "5b020100" + volume +  sbAlarmTimeCurrentPosition + "000000000000000000" + checkCode + "88";
					Log.i("TAG", "音量：单击触发" + instructionFirst);
					System.out.println("第一次点击rlVolumeControl不可点击---fail");
					sendInstruction(instructionFirst);
					firstEnter = !firstEnter;
				} else {
					String instruction ="";//指令
					String checkCode = ""+(sbAlarmTimeCurrentPosition + volume * 10 +2+1+1);
					System.out.println("校验码" + checkCode);
					instruction = "5b020100" + volume +  sbAlarmTimeCurrentPosition + "000000000000000000" + checkCode  + "88";
					Log.i("TAG", "音量：单击触发" + instruction);
					System.out.println("第二次开始点击rlVolumeControl不可点击---fail");
					sendInstruction(instruction);
					Log.e("volume1:",""+volume);
				}
				//直接点击volume++，不能连续点击
				volume++;
				// Levels cycle 2, 3, up to 9: after 9 is sent, volume++ makes 10, and it wraps to
				// 2.
				if (volume == 10) {
					Log.e("volume2:",""+volume);
					volume = 2; //当最后到f9时，下次点击自动到f2
				}
				//volume的加减不能连续直接点击
				rlVolumeControl.setEnabled(false);
			}
		});

	}


	/**
	 * 进入volume调节页面
	 * **/
	protected void volumeAdjustShow() {
		// Marks replies as volume changes before the dialog opens, so a success reply saves both
		// cached volumes instead of the mute state.
		volumeControlClickTag=1;
		volumeAdjustDialog = new AlertDialog.Builder(DeviceActivity.this).create();
		View view = View.inflate(DeviceActivity.this, R.layout.sound_volume_seekbar,
				null);
		volumeAdjustDialog.setView(view, 0, 0, 0, 0);
		volumeAdjustDialog.show();
		// initVolume binds the seekbars from the inflated view and places them from the cached
		// volumes.
		initVolume(view);
	}


	/**
	 * seekbar进度和音量联动大小
	 * **/
	protected void setVolumeProgress(int currentVolume, int currentVolumePartsAlarm) {
		//更改门铃音量
		switch(currentVolume){
			// Maps a stored volume to a step from 0 to 5: 0 to 0, 3 to 1, 6 to 2, 9 to 3, 12 to 4,
			// 15 to 5. Any other value leaves the seekbar where it was, yet the field below still
			// takes that value.
			case 0:
				seekBar.setProgress(0);
				break;
			case 3:
				seekBar.setProgress(1);
				break;
			case 6:
				seekBar.setProgress(2);
				break;
			case 9:
				seekBar.setProgress(3);
				break;
			case 12:
				seekBar.setProgress(4);
				break;
			case 15:
				seekBar.setProgress(5);
				break;
		}
		this.currentVolume=currentVolume;
		//更改配件音量
		switch(currentVolumePartsAlarm){
			case 0:
				seekBarAlarm.setProgress(0);
				break;
			case 3:
				seekBarAlarm.setProgress(1);
				break;
			case 6:
				seekBarAlarm.setProgress(2);
				break;
			case 9:
				seekBarAlarm.setProgress(3);
				break;
			case 12:
				seekBarAlarm.setProgress(4);
				break;
			case 15:
				seekBarAlarm.setProgress(5);
				break;
		}
		this.currentVolumePartsAlarm=currentVolumePartsAlarm;
	}

	/**
	 * 初始化音量+—*
	 * */
	private void initVolume(View view) {
		//门铃
		ImageView iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
		ImageView iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
		//配件
		ImageView iv_plus_alarm = (ImageView) view.findViewById(R.id.iv_plus_alarm);
		ImageView iv_minus_alarm = (ImageView) view.findViewById(R.id.iv_minus_alarm);
		//门铃
		seekBar = (SeekBar) view.findViewById(R.id.skb_volume);
		//配件
		seekBarAlarm = (SeekBar) view.findViewById(R.id.skb_volume_alarm);
		//设置门铃seekbar的进度
		int doorbellVolume = spVolume.getInt("currentVolume",0);
		// Both default to 0 when nothing is cached; queryDataAndDisplay and the defaults branch
		// normally write them first.
		int partsAlarmVolume = spVolume.getInt("currentVolumePartsAlarm",0);
		Log.e("doorbellVolume==","doorbellVolume=="+doorbellVolume+"departsVolume=="+partsAlarmVolume);
		//更改联动
		setVolumeProgress(doorbellVolume, partsAlarmVolume);
		Log.e("seekBar==","seekBar=="+seekBar.getProgress()+"seekBarAlarm=="+seekBarAlarm.getProgress());
		//音量
		setListenerVolume(iv_plus, iv_minus, seekBar);
		//配件
		setListenerAlarmVolume(iv_plus_alarm, iv_minus_alarm, seekBarAlarm);
	}

	/**
	 * 设置配件的监听
	 * @param seekBarAlarm2
	 */

	private void setListenerAlarmVolume(ImageView iv_plus_alarm,ImageView iv_minus_alarm, final SeekBar seekBarAlarm2) {
		//记录配件音量的值
		Log.e("seekBarAlarm2==配","seekBarAlarm2==件"+seekBarAlarm2.getProgress());
		//点击加号
		iv_plus_alarm.setOnClickListener(new View.OnClickListener() {
			// Plus and minus move one fifth of the seekbar max (1 with a max of 5) and then send
			// the level for the new value. setProgress clamps the bar, but setVolumeParts gets the
			// unclamped value, and outside 0 to 5 it sends nothing.
			@Override
			public void onClick(View v) {
				//获取进度值
				currentProgressVlumePartsAlarm = seekBarAlarm2.getProgress();

				//获得最大值的5分之1
				int step1 = seekBarAlarm2.getMax() / 5;
				//当前seekBar的值加上步伐 即为当前滑块的位置
				currentProgressVlumePartsAlarm +=step1;
				//设置当前进度
				seekBarAlarm2.setProgress(currentProgressVlumePartsAlarm);
				//发送音量给设备
				setVolumeParts(currentProgressVlumePartsAlarm);
				System.out.println("ivPlusAlarm===--------------"+currentProgressVlumePartsAlarm);
			}

		});
		//点击减号
		iv_minus_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumePartsAlarm = seekBarAlarm2.getProgress();
				//获得最大值的5分之1
				int step2 = seekBarAlarm2.getMax() / 5;
				//当前seekBar的值减去步伐 即为当前滑块的位置
				currentProgressVlumePartsAlarm-=step2;
				//设置当前进度
				seekBarAlarm2.setProgress(currentProgressVlumePartsAlarm);
				//发送音量给设备
				setVolumeParts(currentProgressVlumePartsAlarm);
				System.out.println("ivMinusAlarm===--------------"+currentProgressVlumePartsAlarm);
			}
		});
		//滑动seek bar
		seekBarAlarm2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the bar sends the level for its stop position: 0 mutes, 1 to 3 send 3,
				// 6 or 9 via setVolumesAlarmSingle, and 4 to 5 send 12 or 15 via
				// setVolAlarmDouble.
				stopSeekAlarmPosition = seekBar.getProgress();
				if (stopSeekAlarmPosition == 0) {
					setMuteAlarmVolume(0);
				}
				if (stopSeekAlarmPosition == 1) {
					setVolumesAlarmSingle(3);
				}
				if (stopSeekAlarmPosition == 2) {
					setVolumesAlarmSingle(6);
				}

				if (stopSeekAlarmPosition == 3) {
					setVolumesAlarmSingle(9);
				}
				if (stopSeekAlarmPosition == 4) {
					setVolAlarmDouble(12);
				}
				if (stopSeekAlarmPosition == 5) {
					setVolAlarmDouble(15);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});


	}

	//更改配件单音量时
	protected void setVolumesAlarmSingle(int newVolume) {
		// Stores the level for the save after the reply and flags that reply as a volume change.
		currentVolumePartsAlarm=newVolume;
		volumeControlClickTag=1;
		String instruction ="";//指令
		//通过第一个position位置转换来设置正确的指令
		//音量把10进制改为16进制
		String volume = Integer.toHexString(newVolume);
		String decimalVolume = String.valueOf(newVolume);
		// The payload digits are read as hex for the checksum, taken from the decimal text of the
		// volume; for 3, 6 and 9 that text matches the hex. E.g. 6: "16" is 22, plus 4 is 26, or
		// "1a", giving payload "16" and checksum "1a".
		Integer volumeByte = Integer.valueOf(String.valueOf(sbAlarmVolumeCurrentPosition)+decimalVolume, 16);//将16进制转换为10进制
		System.out.println("-----16进制转换成10进制----------"+volumeByte);
		int checkCode = volumeByte+2+1+1;
		System.out.println("--10进制的---checkcode----------"+checkCode);
		String code = Integer.toHexString(checkCode);//10进制转换16进制
		System.out.println("--16进制的---code----------"+code);
		instruction = "5b020100" + sbAlarmVolumeCurrentPosition + volume + "000000000000000000" + code + "88";
		System.out.println("--setVolumesAlarmSingle----parts-data----------"+instruction);
		sendInstruction(instruction);
	}


	//更改配件双音量时
	protected void setVolAlarmDouble(int newVolume) {
		currentVolumePartsAlarm=newVolume;
		volumeControlClickTag=1;
		String instruction ="";//指令
		//音量把10进制改为16进制
		String volume = Integer.toHexString(newVolume);
		System.out.println("------10进制转换成16进制------双---volume="+volume);
		// Here the hex text is used: 12 becomes "c", "1c" is 28, plus 4 is 32, or "20"; 15 gives
		// "1f", 31, checksum 35, or "23".
		Integer volumeByte = Integer.valueOf(String.valueOf(sbAlarmVolumeCurrentPosition)+volume, 16);//将16进制转换为10进制
		System.out.println("------16进制转换成10进制------双---"+volumeByte);
		int checkCode = volumeByte+2+1+1;
		System.out.println("--10进制的---checkcode----------"+checkCode);
		String code = Integer.toHexString(checkCode);//10进制转换16进制
		System.out.println("--16进制的---code----------"+code);
		instruction = "5b020100" + sbAlarmVolumeCurrentPosition + volume + "000000000000000000" + code + "88";
		System.out.println("--setVolAlarmDouble----parts-data----------"+instruction);
		sendInstruction(instruction);
	}

	//配件的静音
	protected void setMuteAlarmVolume(int newVolume) {
		// A fixed instruction; currentVolumePartsAlarm becomes 0, so the success reply saves 0.
		currentVolumePartsAlarm=newVolume;
		volumeControlClickTag=1;
		String instruction ="5b020100F1000000000000000000F588";
		System.out.println("配件的静音指令------"+instruction);
		sendInstruction(instruction);
	}


	//根据进度更改配件音量
	protected void setVolumeParts(int progress) {
		System.out.println("配件点击加减的currentProgressVlume2==" + progress);
		// Same position-to-level mapping as the seekbar release; values outside 0 to 5 match no
		// branch and send nothing.
		if (progress == 0) {
			setMuteAlarmVolume(0);
		}
		if (progress == 1) {
			setVolumesAlarmSingle(3);
		}
		if (progress == 2) {
			setVolumesAlarmSingle(6);
		}
		if (progress == 3) {
			setVolumesAlarmSingle(9);
		}
		if (progress == 4) {
			setVolAlarmDouble(12);
		}
		if (progress == 5) {
			setVolAlarmDouble(15);
		}
	}

	/**
	 * 设置音量的监听
	 * @param iv_plus
	 * @param iv_minus
	 * @param volume_Seek_bar
	 */
	private void setListenerVolume(ImageView iv_plus, ImageView iv_minus,
								   final SeekBar volume_Seek_bar) {
		//记录门铃音量的值
		Log.e("seekBar==门","seekBar==铃"+volume_Seek_bar.getProgress());
		//点击加号
		iv_plus.setOnClickListener(new View.OnClickListener() {
			// Same stepping as the accessory buttons, but the level goes to setVolumeDoorbell.
			@Override
			public void onClick(View v) {
				//获取进度值
				currentProgressVlumeDoorbell = volume_Seek_bar.getProgress();

				//获得最大值的5分之1
				int step1 = volume_Seek_bar.getMax() / 5;
				//当前seekBar的值加上步伐 即为当前滑块的位置
				currentProgressVlumeDoorbell +=step1;
				//设置当前进度
				volume_Seek_bar.setProgress(currentProgressVlumeDoorbell);
				//发送音量给设备,更改联动
				setVolumeDoorbell(currentProgressVlumeDoorbell);
				System.out.println("ivPlus===--------------"+currentProgressVlumeDoorbell);
			}

		});
		//点击减号
		iv_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumeDoorbell = volume_Seek_bar.getProgress();
				//获得最大值的5分之1
				int step2 = volume_Seek_bar.getMax() / 5;
				//当前seekBar的值减去步伐 即为当前滑块的位置
				currentProgressVlumeDoorbell -=step2;
				//设置当前进度
				volume_Seek_bar.setProgress(currentProgressVlumeDoorbell);
				//发送音量给设备,更改联动
				setVolumeDoorbell(currentProgressVlumeDoorbell);
				System.out.println("ivMinus===--------------"+currentProgressVlumeDoorbell);
			}
		});
		//滑动seek bar滚动条
		volume_Seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//记录停留位置
				stopSeekPositionDoorbell = seekBar.getProgress();
				//音量联动发送指定的音量回去

				if (stopSeekPositionDoorbell == 0) {
					setMuteVolume(0);
				}
				if (stopSeekPositionDoorbell == 1) {
					setVolumes(3);
				}
				if (stopSeekPositionDoorbell == 2) {
					setVolumes(6);
				}

				if (stopSeekPositionDoorbell == 3) {
					setVolumes(9);
				}
				if (stopSeekPositionDoorbell == 4) {
					setVol(12);
				}
				if (stopSeekPositionDoorbell == 5) {
					setVol(15);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});
	}

	//更改门铃音量
	protected void setVol(int newVolume) {
		currentVolume=newVolume;
		volumeControlClickTag=1;
		String instruction ="";//指令
		//通过第一个position位置转换来设置正确的指令
		//音量把10进制改为16进制
		String volume = Integer.toHexString(newVolume);
		// The checksum is the decimal sum position + volume + 4, written in hex: 12 gives 16, or
		// "10", and 15 gives 19, or "13". The volume digit is hex too, "c" or "f".
		int checkCode = sbAlarmTimeCurrentPosition+newVolume+2+1+1;
		System.out.println("--10进制的---checkcode----------"+checkCode);
		String code = Integer.toHexString(checkCode);//10进制转换16进制
		System.out.println("--16进制的---code----------"+code);
		instruction = "5b020100" + sbAlarmTimeCurrentPosition + volume + "000000000000000000" + code + "88";
		System.out.println("--setVol----data----------"+instruction);
		sendInstruction(instruction);
	}

	//更改门铃单音量时
	protected void setVolumes(int newVolume) {
		currentVolume=newVolume;
		volumeControlClickTag=1;
		String instruction ="";//指令
		//通过第一个position位置转换来设置正确的指令
		//音量把10进制改为16进制
		String volume = Integer.toHexString(newVolume);

		// Same checksum as setVol: 3 gives 7 ("7"), 6 gives 10 ("a"), 9 gives 13 ("d"), each a
		// single digit.
		int checkCode = sbAlarmTimeCurrentPosition+newVolume+2+1+1;
		System.out.println("--10进制的---checkcode----------"+checkCode);
		String code = Integer.toHexString(checkCode);//10进制转换16进制
		System.out.println("--16进制的---code----------"+code);
		instruction = "5b020100" + sbAlarmTimeCurrentPosition + volume + "0000000000000000000" + code + "88";
		System.out.println("--setVolumes----data----------"+instruction);
		sendInstruction(instruction);
	}


	//门铃静音
	protected void setMuteVolume(int newVolume) {
		// A fixed instruction; caches 0 as the doorbell level for the save after the reply.
		currentVolume=newVolume;
		volumeControlClickTag=1;
		String instruction ="5b020100F0000000000000000000F488";
		System.out.println("门铃的静音指令------"+instruction);
		sendInstruction(instruction);
	}

	//根据进度更改门铃音量
	protected void setVolumeDoorbell(int progress) {
		System.out.println("门铃点击加减currentProgressVlume2==" + progress);
		// Values outside 0 to 5, which the plus and minus buttons can produce, send nothing.
		if (progress == 0) {
			setMuteVolume(0);
		}
		if (progress == 1) {
			setVolumes(3);
		}
		if (progress == 2) {
			setVolumes(6);
		}
		if (progress == 3) {
			setVolumes(9);
		}

		if (progress == 4) {
			setVol(12);
		}
		if (progress == 5) {
			setVol(15);
		}
	}
	/**
	 * 打开静音
	 */
	private void openMute() {

		// currentMute must be set before getsendMuteData, which reads it together with whichMusic.
		currentMute = OPENMUTE;
		System.out.println("显示静音的图片" + currentMute);
		sendInstruction(getsendMuteData());
	}

	/**
	 * 关闭静音
	 */
	private void closeMute(){
		//获取静音指令并发送
		currentMute = CLOSEMUTE;
		sendInstruction(getsendMuteData());
	}

	/**
	 * 获取静音或者铃声的指令行
	 * **/
	protected String getsendMuteData() {
		// The payload is currentMute then whichMusic, e.g. "1" + "f" gives "5b020500" + "1f" +
		// eighteen zeros + checksum + "88".
		String checkCode = getMuteCheckCode();
		//拼接音乐和静音
		String instruction = "5b020500" + currentMute+whichMusic + "000000000000000000" + checkCode + "88";
		System.out.println("-----获取指令-------"+instruction);
		return instruction;
	}

	/**
	 * 获取开关静音和铃声的校验码
	 * @return
	 */
	protected String getMuteCheckCode() {
		//各字节按16进制相加再加1
		long totalBytes = Long.parseLong("02", 16) + Long.parseLong("05", 16) + Long.parseLong(currentMute + whichMusic, 16) + 1;
		// The sum reads the two payload digits as one hex byte: mute "1" and ringtone "f" give 2 +
		// 5 + 31 + 1 = 39, formatted by RadixParser.toHex with width 2.
		System.out.println("===========currentMute+whichMusic========="+currentMute+whichMusic);
		//十进制转换16进制
		return RadixParser.toHex(totalBytes, 2);
	}

	/**
	 * 点击设备来实现设备的报警铃声
	 */
	private void showChooseMusicDialog() {
		final AlertDialog chooseMusicDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.choosemusicdialog, null);
		chooseMusicDialog.setView(view, 0, 0, 0, 0);
		chooseMusicDialog.show();
		// Shrinks the shown dialog to 80 percent of the screen in each direction.
		setDialogScale(chooseMusicDialog);
		ListView listView = (ListView) view.findViewById(R.id.lv_choose_music);
		Resources res = getResources();
		// Sixteen names, so the list positions run from 0 to 15.
		final String[] musics = new String[]{res.getString(R.string.music_one), res.getString(R.string.music_two),
				res.getString(R.string.music_three), res.getString(R.string.music_four), res.getString(R.string.music_five)
				, res.getString(R.string.music_six), res.getString(R.string.music_seven), res.getString(R.string.music_eight)
				, res.getString(R.string.music_nine), res.getString(R.string.music_ten), res.getString(R.string.music_eleven)
				, res.getString(R.string.music_twelve), res.getString(R.string.music_thirteen),
				res.getString(R.string.music_fourteen), res.getString(R.string.music_fifteen), res.getString(R.string.music_sixteen)};
		ChooseMuiscAdapter muiscAdapter = new ChooseMuiscAdapter(musics, this);
		listView.setAdapter(muiscAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions map to falling hex digits: 0 to 5 give "f" down to "a", and from 6 on
				// the code is 15 - i in decimal, so 6 gives "9" and 15 gives "0".
				if(0 == i){
					whichMusic = "f";
				}else if(1 == i){
					whichMusic = "e";
				}else if(2 == i){
					whichMusic = "d";
				}else if(3 == i){
					whichMusic = "c";
				}else if(4 == i){
					whichMusic = "b";
				}else if(5 == i){
					whichMusic = "a";
				}else{
					whichMusic = musics.length-1-i +"";
				}
				// Mute digit "2" goes with a ringtone pick. clickTag is not touched here, so once
				// an earlier mute reply has reset it to -1, the success reply only saves
				// whichMusic and isClick.
				currentMute = "2";
				//开始发送指令
				sendInstruction(getsendMuteData());
				chooseMusicDialog.dismiss();
			}
		});
	}

	private void setDialogScale(AlertDialog dialog) {
		Display display = DeviceActivity.this.getWindowManager().getDefaultDisplay();
		//得到当前屏幕的尺寸
		Window window = dialog.getWindow();
		//得到当前窗口
		WindowManager.LayoutParams wl = window.getAttributes();
		// Display.getHeight and getWidth are in pixels; e.g. a 1920 × 1080 display gives 1536 ×
		// 864.
		wl.height = (int) (display.getHeight() * 0.8);
		wl.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(wl);
	}

	private void showMuteStatusImage(Drawable drawable) {
		// Bounds must be set before setCompoundDrawables, which places the icon above the mute
		// text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvMute.setCompoundDrawables(null, drawable, null, null);
	}

	public void changeSetModeByJpush(String mode){
		// mode must be decimal or parseInt throws, and a value that matches no constant leaves the
		// screen unchanged.
		int intSetMode = Integer.parseInt(mode);
		setDefenceStatus(intSetMode);
	}

	public void sendInstruction(String instruction) {
		// Shows the loading dialog for every instruction; ResultDao answers on handler, whose
		// cases dismiss it.
		loading.loadingDialog(instance).show();
		resultDao.getResult(instruction,deviceMac,sessionKey, handler);
	}

	//---------------------延长报警---------------------
	protected String getAllRepeatData() {
		// A fixed instruction that turns repeat alarm on; only the checksum is computed.
		String check = getAllRepeatCheckCode();
		String instruction = "5B02090100000000000000000000" + check + "88";
		System.out.println("重复响铃的指令=data==" + instruction);
		return instruction;
	}
	/**
	 * 取消所有的重复报警
	 * @return
	 */
	protected String getCancelRepeatData() {
		String check = getCancelAllRepeatCheckCode();
		String instruction = "5B02090000000000000000000000" + check + "88";
		System.out.println("取消重复响铃的指令=data==" + instruction);
		return instruction;
	}

	/**
	 * 重复响铃打开的校验码
	 * @return
	 */
	private String getAllRepeatCheckCode() {
		//各字节相加再加1
		long totalBytes = Long.parseLong("02", 16) + Long.parseLong("09", 16) + Long.parseLong("01", 16) + 1;
		//十进制转换16进制
		String checkCode = RadixParser.toHex(totalBytes, 4);
		// The sum 2 + 9 + 1 + 1 = 13 is padded to four hex digits, and only the last two are kept.
		checkCode = checkCode.substring(checkCode.length() - 2, checkCode.length());
		System.out.println(" getAllRepeatCheckCode()"+checkCode);
		return checkCode;
	}

	/**
	 * 取消所有的重复报警的校验码
	 * @return
	 */
	private String getCancelAllRepeatCheckCode() {
		//各字节相加再加1
		long totalBytes = Long.parseLong("02", 16) + Long.parseLong("09", 16) + 1;
		//十进制转换16进制
		String checkCode = RadixParser.toHex(totalBytes, 4);
		// The sum 2 + 9 + 1 = 12 is padded to four hex digits, and only the last two are kept.
		checkCode = checkCode.substring(checkCode.length() - 2, checkCode.length());
		System.out.println("getCancelAllRepeatCheckCode()"+checkCode);
		return checkCode;
	}

	/**
	 * 重复响铃的开关
	 * @param repeatAllOpen
	 */
	private void controlRepeatSwitch(boolean repeatAllOpen) {
		// The argument is the action just confirmed: true means repeat was turned on, so the image
		// shows on and the flag arms the next tap to turn it off.
		if(repeatAllOpen){//启动延长报警的操作
			ivImageDepartsRepeat.setImageResource(R.drawable.img_open);
			this.repeatAllOpen = false;
		}else{//关闭延长报警操作
			ivImageDepartsRepeat.setImageResource(R.drawable.img_close);
			this.repeatAllOpen = true;
		}
	}
	//---------------------个性铃声---------------------
	protected void pushSound(boolean personalizedPush) {
		// Same idea for the push-tone switch; it is passed customPush after the server save
		// succeeds.
		if(personalizedPush){//启动
			ivCustomPushTones.setImageResource(R.drawable.img_open);
			customPush = false;
		}else{//关闭
			ivCustomPushTones.setImageResource(R.drawable.img_close);
			customPush = true;
		}
	}

	@Override
	protected void onResume() {
		// Settings are fetched on every resume, including right after onCreate, so changes made in
		// child screens show on return.
		getDeviceSettingData(deviceId);
		super.onResume();
	}

	//定义一个handler

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Replies from all the DAOs meet here, told apart by msg.what; cases cast msg.obj to
			// Result or QueryDeviceSettingResult.
			switch (msg.what) {
			case Constant.INSERT_DATA_ARRIVE_SERVER:
				//插入数据到服务器的返回
				Result insertResult = (Result) msg.obj;
				if (insertResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Log.e("插入数据到服务器",""+insertResult);
				}
				break;
				//查询服务器设备状态返回的msg
			case Constant.DEVICE_STATUS:
				Result statusResult = (Result) msg.obj;
				if(statusResult.getStatusCode()==Constant.RETURN_SUCCESS) {
					String deviceData = statusResult.getData();
					Log.e("查询服务器设备状态返回的数据----设备的状态----",""+deviceData);
					// Blank data keeps the current mode; any other value must be a decimal mode,
					// or parseInt throws.
					if(deviceData!=null&&!"".equals(deviceData)){
						Integer intDefenceStatus = Integer.parseInt(deviceData);
						//服务器获取到的数据显示不同的界面
						setDefenceStatus(intDefenceStatus);
					}
					Log.e("deviceData-------改变-----------","deviceData=="+deviceData);
				} else {
					//失败时恢复当前的防区状态
					setDefenceStatus(deviceDefenceCurrentStatus);
				}
				// The buttons re-enable whether or not the query succeeded.
				setRadioButtonEnable();
				break;

				//发送指令的msg
			case Constant.MSG_DEFENCE_COMMAND:
				Result defenceResult = (Result) msg.obj;
				// On success the mode is repainted from the constant, which also stores it in the
				// static field.
				if (defenceResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceActivity.this,R.string.success,Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_DEFENCE_STATUS);
					rbDefence.setClickable(true);
				} else {
					Toast.makeText(DeviceActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
				}
				setRadioButtonEnable();
				loading.dialogDismiss();
				break;
			case Constant.NETWORK_EXCEPTION:
				Toast.makeText(DeviceActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				// A network failure repaints the stored mode, undoing the radio check that sent
				// the command.
				setDefenceStatus(deviceDefenceCurrentStatus);
				setRadioButtonEnable();
				loading.dialogDismiss();
				break;
			case Constant.MSG_NODEFENCE_COMMAND:
				Result nodefenceResult = (Result) msg.obj;
				if (nodefenceResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceActivity.this,R.string.success,Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_NODEFENCE_STATUS);
				} else {
					Toast.makeText(DeviceActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
				}
				setRadioButtonEnable();
				loading.dialogDismiss();
				break;
			case Constant.MSG_HOMEDEFENCE_COMMAND:
				Result homeDefenceResult = (Result) msg.obj;
				if (homeDefenceResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceActivity.this,R.string.success,Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_HOMEDEFENCE_STATUS);
				} else {
					Toast.makeText(DeviceActivity.this,R.string.fail,Toast.LENGTH_SHORT).show();
				}
				setRadioButtonEnable();
				loading.dialogDismiss();
				break;
			case Constant.MCU_VERSION_RESULT:
				//mcu版本的返回
				Result mcuResult = (Result) msg.obj;
				// Only a success passes the hex version on; a failed reply just closes the loading
				// dialog and leaves the volume row's listener as it was.
				if (mcuResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					String data = mcuResult.getData();//16进制的值
					getMcuCurrentVersion(data);
					Log.e("----mcu状态----", "" + data);
				}else {
					mcuResult.getStatusCode();
				}
				loading.dialogDismiss();
				break;
			case Constant.MSG_SUCCESS_COMMAND:
				Result commandResult = (Result) msg.obj;
				if (commandResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					loadspeakingAndBell();
				}else{
					Toast.makeText(DeviceActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
					// A rejected mute or volume command re-enables both rows so the user can try
					// again.
					rlMute.setEnabled(true);
					rlVolumeControl.setEnabled(true);
				}
				loading.dialogDismiss();
				break;
			case Constant.SERVICE_EXCEPTION:
				//网络异常
				Toast.makeText(DeviceActivity.this,
						R.string.network_error,
						Toast.LENGTH_SHORT).show();
				// Resets every pending control: the volume row, the push-tone switch and its tag,
				// the radio buttons and the painted mode.
				rlVolumeControl.setEnabled(true);
				pushTag = 0;
				ivCustomPushTones.setEnabled(true);
				setClickable();
				setDefenceStatus(deviceDefenceCurrentStatus);
				setRadioButtonEnable();
				loading.dialogDismiss();
				break;
				//重复响铃指令的返回
			case Constant.REPEAT_ALARM_OR_CANCEL:
				Result repeatResult = (Result) msg.obj;
				// The device accepted the switch. The new value is then saved to the server, and
				// the switch image is flipped. A rejected switch keeps the image and the flag.
				if (repeatResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					//保存延长报警的设置
					modifyDao.getResult(handler, String.valueOf(deviceId), null, null, null, null, null, null, null, null, alarmContinunousOpenOrClose, null, null, null);
					controlRepeatSwitch(repeatAllOpen);
				} else {
					ivImageDepartsRepeat.setEnabled(true);
				}
				loading.dialogDismiss();
				break;
				//修改设备设置的返回
			case Constant.UPDATE_DEVICE_SETTING_DATA:
				Result modifyResult = (Result) msg.obj;
				if(modifyResult.getStatusCode() == Constant.RETURN_SUCCESS){
					if(isClickRepeat){
						isClickRepeat=true;
						ivImageDepartsRepeat.setEnabled(true);
					}
					// Only a push-tone save flips that switch; other saves reaching this case
					// leave it alone.
					if(pushTag==1){
						//切换个性铃声的开关状态
						pushSound(customPush);
						pushTag=0;//初始化
						ivCustomPushTones.setEnabled(true);
					}
				}else{
					if(isClickRepeat){
						isClickRepeat=false;
						ivImageDepartsRepeat.setEnabled(true);
					}
					// A rejected change keeps the ringtone switch as it was.
					if(pushTag==1){
						pushTag=0;//初始化
						ivCustomPushTones.setEnabled(true);
					}
				}
				loading.dialogDismiss();
				break;
				//设备的配置信息（如静音或扬声、铃声、音量）
			case Constant.GET_SERVER_DEVICE_SETTING_DATA:
				QueryDeviceSettingResult settingData = (QueryDeviceSettingResult) msg.obj;
				Log.e("获取data的返回","获取设备设置的数据"+settingData);
				// Code 6 means the server has no settings for this device yet. Defaults are
				// written, both volumes are cached as 15 and the screen shows the same defaults.
				if(settingData.getCode()==Constant.RETURN_SUCCESS){
					//查询数据并显示出来
					queryDataAndDisplay(settingData);
				}else if(settingData.getCode()==Constant.RETURN_NOT_EXIST){
					//写入默认配置
					new InsertDataArriveServerDao().getResult(handler,deviceId,0,"f","0","00,00","0,0,0,0,0,0,0","0","00,00","0,0,0,0,0,0,0",0,"0","15","15");
					spVolume.edit().putInt("currentVolume", 15).commit();
					spVolume.edit().putInt("currentVolumePartsAlarm", 15).commit();
					setContinueAlarmStatus("0");
					setPushStatus("0");
					showMute("0");
					// "f" matches the ringtone value written by the default insert.
					whichMusic = "f";
				}else{
					Toast.makeText(DeviceActivity.this, getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
				}
				// Controls become usable after the first settings reply, whatever its code.
				setRadioButtonEnable();
				setClickable();
				loading.dialogDismiss();
				break;
			}
		}
	};

	/**
	 * Disabled while a mode command is in flight; setRadioButtonEnable undoes this in the reply
	 * and error cases.
	 */
	private void setRadioButtonUnEnable(){
		rbDefence.setEnabled(false);
		rbNodefence.setEnabled(false);
		rbHomeDefence.setEnabled(false);
	}
	private void setRadioButtonEnable(){
		rbDefence.setEnabled(true);
		rbNodefence.setEnabled(true);
		rbHomeDefence.setEnabled(true);
	}

}
