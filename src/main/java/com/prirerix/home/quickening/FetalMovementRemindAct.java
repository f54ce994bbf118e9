/*
 * Lets the user turn three daily fetal movement reminders (morning, noon, night) on or off and set
 * the time of each. On create it reads the times and switch states from FetalMovementRemindConfig.
 * If no times are stored, it saves three defaults and turns the night switch on. The switch states
 * are then sent to the server. The title bar's right text toggles between view mode, where the
 * icons flip the switches, and edit mode, where the labels open a time picker; times are stored
 * only when edit mode is left. Every exit goes through finish, which schedules the reminder alarm.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.widget.time.TimePickDialogUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FetalMovementRemindAct extends BaseActivity {
    private ImageView mBtnAm, mBtnPm, mBtnNight = null;
    private TextView mAm, mPm, mNight = null;
    private TextView mEdit = null;
    /**
     * Switch states mirrored in FetalMovementRemindConfig; each toggle writes its value back
     * immediately.
     */
    private boolean mStateAm, mStatePm, mStateNight = false;
    /**
     * True while edit mode is on; it decides whether clicks pick times or flip switches.
     */
    private boolean mStateEdit = false;
    /**
     * Three "H:MM" strings: index 0 morning, 1 noon, 2 night; the labels and the pickers rely on
     * this order.
     */
    private List<String> mTimes = new ArrayList<>();
    /**
     * Stored joined time string as read in onCreate, compared with the current times when going
     * back.
     */
    private String mRemindTimeStr = "";

    public static void startInstance(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FetalMovementRemindAct.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_movement_remind_act);
        initViews();
        // Set to true before the defaults branch so that first run records the event; it is
        // overwritten from the config a few lines below.
        mStateNight=true;
        List<String> datas = FetalMovementRemindConfig.getInstance(this).getTimeList();
        // getTimeList returns null when nothing usable is stored; the defaults are saved together
        // with the night switch turned on.
        if (datas == null) {
            mTimes.add("09:00");
            mTimes.add("15:00");
            mTimes.add("21:00");
            FetalMovementRemindConfig.getInstance(this).saveNightState(true);
            FetalMovementRemindConfig.getInstance(this).saveTimeList(mTimes);

            if (mStateNight) {
                ToolCollecteData.collectStringData(this, "21506");
            }
        } else {
            // This list comes from Arrays.asList, so it has a fixed size: set works, add would
            // throw.
            mTimes = datas;
        }
        mRemindTimeStr = FetalMovementRemindConfig.getInstance(this).getTimeListStr();
        mStateAm = FetalMovementRemindConfig.getInstance(this).getAmState();
        mStatePm = FetalMovementRemindConfig.getInstance(this).getPmState();
        mStateNight = FetalMovementRemindConfig.getInstance(this).getNightState();
        // The switch states are uploaded every time the screen opens, not only when they change.
        uploadSetting();
        // The result is ignored here; the call only shows the notification-permission dialog if
        // notifications are off.
        checkPermission();
        mAm.setText("上午" + mTimes.get(0));
        mPm.setText("中午" + mTimes.get(1));
        mNight.setText("晚上" + mTimes.get(2));
        setCompleteState();
    }

    @Override
    protected void initViews() {
        mAm = findViewById(R.id.fetal_movement_remind_act_am);
        mPm = findViewById(R.id.fetal_movement_remind_act_pm);
        mNight = findViewById(R.id.fetal_movement_remind_act_night);
        mBtnAm = findViewById(R.id.fetal_movement_remind_act_am_icon);
        mBtnPm = findViewById(R.id.fetal_movement_remind_act_pm_icon);
        mBtnNight = findViewById(R.id.fetal_movement_remind_act_night_icon);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("提醒设置");
        mEdit = getTitleHeaderBar().showRightText("编辑");

        mBtnAm.setOnClickListener(this);
        mBtnPm.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mAm.setOnClickListener(this);
        mPm.setOnClickListener(this);
        mNight.setOnClickListener(this);
        mEdit.setOnClickListener(this);
    }

    @Override
    protected boolean backBtnClick() {
        // Joins the times exactly as saveTimeList does, e.g. ["09:00","15:00","21:00"] becomes
        // "09:00*15:00*21:00", so they can be compared with the stored string.
        StringBuffer times = new StringBuffer();
        for (String s : mTimes) {
            times.append(s);
            times.append("*");
        }
        times.deleteCharAt(times.length() - 1);
        // Asks only while in edit mode with changed times; "好的" dismisses the dialog and stays on
        // the screen, "不用了" leaves without saving.
        if (mStateEdit && !mRemindTimeStr.equals(times.toString())) {
            new AlertDialog.Builder(FetalMovementRemindAct.this, R.style.DatePickerDialogTheme)
                    .setMessage("您已修改了时间，建议点击右上角完成保存修改")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            }).show();
        } else {

            finish();

        }
        return true;
    }

    @Override
    public void finish() {
        // Every way out of the screen, including the dialog's leave button, schedules the reminder
        // alarm before closing.
        FoundJumpUtils.startFetalMovementAlarm(FetalMovementRemindAct.this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same unsaved-changes check as the title bar's
        // back button.
        backBtnClick();
    }

    @Override
    public void onClick(View v) {
        if (v == mEdit) {
            // Entering edit mode needs notifications to be enabled; leaving it saves mTimes and
            // restores the switch icons.
            if ("编辑".equals(mEdit.getText().toString())) {
                if (!checkPermission()) {
                    return;
                }
                mStateEdit = true;
                mEdit.setText("完成");
                // In edit mode the switch icons are replaced by arrows; setCompleteState puts the
                // switch icons back.
                mBtnAm.setImageResource(R.drawable.pp_v5030_td_grey_arrow);
                mBtnPm.setImageResource(R.drawable.pp_v5030_td_grey_arrow);
                mBtnNight.setImageResource(R.drawable.pp_v5030_td_grey_arrow);
            } else {
                mStateEdit = false;
                FetalMovementRemindConfig.getInstance(this).saveTimeList(mTimes);
                mEdit.setText("编辑");
                setCompleteState();
            }
        } else if (!mStateEdit) {
            // In view mode each icon flips its own switch, saves it and, when it is turned on,
            // reports an event through ToolCollecteData.
            if (v == mBtnAm) {
                if (!checkPermission()) {
                    return;
                }
                mStateAm = !mStateAm;
                FetalMovementRemindConfig.getInstance(this).saveAmState(mStateAm);
                if (mStateAm) {
                    ToolCollecteData.collectStringData(FetalMovementRemindAct.this, "21506");
                }
            } else if (v == mBtnPm) {
                if (!checkPermission()) {
                    return;
                }
                mStatePm = !mStatePm;
                if (mStatePm) {
                    ToolCollecteData.collectStringData(FetalMovementRemindAct.this, "21506");
                }
                FetalMovementRemindConfig.getInstance(this).savePmState(mStatePm);
            } else if (v == mBtnNight) {
                if (!checkPermission()) {
                    return;
                }
                mStateNight = !mStateNight;
                if (mStateNight) {
                    ToolCollecteData.collectStringData(FetalMovementRemindAct.this, "21506");
                }
                FetalMovementRemindConfig.getInstance(this).saveNightState(mStateNight);
            }
            // These run after any view-mode click, including a click on a time label, which
            // changes no state but still triggers an upload.
            setCompleteState();
            uploadSetting();
        } else {
            // In edit mode only the labels react; clicks on the icons are ignored.
            if (v == mAm) {
                selectTimeDialog(mAm, 0);
            } else if (v == mPm) {
                selectTimeDialog(mPm, 1);
            } else if (v == mNight) {
                selectTimeDialog(mNight, 2);
            }
        }
    }

    /**
     * Shows the on or off icon for each switch from the three state fields.
     */
    private void setCompleteState() {
        mBtnAm.setImageResource(mStateAm ? R.drawable.pp_v5030_td_setting_switch_on : R.drawable.pp_v5030_td_time_switch_off);
        mBtnPm.setImageResource(mStatePm ? R.drawable.pp_v5030_td_setting_switch_on : R.drawable.pp_v5030_td_time_switch_off);
        mBtnNight.setImageResource(mStateNight ? R.drawable.pp_v5030_td_setting_switch_on : R.drawable.pp_v5030_td_time_switch_off);
    }

    /**
     * Sends the three switch flags as "1" or "0"; the times are not sent, and the reply is
     * ignored.
     */
    private void uploadSetting() {
        PostRequest request = OkGo.<String>post(PregDefine.host + "/preg/usersettings/update");
        request.params("quicken_morning_status", mStateAm ? "1" : "0", new boolean[0]);
        request.params("quicken_noon_status", mStatePm ? "1" : "0", new boolean[0]);
        request.params("quicken_night_status", mStateNight ? "1" : "0", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }
        });

    }

    /**
     * The picker opens at the slot's current time; a pick is stored in mTimes only if it falls in
     * that slot's range.
     */
    private void selectTimeDialog(final TextView mTimeView, final int index) {
        String curTime = mTimes.get(index);
        TimePickDialogUtil mTimeDialog = new TimePickDialogUtil(FetalMovementRemindAct.this, curTime, "提醒时间");
        mTimeDialog.dateTimePicKDialog(new TimePickDialogUtil.OnTimeChangeListener() {
            @Override
            public void onTimeChange(Integer hour, Integer minute) {
                String minuteString;
                // Only the minute is zero-padded, so 9:05 is stored as "9:05", while the defaults
                // use "09:00".
                if (minute < 10) {
                    minuteString = "0" + minute;
                } else {
                    minuteString = String.valueOf(minute);
                }
                // Packs the time into one number for range checks, e.g. 14:30 becomes 1430.
                int checkTime = hour * 100 + minute;
                switch (index) {
                    case 0:
                        // Morning accepts 600 to 1100 inclusive: 11:00 (1100) passes, 11:01 (1101)
                        // is rejected with a toast and the old time kept.
                        if (checkTime < 600 || checkTime > 1100) {
                            ToolWidget.showShortToast(FetalMovementRemindAct.this, "上午选择的时间应该在6-11点之间");
                            return;
                        }
                        mTimes.set(index, hour + ":" + minuteString);
                        mTimeView.setText("上午" + mTimes.get(0));
                        break;
                    case 1:
                        // Noon accepts 1101 to 1700, so 11:00 belongs only to the morning slot.
                        if (checkTime <= 1100 || checkTime > 1700) {
                            ToolWidget.showShortToast(FetalMovementRemindAct.this, "下午选择的时间应该在11-17点之间");
                            return;
                        }
                        mTimes.set(index, hour + ":" + minuteString);
                        mTimeView.setText("下午" + mTimes.get(1));
                        break;
                    case 2:
                        // Night accepts 1701 to 2400.
                        if (checkTime <= 1700 || checkTime > 2400) {
                            ToolWidget.showShortToast(FetalMovementRemindAct.this, "晚上选择的时间应该在17-24点之间");
                            return;
                        }
                        mTimes.set(index, hour + ":" + minuteString);
                        mTimeView.setText("晚上" + mTimes.get(2));
                        break;
                }
            }
        });

    }

    //检测权限是否开启
    private boolean checkPermission() {
        // Returns whether notifications are enabled for the app; when they are off, it also shows
        // a dialog whose confirm button opens this app's details page in system settings.
        boolean isOpenedPermission = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpenedPermission) {
            ToolWidget.showConfirmDialog(this, "通知权限提醒", "允许孕期伴侣通知，才不会忘记每天数胎动哦~", "现在设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }, null);
        }
        return isOpenedPermission;
    }

}
