/*
 * Loads the channel parameters from a properties file in the app's assets on first access and
 * serves them by key.
 */
package com.bg.sdk.common;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 渠道参数：assets/bg_ch_params.properties，首次使用时读取一次
 */
public class BGCHParams {

    public static final String FILE_NAME = "bg_ch_params.properties";
    /**
     * Stays null until the first load; after that it holds the map, which is empty if loading
     * failed, so a failed read is not retried.
     */
    private static Map<String, String> params;

    public static String getParams(String key) {
        String value = getAllParams().get(key);
        // A missing key reads as an empty string, so callers never get null.
        return value == null ? "" : value;
    }

    /**
     * Synchronized so that concurrent first calls read the file only once.
     */
    public static synchronized Map<String, String> getAllParams() {
        if (params == null) {
            Map<String, String> loaded = new HashMap<String, String>();
            try (Reader reader = new InputStreamReader(BGSession.getApplicationContext().getAssets().open(FILE_NAME), "UTF-8")) {
                Properties properties = new Properties();
                properties.load(reader);
                for (String name : properties.stringPropertyNames()) {
                    // Values are trimmed, so " abc " in the file reads as "abc".
                    loaded.put(name, properties.getProperty(name).trim());
                }
            } catch (Exception e) {
                BGLog.e("渠道参数读取失败：" + e);
            }
            params = loaded;
        }
        return params;
    }
}
