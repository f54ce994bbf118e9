/*
 * Queues record images and uploads them on a fixed pool of up to five worker threads. It skips the
 * network when a local database already holds a server reply for the image's hash. Callers add
 * images with addToUploadQueue and start with startUpload. next() moves queued items into the pool
 * while the manager is neither paused nor stopped and fewer than five are in flight, and each
 * finished item lowers the in-flight count and calls next() again. Per image the flow is: cache
 * lookup, compression, then a synchronous POST with up to three attempts, updating uploadState and
 * notifying the listener. Pausing follows network checks, a single mobile-data prompt and
 * onNetWorkChange.
 */
package com.lanravo.record;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.luck.picture.lib.compress.CompressConfig;
import com.luck.picture.lib.compress.CompressImageUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_topic.model.UploadPicInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.UploadImgDBManager;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.utils.ToolPhoneInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordImgUploadManager {

    private Context mContext;
    private Handler mHandler;//Handler,来源于调用的Activity,用于一些UI操作，比如toast(发布记录过程中原则上不能包含任何UI操作)
    /**
     * Set to null by stop(), which is why each use is guarded by a null check.
     */
    private OnImgUploadingListener mListener;
    private UploadImgDBManager mUploadPicDBHandle;//图片上传数据库管理者

    private static final int MAX_PIC_TO_PROMP_DEFAULT_NUM = 12;//图片数超过3/4G情况下弹框提示默认个数

    private static final Object checkLock = new Object();
    /**
     * Guarded by this in addToUploadQueue, removeTask and the synchronized next(); an item is
     * polled when handed to the pool, so images being uploaded are no longer in here.
     */
    private Queue<RecordImgInfo> mImgQueue = new LinkedList<>();//待上传的队列
    /**
     * Read by worker threads, which sleep in 200 ms steps while it is true; cleared by startUpload
     * and continueUpload, set by pauseUpload and stop.
     */
    boolean isPause = false;//是否暂停

    /**
     * next() builds a new pool of the same size if this one has been shut down.
     */
    private ExecutorService mExecutorService2 = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);//最大上传线程数为5
    private CompressImageUtil compressImageUtil;
    private static final int MAX_UPLOADING_COUNT = 5;//同时上传的最大异步线程数
    /**
     * Raised in next() for each task handed to the pool and lowered in uploadItemFinsh only on the
     * unpaused, online path; next() starts nothing once it reaches MAX_UPLOADING_COUNT.
     */
    private int mUploadingSize = 0;//当前正在上传的线程数量
    /**
     * Set only by stop(); afterwards next() schedules nothing and running uploads return at their
     * next isStoped check.
     */
    private boolean isStoped = false;


    /**
     * @param context  Activity/Fragment的上下文
     * @param handler  Activity/Fragment的Handlerd的 ，用于执行创建一些需要在UI线程创建的对象（比如Toast，AlterDialog等）
     * @param listener 发生相关回调时的接口
     */
    RecordImgUploadManager(Context context, Handler handler, OnImgUploadingListener listener) {
        this.mContext = context;
        mHandler = handler;
        mListener = listener;
        mUploadPicDBHandle = new UploadImgDBManager(AppManagerWrapper.getInstance().getmApplication());
        // Starts paused when the submit network is unavailable, so queued images wait until
        // startUpload or continueUpload clears the flag.
        isPause = !RecordUtil.isNetworkAvailableForSubmit();

        CompressConfig config = CompressConfig.ofDefaultConfig();
        config.enablePixelCompress(true);
        config.enableQualityCompress(true);
        config.setMaxSize(config.getMaxSize());

        compressImageUtil = new CompressImageUtil(AppManagerWrapper.getInstance().getmApplication(), config);
    }

    /**
     * Tasks already running on the pool are not interrupted; they return when they next test
     * isStoped.
     */
    void stop() {
        mListener = null;
        mImgQueue.clear();
        isPause = true;
        isStoped = true;
    }

    //添加一张图片到待上传队列
    void addToUploadQueue(RecordImgInfo imgUploadInfo) {
        // Duplicates are matched by recordDbId plus order and only against still-queued items;
        // adding order 2 of record 7 twice keeps one entry.
        synchronized (this) {
            //若队列已存在重复上传图片 则不加入队列
            for (RecordImgInfo tempImgInfo : mImgQueue) {
                if (tempImgInfo.recordDbId == imgUploadInfo.recordDbId && imgUploadInfo.order == tempImgInfo.order) {
                    RecordUtil.showLog("上传图片加入队列----重复图片");
                    return;
                }
            }
            RecordUtil.showLog("上传图片加入队列---" + imgUploadInfo.order);
            mImgQueue.offer(imgUploadInfo);
        }
    }

    void removeTask(int dbId) {
        synchronized (this) {
            // Matches are collected first and removed afterwards so the LinkedList is not modified
            // while it is being iterated.
            List<RecordImgInfo> tmpList = new ArrayList<>();
            for (RecordImgInfo tempImgInfo : mImgQueue) {
                if (tempImgInfo.recordDbId == dbId) {
                    tmpList.add(tempImgInfo);
                }
            }
            for (RecordImgInfo tempImgInfo : tmpList) {
                mImgQueue.remove(tempImgInfo);
            }
            // next() is synchronized on this as well, so calling it here re-enters the monitor
            // already held.
            next();
        }

    }

    // 开始上传图片
    void startUpload() {
        RecordUtil.showLog("开始上传图片");
        // Clears pause without checking the network; next() may pause again through
        // isNeedPauseByNetword when the head image starts a new record.
        isPause = false;
        next();
    }

    private void pauseUpload() {
        RecordUtil.showLog("暂停上传图片");
        isPause = true;
        if (mListener != null)
            mListener.onRecordPause();
    }

    private void continueUpload() {
        RecordUtil.showLog("继续上传图片");
        isPause = false;
        if (mListener != null)
            mListener.onRecordUploadContinue();
        next();
    }

    //一张上传完毕回调
    private void uploadItemFinsh(RecordImgInfo imgInfo) {
        //暂停或无网络时重新走该图片的上传流程
        if (isPause || !RecordUtil.isNetworkAvailable()) {
            uploadPicsThreeTime(imgInfo);
            return;
        }

        mUploadingSize--;
        next();
    }

    //检测是否可以开始上传下一张
    private synchronized void next() {

        if (isStoped || isPause || mUploadingSize >= MAX_UPLOADING_COUNT || mImgQueue.size() == 0) {
            return;
        }
        // 开始获取下一个
        final RecordImgInfo imgInfo = mImgQueue.peek();

        if (imgInfo != null) {
            // The network gate is asked only when the listener reports that the head image begins
            // a new record; pausing here leaves that image at the head of the queue.
            if (this.mListener != null && mListener.isNewRecordStarted(imgInfo) && isNeedPauseByNetword()) {
                pauseUpload();
                return;
            }

            // 执行
            if (mExecutorService2.isShutdown()) {
                mExecutorService2 = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);
            }
            // The peeked item is removed only after the pause check passes, just before it is
            // submitted.
            mImgQueue.poll();
            mUploadingSize++;
            mExecutorService2.execute(new Runnable() {
                @Override
                public void run() {
                    uploadPicsThreeTime(imgInfo);
                }
            });

            //检测是否可以开始上传下一张
            next();
        }
    }

    //未暂停且有网络时通知图片状态变化
    private void notifyImgStatusChange(RecordImgInfo imgInfo) {
        // Listener updates are suppressed while paused or offline.
        if (!isPause && RecordUtil.isNetworkAvailable()) {
            if (mListener != null)
                mListener.onImgUploading(imgInfo);
        }
    }

    // 上传一张图片
    private void uploadPicsThreeTime(final RecordImgInfo imgInfo) {

        // step 0 means the still image comes next; resetting it makes a restarted GIF upload begin
        // again with the still.
        imgInfo.step = 0;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            if (BaseDefine.DEBUG)
                e.printStackTrace();
        }
        //已停止直接跳出去
        if (isStoped) return;

        //暂停时等待
        while (isPause) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                if (BaseDefine.DEBUG)
                    e.printStackTrace();
            }
        }

        RecordUtil.showLog("提交记录-更新图片上传状态--开始order:" + imgInfo.order + "--------");
        // State 1 marks the image as in progress; isRecordImgsUploadComplete treats it as
        // unfinished.
        setImageStatus(imgInfo, 1);
        imgInfo.progress = 0;
        notifyImgStatusChange(imgInfo);
        //文件不存在则标记并结束
        File file = new File(imgInfo.path);
        if (!file.exists()) {
            // State 3 records a missing file; the completion check counts it as finished.
            setImageStatus(imgInfo, 3);
            notifyImgStatusChange(imgInfo);
            uploadItemFinsh(imgInfo);
            return;
        }

        if (TextUtils.isEmpty(imgInfo.hash)) {
            // Without a hash there is no cache key and no file_hash for the request, so the image
            // is marked done (2) without uploading.
            setImageStatus(imgInfo, 2);
            notifyImgStatusChange(imgInfo);
            RecordUtil.showLog("上传图片--无法获取Hash值");
            uploadItemFinsh(imgInfo);
            return;
        }

        //检测本地数据库中是否已有该文件hash值关联的JSON
        String fileJson = mUploadPicDBHandle.findUploadedImgByPath(null, imgInfo.hash);
        if (fileJson != null && !TextUtils.isEmpty(fileJson)) {
            JSONObject result = null;
            try {
                result = new JSONObject(fileJson);
            } catch (JSONException e) {
                if (BaseDefine.DEBUG)
                    e.printStackTrace();
            }

            if (result != null) {

                // imgUrl must be non-empty for a hit; picJson, when it parses, then overrides pic,
                // width and height. An empty imgUrl falls through to a fresh upload.
                imgInfo.pic = result.optString("imgUrl");
                UploadPicInfo picinfo = UploadPicInfo.paseJsonObj(result.optJSONObject("picJson"));
                if (!TextUtil.isEmpty(imgInfo.pic)) {
                    // gifUrl is copied only when the image already has a local gif path.
                    if (!TextUtils.isEmpty(imgInfo.gif)) {
                        imgInfo.gif = result.optString("gifUrl");
                    }
                    if (picinfo != null) {
                        imgInfo.heigth = picinfo.height;
                        imgInfo.width = picinfo.width;
                        imgInfo.pic = picinfo.original;
                    }
                    setImageStatus(imgInfo, 2);
                    notifyImgStatusChange(imgInfo);
                    RecordUtil.showLog("上传图片-该图片已经上传过 无需再上传order--" + imgInfo.order + "---");
                    uploadItemFinsh(imgInfo);
                    return;
                }
            }
        }
        //数据库中无信息，先压缩然后再上传
        compressImageUtil.compress(imgInfo.path, new CompressImageUtil.CompressListener() {
            @Override
            public void onCompressSuccess(String imgPath) {
                upload(new File(imgPath), imgInfo, 3);
            }

            @Override
            public void onCompressFailed(String imgPath, String msg) {
                RecordUtil.showLog("上传图片-该图片不存在order--" + imgInfo.order);
                setImageStatus(imgInfo, 2);
                notifyImgStatusChange(imgInfo);
                uploadItemFinsh(imgInfo);

            }

        }, false);


    }

    /**
     * Sends the request synchronously on the calling thread. tryCount is the number of attempts
     * left: starting at 3, a failed reply retries with 2 and then 1.
     */
    private void upload(File file, final RecordImgInfo imgInfo, final int tryCount) {

        if (isStoped) return;

        //暂停时重新走上传流程
        if (isPause) {
            uploadPicsThreeTime(imgInfo);
            return;
        }

        PostRequest request = OkGo.post(BaseDefine.host + BaseDefine.upload_picture).writeTimeOut(30000);
        request.setToastMsg(false); //不弹吐司
        request.params("file", file);
        request.params("category", "topic");
        request.params("file_hash", imgInfo.hash);
        // These 10-second limits replace the 30-second write timeout set above.
        request.connTimeOut(10 * 1000).writeTimeOut(10 * 1000).readTimeOut(10 * 1000);

        LmbRequestResult<JSONArray> result = RecordUtil.executeSync(request, JSONArray.class);
        // ret "0" means success; only the first element of the data array is read.
        if ("0".equals(result.ret)) {
            if (result.data != null && result.data.length() > 0) {
                JSONObject jsonObject = result.data.optJSONObject(0);
                String img_url = jsonObject.optString("original");
                int width = jsonObject.optInt("width");
                int heigth = jsonObject.optInt("height");
                int size = jsonObject.optInt("size");
                String hash = jsonObject.optString("file_hash");
                UploadPicInfo picInfo = new UploadPicInfo();
                picInfo.filehash = hash;
                picInfo.height = heigth;
                picInfo.width = width;
                picInfo.original = img_url;
                picInfo.size = size;
                // GIFs take two passes: at step 0 the still's URL and size are stored and step
                // becomes 1, then the gif file is sent with the same hash and tryCount, and that
                // reply's URL becomes imgInfo.gif.
                if (!TextUtils.isEmpty(imgInfo.gif) && imgInfo.step == 0) {
                    imgInfo.pic = img_url;
                    imgInfo.heigth = heigth;
                    imgInfo.width = width;
                    imgInfo.step = imgInfo.step + 1;
                    upload(new File(imgInfo.gif), imgInfo, tryCount);
                } else if (!TextUtils.isEmpty(imgInfo.gif)) {
                    imgInfo.gif = img_url;
                    setImageStatus(imgInfo, 2);
                    // Saving under the hash lets later uploads of the same picture take the cache
                    // path above.
                    mUploadPicDBHandle.saveUploadPic2Db(imgInfo.hash, imgInfo.pic, imgInfo.gif, result.data.toString());
                    RecordUtil.showLog("上传图片成功order--" + imgInfo.order);
                    notifyImgStatusChange(imgInfo);
                    uploadItemFinsh(imgInfo);
                } else {
                    imgInfo.pic = img_url;
                    setImageStatus(imgInfo, 2);
                    imgInfo.heigth = heigth;
                    imgInfo.width = width;
                    mUploadPicDBHandle.saveUploadPic2Db(imgInfo.hash, imgInfo.pic, null, result.data.toString());
                    RecordUtil.showLog("上传图片成功order--" + imgInfo.order);
                    notifyImgStatusChange(imgInfo);
                    uploadItemFinsh(imgInfo);
                }
            }


        } else {
            if (tryCount > 1) {
                upload(file, imgInfo, tryCount - 1);
            } else {
                // After the last attempt, losing the network restarts the whole flow, while a
                // failure while online marks the image done (2) and moves on.
                if (!ToolPhoneInfo.isNetworkAvailable(mContext)) {
                    uploadPicsThreeTime(imgInfo);
                } else {
                    setImageStatus(imgInfo, 2);
                    RecordUtil.showLog("上传图片失败order--" + imgInfo.order);
                    notifyImgStatusChange(imgInfo);
                    uploadItemFinsh(imgInfo);
                }
                return;
            }
        }
    }

    /**
     * 是否需要弹框提示(2/3G情况下弹框提示是否要暂停上传)
     *
     * @return 返回的是是否需要自动暂停 : true: 2/3G环境下需要弹框提示  false : wifi环境或2/3G不需要弹框提示时
     */
    private boolean isNeedPauseByNetword() {
        if (!RecordUtil.isNetworkAvailableForSubmit()) return true;
        if (is3GCheckShown) return false;
        boolean isNeedShowDlg = false;//是否需要显示弹框
        int three_g_max_pic_nums = (null != PublicData.record) ? PublicData.record.three_g_max_pic_nums : MAX_PIC_TO_PROMP_DEFAULT_NUM;
        if (!RecordUtil.isWIFI()) { //非wifi 弹框提示
            if ((mImgQueue.size() + mUploadingSize) >= three_g_max_pic_nums) {
                isNeedShowDlg = true;
            }
        }

        if (isNeedShowDlg && !is3GCheckShown) {
            is3GCheckShown = true;
            showPromptOnMainThread();
        }
        return isNeedShowDlg;
    }

    /**
     * The dialog is built on the caller's Handler thread because workers and next() run off the UI
     * thread.
     */
    private void showPromptOnMainThread() {
        //显示3/4G提示框
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPrompt();
            }
        });
    }

    private void showPrompt() {
        // The count shown covers queued images only and is read when the dialog is built.
        String text = String.format(Locale.getDefault(), "你当前待上传照片数量为%d张，将消耗你的部分数据流量，是否继续用3/4G上传。", mImgQueue.size());
        RecordUtil.showLog(text);

        // "继续上传" resumes through continueUpload; "等待wifi" only calls RecordUtil.reqSwitch, so
        // uploads stay paused.
        AppManagerWrapper.getInstance().getAppManger().showSystemConfirmDialog(mContext.getApplicationContext(),
                text, "继续上传",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //继续3/4G上传
                        continueUpload();
                    }
                },
                "等待wifi",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //等待wifi开始上传
                        RecordUtil.reqSwitch(mContext);
                    }
                }, false);
    }


    //网络改变的回调
    void onNetWorkChange() {
        if (isNeedPauseByNetword()) {
            pauseUpload();
        } else {
            continueUpload();
        }
    }


    /**
     * Static, so it is shared by every instance for as long as the class stays loaded.
     */
    private static boolean is3GCheckShown = false;//整个上传生命周期只显示一次弹框

    interface OnImgUploadingListener {
        void onImgUploading(RecordImgInfo imgInfo);

        void onRecordPause();

        void onRecordUploadContinue();

        // 是否是新建的一条发布,否的话没记录新id
        boolean isNewRecordStarted(RecordImgInfo imgInfo);
    }


    /**
     * Writes under checkLock so the write does not interleave with isRecordImgsUploadComplete
     * scanning states; a null image is ignored.
     */
    private static void setImageStatus(RecordImgInfo imgInfo, int uploadState) {
        if (null == imgInfo) return;
        synchronized (checkLock) {
            imgInfo.uploadState = uploadState;
        }
    }


    /**
     * States 2 and 3 count as finished; a null record or one with no images returns true. Example:
     * states 2, 3, 1 return false at the third image.
     */
    static synchronized boolean isRecordImgsUploadComplete(RecordDbInfo recordDbInfo) {
        synchronized (checkLock) {
            if (recordDbInfo != null) {
                for (RecordImgInfo tmpImgInfo : recordDbInfo.mImages) {
                    // 2 3 视为已处理完成的状态,其他状态代表上传中,未上传等
                    if (tmpImgInfo.uploadState == 2 || tmpImgInfo.uploadState == 3) {
                    } else {
                        RecordUtil.showLog("提交记录-更新图片上传状态--未完成order:" + tmpImgInfo.order);
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
    }
}
