/*
 * Runs a device's settings screen: renaming, sharing, listing related users, unbinding, factory
 * reset, Wi-Fi setup, push status and a firmware check-and-upgrade flow for the wifi and mcu
 * parts. DAO calls are handed the handler, and their replies arrive as Messages whose switch moves
 * each flow to its next step. The many boolean fields record which step a reply belongs to, so the
 * same message code can mean a first check or post-upgrade polling. Background threads sleep,
 * poll, raise a flag and post messages, while dialogs and toasts are changed from the handler.
 * deviceType, read from the launching Intent's extras, picks which rows show and which upgrade
 * path runs.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.CountdownInfoBean;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.bean.SingleDeviceCheckData;
import com.evtenor.smarthome.bean.TimingInfoBean;
import com.evtenor.smarthome.bean.UnboundDeviceResult;
import com.evtenor.smarthome.bean.VersionUpgradeData;
import com.evtenor.smarthome.dao.DeleteDeviceSettingDao;
import com.evtenor.smarthome.dao.GetDeviceSettingDataDao;
import com.evtenor.smarthome.dao.GetSingleDeviceVersionDao;
import com.evtenor.smarthome.dao.ModifyDeviceNameDao;
import com.evtenor.smarthome.dao.ModifyDeviceSettingDao;
import com.evtenor.smarthome.dao.RepeatAlarmResultDao;
import com.evtenor.smarthome.dao.ResultDao;
import com.evtenor.smarthome.dao.UnboundDeviceDao;
import com.evtenor.smarthome.dao.UpgradeWifiOrMcuVersion;
import com.evtenor.smarthome.dao.VersionUpgradeDao;
import com.evtenor.smarthome.utils.CommonUtils;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.JsonUtil;
import com.evtenor.smarthome.utils.RadixParser;
import com.evtenor.smarthome.utils.SharedPreferencesUtils;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler switch is the hub: a DAO reply, a tick from a polling thread or a dialog button each
 * lands there as a Message, and the flag fields declared after the handler decide which step it
 * belongs to.
 */
