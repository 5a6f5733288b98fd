package com.bg.sdk.common;

/**
 * STAND-IN for the SDK's mini games, a feature that would outgrow its one caller:
 * none is shown, and the listener is called back at once.
 */
public class BGMiniGameManager {

    private static BGMiniGameManager instance;

    public static BGMiniGameManager getInstance() {
        if (instance == null) {
            instance = new BGMiniGameManager();
        }
        return instance;
    }

    public void showMiniGame(BGSDKListener listener) {
        listener.onFinish(null, "200");
    }
}
