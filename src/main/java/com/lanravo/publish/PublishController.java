/*
 * Uploads the images of a post draft in parallel, then sends the post as a new topic or as an
 * edit. upload() resets the per-upload state and queues one UploadImagesRunnable per image entry
 * on a fixed thread pool; with no images it goes straight to the post request. Each runnable is
 * given this controller and reports back through updateImageUploadCount, updateImageErrorCount and
 * cacelUploadImagesTask. A count reaching zero posts UPLOAD_IMG_OK to the handler, which sends the
 * post. A cancel posts its index, the pool is shut down on a background thread, and the failed
 * indices go to onUploadImageError. The no-argument Handler binds to the Looper of the
 * constructing thread, so the controller must be built on a thread that has one.
 */
package com.lanravo.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.db.UploadImgDBManager;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.publish.request.PublishEditRequest;
import com.lanravo.publish.request.PublishTopicRequest;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名称：PublishController
 * 描述：帖子发布、编辑的控制者
 * - 1.上传帖子内容中的图片（多线程）
 * - 2.发布帖子、编辑帖子
 * - （见PublishTopicRequest和PublishEditRequest）
 */
public class PublishController {

    /**
     * Negative, so these codes never clash with the content indices (0 and up) that
     * cacelUploadImagesTask sends as message codes.
     */
    private final int UPLOAD_IMG_OK = -1;
    private final int CLOSD_EXECUTOR_OK = -2;

    private ExecutorService mExecutorService = null;
    /**
     * A no-op default until upload() is given a callback.
     */
    private PublishCallBack mCallBack = new PublishCallBack();
    private TopicPublishModelNew modelNew;
    /**
     * Set by the first cancel so later cancels start no second shutdown; it also keeps the
     * shutdown polling loop running.
     */
    private boolean isShutDown = false;

    /**
     * Held weakly and used only for the network check; upload() treats a null reference, from a
     * null constructor context, as no network.
     */
    private WeakReference<Context> rfContext = null;
    private UploadImgDBManager uploadImgDBManager = null;

    /**
     * Image uploads still pending; counted up in uploadMultiImages and down under the lock in
     * updateImageUploadCount.
     */
    private int imageCount = 0;

    List<UploadImagesRunnable> imageRunnables = new ArrayList<>();

    /**
     * 构造
     */
    public PublishController(Context context) {
        // A null context leaves both fields null; getUploadImgDBManager then falls back to the
        // application context.
        if (context != null) {
            this.rfContext = new WeakReference<>(context);
            this.uploadImgDBManager = new UploadImgDBManager(context);
        }
    }

    /**
     * 统一的异步上传处理Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logcat.dLog("msg = " + msg.toString());
            if (msg != null) {
                // Any code other than the two negative ones is an image index from
                // cacelUploadImagesTask, and it triggers the shutdown path.
                if (msg.what == UPLOAD_IMG_OK) {
                    reqPublishTopicContent();
                } else if (msg.what == CLOSD_EXECUTOR_OK) {//关闭多线程池子成功
                    mCallBack.onUploadImageError(modelNew, errIndexList);
                } else {
                    if (!isShutDown) {
                        Logcat.dLog("====" + isShutDown);
                        isShutDown = true;
                        shutdownAll();
                    }
                }
            } else {
                shutdownAll();
            }
            // Runs after every message, so the runnable list is emptied once upload completes or
            // any cancel arrives.
            imageRunnables.clear();
        }
    };

    //关闭所有线程
    private void shutdownAll() {
        // The polling runs on a new thread so the handler's thread is not blocked. shutdown() lets
        // running and queued tasks finish, and termination is checked every 500 ms before
        // CLOSD_EXECUTOR_OK is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no pool, or one already shut down, no CLOSD_EXECUTOR_OK is sent, so
                // onUploadImageError is not called.
                if (mExecutorService == null || mExecutorService.isShutdown())
                    return;
                mExecutorService.shutdown();
                while (isShutDown) {
                    Logcat.dLog("===shutdowning===");
                    if (mExecutorService.isTerminated()) {
                        Logcat.dLog("===shutdown===shutdown");
                        handler.sendEmptyMessage(CLOSD_EXECUTOR_OK);
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * 统一上传入口
     *
     * @param tpmn      发贴内容打包后
     * @param callBack
     */
    public void upload(TopicPublishModelNew tpmn, PublishCallBack callBack) {
        // Runs before callBack is stored, so this error goes to the callback held from earlier,
        // which is the no-op default on first use.
        if (rfContext == null || !ToolPhoneInfo.isNetworkAvailable(rfContext.get())) {
            mCallBack.onPublishTopicError(tpmn, "未连接网络，请重连后，重试");
            return;
        }
        // 1.全局图片上传
        if (callBack != null)
            mCallBack = callBack;
        if (tpmn != null) {
            modelNew = tpmn;
            // 全局计数重置
            imageRunnables.clear();
            errIndexList.clear();
            imageCount = 0;
            // This local copy holds the field count that uploadMultiImages returns after counting
            // the image entries.
            int imageCount = uploadMultiImages(tpmn);
            // With no images the post goes out at once, and onStart is never called.
            if (imageCount <= 0) {
                //没有图片直接顶贴
                reqPublishTopicContent();// 2.
            }
        } else {
            mCallBack.onPublishTopicError(tpmn, "内容为空");
        }
    }

