package com.evtenor.smarthome.bean;

/**
 * A local accessory picture with its description (PartsDao).
 */
public class DeviceParts {

	private int res; // drawable id
	private String description;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
