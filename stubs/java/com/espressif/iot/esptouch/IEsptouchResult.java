// Stand-in for the Espressif ESP-Touch SDK's IEsptouchResult: the outcome of one smart-config run.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

	/** True when a device received the Wi-Fi settings. */
	boolean isSuc();

	/** The device's BSSID (its MAC address), or null when none was found. */
	String getBssid();

	/** True when the task was interrupted. */
	boolean isCancelled();

	/** The device's address in the Wi-Fi network, or null when none was found. */
	InetAddress getInetAddress();
}
