/*
 * Drives the app's launch, first-run guide, register and login screens under Robolectric, against
 * a server held by a class rule and shared by every test in the class. Each test asserts which
 * activity a step opens and which flags the step leaves in SharedPreferences. setUp calls
 * App.setUpHost before every test. The register test feeds the register screen's result back into
 * login and then logs in with the account it just created.
 */
package com.evtenor.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evtenor.smarthome.App;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J1 start, J2 first-run guide, J4 register, J5 login: through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();
	/**
	 * JUnit builds a new instance for each test method, so every test gets a fresh name: "u" plus
	 * the hex of System.nanoTime().
	 */
	private final String user = "u" + Long.toHexString(System.nanoTime());

	@Before
	public void setUp() {
		App.setUpHost();
	}

	@Test
	public void launcherShowsGuideOnceThenMainOrLogin() throws Exception {
		Activity first = App.launch();
		assertTrue(first instanceof GuidePageActivity);
		// On a fresh install the launcher opens the guide, and App.follow on the guide gives null.
		assertEquals(null, App.follow(first));

		// Setting config_boot marks the guide as seen, so the next launch leads to LoginActivity
		// instead.
		App.context().getSharedPreferences("novice_boot", 0).edit().putBoolean("config_boot", true).commit();
		assertTrue(App.follow(App.launch()) instanceof LoginActivity);
		// Once AUTO_ISCHECK is set as well, launch starts MainActivity. The test reads that from
		// the launched activity's next started intent.
		App.context().getSharedPreferences("user_config", 0).edit().putBoolean("AUTO_ISCHECK", true).commit();
		assertEquals(MainActivity.class.getName(),
				shadowOf(App.launch()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideEndsWithBeginOnTheLastPicture() throws Exception {
		Activity guide = App.launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_pager);
		assertEquals(3, pager.getAdapter().getCount());
		View begin = guide.findViewById(R.id.btn_begin);
		// The begin button stays hidden on the first two of the three pages and shows only at
		// index 2.
		assertTrue(begin.getVisibility() != View.VISIBLE);
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, begin.getVisibility());
		begin.performClick();
		assertTrue(App.follow(guide) instanceof LoginActivity);
		// Pressing begin sets the same config_boot flag that the first test sets by hand, then
		// finishes the guide.
		assertTrue(App.context().getSharedPreferences("novice_boot", 0).getBoolean("config_boot", false));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void registerFillsTheLoginFormThenLoginOpensMain() throws Exception {
		Activity login = App.start(new Intent(App.context(), LoginActivity.class));
		login.findViewById(R.id.btn_register).performClick();
		// Register is started for a result, so the test takes the request from the shadow and
		// starts its intent itself. The same intent is needed again to deliver the result.
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		final Activity register = App.start(request.intent);
		type(register, R.id.tv_register_username, user);
		type(register, R.id.tv_register_password, "secret1");
		type(register, R.id.tv_repeat_password, "secret1");
		// The phone number and the email are built from the name, so they also change on each run.
		type(register, R.id.tv_phone_number, "m" + user);
		type(register, R.id.tv_email, user + "@example.com");
		register.findViewById(R.id.btn_submit).performClick();
		// Submit completes asynchronously, so the test waits for the register screen to finish
		// before it reads the result code.
		App.waitUntil(() -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not pass results back by itself. Handing the register screen's result
		// intent to login fills login's username and password fields.
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals(user, text(login, R.id.tv_username));
		assertEquals("secret1", text(login, R.id.tv_password));

		login.findViewById(R.id.cb_policy).performClick();
		login.findViewById(R.id.btn_login).performClick();
		final Activity main = login;
		App.waitUntil(() -> main.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login leaves a positive userId, a non-empty sessionKey and AUTO_ISCHECK set
		// to true. With that flag set, a later launch goes straight to main, as the first test
		// shows.
		assertTrue(App.context().getSharedPreferences("userId_config", 0).getLong("userId", 0) > 0);
		assertTrue(App.context().getSharedPreferences("user_config", 0).getString("sessionKey", "").length() > 0);
		assertTrue(App.context().getSharedPreferences("user_config", 0).getBoolean("AUTO_ISCHECK", false));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
