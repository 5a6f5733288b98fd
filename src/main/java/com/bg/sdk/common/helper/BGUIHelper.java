/*
 * Looks up resource IDs by name and type in the app's own package, so resources are found without
 * generated R constants.
 */
package com.bg.sdk.common.helper;

import android.content.Context;

import com.bg.sdk.common.BGSession;

/**
 * 按名字查找资源ID
 */
public class BGUIHelper {

    public static int layoutID(String name) {
        return identifier(name, "layout");
    }

    public static int styleID(String name) {
        return identifier(name, "style");
    }

    public static int ID(String name) {
        return identifier(name, "id");
    }

    private static int identifier(String name, String type) {
        Context context = BGSession.getApplicationContext();
        // getIdentifier returns 0 when no resource of that name and type exists, so callers should
        // check for 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
