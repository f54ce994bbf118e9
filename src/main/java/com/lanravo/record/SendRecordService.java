/*
 * Uploads locally saved draft records to the server in the background. For each record the service
 * first posts its fields to get a server record ID, then queues its images with
 * RecordImgUploadManager, and finally posts the uploaded picture list to attach it to the record.
 * Work arrives through startService intents and RecordBinder calls, and runs on a shared
 * three-thread pool. Progress goes back to bound listeners through MyHandler on the main thread.
 * The in-memory queue mDataManager, the draft rows in RecordDraftDao and the bid map are shared by
 * the pool threads and by the upload manager's callbacks, and the locks lockObj, submitLock, the
 * instance monitor and the class monitor guard different parts of that state.
 */
package com.lanravo.record;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.lib_topic.model.RecordToastMsg;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传记录服务
 */

public class SendRecordService extends Service implements RecordImgUploadManager.OnImgUploadingListener {

    /**
     * Returned from onBind. Bound clients use it to register listeners, delete records or images,
     * attach a bid and read the queue.
     */
    private RecordBinder mBinder = new RecordBinder();
    /**
     * Message codes dispatched by MyHandler. Code 0 and code 1 carry {service, record or image}
     * arrays, code 2 carries a RecordToastMsg, and code 3 carries the service itself.
     */
    private static final int MSG_WHAT_REFRESH_RECORD = 0;
    private static final int MSG_WHAT_REFRESH_IMG = 1;
    private static final int MSG_WHAT_TOAST = 2;
    private static final int MSG_WHAT_SEND_PAUSED_REASON = 3;
    /**
     * Read only inside MyHandler on the main thread. Clients add and remove entries through the
     * binder, and onDestroy clears the list.
     */
    private List<RecordRefreshListener> listeners = new ArrayList<>();
    /**
     * Records currently being sent, looked up by db_id. processRecord adds a record, and
     * sendRecordComplete, deleteRecord, deleteImg or the duplicate-submit guard removes it.
     */
    private DraftDataManager mDataManager = new DraftDataManager();
    /**
     * Created with the no-argument Handler constructor while the service is built on the main
     * thread, so every message below is handled on the main looper.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Static, so every instance of the service shares the same three threads. Blocking DB and
     * network work runs here instead of on the main thread.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
    /**
     * Gets this service as its context and as its listener for pause, resume and per-image
     * progress callbacks, and gets mHandler as well.
     */
    private final RecordImgUploadManager mRecordImgUploadManager = new RecordImgUploadManager(this, mHandler, this);
    private NetWorkReceiver mNetWorkReceiver;
    private static final String SUBMIT_RECORD_URL = BaseDefine.host + "/record-add/index";
    private static final String ADD_PICS_URL = BaseDefine.host + "/record-add/pictures";
    /**
     * Intent extra key under which the serialized RecordDbInfo travels to onStartCommand.
     */
    private static final String DATA_KEY = "recordInfo";
    /**
     * Records that finished successfully and wait to be handed to sendSuccessListener. The
     * runnable hands them over one at a time, and getTempSendSuccess exposes this same list.
     */
    private LinkedList<RecordDbInfo> sendSuccessData = new LinkedList<>();
    private RefreshSendSuccessListener sendSuccessListener;
    /**
     * bid values keyed by db_id, filled by addBidFromRecord. doImgUploading copies the value onto
     * the record before each draft write, and sendRecordComplete drops the entry after syncBang.
     */
    private SparseArray<String> bindBidFormDbid = new SparseArray<>();
    /**
     * Text of the last toast sent. sendRecordComplete uses it to drop an identical toast fired in
     * quick succession.
     */
    private String lastToastMsg;

    /**
     * Read from RecordUtil in onRecordPause and reset to 0 in onRecordUploadContinue. Values 1 and
     * 2 also trigger a network or wifi toast.
     */
    private int mPausedType = 0; //暂停的原因

    /**
     * Tick counter for runnable. It is reset to 0 when a record is handed over.
     */
    private int recLen = 0;

    private Handler handler = new Handler();
    /**
     * Ticks once per second while sendSuccessData is non-empty. When recLen is 10 the head record
     * goes to the listener and is removed. Starting from recLen 0, the 11th run after posting is
     * the one that hands a record over, so each record stays visible for about ten seconds.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (recLen == 10 && !sendSuccessData.isEmpty()) {
                if (sendSuccessListener != null) {
                    sendSuccessListener.onRefreshSendSuccess(sendSuccessData.getFirst());
                }
                sendSuccessData.removeFirst();
                recLen = 0;
            }
            if (!sendSuccessData.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
            recLen++;
        }
    };

    /**
     * Callbacks are invoked only from MyHandler, so implementations run on the main thread.
     */
    interface RecordRefreshListener {//刷新监听
        void onResfreshRecordStatus(RecordDbInfo record);

