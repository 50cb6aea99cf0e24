/*
 * Tests the alarm gateway's screens under Robolectric. Each test brings a gateway online through
 * the server rule with a chosen MCU version, binds it to a fresh user, and opens DeviceActivity
 * with the extras the device list would give. The test then drives the gateway's rows, dialogs and
 * child screens. Results are checked on three levels: images and texts on screen, the settings the
 * server stores, and the 16-byte frames the gateway received. frames() returns those frames in
 * order since its previous call. settle() follows each action so that background HTTP requests and
 * main-looper work finish first. f, framed and check build the expected frames with the same
 * check-byte rule.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.PickerTimetools;
import com.byl.testdate.widget.WheelView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J17-J22: the alarm gateway's screens, on a gateway brought online and bound, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * Twelve hex digits from the low 48 bits of the nanosecond clock, fresh for each test
	 * instance.
	 */
	private final String hex = String.format("%012x", System.nanoTime() & 0xffffffffffffL);
	/**
	 * code is the bare hex. mac puts a colon after every pair except the last, which the lookahead
	 * (?!$) skips; for example 0123456789ab becomes 01:23:45:67:89:ab.
	 */
	private final String code = hex, mac = hex.replaceAll("(..)(?!$)", "$1:");
	/**
	 * Set by gateway(); open(), setting() and the accessory stubs all read it, so gateway() must
	 * run first.
	 */
	private long deviceId;

	@Before
	public void setUp() {
		// Login happens per test in gateway(), not here.
		App.setUpHost();
	}

	@Test
	public void modeIsReadFromTheDeviceAndSetFromTheScreen() throws Exception { // J17
		gateway("30");
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		// Waits for two grid items: the bound gateway at position 0 and one more.
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		final Activity device = App.follow(main);
		App.waitUntil(() -> image(device, R.id.iv_security) == R.drawable.img_two_fang); // the relay's "1": disarmed
		device.findViewById(R.id.rl_security_settings).performClick();
		device.findViewById(R.id.rb_homedefence).performClick();
		App.waitUntil(() -> image(device, R.id.iv_security) == R.drawable.img_three_fang);
		// The first frame is the status query sent on opening; the second comes from the
		// home-defence button.
		assertEquals(asList("5b010000000000000000000000000288", "5B020002000000000000000000000588"), frames());

		// The gateway's next status reply is stubbed with another mode, so reopening the screen
		// must show it.
		ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", mac, "data", "5B020000000000000000000000000388"); // armed elsewhere
		final Activity again = open();
		App.waitUntil(() -> image(again, R.id.iv_security) == R.drawable.img_one_fang);
	}

	@Test
	public void soundBelowMcu30CyclesTheVolumeRow() throws Exception { // J18, MCU 0x2F
		// 2F is below 30, so this MCU gets the volume row that changes on each tap instead of the
		// slider dialog.
		gateway("2F");
		Activity device = open();
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		device.findViewById(R.id.rl_choose_music).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose_music)).performItemClick(null, 0, 0);
		settle();
		device.findViewById(R.id.rl_mute).performClick();
		settle();
		assertEquals(App.context().getString(R.string.mute), text(device, R.id.tv_mute));
		device.findViewById(R.id.rl_volume_control).performClick();
		settle();
		device.findViewById(R.id.rl_volume_control).performClick();
		settle();
		// Each check byte follows check(): for f("5b0205002f", "37"), 1 + 0x02 + 0x05 + 0x2f = 55
		// = 0x37.
		assertEquals(asList("5b010000000000000000000000000288", "5B010A00000000000000000000000C88",
				f("5b0205002f", "37"), f("5b0205001f", "27"), f("5b02010020", "24"), f("5b02010030", "34")), frames());
		assertEquals(asList("3", "15"), asList(setting("volume"), setting("volume2"))); // the volume sent last, the accessory one kept
		assertEquals("1", setting("mute"));
		assertEquals("f", setting("ring"));
		Activity again = open();
		assertEquals(App.context().getString(R.string.mute), text(again, R.id.tv_mute)); // read back
	}

	@Test
	public void soundFromMcu30UsesTwoSliders() throws Exception { // J18, MCU 0x30, on the first visit (default settings)
		// A fresh gateway has no stored settings, so this visit starts from the defaults.
		gateway("30");
		Activity device = open();
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		device.findViewById(R.id.rl_mute).performClick();
		settle();
		// Reopening the panel sends the MCU query again, the fourth frame below, before the second
		// mute tap switches mute back off.
		device.findViewById(R.id.rl_ringtones_and_volume).performClick(); // the panel opened again
		settle();
		device.findViewById(R.id.rl_mute).performClick();
		settle();
		assertEquals(App.context().getString(R.string.loudspeaking), text(device, R.id.tv_mute));
		device.findViewById(R.id.rl_volume_control).performClick();
		Dialog sliders = ShadowDialog.getLatestDialog();
		// The volume slider starts at 5 on this first visit.
		assertEquals(5, ((SeekBar) sliders.findViewById(R.id.skb_volume)).getProgress());
		// Two steps down on each slider. Each step sends its own frame, and both sliders end at 3.
		for (int i = 0; i < 2; i++) {
			sliders.findViewById(R.id.iv_minus).performClick();
			settle();
			sliders.findViewById(R.id.iv_minus_alarm).performClick();
			settle();
		}
		sliders.dismiss();
		assertEquals(asList("5b010000000000000000000000000288", "5B010A00000000000000000000000C88", f("5b0205001f", "27"),
				"5B010A00000000000000000000000C88", f("5b0205000f", "17"), f("5b0201000c", "10"), f("5b0201001c", "20"),
				f("5b02010009", "0d"), f("5b02010019", "1d")), frames());
		// The stored values match the last frame sent for each slider.
		assertEquals(asList("0", "f", "9", "9"), asList(setting("mute"), setting("ring"), setting("volume"), setting("volume2")));
		device.findViewById(R.id.rl_volume_control).performClick();
		assertEquals(3, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.skb_volume)).getProgress());
		assertEquals(3, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.skb_volume_alarm)).getProgress());
	}

	@Test
	public void gatewayExtendedAlarmAndPushToneSwitches() throws Exception { // J19
		gateway("30");
		Activity device = open(); // the first visit stores the default settings and shows them
		assertEquals(R.drawable.img_close, image(device, R.id.iv_image_departs_repeat));
		device.findViewById(R.id.iv_image_departs_repeat).performClick();
		device.findViewById(R.id.iv_custom_push_tones).performClick();
		settle();
		// Only the extended-alarm switch sends a frame; the push-tone switch sends none and is
		// saved on the server as pushSound.
		assertEquals(asList("5b010000000000000000000000000288", f("5B02090100", "0D")), frames());
		assertEquals("1", setting("continueAlarm"));
		assertEquals("1", setting("pushSound"));
		Activity again = open();
		assertEquals(R.drawable.img_open, image(again, R.id.iv_image_departs_repeat));
		assertEquals(R.drawable.img_open, image(again, R.id.iv_custom_push_tones));
	}

	@Test
	public void pushToneSwitchAfterAFailedRequest() throws Exception { // J19
		gateway("30");
		Activity device = open();
		// The finally restores ServerRule.IP, so the later steps and tests reach the server again
		// even if the click throws.
		Constant.SERVER_IP = "127.0.0.0"; // the phone is offline
		try {
			device.findViewById(R.id.iv_custom_push_tones).performClick();
			settle();
		} finally {
			Constant.SERVER_IP = ServerRule.IP;
		}
		// After the failed request the switch is enabled again, so it can be tapped once more.
		assertTrue(device.findViewById(R.id.iv_custom_push_tones).isEnabled());
		device.findViewById(R.id.iv_image_departs_repeat).performClick(); // its saved reply leaves the ringtone switch
		settle();
		assertEquals(R.drawable.img_close, image(device, R.id.iv_custom_push_tones));
		device.findViewById(R.id.iv_custom_push_tones).performClick();
		settle();
		assertEquals("1", setting("pushSound"));
		assertEquals(R.drawable.img_open, image(device, R.id.iv_custom_push_tones));
	}

	@Test
	public void timedArmWithTimeRepeatDaysAndClockSync() throws Exception { // J20
		gateway("30");
		Activity device = open();
		ServerRule.stub("/stub/device/offline", "mac", mac); // so the screen's own clock check fails
		Activity timing = timing(device);
		// Back online before any command, so only the check made on entering the screen failed.
		ServerRule.stub("/stub/device/online", "mac", mac);
		timing.findViewById(R.id.iv_image_defence).performClick();
		settle();
		timing.findViewById(R.id.rl_defence_time2).performClick();
		pickTime(7, 30); // the clock was not checked: the clock dialog comes instead
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_ok).performClick();
		settle();
		timing.findViewById(R.id.rl_defence_time2).performClick();
		pickTime(7, 30);
		settle();
		timing.findViewById(R.id.rl_repeat_time2).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		days.findViewById(R.id.cb_Monday).performClick();
		days.findViewById(R.id.cb_Friday).performClick();
		days.findViewById(R.id.btn_ok).performClick();
		settle();
		List<String> sent = frames();
		// The third frame is the clock sync, which carries the current time. It is removed and
		// checked on its own: its shape by the pattern, its check byte by check().
		String clock = sent.remove(2);
		assertTrue(clock, clock.matches("5b0206[0-9a-f]{14}00000000[0-9A-F]{2}88"));
		// Characters 28 and 29 hold the check byte, where f() puts it.
		assertEquals(check(clock), clock.substring(28, 30));
		// For example, f("5b020300000000000001", "07") gives 1 + 0x02 + 0x03 + 0x01 = 7.
		assertEquals(asList("5b010000000000000000000000000288", f("5b020300000000000001", "07"),
				f("5b020300000000000001071E", "2C"), f("5b020300000000000023071E", "4E")), sent);
		assertEquals(asList("1", "07,30", "0,1,0,0,0,1,0"), asList(setting("defenceStatus"), setting("defenceTime"), setting("defenceDay")));
		timing.findViewById(R.id.rl_repeat_time).performClick(); // the disarm days, left as they were
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("0,0,0,0,0,0,0", setting("disarmDay"));

		// Reopening the timer screen reads the stored timer back from the server.
		timing.finish();
		Activity again = timing(device);
		assertEquals(R.drawable.img_open, image(again, R.id.iv_image_defence));
		assertEquals("07:30", text(again, R.id.tv_set_defence_time_two));
		assertEquals("Monday,Friday", text(again, R.id.tv_set_repeat_time_two));
	}

	@Test
	public void accessoriesAreLearntSyncedAndDeleted() throws Exception { // J21
		gateway("30");
		Activity device = open();
		device.findViewById(R.id.rl_parts_management).performClick();
		Activity parts = App.follow(device);
		settle();
		final ListView list = ((PullToRefreshListView) parts.findViewById(R.id.lv_parts)).getRefreshableView();
		// learn waits for 2 rows after the first accessory and 3 after the second.
		String front = learn(parts, list, "Front door", 2), hall = learn(parts, list, "Hall PIR", 3);
		// Discards the frames so far, so the next assertion sees only the delete.
		frames();

		// Position 1 holds Front door, the first accessory learnt.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		App.waitUntil(() -> list.getCount() == 2);
		assertEquals("Hall PIR", ((DeviceAccessory) list.getItemAtPosition(1)).getName());
		// The delete frame carries the accessory's code after 5c0555ff00, with the check byte
		// computed by framed.
		assertEquals(asList(framed("5c0555ff00" + front)), frames());

		// the gateway loses the other one (reset on the device); sync shows what it holds
		ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", mac, "data", framed("5c0555ff00" + hall));
		// Sync replaces the list with what the stubbed reply says the gateway holds.
		parts.findViewById(R.id.btn_synchro).performClick();
		App.waitUntil(() -> list.getCount() == 1);
		// get(1) is the second frame since the delete, compared with a fixed frame.
		assertEquals("5c0455ff000000000000000000005988", frames().get(1));
	}

	@Test
	public void accessoryRenameZoneAndExtendedAlarm() throws Exception { // J22
		gateway("30");
		// A first visit stores the gateway's default settings, which the accessory screens read
		// later.
		open().finish();
		// Starts the server's accessory search for this gateway before the sensor is pressed
		// below.
		ServerRule.stub("/smarthomeservice/rest/device/accessories/update/before/search", "deviceId", "" + deviceId);
		// The press reply's data.code is the accessory code that the frames below end with.
		String part = new JSONObject(ServerRule.stub("/stub/accessory/press", "mac", mac, "type", "3", "name", "Door"))
				.getJSONObject("data").getString("code");
		Activity device = open();
		device.findViewById(R.id.rl_parts_management).performClick();
		Activity parts = App.follow(device);
		settle();
		ListView list = ((PullToRefreshListView) parts.findViewById(R.id.lv_parts)).getRefreshableView();
		// Position 1 holds the only accessory.
		list.performItemClick(null, 1, 0);
		Activity edit = App.follow(parts);
		settle();
		edit.findViewById(R.id.iv_image_repeat).performClick(); // the gateway's extended alarm is off
		AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(App.context().getString(R.string.turn_on_the_continuous_alarm_switch), text(reminder, R.id.tv_check_matter));
		reminder.findViewById(R.id.tv_datermine_dialog).performClick();
		// Confirming the reminder opens the gateway's own screen, where the extended alarm is then
		// turned on.
		Activity gateway = App.follow(edit);
		assertTrue(gateway instanceof DeviceActivity);
		settle();
		gateway.findViewById(R.id.iv_image_departs_repeat).performClick();
		settle();
		gateway.finish();
		// Discards the frames from that visit, so the check below sees only the accessory's
		// frames.
		frames();

		list.performItemClick(null, 1, 0);
		edit = App.follow(parts);
		settle();
		edit.findViewById(R.id.iv_image_repeat).performClick();
		settle();
		assertEquals(R.drawable.img_open, image(edit, R.id.iv_image_repeat));
		((EditText) edit.findViewById(R.id.et_devicepart_name)).setText("Back door");
		edit.findViewById(R.id.btn_twentyfour_hour).performClick();
		edit.findViewById(R.id.iv_commit).performClick();
		settle();
		assertTrue(edit.isFinishing());
		// framed appends the accessory code to each head and computes the check byte: one frame
		// for the extended alarm, then one for the 24-hour zone.
		assertEquals(asList(framed("5b02090100000000000000" + part), framed("5b02040100000000000000" + part)), frames());
		JSONObject saved = new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/accessories/getList", "deviceId",
				"" + deviceId)).getJSONObject("data").getJSONArray("info").getJSONObject(0);
		// The server keeps the new name, zone 1 and extended alarm 1.
		assertEquals("Back door/1/1", saved.getString("name") + "/" + saved.getString("defenceArea") + "/" + saved.getString("continueAlarm"));
	}

	@Test
	public void accessoryEditWithoutGatewaySettingsAndARefusedRename() throws Exception { // J22
		gateway("30");
		open().finish();
		ServerRule.stub("/smarthomeservice/rest/device/accessories/update/before/search", "deviceId", "" + deviceId);
		ServerRule.stub("/stub/accessory/press", "mac", mac, "type", "3", "name", "Door");
		Activity device = open();
		device.findViewById(R.id.rl_parts_management).performClick();
		Activity parts = App.follow(device);
		settle();
		ServerRule.stub("/smarthomeservice/rest/device/config/delete", "deviceId", "" + deviceId); // the gateway reset meanwhile
		((PullToRefreshListView) parts.findViewById(R.id.lv_parts)).getRefreshableView().performItemClick(null, 1, 0);
		Activity edit = App.follow(parts);
		settle();
		// The gateway's config was deleted, so its extended-alarm setting is unknown and the
		// reminder appears.
		edit.findViewById(R.id.iv_image_repeat).performClick(); // no gateway setting known: asked to turn it on
		assertEquals(App.context().getString(R.string.turn_on_the_continuous_alarm_switch),
				text(ShadowDialog.getLatestDialog(), R.id.tv_check_matter));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog).performClick();

		String id = new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/accessories/getList", "deviceId", "" + deviceId))
				.getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("id");
		ServerRule.stub("/smarthomeservice/rest/device/accessories/delete", "id", id); // removed from another phone
		((EditText) edit.findViewById(R.id.et_devicepart_name)).setText("Back door");
		edit.findViewById(R.id.iv_commit).performClick();
		settle();
		// The rename fails on the server; the fail toast shows and the commit button stays enabled
		// for a retry.
		assertEquals(App.context().getString(R.string.fail), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.findViewById(R.id.iv_commit).isEnabled());
	}

	@Test
	public void timerDialogsClosedWithoutAChoiceChangeNoFrameNorTime() throws Exception { // J20
		gateway("30");
		Activity device = open();
		Activity timing = timing(device);
		timing.findViewById(R.id.iv_image_defence).performClick();
		settle();
		timing.findViewById(R.id.rl_repeat_time2).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		days.findViewById(R.id.cb_Monday).performClick();
		days.findViewById(R.id.btn_cancel).performClick();
		timing.findViewById(R.id.rl_defence_time2).performClick();
		pickTime(7, 30);
		settle();
		List<String> sent = frames();
		// The frame sent for 07:30 still matches the one with no days, because the cancelled
		// dialog changed nothing.
		assertEquals(f("5b020300000000000001071E", "2C"), sent.get(sent.size() - 1)); // the days shown: never
		timing.findViewById(R.id.rl_repeat_time2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cb_Monday).performClick();
		ServerRule.stub("/stub/device/offline", "mac", mac); // the frame of these days is refused
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		ServerRule.stub("/stub/device/online", "mac", mac);
		timing.findViewById(R.id.rl_defence_time2).performClick();
		pickTime(7, 30);
		settle();
		sent = frames();
		// The refused days frame was not kept, so the next time frame still carries the earlier
		// days.
		assertEquals(f("5b020300000000000001071E", "2C"), sent.get(sent.size() - 1)); // still never
		timing.finish();

		Activity again = timing(device);
		again.findViewById(R.id.rl_defence_time2).performClick();
		PickerTimetools.menuWindow.dismiss(); // a touch outside the picker
		again.findViewById(R.id.iv_image_defence).performClick(); // the timer turned off, acknowledged
		settle();
		// Neither the dismissed picker nor turning the timer off changes the time shown.
		assertEquals("07:30", text(again, R.id.tv_set_defence_time_two));
	}

	/**
	 * A disarm row left (time picker cancelled, day dialog closed with back) must not turn the defence
	 * frames, check byte or day dialog into disarm ones; days shown for one timer must not reach the other's.
	 */
	@Test
	public void defenceControlsAfterADisarmRowWasLeftAndDaysOfEachTimerKeptApart() throws Exception { // J20
		gateway("30");
		Activity device = open();
		// Stores a non-empty disarmDay first, so days leaking from the disarm timer into the
		// defence frames would change them.
		ServerRule.stub("/smarthomeservice/rest/device/config/update", "deviceId", "" + deviceId, "disarmDay", "1,0,0,0,0,0,0");
		Activity timing = timing(device);
		// Discards the frames from opening.
		frames();
		leaveDisarmTime(timing);
		timing.findViewById(R.id.iv_image_defence).performClick();
		settle();
		leaveDisarmTime(timing);
		timing.findViewById(R.id.rl_defence_time2).performClick();
		pickTime(7, 30);
		settle();
		timing.findViewById(R.id.rl_repeat_time).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		timing.findViewById(R.id.rl_repeat_time2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cb_Monday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		timing.findViewById(R.id.rl_repeat_time2).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		timing.findViewById(R.id.rl_repeat_time).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		// For example, f("5b020301000000000081", "88") gives 1 + 2 + 3 + 1 + 0x81 = 136 = 0x88.
		assertEquals(asList(f("5b020300000000000001", "07"), f("5b020300000000000001071E", "2C"),
				f("5b020300000000000003071E", "2E"), f("5b020301000000000081", "88")), frames());
		// Each timer kept its own days: the defence day chosen here, and the disarm day stored at
		// the start.
		assertEquals(asList("0,1,0,0,0,0,0", "1,0,0,0,0,0,0"), asList(setting("defenceDay"), setting("disarmDay")));
	}

	// ---------------------------------------------------------------- rules the jobs rest on

	@Test
	public void disarmTimerFramesCarryDaysTimeAndCheckByte() throws Exception {
		gateway("30");
		Activity device = open();
		Activity timing = timing(device);
		timing.findViewById(R.id.iv_image_nodefence).performClick();
		settle();
		timing.findViewById(R.id.rl_repeat_time).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		// Ticks all seven days.
		for (int day : new int[] {R.id.cb_Monday, R.id.cb_Tuesday, R.id.cb_Wednesday, R.id.cb_Thursday, R.id.cb_Friday,
				R.id.cb_Saturday, R.id.cb_Sunday}) {
			days.findViewById(day).performClick();
		}
		days.findViewById(R.id.btn_ok).performClick();
		settle();
		timing.finish();
		timing = timing(device); // every day is read back
		assertEquals(App.context().getString(R.string.everyday), text(timing, R.id.tv_set_repeat_time));
		timing.findViewById(R.id.rl_nodefence_time2).performClick();
		pickTime(22, 5);
		settle();
		timing.findViewById(R.id.iv_image_nodefence).performClick();
		settle();
		List<String> sent = frames();
		// These prefixes are dropped because their number and content depend on timing, not on the
		// taps.
		sent.removeIf(x -> x.startsWith("5b0100") || x.startsWith("5b0206")); // status queries, clock checks
		// The sum can wrap: f("5b0203010000000000FF", "06") gives 1 + 2 + 3 + 1 + 0xFF = 262, and
		// 262 & 0xff = 6.
		assertEquals(asList(f("5b020301000000000001", "08"), f("5b0203010000000000FF", "06"),
				f("5b0203010000000000FF00001605", "21"), f("5b0207010000000000FF00001605", "25")), sent);
		assertEquals(asList("0", "22,05", "1,1,1,1,1,1,1"), asList(setting("disarmStatus"), setting("disarmTime"), setting("disarmDay")));
	}

	@Test
	public void volumeSliderFramesForEveryStep() throws Exception {
		gateway("30");
		Activity device = open();
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		device.findViewById(R.id.rl_volume_control).performClick();
		Dialog sliders = ShadowDialog.getLatestDialog();
		frames();
		for (int i = 0; i < 6; i++) { // five steps down to mute, then one more that sends nothing
			sliders.findViewById(R.id.iv_minus).performClick();
			settle();
			sliders.findViewById(R.id.iv_minus_alarm).performClick();
			settle();
		}
		// For example, f("5b020100F0", "F4") gives 1 + 2 + 1 + 0xF0 = 244 = 0xF4.
		assertEquals(asList(f("5b0201000c", "10"), f("5b0201001c", "20"), f("5b02010009", "0d"), f("5b02010019", "1d"),
				f("5b02010006", "0a"), f("5b02010016", "1a"), f("5b02010003", "07"), f("5b02010013", "17"),
				f("5b020100F0", "F4"), f("5b020100F1", "F5")), frames());
	}

	@Test
	public void offlineGatewayKeepsItsLastModeAndRefusesCommands() throws Exception {
		gateway("30");
		// A first visit while online stores the mode; the second visit, after going offline, must
		// still show it.
		open().finish();
		ServerRule.stub("/stub/device/offline", "mac", mac);
		Activity device = open();
		assertEquals(R.drawable.img_two_fang, image(device, R.id.iv_security));
		device.findViewById(R.id.rl_security_settings).performClick();
		device.findViewById(R.id.rb_defence).performClick();
		settle();
		// Failed is a literal toast text, not a string resource.
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.img_two_fang, image(device, R.id.iv_security));
		assertTrue(device.findViewById(R.id.rb_nodefence).isEnabled());
		device.findViewById(R.id.iv_image_departs_repeat).performClick();
		settle();
		assertEquals(R.drawable.img_close, image(device, R.id.iv_image_departs_repeat)); // the extended alarm stays off
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		// With the gateway offline, the volume row gets no click listener.
		assertEquals(false, device.findViewById(R.id.rl_volume_control).hasOnClickListeners());
	}

	// ---------------------------------------------------------------- helpers

	/** A gateway comes online with the given MCU version; a fresh user logs in and binds it (searchBound). */
	private void gateway(String mcuVersion) throws Exception {
		// Each call logs in a new user named from hex; every test calls it once before opening the
		// screen.
		long userId = App.loggedIn("g" + hex, "secret1");
		deviceId = new JSONObject(ServerRule.stub("/stub/device/online", "mac", mac, "type", "21", "name", "Hall",
				"mcuVersion", mcuVersion)).getJSONObject("data").getLong("deviceId");
		// Binds by code, the bare hex, not by the colon form.
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "deviceCode", code, "userId", "" + userId);
	}

	/** Opens the gateway's screen with the extras the device list gives it, and lets its first requests finish. */
	private Activity open() throws Exception {
		// Name Hall and type 21 match the values given to the online stub in gateway().
		Activity activity = App.start(new Intent(App.context(), DeviceActivity.class).putExtra("deviceName", "Hall")
				.putExtra("deviceMac", mac).putExtra("deviceCode", code).putExtra("deviceType", "21").putExtra("deviceId", deviceId));
		// Lets the screen's first requests and their replies finish, so the tests read a settled
		// screen and frame list.
		settle();
		return activity;
	}

	/** One of the gateway's settings as the server holds them. */
	private String setting(String name) throws Exception {
		// Reads data.<name> from the server's config for deviceId. getString throws when the name
		// is absent, which fails the test.
		return new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/config/getByDeviceId", "deviceId", "" + deviceId))
				.getJSONObject("data").getString(name);
	}

	/** Opens the timed arm/disarm screen from the gateway screen and waits for its replies. */
	private static Activity timing(Activity device) throws Exception {
		device.findViewById(R.id.rl_check_time).performClick();
		// The timer screen is the one the click on rl_check_time started.
		Activity timing = App.follow(device);
		settle();
		return timing;
	}

	/**
	 * Idles the main looper until no request of the HTTP stand-in is in flight (nor a thread just started
	 * that may be one) and nothing is left to run.
	 */
	static void settle() throws Exception {
		// Polled until it returns true. It is false while any thread runs code in the xUtils
		// HttpUtils class, or while a thread named Thread-… holds only java.lang.Thread frames, an
		// empty stack included. Such a thread may be a request that has not started yet.
		App.waitUntil(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				boolean starting = thread.getKey().getName().startsWith("Thread-");
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.lidroid.xutils.HttpUtils")) {
						return false;
					}
					// starting stays true only while every frame so far is in java.lang.Thread.
					starting &= frame.getClassName().equals("java.lang.Thread");
				}
				if (starting) {
					return false;
				}
			}
			// With no request pending, it waits for the main looper to be idle.
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/**
	 * How many of the server's frames earlier calls have already returned; each test instance
	 * starts at 0.
	 */
	private int framesSeen;

	/** The frames the gateway got since the last call. */
	private List<String> frames() throws Exception {
		// The server lists every frame the gateway has received since it came online; only those
		// past framesSeen are new.
		JSONArray data = new JSONObject(ServerRule.stub("/stub/device/frames", "mac", mac)).getJSONArray("data");
		List<String> out = new ArrayList<String>();
		for (int i = framesSeen; i < data.length(); i++) {
			out.add(data.getString(i));
		}
		// Each call moves the mark, so tests also call frames() just to skip frames they don't
		// check.
		framesSeen = data.length();
		return out;
	}

	/** A 16-byte frame: head, zero bytes up to the check byte, the check byte, 88. */
	private static String f(String head, String check) {
		// Pads the head with zeros and cuts it to 28 hex characters; the check byte and 88 then
		// make 32 characters, 16 bytes. A longer head is truncated. For example, f("5b0205002f",
		// "37") is 5b0205002f, 18 zeros, then 37 and 88.
		return (head + "0000000000000000000000000000").substring(0, 28) + check + "88";
	}

	/** Adds an accessory on the parts screen: the gateway learns, the sensor is pressed; returns its code. */
	private String learn(Activity parts, final ListView list, String name, final int rows) throws Exception {
		parts.findViewById(R.id.iv_add).performClick();
		settle();
		// The sensor press goes through the server rule; its reply's data.code is the accessory
		// code that later frames carry.
		String code = new JSONObject(ServerRule.stub("/stub/accessory/press", "mac", mac, "type", "3", "name", name))
				.getJSONObject("data").getString("code");
		// Waits for the row count the caller expects once this accessory appears.
		App.waitUntil(() -> list.getCount() == rows);
		return code;
	}

	/** Turns the time picker's wheels and presses its OK. */
	private static void pickTime(int hour, int minute) {
		// PickerTimetools keeps the picker popup in a static field, so a time row must have been
		// clicked first to open it.
		View picker = PickerTimetools.menuWindow.getContentView();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(minute);
		picker.findViewById(R.id.set).performClick();
	}

	/** On the timer screen: opens the disarm time row and leaves its picker with Cancel. */
	private static void leaveDisarmTime(Activity timing) {
		timing.findViewById(R.id.rl_nodefence_time2).performClick();
		// Cancel closes the picker without choosing a time.
		PickerTimetools.menuWindow.getContentView().findViewById(R.id.cancel).performClick();
	}

	/** The check byte a frame should carry: the bytes after the header up to it, plus 1, low byte. */
	private static String check(String frame) {
		// Starts at 1 and adds bytes 1 to 13, hex characters 2 to 27. It skips the 5b head byte
		// and everything from the check byte on.
		int sum = 1;
		for (int i = 2; i < 28; i += 2) {
			sum += Integer.parseInt(frame.substring(i, i + 2), 16);
		}
		// Keeps the low byte in upper-case hex; a sum of 262 gives 06.
		return String.format("%02X", sum & 0xff);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A frame whose check byte is computed by the rule. */
	private static String framed(String head) {
		// f(head, "") places no check byte, but check() reads only characters 2 to 27, so the sum
		// is the same; f then adds the computed byte.
		return f(head, check(f(head, "")));
	}

	private static int image(Activity activity, int id) {
		// Compares images by the resource id the ImageView's drawable was created from, as
		// Robolectric's shadow records it.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
