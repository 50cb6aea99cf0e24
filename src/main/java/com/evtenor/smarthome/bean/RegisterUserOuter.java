package com.evtenor.smarthome.bean;

/**
 * Register reply (RegisterDataParser); data is null when registering failed.
 */
public class RegisterUserOuter {

	private int code;
	private String message;
	private RegisterUserData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(RegisterUserData data) {
		this.data = data;
	}
}
