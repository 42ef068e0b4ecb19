/*
 * Drives the home screen: it reads three saved flags from shared preferences, paints the on/off
 * button, the two feature switches and their icons from them, and forwards every user action to
 * HomePresenter. The presenter calls back through HomeActivityView: refreshView makes the screen
 * re-read the preferences and repaint, and showFloatDialog asks before leaving. The flags must be
 * loaded before the views are painted, because initView reads the float and shake fields directly.
 * Back presses go to the presenter instead of closing the activity.
 */
package com.easy.screenshot.capture.pro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.base.BaseActivity;
import com.easy.screenshot.capture.pro.ui.activityview.HomeActivityView;
import com.easy.screenshot.capture.pro.ui.presenter.HomePresenter;
import com.easy.screenshot.capture.pro.utils.AppUtil;
import com.easy.screenshot.capture.pro.utils.SPUtil;
import com.suke.widget.SwitchButton;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements HomeActivityView {

    private Context context = this;
    private Dialog dialog;

    @BindView(R.id.sb_float)
    SwitchButton sbFloat;
    @BindView(R.id.sb_shake)
    SwitchButton sbShake;
    @BindView(R.id.tv_on_off)
    TextView tvOnOff;
    @BindView(R.id.iv_float)
    ImageView ivFloat;
    @BindView(R.id.iv_shake)
    ImageView ivShake;
    @BindView(R.id.view_cover)
    View viewCover;
    /**
     * Created in onCreate and set to null in onDestroy, so it is only usable between those two
     * callbacks.
     */
    private HomePresenter homePresenter;
    // 开关按钮状态，值为true时表示开关打开
    private boolean isOnOffStatus;
    // 悬浮按钮状态
    private boolean statusOfFloat;
    // 摇一摇状态
    private boolean statusOfShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        homePresenter = new HomePresenter(this, this, this);
        //初始化数据，一定要在视图之前初始化，因为视图会根据数据来创建
        initData();
        //初始化视图
        initView(isOnOffStatus);
        //申请权限
        homePresenter.requestPermission();
    }

    /**
     * 从sharedPreferences中初始化数据
     */
    private void initData() {
        // Each flag falls back to false when its key has never been written, so a first launch
        // shows the service off and both switches unchecked.
        isOnOffStatus = (boolean) SPUtil.get(context, "home_button_status", false);
        statusOfFloat = (boolean) SPUtil.get(context, "home_float_status", false);
        statusOfShake = (boolean) SPUtil.get(context, "home_shakestatus", false);
    }

    /**
     * 初始化开关状态，要根据开关的状态来判断开关按钮，悬浮按钮，shake按钮的状态
     *
     * @param isOnOffStatus 开关按钮状态
     */
    private void initView(boolean isOnOffStatus) {
        //无论开关按钮状态如何，都要监测其他两个按钮状态
        sbFloat.setChecked(statusOfFloat);
        sbShake.setChecked(statusOfShake);

        //监测开关按钮状态，根据开关按钮状态，初始化所有按钮
        if (isOnOffStatus) {
            // When on, the icons turn gray, both switches are disabled and viewCover is made
            // visible, so the feature choices are locked while on. The presenter is then asked to
            // start the screenshot service, and this happens on every repaint in this state,
            // including each refreshView.
            ivFloat.setBackgroundResource(R.drawable.float_gray);
            ivShake.setBackgroundResource(R.drawable.shake_gray);
            tvOnOff.setBackgroundColor(Color.parseColor("#FF203051"));
            tvOnOff.setText(getResources().getString(R.string.home_button_off));
            sbFloat.setEnabled(false);
            sbShake.setEnabled(false);
            viewCover.setVisibility(View.VISIBLE);
            //开启截屏服务
            homePresenter.startScreenShotService();
        } else {
            // When off, the blue icons, enabled switches and hidden cover come back, and no
            // service call is made here.
            tvOnOff.setText(getResources().getString(R.string.home_button_on));
            ivFloat.setBackgroundResource(R.drawable.float_blue);
            ivShake.setBackgroundResource(R.drawable.shake_blue);
            tvOnOff.setBackgroundResource(R.drawable.home_btn_onoff);
            sbFloat.setEnabled(true);
            sbShake.setEnabled(true);
            viewCover.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.iv_left, R.id.tv_on_off, R.id.iv_stitch, R.id.ll_stitch, R.id.ll_markup,
            R.id.ll_entertain, R.id.ll_gif_long})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                homePresenter.toSettingActivity();
                break;
            case R.id.tv_on_off:
                // Passes the switches' checked states as shown on screen at the moment of the tap,
                // not the flags last read from preferences.
                homePresenter.onHomeButtonClick(sbFloat.isChecked(), sbShake.isChecked());
                break;
            case R.id.ll_stitch:
                homePresenter.toImageStitchActivity();
                break;
            case R.id.ll_markup:
                homePresenter.toMarkupActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads all three flags, then repaints using the on/off value given by the caller rather
     * than the one just read from preferences.
     */
    @Override
    public void refreshView(boolean isOnOffStatus) {
        //这里因为数据发生了变化，所以需要重新初始化数据
        initData();
        //初始化视图
        initView(isOnOffStatus);
    }

    @Override
    public void showFloatDialog() {
        // Builds a quit confirmation that neither Back nor an outside touch can dismiss, so only
        // its two buttons close it. Cancel just dismisses it, while OK dismisses it and then
        // finishes the activity.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_quit, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setCancelable(true);
                dialog.dismiss();
            }
        });
        TextView tvOk = dialogView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setCancelable(true);
                dialog.dismiss();
                finish();
            }
        });

        // The dialog is sized and shown only if it has a window; when getWindow returns null
        // nothing is displayed.
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            //设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 25;
            //适配不同屏幕尺寸
            lp.height = (int) getResources().getDimension(R.dimen.quit_height);
            //屏幕宽度减去边距
            lp.width = AppUtil.getScreenWidth(context) - 50;
            dialogWindow.setAttributes(lp);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back only leads out of the activity through the presenter's quit
        // window path.
        homePresenter.showQuitWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放presenter的引用
        homePresenter = null;
    }
}
