/*
 * request reports granted permissions synchronously, then hands the rest to the system in one
 * prompt and parks itself in the static pending field. The activity must forward its result to
 * onRequestPermissionsResult, which reports each answered permission and clears pending. Only one
 * outstanding request is tracked, so a second request made before the first answer arrives
 * replaces the first.
 */
package com.bg.sdk.common.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：每个权限回调一次 onResult；已授予的立即回调，其余经
 * activity.requestPermissions 申请，结果由 Activity 经 ITXUnionSDK.onRequestPermissionsResult 转来
 */
public class BGPermissionsHelper {

    public static final int REQUEST_CODE = 1179;
    /**
     * Holds the helper that is waiting for the system's answer; it is null when nothing is
     * outstanding.
     */
    private static BGPermissionsHelper pending;
    private final Builder builder;

    private BGPermissionsHelper(Builder builder) {
        this.builder = builder;
    }

    public interface BGPermissionListener {
        void onResult(boolean isSuccess, String permission);
    }

    public static class Builder {
        private Activity activity;
        private List<String> permissions = new ArrayList<String>();
        private BGPermissionListener listener;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder need(List<String> permissions) {
            // 复制一份：调用方会在回调里修改自己的列表
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public Builder onSubscribe(BGPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public BGPermissionsHelper creator() {
            return new BGPermissionsHelper(this);
        }
    }

    public void request() {
        // 没有要申请的权限也回调一次，调用方才能继续
        if (builder.permissions.isEmpty()) {
            // An empty permission string marks this case for the listener.
            builder.listener.onResult(true, "");
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : builder.permissions) {
            // Granted permissions are reported during request itself, before the system prompt
            // appears.
            if (builder.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                builder.listener.onResult(true, permission);
            } else {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // Set before the prompt so the result handler can find this helper; a later request
            // overwrites it.
            pending = this;
            builder.activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BGPermissionsHelper helper = pending;
        // Results with another request code, such as BGUtil's 1180, or with no pending helper are
        // ignored.
        if (requestCode != REQUEST_CODE || helper == null) {
            return;
        }
        // Cleared first so that a repeated delivery of the same result is not reported twice.
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            // The arrays are read in pairs: permissions [CAMERA] with grantResults
            // [PERMISSION_DENIED] gives onResult(false, CAMERA), and the empty arrays of an
            // interrupted prompt report nothing.
            helper.builder.listener.onResult(grantResults[i] == PackageManager.PERMISSION_GRANTED, permissions[i]);
        }
    }
}
