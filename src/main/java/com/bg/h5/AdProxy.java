package com.bg.h5;

import android.app.Activity;

import java.lang.reflect.Method;

public class AdProxy {
    static AdProxy instance;
    private Class<?> obj;
    public static AdProxy getInstance() {
        if(instance == null){
            synchronized (AdProxy.class){
                if(instance == null){
                    instance = new AdProxy();
                }
                try {
                    instance.obj = Class.forName("com.prisara.ad.channel.ITXAd3rdChannel");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return instance;
    }
    public void show(String method, Activity activity, Object listener){
        if(obj==null){
            return;
        }
        try {
            Method m = obj.getMethod(method,Activity.class,listener.getClass().getInterfaces()[0]);
            m.invoke(obj,activity,listener);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
