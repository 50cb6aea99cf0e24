/*
 * Shows a hint screen that asks the user to join the device's Wi-Fi network, and moves on once the
 * phone is on it. Each time the screen resumes, it reads the current SSID through getWIFISSID. If
 * the name contains "Switch", it opens SearchSwitchActivity and closes itself. The next button
 * opens the system Wi-Fi settings, so coming back from there runs the same check again.
 */
package com.evtenor.smarthome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtenor.smarthome.R;

public class SwitchTowTipActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_next;
    private TextView tv_text_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layou_switch_two_tip);
        immersiveStatusBarSetting();
        init();
    }

    private void init() {
        btn_next = findViewById(R.id.btn_next);
        tv_text_hint = findViewById(R.id.tv_text_hint);
        findViewById(R.id.iv_add_back).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_text_hint.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from Wi-Fi settings; a name such as
        // "\"Switch_01\"" passes the check even with the surrounding quotes that WifiInfo adds.
        if (getWIFISSID(SwitchTowTipActivity.this).contains("Switch")) {
            startActivity(new Intent(SwitchTowTipActivity.this, SearchSwitchActivity.class));
            finish();
        }
    }

    /**
     * Returns the SSID, or "" when Wi-Fi is off. It first tries the active network's extra info,
     * but only on API 26 and above and only when that network is Wi-Fi. Otherwise, or when that
     * gives nothing usable, it falls back to WifiManager.
     */
    public String getWIFISSID(Activity activity) {
        String ssid = "";
        if (Build.VERSION.SDK_INT >= 26) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    ssid = info.getExtraInfo();
                }
            }
        }
        // Fall back to the Wi-Fi connection info when the network gives no usable name
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown")) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi disabled there is no connection to read, so the method returns "" and the
            // "Switch" check fails.
            if (wm == null || !wm.isWifiEnabled()) {
                return "";
            }
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                ssid = wi.getSSID();
            }
        }
        return ssid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_back:
                finish();
                break;
            case R.id.btn_next:
                Intent intent = new Intent();
                // The settings component name differs by platform version, so the class is chosen
                // from the SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
                } else {
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                }
                startActivity(intent);
                break;
        }
    }
}
