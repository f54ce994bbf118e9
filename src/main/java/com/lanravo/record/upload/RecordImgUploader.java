/*
 * Defines the image uploader contract and the listener it reports to. Callers obtain an instance
 * from Factory, fill the queue, start uploading and forward network changes.
 */
package com.lanravo.record.upload;

import android.content.Context;
import android.os.Handler;

import com.lanravo.lib_topic.model.RecordImgInfo;

public interface RecordImgUploader
{

	class Factory
    {
		/**
		 * Returns a new LmbRecordImgUploader built from the same three arguments.
		 */
		public static RecordImgUploader create(Context context, Handler handler, OnImgUploadingListener listener)
        {
            return new LmbRecordImgUploader(context, handler, listener);
		}
	}

	/**
	 * 暂停或开始上传情况回调
	 */
	public interface OnImgUploadingListener
	{
		/**
		 * 提交暂停回调
		 */
		void onRecordPause();

		/**
		 * 提交继续上传回调
		 */
		void onRecordUploadContinue();

		/**
		 * 判断提交记录是否在发表状态
		 */
		boolean isNewRecordStarted(RecordImgInfo imageRecordInfo);

		/**
		 * 通知图片上传状态
		 */
		void onImgUploading(RecordImgInfo imgInfo);
	}

	/**
	 * 停止上传图片操作，清空图片上传队列
	 */
	void stop();

	void addToUploadQueue(RecordImgInfo imageRecordInfo);

	/**
	 * 从上传队列中删除该记录的图片
	 */
	void removeTask(int recordDbId);

	/**
	 * 开始上传图片
	 */
	void startUpload();


	/**
	 * Reports the current pause flag, which network checks or the mobile-data prompt may have set.
	 */
	boolean isPause();

	/**
	 * 网络状态通知
	 */
	void onNetWorkChange();

}
