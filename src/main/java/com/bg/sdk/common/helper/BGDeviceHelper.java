/*
 * Reads the app's package name and its display label, loaded through the package manager, from the
 * given context.
 */
package com.bg.sdk.common.helper;

import android.content.Context;

/**
 * 应用信息
 */
public class BGDeviceHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
