/*
 * Reads code, data and message from a JSON reply into a RecordAlarmResult held in a static field.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.RecordAlarmResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAlarmResultParser {

	private static RecordAlarmResult raresults;

	public static RecordAlarmResult getRecordResult(String json) {
		try {

			raresults = new RecordAlarmResult();
			JSONObject object = new JSONObject(json);
			raresults.setCode(object.getInt("code"));
			raresults.setData(object.getString("data"));
			raresults.setMessage(object.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return raresults;
	}
}
