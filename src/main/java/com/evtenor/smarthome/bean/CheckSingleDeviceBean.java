package com.evtenor.smarthome.bean;

/**
 * The device's Wi-Fi firmware version.
 */
public class CheckSingleDeviceBean {

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
