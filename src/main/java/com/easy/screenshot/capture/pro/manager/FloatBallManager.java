/*
 * Keeps a single floating ball overlay in static fields. createFloatBall builds a FloatBallView
 * with its layout params and adds it to the window manager once. removeFloatBall takes it out and
 * clears the reference, and isWindowShowing reports whether one exists. The WindowManager is
 * cached from the first context passed in and reused for every later add and remove.
 */
package com.easy.screenshot.capture.pro.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.easy.screenshot.capture.pro.ui.view.FloatBallView;
import com.easy.screenshot.capture.pro.utils.L;

/**
 * 创建悬浮球
 */
public class FloatBallManager {
    /**
     * Cached from the first context seen and never replaced.
     */
    private static WindowManager mWindowManager;
    private static FloatBallView floatBallView;
    private static WindowManager.LayoutParams floatBallViewParams;

    public static void createFloatBall(Context context, FloatBallView.FloatBallClickListener ballClickListener) {
        WindowManager wm = getWindowManager(context);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // A second call while a ball exists adds nothing, so the listener and context from the
        // first call stay in effect.
        if (floatBallView == null) {
            floatBallView = new FloatBallView(context, ballClickListener);
            floatBallViewParams = new WindowManager.LayoutParams();
            // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays; older versions
            // use TYPE_TOAST here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                floatBallViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                floatBallViewParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            floatBallViewParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the ball still
            // go to the apps underneath.
            floatBallViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatBallViewParams.gravity = Gravity.LEFT | Gravity.TOP;
            floatBallViewParams.width = FloatBallView.viewWidth;
            floatBallViewParams.height = FloatBallView.viewHeight;
            // With left-top gravity, x at the screen width and y at half the height ask for the
            // right edge, halfway down; e.g. a 1080x1920 screen gives x 1080, y 960.
            floatBallViewParams.x = screenWidth;
            floatBallViewParams.y = screenHeight / 2;
            floatBallView.setParams(floatBallViewParams);

            wm.addView(floatBallView, floatBallViewParams);
        }
        L.d("创建悬浮球");
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void removeFloatBall(Context context) {
        if (floatBallView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatBallView);
            // Clearing the reference lets a later createFloatBall add a new ball.
            floatBallView = null;
            L.d("移除悬浮球");
        }
    }

    public static boolean isWindowShowing() {
        return floatBallView != null;
    }

}
