/*
 * Reads a device's mode status from JSON into a SetModeStatus and fills it only when status is not
 * the text null.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.SetModeStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SetModeStatusParser {

	public SetModeStatus parserStatus(String json) throws JSONException {
		JSONObject nObject = new JSONObject(json);
		SetModeStatus sms = new SetModeStatus();
		String deviceType;
		// deviceType is optional and falls back to an empty string, while a missing status or
		// deviceId throws.
		try {
			deviceType = nObject.getString("deviceType");
		} catch (Exception e) {
			e.printStackTrace();
			deviceType = "";
		}
		
		String status = nObject.getString("status");
		long deviceId = nObject.getLong("deviceId");
		
		if (!status.equals("null")) {
			sms.setStatus(status);
			sms.setDeviceId(deviceId);
			sms.setDeviceType(deviceType);
		}	
		return sms;
	}

}
