package com.evtenor.smarthome.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Wi-Fi helpers over WifiManager: switching Wi-Fi on, finding, building, adding and joining
 * network configurations. Security types as the screens pass them: 1 open, 2 WEP, 3 WPA/WPA2.
 */
public class WifiTools {
    private WifiManager mWifiManager;

    public WifiTools(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifeEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /** Switches Wi-Fi on if it is off. */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /** Leaves the network netId and stops the phone from joining it again by itself. */
    public void disconnectWifi(int netId) {
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    /** The saved configuration for SSID (given without quotes), or null. */
    public WifiConfiguration IsExsits(String SSID) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + SSID + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Builds a configuration for SSID; type 1 open, 2 WEP, 3 WPA/WPA2-PSK. Nothing is saved. A WEP
     * key of 10, 26 or 58 hex digits is taken as hex, any other as text.
     */
    public WifiConfiguration createWifiInfo(String SSID, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        if (type == 2) {
            int length = password.length();
            boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*");
            config.wepKeys[0] = hex ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** As createWifiInfo, after removing the configuration saved for SSID, if any. */
    public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
        WifiConfiguration old = IsExsits(SSID);
        if (old != null) {
            mWifiManager.removeNetwork(old.networkId);
        }
        return createWifiInfo(SSID, password, type);
    }

    /**
     * Saves config (only on the first call for that object) and joins it, leaving other networks.
     * Returns whether the join was started.
     */
    public boolean addNetwork(WifiConfiguration config) {
        if (config.networkId == -1) {
            config.networkId = mWifiManager.addNetwork(config);
        }
        return mWifiManager.enableNetwork(config.networkId, true);
    }

    /** Joins an already saved configuration (as IsExsits returns it) and reconnects. */
    public boolean addNetworks(WifiConfiguration config) {
        boolean enabled = mWifiManager.enableNetwork(config.networkId, true);
        mWifiManager.reconnect();
        return enabled;
    }

    /**
     * From Android 6.0 an app may not change configurations it did not create, so a configuration
     * saved for ssid is joined as it is; otherwise a WPA one (open when password is empty) is added.
     */
    public boolean addNetWorkAndConnectOnAndroidM(String ssid, String password) {
        WifiConfiguration config = IsExsits(ssid);
        if (config == null) {
            config = createWifiInfo(ssid, password, TextUtils.isEmpty(password) ? 1 : 3);
        }
        return addNetwork(config);
    }

    /** The SSID as ESP-Touch expects it: without the quotes Android puts around UTF-8 names. */
    public String getWifiConnectedSsidAscii(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
