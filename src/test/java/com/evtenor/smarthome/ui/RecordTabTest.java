/*
 * Robolectric tests of the records list on MainActivity, run against the stub server that
 * ServerRule starts once for the class. setUp logs in a fresh user and binds a fresh online device
 * to it. Each test then seeds alarms for that device's MAC and drives the list by tab clicks,
 * pulls, long clicks and pause/resume. Loads finish in the background, so most checks first wait
 * for the list's adapter to be replaced or for a view state to change. Rows are read through
 * MainScreenTest's helpers, where the newest record sits at position 1.
 */
package com.evtenor.smarthome.ui;

import static com.evtenor.smarthome.ui.MainScreenTest.name;
import static com.evtenor.smarthome.ui.MainScreenTest.pull;
import static com.evtenor.smarthome.ui.MainScreenTest.records;
import static com.evtenor.smarthome.ui.MainScreenTest.row;
import static com.evtenor.smarthome.ui.MainScreenTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.bean.RecordInfo;
import com.evtenor.smarthome.utils.Constant;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The records tab's rules: today / week / month, and paging by pulling either way. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * Milliseconds in a day (24 × 60 × 60 × 1000), used to date alarms before today.
	 */
	private static final long DAY = 86400000L;
	/**
	 * "r" plus 12 hex digits from the low 48 bits of nanoTime, so each test instance signs up its
	 * own user and owns its own alarms on the shared server.
	 */
	private final String user = "r" + String.format("%012x", System.nanoTime() & 0xffffffffffffL);
	/**
	 * Drops the "r" and puts a colon after every pair but the last, e.g. "r0a1b2c3d4e5f" gives
	 * "0a:1b:2c:3d:4e:5f".
	 */
	private final String mac = user.substring(1).replaceAll("(..)(?!$)", "$1:");

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		long userId = App.loggedIn(user, "secret1");
		// The device is stubbed online as type 21, then bound to the user by its MAC with the
		// colons removed.
		ServerRule.stub("/stub/device/online", "mac", mac, "type", "21", "name", "hall");
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "userId", "" + userId, "deviceCode", mac.replace(":", ""));
	}

	/**
	 * Alarms at now, two days back and ten days back: the today tab shows one, week shows two and
	 * month shows all three. After pause/resume the list reloads with three rows, so the month tab
	 * stays checked instead of falling back to today.
	 */
	@Test
	public void todayWeekMonthAndAResumeKeepsTheCheckedTab() throws Exception {
		long now = System.currentTimeMillis();
		alarm("ten days ago", now - 10 * DAY);
		alarm("two days ago", now - 2 * DAY);
		alarm("now", now);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity main = controller.get();
		final ListView list = records(main);
		assertEquals(1, rows(list));
		assertEquals("now", name(list, 1));
		main.findViewById(R.id.record_text_week).performClick();
		// Each tab click loads in the background, so the row count is polled until it matches.
		App.waitUntil(() -> rows(list) == 2);
		assertEquals("two days ago", name(list, 2));
		main.findViewById(R.id.record_text_month).performClick();
		App.waitUntil(() -> rows(list) == 3);

		// The old adapter is kept because a reload installs a new one; comparing against it tells
		// when the resume's load has landed.
		final ListAdapter before = list.getAdapter();
		controller.pause().resume();
		App.waitUntil(() -> list.getAdapter() != before);
		assertEquals(3, rows(list));
	}

	/**
	 * With 25 alarms and pages of 20, the first page holds n24 down to n5 and the second holds the
	 * 5 left, n4 down to n0.
	 */
	@Test
	public void pullingPagesBackAndForth() throws Exception {
		for (int i = 0; i < 25; i++) {
			alarm("n" + i, System.currentTimeMillis());
		}
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = records(main);
		View pullView = main.findViewById(R.id.pulltorefresh_list);
		assertEquals(20, rows(list));
		assertEquals("n24", name(list, 1));

		reload(list, pullView, 200); // down on the first page: the first page again
		assertEquals(20, rows(list));
		assertEquals("n24", name(list, 1));

		// Selecting the last row and idling the looper puts the list at its end, which is where a
		// pull up asks for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		reload(list, pullView, -200); // up: the next page
		assertEquals(5, rows(list));
		assertEquals("n4", name(list, 1));

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A plain pull is used here because no new adapter comes on the last page, and waiting for
		// one would never end.
		pull(pullView, -200); // up on the last page: nothing past the total, the rows stay
		// Scrolling back by a full list height returns to the top, so the next pull down is read
		// as a request for the page before.
		list.scrollListBy(-list.getHeight()); // back to the top
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, rows(list));

		reload(list, pullView, 200); // down: the page before
		assertEquals(20, rows(list));
		assertEquals("n24", name(list, 1));
	}

	/**
	 * A long click puts the list into selection mode. Both a load that fails on resume and a
	 * cancel after a tab switch must hide the row checkboxes again.
	 */
	@Test
	public void aFailedLoadOrCancelEndsTheSelection() throws Exception {
		alarm("now", System.currentTimeMillis());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final Activity main = controller.get();
		final ListView list = records(main);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cb_check).getVisibility());
		// The resume's load goes to an address it cannot reach. The finally block puts the stub's
		// address back so later steps and tests still get answers.
		Constant.SERVER_IP = "127.0.0.0"; // the phone is offline when it comes back
		try {
			controller.pause().resume();
			// The delete button going away is the sign that the failed load has left selection
			// mode.
			App.waitUntil(() -> main.findViewById(R.id.btn_delete_alarm).getVisibility() == View.GONE);
		} finally {
			Constant.SERVER_IP = ServerRule.IP;
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.cb_check).getVisibility());

		// cancelled after a tab switch
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		// The tab switch reloads the list while selection mode is on; the cancel button must still
		// clear the checkboxes on the new rows.
		final ListAdapter before = list.getAdapter();
		main.findViewById(R.id.record_text_week).performClick();
		App.waitUntil(() -> list.getAdapter() != before);
		main.findViewById(R.id.btn_cancel_delete_alarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.cb_check).getVisibility());
	}

	@Test
	public void iKnowReplyHidesOnlyThatRecordsButton() throws Exception {
		for (int i = 0; i < 20; i++) {
			alarm("n" + i, System.currentTimeMillis());
		}
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the list is scrolled by finger
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = records(main);
		// The record object is held because the row view gets reused; its status turning 2 shows
		// that the reply for this record came back.
		final RecordInfo first = (RecordInfo) list.getAdapter().getItem(1);
		View tapped = row(list, 1);
		tapped.findViewById(R.id.tv_iknow).performClick();
		list.scrollListBy(tapped.getBottom() + 1); // scrolled on before the reply: the row view shows another record
		assertTrue(list.getPositionForView(tapped) > 1);
		App.waitUntil(() -> first.getStatus() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tapped.findViewById(R.id.tv_iknow).getVisibility());
	}

	/**
	 * Seeds one alarm for this test's device with the given name and creation time.
	 */
	private void alarm(String name, long createdTime) throws Exception {
		ServerRule.stub("/stub/alarm", "mac", mac, "name", name, "createdTime", "" + createdTime);
	}

	/** Pulls the list dy px and waits for the page that the pull asked for. */
	private static void reload(final ListView list, View pullView, int dy) throws Exception {
		final ListAdapter before = list.getAdapter();
		pull(pullView, dy);
		// Returns once the pull's load has replaced the adapter.
		App.waitUntil(() -> list.getAdapter() != before);
	}
}
