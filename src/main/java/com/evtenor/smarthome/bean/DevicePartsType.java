/*
 * One accessory type code with its display name, both set as text, with no getters.
 */
package com.evtenor.smarthome.bean;

/**
 * One accessory type (DevicePartsParser).
 */
public class DevicePartsType {

	private String type;
	private String name;

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}
}
