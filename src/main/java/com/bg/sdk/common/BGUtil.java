/*
 * Holds two helpers: a location permission prompt and a JSON POST to the SDK server. post adds the
 * package identity to the body, sends it on a new thread, copies every field of the JSON reply
 * into a map and passes the reply's code as failCause, then calls the listener on the main thread
 * through BGSession's handler. The server's base URL and the identity values come from BGCHParams.
 */
package com.bg.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bg.sdk.common.helper.BGSPHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * SDK工具类
 */
public class BGUtil {

    /**
     * Differs from BGPermissionsHelper's 1179, so that helper ignores the location result.
     */
    public static final int LOCATION_REQUEST_CODE = 1180;

    /**
     * 申请一次定位权限；结果经 ITXUnionSDK.onRequestPermissionsResult 交给 BGInitManager
     */
    public static void checkPermission(BGSDKListener listener) {
        Activity activity = BGSession.getMainActivity();
        // The prompt is skipped below API 23, when the stored is_apply_location flag is "1", or
        // when the permission is already granted.
        if (Build.VERSION.SDK_INT >= 23 && !"1".equals(BGSPHelper.loadCustom("is_apply_location"))
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
        // The listener gets "200" at once; the user's answer to the prompt is not awaited.
        if (listener != null) {
            listener.onFinish(null, "200");
        }
    }

    /**
     * 在子线程把数据连同包的身份POST到SDK服务器的 path 地址，在主线程回调应答的字段和 code；
     * 连接失败时 failCause 为 "0-01"
     */
    public static void post(final String path, Map<String, Object> data, final BGSDKListener listener) {
        // The caller's map is copied into a JSON object, so the fields added below leave it
        // unchanged.
        final JSONObject body = new JSONObject(data);
        try {
            // These keys overwrite same-named entries in data, and a missing channel parameter is
            // sent as an empty string.
            body.put("package_name", BGSession.getApplicationContext().getPackageName());
            body.put("package_id", BGCHParams.getParams("TX_PACKAGE_ID"));
            body.put("channel", BGCHParams.getParams("channel"));
        } catch (Exception e) {
            BGLog.e(e.toString());
        }
        // The request runs off the main thread because Android forbids network access on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> result = new HashMap<String, Object>();
                String code;
                try {
                    // The URL is the base URL, then "/", then the path, so path "init" hits the
                    // base URL's /init.
                    HttpURLConnection connection = (HttpURLConnection) new URL(BGCHParams.getParams("sdk_server_url") + "/" + path).openConnection();
                    // Connecting gives up after 5 s and each read after 10 s; a timeout ends in
                    // the catch as "0-01".
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes Scanner return the whole stream as one token; an
                        // empty body throws and is reported as "0-01".
                        JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        Iterator<String> keys = answer.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            result.put(key, answer.get(key));
                        }
                        // A reply without a code field gives failCause "", not null.
                        code = answer.optString("code");
                    }
                } catch (Exception e) {
                    BGLog.e("请求" + path + "失败：" + e);
                    // Any failure, including an HTTP error status that makes getInputStream throw
                    // or a reply that is not JSON, gives "0-01".
                    code = "0-01";
                }
                final String failCause = code;
                // The callback runs on the main thread so listeners can touch the UI; with a null
                // listener the answer is dropped.
                BGSession.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(result, failCause);
                        }
                    }
                });
            }
        }).start();
    }
}
