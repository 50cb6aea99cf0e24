// Stand-in for Realtek's SimpleConfig wizard SCCtlOps: the Wi-Fi the phone is connected to.
package com.rtk.simpleconfig_wizard;

public class SCCtlOps {

	public static String ConnectedSSID;
	public static String ConnectedPasswd;
	public static String ConnectedBSSID;
}
