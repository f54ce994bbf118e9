/*
 * Runs a live fetal-heart monitoring screen fed by a Bluetooth service, either the SPP or the BLE
 * kind as chosen by the launching intent. onCreate binds the service, and once it connects the
 * activity starts it, registers mCallback and enters the listening state. A "0" status from the
 * callback starts a DataThread, whose timer turns the latest packet into chart beats and posts
 * refresh messages. Packets and other statuses reach MonitoringHandler, which updates fields and
 * views on the main thread. While recording, each packet is also packed into a six-byte record for
 * WaveFile. A session ends by user choice, by the 1800 limit on the listener's secTime, or by
 * disconnect, and the record is then either played back or deleted.
 */
package com.prirerix.home.fetal.heart;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luckcome.lmtpdecorder.data.FhrData;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.fetal.heart.bean.WaveFile;
import com.prirerix.home.fetal.heart.bluetooth.BLEBluetoothService;
import com.prirerix.home.fetal.heart.bluetooth.BluetoothBaseService;
import com.prirerix.home.fetal.heart.bluetooth.SPPBluetoothService;
import com.prirerix.home.fetal.heart.view.Listener;
import com.prirerix.home.fetal.heart.view.MonitorTocoEcgView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolWidget;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class FetalHeartMonitoringActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIv_back;
    private TextView mTxt_date;
    private TextView mTxt_right;
    private View mV_bottom_btn;
    private TextView mTxt_recording;
    private TextView mTxt_monitoring_value;//监测
    private TextView txt_manual_quickening;//人工胎动
    private TextView mTxt_electricity;
    private View v_tutorial_bg;
    private TextView txt_tutorial_text;
    private MonitorTocoEcgView mMonitorView;
    private TextView mTxt_quickening_value;
    private TextView txt_contractions_text;
    private TextView txt_contractions_value;
    private WaveFile mWaveFile;
    /**
     * Created in initView and set to null in onDestroy; the timer task and mCallback check it for
     * null before posting, so nothing is queued after teardown.
     */
    private MonitoringHandler monitoringHandler;
    /*
     * Handler 消息类型
     * */
    private static final int MSG_SERVICE_STATUS = 1;
    private static final int MSG_SERVICE_SEND_DATA = 2;
    private static final int MSG_MANUAL_QUICKENING = 3;
    private static final int MSG_REFRESH_DATA = 4;
    /**
     * Copied from each packet; 0 hides the contraction label and value on the next refresh.
     */
    private int isHaveToco;
    /**
     * Handed to mMonitorView in initView; this class never adds to it directly.
     */
    private LinkedList<Listener.TimeData> dataList = new LinkedList<>();
    private String formatTime;
    /**
     * status1 and status2 are bit-packed in dispData from the latest packet and reused by the
     * timer task for each chart beat.
     */
    private byte status2;
    private byte status1;
    private int afmWave;
    private int tocoWave;
    private int heartRate;
    private boolean isManualStop;//录制已停止（手动或达到30分钟）后不再处理断开状态
    /**
     * Flipped on every timer tick that sees new data; a beat is added only when it flips back to
     * 0.
     */
    private int fish = 0;
    /**
     * Counts the beats added by the timer task; half of it, rounded down, is passed to
     * Listener.formatTime.
     */
    private int timeCount = 0;
    private DataThread dataThread;

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity strongly reachable.
     */
    private static class MonitoringHandler extends Handler {

        private WeakReference<FetalHeartMonitoringActivity> mAct;

        private MonitoringHandler(FetalHeartMonitoringActivity act) {
            mAct = new WeakReference<>(act);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVICE_STATUS:
                    // Once a stop has been requested or the time limit was hit, status reports are
                    // dropped.
                    if (msg.getData() == null || msg.getData().isEmpty() || mAct.get().isManualStop) {
                        return;
                    }
                    String status = msg.getData().getString("status");
                    // Only these three codes are treated as a disconnect; any other status other
                    // than "0" is ignored here.
                    if (!TextUtils.isEmpty(status) && ("-1".equals(status) || "-2".equals(status) || "-1010".equals(status))) {
                        //掉线了
                        if (mAct.get().mBluetoothService != null) {
                            mAct.get().mBluetoothService.cancel();
                        }
                        if (mAct.get().dataThread != null) {
                            mAct.get().dataThread.stopSelf();
                        }
                        // stopRecord tears down recording only when isRecord is set, but it always
                        // shows the tutorial views again.
                        mAct.get().stopRecord();
                        mAct.get().exitDialogTips("设备已断开，请重新连接");
                    }
                    break;
                case MSG_SERVICE_SEND_DATA:
                    // Raised for every packet and cleared by the timer task, which uses it to skip
                    // ticks with nothing new.
                    mAct.get().hasNewData = true;
                    FhrData data = (FhrData) msg.obj;
                    mAct.get().heartRate = data.fhr1;//胎心
                    mAct.get().tocoWave = data.toco;//宫缩波
                    mAct.get().probeBattery = data.devicePower;
                    mAct.get().afmWave = data.afm;//胎动波
                    mAct.get().isHaveToco = data.isHaveToco;
                    // A device-reported movement is counted exactly like a manual tap: counter,
                    // chart mark and setFM.
                    if (data.afmFlag == 1) {//胎动标志
                        mAct.get().fmCounter++;
                        mAct.get().mMonitorView.addSelfBeat();
                        mAct.get().mBluetoothService.setFM();
                        mAct.get().mTxt_quickening_value.setText(String.valueOf(mAct.get().fmCounter));
                    }
                    break;
                case MSG_MANUAL_QUICKENING:
                    mAct.get().txt_manual_quickening.setEnabled(true);
                    break;
                case MSG_REFRESH_DATA:
                    if (mAct.get().isRecord) {
                        if (mAct.get().formatTime != null) {
                            mAct.get().mTxt_recording.
                                    setText("停止录制 " + mAct.get().formatTime);
                        }
                        // Checked on each refresh while recording; isManualStop is set first so
                        // later disconnect statuses are ignored while the dialog is up.
                        if (mAct.get().dataThread.listener.secTime >= 1800) {//当前达到了指定时长
                            mAct.get().isManualStop = true;
                            mAct.get().stopRecord();
                            mAct.get().showIsStopMonitorDialog(1);
                        }
                    }
                    // Rates from 30 to 300 inclusive are shown; for example 0 (no signal) or 301
                    // show "---".
                    if (mAct.get().heartRate < 30 || mAct.get().heartRate > 300) {
                        mAct.get().mTxt_monitoring_value.setText("---");
                    } else {
                        mAct.get().mTxt_monitoring_value.setText(String.valueOf(mAct.get().heartRate));
                    }
                    // Contraction values are shown only in the range 0 to 100.
                    if (mAct.get().tocoWave > 100 || mAct.get().tocoWave < 0) {
                        mAct.get().txt_contractions_value.setText("---");
                    } else {
                        mAct.get().txt_contractions_value.setText(String.valueOf(mAct.get().tocoWave));
                    }
                    // Battery is refreshed with every tick that added a beat, not with every
                    // packet.
                    mAct.get().showProbeBattery(mAct.get().probeBattery);//显示电量
                    //无宫缩数据时隐藏宫缩
                    if (mAct.get().isHaveToco == 0) {
                        mAct.get().txt_contractions_text.setVisibility(View.GONE);
                        mAct.get().txt_contractions_value.setVisibility(View.GONE);
                    } else {
                        mAct.get().txt_contractions_text.setVisibility(View.VISIBLE);
                        mAct.get().txt_contractions_value.setVisibility(View.VISIBLE);


                    }
                    break;
                default:
                    break;
            }
        }
    }

    private BluetoothDevice mBtDevice = null;
    private BluetoothBaseService mBluetoothService = null;
    /**
     * Defaults to SPP; initView overwrites it from the "isSPP" extra before doBindService runs.
     */
    private boolean isSPP = true;
    /**
     * Guards doUnbindService so unbindService is called at most once per bind.
     */
    private boolean mIsBound = false; // 是否已绑定蓝牙服务
    /**
     * Set by startListener once the service is connected; startRecord refuses to run until it is
     * true.
     */
    private boolean isListen;// 监听中
    private boolean isRecord;// 录制中
    /**
     * Six-byte record layout: fhr1, toco, fhr2, status1, status2, then a zero byte.
     */
    private byte[] fhr;
    /**
     * Stays -1 until the first packet, and showProbeBattery shows no percentage for it.
     */
    private int probeBattery = -1;
    /**
     * While positive, each recorded packet gets bit 0x10 set in byte 3 and the counter drops by
     * one; nothing in this class raises it.
     */
    public int tocoCounter = 0;// 宫缩数
    private int fmCounter = 0;// 胎动数
    private boolean hasNewData;//是否有新的数据
    /**
     * Its run only schedules the timer, so the thread itself ends at once and the periodic work
     * runs on the Timer's own thread.
     */
    private class DataThread extends Thread {
        Listener listener;
        Timer timer;

        public DataThread() {
            listener = new Listener();//监听胎心数据
            timer = new Timer();

        }

        @Override
        public void run() {
            // First tick runs immediately, then every 100 ms until stopSelf cancels the timer.
            timer.schedule(timerTask, 0L, 100L);//监听数据每100毫秒更新一次
        }

        /**
         * A cancelled Timer cannot be scheduled again, so a fresh DataThread is needed for each
         * start; pending refresh messages are also dropped so the UI stops updating.
         */
        public void stopSelf() {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            if (monitoringHandler != null) {
                monitoringHandler.removeMessages(MSG_REFRESH_DATA);
            }
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A tick with no packet since the last tick does nothing, so the chart only
                // advances while data flows.
                if (monitoringHandler == null || !hasNewData) {//是否有新的数据
                    return;
                }
                hasNewData = false;
                // With new data on four ticks in a row, fish goes 1, 0, 1, 0 and beats are added
                // on the second and fourth, at most one every 200 ms.
                if (fish == 0 ) {
                    fish = 1;
                } else {
                    fish = 0;
                }
                if (fish == 0) {
                    timeCount++;
                    // Built from the latest fields written by the handler on the main thread and
                    // read here on the Timer thread; the last value is always 0.
                    Listener.TimeData timeData = new Listener.TimeData(heartRate, tocoWave, afmWave, status1, status2, 0);
                    mMonitorView.addBeat(timeData);
                    listener.addBeat(timeData);
                    monitoringHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                    // For example, after the 7th beat timeCount is 7 and formatTime(3) is stored
                    // for the next refresh.
                    formatTime = Listener.formatTime(timeCount / 2);
                }
            }
        };
    }

    /**
     * The binder cast must match the class chosen in doBindService; both branches depend on isSPP
     * holding the same value.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (isSPP) {
                mBluetoothService = ((SPPBluetoothService.BluetoothBinder) service).getService();
            } else {
                mBluetoothService = ((BLEBluetoothService.BluetoothBinder) service).getService();
            }
            // The device is set before start, and startListener runs last so recording becomes
            // possible only with a connected service object.
            mBluetoothService.setBluetoothDevice(mBtDevice);
            mBluetoothService.start();
            mBluetoothService.setCallback(mCallback);
            startListener();//开始监听
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Every later use of mBluetoothService is null-checked, except in the FM paths inside
            // the handler and the manual tap.
            mBluetoothService = null;
        }
    };

    private BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {
        @Override
        public void dispServiceStatus(String msg) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Each "0" status builds and starts a new DataThread and its timer.
            if (msg.equals("0")) {//设备连接
                dataThread = new DataThread();
                dataThread.start();
            } else {//异常情况的处理
                // Non-"0" statuses are wrapped in a Bundle under "status" and handled on the main
                // thread by MonitoringHandler.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("status", msg);
                message.setData(bundle);
                message.what = MSG_SERVICE_STATUS;
                if (monitoringHandler != null) {
                    monitoringHandler.sendMessage(message);
                }
            }

        }

        @Override
        public void dispData(FhrData data) {
            // Bits 0-1 hold the signal, bit 2 afmFlag, bit 3 fmFlag, bit 4 tocoFlag; for example
            // signal 2, afmFlag 1, fmFlag 0 and tocoFlag 1 give 2 + 4 + 0 + 16 = 0x16.
            status1 = (byte) ((data.fhrSignal & 0x03) + (data.afmFlag << 2 & 0x04) + (data.fmFlag << 3 & 0x08) + (data.tocoFlag << 4 & 0x10));
            // Bits 0-2 hold power, bits 4-7 the have-flags for fhr1, fhr2, toco and afm, and bit 3
            // is left clear; power 3 with all four flags set gives 0xF3, which is -13 as a byte.
            status2 = (byte) ((data.devicePower & 0x07) + (data.isHaveFhr1 << 4 & 0x10) + (data.isHaveFhr2 << 5 & 0x20) + (data.isHaveToco << 6 & 0x40) + (data.isHaveAfm << 7 & 0x80));
            if (isRecord) {

                // A new array is built for each recorded packet; fhr1 and fhr2 are truncated to a
                // byte.
                fhr = new byte[]{(byte) data.fhr1, data.toco, (byte) data.fhr2, status1, status2, 0};
                if (tocoCounter > 0) {
                    tocoCounter--;
                    fhr[3] |= 0x10;
                }
                if (mWaveFile != null) {
                    mWaveFile.analyse(fhr, false, isRecord);
                }
                if (mBluetoothService != null) {
                    // Called on every recorded packet with WaveFile's current output name.
                    mBluetoothService.recordStart(mWaveFile.mOutputName);
                }
            }
            // Every packet is forwarded to the handler whether or not recording is on, so the live
            // readout keeps updating.
            Message msg = monitoringHandler.obtainMessage();
            msg.obj = data;
            msg.what = MSG_SERVICE_SEND_DATA;
            monitoringHandler.sendMessage(msg);
        }

        @Override
        public void dispInfor(String infor) {
        }
    };

    /***
     * 当前页面的调用方法
     *
     * @param mContext
     * @param bluetoothDevice 已连接的胎心仪设备
     * @param isSPP           是否使用 SPP 蓝牙服务，否则使用 BLE
     */
    public static void startFetalHeartMonitoringActivity(Context mContext, BluetoothDevice bluetoothDevice, boolean isSPP) {
        // The extra keys must match what initView reads back: BluetoothDevice.EXTRA_DEVICE and
        // "isSPP".
        Intent intent = new Intent(mContext, FetalHeartMonitoringActivity.class);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
        intent.putExtra("isSPP", isSPP);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_heart_monitoring_activity);
        initView();
        doBindService();//绑定蓝牙服务
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21881");
        // Built during onCreate on the main thread, so its messages run there; it exists before
        // the service can be bound.
        monitoringHandler = new MonitoringHandler(this);
        getTitleHeaderBar().setVisibility(View.GONE);
        mIv_back = findViewById(R.id.iv_back);
        mIv_back.setOnClickListener(this);
        mTxt_date = findViewById(R.id.txt_date);
        mTxt_right = findViewById(R.id.txt_right);
        mTxt_date.setText(ToolDate.getCurrTime("yyyy-MM-dd"));
        txt_contractions_value = findViewById(R.id.txt_contractions_value);//宫缩数值
        txt_manual_quickening = findViewById(R.id.txt_manual_quickening);
        mTxt_electricity = findViewById(R.id.txt_electricity);//电量
        v_tutorial_bg = findViewById(R.id.v_tutorial_bg);
        txt_tutorial_text = findViewById(R.id.txt_tutorial_text);
        mTxt_quickening_value = findViewById(R.id.txt_quickening_value);
        mTxt_monitoring_value = findViewById(R.id.txt_monitoring_value);
        mV_bottom_btn = findViewById(R.id.v_bottom_btn);
        mMonitorView = findViewById(R.id.fl_self_ev);
        mTxt_recording = findViewById(R.id.txt_recording);
        txt_contractions_text = findViewById(R.id.txt_contractions_text);
        mTxt_right.setOnClickListener(this);
        mV_bottom_btn.setOnClickListener(this);
        v_tutorial_bg.setOnClickListener(this);
        txt_manual_quickening.setOnClickListener(this);
        mMonitorView.setDataList(dataList);
        // The device extra is required: its name is read straight away to create the WaveFile.
        mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        isSPP = getIntent().getBooleanExtra("isSPP", true);
        String addr = mBtDevice.getName();
        mWaveFile = new WaveFile(this, addr);
    }

    @Override
    public void onClick(View v) {
        // The bottom button starts recording when idle; while recording it asks whether to stop.
        if (v == mV_bottom_btn) {
            if (isRecord) {// 已经在录制
                if (dataThread == null) {
                    return;
                }
                // Set before either dialog opens, so from here on status messages are dropped
                // whichever button is chosen.
                isManualStop = true;
                if (dataThread.listener.secTime >= 1800) {
                    stopRecord();
                    showIsStopMonitorDialog(1);
                } else {
                    showIsStopMonitorDialog(2);
                }
            } else {// 未录制
                ToolCollecteData.collectStringData(this, "21882");
                // startRecord does nothing until the service is connected and listening.
                startRecord();
            }
        } else if (v == mIv_back) {
            // Same as onBackPressed: with recording on, a confirm dialog of type 0 deletes the
            // files and finishes without opening another screen.
            if (isRecord) {
                completeDialogTips(0);
            } else {
                if (mBluetoothService != null) {
                    mBluetoothService.cancel();
                }
                finish();
            }
        } else if (v == v_tutorial_bg) {
            if (isRecord) {
                completeDialogTips(1);
            } else {
                FetalHeartKnowActivity.startFetalHeartKnowActivity(this,null,true);
            }
        } else if (v == txt_manual_quickening) {//人工胎动 打点
            // Counts only while recording; the button is disabled and re-enabled one second later
            // by MSG_MANUAL_QUICKENING, so taps are limited to one per second.
            if (isRecord) {
                fmCounter++;
                mTxt_quickening_value.setText(String.valueOf(fmCounter));
                mMonitorView.addSelfBeat();
                mBluetoothService.setFM();
                txt_manual_quickening.setEnabled(false);
                monitoringHandler.sendEmptyMessageDelayed(MSG_MANUAL_QUICKENING, 1000);
            }
        } else if (v==mTxt_right){
            if (isRecord) {
                completeDialogTips(2);//跳转胎心历史记录
            }else{
                FetalHeartHistoryRecordActivity.startFetalHeartHistoryRecordActivity(this);
            }
        }
    }

    private void setTutorialVisible(int visible) {
        v_tutorial_bg.setVisibility(visible);
        txt_tutorial_text.setVisibility(visible);
    }

    /**
     * Leaves the screen only when WaveFile has a non-empty output name; otherwise the activity
     * stays open.
     */
    private void jumpPlayback() {
        if (mWaveFile != null && !TextUtils.isEmpty(mWaveFile.mOutputName)) {
            FetalHeartPlayRecord.startFetalHeartPlayRecord(this, ToolDate.getCurrTime("yyyy-MM-dd"), mWaveFile.mOutputName);
            if (mBluetoothService != null) {
                mBluetoothService.cancel();
            }
            finish();
        }
    }

    /**
     * 是否停止监听弹窗
     * type
     * 1：录制中，录制够了30 分钟
     * 其他：录制中，录制不够30分钟，提示点击完成
     */
    private void showIsStopMonitorDialog(int type) {
        // Type 1 offers only a confirm button; calling stopRecord again is harmless because it is
        // guarded by isRecord.
        if (type == 1) {
            ToolWidget.showOneButtonDialog(this, "本次胎监已达到时长上限30分钟", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopRecord();
                    jumpPlayback();//跳转录播

                }
            });
        } else {
            ToolWidget.showConfirmDialog(this, "确定完成本次监测？",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopRecord();
                            jumpPlayback();//跳转录播
                        }
                    }, "继续监测", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, false);
        }
    }

    /**
     * 录制中离开页面的提示，type 1：跳转胎心知识，2：跳转胎心历史记录
     */
    private void completeDialogTips(final int type) {
        // On leaving, the partial record files are deleted and the connection is cancelled; type 0
        // just finishes, and types 1 and 2 first open another screen.
        ToolWidget.showConfirmDialog(this, "胎心正在监测中，离开将中断，确认离开吗",
                "确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            FetalHeartKnowActivity.startFetalHeartKnowActivity(FetalHeartMonitoringActivity.this,null,true);

                        }else if (type==2){
                            FetalHeartHistoryRecordActivity.startFetalHeartHistoryRecordActivity(FetalHeartMonitoringActivity.this);
                        }
                        if (mWaveFile != null && !TextUtils.isEmpty(mWaveFile.mOutputName)) {
                            WaveFile.deleteFiles(mWaveFile.mOutputName);
                        }
                        if (mBluetoothService != null) {
                            mBluetoothService.cancel();
                        }
                        finish();
                    }
                }, "继续监测", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, false);
    }

    /**
     * 设备断开时的退出提示
     */
    private void exitDialogTips(String msg) {
        // Used after a disconnect; confirming deletes the record files and closes the screen.
        ToolWidget.showOneButtonDialog(this, msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mWaveFile != null && !TextUtils.isEmpty(mWaveFile.mOutputName)) {
                    WaveFile.deleteFiles(mWaveFile.mOutputName);
                }
                if (mBluetoothService != null) {
                    mBluetoothService.cancel();
                }
                finish();
            }
        });
    }

    /**
     * 停止录制的时候调用
     */
    private void stopRecord() {
        // The recording teardown runs once per session because isRecord is cleared here; it also
        // clears isListen, so a new recording needs a reconnect.
        if (isRecord) {
            mV_bottom_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg_r360));
            mTxt_recording.setTextColor(0xffffffff);
            mTxt_recording.setText("开始录制");
            mTxt_recording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pp_5720_txy_x, 0, 0, 0);
            isRecord = false;
            isListen = false;
            if (mBluetoothService != null) {
                // recordFinished is reported before the timer stops and before the connection is
                // cancelled.
                mBluetoothService.recordFinished();
            }
            if (dataThread != null) {
                dataThread.stopSelf();
            }

            if (mBluetoothService != null) {
                mBluetoothService.cancel();//关闭的时候也需要取消蓝牙连接
            }
        }
        setTutorialVisible(View.VISIBLE);
    }

    /**
     * 开始录制的时候调用
     */
    private void startRecord() {
        // Requires a connected listener and no recording in progress; otherwise the tap is
        // ignored.
        if (!isListen || isRecord) {
            return;
        }
        mV_bottom_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_border_r360));
        mTxt_recording.setTextColor(0xff50d0c6);
        mTxt_recording.setText("停止录制");
        mTxt_recording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pp_5720_txy_x_l, 0, 0, 0);
        isRecord = true;
        if (dataThread != null) {
            // If the device has not reported "0" yet, dataThread is null and only the UI state and
            // counters are reset.
            dataThread.listener.startT = System.currentTimeMillis();
            dataThread.listener.beatTimes = 0;
        }
        fmCounter = 0;// 胎动数
        mMonitorView.clear();
        setTutorialVisible(View.INVISIBLE);
    }

    /**
     * Idempotent: a second service connection does not clear the readouts again.
     */
    private void startListener() {
        if (isListen) {
            return;
        }
        isListen = true;
        mTxt_monitoring_value.setText("---");//监测
        mTxt_quickening_value.setText("--");//胎动
        txt_contractions_value.setText("--");//宫缩
        mMonitorView.clear();
    }

    public void doBindService() {
        // Binding with BIND_AUTO_CREATE creates the service if needed; mConnection later casts the
        // binder by the same isSPP flag.
        Class serviceClass = isSPP ? SPPBluetoothService.class : BLEBluetoothService.class;
        bindService(new Intent(this, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }

    }

    @Override
    public void onBackPressed() {
        if (isRecord) {
            completeDialogTips(0);
        } else {
            if (mBluetoothService != null) {
                mBluetoothService.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * 胎心仪剩余量  ：0：0%，1:25%，2：50%，3：75%, 4:100%
     */
    private void showProbeBattery(int battery) {
        // Levels 0 to 4 map to 0%, 25%, 50%, 75% and 100%; any other value, such as the initial
        // -1, leaves the suffix empty.
        String bat = "";
        switch (battery) {
            case 0:
                bat = "0%";
                break;
            case 1:
                bat = "25%";
                break;
            case 2:
                bat = "50%";
                break;
            case 3:
                bat = "75%";
                break;
            case 4:
                bat = "100%";
                break;
        }
        mTxt_electricity.setText("胎心仪电量" + bat);
    }

    @Override
    protected void onDestroy() {
        // Cancels the connection, stops the timer, unbinds, then clears and nulls the handler so
        // the timer task and callback stop posting to it.
        super.onDestroy();
        if (mBluetoothService != null) {
            mBluetoothService.cancel();
        }
        if (dataThread != null) {
            dataThread.stopSelf();
        }
        doUnbindService();
        if (monitoringHandler != null) {
            monitoringHandler.removeCallbacksAndMessages(null);
            monitoringHandler = null;
        }
    }

}
