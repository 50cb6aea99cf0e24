/*
 * Turns a JSON reply into a list of part types, each holding a type and a name read from the
 * entries of data.info. The list goes to the caller and is also kept in a static field that each
 * call replaces.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.DevicePartsInfo;
import com.evtenor.smarthome.bean.DevicePartsType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePartsParser {
	private static ArrayList<DevicePartsType> devicePartsTypes;

	public static ArrayList<DevicePartsType> getDevicePartsInfo(String json)
			throws JSONException {
		devicePartsTypes = new ArrayList<DevicePartsType>();
		JSONObject jsonObject = new JSONObject(json);
		// A JSON null data reads back as the text null, so the list is then returned empty; a
		// missing data key throws.
		if (!jsonObject.getString("data").equals("null")) {
			JSONObject jsonObject_data=jsonObject.getJSONObject("data");
			DevicePartsInfo devicePartsInfo=new DevicePartsInfo();
			devicePartsInfo.setTimestamp(jsonObject_data.getLong("timestamp"));
			devicePartsInfo.setTotal(jsonObject_data.getInt("total"));
			
			JSONArray jsonArray_info=jsonObject_data.getJSONArray("info");
			// Entries keep the order of the info array; an entry missing type or name throws
			// JSONException and ends the parse.
			for (int i = 0; i < jsonArray_info.length(); i++) {
				JSONObject jsonObject_info=jsonArray_info.getJSONObject(i);
				DevicePartsType devicePartsType=new DevicePartsType();
				devicePartsType.setType(jsonObject_info.getString("type"));
				devicePartsType.setName(jsonObject_info.getString("name"));
				
				devicePartsTypes.add(devicePartsType);
			}
			
			devicePartsInfo.setDevicePartsTypes(devicePartsTypes);
		}
		
		return devicePartsTypes;
	}
}
