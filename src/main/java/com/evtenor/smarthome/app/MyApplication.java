/*
 * Runs once per process start to set up shared state: it stores itself in a static field, restores
 * the saved server address into Constant.SERVER_IP, starts JPush, puts a crash handler in front of
 * the previous default handler, and warns with a toast when no network is up. app() returns null
 * until onCreate has run.
 */
package com.evtenor.smarthome.app;

import android.app.Application;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.utils.Constant;
import com.evtenor.smarthome.utils.NetworkUtils;

public class MyApplication extends Application {

    public static MyApplication sInstance;


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance=this;
        // The server chosen earlier (MainActivity) applies before any screen calls it.
        Constant.SERVER_IP = getSharedPreferences("server_ip", MODE_PRIVATE).getString("serverIp", Constant.SERVER_IP);
        //JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //捕获全局异常
        Thread.setDefaultUncaughtExceptionHandler(new CrashUncaughtExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        // 判断网络连接是否可用
        judgeNetWorkAvailable();
    }
    public static MyApplication app() {
        return sInstance;
    }
    // 判断网络连接是否可用
    private void judgeNetWorkAvailable() {
        boolean networkAvailable = NetworkUtils.isNetNorkAvailable(this);
        // The check runs only at startup and only warns; startup goes on either way.
        if (!networkAvailable) {
            Toast.makeText(this, R.string.please_open_network, Toast.LENGTH_LONG).show();
        }
    }
}
