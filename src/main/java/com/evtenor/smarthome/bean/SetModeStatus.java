/*
 * Holds a device's mode as text, with the device id and type; the parser sets all three, and none
 * has a getter.
 */
package com.evtenor.smarthome.bean;

/**
 * A device's mode (SetModeStatusParser).
 */
public class SetModeStatus {

	private String status;
	private long deviceId;
	private String deviceType;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
