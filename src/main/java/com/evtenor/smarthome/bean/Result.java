package com.evtenor.smarthome.bean;

/**
 * Reply of a server call whose data is kept as text (ResultParser).
 */
public class Result {

	private int statusCode;
	private String message;
	private String data; // data as text; "null" for JSON null

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
