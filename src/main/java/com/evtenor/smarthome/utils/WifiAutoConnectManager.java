package com.evtenor.smarthome.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins a given network on a background thread: switches Wi-Fi on, waits until it is on, adds the
 * configuration and enables it. The screens call connect() repeatedly until it reports the phone
 * is on that network.
 */
public class WifiAutoConnectManager {
    /** How long the thread waits for Wi-Fi to come on. */
    private static final long ENABLE_TIMEOUT_MS = 10 * 1000;

    private WifiManager wifiManager;
    private Thread mThread;

    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * True when the phone is already on ssid. Otherwise starts a connect thread, unless one is
     * still running, and returns false.
     */
    public synchronized boolean connect(String ssid, String password, WifiCipherType type) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && ("\"" + ssid + "\"").equals(info.getSSID())) {
            return true;
        }
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new ConnectRunnable(ssid, password, type));
            mThread.start();
        }
        return false;
    }

    /** Stops a running connect thread. */
    public synchronized void closeThread() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    private class ConnectRunnable implements Runnable {
        private String ssid;
        private String password;
        private WifiCipherType type;

        ConnectRunnable(String ssid, String password, WifiCipherType type) {
            this.ssid = ssid;
            this.password = password;
            this.type = type;
        }

        @Override
        public void run() {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            long start = System.currentTimeMillis();
            while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                if (System.currentTimeMillis() - start > ENABLE_TIMEOUT_MS) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // A configuration saved for this SSID is used as it is (from Android 6.0 an app may not
            // change one it did not create).
            int netId = findNetworkId(ssid);
            if (netId == -1) {
                netId = wifiManager.addNetwork(createConfig(ssid, password, type));
            }
            if (netId != -1) {
                wifiManager.enableNetwork(netId, true);
            }
        }
    }

    private int findNetworkId(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config.networkId;
                }
            }
        }
        return -1;
    }

    private static WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
