/*
 * Walks the user from entering the home Wi-Fi password to a device bound to their account. After
 * Next and the reminder dialog, a worker runs one of two flows. The SCLibrary flow reconnects the
 * phone to the home network in connectWifiPwd, broadcasts the profile in Configure_action and
 * polls for a joined station in startSearch. The Esptouch flow runs as an AsyncTask. Both fill
 * deviceInfo and post MSG_SERCHED_DEVICE; since oztWifi starts true and is never set false here,
 * MsgHandler then calls sendServerIpToWifi. That step sends the server address over UDP until the
 * device answers, and boudDevice then polls SearchBoundDao every second. Threads report through
 * sCLib.TreadMsgHandler and handler and share plain boolean fields that the cancel button, the
 * Back key and onDestroy clear to stop them.
 */
package com.evtenor.smarthome.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.evtenor.smarthome.R;
import com.evtenor.smarthome.app.MyApplication;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.bean.WiFiModuleInfo;
import com.evtenor.smarthome.dao.SearchBoundDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.VersionUpdateUtils;
import com.evtenor.smarthome.utils.WifiTools;
import com.realtek.simpleconfiglib.SCLibrary;
import com.rtk.simpleconfig_wizard.DeviceInfo;
import com.rtk.simpleconfig_wizard.SCCtlOps;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.IoTManagerNative;

/**
 * Screen that pushes the phone's Wi-Fi credentials to a new device and then binds the device to
 * the logged-in user. device_type 0 goes through SCLibrary (startOZTSend), device_type 1 and 2 through
 * Esptouch (startSocketConfigure). Work runs on background threads and reports progress by posting
 * numbered messages to sCLib.TreadMsgHandler or handler.
 */
public class AddDeviceActivity extends BaseActivity  {
    // UI元素
    private ImageView tvBack;
    private EditText etWifiName;
    private EditText etPassword;
    private ImageView ivHintPsd;
    private Button btnNext;
    private WiFiModuleInfo wifiModuleInfo;
    private SharedPreferences mPref;// 偏好设置文件

    /**
     * Set false when the 7 s watchdog in SearchModuleTimeout starts and true when it expires;
     * SearchModule leaves its receive loop once it sees it true.
     */
    private boolean isSearchTimeout;
    private boolean isClick = true;//控制显示隐藏密码的变量
    private IoTManagerNative IoTManager;
    private WifiManager mWifiManager;
    /**
     * Scan results read once in getSsidAndAuthMode, only to find the auth mode of the connected
     * SSID.
     */
    private List<ScanResult> ScanResultlist;
    /**
     * Read from etPassword when Next is pressed; Configure_action, the Esptouch task,
     * judgeWifiPasswordIsRight and the soft-AP profile send all use this value.
     */
    private String password;

    /**
     * Current SSID with its surrounding quotes removed by getSsidAndAuthMode. connect_action may
     * write back the raw WifiInfo value, so Configure_action strips a leading quote again before
     * handing it to SCLibrary.
     */
    private String mConnectedSsid;
    /**
     * BSSID of the home AP: passed to rtk_sc_set_bssid and to the Esptouch task, and compared with
     * the soft AP's BSSID in Configure_softAP_action to tell the two networks apart.
     */
    private String mConnectedBSSID;

    private final static String TAG = null;

    /**
     * Created afresh by showProgressDialog each time the reminder is confirmed; the status cases
     * in MsgHandler write into it, appending the current code in brackets.
     */
    private ProgressDialog mProgressDialog;
    private byte mAuthMode;
    /**
     * Mode codes that getSsidAndAuthMode stores into mAuthMode; a WEP network and an open one both
     * get AuthModeOpen.
     */
    private byte AuthModeOpen = 0;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPAPSK = 4;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA1PSKWPA2PSK = 9;

    /**
     * Device count passed to rtk_sc_set_deviceNum and SoftAPInit; being static, it is shared by
     * every instance of this screen.
     */
    private static int cfgDeviceNumber = 1;
    /**
     * Socket that SendM30UDPDataPack broadcasts on and SearchModule receives on. The reminder's
     * cancel, Back in the progress dialog and onDestroy close it, and a SearchModule blocked on it
     * then gets an exception and returns false.
     */
    private MulticastSocket ms;
    private DatagramPacket dataPacket;
    /**
     * Initial storage for dataPacket; setData replaces it before every send, so its size only has
     * to match MAX_DATA_PACKET_LENGTH.
     */
    private byte[] buffer = new byte[40]; // 广播数据缓冲区
    /**
     * Set by bindingResultSettle when oztWifi is false; configDevice stops its 15-round polling
     * loop once it turns true.
     */
    private boolean isSearchSuccess = false;// 是否绑定成功
    private final static int MAX_DATA_PACKET_LENGTH = 40;

    private DatagramPacket pack;
    private byte[] DataReceive;
    /**
     * Non-null only while the SearchModuleTimeout watchdog thread runs, which stops a second
     * watchdog from starting; the thread clears it in its finally block.
     */
    Thread mSearchModuleTimeout;// 定时器
    private Thread thread;// 开辟搜索线程、绑定设备方法线程
    /**
     * Latest datagram text from SearchModule; addrIP and deviceMac are cut out of it there, and
     * configDevice later reads deviceMac.
     */
    private String udpresult;
    private String addrIP;
    private String deviceMac;
    /**
     * 超时时间
     */
    private static final int CONFIGTIMEOUT = 60*2 * 1000;

    //对接属性
    private boolean oztWifi=true;

    /**
     * Created with the activity; onCreate installs MsgHandler as its TreadMsgHandler and
     * initialises it before any worker thread uses it.
     */
    private SCLibrary sCLib = new SCLibrary();
    /**
     * Stage marker shown in brackets in the progress text: 1 start, 2 searching, 3 home AP
     * reconnected, 4 config acknowledged, 5 station found, 6 sending, 7 receiving, 8 binding.
     * Being static, the last value set is kept across instances until the next stage overwrites
     * it.
     */
    private static String code = "";//测试配网状态码

    /**
     * Bound to local port 8989 on first use and shared by the send and receive threads of
     * sendServerIpToWifi. Whichever thread ends the exchange closes it and sets it to null, and
     * the sender treats null as the signal to stop.
     */
    private DatagramSocket ucastSock = null;

    /**
     * Helper built on the application context, so it does not hold this activity.
     */
    WifiTools wifiTools=new WifiTools(MyApplication.sInstance);
   /**
    * MAC and IP of the first joined station from startSearch, kept only for the MSG_SERCHED_DEVICE
    * progress text.
    */
   private String mac_back;
   private String ip_back;

    private int device_type;//设备类型：0.主网关；1.插座
    /**
     * Target of the server-address step. startSearch fills it from the joined-station list and the
     * Esptouch task from its result, using the BSSID as the MAC; sendServerIpToWifi reads its IP
     * and MAC.
     */
    private DeviceInfo deviceInfo;
    DeviceInfo[] APInfo;
    DeviceInfo SelectedAPInfo;
    DeviceInfo[] configuredDevices;
    /**
     * Receive and send halves of the UDP exchange; onKeyDown interrupts each after clearing its
     * loop flag.
     */
    private Thread receiceThread;
    private Thread sendThread;
    /**
     * Loop conditions of the two UDP threads. Either side sets both false when it ends the
     * exchange, and sendServerIpToWifi resets both to true before starting new threads.
     */
    private boolean isSending=true;
    private boolean isReceiving=true;
    /**
     * Set by bindingResultSettle on a successful bind while oztWifi is true.
     */
    private boolean isSearchOZTSuccess=false;
    private boolean WifiConnected = false; /*手機是否跟目標機接線*/

    private boolean ConnectAPProFlag = false; /*是否跟目標機進行連線中,如果activity結束，會被設為false*/
    /**
     * Cleared when connecting or configuring starts. MsgHandler sets it on messages 6 and -1, and
     * Configure_action sets it when its wait ends; the connect and soft-AP loops stop as soon as
     * they see it true.
     */
    private boolean TimesupFlag_cfg = true; /*配置是否出現異常*/
    private boolean ConfigureAPProFlag = false; /*是否正在配置*/
    private boolean DiscovEnable = false;
    private boolean ShowCfgSteptwo = false;  /*true: 配置進度到達50%*/
    /**
     * Site survey text delivered by MsgHandler message 240. Configure_softAP_action empties it,
     * waits for it to become non-empty and treats "ERROR" as failure.
     */
    private String allSSID = "";

    private String pinCodeText = "";

    /**
     * Timing of the binding stage. start_configure_process is taken when the reminder is confirmed
     * and current_time_search when the polling timer starts; MsgHandler's 40 s not-found cutoff is
     * measured from the latter.
     */
    private long start_configure_process;
    private long stop_configure_process;
    private long current_time_search;

