/*
 * Turns a top-level JSON array of user-device links into a list, where each entry needs username,
 * deviceId, type and userId. The list is held in a public static field that each call replaces.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.RelatedUserListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:解析相关用户的List数据
 */
public class RelatedUserListParser {

	public static List<RelatedUserListData> userListResult;

	public static List<RelatedUserListData> getUserListResult(String json) {
		try {
			// Created before parsing, so a malformed array gives an empty list and a bad entry
			// keeps the entries before it.
			userListResult = new ArrayList<RelatedUserListData>();
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {
				RelatedUserListData data = new RelatedUserListData();
				JSONObject jsonObject = array.getJSONObject(i);
				data.setUsername(jsonObject.getString("username"));
				data.setDeviceId(jsonObject.getLong("deviceId"));
				data.setType(jsonObject.getInt("type"));
				data.setUserId(jsonObject.getInt("userId"));
				userListResult.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userListResult;
	}
}
