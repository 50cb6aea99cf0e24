// Stand-in for Realtek's SimpleConfig library (SCLibrary). rtk_sc_start hands the built profile (SSID and
// password) to the device stand-in (stubs/device) at the address in the system property device.ip, UDP port
// 7700, every ProfileSendTimeIntervalMs until it answers, rtk_sc_stop or TotalConfigTimeMs. A device that
// joined answers its MAC and IP: it becomes the connected station and TreadMsgHandler (the app's handler
// for the library's messages) gets 0 (config ACK) and 6 (config finished). A device that could not join,
// or no device.ip, leaves the list empty. No device soft AP is found and softAP_cmd_send delivers nothing
// (""). The Wi-Fi queries read the phone's WifiManager.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCLibrary {

	public static int TotalConfigTimeMs;
	public static int OldModeConfigTimeMs;
	public static int ProfileSendRounds;
	public static int ProfileSendTimeIntervalMs;
	public static int PacketSendTimeIntervalMs;
	public static int EachPacketSendCounts;

	public Handler TreadMsgHandler;

	private WifiManager wifiManager;
	private boolean initialized;
	private volatile boolean running;
	private boolean softAPOpen;
	private String defaultPin;
	private String pin;
	private String ssid;
	private String bssid;
	private String password;
	private int deviceNum;
	private int ip;
	private boolean profileBuilt;
	private final List<HashMap<String, String>> connectedStations = new ArrayList<HashMap<String, String>>();

	public void rtk_sc_init() {
		initialized = true;
	}

	public void rtk_sc_exit() {
		running = false;
		initialized = false;
	}

	public void WifiInit(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The SSID of the connected Wi-Fi as WifiInfo gives it (maybe quoted), or null. */
	public String getConnectedWifiSSID() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	/** The phone's IPv4 address in the Wi-Fi network as WifiInfo packs it, or 0. */
	public int WifiGetIpInt() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	public void rtk_sc_reset() {
		running = false;
		defaultPin = null;
		pin = null;
		ssid = null;
		bssid = null;
		password = null;
		deviceNum = 0;
		ip = 0;
		profileBuilt = false;
		synchronized (connectedStations) {
			connectedStations.clear();
		}
	}

	public void rtk_sc_set_default_pin(String defaultPin) {
		this.defaultPin = defaultPin;
	}

	public void rtk_sc_set_pin(String pin) {
		this.pin = pin;
	}

	public void rtk_sc_set_ssid(String ssid) {
		this.ssid = ssid;
	}

	public void rtk_sc_set_bssid(String bssid) {
		this.bssid = bssid;
	}

	public void rtk_sc_set_password(String password) {
		this.password = password;
	}

	public void rtk_sc_set_deviceNum(int deviceNum) {
		this.deviceNum = deviceNum;
	}

	public void rtk_sc_set_ip(int ip) {
		this.ip = ip;
	}

	public void rtk_sc_build_profile() {
		profileBuilt = true;
	}

	public void rtk_sc_start() {
		running = true;
		final String device = System.getProperty("device.ip");
		if (!profileBuilt || device == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + TotalConfigTimeMs;
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setSoTimeout(Math.max(ProfileSendTimeIntervalMs, 100));
					byte[] profile = new JSONObject().put("ssid", ssid).put("pwd", password).toString().getBytes("UTF-8");
					while (running && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(profile, profile.length, InetAddress.getByName(device), 7700));
						DatagramPacket in = new DatagramPacket(new byte[512], 512);
						try {
							socket.receive(in);
						} catch (SocketTimeoutException e) {
							continue;
						}
						JSONObject answer = new JSONObject(new String(in.getData(), 0, in.getLength(), "UTF-8"));
						if (answer.has("mac")) {
							HashMap<String, String> station = new HashMap<String, String>();
							station.put("MAC", answer.getString("mac"));
							station.put("IP", answer.getString("ip"));
							synchronized (connectedStations) {
								connectedStations.add(station);
							}
							TreadMsgHandler.sendEmptyMessage(0);
							TreadMsgHandler.sendEmptyMessage(6);
						}
						return;
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void rtk_sc_stop() {
		running = false;
	}

	public int rtk_sc_get_connected_sta_num() {
		synchronized (connectedStations) {
			return connectedStations.size();
		}
	}

	/** Replaces the list's content with one map per device, each with "MAC" and "IP". */
	public void rtk_sc_get_connected_sta_info(List<HashMap<String, String>> infoList) {
		synchronized (connectedStations) {
			infoList.clear();
			infoList.addAll(connectedStations);
		}
	}

	public void SoftAPInit(int deviceNum, int ip) {
		this.deviceNum = deviceNum;
		this.ip = ip;
		softAPOpen = true;
	}

	public void SoftAP_ss_close() {
		softAPOpen = false;
	}

	/** The device's soft AP among the Wi-Fi scan results, or null (always null for now). */
	public ScanResult getDUT_by_scanResults() {
		return null;
	}

	/** The device's reply to the profile sent over its soft AP; "" when nothing was delivered. */
	public String softAP_cmd_send(String ssid, String password, String bssid, String pin,
			int serverIp, String softApBssid) {
		return "";
	}
}
