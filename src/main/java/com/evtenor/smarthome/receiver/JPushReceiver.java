package com.evtenor.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evtenor.smarthome.callbackinterface.IJPushBroadReceiverCallback;
import com.evtenor.smarthome.ui.MainActivity;

/**
 * Receives the JPush client's broadcasts: a notification that has arrived marks the records tab of
 * the open main screen.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IJPushBroadReceiverCallback callback = MainActivity.instance;
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()) && callback != null) {
            callback.updateView();
        }
    }
}
