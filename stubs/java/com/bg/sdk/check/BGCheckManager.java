package com.bg.sdk.check;

/**
 * STAND-IN for the SDK's OPPO float-bar check, a feature that would outgrow its one caller:
 * nothing is checked here.
 */
public class BGCheckManager {

    private static BGCheckManager instance;

    public static BGCheckManager getInstance() {
        if (instance == null) {
            instance = new BGCheckManager();
        }
        return instance;
    }

    public void checkFloatOppo() {
    }
}
