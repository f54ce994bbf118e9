/*
 * A process-wide countdown built on a Handler. start() adds FetalMovementUtils.TotalTime to the
 * start time saved under Key_Start_Time to get an end time. It then posts MSG_COUNT_DOWN once a
 * second, giving each live observer the remaining fraction and milliseconds. When the end passes,
 * or stop() is called, MSG_END reports the remaining time and sets isStoped, after which
 * handleMessage drops any message still queued. Observers are weak references in a copy-on-write
 * list, so callbacks can add or remove observers while the list is being iterated.
 */
package com.prirerix.home.FetalMovement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prirerix.home.utils.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountDownHandler extends Handler{

	private static CountDownHandler mInstance;
	public static final int MSG_COUNT_DOWN = 1;
	public static final int MSG_END = 2;
	private static final long DEFAULT_INTERVAL = 1000;
	/**
	 * Absolute end time in epoch milliseconds, set by start() and read on every message.
	 */
	private long mOccurTime = 0;
	private boolean isStoped = true;
	private PreferenceUtil mPre = null;
	private final CopyOnWriteArrayList<WeakReference<CountDownCallback>> mObserverList = new CopyOnWriteArrayList<WeakReference<CountDownCallback>>();
	
	public static synchronized CountDownHandler getInstance(Context context){
		if(mInstance == null){
			mInstance = new CountDownHandler(context);
		}
		return mInstance;
	}
	
	private CountDownHandler(Context context){
		mPre = PreferenceUtil.getInstance(context);
	}
	
	public CountDownHandler addObserver(CountDownCallback callback){
		Iterator<WeakReference<CountDownCallback>> objects = mObserverList.iterator();
		WeakReference<CountDownCallback> observer;

		while (objects.hasNext() ) { // 判断是否含有相同的页面
			observer = objects.next();
			if (observer != null && observer.get() != null) {
				// Matching is by class name, not instance, so a new instance of the same class
				// replaces the old entry instead of adding a second one.
				if (observer.get().getClass().getName().equals(callback.getClass().getName())) {
					mObserverList.remove(observer);
				}
			}
		}
		WeakReference<CountDownCallback> weakObserver = new WeakReference<CountDownHandler.CountDownCallback>(callback);
		mObserverList.add(weakObserver);
		return mInstance;
	}
	
	public CountDownHandler removeObserver(CountDownCallback callback){
		for (WeakReference<CountDownCallback> observer : mObserverList) {
			try {
				if (observer != null && observer.get() != null) {
					// Only the first entry whose class name matches is removed; any instance of
					// that class removes it.
					if (observer.get().getClass().getName().equals(callback.getClass().getName())) {
						mObserverList.remove(observer);
						return mInstance;
					}
				}
			} catch (Exception e) {}
		}
		return mInstance;
	}
	
	
	public void stop(){
		removeMessages(MSG_COUNT_DOWN);
		// MSG_END is sent only while running; if stopped early, the remaining time it reports is
		// positive, not zero.
		if(!isStoped){
			sendEmptyMessage(MSG_END);
		}
	}
	
	public void start(){
		removeMessages(MSG_COUNT_DOWN);
		removeMessages(MSG_END);
		
		isStoped = false;
		// With no saved start (0), the end time is just TotalTime after the epoch, long past, so
		// start() goes straight to MSG_END.
		long staTime = mPre.getLong("Key_Start_Time", 0);
		
		mOccurTime = FetalMovementUtils.TotalTime + staTime;
		long dtime = mOccurTime - System.currentTimeMillis();
		
		// 如果一开始发现已经到结束时间了，就直接显示结束状态
		if(dtime <= 0){
			sendEmptyMessage(MSG_END);
			return;
		}
		
		for (WeakReference<CountDownCallback> observer : mObserverList) {
			if (observer != null && observer.get() != null) {
				observer.get().onCountDownStart();
			}
		}
		sendEmptyMessage(MSG_COUNT_DOWN);
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (isStoped) {
			return;
		}
		
		if(msg.what == MSG_COUNT_DOWN){
			long dtime = mOccurTime - System.currentTimeMillis();
			if(dtime > 0){
				for (WeakReference<CountDownCallback> observer : mObserverList) {
					if (observer != null && observer.get() != null) {
						// The fraction is the share of TotalTime still left, e.g. 0.3 when 30%
						// remains.
						observer.get().onCountDown(dtime*1.0f/(FetalMovementUtils.TotalTime*1.0f), dtime);
					}
				}
				sendEmptyMessageDelayed(MSG_COUNT_DOWN, DEFAULT_INTERVAL);
			}else{
				sendEmptyMessage(MSG_END);
			}
			
		}else if(msg.what == MSG_END){
			long dtime = mOccurTime - System.currentTimeMillis();
			// Clamped so a late MSG_END reports 0, which observers use to tell a natural finish
			// from an early stop.
			if(dtime < 0) dtime = 0;
			
			isStoped = true;
			for (WeakReference<CountDownCallback> observer : mObserverList) {
				if (observer != null && observer.get() != null) {
					observer.get().onCountDownFinished(dtime);
				}
			}
		}
	}

	
	public interface CountDownCallback {

		public void onCountDown(float percent, long dtime);
		public void onCountDownStart();
		public void onCountDownFinished(long dtime);

	}

}
