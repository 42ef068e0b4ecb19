/*
 * Activity subclass whose onCreate only forwards to the framework, giving screens a common parent
 * type.
 */
package com.easy.screenshot.capture.pro.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
