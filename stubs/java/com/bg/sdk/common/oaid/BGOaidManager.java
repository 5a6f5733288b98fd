package com.bg.sdk.common.oaid;

import android.app.Activity;

import com.bg.sdk.common.BGSDKListener;

/**
 * STAND-IN for the device identifier (OAID) service, which no served package offers: this
 * device has no OAID, so the listener gets null.
 */
public class BGOaidManager {

    public static void initMdidSDK(Activity activity, BGSDKListener listener) {
        listener.onFinish(null, "-1");
    }
}
