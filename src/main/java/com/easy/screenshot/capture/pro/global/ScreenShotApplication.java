/*
 * On startup, assigns L.isDebug from AppUtil.isDebug, logs that value, and creates one Handler
 * that other classes reach through getHandler.
 */
package com.easy.screenshot.capture.pro.global;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.easy.screenshot.capture.pro.utils.AppUtil;
import com.easy.screenshot.capture.pro.utils.L;

public class ScreenShotApplication extends Application {
    // 在此处创建Handler对象,在应用的整个生命周期Handler都是唯一的
    protected static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        L.isDebug = AppUtil.isDebug(this);
        Log.d("screen_shot","是否开启日志："+ L.isDebug);
        // Created in onCreate on the main thread, so posted work runs on the main looper;
        // getHandler returns null before this runs.
        handler = new Handler();
    }

    // 提供获取Hander的方法
    public static Handler getHandler() {
        return handler;
    }
}
