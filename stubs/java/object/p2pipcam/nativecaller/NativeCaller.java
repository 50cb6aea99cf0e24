// Stand-in for the P2P camera SDK's NativeCaller (native methods in the SDK), plain Java. PPPPInitial,
// PPPPNetworkDetect and Free only keep state. StartSearch asks the camera stand-ins (stubs/device) at the
// address in the system property device.ip, UDP port 7700, once a second until StopSearch, and hands each
// answer (mac, name, id, ip, port) to BridgeService.CallBack_SearchDevice as the SDK's callback does.
// Without device.ip a search finds nothing.
package object.p2pipcam.nativecaller;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import shix.camerap2p.client.BridgeService;

public class NativeCaller {

	private static volatile String server;
	private static volatile boolean networkDetected;
	private static volatile boolean searching;

	public static void PPPPInitial(String svr) {
		server = svr;
	}

	public static void PPPPNetworkDetect() {
		networkDetected = server != null;
	}

	public static void StartSearch() {
		searching = true;
		String device = System.getProperty("device.ip");
		if (device == null) {
			return;
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(200);
			byte[] search = "{\"search\":\"camera\"}".getBytes("UTF-8");
			long sent = 0;
			while (searching) {
				if (System.currentTimeMillis() - sent >= 1000) {
					socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(device), 7700));
					sent = System.currentTimeMillis();
				}
				DatagramPacket in = new DatagramPacket(new byte[512], 512);
				try {
					socket.receive(in);
				} catch (SocketTimeoutException e) {
					continue;
				}
				JSONObject camera = new JSONObject(new String(in.getData(), 0, in.getLength(), "UTF-8"));
				BridgeService.CallBack_SearchDevice(0, camera.getString("mac"), camera.getString("name"),
						camera.getString("id"), camera.getString("ip"), camera.getInt("port"));
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	public static void StopSearch() {
		searching = false;
	}

	public static void Free() {
		searching = false;
		networkDetected = false;
		server = null;
	}
}
