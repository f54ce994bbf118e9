/*
 * Keeps a process-wide singleton that decides from an is_white flag whether the assistant entrance
 * is enabled, fans events out to registered listeners and polls a new-message endpoint. init reads
 * the flags from a JSON object and stops polling when the flag is not 1. startRequestMsgNum posts
 * message 1 to a Handler whose handleMessage runs requestMsgNum. Each finished request posts the
 * next message after cycle_time seconds, so the loop continues only while mHandler is non-null. A
 * pause or a non-positive cycle_time ends a round without scheduling another.
 */
package com.lanravo.MaMaHelp.base.robot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 小管家入口管理类
 */

public class RobotManager {

    /**
     * Passed as a string to startSendSecretSmsNew in startSendMsgActivity.
     */
    public int uid;
    public String default_prompt_msg;

    /**
     * Only the value 1 enables the entrance and polling; any other value, including a missing key,
     * disables them.
     */
    private int is_white = 0;
    /**
     * Poll interval in seconds; 0 or less makes requestMsgNum return without polling.
     */
    private int cycle_time;

    private static RobotManager instance;

    private MyHandler mHandler;


    private ArrayList<RobotEntranceEnanleListener> listeners = new ArrayList<>();
    private String url = BaseDefine.host + "/robot-msg/new";
    /**
     * Starts true, so no request is sent until startRequestMsgNum or continueCycle clears it.
     */
    private boolean isCyclePause = true;

    private RobotManager() {
    }

    /**
     * Drops the singleton; the next getInstance builds a fresh one with no listeners, is_white 0
     * and polling paused.
     */
    public void reset() {
        stopCycle();
        instance = null;
    }

    public static synchronized RobotManager getInstance() {
        if (instance == null) {
            instance = new RobotManager();
        }
        return instance;
    }

    public boolean isRobotEnable() {
        return is_white == 1;
    }

    /**
     * Fields other than is_white are only updated when it is 1, so a disabled config keeps the
     * previous uid and cycle_time.
     */
    public void init(JSONObject object) {
        if (object != null) {
            is_white = object.optInt("is_white");
            if (is_white == 1) {
                default_prompt_msg = object.optString("default_prompt_msg");
                uid = object.optInt("uid");
                cycle_time = object.optInt("cycle_time");
            } else {
                getInstance().stopCycle();
            }
        } else {
            getInstance().stopCycle();
        }
    }


    /**
     * 显示入口
     */
    public void showEntrance() {
        // A disabled manager notifies no one; msgOnClickListener has no such check.
        if (!isRobotEnable()) return;
        for (RobotEntranceEnanleListener listener : listeners) {
            listener.robotEntanceEnable();
        }
    }

    /**
     * 入口点击事件
     */
    public void msgOnClickListener() {
        for (RobotEntranceEnanleListener listener : listeners) {
            listener.onMsgOnClick();
        }
    }

    public void startSendMsgActivity(Context mContext, String msg) {
        msgOnClickListener();
        AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(mContext, String.valueOf(uid), "", msg);
    }


    /**
     * ArrayList allows duplicates, so a listener added twice receives each event twice, and remove
     * drops one occurrence.
     */
    public void addListener(RobotEntranceEnanleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RobotEntranceEnanleListener listener) {
        listeners.remove(listener);
    }


    public void startRequestMsgNum() {
        if (is_white != 1) return;
        // The Handler binds to the Looper of the calling thread, so this must run on a thread with
        // a Looper. Removing a pending message 1 first keeps repeated calls from queuing a second
        // timer, and the first poll runs one second later.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        isCyclePause = false;
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, (long) 1000);
    }

    /**
     * 暂停轮询
     */
    public void pauseCycle() {
        this.isCyclePause = true;
    }

    /**
     * 继续轮询
     */
    public void continueCycle() {
        // Only clears the flag; if a round already ended because of the pause, no message is
        // pending and polling resumes only through startRequestMsgNum.
        this.isCyclePause = false;
    }


    /**
     * Nulling mHandler also keeps an in-flight request from scheduling the next round in onAfter.
     */
    private void stopCycle() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler = null;
        }
    }

    /**
     * 请求新的消息通知
     */
    private void requestMsgNum() {
        // Returning here posts no next message, so this ends the loop.
        if (cycle_time <= 0 || isCyclePause)
            return;
        GetRequest request = OkGo.<String>get(url);
        request.params("mvc", 1);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret) && requestResult.data != null) {
                    int msgNum = ((JSONObject) requestResult.data).optInt("new_msg_num");
                    String msgText = ((JSONObject) requestResult.data).optString("new_msg_text");
                    // Listeners hear only counts above zero; a zero count or an error body
                    // notifies nobody.
                    if (msgNum > 0 && listeners.size() > 0) {
                        for (RobotEntranceEnanleListener listeneer : listeners) {
                            listeneer.onRobotNewMsg(msgNum, msgText);
                        }
                    }
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Reschedules after success or failure; a cycle_time of 30 gives a 30000 ms delay.
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(1, cycle_time * 1000);
            }
        });
    }

    /**
     * Static with a weak reference so queued messages do not keep the manager alive; once it is
     * collected, handleMessage does nothing and the loop stops.
     */
    private static class MyHandler extends Handler {
        WeakReference<RobotManager> ref;

        private MyHandler(RobotManager reference) {
            this.ref = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RobotManager robotManager = ref.get();
            if (robotManager == null)
                return;
            robotManager.requestMsgNum();
        }
    }
}
