/*
 * Runs a queue of image uploads for record posts, with at most five running at once. Callers add
 * RecordImgInfo items with addToUploadQueue and call startUpload. While the uploader is neither
 * paused nor stopped, next() moves items from the queue to a five-thread pool, and each thread
 * runs uploadPicsThreeTime. That method reuses a stored result for a hash that was already
 * uploaded, or compresses the file and hands it to upload for a blocking POST with retries. A
 * finished item goes through uploadItemFinsh, which frees its slot and pulls the next item; the
 * pause flag is shared by the queue and every running thread.
 */
package com.lanravo.record.upload;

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

/**
 * Description: 图片上传队列实现
 */

public class LmbRecordImgUploader implements RecordImgUploader{
    /**
     * Size of the thread pool and the cap on mUploadingSize checked in next().
     */
    private static final int MAX_UPLOADING_COUNT = 5;
    /**
     * Fallback threshold for the mobile-data prompt when PublicData.record is null.
     */
    private static final int MAX_PIC_TO_PROMP_DEFAULT_NUM = 12;
    private boolean isPause;
    /**
     * Static, so once set it stays set for every uploader instance in the process.
     */
    private static boolean is3GCheckShown = false;
    private Handler mHandler;
    /**
     * Holds waiting items only; an item leaves this queue when next() hands it to a thread.
     */
    private Queue<RecordImgInfo> mImgQueue;
    private UploadImgDBManager mUploadPicDBHandle;
    private Context mContext;
    // 当前正在上传的数量
    private int mUploadingSize;
    private CompressImageUtil compressImageUtil;
    private boolean isStoped;
    private OnImgUploadingListener mListener;
    private ExecutorService mExecutorService;


    public LmbRecordImgUploader(Context context, Handler handler, OnImgUploadingListener listener) {
        mImgQueue = new LinkedList<>();
        isStoped = false;
        mExecutorService = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);
        mUploadingSize = 0;
        mContext = context;
        mHandler = handler;
        mListener = listener;
        mUploadPicDBHandle = new UploadImgDBManager(
                AppManagerWrapper.getInstance().getmApplication());
        // Starts paused when the network is not usable for submitting, so startUpload or
        // onNetWorkChange must clear the flag before anything is sent.
        isPause = !RecordUtil.isNetworkAvailableForSubmit();

        // Builds the compressor used in uploadPicsThreeTime, with both pixel and quality
        // compression turned on.
        CompressConfig config = CompressConfig.ofDefaultConfig();
        config.enablePixelCompress(true);
        config.enableQualityCompress(true);
        config.setMaxSize(config.getMaxSize());

