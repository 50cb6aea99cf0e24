package com.evtenor.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers that drive the app in its host: preferences, the launcher, waiting, screen texts. */
public final class App {
	private App() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the host up as a phone would be before the app runs: the manifest's FirebaseInitProvider
	 * created (Robolectric doesn't create declared providers), and the app pointed at the replacement
	 * server the way a run does, through server_ip/serverIp.
	 */
	public static void setUpHost() {
		if (FirebaseApp.getApps(context()).isEmpty()) {
			Robolectric.setupContentProvider(FirebaseInitProvider.class, context().getPackageName() + ".firebaseinitprovider");
		}
		context().getSharedPreferences("server_ip", 0).edit().putString("serverIp", ServerRule.IP).commit();
	}

	/** Registers a fresh user on the server and stores a login as LoginActivity does; returns its id. */
	public static long loggedIn(String username, String password) throws Exception {
		ServerRule.stub("/smarthomeservice/rest/user/register", "username", username, "password", password,
				"mobile", "m" + username, "email", username + "@example.com");
		JSONObject user = new JSONObject(ServerRule.stub("/smarthomeservice/rest/user/verify", "username", username,
				"password", password)).getJSONObject("data");
		context().getSharedPreferences("userId_config", 0).edit().putLong("userId", user.getLong("id")).commit();
		context().getSharedPreferences("user_config", 0).edit().putString("sessionKey", user.getString("sessionKey"))
				.putBoolean("AUTO_ISCHECK", true).putString("user_name", username).putString("pass_word", password)
				.commit();
		return user.getLong("id");
	}

	/** Starts what the launcher starts: the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, or null. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Runs the main looper until the condition holds (workers call back through it); fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 15 s");
			}
			Thread.sleep(20);
		}
	}

	/** The texts a user sees on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
