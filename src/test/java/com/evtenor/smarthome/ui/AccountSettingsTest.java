/*
 * Drives account and settings screens as a user would, inside Robolectric: each test runs
 * App.setUpHost, optionally stores a login with App.loggedIn, starts an activity, clicks its views
 * and follows the activities it starts with App.follow. Dialogs are found through ShadowDialog and
 * toasts through ShadowToast; where the screen waits on a server reply, waitUntil, nextDialog and
 * waitToast idle the main looper until the result shows. Results are checked on screen, in
 * SharedPreferences and on the replacement server through its query endpoints. Users and the
 * release persist on the server across tests, so each test gets a fresh username and the release
 * test resets what it set.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.PhotoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * J3 server choice, J6 forgot password, J7 user settings, J8 privacy policy, J9 use help, J10 app
 * update, J16 accessory catalogue; then register's form checks and login's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * A new hex-suffixed name per test instance, since registered users outlive each test on the
	 * shared server.
	 */
	private final String user = "u" + Long.toHexString(System.nanoTime());

	@Before
	public void setUp() {
		// Runs before every test, which also rewrites any server address a previous test left in
		// the server_ip preferences.
		App.setUpHost();
	}

	@Test
	public void serverChoiceDialogSavesTheCheckedServer() throws Exception {
		App.loggedIn(user, "secret1");
		MainActivity main = (MainActivity) App.start(new Intent(App.context(), MainActivity.class));
		SharedPreferences saved = App.context().getSharedPreferences("server_ip", 0);
		// What the ping thread's result leads to; the pings themselves (fixed public addresses) are
		// not run, and nothing is idled while the choice points the app elsewhere.
		try {
			// Opens the choice dialog directly; on opening, the second box is checked and matches
			// both the stored serverIp and Constant.SERVER_IP.
			main.showChoiceServer();
			Dialog choice = ShadowDialog.getLatestDialog();
			CheckBox one = (CheckBox) choice.findViewById(R.id.cb_server_choice_one);
			CheckBox two = (CheckBox) choice.findViewById(R.id.cb_server_choice_two);
			assertTrue(two.isChecked());
			String second = saved.getString("serverIp", null);
			assertEquals(second, Constant.SERVER_IP);
			// Checking the first box unchecks the second and at once rewrites both the preference
			// and Constant.SERVER_IP to another address; the confirm button then closes the
			// dialog.
			one.performClick();
			assertTrue(one.isChecked());
			assertFalse(two.isChecked());
			assertNotEquals(second, saved.getString("serverIp", null));
			assertEquals(saved.getString("serverIp", null), Constant.SERVER_IP);
			choice.findViewById(R.id.btn_register_server).performClick();
			assertFalse(choice.isShowing());
		} finally {
			// Both are put back, because later tests in this JVM read the preference and the
			// static field and must reach the replacement server.
			App.setUpHost();
			Constant.SERVER_IP = ServerRule.IP;
		}
	}

	@Test
	public void forgotPasswordWithAndWithoutAnEmail() throws Exception {
		// A user with an email: forgetting the password shows the email masked and, once
		// confirmed, a toast asking the user to log in to reset it.
		ServerRule.stub("/smarthomeservice/rest/user/register", "username", user, "password", "secret1",
				"email", user + "@example.com");
		Activity login = App.start(new Intent(App.context(), LoginActivity.class));
		type(login, R.id.tv_username, user);
		login.findViewById(R.id.tv_forget_password).performClick();
		Dialog ready = nextDialog(null);
		assertTrue(text(ready, R.id.tv_show_email).endsWith(user.substring(0, 3) + "****" + user.substring(7) + "@example.com"));
		ready.findViewById(R.id.tv_ready_datermine).performClick();
		waitToast(R.string.please_login_in_to_reset_password);
		assertFalse(ready.isShowing());

		// A second user without an email: the first dialog asks for one, and after it is sent the
		// server must have stored it.
		String other = user + "n";
		ServerRule.stub("/smarthomeservice/rest/user/register", "username", other, "password", "secret1");
		type(login, R.id.tv_username, other);
		login.findViewById(R.id.tv_forget_password).performClick();
		Dialog askEmail = nextDialog(ready);
		((EditText) askEmail.findViewById(R.id.et_username)).setText("new" + other + "@example.com");
		askEmail.findViewById(R.id.tv_datermine).performClick();
		ready = nextDialog(askEmail);
		assertTrue(text(ready, R.id.tv_show_email).endsWith("@example.com"));
		ready.findViewById(R.id.tv_ready_datermine).performClick();
		waitToast(R.string.please_login_in_to_reset_password);
		assertEquals("new" + other + "@example.com", serverUser(other).getJSONObject("data").getString("email"));

		// A short address; the shown text must end with a line break and then "a@b****".
		String shortEmail = user + "s";
		ServerRule.stub("/smarthomeservice/rest/user/register", "username", shortEmail, "password", "secret1",
				"email", "a@b.co");
		type(login, R.id.tv_username, shortEmail);
		login.findViewById(R.id.tv_forget_password).performClick();
		ready = nextDialog(ready);
		assertTrue(text(ready, R.id.tv_show_email).endsWith("\na@b****"));
	}

	@Test
	public void settingsTabOpensUserSettingsForPasswordPhoneAndEmail() throws Exception {
		App.loggedIn(user, "secret1");
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		// Opens the settings tab, then its user-settings entry, which must start
		// UserSettingsActivity.
		main.findViewById(R.id.rb_setting_fragment).performClick();
		main.findViewById(R.id.tv_user_settings).performClick();
		final Activity settings = App.follow(main);
		assertTrue(settings instanceof UserSettingsActivity);

		// Password change: the new password must be saved in user_config and accepted by the
		// server's verify endpoint with code 1.
		settings.findViewById(R.id.rl_modify_password_context).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.et_old_password, "secret1");
		type(dialog, R.id.et_new_password, "secret2");
		type(dialog, R.id.et_confirm_password, "secret2");
		dialog.findViewById(R.id.tv_datermine).performClick();
		waitToast(R.string.success);
		assertFalse(dialog.isShowing());
		assertEquals("secret2", App.context().getSharedPreferences("user_config", 0).getString("pass_word", ""));
		assertEquals(1, new JSONObject(ServerRule.stub("/smarthomeservice/rest/user/verify", "username", user,
				"password", "secret2")).getInt("code"));

		// nextDialog(dialog) waits past the closed password dialog; the new phone is sent with the
		// current password, and the test waits until the screen's phone field shows it.
		settings.findViewById(R.id.tv_change_phone_number).performClick();
		dialog = nextDialog(dialog);
		type(dialog, R.id.et_phones, "p" + user);
		type(dialog, R.id.et_proving_user_password, "secret2");
		dialog.findViewById(R.id.tv_datermine_phone).performClick();
		App.waitUntil(() -> ("p" + user).equals(text(settings, R.id.et_phone_number)));

		settings.findViewById(R.id.tv_change_email).performClick();
		dialog = nextDialog(dialog);
		type(dialog, R.id.et_email, "e." + user + "@mail-box.example.info");
		type(dialog, R.id.et_email_user_password_proving, "secret2");
		dialog.findViewById(R.id.tv_datermine_email).performClick();
		App.waitUntil(() -> ("e." + user + "@mail-box.example.info").equals(text(settings, R.id.et_email)));
		// Both changes are checked once more on the server's own record of the user.
		JSONObject saved = serverUser(user).getJSONObject("data");
		assertEquals("p" + user, saved.getString("mobile"));
		assertEquals("e." + user + "@mail-box.example.info", saved.getString("email"));
	}

	@Test
	public void policyFromLoginShowsThePage() throws Exception {
		Activity login = App.start(new Intent(App.context(), LoginActivity.class));
		// The policy link must start PolicyActivity with the policy page loaded in its WebView;
		// the back icon finishes it.
		login.findViewById(R.id.tv_policy).performClick();
		Activity policy = App.follow(login);
		assertTrue(policy instanceof PolicyActivity);
		assertEquals("http://portal.vendor.example/portal/privacy-policy.html",
				shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
		policy.findViewById(R.id.iv_add_back).performClick();
		assertTrue(policy.isFinishing());
	}

	@Test
	public void useHelpPanelsGuidesAndZoom() throws Exception {
		App.loggedIn(user, "secret1");
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		// The process row toggles its explanation panel, open here and closed again below.
		main.findViewById(R.id.iv_use_help).performClick();
		Activity help = App.follow(main);
		assertTrue(help instanceof UseHelpActivity);
		View panel = help.findViewById(R.id.ll_add_device_process_explain);
		help.findViewById(R.id.rl_add_device_process).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Each guide button starts a pager screen: 3 pages for the use guide, 5 for the parts
		// guide.
		help.findViewById(R.id.btn_use_help).performClick();
		assertEquals(3, ((ViewPager) App.follow(help).findViewById(R.id.vp_pager)).getAdapter().getCount());
		help.findViewById(R.id.btn_parts_device).performClick();
		assertEquals(5, ((ViewPager) App.follow(help).findViewById(R.id.vp_pager)).getAdapter().getCount());
		// Default true is passed, so this holds only if isBtnPicture was written as false.
		assertFalse(App.context().getSharedPreferences("userId_config", 0).getBoolean("isBtnPicture", true));
		help.findViewById(R.id.rl_add_device_process).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		// Opens a section and taps its picture, which must start ZoomImage showing a PhotoView.
		help.findViewById(R.id.rl_text_sixt).performClick();
		help.findViewById(R.id.iv_collocation_language_picture).performClick();
		Activity zoom = App.follow(help);
		assertTrue(zoom instanceof ZoomImage);
		PhotoView picture = (PhotoView) zoom.findViewById(R.id.img);
		// After a click the scale type is MATRIX, so the image matrix carries the zoom.
		picture.performClick();
		assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType());
		float[] before = new float[9], after = new float[9];
		picture.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs at one point, 100 ms apart, form a double tap; matrix value 0, the x
		// scale, must double, e.g. from 1.0 to 2.0.
		for (int i = 0; i < 2; i++) {
			picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 50, 50, 0));
			picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		picture.getImageMatrix().getValues(after);
		assertEquals(2 * before[0], after[0], 0.001);
	}

	@Test
	public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
		// Release 9.0 downloads from the replacement server's file endpoint, so starting
		// MainActivity leads to an AlertDialog offering it.
		ServerRule.stub("/stub/release", "type", "1", "version", "9.0", "downloadUrl",
				"http://" + ServerRule.IP + ":" + Constant.SERVER_DATA_PORT + "/stub/file/app-9.0.apk");
		try {
			App.loggedIn(user, "secret1");
			final Activity main = App.start(new Intent(App.context(), MainActivity.class));
			App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().endsWith("9.0"));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming downloads the file; the test waits for the install intent, by which point
			// the progress dialog shows 100 and is closed.
			App.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertEquals(100, MainActivity.dialogProgress.getProgress());
			assertFalse(MainActivity.dialogProgress.isShowing());
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent names the APK saved under Constant.APK_PATH; the served file is
			// 512 bytes.
			File apk = new File(Constant.APK_PATH, "app-9.0.apk");
			assertEquals(apk.getAbsolutePath(), install.getData().getPath());
			assertEquals(512, apk.length());

			// a download that fails closes the progress and says so
			ServerRule.stub("/stub/release", "type", "1", "version", "9.1", "downloadUrl", "http://127.18.0.1/app-9.1.apk");
			// Kept so the wait below needs the new MainActivity's offer rather than a dialog
			// already seen.
			final Dialog progress = ShadowDialog.getLatestDialog();
			App.start(new Intent(App.context(), MainActivity.class));
			App.waitUntil(() -> ShadowDialog.getLatestDialog() != progress);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A download from the unreachable loopback address must end in the net_fail toast with
			// the progress dialog closed.
			App.waitUntil(() -> App.context().getString(R.string.net_fail).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(MainActivity.dialogProgress.isShowing());
		} finally {
			// Version "0" replaces the 9.x release on the shared server before later tests start
			// MainActivity.
			ServerRule.stub("/stub/release", "type", "1", "version", "0");
		}
	}

	@Test
	public void settingsTabOpensTheAccessoryCatalogue() throws Exception {
		App.loggedIn(user, "secret1");
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		main.findViewById(R.id.rb_setting_fragment).performClick();
		main.findViewById(R.id.ib_home).performClick();
		Activity parts = App.follow(main);
		assertTrue(parts instanceof PartsDetailActivity);
		// The catalogue must list 15 accessories.
		assertEquals(15, ((ListView) parts.findViewById(R.id.lv_parts_list)).getAdapter().getCount());
	}

	@Test
	public void registerFormChecksStopBeforeTheServer() throws Exception {
		Activity register = App.start(new Intent(App.context(), RegisterActivity.class));
		// The empty form's toast is checked right after the click; each later check also expects
		// the offending fields emptied.
		register.findViewById(R.id.btn_submit).performClick();
		assertEquals(App.context().getString(R.string.input_box_can_not_be_empty), ShadowToast.getTextOfLatestToast());

		// A hyphen in the name: the format toast, with username and password emptied.
		fill(register, "bad-" + user, "secret1", "secret1");
		assertEquals(App.context().getString(R.string.input_format_in_English_or_letters), ShadowToast.getTextOfLatestToast());
		assertEquals("", StartAndAccountTest.text(register, R.id.tv_register_username));
		assertEquals("", StartAndAccountTest.text(register, R.id.tv_register_password));

		// A different repeat: the repeat field is emptied.
		fill(register, user, "secret1", "secret2");
		assertEquals(App.context().getString(R.string.two_passwords_are_not_consistent), ShadowToast.getTextOfLatestToast());
		assertEquals("", StartAndAccountTest.text(register, R.id.tv_repeat_password));

		// A 3-character password gets the too-short toast, and the screen stays open.
		fill(register, user, "abc", "abc");
		assertEquals(App.context().getString(R.string.please_enter_more_than_6_bit_password), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// The server is asked about the username last, as the check that none of the four
		// submissions registered it.
		assertEquals(12, serverUser(user).getInt("code"));
	}

	@Test
	public void loginErrorCodesAndThePolicyBox() throws Exception {
		ServerRule.stub("/smarthomeservice/rest/user/register", "username", user, "password", "secret1");
		Activity login = App.start(new Intent(App.context(), LoginActivity.class));
		type(login, R.id.tv_username, user);
		type(login, R.id.tv_password, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// Without the policy box ticked, the toast is there right after the click and the button
		// stays enabled.
		assertEquals(App.context().getString(R.string.angren_tk), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());

		// With the box ticked, the wrong password reaches the server and gets password_error; an
		// unknown name then gets user_does_not_exist.
		login.findViewById(R.id.cb_policy).performClick();
		login.findViewById(R.id.btn_login).performClick();
		waitToast(R.string.password_error);
		type(login, R.id.tv_username, user + "x");
		login.findViewById(R.id.btn_login).performClick();
		waitToast(R.string.user_does_not_exist);
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertFalse(login.isFinishing());
	}

	private static void fill(Activity register, String username, String password, String repeat) {
		type(register, R.id.tv_register_username, username);
		type(register, R.id.tv_register_password, password);
		type(register, R.id.tv_repeat_password, repeat);
		register.findViewById(R.id.btn_submit).performClick();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog other than the given one to be the latest shown. */
	private static Dialog nextDialog(final Dialog previous) throws Exception {
		// The latest dialog must exist, differ from previous and be showing; with null as previous
		// any showing dialog will do.
		App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void waitToast(final int id) throws Exception {
		// Polls until the latest toast's text equals the given string resource.
		App.waitUntil(() -> App.context().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject serverUser(String username) throws Exception {
		// Reads the server's record for the username; its data holds fields such as email and
		// mobile.
		return new JSONObject(ServerRule.stub("/smarthomeservice/rest/user/queryByUsername", "username", username));
	}
}
