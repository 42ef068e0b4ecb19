/*
 * Listens to the default accelerometer and calls the registered ShakeListener whenever any axis
 * reading exceeds a fixed magnitude. register and unregister attach it to and detach it from the
 * SensorManager obtained at construction. The listener may be set before or after registering, and
 * events that arrive without one are ignored.
 */
package com.easy.screenshot.capture.pro.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.easy.screenshot.capture.pro.utils.L;

/**
 * 检测摇一摇传感事件处理器
 */
public class ShakeManager implements SensorEventListener {

    /**
     * Threshold in m/s² compared with the absolute value of each axis; gravity alone is about 9.8,
     * so a phone at rest stays under it.
     */
    private static final int SENSOR_VALUE = 14;//传感器灵敏值
    private SensorManager mSensorManager = null;
    private ShakeListener shakeListener = null;

    public ShakeManager(Context context) {
        // 获取传感器管理器
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        int sensorType = e.sensor.getType();
        float[] values = e.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {// Sensor.TYPE_ACCELEROMETER加速度传感器
            // Any single axis beyond 14 counts, e.g. readings of 3, 15.2, 9 trigger while 10, 10,
            // 10 do not.
            if ((Math.abs(values[0]) > SENSOR_VALUE // x轴方向的重力加速度
                            || Math.abs(values[1]) > SENSOR_VALUE // y轴方向的重力加速度
                            || Math.abs(values[2]) > SENSOR_VALUE)) { // z轴方向的重力加速度
                L.d("传感器sensor value ==  "
                        + values[0] + " " + values[1] + " " + values[2]);
                // Every qualifying event calls onShake, so one shake can fire it several times in
                // a row.
                if (shakeListener != null) {
                    shakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void register() {
        mSensorManager.registerListener(this, // 注册当前的事件处理类
                // 获取传感器类型
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                // 第三个参数代表获取信息的频率
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        mSensorManager.unregisterListener(this);// 取消注册当前的事件处理类
    }

    public interface ShakeListener {
        public void onShake();
    }
}