        void onRecordPaused(int reason);

        void onResfreshImgStatus(RecordImgInfo record);
    }

    /**
     * Only one success listener is held at a time. Setting a new one replaces the old.
     */
    interface RefreshSendSuccessListener {
        void onRefreshSendSuccess(RecordDbInfo record);
    }

    /**
     * A record sent without an "order" extra takes the full-send path in onStartCommand. Any
     * exception from starting the service is printed and swallowed, so the caller gets no failure
     * signal.
     */
    public static void sendRecord(Context context, RecordDbInfo db_info) {
        if (db_info == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, SendRecordService.class);
            intent.putExtra(DATA_KEY, db_info);
            context.getApplicationContext().startService(intent);
            RecordUtil.showLog("开始提交记录dbid--" + db_info.db_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-negative order routes the intent to reuploadImg, which resets only the image with that
     * order.
     */
    public static void reUploadImg(Context context, RecordDbInfo db_info, int order) {
        if (db_info == null) {
            return;
        }
        Intent intent = new Intent(context, SendRecordService.class);
        intent.putExtra(DATA_KEY, db_info);
        intent.putExtra("order", order);
        context.getApplicationContext().startService(intent);
        RecordUtil.showLog("重新上传单张图片dbid--" + db_info.db_id + "--order:" + order);
    }

    /**
     * Listens for the app-local "network_status_changed" broadcast so that network changes reach
     * the upload manager. onDestroy unregisters the receiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RecordUtil.showLog("创建上传服务");
        mNetWorkReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter("network_status_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetWorkReceiver, filter);
    }

    private final Object lockObj = new Object();
    private final Object submitLock = new Object();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent. There is then no record to process, so the base
        // result is returned without doing anything.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // -1 is the default when the extra is absent, and it selects the full-send branch.
        final int imgOrder = intent.getIntExtra("order", -1);
        final RecordDbInfo info = (RecordDbInfo) intent.getSerializableExtra(DATA_KEY);

        // The DB lookups and network calls that follow block, so they run on the pool and not on
        // the main thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (imgOrder >= 0) {
                    reuploadImg(info, imgOrder);
                } else {
                    // A record already in the queue is ignored, so starting the same draft twice
                    // does not upload it twice.
                    RecordDbInfo db_info = mDataManager.findRecordByDbId(info.db_id);
                    if (db_info != null) { //已经在队列中
                        RecordUtil.showLog("已经在发送队列--不需要重复上传记录");
                        return;
                    }
                    // handleType 0 keeps the failure toast enabled. Only handleType 1 suppresses
                    // it in sendRecordComplete.
                    info.handleType = 0;
                    // Only images in state 2 that already have a server pic keep their state.
                    // Every other image is reset to 0 for re-upload. Example: states {1, 2 with
                    // pic, 2 without pic, 3} become {0, 2, 0, 0}.
                    for (RecordImgInfo imgInfo : info.mImages) { // 将图片状态初始化 让其重新上传
                        if (imgInfo.uploadState != 2) {
                            imgInfo.uploadState = 0;
                        } else {
                            if (TextUtils.isEmpty(imgInfo.pic)) {
                                imgInfo.uploadState = 0;
                            }
                        }
                    }
                    processRecord(info);
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Takes the queued copy first, so a reset affects the live record. Otherwise it loads the
     * draft from the DB, and as a last resort uses the caller's copy. A draft loaded from the DB
     * gets handleType 1, which suppresses the failure toast.
     */
    private void reuploadImg(RecordDbInfo db_info, int order) {// 重新上传原有记录中的图片
        RecordDbInfo draftDB;
        synchronized (lockObj) {
            //判断是否在发送队列
            draftDB = mDataManager.findRecordByDbId(db_info.db_id);
            if (draftDB != null) {//说明该记录还在提交队列中
                RecordUtil.showLog("重新上传单张图片-记录还在提交队列");
            } else {//说明不在队列
                draftDB = RecordDraftDao.getInstance().findById(this, db_info.db_id);
                if (draftDB != null) { //说明在本地没有提交完毕
                    RecordUtil.showLog("重新上传单张图片-记录不在提交队列");
                    draftDB.handleType = 1;//该类型 上传失败后 不添加toast
                } else {
                    draftDB = db_info;
                }
            }

            // Only the first image with the matching order is reset. If no image matches, the
            // record is still passed to processRecord unchanged.
            for (int i = 0; i < draftDB.mImages.size(); i++) {
                if (draftDB.mImages.get(i).order == order) {
                    draftDB.mImages.get(i).uploadState = 0;
                    break;
                }
            }
        }
        // Called after lockObj is released, because processRecord takes the instance lock and may
        // block on network and pause waits.
        processRecord(draftDB);
    }

    /**
     * Synchronized on the service, so records enter one at a time. submitRecord runs inside this
     * lock, so its network call and pause polling hold back every other record. A record with no
     * images is returned without being queued or notified.
     */
    private synchronized void processRecord(final RecordDbInfo db_info) { //开始进入队列

        if (db_info == null || db_info.mImages == null || db_info.mImages.size() == 0) {
            return;
        }
        // Status 0 marks the record as queued. isNewRecordStarted and onImgUploading rely on this
        // value to detect the first upload callback.
        db_info.status = 0;
        mDataManager.put(db_info);

        //发送消息 加入现有列表中
        Message message = new Message();
        message.what = MSG_WHAT_REFRESH_RECORD;
        message.obj = new Object[]{this, db_info};
        mHandler.sendMessage(message);
        //判断记录ID是否生成
        boolean getRecordIDSucc = db_info.record_id > 0;

        if (!getRecordIDSucc) { //说明记录ID未生成
            RecordUtil.showLog("提交记录-从数据库中取记录ID,判断记录ID是否已生成");
            // The intent carries a serialized copy that may predate the ID that submitRecord saved
            // into the draft row, so the DB row is checked before posting the record again.
            RecordDbInfo draftDB = RecordDraftDao.getInstance().findById(this, db_info.db_id);
            if (draftDB != null) {
                getRecordIDSucc = draftDB.record_id > 0;
                db_info.record_id = draftDB.record_id;
            }
        }

        if (getRecordIDSucc) { //记录ID已经生成
            RecordUtil.showLog("提交记录-记录ID已生成，开始上传图片");
            startUploadPics(db_info);

        } else {
            RecordUtil.showLog("提交记录-记录ID未生成，先提交记录获取记录ID");
            //提交记录 提交图片
            submitRecord(db_info);
        }
    }

    /**
     * Used on failure paths. The toast text then comes from the failure string resource.
     */
    private void sendRecordComplete(RecordDbInfo db_info, boolean isSucc) {
        sendRecordComplete(db_info, isSucc, null);
    }

    /**
     * Final step for a record. On success it deletes the draft, queues the record for the success
     * listener and raises the completion event. On failure it saves status 2 to the draft. Either
     * way it removes the record from the queue and notifies listeners, then may show a toast.
     */
    private void sendRecordComplete(final RecordDbInfo db_info, boolean isSucc, String toastMsg) {
        if (db_info == null) {
            return;
        }
        if (isSucc) {// 发送成功
            RecordUtil.showLog("&&&提交记录-记录发送成功，删除本地数据库记录");
            db_info.status = 3;
            // The DB row is read because it holds the bid written by doImgUploading or
            // addBidFromRecord.
            RecordDbInfo info = RecordDraftDao.getInstance().findById(this, db_info.db_id);
            Log.d("RecordBangListActivity", "同步3" + info);
            if (info != null && !StringUtils.isEmpty(info.bid)) {
                syncBang(info.record_id + "", info.bid);
                bindBidFormDbid.remove(info.db_id);
            }
            RecordDraftDao.getInstance().delete(this, db_info.db_id);

            // Posting runnable here starts the one-second ticker that later hands this record to
            // sendSuccessListener.
            sendSuccessData.addLast(db_info);
            handler.postDelayed(runnable, 1000);

            EventManager.getEventManager().sendEvent(EventManager.EventTage.RECORD_IMAGE_UPLOAD_COMP, null);

        } else {//发送失败
            RecordUtil.showLog("&&&提交记录-记录发送失败，更新本地数据库记录");
            // The draft row is kept with status 2 and the current image states, so a later send
            // resumes from the images that had not yet succeeded.
            db_info.status = 2;
            RecordDraftDao.getInstance().update(this, db_info.db_id, db_info.toJson());

            EventManager.getEventManager().sendEvent(EventManager.EventTage.RECORD_IMAGE_UPLOAD_COMP_FAULT, null);

        }
        //从队列中移除
        mDataManager.removeByDbId(db_info.db_id);

        Message message = new Message();

        message.what = MSG_WHAT_REFRESH_RECORD;
        message.obj = new Object[]{this, db_info};
        // Listeners see the final status, 3 or 2, half a second after the queue change.
        mHandler.sendMessageDelayed(message, 500);

        // A single-image retry of a draft loaded from the DB (handleType 1) fails silently,
        // without a toast or the analytics event.
        if (!isSucc && db_info.handleType == 1) {
            return;
        }
        //发送消息 Toast
        RecordToastMsg recordToastMsg = new RecordToastMsg();
        // Example: three images give the first image's path and the count "+3". No images give
        // empty strings for both.
        recordToastMsg.imgPath = db_info.mImages == null || db_info.mImages.isEmpty() ? "" : db_info.mImages.get(0).path;
        int size = db_info.mImages == null ? 0 : db_info.mImages.size();
        recordToastMsg.imgCount = size > 0 ? "+" + db_info.mImages.size() : "";
        recordToastMsg.content = isSucc ? toastMsg : getString(R.string.record_toast_fail);

        Message message2 = new Message();
        message2.what = MSG_WHAT_TOAST;
        message2.obj = recordToastMsg;
        RecordUtil.showLog("--------submitImgsToRecord--2");
        // If ToolOthers.isFastDoubleClick reports a rapid repeat and the text equals the last one,
        // the toast and the failure analytics are both skipped, but lastToastMsg is still updated.
        if (ToolOthers.isFastDoubleClick() && recordToastMsg.content.equals(lastToastMsg)) {
            lastToastMsg = recordToastMsg.content;
            return;
        }
        lastToastMsg = recordToastMsg.content;
        mHandler.sendMessage(message2);

        if (!isSucc) {
            // A failure analytics event whose payload starts with the image count.
            ToolCollecteData.collectStringData(this, "10321", size + "| | | | ");
        }

    }

    /**
     * Called by the upload manager when uploading pauses. Every record in status 1 has each
     * unfinished image put back on the upload queue in state 0, and the record drops back to
     * status 0. The first such record supplies the image and count for the pause toast.
     */
    @Override
    public void onRecordPause() { //上传暂停
        if (mDataManager.getSize() == 0) {
            return;
        }
        RecordDbInfo info = null;
        // Locks the class object, a monitor separate from lockObj and from the instance lock that
        // processRecord holds.
        synchronized (SendRecordService.class) {
            //将所有记录中 等待或者正在发送的图片 添加到等待队列中

            for (RecordDbInfo db_info : mDataManager.getDatas()) {
                if (db_info.status != 1) {
                    continue;
                }
                if (info == null) {
                    info = db_info;
                }
                if (db_info.mImages.size() > 0) {
                    for (RecordImgInfo imgInfo : db_info.mImages) {
                        //满足新的取出图片的条件 ：上传失败 + 无pic；等待上传，uploadState = 0
                        if (imgInfo.uploadState == 3
                                || (imgInfo.uploadState == 2 && !TextUtils.isEmpty(imgInfo.pic))) {
                            continue;
                        }
                        imgInfo.uploadState = 0;
                        mRecordImgUploadManager.addToUploadQueue(imgInfo);
                        // netRefresh is false here, so a record found complete but holding a
                        // failed image is not finalized while pausing.
                        doImgUploading(db_info, imgInfo, false);
                    }
                }
                db_info.status = 0;
                Message message = new Message();
                message.what = MSG_WHAT_REFRESH_RECORD;
                message.obj = new Object[]{this, db_info};
                mHandler.sendMessage(message);
            }

            if (mDataManager.getSize() == 0) {
                return;
            }

            // Only reasons 1 and 2 produce a toast. Other values are still sent to listeners
            // through the paused-reason message.
            mPausedType = RecordUtil.getRecordPausedType(this);
            if (mPausedType == 1 || mPausedType == 2) {
                RecordToastMsg recordToastMsg = new RecordToastMsg();
                recordToastMsg.imgPath = info == null || info.mImages == null || info.mImages.isEmpty() ? "" : info.mImages.get(0).path;
                recordToastMsg.imgCount = info == null || info.mImages == null ? "" : "+" + info.mImages.size();
                recordToastMsg.content = getString(mPausedType == 1 ? R.string.toast_networkfail : R.string.toast_wififail);

                Message message = new Message();
                message.what = MSG_WHAT_TOAST;
                message.obj = recordToastMsg;
                mHandler.sendMessage(message);
            }

            //暂停原因
            Message message = new Message();
            message.what = MSG_WHAT_SEND_PAUSED_REASON;
            message.obj = SendRecordService.this;
            //刷新页面原因
            mHandler.sendMessage(message);
        }

    }

    /**
     * Resuming clears the reason, so listeners receive 0 through MyHandler.
     */
    @Override
    public void onRecordUploadContinue() {
        mPausedType = 0;
        //暂停原因
        Message message = new Message();
        message.what = MSG_WHAT_SEND_PAUSED_REASON;
        message.obj = SendRecordService.this;
        //刷新页面原因
        mHandler.sendMessage(message);
    }

    /**
     * True only for a record that is in the queue and still in status 0, meaning none of its
     * images has reported progress yet.
     */
    @Override
    public boolean isNewRecordStarted(RecordImgInfo imgInfo) {
        RecordDbInfo db_info = mDataManager.findRecordByDbId(imgInfo.recordDbId);
        return db_info != null && db_info.status == 0;
    }

    /**
     * Called by the upload manager for each image update. The first update flips the record from 0
     * to 1 and notifies listeners once. Every update then runs the completion check with
     * netRefresh true.
     */
    @Override
    public void onImgUploading(RecordImgInfo imgInfo) {  // 单条图片更新状态
        RecordDbInfo db_info = mDataManager.findRecordByDbId(imgInfo.recordDbId);
        if (db_info == null) {
            return;
        }
        if (db_info.status == 0) {
            db_info.status = 1;
            //发送消息
            Message message = new Message();
            message.what = MSG_WHAT_REFRESH_RECORD;
            message.obj = new Object[]{this, db_info};
            mHandler.sendMessage(message);
        }
        doImgUploading(db_info, imgInfo, true);
    }

    /**
     * Notifies listeners about the image, or about the whole record when imgInfo is null. It then
     * saves the draft under lockObj and decides whether the record can be finalized. netRefresh
     * controls whether a failed image finalizes the record.
     */
    private void doImgUploading(RecordDbInfo db_info, RecordImgInfo imgInfo, boolean netRefresh) {
        if (db_info == null) {
            return;
        }
        Message message = new Message();
        if (imgInfo != null) {
            message.what = MSG_WHAT_REFRESH_IMG;
            message.obj = new Object[]{this, imgInfo};
        } else {
            message.what = MSG_WHAT_REFRESH_RECORD;
            message.obj = new Object[]{this, db_info};
        }
        //发送消息
        mHandler.sendMessage(message);

        //判断是否所有图片上传完毕
        synchronized (lockObj) {
            // The bid comes from the map each time, so a value set through addBidFromRecord is
            // written into every later draft save.
            db_info.bid = bindBidFormDbid.get(db_info.db_id);
            RecordDraftDao.getInstance().update(this, db_info.db_id, db_info.toJson());

            // An image still in a state other than 2 or 3 means the record cannot be complete, so
            // the full scan is skipped. A null image, as passed from deleteImg, always gets the
            // full RecordUtil check.
            boolean allImgUploadCompleted = (imgInfo != null && imgInfo.uploadState != 3 && imgInfo.uploadState != 2) ? false
                    : RecordUtil.isRecordImgsUploadComplete(db_info);

            if (allImgUploadCompleted) {//所有图片上传完毕
                if (DraftDataManager.isEnyImgUploadFail(db_info)) {
                    RecordUtil.showLog("提交记录-记录中所有图片上传完成，有图片上传失败");
                    // A failure is finalized only on a real upload callback. The pause and delete
                    // paths leave the record queued so it can be retried.
                    if (netRefresh) {
                        sendRecordComplete(db_info, false);
                    }
                } else {
                    RecordUtil.showLog("提交记录-记录中所有图片上传成功，提交图片到记录");
                    // Runs asynchronously on the pool under submitLock, so lockObj is released
                    // before the network call starts.
                    submitImgsToRecord(db_info);
                }
            }
        }
    }


    /**
     * Removes the draft row and, if the record is queued, its pending image tasks and its queue
     * entry. Status 4 tells listeners that the record is gone, and the paused-reason refresh lets
     * them recompute their state.
     */
    private void deleteRecord(RecordDbInfo db_info) {
        if (db_info == null) {
            return;
        }
        RecordDraftDao.getInstance().delete(this, db_info.db_id);
        if (mDataManager.getIndexById(db_info.db_id) >= 0) {//在队列中
            //删除待传图片
            mRecordImgUploadManager.removeTask(db_info.db_id);
            //队列中移除
            mDataManager.removeByDbId(db_info.db_id);
        }
        db_info.status = 4;
        Message message = new Message();
        message.what = MSG_WHAT_REFRESH_RECORD;
        message.obj = new Object[]{this, db_info};
        mHandler.sendMessage(message);

        //暂停原因
        Message message1 = new Message();
        message1.what = MSG_WHAT_SEND_PAUSED_REASON;
        message1.obj = SendRecordService.this;
        //刷新页面原因
        mHandler.sendMessage(message1);
    }


    /**
     * Removes one image by order. For a queued record the image is marked state 3, dropped from
     * the list and the draft saved, and onImgUploading then re-runs the completion check. For a
     * record outside the queue the caller's copy is saved and checked with netRefresh false, so
     * only a fully uploaded record moves on to submission.
     */
    public void deleteImg(RecordDbInfo record, int order) {
        if (record.mImages == null || record.mImages.size() == 0) {
            mDataManager.removeByDbId(record.db_id);
            return;
        }
        RecordDbInfo info = mDataManager.findRecordByDbId(record.db_id);
        if (info != null) {
            for (int i = 0; info.mImages != null && i < info.mImages.size(); i++) {
                RecordImgInfo imgInfo = info.mImages.get(i);
                if (imgInfo.order == order) {
                    // State 3 makes the completion check in doImgUploading run a full scan instead
                    // of returning early.
                    imgInfo.uploadState = 3;
                    info.mImages.remove(i);
                    RecordDraftDao.getInstance().update(this, info.db_id, info.toJson());
                    onImgUploading(imgInfo);
                    RecordUtil.showLog("提交记录-删除记录中单张图片--记录在发送队列");
                    return;
                }
            }
        } else {
            RecordDraftDao.getInstance().update(this, record.db_id, record.toJson());
            doImgUploading(record, null, false);
            RecordUtil.showLog("提交记录-删除记录中单张图片--记录不发送队列");
        }
    }

    /**
     * Stops the upload manager and drops all listeners, so no callbacks reach clients after the
     * service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRecordImgUploadManager.stop();
        listeners.clear();
        if (mNetWorkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetWorkReceiver);
        }
        RecordUtil.showLog("上传服务onDestroy");
    }

    /**
     * Every method except deleteRecord and the DB part of addBidFromRecord runs on the caller's
     * thread.
     */
    class RecordBinder extends Binder {
        void deleteRecord(final RecordDbInfo info) {
            if (info == null) {
                return;
            }
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    SendRecordService.this.deleteRecord(info);
                }
            });
        }

