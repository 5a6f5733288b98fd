/*
 * Stores string values in two private SharedPreferences files, one for custom flags and one for
 * user info, reached through BGSession's application context.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bg.sdk.common.BGSession;

/**
 * SharedPreferences存取，没有的键返回 ""
 */
public class BGSPHelper {

    private static final String CUSTOM = "bg_custom";
    private static final String USER_INFO = "bg_user_info";

    public static String loadCustom(String key) {
        return load(CUSTOM, key);
    }

    public static void saveCustom(String key, String value) {
        save(CUSTOM, key, value);
    }

    public static String loadUserInfo(String key) {
        return load(USER_INFO, key);
    }

    public static void saveUserInfo(String key, String value) {
        save(USER_INFO, key, value);
    }

    private static SharedPreferences preferences(String name) {
        return BGSession.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String load(String name, String key) {
        // A missing key reads as "" rather than null; for example, loadCustom("is_apply_location")
        // returns "" before any save.
        return preferences(name).getString(key, "");
    }

    private static void save(String name, String key, String value) {
        // apply writes to disk in the background, but the next load already sees the new value.
        preferences(name).edit().putString(key, value).apply();
    }
}
