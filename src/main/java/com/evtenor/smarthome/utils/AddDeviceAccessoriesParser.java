/*
 * Reads a JSON envelope of code, message and data into a DeviceAccessoryRoot, filling data with a
 * timestamp, a total and one DeviceAccessory for each entry of the info array. Numeric fields that
 * arrive as strings are converted only when CommonUtils.isNotBlank accepts them. A missing key or
 * a wrong value type throws JSONException to the caller.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.DeviceAccessory;
import com.evtenor.smarthome.bean.DeviceAccessoryData;
import com.evtenor.smarthome.bean.DeviceAccessoryRoot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceAccessoriesParser {

	public static DeviceAccessoryRoot getDeviceAccessoryInfo(String data)
			throws JSONException {
		JSONObject json = new JSONObject(data);
		DeviceAccessoryRoot deviceAccessoryRoot = new DeviceAccessoryRoot();
		deviceAccessoryRoot.setCode(json.getInt("code"));
		deviceAccessoryRoot.setMessage(json.getString("message"));
		// Data is read only when the code equals Constant.RETURN_SUCCESS; any other code returns
		// the root with just code and message set.
		if (deviceAccessoryRoot.getCode() == Constant.RETURN_SUCCESS) {
			// A data value that reads as the text "null" leaves the root without data.
			if (!json.getString("data").equals("null")) {
				JSONObject dataObj = json.getJSONObject("data");
				DeviceAccessoryData info = new DeviceAccessoryData();
				info.setTimestamp(dataObj.getInt("timestamp"));
				info.setTotal(dataObj.getInt("total"));

				JSONArray infoArray = dataObj.getJSONArray("info");
				if (infoArray != null && !"".equals(infoArray)) {
					List<DeviceAccessory> infos = new ArrayList<DeviceAccessory>();
					if (!"".equals(infos)) {
						for (int i = 0; i < infoArray.length(); i++) {
							DeviceAccessory da = new DeviceAccessory();
							JSONObject jobj = infoArray.getJSONObject(i);
							da.setCode(jobj.getString("code"));
							da.setCreateTime(jobj.getInt("createTime"));
							String deviceId = jobj.getString("deviceId");
							// A blank, empty or literal "null" id is skipped and the field keeps
							// its default; a non-numeric id throws NumberFormatException.
							if (CommonUtils.isNotBlank(deviceId)) {
								da.setDeviceId(Integer.parseInt(deviceId));
							}
							da.setId(jobj.getInt("id"));
							da.setName(jobj.getString("name"));
							da.setRemark(jobj.getString("remark"));
							String status = jobj.getString("status");
							if (CommonUtils.isNotBlank(status)) {
								da.setStatus(Integer.parseInt(status));
							}
							da.setType(jobj.getString("type"));
							String defenceArea = jobj.getString("defenceArea");
							if (CommonUtils.isNotBlank(defenceArea)) {
								da.setDefenceArea(Integer.parseInt(defenceArea));
							}
							da.setContinueAlarm(jobj.getString("continueAlarm"));
							infos.add(da);
						}
						info.setInfo(infos);
						deviceAccessoryRoot.setData(info);
					}
				}
			}
		}
		return deviceAccessoryRoot;
	}

}
