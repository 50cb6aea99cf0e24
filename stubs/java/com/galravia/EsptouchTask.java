// Stand-in for the Espressif ESP-Touch SDK's EsptouchTask. For now it sends nothing and finds no
// device: executeForResults returns at once with one unsuccessful result, marked cancelled when
// interrupt() came first. The listener is kept but not called.
package com.galravia;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

	private final String apSsid;
	private final String apBssid;
	private final String apPassword;
	private final Context context;
	private IEsptouchListener esptouchListener;
	private volatile boolean interrupted;

	public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
		this.apSsid = apSsid;
		this.apBssid = apBssid;
		this.apPassword = apPassword;
		this.context = context;
	}

	@Override
	public void setEsptouchListener(IEsptouchListener esptouchListener) {
		this.esptouchListener = esptouchListener;
	}

	@Override
	public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
		List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
		results.add(new EsptouchResult(false, null, null, interrupted));
		return results;
	}

	@Override
	public void interrupt() {
		interrupted = true;
	}

	private static class EsptouchResult implements IEsptouchResult {
		private final boolean suc;
		private final String bssid;
		private final InetAddress inetAddress;
		private final boolean cancelled;

		EsptouchResult(boolean suc, String bssid, InetAddress inetAddress, boolean cancelled) {
			this.suc = suc;
			this.bssid = bssid;
			this.inetAddress = inetAddress;
			this.cancelled = cancelled;
		}

		@Override
		public boolean isSuc() {
			return suc;
		}

		@Override
		public String getBssid() {
			return bssid;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public InetAddress getInetAddress() {
			return inetAddress;
		}
	}
}
