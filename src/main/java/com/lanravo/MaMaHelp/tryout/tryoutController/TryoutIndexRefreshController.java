/*
 * Fetches refresh data for one round from the server on a shared executor and hands the parsed
 * result back through a callback. getInstance creates one process-wide controller, and setListener
 * must run before startRequestRoundData, because it stores the callback and builds the Handler
 * that the worker thread posts to. The worker sends message 1 with the raw response, or message 0
 * when the response is empty. RefreshHandler then parses the JSON into a single RefreshData that
 * it reuses across requests, and calls requestRefreshSuccess or requestRefreshError.
 */
package com.lanravo.MaMaHelp.tryout.tryoutController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonParseException;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RefreshData;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RefreshDataItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Package com.lanravo.MaMaHelp.tryout.tryoutController
 * @Description: RefreshController
 */
public class TryoutIndexRefreshController {

    /**
     * Guards lazy creation of the singleton. In startRequestRoundData it also wraps every
     * submitted task, so at most one refresh request of this class runs at a time even if the
     * executor has several threads.
     */
    private static Object lock = new Object();

    /**
     * The one shared controller; it keeps the Context passed to the first getInstance call, and
     * contexts passed to later calls are not used.
     */
    private static TryoutIndexRefreshController instance = null;

    private RefreshCallback mCallback = null;

    private Context mContext = null;

    private RefreshHandler mHandler = null;

    private ExecutorService mExecutorService = null;

    /**
     * There is a single callback field, so the most recent caller replaces any earlier listener.
     * The Handler is created only on the first call and is bound to that thread's Looper, so
     * results are delivered on that thread. Looper.prepare runs when the thread has no Looper,
     * because constructing a Handler without one throws.
     */
    public void setListener(RefreshCallback callback) {
        mCallback = callback;
        if (mHandler == null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            mHandler = new RefreshHandler(this);
        }
        if (mExecutorService == null) {
            mExecutorService = BaseTools.getExecutorService();
        }
    }

    /**
     * Private, so instances come only from getInstance; setListener fetches the executor again
     * only if this assignment left it null.
     */
    private TryoutIndexRefreshController(Context context) {
        mContext = context;
        mExecutorService = BaseTools.getExecutorService();
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check, under the
     * lock, stops two racing first callers from both constructing one.
     */
    public static TryoutIndexRefreshController getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TryoutIndexRefreshController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Queues the request and returns at once; the result arrives later on the Handler's thread.
     * mHandler is read inside the task, so setListener must already have been called.
     */
    public synchronized void startRequestRoundData(final String round_id) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("round_id", round_id);
                    map.put("pagename", "TryoutIndextRefreshController.class");
                    // Blocking GET to the refresh endpoint with the round_id and pagename
                    // parameters; a null or empty reply is routed to message 0 below.
                    String response = HttpRequest.sendGetRequestWithMd5NEW(mContext, BaseDefine.host + "/trycenter-spike" +
                            "/getrefreshdata", map);
                    // what=1 carries the response text in obj, and what=0 carries nothing and
                    // means the fetch failed.
                    Message msg = mHandler.obtainMessage();
                    if (!StringUtils.isEmpty(response)) {
                        msg.what = 1;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }


    /**
     * Static nested class holding only a weak reference, so a queued message does not by itself
     * keep the controller reachable.
     */
    private static class RefreshHandler extends Handler {


        private WeakReference<TryoutIndexRefreshController> mReference = null;

        /**
         * Reused for every response: each parse clears and refills this same object, so a
         * RefreshData passed to requestRefreshSuccess is overwritten by the next successful
         * request.
         */
        private RefreshData refresh = new RefreshData();

        public RefreshHandler(TryoutIndexRefreshController ref) {
            this.mReference = new WeakReference<TryoutIndexRefreshController>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            TryoutIndexRefreshController ref = mReference.get();
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    // A second emptiness check; the worker already sends empty responses as
                    // what=0.
                    if (response == null || "".equals(response)) {
                        ref.mCallback.requestRefreshError("暂时没有数据");
                        return;
                    } else {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Success is signalled by ret equal to the string "0". Any other
                            // value, including a missing ret (optString then gives ""), is
                            // reported as a fetch error, and no success callback is made.
                            if ("0".equals(object.optString("ret"))) {
                                JSONObject data_object = object.optJSONObject("data");
                                parasRefreshData(data_object);
                            } else {
                                ref.mCallback.requestRefreshError("获取数据失败");
                                return;
                            }
                        } catch (Exception e) {
                            ref.mCallback.requestRefreshError("解析数据失败");
                            e.printStackTrace();
                        }
                        ref.mCallback.requestRefreshSuccess(refresh);
                    }
                    break;
                case 0:
                    ref.mCallback.requestRefreshError("获取数据失败");
                    return;
            }
        }

        /**
         * @param data_object
         * @Title: parasRefreshData
         * @Description: 解析数据
         */
        private void parasRefreshData(JSONObject data_object) throws JsonParseException {
            if (refresh == null) {
                return;
            }
            if (refresh.spike_data == null) {
                refresh.spike_data = new ArrayList<>();
            }
            // Clearing first stops items from the previous response from carrying over into this
            // one.
            refresh.spike_data.clear();
            // optInt yields 0 for a missing or non-numeric field, so absent timing values read as
            // 0.
            refresh.round_status = data_object.optInt("round_status");
            refresh.time_type = data_object.optInt("time_type");
            refresh.minustime = data_object.optInt("minustime");
            refresh.timing = data_object.optInt("timing");
            refresh.stop_time = data_object.optInt("stop_time");
            JSONArray spike_Data = data_object.optJSONArray("spike_data");
            // Each element of spike_data becomes one RefreshDataItem, appended in server order.
            for (int i = 0; i < spike_Data.length(); i++) {
                JSONObject spike_object = spike_Data.optJSONObject(i);
                RefreshDataItem item = new RefreshDataItem();
                item.fid = spike_object.optString("fid");
                item.isshow = spike_object.optInt("isshow");
                item.status = spike_object.optInt("status");
                item.button_value = spike_object.optString("button_value");
                item.jump = spike_object.optInt("jump");
                item.num = spike_object.optInt("num");
                refresh.spike_data.add(item);
            }
        }
    }

    /**
     * @Description: tryout回调接口
     */
    public interface RefreshCallback {
        public void requestRefreshSuccess(RefreshData refresh);

        public void requestRefreshError(String str);
    }

}
