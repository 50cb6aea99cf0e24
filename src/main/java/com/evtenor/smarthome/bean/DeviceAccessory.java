/*
 * Carries one accessory's fields, set one by one by the parser or when read back from local
 * storage. Only id, code, name, type, defenceArea and continueAlarm have getters; deviceId,
 * status, remark and createTime can only be set.
 */
package com.evtenor.smarthome.bean;

/**
 * One accessory of a device (AddDeviceAccessoriesParser, DBDevicepartsManage).
 */
public class DeviceAccessory {

	private int id;
	private String code; // 6 hex characters
	private String name;
	private String type; // "1".."9"
	private int deviceId;
	private int status;
	/**
	 * defenceArea is an int and is 0 until set.
	 */
	private int defenceArea;
	private String continueAlarm; // "0"/"1"
	private String remark;
	/**
	 * createTime is held as an int, unlike the long createTime of the user beans.
	 */
	private int createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDefenceArea() {
		return defenceArea;
	}

	public void setDefenceArea(int defenceArea) {
		this.defenceArea = defenceArea;
	}

	public String getContinueAlarm() {
		return continueAlarm;
	}

	public void setContinueAlarm(String continueAlarm) {
		this.continueAlarm = continueAlarm;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
}
