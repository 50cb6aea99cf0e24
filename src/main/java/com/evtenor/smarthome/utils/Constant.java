/*
 * Holds shared static settings: server address and ports, REST paths, numeric message, request and
 * result codes, server reply codes, device type ids and fixed device command strings. Parsers test
 * reply codes against the RETURN_ values, and CommonUtils joins an IP and one of the two ports
 * into a prefix that these paths follow. SERVER_IP, IP_PORT and every path are non-final, so any
 * code can reassign them at run time. Of the two whole-string patterns, mathchEx matches when any
 * listed punctuation mark appears, as in "ab#c" but not "a_b", while mathchUp accepts one or more
 * letters, digits and underscores only.
 */
package com.evtenor.smarthome.utils;

import android.os.Environment;
import android.util.Log;

public class Constant {
	/**
	 * Starts with the same value as SERVER_IP_ALIYUN and can be reassigned at run time;
	 * getSERVER_IP logs and returns whatever it holds at that moment.
	 */
	public static String SERVER_IP = "203.0.113.10";
	public static final String SERVER_IP_ALIYUN = "203.0.113.10"; // 服务器ip
																	// 阿里云
	public static final String SERVER_IP_AMAZON = "203.0.113.20";
	/**
	 * Both ports hold the same value, so CommonUtils.getPerfixUrl and getSocketPerfixUrl now yield
	 * the same prefix; only changing one port would make them differ.
	 */
	public static final String SERVER_DATA_PORT = "8080"; // 服务器端口
	public static final String SERVER_SOCKET_PORT = "8080"; // 服务器端口
	/**
	 * Concatenated once during class initialisation, so reassigning SERVER_IP later leaves this
	 * string unchanged unless it is rebuilt as well.
	 */
	public static String IP_PORT = "http://" + SERVER_IP + ":" + SERVER_DATA_PORT;
	/**
	 * Each path starts with a slash and the CommonUtils prefixes end at the port, so prefix plus
	 * path gives a complete URL; most paths sit under /smarthomeservice.
	 */
	public static String UPLOAD_EXCEPTION = "/smarthomeservice/rest/exception/log/add";
	public static String ALARM_PROCESSING_RESULT = "/smarthomeservice/rest/alarm/info/update";
	public static String ALARM_RECORD = "/smarthomeservice/rest/alarm/info/list";
	public static String LOGIN = "/smarthomeservice/rest/user/verify";
	public static String REGISTER = "/smarthomeservice/rest/user/register";
	public static String DEVICE_LIST = "/smarthomeservice/rest/user/device/queryList";
	public static String DEVICE_PARTS = "/smarthomeservice/rest/accessories/type/queryList";
	public static String BOUND_USER_DEVICE = "/smarthomeservice/rest/user/device/bound";
	public static String SEARCH_BOUND_USER_DEVICE = "/smarthomeservice/rest/user/device/searchBound";
	public static String UNBOUND_USER_DEVICE = "/smarthomeservice/rest/user/device/unbound";
	public static String MODIFY_PASSWORD = "/smarthomeservice/rest/user/updatePwd";
	public static String RECORD_DELETE = "/smarthomeservice/rest/alarm/info/delete";
	public static String DEVICE_ACCESSORIES_UPDATE_BEFORE_SEARCH = "/smarthomeservice/rest/device/accessories/update/before/search";
	public static String ADD_DEVICE_ACCESSORIES = "/smarthomeservice/rest/device/accessories/searchList";
	public static String SEND_JPUSH_TOKEN = "/smarthomeservice/rest/msg/token/add";
	public static String ALERT_DEVICEPART = "/smarthomeservice/rest/device/accessories/update";
	public static String REFRESH_DEVICEPART = "/smarthomeservice/rest/device/accessories/getList";
	public static String DELETE_DEVICEPART = "/smarthomeservice/rest/device/accessories/delete";
	public static String VERSION_UPGRADE = "/smarthomeservice/rest/version/queryList";
	public static String MODIFY_DEVICE_NAME = "/smarthomeservice/rest/device/update";
	public static String DELETE_ALARM_RECORD = "/smarthomeservice/rest/alarm/info/del";
	public static String RESET_USER_PASSWORD = "/smarthomeservice/rest/user/toResetPwd";
	public static String QUERY_USER_INFO = "/smarthomeservice/rest/user/queryByUsername";
	public static String DELETE_TOKEN = "/smarthomeservice/rest/msg/token/del";
	public static String RELATED_USER_LIST = "/smarthomeservice/rest/user/device/deviceUserList";
	public static String CHANGE_PHONE_OR_EMAIL = "/smarthomeservice/rest/user/update";
	public static String DELETE_DEVICE_SETTING = "/smarthomeservice/rest/device/config/delete";
	public static String GET_DEVICE_SETTING_DATA = "/smarthomeservice/rest/device/config/getByDeviceId";
	public static String UPDATE_DEVICE_SETTING = "/smarthomeservice/rest/device/config/update";
	/**
	 * This path and WIFI_OR_MCU_UPGRADE sit under /smarthomesocket rather than /smarthomeservice.
	 */
	public static String COMMAND_URL = "/smarthomesocket/rest/sock/exec";
	public static String QUERY_SINGLE_DEVICE = "/smarthomeservice/rest/device/get";
	public static String WIFI_OR_MCU_UPGRADE = "/smarthomesocket/rest/sock/update";

