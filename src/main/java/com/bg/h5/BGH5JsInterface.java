/*
 * Exposes SDK actions to the game page's JavaScript; INTERFACE_NAME holds the name the bridge
 * object is meant to be published under. Bridge methods are called off the UI thread, so the
 * methods that touch the WebView or the SDK post their work to a main-looper Handler first.
 * Results reach the page in two ways: login results go through BGH5InvokeJs, and ad events call a
 * JavaScript function whose name the page passes in, with the event type as the argument. Pay and
 * user-data calls turn a JSON string from the page into SDK entities.
 */
package com.bg.h5;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.common.ITXLog;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXLoginListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class BGH5JsInterface {

    private WebView webView;
    /**
     * Bound to the main looper so posted work runs on the UI thread whichever thread builds this
     * object or calls a bridge method.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public static final String INTERFACE_NAME = "ITXH5SDK";
    private String paramString = "";

    public BGH5JsInterface(WebView webView) {
        // The SDK params are serialized to JSON on the main thread after the constructor returns,
        // so getParams returns the field's initial value until that post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jb = new JSONObject(ITXUnionSDK.getITXParams());
                paramString = jb.toString();
            }
        });
        this.webView = webView;
    }

    @JavascriptInterface
    public void testAndroid(final String callbackName,final String cb) {
        ITXLog.e("callbackName: " + callbackName);
        ITXLog.e("cb: " + cb);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" + callbackName + "(1)", null);
            }
        });
    }
    @JavascriptInterface
    public void login() {
        ITXLog.d("JavascriptInterface:login");
        handler.post(new Runnable() {
            @Override
            public void run() {
                BGLog.e("当前线程2：" + Thread.currentThread().getName() + "---:" + Thread.currentThread().getId());
                // A page-requested login forwards success with the login entity, or failure with
                // the error data, to BGH5InvokeJs with a matching flag.
                ITXUnionSDK.login(new ITXLoginListener() {
                    @Override
                    public void loginSuccess(ITXLoginEntity iEntity) {
                        BGH5InvokeJs.getInstance().onLoginCallBack(iEntity, true);
                    }

                    @Override
                    public void loginFail(Object data) {
                        BGH5InvokeJs.getInstance().onLoginCallBack(data, false);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void loginOut() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The logout result arrives through the logout listener registered in
                // BGH5GameActivity.initSDK, not here.
                ITXUnionSDK.loginOut();
            }
        });
    }

    @JavascriptInterface
    public String getParams() {
        ITXLog.d("JavascriptInterface:getParams");
        // Returns the cached JSON text, read on the bridge thread without posting.
        return this.paramString;
    }

    @JavascriptInterface
    public void pay(String jsParams) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every string field uses optString, so missing keys don't throw; only
                    // malformed JSON or a money value Integer.valueOf can't parse aborts the
                    // order, e.g. "600" gives 600 while "6.00" throws and nothing is paid.
                    JSONObject param = new JSONObject(jsParams);
                    ITXOrderEntity orderEntity = ITXOrderEntity.create();
                    String tradeNo = param.optString("tradeNo");
                    String money = param.optString("money");
                    String roleName = param.optString("roleName");
                    String roleId = param.optString("roleId");
                    String productName = param.optString("productName");
                    String roleLevel = param.optString("roleLevel");
                    String serverId = param.optString("serverId");
                    String serverName = param.optString("serverName");
                    String productValue = param.optString("productValue");
                    String notifyUrl = param.optString("notifyUrl");
                    String currency = param.optString("currency");
                    String custom = param.optString("custom");
                    orderEntity.setTradeNo(tradeNo).setRoleName(roleName)
                            .setMoney(Integer.valueOf(money))
                            .setRoleId(roleId).setProductName(productName)
                            .setRoleLevel(roleLevel).setServerId(serverId)
                            .setServerName(serverName).setProductValue(productValue)
                            .setNotifyUrl(notifyUrl)
                            .setPayFrom("1")
                            .setCustom(custom);
                    // Currency is set only when the page sends a non-empty value, leaving the
                    // entity's default otherwise; payFrom is fixed at "1".
                    if (!currency.equals("")) {
                        orderEntity.setCurrency(currency);
                    }
                    ITXUnionSDK.pay(orderEntity);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadUserData(String jsParams) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject(jsParams);
                    String roleName = param.optString("roleName");
                    String roleId = param.optString("roleId");
                    String roleLevel = param.optString("roleLevel");
                    String serverId = param.optString("serverId");
                    String serverName = param.optString("serverName");
                    // optInt returns the number for numeric values or numeric strings and 0
                    // otherwise; only on 0 is the raw string parsed with Integer.valueOf, so "5"
                    // gives 5 directly, "0" gives 0, and "abc" throws and skips the report.
                    int  dataType = param.optInt("dataType");

                    String dataTypeStr=param.optString("dataType");

                    ITXDataEntity dataEntity = ITXDataEntity.create();
                    dataEntity.setRoleName(roleName).setRoleId(roleId)
                            .setRoleLevel(roleLevel).setServerId(serverId)
                            .setServerName(serverName);
                    if (dataType!=0){
                        dataEntity.setDataType(dataType);
                    }else{
                        dataEntity.setDataType(Integer.valueOf(dataTypeStr));
                    }
                    ITXUnionSDK.reportData(dataEntity);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param data 跳转地址
     * @param type 为 1 时在当前页面加载该地址
     */
    @JavascriptInterface
    public void ext(final String data, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only type 1 with an http or https address loads in this WebView; any other type
                // or scheme is ignored.
                if (type == 1 && isWebUrl(data)) {
                    webView.loadUrl(data);
                }
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // Trims before parsing and compares the scheme case-insensitively, so an upper-case HTTPS
        // scheme with surrounding spaces passes, while a javascript or file scheme, or text
        // without a scheme, returns false.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    @JavascriptInterface
    public void testAndroid(final String callbackName) {
        ITXLog.e("callbackName: " + callbackName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ITXAdUnionSDK.doRewardVideo(BGSession.getMainActivity(), new ITXAdListener() {
                        @Override
                        public void onAdEvent(int type, String data) {
                            log(type,data);
                            webView.evaluateJavascript("javascript:" + callbackName + "("+type+")",null);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void showReward(final String callbackName) {
        ITXLog.e("callbackName: " + callbackName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad listener type is loaded by name and implemented with a dynamic proxy,
                    // so this path reaches the ad channel only through AdProxy's reflection.
                    Class<?> listenerClz = Class.forName("com.prisara.ad.listener.ITXAdListener");
                    if (listenerClz == null) {
                        return;
                    }
                    Object listener = Proxy.newProxyInstance(listenerClz.getClassLoader(),
                            new Class[] { listenerClz }, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    int type = (Integer)args[0];
                                    String data = (String)args[1];
                                    log(type,data);
                                    webView.evaluateJavascript("javascript:" + callbackName + "("+type+")",null);
                                    return null;
                                }
                            });
                    // The proxy implements only the ad listener interface, so AdProxy finds
                    // doChReward by that interface as the listener's first one.
                    AdProxy.getInstance().show("doChReward",BGSession.getMainActivity(),listener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    void log(int type,String msg){
        // Appends a label for codes 100001 through 100007; any other code gets no label, e.g. 42
        // with "x" logs the prefix, then ", x".
        StringBuilder sb = new StringBuilder();
        sb.append("类型：");
        switch (type){
            case 100001:
                sb.append("展示");
                break;
            case 100002:
                sb.append("关闭");
                break;
            case 100003:
                sb.append("点击");
                break;
            case 100004:
                sb.append("加载失败");
                break;
            case 100005:
                sb.append("开始播放");
                break;
            case 100006:
                sb.append("播放完毕");
                break;
            case 100007:
                sb.append("发放奖励");
                break;
        }
        sb.append(", ");
        sb.append(msg);
        ITXLog.e(sb.toString());
    }
}
