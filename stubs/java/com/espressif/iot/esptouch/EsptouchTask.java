// Stand-in for the Espressif ESP-Touch SDK's EsptouchTask. executeForResults hands the Wi-Fi (SSID, BSSID,
// password) to the device stand-in (stubs/device) at the address in the system property device.ip, UDP port
// 7700, twice a second until it answers, the task is interrupted or 60 s pass. A device that joined answers
// its MAC and IP: a successful result (BSSID = the MAC without ':'), also passed to the listener. A device
// that could not join, no answer or no device.ip give one unsuccessful result, marked cancelled when
// interrupt() came first.
package com.espressif.iot.esptouch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

	private final String apSsid;
	private final String apBssid;
	private final String apPassword;
	private final Context context;
	private IEsptouchListener esptouchListener;
	private volatile boolean interrupted;

	public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
		this.apSsid = apSsid;
		this.apBssid = apBssid;
		this.apPassword = apPassword;
		this.context = context;
	}

	@Override
	public void setEsptouchListener(IEsptouchListener esptouchListener) {
		this.esptouchListener = esptouchListener;
	}

	@Override
	public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
		List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
		String device = System.getProperty("device.ip");
		long end = System.currentTimeMillis() + 60000;
		if (device != null) {
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.setSoTimeout(500);
				byte[] profile = new JSONObject().put("ssid", apSsid).put("bssid", apBssid).put("pwd", apPassword)
						.toString().getBytes("UTF-8");
				while (!interrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
					socket.send(new DatagramPacket(profile, profile.length, InetAddress.getByName(device), 7700));
					DatagramPacket in = new DatagramPacket(new byte[512], 512);
					try {
						socket.receive(in);
					} catch (SocketTimeoutException e) {
						continue;
					}
					JSONObject answer = new JSONObject(new String(in.getData(), 0, in.getLength(), "UTF-8"));
					if (!answer.has("mac")) {
						break;
					}
					IEsptouchResult result = new EsptouchResult(true, answer.getString("mac").replace(":", ""),
							InetAddress.getByName(answer.getString("ip")), false);
					results.add(result);
					if (esptouchListener != null) {
						esptouchListener.onEsptouchResultAdded(result);
					}
				}
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		}
		if (results.isEmpty()) {
			results.add(new EsptouchResult(false, null, null, interrupted));
		}
		return results;
	}

	@Override
	public void interrupt() {
		interrupted = true;
	}

	private static class EsptouchResult implements IEsptouchResult {
		private final boolean suc;
		private final String bssid;
		private final InetAddress inetAddress;
		private final boolean cancelled;

		EsptouchResult(boolean suc, String bssid, InetAddress inetAddress, boolean cancelled) {
			this.suc = suc;
			this.bssid = bssid;
			this.inetAddress = inetAddress;
			this.cancelled = cancelled;
		}

		@Override
		public boolean isSuc() {
			return suc;
		}

		@Override
		public String getBssid() {
			return bssid;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public InetAddress getInetAddress() {
			return inetAddress;
		}
	}
}
