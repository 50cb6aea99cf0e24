/*
 * Stores and reads single values in one private preferences file. The runtime class of the value
 * or of the default picks the typed put or get. Only String, Integer, Boolean, Float and Long are
 * handled.
 */
package com.evtenor.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：存储global信息
 */
public class SharedPreferencesUtils {
	
	// 保存在手机里面的文件名
	private static final String FILE_NAME = "share_date";
	public static final String SWITCH_COUNTDOWN_INFO = "switch_countdown_info";
	public static final String SWITCH_TIMING_INFO = "switch_timing_info";

	/**
	 * 保存数据的方法
	 *
	 * @param context
	 * @param key
	 * @param object
	 */
	public static void setParam(Context context, String key, Object object) {

		// A null object throws here, and any other type, such as Double, matches no branch, so
		// nothing is written for the key.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		// commit writes before returning, and its success flag is ignored.
		editor.commit();
	}

	/**
	 * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
	 *
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object getParam(Context context, String key,
			Object defaultObject) {

		// The default's class picks the getter, so getParam(ctx, key, 0) reads an int; if the
		// stored value has a different type, the getter throws ClassCastException.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);

		// defaultObject为默认值，如果在进行获取值时没有获取到，就会返回这个默认值
		if ("String".equals(type)) {
			return sp.getString(key, (String) defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}

		// Reached for any other default type, so callers must handle null.
		return null;
	}

}
