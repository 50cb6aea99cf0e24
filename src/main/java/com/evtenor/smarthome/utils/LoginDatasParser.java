/*
 * Reads a login reply into a LoginUserOuter: code and message first, then a LoginUserData with the
 * account fields when data is not JSON null. Both objects are also kept in static fields that each
 * call replaces.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.LoginUserData;
import com.evtenor.smarthome.bean.LoginUserOuter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDatasParser {

	private static LoginUserOuter outer;
	private static LoginUserData userdata;

	/**
	 * Parse errors are printed and swallowed. outer is made anew on each call, so a reply that is
	 * not JSON gives code 0; an incomplete success reply also gives code 0, with no user.
	 */
	public static LoginUserOuter getLoginInfo(String jsonStr) {
		try {
			outer = new LoginUserOuter();
			JSONObject jsonObject = new JSONObject(jsonStr);
			outer.setCode(jsonObject.getInt("code"));
			outer.setMessage(jsonObject.getString("message"));
			// A JSON null data reads back as the text null and leaves the result without user
			// data.
			if (!jsonObject.getString("data").equals("null")) {
				JSONObject jsonObject_data = jsonObject.getJSONObject("data");
				userdata = new LoginUserData();
				userdata.setCreateTime(jsonObject_data.getLong("createTime"));
				userdata.setEmail(jsonObject_data.getString("email"));
				userdata.setId(jsonObject_data.getLong("id"));
				userdata.setMobile(jsonObject_data.getString("mobile"));
				userdata.setPassword(jsonObject_data.getString("password"));
				userdata.setRemark(jsonObject_data.getString("remark"));

				String str_status = jsonObject_data.getString("status");
				// status may come as blank or null text, and then it is not set at all. Otherwise
				// its text must be a whole number such as 2.
				if (str_status != null && !"".equals(str_status)
						&& !"null".equals(str_status)) {
					userdata.setStatus(Integer.parseInt(str_status));
				}
				userdata.setSessionKey(jsonObject_data.getString("sessionKey"));
				userdata.setType(jsonObject_data.getString("type"));
				userdata.setUsername(jsonObject_data.getString("username"));

				outer.setData(userdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (outer.getCode() == Constant.RETURN_SUCCESS) {
				outer.setCode(Constant.RETURN_FAILD);
			}
		}
		return outer;
	}

}
