// Stand-in for the Espressif ESP-Touch SDK's IEsptouchTask: one smart-config run.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

	void setEsptouchListener(IEsptouchListener esptouchListener);

	/**
	 * Blocks until expectTaskResultCount devices are found, the run times out or it is
	 * interrupted. The list is never empty: with no device it holds one unsuccessful result.
	 */
	List<IEsptouchResult> executeForResults(int expectTaskResultCount);

	void interrupt();
}
