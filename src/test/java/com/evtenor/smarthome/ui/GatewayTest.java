package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J17-J22: the alarm gateway's screens, on a gateway brought online and bound, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	private final String hex = String.format("%012x", System.nanoTime() & 0xffffffffffffL);
	private final String code = hex, mac = hex.replaceAll("(..)(?!$)", "$1:");
	private long deviceId;

	@Before
	public void setUp() {
		App.setUpHost();
	}

	@Test
	public void modeIsReadFromTheDeviceAndSetFromTheScreen() throws Exception { // J17
		gateway("30");
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		App.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		final Activity device = App.follow(main);
		App.waitUntil(() -> image(device, R.id.iv_security) == R.drawable.img_two_fang); // the relay's "1": disarmed
		device.findViewById(R.id.rl_security_settings).performClick();
		device.findViewById(R.id.rb_homedefence).performClick();
		App.waitUntil(() -> image(device, R.id.iv_security) == R.drawable.img_three_fang);
		assertEquals(asList("5b010000000000000000000000000288", "5B020002000000000000000000000588"), frames());

		ServerRule.stub("/smarthomesocket/rest/sock/exec", "mac", mac, "data", "5B020000000000000000000000000388"); // armed elsewhere
		final Activity again = open();
		App.waitUntil(() -> image(again, R.id.iv_security) == R.drawable.img_one_fang);
	}

	@Test
	public void soundBelowMcu30CyclesTheVolumeRow() throws Exception { // J18, MCU 0x2F
		gateway("2F");
		Activity device = open();
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		device.findViewById(R.id.rl_choose_music).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose_music)).performItemClick(null, 0, 0);
		settle();
		device.findViewById(R.id.rl_mute).performClick();
		settle();
		assertEquals(App.context().getString(R.string.mute), ((TextView) device.findViewById(R.id.tv_mute)).getText().toString());
		device.findViewById(R.id.rl_volume_control).performClick();
		settle();
		device.findViewById(R.id.rl_volume_control).performClick();
		settle();
		assertEquals(asList("5b010000000000000000000000000288", "5B010A00000000000000000000000C88",
				f("5b0205002f", "37"), f("5b0205001f", "27"), f("5b02010020", "24"), f("5b02010030", "34")), frames());
		assertEquals("1", setting("mute"));
		assertEquals("f", setting("ring"));
		Activity again = open();
		assertEquals(App.context().getString(R.string.mute), ((TextView) again.findViewById(R.id.tv_mute)).getText().toString());
	}

	@Test
	public void soundFromMcu30UsesTwoSliders() throws Exception { // J18, MCU 0x30
		gateway("30");
		Activity device = open();
		device.findViewById(R.id.rl_ringtones_and_volume).performClick();
		settle();
		device.findViewById(R.id.rl_volume_control).performClick();
		Dialog sliders = ShadowDialog.getLatestDialog();
		assertEquals(5, ((SeekBar) sliders.findViewById(R.id.skb_volume)).getProgress());
		sliders.findViewById(R.id.iv_minus).performClick();
		settle();
		sliders.dismiss();
		device.findViewById(R.id.rl_volume_control).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_minus_alarm).performClick();
		settle();
		assertEquals(asList("5b010000000000000000000000000288", "5B010A00000000000000000000000C88",
				f("5b0201000c", "10"), f("5b0201001c", "20")), frames());
		assertEquals("12", setting("volume"));
		assertEquals("12", setting("volume2"));
	}

	@Test
	public void gatewayExtendedAlarmAndPushToneSwitches() throws Exception { // J19
		gateway("30");
		open().finish(); // the first visit stores the default settings
		Activity device = open();
		assertEquals(R.drawable.img_close, image(device, R.id.iv_image_departs_repeat));
		device.findViewById(R.id.iv_image_departs_repeat).performClick();
		device.findViewById(R.id.iv_custom_push_tones).performClick();
		settle();
		assertEquals(asList("5b010000000000000000000000000288", "5b010000000000000000000000000288",
				f("5B02090100", "0D")), frames());
		assertEquals("1", setting("continueAlarm"));
		assertEquals("1", setting("pushSound"));
		Activity again = open();
		assertEquals(R.drawable.img_open, image(again, R.id.iv_image_departs_repeat));
		assertEquals(R.drawable.img_open, image(again, R.id.iv_custom_push_tones));
	}

	// ---------------------------------------------------------------- helpers

	/** A gateway comes online with the given MCU version; a fresh user logs in and binds it (searchBound). */
	private void gateway(String mcuVersion) throws Exception {
		long userId = App.loggedIn("g" + hex, "secret1");
		deviceId = new JSONObject(ServerRule.stub("/stub/device/online", "mac", mac, "type", "21", "name", "Hall",
				"mcuVersion", mcuVersion)).getJSONObject("data").getLong("deviceId");
		ServerRule.stub("/smarthomeservice/rest/user/device/searchBound", "deviceCode", code, "userId", "" + userId);
	}

	/** Opens the gateway's screen with the extras the device list gives it, and lets its first requests finish. */
	private Activity open() throws Exception {
		Activity activity = App.start(new Intent(App.context(), DeviceActivity.class).putExtra("deviceName", "Hall")
				.putExtra("deviceMac", mac).putExtra("deviceCode", code).putExtra("deviceType", "21").putExtra("deviceId", deviceId));
		settle();
		return activity;
	}

	/** One of the gateway's settings as the server holds them. */
	private String setting(String name) throws Exception {
		return new JSONObject(ServerRule.stub("/smarthomeservice/rest/device/config/getByDeviceId", "deviceId", "" + deviceId))
				.getJSONObject("data").getString(name);
	}

	/** Idles the main looper until no request of the HTTP stand-in is in flight and nothing is left to run. */
	private static void settle() throws Exception {
		App.waitUntil(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().startsWith("com.lidroid.xutils.HttpUtils")) {
						return false;
					}
				}
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** The frames the gateway got since the last call. */
	private List<String> frames() throws Exception {
		JSONArray data = new JSONObject(ServerRule.stub("/stub/device/frames", "mac", mac)).getJSONArray("data");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			out.add(data.getString(i));
		}
		return out;
	}

	/** A 16-byte frame: head, zero bytes up to the check byte, the check byte, 88. */
	private static String f(String head, String check) {
		return (head + "0000000000000000000000000000").substring(0, 28) + check + "88";
	}

	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