    /**
     * 多图片上传
     *
     * @param tpmn
     * @return
     */
    private int uploadMultiImages(TopicPublishModelNew tpmn) {
        List<TopicPublishModelNew.TypeContent> typeContent = tpmn.contentList;
        //图片上传
        if (!ToolOthers.isListEmpty(typeContent)) {
            int size = typeContent.size();
            for (int i = 0; i < size; i++) {
                TopicPublishModelNew.TypeContent tContent = typeContent.get(i);
                // Only "image" entries with info are uploaded, and the index is the position in
                // contentList. For example, entries text, image, text, image give runnables 1 and
                // 3 and a count of 2.
                if (tContent != null && tContent.info != null && "image".equals(tContent.type)) {
                    imageCount++;
                    imageRunnables.add(new UploadImagesRunnable(i, tContent.info, this));
                }
            }
            // 1.图片类的上传
            if (imageCount > 0) {
                // Up to 5 images get one thread each; above that, n/2+2 threads, so 6 images get 5
                // threads and 10 images get 7.
                if (imageCount > 5) {
                    mExecutorService = Executors.newFixedThreadPool(imageCount / 2 + 2);
                } else {
                    mExecutorService = Executors.newFixedThreadPool(imageCount);
                }
                mCallBack.onStart(tpmn);
                for (UploadImagesRunnable holder : imageRunnables) {
                    mExecutorService.execute(holder);
                }
            }
        }
        return imageCount;
    }

    /**
     * 被外部显示调用，以更新上传数量，来记录是否所有上传任务已经完成
     */
    public void updateImageUploadCount() {
        // Locks on this because pool threads call in concurrently; any call that leaves the count
        // at zero or below posts UPLOAD_IMG_OK.
        synchronized (this) {
            imageCount--;
            Logcat.dLog("updateImageUploadCount1 = " + imageCount);
            if (imageCount <= 0) {
                handler.sendEmptyMessage(UPLOAD_IMG_OK);
            }
        }
    }

    private List<Integer> errIndexList = new ArrayList<>();

    /**
     * Collects the contentList indices of failed images; the handler passes this list on once the
     * pool has closed.
     */
    public void updateImageErrorCount(int index) {
        synchronized (this) {
            Logcat.dLog("error = " + index);
            errIndexList.add(index);
        }
    }

    //取消上传任务，交给handler关闭线程池
    public void cacelUploadImagesTask(int index) {
        // Needs the pool made by uploadMultiImages; the index becomes the message code, which the
        // handler treats as a cancel.
        if (!mExecutorService.isShutdown()) {
            handler.sendEmptyMessage(index);
        }
        Logcat.dLog("===mExecutorService.isShutdown()===" + index + " " + mExecutorService.isShutdown());
    }

    //顶贴内容
    private void reqPublishTopicContent() {
        // Sends an edit only when is_edit is 1 and tid is non-empty; otherwise it sends a new
        // topic. Both requests use the current callback.
        if (1 == modelNew.is_edit && !ToolString.isEmpty(modelNew.tid)) {
            new PublishEditRequest(modelNew).execute(mCallBack);
        } else {
            new PublishTopicRequest(modelNew).execute(mCallBack);
        }
    }

    public UploadImgDBManager getUploadImgDBManager() {
        // Created lazily with the application context when the constructor had no context.
        if (uploadImgDBManager == null) {
            uploadImgDBManager = new UploadImgDBManager(AppManagerWrapper.getInstance().getmApplication());
        }
        return uploadImgDBManager;
    }

    /**
     * @Title: PublishCallBack
     * @Desc: 发帖回调内容
     */
    public static class PublishCallBack {

        /**
         * Every method is empty, so callers override only the events they need; onStart fires only
         * when at least one image is queued.
         */
        public void onStart(TopicPublishModelNew tpmn) {

        }

        /**
         * Receives the controller's own list, which the next upload() clears.
         */
        public void onUploadImageError(TopicPublishModelNew tpmn, List<Integer> errIndexList) {
        }

        public void onSuccess(TopicPublishModelNew tpmn, String tid) {
        }

        public void onPublishTopicError(TopicPublishModelNew tpmn, String error) {
        }

    }

}
