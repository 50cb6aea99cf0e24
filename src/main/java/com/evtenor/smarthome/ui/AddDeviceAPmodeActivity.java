package com.evtenor.smarthome.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.SearchBoundDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.PreferenceUtil;
import com.evtenor.smarthome.utils.VersionUpdateUtils;
import com.evtenor.smarthome.utils.WifiAutoConnectManager;
import com.evtenor.smarthome.utils.WifiTools;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP模式添加设备
 */
@SuppressLint("NewApi") public class AddDeviceAPmodeActivity extends BaseActivity {

    private static final String TAG = null;
    private ImageView tvBack;
    /**
     * WiFi名称
     */
    private EditText etWifiName;
    /**
     * WiFi密码
     */
    private EditText etPassword;
    /**
     * 下一步
     */
    private Button btnNext;
    /**
     * 密码是否显示
     */
    private ImageView ivHintPsd;
    /**
     * 密码
     */
    private String password;
    /**
     * WiFi管理器
     */
    private WifiManager mWifiManager;
    /**
     * WiFi认证方式
     */
    private byte mAuthMode;
    /**
     * 首选项
     */
    private PreferenceUtil mPreferenceUtil;
    /**
     * 指定的WiFi
     */
    private WifiManager specially_wifi_manager;

    /** 搜索设备进度条 */
    private ProgressDialog mProgressDialog;
    /** 设备类型（报警器，插座） */
    private int dev_type;
    /** 组播套接字 */
    private MulticastSocket ms;
    /** 是否选中（menu：1代表第一项，0代表第二项） */
    private boolean is_yes;
    /**
     * 当前ssid
     */
    private String mConnectedSsid;
    /**
     * WiFi扫描结果列表
     */
    private List<ScanResult> ScanResultlist;
    /**
     * 当前bssid
     */
    private String mConnectedBSSID;
    /**
     * Built by checkDeviceStatus and dismissed by either button of the reminder layout.
     */
    private AlertDialog reminderDialog;
    private View reminderView;
    /**
     * Start time of the binding poll, stamped in timerTask; the RETURN_NOT_EXIST branch measures
     * its 40 s limit from here.
     */
    private long current_time_search;

    Thread mSearchModuleTimeout;

    /**
     * Drives the eye icon: true means the next tap masks the password, false means it reveals it,
     * and the value is inverted after every tap.
     */
    private boolean isClick = true;// 第一次点击明文在密文上
    /**
     * MAC string parsed from the device reply, kept so the GET_MAC message can show it in the
     * dialog.
     */
    private String data_result;
    /**当前操作的Activity*/
    public static AddDeviceAPmodeActivity instance;
    /**转轮对象*/
    private Thread thread;
    /**状态码值*/
    private static String code = "";
    /**数据返回长度*/
    private static final int MAX_DATA_PACKET_LENGTH = 40;

    //开放式认证
    private byte AuthModeOpen = 0;
    //"WPA-EAP"
    private byte AuthModeWPA = 3;
    //"WPA-PSK"
    private byte AuthModeWPAPSK = 4;
    //"WPA2-EAP"
    private byte AuthModeWPA2 = 6;
    //"WPA2-PSK"
    private byte AuthModeWPA2PSK = 7;
    //"WPA-EAP/WPA2-EAP"
    private byte AuthModeWPA1WPA2 = 8;
    //"WPA1PSK/WPA2PSK"
    private byte AuthModeWPA1PSKWPA2PSK = 9;
    /**报警器wifi热点名称*/
    private final String FIXED_HOT_SSID_ALARM = "Wifi_Alarm_AP";
    /**插座wifi热点名称*/
    private final String FIXED_HOT_SSID_SOCKET = "Wifi_Socket_AP";
    /**智能开关wifi热点名称*/
    private final String FIXED_HOT_SSID_SWITCH = "Wifi_Switch_AP";
    /**固定的热点名称*/
    private String FIXED_HOT_SSID = null;
    /**固定的热点密码*/
    private String FIXED_HOT_PSW = "";

