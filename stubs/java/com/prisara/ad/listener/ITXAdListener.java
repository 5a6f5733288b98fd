package com.prisara.ad.listener;

/**
 * STAND-IN for the ad SDK's listener type (the ad SDK is not rebuilt here).
 */
public interface ITXAdListener {
    void onAdEvent(int type, String data);
}
