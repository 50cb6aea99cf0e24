// Stand-in for the Espressif ESP-Touch SDK's IEsptouchListener: called for each device found.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

	void onEsptouchResultAdded(IEsptouchResult result);
}
