package com.evtenor.smarthome.bean;

import java.util.List;

/**
 * Reply of the Wi-Fi list frame (WifiListDao): code, message and the device's Wi-Fi data.
 */
public class WifiBean {

	private int code;
	private String message;
	private WifiData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public WifiData getData() {
		return data;
	}

	public void setData(WifiData data) {
		this.data = data;
	}

	/**
	 * The network the device is on and the networks it sees, filled by Gson.
	 */
	public static class WifiData {

		private String curwifi;
		private List<WifiListBean> wifilist;

		public String getCurwifi() {
			return curwifi;
		}

		public List<WifiListBean> getWifilist() {
			return wifilist;
		}
	}

	/**
	 * One network seen by the device.
	 */
	public static class WifiListBean {

		private String ssid;
		private String signal; // dBm as text, e.g. "-55"

		public String getSsid() {
			return ssid;
		}

		public String getSignal() {
			return signal;
		}
	}
}
