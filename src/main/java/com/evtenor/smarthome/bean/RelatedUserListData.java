/*
 * One row of the users who share a device: name, device id, role and user id. deviceId can only be
 * set, while the other three have getters.
 */
package com.evtenor.smarthome.bean;

/**
 * One user sharing a device (RelatedUserListParser).
 */
public class RelatedUserListData {

	private String username;
	/**
	 * deviceId is a long, while userId is an int.
	 */
	private long deviceId;
	private int type; // 1 owner, 0 shared
	private int userId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
