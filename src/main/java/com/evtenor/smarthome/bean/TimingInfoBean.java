/*
 * Holds one repeating timer for a switch: the device (mac and name), the time as hour and minute
 * text, a note, the frames that set or cancel it, and two flags. The repeat days are kept twice:
 * as display text in week and as the chosen entries in selWeek. It has the same fields as
 * CountdownInfoBean plus week and selWeek, each with a getter and a setter, and it is
 * Serializable.
 */
package com.evtenor.smarthome.bean;

import java.io.Serializable;

/**
 * A switch timer kept in SharedPreferences as JSON (JsonUtil).
 */
public class TimingInfoBean implements Serializable {

	private int id;
	private String mac;
	private String name;
	private String week; // repeat text shown
	/**
	 * hour and min are text, so callers parse them and check their range.
	 */
	private String hour;
	private String min;
	private String beiz; // note
	/**
	 * getSelWeek returns the stored array itself, so changing its entries changes this bean.
	 */
	private String[] selWeek;
	private String isSwitch; // "开启" or "关闭"
	private String exeNo; // frame that sets it on the device
	private String cancelExeNo; // frame that cancels it
	/**
	 * notif and open are false until they are set.
	 */
	private boolean notif;
	private boolean open;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getBeiz() {
		return beiz;
	}

	public void setBeiz(String beiz) {
		this.beiz = beiz;
	}

	public String[] getSelWeek() {
		return selWeek;
	}

	public void setSelWeek(String[] selWeek) {
		this.selWeek = selWeek;
	}

	public String getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(String isSwitch) {
		this.isSwitch = isSwitch;
	}

	public String getExeNo() {
		return exeNo;
	}

	public void setExeNo(String exeNo) {
		this.exeNo = exeNo;
	}

	public String getCancelExeNo() {
		return cancelExeNo;
	}

	public void setCancelExeNo(String cancelExeNo) {
		this.cancelExeNo = cancelExeNo;
	}

	public boolean isNotif() {
		return notif;
	}

	public void setNotif(boolean notif) {
		this.notif = notif;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
