/*
 * Fetches the try-out center home data over HTTP and turns the JSON reply into a TryoutCenterBean
 * handed to a RequestDataCallback. setListener must run first: it stores the callback and creates
 * the DataHandler that startRequestCenterData posts the raw body to. The handler parses on its
 * looper's thread, requires ret to be "0", then fills one long-lived bean section by section
 * through the paras methods. Because that bean is reused, each section is cleared and refilled
 * only when its key is present, so a section missing from a later reply keeps the earlier data.
 */
package com.lanravo.MaMaHelp.tryout.tryoutController;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplyItem;
import com.lanravo.MaMaHelp.tryout.tryoutBean.Herald;
import com.lanravo.MaMaHelp.tryout.tryoutBean.Recommend;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ReplyContent;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RoundInfo;
import com.lanravo.MaMaHelp.tryout.tryoutBean.SpikeItem;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryoutCenterBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutIndexController {
    /**
     * Created once, by the first setListener call, and null until then.
     */
    private DataHandler mHandler = null;
    /**
     * Read when a message is handled, so the callback set most recently receives the result.
     */
    private RequestDataCallback mCallback = null;

    /**
     * Both methods are called on the DataHandler's thread.
     */
    public interface RequestDataCallback {
        void requestDataSuccess(TryoutCenterBean data);

        void requestDataError(String error);
    }

    /**
     * Binds the result handler to the calling thread. Looper.prepare runs only when that thread
     * has no looper, because building a Handler on such a thread throws. Later calls only swap the
     * callback, so the handler stays bound to the first caller's thread.
     */
    public void setListener(RequestDataCallback callback) {
        mCallback = callback;
        if (mHandler == null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            mHandler = new DataHandler(this);
        }
    }

    /**
     * Issues a GET to the home index path under BaseDefine.host, and handles only a successful
     * response. A non-empty body is posted as message 1 and an empty one as message 0; parsing
     * happens later in DataHandler. The lock covers only issuing the request.
     */
    public synchronized void startRequestCenterData() {
        String url = BaseDefine.host + "/trycenter-home/index";
        OkGo.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Message msg = new Message();
                        if (!StringUtils.isEmpty(s)) {
                            msg.what = 1;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Keeps only a weak reference to the controller so a queued response does not keep it
     * reachable. It also owns the single TryoutCenterBean that every response is parsed into.
     */
    private static class DataHandler extends Handler {
        private WeakReference<TryoutIndexController> mReference = null;
        /**
         * The same instance is passed to requestDataSuccess each time, so a callback that keeps it
         * sees later responses change it in place.
         */
        private TryoutCenterBean callbackBean = new TryoutCenterBean();

        private DataHandler(TryoutIndexController target) {
            mReference = new WeakReference<TryoutIndexController>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            TryoutIndexController target = mReference.get();
            switch (msg.what) {
                case 0:
                    // Message 0 means the request succeeded with an empty body; it is reported as
                    // a failure without touching the bean.
                    target.mCallback.requestDataError("获取数据失败");
                    break;
                case 1:
                    String result = (String) msg.obj;
                    if (result != null && !"".equals(result)) {

                        try {
                            JSONObject o = new JSONObject(result);
                            // optString turns a numeric ret into text, so both 0 and "0" pass,
                            // while 1 or a missing ret (empty string) reports failure before the
                            // bean is changed.
                            if (!"0".equals(o.optString("ret"))) {
                                target.mCallback.requestDataError("获取数据失败");
                                return;
                            }
                            JSONObject data = o.optJSONObject("data");
                            callbackBean.business = data.optString("business");

                            // flop is taken only when it is a JSON object; otherwise it is reset
                            // to null so an earlier response's flop does not remain.
                            if (data.has("flop") && data.get("flop") instanceof JSONObject) {
                                callbackBean.flop = TryoutCenterBean.FlopBeanObj.paseJsonData(data.optJSONObject("flop"));
                            } else {
                                callbackBean.flop = null;
                            }

                            // Each parser below clears and refills its own part of callbackBean. A
                            // section whose key is absent or of another JSON type is skipped by
                            // the opt getters and keeps its previous contents.
                            parasSpikeList(data.optJSONObject("spike_list"));
                            parasArrayList(data.optJSONArray("apply_list"));
                            parasHeraldList(data.optJSONArray("herald_list"));
                            parasRoundInfo(data.optJSONArray("round_info"));
                            parasTuiJianList(data.optJSONArray("tuijian_list"));
                        } catch (Exception e) {
                            target.mCallback.requestDataError("解析数据失败");
                            e.printStackTrace();
                        }
                        target.mCallback.requestDataSuccess(callbackBean);
                    } else {
                        target.mCallback.requestDataError("暂时没有数据");
                    }
                    break;
            }
        }

        /**
         * Copies the round fields and rebuilds the item list of spike_list. Clearing first ensures
         * no item from the previous response is kept.
         */
        private void parasSpikeList(JSONObject data) throws JsonParseException {
            if (data == null) {
                return;
            }
            if (callbackBean.spike_list.list == null) {
                callbackBean.spike_list.list = new ArrayList<>();
            }
            callbackBean.spike_list.list.clear();
            callbackBean.spike_list.round_id = data.optString("round_id");
            callbackBean.spike_list.round_title = data.optString("round_title");
            // Read with optLong, so values beyond the int range are kept.
            callbackBean.spike_list.minustime = data.optLong("minustime");
            JSONArray list = data.optJSONArray("list");
            // One new SpikeItem per element, appended in array order, so list positions follow the
            // server order.
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                SpikeItem bean = new SpikeItem();
                bean.fid = o.optString("fid");
                bean.title = o.optString("title");
                bean.picture = o.optString("picture");
                bean.online = o.optString("online");
                bean.onlinetime = o.optString("onlinetime");
                bean.product_num = o.optString("product_num");
                bean.product_price = o.optString("product_price");
                bean.purl = o.optString("purl");
                bean.total_num = o.optString("total_num");
                bean.tid = o.optString("tid");
                bean.see = o.optInt("see");
                bean.isshow = o.optInt("isshow");
                bean.status = o.optInt("status");
                bean.button_value = o.optString("button_value");
                bean.jump = o.optInt("jump");
                bean.reply_num = o.optString("reply_num");
                if (bean.reply_content == null) {
                    bean.reply_content = new ArrayList<>();
                }
                bean.reply_content.clear();
                // Replies are copied in order into the item's own list, keeping only content, uid,
                // nickname and face.
                JSONArray reply = o.optJSONArray("reply_content");
                for (int j = 0; j < reply.length(); j++) {
                    JSONObject reply_o = reply.optJSONObject(j);
                    ReplyContent reply_bean = new ReplyContent();
                    reply_bean.content = reply_o.optString("content");
                    reply_bean.uid = reply_o.optString("uid");
                    reply_bean.nickname = reply_o.optString("nickname");
                    reply_bean.face = reply_o.optString("face");
                    bean.reply_content.add(reply_bean);
                }

                callbackBean.spike_list.list.add(bean);
            }
        }

        /**
         * Rebuilds apply_list, one ApplyItem per element in server order, each with its reply
         * entries. see, isnew, isneedbuy and time use optInt, so a missing key gives 0, while each
         * text field gives an empty string.
         */
        private void parasArrayList(JSONArray apply_list) throws JsonParseException {
            if (apply_list == null) {
                return;
            }
            if (callbackBean.apply_list == null) {
                callbackBean.apply_list = new ArrayList<>();
            }
            callbackBean.apply_list.clear();
            for (int i = 0; i < apply_list.length(); i++) {
                JSONObject ao = apply_list.optJSONObject(i);
                ApplyItem abean = new ApplyItem();
                abean.id = ao.optString("id");
                abean.goods_name = ao.optString("goods_name");
                abean.goods_thumb = ao.optString("goods_thumb");
                abean.start_time = ao.optString("start_time");
                abean.end_time = ao.optString("end_time");
                abean.amount = ao.optString("amount");
                abean.apply_nums = ao.optString("apply_nums");
                abean.tid = ao.optString("tid");
                abean.see = ao.optInt("see");
                abean.isnew = ao.optInt("isnew");
                abean.isneedbuy = ao.optInt("isneedbuy");
                abean.time = ao.optInt("time");
                abean.reply_num = ao.optString("reply_num");
                abean.try_goods_type = ao.optString("try_goods_type");
                abean.goods_link = ao.optString("goods_link");
                if (abean.reply_content == null) {
                    abean.reply_content = new ArrayList<>();
                }
                abean.reply_content.clear();
                JSONArray reply = ao.optJSONArray("reply_content");
                for (int j = 0; j < reply.length(); j++) {
                    ReplyContent reply_bean = new ReplyContent();
                    JSONObject reply_o = reply.optJSONObject(j);
                    reply_bean.content = reply_o.optString("content");
                    reply_bean.uid = reply_o.optString("uid");
                    reply_bean.nickname = reply_o.optString("nickname");
                    reply_bean.face = reply_o.optString("face");
                    abean.reply_content.add(reply_bean);
                }
                callbackBean.apply_list.add(abean);
            }
        }

        /**
         * Rebuilds herald_list, keeping only each entry's tid and title.
         */
        private void parasHeraldList(JSONArray herald_list) throws JsonParseException {
            if (herald_list == null) {
                return;
            }
            if (callbackBean.herald_list == null) {
                callbackBean.herald_list = new ArrayList<>();
            }
            callbackBean.herald_list.clear();
            for (int i = 0; i < herald_list.length(); i++) {
                JSONObject ho = herald_list.optJSONObject(i);
                Herald hbean = new Herald();
                hbean.tid = ho.optString("tid");
                hbean.title = ho.optString("title");
                callbackBean.herald_list.add(hbean);
            }
        }

        /**
         * Rebuilds round_info, one RoundInfo per element in server order; selected, time_type and
         * stop_time become 0 when absent.
         */
        private void parasRoundInfo(JSONArray round_info) throws JsonParseException {
            if (round_info == null) {
                return;
            }
            if (callbackBean.round_info == null) {
                callbackBean.round_info = new ArrayList<>();
            }
            callbackBean.round_info.clear();
            for (int i = 0; i < round_info.length(); i++) {
                JSONObject ro = round_info.optJSONObject(i);
                RoundInfo rbean = new RoundInfo();
                rbean.round_id = ro.optString("round_id");
                rbean.round_title = ro.optString("round_title");
                rbean.start_time = ro.optString("start_time");
                rbean.end_time = ro.optString("end_time");
                rbean.selected = ro.optInt("selected");
                rbean.time_type = ro.optInt("time_type");
                // optInt yields an int here, which is widened into the long field.
                rbean.minustime = ro.optInt("minustime");
                rbean.stop_time = ro.optInt("stop_time");
                callbackBean.round_info.add(rbean);
            }
        }

        /**
         * Rebuilds tuijian_list, keeping only logo, uid and shop_url for each entry.
         */
        private void parasTuiJianList(JSONArray tuijian_list) throws JsonParseException {
            if (tuijian_list == null) {
                return;
            }
            if (callbackBean.tuijian_list == null) {
                callbackBean.tuijian_list = new ArrayList<>();
            }
            callbackBean.tuijian_list.clear();
            for (int i = 0; i < tuijian_list.length(); i++) {
                JSONObject to = tuijian_list.optJSONObject(i);
                Recommend rbean = new Recommend();
                rbean.logo = to.optString("logo");
                rbean.uid = to.optString("uid");
                rbean.shop_url = to.optString("shop_url");
                callbackBean.tuijian_list.add(rbean);
            }
        }
    }
}
