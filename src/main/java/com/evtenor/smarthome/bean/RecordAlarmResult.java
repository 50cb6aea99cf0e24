/*
 * Holds the code, the text data and the message of an alarm-handling reply; only code has a
 * getter, so success is judged from it alone.
 */
package com.evtenor.smarthome.bean;

/**
 * Reply of handling an alarm record (RecordAlarmResultParser).
 */
public class RecordAlarmResult {

	private int code;
	private String data;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
