/*
 * Adds up the seconds a topic with id tid is in view across onStart/onStop pairs, and reports the
 * total at most once through ToolCollecteData. onStop schedules a report ten minutes later, and
 * the next onStart cancels it, so leaving and returning within that window keeps the count going.
 * onDestroy and immediatelyRecord report at once. After the first report, hasRecord turns every
 * method into a no-op.
 */
package com.lanravo.lib_topic.utils;

import android.content.Context;
import android.os.Handler;

import com.lanravo.utils.ToolCollecteData;

/**
 *
 *  帖子阅读时长
 */

public class ReadTopicTimeRecordUtil {

    private Context context;
    private String tid;
    private long startTime;
    private long stopTime;
    private int time;
    private Handler handler;
    private boolean hasRecord = false;

    public ReadTopicTimeRecordUtil(Context context,String tid) {
        this.context = context;
        this.tid = tid;
        handler = new Handler();
    }

    public void  onStart(){
        if(hasRecord){
            return;
        }
        startTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
    }

    public void onStop(){
        if(hasRecord){
            return;
        }
        stopTime =  System.currentTimeMillis();
        // Whole seconds, truncated: a span of 5,500 ms adds 5.
        time += (stopTime - startTime)/1000;
        //十分钟还未调用onStart，则上传数据。只调用一次
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        record();
                    }
                },
                10*60*1000
        );
    }

    public void onDestroy(){
        onStop();
        record();
    }

    public void immediatelyRecord(){
        if(hasRecord){
            return;
        }
        stopTime =  System.currentTimeMillis();
        time += (stopTime - startTime)/1000;
        record();
    }

    private synchronized void  record(){
        handler.removeCallbacksAndMessages(null);
        if(hasRecord){
            return;
        }
        // A total of 2 seconds or less is not sent, but it still marks the record as done.
        if(time>2){
            ToolCollecteData.collectStringData(context,"21971",tid+"|"+time+"| | | ");
        }
        hasRecord = true;
    }
}