	/**
	 * Logs the current SERVER_IP at error level under the tag SERVER_IP1 on every call, then
	 * returns it.
	 */
	public static String getSERVER_IP() {
		Log.e("SERVER_IP1", SERVER_IP);
		return SERVER_IP;
	}

	/**
	 * An int, unlike the string values of ALARM_STATUS_ONLINE and ALARM_STATUS_UNONLINE further
	 * down.
	 */
	public static final int ALARM_STATUS_HANDLED = 2;
	/**
	 * Read once at class initialisation from the external storage directory; APK_PATH adds a fixed
	 * folder below it.
	 */
	public static final String sdcard_root = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String APK_PATH = sdcard_root + "/Qkeeper/apk";

	/**
	 * Codes 100 to 137 form one block; other blocks start at 97, 200, 300, 1003 and 10000, and
	 * HEARTBEAT stands alone at 20.
	 */
	public static final int SEND_DEVICEINFOS_MESSAGE = 100;
	public static final int NETWORK_EXCEPTION = 101;
	public static final int SEND_DEVICEPARTSDATA_MSG = 102;
	public static final int SERVICE_EXCEPTION = 103;
	public static final int NETWORK_FAILURE = 104;
	public static final int SEND_RECORD = 105;
	public static final int BACK_RESULT_NETWORK_FAILUE = 106;
	public static final int BACK_RESULT_NETWORK_SUCCESS = 107;
	/**
	 * Connect results come in adjacent pairs, as login uses 108 for failure and 109 for success;
	 * the device-name pair reverses that order, 126 for success and 127 for fail.
	 */
	public static final int LOGIN_CONNECT_FAILUE = 108;
	public static final int LOGIN_CONNECT_SUCCESS = 109;
	public static final int REGISTER_CONNECT_FAILUE = 110;
	public static final int REGISTER_CONNECT_SUCCESS = 111;
	/**
	 * Request and result codes alternate from 112 to 115, one pair for login and one for register.
	 */
	public static final int REQUST_CODE_LOGIN = 112;
	public static final int RESULT_CODE_LOGIN = 113;
	public static final int REQUST_CODE_REGISTER = 114;
	public static final int RESULT_CODE_REGISTER = 115;
	public static final int DEVICE_INFO = 116;
	public static final int MODIFY_PASSWORD_CONNECT_FAILUE = 117;
	public static final int MODIFY_PASSWORD_CONNECT_SUCCESS = 118;
	public static final int DELETE_FAIL = 119;
	public static final int DELETE_SUCCESS = 120;
	public static final int VERSION_UPGRADE_CONNECT_FAIL = 121;
	public static final int VERSION_UPGRADE_CONNECT_SUCCESS = 122;
	public static final int VERSION_UPGRADE_FAIL = 123;
	public static final int VERSION_UPGRADE_SUCCESS = 124;
	public static final int CURRENT_VERSION_IS_NEW = 125;
	public static final int MODIFY_DEVICE_NAME_SUCCESS = 126;
	public static final int MODIFY_DEVICE_NAME_FAIL = 127;
	public static final int REQUST_CODE_ALERT_DEVICE_NAME = 128;
	public static final int RESULT_CODE_ALERT_DEVICE_NAME = 129;
	public static final int RESULT_CODE_ATLER_DEVICEAREA = 130;
	public static final int RELATED_USER_LIST_SUCCESS = 131;
	public static final int RELATED_USER_LIST_FAIL = 132;
	public static final int CHECK_WIFI_VERSION_ISUPGRADE = 133;
	public static final int CHECK_MCU_VERSION_ISUPGRADE = 134;
	public static final int WIFI_VERSION_IS_NEW = 135;
	public static final int CHECK_WIFI_VERSION_ISUPGRADE_SOCKET = 136;
	public static final int CHECK_WIFI_SWITCH_ISUPGRADE_SOCKET = 137;
	// 修改报警设备名称
	public static final int REQUSTCODE_DEVICENEWNAME = 97;
	/**
	 * Has the same value, 98, as UPGRADE_PROGRESS, so a receiver given only the number cannot tell
	 * the two apart, and Java rejects both as case labels of one switch.
	 */
	public static final int REQUSTCODE_DEVICEPART = 98;
	public static final int UPGRADE_PROGRESS = 98;
	/**
	 * At 99 this closes the small 97 to 99 block that sits just below the 100 block.
	 */
	public static final int UPDATE_DEVICELIST_REQUEST_CODE = 99;
	public static final int SEARCHE_BOUND_RESULT = 300;
	public static final int MSG_UPDATE_DEVICEPART_NAME = 301;
	public static final int MSG_REFRESH_DEVICEPART = 302;
	public static final int MSG_DELETE_DEVICEPART = 303;
	/**
	 * Shares 304 with MSG_START_SERCH_DEVICE on the next line, with the same effect on telling the
	 * two apart.
	 */
	public static final int MSG_DELETER_ALARM_RECORD = 304;
	public static final int MSG_START_SERCH_DEVICE = 304;
	public static final int MSG_SERCHED_DEVICE = 305;
	public static final int MSG_START_SMART_CONFIG = 306;
	public static final int MSG_QUERY_USERINFO = 307;
	public static final int MSG_RESET_USER_PASSWORD = 308;
	public static final int MSG_NETWORK_EXCEPTION = 309;
	public static final int MSG_UPDATE_DEVICEPART_AREA = 310;
	public static final int MSG_DELETE_TOKEN = 311;
	public static final int MSG_DELETE_TOKEN_FAIL = 312;
	public static final int MSG_RESTART_DEVICE = 313;
	public static final int MSG_DEVICE_NOT_FOUND = 314;
	public static final int MSG_SERVERIP_NOT_RECEIVE = 315;
	public static final int MSG_SYNCHRO_PARTS = 316;
	public static final int MSG_WIFI_PASSWORD_ERROR = 317;
	public static final int MSG_WIFI_CONNECTION_FAILED = 318;
	public static final int REPEAT_ALARM_OR_CANCEL = 319;
	public static final int RESET_DEVICE_SETTING = 320;
	public static final int UPDATE_DEVICE_SETTING_DATA = 321;
	public static final int APPOINTMENT_UPDATE_DEVICE_SETTING_DATA = 322;
	public static final int GET_SERVER_DEVICE_SETTING_DATA = 323;
	public static final int CONTINUOUS_ALARM = 324;
	public static final int SINGLE_CONTINUOUS_ALARM = 325;
	public static final int UPDATE_VOLUME = 326;
	public static final int INSERT_DATA_ARRIVE_SERVER = 327;
	public static final int GET_PING_ALIYUN = 328;
	public static final int GET_PING_YAMAXUN = 329;
	public static final int GET_PING_FAIL = 330;
	public static final int MCU_VERSION_RESULT = 331;
	public static final int SINGLE_DEVICE_QUERY_SUCCESS = 332;
	public static final int SINGLE_DEVICE_QUERY_FAIL = 333;
	public static final int DEVICE_STATUS = 334;
	public static final int CHECK_TIME_SUCCESS_COMMAND = 335;
	/**
	 * Shares 337 with PING_NETWORK_FAIL on the next line.
	 */
	public static final int WIFI_LIST_GET = 337;
	public static final int PING_NETWORK_FAIL = 337;
	/**
	 * Values 336 to 343 are declared out of order, so a new code here needs a check against every
	 * value in use, not only the last one.
	 */
	public static final int ESP_FAIL = 336;
	public static final int DELETE_CAMERA_SUCCESS = 340;
	public static final int QUERY_CAMERA = 339;
	public static final int ADD_CAMERA = 338;
	public static final int CAMERA_NULL = 342;
	public static final int QUERY_CAMERA_FAIL = 341;
	/**
	 * Equal to ADD_CAMERA above, 338.
	 */
	public static final int JSON_NULL = 338;
	public static final int SOKET_STATUS = 343;
	public static final int MSG_SOKET_OPEN = 344;
	public static final int MSG_SOKET_CLOSE = 345;
	public static final int MSG_SOKET_NIGHT_LIGHT_OPEN = 346;
	public static final int MSG_SOKET_NIGHT_LIGHT_CLOSE = 347;
	public static final int PRESS_KEY_SOCKET = 348;
	public static final int PRESS_KEY_NIGHT_LIGHT = 349;
	public static final int PRESS_KEY_SOCKET_AND_NIGHT_LIGHT = 350;
	public static final int MSG_SWITCH_OPEN = 351;
	public static final int MSG_SWITCH_CLOSE = 352;
	public static final int MSG_QUERY_SWITCH_STATUS = 353;
	// 布防状态
	public static final int DEVICE_DEFENCE_STATUS = 0;
	/**
	 * DEVICE_DEFENCE_STATUS, this field and DEVICE_HOMEDEFENCE_STATUS take 0, 1 and 2, a range
	 * apart from the message codes.
	 */
	public static final int DEVICE_NODEFENCE_STATUS = 1;
	public static final int DEVICE_HOMEDEFENCE_STATUS = 2;
	// 服务器返回的信封状态
	public static final int RETURN_SUCCESS = 1;
	/**
	 * Reply codes run 0, 1 and 5 to 13, declared out of numeric order; 0 and 1 also serve as
	 * defence states above, so only the field name shows which meaning a value has.
	 */
	public static final int RETURN_FAILD = 0;
	public static final int RETURN_NOT_EXIST = 6;
	public static final int RETURN_PASSWD_ERROR = 5;
	public static final int RETURN_INPUT_IS_NULL = 10;
	public static final int RETURN_RESULT = 9;
	public static final int RETURN_USER_OR_PASSWD_ERROR = 8;
	public static final int RETURN_ALREADY_EXIST = 7;
	public static final int RETURN_USERNAME_OR_PASSWD_IS_NULL = 11;
	public static final int RETURN_USERNAME_NOT_EXIST = 12;
	public static final int RETURN_MOBILE_ALREADY_EXIST = 13;
	// 添加传输设备部件命令
	public static final String ADD_DEVICEPARTS_COMMAND = "5c025500000000000000000000005888";
	public static final String SYNCHRO_PARTS_COMMAND = "5c0455ff000000000000000000005988";
	// 添加wifi开关部件命令
	public static final String ADD_SWITCH_PARTS_COMMAND = "6cb05500000000000000000000007188";
	// 设备布防命令
	public static final String DEFENCE_COMMAND = "5B020000000000000000000000000388";
	// 设备撤防命令
	public static final String NODEFENCE_COMMAND = "5B020001000000000000000000000488";
	// 设备在家布防命令
	public static final String HOMEDEFENCE_COMMAND = "5B020002000000000000000000000588";
	// 启动发送数据到UDP，为UDP打洞
	public static final int SEARCH_MODULE = 201;
	// 启动线程检测是否搜索到设备
	public static final int SEARCH_TIMEOUT = 200;
	/**
	 * These email, phone and upgrade result codes continue the 200 block after SEARCH_TIMEOUT at
	 * 200 and SEARCH_MODULE at 201.
	 */
	public static final int CHANGE_EMAIL_SUCCESS = 202;
	public static final int CHANGE_EMAIL_FAIL = 203;
	public static final int CHANGE_PHONE_SUCCESS = 204;
	public static final int CHANGE_PHONE_FAIL = 205;
	public static final int WIFI_OR_MCU_UPGRADE_SUCCESS = 206;
	public static final int WIFI_OR_MCU_UPGRADE_FAIL = 207;
	public static final int HEARTBEAT = 20;
	/**
	 * The bind and unbind results start at 1003, above every other block except the 10000 command
	 * block.
	 */
	public static final int BOUND_USER_DEVICE_FAIL = 1003;
	public static final int BOUND_USER_DEVICE_SUCCESS = 1004;
	public static final int UNBOUND_USER_DEVICE_FAIL = 1005;
	public static final int UNBOUND_USER_DEVICE_SUCCESS = 1006;
	public static final int MSG_BEFORE_SEARCH_UPDATE_DEVICEPARTS = 1007;
	public static final int MSG_ADD_DEVICEPARTS = 1008;
	/**
	 * These statuses are the strings "1" and "0", so comparing them against text needs equals, not
	 * ==.
	 */
	public static final String ALARM_STATUS_ONLINE = "1";
	public static final String ALARM_STATUS_UNONLINE = "0";

