package com.evtenor.smarthome.bean;

/**
 * Reply of binding a device (BoundDeviceResultParser).
 */
public class BoundDeviceResult {

	private int statusCode;
	private String msg; // the reply's message
	private String data;

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(String data) {
		this.data = data;
	}
}
