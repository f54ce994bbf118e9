package com.lanravo.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls the callback on the main thread after the interval, and again and again when it loops
 * (the loop interval may change between calls), until cancel().
 */
public class CountDownTimerH {
    private final Handler handler;
    private final Handler.Callback callback;
    private int loopInterval;
    private boolean isLoop;
    private final int interval;

    public CountDownTimerH(Handler.Callback callback, int interval) {
        this.callback = callback;
        this.interval = interval;
        this.loopInterval = interval;
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = CountDownTimerH.this.callback.handleMessage(msg);
                if (isLoop) {
                    handler.sendEmptyMessageDelayed(0, loopInterval);
                }
                return handled;
            }
        });
    }

    public void setIsLoop(boolean loop) {
        isLoop = loop;
    }

    /** Time between later calls, in milliseconds. */
    public void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }

    public void start() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public void cancel() {
        handler.removeMessages(0);
    }
}
