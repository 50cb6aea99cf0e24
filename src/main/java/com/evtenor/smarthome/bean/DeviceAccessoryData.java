/*
 * Holds one page of device accessory results: a timestamp, a total count and the accessory list,
 * which setInfo and getInfo expose under the name info.
 */
package com.evtenor.smarthome.bean;

import java.util.List;

/**
 * 配件数据
 */
public class DeviceAccessoryData {
	
	private int timestamp;
	private int total;
	private List<DeviceAccessory> deviceAccessories;
	
	
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getTimestamp() {
		return timestamp;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	public int getTotal() {
		return total;
	}

	/**
	 * Keeps the caller's list reference as given; null is accepted and stored.
	 */
	public void setInfo(List<DeviceAccessory> infos) {
		this.deviceAccessories = infos;
	}
	public List<DeviceAccessory> getInfo() {
		return deviceAccessories;
	}
	@Override
	public String toString() {
		return "DeviceAccessoryData [timestamp=" + timestamp + ", total="
				+ total + ", deviceAccessories=" + deviceAccessories + "]";
	}
	
	
	
}
