package com.evtenor.smarthome.bean;

/**
 * code and message of an alarm record reply (RecordInfoParser).
 */
public class RecordHeader {

	private int code;
	private String message;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
