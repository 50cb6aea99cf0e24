// Stand-in for the P2P camera SDK's NativeCaller (native methods in the SDK). For now plain Java:
// the calls only keep state, nothing is sent and a search finds nothing.
package object.p2pipcam.nativecaller;

public class NativeCaller {

	private static volatile String server;
	private static volatile boolean networkDetected;
	private static volatile boolean searching;

	public static void PPPPInitial(String svr) {
		server = svr;
	}

	public static void PPPPNetworkDetect() {
		networkDetected = server != null;
	}

	public static void StartSearch() {
		searching = true;
	}

	public static void StopSearch() {
		searching = false;
	}

	public static void Free() {
		searching = false;
		networkDetected = false;
		server = null;
	}
}
