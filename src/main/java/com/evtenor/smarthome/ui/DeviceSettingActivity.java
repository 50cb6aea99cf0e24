/*
 * Shows and edits the settings of one smart-home device: defence mode, mute and ring choice,
 * doorbell and accessory volume, reset, unbinding, and links to the detail, sharing and
 * timed-schedule screens. onCreate reads the device fields from the launching Intent, binds the
 * views, paints the last known defence mode and asks the server for stored settings. Each network
 * DAO here is given the single handler, and its message codes drive the UI and any follow-up
 * requests. Device commands are hex strings made of a fixed prefix, payload digits, zero padding,
 * a checksum and a trailing "88". Fields such as isClick, whichMusic, currentMute, volume and the
 * click tags carry state between the listeners that set them and the handler cases that act on
 * them.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.ChooseMuiscAdapter;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.DeviceSettingStatusInfo;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.bean.UnboundDeviceResult;
import com.evtenor.smarthome.dao.DeleteDeviceSettingDao;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.InsertDataArriveServerDao;
import com.evtenor.smarthome.dao.ModifyDeviceSettingDao;
import com.evtenor.smarthome.dao.RepeatAlarmResultDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.UnboundDeviceDao;
import com.evtenor.smarthome.db.DBDevicepartsManage;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.RadixParser;

public class DeviceSettingActivity extends BaseActivity {
	/**
	 * Kept as a field because the reset-related handler cases dismiss it; it is null until
	 * showResetDeviceDialog has run.
	 */
	private AlertDialog resetDeviceDialog;

	private ImageView ivDeviceSettingActivityBack;
	private TextView tvDefenceMode;
	private TextView tvOutDefenceDelay;
	private TextView tvInNoDefenceDelay;

	private RelativeLayout rlTimingAppointment;
	private RelativeLayout rlDelaySetting;
	private RelativeLayout rlAlarmTimeProgress;

	private RelativeLayout rlOutDefenceDelay;
	private RelativeLayout rlInNodefenceDelay;

	private RelativeLayout rlDeviceDetail;
	private RelativeLayout rlDeviceShare;
	private RelativeLayout rlDeviceDelete;
	private RelativeLayout rlMute;
	private RelativeLayout rlChooseMusic;
	private RelativeLayout rlMuteAndChooseMusic;
	private RelativeLayout rlResetDevice;

	private RadioGroup rgDefence;
	private RadioButton rbDefence;
	private RadioButton rbNodefence;
	private RadioButton rbHomeDefence;
// 时间选择进度
	private SeekBar sbAlarmTime;
	private SeekBar sbAlarmVolume;
// 门铃音量
	private SeekBar seekBar;
//	配件音量
	private SeekBar seekBarAlarm;
//	获得当前进度
	private int currentProgressVlumeDoorbell;
//	停止进度门铃
	private int stopSeekPositionDoorbell;
//	选中的配件音量调节
	private int stopSeekAlarmPosition;

	/**
	 * Row that adjusts volume. Its click behaviour is chosen either in showSetInterface or by the
	 * MCU version reply. loopVolume makes it unclickable while a command is pending, and the
	 * MSG_SUCCESS_COMMAND case makes it clickable again.
	 */
	private RelativeLayout rlVolumeControl;

//见音量调节
	private RelativeLayout rlAdjustVolume;
//见音量调节进度
	private RelativeLayout rlAdjustVolumeProgress;

