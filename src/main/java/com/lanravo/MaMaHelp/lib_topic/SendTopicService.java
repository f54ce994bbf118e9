/*
 * Publishes topic drafts in the background. Each start intent carrying a SendTopicMode is recorded
 * in a static map keyed by topic_sign. Then check runs on a shared executor: it uploads the
 * picture first when no cached URL exists, then hands the topic to SendTopicRequest. The request
 * listener routes every outcome to sendTopicSuccess or sendTopicFail. Both update the draft
 * database, report collect data and post messages to MyHandler, which turns them on the main
 * thread into broadcasts or toasts.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_topic.controller.DraftDBHandle;
import com.lanravo.MaMaHelp.lib_topic.controller.SendAndReplyTopicRequestBase;
import com.lanravo.MaMaHelp.lib_topic.controller.SendTopicRequest;
import com.lanravo.MaMaHelp.lib_topic.controller.UploadPicDBHandle;
import com.lanravo.MaMaHelp.lib_topic.model.UploadPicInfo;
import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.SendTopicMode;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service; onBind returns null, so callers only reach it through startService intents
 * built by the static helpers below.
 */
public class SendTopicService extends Service {
    /**
     * Static, so entries outlive a single service instance. Each entry is looked up by topic_sign
     * when reporting success or failure, and a sign already present keeps the bean from its first
     * request.
     */
    private static HashMap<String, CollectBean> sign2TopictType = new HashMap<>();
    private String bid;
    private MyHandler handler;
    /**
     * Runs check and the topic request off the main thread.
     */
    private ExecutorService mExecutorService = BaseTools.getExecutorService();
    UploadPicDBHandle uploadPicDBHandle = new UploadPicDBHandle(this);
    /**
     * Overwritten only when an intent carries a tid extra, so a later start without one reuses the
     * previous value in the from "8" collect string.
     */
    private String tid = "";
    private Random mRandom = new Random();


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before this instance starts any send.
        DraftDBHandle.updateDraft2AllFail(this);
        // Created on the main thread in onCreate, so handleMessage runs on the main looper even
        // when messages are posted from executor threads.
        handler = new MyHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may deliver a null intent when it restarts the service after the default
        // START_STICKY return; nothing is sent then.
        if (intent != null) {
            bid = intent.getStringExtra("bid");
            if (intent.hasExtra("tid")) {
                tid = intent.getStringExtra("tid");
            }
            if ("sendTopic".equals(intent.getAction())) {
                // Only the "sendTopic" action with a SendTopicMode extra triggers a send; other
                // intents just refresh bid and tid.
                if (intent.getSerializableExtra("topicMode") != null
                        && intent.getSerializableExtra("topicMode") instanceof SendTopicMode) {
                    final SendTopicMode sendTopicMode = (SendTopicMode) intent.getSerializableExtra("topicMode");
                    // A retry with the same sign keeps the original type, from and hasPic, so its
                    // collect data matches the first attempt.
                    if (!sign2TopictType.containsKey(sendTopicMode.topic_sign)) {
                        CollectBean bean = new CollectBean();
                        bean.type = sendTopicMode.type;
                        // active_tid is kept only for type "23", the one case where
                        // sendTopicSuccess sends the join broadcast.
                        if ("23".equals(bean.type)) {
                            bean.active_tid = sendTopicMode.active_id;
                        }
                        if (intent.hasExtra("from")) {
                            bean.from = intent.getStringExtra("from");
                        }
                        bean.hasPic = !StringUtils.isEmpty(sendTopicMode.picture);
                        sign2TopictType.put(sendTopicMode.topic_sign, bean);
                    }

                    // Hashing, compression and database work in check therefore happen off the
                    // main thread.
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            check(SendTopicService.this, sendTopicMode);
                        }
                    });
                }

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Decides whether the picture must be uploaded before the topic request. Every path either
     * reaches SendTopicRequest with mOnTopicRequestListener or calls sendTopicFail, except when
     * uploadPic returns early.
     */
    public void check(Context context, SendTopicMode sendTopicMode) {
        if (sendTopicMode == null) {
            return;
        }
        // A URL saved by paseResult for this same path lets a retry skip the upload.
        String picUrl = uploadPicDBHandle.findUrlFromHashByFilePath(this, sendTopicMode.picture);
        // An empty picture path, or a picture already uploaded, goes to the else branch and uses
        // picUrl directly as picture_json.
        if (!StringUtils.isEmpty(sendTopicMode.picture) && StringUtils.isEmpty(picUrl)) {
            final String fileHash;
            try {
                // The MD5 hash goes to the server as file_hash. A hashing failure marks the draft
                // failed but sends no failure collect event.
                fileHash = BaseTools.getFileHashByMD5(sendTopicMode.picture);
            } catch (Exception e) {
                e.printStackTrace();
                sendTopicFail(sendTopicMode.topic_sign, null);
                return;
            }
            uploadPic(context, sendTopicMode.picture, fileHash, new UploadPicListener() {
                @Override
                public void onSuccess(String picjson) {
                    // Progress "90" is stored before the status-change broadcast triggered by
                    // message 0, so listeners reading the draft see it.
                    DraftDBHandle.updateDraftSendProgress(SendTopicService.this, "90", sendTopicMode.topic_sign);

                    handler.sendEmptyMessage(0);
                    // paseResult returns null when the upload response cannot be parsed, and the
                    // topic request is still sent with that value.
                    sendTopicMode.picture_json = paseResult(picjson);

                    new SendTopicRequest(SendTopicService.this, sendTopicMode).sendTopic(mExecutorService,
                            mOnTopicRequestListener);
                }

                @Override
                public void onFial(String picjson) {
                    sendTopicFail(sendTopicMode.topic_sign, null);
                }

            });

        } else {// 不需要压缩
            // nextInt(50) yields 0 to 49, so the stored progress is a string from "51" (100 - 49)
            // to "100" (100 - 0).
            DraftDBHandle.updateDraftSendProgress(this, 100 - mRandom.nextInt(50) + "", sendTopicMode.topic_sign);

            handler.sendEmptyMessage(0);
            sendTopicMode.picture_json = picUrl;
            new SendTopicRequest(SendTopicService.this, sendTopicMode).sendTopic(mExecutorService,
                    mOnTopicRequestListener);
        }
    }

    /**
     * Maps each request outcome to a user message and a collect failure type. A missing or
     * unparsable response, or a ret other than "0", uses type "1". onFail, timeouts and network
     * failures use type "2". Only ret "0" counts as success.
     */
    private SendAndReplyTopicRequestBase.OnTopicRequestListener mOnTopicRequestListener = new SendAndReplyTopicRequestBase.OnTopicRequestListener() {

        @Override
        public void onSuccess(String className, String json, String tagObj_id) {
            if (json == null) {
                sendTopicFail(tagObj_id, null);
                sendTopicFailCollect(tagObj_id, "1");
            } else {
                LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(json, JSONObject.class);
                if (result == null) {
                    sendTopicFail(tagObj_id, null);
                    sendTopicFailCollect(tagObj_id, "1");
                } else {
                    if (!"0".equals(result.ret)) {
                        // Besides failing, ret "100001" opens the login screen through the app
                        // manager.
                        if ("100001".equals(result.ret)) {
                            AppManagerWrapper.getInstance().getAppManger().startLogin(SendTopicService.this, null);
                            sendTopicFailCollect(tagObj_id, "1");
                            sendTopicFail(tagObj_id, result.msg);
                        } else {
                            sendTopicFail(tagObj_id, result.msg);
                            sendTopicFailCollect(tagObj_id, "1");
                        }
                    } else {
                        JSONObject tipJson = null;
                        if (result.data != null) {
                            // The tips object is optional; getTipsMsg falls back to its default
                            // text when it or its msg is missing.
                            tipJson = result.data.optJSONObject("tips");
                        }
                        sendTopicSuccess(tagObj_id, result, getTipsMsg(tipJson));
                    }
                }
            }
        }

        @Override
        public void onFail(String tagObj_id) {
            sendTopicFail(tagObj_id, null);
            sendTopicFailCollect(tagObj_id, "2");
        }

        @Override
        public void onTenSeceondTimeOut(String tagObj_id) {
            sendTopicFail(tagObj_id, getString(R.string.send_topic_fail) + "[502]");
            sendTopicFailCollect(tagObj_id, "2");
        }

        @Override
        public void onNetWorkFail(String tagObj_id) {
            sendTopicFail(tagObj_id, null);
            sendTopicFailCollect(tagObj_id, "2");

        }
    };

    /**
     * Parses the upload response as an array result and takes its first element. The element is
     * saved through uploadPicDBHandle so a later check finds the URL by file path, and its JSON
     * form becomes picture_json. Returns null on a parse exception or when data is absent.
     */
    public String paseResult(String json) {
        LmbRequestResult<JSONArray> mLmbRequestResult = null;
        try {
            mLmbRequestResult = BaseTools.getJsonResult(json, JSONArray.class);
        } catch (Exception e) {
            return null;
        }

        if (mLmbRequestResult != null && mLmbRequestResult.data != null) {
            UploadPicInfo info = UploadPicInfo.paseJsonObj(mLmbRequestResult.data.optJSONObject(0));
            uploadPicDBHandle.saveUploadPic2Db(SendTopicService.this, info);
            return UploadPicInfo.getJsonBean(info);
        }
        return null;
    }

    /**
     * Compresses the picture and posts it with category "topic" and its hash. An empty path, a
     * missing file or a zero-length file returns without calling either listener method, so the
     * caller gets no outcome in those cases.
     */
    public void uploadPic(Context context, final String file, final String fileHash, final UploadPicListener uploadPicListener) {
        if (StringUtils.isEmpty(file)) {
            return;
        }
        File compressPic = new File(file);
        if (!compressPic.exists() || compressPic.length() <= 0) {
            return;
        }
        // If compression throws, compressPic still points at the original file and that file is
        // uploaded.
        try {
            String path = FileUtils.compressPic7_0_1(context, file, null);
            compressPic = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anonymous callback needs a final reference to the file it deletes afterwards.
        final File finalCompressPic = compressPic;
        // Allows 30 000 ms for writing the multipart body.
        PostRequest request = OkGo.<String>post(BaseDefine.host+BaseDefine.upload_picture)
                .writeTimeOut(30 * 1000);

        request.setToastMsg(false);
        request.params("file",compressPic);
        request.params("category","topic");
        request.params("file_hash",fileHash);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                // The uploaded file is deleted on success and on error, before the listener runs.
                if (finalCompressPic.exists()) {
                    finalCompressPic.delete();
                }
                if (uploadPicListener != null) {
                    uploadPicListener.onSuccess(responseBody);
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (finalCompressPic.exists()) {
                    finalCompressPic.delete();
                }
                if (uploadPicListener != null) {
                    uploadPicListener.onFial(null);
                }
            }
        });
    }

    /**
     * Upload outcome callback; onFial always receives null from uploadPic.
     */
    interface UploadPicListener {
        void onSuccess(String picjson);

        void onFial(String picjson);
    }

    /**
     * Posts message 0 (status change) 500 ms later, after the draft update made by the caller.
     */
    private void sendBroadcast() {
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Returns the server's tips msg when it is present and non-empty, otherwise a fixed default
     * text.
     */
    private String getTipsMsg(JSONObject tipsJson) {
        if (tipsJson == null) {
            return "发表成功";
        }
        String result = tipsJson.optString("msg");
        return TextUtil.isEmpty(result) ? "发表成功" : result;
    }

    /**
     * Reports success collect data, sends the join broadcast for type "23", deletes the draft,
     * then posts the parsed topic as message 2. Any exception, such as a missing data or
     * topic_info object, is only printed, so neither the new-topic message nor the delayed status
     * broadcast is sent then.
     */
    private void sendTopicSuccess(String tagObj_id, LmbRequestResult<JSONObject> result, String msg) {
        try {
            CollectBean bean = null;
            if (sign2TopictType.containsKey(tagObj_id)) {
                bean = sign2TopictType.get(tagObj_id);
            }
            if (bean != null) {
                if ("15".equals(bean.type)) {
                    if (!StringUtils.isEmpty(bean.from)) {
                        if ("8".equals(bean.from)) {
                            // The stored tid is appended only when from is "8"; other sources
                            // leave that field blank.
                            BaseTools.collectStringData(SendTopicService.this, "10214", " | | |" + bean.from + "|" + tid);
                        } else {
                            BaseTools.collectStringData(SendTopicService.this, "10214", " | | |" + bean.from + "| ");
                        }
                    }
                } else if ("23".equals(bean.type)) {
                    String join_desc = result.data.optString("join_desc");
                    Intent intent = new Intent("com.lanravo.MaMaHelp.joinActivity");
                    intent.putExtra("tid", bean.active_tid);
                    intent.putExtra("join_desc", join_desc);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

                // The leading "1" marks success; sendTopicFail sends the same layout with "0". For
                // example, type "15" with a picture gives "1|15|1| | ".
                BaseTools.collectStringData(SendTopicService.this, "10192", "1" + "|" + bean.type + "|" + (bean.hasPic ? 1
                        : 0) + "| | ");
            }
            // The draft is removed before topic_info is parsed, so a later parse exception still
            // leaves it deleted.
            DraftDBHandle.deleteDraft(SendTopicService.this, tagObj_id);
            JSONObject mJsonObject = result.data.optJSONObject("topic_info");

            String json = mJsonObject.toString();
            TopicDetailInfo topicDetailInfo = GsonDealWith.parseExactModel(json, TopicDetailInfo.class);

            Bundle bundle = new Bundle();

            bundle.putSerializable("topicDetailInfo", topicDetailInfo);

            bundle.putString("msg", msg);

            Message msg1 = new Message();
            msg1.what = 2;
            msg1.obj = bundle;

            // Message 2 is queued immediately; the status-change message from sendBroadcast
            // follows 500 ms later.
            handler.sendMessageDelayed(msg1, 0);
            sendBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends failure collect data when the sign is known, shows a toast through message 1, marks
     * the draft as failed and schedules a status broadcast. It does not send the "10184" event;
     * callers that need it also call sendTopicFailCollect.
     */
    private void sendTopicFail(String tagObj_id, String errorMsg) {
        CollectBean bean = null;
        if (sign2TopictType.containsKey(tagObj_id)) {
            bean = sign2TopictType.get(tagObj_id);
        }
        if (bean != null) {
            BaseTools.collectStringData(SendTopicService.this, "10192", "0" + "|" + bean.type + "|" + (bean.hasPic ? 1 :
                    0) + "| | ");
        }
        Message msg = new Message();
        msg.what = 1;
        if (errorMsg != null) {
            msg.obj = errorMsg;
        } else {
            // With no server message, the default text gets the "[0]" suffix; the timeout path
            // passes "[502]" instead.
            msg.obj = getString(R.string.send_topic_fail) + "[0]";
        }
        handler.sendMessage(msg);
        DraftDBHandle.updateDraft(this, DraftSendState.DRAFT_STATE_FAULT.VALUE(), tagObj_id);
        sendBroadcast();
    }

    /**
     * Holds the service weakly, so a pending message does not keep a destroyed service reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SendTopicService> ref;

        private MyHandler(SendTopicService service) {
            ref = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the service has been collected are dropped.
            SendTopicService service = ref.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                // Case 0 sends a global status-change broadcast with no extras.
                case 0:
                    Intent intent = new Intent();
                    intent.setAction("com.lanravo.lib_bang.MaMaHelp.statusChange");
                    service.sendBroadcast(intent);
                    break;
                case 1:
                    // Case 1 shows a toast only for a String payload.
                    if (msg.obj != null && msg.obj instanceof String) {
                        service.showShortToast((String) msg.obj);
                    }
                    break;
                case 2:
                    // Case 2 forwards the parsed topic and tip text as a global broadcast only
                    // when the bundle holds a TopicDetailInfo.
                    if (msg.obj != null && msg.obj instanceof Bundle) {
                        Bundle data = (Bundle) msg.obj;
                        if (data.containsKey("topicDetailInfo") && data.getSerializable("topicDetailInfo") instanceof TopicDetailInfo) {
                            Intent topicintent = new Intent();
                            topicintent.setAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
                            topicintent.putExtra("TopicDetailInfo", data.getSerializable("topicDetailInfo"));
                            topicintent.putExtra("msg", (String) data.get("msg"));
                            service.sendBroadcast(topicintent);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Called from MyHandler on the main thread; toast errors are printed and ignored.
     */
    public void showShortToast(String text) {
        try {
            LmbToast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty bid starts nothing; otherwise the service runs the "sendTopic" action with the
     * given mode and source.
     */
    public static void startSendTopicService(Context context, String bid, SendTopicMode sendTopicMode, String from) {
        if (TextUtil.isEmpty(bid)) {
            return;
        }
        Intent intent = new Intent(context, SendTopicService.class);
        intent.setAction("sendTopic");
        intent.putExtra("bid", bid);
        intent.putExtra("topicMode", sendTopicMode);
        intent.putExtra("from", from);
        context.startService(intent);
    }

    /**
     * Same as the overload above, but also passes tid, which onStartCommand stores for the from
     * "8" collect string.
     */
    public static void startSendTopicService(Context context, String bid, SendTopicMode sendTopicMode, String from, String tid) {
        if (TextUtil.isEmpty(bid)) {
            return;
        }
        Intent intent = new Intent(context, SendTopicService.class);
        intent.setAction("sendTopic");
        intent.putExtra("bid", bid);
        intent.putExtra("topicMode", sendTopicMode);
        intent.putExtra("from", from);
        intent.putExtra("tid", tid);
        context.startService(intent);
    }

    /**
     * Maps bean types "0", "1" and "15" to send types "1", "2" and "3". Other types, or unknown
     * signs, send nothing. For example, type "15" with a picture and a network failure gives "3|2|
     * |1| ".
     */
    public void sendTopicFailCollect(String tagObj_id, String type) {
        CollectBean bean = null;
        if (sign2TopictType.containsKey(tagObj_id)) {
            bean = sign2TopictType.get(tagObj_id);
        }
        String sendType = null;
        if (bean != null) {
            if ("1".equals(bean.type)) {
                sendType = "2";
            } else if ("15".equals(bean.type)) {
                sendType = "3";
            } else if ("0".equals(bean.type)) {
                sendType = "1";
            }

            if (!StringUtils.isEmpty(sendType)) {
                BaseTools.collectStringData(SendTopicService.this, "10184", sendType + "|" + type + "| " + "|" + (bean.hasPic ?
                        1 : 0) + "| ");
            }
        }

    }

    /**
     * Per-sign data captured at the first start request and read only for collect reports and the
     * type "23" broadcast.
     */
    class CollectBean {
        String type;
        boolean hasPic;
        String active_tid;
        String from;
    }

    public static void stopService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, SendTopicService.class));
        }
    }

    /**
     * Starts the service without an action, so onStartCommand sets bid to null and starts no send.
     */
    public static void startService(Context context) {
        if (context != null) {
            context.startService(new Intent(context, SendTopicService.class));
        }
    }

}
