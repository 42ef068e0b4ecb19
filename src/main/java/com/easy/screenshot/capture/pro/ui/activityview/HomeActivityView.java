package com.easy.screenshot.capture.pro.ui.activityview;

/**
 * 首页视图，由HomePresenter回调
 */
public interface HomeActivityView {

    /**
     * 开关状态变化后重新绘制首页
     */
    void refreshView(boolean isOnOffStatus);

    /**
     * 退出确认框
     */
    void showFloatDialog();
}
