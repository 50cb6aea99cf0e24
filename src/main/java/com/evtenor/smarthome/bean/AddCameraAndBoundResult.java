package com.evtenor.smarthome.bean;

/**
 * Reply of adding a camera, filled by Gson.
 */
public class AddCameraAndBoundResult {

	private String code;

	public String getCode() {
		return code;
	}
}
