package com.prisara.ad.channel;

import android.app.Activity;

import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.ad.listener.ITXAdListener;

/**
 * STAND-IN for the third-party ad channel that AdProxy loads by name: reward videos answer as
 * the ad stand-in's doRewardVideo.
 */
public class ITXAd3rdChannel {

    public static void doChReward(Activity activity, ITXAdListener listener) {
        ITXAdUnionSDK.doRewardVideo(activity, listener);
    }
}
