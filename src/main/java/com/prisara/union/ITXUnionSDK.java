/*
 * Static facade for the game. mainInit stores the activity in BGSession and keeps the logout
 * listener, then starts init through BGInitManager. Login, logout, payment, exit and lifecycle
 * events go to the channel built from the channel parameter, and role data is sent as a report.
 * mainInit must run first, because the other calls read the activity from BGSession and the
 * parameters are loaded through that activity's context.
 */
package com.prisara.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.init.BGInitManager;
import com.bg.sdk.report.BGReportManager;
import com.prisara.union.common.ITXChannel;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.common.ITXLog;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK入口：初始化走 BGInitManager，登录、支付、退出和生命周期交给当前渠道
 */
public class ITXUnionSDK {

    /**
     * Set by mainInit and passed to the channel on every loginOut; null until mainInit runs.
     */
    private static ITXLoginOutListener loginOutListener;

    public static void mainInit(Activity activity, int type, final ITXInitListener initListener, ITXLoginOutListener outListener) {
        // type is only written to the log.
        ITXLog.d("mainInit, type: " + type);
        // Set before anything else, because parameter loading, preferences and requests all get
        // their context from this activity.
        BGSession.setMainActivity(activity);
        loginOutListener = outListener;
        BGInitManager.getInstance().sdkInit(new BGInitListener() {
            @Override
            public void initFinish(Object data) {
                // initListener must not be null; it receives whatever data BGInitManager finishes
                // with.
                initListener.onInitFinish(data);
            }
        });
    }

    private static ITXChannel channel() {
        // Every call goes through the manager's lazily built channel, so the first use fixes which
        // channel serves all later calls.
        return ITXChannelManager.getInstance().Channel();
    }

    public static void login(ITXLoginListener listener) {
        channel().login(BGSession.getMainActivity(), listener);
    }

    public static void loginOut() {
        channel().loginOut(loginOutListener);
    }

    public static void pay(ITXOrderEntity order) {
        channel().pay(BGSession.getMainActivity(), order);
    }

    public static void reportData(ITXDataEntity data) {
        // Role data is sent as a "role" report holding the entity's fields, such as roleName and
        // dataType, with no listener.
        BGReportManager.getInstance().report("role", data.toMap(), null);
    }

    public static void exit(ITXExitGameListener listener) {
        channel().exit(BGSession.getMainActivity(), listener);
    }

    public static Map<String, String> getITXParams() {
        // A copy, so a caller who edits the map does not change the loaded parameters.
        return new HashMap<String, String>(BGCHParams.getAllParams());
    }

    public static void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is not passed on; the channel gets only the event name.
        channel().onLifecycle("onCreate");
    }

    public static void onStart() {
        channel().onLifecycle("onStart");
    }

    public static void onResume() {
        channel().onLifecycle("onResume");
    }

    public static void onPause() {
        channel().onLifecycle("onPause");
    }

    public static void onStop() {
        channel().onLifecycle("onStop");
    }

    public static void onRestart() {
        channel().onLifecycle("onRestart");
    }

    public static void onDestroy() {
        channel().onLifecycle("onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        // The intent is not passed on; the channel gets only the event name.
        channel().onLifecycle("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the codes are passed, as text such as "onActivityResult 100 -1"; the activity and
        // the Intent are not.
        channel().onLifecycle("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Both handlers get every result; BGPermissionsHelper ignores codes other than its own
        // 1179, such as the location prompt's 1180.
        BGInitManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        BGPermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
