/*
 * Uploads record images from a queue, with at most five running at once on a fixed thread pool.
 * next() moves images from mImgQueue to pool workers. Each worker waits while uploading is paused,
 * then checks the file, compresses it and uploads it with up to three attempts; a second file is
 * uploaded when the image has a gif. uploadItemFinsh frees a slot and calls next() again. Network
 * changes and a one-time prompt on mobile data set isPause, and stop() ends all further dispatch.
 */
package com.lanravo.record.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.luck.picture.lib.compress.CompressConfig;
import com.luck.picture.lib.compress.CompressImageUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.PublicData;
import com.lanravo.base.picture_upload.LmbFileUploader;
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

public class QiniuRecordImgUploader implements RecordImgUploader
{

	/**
	 * 非wifi情况下，如果待上传图片数量多余该值，则弹出对话框提示
	 */
	private static final int MAX_PIC_TO_PROMP_DEFAULT_NUM = 12;

	//最多同时上传5张图片
	private static final int MAX_UPLOADING_COUNT = 5;

	/**
	 * 待上传的图片队列
	 */
	private Queue<RecordImgInfo> mImgQueue = new LinkedList<RecordImgInfo>();

	private Context mContext;

	private Handler mHandler;

	/**
	 * 暂停或开始上传情况回调
	 */
	private OnImgUploadingListener mListener;

	/**
	 * Workers poll this every 200 ms and stay blocked while it is true.
	 */
	private boolean isPause;

	/**
	 * 图片上传线程池
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);

	/**
	 * 正在上传图片的数量
	 */
	private int mUploadingSize = 0;

	/**
	 * 是否中断上传，true：中断，false：未中断
	 */
	private boolean isStoped = false;

	//是否已显示过3G弹窗
	private static boolean is3GCheckShown = false;

	private CompressImageUtil compressImageUtil;

	public QiniuRecordImgUploader(Context context, Handler handler, OnImgUploadingListener listener)
	{
		mContext = context;
		mHandler = handler;
		mListener = listener;
		// Starts paused when the network is not usable for submitting, so nothing is sent until
		// startUpload or a network change clears the flag.
		isPause = !RecordUtil.isNetworkAvailableForSubmit();

		CompressConfig config = CompressConfig.ofDefaultConfig();
		config.enablePixelCompress(true);
		config.enableQualityCompress(true);
		// Passes the default limit back in, so the size limit stays at the config's default.
		config.setMaxSize(config.getMaxSize());
		compressImageUtil = new CompressImageUtil(AppManagerWrapper.getInstance().getmApplication(), config);
	}

	@Override
	public void stop()
	{
		mListener = null;
		mImgQueue.clear();
		isPause = true;
		// Nothing shown resets this flag, so later next() calls and in-flight workers all return
		// early.
		isStoped = true;
	}

	@Override
	public void addToUploadQueue(RecordImgInfo imageRecordInfo)
	{
		synchronized (this)
		{
			for (RecordImgInfo imgRecord : mImgQueue)
			{
				// Duplicates are matched on recordDbId plus order, and only against images still
				// queued, not ones already uploading.
				if (imgRecord.recordDbId == imageRecordInfo.recordDbId && imageRecordInfo.order == imgRecord.order)
				{
					RecordUtil.showLog("上传图片加入队列----重复图片");
					return;
				}
			}
			RecordUtil.showLog("上传图片加入队列---" + imageRecordInfo.order);
			mImgQueue.offer(imageRecordInfo);
		}
	}

	@Override
	public void removeTask(int recordDbId)
	{
		synchronized (this)
		{
			// Matches are collected first and removed afterwards, so the queue is not changed
			// while it is being iterated.
			List<RecordImgInfo> imgRecords = new ArrayList<RecordImgInfo>();
			for (RecordImgInfo imgRecord : mImgQueue)
			{
				if (imgRecord.recordDbId == recordDbId)
				{
					imgRecords.add(imgRecord);
				}
			}
			for (RecordImgInfo imgRecord : imgRecords)
			{
				mImgQueue.remove(imgRecord);
			}
			next();
		}
	}


	@Override
	public void startUpload()
	{
		RecordUtil.showLog("开始上传图片");
		isPause = false;
		next();
	}

	private void pauseUpload()
	{
		RecordUtil.showLog("暂停上传图片");
		isPause = true;
		if (mListener != null)
		{
			mListener.onRecordPause();
		}
	}

