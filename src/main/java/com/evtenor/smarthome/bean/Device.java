package com.evtenor.smarthome.bean;

/**
 * One bound device of the device list, filled by Gson.
 */
public class Device {

	private long deviceId;
	private String deviceName;
	private String deviceMac;
	private String deviceCode;
	private String deviceType; // "21" alarm, "24" socket, "25" door bell, "26" switch
	private String deviceStatus; // "0"/"1"

	public long getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}
}