        compressImageUtil = new CompressImageUtil(AppManagerWrapper.getInstance().getmApplication(),config);

    }

    @Override
    public void stop(){
        // Clearing the listener and the queue stops further callbacks and dispatch; threads
        // already running see isStoped at the checks in uploadPicsThreeTime and upload.
        mListener =null;
        mImgQueue.clear();
        isPause = true;
        isStoped = true;
    }

    /**
     * 添加上传项，重复图片不再加入
     *
     * @param info
     */
    @Override
    public void addToUploadQueue(RecordImgInfo info) {
        // An item is skipped when one with the same recordDbId and order is still waiting; items
        // already handed to a thread are no longer in the queue, so they are not compared.
        synchronized (this) {
            for (RecordImgInfo item : mImgQueue) {
                if (item.recordDbId == info.recordDbId) {
                    if (info.order == item.order) {
                        RecordUtil.showLog("上传图片加入队列----重复图片");
                        return;
                    }
                }
            }
            RecordUtil.showLog("上传图片加入队列---" + info.order);
            mImgQueue.offer(info);
        }
    }


    /**
     * 移除某篇记录的剩余图片
     * @param recordDbId
     */
    @Override
    public void removeTask(int recordDbId){
        synchronized (this) {
            // Matches are collected first and removed after the loop, because removing from the
            // LinkedList inside the for-each would throw ConcurrentModificationException.
            List<RecordImgInfo> removeList = new ArrayList<>();
            for (RecordImgInfo item : mImgQueue) {
                if (item.recordDbId == recordDbId) {
                    removeList.add(item);
                }
            }
            for (RecordImgInfo item : removeList) {
                mImgQueue.remove(item);
            }
            // Tries dispatching again after the removal; uploads of that record already running
            // are not cancelled.
            next();
        }
    }

    @Override
    public void startUpload(){
        RecordUtil.showLog("开始上传图片");
        // Clears any pause, including the one set in the constructor, then fills free slots.
        isPause = false;
        next();
    }


    private void pauseUpload(){
        RecordUtil.showLog("暂停上传图片");
        isPause = true;
        // Copying the listener into a local keeps the null check and the call on one reference,
        // since stop() can set mListener to null from another thread.
        OnImgUploadingListener listener = mListener;
        if (listener != null){
            listener.onRecordPause();
        }
    }

    private void continueUpload(){
        RecordUtil.showLog("继续上传图片");
        isPause = false;
        OnImgUploadingListener listener = mListener;
        if (listener != null){
            listener.onRecordUploadContinue();
        }
        next();
    }

    /**
     * 处理下一个子任务
     */
    private void uploadItemFinsh(RecordImgInfo info) {
        // While paused or offline the slot is not released: the item runs again through
        // uploadPicsThreeTime, which waits out the pause, so mUploadingSize keeps counting it.
        if (isPause || !RecordUtil.isNetworkAvailable()) {
            uploadPicsThreeTime(info);
            return;
        }
        mUploadingSize--;
        next();
    }


    /**
     * Takes one item per call and recurses until the queue is empty, five items are in flight, or
     * a guard returns. With 8 waiting and 0 running, one call submits 5 and leaves 3 waiting.
     */
    private synchronized void next() {
        if (isStoped || isPause ) {
            return;
        }
        if (mUploadingSize >= MAX_UPLOADING_COUNT) {
            return;
        }

        if (mImgQueue.size() == 0) {
            // 子任务队列为空
            return;
        }

        final RecordImgInfo imgInfo = mImgQueue.peek();
        if (imgInfo == null){
            return;
        }
        // The item is only peeked here, so when the listener reports a new record and the network
        // check asks for a pause, it stays at the head of the queue for the next continueUpload.
        if (mListener != null && mListener.isNewRecordStarted(imgInfo)  && isNeedPauseByNetword()){
            pauseUpload();
            return;
        }
        // Recreates the pool if it has been shut down, so dispatch keeps working.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);
        }
        // Polling and counting happen together inside this synchronized method, so the slot count
        // matches the items taken.
        mImgQueue.poll();
        mUploadingSize++;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                uploadPicsThreeTime(imgInfo);
            }
        });
        next();
    }

    /**
     * Status callbacks are dropped while paused or offline, and also after stop(), which nulls the
     * listener.
     */
    private void notifyImgStatusChange(RecordImgInfo img){
        if (isPause || !RecordUtil.isNetworkAvailable()){
            return;
        }
        OnImgUploadingListener listener = mListener;
        if (listener == null){
            return;
        }
        listener.onImgUploading(img);
    }

    /**
     * Runs on a pool thread and blocks it: after a 200 ms delay it returns if stopped, then polls
     * every 200 ms until the pause clears. Step is reset to 0 so a gif pair starts from the still
     * image. Early endings set status 3 for a missing file, or 2 for a missing hash, a reused
     * result or a failed compression, and then call uploadItemFinsh.
     */
    private void uploadPicsThreeTime(final RecordImgInfo imgInfo) {
        imgInfo.step = 0;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
        if (isStoped) {
            return;
        }
        while (isPause) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        RecordUtil.showLog("提交记录-更新图片上传状态--开始order:"+ imgInfo.order+"--------" );
        //修改状态为正在上传
        RecordUtil.setImageStatus(imgInfo, 1);
        // Progress is reset because the item may be a restarted one.
        imgInfo.progress = 0;
        notifyImgStatusChange(imgInfo);
        File imgfile = new File(imgInfo.path);
        if (!imgfile.exists()) {
            RecordUtil.setImageStatus(imgInfo, 3);
            notifyImgStatusChange(imgInfo);
            uploadItemFinsh(imgInfo);
            return;
        }
        if (TextUtils.isEmpty(imgInfo.hash)) {
            RecordUtil.setImageStatus(imgInfo, 2);
            notifyImgStatusChange(imgInfo);
            RecordUtil.showLog("上传图片--无法获取Hash值");
            uploadItemFinsh(imgInfo);
            return;
        }
        // 检查是否有此图片上传产生过的地址
        String name = mUploadPicDBHandle.findUploadedImgByPath(null, imgInfo.hash);
        // The stored text is parsed as a JSON object; when its imgUrl is non-empty the values are
        // copied into the item and no request is sent. Text that fails to parse falls through to a
        // normal upload.
        if (name != null && !TextUtils.isEmpty(name)) {
            JSONObject object = null;
            try {
                object = new JSONObject(name);
            } catch (JSONException e) {
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
            if (object != null) {
                imgInfo.pic = object.optString("imgUrl");
                UploadPicInfo jsonObj= UploadPicInfo.paseJsonObj(object.optJSONObject("picJson"));
                if (!TextUtil.isEmpty(imgInfo.pic)) {
                    // gifUrl is taken only for items that already carry a gif path.
                    if (!TextUtils.isEmpty(imgInfo.gif)) {
                        imgInfo.gif = object.optString("gifUrl");
                    }
                    // When picJson parses, its original replaces imgUrl as pic, along with its
                    // width and height.
                    if (jsonObj != null){
                        imgInfo.heigth = jsonObj.height;
                        imgInfo.width = jsonObj.width;
                        imgInfo.pic = jsonObj.original;
                    }
                    RecordUtil.setImageStatus(imgInfo, 2);
                    notifyImgStatusChange(imgInfo);
                    RecordUtil.showLog("上传图片-该图片已经上传过 无需再上传order--"+imgInfo.order+"---");
                    uploadItemFinsh(imgInfo);
                    return;
                }
            }
        }

        //进行压缩
        compressImageUtil.compress(imgInfo.path, new CompressImageUtil.CompressListener() {
            @Override
            public void onCompressSuccess(String newFileSrc) {
                // The compressed file is sent with a budget of 3 attempts.
                upload(new File(newFileSrc), imgInfo, 3);
            }

            @Override
            public void onCompressFailed(String filePath, String msg) {
                RecordUtil.showLog("上传图片-该图片不存在order--"+imgInfo.order);
                RecordUtil.setImageStatus(imgInfo, 2);
                notifyImgStatusChange(imgInfo);
                uploadItemFinsh(imgInfo);
            }
        },false);
    }

    /**
     * Blocking POST of one file, where retryCount is the number of attempts left. With 3, a
     * failure calls again with 2, then with 1; a failure at 1 ends the retries, so a file is sent
     * at most 3 times.
     */
    private void upload(File file, final RecordImgInfo info, final int retryCount) {
        if (isStoped) {
            return;
        }
        // If a pause starts between compression and sending, the item restarts from
        // uploadPicsThreeTime, which waits and then compresses again.
        if (isPause) {
            uploadPicsThreeTime(info);
            return;
        }
        // The 30 s write timeout set here is replaced by the 60 s timeouts below.
        PostRequest request = OkGo.post(BaseDefine.host+BaseDefine.upload_picture)
                .writeTimeOut(30000);
        request.setToastMsg(false);
        request.params("file", file);
        request.params("category", "topic");
        request.params("file_hash", info.hash);
        request.connTimeOut(60000);
        request.writeTimeOut(60000);
        request.readTimeOut(60000);

        // Runs synchronously on the current pool thread. A ret of "0" counts as success, and the
        // first element of the data array describes the stored picture.
        LmbRequestResult result = RecordUtil.executeSync(request, JSONArray.class);
        if ("0".equals(result.ret)) {
            if (result.data == null || ((JSONArray) result.data).length() <= 0) {
                return;
            }
            JSONObject picObject = ((JSONArray) result.data).optJSONObject(0);
            String original = picObject.optString("original");
            int width = picObject.optInt("width");
            int height = picObject.optInt("height");
            int size = picObject.optInt("size");
            String file_hash = picObject.optString("file_hash");
            final UploadPicInfo picInfo = new UploadPicInfo();
            picInfo.filehash = file_hash;
            picInfo.height = height;
            picInfo.width = width;
            picInfo.original = original;
            picInfo.size = size;
            // Gif items take two passes over one info. With step 0 the compressed still is
            // uploaded, its URL and size go into pic, step becomes 1, and the gif file is sent
            // with the attempts left. The second success lands in this branch and stores the
            // returned URL in gif; items without a gif finish after the first success.
            if (TextUtils.isEmpty(info.gif) || info.step != 0) {
                // Both branches save the hash with the server's response, so a later upload of the
                // same hash can be skipped by the lookup in uploadPicsThreeTime.
                if (!TextUtils.isEmpty(info.gif)) {
                    info.gif = original;
                    RecordUtil.setImageStatus(info, 2);
                    // 把该图片已经上传的标志&地址保存到本地
                    mUploadPicDBHandle.saveUploadPic2Db(info.hash, info.pic, info.gif, ((JSONArray) result.data).toString());
                    RecordUtil.showLog("上传图片成功order--" + info.order);
                    notifyImgStatusChange(info);
                    uploadItemFinsh(info);
                } else {
                    info.pic = original;
                    RecordUtil.setImageStatus(info, 2);
                    info.heigth = height;
                    info.width = width;
                    mUploadPicDBHandle.saveUploadPic2Db(info.hash, info.pic, null, ((JSONArray) result.data).toString());
                    RecordUtil.showLog("上传图片成功order--" + info.order);
                    notifyImgStatusChange(info);
                    uploadItemFinsh(info);
                }
            } else {
                info.pic = original;
                info.heigth = height;
                info.width = width;
                info.step++;
                upload(new File(info.gif), info, retryCount);
            }

        } else {
            if (retryCount > 1) {
                upload(file, info, retryCount - 1);
            } else {
                // After the last failed attempt, an offline device restarts the item from
                // uploadPicsThreeTime instead of finishing it; when online, the item ends with
                // status 2.
                if (!ToolPhoneInfo.isNetworkAvailable(mContext)) {
                    uploadPicsThreeTime(info);
                    return;
                }
                RecordUtil.setImageStatus(info, 2);
                RecordUtil.showLog("上传图片失败order--"+info.order);
                notifyImgStatusChange(info);
                uploadItemFinsh(info);
            }
        }
    }


    /**
     * Returns true when the network is not usable for submitting. Until the prompt has been shown
     * once, it also returns true on a non-WiFi link when waiting plus running items reach the
     * threshold: 10 waiting, 2 running and a limit of 12 give 12 >= 12, which pauses and posts the
     * prompt. After that, a usable network returns false.
     */
    private boolean isNeedPauseByNetword(){
        if (!RecordUtil.isNetworkAvailableForSubmit()){
            return true;
        }
        if (is3GCheckShown){
            return false;
        }
        int maxPicNum = PublicData.record == null? MAX_PIC_TO_PROMP_DEFAULT_NUM : PublicData.record.three_g_max_pic_nums;
        boolean isNeedPause = !RecordUtil.isWIFI() && mImgQueue.size()+mUploadingSize >= maxPicNum;
        if (isNeedPause && !is3GCheckShown){
            is3GCheckShown = true;
            showPromptOnMainThread();
        }
        return isNeedPause;
    }

    private void showPromptOnMainThread(){
        // The dialog is built on the handler's thread, because next() can run this check on pool
        // threads.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPrompt();
            }
        });
    }

    private void showPrompt() {
        // The count is read when the dialog is built and covers waiting items only, not running
        // ones.
        String message = String.format(Locale.getDefault(), "你当前待上传照片数量为%d张，将消耗你的部分数据流量，是否继续用3/4G上传。", mImgQueue.size());
        RecordUtil.showLog(message);
        AppManagerWrapper.getInstance().getAppManger()
                .showSystemConfirmDialog(mContext.getApplicationContext(),
                        message, "继续上传",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue clears the pause and restarts dispatch; the other
                                // button calls RecordUtil.reqSwitch and leaves the uploader
                                // paused.
                                continueUpload();
                            }
                        }, "等待wifi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordUtil.reqSwitch(mContext);
                            }
                        }, false);
    }


    @Override
    public void onNetWorkChange() {
        // Pauses or resumes using the same check next() uses, so once the prompt has been shown
        // any usable network resumes.
        if (isNeedPauseByNetword()){
            pauseUpload();
        }else{
            continueUpload();
        }
    }

    @Override
    public boolean isPause() {
        return isPause;
    }
}
