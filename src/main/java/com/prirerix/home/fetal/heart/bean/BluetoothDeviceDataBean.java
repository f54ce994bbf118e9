/*
 * Pairs a found Bluetooth device with a selection flag. A list can toggle the flag through
 * setSelect, while the device reference stays fixed after construction.
 */
package com.prirerix.home.fetal.heart.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的胎心仪：设备和是否已选中
 */
public class BluetoothDeviceDataBean {

    private boolean select;
    private BluetoothDevice bluetoothDevice;

    public BluetoothDeviceDataBean(boolean select, BluetoothDevice bluetoothDevice) {
        this.select = select;
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
