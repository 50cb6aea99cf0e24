package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J30-J35: the Wi-Fi socket and the Wi-Fi switch, reached from the device list. */
@RunWith(RobolectricTestRunner.class)
public class SocketAndSwitchTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	private final String tag = Long.toHexString(System.nanoTime());
	private final String mac = ("ACCF" + tag.substring(tag.length() - 8)).replaceAll("(..)(?!$)", "$1:").toUpperCase();
	private long userId;

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		userId = App.loggedIn("u" + tag, "secret1");
	}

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

	// ---------------------------------------------------------------- helpers

	/** Brings a device of the type online, binds it as the add screens do, and taps it in the device list. */
	private Intent fromList(String type) throws Exception {
		ServerRule.stub("/stub/device/online", "mac", mac, "type", type, "name", "dev" + tag);
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "deviceCode", mac.replace(":", ""),
				"userId", "" + userId);
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** What the physical side does to the device: a frame through the relay. */
	private void exec(String frame) throws Exception {
		assertEquals(1, new JSONObject(ServerRule.stub("/smarthomesocket/rest/sock/exec", "data", frame, "mac", mac)).getInt("code"));
	}

	private List<String> frames() throws Exception {
		JSONArray data = new JSONObject(ServerRule.stub("/stub/device/frames", "mac", mac)).getJSONArray("data");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			out.add(data.getString(i));
		}
		return out;
	}

	private String last() throws Exception {
		List<String> all = frames();
		return all.get(all.size() - 1);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/** True when the view's background was loaded from the drawable (0: from none of the app's). */
	private static boolean shown(Activity activity, int id, int drawable) {
		Drawable background = activity.findViewById(id).getBackground();
		int from = background == null ? 0 : shadowOf(background).getCreatedFromResId();
		return drawable == 0 ? from <= 0 : from == drawable;
	}
}
