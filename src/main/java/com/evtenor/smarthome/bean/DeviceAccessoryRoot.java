/*
 * Holds an accessory list reply: a code, a message and a DeviceAccessoryData payload. Callers
 * check getCode() before they use getData().
 */
package com.evtenor.smarthome.bean;

/**
 * Accessory list reply (AddDeviceAccessoriesParser); data only when code is 1.
 */
public class DeviceAccessoryRoot {

	private int code;
	private String message;
	/**
	 * Stays null unless the reply carried data.
	 */
	private DeviceAccessoryData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DeviceAccessoryData getData() {
		return data;
	}

	public void setData(DeviceAccessoryData data) {
		this.data = data;
	}
}
