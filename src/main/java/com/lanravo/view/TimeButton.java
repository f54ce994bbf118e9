/*
 * Counts down the delay before a verification code can be resent. A click calls the outside
 * listener and, unless auto countdown is off, starts a java.util.Timer that sends a message each
 * second to a Handler. The Handler updates the label, subtracts 1000 ms and re-enables the button
 * once the time falls below zero. onDestroy stores the remaining time and a timestamp in the
 * shared App.timermap, and onCreate reads them to resume the countdown on a new instance.
 */
package com.lanravo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lanravo.MaMaHelp.App;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时button
 */

public class TimeButton extends Button implements View.OnClickListener {
    /**
     * Milliseconds; setLength takes seconds and multiplies by 1000.
     */
    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    private String textafter = "验证(";
    private OnClickListener mOnclickListener;
    private Timer t;
    private TimerTask tt;
    /**
     * Remaining milliseconds, counted down by the handler and read by IsWorking.
     */
    private long time;
    private final String TIME = "time";
    private final String CTIME = "ctime";
    private MyHandler han;

    public TimeButton(Context context) {
        this(context, null);
    }

    private static class MyHandler extends Handler {
        /**
         * Weak reference, so queued messages don't hold the button strongly.
         */
        private WeakReference<TimeButton> ref;

        private MyHandler(TimeButton button) {
            ref = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeButton btn = ref.get();
            if (btn == null) {
                btn = ref.get();
            }
            // The label is set before subtracting. With 60000 ms it shows 60 down to 0, and the
            // button re-enables when time goes from 0 to -1000.
            btn.setText(btn.textafter + btn.time / 1000 + ")");
            btn.time -= 1000;
            if (btn.time < 0) {
                btn.setEnabled(true);
                btn.setText("重发验证码");
                btn.clearTimer();
            }
        }
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        han = new MyHandler(this);
        // Passing itself lets the overridden setOnClickListener hand it to super; other listeners
        // are only stored.
        setOnClickListener(this);
    }


    private void initTimer() {
        time = lenght;
        t = new Timer();
        tt = new TimerTask() {

            @Override
            public void run() {
                han.sendEmptyMessage(0x01);
            }
        };
    }

    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
        }
        t = null;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the button itself becomes the real View listener; any other listener is kept and
        // called from onClick before the countdown starts.
        if (listener instanceof TimeButton) {
            super.setOnClickListener(listener);
        } else {
            this.mOnclickListener = listener;
        }
    }

    public void startTimer() {
        initTimer();
        this.setText(textafter + time / 1000 + ")");
        this.setEnabled(false);
        // Zero delay means the first tick runs at once, then one tick every 1000 ms.
        t.schedule(tt, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
        if (isAutoCountDown) {
            startTimer();
        }
    }

    public void onDestroy() {
        if (App.timermap == null)
            App.timermap = new HashMap<>();
        App.timermap.put(TIME, time);
        App.timermap.put(CTIME, System.currentTimeMillis());
        clearTimer();
    }

    public void onCreate() {
        if (App.timermap == null)
            return;
        if (App.timermap.size() <= 0)
            return;
        // Elapsed time minus remaining time. For example, 30000 ms left and 10000 ms elapsed gives
        // -20000, so the countdown resumes with 20000 ms. A positive result means it would already
        // have finished.
        long time = System.currentTimeMillis()
                - App.timermap.get(CTIME) - App.timermap.get(TIME);
        // Cleared so the saved state is used only once.
        App.timermap.clear();
        if (time > 0) {
            return;
        } else {
            initTimer();
            this.time = Math.abs(time);
            t.schedule(tt, 0, 1000);
            this.setText(textafter + time + ")");
            this.setEnabled(false);
        }
    }

    /**
     * 设置计时前显示的文本
     */
    public TimeButton setTextBefore(String text) {
        this.setText(text);
        return this;
    }

    /**
     * 设置倒计时时长
     *
     * @param lenght 时长,单位S
     */
    public TimeButton setLength(long lenght) {
        this.lenght = 1000 * lenght;
        return this;
    }

    /**
     * True while remaining time is above zero.
     */
    public boolean IsWorking() {
        return time > 0 ? true : false;
    }

    private boolean isAutoCountDown = true;

    //是否需要自动开始倒计时,默认为true
    public void setAutoCountDown(boolean autoCountDown) {
        this.isAutoCountDown = autoCountDown;
    }
}
