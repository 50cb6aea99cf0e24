/*
 * Holds one alarm record as set by the parser. alarmId, alarmName, createdTime, deviceName and
 * status have getters, while alarmType, content, hanlderTime and user_id can only be set.
 */
package com.evtenor.smarthome.bean;

/**
 * One alarm record (RecordInfoParser).
 */
public class RecordInfo {

	private int alarmId;
	private String alarmName;
	private String alarmType;
	private String content;
	/**
	 * Being milliseconds, createdTime can go straight to new Date(createdTime) or to a date
	 * formatter.
	 */
	private long createdTime; // ms
	private String deviceName;
	/**
	 * Held as text, unlike the long createdTime.
	 */
	private String hanlderTime; // spelt as the server spells it
	private int status; // 1 new, 2 handled
	/**
	 * The underscore form is kept and matched by setUser_id.
	 */
	private int user_id;

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setHanlderTime(String hanlderTime) {
		this.hanlderTime = hanlderTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
