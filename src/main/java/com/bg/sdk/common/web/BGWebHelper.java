/*
 * Turns on JavaScript and DOM storage for a WebView and gives it a plain WebViewClient.
 */
package com.bg.sdk.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的通用配置
 */
public class BGWebHelper {

    public static void setUpWebConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // 页面在当前WebView内打开
        webView.setWebViewClient(new WebViewClient());
    }
}
