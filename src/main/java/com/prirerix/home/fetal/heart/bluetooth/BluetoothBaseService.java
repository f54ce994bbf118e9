/*
 * Common contract for the classic and LE connection services, so a screen can drive either one the
 * same way. The screen sets the device and the Callback, calls start() to connect and cancel() to
 * disconnect, and uses the record and setFM calls to control recording.
 */
package com.prirerix.home.fetal.heart.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;

import com.luckcome.lmtpdecorder.data.FhrData;

/**
 * 连接胎心仪的服务（经典蓝牙 SPPBluetoothService 或低功耗蓝牙 BLEBluetoothService）：
 * 连接设备、把收到的数据交给解码器，通过 Callback 报告状态和胎心数据，并录制监护记录。
 */
public abstract class BluetoothBaseService extends Service {

    /**
     * The BLE service calls these methods from GATT callbacks, which run off the main thread, so
     * receivers must switch threads themselves before touching views.
     */
    public interface Callback {
        /** 连接状态："0" 已连接，"-1"/"-2"/"-1010" 断开或连接失败，其他为提示文字 */
        void dispServiceStatus(String status);

        void dispInfor(String info);

        void dispData(FhrData data);
    }

    public abstract void setBluetoothDevice(BluetoothDevice bluetoothDevice);

    public abstract void setCallback(Callback callback);

    /** 连接设备并开始接收数据 */
    public abstract void start();

    /** 断开并停止接收 */
    public abstract void cancel();

    /** 开始录制，文件名不含扩展名 */
    public abstract void recordStart(String fileName);

    public abstract void recordFinished();

    /** 告诉设备记录了一次胎动 */
    public abstract void setFM();
}
