// Stand-in for the devices the app adds (alarm gateway, socket, door bell, Wi-Fi switch, camera) on the home network: each answers the app's provisioning exchanges and the SDK stand-ins, then comes online at the replacement server.
package stubdevice;

/*
 * Run: java stubs/device/stubdevice/DeviceStandIn.java <homeSsid> <homePassword> <device> [<device> ...]
 *   <device> is <address>/<mac>/<type> (type as /stub/device/online takes it: 21 alarm gateway, 24 socket,
 *   25 door bell, 26 switch) or <address>/<mac>/camera/<name>/<id>. Each device listens on its own address, which
 *   must not be one of the app's host (the app binds UDP 8888 and 8989 on all its addresses): in runs, addresses
 *   inside a network namespace (README, "Adding devices"). Prints "ready" once listening.
 *
 *   UDP 8888  the app's hotspot message {"ssid","pwd","svrip","heartbeat"} (AddDeviceAPmodeActivity,
 *             SearchSwitchActivity): answers {"mac"}, then joins that Wi-Fi; only the home SSID with its password
 *             works, and then the device comes online at svrip.
 *   UDP 8989  the app's {"svrip","heartbeat"} after smart config: answers {"code","ip","mac"} and comes online at svrip.
 *   UDP 7700  the SDK stand-ins in stubs/java. A Wi-Fi profile {"ssid","pwd"} (SCLibrary, EsptouchTask): answers
 *             {"mac","ip"} when it is the home Wi-Fi, else {"error"} at once (a real device stays silent until the
 *             SDK gives up). {"search":"camera"} (NativeCaller): a camera answers {"mac","name","id","ip","port"}.
 *   Online:   POST http://<svrip>:8080/stub/device/online with mac, type and ssid.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStandIn {
	static String homeSsid, homePassword;

	public static void main(String[] args) throws IOException {
		homeSsid = args[0];
		homePassword = args[1];
		for (int i = 2; i < args.length; i++) {
			String[] d = args[i].split("/");
			for (int port : new int[] {8888, 8989, 7700}) {
				DatagramSocket socket = new DatagramSocket(new InetSocketAddress(d[0], port));
				new Thread(() -> serve(socket, d)).start();
			}
		}
		System.out.println("ready");
		System.out.flush();
	}

	/** d: address, mac, type or "camera", camera name, camera id. */
	static void serve(DatagramSocket socket, String[] d) {
		String ip = d[0], mac = d[1];
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				DatagramPacket in = new DatagramPacket(buffer, buffer.length);
				socket.receive(in);
				String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
				boolean home = homeSsid.equals(field(text, "ssid")) && homePassword.equals(field(text, "pwd"));
				String reply = null;
				if (socket.getLocalPort() == 8888) {
					reply = "{\"mac\":\"" + mac + "\"}";
				} else if (socket.getLocalPort() == 8989) {
					reply = "{\"code\":\"" + mac.replace(":", "") + "\",\"ip\":\"" + ip + "\",\"mac\":\"" + mac + "\"}";
					home = true;
				} else if (text.contains("\"search\"")) {
					if (d[2].equals("camera"))
						reply = "{\"mac\":\"" + mac + "\",\"name\":\"" + d[3] + "\",\"id\":\"" + d[4] + "\",\"ip\":\"" + ip + "\",\"port\":81}";
				} else {
					reply = home ? "{\"mac\":\"" + mac + "\",\"ip\":\"" + ip + "\"}" : "{\"error\":\"cannot join " + field(text, "ssid") + "\"}";
				}
				System.out.println(ip + ":" + socket.getLocalPort() + " <- " + text.replaceAll("\"pwd\":\"[^\"]*\"", "\"pwd\":\"***\"")
						+ (reply == null ? "" : "\n" + ip + ":" + socket.getLocalPort() + " -> " + reply));
				if (reply != null) {
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
				if (field(text, "svrip") != null && home) {
					online(field(text, "svrip"), mac, d[2]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static void online(String svrip, String mac, String type) throws IOException {
		String body = "mac=" + URLEncoder.encode(mac, "UTF-8") + "&type=" + type + "&ssid=" + URLEncoder.encode(homeSsid, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + svrip + ":8080/stub/device/online").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		System.out.println(mac + " online at " + svrip + ": " + new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		conn.disconnect();
	}

	/** The string value of a top-level JSON field, or null. */
	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}
}
