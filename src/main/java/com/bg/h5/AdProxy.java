/*
 * Looks up an ad channel class by name once, inside the lazily created singleton, and calls its
 * methods by reflection; if the lookup fails the class stays null and show returns without doing
 * anything.
 */
package com.bg.h5;

import android.app.Activity;

import java.lang.reflect.Method;

public class AdProxy {
    static AdProxy instance;
    private Class<?> adChannelClass;
    public static AdProxy getInstance() {
        if(instance == null){
            synchronized (AdProxy.class){
                if(instance == null){
                    instance = new AdProxy();
                }
                try {
                    instance.adChannelClass = Class.forName("com.prisara.ad.channel.ITXAd3rdChannel");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return instance;
    }
    public void show(String method, Activity activity, Object listener){
        if(adChannelClass==null){
            return;
        }
        try {
            // Matches the method by name, an Activity and the listener's first implemented
            // interface; the proxy built in BGH5JsInterface.showReward implements only the ad
            // listener, so it matches.
            Method m = adChannelClass.getMethod(method,Activity.class,listener.getClass().getInterfaces()[0]);
            m.invoke(adChannelClass,activity,listener);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
