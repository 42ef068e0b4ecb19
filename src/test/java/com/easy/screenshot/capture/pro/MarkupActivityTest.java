/*
 * Robolectric tests of the markup screen. setUp writes a striped PNG, registers it as the only
 * MediaStore image and opens it from the grid. Each test then drives the screen through
 * TestSupport.click and the stroke helper. It reads the result back as pixels through
 * BitmapUtil.getBitmapCache, as the saved file, or as view visibility. Every test starts from the
 * state setUp leaves: the picture loaded in ivCenter and the markup panel visible.
 */
package com.easy.screenshot.capture.pro;

import static com.easy.screenshot.capture.pro.TestSupport.click;
import static com.easy.screenshot.capture.pro.TestSupport.idleLoads;
import static com.easy.screenshot.capture.pro.TestSupport.listPictures;
import static com.easy.screenshot.capture.pro.TestSupport.pictureFile;
import static com.easy.screenshot.capture.pro.TestSupport.savedPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.easy.screenshot.capture.pro.ui.activity.MarkupActivity;
import com.easy.screenshot.capture.pro.ui.view.PenImageVIew;
import com.easy.screenshot.capture.pro.utils.BitmapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/**
 * NATIVE graphics makes Bitmap and Canvas really draw, so getPixel returns rendered colours rather
 * than blanks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupActivityTest {

    private MarkupActivity activity;
    /**
     * The markup canvas that every test draws on, reads pixels from, or checks the drawable of.
     */
    private PenImageVIew ivCenter;

    /**
     * Opens markup on a 640x320 picture of 4 px black and white stripes, loaded by a tap on the
     * grid at half size, as wide as the screen.
     */
    @Before
    public void setUp() throws Exception {
        // With x / 4 % 2, columns 0-3 are black, 4-7 white, 8-11 black again, so any run of more
        // than 4 source pixels holds both colours.
        Bitmap stripes = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 320; y++) {
                stripes.setPixel(x, y, x / 4 % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // The file sits in the cache dir, not in Pictures, so savedPictures() starts empty and
        // only counts what the activity writes.
        listPictures(pictureFile(RuntimeEnvironment.getApplication(), "stripes", stripes));
        activity = Robolectric.buildActivity(MarkupActivity.class).setup().get();
        // The grid thumbnails load off the main thread, so the grid has no child to tap until they
        // are delivered.
        idleLoads();
        GridView gv = activity.findViewById(R.id.gv);
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        // The click handler posts its work, and the markup panel and drawable only appear once the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ivCenter = activity.findViewById(R.id.iv_center);
        assertEquals(320, ivCenter.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_markup).getVisibility());
    }

    /**
     * Drags one straight horizontal stroke from x = 5 to x = 315 at row y: down, two moves, then
     * up at the last point. All events share one timestamp, and the looper is idled at the end so
     * posted redraws happen before pixels are read.
     */
    private void stroke(int y) {
        long now = SystemClock.uptimeMillis();
        int[][] points = {{5, y, MotionEvent.ACTION_DOWN}, {160, y, MotionEvent.ACTION_MOVE},
                {315, y, MotionEvent.ACTION_MOVE}, {315, y, MotionEvent.ACTION_UP}};
        for (int[] point : points) {
            MotionEvent event = MotionEvent.obtain(now, now, point[2], point[0], point[1], 0);
            ivCenter.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the distinct ARGB values on row y for x in [fromX, toX). A size of 1 means that
     * span is a single flat colour.
     */
    private Set<Integer> colours(Bitmap bitmap, int y, int fromX, int toX) {
        Set<Integer> colours = new HashSet<>();
        for (int x = fromX; x < toX; x++) {
            colours.add(bitmap.getPixel(x, y));
        }
        return colours;
    }

    @Test
    public void penDrawsRedResetClearsAndMosaicMakesBlocks() {
        int y = ivCenter.getHeight() / 2;
        Bitmap before = BitmapUtil.getBitmapCache(ivCenter);
        // Before any markup, the 35-70 span crosses stripe edges, so black and white both appear.
        assertEquals(2, colours(before, y, 35, 70).size());

        click(activity.findViewById(R.id.layout_markup_pen).findViewById(R.id.iv_red));
        stroke(y);
        // x = 100 lies inside the stroke's 5-315 run, so this pixel must carry the red pen colour.
        assertEquals(0xFFF5330F, BitmapUtil.getBitmapCache(ivCenter).getPixel(100, y));
        click(activity.findViewById(R.id.layout_markup_pen).findViewById(R.id.iv_reset));
        // Reset must put back exactly the pre-stroke pixel, not just remove the red.
        assertEquals(before.getPixel(100, y), BitmapUtil.getBitmapCache(ivCenter).getPixel(100, y));

        // a mosaic stroke near the picture's top edge is blocks of the picture under it
        y = (ivCenter.getHeight() - 160) / 2 + 10;
        click(activity.findViewById(R.id.iv_mosaic));
        stroke(y);
        Bitmap after = BitmapUtil.getBitmapCache(ivCenter);
        // Each 35 px span that held both stripe colours before is now one flat colour, so a mosaic
        // block spans at least that width.
        assertEquals(1, colours(after, y, 35, 70).size());
        assertEquals(1, colours(after, y, 70, 105).size());
    }

    @Test
    public void cropKeepsTheChosenRatioAndCancelKeepsTheImage() {
        Drawable picture = ivCenter.getDrawable();
        click(activity.findViewById(R.id.iv_stitch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropImageView).getVisibility());
        click(activity.findViewById(R.id.iv_cancel));
        // assertSame checks the very same Drawable instance, so cancel must not even reapply an
        // equal image.
        assertSame(picture, ivCenter.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.cropImageView).getVisibility());

        click(activity.findViewById(R.id.iv_stitch));
        click(activity.findViewById(R.id.iv_169));
        click(activity.findViewById(R.id.iv_ok));
        Drawable cropped = ivCenter.getDrawable();
        assertNotEquals(picture, cropped);
        // This allows rounding of the crop size. With 320 x 180, both sides give 2880. A width one
        // pixel off still passes (difference 9), but a height one pixel off fails (difference 16).
        assertTrue(Math.abs(cropped.getIntrinsicWidth() * 9 - cropped.getIntrinsicHeight() * 16) < 16);
        assertEquals(View.GONE, activity.findViewById(R.id.cropImageView).getVisibility());
    }

    @Test
    public void saveWritesWhatTheCanvasShows() {
        click(activity.findViewById(R.id.layout_markup_pen).findViewById(R.id.iv_red));
        stroke(ivCenter.getHeight() / 2);
        // The top-bar right button saves the canvas into the public Pictures folder.
        click(activity.findViewById(R.id.tv_right));

        assertEquals(1, savedPictures().length);
        Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
        // The file matches the view's size rather than the 320 x 160 drawable, so what is saved is
        // the rendered canvas including markup.
        assertEquals(ivCenter.getWidth(), saved.getWidth());
        assertEquals(ivCenter.getHeight(), saved.getHeight());
        assertEquals(0xFFF5330F, saved.getPixel(100, ivCenter.getHeight() / 2));
    }

    @Test
    public void backStepsOutOneLevelAtATime() {
        click(activity.findViewById(R.id.iv_character));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_character).getVisibility());
        // The first back press only closes the text tool and stays in markup.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.et_character).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_markup).getVisibility());
        // The second back press leaves markup for the picture grid.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_markup).getVisibility());
        // Only the third back press, with nothing left open, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
