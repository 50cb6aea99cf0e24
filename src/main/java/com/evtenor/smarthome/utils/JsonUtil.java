package com.evtenor.smarthome.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象与json字符串互转 (Gson)
 */
public class JsonUtil {

	/**
	 * Turns a JSON array text into a list of clazz objects, in array order.
	 */
	public static <T> List<T> jsonArrayStr2ListObject(String jsonArrayStr, Class<T> clazz) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		for (JsonElement element : JsonParser.parseString(jsonArrayStr).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}

	/**
	 * Turns an object (or a list of objects) into JSON text.
	 */
	public static String converObject2JsonStr(Object object) throws IOException {
		return new Gson().toJson(object);
	}
}
