/*
 * Calls functions on the game page from native code: the login and logout callbacks each name a
 * page function, and invoke turns the data into one JSON argument, builds a javascript: call with
 * the success flag first, and runs it on the main thread. setWebView must be called before any
 * callback, because the posted task reads the shared webView field only when it runs.
 */
package com.bg.h5;

import android.webkit.WebView;

import com.bg.sdk.common.BGSession;
import com.prisara.union.entity.ITXLoginEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用游戏页面的JS回调：onLoginCallBack(isSuccess, data)、onLoginOutCallBack(isSuccess, data)
 */
public class BGH5InvokeJs {

    private static BGH5InvokeJs instance;
    private WebView webView;

    public static BGH5InvokeJs getInstance() {
        if (instance == null) {
            instance = new BGH5InvokeJs();
        }
        return instance;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void onLoginCallBack(Object data, boolean isSuccess) {
        invoke("onLoginCallBack", data, isSuccess);
    }

    public void onLoginOut(Object data, boolean isSuccess) {
        invoke("onLoginOutCallBack", data, isSuccess);
    }

    /**
     * 登录实体以 {userId, token} 传给页面，其它数据以字符串传
     */
    private void invoke(String function, Object data, boolean isSuccess) {
        String arg;
        // A login entity becomes a JSON object such as {"userId":"7","token":"ab"}, so the page
        // receives an object and not a string.
        if (data instanceof ITXLoginEntity) {
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("userId", ((ITXLoginEntity) data).getUserId());
            user.put("token", ((ITXLoginEntity) data).getToken());
            arg = new JSONObject(user).toString();
        } else {
            // Any other value, null included, becomes a quoted JS string literal; null gives
            // "null".
            arg = JSONObject.quote(String.valueOf(data));
        }
        // For example, a failed logout with data "x" yields
        // javascript:onLoginOutCallBack(false,"x").
        final String script = "javascript:" + function + "(" + isSuccess + "," + arg + ")";
        // WebView calls belong on the UI thread, so the call is posted to the main handler and
        // callers may use any thread.
        BGSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
