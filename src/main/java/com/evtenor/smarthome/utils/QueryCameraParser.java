/*
 * Maps a JSON element onto a QueryCameraResultBean using a fresh Gson instance, matching fields by
 * name.
 */
package com.evtenor.smarthome.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evtenor.smarthome.bean.QueryCameraResultBean;

public class QueryCameraParser {

	public static QueryCameraResultBean getData(JsonElement nEle) {
		return new Gson().fromJson(nEle, QueryCameraResultBean.class);
	}

}
