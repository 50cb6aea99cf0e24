/*
 * Maps a JSON reply onto AddCameraAndBoundResult with Gson, prints the parsed result to standard
 * output and returns it.
 */
package com.evtenor.smarthome.utils;

import com.google.gson.Gson;
import com.evtenor.smarthome.bean.AddCameraAndBoundBean;
import com.evtenor.smarthome.bean.AddCameraAndBoundResult;

public class AddCameraResultParser {

	public static AddCameraAndBoundResult getData(String data) {
		AddCameraAndBoundResult cameraResult = null;
		Gson gson = new Gson();
		gson.fromJson(data, AddCameraAndBoundBean.class);
		cameraResult = gson.fromJson(data, AddCameraAndBoundResult.class);
		// Gson returns null for null or empty input, and the toString call here then throws.
		System.out.println("data=" + cameraResult.toString());
		return cameraResult;
	}

}
