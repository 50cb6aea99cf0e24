/*
 * Reads code, message and data from a JSON reply into a BoundDeviceResult; data is kept as plain
 * text, and a missing key throws JSONException.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.BoundDeviceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundDeviceResultParser {

	public static BoundDeviceResult getBoundDeviceResult(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		BoundDeviceResult boundDeviceResult = new BoundDeviceResult();
		boundDeviceResult.setStatusCode(json.getInt("code"));
		boundDeviceResult.setMsg(json.getString("message"));
		boundDeviceResult.setData(json.getString("data"));
		return boundDeviceResult;
	}

}
