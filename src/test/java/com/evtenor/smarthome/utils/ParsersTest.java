/*
 * Feeds server-shaped JSON replies to the parsers' static methods and checks the beans they
 * return. The cases cover good replies, error codes, JSON null fields, empty lists and bodies that
 * are not JSON. json() lets the literals use single quotes. user() builds the user object that
 * both the login and register replies carry. One test makes a good call before each failing one,
 * to show that the failure result holds nothing from the earlier reply.
 */
package com.evtenor.smarthome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;
import com.evtenor.smarthome.bean.LoginUserData;
import com.evtenor.smarthome.bean.LoginUserOuter;
import com.evtenor.smarthome.bean.QueryDeviceSettingData;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.RecordData;
import com.evtenor.smarthome.bean.RecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first commit's parsers, called as the DAOs call them, on replies shaped as the server sends
 * them (shared/api.md section 1). JSON is written with ' for ".
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static String json(String s) {
		// Every apostrophe becomes a double quote, so no test value may contain a literal '.
		return s.replace('\'', '"');
	}

	private static String user(String status, boolean sessionKey) {
		// status is spliced in unquoted, so passing "null" yields a JSON null rather than a
		// string. The sessionKey flag leaves the key out for the failure case further down.
		return "{'id':42,'username':'alice','password':'pw','email':'a@example.com','mobile':'5550100',"
				+ "'remark':'','type':'1','status':" + status + ",'createTime':1700000000000"
				+ (sessionKey ? ",'sessionKey':'k-123'" : "") + "}";
	}

	@Test
	public void login() {
		// The code, the nested data object and the sessionKey are all read from a single reply.
		LoginUserOuter ok = LoginDatasParser.getLoginInfo(json("{'code':1,'message':'ok','data':" + user("1", true) + "}"));
		assertEquals(1, ok.getCode());
		LoginUserData data = ok.getData();
		assertEquals(42L, data.getId());
		assertEquals("alice", data.getUsername());
		assertEquals(1, data.getStatus());
		assertEquals("5550100", data.getMobile());
		assertEquals("a@example.com", data.getEmail());
		assertEquals("k-123", data.getSessionKey());

		// status may come as null: it is skipped and the rest of the user is still read
		LoginUserOuter nullStatus = LoginDatasParser.getLoginInfo(json("{'code':1,'message':'ok','data':" + user("null", true) + "}"));
		// The skipped null status leaves the int at its default, 0, while the later fields are
		// still filled.
		assertEquals(0, nullStatus.getData().getStatus());
		assertEquals("k-123", nullStatus.getData().getSessionKey());

		// A code other than 1 with data null parses without error. The code comes back as sent (5
		// here, which equals RETURN_PASSWD_ERROR), and getData() is null.
		LoginUserOuter wrongPassword = LoginDatasParser.getLoginInfo(json("{'code':5,'message':'password error','data':null}"));
		assertEquals(Constant.RETURN_PASSWD_ERROR, wrongPassword.getCode());
		assertNull(wrongPassword.getData());
	}

	@Test
	public void register() {
		// RegisterActivity reads only the code
		assertEquals(1, RegisterDataParser.getRegisterInfo(json("{'code':1,'message':'ok','data':" + user("0", false) + "}")).getCode());
		// Codes 7 and 13 come through unchanged and match RETURN_ALREADY_EXIST and
		// RETURN_MOBILE_ALREADY_EXIST.
		assertEquals(Constant.RETURN_ALREADY_EXIST,
				RegisterDataParser.getRegisterInfo(json("{'code':7,'message':'exists','data':null}")).getCode());
		assertEquals(Constant.RETURN_MOBILE_ALREADY_EXIST,
				RegisterDataParser.getRegisterInfo(json("{'code':13,'message':'mobile exists','data':null}")).getCode());
	}

	@Test
	public void alarmRecords() {
		// The keys are spelled as the server sends them, hanlderTime and user_id included, and
		// hanlderTime is a string here, not a number.
		String item1 = "{'alarmId':7,'alarmName':'Door','alarmType':'1','content':'opened','createdTime':1700000000000,"
				+ "'deviceName':'Hall','hanlderTime':'','status':1,'user_id':42}";
		String item2 = "{'alarmId':8,'alarmName':'Smoke','alarmType':'3','content':'smoke','createdTime':1700000060000,"
				+ "'deviceName':'Kitchen','hanlderTime':'1700000100000','status':2,'user_id':42}";
		RecordData page = RecordInfoParser.getRecordData(json(
				"{'code':1,'message':'ok','data':{'timestamp':1700000200000,'total':22,'info':[" + item1 + "," + item2 + "]}}"));
		// total is the server's count, 22 here, which differs from the size of info: this reply
		// holds only 2 items.
		assertEquals(22, page.getTotal());
		assertEquals(2, page.getInfo().size());
		RecordInfo first = page.getInfo().get(0);
		assertEquals(7, first.getAlarmId());
		assertEquals("Door", first.getAlarmName());
		assertEquals("Hall", first.getDeviceName());
		assertEquals(1, first.getStatus());
		// createdTime is kept as a long millisecond value, not as a string.
		assertEquals(1700000000000L, first.getCreatedTime());
		RecordInfo second = page.getInfo().get(1);
		assertEquals(8, second.getAlarmId());
		assertEquals(2, second.getStatus());

		// An empty info array gives an empty list, not null. Compare the data-null case below,
		// where the list is null.
		RecordData empty = RecordInfoParser.getRecordData(json("{'code':1,'message':'ok','data':{'timestamp':0,'total':0,'info':[]}}"));
		assertEquals(0, empty.getTotal());
		assertEquals(0, empty.getInfo().size());

		// data null leaves info null (AlarmRecordListAdapter counts a null list as empty)
		RecordData none = RecordInfoParser.getRecordData(json("{'code':1,'message':'ok','data':null}"));
		assertNull(none.getInfo());
		// With data null, total also stays at its default of 0.
		assertEquals(0, none.getTotal());
	}

	@Test
	public void accessories() throws Exception {
		String part1 = "{'id':3,'code':'A1B2C3','name':'Front door','type':'2','deviceId':'12','status':'1',"
				+ "'defenceArea':'1','continueAlarm':'0','remark':'','createTime':1700000000000}";
		String part2 = "{'id':4,'code':'0F0E0D','name':'Remote','type':'9','deviceId':'12','status':'1',"
				+ "'defenceArea':'0','continueAlarm':'1','remark':'','createTime':1700000000000}";
		DeviceAccessoryRoot list = AddDeviceAccessoriesParser.getDeviceAccessoryInfo(json(
				"{'code':1,'message':'ok','data':{'timestamp':1700000,'total':2,'info':[" + part1 + "," + part2 + "]}}"));
		assertEquals(1, list.getCode());
		assertEquals(2, list.getData().getInfo().size());
		DeviceAccessory door = list.getData().getInfo().get(0);
		assertEquals(3, door.getId());
		assertEquals("A1B2C3", door.getCode());
		assertEquals("Front door", door.getName());
		assertEquals("2", door.getType());
		// defenceArea arrives as the string "1" but is read as an int, while type and
		// continueAlarm stay strings.
		assertEquals(1, door.getDefenceArea());
		assertEquals("0", door.getContinueAlarm());
		DeviceAccessory remote = list.getData().getInfo().get(1);
		assertEquals("9", remote.getType());
		assertEquals(0, remote.getDefenceArea());
		assertEquals("1", remote.getContinueAlarm());

		// while polling for a learnt part the code stays other than 1; data is then not read
		DeviceAccessoryRoot notYet = AddDeviceAccessoriesParser.getDeviceAccessoryInfo(json("{'code':0,'message':'none','data':null}"));
		// A code of 0 is returned as is and data is left null.
		assertEquals(0, notYet.getCode());
		assertNull(notYet.getData());
	}

	@Test
	public void deviceSettings() {
		// Every settings value arrives as a string, and the parser keeps it exactly as sent. The
		// comma lists are not split.
		QueryDeviceSettingResult stored = DeviceSettingDataParser.getResult(json("{'code':1,'message':'ok','data':{"
				+ "'deviceId':12,'status':'1','defenceStatus':'1','defenceTime':'08,30','defenceDay':'0,1,1,1,1,1,0',"
				+ "'disarmStatus':'0','disarmTime':'18,05','disarmDay':'0,0,0,0,0,0,0','ring':'f','mute':'0',"
				+ "'volume':'15','continueAlarm':'1','pushSound':'0','volume2':'9'}}"));
		assertEquals(1, stored.getCode());
		QueryDeviceSettingData data = stored.getData();
		assertEquals("1", data.getDefenceStatus());
		assertEquals("08,30", data.getDefenceTime());
		assertEquals("0,1,1,1,1,1,0", data.getDefenceDay());
		assertEquals("0", data.getDisarmStatus());
		assertEquals("18,05", data.getDisarmTime());
		assertEquals("0,0,0,0,0,0,0", data.getDisarmDay());
		assertEquals("f", data.getRing());
		assertEquals("0", data.getMute());
		assertEquals("15", data.getVolume());
		assertEquals("9", data.getVolume2());
		assertEquals("1", data.getContinueAlarm());
		assertEquals("0", data.getPushSound());

		// code 6: no settings stored yet, the screens then write the defaults
		QueryDeviceSettingResult none = DeviceSettingDataParser.getResult(json("{'code':6,'message':'not exist','data':null}"));
		// Code 6 equals RETURN_NOT_EXIST, and data stays null.
		assertEquals(Constant.RETURN_NOT_EXIST, none.getCode());
		assertNull(none.getData());
	}

	@Test
	public void failedReplyAfterGoodOne() {
		// A reply that is not JSON, or lacks a key, gives no earlier call's result but what the
		// callers take as failure: code 0, or null for the version check
		String notJson = "<html>502 Bad Gateway</html>";
		LoginDatasParser.getLoginInfo(json("{'code':1,'message':'ok','data':" + user("1", true) + "}"));
		// A body that is not JSON gives code 0, even right after a good parse.
		assertEquals(0, LoginDatasParser.getLoginInfo(notJson).getCode());
		LoginUserOuter noSessionKey = LoginDatasParser.getLoginInfo(json("{'code':1,'message':'ok','data':" + user("1", false) + "}"));
		// A code-1 reply whose user lacks sessionKey is turned into a failure: code 0 and data
		// null.
		assertEquals(0, noSessionKey.getCode());
		assertNull(noSessionKey.getData());

		RegisterDataParser.getRegisterInfo(json("{'code':1,'message':'ok','data':" + user("0", false) + "}"));
		assertEquals(0, RegisterDataParser.getRegisterInfo(notJson).getCode());

		RecordAlarmResultParser.getRecordResult(json("{'code':1,'message':'ok','data':'done'}"));
		assertEquals(0, RecordAlarmResultParser.getRecordResult(notJson).getCode());

		// Code 6 with null data passes through as 6. Code 1 is downgraded to 0 when data is null
		// or has no settings fields beyond deviceId.
		assertEquals(6, DeviceSettingDataParser.getResult(json("{'code':6,'message':'not exist','data':null}")).getCode());
		assertEquals(0, DeviceSettingDataParser.getResult(notJson).getCode());
		assertEquals(0, DeviceSettingDataParser.getResult(json("{'code':1,'message':'ok','data':null}")).getCode());
		assertEquals(0, DeviceSettingDataParser.getResult(json("{'code':1,'message':'ok','data':{'deviceId':12}}")).getCode());

		SingleDeviceDataParser.getData(json("{'code':1,'message':'ok','data':{'version':'1.2'}}"));
		// The version-check parser signals failure with null rather than with a code.
		assertNull(SingleDeviceDataParser.getData(notJson));
	}

	@Test
	public void nullFieldsAndEmptyDeviceList() throws Exception {
		// a JSON null deviceId or status is skipped like a blank one, and the list is still read
		String noDevice = "{'id':3,'code':'A1B2C3','name':'Front door','type':'2','deviceId':null,'status':'1',"
				+ "'defenceArea':'1','continueAlarm':'0','remark':'','createTime':1700000000000}";
		// Here status is JSON null, and in the first part deviceId is JSON null. Both parts still
		// end up in the list.
		String noStatus = "{'id':4,'code':'0F0E0D','name':'Remote','type':'9','deviceId':'12','status':null,"
				+ "'defenceArea':'0','continueAlarm':'1','remark':'','createTime':1700000000000}";
		DeviceAccessoryRoot list = AddDeviceAccessoriesParser.getDeviceAccessoryInfo(json(
				"{'code':1,'message':'ok','data':{'timestamp':1700000,'total':2,'info':[" + noDevice + "," + noStatus + "]}}"));
		assertEquals(2, list.getData().getInfo().size());
		assertEquals("Front door", list.getData().getInfo().get(0).getName());
		assertEquals("9", list.getData().getInfo().get(1).getType());

		// an empty body or a JSON null device list is an empty list
		assertEquals(0, DeviceInfoParser.parseDeviceInfo("").size());
		// Both an empty body and the text "null" give a list that is empty rather than null, so
		// size() can be called on it.
		assertEquals(0, DeviceInfoParser.parseDeviceInfo("null").size());
	}
}
