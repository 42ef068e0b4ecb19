package com.easy.screenshot.capture.pro.bean;

/**
 * EventBus消息：截屏开关的状态
 */
public class ScreenShotMessage {

    private boolean isOn;

    public ScreenShotMessage(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOn() {
        return isOn;
    }
}
