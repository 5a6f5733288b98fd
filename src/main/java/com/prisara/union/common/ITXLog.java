/*
 * Writes messages to logcat at error or debug level, under a tag separate from the BGSDK log.
 */
package com.prisara.union.common;

import android.util.Log;

/**
 * 聚合SDK日志
 */
public class ITXLog {

    public static final String TAG = "ITXSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
