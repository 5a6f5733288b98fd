/*
 * Writes SDK messages to logcat under one tag, and can also show a message as a toast on the main
 * activity.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * SDK日志
 */
public class BGLog {

    public static final String TAG = "BGSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 在主界面上弹出Toast
     */
    public static void toast(final String msg, final int duration) {
        // The message is logged even when no activity is set and no toast can appear.
        e(msg);
        final Activity activity = BGSession.getMainActivity();
        if (activity == null) {
            return;
        }
        // The toast is shown from the main thread through the main handler, so toast may be called
        // from any thread.
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }
}
