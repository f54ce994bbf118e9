/*
 * start registers this listener with the default accelerometer at game rate, and stop unregisters
 * it. Between the two calls, onSensorChanged accepts readings at least UPDATE_INTERVAL apart and
 * compares each accepted reading with the previous one. It fires at most one shake per
 * SHAKE_INTERVAL. Vibration on a shake is optional and is set through setVibratorEnable.
 */
package com.prirerix.home.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇：加速度传感器两次读数的变化足够大时回调 onShake，两次之间至少隔 SHAKE_INTERVAL 毫秒。
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** 两次读数间速度变化的阈值 */
    private static final float SPEED_THRESHOLD = 3000;
    /** 读数至少间隔（毫秒） */
    private static final int UPDATE_INTERVAL = 70;
    private static final int SHAKE_INTERVAL = 1500;

    private final Context mContext;
    private final OnShakeListener mListener;
    private SensorManager mSensorManager;
    private boolean mVibratorEnable;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public ShakeListener(Context context, OnShakeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setVibratorEnable(boolean enable) {
        mVibratorEnable = enable;
    }

    public void start() {
        // If the service or the accelerometer is missing, start returns without registering and no
        // shake is reported.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // A reading closer than 70 ms to the last one is dropped without updating the stored
        // sample, so the interval keeps growing until a reading is accepted.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        // The first accepted reading only stores x, y and z. Its delta would be measured from zero
        // over an interval counted from the epoch.
        boolean first = lastUpdateTime == 0;
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }
        // The length of the change vector divided by the milliseconds elapsed, then times 10000.
        // For example, a change of length 30 over 100 ms gives 3000, which just reaches the
        // threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // lastShakeTime starts at 0, so the first shake that reaches the threshold is never
        // suppressed.
        if (speed >= SPEED_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now;
            if (mVibratorEnable) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrates for 300 ms before the callback runs.
                    vibrator.vibrate(300);
                }
            }
            if (mListener != null) {
                mListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
