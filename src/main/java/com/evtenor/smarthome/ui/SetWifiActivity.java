/*
 * Collects the home Wi-Fi credentials that the device pairing screen sends to the switch. It reads
 * the connected network's name without quotes, fills in a password saved earlier for that name,
 * and warns when Wi-Fi is off or disconnected or when location services are off. Next works only
 * for a logged-in user with the checkbox ticked. It stores the name and password under
 * "OutNetSSID" and "OutNetPWD", which SearchSwitchActivity reads, then opens SwitchOneTipActivity.
 * The network name is read again in onResume, so returning from system settings refreshes it.
 */
package com.evtenor.smarthome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.utils.PreferenceUtil;
import com.evtenor.smarthome.utils.WifiTools;

import java.net.DatagramSocket;
import java.util.List;

public class SetWifiActivity extends BaseActivity {

    private ImageView tvBack, ivHintPsd;
    private EditText etPassword, etWifiName;
    private Button btnNext;
    private String password;
    private WifiManager mWifiManager;
    private PreferenceUtil mPreferenceUtil;
    private String mConnectedSsid;
    private List<ScanResult> ScanResultlist;
    WifiTools wifiTools;
    private SharedPreferences mPref;
    private CheckBox cb_wifi;
    private boolean isClick = true;
    private String mConnectedBSSID;
    /**
     * Set in onCreate to the latest instance and never cleared in the code shown.
     */
    public static SetWifiActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);
        instance = this;
        wifiTools = new WifiTools(this);
        immersiveStatusBarSetting();
        mPreferenceUtil = PreferenceUtil.getInstance();
        mPreferenceUtil.init(this);
        judgeWifi();
        mPref = getSharedPreferences("userId_config", Activity.MODE_PRIVATE);
        setview();
        getSsidAndAuthMode();
        setListener();
        if (!isLocationEnable()) {
            toOpenGPS();
        }
    }

    private void judgeWifi() {
        if (!wifiTools.isWifeEnabled()) {
            Toast.makeText(SetWifiActivity.this, R.string.wifi_enabled, Toast.LENGTH_SHORT).show();
        } else {
            wifiIsConn();
        }
    }

    /**
     * For example the reported name "\"Home\"" has length 6 and becomes "Home" through
     * substring(1, 5). When Wi-Fi is off, the name and BSSID are not read, and the field keeps its
     * previous value.
     */
    private void getSsidAndAuthMode() {

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager.isWifiEnabled()) {
            mConnectedSsid = getWIFISSID();
            mConnectedBSSID = getWifiBSSID(this);
            final int len = mConnectedSsid.length();
            if ((mConnectedSsid.startsWith("\"")) && (mConnectedSsid.endsWith("\""))) {
                mConnectedSsid = mConnectedSsid.substring(1, len - 1);
            }
        }
        Log.e("mConnectedBSSID", "mConnectedBSSID=" + mConnectedBSSID);
        etWifiName.setText(mConnectedSsid);
        ScanResultlist = mWifiManager.getScanResults();
        Log.d("ScanResultlist", ScanResultlist.toString());
        Log.e("ScanResultlist", ScanResultlist.toString());
    }

    //判断定位服务是否开启
    public final boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either the network or the GPS provider being on counts as location enabled.
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    public void toOpenGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.reminder)
                .setMessage(R.string.loc_off)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_open,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                        });
        builder.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getSsidAndAuthMode();
    }


    /**
     * 获取当前连接的WiFi名称
     */
    public String getWIFISSID() {
        String ssid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    ssid = info.getExtraInfo();
                }
            }
        }
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown")) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                return "";
            }
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                ssid = wi.getSSID();
            }
        }
        return ssid;
    }

    public static String getWifiBSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wi = wifiManager.getConnectionInfo();
            // Returns the BSSID from the current connection info, or null when no WifiManager is
            // available.
            return wi.getBSSID();
        }
        return null;
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns true.
     */
    public static boolean isEmpty(String s) {
        return s == null || "".equals(s.trim());
    }

    private void setListener() {
        // nullPasswordShow saves each password under its network name as key, so coming back for
        // the same network fills the field again.
        final String psd = mPreferenceUtil.getString(mConnectedSsid);
        if (!isEmpty(psd)) {
            etPassword.setText(psd);
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check still runs after finish, so the "not connected" toast can
                // appear as the screen closes.
                finish();
                wifiIsConn();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences mPref = getSharedPreferences("userId_config", Activity.MODE_PRIVATE);
                // A stored userId of 0 or less means no login, and nothing is saved.
                if (mPref.getLong("userId", 0) > 0) {
                    if (!cb_wifi.isChecked()) {
                        Toast.makeText(SetWifiActivity.this, R.string.pls_connect_wifi, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    password = etPassword.getText().toString();
                    // TextUtils.isEmpty does not trim, so a password of spaces is treated as
                    // filled and skips the confirmation dialog.
                    nullPasswordShow(TextUtils.isEmpty(password));
                } else {
                    Toast.makeText(SetWifiActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivHintPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = etPassword.getText().toString().trim();
                if (password != null) {
                    // isClick starts true, so the first tap masks the text and the next tap shows
                    // it again.
                    if (isClick) {
                        hidePSW(password);
                    } else {
                        showPSW(password);
                    }
                    isClick = !isClick;

                }
            }
        });

        cb_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button background changes here; btnNext checks the box state itself
                // when clicked.
                if (isChecked) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.bottom_selection));
                } else {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.bottom_unchecked));
                }
            }
        });
    }

    protected void nullPasswordShow(boolean isEmpty) {
        // Values are saved before the empty check, so an empty password is stored even if the user
        // then cancels the dialog.
        mPreferenceUtil.putString(mConnectedSsid, password);
        mPreferenceUtil.putString("OutNetSSID", mConnectedSsid);
        mPreferenceUtil.putString("OutNetPWD", password);
        if (isEmpty) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.create();

            builder.setMessage(getResources().getString(R.string.password_is_empty));
            // Confirming continues with an empty password to the same next screen as the non-empty
            // path; the dialog cannot be dismissed with back.
            builder.setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.upgrade,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SetWifiActivity.this, SwitchOneTipActivity.class);
                                    startActivity(intent);
                                    SetWifiActivity.this.finish();

                                }

                            });
            builder.setCancelable(false);
            builder.show();
        } else {
            Intent intent = new Intent(this, SwitchOneTipActivity.class);
            startActivity(intent);
            finish();
        }
    }

    protected void wifiIsConn() {
        boolean isWifiConn = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only a toast results; nothing here stops the user from going on.
        isWifiConn = wifiInfo.isConnected();
        if (!isWifiConn) {
            Toast.makeText(SetWifiActivity.this, R.string.wifi_not_connection, Toast.LENGTH_SHORT).show();
        }
    }

    protected void hidePSW(String pwd) {
        ivHintPsd.setImageResource(R.drawable.hint_pwd);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    protected void showPSW(String pwd) {
        ivHintPsd.setImageResource(R.drawable.show_pwd);
        // HideReturnsTransformationMethod shows the password as plain text.
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    private void setview() {
        tvBack = (ImageView) findViewById(R.id.iv_add_device_back);
        etWifiName = (EditText) findViewById(R.id.et_add_device_ssid);
        etPassword = (EditText) findViewById(R.id.et_add_device_pwd);
        btnNext = (Button) findViewById(R.id.btn_next);
        ivHintPsd = (ImageView) findViewById(R.id.iv_hint);
        cb_wifi = (CheckBox) findViewById(R.id.cb_wifi);
    }


    private DatagramSocket ucastSock = null;

    Thread connectAPThread = null;

    @Override
    protected void onDestroy() {

        // Closed only when non-null.
        if (ucastSock != null) {
            ucastSock.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
