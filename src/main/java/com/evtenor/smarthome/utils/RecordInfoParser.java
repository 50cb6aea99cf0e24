/*
 * Parses a paged alarm-record reply that has code, message and a data object holding timestamp,
 * total and an info array. getRecordInfo returns just the list of records. getRecordData returns a
 * RecordData with timestamp, total and the list. Both methods print and swallow JSONException and
 * return whatever was built so far.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.RecordData;
import com.evtenor.smarthome.bean.RecordHeader;
import com.evtenor.smarthome.bean.RecordInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfoParser {

	public static ArrayList<RecordInfo> getRecordInfo(String json) {
		ArrayList<RecordInfo> als = null;
		try {

			// The list exists before parsing, so malformed input returns an empty list rather than
			// null.
			als = new ArrayList<RecordInfo>();
			JSONObject object = new JSONObject(json);

			// data json result.
			RecordHeader header = new RecordHeader();
			header.setCode(object.getInt("code"));
			header.setMessage(object.getString("message"));

			// When the text of data is null, parsing is skipped and the list stays empty.
			boolean dateStatus = object.getString("data").equals("null");

			if (!dateStatus) {
				JSONObject jsonobject = object.getJSONObject("data");
				RecordData rd = new RecordData();
				rd.setTimeStamp(jsonobject.getLong("timestamp"));
				rd.setTotal(jsonobject.getInt("total"));

				// info json result.
				JSONArray jsonarray = jsonobject.getJSONArray("info");
				// Each entry needs all nine keys; a missing key throws, which ends the loop and
				// keeps the entries already added.
				for (int i = 0; i < jsonarray.length(); i++) {
					RecordInfo info = new RecordInfo();
					JSONObject jsonObject2 = jsonarray.getJSONObject(i);
					info.setAlarmId(jsonObject2.getInt("alarmId"));
					info.setAlarmName(jsonObject2.getString("alarmName"));
					info.setAlarmType(jsonObject2.getString("alarmType"));
					info.setContent(jsonObject2.getString("content"));
					info.setCreatedTime(jsonObject2.getLong("createdTime"));
					info.setDeviceName(jsonObject2.getString("deviceName"));
					info.setHanlderTime(jsonObject2.getString("hanlderTime"));
					info.setStatus(jsonObject2.getInt("status"));
					info.setUser_id(jsonObject2.getInt("user_id"));
					als.add(info);
				}
				rd.setInfo(als);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return als;
	}

	public static RecordData getRecordData(String json) {
		// Created before parsing, so a failure still returns a RecordData with only the fields set
		// before the error.
		RecordData rd = new RecordData();
		try {

			ArrayList<RecordInfo> als = new ArrayList<RecordInfo>();
			JSONObject object = new JSONObject(json);

			// data json result.
			RecordHeader header = new RecordHeader();
			header.setCode(object.getInt("code"));
			header.setMessage(object.getString("message"));

			// There is no null check here, so a null data throws and rd comes back empty.
			JSONObject jsonobject = object.getJSONObject("data");
			rd.setTimeStamp(jsonobject.getLong("timestamp"));
			rd.setTotal(jsonobject.getInt("total"));

			// info json result.
			JSONArray jsonarray = jsonobject.getJSONArray("info");
			for (int i = 0; i < jsonarray.length(); i++) {
				RecordInfo info = new RecordInfo();
				JSONObject jsonObject2 = jsonarray.getJSONObject(i);
				info.setAlarmId(jsonObject2.getInt("alarmId"));
				info.setAlarmName(jsonObject2.getString("alarmName"));
				info.setAlarmType(jsonObject2.getString("alarmType"));
				info.setContent(jsonObject2.getString("content"));
				info.setCreatedTime(jsonObject2.getLong("createdTime"));
				info.setDeviceName(jsonObject2.getString("deviceName"));
				info.setHanlderTime(jsonObject2.getString("hanlderTime"));
				info.setStatus(jsonObject2.getInt("status"));
				info.setUser_id(jsonObject2.getInt("user_id"));
				als.add(info);
			}
			// The list is attached only once the whole array parses, so one bad entry leaves rd
			// without info.
			rd.setInfo(als);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rd;
	}
}
