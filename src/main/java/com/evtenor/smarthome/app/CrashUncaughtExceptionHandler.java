package com.evtenor.smarthome.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtenor.smarthome.dao.UploadExceptionDao;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception to the server (exception/log/add) and then hands it on to the
 * handler that was installed before, which normally ends the process.
 */
public class CrashUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** "type" sent with every report: an app crash. */
    private static final int TYPE_CRASH = 1;
    /** "status" sent with every report: not handled yet. */
    private static final int STATUS_NEW = 0;
    /**
     * The upload runs on its own thread and the previous handler usually ends the process, so the
     * report gets this long to leave first.
     */
    private static final long UPLOAD_WAIT_MS = 2000;

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // name: the exception class; detail: app version, Android version, thread, stack trace
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            String detail = "app " + getVersionName() + ", Android " + Build.VERSION.RELEASE
                    + ", thread " + thread.getName() + "\n" + trace;
            new UploadExceptionDao().getUploadExceptionData(TYPE_CRASH, STATUS_NEW, ex.getClass().getName(), detail);
            Thread.sleep(UPLOAD_WAIT_MS);
        } catch (Throwable ignored) {
            // the report is best effort; the previous handler must still be called
        } finally {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "?";
        }
    }
}
