/*
 * Carries one device's timed arm and disarm settings together with its ring, mute, volume,
 * continuous-alarm and push-sound options, whether read locally or parsed from a server reply.
 * Every value except deviceId is a String, so the 0/1 flags, the 0-3 volume and the day masks pass
 * through unparsed and unchecked, and callers must convert them. Each setter writes only its own
 * field, so the defence and disarm groups can be updated independently.
 */
package com.evtenor.smarthome.bean;

/**
 * 查询设备定时设置返回数据类，用于本地查询数据和服务器返回的数据，
 * 如果该方法执行为布防定时影响的是defence相关数据，撤防定时影响的是disarm相关数据，推送和声音配置处理相同。
 * 
 * defenceDay、disarmDay是表示每天定时设置，一个byte共8位，每一位表示一天，高位保留，一般为0.
 */
public class QueryDeviceSettingData {

	/**
	 * These accessors sit above the fields but read and write only volume2, never volume.
	 */
	public String getVolume2() {
		return volume2;
	}

	public void setVolume2(String volume2) {
		this.volume2 = volume2;
	}

	/**
	 * A long, unlike every other field, so it holds the numeric id directly.
	 */
	private long deviceId; // 设备id
	private String status; // 定时是否生效，0表示无效（类似关闭仍保留之前配置、另一种是该字段保留、无时间定时信息例如起始时间和执行时间），1表示有效
	private String defenceStatus;
	private String defenceTime;
	/**
	 * One bit per day per the class comment; being a String, it must be parsed by the caller
	 * before any bit can be tested.
	 */
	private String defenceDay;
	private String disarmStatus;
	private String disarmTime;
	private String disarmDay;
	private String ring; // 响铃设置，1表示开，0表示关
	private String mute; // 静音设置，1表示开，0表示关
	private String volume; // 声音设置，数字，0-3，其中0表示播放最后一次，其它数字表示不同的音量
	private String continueAlarm; // 持续报警，0无效，1有效
	/**
	 * Has no documented value range, unlike ring, mute and volume.
	 */
	private String pushSound;
	private String volume2; // 声音2

	public String getPushSound() {
		return pushSound;
	}

	public void setPushSound(String pushSound) {
		this.pushSound = pushSound;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDefenceStatus() {
		return defenceStatus;
	}

	public void setDefenceStatus(String defenceStatus) {
		this.defenceStatus = defenceStatus;
	}

	public String getDefenceTime() {
		return defenceTime;
	}

	public void setDefenceTime(String defenceTime) {
		this.defenceTime = defenceTime;
	}

	public String getDefenceDay() {
		return defenceDay;
	}

	public void setDefenceDay(String defenceDay) {
		this.defenceDay = defenceDay;
	}

	public String getDisarmStatus() {
		return disarmStatus;
	}

	public void setDisarmStatus(String disarmStatus) {
		this.disarmStatus = disarmStatus;
	}

	public String getDisarmTime() {
		return disarmTime;
	}

	public void setDisarmTime(String disarmTime) {
		this.disarmTime = disarmTime;
	}

	public String getDisarmDay() {
		return disarmDay;
	}

	public void setDisarmDay(String disarmDay) {
		this.disarmDay = disarmDay;
	}

	public String getRing() {
		return ring;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public String getMute() {
		return mute;
	}

	public void setMute(String mute) {
		this.mute = mute;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getContinueAlarm() {
		return continueAlarm;
	}

	public void setContinueAlarm(String continueAlarm) {
		this.continueAlarm = continueAlarm;
	}

	/**
	 * Lists every field, ending with continueAlarm, pushSound and volume2.
	 */
	@Override
	public String toString() {
		return "QueryDeviceSettingData [deviceId=" + deviceId + ", status="
				+ status + ", defenceStatus=" + defenceStatus
				+ ", defenceTime=" + defenceTime + ", defenceDay=" + defenceDay
				+ ", disarmStatus=" + disarmStatus + ", disarmTime="
				+ disarmTime + ", disarmDay=" + disarmDay + ", ring=" + ring
				+ ", mute=" + mute + ", volume=" + volume + ", continueAlarm="
				+ continueAlarm+ ", pushSound="+pushSound + ", volume2=" + volume2 +"]";
	}

}
