/*
 * Drives the camera-adding flow under Robolectric, against the server rule and a simulated device
 * network. A gateway screen's camera button opens the Wi-Fi form, whose QR image is decoded with
 * ZXing. The add form is then filled from a network search and a scanned id, and saved. The class
 * hooks start one camera on the device network before all tests and stop it after them. setUp
 * gives each test a fresh logged-in user on the home Wi-Fi. The text, type and qr helpers read and
 * write the views that the three tests check.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import object.p2pipcam.adapter.SearchListAdapter;
import object.p2pipcam.zxingtwodimensioncode.CaptureActivity;
import shix.camerap2p.client.AddCameraActivity;
import shix.camerap2p.client.AddCameraUseWifiActivity;

/** J40: a camera from the chooser's camera button, found on the network by the camera stand-in (stubs/device). */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * The camera's network address, slot 5 of the device network. The first test routes the search
	 * to it with use; the form test makes no use call, so there no camera answers.
	 */
	static final String CAMERA = AddDeviceTest.DeviceNet.address(5);
	/**
	 * A login name built from the nanosecond clock in hex, so each test instance logs in as its
	 * own user.
	 */
	private final String user = "c" + Long.toHexString(System.nanoTime());

	@BeforeClass
	public static void devices() throws Exception {
		// The segments after the address give the MAC, the word camera, a name and an id; the name
		// Garden and the id ABCD123456 reappear later as the values the form must show.
		AddDeviceTest.DeviceNet.start(CAMERA + "/AA:BB:CC:00:00:22/camera/Garden/ABCD123456");
	}

	@AfterClass
	public static void stopDevices() {
		// Runs once, after every test of the class has finished.
		AddDeviceTest.DeviceNet.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Each test starts logged in as its own user with the phone on the home Wi-Fi. Clearing
		// the device.ip system property keeps a value set earlier in the JVM from reaching this
		// test.
		App.setUpHost();
		App.loggedIn(user, "pw1");
		AddDeviceTest.wifiOn(AddDeviceTest.HOME);
		System.clearProperty("device.ip");
	}

	@Test
	public void cameraFoundOnTheNetworkIsAddedWithItsScannedIdAndShown() throws Exception {
		// Points the device network at the camera, so the add screen's search finds it.
		AddDeviceTest.DeviceNet.use(CAMERA);
		final Activity wifi = AddDeviceTest.tap(App.start(new Intent(App.context(), GatewayActivity.class)), R.id.btn_camera);
		assertTrue(wifi instanceof AddCameraUseWifiActivity);
		// The SSID field is prefilled with the Wi-Fi the phone was put on in setUp.
		assertEquals(AddDeviceTest.HOME, text(wifi, R.id.et_add_camera_ssid));
		((EditText) wifi.findViewById(R.id.et_add_camera_pwd)).setText(AddDeviceTest.HOME_PWD);
		wifi.findViewById(R.id.btn_scan_code).performClick();
		// The QR code holds SSID and password as a JSON object; the expected text shows HOME_PWD's
		// value, secret1, in it.
		assertEquals("{\"ssid\":\"Home\",\"password\":\"secret1\"}", qr((ImageView) wifi.findViewById(R.id.iv_create_scan_code)));
		final TextView countdown = (TextView) wifi.findViewById(R.id.PP_tv_setting);
		// The countdown text is the one_key_setting_stat_ing string plus the seconds left.
		// Accepting 70 or 69 lets one tick pass before the check runs.
		App.waitUntil(() -> countdown.getText().toString().matches(wifi.getString(R.string.one_key_setting_stat_ing) + " (70|69)"));
		final Activity add = AddDeviceTest.tap(wifi, R.id.buttonsEnd); // the camera has read it

		// the search lasts 3 s; the camera found fills the form
		final SearchListAdapter found = ReflectionHelpers.getField(add, "listAdapter");
		// The search runs off the main thread, so the test waits until the adapter, read by
		// reflection from the screen, holds a result.
		AddDeviceTest.waitFor(10, () -> found.getCount() > 0, true);
		// Advances the main looper's clock past the 3-second search, so the search ends and the
		// form is filled from the camera it found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Garden", text(add, R.id.editDevName));
		assertEquals("ABCD123456", text(add, R.id.editDID));
		assertEquals("admin", text(add, R.id.editUser));
		add.findViewById(R.id.btn_searchCamera).performClick(); // lists all found
		// One camera on the network gives one row in the chooser dialog.
		assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

		// the id scanned from the camera's label
		((EditText) add.findViewById(R.id.editDID)).setText("");
		// Clearing the id first shows that the value checked below comes back from the scanner,
		// not from the search.
		add.findViewById(R.id.scanID).performClick();
		// The scanner was started for a result. Its intent is kept so that the result can be
		// handed back to the add screen by hand below.
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		CaptureActivity scanner = (CaptureActivity) App.start(scan.intent);
		scanner.handleDecode("ABCD123456");
		// Delivers the scanner's result code and intent to the add screen, as the system would on
		// return.
		shadowOf(add).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("ABCD123456", text(add, R.id.editDID));

		add.findViewById(R.id.done).performClick();
		// Saving makes a server request, so the test waits for the screen to finish before reading
		// the list it returns to.
		App.waitUntil(add::isFinishing);
		assertEquals("Garden\nABCD123456", App.texts(App.follow(add)).get(0));
		// The saved id is also kept locally in the userId_config preferences.
		assertEquals("ABCD123456", App.context().getSharedPreferences("userId_config", 0).getString("strDID", null));
		// On the server, the user's camera list must hold the id. The user is the userId stored in
		// the same preferences, read as 0 when absent.
		assertTrue(ServerRule.stub("/smarthomeservice/rest/user/camera/queryList", "userId",
				"" + App.context().getSharedPreferences("userId_config", 0).getLong("userId", 0)).contains("ABCD123456"));
	}

	@Test
	public void formNeedsANameAndADigitInTheIdsFirst8Characters() throws Exception {
		// Started directly with no use call, so the search finds no camera.
		Activity add = App.start(new Intent(App.context(), AddCameraActivity.class)); // no camera on the network
		// After the 3-second search a dialog is showing; cancelling it reaches the empty form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog).performClick();
		// The empty name is refused first with the input_camera_name toast, even though the id
		// here is valid.
		type(add, R.id.editDevName, "");
		type(add, R.id.editDID, "ABCD123456");
		type(add, R.id.editUser, "admin");
		add.findViewById(R.id.done).performClick();
		assertEquals(App.context().getString(R.string.input_camera_name), ShadowToast.getTextOfLatestToast());
		type(add, R.id.editDevName, "Garden");
		// ABCDEFGH123 has no digit among its first 8 characters, so it is refused with
		// add_camer_invi and the screen stays open.
		type(add, R.id.editDID, "ABCDEFGH123");
		add.findViewById(R.id.done).performClick();
		assertEquals(App.context().getString(R.string.add_camer_invi), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void qrKeepsQuotesAndBackslashesAndItsOneCountdownEndsWithTheScreen() throws Exception {
		// Built through a controller, so the test can later pause, stop and destroy this exact
		// screen.
		ActivityController<AddCameraUseWifiActivity> screen = Robolectric.buildActivity(AddCameraUseWifiActivity.class).setup();
		AddCameraUseWifiActivity wifi = screen.get();
		// Quotes and a backslash must survive the JSON encoding into the QR code; parsing the
		// decoded text with JSONObject gives the password back unchanged.
		type(wifi, R.id.et_add_camera_pwd, "say \"hi\" \\ 1");
		wifi.findViewById(R.id.btn_scan_code).performClick();
		assertEquals("say \"hi\" \\ 1", new JSONObject(qr((ImageView) wifi.findViewById(R.id.iv_create_scan_code)))
				.getString("password"));

		// tapped again: still one countdown, a step a second
		wifi.findViewById(R.id.btn_scan_code).performClick();
		// Idles 3 seconds of main-looper time after the second tap.
		AddDeviceTest.idleFor(3000);
		String countdown = ((TextView) wifi.findViewById(R.id.PP_tv_setting)).getText().toString();
		// The number is the text after the last space. One countdown stepping once a second from
		// 70 leaves about 67 after 3 s. Two countdowns would leave about 64, which is below the
		// bound of 65.
		assertTrue(countdown, Integer.parseInt(countdown.substring(countdown.lastIndexOf(' ') + 1)) >= 65);

		// left 2 s before the countdown ends: the add-camera screen doesn't open afterwards
		ReflectionHelpers.setField(wifi, "count", 2);
		wifi.findViewById(R.id.back).performClick();
		// After back and the destroy sequence, the countdown must no longer reach its end, so no
		// screen is started once the time has passed.
		screen.pause().stop().destroy();
		AddDeviceTest.idleFor(3500);
		assertNull(shadowOf(wifi).getNextStartedActivity());
	}

	static String text(Activity activity, int id) {
		// Casts to EditText, so the id must name an EditText on that screen.
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the QR code the image shows. */
	static String qr(ImageView image) throws Exception {
		// The QR image's parent must be visible; otherwise the code is not on screen, even if a
		// bitmap is set.
		assertEquals(View.VISIBLE, ((View) image.getParent()).getVisibility());
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Sized width × height, because getPixels below fills one int per pixel.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the bitmap into an ARGB array with stride equal to the width, the layout
		// RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns the luminance into black and white. QRCodeReader throws when it
		// finds no code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