    private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];

    /**
     * The "userId_config" preferences; the user id read from here goes to the binding lookup, and
     * cancel_try is written back here.
     */
    private SharedPreferences mPref;
    /**配网开始与结束时间*/
    private long start_configure_process;
    /**
     * Set when a binding result arrives; together with start_configure_process it brackets one
     * configuration run, and in the not-found case it is also the clock checked against the 40 s
     * limit.
     */
    private long stop_configure_process;
    /**是否搜索成功*/
    private boolean isSearchSuccess = false;
    /**
     * Single UDP socket bound to local port 8888, created lazily in sendBroadCastToCenter and used
     * by both the send and the receive thread; closeUdpSend closes it and sets it to null, which
     * is how the send loop learns to stop.
     */
    private DatagramSocket ucastSock = null;
    /**连接指令wifi*/
    private final int CONNECT_SPECIALLY_WIFI = 0x1;
    /**连接热点超时*/
    private final int CONNECT_TIMEOUT = 0X2;
    /**UDP发送次数超时*/
    private final int UDP_SENDCOUNT_TIMEOUT = 0x4;
    /**SEV端IP发送成功*/
    private final int UDP_SEND_SEVIP = 0x5;
    /**正在接收设备数据*/
    private final int UDP_RECEIVE = 0x6;
    /**绑定UDP接收MAC地址成功*/
    private final int UDP_RECEIVE_MAC_SUCCESS = 0x7;

    /**
     * Created on the main thread, so every message from the worker threads and the timer is
     * handled on the UI thread, the only place the dialog and toasts are touched. The cases assume
     * mProgressDialog already exists, which holds once showProgressDialog has run.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Acts only while the dialog is still up, so a late message after a cancel
                    // does nothing here.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        if (TimesupFlag_cfg) {
                            startConnectOZTThread.interrupt();
                        }
                        if(!ConfigureAPProFlag){
                            //进入AP模式进行配置失败后显示信息
                            Toast.makeText(AddDeviceAPmodeActivity.this, R.string.device_not_found_please_reset_device,
                                Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case CONNECT_SPECIALLY_WIFI:
                    // Reached after thread_send saw the hotspot join succeed; the dialog shows the
                    // SSID just joined, and the UDP exchange starts on the main thread, which
                    // starts its own threads.
                    mProgressDialog.setMessage(getResources().getString(R.string.specially_wifi_connect_success) + "[" + code + "]" + specially_wifi_manager.getConnectionInfo().getSSID());
                    //////////发送广播局域
                    sendBroadCastToCenter();
                    break;
                case CONNECT_TIMEOUT:
                    mProgressDialog.setMessage(getResources().getString(R.string.pppp_status_connect_timeout) + "[" + code + "]");
                    // How far the run had got decides the cleanup. At code "1" the hotspot thread
                    // is still running, so it is stopped. At "5" or "6" the device has already
                    // answered, so only the dialog goes. At any other code the dialog stays up.
                    if (code.equals("1")) {
                        mProgressDialog.dismiss();
                        thread_send.interrupt();
                    } else if (code.equals("5")) {
                        mProgressDialog.dismiss();
                    } else if (code.equals("6")) {
                        mProgressDialog.dismiss();
                    }
                    // Picks the hotspot name for the toast with the same dev_type mapping as
                    // configurationModeOfAPpattern; for example dev_type 2 names the socket
                    // hotspot, and an unknown type leaves it empty.
                    String FIXED_HOT_SSID_PROMPT = "";
                    if (dev_type == 0) {
                        FIXED_HOT_SSID_PROMPT = FIXED_HOT_SSID_ALARM;
                    } else if (dev_type == 1 || dev_type == 2) {
                        FIXED_HOT_SSID_PROMPT = FIXED_HOT_SSID_SOCKET;
                    } else if (dev_type == 3) {
                        FIXED_HOT_SSID_PROMPT = FIXED_HOT_SSID_SWITCH;
                    }

                    Toast.makeText(AddDeviceAPmodeActivity.this, "Please check whether the hot spot is open " + FIXED_HOT_SSID_PROMPT, Toast.LENGTH_SHORT).show();
                    break;
                case UDP_SENDCOUNT_TIMEOUT:
                    mProgressDialog.setMessage(getResources().getString(R.string.pppp_status_connect_timeout) + "[" + code + "]");
                    // Posted after 100 unanswered sends; closing UDP stops both UDP loops and
                    // interrupts the hotspot thread before the dialog is dismissed.
                    closeUdpSend();
                    mProgressDialog.dismiss();
                    break;
                case UDP_SEND_SEVIP:
                    mProgressDialog.setMessage(getResources().getString(R.string.specially_wifi_send) + "[" + code + "]");
                    break;
                case UDP_RECEIVE:
                    mProgressDialog.setMessage(getResources().getString(R.string.specially_wifi_receive) + "[" + code + "]");
                    break;
                case UDP_RECEIVE_MAC_SUCCESS:
                    mProgressDialog.setMessage(getResources().getString(R.string.specially_wifi_receive_success) + "[" + code + "]");
                    break;
                case CONNECTING:
                    // Sent once per failed hotspot attempt, so the dialog shows that joining is
                    // still going on.
                    mProgressDialog.setMessage("Connecting hot spots" + "[" + code + "]");
                    break;
                case GET_MAC:
                    mProgressDialog.setMessage("Get to the Mac address:" + data_result + "[" + code + "]");
                    break;
                case Constant.NETWORK_EXCEPTION:
                    Toast.makeText(AddDeviceAPmodeActivity.this, getResources().getString(R.string.please_check_network_and_password), Toast.LENGTH_SHORT).show();
                    // dismissProgressDialog also cancels the timer, so a network error stops the
                    // binding poll as well.
                    dismissProgressDialog();
                    break;
                case Constant.SEARCHE_BOUND_RESULT:
                    // Each timer tick posts one lookup result here. Success and already-exists
                    // both count as bound: the timer stops and bindingResultSettle closes the
                    // screen. A failure stops at once. Not-found keeps the timer running until 40
                    // s have passed since polling began.
                    Result result = (Result) msg.obj;
                    Log.e("搜索绑定的接口返回的result", result.toString());
                    if (result.getStatusCode() == Constant.RETURN_SUCCESS) {
                        endOfTheTimer();
                        bindingResultSettle();
                        stop_configure_process = System.currentTimeMillis();
                    } else if (result.getStatusCode() == Constant.RETURN_ALREADY_EXIST) {
                        //绑定正常
                        endOfTheTimer();
                        bindingResultSettle();
                        stop_configure_process = System.currentTimeMillis();
                    } else if (result.getStatusCode() == Constant.RETURN_FAILD) {
                        endOfTheTimer();
                        dismissProgressDialog();
                        stop_configure_process = System.currentTimeMillis();

                    } else if (result.getStatusCode() == Constant.RETURN_NOT_EXIST) {
                        stop_configure_process = System.currentTimeMillis();
                        // Example: a not-found reply 41,200 ms after timerTask started gives 41200
                        // > 40000, so polling ends and the toast shows 41200; at 30,000 ms the
                        // timer keeps polling.
                        if ((stop_configure_process - current_time_search) > 40 * 1000) {
                            endOfTheTimer();
                            Toast.makeText(AddDeviceAPmodeActivity.this, getResources().getString(R.string.device_not_found_please_reset_device) + "=" + (stop_configure_process - current_time_search),
                                Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    }
                    break;
                case Constant.MSG_RESTART_DEVICE:
                    mProgressDialog.setMessage(getResources().getString(R.string.restart_device) + "[" + code + "]");
                    break;
            }
        }
    };

    /**
     * Declared after handler but used in its switch; as final fields with constant initialisers
     * they are valid case labels, and 8 and 9 do not clash with the other message codes.
     */
    private final int CONNECTING = 0x8;
    private final int GET_MAC = 0x9;
    /**是否取消尝试*/
    private boolean cancel_try = false;
    /**
     * Polling timer created by timerTask; endOfTheTimer cancels it and sets it to null, so calling
     * that method repeatedly does no harm.
     */
    private Timer timer;
    /**是否正在搜索设备*/
    private boolean isSearchingDeviceSuccess = true;
    /**
     * Helper built in onCreate for Wi-Fi state checks, disconnects and connection attempts.
     */
    WifiTools wifiTools;
    /**是否发送*/
    private boolean isSending = true;
    /**是否接收*/
    private boolean isReceiving = true;

    /**
     * Starts true and is only read in this class, so bindingResultSettle records success in
     * isSearchOZTSuccess.
     */
    private boolean oztWifi = true;
    Thread connectAPThread = null;
    private boolean isSearchOZTSuccess = false;

    /**
     * Created fresh for each run in configurationModeOfAPpattern; used to join the device hotspot
     * first and the home network afterwards.
     */
    private WifiAutoConnectManager auto_connect;
    private boolean WifiConnected = false;
    private boolean TimesupFlag_cfg = true;
    private boolean ConfigureAPProFlag = false;

    private Thread receiceThread;
    private Thread sendThread;
    private Thread thread_send;
    private Thread startConnectOZTThread;
    /**
     * Failed hotspot-join attempts in the current run, reset when thread_send starts; the loop
     * gives up once it exceeds 20.
     */
    private int count_connect;
    private boolean DiscovEnable = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        instance = this;
        wifiTools = new WifiTools(this);
        /**设置状态栏*/
        immersiveStatusBarSetting();
        mPreferenceUtil = PreferenceUtil.getInstance();
        // init must run before any getString or putString, which happen in setListener and
        // nullPasswordShow.
        mPreferenceUtil.init(this);
        /**判断wifi是否可用*/
        judgeWifi();
        mPref = getSharedPreferences("userId_config", Context.MODE_PRIVATE);
        // Order matters: setview binds the views and reads the device_type extra before
        // getSsidAndAuthMode writes into etWifiName, and the SSID it finds is the key setListener
        // uses to restore the saved password.
        setview();
        getSsidAndAuthMode();
        setListener();
        /**判断是否开启定位功能*/
        if(!isLocationEnable()){
            /**手动打开定位功能*/
            toOpenGPS();
        }
    }

    /**
     * 判断定位功能是否开启
     * */
    public final boolean isLocationEnable() {
        // Location counts as enabled when either the network provider or the GPS provider is on.
        LocationManager locationManager = ((LocationManager)getSystemService(LOCATION_SERVICE));
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (network || gps) {
            return true;
        }
        return false;
    }

    /**
     * 手动打开定位功能
     * */
    public void toOpenGPS() {
        // Cancel only closes the dialog; the positive button opens the system location settings,
        // and onResume refreshes the SSID when the user comes back.
        new AlertDialog.Builder(this)
            .setTitle(R.string.reminder)
            .setMessage(R.string.loc_off)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.go_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * Runs on the UDP receive thread after the device has sent its MAC. It leaves the current
     * network and keeps trying to join the user's network with the entered password. Only a WIFI
     * network that is CONNECTED and not named FIXED_HOT_SSID counts; at that point boudDevice
     * starts polling. The loop also ends when isSearchingDeviceSuccess is cleared or the activity
     * is finishing.
     */
    protected void connectIsavailableWifi(final String deviceCode) {
        WifiManager manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info.getSSID();
        Log.d("ssid_断开的热点名", ssid);
        // Drops whatever network is current here, which after the UDP exchange is the hotspot
        // joined by thread_send.
        wifiTools.disconnectWifi(manager.getConnectionInfo().getNetworkId());
        int count = 0;
        while (isSearchingDeviceSuccess && !isFinishing()) {// cancel or leaving the screen ends the rejoin
            Log.d("需要连接可上网的wifi", mConnectedSsid);
            // The join always uses the WPA cipher type, whatever mode the scan reported, together
            // with the password typed in the field.
            boolean is_connect_userIdWifi =  auto_connect.connect(mConnectedSsid,password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA);
            System.out.println("连接可用的wifi："+ is_connect_userIdWifi);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (is_connect_userIdWifi) {
                ConnectivityManager connManager =
                    (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
                if (connManager != null) {
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Read after the 6 s pause so the new connection has time to settle before its
                    // state is judged.
                    NetworkInfo mWiFiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    Log.e("connManager_连接可上网的wifi", connManager +"");
                    if(mWiFiNetworkInfo != null){
                        Log.e("mWiFiNetworkInfo不为null",mWiFiNetworkInfo.toString());
                        String extra_stuIds_wif = mWiFiNetworkInfo.getExtraInfo();
                        // Still being on the device hotspot means the switch has not happened yet,
                        // so this try counts as a miss and the loop retries.
                        if (extra_stuIds_wif != null && extra_stuIds_wif.equals(FIXED_HOT_SSID)) {
                            Log.e("热点还在连接状态：", connManager + "");
                        } else if(mWiFiNetworkInfo != null){
                            Log.e("mWiFiNetworkInfo：", "连接不为null");
                            // Connected-or-connecting alone is not enough; only the CONNECTED
                            // state starts binding, and the return ends the loop.
                            if (mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnectedOrConnecting()) {
                                Log.e("网络可见：", (mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnectedOrConnecting()) + "");
                                if (mWiFiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                    Log.e("网络连接状态：", NetworkInfo.State.CONNECTED + "");
                                    boudDevice(deviceCode);
                                    return;//跳出循环
                                }
                            }
                        } else {
                            Log.e("mWiFiNetworkInfo：","连接为null");
                        }
                    }else {
                        // A missing WIFI NetworkInfo reports a timeout to the UI, but the loop
                        // itself continues.
                        handler.sendEmptyMessage(CONNECT_TIMEOUT);
                    }
                }
            } else {
                System.out.println("一直再连接热点：" + is_connect_userIdWifi);
            }
            // count is tested before it is incremented, so the loop stops after 32 tries: count
            // runs from 0 to 31, and 31 > 30 ends it. Each try waits 500 ms, plus 6 s when the
            // join call reported success.
            if (count > 30) {
                handler.sendEmptyMessage(CONNECT_TIMEOUT);
                break;
            }
            count++;

        }

    }

    /**
     * Called from handler once the lookup reports the device as bound. It marks success, dismisses
     * the dialog (which also stops the timer) and finishes the activity.
     */
    public void bindingResultSettle(){
        if (oztWifi) {
            isSearchOZTSuccess = true;
        } else {
            isSearchSuccess = true;
        }

        dismissProgressDialog();

        if (dev_type == 0) {
            if (is_yes) {
            }
        } else if (dev_type == 1) {
            if (cancel_try) {

            }
        } else if (dev_type == 2) {
            if (cancel_try) {

            }
        } else if (dev_type == 3) {
            if (cancel_try) {

            }
        }
        finish();
    }

    private void judgeWifi() {
        // Shows a toast when Wi-Fi is off; otherwise wifiIsConn warns if Wi-Fi is on but not
        // connected.
        if (!wifiTools.isWifeEnabled()) {
            Toast.makeText(this,R.string.wifi_enabled, Toast.LENGTH_SHORT).show();
        } else {
            wifiIsConn();
        }
    }

    /**绑定设备*/
    private void boudDevice(String deviceCode) {
        if (isFinishing() || !isSearchingDeviceSuccess) {
            return;//页面已关闭或已取消，不再查询绑定
        }
        try {
            // UDP_RECEIVE is 0x6, so code becomes "6", a stage that CONNECT_TIMEOUT treats as past
            // the device reply.
            code = UDP_RECEIVE + "";
            handler.sendEmptyMessage(Constant.MSG_RESTART_DEVICE);
            System.out.println("绑定设备");
            SearchBoundDao sbd = new SearchBoundDao();
            // A missing user id reads as 0; the Next button only starts a run when the stored
            // value is above 0.
            long userId = mPref.getLong("userId", 0);
            timerTask(deviceCode, sbd, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts polling the binding lookup. The first call comes after 1 s and then one every 1 s on
     * the Timer's own thread, each posting its result to handler. current_time_search is stamped
     * here, so the 40 s not-found limit counts from the start of polling rather than from the
     * start of configuration.
     */
    private void timerTask(final String deviceCode, final SearchBoundDao sbd, final long userId){
        timer = new Timer();
        current_time_search = System.currentTimeMillis();
        TimerTask task = new TimerTask() {

            @Override public void run() {
                sbd.getData(handler,deviceCode,userId);//搜索设备接口
            }
        };

        timer.schedule(task, 1000, 1000);
    }

    private void endOfTheTimer() {
        // Cancelling stops future ticks, and clearing the field lets dismissProgressDialog,
        // onDestroy and the handler all call this without checks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void getSsidAndAuthMode() {
        // Reads the connected SSID and BSSID, shows the SSID in the name field, then searches the
        // scan results for that SSID to set mAuthMode. Runs from onCreate and again from every
        // onResume.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wi = mWifiManager.getConnectionInfo();
            mConnectedSsid = getWIFISSID();
            mConnectedBSSID = getWifiBSSID(AddDeviceAPmodeActivity.this);
            int ssidLength = mConnectedSsid.length();
            // Strips one pair of surrounding quotes: "\"HomeNet\"" has 9 characters, and
            // substring(1, 8) leaves HomeNet.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, ssidLength - 1);
            }
        }
        Log.e("mConnectedBSSID", "mConnectedBSSID=" + mConnectedBSSID);
        etWifiName.setText(mConnectedSsid);
        ScanResultlist = mWifiManager.getScanResults();
        Log.d("ScanResultlist",ScanResultlist.toString());
        WifiConnected = true;
        Log.e("ScanResultlist", ScanResultlist.toString());
        final int len = ScanResultlist.size();
        // Every scan entry is checked. A secured match breaks out, while an open match does not
        // break, so a later entry with the same SSID and secured capabilities can still replace
        // it.
        for (int i = 0; i < len; i++) {
            final ScanResult result = ScanResultlist.get(i);

            if (result.SSID.equals(mConnectedSsid)) {
                // Capabilities are matched as substrings, from the most specific case to the
                // least: WEP first, then combined WPA/WPA2 personal, then single personal modes,
                // then enterprise. Example: "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" sets both WPA and
                // WPA2 and yields AuthModeWPA1PSKWPA2PSK (9).
                boolean WPA = result.capabilities.contains("WPA-PSK");
                boolean WPA2 = result.capabilities.contains("WPA2-PSK");
                boolean WPA_ENTERPRISE = result.capabilities.contains("WPA-EAP");
                boolean WPA2_ENTERPRISE = result.capabilities.contains("WPA2-EAP");
                if (result.capabilities.contains("WEP")) {
                    mAuthMode = AuthModeOpen;
                    break;
                } else if (WPA && WPA2) {
                    mAuthMode = AuthModeWPA1PSKWPA2PSK;
                    break;
                } else if (WPA2) {
                    mAuthMode = AuthModeWPA2PSK;
                    break;
                } else if (WPA) {
                    mAuthMode = AuthModeWPAPSK;
                    break;
                } else if (WPA_ENTERPRISE && WPA2_ENTERPRISE) {
                    mAuthMode = AuthModeWPA1WPA2;
                    break;
                } else if (WPA2_ENTERPRISE) {
                    mAuthMode = AuthModeWPA2;
                    break;
                } else if (WPA_ENTERPRISE) {
                    mAuthMode = AuthModeWPA;
                    break;
                } else {
                    /**开放式*/
                    mAuthMode = AuthModeOpen;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the SSID each time the screen comes back, for example after the user switches
        // networks in system settings.
        getSsidAndAuthMode();

    }

    /**
     * 获取连接的wifi名称
     */
    public String getWIFISSID() {
        String ssid = "";
        // On Android O and later, the active network's extra info is tried first; the WifiManager
        // SSID is the fallback when that is empty or contains "unknown". Either source can give
        // the name in quotes, which getSsidAndAuthMode strips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ssid = mNetworkInfo.getExtraInfo();
                }
            }
        }
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown")) {
            WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                // Returns an empty string, not null, when Wi-Fi is off or the service is missing.
                return "";
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            if (wifiinfo != null) {
                ssid = wifiinfo.getSSID();
            }
        }
        return ssid;
    }


    /**
     * 获得当前连接热点的MAC地址(BSSID)
     *
     * @param context
     * @return
     */
    public static String getWifiBSSID(Context context) {
        // Returns null when the Wi-Fi service is missing; otherwise it returns whatever BSSID the
        // current connection reports.
        WifiManager wifiManager = (WifiManager)context.getSystemService(WIFI_SERVICE);
        String bssid;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            bssid = wifiInfo.getBSSID();
        } else {
            bssid = null;
        }
        return bssid;
    }

    public static boolean isEmpty(String str) {
        // Treats null and whitespace-only strings as empty.
        return (str == null || "".equals(str.trim()));
    }

    private void setListener() {
        // The password saved for the current SSID is looked up first, so mConnectedSsid must
        // already be set by getSsidAndAuthMode.
        String psd = mPreferenceUtil.getString(mConnectedSsid);
        if (!isEmpty(psd)) {
            etPassword.setText(psd);
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                // The connectivity check runs after finish(), so its toast can still appear while
                // the screen closes.
                wifiIsConn();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SharedPreferences mPref =
                    getSharedPreferences("userId_config", Context.MODE_PRIVATE);
                long userid = mPref.getLong("userId",0);
                // Configuration only starts for a logged-in user, meaning a stored userId above 0;
                // the same id is later passed to the binding lookup.
                if(userid  > 0){
                    password = etPassword.getText().toString();
                    nullPasswordShow(TextUtils.isEmpty(password));
                }else {
                    Toast.makeText(AddDeviceAPmodeActivity.this, R.string.please_login,
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivHintPsd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String pwdString = etPassword.getText().toString().trim();
                if (pwdString != null) {
                    // Taps alternate: the first masks the text and the second reveals it, because
                    // isClick is inverted after each call.
                    if (isClick) {
                        hidePSW(pwdString);
                    } else {
                        showPSW(pwdString);
                    }
                    isClick = isClick != true;
                }
            }
        });
    }

    protected void nullPasswordShow(boolean nullWifiPassword){
        // With an empty password the user must confirm before configuration starts; otherwise it
        // starts at once. Either way the entered password is saved under the current SSID
        // immediately, before any confirmation, and setListener restores it next time.
        if (nullWifiPassword) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.create();
            alertBuilder.setMessage(getResources().getString(R.string.password_is_empty));
            alertBuilder.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        /**没有密码发送配网数据*/
                        startConfigDevice();
                    }
                });
            alertBuilder.show();
            alertBuilder.setCancelable(false);
        } else {
            /**密码不为空继续发送数据*/
            startConfigDevice();
        }
        mPreferenceUtil.putString(mConnectedSsid, password);
    }

    private void startConfigDevice(){
        // The dialog must exist before the worker starts, because the handler writes into it;
        // start_configure_process marks when this run began.
        showProgressDialog();
        start_configure_process = System.currentTimeMillis();
        configurationModeOfAPpattern();
    }

    protected void checkDeviceStatus(boolean nullWifiPassword){
        // Shows a reminder dialog with device-specific hints; confirming it starts configuration
        // in the same way as startConfigDevice.
        reminderDialog = new AlertDialog.Builder(this).create();
        reminderView = View.inflate(this, R.layout.reminder_dialog, null);
        reminderDialog.setView(reminderView, 0,0,0,0);
        reminderDialog.show();
        checkDialogInit(reminderView,nullWifiPassword);
    }

    private void checkDialogInit(View view ,final boolean nullWifiPassword){
        TextView checkInitText = (TextView)view.findViewById(R.id.tv_datermine_dialog);
        TextView checkMatterText = (TextView)view.findViewById(R.id.tv_check_matter);
        // Only dev_type 0 and 1 get their own hint text; other types keep the layout's default.
        // Cancel closes any open sockets and stops the timer without starting anything.
        if(dev_type == 0){
            checkMatterText.setText(getResources().getString(R.string.ap_hint_alarm));
        }else if(dev_type == 1){
            checkMatterText.setText(getResources().getString(R.string.ap_hint_socket));
        }
        TextView cancelCheckText = (TextView)view.findViewById(R.id.tv_cancel_dialog);
        checkInitText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                reminderDialog.dismiss();
                showProgressDialog();
                start_configure_process = System.currentTimeMillis();
                configurationModeOfAPpattern();
            }
        });
        cancelCheckText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                reminderDialog.dismiss();
                if (ms != null) {
                    ms.close();
                }
                if (ucastSock != null) {
                    ucastSock.close();
                }
                endOfTheTimer();
            }
        });

    }

    /**
     * 配置AP模式状态
     */
    protected void configurationModeOfAPpattern() {
        // Starts thread_send, which tries to join the device's open hotspot. The hotspot name
        // depends on dev_type: 0 is alarm, 1 and 2 are socket, 3 is switch. Each try is followed
        // by a 5 s wait. Success hands over to specif_wifi_hint, and after 22 failed tries
        // CONNECT_TIMEOUT is posted.
        auto_connect = new WifiAutoConnectManager(mWifiManager);
        code = "1";
        thread_send = new Thread() {
            @Override
            public void run() {
                count_connect = 0;
                while (true) {
                    // FIXED_HOT_SSID is recomputed on each pass; connectIsavailableWifi later
                    // reads the same field to tell whether the phone is still on the hotspot. Any
                    // other dev_type leaves the field unchanged, which is null on a first run.
                    if (dev_type == 0) {
                        FIXED_HOT_SSID = FIXED_HOT_SSID_ALARM;
                    } else if (dev_type == 1) {
                        FIXED_HOT_SSID = FIXED_HOT_SSID_SOCKET;
                    } else if (dev_type == 2) {
                        FIXED_HOT_SSID = FIXED_HOT_SSID_SOCKET;
                    } else if (dev_type == 3) {
                        FIXED_HOT_SSID = FIXED_HOT_SSID_SWITCH;
                    }

                    boolean is_connect = auto_connect.connect(FIXED_HOT_SSID, FIXED_HOT_PSW, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
                    try {
                        // The 5 s pause gives the join time to complete; an interrupt from cancel,
                        // Back, onDestroy or a timeout lands here and ends the thread.
                        sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (is_connect) {
                        specif_wifi_hint();
                        break;
                    } else {
                        System.out.println("一直再连接热点：" + is_connect);
                        handler.sendEmptyMessage(CONNECTING);
                        // count_connect is compared before the increment, so the 22nd failure
                        // (count 21) posts the timeout; with the 5 s pauses that takes at least
                        // 110 s.
                        if (count_connect > 20) {
                            handler.sendEmptyMessage(CONNECT_TIMEOUT);
                            break;
                        }
                        count_connect++;
                    }

                }
            }

        };
        thread_send.start();
    }

    /**
     * Runs on the main thread from handler. It opens the UDP socket on local port 8888 and builds
     * the JSON payload. It then starts one thread that listens for the device reply and one that
     * keeps sending the payload to the device. Any exception during setup, such as the port
     * already being in use, is only printed, and the dialog stays up.
     */
    private void sendBroadCastToCenter() {
        try {
            if (ucastSock == null) {
                // An open socket is reused; closeUdpSend sets the field back to null, so the next
                // run opens a new one.
                ucastSock = new DatagramSocket(8888);
            }
            String remoteIp = "192.168.4.1";
            if (dev_type == 0) {
                remoteIp = "192.168.1.1";
            } else if (dev_type == 1 || dev_type == 2 || dev_type == 3) {
                remoteIp = "192.168.4.1";
            } else {
                remoteIp = null;
            }
            // server_ip/deviceIp, when set, names the device's address instead (runs: the device stand-in)
            remoteIp = getSharedPreferences("server_ip", MODE_PRIVATE).getString("deviceIp", remoteIp);
            // InetAddress.getByName resolves a null host to the loopback address, so an unknown
            // type with no stored address sends to the phone itself.
            InetAddress remote = InetAddress.getByName(remoteIp);
            // Example: SSID HomeNet and password abc123 give
            // {"ssid":"HomeNet","pwd":"abc123","svrip":…,"heartbeat":"20"}, with svrip holding
            // Constant.SERVER_IP.
            String data_send = "{\"ssid\":" +"\""+mConnectedSsid+"\""+",\"pwd\":"+"\""+password+"\""+ ",\"svrip\"" + ":" + "\"" + Constant.SERVER_IP + "\"" + ",\"heartbeat\":\"20\"}";
            byte[] data = data_send.getBytes();
            // Both flags are reset before the threads start; closeUdpSend and onKeyDown clear them
            // to stop the loops.
            isSending = true;
            isReceiving = true;
            receiceThread = new Thread() {
                @Override
                public void run() {
                    try {
                        code = "4";
                        handler.sendEmptyMessage(UDP_RECEIVE);
                        // DatagramPacket cuts replies longer than 100 bytes down to the buffer
                        // size.
                        byte[] data_receive_packet = new byte[100];
                        Log.e("isReceiving:", "" + isReceiving);
                        while (isReceiving) {
                            DatagramPacket back_packet = new DatagramPacket(data_receive_packet, data_receive_packet.length);

                            if (ucastSock != null && !ucastSock.isClosed()) {
                                // receive blocks until a datagram arrives; closing the socket from
                                // another thread makes it throw, which ends this thread through
                                // the catch.
                                ucastSock.receive(back_packet);
                                Log.e("receive:", "receiveData");

                                String data_receive = new String(back_packet.getData(), 0,0, back_packet.getLength());
                                Log.e("data", data_receive + "");
                                // The first reply containing "mac" ends the exchange. The MAC is
                                // parsed, shown, and stripped of colons to form the device code
                                // (AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF). UDP is then shut down,
                                // and this same thread goes on to rejoin the home network.
                                if (data_receive.contains("mac")) {
                                    code = "5";
                                    data_result = getMac(data_receive);
                                    Log.e("data_result", data_result + "");
                                    handler.sendEmptyMessage(GET_MAC);
                                    String data_result_device = data_result.replace(":", "");
                                    closeUdpSend();
                                    connectIsavailableWifi(data_result_device);
                                    break;
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            receiceThread.start();

            sendThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int sendDataCount = 0;
                    try {
                        code = "3";
                        handler.sendEmptyMessage(UDP_SEND_SEVIP);
                        // Waits 5 s before the first send, then sends once per second; after the
                        // 100th send without a reply, UDP_SENDCOUNT_TIMEOUT is posted, about 105 s
                        // after this thread starts.
                        sleep(5000);
                        Log.e("isSending", "" + isSending);

                        while (true) {
                            // Clearing isSending stops the loop on its next pass; an interrupt
                            // during the 1 s sleep ends it through the InterruptedException catch.
                            if (!isSending) {
                                break;
                            }
                            // 只读一次：设备应答时接收线程会把它置为null
                            DatagramSocket sock = ucastSock;
                            if (sock != null) {
                                Log.e("sendDataCount:", "" + sendDataCount);
                                DatagramPacket wifi_packet = new DatagramPacket(data, data.length, remote, 8888);
                                Log.e("send udp:", "length=" + wifi_packet.getLength());
                                sock.send(wifi_packet);
                                Thread.sleep(1000);
                                sendDataCount++;
                                if (sendDataCount == 100) {
                                    handler.sendEmptyMessage(UDP_SENDCOUNT_TIMEOUT);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };
            sendThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getMac(String data_receive) {
        // Parses the reply as JSON and returns its "mac" value; a reply that is not valid JSON, or
        // that lacks the key, yields an empty string.
        String mac = "";
        try {
            JSONObject json = new JSONObject(data_receive);
            mac = json.getString("mac");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 关闭UDP收发
     */
    protected void closeUdpSend() {
        // Closing the socket unblocks the receive thread, and nulling it stops the send loop; the
        // flags stop both loops on their next pass. It interrupts receiceThread, sendThread and
        // thread_send without null checks, so all three must already exist, which holds once
        // sendBroadCastToCenter has run.
        if (ucastSock != null && !ucastSock.isClosed()) {
            ucastSock.close();
            ucastSock = null;
        }
        isSending = false;
        isReceiving = false;
        receiceThread.interrupt();
        sendThread.interrupt();
        thread_send.interrupt();
    }

    /**
     * 判断wifi是否连接上网络
     */
    protected void wifiIsConn() {
        /**连接状态*/
        ConnectivityManager manager =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the WIFI network is checked; when it is not connected the user gets a toast.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.isConnected()) {

        } else {
            Toast.makeText(this,R.string.wifi_not_connection, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 连接指定的Wifi
     */
    private boolean connectTheSpecifiedWiFi(String SSID, String Password) {
        // Drops the current network, then adds and enables either the saved configuration for SSID
        // or a new one built with type 1. It returns whether enableNetwork accepted it, which does
        // not mean the link is up yet.
        wifiTools.disconnectWifi(mWifiManager.getConnectionInfo().getNetworkId());
        WifiConfiguration wifiCong = wifiTools.IsExsits(SSID);
        boolean booleanCon;
        if (wifiCong != null) {
            //如果已存在的无线网络
            int wifiId = mWifiManager.addNetwork(wifiCong);
            booleanCon = mWifiManager.enableNetwork(wifiId, true);
        } else {
            //如果是新的无线网络
            WifiConfiguration wifiConfig = wifiTools.createWifiInfo(SSID, Password, 1);
            if (wifiConfig == null) {
                Log.v(TAG, "wifiConfig == null");
                return false;
            }
            int wifiId = mWifiManager.addNetwork(wifiConfig);
            booleanCon = mWifiManager.enableNetwork(wifiId, true);

        }
        return booleanCon;
    }

    private void specif_wifi_hint() {
        // Called from thread_send after a successful join. If an active network exists and is
        // connected, the auto-connect helper's thread is closed and CONNECT_SPECIALLY_WIFI moves
        // on to the UDP exchange. With no active network, a timeout is posted. An active but
        // unconnected network posts nothing, so the run stops here.
        ConnectivityManager connManager =
            (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
        if (connManager != null) {
            Log.e("connManager", connManager + "");
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            if (mWifi != null) {
                Log.e("mWifi", mWifi + "");
                if (mWifi.isConnected() && mWifi != null) {
                    Log.e("mWifi", mWifi + "");
                    auto_connect.closeThread();
                    specially_wifi_manager =
                        (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    handler.sendEmptyMessage(CONNECT_SPECIALLY_WIFI);
                }
            } else {
                handler.sendEmptyMessage(CONNECT_TIMEOUT);
            }

        }

    }

    private WifiConfiguration setWifiParamsNoPassword(String SSID) {
        // Wraps the SSID in quotes, as WifiConfiguration expects, and allows WPA_PSK and NONE key
        // management with TKIP or CCMP pairwise ciphers over RSN.
        WifiConfiguration target_wifiConfig = new WifiConfiguration();
        target_wifiConfig.SSID = "\"" + SSID + "\"";
        target_wifiConfig.status = WifiConfiguration.Status.ENABLED;
        target_wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        target_wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        target_wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        target_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        target_wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        target_wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);


        return target_wifiConfig;
    }



    /**
     * 判断密码是否正确
     */

    protected boolean judgeWifiPasswordIsRight(int type) {
        // Tests the entered password by repeatedly joining mConnectedSsid for up to 10 s, pausing
        // 500 ms per try, and returns true as soon as the WIFI network is connected. API 23 and
        // later use the helper's Android M path.
        wifiTools.openWifi();
        boolean passwordIsRight = false;

        int currentApiversion = VersionUpdateUtils.getAndroidOSVersion();
        if (currentApiversion >= 23) {
            //当前手机大于6.0
            long current_time = System.currentTimeMillis();
            while (true) {
                //循环连接密码，来获取密码是否正确
                wifiTools.addNetWorkAndConnectOnAndroidM(mConnectedSsid, password);

                /**WiFi连接不稳定，延时连接*/
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo.isConnected()) {
                    //如果当前wifi已经连接
                    passwordIsRight = true;
                    break;
                } else if (System.currentTimeMillis() - current_time < 10 * 1000) {
                    //如果当前时间小于10s，如果wifi没有没有连接，需要循环连接。
                    continue;
                } else {
                    //如果当前时间大于10s，并且wifi没有没有连接，执行这里。如下
                    passwordIsRight = false;
                }

                Log.e("passwordIsRight==", "" + passwordIsRight);
                break;

            }
        } else {

            // Before API 23 the configuration is built once with the given type and added again on
            // each try.
            WifiConfiguration wifiConfig = wifiTools.CreateWifiInfo(mConnectedSsid, password, type);
            long current_time = System.currentTimeMillis();

            while (true) {
                wifiTools.addNetwork(wifiConfig);

                /**WiFi连接不稳定，延时连接*/
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo.isConnected()) {
                    //如果当前wifi已经连接
                    passwordIsRight = true;
                    break;
                } else if (System.currentTimeMillis() - current_time < 10 * 1000) {
                    //如果当前时间小于10s，如果wifi没有没有连接，需要循环连接。
                    continue;
                } else {
                    //如果当前时间大于10s，并且wifi没有没有连接，执行这里。如下
                    passwordIsRight = false;
                }

                Log.e("passwordIsRight==", "" + passwordIsRight);
                break;
            }
        }

        return passwordIsRight;

    }

    protected boolean checkWIFI(boolean nullWifiPwd) {
        boolean passwordIsRight = false;
        // An empty password is tried once with type 1; otherwise type 3 is tried and, if it fails,
        // type 2. Each attempt can block for about 10 s of sleeps, so the caller must not be the
        // main thread.
        if (nullWifiPwd) {
            //开放式认证
            passwordIsRight = judgeWifiPasswordIsRight(1);
        } else {
            //不是开放式认证
            //WPA连接
            if (judgeWifiPasswordIsRight(3)) {
                passwordIsRight = true;
            }else{
                if (judgeWifiPasswordIsRight(2)) {
                    passwordIsRight = true;
                }else {
                    passwordIsRight = false;
                }
            }

        }
        return passwordIsRight;
    }

    /**
     * 密码转为暗文
     * @param pwdString
     */

    protected void hidePSW(String pwdString) {
        ivHintPsd.setImageResource(R.drawable.hint_pwd);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 密码明文
     * @param pwdString
     */
    protected void showPSW(String pwdString) {
        ivHintPsd.setImageResource(R.drawable.show_pwd);
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 搜索设备提示框
     */
    protected void showProgressDialog() {

        // Resetting isSearchingDeviceSuccess to true re-enables the rejoin loop and boudDevice for
        // the new run; each call builds a new dialog and stores it in mProgressDialog.
        isSearchingDeviceSuccess = true;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.configure);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait_for_configure));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgress(30);
        mProgressDialog.setCancelable(true);
        // Touches outside do not close the dialog; Back is handled by the key listener below,
        // which consumes every key.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,  getResources().getString(R.string.cancel)
            , new DialogInterface.OnClickListener() {
                // Cancel clears isSearchingDeviceSuccess so connectIsavailableWifi and boudDevice
                // stop. It stops the hotspot thread and, once the UDP threads exist, shuts down
                // UDP. It then stores cancel_try and opens RetryConfiguration with the same device
                // type and is_yes.
                public void onClick(DialogInterface dialog, int which) {
                    if (isSearchingDeviceSuccess) {
                        isSearchingDeviceSuccess = false;
                    }
                    if (thread_send != null && thread_send.isAlive()) {
                        thread_send.interrupt();
                    }
                    if (receiceThread != null) {
                        closeUdpSend();
                    }
                    dismissProgressDialog();
                    cancel_try = true;
                    mPref.edit().putBoolean("cancel_try", cancel_try).commit();
                    Intent intent_retry = new Intent(AddDeviceAPmodeActivity.this, RetryConfiguration.class);
                    intent_retry.putExtra("device_type", dev_type);
                    intent_retry.putExtra("is_yes", is_yes);
                    startActivity(intent_retry);
                }
            });

        mProgressDialog.show();
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key event clears isSearchingDeviceSuccess, but only Back stops the threads
                // and closes the dialog; returning true for every key keeps the dialog from
                // handling Back itself.
                if (isSearchingDeviceSuccess) {
                    isSearchingDeviceSuccess = false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (thread_send != null && thread_send.isAlive()) {
                        if (ms != null) {
                            ms.close();
                        }
                        thread_send.interrupt();
                    }
                    if (receiceThread != null) {
                        closeUdpSend();
                    }

                    dismissProgressDialog();
                }
                return true;
            }

        });

    }

    /**
     * 搜索设备成功后消失进度提示框
     */
    public void dismissProgressDialog() {
        // Also stops the polling timer, so every path that closes the dialog this way ends the
        // binding lookup too.
        mProgressDialog.dismiss();
        endOfTheTimer();
    }


    private void setview() {
        tvBack = (ImageView) findViewById(R.id.iv_add_device_back);
        etWifiName = (EditText) findViewById(R.id.et_add_device_ssid);
        etPassword = (EditText) findViewById(R.id.et_add_device_pwd);
        btnNext = (Button) findViewById(R.id.btn_next);
        ivHintPsd = (ImageView) findViewById(R.id.iv_hint);
        Intent intent_get = getIntent();
        // device_type defaults to 0 and is_yes to false when the extras are missing.
        dev_type = intent_get.getIntExtra("device_type", 0);
        is_yes = intent_get.getBooleanExtra("is_yes", false);
        System.out.println("dev_type=" + dev_type + " is_yes=" + is_yes);

    }

    @Override
    protected void onDestroy() {
        // Closing the socket makes the blocked send and receive calls throw, ending those threads;
        // interrupting thread_send and cancelling the timer leave nothing posting to handler after
        // the activity is gone.
        if (ucastSock != null) {
            ucastSock.close();
        }
        if (thread_send != null) {
            thread_send.interrupt();
        }
        endOfTheTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back warns if Wi-Fi is not connected, clears both UDP flags and interrupts those
            // threads, then passes the key on to the default handling.
            case KeyEvent.KEYCODE_BACK:
                wifiIsConn();
                if (isReceiving) {
                    isReceiving = false;
                    if (receiceThread != null) {
                        receiceThread.interrupt();
                    }
                }
                if (isSending) {
                    isSending = false;
                    if (sendThread != null) {
                        sendThread.interrupt();
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