	private void continueUpload()
	{
		RecordUtil.showLog("继续上传图片");
		isPause = false;
		if (mListener != null)
		{
			mListener.onRecordUploadContinue();
		}
		next();
	}


	private void uploadItemFinsh(RecordImgInfo imgInfo)
	{
		// While paused or offline, the same image restarts from the beginning and keeps its slot,
		// because uploadPicsThreeTime waits until the pause clears.
		if (isPause || !RecordUtil.isNetworkAvailable())
		{
			uploadPicsThreeTime(imgInfo);
			return;
		}
		mUploadingSize--;
		next();
	}

	/**
	 * Dispatches one image and then calls itself until the slots are full or the queue is empty.
	 * For example, with 7 queued and 0 uploading, it dispatches 5 and leaves 2 queued.
	 */
	private synchronized void next()
	{
		if (isStoped || isPause || mUploadingSize >= MAX_UPLOADING_COUNT || mImgQueue.size() == 0)
		{
			return;
		}
		final RecordImgInfo imgInfo = mImgQueue.peek();
		if (null == imgInfo)
		{
			return;
		}

		// The network rule is checked only when the listener reports that this image begins a new
		// record. On a pause the image stays at the head, because it was peeked rather than
		// polled.
		if (mListener != null && mListener.isNewRecordStarted(imgInfo))
		{
			if (isNeedPauseByNetword())
			{
				pauseUpload();
				return;
			}
		}
		if (mExecutorService.isShutdown())
		{
			mExecutorService = Executors.newFixedThreadPool(MAX_UPLOADING_COUNT);
		}
		// The image is removed only after every check has passed, so a paused image is still there
		// when the next call runs.
		mImgQueue.poll();
		mUploadingSize += 1;
		mExecutorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				uploadPicsThreeTime(imgInfo);
			}
		});
		next();
	}

	private void notifyImgStatusChange(RecordImgInfo imgInfo)
	{
		// Listener updates are dropped while paused or offline.
		if (isPause || !RecordUtil.isNetworkAvailable())
		{
			return;
		}
		if (mListener != null)
		{
			mListener.onImgUploading(imgInfo);
		}
	}


	/**
	 * 上传图片
	 */
	private void uploadPicsThreeTime(final RecordImgInfo imgInfo)
	{
		// A step of 0 means the main picture is uploaded first, and every restart uploads it
		// again.
		imgInfo.step = 0;
		try
		{
			Thread.sleep(200);
		} catch (InterruptedException e)
		{
			if (BaseDefine.DEBUG)
			{
				e.printStackTrace();
			}
		}
		if (isStoped)
		{
			return;
		}
		while (isPause)
		{
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e)
			{
				if (BaseDefine.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
		RecordUtil.showLog("提交记录-更新图片上传状态--开始order:" + imgInfo.order + "--------");
		// A missing file is marked 3. A missing hash, a failed compression, a success and a final
		// failure are all marked 2.
		RecordUtil.setImageStatus(imgInfo, 1);

		imgInfo.progress = 0;
		notifyImgStatusChange(imgInfo);

		File file = new File(imgInfo.path);
		if (!file.exists())
		{
			RecordUtil.setImageStatus(imgInfo, 3);
			notifyImgStatusChange(imgInfo);
			uploadItemFinsh(imgInfo);
			return;
		}
		if (TextUtils.isEmpty(imgInfo.hash))
		{
			RecordUtil.setImageStatus(imgInfo, 2);
			notifyImgStatusChange(imgInfo);
			RecordUtil.showLog("上传图片--无法获取Hash值");
			uploadItemFinsh(imgInfo);
			return;
		}


		// The compressed copy is uploaded with a budget of 3 attempts, and the image is marked
		// done if compression fails.
		compressImageUtil.compress(imgInfo.path, new CompressImageUtil.CompressListener()
		{
			@Override
			public void onCompressSuccess(String path)
			{
				upload(new File(path), imgInfo, 3);
			}

			@Override
			public void onCompressFailed(String origin, String msg)
			{
				RecordUtil.showLog("上传图片-该图片不存在order--" + imgInfo.order);
				RecordUtil.setImageStatus(imgInfo, 2);
				notifyImgStatusChange(imgInfo);
				uploadItemFinsh(imgInfo);
			}
		}, false);

	}

	private void upload(final File finalFile, final RecordImgInfo imgInfo, final int time)
	{
		if (isStoped)
		{
			return;
		}
		// A pause here restarts the whole pipeline, which waits before it uploads again.
		if (isPause)
		{
			uploadPicsThreeTime(imgInfo);
			return;
		}
		LmbFileUploader.upload(finalFile.getAbsolutePath(), new LmbFileUploader.OnUploadCallback()
		{
			@Override
			public void onComplete(String url)
			{
				// Callback work runs on a new thread, so a chained upload or retry has its own
				// thread.
				new Thread()
				{
					@Override
					public void run()
					{
						super.run();
						// Gif images take two passes. The first URL goes into pic, step becomes 1,
						// and the gif file is uploaded uncompressed with the remaining attempt
						// budget. The second completion writes its URL into gif.
						if (!TextUtils.isEmpty(imgInfo.gif) && imgInfo.step == 0)
						{
							imgInfo.pic = url;
							imgInfo.step = imgInfo.step + 1;
							upload(new File(imgInfo.gif), imgInfo, time);

						} else
						{
							if (!TextUtils.isEmpty(imgInfo.gif))
							{
								imgInfo.gif = url;
							} else
							{
								imgInfo.pic = url;
							}
							RecordUtil.setImageStatus(imgInfo, 2);
							RecordUtil.showLog("上传图片成功order--" + imgInfo.order);
							notifyImgStatusChange(imgInfo);
							uploadItemFinsh(imgInfo);
						}
					}
				}.start();
			}

			@Override
			public void onError(String message)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						super.run();

						// With a time of 3, the same file is tried up to three times. After the
						// last failure an offline device restarts the pipeline; otherwise the
						// image is marked 2 and its slot is freed.
						if (time > 1)
						{
							upload(finalFile, imgInfo, time - 1);
						} else
						{
							if (!ToolPhoneInfo.isNetworkAvailable(mContext))
							{
								uploadPicsThreeTime(imgInfo);
							} else
							{
								RecordUtil.setImageStatus(imgInfo, 2);
								RecordUtil.showLog("上传图片失败order--" + imgInfo.order);
								notifyImgStatusChange(imgInfo);
								uploadItemFinsh(imgInfo);
							}
						}
					}
				}.start();

			}
		});
	}


	/**
	 * 判断是否需要暂停上传图片
	 */
	private boolean isNeedPauseByNetword()
	{
		// An unusable network pauses uploads without a prompt.
		if (!RecordUtil.isNetworkAvailableForSubmit())
		{
			return true;
		}
		if (is3GCheckShown)
		{
			return false;
		}
		int maxPicNums = MAX_PIC_TO_PROMP_DEFAULT_NUM;
		if (null != PublicData.record)
		{
			// A value from PublicData.record replaces the default threshold.
			maxPicNums = PublicData.record.three_g_max_pic_nums;
		}
		// For example, with a threshold of 12 on mobile data, 8 queued plus 4 uploading gives 12,
		// so uploads pause. The image being checked in next() is still counted in the queue.
		boolean needPause = !RecordUtil.isWIFI() && (mImgQueue.size() + mUploadingSize >= maxPicNums);
		if (needPause && !is3GCheckShown){
			is3GCheckShown = true;
			// Posted through the handler, since this can run on a worker thread.
			showPromptOnMainThread();
		}
		return needPause;
	}

	/**
	 * 显示3G上传警告
	 */
	private void showPromptOnMainThread()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showPrompt();
			}
		});
	}

	/**
	 * 显示3G上传警告
	 */
	private void showPrompt()
	{

		// The count is the queue size at the moment the dialog is built.
		String message = String.format(Locale.getDefault(), "你当前待上传照片数量为%d张，将消耗你的部分数据流量，是否继续用3/4G上传。", mImgQueue.size());
		RecordUtil.showLog(message);
		AppManagerWrapper.getInstance().getAppManger().showSystemConfirmDialog(mContext.getApplicationContext(), message, "继续上传", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				continueUpload();

			}
		}, "等待wifi", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// This path leaves isPause true, so uploads stay stopped until a network change or
				// startUpload.
				RecordUtil.reqSwitch(mContext);
			}
		},false);

	}


	@Override
	public boolean isPause()
	{
		return isPause;
	}


	@Override
	public void onNetWorkChange()
	{
		// Re-evaluated on every change; when no pause is needed, continueUpload notifies the
		// listener and dispatches more images.
		if (isNeedPauseByNetword())
		{
			pauseUpload();
		} else
		{
			continueUpload();
		}
	}

}