//	进入音量调节标识
	private boolean isVolumeClicked;
	private boolean isAdjustVolumeVisible = false;
	private boolean isDelaySettingVisible = false;
	/**
	 * Tracks whether the ring/mute panel is open; it is flipped on every click of
	 * rlMuteAndChooseMusic.
	 */
	private boolean isAlarmMusicVisible = false;
	private LinearLayout llAlarmMusic;

	private TextView tvMute;

	private AlertDialog volumeAdjustDialog;
	private View view;

	/**
	 * Prefs file "user_config": supplies the "sessionKey" sent with each device command and the
	 * "pass_word" checked before a reset.
	 */
	private SharedPreferences getPasswordPref;

	/**
	 * Prefs file "userId_config": holds "userId" for unbinding, and receives the server's
	 * continueAlarm flag under "isEnableAlarm".
	 */
	private SharedPreferences sp;

	private int appointmentOneDefenceHour;

	private int appointmentOneDefenceMin;

	private int appointmentOneNoDefenceHour;

	private int appointmentOneNoDefenceMin;

	private int appointmentTwoDefenceHour;

	private int appointmentTwoDefenceMin;

	private int appointmentTwoNoDefenceHour;

	private int appointmentTwoNoDefenceMin;

	/**
	 * Alarm-time digit placed in the volume frames and added into their checksums; it starts at 0.
	 */
	private int sbAlarmTimeCurrentPosition = 0;
	/**
	 * Leading digit of accessory-volume frames; when the checksum is formed it is read as the high
	 * hex digit. It starts at 1.
	 */
	private int sbAlarmVolumeCurrentPosition = 1;
	
	private String outDefenceDelalyMin = "00";

	private String outDefenceDelalySec = "0";
	private String inNodefenceDelalyMin = "00";
	private String inNodefenceDelalySec = "00";

	/**
	 * The String constants are the mute digit placed in the mute frame and used when the server
	 * sends no mute value. The int constants are clickTag values that tell the MSG_SUCCESS_COMMAND
	 * case which mute icon to show.
	 */
	public static final String CLOSEMUTE = "0";
	public static final int CLOSE_MUTE = 2;
	public static final String OPENMUTE = "1";
	public static final int OPEN_MUTE = 1;

	private String deviceName;

	private String deviceCode;

	private String deviceMac;

	private String deviceType;

	/**
	 * Server-side id taken from the Intent; it keys every settings query, insert, delete and
	 * modify request made here.
	 */
	private long deviceId;

	/**
	 * Set at the end of onCreate, so code outside the activity can reach the most recently created
	 * screen, for example through changeSetModeByJpush.
	 */
	public static DeviceSettingActivity instance;

	/**
	 * Sends raw command frames together with the device MAC and session key. The
	 * MSG_SUCCESS_COMMAND case is what unlocks the volume row that its sends lock.
	 */
	private ResultDao resultDao;

	private DeleteDeviceSettingDao dao;
	private SharedPreferences mPref;
	private DBDevicepartsManage deviceManager;
	/**
	 * Static, so the last confirmed defence mode outlives this activity within the process.
	 * initObject repaints from it when the screen next opens, and SERVICE_EXCEPTION rolls back to
	 * it.
	 */
	private static int deviceDefenceCurrentStatus;
	private String userPassword;

	/**
	 * Volume sent by the next tap on the stepping volume row. It cycles from 2 up to 9 and then
	 * wraps back to 2.
	 */
	private int volume = 2;
	/**
	 * Holds OPEN_MUTE or CLOSE_MUTE after a mute tap. It is reset to -1 once a command reply has
	 * painted the icon, or after a failure.
	 */
	private int clickTag;
	private SharedPreferences settingConfigSp;
	/**
	 * Current mute state, 0 for loudspeaker or 1 for mute. It is set from the server value,
	 * toggled by rlMute, and sent as the mute field of the settings update.
	 */
	private int isClick = 0;
	/**
	 * True from onCreate until the first tap on the stepping volume row.
	 */
	private boolean firstEnter;
	private int currentVolume;//音量
	private int volumeSev;//服务器返回的门铃音量，默认为15
	private int volumePartsAlarm;//服务器返回的配件音量，默认为15
	private int currentVolumePartsAlarm;//配件音量
	private int currentProgressVlumePartsAlarm;//配件音量进度
	/**
	 * Set to 1 while the ring/mute panel is open and to 0 after it closes. The MSG_SUCCESS_COMMAND
	 * case saves settings to the server only when it is 1.
	 */
	private int muteChooseMusic;
	/**
	 * Ring choice as one hex digit. It comes from the server's ring value or from the choice
	 * dialog, where position 0 gives "f" and position 15 gives "0".
	 */
	private String whichMusic = "0";
	/**
	 * Mute digit for the mute frame: "0" off, "1" on, or "2" after a ring has been picked.
	 */
	private String currentMute = "0";
	
	//处理网络请求
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result flagResult;
			switch (msg.what) {
			//获取设备设置数据的返回
			case Constant.GET_SERVER_DEVICE_SETTING_DATA:
				QueryDeviceSettingResult result = (QueryDeviceSettingResult) msg.obj;
				Log.e("获取data的返回", "获取设备设置的数据" + result);
				// On success, caches continueAlarm, paints the mute state, keeps the ring digit,
				// and fills both volumes, defaulting each one to 15 when it is blank.
				if (result.getCode() == Constant.RETURN_SUCCESS) {//设置状态码为1 的时候
					//得到是否开启延长报警功能，是1，否0
					String continueAlarm = result.getData().getContinueAlarm();
					Log.e("延长报警保存本地", "" + continueAlarm);
					sp.edit().putString("isEnableAlarm", continueAlarm)
							.commit();
					//提示音和音量设置所有都是通过发送键盘指令直接设置
					String mute = result.getData().getMute();
					System.out.println("" + mute);
					// 设置静音图片
					if(mute.equals("null")){
						int muteValue = Integer.parseInt(CLOSEMUTE);//静音状态存储，也是初始化的时候
						showMute(muteValue);
					}else{
						int muteValue = Integer.parseInt(mute);//服务器返回的提示音
						showMute(muteValue);
					}
					//将提示音存储
					whichMusic = result.getData().getRing();
					//门铃
					String volumeS = result.getData().getVolume();
					if (CommonUtils.isNotBlank(volumeS)) {
						volumeSev = Integer.parseInt(volumeS);
					} else {
						volumeSev = Integer.parseInt("15");
					}
					System.out.println("volumeSev==========" + volumeSev);
					//配件
					String volume2 = result.getData().getVolume2();
					if (CommonUtils.isNotBlank(volume2)) {
						volumePartsAlarm = Integer.parseInt(volume2);
					} else {
						volume2 = "15";
						volumePartsAlarm = Integer.parseInt(volume2);
					}
					System.out.println("volumePartsAlarm==========" + volume2);
				// 服务器数据获取失败处理
				} else if (result.getCode() == Constant.RETURN_NOT_EXIST) {
					new InsertDataArriveServerDao().getResult(handler,
							deviceId, 0, "f", "0", "00,00",
							"0,0,0,0,0,0,0", "0", "00,00",
							"0,0,0,0,0,0,0", 0, "0", "15", "15");
				} 
				break;
				
				//解绑设备成功，点击确定实现
			case Constant.UNBOUND_USER_DEVICE_SUCCESS:
				UnboundDeviceResult unboundResult = (UnboundDeviceResult) msg.obj;

				// On success both this screen and the device screen close, so
				// DeviceActivity.instance must be set by the time this reply arrives.
				if (unboundResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
					finish();
					DeviceActivity.instance.finish();
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
				}
				break;
				//插入服务器设备设置状态的返回
			case Constant.INSERT_DATA_ARRIVE_SERVER:
				flagResult = (Result) msg.obj;
				if (flagResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Log.e("插入数据到服务器", "" + flagResult);
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
				}
				break;

			case Constant.UNBOUND_USER_DEVICE_FAIL:
				break;
			// Reply to the settings delete. The reset dialog closes in both outcomes, and the
			// local "tab_setting_config" prefs are cleared only on success.
			case Constant.RESET_DEVICE_SETTING:
				Result deleteDeviceSettingResult = (Result) msg.obj;
				Log.d("deleteDeviceSettingResult的返回",
						"删除设备数据返回的数据" + deleteDeviceSettingResult);
				if (deleteDeviceSettingResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					resetDeviceDialog.dismiss();
					settingConfigSp.edit().clear().commit();
				} else {
					resetDeviceDialog.dismiss();
				}
				break;
			// Reply to the reset command. On success the stored server settings are then deleted
			// through DeleteDeviceSettingDao on this same handler. On failure the dialog closes
			// immediately.
			case Constant.REPEAT_ALARM_OR_CANCEL:
				Result deleteDeviceSettingResultTwo = (Result) msg.obj;
				if (deleteDeviceSettingResultTwo.getStatusCode() == Constant.RETURN_SUCCESS) {
					dao = new DeleteDeviceSettingDao();
					dao.getResult(handler, deviceId);
					System.out.println("二次重置---success");
					Toast.makeText(MyApplication.sInstance, R.string.success, Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					resetDeviceDialog.dismiss();
				}
				break;
			case Constant.UPDATE_DEVICE_SETTING_DATA:
				((Result) msg.obj).getStatusCode();
				break;
			// A network failure during a mode change repaints the last confirmed mode and unlocks
			// all three mode buttons that the radio listener locked.
			case Constant.SERVICE_EXCEPTION:
				setDefenceStatus(deviceDefenceCurrentStatus);
				rbHomeDefence.setClickable(true);
				rbNodefence.setClickable(true);
				rbDefence.setClickable(true);
				break;
			// Replies to mode commands. Success paints the new mode; failure unlocks the buttons
			// that checking a mode had locked, so the user can try again.
			case Constant.MSG_DEFENCE_COMMAND:
				Result resultTwoMode = (Result) msg.obj;
				if (resultTwoMode.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_DEFENCE_STATUS);
					// setDefenceStatus unlocks only the other two buttons, so rbDefence, which
					// locked itself when checked, is unlocked here.
					rbDefence.setClickable(true);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					rbHomeDefence.setClickable(true);
					rbNodefence.setClickable(true);
					rbDefence.setClickable(true);
				}
				break;

			case Constant.MSG_NODEFENCE_COMMAND:
				Result resultTwoNodefence = (Result) msg.obj;
				if (resultTwoNodefence.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_NODEFENCE_STATUS);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					rbDefence.setClickable(true);
					rbHomeDefence.setClickable(true);
				}
				break;

			case Constant.MSG_HOMEDEFENCE_COMMAND:
				Result resultTwoHomeDefence = (Result) msg.obj;
				if (resultTwoHomeDefence.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(MyApplication.sInstance, R.string.success,
							Toast.LENGTH_SHORT).show();
					setDefenceStatus(Constant.DEVICE_HOMEDEFENCE_STATUS);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					rbDefence.setClickable(true);
					rbNodefence.setClickable(true);
				}
				break;

			// Reply to a command frame. It carries the device's mode number and is also the point
			// where pending volume and mute work is finished.
			case Constant.MSG_SUCCESS_COMMAND://返回的设备状态
				flagResult = (Result) msg.obj;
				//设置状态码为1 的时候
				if (flagResult.getStatusCode() == Constant.RETURN_SUCCESS) {

					//接收到数据之后，将布撤防模式取出
					String deciceStatusNumber = flagResult.getData();
					Log.i("查询服务器设备状态返回的数据----设备的状态----", "" + deciceStatusNumber);
					//设置，将模式传入背景的选择改变函数
					if (deciceStatusNumber != null && !"".equals(deciceStatusNumber)) {
						Integer flagStatusNumber = Integer.parseInt(deciceStatusNumber);
						setDefenceStatus(flagStatusNumber);
					}
					Log.e("deviceData-------改变-----------", "deviceData==" + deciceStatusNumber);
					// Settings go to the server only while the ring/mute panel is open. If
					// volumeControlClickTag is 1, only the two volumes are saved. Otherwise the
					// mute state and ring are saved, and the icon follows clickTag.
					if(muteChooseMusic == 1){
						ModifyDeviceSettingDao dao = new ModifyDeviceSettingDao();
						if (volumeControlClickTag == 1) {
							Log.d("保存音量", "" + volumeControlClickTag);
							dao.getResult(handler, String.valueOf(deviceId),
									null, null, null, null, null, null, null,
									null, null, null,
									String.valueOf(currentVolume),String.valueOf(currentVolumePartsAlarm));
						} else {
							if (clickTag == OPEN_MUTE) {
								showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_true));
								tvMute.setText(R.string.mute);
								Toast.makeText(MyApplication.sInstance, R.string.open_mute, Toast.LENGTH_SHORT).show();
								clickTag = -1;
							} else if (clickTag == CLOSE_MUTE) {
								showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
								tvMute.setText(R.string.loudspeaking);
								Toast.makeText(MyApplication.sInstance, R.string.close_mute, Toast.LENGTH_SHORT).show();
								clickTag = -1;
							}
							dao.getResult(handler, String.valueOf(deviceId),
									String.valueOf(isClick),
									whichMusic,
									null, null, null, null, null, null, null,
									null, null, null);
							// Only this branch and the failure branch clear the volume tag. After
							// a volume save the tag stays at 1 until one of them runs.
							volumeControlClickTag = 0;
						}
					}
					System.out.println("成功循环可点击---success");
					// Unlocks the volume row that loopVolume locked while its command was pending.
					rlVolumeControl.setClickable(true);
				} else {
					Toast.makeText(MyApplication.sInstance, R.string.fail, Toast.LENGTH_SHORT).show();
					volumeControlClickTag = 0;
					System.out.println("失败循环可点击--");
					rlVolumeControl.setClickable(true);
					// Failure clears both tags so the next reply is not read as a volume or mute
					// change.
					clickTag = -1;
				}	
				break;
			// 接收后台返回的mcu版本号
			case Constant.MCU_VERSION_RESULT:
				Result mcuRes = (Result) msg.obj;
				if (mcuRes.getStatusCode() == Constant.RETURN_SUCCESS) {
					String mcu = mcuRes.getData();
					Toast.makeText(MyApplication.sInstance, "当前获取到的mcu="+mcu, Toast.LENGTH_SHORT)
							.show();
					if (CommonUtils.isNotBlank(mcu)) {
						// Text that is not valid hex throws NumberFormatException here.
						int mcuVal = Integer.parseInt(mcu, 16);
						if (CommonUtils.isNotBlank(mcu)) {
							Log.i("----16进制的mcu状态----", "" + mcu);
							Log.i("----10进制的mcu状态----", "" + mcuVal);
							if (Integer.parseInt(deviceType) == 21) {
								if (mcuVal < 48) {
									loopVolume();
								} else if (mcuVal >= 48) {
									rlVolumeControl.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											volumeAdjustShow();
										}
									});
								}
							}
						}
					} else {
						Toast.makeText(MyApplication.sInstance, "mcu获取为“", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (mcuRes.getStatusCode() == Constant.RETURN_FAILD) {
					Toast.makeText(MyApplication.sInstance, "mcu获取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set to 1 when the pending command or settings save concerns volume; the MSG_SUCCESS_COMMAND
	 * case reads it.
	 */
	private int volumeControlClickTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setting);
		getPasswordPref = this.getSharedPreferences("user_config",
				Context.MODE_PRIVATE);
		sp = this.getSharedPreferences("userId_config", Context.MODE_PRIVATE);
		settingConfigSp = getSharedPreferences("tab_setting_config", Context.MODE_PRIVATE);
		setView();

		initObject();
		getDeviceInfo();
		getDeviceStatus();
		queryDeviceData();

		setListener();
		showSetInterface();
		firstEnter = true;
		instance = this;
	}

	/**
	 * Maps stored volumes 0, 3, 6, 9, 12 and 15 to slider positions 0 to 5; for example 15 gives
	 * 5. Any other value leaves that slider where it is. Both sliders must already be bound by
	 * initVolume.
	 */
	protected void setVolumeProgress(int doorbellVolume, int partsAlarmVolume) {
		if (doorbellVolume == 0) {
			seekBar.setProgress(0);
		}
		if (doorbellVolume == 3) {
			seekBar.setProgress(1);
		}
		if (doorbellVolume == 6) {
			seekBar.setProgress(2);
		}
		if (doorbellVolume == 9) {
			seekBar.setProgress(3);
		}
		if (doorbellVolume == 12) {
			seekBar.setProgress(4);
		}
		if (doorbellVolume == 15) {
			seekBar.setProgress(5);
		}

		if (partsAlarmVolume == 0) {
			seekBarAlarm.setProgress(0);
		}
		if (partsAlarmVolume == 3) {
			seekBarAlarm.setProgress(1);
		}
		if (partsAlarmVolume == 6) {
			seekBarAlarm.setProgress(2);
		}
		if (partsAlarmVolume == 9) {
			seekBarAlarm.setProgress(3);
		}
		if (partsAlarmVolume == 12) {
			seekBarAlarm.setProgress(4);
		}
		if (partsAlarmVolume == 15) {
			seekBarAlarm.setProgress(5);
		}
	}

	/**
	 * Device type 20 hides timed appointments and gets the tap-to-step volume row at once. Other
	 * types wait for the MCU version reply to pick the volume control. deviceType must be numeric
	 * or parseInt throws.
	 */
	private void showSetInterface() {
		if (Integer.parseInt(deviceType) == 20) {
			rlTimingAppointment.setVisibility(View.GONE);
			loopVolume();
		} else {
			rlTimingAppointment.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Each tap sends one volume frame and then advances volume for the next tap. The checksum is
	 * the decimal text of position + volume*10 + 4. For example, position 0 and volume 2 give
	 * "24", so the frame is 5b020100, 2, 0, eighteen zeros, 24, 88.
	 */
	private void loopVolume() {
		//调节音量点击事件
		rlVolumeControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
//				这个是用来判断是调节音量
				volumeControlClickTag = 1;
				//成功后保存的音量：这次发送的音量，配件音量为服务器返回的
				currentVolume = volume;
				// Remembered so that a successful reply can save this tap's doorbell volume
				// together with the accessory volume the server reported.
				currentVolumePartsAlarm = volumePartsAlarm;
				isVolumeClicked = true;
				if (firstEnter) {//第一次调节
					// The integer additions run before the string join, so with position 0 this
					// gives "14". This first-entry frame is only logged; it is replaced by the
					// click frame below, which is the one sent.
					String checkCode = sbAlarmTimeCurrentPosition + 10+ 2 + 1 + 1+ "";//校验码
					String data = "5b0201001" + sbAlarmTimeCurrentPosition + "000000000000000000"  + checkCode + "88";
					Log.i("TAG", "音量：第一次进入单击触发" + data);
					//这里的是单击事件的数据
					checkCode = sbAlarmTimeCurrentPosition + volume * 10+ 2 + 1 + 1 + "";
					System.out.println("校验码" + checkCode);
					data = "5b020100" + volume	+ sbAlarmTimeCurrentPosition + "000000000000000000" + checkCode	+ "88";
					Log.i("TAG", "音量：单击触发" + data);
					resultDao.getResult(data, deviceMac, getPasswordPref.getString("sessionKey", null), handler);
					System.out.println("第一次点击rlVolumeControl不可点击---fail");
					//将这个控件设置为不可点击
					rlVolumeControl.setClickable(false);
					//表示只是第一次
					firstEnter = !firstEnter;
				} else {
					String checkCode = sbAlarmTimeCurrentPosition + volume * 10	+ 2 + 1 + 1 + "";
					System.out.println("校验码" + checkCode);
					String data = "5b020100" + volume + sbAlarmTimeCurrentPosition + "000000000000000000"+ checkCode + "88";
					Log.i("TAG", "音量：单击触发" + data);
					resultDao.getResult(data, deviceMac, getPasswordPref.getString("sessionKey", null), handler);
					System.out.println("第二次开始点击rlVolumeControl不可点击---fail");
					rlVolumeControl.setClickable(false);
				}
				
				volume++;
				// After the tap that sent 9, the counter reaches 10 and is reset to 2, so the
				// levels sent cycle through 2 to 9.
				if(volume == 10){
					String checkCode = sbAlarmTimeCurrentPosition + 10+ 2 + 1 + 1+"";
					System.out.println("校验码" + checkCode);
					String data = "5b0201001" + sbAlarmTimeCurrentPosition + "000000000000000000" + checkCode + "88";
					Log.i("报警音量指令", "单击触发" + data);
					
					System.out.println("最大到最小rlVolumeControl不可点击---fail");
					rlVolumeControl.setClickable(false);
					volume = 2;
				}
			}
		});

	}

	/**
	 * Used when the MCU version is 48 or more. Each call inflates a fresh dialog, rebinds both
	 * sliders and positions them from the volumes the server reported.
	 */
	protected void volumeAdjustShow() {
		volumeControlClickTag = 1;
		volumeAdjustDialog = new AlertDialog.Builder(this).create();
		view = View.inflate(this, R.layout.sound_volume_seekbar, null);
		volumeAdjustDialog.setView(view, 0, 0, 0, 0);
		volumeAdjustDialog.show();

		initVolume(view);
		System.out.println("volumeSev==" + volumeSev
				+ "volumePartsAlarm==" + volumePartsAlarm);
		setVolumeProgress(volumeSev, volumePartsAlarm);

	}

	/**
	 * Reassigns the seekBar and seekBarAlarm fields to the new dialog's sliders, which
	 * setVolumeProgress then moves.
	 */
	private void initVolume(View view) {
		ImageView ivPlus = (ImageView) view.findViewById(R.id.iv_plus);
		ImageView ivMinus = (ImageView) view.findViewById(R.id.iv_minus);
		ImageView ivPlusAlarm = (ImageView) view.findViewById(R.id.iv_plus_alarm);
		ImageView ivMinusAlarm = (ImageView) view.findViewById(R.id.iv_minus_alarm);

		seekBar = (SeekBar) view.findViewById(R.id.skb_volume);
		seekBarAlarm = (SeekBar) view.findViewById(R.id.skb_volume_alarm);
		setListenerVolume(ivPlus, ivMinus, seekBar);
		setListenerAlarmVolume(ivPlusAlarm, ivMinusAlarm, seekBarAlarm);
	}

	/**
	 * Plus and minus move the accessory slider by a fifth of its maximum and apply the new
	 * position at once. Releasing a drag applies the final position with the same
	 * position-to-volume mapping that setVolumeParts uses.
	 */
	private void setListenerAlarmVolume(ImageView ivPlusAlarm,
			ImageView ivMinusAlarm, final SeekBar alarmSeekBar) {
		ivPlusAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumePartsAlarm = alarmSeekBar.getProgress();
				int numerator = alarmSeekBar.getMax();
				int denominaor = 5;
				// Integer division: a maximum of 5 gives a step of 1, and a maximum below 5 gives
				// a step of 0, so the buttons would not move.
				int step = numerator / denominaor;
				currentProgressVlumePartsAlarm = currentProgressVlumePartsAlarm + step;
				// SeekBar keeps the bar inside its range, but the unclamped value is passed on.
				// One step past either end therefore matches no position in setVolumeParts and
				// changes nothing.
				alarmSeekBar.setProgress(currentProgressVlumePartsAlarm);
				setVolumeParts(currentProgressVlumePartsAlarm);
				System.out.println("ivPlusAlarm===--------------" + currentProgressVlumePartsAlarm);

			}
		});
		ivMinusAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumePartsAlarm = alarmSeekBar.getProgress();
				int numerator = alarmSeekBar.getMax();
				int denominaor = 5;
				int step = numerator / denominaor;
				currentProgressVlumePartsAlarm = currentProgressVlumePartsAlarm - step;
				alarmSeekBar.setProgress(currentProgressVlumePartsAlarm);
				setVolumeParts(currentProgressVlumePartsAlarm);
				System.out.println("ivMinusAlarm===--------------"+ currentProgressVlumePartsAlarm);
			}
		});

		alarmSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Position 0 uses the minimum frame, positions 1 to 3 use
						// setVolumesAlarmSingle with 3, 6 and 9, and positions 4 and 5 use
						// setVolAlarmDouble with 12 and 15.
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

	/**
	 * Same scheme as the accessory slider, applied to the doorbell volume: position p maps to
	 * volume 3p, and position 0 goes to setMuteVolume.
	 */
	private void setListenerVolume(ImageView ivPlus, ImageView ivMinus,
			final SeekBar seekBar) {
		ivPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumeDoorbell = seekBar.getProgress();
				int numerator = seekBar.getMax();
				int denominator = 5;
				int step = numerator / denominator;

				currentProgressVlumeDoorbell = currentProgressVlumeDoorbell
						+ step;
				seekBar.setProgress(currentProgressVlumeDoorbell);
				setVolumeDoorbell(currentProgressVlumeDoorbell);
				System.out.println("ivPlus===--------------"
						+ currentProgressVlumeDoorbell);

			}
		});
		ivMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentProgressVlumeDoorbell = seekBar.getProgress();
				int numerator = seekBar.getMax();
				int denominator = 5;
				int step = numerator / denominator;
				currentProgressVlumeDoorbell = currentProgressVlumeDoorbell
						- step;
				seekBar.setProgress(currentProgressVlumeDoorbell);
				setVolumeDoorbell(currentProgressVlumeDoorbell);
				System.out.println("ivMinus===--------------"
						+ currentProgressVlumeDoorbell);
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			/**
			 * 门铃音量进度停止后，按位置设置音量
			 */
			public void onStopTrackingTouch(SeekBar seekBar) {
				stopSeekPositionDoorbell = seekBar.getProgress();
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

	/**
	 * 门铃音量设为最小
	 */
	protected void setMuteVolume(int progress) {
		// Records 0 as the doorbell volume to save. The minimum frame below carries a fixed
		// checksum instead of a computed one.
		this.currentVolume = progress;
		String data = "5b020100F0000000000000000000F488";
		System.out.println("门铃的静音指令" + "------" + data);
	}

	/**
	 * 配件音量设置为最小
	 */
	protected void setMuteAlarmVolume(int progress) {
		// Records 0 as the accessory volume to save, with a fixed frame and checksum like the
		// doorbell minimum.
		this.currentVolumePartsAlarm = progress;
		String data = "5b020100F1000000000000000000F588";
		System.out.println("配件的静音指令" + "------" + data);

	}

	/**
	 * Maps a slider position to a doorbell volume: 0 mutes, 1 to 3 give 3, 6 and 9 through
	 * setVolumes, and 4 to 5 give 12 and 15 through setVol. Other values do nothing.
	 */
	protected void setVolumeDoorbell(int progress) {
		System.out.println("门铃点击加减currentProgressVlume2==" + progress);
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
	 * Accessory counterpart of setVolumeDoorbell: 0 goes to setMuteAlarmVolume, 1 to 3 to
	 * setVolumesAlarmSingle, 4 to 5 to setVolAlarmDouble, and other values do nothing.
	 */
	protected void setVolumeParts(int progress) {
		System.out.println("配件点击加减的currentProgressVlume2==" + progress);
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
	 * 门铃音量设置
	 */
	protected void setVolumes(int progress) {
		// Stores the volume for a later save and places it in the frame as hex. The checksum is
		// position + volume + 4 in hex; for example, position 0 and volume 9 give 13, which is
		// "d".
		this.currentVolume = progress;
		String vol = Integer.toHexString(currentVolume);
		int checkCode = sbAlarmTimeCurrentPosition + progress + 2 + 1 + 1;
		System.out.println("--10进制的---checkcode----------" + checkCode);
		String code = Integer.toHexString(checkCode);
		System.out.println("--16进制的---code----------" + code);
		String data = "5b020100" + sbAlarmTimeCurrentPosition + vol+ "0000000000000000000" + code + "88";
		System.out.println("--setVolumes----data----------" + data);

	}

	protected void setVol(int progress) {
		// Same checksum rule as setVolumes. For example, volume 12 at position 0 gives the hex
		// volume "c" and checksum 16, which is "10".
		this.currentVolume = progress;
		String vol = Integer.toHexString(currentVolume);
		int checkCode = sbAlarmTimeCurrentPosition + progress + 2 + 1 + 1;
		System.out.println("--10进制的---checkcode----------" + checkCode);
		String code = Integer.toHexString(checkCode);
		System.out.println("--16进制的---code----------" + code);
		String data = "5b020100" + sbAlarmTimeCurrentPosition + vol+ "000000000000000000" + code + "88";
		System.out.println("--setVol----data----------" + data);
	}

	/**
	 * 配件音量设置
	 */
	protected void setVolumesAlarmSingle(int progress) {
		// For the checksum, the leading position digit and the decimal volume are joined and read
		// as one hex byte. With position 1 and volume 6 that is "16" = 22, plus 4 = 26, which is
		// "1a"; the frame itself carries the hex volume "6".
		this.currentVolumePartsAlarm = progress;
		String vol = Integer.toHexString(currentVolumePartsAlarm);
		String decimalVolume = String.valueOf(progress);
		String volumeHex = String.valueOf(sbAlarmVolumeCurrentPosition) + decimalVolume;
		Integer volume = Integer.valueOf(volumeHex, 16);
		System.out.println("-----16进制转成10进制----------" + volume);
		int checkCode = volume + 2 + 1 + 1;
		System.out.println("--10进制的---checkcode----------" + checkCode);
		String code = Integer.toHexString(checkCode);
		System.out.println("--16进制的---code----------" + code);
		String data = "5b020100" + sbAlarmVolumeCurrentPosition + vol+ "000000000000000000" + code + "88";
		System.out.println("--setVolumesAlarmSingle----parts-data----------"+ data);
	}

	protected void setVolAlarmDouble(int progress) {
		// Here the volume is converted to hex before joining. So 12 gives "1c" = 28, plus 4 = 32,
		// which is "20"; 15 gives "1f" = 31, plus 4 = 35, which is "23".
		this.currentVolumePartsAlarm = progress;
		String hex = Integer.toHexString(currentVolumePartsAlarm);
		System.out.println("------10进制转换成16进制------双---volume=" + hex);
		Integer volume = Integer.valueOf(String.valueOf(sbAlarmVolumeCurrentPosition) + hex, 16);
		System.out.println("------16进制转成10进制------双---" + volume);
		int checkCode = volume + 2 + 1 + 1;
		System.out.println("--10进制的---checkcode----------" + checkCode);
		String code = Integer.toHexString(checkCode);
		System.out.println("--16进制的---code----------" + code);
		String data = "5b020100" + sbAlarmVolumeCurrentPosition + hex+ "000000000000000000" + code + "88";
		System.out.println("--setVolAlarmDouble----parts-data----------"+ data);
	}

	/**
	 * Paints the mute icon and text and keeps isClick in step with them; values other than 0 and 1
	 * change nothing.
	 */
	protected void showMute(int muteValue) {
		System.out.println("服务器获取到的mute" + muteValue);
		switch (muteValue) {
		case 0:
			showMuteStatusImage(getResources().getDrawable(
					R.drawable.img_mute_false));
			tvMute.setText(R.string.loudspeaking);
			isClick = 0;
			break;
		case 1:
			showMuteStatusImage(getResources().getDrawable(
					R.drawable.img_mute_true));
			tvMute.setText(R.string.mute);
			isClick = 1;
			break;
		}
	}

	private void queryDeviceData() {
		// The result is read by the GET_SERVER_DEVICE_SETTING_DATA case of the handler.
		new GetDeviceSettingDataDao().getResult(handler, deviceId);
	}
	
	/**
	 * 查询设备状态信息 
	 */
	private void queryDeviceSettingStatus(){
		Log.e("deviceSettingActivity的queryDeviceSettingStatus","============queryDeviceSettingStatus============");
		// If the device MAC already has a stored row, the screen is repainted from it. Otherwise a
		// default row is written, with both delay fields set to "00".
		runOnUiThread(new Runnable() {
			private boolean statusSaved;

			@Override
			public void run() {
				deviceManager = new DBDevicepartsManage();
				statusSaved = deviceManager.queryMacDeviceStatus(DeviceSettingActivity.this, deviceMac);
				if (statusSaved) {
					recoverDeviceSettingStatus();
				} else {
					long insert = deviceManager.insertDeviceSetttingStatus(DeviceSettingActivity.this,new DeviceSettingStatusInfo(deviceMac, 0, 0, "00", "00", "0", null,1000,0,"00:00", "00:00",0,0,getResources().getString(R.string.never),getResources().getString(R.string.never)));
					if (insert > 0) {
						Log.i("raw", "写入数据库成功："+insert);
					}
				}
			}
			
		});
	}

	/**
	 * Highlights the chosen mode's icon in green text and dims the other two. It records the mode
	 * in the static field and unlocks the other two buttons, leaving the chosen button's own lock
	 * as it is. An unknown status changes nothing.
	 */
	protected void setDefenceStatus(int status) {
		// 设置布防状态（加文字和字体颜色）
		if (status == Constant.DEVICE_DEFENCE_STATUS) {
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_two_false), rbNodefence);
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_three_false), rbHomeDefence);
			changeRadioButtomImage(
					getResources().getDrawable(R.drawable.img_one_fang),
					rbDefence);
			rbDefence.setTextColor(Color.parseColor("#71D248"));
			rbNodefence.setTextColor(Color.parseColor("#97E4FB"));
			rbHomeDefence.setTextColor(Color.parseColor("#97E4FB"));
			tvDefenceMode.setText(R.string.defence_mode);
			deviceDefenceCurrentStatus = Constant.DEVICE_DEFENCE_STATUS;
			rbHomeDefence.setClickable(true);
			rbNodefence.setClickable(true);
		}
		if (status == Constant.DEVICE_HOMEDEFENCE_STATUS) {
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_one_false), rbDefence);
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_two_false), rbNodefence);
			changeRadioButtomImage(
					getResources().getDrawable(R.drawable.img_three_fang),
					rbHomeDefence);
			rbDefence.setTextColor(Color.parseColor("#97E4FB"));
			rbNodefence.setTextColor(Color.parseColor("#97E4FB"));
			rbHomeDefence.setTextColor(Color.parseColor("#71D248"));
			tvDefenceMode.setText(R.string.homedefence_mode);
			deviceDefenceCurrentStatus = Constant.DEVICE_HOMEDEFENCE_STATUS;
			rbDefence.setClickable(true);
			rbNodefence.setClickable(true);
		}
		if (status == Constant.DEVICE_NODEFENCE_STATUS) {
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_one_false), rbDefence);
			changeRadioButtomImage(getResources().getDrawable(
					R.drawable.img_three_false), rbHomeDefence);
			changeRadioButtomImage(
					getResources().getDrawable(R.drawable.img_two_fang),
					rbNodefence);
			rbDefence.setTextColor(Color.parseColor("#97E4FB"));
			rbNodefence.setTextColor(Color.parseColor("#71D248"));
			rbHomeDefence.setTextColor(Color.parseColor("#97E4FB"));
			tvDefenceMode.setText(R.string.nodefence_mode);
			deviceDefenceCurrentStatus = Constant.DEVICE_NODEFENCE_STATUS;
			rbDefence.setClickable(true);
			rbHomeDefence.setClickable(true);
		}
	}

	/**
	 * 设置RadioButton的drawableTop
	 * 
	 * @param drawable
	 * @param rb
	 */
	public void changeRadioButtomImage(Drawable drawable, RadioButton rb) {
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first. The drawable is placed above the button text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),	drawable.getMinimumHeight());
		rb.setCompoundDrawables(null, drawable, null, null);
	}

	private void initObject() {
		// Creates the command DAO and repaints the mode held in the static field, so the buttons
		// show a state before any reply arrives.
		resultDao = new ResultDao();
		setDefenceStatus(deviceDefenceCurrentStatus);
	}
	
	private void updateDataInfo(String mac) {
	}
	
	private void getDeviceStatus() {
	}

	/**
	 * 恢复设备状态 设置 
	 */
	private void recoverDeviceSettingStatus() {
		mPref = getSharedPreferences("device_config_status",Context.MODE_PRIVATE);
		DeviceSettingStatusInfo deviceSettingStatus = deviceManager.getSettingDeviceStatus(this, deviceMac);
		// Only the stored mode is highlighted; the other two buttons are not dimmed here. A mute
		// value of -1 marks a row that was never set and is shown the same way as 0.
		if (deviceSettingStatus != null) {
			int flagDefence = deviceSettingStatus.getDeviceDefenceStatus();
			if (flagDefence == Constant.DEVICE_DEFENCE_STATUS) {
				tvDefenceMode.setText(R.string.defence_mode);
				changeRadioButtomImage(getResources().getDrawable(R.drawable.img_one_fang), rbDefence);
				rbDefence.setTextColor(Color.parseColor("#71D248"));
			}
			if (flagDefence == Constant.DEVICE_NODEFENCE_STATUS) {
				tvDefenceMode.setText(R.string.nodefence_mode);
				changeRadioButtomImage(getResources().getDrawable(R.drawable.img_two_fang), rbNodefence);
				rbNodefence.setTextColor(Color.parseColor("#71D248"));
			}
			if (flagDefence == Constant.DEVICE_HOMEDEFENCE_STATUS) {
				tvDefenceMode.setText(R.string.homedefence_mode);
				changeRadioButtomImage(getResources().getDrawable(R.drawable.img_three_fang), rbHomeDefence);
				rbHomeDefence.setTextColor(Color.parseColor("#71D248"));
			}
			int flagMute = deviceSettingStatus.getIsClick();
			switch (flagMute) {
			case -1:   //初始化标识
				showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
				tvMute.setText(R.string.loudspeaking);
				isClick = 0;
				break;
			case 0:
				showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_false));
				tvMute.setText(R.string.loudspeaking);
				isClick = 0;
				break;
				
			case 1:
				showMuteStatusImage(getResources().getDrawable(R.drawable.img_mute_true));
				tvMute.setText(R.string.mute);
				isClick = 1;
				break;
			}
			int currentOutMin = deviceSettingStatus.getCurrentOutDefenceDelayMin();
			int currentOutDelaySec = deviceSettingStatus.getCurrentOutDefenceDelaySec();
			// Shown as minutes then seconds; for example 1 and 30 give "1m30s".
			tvOutDefenceDelay.setText(currentOutMin+ "m" + currentOutDelaySec + "s");
			
		}
	}
	
	private void showMuteStatusImage(Drawable img) {
		// Same bounds rule as changeRadioButtomImage, placing the icon above the mute text.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tvMute.setCompoundDrawables(null, img, null, null);
	}

	/**
	 * 获取用户设备信息 
	 */
	private void getDeviceInfo() {
		// The launching Intent must carry extras, or getExtras returns null and these reads fail.
		// deviceType must hold a number, because showSetInterface and the MCU reply parse it.
		Bundle bundleGet = getIntent().getExtras();
		deviceName = bundleGet.getString("deviceName");
		deviceMac = bundleGet.getString("deviceMac");
		deviceCode = bundleGet.getString("deviceCode");
		deviceType = bundleGet.getString("deviceType");
		deviceId = bundleGet.getLong("deviceId");

		Log.d("设备设置界面-----deviceType=", deviceType);
		// 只保存了deviceId
		SharedPreferences deviceSp = getSharedPreferences("deviceId_config",Context.MODE_PRIVATE);
		deviceSp.edit().putLong("deviceId", deviceId).commit();
	}

	/**
	 * 设置 事件监听 
	 */
	private void setListener() {
		ivDeviceSettingActivityBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceSettingActivity.this.finish();
			}
		});

		// Each click calls getMcuVersion and toggles the ring/mute panel. Opening the panel sets
		// muteChooseMusic and installs fresh listeners on the mute and ring rows.
		rlMuteAndChooseMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMcuVersion();
				if (isAlarmMusicVisible) {
					muteChooseMusic = 0;
					llAlarmMusic.setVisibility(View.GONE);
				} else {
					muteChooseMusic = 1;
					llAlarmMusic.setVisibility(View.VISIBLE);
					rlMute.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips isClick and currentMute together. The icon changes only when a
							// command reply arrives while the panel is open, and clickTag decides
							// which icon is shown.
							if (isClick == 0) {
								clickTag = OPEN_MUTE;
								openMute();
								isClick = 1;
							} else {
								clickTag = CLOSE_MUTE;
								closeMute();
								isClick = 0;
							}
						}
					});
					rlChooseMusic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showChooseMusicDialog();
						}
					});
				}
				isAlarmMusicVisible = !isAlarmMusicVisible;
			}
		});

		rlTimingAppointment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent timingAppointmentIntent = new Intent(
						DeviceSettingActivity.this,
						TimingAppointmentActivity.class);
				timingAppointmentIntent.putExtra("deviceMac", deviceMac);
				timingAppointmentIntent.putExtra("deviceId", deviceId);

				startActivity(timingAppointmentIntent);
			}

		});

		rlDeviceDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceSettingActivity.this,
						DeviceDetailActivity.class);
				intent.putExtra("deviceName", deviceName);
				intent.putExtra("deviceCode", deviceCode);
				intent.putExtra("deviceMac", deviceMac);
				intent.putExtra("deviceId", deviceId);
				Log.d("deviceId=", "" + deviceId);
				// Launched for a result so that a rename can be passed back through
				// onActivityResult.
				DeviceSettingActivity.this.startActivityForResult(intent, Constant.REQUST_CODE_ALERT_DEVICE_NAME);
			}
		});

		rlDeviceShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceSettingActivity.this,
						DeviceShareActivity.class);
				intent.putExtra("deviceName", deviceName);
				intent.putExtra("deviceMac", deviceMac);
				intent.putExtra("deviceCode", deviceCode);
				startActivity(intent);
			}
		});

		rlDeviceDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDeviceDialog();
			}
		});

		rlResetDevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showResetDeviceDialog();
			}
		});
		
		
		// Checking a mode locks mode buttons until a reply case or setDefenceStatus unlocks them.
		// rb_defence locks all three; each of the other two locks the two other buttons.
		rgDefence.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_defence:
					rbHomeDefence.setClickable(false);
					rbNodefence.setClickable(false);
					rbDefence.setClickable(false);
					
					break;
				case R.id.rb_nodefence:
					rbDefence.setClickable(false);
					rbHomeDefence.setClickable(false);
					break;
				case R.id.rb_homedefence:
					rbDefence.setClickable(false);
					rbNodefence.setClickable(false);
					
					break;
				}
			}
		});
	}


	protected void showResetDeviceDialog() {
		resetDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.reset_device, null);
		resetDeviceDialog.setView(view, 0, 0, 0, 0);
		// Touching outside does not close the dialog, so it closes only through its cancel button
		// or a reset reply.
		resetDeviceDialog.setCanceledOnTouchOutside(false);
		resetDeviceDialog.show();

		initAndSetlistenerDialogControl(view);
	}

	private void initAndSetlistenerDialogControl(View view) {
		final EditText etUserPassword = (EditText) view.findViewById(R.id.et_user_password);

		TextView tvResetDeviceCancel = (TextView) view.findViewById(R.id.tv_reset_device_cancel);
		TextView tvResetDeviceOk = (TextView) view.findViewById(R.id.tv_reset_device_ok);

		// The typed password must equal the saved "pass_word", and an empty entry is refused
		// before the comparison.
		userPassword = getPasswordPref.getString("pass_word", "");

		tvResetDeviceOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String deivcePassword = etUserPassword.getText().toString().trim();
				if (TextUtils.isEmpty(deivcePassword)) {
					Toast.makeText(DeviceSettingActivity.this,
							R.string.input_box_can_not_be_empty, Toast.LENGTH_SHORT)
							.show();
				} else if (!deivcePassword.equals(userPassword)) {
					Toast.makeText(DeviceSettingActivity.this,
							R.string.password_error, Toast.LENGTH_SHORT).show();
				}

				else {
					// Sends the fixed reset frame to the device. The REPEAT_ALARM_OR_CANCEL case
					// reads the outcome and, on success, deletes the server settings.
					new RepeatAlarmResultDao().getResult(getResetDeviceData(),	deviceMac, handler);
				}
			}


		});
		tvResetDeviceCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDeviceDialog.dismiss();
			}
		});
	}

	protected String getResetDeviceData() {
		// A fixed frame with the checksum from getResetDeviceCheckCode inserted before the
		// trailing "88".
		String data = "5B02110000000000000000000000" + getResetDeviceCheckCode() + "88";
		System.out.println("data" + data);
		return data;
	}

	private String getResetDeviceCheckCode() {
		// 0x02 + 0x11 + 1 = 20. The hex text produced by RadixParser is cut to its last two
		// characters to form the checksum.
		long checkCode = (Long.parseLong("02", 16))+ (Long.parseLong("11", 16)) + 1;
		String tensCode = RadixParser.toHex(checkCode, 4);
		System.out.println("l十进制转换成16进制的结果" + tensCode);
		String resetDeviceCheckCode = tensCode.substring(
				tensCode.length() - 2, tensCode.length());
		System.out.println("checkCode" + resetDeviceCheckCode);
		return resetDeviceCheckCode;
	}

	/**
	 * Lists sixteen ring names in a dialog sized to 80% of the screen. Choosing one stores its
	 * digit in whichMusic, sets currentMute to "2" and closes the dialog.
	 */
	private void showChooseMusicDialog() {
		final AlertDialog chooseMusicDialog = new AlertDialog.Builder(this)
				.create();
		View view = View.inflate(this, R.layout.choosemusicdialog, null);
		chooseMusicDialog.setView(view, 0, 0, 0, 0);
		chooseMusicDialog.show();
		setDialogScale(chooseMusicDialog);

		ListView lvChooseMusic = (ListView) view.findViewById(R.id.lv_choose_music);

		Resources res = getResources();

		final String[] musics = { res.getString(R.string.music_one),
				res.getString(R.string.music_two),
				res.getString(R.string.music_three),
				res.getString(R.string.music_four),
				res.getString(R.string.music_five),
				res.getString(R.string.music_six),
				res.getString(R.string.music_seven),
				res.getString(R.string.music_eight),
				res.getString(R.string.music_nine),
				res.getString(R.string.music_ten),
				res.getString(R.string.music_eleven),
				res.getString(R.string.music_twelve),
				res.getString(R.string.music_thirteen),
				res.getString(R.string.music_fourteen),
				res.getString(R.string.music_fifteen),
				res.getString(R.string.music_sixteen)

		};
		lvChooseMusic.setAdapter(new ChooseMuiscAdapter(musics, this));

		lvChooseMusic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					whichMusic = "f";
				} else if (position == 1) {
					whichMusic = "e";
				} else if (position == 2) {
					whichMusic = "d";
				} else if (position == 3) {
					whichMusic = "c";
				} else if (position == 4) {
					whichMusic = "b";
				} else if (position == 5) {
					whichMusic = "a";
				} else {
					// Positions 6 to 15 give 16 - 1 - position; for example 6 gives "9" and 15
					// gives "0". Together with the letters above, the list runs from f down to 0.
					whichMusic = musics.length - 1 - position + "";
				}
				currentMute = "2";
				chooseMusicDialog.dismiss();
			}
		});

	}

	private void setDialogScale(AlertDialog dialog) {
		// Sizes the dialog window to 80% of the screen's height and width; for example a 1920x1080
		// display gives 1536x864.
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = (int) (defaultDisplay.getHeight() * 0.8);
		lp.width = (int) (defaultDisplay.getWidth() * 0.8);
		dialogWindow.setAttributes(lp);
	}

	private void openMute() {
		// The mute digit set here is read later by getMuteCheckCode and getsendMuteData.
		currentMute = OPENMUTE;
		System.out.println("显示静音的图片" + currentMute);
	}

	private void closeMute() {
		currentMute = CLOSEMUTE;
	}

	/**
	 * Sums 0x02, 0x05, the mute digit and ring digit read together as one hex byte, and 1. For
	 * example "1" and "f" give 2 + 5 + 31 + 1 = 39, which RadixParser renders with width 2.
	 */
	protected String getMuteCheckCode() {
		// 静音指令校验码
		long total = (Long.parseLong("02", 16))
				+ (Long.parseLong("05", 16))
				+ (Long.parseLong(currentMute + whichMusic, 16)) + 1;
		System.out.println("===========currentMute+whichMusic========="+currentMute+whichMusic);
		return RadixParser.toHex(total, 2);
	}

	protected String getsendMuteData() {
		// Frame layout: the function prefix, the mute digit, the ring digit, eighteen zeros, the
		// checksum, then "88".
		String checkCode = getMuteCheckCode();
		String	data = "5b020500" // 功能码
				+ currentMute + whichMusic // 静音音量
				 + "000000000000000000"
				+ checkCode + "88";
		System.out.println("-----获取指令-------" + data);
		return data;
	}

	/**
	 * Confirming unbinds the device for the saved userId (0 if none is saved) and closes the
	 * dialog at once. The handler's unbind case reports the outcome.
	 */
	protected void showDeleteDeviceDialog() {
		final AlertDialog deleteDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.delete_device_dialog, null);
		deleteDeviceDialog.setView(view, 0, 0, 0, 0);
		deleteDeviceDialog.show();

		Button btnDeleteOk = (Button) view.findViewById(R.id.btn_delete_ok);
		Button btnDeleteCancel = (Button) view.findViewById(R.id.btn_delete_cancel);

		btnDeleteOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 解绑放在这里
				long userId = sp.getLong("userId", 0);
				UnboundDeviceDao dao = new UnboundDeviceDao();
				dao.getUnboundDeviceResult(handler, userId, deviceCode);
				deleteDeviceDialog.dismiss();
			}
		});

		btnDeleteCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDeviceDialog.dismiss();
			}
		});
	}

	/**
	 * Sums 0x02 twice, each argument read as hex, and 1. For example "0", "1", "f" and "9" give 2
	 * + 2 + 0 + 1 + 15 + 9 + 1 = 30, which RadixParser renders with width 2.
	 */
	public String getCheckCode(String checkNumber, String muteStatus, String musicStatus,
			String volume) {
		long checkCodelong = Long.parseLong("02", 16) + Long.parseLong("02", 16)
				+ Long.parseLong(checkNumber, 16) + Long.parseLong(muteStatus, 16)
				+ Long.parseLong(musicStatus, 16) + Long.parseLong(volume, 16)+ 1;
		String checkCode = RadixParser.toHex(checkCodelong, 2);
		Log.i("校验码checkcode", checkCode);
		return checkCode;
	}
	/**
	 * Binds the layout's views, so it must run before any method that paints or listens on them.
	 */
	private void setView() {

		ivDeviceSettingActivityBack = (ImageView) findViewById(R.id.iv_devices_setting_back);
		tvDefenceMode = (TextView) findViewById(R.id.tv_defence_mode);
		tvOutDefenceDelay = (TextView) findViewById(R.id.tv_outdefencedelay_setting_time);
		tvInNoDefenceDelay = (TextView) findViewById(R.id.tv_innodefencedelay_setting_time);
		rlTimingAppointment = (RelativeLayout) findViewById(R.id.rl_timing_appointment);
		rlDelaySetting = (RelativeLayout) findViewById(R.id.rl_delay_time);
		rlAlarmTimeProgress = (RelativeLayout) findViewById(R.id.rl_alarm_time_progress);
		rlOutDefenceDelay = (RelativeLayout) findViewById(R.id.rl_out_denfence_delay);
		rlInNodefenceDelay = (RelativeLayout) findViewById(R.id.rl_in_nodenfence_delay);
		rlDeviceDetail = (RelativeLayout) findViewById(R.id.rl_device_detail);
		rlDeviceShare = (RelativeLayout) findViewById(R.id.rl_device_share);
		rlDeviceDelete = (RelativeLayout) findViewById(R.id.rl_device_delete);
		rlMute = (RelativeLayout) findViewById(R.id.rl_mute);
		rlChooseMusic = (RelativeLayout) findViewById(R.id.rl_choose_music);
		rlMuteAndChooseMusic = (RelativeLayout) findViewById(R.id.rl_alarm_music);
		rlResetDevice = (RelativeLayout) findViewById(R.id.rl_reset_device);

		rgDefence = (RadioGroup) findViewById(R.id.rg_defence);
		rbDefence = (RadioButton) findViewById(R.id.rb_defence);
		rbNodefence = (RadioButton) findViewById(R.id.rb_nodefence);
		rbHomeDefence = (RadioButton) findViewById(R.id.rb_homedefence);
		sbAlarmTime = (SeekBar) findViewById(R.id.seekbar_alarm_time);
		llAlarmMusic = (LinearLayout) findViewById(R.id.ll_alarm_music);
		rlVolumeControl = (RelativeLayout) findViewById(R.id.rl_volume_control);

		tvMute = (TextView) findViewById(R.id.tv_mute);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A rename from the detail screen is forwarded to this activity's caller with the same
		// result code; other results are ignored.
		if (requestCode == Constant.REQUST_CODE_ALERT_DEVICE_NAME && resultCode == Constant.RESULT_CODE_ALERT_DEVICE_NAME) {
			if (data.getStringExtra("newDeviceName") != null) {
				setResult(Constant.RESULT_CODE_ALERT_DEVICE_NAME, data);
			}
		}
	}

	/**
	 * Entry point for code that holds the static instance. It applies the same repaint and
	 * static-state update that a mode reply does.
	 */
	public void changeSetModeByJpush(int cureentMode) {
		setDefenceStatus(cureentMode);
	}

	private void getMcuVersion() {
	}
}
