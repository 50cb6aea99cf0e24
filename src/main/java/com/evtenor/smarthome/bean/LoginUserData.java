/*
 * Holds the logged-in user's account fields as set by the login parser. id, username, email,
 * mobile, status and sessionKey have getters, while password, remark, type and createTime can only
 * be set.
 */
package com.evtenor.smarthome.bean;

/**
 * The user returned by login.
 */
public class LoginUserData {

	/**
	 * id is a long here, while RelatedUserListData keeps userId as an int.
	 */
	private long id;
	private String username;
	private String password;
	private String email;
	private String mobile;
	private String remark;
	private String type;
	/**
	 * status is an int and is 0 until set.
	 */
	private int status;
	private long createTime; // ms
	/**
	 * sessionKey is the one field here that ModifyPasswordData and RegisterUserData do not both
	 * share, and of the three user beans only this one returns it.
	 */
	private String sessionKey;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
}
