/*
 * Applies the shared WebView settings, then exposes a BGH5JsInterface bound to the same WebView to
 * page scripts under its INTERFACE_NAME.
 */
package com.bg.h5;

import android.webkit.WebView;

import com.bg.sdk.common.web.BGWebHelper;

/**
 * 游戏WebView的配置，并注册JS桥 ITXH5SDK
 */
public class BGH5WebHelper {

    public static void setUpWebConfig(WebView webView) {
        BGWebHelper.setUpWebConfig(webView);
        webView.addJavascriptInterface(new BGH5JsInterface(webView), BGH5JsInterface.INTERFACE_NAME);
    }
}
