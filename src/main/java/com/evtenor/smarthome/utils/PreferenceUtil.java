package com.evtenor.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存Wi-Fi密码等配置 (SharedPreferences file "wifi_config")
 */
public class PreferenceUtil {

	private static final String FILE_NAME = "wifi_config";
	private static PreferenceUtil instance;

	private SharedPreferences sp;

	public static synchronized PreferenceUtil getInstance() {
		if (instance == null) {
			instance = new PreferenceUtil();
		}
		return instance;
	}

	/**
	 * Must be called before getString and putString.
	 */
	public void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when nothing is stored under key.
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
