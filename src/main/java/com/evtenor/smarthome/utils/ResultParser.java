/*
 * Reads code, message and data from a server reply into a Result, keeping data as text. Malformed
 * JSON or a missing key throws JSONException to the caller.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:解析与服务器交互时返回的数据
 */
public class ResultParser {

	public static Result getResult(String json) throws JSONException {

		JSONObject nObject = new JSONObject(json);
		Result result = new Result();
		result.setStatusCode(nObject.getInt("code"));
		result.setMessage(nObject.getString("message"));
		result.setData(nObject.getString("data"));
		return result;
	}

}
