/*
 * Reads a password-change reply into a ModifyPasswordOuter holding code, message and, when data is
 * not JSON null, the account fields as ModifyPasswordData.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.ModifyPasswordData;
import com.evtenor.smarthome.bean.ModifyPasswordOuter;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordParser {

	private static ModifyPasswordOuter outer;
	private static ModifyPasswordData userdata;

	public static ModifyPasswordOuter getModifyPasswordInfo(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// outer is replaced only after the text parses, so a reply that is not JSON returns
			// the result of the previous call, or null on the first call.
			outer = new ModifyPasswordOuter();
			outer.setCode(jsonObject.getInt("code"));
			outer.setMessage(jsonObject.getString("message"));
			if (!jsonObject.getString("data").equals("null")) {
				JSONObject jsonObject_data=jsonObject.getJSONObject("data");
				userdata=new ModifyPasswordData();
				userdata.setCreateTime(jsonObject_data.getLong("createTime"));
				userdata.setEmail(jsonObject_data.getString("email"));
				userdata.setId(jsonObject_data.getLong("id"));
				userdata.setMobile(jsonObject_data.getString("mobile"));
				userdata.setPassword(jsonObject_data.getString("password"));
				userdata.setRemark(jsonObject_data.getString("remark"));
				// status must be a number here. Any missing or mistyped field throws and leaves
				// outer with code and message but no data.
				userdata.setStatus(jsonObject_data.getInt("status"));
				userdata.setType(jsonObject_data.getString("type"));
				userdata.setUsername(jsonObject_data.getString("username"));
				userdata.setSessionKey(jsonObject_data.getString("sessionKey"));
				
				outer.setData(userdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outer;
	}
}
