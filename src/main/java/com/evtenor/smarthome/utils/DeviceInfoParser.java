package com.evtenor.smarthome.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtenor.smarthome.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoParser {
	// 设备列表
	private static List<Device> devices = null;

	/**
	 * 此方法将设备列表的json字符串转为对象
	 * 
	 * @param json
	 *            json字符串
	 * @return 设备列表
	 */
	public static List<Device> parseDeviceInfo(String json) {
		Gson gson = new Gson();
		devices = gson.fromJson(json, new TypeToken<List<Device>>() {
		}.getType());
		// An empty body or a JSON null gives no list from Gson: that is an empty list.
		if (devices == null) {
			devices = new ArrayList<Device>();
		}
		Log.e("设备信息", devices.toString());
		return devices;
	}
}
