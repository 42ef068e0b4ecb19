/*
 * Foreground service that, on each start, builds a notification from the custom notification
 * layout and puts itself in the foreground with it; tapping the notification opens
 * PreviewActivity. It stays registered with EventBus while alive and stops itself when it receives
 * a ScreenShotMessage whose isOn is false. It unregisters in onDestroy.
 */
package com.easy.screenshot.capture.pro.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.bean.ScreenShotMessage;
import com.easy.screenshot.capture.pro.ui.activity.PreviewActivity;
import com.easy.screenshot.capture.pro.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置前台Service
 */
public class NotificationService extends Service{
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        L.d("开启了前台服务");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent previewIntent = new Intent(this, PreviewActivity.class);
        // Request code 0 and no flags, so each start asks for an equivalent PendingIntent for
        // PreviewActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, previewIntent, 0);

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification);

        // setContent supplies the body from R.layout.notification, with the ticker, title, text
        // and tap intent set alongside it.
        Notification notification = new Notification.Builder(this)
                .setContent(remoteView)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("Service")
                .setContentTitle("Notification Title")
                .setContentText("This is Service")
                .setContentIntent(pendingIntent)
                .setNumber(1).build();
        // Id 1 is reused on every start, so repeated starts update the same notification instead
        // of adding another.
        startForeground(1,notification);


        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void getData(final ScreenShotMessage msg){
        boolean isOn = msg.isOn();
        L.d("通知栏服务接收到消息 isOn = " + isOn);
        if(!isOn){
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("通知栏服务关闭");
        EventBus.getDefault().unregister(this);
    }
}
