/*
 * Cycles an AutoView through a list on a fixed period. A Timer task picks the current item,
 * reports it to the listener on the timer thread, and posts it to a handler that updates the view
 * and advances the index. setTextList replaces the list and restarts the timer. stop cancels the
 * Timer and its task and drops both, and start recreates them through initTimer before scheduling.
 */
package com.lanravo.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoViewController<T> {
	private List<T> mTexts = new ArrayList<>();
	private long mAnimRepeatTime = 3000;//3s
	protected AutoView mView = null;
	private Timer mTime = null;
	private TimerTask mTask = null;
	private RepeatHandler mHanler = null;
	private int mNextIndex = 0;
	protected int mCurrentIndex = 0;
	private AutoChangeListener<T> mListener = null;
	/**
	 * Holds the controller weakly so a queued message does not keep it alive.
	 */
	private static class RepeatHandler extends Handler{
		private WeakReference<AutoViewController> mController = null;
		private RepeatHandler(AutoViewController controller){
			mController = new WeakReference<AutoViewController>(controller);
		}
		@Override
		public void handleMessage(Message msg) {
			AutoViewController controller = mController.get();
			if(msg != null && msg.obj != null){
				controller.mView.setUIValue(msg.obj, msg.arg1);
			}
			// Wraps the next index, e.g. with 3 items 2 becomes 0; a one-item list stops the timer
			// after its first display.
			controller.mNextIndex = ++controller.mNextIndex % controller.mTexts.size();
			if (controller.mTexts.size() == 1) {
				controller.stop();
			}
		}
	}
	interface AutoChangeListener<T>{
		void onChangeIndex(int index, T  value);
	}
	AutoViewController(long animRepeatTime, AutoView view, AutoChangeListener<T> listener){
		mAnimRepeatTime = animRepeatTime;
		mView = view;
		mHanler = new RepeatHandler(this);
		mListener = listener;
		initTimer();
	}
	void setTextList(List<T> list){
		if(list != null && list.size()>0){
			mTexts.clear();
			mTexts.addAll(list);
			mNextIndex = 0;
			mCurrentIndex = 0;

			stop();
			start();
		}
	}
	private void initTimer(){
		if(mTask == null){
			mTask = new TimerTask(){
				@Override
				public void run() {
					if(mTexts != null && mTexts.size()>0 && mCurrentIndex<mTexts.size()){
						// mNextIndex is advanced in handleMessage, not here, so the index shown
						// and reported is the one the handler last set.
						mCurrentIndex = mNextIndex;
						Message msg = mHanler.obtainMessage();
						msg.obj = mTexts.get(mCurrentIndex);
						msg.arg1 = mCurrentIndex;
						mHanler.sendMessage(msg);
						mListener.onChangeIndex(mCurrentIndex, mTexts.get(mCurrentIndex));
					}
				}
			};
			mTime = new Timer();
		}
	}
	public void start(){
		initTimer();
		if(mTime != null){
			// The first tick fires at once, then every mAnimRepeatTime milliseconds.
			mTime.schedule(mTask, 0, mAnimRepeatTime);
		}
	}
	public void stop(){
		if(mTime != null){
			mTime.cancel();
			mTime = null;
		}
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
	}
}
