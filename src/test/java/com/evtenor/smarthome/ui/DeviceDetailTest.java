/*
 * Exercises the device details screens end to end. Each test creates a device through the server
 * rule's online stub and binds it to the logged-in user. It then opens the device from the main
 * screen's grid, drives its dialogs and follow-on screens, and checks the outcome both on screen
 * and through the server's REST replies. setUp gives each test its own user, named from tag, whose
 * userId device() binds to. list, mac, mcu, settings and push read server state back. The waits
 * use App.waitUntil or the local wait, which keeps the main looper running while background
 * requests finish.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.bean.Device;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * J23-J29, the jobs of the device details screen, reached from the device list, then the version
 * replies the firmware check rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * Prefix of the service's REST paths that the stub calls query.
	 */
	private static final String REST = "/smarthomeservice/rest/";
	/**
	 * The nanosecond clock in hex, appended to user names and passwords so each test's accounts
	 * differ.
	 */
	private final String tag = Long.toHexString(System.nanoTime());
	/**
	 * The id of this test's logged-in user. device() binds to it, and list() and push() query it.
	 */
	private long userId;

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		// loggedIn returns the new user's id, kept for binding and queries.
		userId = App.loggedIn("dd" + tag, "pw" + tag);
	}

	@Test
	public void j23RenameShowsOnTheDeviceScreen() throws Exception {
		// Type 21 opens a screen whose device row leads to the details. Type 24, further down,
		// opens a socket screen whose rl_socket row leads to its own details.
		device("21", "Hall");
		Activity gateway = open("Hall");
		Activity detail = details(gateway);
		detail.findViewById(R.id.rl_device_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The # makes the name invalid, so the format toast appears and nothing is sent.
		type(dialog, R.id.et_new_device_name, "Hall#2");
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals(string(R.string.input_format_from_Chinese_or_Englis_or_digital_components), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.et_new_device_name, "Kitchen");
		dialog.findViewById(R.id.tv_ok).performClick();
		// Renaming is a server request; waiting for the success toast keeps the following checks
		// after it.
		App.waitUntil(() -> string(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Kitchen", text(detail, R.id.tv_device_name));
		detail.findViewById(R.id.iv_device_detail_back).performClick();
		// The details screen's result is handed to the gateway screen by hand, with the intent
		// that started it, so the gateway can show the new name.
		shadowOf(gateway).receiveResult(shadowOf(gateway).peekNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(App.texts(gateway).contains("Kitchen"));
		// The server's list holds the new name too.
		assertEquals("Kitchen", list().getJSONObject(0).getString("deviceName"));

		device("24", "Plug");
		Activity socket = open("Plug");
		socket.findViewById(R.id.rl_socket).performClick();
		final Activity plug = App.follow(socket);
		plug.findViewById(R.id.rl_device_name).performClick();
		type(ShadowDialog.getLatestDialog(), R.id.et_new_device_name, "Lamp");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		// Waits until the plug screen shows the new name, since the rename reply arrives in the
		// background.
		App.waitUntil(() -> "Lamp".equals(text(plug, R.id.tv_device_name)));
		plug.findViewById(R.id.iv_device_detail_back).performClick();
		shadowOf(socket).receiveResult(shadowOf(socket).peekNextStartedActivityForResult().intent,
				shadowOf(plug).getResultCode(), shadowOf(plug).getResultIntent());
		// The socket screen shows the new name once the plug screen's result has been delivered to
		// it.
		assertEquals("Lamp", text(socket, R.id.tv_socket_name));
	}

	@Test
	public void j24ShareShowsTheDeviceAsQrCode() throws Exception {
		// The device's MAC from the bound list; the share screen shows it as the device code.
		String code = mac(device("25", "Bell"));
		Activity detail = open("Bell");
		detail.findViewById(R.id.rl_device_share).performClick();
		Activity share = App.follow(detail);
		assertTrue(App.texts(share).contains("Bell"));
		assertTrue(App.texts(share).contains(code));
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_iamge)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The QR text is evtenor_, then the name, an underscore and the MAC.
		assertEquals("evtenor_Bell_" + code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
	}

	@Test
	public void j25OwnerRemovesASharedUser() throws Exception {
		long deviceId = device("25", "Porch");
		// A second user logs in and binds the same device through searchBound. The owner then logs
		// in again, so the screens run as the owner.
		long shared = App.loggedIn("sh" + tag, "pw");
		ServerRule.stub(REST + "user/device/searchBound", "deviceCode", mac(deviceId), "userId", "" + shared);
		App.loggedIn("dd" + tag, "pw" + tag);
		Activity detail = open("Porch");
		detail.findViewById(R.id.rl_related_user_list).performClick();
		Activity users = App.follow(detail);
		final ListView list = ((PullToRefreshListView) users.findViewById(R.id.lv_related_user)).getRefreshableView();
		// Three rows for two users: positions 1 and 2 hold the owner and the shared user, so the
		// row at 0 is not a user.
		App.waitUntil(() -> list.getCount() == 3);
		assertTrue(App.texts(users).containsAll(Arrays.asList("dd" + tag, string(R.string.owner), "sh" + tag,
				string(R.string.record_ordinary))));
		AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
		// Long-clicking the owner's row is refused and returns false; the shared user's row is
		// accepted and opens the delete dialog.
		assertFalse(longClick.onItemLongClick(list, null, 1, 1));
		assertTrue(longClick.onItemLongClick(list, null, 2, 2));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		App.waitUntil(() -> list.getCount() == 2);
		// On the server, only the owner is still bound to the device.
		JSONArray left = new JSONArray(ServerRule.stub(REST + "user/device/deviceUserList", "deviceId", "" + deviceId));
		assertEquals(1, left.length());
		assertEquals(userId, left.getJSONObject(0).getLong("userId"));
	}

	@Test
	public void j26FactoryResetAsksThePasswordThenDeleteUnbinds() throws Exception {
		final long deviceId = device("21", "Garage");
		final Activity gateway = open("Garage");
		// Waits until the config lookup answers with code 1 before resetting, so the later code 6
		// is the reset's effect.
		App.waitUntil(() -> settings(deviceId) == 1);
		final Activity detail = details(gateway);
		detail.findViewById(R.id.rl_reset_device).performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		// A wrong account password is refused with a toast, and the dialog stays open for a retry.
		type(reset, R.id.et_user_password, "wrong");
		reset.findViewById(R.id.tv_reset_device_ok).performClick();
		assertEquals(string(R.string.password_error), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_user_password, "pw" + tag);
		reset.findViewById(R.id.tv_reset_device_ok).performClick();
		// The reset closes both the details screen and the gateway screen under it.
		App.waitUntil(() -> detail.isFinishing() && gateway.isFinishing());
		assertEquals(6, settings(deviceId));

		// The device is still bound after the reset, so it can be opened again; deleting it
		// empties the user's list.
		final Activity again = details(open("Garage"));
		again.findViewById(R.id.rl_device_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		App.waitUntil(() -> again.isFinishing());
		assertEquals(0, list().length());
	}

	@Test
	public void j27FirmwareUpgradeRunsUntilTheDeviceReportsTheNewVersions() throws Exception {
		// The extra online values set the Wi-Fi and MCU versions the device reports.
		final long deviceId = device("21", "Loft", "wifiVersion", "1.0", "mcuVersion", "2f");
		// Release types 8 and 9 set the latest versions that the dialog's wifi and mcu rows show
		// for this gateway type.
		ServerRule.stub("/stub/release", "type", "8", "version", "1.1");
		ServerRule.stub("/stub/release", "type", "9", "version", "30");
		Activity detail = details(open("Loft"));
		AlertDialog check = checkFirmware(detail);
		assertEquals(string(R.string.check_updates_is_need_update), text(check, R.id.tv_text_check_result));
		assertEquals("wifi: " + string(R.string.now) + "1.0 , " + string(R.string.latest) + "1.1", text(check, R.id.tv_wifi_version));
		assertEquals("mcu: " + string(R.string.now) + "2f , " + string(R.string.latest) + "30", text(check, R.id.tv_mcu_version));
		check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The upgrade runs until the device reports the new versions, so the wait gets 40 seconds.
		wait(40, () -> string(R.string.update_progress_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject version = new JSONObject(ServerRule.stub(REST + "device/get", "deviceId", "" + deviceId));
		assertEquals("1.1", version.getJSONObject("data").getString("version"));
		assertEquals("30", mcu(deviceId));
		// The latest dialog is no longer showing once the upgrade has succeeded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j28ChangeTheDeviceWifiFromItsList() throws Exception {
		// ssid and wifilist set the network the device uses and the networks it sees.
		long deviceId = device("21", "Attic", "ssid", "HomeA", "wifilist", "HomeB,HomeC");
		final Activity gateway = open("Attic");
		final Activity detail = details(gateway);
		detail.findViewById(R.id.rl_get_wifi_list).performClick();
		Activity wifi = App.follow(detail);
		final ListView list = (ListView) wifi.findViewById(R.id.lv_wifi_list);
		App.waitUntil(() -> list.getAdapter() != null);
		assertEquals("HomeA", text(wifi, R.id.tv_current_wifi_connect));
		// Three rows: HomeA and the two listed networks. Position 1 holds HomeB, as the next
		// screen shows.
		assertEquals(3, list.getCount());
		list.performItemClick(null, 1, 1);
		final Activity change = App.follow(wifi);
		assertEquals("HomeB", text(change, R.id.tv_ssid));
		((EditText) change.findViewById(R.id.et_password)).setText("secret");
		change.findViewById(R.id.btn_done).performClick();
		// Saving the new Wi-Fi closes the change, details and gateway screens.
		App.waitUntil(() -> change.isFinishing() && detail.isFinishing() && gateway.isFinishing());
		// Queries the device through the socket exec path with a fixed frame; the reply's curwifi
		// shows which network it now uses.
		JSONObject wifis = new JSONObject(ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", mac(deviceId),
				"data", "5b011200000000000000000000001488"));
		assertEquals("HomeB", wifis.getJSONObject("data").getString("curwifi"));
	}

	@Test
	public void j29PushStatusIsQueriedOnOpenAndSetFromTheDialog() throws Exception {
		// A door bell (type 25) opens its own screen, not a gateway screen. Its push status is
		// queried on opening, so the dialog starts at push on.
		device("25", "Door");
		device("24", "Plug");
		final Activity bell = open("Door");
		App.waitUntil(() -> statusDialog(bell).getCheckedRadioButtonId() == R.id.rb_push_on);
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_status)).check(R.id.rb_push_off);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		// push() is the server's code for the user's push status: 0 after turning it off, 1 after
		// turning it on below.
		App.waitUntil(() -> push() == 0);

		Activity socket = open("Plug");
		socket.findViewById(R.id.rl_socket).performClick();
		RadioGroup group = statusDialog(App.follow(socket));
		group.check(R.id.rb_push_on);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		App.waitUntil(() -> push() == 1);
	}

	/**
	 * Wi-Fi and MCU both at the released versions: the check says so, and again after OK. Then an MCU
	 * release newer in hex (2f to 30) alone is offered, and upgraded until the MCU reports it, and so is
	 * a second release in the same visit.
	 */
	@Test
	public void firmwareCheckOffersOnlyANewerReleaseThenUpgradesTheMcuAlone() throws Exception {
		// Both versions equal the releases stubbed below, so no upgrade is offered.
		long deviceId = device("21", "Shed", "wifiVersion", "2.0", "mcuVersion", "2f");
		ServerRule.stub("/stub/release", "type", "8", "version", "2.0");
		ServerRule.stub("/stub/release", "type", "9", "version", "2f");
		Activity detail = details(open("Shed"));
		AlertDialog check = checkFirmware(detail);
		assertEquals(string(R.string.the_current_version_is_the_latest_version), text(check, R.id.tv_text_check_result));
		assertEquals("mcu: " + string(R.string.now) + "2f , " + string(R.string.latest) + "2f", text(check, R.id.tv_mcu_version));
		check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on an up-to-date check only shows the latest-version toast.
		App.waitUntil(() -> string(R.string.the_current_version_is_the_latest_version).equals(ShadowToast.getTextOfLatestToast()));

		// Read as hex, 30 is newer than 2f (48 against 47). The Wi-Fi release stays equal, so only
		// the MCU is upgraded.
		ServerRule.stub("/stub/release", "type", "9", "version", "30");
		check = checkFirmware(detail);
		assertEquals(string(R.string.check_updates_is_need_update), text(check, R.id.tv_text_check_result));
		assertEquals("wifi: " + string(R.string.now) + "2.0 , " + string(R.string.latest) + "2.0", text(check, R.id.tv_wifi_version));
		assertEquals("mcu: " + string(R.string.now) + "2f , " + string(R.string.latest) + "30", text(check, R.id.tv_mcu_version));
		check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitUntil(() -> string(R.string.update_progress_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30", mcu(deviceId));
		JSONObject wifi = new JSONObject(ServerRule.stub(REST + "device/get", "deviceId", "" + deviceId));
		// The Wi-Fi version on the server is still 2.0.
		assertEquals("2.0", wifi.getJSONObject("data").getString("version"));

		ServerRule.stub("/stub/release", "type", "9", "version", "31");
		// Clears the earlier success toast, so the wait below sees this upgrade's toast and not
		// the one left from before.
		ShadowToast.reset();
		checkFirmware(detail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitUntil(() -> string(R.string.update_progress_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("31", mcu(deviceId));
	}

	/** A door bell's check reads its Wi-Fi version from device/get and offers type 10 only when newer. */
	@Test
	public void doorBellFirmwareCheckReadsItsWifiVersion() throws Exception {
		// A door bell's version comes from the wifiVersion online value.
		long deviceId = device("25", "Gate", "wifiVersion", "3.4");
		ServerRule.stub("/stub/release", "type", "10", "version", "3.4");
		Activity detail = open("Gate");
		AlertDialog check = checkFirmware(detail);
		assertEquals(string(R.string.the_current_version_is_the_latest_version), text(check, R.id.tv_text_check_result));
		// Cancel closes the dialog without upgrading.
		check.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// 3.10 must count as newer than 3.4. A plain string compare would not give that, because 1
		// sorts before 4.
		ServerRule.stub("/stub/release", "type", "10", "version", "3.10");
		check = checkFirmware(detail);
		assertEquals(string(R.string.check_updates_is_need_update), text(check, R.id.tv_text_check_result));
		assertEquals("wifi: " + string(R.string.now) + "3.4 , " + string(R.string.latest) + "3.10", text(check, R.id.tv_mcu_version));

		// an upgrade the device never takes (it reports 3.4 again) times out when the count reaches its maximum
		check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After OK, a progress dialog is showing while the upgrade runs.
		wait(10, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The device comes online again reporting 3.4, so the new version is never seen.
		ServerRule.stub("/stub/device/online", "mac", mac(deviceId), "type", "25", "name", "Gate", "wifiVersion", "3.4");
		// Jumps the progress counter, set by reflection, to its last tick, so the timeout toast
		// comes without waiting the full time.
		ReflectionHelpers.setField(detail, "currentProgress", 179); // the last tick of the 6 minutes
		wait(30, () -> string(R.string.update_progress_outtime).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	/** A device of the type comes online (with more /stub/device/online values) and is bound to the user. */
	private long device(String type, String name, String... more) throws Exception {
		// Twelve hex digits from the low 48 bits of the nanosecond clock, giving a fresh MAC per
		// call; for example 0x1a2b3c4d5e6f becomes 1a2b3c4d5e6f.
		String mac = String.format("%012x", System.nanoTime() & 0xffffffffffffL);
		// The mac, type and name pairs go first, then the caller's extra key/value pairs, so more
		// must hold whole pairs.
		String[] values = new String[6 + more.length];
		String[] base = {"mac", mac, "type", type, "name", name};
		System.arraycopy(base, 0, values, 0, 6);
		System.arraycopy(more, 0, values, 6, more.length);
		// The online reply's data.deviceId is the id the other helpers take. The device is then
		// bound to userId by its MAC.
		long id = new JSONObject(ServerRule.stub("/stub/device/online", values)).getJSONObject("data").getLong("deviceId");
		ServerRule.stub(REST + "user/device/searchBound", "deviceCode", mac, "userId", "" + userId);
		return id;
	}

	private String mac(long deviceId) throws Exception {
		// Looks the device up in the user's bound list and returns its deviceMac. A device not
		// bound to userId fails the test with an AssertionError.
		JSONArray devices = list();
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getJSONObject(i).getLong("deviceId") == deviceId) {
				return devices.getJSONObject(i).getString("deviceMac");
			}
		}
		throw new AssertionError("device " + deviceId + " not bound");
	}

	private String mcu(long deviceId) throws Exception {
		// Sends a fixed frame to the device through the socket exec path and returns the reply's
		// data, which the tests compare with the MCU version.
		return new JSONObject(ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", mac(deviceId), "data",
				"5B010A00000000000000000000000C88")).getString("data");
	}

	private JSONArray list() throws Exception {
		// The user's bound devices as the server lists them; both mac() and the tests read from
		// it.
		return new JSONArray(ServerRule.stub(REST + "user/device/queryList", "userId", "" + userId));
	}

	private int settings(long deviceId) throws Exception {
		// Only the reply's code is returned; the reset test waits on its values 1 and 6.
		return new JSONObject(ServerRule.stub(REST + "device/config/getByDeviceId", "deviceId", "" + deviceId)).getInt("code");
	}

	private int push() throws Exception {
		// Only the reply's code is returned; the push test waits on it becoming 0 and then 1.
		return new JSONObject(ServerRule.stub(REST + "push/client/queryPushStatus", "userId", "" + userId)).getInt("code");
	}

	/** Opens the main screen and taps the named device in its list; returns the screen that opens. */
	private static Activity open(final String name) throws Exception {
		// Waits until the grid lists the device, clicks its position and returns the screen that
		// the click started.
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		App.waitUntil(() -> position(grid, name) >= 0);
		int position = position(grid, name);
		grid.performItemClick(null, position, position);
		return App.follow(main);
	}

	private static int position(GridView grid, String name) {
		// Stops one item short of the adapter count, so the last item is never matched. It returns
		// -1 while the adapter is null or the name is not yet listed.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount() - 1; i++) {
			if (name.equals(((Device) grid.getAdapter().getItem(i)).getDeviceName())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the device row of a gateway screen (rl_device) and returns the details screen it opens. */
	private static Activity details(Activity gateway) throws Exception {
		gateway.findViewById(R.id.rl_device).performClick();
		return App.follow(gateway);
	}

	/** Taps the firmware row and returns the check dialog once the versions are known. */
	private static AlertDialog checkFirmware(Activity detail) throws Exception {
		detail.findViewById(R.id.rl_firmware_version).performClick();
		// Waits for a showing dialog that holds tv_text_check_result, so any other dialog shown
		// before the versions are known is not returned.
		App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_check_result) != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the push status row; returns the radio group of the dialog it opens. */
	private static RadioGroup statusDialog(Activity detail) {
		detail.findViewById(R.id.rl_status).performClick();
		// The dialog must be open right after the click, since the radio group is read from the
		// latest dialog with no wait.
		return (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_status);
	}

	private static void wait(int seconds, Callable<Boolean> condition) throws Exception {
		// Checks the condition first. While it is false, the loop fails once the deadline has
		// passed; otherwise it runs queued main-looper work and sleeps 50 ms. seconds * 1000L is
		// computed as a long.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.call(); Thread.sleep(50)) {
			assertTrue("condition not met within " + seconds + " s", System.currentTimeMillis() < end);
			// Running the main looper lets replies that background requests posted to it take
			// effect before the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return App.context().getString(id);
	}
}
