/*
 * Shows a one-time user-agreement popup and reports acceptance through listeners.
 * showUserAgreement first checks the channel parameter "is_use_user_agree" and the saved
 * "IsAuthdUserAgreement" flag. If either shows no prompt is needed, it calls back at once.
 * Otherwise it builds the popup on the UI thread and loads the agreement page into its WebView,
 * with app, channel and package query parameters appended. Accepting saves the flag, runs callback
 * and closes the popup, while declining exits the process or asks again. onBackPress and onDestroy
 * act on the WebView and popup kept from the last shown popup.
 */
package com.bg.sdk.common.ui;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGDeviceHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.web.BGWebHelper;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.common.ITXLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BGUserAgreePopWindow {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static BGUserAgreePopWindow instance;
    private BGPopWindow mUserAgreePopWindow;
    private boolean isUse3rdUserAgree;
    private String USER_AGREE_URL;
    /**
     * Soft reference to the WebView of the last shown popup; onBackPress navigates its history,
     * and onDestroy drops it.
     */
    private SoftReference<WebView> mWebView;
    /**
     * Global listener, notified on every callback before the per-call listener.
     */
    private BGSDKListener userAgreeListener;
    /**
     * Set once showUserAgreement passes its guard, so a second call while a request is pending
     * only logs and returns.
     */
    private  boolean isOpenPopwin = false;

    public static BGUserAgreePopWindow getInstance() {
        if (instance == null) {
            instance = new BGUserAgreePopWindow();
        }
        return instance;
    }

    private BGUserAgreePopWindow() {
    }

    public void setUse3rdUserAgree(boolean use3rdUserAgree) {
        isUse3rdUserAgree = use3rdUserAgree;
    }

    public void setUserAgreeUrl(String url) {
        USER_AGREE_URL = url;
    }

    public void setUserAgreeListener(BGSDKListener userAgreeListener) {
        this.userAgreeListener = userAgreeListener;
    }

    public void showUserAgreement(BGSDKListener listener) {
        // Empty strings keep the button labels from the layout, since a label is only replaced
        // when the given text is non-empty.
        showUserAgreement("", "",listener);
    }

    public void showUserAgreement(String positiveBtnTxt, String negativeBtnTxt, BGSDKListener listener) {
        // Only one request may be pending at a time. The flag is cleared in callback and in
        // onDestroy, and declining never reaches callback.
        if (isOpenPopwin) {
            BGLog.e("窗体已存在!!!");
            return;
        }
        isOpenPopwin = true;
        // Any value other than "1" skips the popup entirely, yet acceptance is still saved as "1",
        // so later reads of the flag see the agreement as accepted.
        if (!"1".equals(BGCHParams.getParams("is_use_user_agree"))) {
            BGLog.d("do not need open user policy.");
            BGSPHelper.saveUserInfo("IsAuthdUserAgreement", "1");
            callback(listener);
            return;
        }
        // A saved "1" means the user accepted earlier, so the listener is called synchronously and
        // no UI is built.
        if ("1".equals(BGSPHelper.loadUserInfo("IsAuthdUserAgreement"))) {
            BGLog.d("has opening user policy.");
            callback(listener);
            return;
        }
        // The popup is built inside a post to the activity's decor view, so inflation and showing
        // run on the UI thread.
        final View rootView = BGSession.getMainActivity().getWindow().getDecorView();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(BGSession.getApplicationContext());
                final View popWinView = inflater.inflate(BGUIHelper.layoutID("biguo_agreement_view"), null);
                mUserAgreePopWindow = new BGPopWindow(BGSession.getMainActivity(), popWinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
                mUserAgreePopWindow.setAnimationStyle(BGUIHelper.styleID("bg_popwin_bulletin_anim_style"));
                mUserAgreePopWindow.setFocusable(false);
                mUserAgreePopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // 同意阅读
                if (positiveBtnTxt != null && positiveBtnTxt.length() > 0) {
                    ((TextView)popWinView.findViewById(BGUIHelper.ID("bg_btn_read"))).setText(positiveBtnTxt);
                }

                // The flag is saved before callback, so listeners already see the accepted state;
                // the popup is closed only after the listeners return.
                popWinView.findViewById(BGUIHelper.ID("bg_btn_read")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 保存读取用户协议操作结果
                        BGSPHelper.saveUserInfo("IsAuthdUserAgreement", "1");
                        callback(listener);
                        if (mUserAgreePopWindow != null) {
                            mUserAgreePopWindow.closePopWin();
                            mUserAgreePopWindow = null;
                        }
                    }
                });

                if (negativeBtnTxt != null && negativeBtnTxt.length() > 0) {
                    ((TextView)popWinView.findViewById(BGUIHelper.ID("bg_btn_cancel"))).setText(negativeBtnTxt);
                }
                // 不同意，退出游戏
                popWinView.findViewById(BGUIHelper.ID("bg_btn_cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Package names ending in ".mi" exit at once on decline, with no
                        // confirmation dialog.
                        if (BGDeviceHelper.getPackageName(BGSession.getMainActivity()).endsWith(".mi")) {
                            System.exit(0);
                            return;
                        }
                        // For other packages, a dialog appears: its confirm button only dismisses
                        // the dialog and leaves the agreement popup open, while its cancel button
                        // exits the process.
                        BGToastView.getInstance().setTitle("提示")
                                .setMessage("请认真阅读本协议，并同意该协议方可进行游戏。").setConfirmBtnText("确定")
                                .setCancelBtnText("退出游戏").setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BGToastView.getInstance().dismiss();
                            }
                        }).setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.exit(0);
                            }
                        }).show();
                    }
                });

                WebView webView = popWinView.findViewById(BGUIHelper.ID("bg_webview"));
                BGWebHelper.setUpWebConfig(webView);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("packageName", BGSession.getApplicationContext().getPackageName());
                headers.put("appName", BGDeviceHelper.getAppName(BGSession.getMainActivity()));
                headers.put("channel", ITXChannelManager.getInstance().Channel().channelInfo);
                headers.put("txPackageId", BGCHParams.getParams("TX_PACKAGE_ID"));
                String targetUrl = "http://www.privacy-portal.example/static/privacy_common.html";
                // The channel's user_agree_url replaces the built-in default only when it contains
                // "http".
                if (BGCHParams.getParams("user_agree_url").contains("http")) {
                    targetUrl = BGCHParams.getParams("user_agree_url");
                }
                String separator = "?";
                if (targetUrl.contains("?"))
                    separator = "&";
                // Every value except the package name is passed through Uri.encode, and company
                // falls back to a fixed default when its parameter is empty.
                targetUrl = targetUrl + separator + "package_name=" +
                        BGSession.getApplicationContext().getPackageName()
                        + "&app_name=" + Uri.encode(BGDeviceHelper.getAppName(BGSession.getMainActivity()))
                        + "&channel=" + Uri.encode(ITXChannelManager.getInstance().Channel().channelInfo)
                        + "&package_id=" + Uri.encode(BGCHParams.getParams("TX_PACKAGE_ID"))
                        + "&company=" + Uri.encode(BGCHParams.getParams("company").length() > 0 ? BGCHParams.getParams("company") : "tianxie")
                        + "&sdk_version=" + "5.5.5";

                webView.loadUrl(targetUrl);
                ITXLog.d("地址：" + webView.getUrl());
                // Kept softly so onBackPress can reach the page's history without holding the
                // WebView strongly.
                mWebView = new SoftReference<>(webView);
            }
        });
    }

    /**
     * Sends "200" to the global listener, if one is set, and then to the given one. The given
     * listener is dereferenced before isOpenPopwin is cleared, so it must be non-null.
     */
    private void callback(BGSDKListener listener) {
        if (userAgreeListener != null) {
            userAgreeListener.onFinish(null, "200");
        }
        listener.onFinish(null, "200");
        isOpenPopwin = false;
    }

    /**
     * Goes back one page in the agreement WebView when it has history; does nothing when no popup
     * was shown or the reference has been dropped.
     */
    public void onBackPress() {
        if (mWebView != null && mWebView.get() != null) {
            if (mWebView.get().canGoBack()) {
                mWebView.get().goBack();
            }
        }
    }

    /**
     * Drops the page reference and closes the popup, so that a recreated page can ask again.
     */
    public void onDestroy() {
        if (mWebView != null && mWebView.get() != null) {
            mWebView = null;
        }
        if (mUserAgreePopWindow != null) {
            mUserAgreePopWindow.closePopWin();
            mUserAgreePopWindow = null;
        }
        isOpenPopwin = false;
    }
}
