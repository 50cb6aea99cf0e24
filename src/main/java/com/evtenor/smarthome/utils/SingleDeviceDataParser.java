package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.CheckSingleDeviceBean;
import com.evtenor.smarthome.bean.SingleDeviceCheckData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:解析单品版本数据
 */
public class SingleDeviceDataParser {

	private static SingleDeviceCheckData checkData;

	/**
	 * Needs code, message and data. A non-null data must contain a version key; a reply that fails
	 * to parse gives null.
	 */
	public static SingleDeviceCheckData getData(String json) {

		try {
			JSONObject object = new JSONObject(json);
			checkData = new SingleDeviceCheckData();
			checkData.setCode(object.getInt("code"));
			checkData.setMessage(object.getString("message"));
			boolean dataStatus = object.getString("data").equals("null");
			if (!dataStatus) {
				JSONObject nObject = object.getJSONObject("data");
				CheckSingleDeviceBean bean = new CheckSingleDeviceBean();
				// The version is set only when CommonUtils.isNotBlank accepts it; otherwise the
				// bean keeps its default.
				if (CommonUtils.isNotBlank(nObject.getString("version")))
					bean.setVersion(nObject.getString("version"));

				checkData.setData(bean);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			checkData = null;
		}
		System.out.println("checkData=" + checkData);
		return checkData;

	}

}
