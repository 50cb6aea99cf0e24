/*
 * Drives each DAO against the replacement server that ServerRule starts and checks what it posts
 * back. Every DAO call gets the shared Inbox as its Handler, and the private next helper takes the
 * next queued message and asserts its what code before the test reads obj. The server keeps its
 * users, devices, alarms and settings for the whole JVM, so every name, MAC and device code is
 * built from the per-instance tag to keep one test's records apart from another's. Several tests
 * first create state through ServerRule.stub control endpoints, then read it back through the
 * DAOs.
 */
package com.evtenor.smarthome.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.bean.Device;
import com.evtenor.smarthome.bean.LoginUserData;
import com.evtenor.smarthome.bean.LoginUserOuter;
import com.evtenor.smarthome.bean.ModifyPasswordOuter;
import com.evtenor.smarthome.bean.QueryDeviceSettingResult;
import com.evtenor.smarthome.bean.RecordAlarmResult;
import com.evtenor.smarthome.bean.RecordData;
import com.evtenor.smarthome.bean.RecordInfo;
import com.evtenor.smarthome.bean.RegisterUserOuter;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.Constant;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The first commit's DAOs against the replacement server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DaoServerTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();

	/**
	 * Queues the DAOs' messages in arrival order; JUnit makes a new instance per test, so messages
	 * left from one test never reach another.
	 */
	private final ServerRule.Inbox inbox = new ServerRule.Inbox();
	/**
	 * Low 40 bits of nanoTime as 10 zero-padded upper-case hex digits: a masked value of 0xAB
	 * gives "00000000AB", so "AC" + tag is a 12-digit code that mac turns into
	 * "AC:00:00:00:00:AB".
	 */
	private final String tag = String.format("%010X", System.nanoTime() & 0xFFFFFFFFFFL);

	@Test
	public void registerThenLogin() throws Exception {
		// Creates the user; the register DAO answers with what 111 and code 1.
		new RegisterDao().getData(inbox, "u" + tag, "pw1", "m" + tag, tag + "@example.com");
		assertEquals(1, ((RegisterUserOuter) next(111).obj).getCode());
		// Same username with a new mobile: the server must refuse the name.
		new RegisterDao().getData(inbox, "u" + tag, "pw1", "other" + tag, "");
		assertEquals(Constant.RETURN_ALREADY_EXIST, ((RegisterUserOuter) next(111).obj).getCode());
		// New username but the mobile just used: refused for the mobile instead.
		new RegisterDao().getData(inbox, "v" + tag, "pw1", "m" + tag, "");
		assertEquals(Constant.RETURN_MOBILE_ALREADY_EXIST, ((RegisterUserOuter) next(111).obj).getCode());

		// Login posts what 109; its data carries the id, mobile and session key that other tests
		// pass on to further DAOs.
		new LoginDao().getData(inbox, "u" + tag, "pw1");
		LoginUserOuter ok = (LoginUserOuter) next(109).obj;
		assertEquals(1, ok.getCode());
		assertTrue(ok.getData().getId() > 0);
		assertEquals("m" + tag, ok.getData().getMobile());
		assertTrue(ok.getData().getSessionKey().length() > 0);
		// A wrong password and then an unknown username each give their own code.
		new LoginDao().getData(inbox, "u" + tag, "wrong");
		assertEquals(Constant.RETURN_PASSWD_ERROR, ((LoginUserOuter) next(109).obj).getCode());
		new LoginDao().getData(inbox, "nobody" + tag, "pw1");
		assertEquals(Constant.RETURN_USERNAME_NOT_EXIST, ((LoginUserOuter) next(109).obj).getCode());
	}

	@Test
	public void passwordsGoInTheBodyNotTheUrl() throws Exception {
		// Synchronized because the DAOs' requests run on worker threads while the test thread
		// reads the list afterwards.
		final List<URI> urls = Collections.synchronizedList(new ArrayList<URI>());
		ProxySelector system = ProxySelector.getDefault();
		// Each HttpURLConnection opened while this is the default asks it for a proxy, so the list
		// collects the full URI of each request, query string included.
		ProxySelector.setDefault(new ProxySelector() { // sees each request's URL, as a proxy would
			@Override
			public List<Proxy> select(URI uri) {
				urls.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// Registers and verifies user "w" + tag with password "pw", then changes it to "pw2";
			// both requests carry passwords.
			login();
			new ModifyPasswordDao().getData(inbox, "w" + tag, "pw", "pw2");
			assertEquals(1, ((ModifyPasswordOuter) next(118).obj).getCode());
		} finally {
			// Restored in finally because the default selector is JVM-wide and would otherwise see
			// the requests of every later test.
			ProxySelector.setDefault(system);
		}
		// The joined URIs are the assertion message, so a failure shows what was sent; the first
		// check proves both requests were seen, so an empty list cannot pass.
		String seen = urls.toString();
		assertTrue(seen, seen.contains("user/verify") && seen.contains("user/updatePwd"));
		assertFalse(seen, seen.contains("password=") || seen.contains("newPasswd="));
	}

	@Test
	public void partsRequestsHearOfANetworkFailure() throws Exception {
		// Points the static address the app uses at a loopback address with no listener, so each
		// connection below fails.
		Constant.SERVER_IP = "127.18.0.1"; // nothing listens there
		try {
			// Each of the three DAOs must report the failure as what 101, in turn; next fails if a
			// message with another what arrives, or none within 10 s.
			new AddDeviceAccessoriesDao().getData(inbox, 1);
			next(101);
			new BeforeSearchUpdateDevicepartsDao().getData(inbox, 1);
			next(101);
			new DeleteDevicepartDao().getDeleteDevicepartResult(inbox, 1);
			next(101);
		} finally {
			// Put back even when an assertion fails, because later tests in the JVM share
			// Constant.SERVER_IP.
			Constant.SERVER_IP = ServerRule.IP;
		}
	}

	@Test
	public void deviceIsListedOnceOnlineAndBound() throws Exception {
		LoginUserData user = login();
		String code = "AC" + tag;
		// Before the device has reported in, binding its code fails as not existing.
		new SearchBoundDao().getData(inbox, code, user.getId());
		assertEquals(Constant.RETURN_NOT_EXIST, ((Result) next(300).obj).getStatusCode());

		// Reports the device online under the MAC form of its code, type 24, with a name the
		// device list must return.
		ServerRule.stub("/stub/device/online", "mac", mac(code), "type", "24", "name", "Socket " + tag);
		// The first bind succeeds; a second bind of the same code to the same user is refused as
		// already existing.
		new SearchBoundDao().getData(inbox, code, user.getId());
		assertEquals(1, ((Result) next(300).obj).getStatusCode());
		new SearchBoundDao().getData(inbox, code, user.getId());
		assertEquals(Constant.RETURN_ALREADY_EXIST, ((Result) next(300).obj).getStatusCode());

		// The device list arrives as what 100 with obj a List of Device; exactly one, since the
		// user is fresh.
		new DeviceDao().getData(inbox, user.getId());
		@SuppressWarnings("unchecked")
		List<Device> devices = (List<Device>) next(100).obj;
		assertEquals(1, devices.size());
		assertEquals("Socket " + tag, devices.get(0).getDeviceName());
		assertEquals(mac(code), devices.get(0).getDeviceMac());
		assertEquals(code, devices.get(0).getDeviceCode());
		assertEquals("24", devices.get(0).getDeviceType());
		assertEquals("1", devices.get(0).getDeviceStatus());
	}

	@Test
	public void relayCommandsSetTheStateThatQueriesRead() throws Exception {
		LoginUserData user = login();
		// Two devices that are online but never bound to the user; the commands below address them
		// by MAC with the user's session key.
		String gateway = mac("AD" + tag), socket = mac("AE" + tag);
		ServerRule.stub("/stub/device/online", "mac", gateway, "type", "21");
		ServerRule.stub("/stub/device/online", "mac", socket, "type", "24");

		// Arming the gateway answers with what 10002; the status query after it (what 334) must
		// return the armed value as text.
		new ResultDao().getResult(Constant.HOMEDEFENCE_COMMAND, gateway, user.getSessionKey(), inbox);
		assertEquals(1, ((Result) next(10002).obj).getStatusCode());
		new ResultDao().getResult(Constant.QUERY_DEVICE_STATUS, gateway, user.getSessionKey(), inbox);
		Result status = (Result) next(334).obj;
		assertEquals(1, status.getStatusCode());
		assertEquals("" + Constant.DEVICE_HOMEDEFENCE_STATUS, status.getData());

		// Open (what 344), then the night-light key press (what 349); the query (what 343) must
		// then read "1,0,1" from the state those commands left.
		new ResultDao().getResult(Constant.SOKET_OPEN, socket, user.getSessionKey(), inbox);
		assertEquals(1, ((Result) next(344).obj).getStatusCode());
		new ResultDao().getResult(Constant.NIGHT_LIGHT_KEY_PRESS, socket, user.getSessionKey(), inbox);
		assertEquals(1, ((Result) next(349).obj).getStatusCode());
		new ResultDao().getResult(Constant.SOKET_QUERY, socket, user.getSessionKey(), inbox);
		assertEquals("1,0,1", ((Result) next(343).obj).getData());

		// A MAC never reported online: the status query still posts what 334, but without success
		// code 1.
		new ResultDao().getResult(Constant.QUERY_DEVICE_STATUS, mac("AF" + tag), user.getSessionKey(), inbox);
		assertNotEquals(1, ((Result) next(334).obj).getStatusCode());
	}

	@Test
	public void alarmRecordsAreListedHandledAndDeleted() throws Exception {
		LoginUserData user = login();
		// Alarms are listed per user, so the device is bound first; then two alarms are raised on
		// its MAC.
		bindNewDevice(user, "B0" + tag);
		ServerRule.stub("/stub/alarm", "mac", mac("B0" + tag), "name", "door", "type", "3", "content", "opened");
		ServerRule.stub("/stub/alarm", "mac", mac("B0" + tag), "name", "smoke", "type", "6", "content", "smoke");

		// Newest first: the smoke alarm, raised last, is at index 0, with status 1 before any
		// handling.
		List<RecordInfo> records = records(user, 0);
		assertEquals(2, records.size());
		assertEquals("smoke", records.get(0).getAlarmName());
		assertEquals(1, records.get(0).getStatus());
		// A page of -1 lists nothing.
		assertEquals(0, records(user, -1).size());

		// Marks the smoke alarm handled (what 107); the next listing must show the new status.
		new AlarmProcessingResultsDao().getData(inbox, records.get(0).getAlarmId(), Constant.ALARM_STATUS_HANDLED);
		assertEquals(1, ((RecordAlarmResult) next(107).obj).getCode());
		assertEquals(Constant.ALARM_STATUS_HANDLED, records(user, 0).get(0).getStatus());

		// Deletes both alarms in one request with a comma-joined id list such as "12,11"; what
		// 304, after which the list is empty.
		new DeleteAlarmRecordDao().getData(inbox, records.get(0).getAlarmId() + "," + records.get(1).getAlarmId());
		assertEquals(1, ((Result) next(304).obj).getStatusCode());
		assertEquals(0, records(user, 0).size());
	}

	@Test
	public void settingsAreUpsertedThenRead() throws Exception {
		// A freshly bound device has no settings yet, so the read (what 323) reports not existing.
		long deviceId = bindNewDevice(login(), "B1" + tag);
		new GetDeviceSettingDataDao().getResult(inbox, deviceId);
		assertEquals(Constant.RETURN_NOT_EXIST, ((QueryDeviceSettingResult) next(323).obj).getCode());

		// Two partial writes with nulls for untouched fields (what 321 each); the read below must
		// hold the fields of both, so a null must not clear an earlier value. By the assertions
		// the first call sets mute and volume, the second ring and defence time.
		new ModifyDeviceSettingDao().getResult(inbox, "" + deviceId, "1", null, null, null, null, null, null, null,
				null, null, "7", null);
		assertEquals(1, ((Result) next(321).obj).getStatusCode());
		new ModifyDeviceSettingDao().getResult(inbox, "" + deviceId, null, "f", null, "08,30", null, null, null,
				null, null, null, null, null);
		assertEquals(1, ((Result) next(321).obj).getStatusCode());

		new GetDeviceSettingDataDao().getResult(inbox, deviceId);
		QueryDeviceSettingResult read = (QueryDeviceSettingResult) next(323).obj;
		assertEquals(1, read.getCode());
		assertEquals(deviceId, read.getData().getDeviceId());
		assertEquals("1", read.getData().getMute());
		assertEquals("7", read.getData().getVolume());
		assertEquals("f", read.getData().getRing());
		assertEquals("08,30", read.getData().getDefenceTime());
	}

	/** The next Handler message, which must have the given what. */
	private Message next(int what) throws InterruptedException {
		Message msg = inbox.next();
		// A different what means the DAO reported another outcome, or an earlier message was left
		// unconsumed.
		assertEquals(what, msg.what);
		return msg;
	}

	/** Registers and logs in a fresh user. */
	private LoginUserData login() throws Exception {
		// Empty mobile and email; the tag keeps this user apart from other tests' users.
		new RegisterDao().getData(inbox, "w" + tag, "pw", "", "");
		next(111);
		new LoginDao().getData(inbox, "w" + tag, "pw");
		return ((LoginUserOuter) next(109).obj).getData();
	}

	/** Brings a gateway online and binds it to user; returns its deviceId. */
	private long bindNewDevice(LoginUserData user, String code) throws Exception {
		// The online stub's JSON answer holds the deviceId the server gave the device; it is
		// returned once the bind succeeds.
		String online = ServerRule.stub("/stub/device/online", "mac", mac(code), "type", "21");
		new SearchBoundDao().getData(inbox, code, user.getId());
		assertEquals(1, ((Result) next(300).obj).getStatusCode());
		return new JSONObject(online).getJSONObject("data").getLong("deviceId");
	}

	private List<RecordInfo> records(LoginUserData user, int page) throws Exception {
		// The listing arrives as what 105; obj is a RecordData whose info holds that page's
		// records.
		new AlarmRecordDao().getData(inbox, user.getId(), "d", 20, page);
		return ((RecordData) next(105).obj).getInfo();
	}

	/** A 12-hex-digit device code as a MAC with colons. */
	private static String mac(String code) {
		// Inserts a colon after each pair of characters except the last pair: "B000000000AB" gives
		// "B0:00:00:00:00:AB".
		return code.replaceAll("(..)(?!$)", "$1:");
	}
}
