/*
 * Holds a device setting reply: code, message and a QueryDeviceSettingData payload. Callers read
 * getCode() and must check getData() for null before using it.
 */
package com.evtenor.smarthome.bean;

/**
 * Device setting reply (DeviceSettingDataParser); data is null for code 6.
 */
public class QueryDeviceSettingResult {

	private int code;
	private String message;
	private QueryDeviceSettingData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public QueryDeviceSettingData getData() {
		return data;
	}

	public void setData(QueryDeviceSettingData data) {
		this.data = data;
	}
}
