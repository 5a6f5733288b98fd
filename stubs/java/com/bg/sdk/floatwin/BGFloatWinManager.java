package com.bg.sdk.floatwin;

/**
 * STAND-IN for the SDK's float window, a feature that would outgrow its one caller:
 * there is none to hide here.
 */
public class BGFloatWinManager {

    private static BGFloatWinManager instance;

    public static BGFloatWinManager getInstance() {
        if (instance == null) {
            instance = new BGFloatWinManager();
        }
        return instance;
    }

    public void hideFloatWin() {
    }
}
