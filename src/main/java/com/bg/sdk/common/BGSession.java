/*
 * Keeps SDK-wide state in static fields that every class shares: the main activity that other
 * helpers take their context from, a main-thread handler created on demand, and values stored
 * during init. setMainActivity must run before getApplicationContext, which dereferences the
 * stored activity.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bg.sdk.init.BGInitModel;

import java.util.Map;

/**
 * SDK会话状态
 */
public class BGSession {

    private static Activity mainActivity;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private static Handler mainHandler;
    private static boolean isDealPermission;
    private static Map<String, Object> oaidInfo;
    private static BGInitModel initModel;

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static Context getApplicationContext() {
        return mainActivity.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at the same moment share one handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void setIsDealPermission(boolean dealPermission) {
        isDealPermission = dealPermission;
    }

    public static void setOaidInfo(Map<String, Object> info) {
        oaidInfo = info;
    }

    /**
     * Null until BGInitAction stores a model after an init reply with code "200".
     */
    public static BGInitModel getInitModel() {
        return initModel;
    }

    public static void setInitModel(BGInitModel model) {
        initModel = model;
    }
}
