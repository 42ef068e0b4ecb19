/*
 * Starts the app the way a launcher does, by asking the package manager for the launch intent and
 * building whatever activity it names. It checks that this is HomeActivity in its off state: the
 * on/off label reads as the "on" action and both switches are unchecked. It also checks the
 * storage permission request and the overlay-permission screen opened at start. Finally it renders
 * the decor view into a bitmap and writes it as a PNG.
 */
package com.easy.screenshot.capture.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.easy.screenshot.capture.pro.ui.activity.HomeActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app as a launcher does and writes its window to target/home.png (the README's start
 * command runs this class alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsHomeInOffStateAndWritesPng() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry rather than being hard-coded, so this
        // exercises the real start path.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The check runs after the activity was started, so a different launcher activity still
        // gets launched before the test fails.
        assertEquals(HomeActivity.class, launcher);
        assertEquals(context.getString(R.string.home_button_on),
                ((TextView) activity.findViewById(R.id.tv_on_off)).getText().toString());
        assertFalse(((SwitchButton) activity.findViewById(R.id.sb_float)).isChecked());
        assertFalse(((SwitchButton) activity.findViewById(R.id.sb_shake)).isChecked());
        assertTrue(activity.findViewById(R.id.sb_float).isEnabled());
        // asks for storage at run time and opens the overlay-permission screen the ball needs
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // getNextStartedActivity returns the first activity the home screen started, which must be
        // the overlay-permission settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        View window = activity.getWindow().getDecorView();
        // setup() has already laid out the window, so the decor view has a real size to render at.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory the tests run in.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath());
    }
}
