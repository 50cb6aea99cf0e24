/*
 * Keeps a started service alive. Each start turns it into a foreground service with a notification
 * and asks the system to restart it after a kill, and its own destruction sends a fresh start
 * request.
 */
package com.evtenor.smarthome.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.service.DaemonService;

import com.evtenor.smarthome.R;

public class EvtenorService extends Service{

	@Override
	public void onCreate() {
		Log.i("onCreate()", "EvtenorService被创建");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		Log.i("onStartCommand()", "EvtenorService被启动");
		// 如果Service被终止
		// 当资源允许情况下，重启service
		new DaemonService();
		Notification note = new Notification(R.drawable.logo, "SKeeper", System.currentTimeMillis());
        Intent resultIntent = new Intent(this, EvtenorService.class);
        PendingIntent.getService(this, 0,
        resultIntent, 0);
		// Id 0 would leave the service in the background; MyFcmMessageService's ids count up from 0.
		this.startForeground(Integer.MAX_VALUE, note);
		// START_STICKY makes the system recreate the service after a kill for resources and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Starting this same class from onDestroy brings the service straight back after it is
		// stopped.
		Intent localIntent= new Intent(this, EvtenorService.class);
		this.startService(localIntent);
		Log.i("onDestroy()", "EvtenorService被销毁");
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
}
