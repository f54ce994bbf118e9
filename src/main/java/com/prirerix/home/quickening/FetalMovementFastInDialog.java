/*
 * Bottom-anchored, full-width dialog for counting fetal movements while a shared countdown runs.
 * onCreate registers the dialog as an observer of the CountDownHandler singleton. Each tick
 * refreshes the remaining time and the count stored under "Key_Current_num", and the finish
 * callback closes the dialog. The start button adds one to that stored count unless the last
 * accepted tap was under FetalMovementUtils.SpliteTime ago. The stop button asks for confirmation
 * and then clears the stored session, and the main button opens FetalMovementMainAct. show and
 * dismiss report the floating-window state to the app manager, and dismiss unregisters the
 * observer.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.FetalMovement.CountDownHandler;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.ralbero.activity.R;

public class FetalMovementFastInDialog extends Dialog implements View.OnClickListener, CountDownHandler.CountDownCallback {

    private ImageView mBtnClose = null;
    private TextView mTime;
    private TextView mCount = null;
    private TextView mBtnStart;
    private TextView mBtnStop;
    private TextView mBtnMain = null;

    /**
     * Shared countdown assigned in onCreate from what addObserver returns; stopRecord uses it to
     * end the session.
     */
    private CountDownHandler handler = null;

    private Activity activity;
    protected PreferenceUtil preferenceUtil;
    /**
     * Set only when the stop confirmation is accepted, so that dismiss reports false instead of
     * true to the app manager.
     */
    private boolean mStopBtnClick = false;

    public FetalMovementFastInDialog(Activity activity) {
        super(activity, R.style.attr_dialog);
        // Tapping outside cancels the dialog, and cancel goes through dismiss, so the observer is
        // unregistered on that path too.
        this.setCanceledOnTouchOutside(true);
        this.activity = activity;
    }

    public static void showDialog(Activity activity) {
        // Skips null or finishing activities, since a dialog cannot be shown on a finishing
        // activity's window.
        if (null != activity && !activity.isFinishing()) {
            FetalMovementFastInDialog dialog = new FetalMovementFastInDialog(activity);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prirerix.home.R.layout.fetal_movement_fast_in_dialog);
        handler = CountDownHandler.getInstance(activity).addObserver(this);
        preferenceUtil = PreferenceUtil.getInstance(activity);
        // setConfig pins the window to the bottom edge at the screen width returned by
        // BaseTools.getScreenSize.
        setConfig();
        initViews();
    }

    private void setConfig() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置Dialog的宽度
        layoutParams.width = BaseTools.getScreenSize(getContext()).x;
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        mBtnClose = (ImageView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_close);
        mTime = (TextView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_time);
        mCount = (TextView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_num);
        mBtnStart = (TextView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_btn_start);
        mBtnStop = (TextView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_btn_stop);
        mBtnMain = (TextView) findViewById(com.prirerix.home.R.id.fetal_movement_fast_in_dialog_main);

        mBtnClose.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnStop.setOnClickListener(this);
        mBtnMain.setOnClickListener(this);
    }

    public void show() {
        // Reports false to the app manager before the dialog appears; dismiss later reports true
        // unless the session was stopped.
        AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnClose) {
            dismiss();
        } else if (v == mBtnStart) {
            recordClick(mBtnStart, mCount);
            // Event "21502" is sent whether or not recordClick accepted the tap.
            ToolCollecteData.collectStringData(activity, "21502", "2| | | | ");
        } else if (v == mBtnStop) {
            stopRecord();
        } else if (v == mBtnMain) {
            if (!"FetalMovementMainAct".equals(activity.getClass().getName())) {
                FetalMovementMainAct.startInstance(activity);
            }
            // The dialog closes whether or not the main screen was started.
            dismiss();
        }
    }

    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onCountDown(float percent, long l) {
        // The count is read from preferences on every tick, so any code that updates the same key
        // is reflected here within a tick.
        int num = preferenceUtil.getInt("Key_Current_num", 0);
        String time = "0";
        // p stays at 0 or above while percent is at most 1; a larger percent leaves the time text
        // as "0". Example: l = 125000 ms gives 125 s, m = 2, s = 5, shown as "02:05".
        int p = (int) ((1 - percent) * 100);
        if (p >= 0) {
            long second = l / 1000;
            long m = second / 60;
            long s = second % 60;
            time = (m < 10 ? "0" + m : m) + ":" +
                    (s < 10 ? "0" + s : s);
        }
        mCount.setText(String.valueOf(num));
        mTime.setText(time);
    }

    @Override
    public void onCountDownFinished(long l) {
        // The countdown ending closes the dialog through dismiss, which also unregisters the
        // observer.
        dismiss();
    }

    protected void recordClick(final TextView v, TextView num) {
        // "Key_Last_Time" holds the time of the last accepted tap; after a reset it is 0, so the
        // first tap of a session passes the interval check.
        long lastClickTime = preferenceUtil.getLong("Key_Last_Time", 0);
        //对比间隔时间
        if (System.currentTimeMillis() - lastClickTime < FetalMovementUtils.SpliteTime) {
            v.setText(com.prirerix.home.R.string.five_minite_toast);
            v.setTextSize(16);
            // Shakes the button between +5 dp and −5 dp; 100 ms with 3 repeats runs four times,
            // about 400 ms, before onAnimationEnd restores the label.
            TranslateAnimation shakeAnim = new TranslateAnimation(LocalDisplay.dp2px(5), -LocalDisplay.dp2px(5), 0, 0);
            shakeAnim.setDuration(100);
            shakeAnim.setRepeatCount(3);
            shakeAnim.setRepeatMode(Animation.RESTART);
            shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setText("胎动+1");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(shakeAnim);
        } else {
            // Storing the time first makes this tap the new reference point for the interval.
            // Example: a stored count of 4 becomes 5, saved and shown at once.
            preferenceUtil.saveLong("Key_Last_Time", System.currentTimeMillis());
            int n = preferenceUtil.getInt("Key_Current_num", 0);
            preferenceUtil.saveInt("Key_Current_num", ++n);
            num.setText(String.valueOf(n));
            v.setText("胎动+1");
            v.setTextSize(18);
            // Shrinks the button to 80 % around its centre over 100 ms as feedback for a counted
            // tap.
            ScaleAnimation scaleAnimation = getScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0.5f, 0.5f);
            v.startAnimation(scaleAnimation);
        }
    }

    /**
     * 停止计数
     */
    protected void stopRecord() {
        // Nothing is cleared until the positive button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(com.prirerix.home.R.string.warm_title);
        builder.setMessage(com.prirerix.home.R.string.stop_dialog_msg);
        builder.setPositiveButton(com.prirerix.home.R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears count, start time and last tap time, so the next session starts from zero
                // and its first tap is not rate-limited.
                preferenceUtil.saveInt("Key_Current_num", 0);
                preferenceUtil.saveLong("Key_Start_Time", 0);
                preferenceUtil.saveLong("Key_Last_Time", 0);
                // Unregistering before stopping keeps any further tick or finish callback from
                // reaching this dialog.
                handler.removeObserver(FetalMovementFastInDialog.this);
                handler.stop();
                // Must be set before dismiss, which reads it to report false to the app manager.
                mStopBtnClick = true;
                dismiss();
                FetalMovementFastInDialog.this.cancel();
            }
        });
        builder.setNegativeButton(com.prirerix.home.R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // DialogInterface.OnClickListener has no dismiss, so this call resolves to the
                // enclosing dialog's dismiss and declining also closes the quick-entry dialog.
                dismiss();
            }
        });
        builder.create().show();
    }

    protected ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, float px, float py) {
        // Pivot values are fractions of the view's own size, so 0.5 and 0.5 put the pivot at its
        // centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
        scaleAnimation.setDuration(100);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.start();
        return scaleAnimation;
    }

    @Override
    public void dismiss() {
        handler.removeObserver(this);
        // Reports true after an ordinary close and false after a confirmed stop.
        AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(!mStopBtnClick);
        super.dismiss();
    }
}
