package shix.camerap2p.client;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Service kept running while the P2P camera library is in use. The library reports LAN search
 * results through CallBack_SearchDevice, which passes them on to the registered
 * AddCameraInterface on the main thread.
 */
public class BridgeService extends Service {
	private static AddCameraInterface addCameraInterface;

	public static void setAddCameraInterface(AddCameraInterface addCameraInterface) {
		BridgeService.addCameraInterface = addCameraInterface;
	}

	/**
	 * Called by the camera library (possibly on its own thread) for each camera a search finds.
	 * Results arriving while no screen is registered are dropped.
	 */
	public static void CallBack_SearchDevice(final int cameraType, final String strMac, final String strName,
			final String strDeviceID, final String strIpAddr, final int port) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AddCameraInterface callback = addCameraInterface;
				if (callback != null) {
					callback.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public interface AddCameraInterface {
		/** One search result: camera type, MAC, name, device id (DID), IP address and port. */
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
				String strIpAddr, int port);
	}
}
