/*
 * Reports whether any network the connectivity service lists is connected.
 */
package com.evtenor.smarthome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
	public static boolean isNetNorkAvailable(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null)
			return false;
		// Logs type, subtype, state and type name of each entry it checks, and returns true at the
		// first one in CONNECTED state. No system service or an empty list gives false.
		NetworkInfo[] networkInfos = connectMgr.getAllNetworkInfo();
		if (networkInfos != null && networkInfos.length > 0) {
			for (int i = 0; i < networkInfos.length; i++) {
				Log.e("getType() ", networkInfos[i].getType() + "");
				Log.e("getSubtype() ", networkInfos[i].getSubtype() + "");
				Log.e("getState() ", networkInfos[i].getState() + "");
				Log.e("getTypeName() ", networkInfos[i].getTypeName() + "");
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
