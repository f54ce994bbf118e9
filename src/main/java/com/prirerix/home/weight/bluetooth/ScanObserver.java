/*
 * Callback that receives each raw LE scan result as relayed by BluetoothUtils.
 */
package com.prirerix.home.weight.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ScanObserver {
	public void bluetoothCallBack(BluetoothDevice device, int rssi, byte[] scanRecord);
}
