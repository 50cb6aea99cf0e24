/*
 * Robolectric tests that drive MainActivity against the server held by ServerRule, checking its
 * device grid, alarm record list, tab icons, push notifications and background services. Before
 * each test, setUp logs in a fresh user and keeps that user's id. Each test then registers devices
 * or alarms through the stub endpoints, starts the activity and waits with App.waitUntil for the
 * asynchronous loads to reach the views. The helpers below derive MAC addresses from the user
 * name, bind devices, find rows in the records list and fake pull-to-refresh drags.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.MyFcmMessageService;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.service.EvtenorService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.ui.CaptureActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J11-J15: device list, unbind, shared-device scan, alarm records and push, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * One server serves every test in the class, so each test keeps its data apart by using its
	 * own user.
	 */
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own name; mac() builds its
	 * addresses from the last eight characters of this name.
	 */
	private final String user = "u" + Long.toHexString(System.nanoTime());
	/**
	 * Set in setUp and passed as the userId parameter to the searchBound and alarm list requests.
	 */
	private long userId;

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		// Runs before each test, so every test starts with this user logged in.
		userId = App.loggedIn(user, "secret1");
	}

	@Test
	public void deviceListOpensEachTypeAndTheAddChooser() throws Exception {
		String[] types = {"21", "24", "25", "26"};
		for (int i = 0; i < types.length; i++) {
			bind(mac(i), types[i], "dev" + types[i]);
		}
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = grid(main);
		// Five cells means the four bound devices plus one trailing cell; the fifth entry in
		// screens shows that this cell opens GatewayActivity.
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		Class<?>[] screens = {DeviceActivity.class, SocketActivity.class, DeviceDetailActivity.class, SwitchActivity.class,
				GatewayActivity.class};
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			App.start(next);
			// The last cell has no device behind it, so its intent carries no device extras to
			// check.
			if (i < types.length) {
				// The activity sends the MAC without colons as deviceCode, e.g.
				// "02:1A:2B:3C:4D:00" becomes "021A2B3C4D00".
				assertEquals(mac(i).replace(":", ""), next.getStringExtra("deviceCode"));
				assertEquals(types[i], next.getStringExtra("deviceType"));
			}
		}

		// A device bound after the grid has loaded appears only after a refresh; mac(3), the type
		// 26 device at position 3, is marked offline in the same step.
		bind(mac(4), "24", "late socket");
		ServerRule.stub("/stub/device/offline", "mac", mac(3));
		// A 200 px downward drag on the pull-to-refresh wrapper starts a reload, which adds the
		// sixth cell.
		pull(main.findViewById(R.id.ptrgv), 200);
		App.waitUntil(() -> grid.getAdapter().getCount() == 6);
		assertTrue(App.texts(main).contains("late socket"));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// A click on an offline device shows a toast instead of opening its screen.
		assertEquals(main.getString(R.string.device_off), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceOfAnotherTypeShowsItsNameAndOpensNothing() throws Exception {
		bind(mac(0), "21", "hall");
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = grid(main);
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Type 22 is not among the types whose screens the first test opens.
		bind(mac(1), "22", "odd one");
		pull(main.findViewById(R.id.ptrgv), 200);
		App.waitUntil(() -> grid.getAdapter().getCount() == 3);
		assertTrue(App.texts(main).contains("odd one"));
		// Empties the queue of started activities so that the null check below sees only what the
		// click started.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// MainActivity's own permission request
		}
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void longPressUnbindsTheDevice() throws Exception {
		bind(mac(0), "21", "hall");
		bind(mac(1), "24", "lamp");
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = grid(main);
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// Position 2 is the trailing cell after two devices, and a long press on it opens no
		// dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
		assertEquals(null, ShadowDialog.getLatestDialog());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		App.waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals(App.context().getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertTrue(App.texts(main).contains("lamp"));
		assertTrue(!App.texts(main).contains("hall"));
	}

	@Test
	public void scanningAShareCodeBindsTheSharedDevice() throws Exception {
		// The device is only marked online, not bound, so before the scan the grid shows just the
		// trailing cell.
		ServerRule.stub("/stub/device/online", "mac", mac(7), "type", "24", "name", "shared plug");
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = grid(main);
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		main.findViewById(R.id.iv_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		final CaptureActivity capture = (CaptureActivity) App.start(scan.intent);
		// the camera shows the share code: one NV21 preview frame (luminance plane, then grey chroma)
		BitMatrix code = new QRCodeWriter().encode("evtenor_shared plug_" + mac(7).replace(":", ""),
				BarcodeFormat.QR_CODE, 240, 240);
		// The NV21 buffer for 240 x 240 is 86400 bytes: 57600 bytes of luminance, then 28800 bytes
		// of chroma, which stay at 128 so the image has no colour.
		byte[] frame = new byte[240 * 240 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < 240 * 240; i++) {
			// Byte i is the pixel at x = i % 240 and y = i / 240; set modules become black (0) and
			// the rest white (255).
			frame[i] = code.get(i % 240, i / 240) ? 0 : (byte) 255;
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The preview size is set to the frame's dimensions so the frame is read as 240 x 240.
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		capture.onPreviewFrame(frame, camera);
		App.waitUntil(() -> capture.isFinishing());
		// Passes the scanner's result code to MainActivity as the result of the scan request,
		// which leads to the bind.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), null);
		App.waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertTrue(App.texts(main).contains("shared plug"));
	}

	@Test
	public void alarmRecordsAcknowledgeAndMultiDelete() throws Exception {
		bind(mac(0), "21", "hall");
		for (String name : new String[] {"a2", "a3"}) {
			ServerRule.stub("/stub/alarm", "mac", mac(0), "name", name);
		}
		// a1 is stamped a minute earlier, while a2 and a3 get the current time; the assertion
		// below expects a3 in the first row.
		ServerRule.stub("/stub/alarm", "mac", mac(0), "name", "a1", "createdTime", "" + (System.currentTimeMillis() - 60000));
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final ListView list = records(main);
		assertEquals(3, rows(list));
		assertEquals("a3", name(list, 1));

		final View iknow = row(list, 1).findViewById(R.id.tv_iknow);
		assertEquals(View.VISIBLE, iknow.getVisibility());
		iknow.performClick();
		App.waitUntil(() -> iknow.getVisibility() == View.GONE);
		// Queries the first record of page 0 straight from the server to check that acknowledging
		// it set its status to 2.
		assertTrue(ServerRule.stub("/smarthomeservice/rest/alarm/info/list", "userId", "" + userId, "time", "d",
				"size", "1", "page", "0").contains("\"status\":2"));
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_iknow).getVisibility());

		// A long press enters selection mode; the two clicks then select a3 and a2, and the delete
		// leaves only a1.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(row(list, 1), 1, 1);
		list.performItemClick(row(list, 2), 2, 2);
		main.findViewById(R.id.btn_delete_alarm).performClick();
		App.waitUntil(() -> rows(list) == 1);
		assertEquals("a1", name(list, 1));
		assertEquals(View.GONE, main.findViewById(R.id.btn_delete_alarm).getVisibility());
	}

	@Test
	public void jpushNotificationMarksTheRecordsTab() throws Exception {
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		RadioButton records = (RadioButton) main.findViewById(R.id.rb_record_fragment);
		assertEquals(R.drawable.selector_mydevice_image, icon((RadioButton) main.findViewById(R.id.rb_mydevice_fragment)));
		assertEquals(R.drawable.selector_record_image, icon(records));
		assertEquals(R.drawable.selector_setting_image, icon((RadioButton) main.findViewById(R.id.rb_setting_fragment)));
		jpushNotification();
		// A notification that arrives before the records tab has been opened switches its icon to
		// the false1 drawable.
		assertEquals(R.drawable.img_alarm_bottom_false1, icon(records));
		records(main); // opens the tab and waits for its records, whose arrival sets the icon again
		assertEquals(R.drawable.img_alarm_bottom_true, icon(records));
		jpushNotification();
		// A notification that arrives after the records have loaded switches it to the true1
		// drawable instead.
		assertEquals(R.drawable.img_alarm_bottom_true1, icon(records));
	}

	@Test
	public void fcmNotificationOpensMain() throws Exception {
		App.start(new Intent(App.context(), MainActivity.class));
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Empties the queue of started services so that the service seen next is the one started
		// by the message.
		while (app.getNextStartedService() != null) {
			// MainActivity's own EvtenorService
		}
		// The gcm.n.e extra set to "1" marks this as a notification message, and its title and
		// body are carried in the gcm.notification extras.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(App.context().getPackageName())
				.putExtra("from", "1234").putExtra("google.message_id", "m" + user).putExtra("gcm.n.e", "1")
				.putExtra("gcm.notification.title", "Alarm").putExtra("gcm.notification.body", "Door opened")
				.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
		App.context().sendBroadcast(message);
		App.waitUntil(() -> app.peekNextStartedService() != null);
		Intent event = app.getNextStartedService();
		assertEquals("com.google.firebase.MESSAGING_EVENT", event.getAction());
		assertEquals(MyFcmMessageService.class.getName(), event.getComponent().getClassName());
		// The service is built and started directly from the captured intent, because the shadow
		// application records the start without running the service.
		Robolectric.buildService(MyFcmMessageService.class, event).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
		App.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Alarm", shadowOf(shown).getContentTitle());
		assertEquals("Door opened", shadowOf(shown).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void keepAliveServiceRunsInTheForeground() throws Exception {
		App.start(new Intent(App.context(), MainActivity.class));
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!EvtenorService.class.getName().equals(started.getComponent().getClassName()));
		EvtenorService service = Robolectric.buildService(EvtenorService.class, started).create().startCommand(0, 1).get();
		// A nonzero id shows that the service posted a notification to run in the foreground.
		assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
	}

	private static void jpushNotification() {
		String pkg = App.context().getPackageName();
		// The app's package is both the category and the target package, so the broadcast reaches
		// only this app's receiver.
		App.context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(pkg).setPackage(pkg));
		// Runs the receiver on the main looper before the caller checks the icons.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int icon(RadioButton button) {
		// Index 1 of the compound drawables is the top one; the shadow reports the resource id it
		// was loaded from.
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** Opens the records tab and returns its list. */
	static ListView records(Activity main) throws Exception {
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pulltorefresh_list)).getRefreshableView();
		App.waitUntil(() -> list.getAdapter() != null);
		// The adapter set when the activity resumed is kept so that the wait below ends only when
		// the tab's own load replaces it.
		final ListAdapter loadedOnResume = list.getAdapter();
		main.findViewById(R.id.rb_record_fragment).performClick();
		App.waitUntil(() -> list.getAdapter() != loadedOnResume);
		return list;
	}

	static int rows(ListView list) {
		// Returns -1 while no adapter is set; otherwise the header rows, such as the refresh
		// header, are not counted.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount();
	}

	/** The row view shown for a list position (the refresh header is position 0). */
	static View row(ListView list, int position) {
		// getChildAt counts only attached children, so the first visible position is subtracted;
		// e.g. position 2 with first visible 0 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_ordinary)).getText().toString();
	}

	/** A finger dragged dy px down (up when negative) over the view, then lifted. */
	static void pull(View view, int dy) {
		// Starts 5 px inside the edge the finger moves away from: for dy = 200 it goes down at y =
		// 5, moves to 105 and then 205, and lifts at 205.
		int from = dy > 0 ? 5 : view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, from + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, from + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, from + dy, 0));
	}

	private String mac(int i) {
		// The regex puts a colon after each pair of characters except the last, and the index is
		// added as two hex digits; e.g. a name ending "1a2b3c4d" with i = 3 gives
		// "02:1A:2B:3C:4D:03".
		return String.format("02:%s:%02X", user.substring(user.length() - 8).replaceAll("(..)(?!$)", "$1:"), i).toUpperCase();
	}

	private void bind(String mac, String type, String name) throws Exception {
		// The device is first reported online with its type and name, then bound to this user by
		// its code without colons.
		ServerRule.stub("/stub/device/online", "mac", mac, "type", type, "name", name);
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "userId", "" + userId, "deviceCode", mac.replace(":", ""));
	}

	private static GridView grid(Activity main) {
		// The refreshable GridView inside the pull-to-refresh wrapper, which is the view that
		// holds the device cells.
		return ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
	}
}
