package com.easy.screenshot.capture.pro.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕底部的悬浮窗（悬浮球的关闭区域），显示时只添加一次
 */
public class WindowUtils {

    private static WindowManager mWindowManager;
    private static View mView;

    public static void showPopupWindow(Context context, View view) {
        if (mView != null) {
            return;
        }
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 与FloatBallView中关闭悬浮球的75dp区域一致
        params.height = AppUtil.dp2px(context, 75);
        mWindowManager.addView(view, params);
        mView = view;
        L.d("显示底部关闭区域");
    }

    public static void hidePopupWindow() {
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
            L.d("隐藏底部关闭区域");
        }
    }
}
