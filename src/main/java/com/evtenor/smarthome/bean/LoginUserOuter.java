package com.evtenor.smarthome.bean;

/**
 * Login reply (LoginDatasParser); data is null when the login failed.
 */
public class LoginUserOuter {

	private int code;
	private String message;
	private LoginUserData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LoginUserData getData() {
		return data;
	}

	public void setData(LoginUserData data) {
		this.data = data;
	}
}
