// Stand-in for MediaTek's IoTManager SDK (IoTManagerNative): the app only constructs it.
package mediatek.android.IoTManager;

public class IoTManagerNative {

	public IoTManagerNative() {
	}
}
