/*
 * Builds a WiFiModuleInfo from a JSON string's code, ip and mac keys; getString throws
 * JSONException when any key is missing.
 */
package com.evtenor.smarthome.utils;

import com.evtenor.smarthome.bean.WiFiModuleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiModuleParser {

	public WiFiModuleInfo parseWifiModuleInfo(String jsonStirng) throws JSONException {
		JSONObject json = new JSONObject(jsonStirng);
		WiFiModuleInfo info = new WiFiModuleInfo();
		info.setCode(json.getString("code"));
		info.setIp(json.getString("ip"));
		info.setMac(json.getString("mac"));
		return info;
	}

}
