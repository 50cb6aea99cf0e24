/*
 * Parses a user reply of code, message and an optional data object into a RegisterUserOuter. When
 * data is present, nine of its keys fill a RegisterUserData. Both objects live in static fields
 * that each call overwrites.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.RegisterUserData;
import com.evtenor.smarthome.bean.RegisterUserOuter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:解析登陆用户时返回的数据
 */
public class RegisterDataParser {

	private static RegisterUserOuter outer;
	private static RegisterUserData userdata;

	public static RegisterUserOuter getRegisterInfo(String json) {
		try {
			// Created before parsing, so a JSONException returns outer with only the fields set
			// before the failure.
			outer = new RegisterUserOuter();
			JSONObject object = new JSONObject(json);
			outer.setCode(object.getInt("code"));
			outer.setMessage(object.getString("message"));

			// Data whose text is null leaves outer without data.
			boolean status = object.getString("data").equals("null");
			if (!status) {
				JSONObject datas = object.getJSONObject("data");
				userdata = new RegisterUserData();
				userdata.setCreateTime(datas.getLong("createTime"));
				userdata.setEmail(datas.getString("email"));
				userdata.setId(datas.getLong("id"));
				userdata.setMobile(datas.getString("mobile"));
				userdata.setPassword(datas.getString("password"));
				userdata.setRemark(datas.getString("remark"));
				userdata.setStatus(datas.getInt("status"));
				userdata.setType(datas.getString("type"));
				userdata.setUsername(datas.getString("username"));
				outer.setData(userdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outer;
	}

}
