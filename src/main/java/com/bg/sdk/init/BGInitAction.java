/*
 * Sends the init request through BGUtil.post with an empty body, so only the package identity
 * fields reach the server.
 */
package com.bg.sdk.init;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化请求
 */
public class BGInitAction {

    /**
     * 向SDK服务器的 init 地址提交包的身份；code 为 200 时保存初始化数据，
     * 其它 code 原样作为 failCause 回调，连接失败为 "0-01"
     */
    public static void requestSdkInit(final BGSDKListener listener) {
        BGUtil.post("init", new HashMap<String, Object>(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> result, String failCause) {
                if ("200".equals(failCause)) {
                    Object data = result.get("data");
                    // A missing or non-object data field falls back to an empty object, giving
                    // is_h5_game 0 and h5_game_url "".
                    JSONObject model = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                    BGSession.setInitModel(new BGInitModel(model.optInt("is_h5_game"), model.optString("h5_game_url")));
                }
                // The caller's listener runs on every outcome, and after the model is stored on
                // success.
                listener.onFinish(result, failCause);
            }
        });
    }
}
