/*
 * Lazily created singleton that reads the accelerometer and reports a coarse device orientation to
 * one callback. The calls must go in order: init fetches the sensor once, setCallBack, then
 * startListener, which does nothing without a callback. stopListener unregisters and also drops
 * the callback, so a later start needs setCallBack again. Each event is first throttled to one per
 * five seconds. The axis with the largest absolute reading then picks which orientation constant
 * is reported.
 */
package com.lanravo.lib_live.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 手机方向信息管理器 单例
 */
public class LmbSensorManager {

    private static LmbSensorManager mInstance;
    private LmbSensorResultCallBack callBack;

    /**
     * Holds registerListener's return value, so a failed registration leaves it false and a later
     * startListener tries again.
     */
    private boolean isRegist = false;
    private boolean isInit = false;
    private static final int SPEED_SHRESHOLD = 600;// 速度阀值
    /**
     * In milliseconds; accepted events are at least this far apart.
     */
    private static final int UPTATE_INTERVAL_TIME = 5000;// 两次处理传感器数据的最小间隔时间
    private SensorManager sensorMag;
    private Sensor gravitySensor;// 重力感应器
    public static final int ORT_UP = 1;    //根据传感器信息 判断当前竖直面向上
    public static final int ORT_DOWN = 2;   //根据传感器信息 判断当前竖直面向下
    public static final int ORT_LEFT = 3;    //根据传感器信息 判断当前水平面向左
    public static final int ORT_RIGHT = 4;   //根据传感器信息 判断当前水平面向右
    public static final int SCREEN_UP = 5;//水平面向上
    public static final int SCREEN_DOWN = 6;//水平面向下
    public static final int UNKNOW = 7;

    private long lastUpdateTime;

    private LmbSensorManager() {

    }

    /**
     * Unsynchronized lazy creation: the first caller creates the single instance, and later calls
     * return it.
     */
    public static LmbSensorManager getInstance() {
        if (mInstance == null) {
            mInstance = new LmbSensorManager();
        }
        return mInstance;
    }

    public void setCallBack(LmbSensorResultCallBack callBack) {
        this.callBack = callBack;
    }

    public void init(Context context) {
        // Only the first call does work; later calls with another Context keep the first
        // SensorManager.
        if(isInit){
            return;
        }
        sensorMag = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获得重力传感器
        gravitySensor = sensorMag.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        isInit = true;
    }

    public void startListener() {

        if (callBack == null) {
            return;
        }
        if (!isRegist) {
            // init must have run first, since sensorMag and gravitySensor are set only there.
            isRegist = sensorMag.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopListener() {
        if (!isRegist) {
            return;
        }
        sensorMag.unregisterListener(sensorLis);
        isRegist = false;
        // Clearing the callback also silences any event already queued, because onSensorChanged
        // returns when callBack is null.
        callBack = null;
    }


    /**
     * 加速度传感器监听
     */
    private SensorEventListener sensorLis = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                    return;
                }
                if (callBack == null) {
                    return;
                }
                // lastUpdateTime starts at 0, so the first event always passes. An event at 12000
                // ms after one accepted at 9000 ms is dropped, since 3000 < 5000.
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                if (timeInterval < UPTATE_INTERVAL_TIME)
                    return;
                lastUpdateTime = currentUpdateTime;

                //看一下X Y Z 每轴的重力加速度
                float xG = event.values[0];
                float yG = event.values[1];
                float zG = event.values[2];


                //计算出三个轴方向的重力加速度绝对值
                float ux = Math.abs(xG);
                float uy = Math.abs(yG);
                float uz = Math.abs(zG);

                // Example: held upright, readings near (0.2, 9.6, 1.0) make y dominant with yG >
                // tMax, giving ORT_UP. Lying flat face up, z near 9.8 gives SCREEN_UP.
                if (ux > uy && ux > uz) {  //这个轴方向的重力加速度最大

                    // If x dominates but lies within ±tMax, no callback fires for this event.
                    if (xG > tMax) {

                        callBack.onResult(ORT_LEFT);

                    } else if (xG < -tMax) {
                        callBack.onResult(ORT_RIGHT);

                    }
                } else if (uy > ux && uy > uz) {  //这个轴方向的重力加速度最大
                    if (yG > tMax) {
                        callBack.onResult(ORT_UP);

                    }else if(yG < -tMax){
                        callBack.onResult(ORT_DOWN);
                    }
                }else if(uz > ux && uz > uy){
                    // The z branch has no threshold: any zG that is not positive, including 0,
                    // reports SCREEN_DOWN.
                    if (zG > 0) {
                        callBack.onResult(SCREEN_UP);
                    }else{
                        callBack.onResult(SCREEN_DOWN);
                    }
                } else {
                    // Reached on ties, for example ux equal to uy and both above uz.
                    callBack.onResult(UNKNOW);
                }

                // Differences from the previous accepted event; the stored values start at 0.
                float deltaX = xG - lastX;
                float deltaY = yG - lastY;
                float deltaZ = zG - lastZ;

                lastX = xG;
                lastY = yG;
                lastZ = zG;

                Math.sqrt(deltaX * deltaX + deltaY * deltaY
                        + deltaZ * deltaZ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Threshold in m/s², the accelerometer's unit, for the x and y branches.
     */
    float tMax = 1.0f;
    /**
     * 记录保存上一次的加速度的各个值
     */
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;


    /**
     * Receives one of the ORT_, SCREEN_ or UNKNOW constants, called on the thread that delivers
     * sensor events.
     */
    public interface LmbSensorResultCallBack {
        void onResult(int orientation);
    }
}
