/*
 * Holds the user created by registration, with the same fields as LoginUserData except sessionKey.
 * It has setters only, so nothing in this class reads the values back.
 */
package com.evtenor.smarthome.bean;

/**
 * The user returned by register.
 */
public class RegisterUserData {

	private long id;
	private String username;
	private String password;
	private String email;
	private String mobile;
	private String remark;
	private String type;
	private int status;
	private long createTime; // ms

	public void setId(long id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