        void addRefreshListener(RecordRefreshListener listener) {
            SendRecordService.this.listeners.add(listener);
        }

        void removeRefreshListener(RecordRefreshListener listener) {
            SendRecordService.this.listeners.remove(listener);
        }

        void onImgDelete(RecordDbInfo info, int imgOrder) {
            deleteImg(info, imgOrder);
        }

        void checkIsPaused() {
            Message message = new Message();
            message.what = MSG_WHAT_SEND_PAUSED_REASON;
            message.obj = SendRecordService.this;
            mHandler.sendMessage(message);
        }

        List<RecordDbInfo> getHandlingDatas() {
            return mDataManager.getDatas();
        }

        /**
         * Returns the live list that runnable consumes, not a snapshot.
         */
        List<RecordDbInfo> getTempSendSuccess() {
            return sendSuccessData;
        }

        void addRefreshSendSuccessListener(RefreshSendSuccessListener listener) {
            sendSuccessListener = listener;
        }

        void removeRefreshSendSuccessListener() {
            sendSuccessListener = null;
        }

        /**
         * The map is updated at once, so the next doImgUploading call saves the bid. The DB row is
         * updated on the pool for drafts that are not being processed right now.
         */
        void addBidFromRecord(final int dbId, final String bid) {
            bindBidFormDbid.put(dbId, bid);
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    RecordDbInfo info = RecordDraftDao.getInstance().findById(SendRecordService.this, dbId);
                    if (info != null) {
                        info.bid = bid;
                        RecordDraftDao.getInstance().update(SendRecordService.this, dbId, info.toJson());
                    }
                }
            });
        }
    }

    /**
     * Runs inside processRecord's instance lock. While uploads are paused it notifies listeners
     * once, then polls every 200 ms until the pause clears. It posts the record fields. If ret is
     * "0" with a record_id it saves the ID and starts the image uploads. Otherwise the record and
     * its draft are deleted and a toast is shown.
     */
    private void submitRecord(final RecordDbInfo info) { // 提交记录的内容信息
        if (mRecordImgUploadManager.isPause) {//暂停 等待恢复在提交
            onRecordPause();

            while (mRecordImgUploadManager.isPause) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }

        PostRequest request = OkGo.post(SUBMIT_RECORD_URL);
        request.params("mvc", "1");
        request.params("bid", info.bid);
        request.params("record_time", info.record_time);

        // Optional fields are added only when non-empty. bid, record_time, lon and lat are always
        // sent.
        if (!TextUtils.isEmpty(info.soure_from))
            request.params("soure_from", info.soure_from);
        if (!TextUtils.isEmpty(info.scene_id))
            request.params("scene_id", info.scene_id);
        if (!TextUtils.isEmpty(info.content))
            request.params("content", info.content);
        if (!TextUtils.isEmpty(info.is_open))
            request.params("is_open", info.is_open);
        if (!TextUtils.isEmpty(info.bbid))
            request.params("bbid", info.bbid);
        if (!TextUtils.isEmpty(info.location))
            request.params("location", info.location);

        // 经纬度
        request.params("lon", info.lon);
        request.params("lat", info.lat);

        if (!TextUtils.isEmpty(info.tag_id))
            request.params("tag_id", info.tag_id);
        if (!TextUtils.isEmpty(info.tag_name))
            request.params("tag_name", info.tag_name);

        // Blocks this pool thread until the response is parsed into a JSONObject.
        final LmbRequestResult result = RecordUtil.executeSync(request, JSONObject.class);
        if ("0".equals(result.ret)) {
            if (result.data != null && ((JSONObject) result.data).has("record_id")) {
                // The ID is saved to the draft before the images start, so a later processRecord
                // call finds it and does not create a second server record.
                info.record_id = ((JSONObject) result.data).optInt("record_id");
                //更新本地数据库
                RecordDraftDao.getInstance().update(this, info.db_id, info.toJson());

                EventManager.getEventManager().sendEvent(EventManager.EventTage.RECORD_INDEX_COMPLETE, info);
                RecordUtil.showLog("提交记录-成功获取到记录ID，开始上传图片");

                EventManager.getEventManager().sendEvent(EventManager.EventTage.CloseRecordEditActivity, null);
                //继续提交图片
                startUploadPics(info);
                return;
            }
        }
        RecordUtil.showLog("提交记录-获取到记录ID失败1");
        // Any other result deletes the local draft, so the record is not kept for a retry.
        deleteRecord(info);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Falls back to the built-in retry message when the server sent no msg.
                String msg = !TextUtils.isEmpty(result.msg) ? result.msg : "请重试或检查网络";
                LmbToast.makeText(SendRecordService.this, msg, Toast.LENGTH_SHORT).show();
                EventManager.getEventManager().sendEvent(EventManager.EventTage.RECORD_INDEX_FAULT, null);
            }
        });
    }

    /**
     * Tags each image in state 0 with the record's db_id and queues it. If none needs uploading,
     * the first image is fed to onImgUploading to run the completion check directly. Example: all
     * images in state 2 with pic leads straight to submitImgsToRecord. processRecord guarantees
     * the image list is non-empty here.
     */
    private void startUploadPics(RecordDbInfo info) {
        boolean isPicUploadFinish = true;
        for (RecordImgInfo imgInfo : info.mImages) {
            if (imgInfo.uploadState == 0) {
                imgInfo.recordDbId = info.db_id;
                mRecordImgUploadManager.addToUploadQueue(imgInfo);
                isPicUploadFinish = false;
            }
        }
        if (isPicUploadFinish) {
            onImgUploading(info.mImages.get(0));
        } else {
            mRecordImgUploadManager.startUpload();
        }
    }

    /**
     * 调此接口提交图片信息
     *
     * @param info
     */
    private void submitImgsToRecord(final RecordDbInfo info) {
        // Runs on the pool. submitLock lets only one attach request run at a time.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (submitLock) {
                    if (info == null) {
                        sendRecordComplete(null, false);
                        return;
                    }

                    // Status 3 is set only by a successful sendRecordComplete, so a repeated call
                    // for a finished record just drops it from the queue.
                    if (info.status == 3) {
                        RecordUtil.showLog("已经提交过了-----属于重复提交");
                        mDataManager.removeByDbId(info.db_id);
                        return;
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        if (BaseDefine.DEBUG) {
                            e.printStackTrace();
                        }
                    }

                    // Waits here while paused. submitLock stays held, so other submissions queue
                    // behind this one.
                    while (mRecordImgUploadManager.isPause) { //暂停 等待恢复在提交
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            if (BaseDefine.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Status 1 while the attach request is in flight.
                    info.status = 1;
                    Message message = new Message();
                    message.what = MSG_WHAT_REFRESH_RECORD;
                    message.obj = new Object[]{SendRecordService.this, info};
                    mHandler.sendMessage(message);

                    PostRequest request = OkGo.post(ADD_PICS_URL);
                    request.params("mvc", "1");
                    request.params("record_id", String.valueOf(info.record_id));
                    // The whole image list is serialized and sent with the record ID.
                    request.params("pictures", RecordImgInfo.listToJson(info.mImages));

                    if (!TextUtils.isEmpty(info.scene_id))
                        request.params("scene_id", info.scene_id);
                    if (!TextUtils.isEmpty(info.soure_from))
                        request.params("soure_from", info.soure_from);

                    final LmbRequestResult result = RecordUtil.executeSync(request, JSONObject.class);

                    // ret "0" and "2" are both treated as success. tips.msg, when present, becomes
                    // the success toast text.
                    if (result != null && "0".equals(result.ret)) {
                        RecordUtil.showLog("--------submitImgsToRecord--1");
                        String toastMsg = "";
                        if (result.data != null && ((JSONObject) result.data).has("tips")) {
                            JSONObject tipsObj = ((JSONObject) result.data).optJSONObject("tips");
                            if (tipsObj != null && tipsObj.has("msg")) {
                                toastMsg = tipsObj.optString("msg");
                            }
                        }
                        sendRecordComplete(info, true, toastMsg);
                    } else if (result != null && "2".equals(result.ret)) {
                        String toastMsg = "";
                        if (result.data != null && ((JSONObject) result.data).has("tips")) {
                            JSONObject tipsObj = ((JSONObject) result.data).optJSONObject("tips");
                            if (tipsObj != null && tipsObj.has("msg")) {
                                toastMsg = tipsObj.optString("msg");
                            }
                        }
                        sendRecordComplete(info, true, toastMsg);
                    } else {
                        // A server msg is shown on the main thread before the network check
                        // decides whether to retry.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LmbToast.makeText(SendRecordService.this, result.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // With no network the record goes back to status 0 and the retry is posted
                        // through the main handler, so this pool task ends and releases submitLock
                        // before the next attempt runs on the pool.
                        if (!ToolPhoneInfo.isNetworkAvailable(SendRecordService.this)) { //网络失败 继续尝试
                            info.status = 0;
                            Message message1 = new Message();
                            message1.what = MSG_WHAT_REFRESH_RECORD;
                            message1.obj = new Object[]{SendRecordService.this, info};
                            mHandler.sendMessage(message1);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    submitImgsToRecord(info);
                                }
                            });
                        } else {
                            // With the network available, a failed response finalizes the record
                            // as failed.
                            sendRecordComplete(info, false);
                        }
                    }
                }//end of synchronized
            }
        });
    }

    /**
     * Fire-and-forget request. The response is ignored and a failure is not reported.
     */
    private void syncBang(String recordID, String bid) {
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/record-add/syncbang").params("mvc", "1").params("record_id", recordID)
                .params("bid", bid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String paramT, Call call, Response response) {
            }
        });
    }

    /**
     * Static, so it keeps no implicit reference to the service. Messages carry the service in obj
     * instead.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_REFRESH_RECORD) {
                SendRecordService activity = (SendRecordService) ((Object[]) msg.obj)[0];
                RecordDbInfo info = (RecordDbInfo) ((Object[]) msg.obj)[1];
                for (RecordRefreshListener listener : activity.listeners) {
                    listener.onResfreshRecordStatus(info);
                }
            } else if (msg.what == MSG_WHAT_REFRESH_IMG) {
                SendRecordService activity = (SendRecordService) ((Object[]) msg.obj)[0];
                RecordImgInfo imgInfo = (RecordImgInfo) ((Object[]) msg.obj)[1];
                for (RecordRefreshListener listener : activity.listeners) {
                    listener.onResfreshImgStatus(imgInfo);
                }
            } else if (msg.what == MSG_WHAT_TOAST) {
                RecordToastMsg recordToastMsg = (RecordToastMsg) msg.obj;
                RecordUtil.showRecordToast(recordToastMsg);
            } else if (msg.what == MSG_WHAT_SEND_PAUSED_REASON) {
                SendRecordService activity = (SendRecordService) msg.obj;
                // With an empty queue listeners always get reason 0, whatever mPausedType holds.
                if (activity.mDataManager.getSize() > 0) {
                    for (RecordRefreshListener listener : activity.listeners) {
                        listener.onRecordPaused(activity.mPausedType);
                    }
                } else {
                    for (RecordRefreshListener listener : activity.listeners) {
                        listener.onRecordPaused(0);
                    }
                }
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so it receives only in-app broadcasts on the main
     * thread and forwards them to the upload manager.
     */
    private class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) { //在主线程 处理消息
            String action = intent.getAction();
            if ("network_status_changed".equals(action)) {
                mRecordImgUploadManager.onNetWorkChange();
            }
        }
    }
}
