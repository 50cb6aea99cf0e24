/*
 * Holds the version query reply: getCode() reports the outcome, and getData() gives the
 * CheckSingleDeviceBean holding the version. Check getData() for null before reading the version.
 */
package com.evtenor.smarthome.bean;

/**
 * Reply of the device version query (SingleDeviceDataParser).
 */
public class SingleDeviceCheckData {

	private int code;
	private String message;
	private CheckSingleDeviceBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CheckSingleDeviceBean getData() {
		return data;
	}

	public void setData(CheckSingleDeviceBean data) {
		this.data = data;
	}
}
