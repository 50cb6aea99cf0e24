/*
 * Robolectric tests of the socket (type 24) and switch (type 26) screens against ServerRule's stub
 * server. setUp logs in a fresh user, and each test binds a device under a per-test MAC. It then
 * opens screens the way the device list or a list's add button does and drives them by clicks,
 * wheel drags and swipes. Results are checked three ways: the frames the stub recorded for the MAC
 * (frames, last), the settings the server holds for the device (settings), and the JSON arrays the
 * app keeps in the share_date preferences (stored). Device-side changes go in through exec, and
 * App.waitUntil covers work the screens do in the background.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.utils.PickerTimetools;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** J30-J35: the Wi-Fi socket and the Wi-Fi switch, reached from the device list. */
@RunWith(RobolectricTestRunner.class)
public class SocketAndSwitchTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * Hex of nanoTime, so each test instance gets its own user name, device name and MAC.
	 */
	private final String tag = Long.toHexString(System.nanoTime());
	/**
	 * "ACCF" plus the last 8 hex digits of tag, with a colon after every pair but the last,
	 * upper-cased. A tag ending "1234abcd" gives "AC:CF:12:34:AB:CD".
	 */
	private final String mac = ("ACCF" + tag.substring(tag.length() - 8)).replaceAll("(..)(?!$)", "$1:").toUpperCase();
	/**
	 * Set in setUp and read by bound to tie the device to this user.
	 */
	private long userId;

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		userId = App.loggedIn("u" + tag, "secret1");
	}

	/**
	 * Two status frames are pushed before the screen opens, and it must show them: socket image
	 * on, light image closed, key box unchecked, night light box checked. Each click must then
	 * flip its control. Reopening the same intent must show the flipped states read back from the
	 * device.
	 */
	@Test
	public void socketSwitchesLightAndKeyAndReadsThemBackOnOpen() throws Exception {
		Intent open = fromList("24");
		exec("6B010001000000000000000000000388");
		exec("6B010301000000000000000000000688");
		final Activity socket = App.start(open);
		assertTrue(socket instanceof SocketActivity);
		App.waitUntil(() -> shown(socket, R.id.iv_socket, R.drawable.button_socket_on));
		assertTrue(shown(socket, R.id.iv_image_light, R.drawable.img_close));
		assertFalse(checked(socket, R.id.cb_soket));
		assertTrue(checked(socket, R.id.cb_night_light));

		click(socket, R.id.iv_socket);
		App.waitUntil(() -> shown(socket, R.id.iv_socket, R.drawable.button_socket_off));
		click(socket, R.id.iv_image_light);
		App.waitUntil(() -> shown(socket, R.id.iv_image_light, R.drawable.img_open));
		click(socket, R.id.ll_soket);
		App.waitUntil(() -> checked(socket, R.id.cb_soket));
		click(socket, R.id.ll_night_light);
		App.waitUntil(() -> !checked(socket, R.id.cb_night_light));
		// The frame count is taken before the last key click. The should_on dialog must appear and
		// the count must not grow, so that click sends nothing.
		int sent = frames().size();
		click(socket, R.id.ll_soket);
		assertEquals(socket.getString(R.string.should_on), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(sent, frames().size());

		final Activity again = App.start(open);
		App.waitUntil(() -> shown(again, R.id.iv_image_light, R.drawable.img_open));
		assertTrue(shown(again, R.id.iv_socket, R.drawable.button_socket_off));
		assertTrue(checked(again, R.id.cb_soket));
		assertFalse(checked(again, R.id.cb_night_light));
	}

	/**
	 * The switch opens off. A click turns the image on at once, which is asserted without a wait,
	 * and then sends the on frame. Each later opening must show the state last sent.
	 */
	@Test
	public void switchTurnsOnAndOffAndReadsItBackOnOpen() throws Exception {
		Intent open = fromList("26");
		final Activity sw = App.start(open);
		assertTrue(sw instanceof SwitchActivity);
		App.waitUntil(() -> shown(sw, R.id.iv_socket, R.drawable.switch_one_off));
		click(sw, R.id.iv_socket);
		assertTrue(shown(sw, R.id.iv_socket, R.drawable.switch_one_on));
		App.waitUntil(() -> frames().contains("6c010101000000000000000000000488"));

		final Activity again = App.start(open);
		App.waitUntil(() -> shown(again, R.id.iv_socket, R.drawable.switch_one_on));
		click(again, R.id.iv_socket);
		App.waitUntil(() -> last().equals("6c010100000000000000000000000388"));
		final Activity third = App.start(open);
		App.waitUntil(() -> shown(third, R.id.iv_socket, R.drawable.switch_one_off));
	}

	/**
	 * The timer screen is reached through rl_check, and its deviceId extra is used to read what
	 * the server stored.
	 */
	@Test
	public void socketTimerNightLightAndClockAreStoredAndReadBack() throws Exception {
		Activity socket = App.start(fromList("24"));
		click(socket, R.id.rl_check);
		final Intent open = shadowOf(socket).getNextStartedActivity();
		final long deviceId = open.getLongExtra("deviceId", 0);
		final Activity timers = App.start(open);
		// settings returns null until the server holds a config for the device, so this waits for
		// the screen's first save.
		App.waitUntil(() -> settings(deviceId) != null);
		click(timers, R.id.iv_image_defence);
		App.waitUntil(() -> "1".equals(settings(deviceId).getString("defenceStatus")));
		click(timers, R.id.rl_defence_time2);
		// The first set goes through a confirmation dialog. Its ok sends a frame starting 6B0106
		// and sets getTimeCheckTag in the tab_status_tag preferences.
		click(PickerTimetools.menuWindow.getContentView(), R.id.set);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_check_ok), 0);
		App.waitUntil(() -> App.context().getSharedPreferences("tab_status_tag", 0).getBoolean("getTimeCheckTag", false));
		assertTrue(last().startsWith("6B0106"));

		click(timers, R.id.rl_defence_time2);
		// The static picker wheels are set straight to the index. The hour index is the hour and
		// the minute index is the minute, as the stored "08,30" shows.
		PickerTimetools.hour.setCurrentItem(8);
		PickerTimetools.mins.setCurrentItem(30);
		click(PickerTimetools.menuWindow.getContentView(), R.id.set);
		App.waitUntil(() -> "08,30".equals(settings(deviceId).getString("defenceTime")));
		// Check byte worked through: bytes 04 00 01 00 00 00 00 00 01 08 1E 00 00 add up to 44,
		// plus 1 makes 45 = 0x2D, followed by 88. The time 08:30 sits in hex as 08 1E.
		assertEquals("6B040001000000000001081E00002D88", last());
		click(timers, R.id.rl_repeat_time2);
		Dialog days = ShadowAlertDialog.getLatestAlertDialog();
		click(days.findViewById(R.id.cb_Monday), 0);
		click(days.findViewById(R.id.cb_Saturday), 0);
		click(days.findViewById(R.id.btn_ok), 0);
		// Days are stored as seven flags, Sunday first, so "0,1,0,0,0,0,1" is Monday and Saturday.
		App.waitUntil(() -> "0,1,0,0,0,0,1".equals(settings(deviceId).getString("defenceDay")));
		assertEquals("6B040001000000000043081E00006F88", last());
		click(timers, R.id.cb_socket_light);
		App.waitUntil(() -> last().equals("6B040001000000000001000000000788"));

		// A new screen from the same intent must load every field from the server: the defence
		// time, its days and both on/off images.
		final Activity again = App.start(open);
		App.waitUntil(() -> "08:30".equals(text(again, R.id.tv_set_defence_time_two)));
		assertEquals("Monday,Saturday", text(again, R.id.tv_set_repeat_time_two));
		assertEquals(R.drawable.img_open, image(again, R.id.iv_image_defence));
		assertEquals(R.drawable.img_close, image(again, R.id.iv_image_nodefence));
		assertEquals("00:00", text(again, R.id.tv_set_nodefence_time_two));
	}

	/** Timer 2 (D7) and timer 1 (D2): day bits from the stored days, hex time, check byte = low byte of the sum. */
	@Test
	public void socketTimerFramesAreBuiltFromTheStoredSettings() throws Exception {
		// The server is seeded with both timers before the screen opens, so everything it shows
		// and sends comes from the stored settings rather than from clicks.
		Intent open = new Intent(App.context(), SocketTimingAppointmentActivity.class).putExtra("deviceMac", mac)
				.putExtra("deviceId", bound("24").getLong("deviceId"));
		ServerRule.stub("/smarthomeservice/rest/device/config/update", "deviceId", "" + open.getLongExtra("deviceId", 0),
				"defenceStatus", "1", "defenceTime", "08,30", "defenceDay", "0,1,0,0,0,0,1",
				"disarmStatus", "1", "disarmTime", "23,05", "disarmDay", "1,1,1,1,1,1,1");
		final Activity timers = App.start(open);
		App.waitUntil(() -> App.context().getSharedPreferences("tab_status_tag", 0).getBoolean("getTimeCheckTag", false));
		assertEquals("08:30", text(timers, R.id.tv_set_defence_time_two));
		assertEquals("Monday,Saturday", text(timers, R.id.tv_set_repeat_time_two));
		assertEquals("23:05", text(timers, R.id.tv_set_nodefence_time_two));
		assertEquals(timers.getString(R.string.everyday), text(timers, R.id.tv_set_repeat_time));
		// The first frame recorded for this fresh MAC is the clock frame the screen sends on
		// opening.
		String clock = frames().get(0);
		Calendar now = Calendar.getInstance();
		// Two hex digits each for year mod 100, month and day of month. Calendar months count from
		// 0, hence the +1.
		assertEquals(String.format("6b0106%02x%02x%02x", now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), clock.substring(0, 12).toLowerCase());
		// The check byte is 1 plus bytes 1 to 13 (hex characters 2 to 27), cut to the low byte and
		// followed by 88.
		int sum = 1;
		for (int i = 2; i < 28; i += 2) {
			sum += Integer.parseInt(clock.substring(i, i + 2), 16);
		}
		assertEquals(String.format("%02x88", sum & 0xff), clock.substring(28).toLowerCase());

		click(timers, R.id.rl_repeat_time2);
		Dialog days = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((CheckBox) days.findViewById(R.id.cb_Monday)).isChecked());
		click(days.findViewById(R.id.cb_Saturday), 0);
		click(days.findViewById(R.id.btn_ok), 0);
		App.waitUntil(() -> "Monday".equals(text(timers, R.id.tv_set_repeat_time_two)));
		// Each image is clicked twice, on and then off. Each wait is for exactly one more frame,
		// so all four clicks show in the list below in order.
		for (int id : new int[] {R.id.iv_image_defence, R.id.iv_image_defence, R.id.iv_image_nodefence, R.id.iv_image_nodefence}) {
			final int before = frames().size();
			click(timers, id);
			App.waitUntil(() -> frames().size() == before + 1);
		}
		// The clock, the single frame sent when the days changed, then the four image clicks.
		// Example for the second: 04+01+03+08+1E = 46, plus 1 = 47 = 0x2F.
		assertEquals(Arrays.asList(clock, "6B040001000000000003081E00002F88", "6B040501000000000000000000000B88",
				"6B040001000000000003081E00002F88", "6B040500000000000000000000000A88", "6B04000000FF17050000000000002288"),
				frames());
	}

	/**
	 * A disarm row left (time picker cancelled, day dialog closed with back) must not turn the defence
	 * frames, day dialog or days into disarm ones; days picked for one timer must not reach the other's.
	 */
	@Test
	public void defenceControlsAfterADisarmRowWasLeftAndDaysOfEachTimerKeptApart() throws Exception {
		// The saved disarm days are the literal "null", which the disarm-day wait further down
		// relies on.
		final Intent open = timersWithSavedSettings();
		final long deviceId = open.getLongExtra("deviceId", 0);
		final Activity timers = App.start(open);
		App.waitUntil(() -> App.context().getSharedPreferences("tab_status_tag", 0).getBoolean("getTimeCheckTag", false));
		// The disarm time picker is opened and cancelled first; the defence time set right after
		// must still give a defence frame.
		leaveDisarmTime(timers);
		click(timers, R.id.rl_defence_time2);
		PickerTimetools.hour.setCurrentItem(9);
		click(PickerTimetools.menuWindow.getContentView(), R.id.set);
		App.waitUntil(() -> "09,30".equals(settings(deviceId).getString("defenceTime")));
		assertEquals("6B040001000000000043091E00007088", last());

		// The disarm day dialog is closed with back before the defence day dialog opens, and its
		// days must not be the ones changed.
		click(timers, R.id.rl_repeat_time);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		click(timers, R.id.rl_repeat_time2);
		Dialog days = ShadowAlertDialog.getLatestAlertDialog();
		click(days.findViewById(R.id.cb_Saturday), 0);
		click(days.findViewById(R.id.cb_Sunday), 0);
		click(days.findViewById(R.id.btn_ok), 0);
		// Saturday is unticked and Sunday ticked, leaving Sunday and Monday in the Sunday-first
		// flags.
		App.waitUntil(() -> "1,1,0,0,0,0,0".equals(settings(deviceId).getString("defenceDay")));
		assertEquals("6B040001000000000083091E0000B088", last());

		// Now the other way round: the defence dialog is left with back and the disarm dialog is
		// confirmed with nothing ticked. Only disarmDay may change, to all zeros.
		click(timers, R.id.rl_repeat_time2);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		click(timers, R.id.rl_repeat_time);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok), 0);
		// disarmDay reads "null" until the disarm dialog's ok stores a value, so this waits for
		// that change.
		App.waitUntil(() -> !"null".equals(settings(deviceId).getString("disarmDay")));
		assertEquals("0,0,0,0,0,0,0", settings(deviceId).getString("disarmDay"));
		assertEquals("1,1,0,0,0,0,0", settings(deviceId).getString("defenceDay"));

		// With defence stored as off, the reopened screen shows it off and one click turns it on.
		// One frame goes out on opening, hence sent + 1.
		ServerRule.stub("/smarthomeservice/rest/device/config/update", "deviceId", "" + deviceId, "defenceStatus", "0");
		final int sent = frames().size();
		final Activity again = App.start(open);
		App.waitUntil(() -> frames().size() == sent + 1);
		click(again, R.id.rl_nodefence_time2);
		// Dismissing the picker window stands for a touch outside it, so no disarm time is picked.
		PickerTimetools.menuWindow.dismiss(); // a touch outside the picker
		click(again, R.id.iv_image_defence);
		App.waitUntil(() -> frames().size() == sent + 2);
		// Same frame as before the reopening, so the picker left open on the disarm row did not
		// turn the defence frame into a disarm one.
		assertEquals("6B040001000000000083091E0000B088", last());
		GatewayTest.settle(); // the device's ack: the disarm time left unpicked keeps what it showed
		assertEquals("23:05", ((TextView) again.findViewById(R.id.tv_set_nodefence_time_two)).getText().toString());
	}

	/** Days ticked and then cancelled, or sent in a frame the socket refused, reach no later timer frame. */
	@Test
	public void cancelledOrRefusedDaysStayOutOfTheNextTimerFrame() throws Exception {
		final Intent open = timersWithSavedSettings();
		final long deviceId = open.getLongExtra("deviceId", 0);
		final Activity timers = App.start(open);
		App.waitUntil(() -> App.context().getSharedPreferences("tab_status_tag", 0).getBoolean("getTimeCheckTag", false));
		// Sunday is ticked and the dialog cancelled; the frame for the next time change must still
		// carry the days shown.
		click(timers, R.id.rl_repeat_time2);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_Sunday), 0);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel), 0);
		click(timers, R.id.rl_defence_time2);
		PickerTimetools.hour.setCurrentItem(9);
		click(PickerTimetools.menuWindow.getContentView(), R.id.set);
		App.waitUntil(() -> "09,30".equals(settings(deviceId).getString("defenceTime")));
		assertEquals("6B040001000000000043091E00007088", last()); // the days shown: Monday, Saturday

		click(timers, R.id.rl_repeat_time2);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb_Sunday), 0);
		// With the device stubbed offline the ok's frame fails, shown by the fail toast. The
		// device is brought back online before the next change.
		ServerRule.stub("/stub/device/offline", "mac", mac); // the frame of these days is refused
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok), 0);
		App.waitUntil(() -> timers.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
		ServerRule.stub("/stub/device/online", "mac", mac);
		click(timers, R.id.rl_defence_time2);
		PickerTimetools.hour.setCurrentItem(10);
		click(PickerTimetools.menuWindow.getContentView(), R.id.set);
		App.waitUntil(() -> "10,30".equals(settings(deviceId).getString("defenceTime")));
		// Only the hour moved, to 0x0A; the days byte is unchanged, and the check byte rose by one
		// from 0x70 to 0x71.
		assertEquals("6B0400010000000000430A1E00007188", last()); // still Monday, Saturday
	}

	/**
	 * tv_timing opens the weekly timer list and shows the set_ds toast. An entry is added,
	 * switched off from its row, edited, joined by a second one, removed by swipe, and the last is
	 * removed from its editor.
	 */
	@Test
	public void switchWeeklyTimersAreAddedEditedSwitchedAndDeleted() throws Exception {
		Activity sw = App.start(fromList("26"));
		click(sw, R.id.tv_timing);
		ActivityController<Activity> list = screen(shadowOf(sw).getNextStartedActivity());
		assertEquals(sw.getString(R.string.set_ds), ShadowToast.getTextOfLatestToast());
		click(list.get(), R.id.btn_add);
		// Popup positions count from Sunday at 0, so 1 and 6 are Monday and Saturday.
		save(list, 8, 30, R.id.rb_open, 1, 6);
		RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.recycleview);
		// texts flattens the row's text views in view order, leaving out the swipe delete label.
		assertEquals(Arrays.asList("08:30", "Monday,Saturday", "dev" + tag + "：开启", "备注："), texts(rows.getChildAt(0)));
		click(rows.getChildAt(0), R.id.iv_switch);
		// Switching a row off clears "open" in storage and sends the entry's stored cancelExeNo
		// frame.
		App.waitUntil(() -> !stored("switch_timing_info").getJSONObject(0).getBoolean("open"));
		final String cancelled = stored("switch_timing_info").getJSONObject(0).getString("cancelExeNo");
		App.waitUntil(() -> cancelled.equals(last()));

		// Clicking the row itself opens its editor, and save changes it to 09:30, off.
		click(rows.getChildAt(0), 0);
		save(list, 9, 30, R.id.rb_close);
		click(list.get(), R.id.btn_add);
		save(list, 7, 0, R.id.rb_open, 0);
		// Read before the deletes, this array keeps each entry's cancelExeNo after storage drops
		// the entry.
		JSONArray two = stored("switch_timing_info");
		assertEquals(2, two.length());
		assertEquals("09", two.getJSONObject(0).getString("hour"));
		assertEquals("关闭", two.getJSONObject(0).getString("isSwitch"));
		assertEquals(Arrays.asList("07:00", "Sunday", "dev" + tag + "：开启", "备注："), texts(rows.getChildAt(1)));

		// The swipe deletes the first entry, which must send that entry's cancel frame and leave
		// one row.
		swipeDelete(rows, 0);
		App.waitUntil(() -> two.getJSONObject(0).getString("cancelExeNo").equals(last()));
		assertEquals(1, rows.getAdapter().getItemCount());
		click(rows.getChildAt(0), 0);
		Activity editor = App.start(shadowOf(list.get()).getNextStartedActivity());
		// Deleting from the editor closes it, sends the second entry's cancel frame and empties
		// storage.
		click(editor, R.id.btn_del);
		App.waitUntil(editor::isFinishing);
		App.waitUntil(() -> two.getJSONObject(1).getString("cancelExeNo").equals(last()));
		assertEquals(0, stored("switch_timing_info").length());
	}

	/**
	 * The countdown list is hidden while empty. An entry is added, switched, edited and deleted,
	 * and an add that is backed out of must add nothing. A delete while the device is offline must
	 * keep the entry and leave the editor open.
	 */
	@Test
	public void switchCountdownsAreAddedEditedSwitchedAndDeleted() throws Exception {
		Activity sw = App.start(fromList("26"));
		click(sw, R.id.tv_djs);
		ActivityController<Activity> list = screen(shadowOf(sw).getNextStartedActivity());
		RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.recycleview);
		assertEquals(View.GONE, rows.getVisibility());
		click(list.get(), R.id.btn_add);
		save(list, 1, 5, R.id.rb_open);
		assertEquals(View.VISIBLE, rows.getVisibility());
		// The countdown row shows the device name and the time left, 01 h 05 min, followed by on.
		assertEquals(Arrays.asList("dev" + tag, "将在01小时05分后开启", "备注"), texts(rows.getChildAt(0)));
		click(rows.getChildAt(0), R.id.iv_switch);
		App.waitUntil(() -> !stored("switch_countdown_info").getJSONObject(0).getBoolean("open"));
		click(rows.getChildAt(0), 0);
		save(list, 2, 5, R.id.rb_close);
		assertEquals(Arrays.asList("dev" + tag, "将在02小时05分后关闭", "备注"), texts(rows.getChildAt(0)));

		String cancel = stored("switch_countdown_info").getJSONObject(0).getString("cancelExeNo");
		swipeDelete(rows, 0);
		App.waitUntil(() -> cancel.equals(last()));
		click(list.get(), R.id.btn_add);
		click(App.start(shadowOf(list.get()).getNextStartedActivity()), R.id.iv_add_device_back);
		// The list is paused and resumed to reload from storage after the back, and it must still
		// be hidden.
		list.pause().resume();
		assertEquals(View.GONE, rows.getVisibility());
		click(list.get(), R.id.btn_add);
		save(list, 0, 1, R.id.rb_open);
		assertEquals(View.VISIBLE, rows.getVisibility());
		click(rows.getChildAt(0), 0);
		Activity editor = App.start(shadowOf(list.get()).getNextStartedActivity());
		// Offline, the delete's progress dialog closes but the editor stays and storage keeps the
		// entry. Online, the same button finishes the editor.
		ServerRule.stub("/stub/device/offline", "mac", mac);
		click(editor, R.id.btn_del);
		App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(editor.isFinishing());
		assertEquals(1, stored("switch_countdown_info").length());
		ServerRule.stub("/stub/device/online", "mac", mac);
		click(editor, R.id.btn_del);
		App.waitUntil(editor::isFinishing);
		App.waitUntil(() -> "6C050501000000000001000100001288".equals(last()));
		assertEquals(0, stored("switch_countdown_info").length());
	}

	/**
	 * tv_control opens the parts grid. iv_add sends a learn frame and a stubbed press adds a part
	 * named Remote. Sync, rename through the item popup and delete follow, and the delete must
	 * also clear the server's list.
	 */
	@Test
	public void switchPartsAreLearntSyncedRenamedAndDeleted() throws Exception {
		Activity sw = App.start(fromList("26"));
		click(sw, R.id.tv_control);
		Activity parts = App.start(shadowOf(sw).getNextStartedActivity());
		final GridView grid = ((PullToRefreshGridView) parts.findViewById(R.id.lv_parts)).getRefreshableView();
		App.waitUntil(() -> grid.getAdapter() != null);
		click(parts, R.id.iv_add);
		App.waitUntil(() -> frames().contains("6cb05500000000000000000000007188"));
		// The stubbed press returns the part's code, which the delete frame must carry after its
		// leading bytes.
		String code = new JSONObject(ServerRule.stub("/stub/accessory/press", "mac", mac, "type", "4", "name", "Remote"))
				.getJSONObject("data").getString("code");
		App.waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Remote"), texts(grid.getChildAt(0)));

		click(parts, R.id.btn_synchro);
		// The sync button is unclickable while the sync runs, so its coming back marks the end.
		App.waitUntil(() -> parts.findViewById(R.id.btn_synchro).isClickable());
		assertEquals("5c0455ff000000000000000000005988", last());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_change_name);
		Dialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) rename.findViewById(R.id.et_new_device_name)).setText("Hall");
		click(rename.findViewById(R.id.tv_ok), 0);
		App.waitUntil(() -> Arrays.asList("Hall").equals(texts(grid.getChildAt(0))));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_del);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_delete_ok), 0);
		App.waitUntil(() -> grid.getAdapter().getCount() == 0);
		assertTrue(last().toLowerCase().startsWith("6cb0030000000000000000" + code.toLowerCase()));
		JSONObject list = new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/accessories/getList", "deviceId",
				"" + parts.getIntent().getLongExtra("deviceId", 0)));
		assertEquals(0, list.getJSONObject("data").getInt("total"));
	}

	/** More parts than the screen shows and the grid scrolled: the part tapped is the one marked and offered. */
	@Test
	public void aPartTappedInAScrolledGridIsTheOneMarked() throws Exception {
		Intent open = fromList("26");
		// Each round stubs the search endpoint and then a press, giving parts Part0 to Part23 in
		// order.
		for (int i = 0; i < 24; i++) {
			ServerRule.stub("/smarthomeservice/rest/device/accessories/update/before/search", "deviceId",
					"" + open.getLongExtra("deviceId", 0));
			ServerRule.stub("/stub/accessory/press", "mac", mac, "type", "4", "name", "Part" + i);
		}
		Activity sw = App.start(open);
		click(sw, R.id.tv_control);
		Activity parts = App.start(shadowOf(sw).getNextStartedActivity());
		final GridView grid = ((PullToRefreshGridView) parts.findViewById(R.id.lv_parts)).getRefreshableView();
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 24);
		// Selecting the last part scrolls the grid; first > 0 proves it scrolled.
		grid.setSelection(23);
		shadowOf(Looper.getMainLooper()).idle();
		int first = grid.getFirstVisiblePosition();
		assertTrue(first > 0);
		// Child 1 of the scrolled grid is at position first + 1, so the popup must name that part.
		grid.performItemClick(grid.getChildAt(1), first + 1, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Part" + (first + 1), ((TextView) popup.findViewById(R.id.tv_name)).getText().toString());
		// Only child 1 shows the selected icon; every other visible child shows the unselected
		// one.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView icon = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
			assertEquals(i == 1 ? R.drawable.xuanzhongyaokong : R.drawable.meixuanzhongyaokongqi,
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	/** Editors opened with the extras the lists pass: day bits (Sunday lowest), hex time, check byte. */
	@Test
	public void switchTimerAndCountdownFramesCarryDaysTimeAndCheckByte() throws Exception {
		bound("26");
		// Positions 1, 3 and 6 are Monday, Wednesday and Saturday, giving day bits 1, 3 and 6 =
		// 0x4A. All seven give 0x7F and the stored week reads everyday.
		save(editor(SwitchSetTime.class), 8, 30, R.id.rb_open, 1, 3, 6);
		save(editor(SwitchSetTime.class), 23, 5, R.id.rb_close, 0, 1, 2, 3, 4, 5, 6);
		save(editor(SwitchSetCountdwon.class), 10, 30, R.id.rb_open);
		save(editor(SwitchSetCountdwon.class), 10, 30, R.id.rb_close);
		// Check for the first frame: 04+01+01+4A+08+1E = 118, plus 1 = 119 = 0x77. The clock
		// frames the editors send are filtered out first.
		assertEquals(Arrays.asList("6C04010100000000004A081E00007788", "6C040100007F1705000000000000A188",
				"6C0501010000000000010A1E00003088", "6C05010000010A1E0000000000002F88"),
				frames().stream().filter(f -> !f.startsWith("6c0106")).collect(Collectors.toList()));
		JSONArray timers = stored("switch_timing_info"), countdowns = stored("switch_countdown_info");
		assertEquals("Monday,Wednesday,Saturday", timers.getJSONObject(0).getString("week"));
		assertEquals("6C04050100000000004A081E00007F88", timers.getJSONObject(0).getString("cancelExeNo"));
		assertEquals(App.context().getString(R.string.everyday), timers.getJSONObject(1).getString("week"));
		assertEquals("6C040500007F1705000000000000AA88", timers.getJSONObject(1).getString("cancelExeNo"));
		assertEquals("6C0505010000000000010A1E00003988", countdowns.getJSONObject(0).getString("cancelExeNo"));
		assertEquals("6C05050000010A1E0000000000003988", countdowns.getJSONObject(1).getString("cancelExeNo"));
	}

	/** After a delete the stored ids are 2 and 3: a new entry must not take 3 again. */
	@Test
	public void newSwitchEntriesTakeTheHighestStoredIdPlusOne() throws Exception {
		bound("26");
		// Two stored entries with ids 3 and 2, highest first. A count-based id would be 3, while
		// the highest id plus 1 is 4.
		String left = "[{\"id\":3,\"mac\":\"" + mac + "\",\"hour\":\"01\",\"min\":\"00\",\"isSwitch\":\"关闭\"},"
				+ "{\"id\":2,\"mac\":\"" + mac + "\",\"hour\":\"02\",\"min\":\"00\",\"isSwitch\":\"关闭\"}]";
		// commit writes at once, so the editors opened next read these entries.
		App.context().getSharedPreferences("share_date", 0).edit().putString("switch_timing_info", left)
				.putString("switch_countdown_info", left).commit();
		save(editor(SwitchSetTime.class), 0, 0, R.id.rb_close);
		save(editor(SwitchSetCountdwon.class), 0, 0, R.id.rb_close);
		for (String key : new String[] {"switch_timing_info", "switch_countdown_info"}) {
			// Each new entry is appended at index 2.
			assertEquals(4, stored(key).getJSONObject(2).getInt("id"));
		}
	}

	@Test
	public void statusRepliesAreParsed() throws Exception {
		// Three status frames are pushed, and the socket must show on with the light on and both
		// boxes checked.
		Bundle socket = bound("24");
		exec("6B010001000000000000000000000388");
		exec("6B010101000000000000000000000488");
		exec("6B010302000000000000000000000788");
		final Activity both = App.start(new Intent(App.context(), SocketActivity.class).putExtras(socket));
		App.waitUntil(() -> shown(both, R.id.iv_socket, R.drawable.button_socket_on));
		assertTrue(shown(both, R.id.iv_image_light, R.drawable.img_open));
		assertTrue(checked(both, R.id.cb_soket) && checked(both, R.id.cb_night_light));

		Bundle gone = new Bundle(socket);
		// An all-zero MAC gets no status answer. The loading dialog must close with neither socket
		// image shown.
		gone.putString("deviceMac", "00:00:00:00:00:00");
		Activity offline = App.start(new Intent(App.context(), SocketActivity.class).putExtras(gone));
		App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(shown(offline, R.id.iv_socket, R.drawable.button_socket_on) || shown(offline, R.id.iv_socket, R.drawable.button_socket_off));

		// A second device of type 26 under a MAC that differs only in "AC:CE". Its status and
		// learn frames are pushed before the switch screen opens.
		String swMac = mac.replace("AC:CF", "AC:CE");
		Bundle sw = new Bundle(socket);
		sw.putString("deviceMac", swMac);
		sw.putLong("deviceId", new JSONObject(ServerRule.stub("/stub/device/online", "mac", swMac, "type", "26"))
				.getJSONObject("data").getLong("deviceId"));
		ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", swMac, "data", "6c010101000000000000000000000488");
		ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", swMac, "data", "6cb05500000000000000000000007188");
		ServerRule.stub("/stub/accessory/press", "mac", swMac);
		final Activity on = App.start(new Intent(App.context(), SwitchActivity.class).putExtras(sw));
		App.waitUntil(() -> shown(on, R.id.iv_socket, R.drawable.switch_one_on));
		// tv_control has no top drawable until the reply, then gets icon_control_pressed.
		App.waitUntil(() -> ((TextView) on.findViewById(R.id.tv_control)).getCompoundDrawables()[1] != null // none before the reply
				&& shadowOf(((TextView) on.findViewById(R.id.tv_control)).getCompoundDrawables()[1])
						.getCreatedFromResId() == R.drawable.icon_control_pressed);
	}

	// ---------------------------------------------------------------- helpers

	/** Brings a device of the type online and binds it as the add screens do; returns the extras the device list passes. */
	private Bundle bound(String type) throws Exception {
		// Brings the device online under the name "dev" plus tag and binds it to this user.
		// queryList's first entry is taken, as the fresh user has just this bound device.
		ServerRule.stub("/stub/device/online", "mac", mac, "type", type, "name", "dev" + tag);
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "deviceCode", mac.replace(":", ""),
				"userId", "" + userId);
		JSONObject device = new JSONArray(ServerRule.stub("/smarthomeservice/rest/user/device/queryList", "userId",
				"" + userId)).getJSONObject(0);
		Bundle extras = new Bundle();
		for (String key : new String[] {"deviceName", "deviceMac", "deviceCode", "deviceType"}) {
			extras.putString(key, device.getString(key));
		}
		extras.putLong("deviceId", device.getLong("deviceId"));
		return extras;
	}

	/** A bound device of the type, tapped in the device list; returns the intent the list starts. */
	private Intent fromList(String type) throws Exception {
		bound(type);
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		// The grid holds two items once the one bound device is listed. Clicking position 0
		// records the screen it starts without running it.
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** On the socket timer screen: opens the disarm time row and leaves its picker with Cancel. */
	/** The timer screen of a bound socket whose saved timers are defence 08:30 Monday, Saturday and disarm 23:05 never. */
	private Intent timersWithSavedSettings() throws Exception {
		Intent open = new Intent(App.context(), SocketTimingAppointmentActivity.class).putExtra("deviceMac", mac)
				.putExtra("deviceId", bound("24").getLong("deviceId"));
		// disarmDay is stored as the literal "null", which is read back as no days chosen.
		ServerRule.stub("/smarthomeservice/rest/device/config/update", "deviceId", "" + open.getLongExtra("deviceId", 0),
				"defenceStatus", "1", "defenceTime", "08,30", "defenceDay", "0,1,0,0,0,0,1",
				"disarmStatus", "1", "disarmTime", "23,05", "disarmDay", "null");
		return open;
	}

	private static void leaveDisarmTime(Activity timers) {
		click(timers, R.id.rl_nodefence_time2);
		click(PickerTimetools.menuWindow.getContentView(), R.id.cancel);
	}

	/** What the physical side does to the device: a frame through the relay. */
	private void exec(String frame) throws Exception {
		// The relay must answer code 1, or the test fails here before the screen opens.
		assertEquals(1, new JSONObject(ServerRule.stub("/smarthomesocket/rest/sock/exec", "data", frame, "mac", mac)).getInt("code"));
	}

	private List<String> frames() throws Exception {
		// Every frame the stub recorded for this MAC, in the order sent.
		JSONArray data = new JSONObject(ServerRule.stub("/stub/device/frames", "mac", mac)).getJSONArray("data");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			out.add(data.getString(i));
		}
		return out;
	}

	/** The newest frame, past the clock frames that the switch editors send on opening without waiting. */
	private String last() throws Exception {
		List<String> all = frames();
		// Only lower-case "6c0106" frames are dropped, so a socket clock frame "6B0106" can still
		// be last. With no other frame, get(-1) throws.
		all.removeIf(f -> f.startsWith("6c0106"));
		return all.get(all.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> screen(Intent intent) throws Exception {
		// The activity class comes from the intent's component, and setup leaves a controller the
		// tests can pause and resume.
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * In the timer or countdown editor the list started last: turns the wheels to the time, picks
	 * on or off and the weekdays (popup positions, Sunday first), saves, and comes back to the list.
	 */
	private void save(ActivityController<Activity> list, int hour, int min, int onOrOff, int... days) throws Exception {
		// The editor is the next activity the list started. Pausing and resuming the list makes it
		// reload the saved entries.
		save(shadowOf(list.get()).getNextStartedActivity(), hour, min, onOrOff, days);
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The editor opened with the extras a list's add button passes. */
	private Intent editor(Class<? extends Activity> type) {
		// id -1 is what the add button passes for a new entry.
		return new Intent(App.context(), type).putExtra("id", -1).putExtra("deviceName", "dev" + tag).putExtra("deviceMac", mac);
	}

	private void save(Intent open, int hour, int min, int onOrOff, int... days) throws Exception {
		final Activity editor = App.start(open);
		// turn only drags upward, so each wheel must start at or below the wanted index.
		turn(editor.findViewById(R.id.hour), hour);
		turn(editor.findViewById(R.id.min), min);
		click(editor, onOrOff);
		if (days.length > 0) {
			click(editor, R.id.rl_cf);
			ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// The popup's child 1 is the day list and child 2 the button that confirms it. Each
			// day is clicked by its position.
			ListView choices = (ListView) popup.getChildAt(1);
			for (int day : days) {
				choices.performItemClick(null, day, day);
			}
			click(popup.getChildAt(2), 0);
		}
		click(editor, R.id.btn_sure);
		App.waitUntil(editor::isFinishing);
	}

	/** Drags a wheel up one row at a time until the item at index is in the middle. */
	private static void turn(View wheel, int index) throws Exception {
		Method current = wheel.getClass().getMethod("getCurrentItem");
		// One drag is a fifth of the wheel's height, one row. After every drag the index must have
		// gone up by exactly 1, or the loop stops with a failure.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
		while ((Integer) current.invoke(wheel) < index) {
			int before = (Integer) current.invoke(wheel);
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - row, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - row, 0));
			assertEquals(before + 1, current.invoke(wheel));
		}
	}

	/** Slides the row left until its delete view shows, then taps it. */
	private static void swipeDelete(RecyclerView rows, int position) {
		View row = rows.getChildAt(position);
		// The touch starts 10 px in from the right edge at the row's middle and moves 200 px left
		// in 20 px steps.
		float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() - 10f;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dx = 20; dx <= 200; dx += 20) {
			rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 200, y, 0));
		View delete = row.findViewById(R.id.tv_delete);
		// The row scrolled by exactly the delete view's width means it is fully open before the
		// tap.
		assertEquals(delete.getWidth(), row.getScrollX());
		click(delete, 0);
	}

	/** The switch's timers or countdowns as the app stores them. */
	private static JSONArray stored(String key) throws Exception {
		// "[]" when nothing is stored yet, so a missing key reads as an empty list.
		return new JSONArray(App.context().getSharedPreferences("share_date", 0).getString(key, "[]"));
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			// The swipe delete label is left out so texts lists only what the row shows.
			if (child.getId() != R.id.tv_delete) {
				out.addAll(texts(child));
			}
		}
		return out;
	}

	private JSONObject settings(long deviceId) throws Exception {
		JSONObject reply = new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/config/getByDeviceId",
				"deviceId", "" + deviceId));
		// Any reply code other than 1 gives null, which callers wait past until the server holds a
		// config.
		return reply.getInt("code") == 1 ? reply.getJSONObject("data") : null;
	}

	private static void click(Activity activity, int id) {
		click(activity.findViewById(id), 0);
	}

	/** Clicks the view, or its child with the id (0: the view itself), and runs what the click posted. */
	private static void click(View view, int id) {
		(id == 0 ? view : view.findViewById(id)).performClick();
		// Idling runs what the click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/** True when the view's background was loaded from the drawable (0: from none of the app's). */
	private static boolean shown(Activity activity, int id, int drawable) {
		Drawable background = activity.findViewById(id).getBackground();
		// A view without a background counts as 0, the same as one not loaded from any resource.
		int from = background == null ? 0 : shadowOf(background).getCreatedFromResId();
		return drawable == 0 ? from <= 0 : from == drawable;
	}
}
