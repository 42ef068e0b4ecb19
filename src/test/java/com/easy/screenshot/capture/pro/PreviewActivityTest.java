/*
 * Tests the screen-capture flow of PreviewActivity. On setup the activity starts a capture request
 * for result, and each test answers it as the system would. In the granted case the test draws a
 * known two-colour frame into the activity's private ImageReader surface. It then waits for a file
 * to be saved and checks the saved pixels, the preview, and that the reader field is cleared
 * afterwards. In the refused case the activity must finish without writing anything.
 */
package com.easy.screenshot.capture.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.easy.screenshot.capture.pro.TestSupport.savedPictures;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.view.Surface;
import android.widget.ImageView;

import com.easy.screenshot.capture.pro.ui.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    /**
     * The system's answer to the capture request: a projection token the host can't make itself.
     */
    private static Intent grantedCapture() {
        Binder binder = new Binder();
        // A dynamic proxy implements the hidden IMediaProjection interface, so no real system
        // projection is needed.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    // asBinder must return the binder the token is attached to, so the projection
                    // and its binder point to each other.
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    Class<?> type = method.getReturnType();
                    // Primitive returns need a non-null value, so booleans give false, ints give
                    // 0, and every other type gets null.
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // attachInterface makes queryLocalInterface on this binder return the proxy, so in-process
        // asInterface calls get the proxy back without IPC.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    @Test
    public void grantedCaptureSavesAndShowsTheScreen() throws Exception {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering the result as if from the system starts the projection and the virtual
        // display that feeds imageReader.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, grantedCapture());

        // the screen: left half red, right half blue, posted to the virtual display
        Field field = PreviewActivity.class.getDeclaredField("imageReader");
        field.setAccessible(true);
        Surface surface = ((ImageReader) field.get(activity)).getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        int width = canvas.getWidth();
        canvas.drawColor(Color.BLUE);
        // Clipping to the left half makes the following red fill cover only x < width / 2, leaving
        // the right half blue.
        canvas.clipRect(0, 0, width / 2, canvas.getHeight());
        canvas.drawColor(Color.RED);
        surface.unlockCanvasAndPost(canvas);
        // The frame is handled off the main thread. This polls up to 20 times at 50 ms (about 1 s)
        // and stops as soon as a file appears.
        for (int i = 0; i < 20 && savedPictures().length == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, savedPictures().length);
        Bitmap saved = BitmapFactory.decodeFile(savedPictures()[0].getPath());
        assertEquals(width, saved.getWidth());
        // width / 4 falls in the red left half and width * 3 / 4 in the blue right half, so the
        // saved image keeps the frame's layout.
        assertEquals(Color.RED, saved.getPixel(width / 4, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(width * 3 / 4, saved.getHeight() / 2));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable());
        // After saving, the activity sets imageReader back to null.
        assertNull(field.get(activity));
    }

    @Test
    public void refusedCaptureFinishesAndSavesNothing() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertEquals(0, savedPictures().length);
    }
}
