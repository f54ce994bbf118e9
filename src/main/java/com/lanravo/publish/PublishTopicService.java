/*
 * Runs a started foreground service that uploads queued topic posts one at a time. Each start
 * command takes the model currently held by PublishModelManager, appends it to a FIFO queue,
 * releases the manager and calls upload, which polls the queue and hands the model to
 * PublishController. Every callback path ends in uploadComplete. It clears the in-flight flag,
 * records the outcome in the draft table, reports analytics, shows a toast and calls upload again,
 * so the queue drains until it is empty and the service stops itself. Status broadcasts go out
 * half a second after each state change.
 */
package com.lanravo.publish;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_topic.model.RecordToastMsg;
import com.lanravo.MaMaHelp.lib_topic.ui.RecordToastView;
import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.NotificationServiceChannel;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.RecordCoin;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.TopToastView;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class PublishTopicService extends Service {
    /**
     * Pending posts in arrival order; addUploadTopicTask and pollTopicTask are its only accessors
     * and both synchronize on the list itself.
     */
    private final LinkedList<TopicPublishModelNew> topicEnqueue = new LinkedList<>();
    /**
     * Set while one post is in flight so that further start commands only enqueue; upload sets it
     * and uploadComplete clears it before starting the next post.
     */
    public boolean isUploading = false;

    /**
     * Uses ContextCompat.startForegroundService, so on Android O and later onCreate has to call
     * startForeground, which it does on those versions; a null context is ignored.
     */
    public static void startService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PublishTopicService.class);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //发帖服务常驻通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before the notification that uses it is built and passed to
            // startForeground; below O neither step runs and the service stays a plain started
            // service.
            NotificationServiceChannel.createChannel(this, "publish_topic_notification");
            Notification notification = NotificationServiceChannel.getNotification(this, "publish_topic_notification");
            startForeground(NotificationServiceChannel.PUBLISH_TOP_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The manager is released right after the model is enqueued, so the next start command
        // picks up whatever model has been set since.
        TopicPublishModelNew publishModel = PublishModelManager.getInstance().getPublishModel();
        addUploadTopicTask(publishModel);
        PublishModelManager.getInstance().release();
        // Returns at once if a post is already uploading; the new model is picked up when that
        // upload completes.
        upload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the next queued post unless one is in flight. With an empty queue the service stops;
     * without a network the post fails at once through uploadComplete with a null result, which
     * becomes the network-failure message.
     */
    private void upload() {
        if (isUploading) {
            return;
        }
        isUploading = true;
        final TopicPublishModelNew tpmn = pollTopicTask();
        if (tpmn == null) {
            stopSelf();
            return;
        }
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            uploadComplete(false, tpmn, null);
            return;
        }
        PublishController publishController = new PublishController(this);
        publishController.upload(tpmn, new PublishController.PublishCallBack() {
            @Override
            public void onStart(TopicPublishModelNew model) {
                // Stores a simulated progress value: nextInt(30) yields 0 to 29, so the percent
                // ranges from 61 to 90, e.g. a draw of 12 stores "78".
                String percent = String.valueOf(90 - mRandom.nextInt(30));
                DraftTableDao.getInstance().updateDraftSendProgress(PublishTopicService.this, percent, model.topic_sign);
                sendBroadcast();
            }

            @Override
            public void onSuccess(TopicPublishModelNew model, String result) {
                super.onSuccess(model, result);
                uploadComplete(true, model, result);
            }

            @Override
            public void onUploadImageError(TopicPublishModelNew model, List<Integer> errorFormatPicIndex) {
                super.onUploadImageError(model, errorFormatPicIndex);
                // Image upload errors tag the saved draft with [01] and show a fixed failure
                // message ending in the same tag.
                model.errorLog = "[01]";
                uploadComplete(false, model, "发帖失败,已保存至草稿箱[01]");
            }

            @Override
            public void onPublishTopicError(TopicPublishModelNew model, String errorMsg) {
                super.onPublishTopicError(model, errorMsg);
                uploadComplete(false, model, errorMsg);
            }
        });
    }

    /**
     * Sorts the outcome into success (ret "0"), a server error code (analytics reason "1") or a
     * transport or format failure (reason "2"). Every failure path saves the draft in the fault
     * state through sendFail. It always resets isUploading and ends by calling upload, which is
     * what chains the queue.
     */
    private void uploadComplete(boolean isSuccess, TopicPublishModelNew topicPublishModel, String result) {
        RecordToastMsg recordMsg = new RecordToastMsg();
        recordMsg.imgCount = "";
        recordMsg.imgPath = topicPublishModel.getFirstImage();
        // The default toast text is the topic_fail string formatted with the title; only a ret of
        // "0" replaces it, with the tips message.
        recordMsg.content = String.format(Locale.getDefault(), getResources().getString(R.string.topic_fail), topicPublishModel.title);
        isUploading = false;
        sendBroadcast();
        boolean isGift = false;
        if (isSuccess) {
            // A success callback with no body counts as a failure with the default [0] message.
            if (result == null) {
                sendFail(topicPublishModel.topic_sign, null, topicPublishModel);
                sendTopicResultCollect(topicPublishModel, false, "2");
            } else {
                // Null here means the body could not be parsed into the expected result envelope.
                LmbRequestResult<JSONObject> lmbRequestResult = BaseTools.getJsonResult(result, JSONObject.class);
                if (lmbRequestResult == null)//返回数据格式不对
                {
                    sendFail(topicPublishModel.topic_sign, null, topicPublishModel);
                    sendTopicResultCollect(topicPublishModel, false, "2");
                } else {
                    if ("0".equals(lmbRequestResult.ret)) {
                        JSONObject tips = null;
                        if (lmbRequestResult.data != null) {
                            tips = lmbRequestResult.data.optJSONObject("tips");
                        }
                        // A task entry in tips is posted on RxBus as a type-1 RecordCoin, and
                        // isGift then suppresses the toast below; a malformed task object is
                        // ignored and leaves isGift false.
                        if (tips != null && tips.has("task")) {
                            try {
                                JSONObject object = tips.getJSONObject("task");
                                RecordCoin recordCoin = new RecordCoin();
                                recordCoin.setTask(object);
                                recordCoin.setType(1);
                                RxBus.getDefault().post(recordCoin);
                                isGift = true;
                            } catch (Exception e) {

                            }
                        }
                        String message1 = tips != null ? tips.optString("msg") : "";
                        message1 = TextUtils.isEmpty(message1) ? "" : message1;
                        sendSuccess(topicPublishModel, lmbRequestResult, message1);
                        sendTopicResultCollect(topicPublishModel, true, " ");
                        recordMsg.content = message1;
                    } else if ("100001".equals(lmbRequestResult.ret)) {
                        //需要重新登录
                        AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
                        // Code 100001 also calls the app manager's startLogin and is otherwise
                        // handled like any error code, e.g. msg "X" with ret "100001" stores
                        // errorLog "[100001]" and shows "X[100001]".
                        topicPublishModel.errorLog = "[" + lmbRequestResult.ret + "]";
                        sendFail(topicPublishModel.topic_sign, lmbRequestResult.msg + topicPublishModel.errorLog, topicPublishModel);
                        sendTopicResultCollect(topicPublishModel, false, "1");
                    } else {
                        topicPublishModel.errorLog = "[" + lmbRequestResult.ret + "]";
                        sendFail(topicPublishModel.topic_sign, lmbRequestResult.msg + topicPublishModel.errorLog, topicPublishModel);
                        sendTopicResultCollect(topicPublishModel, false, "1");
                    }
                }
            }
        } else {
            // On this path the result argument already carries the user-facing message; null means
            // no network or no message was given.
            String message1 = (result == null) ? "网络连接失败" : result;
            sendFail(topicPublishModel.topic_sign, message1, topicPublishModel);
            sendTopicResultCollect(topicPublishModel, false, "2");
        }

        if (!isGift) {
            RecordToastView view = new RecordToastView(AppManagerWrapper.getInstance().getmApplication(), recordMsg.imgPath, recordMsg.imgCount, recordMsg.content);
            TopToastView.showToast(view.getContext(), view, 3000);
        }
        // Starts the next queued post, or stops the service if none remain.
        upload();
    }
    /**
     * Used only for the simulated progress percent in onStart.
     */
    private Random mRandom = new Random();

    /**
     * Reports event 10192 as pipe-joined fields: success flag, post type, the two counts from
     * getImageNum, a vote flag and the reason. E.g. a failed post with counts 3 and 1, at least
     * one vote option and reason "2" gives "0|<type>|A:3;B:1|1|2"; successes pass a single space
     * as reason.
     */
    private void sendTopicResultCollect(TopicPublishModelNew tpmn, boolean isSuccess, String failReason) {
        int[] pictureNum = tpmn.getImageNum();
        String pictureStr = "A:" + pictureNum[0] + ";B:" + pictureNum[1];
        BaseTools.collectStringData(this, "10192", (isSuccess ? "1" : "0") + "|" + tpmn.type + "|" + pictureStr + "|" + ((tpmn.vote.size() > 0 ? "1" : "0")) + "|" + failReason);
    }

    /**
     * Deletes the draft, then broadcasts the newTopic action with topic_info parsed as
     * TopicDetailInfo, its id, the post's source_from and the tips message, followed by the
     * delayed status broadcast. Any exception, such as a null data object, is only logged; the
     * draft deletion runs before the parsing, so it stays deleted even then.
     */
    private void sendSuccess(TopicPublishModelNew topicPublishModel, LmbRequestResult<JSONObject> lmbRequestResult, String msg) {
        try {
            //编辑帖子时上报
            if (1 == topicPublishModel.is_edit) {
                // Edits also report event 10293 with the topic id.
                ToolCollecteData.collectStringData(this, "10293", topicPublishModel.tid);
            }
            DraftTableDao.getInstance().deleteDraft(this, topicPublishModel.topic_sign);
            JSONObject jsonObject = lmbRequestResult.data.optJSONObject("topic_info");
            Intent i = new Intent();
            i.setAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
            if (jsonObject != null) {
                TopicDetailInfo topicDetailInfo = GsonDealWith.parseExactModel(jsonObject.toString(), TopicDetailInfo.class);
                i.putExtra("TopicDetailInfo", topicDetailInfo);

                if (topicDetailInfo != null) {
                    i.putExtra("tid", topicDetailInfo.id);
                    i.putExtra("source_from", topicPublishModel.source_from);
                }
            }
            i.putExtra("msg", msg);
            sendBroadcast(i);
            sendBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a message, a default text tagged [0] is used and the same tag is stored as errorLog.
     * The draft row keyed by the topic sign is then rewritten with the fault state and the model's
     * JSON, which carries any errorLog the caller set.
     */
    private void sendFail(String source, String message, TopicPublishModelNew tpmn) {
        if (message == null) {
            message = getString(R.string.send_topic_fail) + "[0]";
            tpmn.errorLog = "[0]";
        }
        showShortToast(message);
        DraftTableDao.getInstance().updateDraft(this, DraftSendState.DRAFT_STATE_FAULT.VALUE(), source, tpmn.toJson());
        sendBroadcast();
    }

    private void addUploadTopicTask(TopicPublishModelNew topicPublishModel) {
        synchronized (topicEnqueue) {
            topicEnqueue.addLast(topicPublishModel);
        }
    }

    /**
     * Returns null on an empty queue, which upload takes as the signal to stop the service.
     */
    private TopicPublishModelNew pollTopicTask() {
        synchronized (topicEnqueue) {
            if (!ToolOthers.isListEmpty(topicEnqueue)) {
                return topicEnqueue.removeFirst();
            }
        }
        return null;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread; the statusChange broadcast follows 500 ms later.
     */
    private void sendBroadcast() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.lanravo.lib_bang.MaMaHelp.statusChange");
                sendBroadcast(intent);
            }
        }, 500);
    }

    /**
     * Toast failures are only logged so they never break the completion flow.
     */
    public void showShortToast(String msg) {
        try {
            LmbToast.makeText(this, msg, 1).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
