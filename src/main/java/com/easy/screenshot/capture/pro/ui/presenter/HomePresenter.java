package com.easy.screenshot.capture.pro.ui.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.easy.screenshot.capture.pro.bean.ScreenShotMessage;
import com.easy.screenshot.capture.pro.service.ScreenShotService;
import com.easy.screenshot.capture.pro.ui.activity.ImageStitchActivity;
import com.easy.screenshot.capture.pro.ui.activity.MarkupActivity;
import com.easy.screenshot.capture.pro.ui.activity.SettingActivity;
import com.easy.screenshot.capture.pro.ui.activityview.HomeActivityView;
import com.easy.screenshot.capture.pro.utils.L;
import com.easy.screenshot.capture.pro.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页的业务逻辑
 */
public class HomePresenter {

    private static final int REQUEST_PERMISSION = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private Context context;
    private Activity activity;
    private HomeActivityView homeActivityView;

    public HomePresenter(Context context, Activity activity, HomeActivityView homeActivityView) {
        this.context = context;
        this.activity = activity;
        this.homeActivityView = homeActivityView;
    }

    /**
     * 申请存储权限，悬浮球需要的悬浮窗权限要到系统设置中打开
     */
    public void requestPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION);
                break;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            activity.startActivity(intent);
        }
    }

    public void startScreenShotService() {
        context.startService(new Intent(context, ScreenShotService.class));
    }

    /**
     * 保存两个开关的状态，切换总开关；关闭时通知两个服务停止，开启由refreshView启动服务
     */
    public void onHomeButtonClick(boolean isOnFloat, boolean isOnShake) {
        boolean isOnOffStatus = !(boolean) SPUtil.get(context, "home_button_status", false);
        SPUtil.put(context, "home_float_status", isOnFloat);
        SPUtil.put(context, "home_shakestatus", isOnShake);
        SPUtil.put(context, "home_button_status", isOnOffStatus);
        L.d("截屏开关 isOn = " + isOnOffStatus);
        if (!isOnOffStatus) {
            EventBus.getDefault().post(new ScreenShotMessage(false));
        }
        homeActivityView.refreshView(isOnOffStatus);
    }

    public void toSettingActivity() {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public void toImageStitchActivity() {
        activity.startActivity(new Intent(activity, ImageStitchActivity.class));
    }

    public void toMarkupActivity() {
        activity.startActivity(new Intent(activity, MarkupActivity.class));
    }

    public void showQuitWindow() {
        homeActivityView.showFloatDialog();
    }
}
