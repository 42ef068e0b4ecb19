package com.easy.screenshot.capture.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/**
 * Helpers the tests share.
 */
public class TestSupport {

    /**
     * A tap, then the main looper runs, which also lets ButterKnife take the next tap.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
