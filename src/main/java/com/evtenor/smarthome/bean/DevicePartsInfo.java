/*
 * Collects the list of accessory types with a timestamp and a total; all three are set through
 * setters, and none has a getter.
 */
package com.evtenor.smarthome.bean;

import java.util.ArrayList;

/**
 * The accessory type list (DevicePartsParser).
 */
public class DevicePartsInfo {

	private long timestamp;
	private int total;
	/**
	 * Declared as ArrayList, so the setter accepts that exact type and not any List.
	 */
	private ArrayList<DevicePartsType> devicePartsTypes;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setDevicePartsTypes(ArrayList<DevicePartsType> devicePartsTypes) {
		this.devicePartsTypes = devicePartsTypes;
	}
}
