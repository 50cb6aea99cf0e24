/*
 * Finds a smart switch on the local network by UDP and binds it to the logged-in user. The screen
 * repeatedly broadcasts a JSON packet carrying the saved home network name, its password and the
 * server address, while a second thread waits for the device's reply holding its MAC. The MAC is
 * shown and kept colon-free as the device code. After the user confirms, the phone drops its
 * current Wi-Fi, waits for any network, then polls the bind service once a second until a final
 * result arrives. A main-thread Handler receives the results of all these threads and decides when
 * to stop timers, sockets and the screen.
 */
package com.evtenor.smarthome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.Result;
import com.evtenor.smarthome.dao.SearchBoundDao;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.NetworkUtils;
import com.evtenor.smarthome.utils.PreferenceUtil;
import com.evtenor.smarthome.utils.WifiAutoConnectManager;
import com.evtenor.smarthome.utils.WifiTools;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSwitchActivity extends BaseActivity {

    private TextView tv_mac;
    private TextView tv_name;
    /**
     * MAC string from the device reply, colons kept; written by the receiver thread and read by
     * the handler's GET_MAC branch.
     */
    private String data_result;
    WifiTools wifiTools;
    private SharedPreferences mPref;
    private ProgressDialog progressDialog;
    /**
     * Time of the latest "not exist" reply; compared with current_time_search to enforce the
     * 40-second limit.
     */
    private long stop_configure_process;
    private long current_time_search;
    private Timer timer;
    private String password, outNetSSID, outNetPWD;
    private WifiManager mWifiManager;
    private String mConnectedSsid;
    private PreferenceUtil mPreferenceUtil;
    private String device_Code;
    private WifiAutoConnectManager auto_connect;
    /**
     * Also the message code the sender posts to the handler when it gives up, so the timeout case
     * is switch case 100.
     */
    private static final int UDP_SENDCOUNT_TIMEOUT = 100;  //udp 广播发送次数

    private DatagramSocket ucastSock = null;
    private boolean isSending = true;
    private boolean isReceiving = true;
    private Thread sendThread, receiceThread;
    /**
     * Message code the receiver thread posts once a reply with a MAC has been parsed.
     */
    private final int GET_MAC = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_switch);
        immersiveStatusBarSetting();

        mPreferenceUtil = PreferenceUtil.getInstance();
        mPreferenceUtil.init(this);
        // Read once here, so the name shown after a MAC arrives is the network the phone was on
        // when the screen opened.
        mConnectedSsid = getWIFISSID();
        outNetSSID = mPreferenceUtil.getString("OutNetSSID");
        password = mPreferenceUtil.getString("OutNetPWD");
        mPref = getSharedPreferences("userId_config", Activity.MODE_PRIVATE);
        wifiTools = new WifiTools(this);
        // The manager passed here is the field's value at this point; the field is only assigned
        // on the next line.
        auto_connect = new WifiAutoConnectManager(mWifiManager);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initWeight();
        buildProgressDialog(this.getResources().getString(R.string.searching_device));
        // Starts the search immediately; the search icon can run it again later.
        sendBroadCastToCenter();
    }


    /**
     * 发送广播信息給路由器
     */
    private void sendBroadCastToCenter() {
        try {
            if (ucastSock == null) {
                // Sending and receiving use one socket bound to local port 8888. It is kept across
                // repeated searches until closeUdpSend closes it and sets it to null, after which
                // the next search binds a new one.
                ucastSock = new DatagramSocket(8888);
            }

            String svrip = Constant.SERVER_IP;
            // server_ip/deviceIp, when set, names the device's address instead (runs: the device stand-in)
            InetAddress device = InetAddress.getByName(getSharedPreferences("server_ip", MODE_PRIVATE).getString("deviceIp", "192.168.4.1"));
            JSONObject json = new JSONObject();
            json.put("ssid", String.valueOf(outNetSSID));
            json.put("pwd", String.valueOf(password));
            json.put("svrip", String.valueOf(svrip));
            json.put("heartbeat", "20");
            String data = json.toString();
            // The payload string was already built above, so the device receives the real
            // password; only the logged copy shows "***".
            json.put("pwd", "***");
            log(json.toString());
            final byte[] Senddata = data.getBytes();

            //接受udp广播来的数据并解包
            isReceiving = true;
            // Both loop flags are reset before the threads start, since a previous search or
            // timeout leaves them false and the new loops would otherwise exit at once.
            isSending = true;
            receiceThread = new Thread() {

                @Override
                public void run() {
                    try {
                        // Gives the sender thread a second to start broadcasting before receive
                        // begins.
                        Thread.sleep(1000);
                        // Datagrams longer than 100 bytes are cut to 100 when received, so a long
                        // reply would lose its tail and fail JSON parsing.
                        byte[] inPacket = new byte[100];
                        Log.e("isReceiving:", "" + isReceiving);
                        while (isReceiving) {
                            DatagramPacket packet = new DatagramPacket(inPacket, inPacket.length);
                            if (ucastSock != null && !ucastSock.isClosed()) {

                                // Blocks until a datagram arrives; when closeUdpSend closes the
                                // socket from another thread, this call throws and the thread ends
                                // through the catch blocks.
                                ucastSock.receive(packet);
                                Log.e("receive:", "receiveData");
                                // This deprecated String constructor uses 0 as the high byte of
                                // every char, so each received byte becomes one char of the same
                                // value.
                                String receiveData = new String(packet.getData(), 0, 0, packet.getLength());
                                Log.e("data", receiveData);
                                // Any packet whose text lacks "mac" is ignored, including this
                                // phone's own broadcasts if they come back on the same port.
                                if (receiveData.contains("mac")) {
                                    data_result = getMac(receiveData);
                                    Log.e("data_result", data_result);
                                    handler.sendEmptyMessage(GET_MAC);
                                    // For example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; if
                                    // getMac returned "" the code is also "".
                                    device_Code = data_result.replace(":", "");
                                    // Stops both loops and closes the socket once the device has
                                    // answered, so broadcasting ends together with listening.
                                    closeUdpSend();
                                    return;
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

            //不停地发送广播
            sendThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int sendDataCount = 0;
                    try {
                        Log.e("isSending", "" + isSending);
                        while (isSending) {
                            // read once: the receiver nulls the field when the device answers
                            DatagramSocket sock = ucastSock;
                            if (sock != null) {
                                Log.e("sendDataCount:", "" + sendDataCount);
                                DatagramPacket pack = new DatagramPacket(Senddata, Senddata.length, device, 8888);

                                Log.e("send udp:", "" + pack.getLength());

                                sock.send(pack);
                                // One packet per second; with the limit of 100 the search gives up
                                // after roughly 100 seconds.
                                Thread.sleep(1 * 1000);
                                sendDataCount++;

                                //重复发送100次
                                if (sendDataCount == UDP_SENDCOUNT_TIMEOUT) {
                                    // Posted from this background thread; the handler does the UI
                                    // work of closing the socket, hiding the dialog and showing
                                    // the timeout toast.
                                    handler.sendEmptyMessage(UDP_SENDCOUNT_TIMEOUT);
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        return;

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            };

            sendThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the user confirms adding the device. It hands the current network id to
     * wifiTools.disconnectWifi, then polls on a background thread until NetworkUtils reports a
     * network, and only then starts binding.
     */
    protected void connectIsavailableWifi(final String data_result) {
        buildProgressDialog(this.getResources().getString(R.string.adding_device));
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String ssid = wifiManager.getConnectionInfo().getSSID();
        Log.d("ssid_断开的热点名", ssid);
        wifiTools.disconnectWifi(wifiManager.getConnectionInfo().getNetworkId());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // waits here, not on the UI thread, until the phone is back on a network (or the
                // screen is left)
                while (!NetworkUtils.isNetNorkAvailable(SearchSwitchActivity.this)) {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                Log.e("网络连接状态：", NetworkInfo.State.CONNECTED + "");

                boudDevice(data_result);
            }
        }).start();
    }

    /**
     * The user id comes from "userId_config" and is 0 when nobody has logged in; all results come
     * back through handler.
     */
    private void boudDevice(String device_Code) {
        try {
            System.out.println("绑定设备");
            SearchBoundDao sbd = new SearchBoundDao();
            long userId = mPref.getLong("userId", 0);
            timerTask(device_Code, sbd, userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * current_time_search is set here, so the 40-second limit counts from the start of polling.
     * The DAO is called once a second after a one-second delay, and polling continues until the
     * handler calls endOfTheTimer.
     */
    private void timerTask(final String device_Code, final SearchBoundDao sbd, final long userId) {
        timer = new Timer();
        current_time_search = System.currentTimeMillis();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                sbd.getData(handler, device_Code, userId);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * The field is set to null after cancel, so a second call does nothing.
     */
    private void endOfTheTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        endOfTheTimer();
        // closeUdpSend interrupts both search threads, so it is only called once a search has
        // created them.
        if (receiceThread != null) {
            closeUdpSend();
        }
        super.onDestroy();
    }


    /**
     * Created on the main thread, so results posted from the receiver, sender and timer threads
     * are handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result mResult;
            switch (msg.what) {
                // Success, already-exist and failure all end polling and close the screen; a "not
                // exist" reply keeps the timer running until the limit passes.
                case Constant.SEARCHE_BOUND_RESULT:
                    mResult = (Result) msg.obj;
                    Log.e("搜索绑定的接口返回的result", mResult.toString());
                    if (mResult.getStatusCode() == Constant.RETURN_SUCCESS) {
                        cancelProgressDialog();
                        endOfTheTimer();
                        showToast(getResources().getString(R.string.device_add_finish));
                        finish();
                    } else if (mResult.getStatusCode() == Constant.RETURN_ALREADY_EXIST) {
                        cancelProgressDialog();
                        endOfTheTimer();
                        showToast(getResources().getString(R.string.device_added));
                        finish();
                    } else if (mResult.getStatusCode() == Constant.RETURN_FAILD) {
                        cancelProgressDialog();
                        endOfTheTimer();
                        finish();
                    } else if (mResult.getStatusCode() == Constant.RETURN_NOT_EXIST) {
                        // For example, a "not exist" reply 41000 ms after polling started gives a
                        // distance of 41000, which is over 40000, so polling stops and the toast
                        // shows the 41000. Earlier replies are ignored and the next tick asks
                        // again.
                        stop_configure_process = System.currentTimeMillis();
                        long distance = stop_configure_process - current_time_search;
                        if (distance > 40000) {
                            cancelProgressDialog();
                            endOfTheTimer();
                            Toast.makeText(SearchSwitchActivity.this, getResources().getString(R.string.device_not_found_please_reset_device) + "=" + distance, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                case UDP_SENDCOUNT_TIMEOUT:     //广播查询搜索模块 超时
                    // The sender has already returned; this closes the socket so the blocked
                    // receiver ends too. The screen stays open so the user can search again.
                    closeUdpSend();
                    cancelProgressDialog();
                    Toast.makeText(SearchSwitchActivity.this, R.string.search_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case GET_MAC:
                    cancelProgressDialog();
                    tv_name.setText(mConnectedSsid);
                    // Shows the address; device_Code, the colon-free form, is what the confirm
                    // dialog later binds.
                    tv_mac.setText("Mac " + data_result);
                    break;
            }
        }
    };

    /**
     * Closing the socket makes a blocked receive throw, the false flags end both loops, and
     * interrupt wakes a thread sleeping between sends or before the first receive.
     */
    protected void closeUdpSend() {

        if (ucastSock != null && !ucastSock.isClosed()) {
            ucastSock.close();
            ucastSock = null;
        }
        isSending = false;
        isReceiving = false;
        receiceThread.interrupt();
        sendThread.interrupt();
    }

    /**
     * Returns "" when the text is not valid JSON or has no "mac" key, since getString throws
     * JSONException for a missing key.
     */
    protected String getMac(String receiveData) {
        JSONObject jsonObject = null;
        String mac = "";
        try {
            jsonObject = new JSONObject(receiveData);
            mac = jsonObject.getString("mac");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mac;
    }


    /**
     * 获取当前连接的WiFi名称
     */
    public String getWIFISSID() {
        // On Android 8.0 and later the name is taken from the active network's extra info when it
        // is Wi-Fi. Otherwise, or when that value is empty or contains "unknown", WifiManager's
        // connection info is used. The result is "" when Wi-Fi is off, and the name usually keeps
        // its surrounding double quotes.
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

    public void buildProgressDialog(String title) {
        // One dialog is created and reused, so calls for "searching" and "adding" only change its
        // message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMessage(title);
        // Back can dismiss the dialog, but touches outside cannot; dismissing it does not stop the
        // search or the bind polling.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void initWeight() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mac = (TextView) findViewById(R.id.tv_mac);
        findViewById(R.id.iv_socket_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears the previous result before a new search, since GET_MAC fills both labels again
        // when a device answers.
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_name.setText("");
                tv_mac.setText("");
                buildProgressDialog(SearchSwitchActivity.this.getResources().getString(R.string.searching_device));
                sendBroadCastToCenter();
            }
        });

        findViewById(R.id.rl_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchSwitchActivity.this);
                builder.setTitle(SearchSwitchActivity.this.getResources().getString(R.string.tip));
                builder.setMessage(SearchSwitchActivity.this.getResources().getString(R.string.is_add_device));
                builder.setPositiveButton(SearchSwitchActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the colon-free code the receiver stored; it stays null until a
                        // reply with a MAC has arrived.
                        connectIsavailableWifi(device_Code);

                    }
                });
                builder.setNegativeButton(SearchSwitchActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }
}
