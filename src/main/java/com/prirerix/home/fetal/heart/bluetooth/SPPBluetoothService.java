/*
 * Bound Android service that opens an RFCOMM socket to one Bluetooth device, streams its bytes
 * into an LMTPDecoder and passes decoded FHR, TOCO and AFM readings and status text to a
 * registered callback. A caller binds, then calls setBluetoothDevice and setCallback before
 * start(), which launches ConnectThread. After connect() succeeds, ConnectThread posts
 * MSG_CONNECT_FINISHED to mHandler, and the handler starts ReadThread, which feeds every chunk it
 * reads to the decoder. The decoder reports results through LMTPDListener and writes device
 * commands through it to mOutputStream. mSocket, mOutputStream, isReading and the timer fields are
 * shared between these threads.
 */
package com.prirerix.home.fetal.heart.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.luckcome.lmtpdecorder.LMTPDecoder;
import com.luckcome.lmtpdecorder.LMTPDecoderListener;
import com.luckcome.lmtpdecorder.data.FhrData;
import com.prirerix.home.R;
import com.prirerix.home.fetal.heart.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SPPBluetoothService extends BluetoothBaseService {
    public BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothBinder mBinder = new BluetoothBinder();
    public BluetoothDevice mBtDevice;
    public BluetoothSocket mSocket = null;
    public OutputStream mOutputStream = null;
    /**
     * Set to false by ReadThread after each successful read; writes go through mLock.
     */
    private boolean dataLostFlag = false;
    public boolean isRecord = false;
    public static final int MSG_CONNECT_FINISHED = 1;
    public LMTPDecoder mLMTPDecoder = null;
    public LMTPDListener mLMTPDListener = null;
    public BluetoothBaseService.Callback mCallback = null;
    /**
     * Guards writes to dataLostFlag, which come from ReadThread and from outside callers.
     */
    private Object mLock = new Object();
    /**
     * Number of timer ticks counted since the last read failure; reset by a successful connect and
     * after the fourth tick.
     */
    private int times = 0;

    @Override
    public void onCreate() {
        // The decoder and its listener are built once per service instance, so start() and
        // cancel() can run repeatedly against the same decoder, switching it between startWork and
        // stopWork.
        this.mLMTPDecoder = new LMTPDecoder();
        this.mLMTPDListener = new LMTPDListener();
        this.mLMTPDecoder.setLMTPDecoderListener(this.mLMTPDListener);
        this.mLMTPDecoder.prepare();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return this.mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class BluetoothBinder extends Binder {
        public BluetoothBinder() {
        }

        public SPPBluetoothService getService() {
            return SPPBluetoothService.this;
        }
    }

    public boolean isDataLostFlag() {
        return this.dataLostFlag;
    }

    public void setDataLostFlag(boolean dataLostFlag) {
        synchronized (this.mLock) {
            this.dataLostFlag = dataLostFlag;
        }
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBtDevice = bluetoothDevice;
    }

    /**
     * Requires setBluetoothDevice to have been called, because ConnectThread reads mBtDevice. Any
     * running connect or read thread is cancelled first, and both of those cancel paths close the
     * shared socket, so a fresh connection always begins from a closed socket.
     */
    public void start() {
        if (this.mConnectThread != null) {
            if (this.mConnectThread.isAlive()) {
                this.mConnectThread.cancel();
            }
            this.mConnectThread = null;
        }
        if (this.mReadThread != null) {
            if (this.mReadThread.isAlive()) {
                this.mReadThread.cancel();
            }
            this.mReadThread = null;
        }
        if (this.mConnectThread == null) {
            this.mConnectThread = new ConnectThread(this.mBtDevice);
        }
        this.mConnectThread.start();
        if (this.mLMTPDecoder != null) {
            this.mLMTPDecoder.startWork();
        }
    }

    public void cancel() {
        // Cleared before closing the socket so that the read loop ends once the pending read
        // fails.
        this.isReading = false;
        if (this.mReadThread != null) {
            if (this.mReadThread.isAlive()) {
                this.mReadThread.cancel();
            }
            this.mReadThread = null;
        }
        if (this.mConnectThread != null) {
            if (this.mConnectThread.isAlive()) {
                this.mConnectThread.cancel();
            }
            this.mConnectThread = null;
        }
        if (this.mLMTPDecoder != null) {
            this.mLMTPDecoder.stopWork();
        }
    }

    private class ConnectThread extends Thread {
        /**
         * Stays null when socket creation throws, and it is then copied into mSocket as null; that
         * skips connect() and getOutputStream() below.
         */
        BluetoothSocket tmp = null;

        ConnectThread(BluetoothDevice device) {
            SPPBluetoothService.this.mBtDevice = device;
        }

        public void run() {
            try {
                this.tmp = SPPBluetoothService.this.mBtDevice.createInsecureRfcommSocketToServiceRecord(Uuids.SPP_UUID);
            } catch (IOException e) {
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.service_get_socket_fail));
                }
            }
            SPPBluetoothService.this.mSocket = this.tmp;
            // An ongoing discovery scan slows RFCOMM connects, so discovery is stopped before
            // connect().
            SPPBluetoothService.this.mAdapter.cancelDiscovery();
            try {
                if (SPPBluetoothService.this.mSocket != null) {
                    SPPBluetoothService.this.mSocket.connect();
                }
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.service_get_socket_ok));
                }
                // This message is reached only when connect() returns without throwing, and it
                // hands control to mHandler, which starts ReadThread.
                SPPBluetoothService.this.mHandler.sendEmptyMessage(1);
                // The retry counter and timer are reset only when a callback is registered;
                // otherwise a timer left by an earlier read failure keeps ticking.
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus("0");
                    SPPBluetoothService.this.times = 0;
                    if (SPPBluetoothService.this.timer != null) {
                        SPPBluetoothService.this.timer.cancel();
                    }
                    if (SPPBluetoothService.this.task != null) {
                        SPPBluetoothService.this.task.cancel();
                    }
                }
            } catch (IOException e2) {
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus("-1010");
                }
                try {
                    SPPBluetoothService.this.mSocket.close();
                } catch (IOException e3) {
                }
            }
            // The output stream is fetched after a failed connect too, because mSocket is still
            // non-null in that case; sendCommand writes only while it is non-null.
            try {
                if (SPPBluetoothService.this.mSocket != null) {
                    SPPBluetoothService.this.mOutputStream = SPPBluetoothService.this.mSocket.getOutputStream();
                }
            } catch (IOException e4) {
                SPPBluetoothService.this.mOutputStream = null;
                e4.printStackTrace();
            }
        }

        public void cancel() {
            if (SPPBluetoothService.this.mSocket != null) {
                try {
                    SPPBluetoothService.this.mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Clears the service's reference only when a socket existed to close.
                    SPPBluetoothService.this.mConnectThread = null;
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the service, and ReadThread is started from there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            if (paramAnonymousMessage.what == MSG_CONNECT_FINISHED) {
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.read_data_start));
                }
                SPPBluetoothService.this.isReading = true;
                SPPBluetoothService.this.mReadThread = new SPPBluetoothService.ReadThread();
                SPPBluetoothService.this.mReadThread.start();
            }
        }
    };
    Timer timer = null;
    TimerTask task = null;
    ConnectThread mConnectThread = null;

    class LMTPDListener implements LMTPDecoderListener {
        LMTPDListener() {
        }

        public void fhrDataChanged(FhrData fhrData) {
            String disp = String.format("FHR1: %-3d\nTOCO: %-3d\nAFM: %-3d\nSIGN: %-3d\nafmFlag: %-3d\nBATT: %-3d\nisFHR1: %-3d\nisTOCO: %-3d\nisAFM: %-3d\n", new Object[]{Integer.valueOf(fhrData.fhr1), Byte.valueOf(fhrData.toco), Byte.valueOf(fhrData.afm), Byte.valueOf(fhrData.fhrSignal), Byte.valueOf(fhrData.afmFlag), Byte.valueOf(fhrData.devicePower), Byte.valueOf(fhrData.isHaveFhr1), Byte.valueOf(fhrData.isHaveToco), Byte.valueOf(fhrData.isHaveAfm)});
            // Summary text is shown only when fmFlag and tocoFlag are both non-zero, while
            // dispData below receives every decoded record.
            if (!(fhrData.fmFlag == (byte) 0 || fhrData.tocoFlag == (byte) 0 || SPPBluetoothService.this.mCallback == null)) {
                SPPBluetoothService.this.mCallback.dispInfor(disp);
            }
            if (SPPBluetoothService.this.mCallback != null) {
                SPPBluetoothService.this.mCallback.dispData(fhrData);
            }
        }

        public void fhrDataError(int error) {
        }

        /**
         * Called by the decoder to send bytes to the device; before a connection exists
         * mOutputStream is null and the command is dropped without an error.
         */
        public void sendCommand(byte[] command) {
            if (SPPBluetoothService.this.mOutputStream != null) {
                try {
                    SPPBluetoothService.this.mOutputStream.write(command);
                    SPPBluetoothService.this.mOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ReadThread extends Thread {
        private InputStream mIs = null;

        private ReadThread() {
        }

        public void run() {
            try {
                // If the stream cannot be obtained, isReading is cleared so that the loop below
                // never runs with a null mIs.
                this.mIs = SPPBluetoothService.this.mSocket.getInputStream();
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.service_get_socket_ok));
                }
            } catch (IOException localIOException1) {
                if (SPPBluetoothService.this.mCallback != null) {
                    SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.service_get_socket_fail));
                }
                SPPBluetoothService.this.isReading = false;
            }
            // Each read fills at most 107 bytes; only the first len bytes are valid and are passed
            // on.
            byte[] buffer = new byte[107];
            while (SPPBluetoothService.this.isReading) {
                try {
                    int len = this.mIs.read(buffer);
                    Log.e("TAG", "lenSPP= " + len);
                    if (SPPBluetoothService.this.mLMTPDecoder != null) {
                        SPPBluetoothService.this.mLMTPDecoder.putData(buffer, 0, len);
                    }
                    try {
                        // The 10 ms pause after each chunk limits how often the loop reads.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SPPBluetoothService.this.setDataLostFlag(false);
                } catch (IOException ioe) {
                    if (SPPBluetoothService.this.mCallback != null) {
                        SPPBluetoothService.this.mCallback.dispServiceStatus(SPPBluetoothService.this.getResources().getString(R.string.service_read_data_fail));
                    }
                    // The loop stops after the first read error, and startTimer then begins the
                    // tick counting that follows a failure.
                    SPPBluetoothService.this.isReading = false;
                    if (SPPBluetoothService.this.mCallback != null) {
                        SPPBluetoothService.this.mCallback.dispServiceStatus("-2");
                    }
                    SPPBluetoothService.this.startTimer();
                }
            }
        }

        /**
         * Closing the socket makes a read blocked in run() throw IOException, which is how this
         * thread is stopped.
         */
        public void cancel() {
            if (SPPBluetoothService.this.mSocket != null) {
                try {
                    SPPBluetoothService.this.mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Counts retries every 5 seconds after a read failure; gives up after three.
    private void startTimer() {
        this.timer = new Timer();
        this.task = new TimerTask() {
            public void run() {
                SPPBluetoothService.this.reconnectBluetooth();
            }
        };
        // First tick at 5 s, then every 5 s. Ticks 1–3 (5 s, 10 s, 15 s) raise times to 3, and the
        // tick at 20 s reports "-2" and cancels the timer.
        this.timer.schedule(this.task, 5000, 5000);
    }

    /**
     * Runs on the Timer thread. It counts ticks until times reaches 3; the next call sends status
     * "-2" and stops the timer and its task.
     */
    public void reconnectBluetooth() {
        if (this.times < 3) {
            this.times++;
            return;
        }
        if (this.mCallback != null) {
            this.mCallback.dispServiceStatus("-2");
        }
        this.times = 0;
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.task != null) {
            this.task.cancel();
        }
    }

    private boolean isReading = false;
    private ReadThread mReadThread = null;

    public boolean getReadingStatus() {
        return this.isReading;
    }

    /**
     * The isRecording check keeps a second call from restarting a recording that is already
     * running. isRecord is set either way. Like setTocoResetSpp, setFM and setFhrVolume, this
     * dereferences mLMTPDecoder without a null check, so it must run after onCreate and before
     * onDestroy.
     */
    public void recordStart(String fileName) {
        this.isRecord = true;
        if (!this.mLMTPDecoder.isRecording()) {
            this.mLMTPDecoder.beginRecordWave(Utils.RecordFile, fileName);
        }
    }

    public void recordFinished() {
        this.isRecord = false;
        if (this.mLMTPDecoder != null) {
            this.mLMTPDecoder.finishRecordWave();
        }
    }

    public boolean getRecordStatus() {
        return this.isRecord;
    }

    public void setTocoResetSpp(int value) {
        this.mLMTPDecoder.sendTocoReset(value);
    }

    public void setFM() {
        this.mLMTPDecoder.setFM();
    }

    public void setFhrVolume(int volume) {
        this.mLMTPDecoder.sendFhrVolue(volume);
    }

    public void setCallback(BluetoothBaseService.Callback callback) {
        this.mCallback = callback;
    }

    public void onDestroy() {
        super.onDestroy();
        // Threads are stopped before release() so that no read thread still calls putData on the
        // decoder while it is being released.
        cancel();
        if (this.mLMTPDecoder != null) {
            this.mLMTPDecoder.release();
            this.mLMTPDecoder = null;
        }
    }
}
