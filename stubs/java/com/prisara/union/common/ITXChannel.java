package com.prisara.union.common;

import android.app.Activity;

import com.bg.sdk.common.helper.BGSPHelper;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import org.json.JSONObject;

import java.util.UUID;

/**
 * STAND-IN for the channel's sign-in and billing service, which is not rebuilt here.
 * Login signs in a local guest (a user id made once per install and kept, a fresh token each
 * time); loginOut forgets the signed-in user; pay answers unpaid and logs the order it got;
 * exit finishes at once; lifecycle calls are only logged.
 */
public class ITXChannel {

    public final String channelInfo;
    private ITXLoginEntity user;

    public ITXChannel(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void login(Activity activity, ITXLoginListener listener) {
        String userId = BGSPHelper.loadUserInfo("guest_user_id");
        if (userId.isEmpty()) {
            userId = "guest_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            BGSPHelper.saveUserInfo("guest_user_id", userId);
        }
        user = new ITXLoginEntity(userId, UUID.randomUUID().toString());
        ITXLog.d("guest signed in: " + userId);
        listener.loginSuccess(user);
    }

    public void loginOut(ITXLoginOutListener listener) {
        String userId = user == null ? "" : user.getUserId();
        user = null;
        listener.loginOutSuccess(userId);
    }

    public void pay(Activity activity, ITXOrderEntity order) {
        ITXLog.e("unpaid: no billing service here, order: " + new JSONObject(order.toMap()));
    }

    public void exit(Activity activity, ITXExitGameListener listener) {
        listener.onExitFinish(null);
    }

    public void onLifecycle(String event) {
        ITXLog.d("channel lifecycle: " + event);
    }
}