	public static final int MSG_DEFENCE_COMMAND = 10000;
	public static final int MSG_NODEFENCE_COMMAND = 10001;
	public static final int MSG_HOMEDEFENCE_COMMAND = 10002;
	public static final int MSG_SUCCESS_COMMAND = 10003;
	public static final int MSG_ADD_DEVICEPARTS_COMMAND = 10004;
	public static final int MSG_UPLOAD_EXCEPTION = 10005;
	public static final int MSG_ADD_SWITCH_DEVICEPARTS_COMMAND = 10006;

	/**
	 * Type ids are numeric text rather than ints; DOREBELL_TYPE and DOOR_BELL_TYPE are separate
	 * ids, "23" and "25".
	 */
	public static final String DEVICE_TYPE = "21";
	public static final String MCU_TYPE = "9";
	public static final String WIFI_TYPE = "8";
	public static final String DOREBELL_TYPE = "23";
	public static final String SOCKET_TYPE = "24";
	public static final String DOOR_BELL_TYPE = "25";
	public static final String DOOR_SWITCH_TYPE = "26";
	public static final String CAMERA_TYPE = "22";
	/**
	 * These two, "10" and "11", follow WIFI_TYPE at "8" and MCU_TYPE at "9".
	 */
	public static final String WIFI_TYPE_SOCKET = "10";
	public static final String WIFI_TYPE_SWITCH = "11";
	// 查询MCU版本
	public static final String MCU_VERSION = "5B010A00000000000000000000000C88";
	// 查询设备是否布防状态
	public static final String QUERY_DEVICE_STATUS = "5b010000000000000000000000000288";
	// 查询WiFi开关状态
	public static final String QUERY_WIFI_SWITCH_STATUS = "6c020700000000000000000000007588";
	// WiFi开关单路打开/关闭命令
	public static final String QUERY_WIFI_SWITCH_ONEWAY_OPEN = "6c010101000000000000000000000488";
	public static final String QUERY_WIFI_SWITCH_ONEWAY_CLOSE = "6c010100000000000000000000000388";
	/**
	 * The command strings mix lower-case and upper-case hex letters, and String.equals is
	 * case-sensitive, so comparing one with other text needs equalsIgnoreCase or matching case.
	 */
	public static final String QUERY_WIFI_LIST_ALARM = "5b011200000000000000000000001488";
	// 查询wi-fi插座wi-fi列表命令
	public static final String QUERY_WIFI_LIST_SOCKET = "6B020800000000000000000000000B88";

