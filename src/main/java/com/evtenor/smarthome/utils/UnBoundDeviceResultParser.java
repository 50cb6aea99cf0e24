/*
 * Maps code, message and data text from an unbind reply into an UnboundDeviceResult. Malformed
 * JSON or a missing key throws JSONException to the caller.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.UnboundDeviceResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:解析设备解绑时的数据
 */
public class UnBoundDeviceResultParser {

	public static UnboundDeviceResult getUnboundDeviceResult(String json)
			throws JSONException {
		JSONObject object = new JSONObject(json);
		UnboundDeviceResult result = new UnboundDeviceResult();
		result.setStatusCode(object.getInt("code"));
		result.setMessage(object.getString("message"));
		result.setData(object.getString("data"));
		return result;
	}
}
