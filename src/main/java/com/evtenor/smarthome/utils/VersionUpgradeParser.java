/*
 * Maps a Gson JsonElement onto VersionUpgradeData by field names, prints the result to stdout and
 * returns it.
 */
package com.evtenor.smarthome.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evtenor.smarthome.bean.VersionUpgradeData;

public class VersionUpgradeParser {

	public static VersionUpgradeData getVersionInfo(JsonElement json) {
		Gson gson = new Gson();
		VersionUpgradeData result = gson.fromJson(json, VersionUpgradeData.class);
		System.out.println("data=" + result.toString());
		return result;
	}

}
