/*
 * Holds one shared progress dialog in a static field, which show creates and displays and close
 * cancels and clears.
 */
package com.evtenor.smarthome.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static void show(Activity context, String msg) {
        // A second show while one is already open is ignored, so its message never appears.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);// 点击外部不取消dialog
            progressDialog.show();
        }
    }

    public static void close() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
            System.gc();
        }
    }

}
