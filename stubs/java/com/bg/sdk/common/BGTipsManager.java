package com.bg.sdk.common;

/**
 * STAND-IN for the SDK's recommended games, a feature that would outgrow its one caller:
 * nothing is shown here.
 */
public class BGTipsManager {

    private static BGTipsManager instance;

    public static BGTipsManager getInstance() {
        if (instance == null) {
            instance = new BGTipsManager();
        }
        return instance;
    }

    public void showRecomend() {
    }
}
