package com.easy.screenshot.capture.pro;

import static com.easy.screenshot.capture.pro.TestSupport.click;
import static com.easy.screenshot.capture.pro.TestSupport.idleLoads;
import static com.easy.screenshot.capture.pro.TestSupport.listPictures;
import static com.easy.screenshot.capture.pro.TestSupport.pictureFile;
import static com.easy.screenshot.capture.pro.TestSupport.savedPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.screenshot.capture.pro.ui.activity.HomeActivity;
import com.easy.screenshot.capture.pro.ui.activity.ImageStitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStitchActivityTest {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void tapItem(GridView gv, int position) {
        gv.performItemClick(gv.getChildAt(position), position, position);
    }

    private static String label(GridView gv, int position) {
        TextView tv = gv.getChildAt(position).findViewById(R.id.tv_checked);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    private static void drag(View root, float x, float... ys) {
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    @Test
    public void selectsTwoPicturesAndSavesThemJoinedTopToBottom() throws Exception {
        listPictures(pictureFile(RuntimeEnvironment.getApplication(), "red", solid(200, 100, Color.RED)),
                pictureFile(RuntimeEnvironment.getApplication(), "blue", solid(100, 150, Color.BLUE)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.ll_stitch));
        Intent open = shadowOf(home).peekNextStartedActivity();
        ImageStitchActivity activity = Robolectric.buildActivity(ImageStitchActivity.class, open).setup().get();
        idleLoads();

        GridView gv = activity.findViewById(R.id.gv);
        assertEquals(2, gv.getChildCount());
        assertNotNull(((ImageView) gv.getChildAt(1).findViewById(R.id.iv)).getDrawable());

        tapItem(gv, 0);
        tapItem(gv, 1);
        assertEquals("1", label(gv, 0));
        assertEquals("2", label(gv, 1));
        tapItem(gv, 0);
        assertEquals("", label(gv, 0));
        // with one picture selected, the vertical button does nothing
        click(activity.findViewById(R.id.tv_vertical));
        assertEquals(View.VISIBLE, gv.getVisibility());
        tapItem(gv, 0);
        assertEquals("2", label(gv, 0));

        // selection order is now blue, red; the back arrow of the edit layout returns to the grid
        click(activity.findViewById(R.id.tv_vertical));
        assertEquals(View.GONE, gv.getVisibility());
        click(activity.findViewById(R.id.iv_left));
        assertEquals(View.VISIBLE, gv.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_stitch).getVisibility());
        click(activity.findViewById(R.id.tv_vertical));
        idleLoads();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv1)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv2)).getDrawable());

        // the lower picture is dragged up by 30 px in two moves, and those 30 px are cut off
        View iv2 = activity.findViewById(R.id.iv2);
        int[] at = new int[2];
        iv2.getLocationInWindow(at);
        drag(activity.getWindow().getDecorView(), at[0] + 50, at[1] + 90, at[1] + 75, at[1] + 60);
        assertEquals(-30f, iv2.getTranslationY(), 0f);

        click(activity.findViewById(R.id.tv_right));
        assertEquals(1, savedPictures().length);
        Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
        assertEquals(2 * iv2.getHeight() - 30, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturesDraggedWhollyOutOfTheirBandsSaveNothing() throws Exception {
        listPictures(pictureFile(RuntimeEnvironment.getApplication(), "red", solid(200, 100, Color.RED)),
                pictureFile(RuntimeEnvironment.getApplication(), "blue", solid(100, 150, Color.BLUE)));
        ImageStitchActivity activity = Robolectric.buildActivity(ImageStitchActivity.class).setup().get();
        idleLoads();
        GridView gv = activity.findViewById(R.id.gv);
        tapItem(gv, 0);
        tapItem(gv, 1);
        click(activity.findViewById(R.id.tv_vertical));
        idleLoads();

        // the upper picture goes up and the lower one down, each by its whole height
        View iv1 = activity.findViewById(R.id.iv1);
        int[] at = new int[2];
        iv1.getLocationInWindow(at);
        int h = iv1.getHeight();
        drag(activity.getWindow().getDecorView(), at[0] + 50, at[1] + h - 10, at[1] - 10);
        drag(activity.getWindow().getDecorView(), at[0] + 50, at[1] + h + 10, at[1] + 2 * h + 10);
        click(activity.findViewById(R.id.tv_right));
        assertEquals(0, savedPictures().length);
        assertTrue(activity.isFinishing());
    }
}
