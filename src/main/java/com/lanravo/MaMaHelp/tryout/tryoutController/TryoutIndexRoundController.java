/*
 * Loads the item list for one round from the server on a shared executor and delivers a parsed
 * Spike through a callback. getInstance gives one process-wide controller, and setListener must be
 * called before startRequestRoundData because the worker posts to the Handler that setListener
 * creates. The worker sends message 1 with the raw response, or message 0 when the response is
 * empty. RoundHandler parses message 1 into a single reused Spike, including nested reply lists,
 * and also forwards a ready-made Spike sent as message 2 without parsing.
 */
package com.lanravo.MaMaHelp.tryout.tryoutController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonParseException;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ReplyContent;
import com.lanravo.MaMaHelp.tryout.tryoutBean.Spike;
import com.lanravo.MaMaHelp.tryout.tryoutBean.SpikeItem;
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
 * @Description: 首页控制类
 */
public class TryoutIndexRoundController {

    /**
     * Guards only lazy creation of the singleton; unlike the refresh controller, request tasks
     * here are not serialized on it.
     */
    private static Object lock = new Object();

    /**
     * Single shared instance; it keeps the Context from the first getInstance call.
     */
    private static TryoutIndexRoundController instance = null;

    private RoundListCallback mCallback = null;

    private Context mContext = null;

    private RoundHandler mHandler = null;

    private ExecutorService mExecutorService = null;

    /**
     * The Handler is built once, on the first caller's thread, with Looper.prepare supplying a
     * Looper if that thread lacks one. Each call replaces the stored callback, so only the latest
     * listener receives results.
     */
    public void setListener(RoundListCallback callback) {
        if (mHandler == null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            mHandler = new RoundHandler(this);
        }
        if (mExecutorService == null) {
            mExecutorService = BaseTools.getExecutorService();
        }
        mCallback = callback;
    }

    private TryoutIndexRoundController(Context context) {
        mContext = context;
        mExecutorService = BaseTools.getExecutorService();
    }

    /**
     * Double-checked creation: the outer test avoids locking after the first call, and the inner
     * test under the lock stops a second construction.
     */
    public static TryoutIndexRoundController getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TryoutIndexRoundController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Queues a GET on the executor and returns immediately; results reach the callback later on
     * the Handler's thread. Requires setListener to have run first, since mHandler is dereferenced
     * inside the task.
     */
    public void startRequestRoundData(boolean first, final String round_id) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("round_id", round_id);
                // Blocking request to the round-list endpoint with round_id as its only parameter.
                String response = HttpRequest.sendGetRequestWithMd5NEW(mContext, BaseDefine.host + "/trycenter-home" +
                        "/indexspike", map);
                // what=1 with the text in obj on a non-empty reply; what=0 with no payload
                // otherwise.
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
        });
    }


    /**
     * Holds the controller weakly so pending messages do not by themselves keep it reachable.
     */
    private static class RoundHandler extends Handler {


        private WeakReference<TryoutIndexRoundController> mReference = null;

        /**
         * One Spike reused for every response; each parse clears and refills it, so an object
         * handed to requestRoundListSuccess changes on the next successful load.
         */
        private Spike spike = new Spike();

        public RoundHandler(TryoutIndexRoundController ref) {
            this.mReference = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            TryoutIndexRoundController ref = mReference.get();
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    // Repeats the emptiness test the worker already applied before choosing
                    // what=1.
                    if (response == null || "".equals(response)) {
                        ref.mCallback.requestRoundListError("暂时没有数据");
                        return;
                    } else {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only ret equal to "0" counts as success; a missing ret reads as ""
                            // and takes the error branch, which returns without a success
                            // callback.
                            if ("0".equals(object.optString("ret"))) {
                                JSONObject data_object = object.optJSONObject("data");
                                parasSpikeList(data_object);
                            } else {
                                ref.mCallback.requestRoundListError("获取数据失败");
                                return;
                            }
                        } catch (Exception e) {
                            ref.mCallback.requestRoundListError("解析数据失败");
                            e.printStackTrace();
                        }
                        ref.mCallback.requestRoundListSuccess(spike);
                    }
                    break;
                // Takes an already-built Spike from obj with no parsing; a null object produces no
                // callback at all.
                case 2:
                    // This local shadows the reused field, so the field keeps its contents in this
                    // branch.
                    Spike spike = (Spike) msg.obj;
                    if (spike != null) {
                        ref.mCallback.requestRoundListSuccess(spike);
                    }
                    break;
                case 0:
                    ref.mCallback.requestRoundListError("获取数据失败");
                    return;
            }
        }

        /**
         * @param data_object
         * @Title: parasSpikeList
         * @Description: 解析数据
         */
        private void parasSpikeList(JSONObject data_object) throws JsonParseException {
            // A missing data object returns early and leaves the previous contents of spike
            // unchanged.
            if (data_object == null) {
                return;
            }
            if (spike.list == null) {
                spike.list = new ArrayList<>();
            }
            // Clearing the list stops items from an earlier response from mixing with this one.
            spike.list.clear();
            spike.round_id = data_object.optString("round_id");
            spike.round_title = data_object.optString("round_title");
            // minustime is read as a long and stop_time as an int; both default to 0 when the
            // field is absent.
            spike.minustime = data_object.optLong("minustime");
            spike.stop_time = data_object.optInt("stop_time");
            JSONArray list = data_object.optJSONArray("list");
            // Each element of list becomes a SpikeItem, appended in server order.
            for (int i = 0; i < list.length(); i++) {
                JSONObject spike_object = list.optJSONObject(i);
                SpikeItem item = new SpikeItem();
                item.fid = spike_object.optString("fid");
                item.title = spike_object.optString("title");
                item.picture = spike_object.optString("picture");
                item.online = spike_object.optString("online");
                item.onlinetime = spike_object.optString("onlinetime");
                item.product_num = spike_object.optString("product_num");
                item.product_price = spike_object.optString("product_price");
                item.purl = spike_object.optString("purl");
                item.total_num = spike_object.optString("total_num");
                item.tid = spike_object.optString("tid");
                item.see = spike_object.optInt("see");
                item.isshow = spike_object.optInt("isshow");
                item.status = spike_object.optInt("status");
                item.button_value = spike_object.optString("button_value");
                item.jump = spike_object.optInt("jump");
                item.reply_num = spike_object.optString("reply_num");
                // reply_content is created if the new item does not already have a list, and
                // cleared, so each item holds only the replies from its own JSON entry.
                if (item.reply_content == null) {
                    item.reply_content = new ArrayList<>();
                }
                item.reply_content.clear();
                JSONArray reply_content = spike_object.optJSONArray("reply_content");
                // Each reply_content element becomes one ReplyContent, kept in server order.
                for (int j = 0; j < reply_content.length(); j++) {
                    JSONObject reply_object = reply_content.optJSONObject(j);
                    ReplyContent content = new ReplyContent();
                    content.content = reply_object.optString("content");
                    content.nickname = reply_object.optString("nickname");
                    content.uid = reply_object.optString("uid");
                    content.face = reply_object.optString("face");
                    item.reply_content.add(content);
                }
                spike.list.add(item);
            }
        }
    }

    /**
     * @Description: tryout回调接口
     */
    public interface RoundListCallback {
        public void requestRoundListSuccess(Spike spike);

        public void requestRoundListError(String str);
    }

}
