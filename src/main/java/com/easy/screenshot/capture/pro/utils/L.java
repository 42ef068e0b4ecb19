package com.easy.screenshot.capture.pro.utils;

import android.util.Log;

/**
 * 日志，只在isDebug为true时输出
 */
public class L {

    private static final String TAG = "screen_shot";

    public static boolean isDebug;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
