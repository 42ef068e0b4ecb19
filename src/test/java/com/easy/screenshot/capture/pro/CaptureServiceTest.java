package com.easy.screenshot.capture.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easy.screenshot.capture.pro.bean.ScreenShotMessage;
import com.easy.screenshot.capture.pro.manager.FloatBallManager;
import com.easy.screenshot.capture.pro.service.NotificationService;
import com.easy.screenshot.capture.pro.service.ScreenShotService;
import com.easy.screenshot.capture.pro.ui.activity.PreviewActivity;
import com.easy.screenshot.capture.pro.ui.view.FloatBallView;
import com.easy.screenshot.capture.pro.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureServiceTest {

    private Application app;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
    }

    /**
     * Stores the home switches' flags as the on/off tap does, then starts the service with its
     * start command.
     */
    private ScreenShotService startService(boolean isFloat, boolean isShake) {
        SPUtil.put(app, "home_float_status", isFloat);
        SPUtil.put(app, "home_shakestatus", isShake);
        ServiceController<ScreenShotService> controller =
                Robolectric.buildService(ScreenShotService.class).create().startCommand(0, 1);
        services.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private NotificationService startNotificationService(ScreenShotService service) {
        Intent intent = shadowOf(service).getNextStartedService();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        ServiceController<NotificationService> controller =
                Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    private void assertPreviewOpened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * A touch at the given screen point, 10 px from the ball's corner.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(10 - rawX, 10 - rawY);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void startPutsNotificationInForegroundAndItsTapOpensPreview() {
        ScreenShotService service = startService(false, false);
        NotificationService notificationService = startNotificationService(service);

        Notification notification = shadowOf(notificationService).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(R.layout.notification, notification.contentView.getLayoutId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        assertEquals(PreviewActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void floatBallDragsShowsCloseAreaTapsAndIsDroppedNearBottom() {
        startService(true, false);
        assertTrue(FloatBallManager.isWindowShowing());
        assertEquals(1, overlays().size());
        FloatBallView ball = (FloatBallView) overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();

        // a drag shows the close area once, the release hides it and snaps the ball to a side
        touch(ball, MotionEvent.ACTION_DOWN, 300, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 250);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals(2, overlays().size());
        assertEquals(90, params.x);
        touch(ball, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(1, overlays().size());
        assertEquals(0, params.x);
        assertNull(shadowOf(app).getNextStartedActivity());
        // released right of the middle, it snaps to the right edge with half of it past the edge
        int width = app.getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 100, 200);
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 200);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 200);
        assertEquals(width - FloatBallView.viewWidth / 2, params.x);

        // a tap opens PreviewActivity
        touch(ball, MotionEvent.ACTION_DOWN, width - 20, 200);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 200);
        assertPreviewOpened();
        assertTrue(FloatBallManager.isWindowShowing());

        // dropped near the bottom, the ball is removed
        int bottom = app.getResources().getDisplayMetrics().heightPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 50, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 50, bottom - 10);
        touch(ball, MotionEvent.ACTION_UP, 50, bottom - 10);
        assertFalse(FloatBallManager.isWindowShowing());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void shakePastFourteenOpensPreview() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        startService(false, true);

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[]{10f, 10f, 10f}).build());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(2).setValues(new float[]{3f, -15.2f, 9f}).build());
        assertPreviewOpened();
    }

    @Test
    public void stopMessageEndsBothServices() {
        ScreenShotService service = startService(false, false);
        NotificationService notificationService = startNotificationService(service);

        EventBus.getDefault().post(new ScreenShotMessage(true));
        assertFalse(shadowOf(service).isStoppedBySelf());
        EventBus.getDefault().post(new ScreenShotMessage(false));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(notificationService).isStoppedBySelf());
    }
}