	// WIFI插座部分
	// 打开插座命令
	public static final String SOKET_OPEN = "6B010001000000000000000000000388";
	// 关闭插座命令
	public static final String SOKET_CLOSE = "6B010000000000000000000000000288";
	// 打开夜灯命令
	public static final String SOKET_NIGHT_LIGHT_OPEN = "6B010101000000000000000000000488";
	// 关闭夜灯命令
	public static final String SOKET_NIGHT_LIGHT_CLOSE = "6B010100000000000000000000000388";
	// WIFI插座按键点动命令
	public static final String SOKET_KEY_PRESS = "6B010300000000000000000000000588";
	// WIFI插座按键点动命令-夜灯
	public static final String NIGHT_LIGHT_KEY_PRESS = "6B010301000000000000000000000688";
	// WIFI插座按键点动命令-插座加夜灯
	public static final String SOKET_AND_NIGHT_LIGHT_KEY_PRESS = "6B010302000000000000000000000788";
	// 查询插座状态
	public static final String SOKET_QUERY = "6B020700000000000000000000000A88";

	// 推送的方式 极光
	public static final int SKEEPER_PUSH_TYPE = 1;
	// 推送的方式 谷歌推送服务
	public static final int SKEEPER_FCM_TYPE = 7;

	// 特殊字符匹配
	public static final String mathchEx = ".*[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f].*";
	// 仅数字、字母和下划线
	public static final String mathchUp = "^[0-9a-zA-Z_]{1,}$";

	/**
	 * These camera and push paths are non-final like the rest and also start with
	 * /smarthomeservice.
	 */
	public static String ADD_CAMERA_AND_BOUND = "/smarthomeservice/rest/user/camera/addAndBound"; // 添加摄像头
	public static String UPDATE_PUSH_STATUS = "/smarthomeservice/rest/push/client/updatePushStatus"; // 更新用户推送状态
	public static String QUERY_PUSH_STATUS = "/smarthomeservice/rest/push/client/queryPushStatus"; // 查询用户推送状态
	public static String DELETE_CAMERA = "/smarthomeservice/rest/user/camera/unbound"; // 摄像头解绑
	public static String QUERY_CAMERA_AND_BOUND = "/smarthomeservice/rest/user/camera/queryList";// 摄像头查询
}
