package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.utils.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * J36-J39: the add-device chooser and guide screens, AP mode, smart config and the Wi-Fi switch, with the
 * device stand-ins (stubs/device) in a network namespace and the phone's Wi-Fi played through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	static final String HOME = "Home", HOME_PWD = "secret1";
	static final String GATEWAY = DeviceNet.address(2), DOOR_BELL = DeviceNet.address(3), SWITCH = DeviceNet.address(4);
	/** A switch that only the bind poll cases use (the server never learns it), and an address where no device is. */
	static final String SPARE = DeviceNet.address(6), NO_DEVICE = DeviceNet.address(5);
	private final String user = "d" + Long.toHexString(System.nanoTime());
	private Thread wifi;
	private final List<String> joined = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void devices() throws Exception {
		DeviceNet.start(GATEWAY + "/AA:BB:CC:00:00:21/21", DOOR_BELL + "/AA:BB:CC:00:00:25/25",
				SWITCH + "/AA:BB:CC:00:00:26/26", SPARE + "/AA:BB:CC:00:00:2F/26");
	}

	@AfterClass
	public static void stopDevices() {
		DeviceNet.stop();
	}

	@Before
	public void setUp() throws Exception {
		App.setUpHost();
		App.loggedIn(user, "pw1");
		DeviceNet.use(GATEWAY);
		wifiOn(HOME);
	}

	@After
	public void tearDown() {
		if (wifi != null) {
			wifi.interrupt();
		}
	}

	@Test
	public void chooserAndGuidesLeadToEachKindsSetUp() throws Exception {
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.ptrgv)).getRefreshableView();
		App.waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Activity chooser = App.follow(main);
		assertTrue(chooser instanceof GatewayActivity);

		// the guides of gateway, socket and door bell count down 3 s before "yes" works
		Activity gateway = tap(chooser, R.id.btn_wifi_alarm);
		assertTrue(chooser.isFinishing());
		Activity socket = tap(App.start(new Intent(App.context(), GatewayActivity.class)), R.id.btn_intelligent_socket);
		Activity bell = tap(App.start(new Intent(App.context(), GatewayActivity.class)), R.id.btn_door_bell);
		App.waitUntil(() -> gateway.findViewById(R.id.btnYes).isEnabled() && bell.findViewById(R.id.btnYes).isEnabled());

		Activity blueLight = tap(gateway, R.id.btnYes);
		assertTrue(blueLight instanceof DeviceBlueLightIsFlashing);
		assertKind(tap(blueLight, R.id.btn_yes), AddDeviceAPmodeActivity.class, 0);
		Activity apMode = tap(socket, R.id.btnYes);
		assertKind(apMode, AddDeviceAPmodeActivity.class, 1);
		Activity bellReset = tap(bell, R.id.btnYes);
		assertTrue(bellReset instanceof AddDoorBellActivity);
		assertKind(tap(bellReset, R.id.btnYes), AddDeviceAPmodeActivity.class, 2);

		// "no": power the device again, then the light tells AP mode (twinkles) from smart config (steady)
		Activity notFlashing = tap(App.start(new Intent(App.context(), DeviceBlueLightIsFlashing.class)
				.putExtra("device_type", 0)), R.id.btnNo);
		assertKind(notFlashing, WifiSmartAPNoActivity.class, 0);
		Activity light = tap(tap(notFlashing, R.id.btn_next), R.id.btn_next1);
		assertKind(tap(light, R.id.btn_twinkle), AddDeviceAPmodeActivity.class, 0);
		assertKind(tap(light, R.id.btn_long_bright), AddDeviceActivity.class, 0);

		// the visual door bell opens smart config without a type; the switch shows its ways first
		assertKind(tap(App.start(new Intent(App.context(), GatewayActivity.class)), R.id.btn_visual_doorbell),
				AddDeviceActivity.class, 0);
		int[] ways = {R.id.tv_one_way, R.id.tv_two_way, R.id.tv_three_way};
		for (int way = 1; way <= 3; way++) {
			Activity chooser2 = App.start(new Intent(App.context(), GatewayActivity.class));
			chooser2.findViewById(R.id.btn_wifi_swich).performClick();
			assertEquals(View.VISIBLE, chooser2.findViewById(R.id.linear_show_way).getVisibility());
			Activity setWifi = tap(chooser2, ways[way - 1]);
			assertKind(setWifi, SetWifiActivity.class, 3);
			assertEquals(way, setWifi.getIntent().getIntExtra("way", 0));
		}

		// cancelling AP mode's progress offers the retry screen, which starts over at the power guide
		((EditText) apMode.findViewById(R.id.et_add_device_pwd)).setText(HOME_PWD);
		wifiOn("Wifi_Socket_AP"); // the phone already on the device's hotspot: the join thread ends at once
		apMode.findViewById(R.id.btn_next).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		App.waitUntil(() -> true);
		Activity retry = App.follow(apMode);
		assertKind(retry, RetryConfiguration.class, 1);
		assertKind(tap(retry, R.id.btn_try_again), WifiSmartAPNoActivity.class, 1);
		// the cancel stopped the join thread: past its 5 s wait it reports nothing
		Thread.sleep(6000);
		AddDeviceAPmodeActivity ap = (AddDeviceAPmodeActivity) apMode;
		assertFalse(ap.handler.hasMessages(1) || ap.handler.hasMessages(2));
	}

	@Test
	public void apModeSendsTheWifiThroughTheHotspotAndBindsTheGateway() throws Exception {
		playWifi();
		Activity ap = apMode(HOME_PWD);
		assertEquals(HOME, ((EditText) ap.findViewById(R.id.et_add_device_ssid)).getText().toString());
		waitFor(60, ap::isFinishing, true);
		assertEquals(Arrays.asList("Wifi_Alarm_AP", HOME), new ArrayList<String>(new LinkedHashSet<String>(joined)));
		assertListed("AABBCC000021");
	}

	@Test
	public void cancelWhileRejoiningTheHomeWifiStopsTheRejoinAndTheBind() throws Exception {
		playWifi();
		// a wrong home password: the home Wi-Fi is asked for again and again until the cancel
		apMode("wrong1");
		waitFor(60, () -> shadowOf(wifiManager()).getLastEnabledNetwork() != null && ("\"" + HOME + "\"").equals(
				shadowOf(wifiManager()).getWifiConfiguration(shadowOf(wifiManager()).getLastEnabledNetwork().first).SSID), true);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		idleFor(1000);
		Object asked = shadowOf(wifiManager()).getLastEnabledNetwork();
		idleFor(2000);
		assertTrue(asked == shadowOf(wifiManager()).getLastEnabledNetwork());

		// the right one, from the home Wi-Fi with its saved profile gone: a cancel while the phone settles on it
		// starts no bind poll
		for (WifiConfiguration saved : wifiManager().getConfiguredNetworks()) {
			wifiManager().removeNetwork(saved.networkId);
		}
		wifiOn(HOME);
		Activity ap = apMode(HOME_PWD);
		waitFor(60, () -> joined.contains(HOME), true);
		idleFor(1500); // into the rejoin's 6 s wait for the network to settle
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		idleFor(8000);
		assertTrue(ReflectionHelpers.getField(ap, "timer") == null && !ap.isFinishing());
	}

	@Test
	public void smartConfigFindsTheGatewayBySimpleConfigAndTheDoorBellByEspTouch() throws Exception {
		Activity config = smartConfig(0, HOME_PWD);
		waitFor(30, config::isFinishing, true);

		DeviceNet.use(DOOR_BELL);
		config = smartConfig(2, HOME_PWD);
		waitFor(30, config::isFinishing, true);
		assertListed("AABBCC000021", "AABBCC000025");
	}

	@Test
	public void switchGetsTheWifiOnItsHotspotThenIsBound() throws Exception {
		DeviceNet.use(SWITCH);
		Activity setWifi = App.start(new Intent(App.context(), SetWifiActivity.class).putExtra("device_type", 3)
				.putExtra("way", 1));
		((EditText) setWifi.findViewById(R.id.et_add_device_pwd)).setText(HOME_PWD);
		setWifi.findViewById(R.id.cb_wifi).performClick();
		Activity tip = tap(setWifi, R.id.btn_next);
		tip.findViewById(R.id.cb_action).performClick();
		tip = tap(tip, R.id.btn_next);
		tip.findViewById(R.id.cb_action).performClick();
		tip.findViewById(R.id.btn_next).performClick();
		ActivityController<SwitchTowTipActivity> tip2 = Robolectric.buildActivity(SwitchTowTipActivity.class,
				shadowOf(tip).getNextStartedActivity()).setup();
		tip2.get().findViewById(R.id.btn_next).performClick();
		assertEquals("com.android.settings", shadowOf(tip2.get()).getNextStartedActivity().getComponent().getPackageName());
		wifiOn("Wifi_Switch_AP"); // joined in the phone's settings
		tip2.pause().stop().restart().start().resume();
		final Activity search = App.follow(tip2.get());
		final TextView mac = (TextView) search.findViewById(R.id.tv_mac);
		App.waitUntil(() -> mac.getText().toString().equals("Mac AA:BB:CC:00:00:26"));
		search.findViewById(R.id.rl_switch).performClick();
		// confirmed while the phone is on no network yet: the screen waits for one off the UI thread
		for (NetworkInfo network : connectivity().getAllNetworkInfo()) {
			shadowOf(connectivity()).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		final AtomicBoolean back = new AtomicBoolean();
		wifi = new Thread(() -> {
			try {
				Thread.sleep(2000);
				back.set(true);
				wifiOn(HOME);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		wifi.start();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(back.get());
		waitFor(20, search::isFinishing, true);
		assertEquals(App.context().getString(R.string.device_add_finish), ShadowToast.getTextOfLatestToast());
		assertListed("AABBCC000026");
	}

	@Test
	public void espTouchWithAWrongWifiPasswordClosesTheProgress() throws Exception {
		DeviceNet.use(DOOR_BELL);
		Activity config = smartConfig(1, "wrong");
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(10, () -> !progress.isShowing(), true);
		assertFalse(config.isFinishing());
	}

	@Test
	public void devicesReplyGivesTheMacAndTheBindPollEndsOnItsCodes() throws Exception {
		AddDeviceAPmodeActivity ap = (AddDeviceAPmodeActivity) App.start(new Intent(App.context(),
				AddDeviceAPmodeActivity.class).putExtra("device_type", 1));
		assertEquals("AA:BB:CC:00:00:24", ap.getMac("{\"mac\":\"AA:BB:CC:00:00:24\"}"));
		assertEquals("", ap.getMac("mac?"));

		ap.showProgressDialog();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		ReflectionHelpers.setField(ap, "current_time_search", System.currentTimeMillis());
		bindPoll(ap, 6); // not online yet: keep polling
		assertTrue(progress.isShowing());
		ReflectionHelpers.setField(ap, "current_time_search", System.currentTimeMillis() - 41000);
		bindPoll(ap, 6); // still not online after 40 s: give up
		assertFalse(progress.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(App.context().getString(R.string.device_not_found_please_reset_device)));
		ap.showProgressDialog();
		bindPoll(ap, 0); // refused: stop, stay
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ap.isFinishing());
		ap.showProgressDialog();
		bindPoll(ap, 7); // bound before: done
		assertTrue(ap.isFinishing());
	}

	@Test
	public void wifiNameIsTheWifisWhileMobileDataIsTheActiveNetwork() throws Exception {
		DeviceNet.use(SWITCH);
		mobileActive();
		Activity setWifi = App.start(new Intent(App.context(), SetWifiActivity.class).putExtra("device_type", 3));
		assertEquals(HOME, ((EditText) setWifi.findViewById(R.id.et_add_device_ssid)).getText().toString());
		Activity ap = App.start(new Intent(App.context(), AddDeviceAPmodeActivity.class).putExtra("device_type", 1));
		assertEquals(HOME, ((EditText) ap.findViewById(R.id.et_add_device_ssid)).getText().toString());
		wifiOn("Wifi_Switch_AP");
		mobileActive();
		Activity search = App.follow(App.start(new Intent(App.context(), SwitchTowTipActivity.class)));
		final TextView name = (TextView) search.findViewById(R.id.tv_name);
		App.waitUntil(() -> name.getText().toString().equals("\"Wifi_Switch_AP\""));
	}

	@Test
	public void bindPollEndsWhenTheScreenIsLeftOrHasGivenUp() throws Exception {
		// a switch search left before any device answers frees port 8888 for the next one
		DeviceNet.use(NO_DEVICE);
		ActivityController<SearchSwitchActivity> left = Robolectric.buildActivity(SearchSwitchActivity.class).setup();
		left.get().findViewById(R.id.iv_socket_back).performClick();
		left.pause().stop().destroy();

		// the device can't reach the server address the app gives it (the host's loopback): the poll answers 6
		DeviceNet.use(SPARE);
		Constant.SERVER_IP = ServerRule.IP;
		ActivityController<SearchSwitchActivity> search = Robolectric.buildActivity(SearchSwitchActivity.class).setup();
		final TextView mac = (TextView) search.get().findViewById(R.id.tv_mac);
		App.waitUntil(() -> mac.getText().toString().equals("Mac AA:BB:CC:00:00:2F"));
		search.get().findViewById(R.id.rl_switch).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		leave(search, R.id.iv_socket_back);
		assertFalse(pollShowsAToast(search.get()));

		final Activity config = smartConfig(0, HOME_PWD);
		waitFor(30, () -> ReflectionHelpers.getField(config, "timer") != null, true);
		ReflectionHelpers.setField(config, "current_time_search", System.currentTimeMillis() - 41000);
		waitFor(15, () -> !ShadowDialog.getLatestDialog().isShowing(), true); // "not found": gives up
		assertFalse(pollShowsAToast(config));

		playWifi();
		ActivityController<AddDeviceAPmodeActivity> ap = Robolectric.buildActivity(AddDeviceAPmodeActivity.class,
				new Intent(App.context(), AddDeviceAPmodeActivity.class).putExtra("device_type", 1)).setup();
		((EditText) ap.get().findViewById(R.id.et_add_device_pwd)).setText(HOME_PWD);
		ap.get().findViewById(R.id.btn_next).performClick();
		leave(ap, R.id.iv_add_device_back);
		assertFalse(pollShowsAToast(ap.get()));
	}

	@Test
	public void guidesCountdownEndsWithTheScreen() throws Exception {
		ActivityController<AddCarmeraFragmentYesOrNoActivity> guide = Robolectric.buildActivity(AddCarmeraFragmentYesOrNoActivity.class,
				new Intent(App.context(), AddCarmeraFragmentYesOrNoActivity.class).putExtra("device_type", 1)).setup();
		TextView yes = (TextView) guide.get().findViewById(R.id.btnYes);
		guide.get().findViewById(R.id.iv_add_back).performClick();
		guide.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String shown = yes.getText().toString();
		idleFor(2500);
		assertEquals(shown, yes.getText().toString());
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** Leaves the screen by its back button once its bind poll runs. */
	static void leave(ActivityController<?> screen, int back) throws Exception {
		waitFor(60, () -> ReflectionHelpers.getField(screen.get(), "timer") != null, true);
		screen.get().findViewById(back).performClick();
		screen.pause().stop().destroy();
	}

	/**
	 * Lets the screen's bind poll pass its 40 s (its start moved back, after 1.5 s for replies under way) and
	 * tells whether a toast shows within the next 5 s.
	 */
	static boolean pollShowsAToast(Activity screen) throws Exception {
		idleFor(1500);
		ReflectionHelpers.setField(screen, "current_time_search", System.currentTimeMillis() - 41000);
		ShadowToast.reset();
		idleFor(5000);
		return ShadowToast.getLatestToast() != null;
	}

	/** Runs the main looper for the given milliseconds. */
	static void idleFor(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor(10, () -> System.currentTimeMillis() > end, true);
	}

	static ConnectivityManager connectivity() {
		return (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Mobile data as the active network (its extra info the carrier's access point name), the Wi-Fi as it is. */
	static void mobileActive() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("internet");
		shadowOf(connectivity()).setActiveNetworkInfo(mobile);
	}

	/** The bind poll's answer (user/device/searchBound) with this status code, as SearchBoundDao hands it. */
	static void bindPoll(AddDeviceAPmodeActivity ap, int statusCode) {
		Result result = new Result();
		result.setStatusCode(statusCode);
		ap.handler.obtainMessage(300, result).sendToTarget();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** AP mode for the gateway with the given Wi-Fi password, up to the progress. */
	static Activity apMode(String password) throws Exception {
		Activity ap = App.start(new Intent(App.context(), AddDeviceAPmodeActivity.class).putExtra("device_type", 0)
				.putExtra("is_yes", true));
		((EditText) ap.findViewById(R.id.et_add_device_pwd)).setText(password);
		ap.findViewById(R.id.btn_next).performClick();
		return ap;
	}

	/** Smart config for a device type with the given Wi-Fi password, up to the progress. */
	static Activity smartConfig(int type, String password) throws Exception {
		Activity config = App.start(new Intent(App.context(), AddDeviceActivity.class).putExtra("device_type", type));
		((EditText) config.findViewById(R.id.et_add_device_pwd)).setText(password);
		config.findViewById(R.id.btn_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_datermine_dialog).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		return config;
	}

	/** The device list shows these devices (by name). */
	static void assertListed(String... names) throws Exception {
		final Activity main = App.start(new Intent(App.context(), MainActivity.class));
		App.waitUntil(() -> App.texts(main).containsAll(Arrays.asList(names)));
	}

	/** Clicks an enabled, visible view and starts the activity that click started. */
	static Activity tap(Activity activity, int id) throws Exception {
		View view = activity.findViewById(id);
		assertTrue(view.isEnabled() && view.isShown());
		view.performClick();
		App.waitUntil(() -> true);
		return App.follow(activity);
	}

	static void assertKind(Activity activity, Class<?> type, int deviceType) {
		assertEquals(type, activity.getClass());
		assertEquals(deviceType, activity.getIntent().getIntExtra("device_type", 0));
	}

	/** Waits up to the given seconds for the condition, idling the main looper between checks or not. */
	static void waitFor(int seconds, Callable<Boolean> condition, boolean idle) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			if (idle) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + seconds + " s");
			}
			Thread.sleep(50);
		}
	}

	static WifiManager wifiManager() {
		return (WifiManager) App.context().getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone's Wi-Fi as Robolectric's shadows hold it: joined to ssid, with an address. */
	static void wifiOn(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("02:00:00:00:" + (ssid.equals(HOME) ? "00" : "44") + ":01");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wifiManager()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = info.getIpAddress();
		dhcp.gateway = dhcp.dns1 = dhcp.serverAddress = 0x0101a8c0;
		shadowOf(wifiManager()).setDhcpInfo(dhcp);
		android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
		home.SSID = HOME;
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifiManager()).setScanResults(Arrays.asList(home));
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(network).setExtraInfo("\"" + ssid + "\"");
		ConnectivityManager connectivity = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}

	/**
	 * Plays the phone's Wi-Fi while the app joins networks: each network the app enables is joined, the home
	 * one only with its password.
	 */
	void playWifi() {
		wifi = new Thread(() -> {
			Object seen = shadowOf(wifiManager()).getLastEnabledNetwork();
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
					if (enabled != null && enabled != seen) {
						seen = enabled;
						WifiConfiguration config = shadowOf(wifiManager()).getWifiConfiguration(enabled.first);
						String ssid = config.SSID.replace("\"", "");
						if (!ssid.equals(HOME) || ("\"" + HOME_PWD + "\"").equals(config.preSharedKey)) {
							wifiOn(ssid);
							joined.add(ssid);
						}
					}
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		wifi.start();
	}

	/**
	 * The device side: a network namespace joined to this host by a veth pair (host 10.231.N.1/29, devices
	 * .2 to .6, N the last part of ServerRule.IP so parallel runs differ), made once per JVM (root needed),
	 * with the replacement server answering on the host side too, and the device stand-ins running in it.
	 */
	static final class DeviceNet {
		static final int N = Integer.parseInt(ServerRule.IP.substring(ServerRule.IP.lastIndexOf('.') + 1));
		static final String NS = "smarthome" + N, HOST_IF = "shome" + N + "h", DEVICE_IF = "shome" + N + "d";
		static final String HOST = address(1);
		private static boolean made;
		private static Process devices;

		static String address(int i) {
			return "10.231." + N + "." + i;
		}

		/** Makes the namespace if needed and starts the device stand-ins (DeviceStandIn's arguments). */
		static void start(String... devices) throws Exception {
			if (!made) {
				ip(false, "netns", "del", NS);
				ip(false, "link", "del", HOST_IF);
				ip(true, "netns", "add", NS);
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					try {
						ip(false, "link", "del", HOST_IF);
						ip(false, "netns", "del", NS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}));
				ip(true, "link", "add", HOST_IF, "type", "veth", "peer", "name", DEVICE_IF, "netns", NS);
				ip(true, "addr", "add", HOST + "/29", "dev", HOST_IF);
				ip(true, "link", "set", HOST_IF, "up");
				for (int i = 2; i <= 6; i++) {
					ip(true, "-n", NS, "addr", "add", address(i) + "/29", "dev", DEVICE_IF);
				}
				ip(true, "-n", NS, "link", "set", DEVICE_IF, "up");
				ip(true, "-n", NS, "link", "set", "lo", "up");
				ServerRule.alsoOn(HOST);
				made = true;
			}
			List<String> command = new ArrayList<String>(Arrays.asList("ip", "netns", "exec", NS,
					System.getProperty("java.home") + "/bin/java", "stubs/device/stubdevice/DeviceStandIn.java", HOME, HOME_PWD));
			command.addAll(Arrays.asList(devices));
			DeviceNet.devices = new ProcessBuilder(command).redirectErrorStream(true).start();
			final BufferedReader out = new BufferedReader(new InputStreamReader(DeviceNet.devices.getInputStream()));
			String line = out.readLine();
			assertEquals("device stand-ins started", "ready", line);
			Thread log = new Thread(() -> {
				try {
					for (String l; (l = out.readLine()) != null; ) {
						System.out.println("[device] " + l);
					}
				} catch (Exception e) {
					// ended
				}
			});
			log.setDaemon(true);
			log.start();
		}

		/** Points the app (server and device address) and the SDK stand-ins (device.ip) at this network. */
		static void use(String device) {
			Constant.SERVER_IP = HOST;
			App.context().getSharedPreferences("server_ip", 0).edit().putString("serverIp", HOST)
					.putString("deviceIp", device).commit();
			System.setProperty("device.ip", device);
		}

		static void stop() {
			System.clearProperty("device.ip");
			if (devices != null) {
				devices.destroy();
			}
		}

		private static void ip(boolean mustWork, String... args) throws Exception {
			List<String> command = new ArrayList<String>();
			command.add("ip");
			command.addAll(Arrays.asList(args));
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0 && mustWork) {
				throw new AssertionError(command + " failed (root and iproute2 needed): " + output);
			}
		}
	}
}
