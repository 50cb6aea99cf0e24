/*
 * Holds the change-password reply: only code can be read back, so callers judge success from
 * getCode(); message and data are set but not returned.
 */
package com.evtenor.smarthome.bean;

/**
 * Change-password reply (ModifyPasswordParser).
 */
public class ModifyPasswordOuter {

	private int code;
	private String message;
	private ModifyPasswordData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(ModifyPasswordData data) {
		this.data = data;
	}
}
