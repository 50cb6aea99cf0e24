/*
 * Holds the status code, message and text data of an unbind reply; only statusCode can be read, so
 * callers judge the outcome from getStatusCode().
 */
package com.evtenor.smarthome.bean;

/**
 * Reply of unbinding a device (UnBoundDeviceResultParser).
 */
public class UnboundDeviceResult {

	private int statusCode;
	private String message;
	private String data;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(String data) {
		this.data = data;
	}
}
