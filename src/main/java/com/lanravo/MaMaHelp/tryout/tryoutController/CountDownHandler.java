/*
 * Drives a countdown on the looper of the thread that built it, reporting ticks and an end to a
 * weakly held callback. start stores an absolute deadline and posts a tick. Each tick recomputes
 * the time left from the clock, reports it and reposts itself after the interval. Ending always
 * goes through MSG_END, and only handling that message sets the stopped state.
 */
package com.lanravo.MaMaHelp.tryout.tryoutController;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountDownHandler extends Handler {
    public static final int MSG_COUNT_DOWN = 1;
    public static final int MSG_END = 2;

    private static final long DEFAULT_INTERVAL = 1000;

    /**
     * Held weakly so a pending countdown does not keep the callback's owner reachable.
     */
    private WeakReference<CountDownCallback> mReference;
    private long mOccurTime = 0;
    private long mExecuteInterval;
    private long mRemainTime;
    /**
     * Counts ticks across runs; start does not reset it.
     */
    private int mExecuteTimes;
    private boolean isStoped = true;

    public CountDownHandler(CountDownCallback callback){
        mReference = new WeakReference<CountDownCallback>(callback);
    }

    /**
     * 停止计时
     */
    public void stop(){
        // Drops pending ticks and, if a run is active, queues MSG_END so onCountDownFinished still
        // fires with the time left.
        removeMessages(MSG_COUNT_DOWN);
        if(!isStoped){
            sendEmptyMessage(MSG_END);
        }
    }

    /**
     * 开始倒计时
     * @param totalTime 倒计时总时间
     * @param interval  执行时间间隔
     */
    public void start(long totalTime,long interval){
        // Clearing both message kinds stops a tick or end queued by an earlier run from acting on
        // this one.
        removeMessages(MSG_COUNT_DOWN);
        removeMessages(MSG_END);
        isStoped = false;
        if (interval <= 0) interval = DEFAULT_INTERVAL;
        // A negative total means no deadline in practice: it becomes Long.MAX_VALUE, and the
        // deadline below is capped at that value.
        if(totalTime < 0) totalTime = Long.MAX_VALUE;
        mRemainTime = totalTime;
        mExecuteInterval = interval;
        long now = System.currentTimeMillis();
        // 避免溢出：超长时间封顶为 Long.MAX_VALUE
        mOccurTime = mRemainTime > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + mRemainTime;
        sendEmptyMessage(MSG_COUNT_DOWN);
    }

    @Override
    public void handleMessage(Message msg) {
        // A stopped handler or a collected callback ignores every message, so a second MSG_END
        // from repeated stop calls does nothing.
        if(isStoped || mReference.get() == null){
            return;
        }

        if(msg.what == MSG_COUNT_DOWN){
            // Measuring against the fixed deadline keeps slow handling from adding drift; a 3000
            // ms run with the default interval reports roughly 3000, 2000 and 1000 before ending.
            long remainTime = mOccurTime - System.currentTimeMillis();
            if(remainTime > 0){
                ++mExecuteTimes;
                mReference.get().onCountDown(mExecuteTimes,remainTime);
                this.sendEmptyMessageDelayed(MSG_COUNT_DOWN,mExecuteInterval);
            }else{
                this.sendEmptyMessage(MSG_END);
            }
        }else if(msg.what == MSG_END){
            long remainTime = mOccurTime - System.currentTimeMillis();
            // After a full run this is 0; after an early stop it is the time that was left.
            remainTime = remainTime < 0 ? 0 : remainTime;
            isStoped = true;
            mReference.get().onCountDownFinished(remainTime);
        }
    }

    public interface CountDownCallback{
        void onCountDown(int times,long remainTime);
        void onCountDownFinished(long remainTime);
    }

}
