/*
 * Receives Firebase Cloud Messaging callbacks and turns messages that carry a notification payload
 * into system notifications that open MainActivity. FirebaseMessagingService calls onNewToken and
 * onMessageReceived off the main thread, so UI work is posted to mHandler, which is created with
 * the service on the main thread. onMessageReceived posts notifyMessage, then logs the data and
 * notification parts; a data payload also triggers scheduleJob. The static notificationId counter
 * gives each notification its own id.
 */
package com.evtenor.smarthome;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evtenor.smarthome.ui.MainActivity;

public class MyFcmMessageService extends FirebaseMessagingService {

    /**
     * Static, so the count is shared by every service instance in the process; each notify uses
     * the current value and then bumps it, so new notifications stack instead of replacing the
     * previous one.
     */
    private static int notificationId = 0;
    public static String CHANNEL_ID_STRING = "evtenor";
    public final String TAG = getClass().getName();

    public Handler mHandler = new Handler();

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "谷歌获取到新token啦");
                Toast.makeText(MyFcmMessageService.this, "onNewToken 谷歌获取到新token啦", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // The notification is built later on the main thread; the payload checks below run at once
        // on the calling thread without waiting for it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyMessage(remoteMessage);
            }
        });

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * 自定义的通知弹窗
     */
    private void notifyMessage(RemoteMessage mRemoteMessage) {
        Log.e(TAG, "fcm notifyMessage---------------------------------");

        Notification.Builder builder;
        NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == mManager) {
            return;
        }
        // 仅含数据的消息没有通知内容
        if (mRemoteMessage.getNotification() == null) {
            return;
        }
        //android版本判断
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {

            // Before API 26 there are no channels, so the builder takes no channel id.
            builder = new Notification.Builder(this);

        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, "fcm_push", importance);
            // From API 26 a notification must name a channel, so the high-importance channel is
            // created on every message and the same id is passed to the builder.
            mManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(this, CHANNEL_ID_STRING);
        }


        Intent intent = new Intent(this, MainActivity.class);
        // The activity is started from a service context rather than an activity, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent for every
        // notification, each time updated with this intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setTicker("title"); // status bar tip
        // A null or empty title falls back to a fixed app name; the body is passed as given, even
        // when null.
        if (mRemoteMessage.getNotification().getTitle() == null || mRemoteMessage.getNotification().getTitle().equals("")) {
            builder.setContentTitle("Skeeper");
        } else {
            builder.setContentTitle(mRemoteMessage.getNotification().getTitle());

        }
        builder.setContentText(mRemoteMessage.getNotification().getBody());
        builder.setSmallIcon(R.drawable.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        mManager.notify(notificationId, builder.getNotification());

        notificationId++;
        Log.e(TAG, "fcm notifyMessage----------------END-----------------");
    }

    private void handleNow() {
    }

    private void scheduleJob() {
    }

}
