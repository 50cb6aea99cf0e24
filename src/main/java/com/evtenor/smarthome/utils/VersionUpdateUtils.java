/*
 * Reads the app's version name and code from the package manager and the SDK level from Build;
 * both public getters keep their last result in static fields, which they return when the lookup
 * fails.
 */
package com.evtenor.smarthome.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class VersionUpdateUtils {

	// 获取版本号
	private static String versionName;
	private static int code;
 
	public static String getVersionName(Context context){
		try {
		PackageInfo info = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0);
			 versionName = info.versionName;
			 int versionCode = info.versionCode;
			 Log.d("版本号和版本名", versionName+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup threw, this is the name stored by an earlier successful call, or null if
		// none succeeded.
		return versionName;
	}

	public static int getVersionCode(Context context){
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
			// versionName is whatever getVersionName last stored, so this logs null unless that
			// method ran first.
			Log.d("版本号和版本名", versionName + code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("cn.testgethandsetinfo", 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/***
	 * 获取Android系统版本号
	 * 
	 * @return
	 */
	public static int getAndroidOSVersion() {
		int osVersion;
		try {
			// SDK holds the API level as a string; anything that does not parse as an integer
			// yields 0.
			osVersion = Integer.valueOf(Build.VERSION.SDK);
			Log.d("手机版本",osVersion+"");
		} catch (NumberFormatException e) {
			osVersion = 0;
		}
		return osVersion;
	}


	
	

}
