package com.prisara.ad;

import android.app.Activity;
import android.app.Application;

import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.common.ITXLog;

/**
 * STAND-IN for the ad service, which is not rebuilt here: there is never an ad to show, so a
 * reward video reports one event 100004 (load failed) with the reason.
 */
public class ITXAdUnionSDK {

    public static final int EVENT_LOAD_FAILED = 100004;

    public static void appInit(Application application) {
        ITXLog.d("ad stand-in: appInit, no ad service here");
    }

    public static void doRewardVideo(Activity activity, ITXAdListener listener) {
        listener.onAdEvent(EVENT_LOAD_FAILED, "no ad service here");
    }
}