    /**
     * Polling timer created by timerTask; endOfTheTimer is the only place that cancels it.
     */
    private Timer timer;
    private View reminderView;
    private AlertDialog reminderDialog;
    /**
     * Esptouch run started by startSocketConfigure; handler on ESP_FAIL and onDestroy cancel it
     * while its status is RUNNING.
     */
    private EsptouchAsyncTask3 esp_async_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. setview must run before getSsidAndAuthMode, which writes the SSID
        // into etWifiName, and before setListener, which attaches to the views. TreadMsgHandler is
        // replaced by MsgHandler before rtk_sc_init, so it is in place before any thread posts to
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        immersiveStatusBarSetting();
        // judgeWifi only warns with a toast; the screen still opens when Wi-Fi is off or not
        // connected.
        judgeWifi();
        sCLib.TreadMsgHandler = new MsgHandler();
        sCLib.rtk_sc_init();
        sCLib.WifiInit(this);
        mPref = getSharedPreferences("userId_config", MODE_PRIVATE);
        setview();
        getSsidAndAuthMode();
        setListener();

    }
    /**
     * With Wi-Fi on, it re-adds a saved configuration for mConnectedSsid, or builds one with type
     * 3 and asks WifiManager to reconnect. With Wi-Fi off, it only turns Wi-Fi on and makes no
     * connection attempt.
     */
    protected void connectIsavailableWifi(){

        if(wifiTools.isWifeEnabled()){
            WifiConfiguration wifiConfig = wifiTools.IsExsits(mConnectedSsid);
            if(wifiConfig==null){
                wifiTools.createWifiInfo(mConnectedSsid,password,3);
                mWifiManager.reconnect();
            }else{
                wifiTools.addNetworks(wifiConfig);
            }
        }else {
            // 打开WIFI
            wifiTools.openWifi();
        }

    }
    /**
     * 匹配结果
     */
    public  void bindingResultSettle() {

        // Sets the success flag of the path that ran (oztWifi picks which), then closes the
        // dialog and those of the chooser screens that were opened.
        if(oztWifi){
            isSearchOZTSuccess =true;
        }else {
            isSearchSuccess = true;
        }

        // dismissProgressDialog needs mProgressDialog. It is created when the reminder is
        // confirmed, which happens before any binding result can arrive.
        dismissProgressDialog();

        // 关闭页面
        if (SmartConfigOrAPMode.instance != null) SmartConfigOrAPMode.instance.finish();
        // The two chooser screens expose static instance references; finishing them and then this
        // activity closes the whole add-device chain at once.
        if (GatewayActivity.instance != null) GatewayActivity.instance.finish();
        finish();

    }

    /**
     * Only warns. A disabled radio gives one toast, and an enabled but unconnected one gives the
     * wifiIsConn toast; nothing is returned or blocked.
     */
    private void judgeWifi(){
        // 判断手机连接的WIFI状态
        if (!wifiTools.isWifeEnabled()) {
            // 提示用户去打开WIFi
            Toast.makeText(MyApplication.sInstance,R.string.wifi_enabled,Toast.LENGTH_SHORT).show();

        } else {
            // 判断手机是否连接上WIFI
            wifiIsConn();
        }
    }

    /**
     * Runs on startConnectOZTThread about 1 s after connectWifiPwd has started its own thread, so
     * this search overlaps the reconnect and the profile broadcast. It polls SCLibrary every 200
     * ms for joined stations and gives up after 80 s.
     */
    protected void startSearch() {
        code = "2";
        // Re-armed here because the progress dialog's cancel button and key listener set it false
        // to end the loop below.
        isSearchingDeviceSuccess = true;
        ShowCfgSteptwo = false;
        ConfigureAPProFlag = false;

        // Stops any broadcast still running before polling starts.
        sCLib.rtk_sc_stop();

        System.out.println("开始搜索");
        List<HashMap<String, String>> connectedSTAList = new ArrayList<>();
        long search_start = System.currentTimeMillis();
        long search_end=0;
        int itemNum = 0;
        int scount=0;
        Log.i("isSearchingDeviceSuccess",""+isSearchingDeviceSuccess);
        // Each round reads the station count and passes connectedSTAList to the library, then
        // sleeps 200 ms if nothing has joined; the 80 s budget allows about 400 rounds.
        while (isSearchingDeviceSuccess) {

            itemNum = sCLib.rtk_sc_get_connected_sta_num();
            Log.e("搜索设备", "searchCount:" + scount + ",itemNum:" + itemNum);
            sCLib.rtk_sc_get_connected_sta_info(connectedSTAList);

            if (itemNum > 0) {

                isSearchingDeviceSuccess = false;
                break;
            } else {

                try {

                    Thread.sleep(200);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

            }
            search_end = System.currentTimeMillis();
            // Measured from search_start, so sleep time counts. On expiry -1 goes to MsgHandler,
            // which stops SCLibrary, sets TimesupFlag_cfg and posts 0 to handler.
            if(search_end - search_start > 80000) {

                sCLib.TreadMsgHandler.sendEmptyMessage(-1);
                break;
            }
            scount++;
        }
        Log.i("搜索设备所用的时间","total:" + (search_end - search_start));


        // itemNum is 0 both after the timeout and after a cancel cleared the loop flag, so both
        // land in the else branch. Only a positive count takes entry 0 of the list as the device.
        if (itemNum > 0) {
            code = "5";
            oztWifi=true;
            deviceInfo = new DeviceInfo();
            deviceInfo.setmacAdrress(connectedSTAList.get(0).get("MAC"));
            deviceInfo.setIP(connectedSTAList.get(0).get("IP"));
            System.out.println("---------------------------mac:"+connectedSTAList.get(0).get("MAC"));
            System.out.println("---------------------------IP:"+connectedSTAList.get(0).get("IP"));
            System.out.println("找到设备");
            mac_back=connectedSTAList.get(0).get("MAC");
            ip_back=connectedSTAList.get(0).get("IP");
            // MSG_SERCHED_DEVICE makes MsgHandler run sendServerIpToWifi on the main thread with
            // the deviceInfo set just above.
            sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_SERCHED_DEVICE);
        } else {

            // The timeout dialog appears only when TimesupFlag_cfg is true, as MsgHandler leaves
            // it after -1; handler's 0 then dismisses the progress dialog.
            if (TimesupFlag_cfg) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(AddDeviceActivity.this);
                dlg.setCancelable(false);
                dlg.setTitle("Configure Timeout");
                dlg.setCancelable(false);
                dlg.setPositiveButton("OK", null);
                dlg.show();
            }

            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Runs on the main thread from MsgHandler. It only prepares the socket and starts two threads,
     * so it returns at once. The sender pushes the JSON every second after a 5 s delay while the
     * receiver waits for the device's answer. A reply starts binding; 50 unanswered sends end the
     * attempt.
     */
    private void sendServerIpToWifi() {

        try {

            // Reuses a socket left open by an earlier round; otherwise it binds local port 8989,
            // the same port the packets are addressed to on the device.
            if(ucastSock == null) {
                ucastSock = new DatagramSocket(8989);
            }
           // Carries Constant.SERVER_IP and a heartbeat of 20 as JSON strings; it is built once
           // and resent unchanged.
           String body = "{\"svrip\":\"" + Constant.SERVER_IP + "\",\"heartbeat\":\"20\"}";
            byte[] data = body.getBytes();

            String currentControlIP = deviceInfo.getIP();
            Log.e("-----currentControlIP------",currentControlIP);
            // Resolved once on the main thread, so deviceInfo must already hold the device IP when
            // MSG_SERCHED_DEVICE arrives.
            InetAddress receivePos = InetAddress.getByName(currentControlIP);
            System.out.println("str:"+body);
            // Reset before the threads start, so flags cleared by an earlier round do not stop the
            // new threads at once.
            isReceiving=true;
            isSending=true;
            receiceThread = new Thread() {
                public void run() {
                    try {

                        code = "7";
                        sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_RESTART_DEVICE);
                        byte[] datas = new byte[100];
                        Log.e("isReceiving:",""+isReceiving);
                        // receive blocks with no timeout set. When the sender closes the socket
                        // after 50 tries, receive throws, and the catch below ends this thread.
                        while (isReceiving) {
                            DatagramPacket dp = new DatagramPacket(datas, datas.length);
                            if(ucastSock !=null && !ucastSock.isClosed()) {
                                ucastSock.receive(dp);
                                Log.e("receive:", "receiveData");
                                // The four-argument String constructor with hibyte 0 maps each
                                // byte to the char of the same value, so ASCII replies read as
                                // sent.
                                String reply = new String(dp.getData(), 0, 0, dp.getLength());
                                // Any reply containing the substrings code, ip and mac counts as
                                // acceptance. Its values are not parsed, and the MAC used for
                                // binding comes from deviceInfo.
                                if (reply.contains("code") && reply.contains("ip") && reply.contains("mac")) {
                                    if (ucastSock != null) {
                                        ucastSock.close();
                                        ucastSock = null;
                                    }
                                    Log.e("receive udp:", reply);
                                    String mac = deviceInfo.getmacAdrress();
                                    // Colons are dropped to form the device code; for example,
                                    // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
                                    String deviceMac= mac.replace(":","");
                                    // Starts the binding timer on its own thread, so binding
                                    // continues after this receive thread returns below.
                                    boudDevice(deviceMac);

                                    // Clearing isSending, together with the null socket, makes the
                                    // sender leave its loop on its next pass.
                                    isSending = false;
                                    isReceiving = false;
                                    interrupt();
                                    return;
                                }
                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };


            receiceThread.start();

            //---send
            sendThread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        code = "6";
                        sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_RESTART_DEVICE);
                        int sendDataCount = 0;
                        // Waits five seconds before the first packet. With 1 s after each send,
                        // the 50th send completes about 55 s after this thread starts.
                        Thread.sleep(5000);
                        Log.e("isSending",""+isSending);
                        while (isSending) {
                            // Read once: the receiver may null the field at any moment.
                            DatagramSocket sock = ucastSock;
                            if (sock != null  ) {
                                Log.e("sendDataCount:", "" + sendDataCount);
                                DatagramPacket dp = new DatagramPacket(data, data.length, receivePos, 8989);
                                Log.e("send udp:", new String(dp.getData()));
                                sock.send(dp);
                                Thread.sleep(1000);
                                sendDataCount++;

                                // At 50 unanswered sends, it posts MSG_SERVERIP_NOT_RECEIVE, stops
                                // both loops and closes the socket, which also ends the receiver's
                                // pending receive.
                                if (sendDataCount == 50) {
                                    sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_SERVERIP_NOT_RECEIVE);
                                    isSending = false;
                                    isReceiving = false;
                                    receiceThread.interrupt();
                                    if (!sock.isClosed()) {
                                        sock.close();
                                        ucastSock = null;
                                    }
                                }
                            }else {
                                // A null socket means the receiver already got a reply and closed
                                // it.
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reports stage 8, then starts timerTask with the stored userId; a missing userId reads as 0.
     */
    private void boudDevice(String mac) {

        try {
            code = "8";
            sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_RESTART_DEVICE);
            System.out.println("绑定设备");
            SearchBoundDao searchBoundDao = new SearchBoundDao();
            long userId = mPref.getLong("userId", 0);
            timerTask(mac,searchBoundDao,userId);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Fires one second after scheduling and every second after that, on the Timer's own thread.
     * Each run hands MsgHandler, the device code and userId to SearchBoundDao.getData; the
     * SEARCHE_BOUND_RESULT case in MsgHandler ends polling through endOfTheTimer.
     */
    private void timerTask(final String deviceCode, final SearchBoundDao dao, final long userId) {
        timer = new Timer();
        current_time_search = System.currentTimeMillis();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //定时需要执行的动作
                Log.e("----------------->sbd<-----------:", "" + dao);
                dao.getData(sCLib.TreadMsgHandler,deviceCode,userId);
            }
        };
        timer.schedule(timerTask,1000,1000);
    }

    /**
     * Does nothing when no timer is running, so each exit path can call it without checking.
     */
    private void endOfTheTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取出现的SSID和对应的认证方式
     */
    private void getSsidAndAuthMode() {
        // Reads the connected SSID and BSSID, shows the SSID, then looks for that SSID in the last
        // scan results to set mAuthMode; only the first matching scan entry decides.
        IoTManager = new IoTManagerNative();
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifi_Info = mWifiManager.getConnectionInfo();
            mConnectedSsid = wifi_Info.getSSID();
            mConnectedBSSID = wifi_Info.getBSSID();
            int length = mConnectedSsid.length();
            // Android reports the SSID in double quotes when it decodes as UTF-8, so a quoted Home
            // becomes Home here; a value without quotes is kept as is.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1,( length - 1));
            }
        }

        Log.e("mConnectedBSSID", "mConnectedBSSID="+mConnectedBSSID);
        etWifiName.setText(mConnectedSsid);
        ScanResultlist = mWifiManager.getScanResults();
        Log.d("ScanResultlist", ScanResultlist.toString());
        WifiConnected =true;
        Log.e("ScanResultlist", ScanResultlist.toString());
        int listSize = ScanResultlist.size();

        // If the SSID is not in the scan list, mAuthMode keeps its field default of 0.
        for (int i = 0; i < listSize; i++) {
            ScanResult scanResult = ScanResultlist.get(i);
            if (scanResult.SSID.equals(mConnectedSsid)) {
                // Capabilities read like [WPA2-PSK-CCMP][ESS]. WPA-PSK is not a substring of
                // WPA2-PSK, so the two flags are independent.
                boolean wpaPsk = scanResult.capabilities.contains("WPA-PSK");
                boolean wpa2Psk = scanResult.capabilities.contains("WPA2-PSK");

                boolean wpaEap = scanResult.capabilities.contains("WPA-EAP");
                boolean wpa2Eap = scanResult.capabilities.contains("WPA2-EAP");

                // The branch order decides ties. WEP maps to open; a network offering both WPA-PSK
                // and WPA2-PSK gets the combined code; then come WPA2-PSK, WPA-PSK and the EAP
                // variants, and anything else is open. For example, [WPA2-PSK-CCMP][ESS] sets
                // AuthModeWPA2PSK.
                boolean wep = scanResult.capabilities.contains("WEP");
                // 根据认证方式设置mAuthMode
                if (wep) { //WEP
                    mAuthMode = AuthModeOpen;
                    break;
                } else if (wpaPsk && wpa2Psk) {
                    mAuthMode = AuthModeWPA1PSKWPA2PSK;
                    break;
                } else if (wpa2Psk) { //WPA2-PSK
                    mAuthMode = AuthModeWPA2PSK;
                    break;
                } else if (wpaPsk) {
                    mAuthMode = AuthModeWPAPSK;
                    break;
                } else if (wpaEap && wpa2Eap) {
                    mAuthMode = AuthModeWPA1WPA2;
                    break;
                } else if (wpa2Eap) {
                    mAuthMode = AuthModeWPA2;
                    break;
                } else if (wpaEap) {
                    mAuthMode = AuthModeWPA;
                    break;
                } else {
                    mAuthMode = AuthModeOpen;
                    break;
                }
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // 返回按钮
        tvBack.setOnClickListener(new View.OnClickListener() {
            // The back button asks the activity to finish, then still shows the connectivity toast
            // if Wi-Fi is not connected.
            @Override
            public void onClick(View view) {
                finish();
                wifiIsConn();
            }
        });

        // 下一步按钮
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Requires a logged-in user, meaning a userId above 0 in userId_config; otherwise
                // only a toast appears and nothing starts.
                long userId = MyApplication.sInstance.getSharedPreferences("userId_config",MODE_PRIVATE).getLong("userId",0);
                if(userId > 0) {
                    password = etPassword.getText().toString();
                    // An empty password goes through a confirmation dialog first; any other
                    // password goes straight to the reminder.
                    nullPasswordShow(TextUtils.isEmpty(password));
                }else {
                    Toast.makeText(MyApplication.sInstance, R.string.please_login, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 是否显示密码按钮
        ivHintPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isClick is true the tap hides the password, and when false it shows it; the
                // flag flips after each tap, so the first tap hides.
                String password = etPassword.getText().toString().trim();
                if (password != null) {
                    if (isClick) {
                        hidePSW(password);
                    } else {
                        showPSW(password);
                    }
                    isClick = !isClick;
                }
            }
        });
    }
    /**
     * 输入密码提示
     */
    protected void nullPasswordShow(final boolean flag) {
        // flag is true for an empty password, and the user must confirm in a dialog before
        // checkDeviceStatus runs. Choosing the negative button leaves everything untouched.
        if (flag) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AddDeviceActivity.this);
            dialog.create();
            dialog.setMessage(getResources().getString(R.string.password_is_empty));
            dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkDeviceStatus(flag);
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        } else {
            checkDeviceStatus(flag);
        }
    }
    /**
     * 配置备注信息对话框
     */
    protected void checkDeviceStatus(boolean flag) {
        // Shows the reminder built from reminder_dialog with no padding; checkDialogInit then
        // wires its buttons on the inflated view.
        reminderDialog = new AlertDialog.Builder(AddDeviceActivity.this).create();
        reminderView = View.inflate(AddDeviceActivity.this, R.layout.reminder_dialog, null);
        reminderDialog.setView(reminderView, 0, 0, 0, 0);
        reminderDialog.show();
        checkDialogInit(reminderView,flag);
    }
    /**
     * 确定、取消相关的点击事件
     */
    private void checkDialogInit(View view, final boolean flag) {
        TextView determine = (TextView) view.findViewById(R.id.tv_datermine_dialog);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        TextView tv_check_matter = (TextView) view.findViewById(R.id.tv_check_matter);
        // The text depends on device_type. For values other than 0 and 1 the layout text stays;
        // the door bell (2) shares the socket's module and configures as type 1.
        if (device_type == 0) {
            tv_check_matter.setText(getResources().getString(R.string.add_device_prompt));
        } else if (device_type == 1) {
            tv_check_matter.setText(getResources().getString(R.string.config_hint_socket));
        }

        // 确定按钮
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the reminder and shows the progress dialog first, since the
                // workers write into it. It then records the start time and starts the path for
                // device_type; a type outside 0 to 2 leaves only the progress dialog showing.
                reminderDialog.dismiss();
                showProgressDialog();
                start_configure_process = System.currentTimeMillis();
                if (device_type == 0) {
                    // 开始搜索发送配置信息包
                    startOZTSend(flag);

                } else if (device_type == 1 || device_type == 2) {
                    // 开始搜索发送配置信息包
                    startSocketConfigure();
                }
            }
        });

        // 取消
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reminderDialog.dismiss();

                // Cancel runs before this round's work starts, so it clears whatever an earlier
                // round left. It stops and exits SCLibrary, empties SCCtlOps' stored credentials,
                // closes both sockets, interrupts the Esptouch task and stops the binding timer.
                if(sCLib != null) {
                    sCLib.rtk_sc_stop();
                    sCLib.rtk_sc_exit();
                    SCCtlOps.ConnectedSSID = null;
                    SCCtlOps.ConnectedPasswd = null;
                    if(startConnectOZTThread != null) {
                        startConnectOZTThread.interrupt();
                    }
                }
                if(ms != null) {
                    ms.close();
                }
                if(ucastSock !=null) {
                    ucastSock.close();
                }
                // mLock is the lock doInBackground holds while creating mEsptouchTask, so this
                // sees either no task or one fully set up.
                synchronized (mLock) {

                    Log.i(TAG, "progress dialog is canceled");
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                    }
                }
                endOfTheTimer();
            }
        });

    }


    /**
     * Passes SSID, BSSID, password and the expected result count "1", in the order doInBackground
     * reads them.
     */
    protected void startSocketConfigure() {

        esp_async_task = new EsptouchAsyncTask3();
        esp_async_task.execute(mConnectedSsid,mConnectedBSSID,password,"1");

    }

    /**
     * 开始OZT发送信息
     */
    protected void startOZTSend(final boolean flag) {
        // The worker posts stage 1 and calls connectWifiPwd, which returns at once because it
        // spawns its own thread. It then waits 1 s and runs startSearch on this thread, so the
        // search overlaps the reconnect and the broadcast.
        startConnectOZTThread = new Thread() {
            @Override
            public void run() {
                try {

                    System.out.println("开始连接wifi");
                    code = "1";
                    sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_START_SMART_CONFIG);
                    connectWifiPwd();
                    Thread.sleep(1000); //延时1秒后开始搜索
                    sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_START_SERCH_DEVICE);
                    startSearch();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        startConnectOZTThread.start();
    }


    /**
     * Runs connect_action and, on success, startToConfigure.
     */
    Thread connectAPThread = null;

    protected void connectWifiPwd(){
        // Set before the thread starts. The progress dialog's cancel button clears it, which makes
        // connect_action's wait loop return false and suppresses the failure dialog.
        ConnectAPProFlag = true;
        connectAPThread = new Thread() {
            @Override
            public void run() {
                try {

                    // connect_action blocks for seconds to minutes. Only after it confirms the
                    // home network is stage 3 reported and the profile broadcast started.
                    if (connect_action()) {
                        code = "3";
                        sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_START_SERCH_DEVICE);
                        Log.d(TAG, "connect AP: " + mWifiManager.getConnectionInfo().getSSID() + "success");
                        startToConfigure();
                    } else {
                        // A false result with the flag still set is a real failure, so the dialog
                        // explains it; either way handler gets 0 to close the progress dialog if
                        // it is still up.
                        if (ConnectAPProFlag) {
                            Log.e(TAG, "connect AP:" + mConnectedSsid + "fail");
                            runOnUiThread(new Runnable(){

                                @Override
                                public void run() {
                                    AlertDialog.Builder dlg = new AlertDialog.Builder(AddDeviceActivity.this);
                                    dlg.setTitle("Connect the AP Fail");
                                    dlg.setMessage("Please check the password or other problem.\n"
                                            + "You can go to System Settings/Wi-Fi, select the Wi-Fi network!");
                                    dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ConnectAPProFlag = false;
                                        }
                                    });
                                    dlg.show();
                                }
                            });

                        }
                        handler.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        connectAPThread.start();
    }

    /**
     * Spawns a thread that runs the blocking Configure_action, handles a negative result, then
     * polls briefly for a joined station.
     */
    public void startToConfigure() {

        ConfigureAPProFlag = true;

        new Thread() {
            @Override
            public void run() {

                int scount = 0;
                // Cleared before Configure_action, so MsgHandler's 6 or -1 can end its 120 s wait.
                TimesupFlag_cfg = false;
                Log.w(TAG, "Connect finish");
                //Start smart-config
                int SelectConfigFun = Configure_action();

                // Configure_action returns -2 when no phone IP appears within about 20 s. A
                // negative result clears ConfigureAPProFlag and posts 0, whose handler shows the
                // not-found toast while the dialog is still up.
                if (SelectConfigFun < 0) {
                    DiscovEnable = true;
                    ShowCfgSteptwo = false;
                    ConfigureAPProFlag = false;
                    handler.sendEmptyMessage(0);

                    if (SelectConfigFun == -99) {
                        sCLib.rtk_sc_stop();
                        ConfigureAPProFlag = false;
                        DiscovEnable = true;
                        ShowCfgSteptwo = false;
                        ConfigureAPProFlag = false;
                        handler.sendEmptyMessage(0);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog.Builder dlg = new AlertDialog.Builder(AddDeviceActivity.this);
                                dlg.setTitle("Warning!");
                                dlg.setMessage("Error");
                                dlg.setPositiveButton("OK", null);
                                dlg.show();
                            }
                        });

                    } else if (SelectConfigFun == -11) {
                        Log.e(TAG, "Your Speaker is not Found!");
                        sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_SERVERIP_NOT_RECEIVE);
                    }
                }

                Log.d(TAG, "ReadyCount Finish!!!");


                // After a normal Configure_action, TimesupFlag_cfg is true. This loop therefore
                // polls up to 20 times, 500 ms apart (about 10 s), until a station joins or
                // ConfigureAPProFlag is cleared; it leaves early if TimesupFlag_cfg has been set
                // false again.
                while (sCLib.rtk_sc_get_connected_sta_num() == 0 && ConfigureAPProFlag) {
                    if (scount >= 20) {
                        scount = 0;
                        break;
                    }

                    scount++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(!TimesupFlag_cfg ) {
                        break;
                    }
                }

                Log.d(TAG, "----------------------------------------");
                Log.d(TAG, "----------------------------------------");
                boolean connected = ConnectAPProFlag;

            }
        }.start();
    }


    /**
     * Runs on connectAPThread in three stages: up to 30 attempts of connect_specific_SSID, a wait
     * for the supplicant to complete, then up to 100 rounds waiting for a full DHCP lease. The
     * result is true only if active was set by an attempt or by the Wi-Fi re-enable step, and the
     * phone ends on the SSID it started on.
     */
    protected boolean connect_action() throws InterruptedException {

            Long longA = System.currentTimeMillis();
            boolean active = false;// AP picked connected or disconnected

            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            TimesupFlag_cfg = false;
            int retryCount = 0, scount = 0;

            WifiManager wifiManager = mWifiManager;
            WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
            //get original ssid
            String orig_ssid = curWifiInfo.getSSID();
            String scanSSID = orig_ssid;

            // Strips surrounding quotes, so a quoted Home becomes Home and the final comparison
            // works on bare names.
            if (orig_ssid.indexOf("\"") == 0) {

                scanSSID = orig_ssid.substring(1, (orig_ssid.length() - 1));
            }

            Log.e(TAG,"连接的wifi结构体"+mWifiManager.getConnectionInfo()+"scanSSID="+scanSSID);
            active = false;
            // retryCount++ < 30 allows attempts 1 to 30, each a loop of one-second rounds inside
            // connect_specific_SSID; when all fail, retryCount ends at 31.
            while (retryCount++ < 30) {
                active = connect_specific_SSID(curWifiInfo, password, 15, true, retryCount);
                if (active == true) {
                    break;
                }
                Log.d(TAG, "retry (" + retryCount + ") to connect remote AP:" + curWifiInfo.getSSID());
            }

            // the wait counter continues from the retry count
            scount = retryCount;
            // Polls every 500 ms until the supplicant completes, Wi-Fi reports connected, or
            // scount passes 60. For example, success on attempt 1 starts scount at 1, so the
            // 10-to-15 window is reached; after 30 failures scount starts at 31 and that window is
            // skipped.
            while (true) {
                Thread.sleep(500);
                NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                scount++;
                Log.d(TAG, "=======connect AP======= wait" + String.valueOf(60 - scount) + " mWifi State: " + mWifi.getState());

                // Cancel from the progress dialog clears ConnectAPProFlag, which ends the whole
                // method here with false.
                if (!ConnectAPProFlag) {
                    return false;
                }

                // Inside this window active is set true whenever Wi-Fi is not ENABLING, even if no
                // attempt succeeded; the SSID check further down can still reset it.
                if (scount >= 10 && scount <= 15) {
                    // Force WiFi on
                    if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                        mWifiManager.setWifiEnabled(true);
                        active = true;
                        Log.w(TAG, "mWifiManager.setWifiEnabled(true)");
                    }
                }
                curWifiInfo = mWifiManager.getConnectionInfo();

                if ((curWifiInfo.getSupplicantState() == SupplicantState.COMPLETED) || (mWifi.isConnected() == true) || scount > 60)
                    break;
            }//while

            boolean checkConnected = false;
            WifiConnected =false;

            DhcpInfo dhcpInfo = null;

            int estabConn = 0;


            // Each round waits up to about 10 s, in 100 ms steps with 101 checks, for
            // isWiFiConnect. It accepts the lease only when DNS, gateway, server and own address
            // are all non-zero; otherwise it calls reconnect and tries again, up to 100 rounds.
            while(estabConn < 100){
                estabConn++;

                scount = 0;

                do {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (isWiFiConnect() == true)
                        break;
                    if (scount++ >= 100)
                        break;
                } while (true);

                Log.d(TAG, "connect ation=>checkConnected: " + String.valueOf(estabConn) + "-" + String.valueOf(scount));
                dhcpInfo = wifiManager.getDhcpInfo();

                if(dhcpInfo.dns1 != 0 && dhcpInfo.gateway != 0 && dhcpInfo.serverAddress != 0 && dhcpInfo.ipAddress != 0) {
                    break;
                }

                wifiManager.reconnect();
            }

            if (dhcpInfo != null) {
                Log.i(TAG, "(target AP)DNS 1: " + IntegerLE2IPStr(dhcpInfo.dns1));
               Log.i(TAG, "(target AP)Server IP: " + IntegerLE2IPStr(dhcpInfo.serverAddress));
                Log.i(TAG, "(target AP)Default Gateway: " + IntegerLE2IPStr(dhcpInfo.gateway));
                Log.i(TAG, "(target AP)IP Address: " + IntegerLE2IPStr(dhcpInfo.ipAddress));
                Log.i(TAG, "(target AP)Subnet Mask: " + IntegerLE2IPStr(dhcpInfo.netmask));
            }
            // check connect AP
            if (mWifiManager.getConnectionInfo().getSSID() != null) {
                String s_SSID = mWifiManager.getConnectionInfo().getSSID();
                if (s_SSID.indexOf("\"") == 0)
                    s_SSID = s_SSID.substring(1, (s_SSID.length() - 1));
                if (scanSSID.equals(s_SSID) == false) {
                    active = false;
                }
                Log.d(TAG, "Home AP's SSID is " + mWifiManager.getConnectionInfo().getSSID() + " (" + mWifiManager.getConnectionInfo().getBSSID() + ")" );
            }

            if (active == true) {
                checkConnected = true;
                WifiConnected = true;
                mConnectedSsid = curWifiInfo.getSSID();
                password = password;
            } else {
                checkConnected = false;
                WifiConnected = false;
            }


            Long longB = System.currentTimeMillis();
            Long timeDifference = longB.longValue() >= longA.longValue() ? (longB.longValue() - longA.longValue())
                    : (Long.MAX_VALUE - longA.longValue() + longB.longValue());
            Log.d(TAG, "connect_action END: " + timeDifference + " ms");

            return checkConnected;
        }

    /**
     * Waits for the phone to finish associating rather than issuing a connect itself; the loop
     * only re-enables Wi-Fi when it is off. It returns true only when the supplicant state is
     * COMPLETED and the current SSID matches the one in result.
     */
    private boolean connect_specific_SSID(WifiInfo result, String Security, int timeoutCount, boolean enableNetwork, int retryCount) {


        String networkSSID = result.getSSID();
        if (networkSSID.indexOf("\"") == 0)
            networkSSID = networkSSID.substring(1, (networkSSID.length() - 1));

        // Check if wifi is connected
        WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String s_SSID = "";

        // The early true applies only when enableNetwork is false and the matching SSID does not
        // start with "@RSC". connect_action passes true, so calls from there always go on to the
        // loop.
        if (sCLib.getConnectedWifiSSID() != null) {
            s_SSID = sCLib.getConnectedWifiSSID();

            if(s_SSID != null && s_SSID.length() > 0){
                if(s_SSID.indexOf("\"") == 0) {
                    s_SSID = s_SSID.substring(1, (s_SSID.length() - 1));
                }

                if(networkSSID.equals(s_SSID) == true && s_SSID.indexOf("@RSC") != 0 && !enableNetwork) {
                    Log.d(TAG, "The " + s_SSID + " is connected.");
                    return true;
                }
            }
        }
        else {
            s_SSID = "";
        }

        Log.d(TAG, "=======connect_specific_AP======= enableNetwork: " + String.valueOf(false));

        NetworkInfo.DetailedState networkStateOld = DetailedState.IDLE;
        NetworkInfo.DetailedState networkStateNow = DetailedState.IDLE;
        SupplicantState supplicantStateOld = SupplicantState.UNINITIALIZED;
        SupplicantState supplicantStateNow = SupplicantState.UNINITIALIZED;

        int connect_wait = 0, scanningCounter = 0, discoCounter = 0, idleCounter = 0, counter = 0, ipConnecting = 0;

        // Each round sleeps 1 s. The loop exits on TimesupFlag_cfg, on supplicant COMPLETED, after
        // 3 SCANNING or 3 DISCONNECTED rounds, after more than 20 associating or address rounds,
        // on isWiFiConnect, or when counter reaches timeoutCount.
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            connect_wait++;

            if(TimesupFlag_cfg) {
                break;
            }

            if (!mWifiManager.isWifiEnabled()) {
                Log.w(TAG, "wifiManager.setWifiEnabled(true)");
                mWifiManager.setWifiEnabled(true);

            }

            curWifiInfo = mWifiManager.getConnectionInfo();
            if (curWifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                break;
            }

            networkStateNow = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            supplicantStateNow = mWifiManager.getConnectionInfo().getSupplicantState();

            if (networkStateOld != networkStateNow || supplicantStateOld != supplicantStateNow) {
                Log.d(TAG, "connect AP=== wait" + String.valueOf(connect_wait) + " mWifi State: " + networkStateNow + " " + supplicantStateNow + " " + curWifiInfo.getDetailedStateOf(supplicantStateNow));
                networkStateOld = networkStateNow;
                supplicantStateOld = supplicantStateNow;
            }

            if (supplicantStateNow == SupplicantState.SCANNING || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.SCANNING) {
                if (!mWifiManager.pingSupplicant()) {
                    Log.e(TAG, "wifiManager.pingSupplicant():" + mWifiManager.pingSupplicant());
                }

                scanningCounter++;
                if (scanningCounter >= 3) {
                    break;
                }
            }

            if (networkStateNow == DetailedState.DISCONNECTED) {
                discoCounter++;
                if (discoCounter >= 3) {
                    break;
                }
            }

            // This holds unless the state is disconnected and scanning at once, but it resets
            // counter only in its first two rounds. For example, a steady non-matching state with
            // timeoutCount 15 gives counter 1 after rounds 1 and 2, reaches 15 at round 16, and
            // then exits.
            if (networkStateNow != DetailedState.DISCONNECTED || supplicantStateNow != SupplicantState.SCANNING || curWifiInfo.getDetailedStateOf(supplicantStateNow) != DetailedState.SCANNING) {
                idleCounter++;
                if (idleCounter < 3) {
                    counter = 0;
                }
            }

            // Associating or waiting for an address resets counter, so a slow DHCP stretches the
            // wait up to the 20-round ipConnecting limit.
            if (networkStateNow == DetailedState.OBTAINING_IPADDR || supplicantStateNow == SupplicantState.ASSOCIATING || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.OBTAINING_IPADDR || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.CONNECTING) {
                Log.d(TAG, "getIPretry:" + ipConnecting + " networkStateNow:" + networkStateNow + " " + curWifiInfo.getDetailedStateOf(supplicantStateNow));
                ipConnecting++;
                if (ipConnecting > 20) {
                    break;
                }
                counter = 0;
            }

            counter++;
        } while (!isWiFiConnect() && counter < timeoutCount);

        if (mWifiManager.getConnectionInfo().getSSID() != null) {
            s_SSID = mWifiManager.getConnectionInfo().getSSID();

            Log.e(TAG, "s_SSID=:" + s_SSID);
            if (s_SSID.indexOf("\"") == 0)
                s_SSID = s_SSID.substring(1, (s_SSID.length() - 1));
            if (networkSSID.equals(s_SSID) == false) {
                Log.e(TAG, "scanSSID:" + networkSSID + " v.s. s_SSID:" + s_SSID);
            }
        }
        NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Uses curWifiInfo from the last loop round, but the SSID read just above; both must point
        // at the target network.
        if (curWifiInfo.getSupplicantState() == SupplicantState.COMPLETED  && networkSSID.equals(s_SSID) == true) {
            Log.d(TAG, "SSID is " + s_SSID + " connection spend(" + connect_wait + ")s !!");
            return true;
        }
        Log.e(TAG, "active:" + "false mWifi.isConnected():"+mWifi.isConnected());
        Log.e(TAG, "SSID is " + s_SSID + " connection spend(" + connect_wait + ")s xxxxxxxxxx");

        return false;
    }
    /**
     * A toast-only check; callers carry on whatever the state.
     */
    protected void wifiIsConn(){
        // 判断手机连接的WIFI状态
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!mWifi.isConnected()) {
            // 提示用户去打开WIFi
            Toast.makeText(MyApplication.sInstance,R.string.wifi_not_connection,Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 判断WiFi密码是否正确
     */
    protected boolean judgeWifiPasswordIsRight(int type) {
        // Blocks with sleeps for up to 10 s per call, so it must run off the main thread; it
        // returns true as soon as Wi-Fi reports connected.
        wifiTools.openWifi();
        boolean isConn=false;
        int version=VersionUpdateUtils.getAndroidOSVersion();
        Log.e("-------------version------------",""+version);
        // From API 23 type has no effect; the helper takes SSID and password only.
        if(version >= 23) {
            long startTime = System.currentTimeMillis();
            do {
                wifiTools.addNetWorkAndConnectOnAndroidM(mConnectedSsid, password);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


                if (mWifi.isConnected()) {
                    isConn = true;
                    break;
                }
            } while (System.currentTimeMillis() - startTime < 10000);

            Log.e("passwordIsRight==", "" + isConn);

            return isConn;
        }
        // Below API 23 the configuration is built once with the given type and re-added every 500
        // ms until Wi-Fi connects or 10 s pass.
        WifiConfiguration wifiConfig = wifiTools.CreateWifiInfo(mConnectedSsid,password,type);
            long startTime = System.currentTimeMillis();
            int i=0;
                do {
                    Log.e("judgeWifiPasswordIsRight", ""+i);
                    wifiTools.addNetwork(wifiConfig);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi.isConnected()) {
                    isConn = true;
                    break;
                }
                i++;
            } while (System.currentTimeMillis() - startTime < 10000);

        Log.e("passwordIsRight==", "" + isConn);


        return isConn;
    }
    /**
     * flag true, meaning an empty password, tries type 1 only. Otherwise it tries type 3, then
     * type 2 if that fails, so the worst case waits about 20 s.
     */
    protected boolean checkWIFI(final boolean flag) {
        boolean result=false;
        if (flag) {
           result = judgeWifiPasswordIsRight(1);

        } else {
            if (judgeWifiPasswordIsRight(3)) {
                result = true;

            } else if (judgeWifiPasswordIsRight(2)) {
                result = true;
            }
        }
        return result;
    }
    /**
     * 隐藏密码
     *
     * @param password
     *            用户输入的未隐藏密码
     */
    protected void hidePSW(String password) {
        // Masks the field text and switches the icon to hint_pwd.
        ivHintPsd.setImageResource(R.drawable.hint_pwd);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 显示密码
     *
     * @param password
     *            用户输入的未显示密码
     */
    protected void showPSW(String password) {
        // Shows the text in clear, since HideReturnsTransformationMethod only hides carriage
        // returns; the icon switches to show_pwd.
        ivHintPsd.setImageResource(R.drawable.show_pwd);
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 显示请求进度
     */
    protected void showProgressDialog() {
        // Builds a new dialog each time. Touches outside do nothing, so the cancel button and the
        // key listener are the user's ways to abort the running workers.
        mProgressDialog = new ProgressDialog(AddDeviceActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.configure);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait_for_configure));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgress(30);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stops startSearch's loop and clears ConnectAPProFlag so connect_action
                // returns false. While the worker is alive, it also stops SCLibrary and its soft
                // AP before interrupting the worker.
                if(isSearchingDeviceSuccess) {
                    isSearchingDeviceSuccess = false;
                }
                if(startConnectOZTThread != null) {

                    ConnectAPProFlag = false;
                    if(startConnectOZTThread.isAlive()) {
                        sCLib.rtk_sc_stop();
                        sCLib.SoftAP_ss_close();
                        startConnectOZTThread.interrupt();
                    }

                }

                if(thread != null && thread.isAlive()) {
                    if(ms != null) {
                        ms.close();
                    }
                    thread.interrupt();
                }
                mProgressDialog.dismiss();

            }

        });
        mProgressDialog.show();
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Runs on every key event, not only Back, and the method returns true. Every key
                // is therefore consumed and the dialog's own Back dismissal never happens, so Back
                // is handled by hand below.
                if (isSearchingDeviceSuccess) {
                    isSearchingDeviceSuccess = false;

                }


                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (startConnectOZTThread != null&&startConnectOZTThread.isAlive()) {
                        sCLib.rtk_sc_stop();
                        startConnectOZTThread.interrupt();
                    }


                    if (thread != null&&thread.isAlive()) {
                        if (ms != null) {
                            ms.close();
                        }
                        thread.interrupt();
                    }
                    mProgressDialog.dismiss();
                }
                return true;
            }
        });
    }


    /**
     * 搜索及发送上下线信息包需要使用的线程var
     */
    private Thread startConnectOZTThread;
    /**
     * Loop flag for startSearch: true keeps polling. startSearch sets it true on entry and false
     * once a station joins, and the cancel paths set it false.
     */
    private boolean isSearchingDeviceSuccess = true;

    /**
     * Needs mProgressDialog to have been created by showProgressDialog.
     */
    public void dismissProgressDialog() {

        mProgressDialog.dismiss();
    }

    /**
     * Created in a field initialiser, so it is tied to the main thread's looper. Workers post 0
     * here to close the progress dialog, and the Esptouch task posts ESP_FAIL.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        // TimesupFlag_cfg true means the broadcast ended, so the search worker is
                        // interrupted. The not-found toast shows only when ConfigureAPProFlag is
                        // false, and nothing happens if the dialog was already closed.
                        if (TimesupFlag_cfg) {
                            startConnectOZTThread.interrupt();
                        }
                        if(ConfigureAPProFlag==false) {
                            Toast.makeText(MyApplication.sInstance, R.string.device_not_found_please_reset_device, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case Constant.ESP_FAIL:
                    // Cancels the Esptouch run while it is still RUNNING, then closes the dialog.
                    if(esp_async_task != null && esp_async_task.getStatus() == AsyncTask.Status.RUNNING) {
                        esp_async_task.cancel(true);
                    }

                    mProgressDialog.dismiss();
                    break;


            }
        };
    };

    private void setview() {

        tvBack = (ImageView) findViewById(R.id.iv_add_device_back);
        etWifiName = (EditText) findViewById(R.id.et_add_device_ssid);
        etPassword = (EditText) findViewById(R.id.et_add_device_pwd);
        btnNext = (Button) findViewById(R.id.btn_next);
        ivHintPsd = (ImageView) findViewById(R.id.iv_hint);



        Bundle extras = getIntent().getExtras();
        // A missing "device_type" (or no extras at all) reads as 0.
        device_type = extras == null ? 0 : extras.getInt("device_type");


    }






    /**
     * Broadcasts the fixed discovery string to UDP port 988 on the phone's subnet through the
     * field ms, which is created on first use.
     */
    public void SendM30UDPDataPack() {
        WifiManager wifi = mWifiManager;
        String ip = "";
        if (wifi.isWifiEnabled()) {
            System.out.println("WIFI是打开的");
            try {
                //Find WLAN IP address
                int ipAddress = wifi.getConnectionInfo().getIpAddress();

                if (ipAddress != 0)
                    ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + ".255";
                if (ms == null) {
                    // 实例化MulticastSocket
                    ms = new MulticastSocket();
                }
            } catch (Exception e) {

                System.out.println("创建ms出现错误");
                e.printStackTrace();
            }

            dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH); // 实例化DatagramPacket

            byte[] data = new String("hlk2").getBytes();
            dataPacket.setData(data); // 为数据包设置数据
            dataPacket.setLength(data.length);// 为数据包设置长度

            try {

                InetAddress receivePos = null;// 广播ip地址

                receivePos = InetAddress.getByName(ip);
                // 设置数据包的收件地址
                dataPacket = new DatagramPacket(data, data.length,
                        receivePos, 988);
                // 发送数据包
                ms.send(dataPacket);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    //解析模块返回的信息包
    private boolean SearchModule() {
        // Waits on ms for a datagram containing HLK, cuts the module name, MAC and IP out of it
        // and posts SEARCH_MODULE to MsgHandler; it returns true on the first match.
        System.out.println("正在搜索......");
        byte[] buffer = new byte[512];
        DataReceive = buffer;
        pack = new DatagramPacket(buffer, buffer.length);
        try {
            while (true) {
                // Stops when the 7 s watchdog has set isSearchTimeout, or when the socket is
                // missing or closed.
                if (isSearchTimeout == true || ms == null || ms.isClosed()) {
                    break;
                }
                // A 2 s receive timeout throws SocketTimeoutException. Because the catch sits
                // outside the loop, one quiet interval ends the search with false.
                ms.setSoTimeout(2000);
                ms.receive(pack);

                udpresult = new String(pack.getData(), pack.getOffset(), pack.getLength());
                udpresult = new String(udpresult.getBytes(), "utf-8");
                System.out.println("udpresult" + udpresult);

                if (udpresult.indexOf("HLK") != -1) {

                    Message msg = sCLib.TreadMsgHandler.obtainMessage();
                    msg.what = Constant.SEARCH_MODULE;
                    // obj is the reply, a "+" and InetAddress.toString(), whose form is
                    // host/address, so a sender without a host name appears as +/address.
                    msg.obj = udpresult + "+" + pack.getAddress();

                    String target = (String) msg.obj;

                    if (!"".equals(target) && null != target && target.contains("/")) {
                        // 获取ip地址
                        addrIP = target.substring(target.indexOf("+/") + 2);
                        // wifi模块名称
                        String wifiModuleName = target.substring(0,
                                target.indexOf("("));
                        // mac地址
                        deviceMac = target.substring( target.indexOf(")(") + 2,
                                target.indexOf(")(") + 17 + 2);

                        System.out.println("ipAddress:" + addrIP);
                        System.out.println("deviceMac:" + deviceMac);
                        System.out.println("wifiModuleName:" + wifiModuleName);

                    }

                    sCLib.TreadMsgHandler.sendMessage(msg);
                    System.out.println("搜索成功");
                    return true;

                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("搜索失败");
        return false;
    }

    // 搜索在线模块超时
    public void SearchModuleTimeout() {

        // Starts at most one watchdog. It clears isSearchTimeout, sleeps 7 s, and, unless the flag
        // was already set, sets it and posts SEARCH_TIMEOUT; an interrupt ends it with only a log
        // line.
        if (mSearchModuleTimeout == null) {
            mSearchModuleTimeout = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 7秒后判断搜索是否超时
                        isSearchTimeout = false;
                        Thread.sleep(7000);
                        if (isSearchTimeout == false) {// 如果搜索信息到还未超时
                            isSearchTimeout = true;
                            // 就执行解析模块超时行为
                            System.out.println("延时结束");
                            sCLib.TreadMsgHandler.sendEmptyMessage(Constant.SEARCH_TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                        System.out.println("timeout thread is Interrupted");
                    } finally {
                        // 释放解析模块超时线程忙等待资源
                        mSearchModuleTimeout = null;
                    }
                }
            });
            mSearchModuleTimeout.start();
        }
    }

    /**
     * Sends one command string to ip on port 988 through a fresh local socket that shadows the
     * field ms and is closed after each send.
     */
    public void M30Brocast(String ip, String searchCmd) {
        MulticastSocket ms = null;
        dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH); // 实例化DatagramPacket
        byte[] data = searchCmd.getBytes();
        dataPacket.setData(data); // 为数据包设置数据
        dataPacket.setLength(data.length);// 为数据包设置长度
        try {
            ms = new MulticastSocket();
            InetAddress receivePos = null;// 广播ip地址
            receivePos = InetAddress.getByName(ip);
            // 设置数据包的收件地址
            dataPacket = new DatagramPacket(data, data.length, receivePos, 988);
            // 发送数据包
            ms.send(dataPacket);

            System.out.println("ms接收结束");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ms.close();
        }
    }

    /**
     * 当activity销毁的时候需要关闭UDP连接
     */
    @Override
    protected void onDestroy() {

        // Teardown follows the cancel paths. It stops and interrupts the SCLibrary worker, exits
        // the library and clears SCCtlOps' credentials, closes both UDP sockets, stops the binding
        // timer and cancels a running Esptouch task, all before super.onDestroy.
        if(startConnectOZTThread != null&&startConnectOZTThread.isAlive()) {
            sCLib.rtk_sc_stop();
            startConnectOZTThread.interrupt();
        }

        if(sCLib != null) {
            sCLib.rtk_sc_exit();
            SCCtlOps.ConnectedSSID=null;
            SCCtlOps.ConnectedPasswd=null;
        }
        if (ms != null) {
            ms.close();
        }
        if (ucastSock != null) {
            ucastSock.close();
        }

        endOfTheTimer();

        if (esp_async_task !=null && esp_async_task.getStatus() == AsyncTask.Status.RUNNING){
            esp_async_task.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Sends the command strings to port 988 one at a time, in the order listed, then waits 2 s and
     * posts 313. It then polls binding up to 15 times a second apart, stopping once
     * isSearchSuccess is true. A null or empty ip does nothing.
     */
    public void configDevice(String ip) throws Exception {

        if(null!=ip && !"".equals(ip)){
            System.out.println("你现在选择的是STA模式");
            Log.i("SET", "STA:" + ip);
                // The server address is built into one command. All commands go out in the listed
                // order through M30Brocast, each on its own socket.
                String hlkAT_usIp = "hlkATat+UIp=" + Constant.SERVER_IP + "\r";
                M30Brocast(ip, "hlkATat+WM=2\r");
                M30Brocast(ip, "hlkATat+WA=0\r");
                M30Brocast(ip, "hlkATat+UType=2\r\n");
                M30Brocast(ip, hlkAT_usIp);
                M30Brocast(ip, "hlkATat+URPort=8765\r\n");
                M30Brocast(ip, "hlkATat+ULPort=0\r\n");
                M30Brocast(ip, "hlkATat+dhcp=1\r");
                M30Brocast(ip, "hlkATat+Rb=1\r\n");

            // thread.sleep resolves to the static Thread.sleep, so it pauses the calling thread
            // whatever the thread field holds.
            thread.sleep(2000);
            Message msg = new Message();
            msg.what = Constant.MSG_RESTART_DEVICE;
            sCLib.TreadMsgHandler.sendMessage(msg);
            SearchBoundDao searchBoundDao = new SearchBoundDao();
            // 尝试15次等待绑定结果
            for (int i = 0; i < 15; i++) {
                // 要求每次线程延时一秒
                thread.sleep(1000);
                // Uses the field deviceMac set by SearchModule, not the ip argument, so
                // SearchModule must have run first.
                String deviceCode = deviceMac.replace(":", "");
                long userId = mPref.getLong("userId", 0);
                searchBoundDao.getData(sCLib.TreadMsgHandler, deviceCode,userId);

                // 当搜索到网关并匹配完成时强制执行退出该线程
                if (isSearchSuccess == true) {
                    break;
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops SCLibrary and both UDP loops, clearing each flag before interrupting its
        // thread, then passes the key on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            sCLib.rtk_sc_stop();
            wifiIsConn();
            if(isReceiving == true){
                isReceiving = false;
                if(receiceThread != null) {
                    receiceThread.interrupt();
                }
            }

            if(isSending == true) {
                isSending = false;

                if(sendThread != null) {
                    sendThread.interrupt();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Guards the creation of mEsptouchTask in doInBackground against the interrupt in the
     * reminder's cancel handler.
     */
    final private Object mLock = new Object();
    private IEsptouchTask mEsptouchTask;

    /**
     * Runs the Esptouch exchange on a background thread. onPostExecute, on the main thread, turns
     * the results into deviceInfo and posts MSG_SERCHED_DEVICE, or reports ESP_FAIL.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {



        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                // The SSID is converted by WifiTools before use; BSSID and password pass through
                // unchanged.
                String apSsid = wifiTools.getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[3];
                taskResultCount = -1;
                // "1" from startSocketConfigure parses to 1, so the task waits for one device.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, AddDeviceActivity.this);
                mEsptouchTask.setEsptouchListener(myListener);

            }
            // Runs outside the lock, so a cancel can take mLock and interrupt the task while this
            // call blocks.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {

            // Only the first result decides. A cancelled first result does nothing at all and
            // leaves the progress dialog open.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    int maxDisplayCount = 5;
                    // deviceInfo ends up holding the last result stored. The fifth result breaks
                    // out before being stored; with the expected count of 1, the single result is
                    // the one used.
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = "
                                + resultInList.getBssid()
                                + ",InetAddress = "
                                + resultInList.getInetAddress()
                                .getHostAddress() + "\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }

                        String back_ip = resultInList.getInetAddress().toString().substring(1);
                        String bssid = resultInList.getBssid();
                        deviceInfo = new DeviceInfo();
                        deviceInfo.setmacAdrress(bssid);
                        deviceInfo.setIP(back_ip);
                        System.out.println("back_ip=" + back_ip + "-----ip=" + bssid);

                    }
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count)
                                + " more result(s) without showing\n");
                    }
                    // MsgHandler reacts with sendServerIpToWifi, the same step the SCLibrary path
                    // reaches.
                    sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_SERCHED_DEVICE);
                } else {
                    // ESP_FAIL makes handler cancel the task if it is still running and close the
                    // dialog.
                    mProgressDialog.setMessage("Esptouch fail");
                    handler.sendEmptyMessage(Constant.ESP_FAIL);
                }
            }
        }

    }

        private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String text = result.getBssid() + " is connected to the wifi";
            }

        });
    }

    /**
     * Forwards each device to the main thread as Esptouch reports it, before the full result list
     * is ready.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };
    /**
     * Receives the numbered messages posted through TreadMsgHandler as well as this class's
     * Constant codes. It runs on the thread that created it in onCreate, the main thread.
     */
    private class MsgHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 0 switches the stage to 4 through Cfg_changeMessage, which posts
                // MSG_START_SMART_CONFIG to refresh the progress text.
                case 0:
                    Log.d("MsgHandler", "Config SuccessACK");
                    runOnUiThread(Cfg_changeMessage);
                    break;
                case -2:
                    DiscovEnable = false;
                    break;
                // 6 ends the broadcast; setting TimesupFlag_cfg ends Configure_action's wait loop
                // within its next one-second round.
                case 6:
                    Log.d("MsgHandler", "Config Finish");
                    sCLib.rtk_sc_stop();
                    TimesupFlag_cfg = true;
                    break;
                // -1 is what startSearch posts at its 80 s limit. Handling it stops the broadcast,
                // sets TimesupFlag_cfg and clears ConfigureAPProFlag, so handler's 0 shows the
                // not-found toast.
                case -1:
                    Log.e("MsgHandler", "Config Timeout");
                    sCLib.rtk_sc_stop();
                    TimesupFlag_cfg = true;
                    ConfigureAPProFlag = false;
                    handler.sendEmptyMessage(0);
                    break;

                // Site survey result that Configure_softAP_action waits for.
                case 240:
                    Log.d(TAG, "SiteSurveyFinish!!!!");
                    allSSID = (String) msg.obj;
                    break;
                case Constant.NETWORK_EXCEPTION:
                    Toast.makeText(MyApplication.sInstance, getResources().getString(R.string.please_check_network_and_password), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                case Constant.MSG_START_SERCH_DEVICE:
                    mProgressDialog.setMessage(getResources().getString(R.string.searching_for_device)+"["+code+"]");
                    break;
                // Both configuration paths end here; oztWifi is true, so the UDP server-address
                // step starts.
                case Constant.MSG_SERCHED_DEVICE:
                    mProgressDialog.setMessage(getResources().getString(R.string.device_found)+"["+code+"]"+"retrun:"+mac_back+"----"+ip_back);
                    if(oztWifi){
                        sendServerIpToWifi();
                    }

                    break;
                case Constant.MSG_START_SMART_CONFIG:
                    mProgressDialog.setMessage(getResources().getString(R.string.please_wait_for_configure)+"["+code+"]");
                    break;
                case Constant.MSG_WIFI_CONNECTION_FAILED:
                    Toast.makeText(MyApplication.sInstance, R.string.please_check_network_and_password, Toast.LENGTH_SHORT).show();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
                // Status 1 and 7 end the flow as bound. Status 0 stops polling and closes the
                // dialog. Status 6 is ignored until 40 s after timerTask started; then it stops
                // polling and shows "not found".
                case Constant.SEARCHE_BOUND_RESULT:
                    Result bindingResult = (Result) msg.obj;
                    Log.e("搜索绑定的接口返回的result",bindingResult.toString());
                    if (bindingResult.getStatusCode() == Constant.RETURN_SUCCESS) {

                        endOfTheTimer();
                        bindingResultSettle();

                        stop_configure_process = System.currentTimeMillis();

                        long process_time = stop_configure_process - start_configure_process;

                    } else if (bindingResult.getStatusCode() == Constant.RETURN_ALREADY_EXIST) {
                        endOfTheTimer();
                        bindingResultSettle();
                        stop_configure_process = System.currentTimeMillis();

                        long process_time = stop_configure_process - start_configure_process;

                    }else if (bindingResult.getStatusCode() == Constant.RETURN_FAILD) {
                        endOfTheTimer();
                        dismissProgressDialog();
                        stop_configure_process = System.currentTimeMillis();
                        long process_time = stop_configure_process - start_configure_process;
                    }else if (bindingResult.getStatusCode() == Constant.RETURN_NOT_EXIST) {
                        stop_configure_process = System.currentTimeMillis();
                        long process_time = stop_configure_process - current_time_search;
                        if(process_time > 40000) {
                            endOfTheTimer();
                            Toast.makeText(MyApplication.sInstance, getResources().getString(R.string.device_not_found_please_reset_device) + "=" + process_time,Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    }

                    break;
                case Constant.MSG_RESTART_DEVICE:
                    mProgressDialog.setMessage(getResources().getString(R.string.restart_device)+"["+code+"]");
                    break;
                case Constant.MSG_DEVICE_NOT_FOUND:
                    sCLib.rtk_sc_stop();
                    Toast.makeText(MyApplication.sInstance,R.string.network_error,Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                case Constant.MSG_SERVERIP_NOT_RECEIVE:
                    Toast.makeText(MyApplication.sInstance,R.string.device_not_found_please_reset_device,Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    sCLib.rtk_sc_stop();
                    break;

            }
        };
    };
    /**
     * Runs on the main thread through runOnUiThread and only posts its follow-up message, so the
     * progress text changes in MsgHandler.
     */
    private Runnable Cfg_changeMessage = new Runnable() {
        public void run() {
            code = "4";
            sCLib.TreadMsgHandler.sendEmptyMessage(Constant.MSG_START_SMART_CONFIG);
        }
    };

    /**
     * Android stores IPv4 ints with the low byte first, so 0x0101A8C0 gives 192.168.1.1.
     */
    private static String IntegerLE2IPStr(int in)
    {
        return (in & 0xff) + "." + ((in >> 8) & 0xff) + "." + ((in >> 16) & 0xff) + "." + ((in >> 24) & 0xff);
    }

    /**
     * Counts a completed supplicant handshake as connected even before ConnectivityManager reports
     * it, so the waits end as soon as association finishes.
     */
    private boolean isWiFiConnect(){
        boolean connected = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        if(connected == false){
            WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
            WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
            if(wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED){
                connected = true;
            }
        }
        return connected;
    }

    /**
     * For 2.4 GHz, 2412 gives (2412-2407)/5 = 1, and 2484 is channel 14. Above that, 5180 gives
     * 5180/5 - 1000 = 36. The result is only logged.
     */
    int ieee80211_frequency_to_channel(int freq)
    {
        if (freq == 2484)
            return 14;

        if (freq < 2484)
            return (freq - 2407) / 5;

        return freq / 5 - 1000;
    }

    /**
     * Soft-AP alternative: it waits up to 10 s for Wi-Fi, records the home IP and BSSID, and waits
     * up to 30 s for the site survey. It then finds the device's soft AP and retries up to 10
     * times to join it, lease an address and send the home profile. It returns 1 once
     * softAP_cmd_send gives a non-empty reply, -11 when no survey or soft AP is found, and -1
     * otherwise.
     */
    protected int Configure_softAP_action() {
        Log.w(TAG, "====================Configure_softAP Start====================");
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        WifiManager wifiManager =  (WifiManager)getSystemService(WIFI_SERVICE);
        Long longA = System.currentTimeMillis();

        int retryCount;
        int scount;
        String bssid_by_homeAP = "";
        int ip_by_homeAP = 0;
        allSSID = "";

        Log.d(TAG, "cfgDeviceNumber: " + cfgDeviceNumber);
        sCLib.rtk_sc_reset();
      /*
         1. Check if wifi is connected
      */
        Log.d(TAG, "!!!!!!!!!!!!!!!0. check if wifi is connected");

        // Up to 10 one-second checks, skipped entirely once TimesupFlag_cfg is true.
        for (int i=0; i<10 && !TimesupFlag_cfg; ++i) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.getState() == NetworkInfo.State.CONNECTED && mWifi.isConnected()) {
                break;
            }
        }

        Log.e(TAG, "!!!!!!0. cfgDeviceNumber==" + cfgDeviceNumber);
        // Captured while still on the home network and later compared with the soft AP lease to
        // tell the two networks apart.
        ip_by_homeAP = wifiManager.getConnectionInfo().getIpAddress();
        bssid_by_homeAP = wifiManager.getConnectionInfo().getBSSID();

        sCLib.SoftAPInit(cfgDeviceNumber, ip_by_homeAP);

        Log.e(TAG, "!!!!!!0. origin_bssid==" + bssid_by_homeAP);
        Log.e(TAG, "!!!!!0. ip_by_homeAP==" + ip_by_homeAP);
      /*
       * 1. 尋找softAP
       * 2. 連上softAP
       * 3. 傳送SSID，PSWD給softAP
      */
        Log.e(TAG, "!!!!!!!!!!!!!!!1. search DUT AP");


        // 300 rounds of 100 ms give MsgHandler message 240 up to 30 s to fill allSSID.
        int allSSID_count = 300;
        do {
            if(TimesupFlag_cfg) {
                break;
            }
            try {
                Thread.sleep(100);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (allSSID.length() == 0 && --allSSID_count > 0);

        if (allSSID.equals("ERROR") || allSSID.length() == 0){
            Log.e(TAG, "try to get scanResults fail");
            return -11;
        }

        ScanResult DUT_softAP = sCLib.getDUT_by_scanResults();
        Log.e(TAG, "DUT_softAP=" + DUT_softAP);
        if (DUT_softAP == null){
            return -11;
        }

        Log.d(TAG, "!!!!!!!!!!!!!!!2. connect soft AP");

        // the main process
        int connected_count = 0;
        retryCount = 0;
        boolean active = false;

        String softAp_bssid = "";
        DhcpInfo dhcpInfo = null;

        // connect to soft AP
        do {
            // retryCount++ >= 10 allows attempts 1 to 10 before giving up.
            if (retryCount++ >= 10 || TimesupFlag_cfg) {
                break;
            }

            // A fixed password for joining the soft AP. The local variable shadows the field;
            // softAP_cmd_send below uses this.password, the home network's password.
            String password = "12345678";

            Log.w(TAG, ">>> CONNECT Count: " + retryCount);

            if(TimesupFlag_cfg) {
                break;
            }

            active = connect_specific_SSID_DUT_softAP(DUT_softAP, password, 20, true, retryCount);//1. Specify DUT AP
            if (active == true) {
                int estabConn = 0;

                // Up to 20 rounds. Each waits up to about 7.5 s (30 checks, 250 ms apart) for a
                // connection and gives DHCP 500 ms. It then accepts only a full lease from a BSSID
                // other than the home one, with an address other than the home address. Every
                // second round calls reconnect.
                while(estabConn < 20){
                    estabConn++;

                    scount = 0;

                    do {
                        scount++;

                        if (scount > 30 || (isWiFiConnect() == true))
                            break;

                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (true);

                    Log.d(TAG, "===========(soft AP)checkConnected: " + String.valueOf(estabConn) + "-" + String.valueOf(scount) + " ===========");

                    // for DHCP lease IP
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    dhcpInfo = wifiManager.getDhcpInfo();
                    softAp_bssid = wifiManager.getConnectionInfo().getBSSID();
                    Log.e(TAG, "softAp bssid: " + softAp_bssid);

                    if(softAp_bssid != null) {
                        if(dhcpInfo.dns1 != 0 && dhcpInfo.gateway != 0 && dhcpInfo.serverAddress != 0 && dhcpInfo.ipAddress != 0 && softAp_bssid.length() > 0 && softAp_bssid.equals("00:00:00:00:00:00") == false) {
                            // echo DHCP
                            Log.i(TAG, "DNS 1: " + IntegerLE2IPStr(dhcpInfo.dns1));
                            Log.i(TAG, "Server IP: " + IntegerLE2IPStr(dhcpInfo.serverAddress));
                            Log.i(TAG, "Default Gateway: " + IntegerLE2IPStr(dhcpInfo.gateway));
                            Log.i(TAG, "IP Address: " + IntegerLE2IPStr(dhcpInfo.ipAddress));
                            Log.i(TAG, "Subnet Mask: " + IntegerLE2IPStr(dhcpInfo.netmask));

                            if(bssid_by_homeAP.equals(softAp_bssid) == false && ip_by_homeAP != dhcpInfo.ipAddress) {
                                break;
                            }
                            else if(bssid_by_homeAP.equals(softAp_bssid) == false && ip_by_homeAP == dhcpInfo.ipAddress) {
                                // for renew IP
                                Log.d(TAG, "check renew IP!!!!!");
                            }
                        }
                        else{
                            Log.w(TAG, "Default Gateway: " + IntegerLE2IPStr(dhcpInfo.gateway));
                            Log.w(TAG, "IP Address: " + IntegerLE2IPStr(dhcpInfo.ipAddress));
                            Log.w(TAG, "softAp_bssid:" + softAp_bssid + "(" + String.valueOf(softAp_bssid.length()) + ")");
                        }
                    }
                    else {
                        Log.e(TAG, "softAp_bssid is null");
                    }

                    if(estabConn % 2 == 0) {
                        wifiManager.reconnect();
                        Log.e(TAG, "reconnect for DHCP lease IP");
                    }
                }

                String s_SSID_temp = wifiManager.getConnectionInfo().getSSID();
                if (s_SSID_temp.indexOf("\"") == 0) {
                    s_SSID_temp = s_SSID_temp.substring(1, (s_SSID_temp.length() - 1));
                }
                // Sends the profile only when the phone is on a BSSID other than the home one and
                // the current SSID starts with "@RSC".
                if((mConnectedBSSID.equals(softAp_bssid) == false) && s_SSID_temp.indexOf("@RSC") == 0) {
                    if(softAp_bssid == null) {
                        Log.e(TAG, "softAp BSSID is null");
                    }
                    else {
                        Log.d(TAG, "Soft AP:" + wifiManager.getConnectionInfo().getSSID());
                        Log.d(TAG, "DNS 1: " + IntegerLE2IPStr(dhcpInfo.dns1));
                        Log.d(TAG, "DNS 2: " + IntegerLE2IPStr(dhcpInfo.dns2));
                        Log.d(TAG, "Default Gateway: " + IntegerLE2IPStr(dhcpInfo.gateway));
                        Log.d(TAG, "IP Address: " + IntegerLE2IPStr(dhcpInfo.ipAddress));
                        Log.d(TAG, "Lease Time: " + dhcpInfo.leaseDuration);
                        Log.d(TAG, "Subnet Mask: " + IntegerLE2IPStr(dhcpInfo.netmask));
                        Log.d(TAG, "Server IP: " + IntegerLE2IPStr(dhcpInfo.serverAddress));
                        Log.d(TAG, "softAp bssid: " + softAp_bssid);

                        int softAP_serverIP = dhcpInfo.serverAddress;
                        if(softAP_serverIP == 0) {
                            softAP_serverIP = 267692224; //192.168.244.15
                        }

                        String cmd_send;
                        // TRY TO SEND SSID PASSWORD TO DUT
                        Log.d(TAG, "!!!!!!!!!!!!!!!3. send profile");
                        Log.i(TAG, "Send: " + SCCtlOps.ConnectedSSID + " BSSID:" + SCCtlOps.ConnectedBSSID);
                        cmd_send = sCLib.softAP_cmd_send(mConnectedSsid,this.password,mConnectedBSSID,pinCodeText,softAP_serverIP,softAp_bssid);
                        Log.e(TAG, "!!!!!!!!!!!!!!!3. SCCtlOps.ConnectedSSID=" + SCCtlOps.ConnectedSSID + "SCCtlOps.ConnectedBSSID=" + SCCtlOps.ConnectedBSSID + "pinCodeText=" + pinCodeText + "softAP_serverIP=" + softAP_serverIP + "softAp_bssid=" + softAp_bssid);
                        // A non-empty reply counts as delivered, and connected_count turns the
                        // method's result into 1.
                        if (cmd_send.length() > 0) {
                            connected_count = 1;
                            break;
                        } else {
                            Log.e(TAG, "softAP_cmd_send FAIL !!!");
                        }
                    }
                }
                else {
                    Log.e(TAG, "The connected AP is remote AP(" + wifiManager.getConnectionInfo().getSSID() + ")!!! " + SCCtlOps.ConnectedBSSID + " v.s. " + softAp_bssid);
                }
            } else {
                Log.e(TAG, "retry (" + retryCount + ") to connect soft AP: " + DUT_softAP.SSID);
            }
        } while (true);
        // end of main process

        Long longB = System.currentTimeMillis();
        Long timeDifference = longB.longValue() >= longA.longValue() ? (longB.longValue() - longA.longValue())
                : (Long.MAX_VALUE - longA.longValue() + longB.longValue());

        Log.w(TAG, "====================Configure_softAP End================ spend "  + timeDifference/1000);
        int result;
        if (connected_count>0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;

    }
    /**
     * Same waiting loop as connect_specific_SSID, but keyed to a scan result and with a limit of
     * 10 address rounds. It returns true only when the supplicant completes on the soft AP's SSID.
     */
    private boolean connect_specific_SSID_DUT_softAP(ScanResult result, String Security, int timeoutCount, boolean enableNetwork, int retryCount) {
        Log.w(TAG, "connect_specific_SSID " + result.frequency + " (" + ieee80211_frequency_to_channel(result.frequency) + ") " + result.SSID + " BSSID:" + result.BSSID + " retryCount: " + retryCount + " timeout:" + timeoutCount);

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String s_SSID = "";

        if (sCLib.getConnectedWifiSSID() != null) {
            s_SSID = sCLib.getConnectedWifiSSID();
            Log.e(TAG, "The " + s_SSID + " is connected.");

            if(s_SSID != null && s_SSID.length() > 0){
                if(s_SSID.indexOf("\"") == 0) {
                    s_SSID = s_SSID.substring(1, (s_SSID.length() - 1));
                }

                if(result.SSID.equals(s_SSID) == true && s_SSID.indexOf("@RSC") != 0 && !enableNetwork) {
                    Log.d(TAG, "The " + s_SSID + " is connected.");
                    return true;
                }
            }
        }
        else {
            s_SSID = "";
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        WifiConfiguration configuredNetwork;
        int index;

        if (configuredNetworks != null) {
            for (index = 0; index < configuredNetworks.size(); ++index) {
                configuredNetwork = configuredNetworks.get(index);

                if (configuredNetwork.SSID != null) {
                    if (configuredNetwork.SSID.indexOf("\"") == 0) {
                        s_SSID = configuredNetwork.SSID.substring(1, (configuredNetwork.SSID.length() - 1));
                    } else {
                        s_SSID = configuredNetwork.SSID;
                    }
                }

                if (configuredNetwork.BSSID == null ||
                        configuredNetwork.BSSID.equalsIgnoreCase("any") == true) {
                    if (s_SSID.length() > 0 && s_SSID.equals(result.SSID) == true) {
                        break;
                    }
                } else {
                    if (configuredNetwork.BSSID.equalsIgnoreCase(result.BSSID) == true &&
                            (s_SSID.length() <= 0 || s_SSID.equals(result.SSID) == true)) {
                        break;
                    }
                }
            }
        }

        boolean enableOK = false;
        Log.d(TAG, "=======connect_specific_AP======= enableNetwork: " + String.valueOf(enableOK));

        NetworkInfo.DetailedState networkStateOld = DetailedState.IDLE;
        NetworkInfo.DetailedState networkStateNow = DetailedState.IDLE;
        SupplicantState supplicantStateOld = SupplicantState.UNINITIALIZED;
        SupplicantState supplicantStateNow = SupplicantState.UNINITIALIZED;

        int connect_wait = 0, ips = 0, disco_counter = 0, idle_counter = 0, counter = 0, check_getIP = 0;

        // Exits on TimesupFlag_cfg, on COMPLETED, after 3 SCANNING or 3 DISCONNECTED rounds, after
        // more than 10 address rounds, on a connection, or when counter reaches timeoutCount (20
        // from Configure_softAP_action).
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            connect_wait++;

            if(TimesupFlag_cfg) {
                break;
            }

            //Re-Activate wifi
            if (!wifiManager.isWifiEnabled()) {
                Log.w(TAG, "wifiManager.setWifiEnabled(true)");
                wifiManager.setWifiEnabled(true);
            }

            curWifiInfo = wifiManager.getConnectionInfo();
            if (curWifiInfo.getSupplicantState() == SupplicantState.COMPLETED)//Connection WIFI successfully!
            {
                break;
            }

            networkStateNow = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            supplicantStateNow = wifiManager.getConnectionInfo().getSupplicantState();

            if (networkStateOld != networkStateNow || supplicantStateOld != supplicantStateNow) {
                Log.d(TAG, "connect AP=== wait" + String.valueOf(connect_wait) + " mWifi State: " + networkStateNow + " " + supplicantStateNow + " " + curWifiInfo.getDetailedStateOf(supplicantStateNow));
                networkStateOld = networkStateNow;
                supplicantStateOld = supplicantStateNow;
            }

            if(supplicantStateNow == SupplicantState.SCANNING || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.SCANNING){
                if(!wifiManager.pingSupplicant()) {
                    Log.e(TAG, "wifiManager.pingSupplicant():" + wifiManager.pingSupplicant());
                }

                ips++;
                if (ips >= 3) {
                    break;
                }
            }

            if (networkStateNow == DetailedState.DISCONNECTED) {
                disco_counter++;
                if (disco_counter >= 3) {
                    break;
                }
            }

            if (networkStateNow != DetailedState.DISCONNECTED || supplicantStateNow != SupplicantState.SCANNING || curWifiInfo.getDetailedStateOf(supplicantStateNow) != DetailedState.SCANNING) {
                idle_counter++;
                if (idle_counter < 3) {
                    counter = 0;
                }
            }

            if(networkStateNow == DetailedState.OBTAINING_IPADDR || supplicantStateNow == SupplicantState.ASSOCIATING || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.OBTAINING_IPADDR || curWifiInfo.getDetailedStateOf(supplicantStateNow) == DetailedState.CONNECTING){
                Log.d(TAG, "getIPretry:" + check_getIP + " networkStateNow:" + networkStateNow + " " + curWifiInfo.getDetailedStateOf(supplicantStateNow));
                check_getIP++;
                if (check_getIP > 10) {
                    break;
                }
                counter = 0;
            }

            counter++;
        } while (!isWiFiConnect() && counter < timeoutCount);


        if (wifiManager.getConnectionInfo().getSSID() != null) {
            String s_SSID_temp = wifiManager.getConnectionInfo().getSSID();

            if(s_SSID_temp.indexOf("\"") == 0) {
                s_SSID_temp = s_SSID_temp.substring(1, (s_SSID_temp.length() - 1));
            }

            s_SSID = s_SSID_temp;
            if (result.SSID.equals(s_SSID) == false) {
                Log.e(TAG, "s_result.SSID:" + result.SSID + " v.s. s_SSID:" + s_SSID);
            }
        }
        ConnectivityManager connectMgr3 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi3 = connectMgr3.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (curWifiInfo.getSupplicantState() == SupplicantState.COMPLETED  && result.SSID.equals(s_SSID) == true) {
            Log.d(TAG, "SSID is " + s_SSID + " connection spend(" + connect_wait + ")s !!");
            return true;
        }
        Log.e(TAG, "active:" + "false mWifi.isConnected():"+mWifi3.isConnected());
        Log.e(TAG, "SSID is " + s_SSID + " connection spend(" + connect_wait + ")s xxxxxxxxxx");

        return false;
    }

    /**
     * Blocks its caller. It waits for the phone's IP, loads SSID, BSSID, password, device count
     * and IP into SCLibrary, and starts the broadcast. It then sleeps in one-second rounds until
     * TimesupFlag_cfg is set or 120 s pass, returning -2 without an IP and 1 after the wait.
     */
    private int Configure_action() {
        Log.w(TAG, "====================Configure_action normal method Start====================");
        int result = 1;
        int scount;

        // Removes the first and last character when the SSID starts with a quote, undoing the raw
        // value connect_action may have written.
        if(mConnectedSsid.indexOf("\"") == 0) {
            mConnectedSsid = mConnectedSsid.substring(1, (mConnectedSsid.length() - 1));
        }

        if(mConnectedSsid == null) {
            result = -1;
            return result;
        }

        int count = 200;
        int ipAddress = sCLib.WifiGetIpInt();

        // Polls up to 200 times, 100 ms apart, giving DHCP about 20 s to assign the phone an
        // address.
        while(count > 0 && ipAddress == 0) {
            ipAddress = sCLib.WifiGetIpInt();
            count--;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(ipAddress == 0) {
            runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    Toast.makeText(AddDeviceActivity.this , "Allocating IP, please wait a moment", Toast.LENGTH_SHORT).show();
                }
            });
            result = -2;
            return result;
        }

        // Reset comes first, and every profile value is set before rtk_sc_build_profile is called.
        sCLib.rtk_sc_reset();

        sCLib.rtk_sc_set_default_pin("");
        sCLib.rtk_sc_set_pin(null);

        sCLib.rtk_sc_set_ssid(mConnectedSsid);
        sCLib.rtk_sc_set_bssid(mConnectedBSSID);
        sCLib.rtk_sc_set_password(this.password);
        // Cleared just before the start, so only a message 6 or -1 that arrives after this point
        // ends the wait below.
        TimesupFlag_cfg = false;
        sCLib.rtk_sc_set_deviceNum(cfgDeviceNumber);
        sCLib.rtk_sc_set_ip(ipAddress);

        sCLib.rtk_sc_build_profile();
        // Static library timing: both config times equal CONFIGTIMEOUT, with one profile round,
        // 600 ms between profiles, 6 ms between packets and one send per packet.
        SCLibrary.TotalConfigTimeMs = CONFIGTIMEOUT;
        SCLibrary.OldModeConfigTimeMs = CONFIGTIMEOUT;
        SCLibrary.ProfileSendRounds = 1;
        SCLibrary.ProfileSendTimeIntervalMs = 600;
        SCLibrary.PacketSendTimeIntervalMs = 6;
        SCLibrary.EachPacketSendCounts = 1;

        Log.i(TAG, "Android v" + android.os.Build.VERSION.RELEASE + " Phone: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        sCLib.rtk_sc_start();
        int disconnectCounter = 0;
        int waitCount=0;
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
            }

            waitCount++;
            boolean connected = isWiFiConnect();

            if (!connected) {
                disconnectCounter++;
            } else {
                disconnectCounter = 0;
            }

            // Five one-second rounds in a row without Wi-Fi show a toast, then the count restarts,
            // so the warning repeats every 5 s while the phone stays offline.
            if (disconnectCounter >= 5) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast.makeText(AddDeviceActivity.this, "Please check your wifi connection.", Toast.LENGTH_LONG).show();
                    }
                });
                disconnectCounter = 0;
            }

        } while (TimesupFlag_cfg != true && waitCount*1000 < CONFIGTIMEOUT);
        // Set true on this exit, so startToConfigure's follow-up loop sees the broadcast as
        // finished.
        TimesupFlag_cfg = true;
        Log.w(TAG, "====================Configure_action normal End====================");
        result = 1;
        return result;
    }
    static {
        // Loads the native library when the class is first initialised; an UnsatisfiedLinkError is
        // caught and ignored, so the class still loads.
        try {
            System.loadLibrary("simpleconfiglib");
        } catch (UnsatisfiedLinkError e) {
            // No native half on this host: the SCLibrary stand-in is plain Java.
        }
    }

}
