/*
 * Runs a fetal heart monitor over Bluetooth LE. start() drops any earlier connection, opens GATT
 * to the device given by setBluetoothDevice and starts the decoder. The GATT callback then
 * discovers services, enables notifications on the data characteristic and feeds every notified
 * packet into the decoder. The decoder sends decoded readings to the Callback and hands back
 * commands, which are written to the write characteristic. Connection progress reaches the
 * Callback as status strings.
 */
package com.prirerix.home.fetal.heart.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.luckcome.lmtpdecorder.LMTPDecoder;
import com.luckcome.lmtpdecorder.LMTPDecoderListener;
import com.luckcome.lmtpdecorder.data.FhrData;
import com.prirerix.home.R;
import com.prirerix.home.fetal.heart.utils.Utils;

import java.util.UUID;

/**
 * 低功耗蓝牙的胎心仪：连接 GATT，订阅数据特征（fed6 或 fff1）的通知，收到的数据交给解码器，
 * 解码器的命令写到 fff2。
 */
public class BLEBluetoothService extends BluetoothBaseService {

    /**
     * Returned from onBind so a bound client can reach this instance through getService().
     */
    private final BluetoothBinder mBinder = new BluetoothBinder();
    private BluetoothDevice mBtDevice;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private LMTPDecoder mLMTPDecoder;
    private BluetoothBaseService.Callback mCallback;
    /**
     * Records only whether recordStart or recordFinished was called last; the decoder keeps its
     * own recording state.
     */
    private boolean isRecord = false;

    public class BluetoothBinder extends Binder {
        public BLEBluetoothService getService() {
            return BLEBluetoothService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created and prepared once in onCreate and released in onDestroy; start and cancel only
        // start and stop its work.
        mLMTPDecoder = new LMTPDecoder();
        mLMTPDecoder.setLMTPDecoderListener(new LMTPDecoderListener() {
            public void fhrDataChanged(FhrData fhrData) {
                if (mCallback != null) {
                    mCallback.dispData(fhrData);
                }
            }

            // Decoder errors are ignored, and no status is reported for them.
            public void fhrDataError(int error) {
            }

            public void sendCommand(byte[] command) {
                // Copied to a local so the null check and the write use the same GATT object, even
                // if cancel() clears the field in between.
                BluetoothGatt gatt = mGatt;
                // Commands are dropped until service discovery has chosen a write characteristic,
                // and again after cancel().
                if (gatt != null && mWriteCharacteristic != null) {
                    mWriteCharacteristic.setValue(command);
                    gatt.writeCharacteristic(mWriteCharacteristic);
                }
            }
        });
        mLMTPDecoder.prepare();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBtDevice = bluetoothDevice;
    }

    @Override
    public void setCallback(BluetoothBaseService.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void start() {
        // Closing any previous GATT first means a second start() leaves only one connection and
        // restarts the decoder.
        cancel();
        if (mBtDevice == null) {
            return;
        }
        // autoConnect is false, so this is a single direct attempt. The outcome arrives in
        // onConnectionStateChange.
        mGatt = mBtDevice.connectGatt(this, false, mGattCallback);
        if (mLMTPDecoder != null) {
            mLMTPDecoder.startWork();
        }
    }

    @Override
    public void cancel() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        // Cleared so sendCommand drops commands and a later disconnect is reported as -1010 rather
        // than -2.
        mWriteCharacteristic = null;
        if (mLMTPDecoder != null) {
            mLMTPDecoder.stopWork();
        }
    }

    private void status(String status) {
        if (mCallback != null) {
            mCallback.dispServiceStatus(status);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                status(getResources().getString(R.string.service_get_socket_ok));
                // Characteristics can only be found after discovery; the result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 连接失败报 "-1010"，连上后断开报 "-2"
                status(mWriteCharacteristic == null ? "-1010" : "-2");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic read = null;
            // Scans every service. The first characteristic matching either read UUID becomes the
            // data source. Each match of the write UUID replaces mWriteCharacteristic, so the last
            // one wins.
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    String uuid = c.getUuid().toString();
                    if (read == null && (Uuids.BLE_READ_UUID.equalsIgnoreCase(uuid) || Uuids.BLE_READ_UUID_1.equalsIgnoreCase(uuid))) {
                        read = c;
                    } else if (Uuids.BLE_WRITE_UUID.equalsIgnoreCase(uuid)) {
                        mWriteCharacteristic = c;
                    }
                }
            }
            // Without a data characteristic nothing can be received, so a failure text is
            // reported, followed by -1010.
            if (read == null) {
                status(getResources().getString(R.string.service_get_socket_fail));
                status("-1010");
                return;
            }
            // Notifications need both the local flag and ENABLE_NOTIFICATION_VALUE written to the
            // device's client configuration descriptor. If the descriptor is missing, only the
            // local flag is set.
            gatt.setCharacteristicNotification(read, true);
            BluetoothGattDescriptor descriptor = read.getDescriptor(UUID.fromString(Uuids.CLIENT_CHARACTERISTIC_CONFIG));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Devices without a separate write characteristic receive commands on the data
            // characteristic. This also makes a later disconnect report -2.
            if (mWriteCharacteristic == null) {
                mWriteCharacteristic = read;
            }
            status(getResources().getString(R.string.read_data_start));
            // "0" tells the Callback the link is ready. It is sent as soon as the descriptor write
            // is queued, not when the write completes.
            status("0");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // The decoder null check covers packets that arrive after onDestroy has released it.
            if (value != null && mLMTPDecoder != null) {
                mLMTPDecoder.putData(value, 0, value.length);
            }
        }
    };

    @Override
    public void recordStart(String fileName) {
        isRecord = true;
        // A second call while the decoder is already recording keeps the first file, but isRecord
        // is set either way.
        if (!mLMTPDecoder.isRecording()) {
            mLMTPDecoder.beginRecordWave(Utils.RecordFile, fileName);
        }
    }

    @Override
    public void recordFinished() {
        isRecord = false;
        if (mLMTPDecoder != null) {
            mLMTPDecoder.finishRecordWave();
        }
    }

    public boolean getRecordStatus() {
        return isRecord;
    }

    @Override
    public void setFM() {
        mLMTPDecoder.setFM();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel() runs before release because it calls stopWork on the decoder.
        cancel();
        if (mLMTPDecoder != null) {
            mLMTPDecoder.release();
            mLMTPDecoder = null;
        }
    }
}
