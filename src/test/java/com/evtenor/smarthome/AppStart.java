package com.evtenor.smarthome;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README: "Start the app"): Robolectric creates MyApplication and the
 * manifest's launcher activity, with the replacement server running, and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@ClassRule
	public static final ServerRule SERVER = new ServerRule();

	@Test
	public void start() throws Exception {
		App.setUpHost();
		Activity screen = App.launch();
		for (Activity next; (next = App.follow(screen)) != null; ) {
			screen = next;
		}
		assertNotNull(screen);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : App.texts(screen)) {
			System.out.println("  " + text);
		}
	}
}
