/*
 * Reports the device's last known position from the enabled providers without asking for a fresh
 * fix, through a lazily created singleton.
 */
package com.bg.sdk.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bg.sdk.common.BGSDKListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取最后已知的位置；没有权限或没有位置时回调 null
 */
public class BGLocationHelper {

    private static BGLocationHelper instance;

    public static BGLocationHelper getInstance() {
        if (instance == null) {
            instance = new BGLocationHelper();
        }
        return instance;
    }

    public void start(Context context, BGSDKListener listener) {
        Location location = null;
        // Without fine location permission no provider is asked, and the listener gets null with
        // "-1".
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order returned and the first non-null location is kept;
            // once one is found the others are not queried.
            for (String provider : manager.getProviders(true)) {
                if (location == null) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        }
        if (location == null) {
            // The listener is called on the caller's thread before start returns, and it must not
            // be null.
            listener.onFinish(null, "-1");
            return;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // Coordinates are boxed doubles in degrees, for example latitude 31.2 and longitude 121.5.
        result.put("latitude", location.getLatitude());
        result.put("longitude", location.getLongitude());
        listener.onFinish(result, "200");
    }
}
