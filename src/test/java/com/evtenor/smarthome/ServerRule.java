package com.evtenor.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtenor.smarthome.utils.Constant;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server once per JVM on Constant.SERVER_DATA_PORT and points the app at it
 * (Constant.SERVER_IP = IP). Use as a @ClassRule. If the port is already taken, the server
 * listening there is used.
 */
public class ServerRule extends ExternalResource {
	/** The address the server listens on and the app calls: -Dserver.ip=127.0.0.x gives a run its own. */
	public static final String IP = System.getProperty("server.ip", "127.0.0.1");
	private static boolean started;

	@Override
	protected void before() throws IOException {
		synchronized (ServerRule.class) {
			if (!started) {
				try {
					server = ReplacementServer.start(IP, Integer.parseInt(Constant.SERVER_DATA_PORT));
				} catch (BindException e) {
					System.err.println("ServerRule: port " + Constant.SERVER_DATA_PORT + " in use, using that server");
				}
				started = true;
			}
		}
		Constant.SERVER_IP = IP;
	}

	/** POSTs to a control endpoint such as "/stub/device/online" with name/value pairs; returns the body. */
	public static String stub(String path, String... nameValues) throws IOException {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + IP + ":" + Constant.SERVER_DATA_PORT
				+ path + query).openConnection();
		conn.setRequestMethod("POST");
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** A main-thread Handler that keeps copies of the messages it gets. */
	public static class Inbox extends Handler {
		private final List<Message> messages = new ArrayList<Message>();

		public Inbox() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}

		/**
		 * Idles the (paused) main looper until the next message arrives, since the HTTP stand-in
		 * calls back on the main thread from a worker; fails after 10 s.
		 */
		public Message next() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (messages.isEmpty()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("no Handler message within 10 s");
				}
				shadowOf(Looper.getMainLooper()).idle();
				if (messages.isEmpty()) {
					Thread.sleep(10);
				}
			}
			return messages.remove(0);
		}
	}

	private static ReplacementServer server;

	/** Makes the running server answer on ip too (same state), e.g. an address a network namespace reaches. */
	public static void alsoOn(String ip) throws IOException {
		server.listenAlso(ip, Integer.parseInt(Constant.SERVER_DATA_PORT));
	}
}
