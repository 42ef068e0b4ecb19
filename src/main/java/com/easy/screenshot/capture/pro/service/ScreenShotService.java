/*
 * Drives the capture triggers. On start it launches NotificationService, then reads two saved
 * switches that decide whether to show the floating ball and whether shaking the phone opens
 * PreviewActivity. Tapping the ball also opens PreviewActivity, dragging it shows or hides a
 * bottom close area built from float_bottomclose, and dropping it there removes the ball. The
 * accelerometer stays registered for the service's whole life. A ScreenShotMessage with isOn false
 * stops the service, which then unregisters from EventBus and the sensor in onDestroy.
 */
package com.easy.screenshot.capture.pro.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.bean.ScreenShotMessage;
import com.easy.screenshot.capture.pro.global.ScreenShotApplication;
import com.easy.screenshot.capture.pro.manager.FloatBallManager;
import com.easy.screenshot.capture.pro.manager.ShakeManager;
import com.easy.screenshot.capture.pro.ui.activity.PreviewActivity;
import com.easy.screenshot.capture.pro.ui.view.FloatBallView;
import com.easy.screenshot.capture.pro.utils.L;
import com.easy.screenshot.capture.pro.utils.SPUtil;
import com.easy.screenshot.capture.pro.utils.WindowUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScreenShotService extends Service {
    private ShakeManager shakeManager;
    /**
     * Inflated once in onCreate and reused each time the close area is shown during a drag.
     */
    private View closeView;


    @Override
    public void onCreate() {
        // Registering before any start command means a stop message can arrive even before
        // onStartCommand runs.
        EventBus.getDefault().register(this);
        initWindowView();
        shakeManager = new ShakeManager(this);
        // The sensor is attached whatever the shake setting says; onShake only acts once
        // onStartCommand installs a listener.
        shakeManager.register();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d("开启服务");
        Intent notificationIntent = new Intent(this, NotificationService.class);
        // Every start command also starts the notification service; starting one that is already
        // running just delivers another onStartCommand to it.
        startService(notificationIntent);
        // Both switches default to false when nothing is stored, so a fresh install shows no ball
        // and installs no shake listener.
        boolean isOnFloat = (boolean) SPUtil.get(this, "home_float_status", false);
        if (isOnFloat) {
            createFloatBall();
        } else {
            // Turning the setting off removes a ball left from an earlier start; removeFloatBall
            // does nothing when none exists.
            FloatBallManager.removeFloatBall(this);
        }
        boolean isOnShake = (boolean) SPUtil.get(this, "home_shakestatus", false);
        if (isOnShake) {
            shakeManager.setShakeListener(new ShakeManager.ShakeListener() {
                @Override
                public void onShake() {
                    L.d("摇一摇哦摇一摇");
                    startPreviewActivity();
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startPreviewActivity() {
        Intent previewIntent = new Intent(ScreenShotService.this, PreviewActivity.class);
        // The starting context is not an activity, so NEW_TASK is required to launch one from it.
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(previewIntent);
    }

    /**
     * 初始化底部弹出窗中的view
     */
    private void initWindowView() {
        closeView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_bottomclose, null);
    }

    /**
     * 创建悬浮球
     */
    private void createFloatBall() {
        // Checked before posting so repeated starts do not queue extra creation work;
        // FloatBallManager also ignores a second create.
        if (!FloatBallManager.isWindowShowing()) {
            // 使用Handler
            ScreenShotApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 操作UI的代码
                    FloatBallManager.createFloatBall(getApplicationContext(), new FloatBallView.FloatBallClickListener() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onClick() {
                            L.d("点击事件响应");
                            startPreviewActivity();
                        }

                        @Override
                        public void showCloseArea() {
                            // 悬浮球拖拽时，显示底部区域出现的窗口
                            L.d("拖拽，显示底部弹出框");
                            WindowUtils.showPopupWindow(ScreenShotService.this, closeView);
                        }

                        @Override
                        public void hideCloseArea() {
                            // 隐藏底部区域出现的窗口
                            L.d("隐藏底部关闭区域");
                            WindowUtils.hidePopupWindow();
                        }

                        @Override
                        public void closeBall() {
                            // 悬浮球拖拽到关闭区域时候，关闭悬浮球
                            L.d("关闭悬浮球服务");
                            // Only the ball is removed; the service and the shake listener keep
                            // running.
                            FloatBallManager.removeFloatBall(ScreenShotService.this);
                        }
                    });
                }
            });
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void getData(final ScreenShotMessage msg) {
        boolean isOn = msg.isOn();
        L.d("接收到消息 isOn = " + isOn);
        if (!isOn) {

            // stopSelf leads to onDestroy, which detaches the service from EventBus and the
            // sensor.
            stopSelf();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("关闭服务");
        EventBus.getDefault().unregister(this);
        if (null != shakeManager) {
            shakeManager.unregister();
        }
    }
}