public class DeviceDetailActivity extends BaseActivity {
	/**
	 * Local message code that starts the upgrade progress display; it is a case label in the same
	 * switch as the Constant codes, so a clashing value would fail to compile.
	 */
	private static final int UPDATE_DIALOG = 1;
	private ImageView ivBack;
	private TextView tvDeviceName;
	private TextView tvDeviceMac;
	private RelativeLayout rlDeviceName;
	private RelativeLayout rlDeviceShare;
	private RelativeLayout rlResetDevice;
	private RelativeLayout rlRelatedUserList;
	private RelativeLayout rlFirmwareVersion;
	private RelativeLayout rlDeviceDelete;
	private RelativeLayout rl_get_wifi_list;
	private String deviceName;
	private String deviceCode;
	private String deviceMac;
	private long deviceId;
	private String deviceType;
	private String sessionKey;
	private AlertDialog modifyDeviceName;
	private AlertDialog.Builder dialog;
	private AlertDialog resetDeviceDialog;
	private View dialogView;
	private EditText etNewDeviceName;
	private ModifyDeviceSettingDao modifyDao;
	private String newDeviceName;
	private TextView tvOk;
	private TextView tvCancel;
	private TextView tvRelatedUserList;
	private SharedPreferences getPasswordPref;
	private String userPassword;
	private Result modifyDeviceNameInfo;
	/**
	 * Set to this screen in onCreate, giving other code static access to it, in the same way this
	 * class reaches SwitchActivity.instance and DeviceActivity.instance.
	 */
	public static DeviceDetailActivity instance;
	private VersionUpgradeDao versionUpgrade;
	/**
	 * Created on the main thread during construction, so it is bound to the main looper and every
	 * message, including those posted by the sleeping threads below, is handled on the UI thread
	 * where dialogs and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DIALOG:// 显示升级进度并开始查询
				// Progress restarts at 0 here; queryCurrentUpgrade then starts the 2 second ticker
				// and the polling thread chosen by the upgrade mode flags.
				currentProgress = 0;
				showDialogProgress();
				queryCurrentUpgrade();
				break;
			case Constant.MODIFY_DEVICE_NAME_SUCCESS:// 修改设备名结果
				modifyDeviceNameInfo = (Result) msg.obj;
				// Only a success status updates the label and the stored copies; any other status
				// just shows a failure toast.
				if (modifyDeviceNameInfo.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
					tvDeviceName.setText(newDeviceName);
					// The switch screen's stored countdown and timing entries are rewritten only
					// while that screen is alive; with no SwitchActivity instance they keep the
					// old name.
					if (SwitchActivity.instance != null) {
						SwitchActivity.instance.changeName(newDeviceName);
						String countdownInfo = (String) SharedPreferencesUtils.getParam(DeviceDetailActivity.this,
								"switch_countdown_info", "[]");
						String timingInfo = (String) SharedPreferencesUtils.getParam(DeviceDetailActivity.this,
								"switch_timing_info", "[]");
						Log.e("deviceid--->", countdownInfo);
						try {
							// 同步本地保存的倒计时、定时信息中的设备名
							if (!countdownInfo.equals("[]")) {
								List countdownList = JsonUtil.jsonArrayStr2ListObject(countdownInfo,
										CountdownInfoBean.class);
								// Each entry whose mac equals this device's mac is renamed;
								// entries for other devices are written back unchanged.
								for (int i = 0; i < countdownList.size(); i++) {
									if (deviceMac.equals(((CountdownInfoBean) countdownList.get(i)).getMac())) {
										((CountdownInfoBean) countdownList.get(i)).setName(newDeviceName);
									}
								}
								String countdownJson = JsonUtil.converObject2JsonStr(countdownList);
								Log.e("SWITCH_COUNTDOWN_INFO>", countdownJson);
								SharedPreferencesUtils.setParam(DeviceDetailActivity.this, "switch_countdown_info",
										countdownJson);
							}
							if (!timingInfo.equals("[]")) {
								List timingList = JsonUtil.jsonArrayStr2ListObject(timingInfo, TimingInfoBean.class);
								for (int i = 0; i < timingList.size(); i++) {
									if (deviceMac.equals(((TimingInfoBean) timingList.get(i)).getMac())) {
										((TimingInfoBean) timingList.get(i)).setName(newDeviceName);
									}
								}
								String timingJson = JsonUtil.converObject2JsonStr(timingList);
								Log.e("jsonstr--->", timingJson);
								SharedPreferencesUtils.setParam(DeviceDetailActivity.this, "switch_timing_info",
										timingJson);
							}
						} catch (Exception e) {
							// A parse or write failure is only printed; the rename still counts as
							// done and the activity result below is still set.
							e.printStackTrace();
						}
					}
					// Returns the new name to the launching screen under the extra newDeviceName
					// with RESULT_CODE_ALERT_DEVICE_NAME.
					Intent intent = new Intent();
					intent.putExtra("newDeviceName", newDeviceName);
					setResult(Constant.RESULT_CODE_ALERT_DEVICE_NAME, intent);
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.SINGLE_DEVICE_QUERY_SUCCESS:// 查询wifi版本sucess
				SingleDeviceCheckData data = (SingleDeviceCheckData) msg.obj;
				// The same reply type serves two phases: oneQueryWifiVersion marks the check
				// started from the firmware row, twoQueryWifiVersion marks polling after an
				// upgrade command; both blocks are tested, so with both flags set one reply would
				// run both.
				if (data.getCode() == Constant.RETURN_SUCCESS) {
					// 一次版本查询
					if (oneQueryWifiVersion) {
						// The first reply fixes currentVersionWifi, the baseline that the polling
						// phase compares against. Alarm devices then read the mcu version before
						// any upgrade lookup; the other types ask the upgrade service about wifi
						// directly.
						currentVersionWifi = data.getData().getVersion();
						if (deviceType.equals(Constant.DEVICE_TYPE)) {
							// Raised so the coming MCU_VERSION_RESULT reply is taken as the first
							// mcu read.
							oneQueryMacVersion = true;
							System.out.println("第一次查询mac的接口参数：5B010A00000000000000000000000C88()"
									+ deviceMac + "()");
							resultDao.getResult(Constant.MCU_VERSION, deviceMac,
									sessionKey, handler);
						} else if (deviceType.equals(Constant.SOCKET_TYPE) || deviceType.equals(Constant.DOOR_BELL_TYPE)) {
							// Marks a pending wifi lookup so a CURRENT_VERSION_IS_NEW reply is
							// matched to it.
							checkWifiVersionIsUpgrade = true;
							versionUpgrade.getData(handler, Constant.WIFI_TYPE_SOCKET, currentVersionWifi);
						} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
							Log.e("switch00000--->", currentVersionWifi);
							// No check flag is raised for switches; a no-newer-version reply is
							// handled by the DOOR_SWITCH_TYPE test at the top of
							// CURRENT_VERSION_IS_NEW.
							versionUpgrade.getData(handler, Constant.WIFI_TYPE_SWITCH, currentVersionWifi);
						}
						// Cleared after dispatch so later replies of this type are no longer taken
						// as the first check.
						oneQueryWifiVersion = false;
					}
					// 二次版本查询
					if (twoQueryWifiVersion) {
						System.out.println("二次查询到的version="+upgradedVersionOfWifi+data.getData().getVersion()+currentVersionWifi);
						// Wifi success means the reported version differs from the baseline, not
						// that it equals upgradedVersionOfWifi; e.g. a baseline of 1.0.2 and a
						// reply of 1.0.3 ends the upgrade.
						if (!currentVersionWifi.equals(data.getData().getVersion())) {
							// Clearing isCheck and isQueryWifi lets the ticker and the wifi poll
							// leave their loops after their current sleep; the bar is filled to
							// its max before the dialog closes.
							isCheck = false;
							isQueryWifi = false;
							twoQueryWifiVersion = false;
							dialogProgress.setProgress(dialogProgress.getMax());
							dialogProgress.dismiss();
							// The toast depends on the mode flag that started the wait, and each
							// flag is cleared once used.
							if (deviceType.equals(Constant.DEVICE_TYPE)) {
								if (upgradeWifi) {
									Toast.makeText(DeviceDetailActivity.this,
											R.string.update_progress_success, Toast.LENGTH_SHORT).show();
									upgradeWifi = false;
								}
								if (wifiIsUpgrade) {
									Toast.makeText(DeviceDetailActivity.this,
											R.string.update_progress_success, Toast.LENGTH_SHORT).show();
									wifiIsUpgrade = false;
								}
							} else if (deviceType.equals(Constant.SOCKET_TYPE) || deviceType.equals(Constant.DOOR_BELL_TYPE)) {
								if (upgradeWifi) {
									Toast.makeText(DeviceDetailActivity.this,
											R.string.update_progress_success, Toast.LENGTH_SHORT).show();
									upgradeWifi = false;
								}
							} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
								if (upgradeWifi) {
									Toast.makeText(DeviceDetailActivity.this,
											R.string.update_progress_success, Toast.LENGTH_SHORT).show();
									upgradeWifi = false;
								}
							}
							currentProgress = 0;
						} else {
							// Until the version changes each reply just relabels the dialog; once
							// the ticker has pushed currentProgress to the 180 maximum, the next
							// reply ends the wait with a timeout toast.
							dialogProgress.setMessage(getResources().getString(R.string.wifi_update));
							if (currentProgress == dialogProgress.getMax()) {
								isCheck = false;
								isQueryWifi = false;
								upgradeWifi = false;
								wifiIsUpgrade = false;
								twoQueryWifiVersion = false;
								currentProgress = 0;
								Toast.makeText(DeviceDetailActivity.this,
										R.string.update_progress_outtime, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				// 网络失败
				else if (data.getCode() == Constant.RETURN_FAILD) {
					// 一次版本查询
					if (oneQueryWifiVersion) {
						// A failed reply ends whichever phase is active and closes its dialog; the
						// network error toast and the progress reset then follow for both phases.
						oneQueryWifiVersion = false;
						progressDialogCheck.dismiss();

					}
					// 二次版本查询
					if (twoQueryWifiVersion) {
						twoQueryWifiVersion = false;
						isQueryWifi = false;
						dialogProgress.dismiss();

					}
					Toast.makeText(DeviceDetailActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
					currentProgress = 0;
				}
				break;
			case Constant.SINGLE_DEVICE_QUERY_FAIL:// 查询wifi版本failure
				// Unlike the RETURN_FAILD branch above, this shows no toast; it only closes the
				// active phase's dialog and clears its flags.
				if (oneQueryWifiVersion) {
					progressDialogCheck.dismiss();
					oneQueryWifiVersion = false;
				}
				// 二次版本查询
				if (twoQueryWifiVersion) {
					isCheck = false;
					isQueryWifi = false;
					dialogProgress.dismiss();
					twoQueryWifiVersion = false;
					currentProgress = 0;
				}
				break;
			case Constant.MCU_VERSION_RESULT:// 查询mcu版本
				Result versionResult = (Result) msg.obj;
				if (versionResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					// In the first check the mcu version read here becomes currentVersionMcu, and
					// only then does the wifi upgrade lookup start, so the mcu lookup that follows
					// it can send that version.
					if (oneQueryMacVersion) {
						String currentMcuVersion = versionResult.getData();
						currentVersionMcu = currentMcuVersion;
						Log.e("-------获取到的当前mcu版本---currentMcuVersion-------", currentMcuVersion);
						checkWifiVersionIsUpgrade = true;
						versionUpgrade.getData(handler, Constant.WIFI_TYPE, currentVersionWifi);// 8wifi升级
						oneQueryMacVersion = false;
					}
					// 二次版本查询mcu
					if (twoQueryMcuVersion) {
						// Unlike wifi, mcu success needs the reply to equal the target version
						// upgradedVersionOfMcu taken from the upgrade service.
						if (upgradedVersionOfMcu.equals(versionResult.getData())) {
							System.out.println("升级成功后的版本="+versionResult.getData());
							currentVersionMcu = versionResult.getData();
							isQueryMcu = false;
							twoQueryMcuVersion = false;
							if (upgradeOnlyMcu) {
								isCheck = false;
								dialogProgress.dismiss();
								Toast.makeText(DeviceDetailActivity.this, getResources().getString(R.string.update_progress_success), Toast.LENGTH_SHORT)
									.show();
								upgradeOnlyMcu = false;
								currentProgress = 0;
							}
							// In a combined upgrade the mcu finishing starts the wifi half:
							// wifiIsUpgrade becomes the active mode and the stored wifi command is
							// sent, while the progress dialog stays open and isCheck stays true.
							if (mcuAndWifiUpgrade) {
								isQueryMcu = false;
								twoQueryMcuVersion = false;
								mcuAndWifiUpgrade = false;
								wifiIsUpgrade = true;
								mcuOrWifi.getVersion(handler, dataWifi, deviceMac);
							}
						} else {
							dialogProgress.setMessage("mcu正在升级");
							// Timeout without a toast: once the bar reaches its max the mcu
							// polling stops and the dialog closes.
							if (currentProgress == dialogProgress.getMax()) {
								isCheck = false;
								isQueryMcu = false;
								upgradeOnlyMcu = false;
								dialogProgress.dismiss();
								currentProgress = 0;
							}
						}
					}
				} else if (versionResult.getStatusCode() == Constant.RETURN_FAILD) {
					// 一次版本查询，公共
					if (oneQueryMacVersion) {
						// A failed first read abandons the check and closes its dialog; a failed
						// polling read only drops twoQueryMcuVersion, which checkMcuThread raises
						// again on its next pass while isQueryMcu holds.
						progressDialogCheck.dismiss();
						oneQueryMacVersion = false;
					}
					// 二次版本查询，只mcu
					if (twoQueryMcuVersion) {
						twoQueryMcuVersion = false;
					}
				}
				break;
			case Constant.SERVICE_EXCEPTION:
				// A server exception ends either mcu phase like a failure, and the toast below
				// shows in every case.
				if (oneQueryMacVersion) {
					progressDialogCheck.dismiss();
					oneQueryMacVersion = false;
				}
				if (twoQueryMcuVersion) {
					isCheck = false;
					isQueryMcu = false;
					dialogProgress.dismiss();
					twoQueryMcuVersion = false;
					currentProgress = 0;
				}
				Toast.makeText(DeviceDetailActivity.this, R.string.server_exception, Toast.LENGTH_LONG).show();
				break;
			case Constant.CHECK_WIFI_VERSION_ISUPGRADE:
				// 检测版本成功,得到upgrae信息
				VersionUpgradeData wifiUpgradeData = (VersionUpgradeData) msg.obj;
				// A non-null payload means a newer wifi image is offered; its version and URL are
				// kept, and dataWifi becomes the command body with update 1, e.g. a URL U gives
				// {"update":"1","url":"U"}.
				if (wifiUpgradeData != null) {
					wifiUpgradeData.getType();
					String version = wifiUpgradeData.getVersion();
					// 设备信息
					upgradedVersionOfWifi = version;
					String downloadUrlWifi = wifiUpgradeData.getDownloadUrl();
					System.out.println("upgradedVersionOfWifi--->"+upgradedVersionOfWifi+"wifi升级路径url"+"Wifi=" + downloadUrlWifi);
					dataWifi = "{\"update\":\"1\",\"url\":\"" + downloadUrlWifi + "\"}";
					// For alarm devices the wifi result is not shown yet; the mcu lookup follows,
					// and its reply opens the hint dialog.
					checkWifiVersionIsUpgrade = false;
					isWifiUpgrade = true;
					checkMcuVersionIsUpgrade = true;
					versionUpgrade.getData(handler, Constant.MCU_TYPE, currentVersionMcu);
				}
				break;
			case Constant.CHECK_WIFI_VERSION_ISUPGRADE_SOCKET:
				VersionUpgradeData dataWifiVersion = (VersionUpgradeData) msg.obj;
				if (dataWifiVersion != null) {
					dataWifiVersion.getType();
					String version = dataWifiVersion.getVersion();
					upgradedVersionOfWifi = version;
					String downloadUrl = dataWifiVersion.getDownloadUrl();
					System.out.println("wifi升级路径url"+"Wifi=" + downloadUrl);
					dataWifi = "{\"update\":\"1\",\"url\":\"" + downloadUrl + "\"}";
					checkWifiVersionIsUpgrade = false;
					isWifiUpgrade = true;
					// Sockets and door bells have no mcu step, so the hint dialog opens straight
					// away.
					showDialogHint();
				}
				break;
			case Constant.CHECK_WIFI_SWITCH_ISUPGRADE_SOCKET:
				VersionUpgradeData dataSwitch = (VersionUpgradeData) msg.obj;
				if (dataSwitch != null) {
					dataSwitch.getType();
					String versionSwitch = dataSwitch.getVersion();
					// 设备信息
					upgradedVersionOfWifi = versionSwitch;
					String downloadUrlSwitch = dataSwitch.getDownloadUrl();
					System.out.println("upgradedVersionOfWifi--->"+upgradedVersionOfWifi+"switch升级路径url"+"Wifi=" + downloadUrlSwitch);
					dataWifi = "{\"update\":\"1\",\"url\":\"" + downloadUrlSwitch + "\"}";
					checkWifiVersionIsUpgrade = false;
					isWifiUpgrade = true;
					// Switches likewise check wifi only, so the hint dialog opens at once.
					showDialogHint();
				}
				break;
			case Constant.CHECK_MCU_VERSION_ISUPGRADE:
				// mcu
				VersionUpgradeData mcuUpgradeData = (VersionUpgradeData) msg.obj;
				// dataMcu takes update 2 in place of 1, and the hint dialog opens with both wifi
				// and mcu results known.
				if (mcuUpgradeData != null) {
					checkMcuVersionIsUpgrade = false;
					isMcuUpgrade = true;
					String version = mcuUpgradeData.getVersion();
					// 设备信息
					upgradedVersionOfMcu = version;
					String downloadUrlMcu = mcuUpgradeData.getDownloadUrl();
					dataMcu = "{\"update\":\"2\",\"url\":\"" + downloadUrlMcu + "\"}";
					System.out.println("dataMcu="+dataMcu);
					showDialogHint();
				}
				break;
			case Constant.CURRENT_VERSION_IS_NEW:
				// Switches reach the hint dialog only when a newer version exists; otherwise this
				// closes the check dialog with a no_update toast.
				if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
					progressDialogCheck.dismiss();
					Toast.makeText(DeviceDetailActivity.this, R.string.no_update, Toast.LENGTH_SHORT).show();
				}
				// The order of these blocks matters: when the wifi lookup answers with no newer
				// version, the second block raises checkMcuVersionIsUpgrade and asks about mcu,
				// and the next such reply falls into the first block and shows the hint. Swapped,
				// one reply would both start the mcu lookup and open the dialog.
				if (checkMcuVersionIsUpgrade) {
					showDialogHint();
					checkMcuVersionIsUpgrade = false;
				}
				if (checkWifiVersionIsUpgrade) {
					checkMcuVersionIsUpgrade = true;
					versionUpgrade.getData(handler, Constant.MCU_TYPE, currentVersionMcu);
					checkWifiVersionIsUpgrade = false;
				}
				// firmwareWithoutUpgrade is raised only by the hint dialog's OK button when
				// nothing newer was offered, so this toast follows that tap once.
				if (firmwareWithoutUpgrade) {
					Toast.makeText(DeviceDetailActivity.this, R.string.the_current_version_is_the_latest_version, Toast.LENGTH_SHORT).show();
					firmwareWithoutUpgrade = false;
				}
				break;
			case Constant.WIFI_VERSION_IS_NEW:
				if (firmwareWithoutUpgrade) {
					Toast.makeText(DeviceDetailActivity.this, R.string.the_current_version_is_the_latest_version, Toast.LENGTH_SHORT).show();
					firmwareWithoutUpgrade = false;
				}
				break;
			case Constant.UNBOUND_USER_DEVICE_SUCCESS:// 解绑设备
				UnboundDeviceResult unboundResult = (UnboundDeviceResult) msg.obj;
				// On success this screen closes together with the alarm device or switch screen;
				// other device types close only this one.
				if (unboundResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT)
							.show();
					finish();// 关闭当前页，返回主页
					if (Constant.DEVICE_TYPE.equals(deviceType)) {
						DeviceActivity.instance.finish();
					} else if (Constant.DOOR_SWITCH_TYPE.equals(deviceType)) {
						SwitchActivity.instance.finish();
					}
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.MODIFY_DEVICE_NAME_FAIL:// 修改设备名失败
				Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
				break;
			case Constant.GET_SERVER_DEVICE_SETTING_DATA:// 查询设备配置成功
				QueryDeviceSettingResult queryDeviceSettingResult = (QueryDeviceSettingResult) msg.obj;
				Log.d("---queryAlarmData----------", queryDeviceSettingResult.toString());
				queryDeviceSettingResult.getCode();
				break;
			// Another reply code that only toasts the status of its Result.
			case 324:
				Result result = (Result) msg.obj;
				if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.MSG_SUCCESS_COMMAND:
				Result resultSuccess = (Result) msg.obj;
				if (resultSuccess.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.UPDATE_DEVICE_SETTING_DATA:// 查询alarmData
				Result alarmResult = (Result) msg.obj;
				Log.d("---queryAlarmData----------", alarmResult.toString());
				if (alarmResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case Constant.REPEAT_ALARM_OR_CANCEL:
				//二次重置，删除设备配置中的数据（成功）
				Result resetCommandResult=(Result) msg.obj;
				// Factory reset has two steps: this is the device's reply to the reset command,
				// and on success the server's setting data is deleted next, with
				// RESET_DEVICE_SETTING finishing the job.
				if (resetCommandResult.getStatusCode()==Constant.RETURN_SUCCESS) {
					//二次重置，恢复数据
					DeleteDeviceSettingDao deleteDeviceSettingDao=new DeleteDeviceSettingDao();
					deleteDeviceSettingDao.getResult(handler, deviceId);
					System.out.println("二次重置---success");
					Toast.makeText(DeviceDetailActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DeviceDetailActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
					resetDeviceDialog.dismiss();
				}
				break;
			case Constant.RESET_DEVICE_SETTING:
				Result resultReset = (Result) msg.obj;
				Log.d("deleteDeviceSettingResult的返回", "删除设备数据返回的数据" + resultReset);
				// Clears the local tab_setting_config preferences and closes both the device
				// screen and this one; on failure only the reset dialog closes.
				if (resultReset.getStatusCode() == Constant.RETURN_SUCCESS) {
					resetDeviceDialog.dismiss();
					settingConfigSp.edit().clear().commit();
					DeviceActivity.instance.finish();
					finish();
				} else {
					resetDeviceDialog.dismiss();
				}
				break;
			case Constant.WIFI_OR_MCU_UPGRADE_SUCCESS:
				//请求设备升级（wifi||mcu）的结果
				Result upgradeResult = (Result) msg.obj;
				// The device accepted an upgrade command, and the mode flags set by the hint
				// dialog's OK button pick what follows; for the first three modes that is the
				// progress dialog plus polling.
				if (upgradeResult.getStatusCode() == Constant.RETURN_SUCCESS) {
					if (deviceType.equals(Constant.DEVICE_TYPE)) {
						if (upgradeOnlyMcu) {
							showProgressAndQueryIsUpgradeSuccess();
						}
						if (upgradeWifi) {
							showProgressAndQueryIsUpgradeSuccess();
						}
						if (mcuAndWifiUpgrade) {
							showProgressAndQueryIsUpgradeSuccess();
						}
						// In the wifi half of a combined upgrade, reply data "updata" starts the
						// wifi poll on the running progress, since queryCurrentUpgrade does not
						// reset currentProgress; any other data resends the wifi command.
						if (wifiIsUpgrade) {
							if ("updata".equals(upgradeResult.getData())) {
								queryCurrentUpgrade();
							}else{
								wifiIsUpgrade = true;
								mcuOrWifi.getVersion(handler, dataWifi, deviceMac);
							}
						}
					} else if (deviceType.equals(Constant.SOCKET_TYPE) || deviceType.equals(Constant.DOOR_BELL_TYPE)) {
						if (upgradeWifi) {
							showProgressAndQueryIsUpgradeSuccess();
						}
					} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
						if (upgradeWifi) {
							showProgressAndQueryIsUpgradeSuccess();
						}
					}
				} else if (upgradeResult.getStatusCode() == Constant.RETURN_FAILD) {
					Toast.makeText(DeviceDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.UPGRADE_PROGRESS:// 进度条定时刷新
				if (!isCheck) {
					break;// a tick the thread posted after the count stopped
				}
				currentProgress = currentProgress + 1;
				dialogProgress.setProgress(currentProgress);
				Log.e("--------定时前--------", "" + currentProgress + dialogProgress.getMax());
				// At the maximum the count is left there, so the next version reply takes its
				// timeout branch and stops its query loop (that branch sets it back to 0).
				if (currentProgress == dialogProgress.getMax()) {
					isCheck = false;
					dialogProgress.dismiss();
				}
				Log.i("--------进度条值---------", "" + currentProgress + dialogProgress.getMax());
				break;
			case Constant.VERSION_UPGRADE_CONNECT_FAIL:
				// Closes the check dialog only while it is still on screen.
				if (progressDialogCheck.isShowing()) {
					progressDialogCheck.dismiss();
					Log.e("progressDialogCheck", "检测是否有新版本失败");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Ticks since the progress dialog opened, capped by its max of 180; with one tick every 2
	 * seconds the wait lasts about 6 minutes at most.
	 */
	private int currentProgress = 0;
	/**
	 * Raised by an OK tap on a nothing-newer hint, so the next is-new message shows the
	 * latest-version toast once.
	 */
	private boolean firmwareWithoutUpgrade = false;
	/**
	 * Version read by the first check; the wifi poll treats any different reported version as
	 * success.
	 */
	private String currentVersionWifi;
	/**
	 * isWifiUpgrade and isMcuUpgrade say the upgrade service offered a newer image; the OK buttons
	 * read them to pick the mode and then clear them.
	 */
	private boolean isWifiUpgrade = false;
	private boolean isMcuUpgrade = false;
	private String currentVersionMcu;
	/**
	 * Target versions from the upgrade service; null until an offer arrives, in which case
	 * nonEmpty shows the current version as the latest.
	 */
	private String upgradedVersionOfWifi;
	private String upgradedVersionOfMcu;
	/**
	 * The twoQuery flags mark version replies as post-upgrade polling; the polling threads raise
	 * them before every request.
	 */
	private boolean twoQueryWifiVersion = false;
	private boolean twoQueryMcuVersion = false;
	/**
	 * The oneQuery flags mark replies to the first check opened from the firmware row.
	 */
	private boolean oneQueryWifiVersion = false;
	private boolean oneQueryMacVersion = false;
	/**
	 * Which upgrade-service lookup is waiting, so a CURRENT_VERSION_IS_NEW reply can be matched to
	 * wifi or mcu.
	 */
	private boolean checkWifiVersionIsUpgrade = false;
	private boolean checkMcuVersionIsUpgrade = false;
	private TextView tvCheckVersion_wifi;
	private TextView tvCheckVersion_mcu;
	private GetSingleDeviceVersionDao getWifiVersion;
	private ProgressDialog progressDialogCheck;
	/**
	 * Upgrade command bodies built from the offered download URLs and sent by mcuOrWifi.getVersion
	 * after OK.
	 */
	private String dataWifi;
	private String dataMcu;
	private boolean wifiIsUpgrade = false;
	private ResultDao resultDao;
	private boolean wifiIsTwoQuery = false;
	/**
	 * Upgrade modes: upgradeWifi for wifi only, upgradeOnlyMcu for mcu only, mcuAndWifiUpgrade
	 * while the mcu half of a combined upgrade runs and wifiIsUpgrade once its wifi half starts.
	 */
	private boolean upgradeWifi = false;
	private boolean upgradeOnlyMcu = false;
	private boolean mcuAndWifiUpgrade = false;
	private ProgressDialog dialogProgress;
	/**
	 * Loop guards for the wifi poll, the mcu poll and the progress ticker; the threads stop after
	 * their current sleep once the handler clears them, and the OK buttons raise them again before
	 * an upgrade.
	 */
	private  boolean isQueryWifi = true;
	private  boolean isQueryMcu = true;
	private  boolean isCheck = true;
	private SharedPreferences sp;
	private UpgradeWifiOrMcuVersion mcuOrWifi;
	private TextView tvCheckVersionResult;
	private RadioGroup rg_status;
	private RelativeLayout rl_add_par, rl_status;
	private LinearLayout linear_add_par, linear_show, linear_wifi_setting, linear_status;
	/**
	 * Push setting, "1" when the on radio is chosen and "0" otherwise; filled from the server by
	 * getPushStatus and used to preselect the status dialog.
	 */
	private String status = "0";
	private SharedPreferences settingConfigSp;
	private long userId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDeviceInfo must run before setView, which reads deviceType to hide rows, and setView
		// before showDeviceInfo and setListener, which use the views it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		instance=this;
		immersiveStatusBarSetting();
		getPasswordPref = getSharedPreferences("user_config", Context.MODE_PRIVATE);
		sp = getSharedPreferences("userId_config", Context.MODE_PRIVATE);
		settingConfigSp = getSharedPreferences("tab_setting_config",Context.MODE_PRIVATE);
		getDeviceInfo();
		setView();
		showDeviceInfo();
		setListener();
		getAlarmStatus();
	}

	/**
	 * These device types upgrade wifi only, so only the wifi poll starts, and only in the
	 * upgradeWifi mode.
	 */
	protected void progressShowSocket() {
		if (upgradeWifi) {
			checkWifiThread();
		}
	}

	/**
	 * Starts the poll for the active mode; a combined upgrade begins with the mcu poll, and the
	 * wifi poll starts later through wifiIsUpgrade once the mcu target is confirmed.
	 */
	protected void progressShowAlarmDevice() {
		if (upgradeOnlyMcu) {
			checkMcuThread();
		}
		if (upgradeWifi) {
			checkWifiThread();
		}
		if (mcuAndWifiUpgrade) {
			checkMcuThread();
		}
		if (wifiIsUpgrade) {
			checkWifiThread();
		}
	}

	/**
	 * Waits 15 seconds before the first wifi query, then queries every 1.5 seconds until the
	 * handler clears isQueryWifi; a request goes out on each pass without waiting for earlier
	 * replies.
	 */
	protected void checkWifiThread() {
		new Thread() {
			public void run() {
				try {
					sleep(15 * 1000);
					while (isQueryWifi) {
						// Raised before each request so its reply lands in the polling block, even
						// after a failure reply cleared it.
						twoQueryWifiVersion = true;
						Thread.sleep(1500);
						// Uses the DAO created when the firmware row was tapped, so a wifi poll
						// depends on that first check having run.
						getWifiVersion.getSingleDeviceVersion(handler, String.valueOf(deviceId));
						System.out.println("二次查询WiFi版本" + "isQueryWifi："+isQueryWifi+System.currentTimeMillis());
						Log.e("--------二次查询WiFi版本---------", currentProgress+""+System.currentTimeMillis());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Queries the mcu version at once and then every 10 seconds until isQueryMcu is cleared.
	 */
	protected void checkMcuThread() {
		new Thread() {
			public void run() {
				try {
					while (isQueryMcu) {
						twoQueryMcuVersion = true;
						resultDao.getResult(Constant.MCU_VERSION, deviceMac, sessionKey, handler);
						sleep(10 * 1000);
						Log.i("--------wifi升级成功之后的mcu二次查询---------", currentProgress+"");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Closes the check dialog and builds the result dialog: alarm devices get wifi and mcu lines,
	 * the other types one wifi line, with the heading chosen by whether any newer image was
	 * offered.
	 */
	protected void showDialogHint() {
		progressDialogCheck.dismiss();
		if (deviceType.equals(Constant.DEVICE_TYPE)) {
			if (isWifiUpgrade || isMcuUpgrade) {
				checkFirmwareVersionShow();
				tvCheckVersionResult.setText(getResources().getString(R.string.check_updates_is_need_update));
				dialogShow(tvCheckVersion_wifi, tvCheckVersion_mcu);
			} else if (!isWifiUpgrade && !isMcuUpgrade) {
				checkFirmwareVersionShow();
				tvCheckVersionResult.setText(getResources().getString(R.string.the_current_version_is_the_latest_version));
				dialogShow(tvCheckVersion_wifi, tvCheckVersion_mcu);
			}
		} else if (deviceType.equals(Constant.SOCKET_TYPE) || deviceType.equals(Constant.DOOR_BELL_TYPE)) {
			if (isWifiUpgrade) {
				checkFirmwareVersionShowSocket();
				tvCheckVersionResult.setText(getResources().getString(R.string.check_updates_is_need_update));
				dialogShowSocket(tvCheckVersion_wifi);
			} else {
				checkFirmwareVersionShowSocket();
				tvCheckVersionResult.setText(getResources().getString(R.string.the_current_version_is_the_latest_version));
				dialogShowSocket(tvCheckVersion_wifi);
			}
		} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
			if (isWifiUpgrade) {
				checkFirmwareVersionShowSocket();
				tvCheckVersionResult.setText(getResources().getString(R.string.check_updates_is_need_update));
				dialogShowSocket(tvCheckVersion_wifi);
			} else {
				checkFirmwareVersionShowSocket();
				tvCheckVersionResult.setText(getResources().getString(R.string.the_current_version_is_the_latest_version));
				dialogShowSocket(tvCheckVersion_wifi);
			}
		}
	}

	/**
	 * Each line shows the current and the latest version; latest falls back to current when
	 * nothing newer was offered, e.g. current 2.1 with no offer shows 2.1 twice.
	 */
	private void dialogShow(TextView wifi, TextView mcu) {
		wifi.setText("wifi: " +getResources().getString(R.string.now)+ currentVersionWifi + " , "+getResources().getString(R.string.latest)+nonEmpty(currentVersionWifi, upgradedVersionOfWifi));
		mcu.setText("mcu: " +getResources().getString(R.string.now)+ currentVersionMcu + " , "+getResources().getString(R.string.latest)+nonEmpty(currentVersionMcu, upgradedVersionOfMcu));
	}
	
	private void dialogShowSocket(TextView wifiSocket) {
		wifiSocket.setText("wifi: " +getResources().getString(R.string.now)+ currentVersionWifi + " , "+getResources().getString(R.string.latest)+nonEmpty(currentVersionWifi, upgradedVersionOfWifi));
	}
	
	/**
	 * Returns last when CommonUtils.isNotBlank accepts it, otherwise current.
	 */
	private String nonEmpty(String current, String last) {
		if (CommonUtils.isNotBlank(last)) {
			return last;
		}
		return current;
	}

	/**
	 * Posts UPDATE_DIALOG rather than opening the dialog directly, so it opens after the current
	 * message has been handled.
	 */
	protected void showProgressAndQueryIsUpgradeSuccess() {
		handler.sendEmptyMessage(UPDATE_DIALOG);
	}

	/**
	 * Waiting dialog for the first check, created anew on each tap of the firmware row; the
	 * replies close it.
	 */
	private void detectionUpdate() {
		progressDialogCheck = new ProgressDialog(this);
		progressDialogCheck.setMessage(getResources().getString(R.string.checking_firmware_version));
		progressDialogCheck.setCanceledOnTouchOutside(false);
		progressDialogCheck.show();
	}

	/**
	 * A new non-cancelable horizontal dialog each time, with a max of 180 ticks; it closes early
	 * only when a version reply ends the wait.
	 */
	protected void showDialogProgress() {
		dialogProgress = new ProgressDialog(this);
		dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogProgress.setMessage(getResources().getString(R.string.update_progress));
		dialogProgress.setMax(180);
		dialogProgress.setCancelable(false);
		dialogProgress.show();
	}

	/**
	 * Starts the progress ticker, then the poll for the device type; both threads run until the
	 * handler clears their guard flags.
	 */
	protected void queryCurrentUpgrade() {
		// 每2秒推进一次进度条
		new Thread() {
			public void run() {
				try {
					System.out.println("更新的标记isCheck："+isCheck);
					// The flag is read only between sleeps, so a thread can outlive its guard by
					// up to 2 seconds.
					while (isCheck) {
						sleep(2000);
						handler.sendEmptyMessage(Constant.UPGRADE_PROGRESS);
						System.out.println("isCheck："+isCheck+System.currentTimeMillis());
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		if (deviceType.equals(Constant.DEVICE_TYPE)) {
			progressShowAlarmDevice();
		} else if (deviceType.equals(Constant.SOCKET_TYPE) || deviceType.equals(Constant.DOOR_BELL_TYPE)) {
			progressShowSocket();
		} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
			progressShowSocket();
		}
	}

	/**
	 * Requests the device setting data; its GET_SERVER_DEVICE_SETTING_DATA reply is only logged.
	 */
	private void getAlarmStatus() {
		new GetDeviceSettingDataDao().getResult(handler, deviceId);
	}

	private void showDeviceInfo() {
		tvDeviceName.setText(deviceName);
		tvDeviceMac.setText(deviceMac);
	}

	/**
	 * getExtras must not be null, and deviceType must be present, since setView calls equals on
	 * it; a missing deviceId reads as 0.
	 */
	private void getDeviceInfo() {
		Bundle bundle = getIntent().getExtras();
		deviceName = bundle.getString("deviceName");
		deviceCode = bundle.getString("deviceCode");
		deviceMac = bundle.getString("deviceMac");
		deviceId = bundle.getLong("deviceId");
		deviceType = bundle.getString("deviceType");
		sessionKey = bundle.getString("sessionKey");
		Log.i("--deviceMac--", deviceName+deviceCode+deviceMac+"deviceId=="+deviceId);
		modifyDao = new ModifyDeviceSettingDao();
		versionUpgrade = new VersionUpgradeDao();
		mcuOrWifi = new UpgradeWifiOrMcuVersion();
		resultDao = new ResultDao();
	}
	/**Uploads the push status**/
	private void setPushStatus(final String status) {
		// Posts the chosen status with the stored user name; the reply is logged and parsed, while
		// status itself was already set by the OK tap.
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP) + Constant.UPDATE_PUSH_STATUS;
		Log.e("UPDATE_PUSH_STATUS", "url==" + url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("status", status);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(getResources().getString(R.string.net_fail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.e("UPDATE_PUSH_STATUS", result);
						if (result == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**queryPushStatus**/
	private void getPushStatus() {
		// Fetches the status by userId; a code of "1" sets status to "1" and any other code to
		// "0", while a failed request leaves it unchanged and shows a toast.
		HttpUtils httpUtils = new HttpUtils();
		String url = CommonUtils.getPerfixUrl(Constant.SERVER_IP) + Constant.QUERY_PUSH_STATUS;
		Log.e("QUERY_PUSH_STATUS", "url==" + url);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", ""+userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(getResources().getString(R.string.net_fail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Log.e("QUERY_PUSH_STATUS", result);
						if (result == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							if (code.equals("1")) {
								status = "1";
							} else {
								status = "0";
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void setListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlDeviceName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDeviceNameDialog();
			}
		});
		rl_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStatusDialog();
			}
		});
		rlDeviceShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceDetailActivity.this, DeviceShareActivity.class);
				intent.putExtra("deviceName", deviceName);
				intent.putExtra("deviceMac", deviceMac);
				intent.putExtra("deviceCode", deviceCode);
				startActivity(intent);
			}
		});
		rlResetDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showResetDeviceDialog();
			}
		});
		rlRelatedUserList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceDetailActivity.this,
						RelatedUserListActivity.class);
				intent.putExtra("deviceCode", deviceCode);
				intent.putExtra("deviceId", deviceId);
				startActivity(intent);
			}
		});
		rlDeviceDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDeviceDialog();
			}
		});
		rlFirmwareVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a fresh first check: the flag routes the reply to the
				// first-query block, and the new DAO stays in getWifiVersion for the later wifi
				// poll.
				detectionUpdate();// 查询设备版本
				getWifiVersion = new GetSingleDeviceVersionDao();	
				oneQueryWifiVersion = true;
				getWifiVersion.getSingleDeviceVersion(handler, String.valueOf(deviceId));
			}
		});
		
		rl_get_wifi_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceDetailActivity.this, WifiSetting.class);
				intent.putExtra("deviceMac", deviceMac);
				intent.putExtra("sessionKey", sessionKey);
				intent.putExtra("deviceType", deviceType);
				startActivity(intent);
			}
		});
		rl_add_par.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the full device identity, session key included, to the parts screen.
				Intent intent = new Intent(DeviceDetailActivity.this, SwitchPartsManagementActivity.class);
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
	}

	/**
	 * Builds the alarm device result dialog and binds the three text fields that showDialogHint
	 * fills; cancel does nothing, while OK either reports no update or sends the command for the
	 * mode chosen below.
	 */
	private void checkFirmwareVersionShow() {
			dialog = new AlertDialog.Builder(this);
			AlertDialog create = dialog.create();
			View view = View.inflate(this, R.layout.check_wifi_and_mcu_version_dialog, null);
			dialog.setView(view);
			tvCheckVersionResult = (TextView) view.findViewById(R.id.tv_text_check_result);
			tvCheckVersion_wifi = (TextView) view.findViewById(R.id.tv_wifi_version);
			tvCheckVersion_mcu = (TextView) view.findViewById(R.id.tv_mcu_version);
			dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isMcuUpgrade && !isWifiUpgrade) {
						firmwareWithoutUpgrade = true;
						handler.sendEmptyMessage(Constant.CURRENT_VERSION_IS_NEW);
					} else {
						isCheck = true;
						isQueryWifi = true;
						isQueryMcu = true;
						// Exactly one branch runs: the first clears isMcuUpgrade only when
						// isWifiUpgrade is false, so it cannot make the second true, and the third
						// needs both. A combined upgrade sends the mcu command first.
						if (isMcuUpgrade && !isWifiUpgrade) {
							upgradeOnlyMcu = true;
							mcuOrWifi.getVersion(handler, dataMcu, deviceMac);
							isMcuUpgrade = false;
						}
						if (!isMcuUpgrade && isWifiUpgrade) {
							upgradeWifi = true;
							System.out.println(dataWifi+":"+deviceMac);
							mcuOrWifi.getVersion(handler, dataWifi, deviceMac);
							isWifiUpgrade = false;
						}
						if (isMcuUpgrade && isWifiUpgrade) {
							mcuAndWifiUpgrade = true;
							mcuOrWifi.getVersion(handler, dataMcu, deviceMac);
							isMcuUpgrade = false;
							isWifiUpgrade = false;
						}
					}
				}
			});
			dialog.show();
			dialog.setCancelable(false);
	}

	/**
	 * Sets the flags for a wifi-only upgrade; isQueryMcu is left alone since no mcu poll starts on
	 * these device types.
	 */
	protected void updateNeedTab() {
		isCheck = true;
		isQueryWifi = true;
		upgradeWifi = true;
	}

	private void checkFirmwareVersionShowSocket() {
		dialog = new AlertDialog.Builder(this);
		AlertDialog create = dialog.create();
		View view = View.inflate(this, R.layout.check_wifi_and_mcu_version_dialog, null);
		dialog.setView(view);
		tvCheckVersionResult = (TextView) view.findViewById(R.id.tv_text_check_result);
		// The single wifi line is written into the layout's tv_mcu_version view.
		tvCheckVersion_wifi = (TextView) view.findViewById(R.id.tv_mcu_version);
		dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the wifi offer counts here; with none, WIFI_VERSION_IS_NEW gives
						// the latest-version toast.
						if (!isWifiUpgrade) {
							firmwareWithoutUpgrade = true;
							handler.sendEmptyMessage(Constant.WIFI_VERSION_IS_NEW);
						} else {
							updateNeedTab();
							mcuOrWifi.getVersion(handler, dataWifi, deviceMac);
							isWifiUpgrade = false;
						}
					}
				});
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * Inserts the computed check code into a fixed command string before its trailing 88.
	 */
	protected String getAllRepeatData() {
		String checkCode = getAllRepeatCheckCode();
		String data = "5B02090100000000000000000000" + checkCode + "88";
		System.out.println("重复响铃的指令=data==" + data);
		return data;
	}
	
	protected String getCancelRepeatData() {
		String checkCode = getCancelAllRepeatCheckCode();
		String data = "5B02090000000000000000000000" + checkCode + "88";
		System.out.println("取消重复响铃的指令=data==" + data);
		return data;
	}

	/**
	 * Adds the hex values 02, 09 and 01 plus 1: 2 + 9 + 1 + 1 = 13 (0x0d), and the last two
	 * characters of RadixParser.toHex(13, 4) become the check code.
	 */
	private String getAllRepeatCheckCode() {
		final String first = "02";
		String second = "09";
		String third = "01";
		long f = Long.parseLong(first, 16);
		long s = Long.parseLong(second, 16);
		long t = Long.parseLong(third, 16);
		long l = f + s + t + 1;
		String hex = RadixParser.toHex(l, 4);
		String substring = hex.substring(hex.length() - 2, hex.length());
		System.out.println(" getAllRepeatCheckCode()" + substring);
		return substring;
	}
	/**
	 * Same rule without the third value: 2 + 9 + 1 = 12 (0x0c).
	 */
	private String getCancelAllRepeatCheckCode() {
		final String first = "02";
		String second = "09";
		long f = Long.parseLong(first, 16);
		long s = Long.parseLong(second, 16);
		long l = f + s + 1;
		String hex = RadixParser.toHex(l, 4);
		String substring = hex.substring(hex.length() - 2, hex.length());
		System.out.println("getCancelAllRepeatCheckCode()" + substring);
		return substring;
	}
	/**
	 * 修改设备名
	 */
	public void modifyDeviceNameDialog() {
		// modifyDeviceName, dialogView, tvOk and tvCancel are shared with the status dialog, so
		// the last opened dialog owns them.
		modifyDeviceName = new AlertDialog.Builder(this).create();
		dialogView = View.inflate(this, R.layout.modify_device_name, null);
		initDialogs();
		modifyDeviceName.setView(dialogView, 0, 0, 0, 0);
		modifyDeviceName.show();
	}

	/**
	 * 状态选择框
	 */
	public void selectStatusDialog() {
		modifyDeviceName = new AlertDialog.Builder(this).create();
		dialogView = View.inflate(this, R.layout.dialog_select_status, null);
		initSelectStatusDialog();
		modifyDeviceName.setView(dialogView, 0, 0, 0, 0);
		modifyDeviceName.show();
	}

	/**
	 * 初始化状态选择框
	 */
	private void initSelectStatusDialog() {
		// Changes of the radio selection are ignored until OK, which reads the checked button.
		tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
		tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		rg_status = (RadioGroup) dialogView.findViewById(R.id.rg_status);
		rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		rg_status.check("1".equals(status) ? R.id.rb_push_on : R.id.rb_push_off);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// status is updated before the request is sent, so it holds the choice whatever
				// the server replies.
				status = rg_status.getCheckedRadioButtonId() == R.id.rb_push_on ? "1" : "0";
				setPushStatus(status);
				modifyDeviceName.dismiss();
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDeviceName.dismiss();
			}
		});

	}

	/**
	 * 初始化修改设备名控件
	 */
	private void initDialogs() {
		tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
		tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		etNewDeviceName = (EditText) dialogView.findViewById(R.id.et_new_device_name);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newDeviceName = etNewDeviceName.getText().toString();
				// A name is rejected when it contains any listed ASCII or full-width symbol, e.g.
				// Lamp#1 fails on #, while Lamp 1 or Lamp_1 passes because space and underscore
				// are not listed.
				Pattern p=Pattern.compile(".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？].*");
				Matcher m=p.matcher(newDeviceName);
				boolean containsSpecialChar=m.matches();
				// Empty input is tested first and gets the enter-a-name toast; the dialog stays
				// open on either rejection, and only a non-empty valid name reaches the server.
				if (TextUtils.isEmpty(newDeviceName)) {
					Toast.makeText(DeviceDetailActivity.this, R.string.please_enter_the_device_name,
							Toast.LENGTH_SHORT).show();
				}else if (containsSpecialChar) {
					Toast.makeText(DeviceDetailActivity.this, R.string.input_format_from_Chinese_or_Englis_or_digital_components,
							Toast.LENGTH_SHORT).show();
					etNewDeviceName.setText("");
				} else {
					// The dialog closes before the reply; MODIFY_DEVICE_NAME_SUCCESS or
					// MODIFY_DEVICE_NAME_FAIL reports the result.
					new ModifyDeviceNameDao().getData(handler, deviceId, newDeviceName);
					modifyDeviceName.dismiss();
				}
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyDeviceName.dismiss();
			}
		});
	}

	/**
	 * 获取校验时间数据
	 * 
	 * @return
	 */
	protected String getTimeCheckData() {
		// The formatted time must hold two-digit decimal fields at offsets 0, 3, 6, 9, 12 and 15,
		// from year to second, since fixed substrings are cut from it.
		long currentTimeMillis = System.currentTimeMillis();

		String currentTime = CommonUtils.getFormattedTime1(currentTimeMillis);
		currentTime = CommonUtils.getFormattedTime(currentTime, currentTimeMillis);
		System.out.println("当前时间" + currentTime);
		String weekOfDate = CommonUtils.getWeekOfDate(new Date());

		System.out.println("周几" + weekOfDate);
		String year = currentTime.substring(0, 2);
		String month = currentTime.substring(3, 5);
		String day = currentTime.substring(6, 8);
		String hour = currentTime.substring(9, 11);
		String min = currentTime.substring(12, 14);
		String second = currentTime.substring(15, 17);
		System.out.println(year + "  " + month + "  " + day + "  " + hour + "  " + min + "  " + second);

		System.out.println("hah" + Integer.toHexString(Integer.parseInt(year)));
		// 第一个数据
		String first = "02";
		// 第二个数据
		String second_ = "06";
		// Each decimal field becomes at least two hex digits, e.g. minute 45 gives 2d and day 09
		// gives 09.
		String yearHex = toHexString(year);
		String monthHex = toHexString(month);
		String dayHex = toHexString(day);
		String hourHex = toHexString(hour);
		String minHex = toHexString(min);
		String secondHex = toHexString(second);
		// 校验码
		long f = Long.parseLong(first, 16);
		long s = Long.parseLong(second_, 16);
		long t1 = Long.parseLong(yearHex, 16);
		long t2 = Long.parseLong(monthHex, 16);
		long t3 = Long.parseLong(dayHex, 16);
		// weekOfDate is parsed as hex and placed in the command unchanged, so it must already be a
		// hex string.
		long t4 = Long.parseLong(weekOfDate, 16);
		long t5 = Long.parseLong(hourHex, 16);
		long t6 = Long.parseLong(minHex, 16);
		long t7 = Long.parseLong(secondHex, 16);

		// The two fixed values, the six time fields, the weekday and 1 are summed, and the last
		// two characters of the hex form become the check code; e.g. 02 + 06 alone already adds 8.
		long l = f + s + t1 + t2 + t3 + t4 + t5 + t6 + t7 + 0x01;
		System.out.println("l:" + l);
		String hex = RadixParser.toHex(l, 4);
		String substring = hex.substring(hex.length() - 2, hex.length());
		System.out.println("checkCode" + substring);
		String data = "5b" + first + second_ + yearHex + monthHex + dayHex + weekOfDate + hourHex + minHex
				+ secondHex + "00000000" + substring + "88";
		System.out.println("校验命令：" + data);
		return data;
	}

	/**
	 * Parses str as decimal and pads a single hex digit with 0; a value of 256 or more yields
	 * three or more digits.
	 */
	private String toHexString(String str) {
		long l = Long.parseLong(str, 10);
		String toHexString = Long.toHexString(l);
		if (toHexString.length() == 1) {
			toHexString = "0" + toHexString;
		}
		return toHexString;
	}

	private void setView() {
		ivBack = (ImageView) findViewById(R.id.iv_device_detail_back);
		tvDeviceMac = (TextView) findViewById(R.id.tv_device_detail_mac);
		tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		tvRelatedUserList = (TextView) findViewById(R.id.tv_related_user);

		linear_show = (LinearLayout) findViewById(R.id.linear_show);
		linear_add_par = (LinearLayout) findViewById(R.id.linear_add_par);
		linear_wifi_setting = (LinearLayout) findViewById(R.id.linear_wifi_setting);
		linear_status = (LinearLayout) findViewById(R.id.linear_status);


		rlDeviceShare = (RelativeLayout) findViewById(R.id.rl_device_share);
		rlResetDevice = (RelativeLayout) findViewById(R.id.rl_reset_device);
		rl_add_par = (RelativeLayout) findViewById(R.id.rl_add_par);
		View view = (View) findViewById(R.id.view);
		rlDeviceDelete = (RelativeLayout) findViewById(R.id.rl_device_delete);
		rlDeviceName = (RelativeLayout) findViewById(R.id.rl_device_name);
		rlRelatedUserList = (RelativeLayout) findViewById(R.id.rl_related_user_list);
		rlFirmwareVersion = (RelativeLayout) findViewById(R.id.rl_firmware_version);
		rl_get_wifi_list = (RelativeLayout) findViewById(R.id.rl_get_wifi_list);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);

		LinearLayout linear_firmware = (LinearLayout) findViewById(R.id.linear_firmware);
		LinearLayout linear_reset = (LinearLayout) findViewById(R.id.linear_reset);

		// Sockets and door bells hide the reset row and its divider view.
		if (deviceType.equals(Constant.SOCKET_TYPE)||deviceType.equals(Constant.DOOR_BELL_TYPE)) {
			rlResetDevice.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
		// Alarm devices and switches hide the parts and show rows, and switches also hide Wi-Fi
		// setting and reset; every other type loads userId and user name and fetches the push
		// status.
		if (deviceType.equals(Constant.DEVICE_TYPE)) {
			linear_show.setVisibility(View.GONE);
			linear_add_par.setVisibility(View.GONE);
		} else if (deviceType.equals(Constant.DOOR_SWITCH_TYPE)) {
			linear_add_par.setVisibility(View.GONE);
			linear_show.setVisibility(View.GONE);
			linear_wifi_setting.setVisibility(View.GONE);
			linear_reset.setVisibility(View.GONE);
		} else {
			userId = getSharedPreferences("userId_config", Context.MODE_PRIVATE).getLong("userId", 0);
			username = getSharedPreferences("user_config", Context.MODE_PRIVATE).getString("user_name", "");
			getPushStatus();
		}
	}

	protected void showDeleteDeviceDialog() {
		final AlertDialog deleteDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.delete_device_dialog, null);
		deleteDeviceDialog.setView(view, 0, 0, 0, 0);
		deleteDeviceDialog.show();
		Button btnDeleteConfirm = (Button) view.findViewById(R.id.btn_delete_ok);
		Button btnDeleteCancel = (Button) view.findViewById(R.id.btn_delete_cancel);
		btnDeleteConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定，删除设备
				long userId = sp.getLong("userId", 0);
				// Unbinding sends the userId stored in userId_config, 0 if absent, with the
				// deviceCode; the reply arrives as UNBOUND_USER_DEVICE_SUCCESS.
				UnboundDeviceDao unboundDeviceDao = new UnboundDeviceDao();
				unboundDeviceDao.getUnboundDeviceResult(handler, userId, deviceCode);
				deleteDeviceDialog.dismiss();
			}
		});
		btnDeleteCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消删除设备
				deleteDeviceDialog.dismiss();
			}
		});
	}

	protected void showResetDeviceDialog() {
		// Kept in a field because the reset replies dismiss it from the handler.
		resetDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.reset_device, null);
		resetDeviceDialog.setView(view, 0, 0, 0, 0);
		resetDeviceDialog.setCanceledOnTouchOutside(false);
		resetDeviceDialog.show();
		initAndSetlistenerDialogControl(view);
	}

	/**
	 * 初始化并设置监听Dialog里面的控件
	 * 
	 * @param view
	 */
	private void initAndSetlistenerDialogControl(View view) {
		final EditText etUserPassword = (EditText) view.findViewById(R.id.et_user_password);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_reset_device_cancel);
		TextView tvOk = (TextView) view.findViewById(R.id.tv_reset_device_ok);

		// The trimmed input is compared as plain text with pass_word from user_config, read once
		// when the dialog opens.
		userPassword = getPasswordPref.getString("pass_word", "");
		//设备重置（恢复出厂设置）
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = etUserPassword.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(DeviceDetailActivity.this, R.string.input_box_can_not_be_empty,
							Toast.LENGTH_SHORT).show();
				} else if (!password.equals(userPassword)) {
					Toast.makeText(DeviceDetailActivity.this, R.string.password_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// A matching password sends the reset command; the dialog stays open until
					// REPEAT_ALARM_OR_CANCEL fails or RESET_DEVICE_SETTING arrives.
					new RepeatAlarmResultDao().getResult(getResetDeviceData(), deviceMac, handler);
				}
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDeviceDialog.dismiss();
			}
		});
	}

	/**
	 * Uses the same check code rule as the repeat commands.
	 */
	protected String getResetDeviceData() {
		String checkCode = getResetDeviceCheckCode();
		String data = "5B02110000000000000000000000" + checkCode + "88";
		System.out.println("data" + data);
		return data;
	}

	/**
	 * 02 and 11 are hex, so the sum is 2 + 17 + 1 = 20 (0x14), and the last two characters of
	 * RadixParser.toHex(20, 4) are the check code.
	 */
	private String getResetDeviceCheckCode() {
		final String first = "02";
		String second = "11";
		
		long f = Long.parseLong(first, 16);
		long s = Long.parseLong(second, 16);
		long l = f + s + 1;
		String hex = RadixParser.toHex(l, 4);
		System.out.println("l十进制转换成16进制的结果" + hex);
		String substring = hex.substring(hex.length() - 2, hex.length());
		System.out.println("checkCode" + substring);
		
		return substring;
	}
}
