/*
 * Cycles through a list of items on a timer and pushes each one to an AutoText. A Timer thread
 * picks the next index, reports it to the listener and posts the item to a handler. The handler
 * sets the text, or the stored fallback string when the item is not a CharSequence, then advances
 * the index modulo the list size. Start and stop recreate the Timer and task. A one-item list
 * stops after it is first shown.
 */
package com.prirerix.home.widget.view;

import android.os.Handler;
import android.os.Message;

import com.lanravo.utils.ToolString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动切换文字列表的控制器
 */
public class AutoTextController<T>{

	// 文本集合,可以是实际数据，可以是每一个string对应的id
	public List<T> mTexts = new ArrayList<T>();
	// 文本切换的间隔时间
	public long mAnimRepeatTime = 3000L;
	// 具体控制的View
	protected AutoText mView = null;
	private Timer mTime = null;
	private TimerTask mTask = null;
	private RepeatHandler mHanler = null;
	// 文本集合的下标
	// 集合的最后一条数据被显示后，自动从头开始显示
	protected int mNextIndex = 0;
	protected int mCurrentIndex = 0;
	// 监听下标的改变
	private AutoChangeListener<T> mListener = null;
	
	
	
	/**
	 * @param animTime
	 *            动画执行的间隔时间
	 */
	public AutoTextController(long animTime, AutoText view,
			AutoChangeListener<T> paramLister) {
		this.mAnimRepeatTime = animTime;
		this.mView = view;
		// The handler binds to the looper of the thread that builds the controller, so the text is
		// set on that thread and not on the Timer thread.
		this.mHanler = new RepeatHandler(this);
		this.mListener = paramLister;
		initTimer();
	}

	public void setTextList(List<T> list) {

		// An empty or null list is ignored and leaves the current rotation running. Otherwise
		// indexes reset and the timer restarts from the first item.
		if (list != null && list.size() > 0) {
			mTexts.clear();
			mTexts.addAll(list);
			mNextIndex = 0;
			mCurrentIndex = 0;
			stop();
			start();
		}
	}

	private void initTimer() {
		if (mTask == null) {
			mTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread and calls the listener there. The listener must
					// therefore be non-null and must not touch views directly.
					if (mTexts != null && mTexts.size() > 0) {
						mCurrentIndex = mNextIndex;
						mListener.onChangeIndex(mCurrentIndex, mTexts);
						Message msg = mHanler.obtainMessage();
						msg.obj = mTexts.get(mCurrentIndex);
						mHanler.sendMessage(msg);
					}
				}
			};
			mTime = new Timer();
		}
	}
	
	private String currText;
	/**
	 * Empty values are ignored, so the last non-empty text stays as the fallback.
	 */
	public void setCurrShowContent(String currText){
	    if (!ToolString.isEmpty(currText)) {
	        this.currText = currText;
        }
	}

	/**
	 * 开启文字切换
	 */
	public void start() {
		// The first tick fires immediately, then every mAnimRepeatTime ms. A TimerTask can be
		// scheduled only once, so a second start needs a stop in between; stop nulls both objects
		// so that initTimer builds new ones.
		initTimer();
		if (mTime != null) {
			mTime.schedule(mTask, 0, mAnimRepeatTime);
		}
	}

	/**
	 * 停止文字切换
	 */
	public void stop() {
		if (mTime != null) {
			mTime.cancel();
			mTask.cancel();
			mTime = null;
			mTask = null;
		}
	}

	private static class RepeatHandler extends Handler {

		/**
		 * Holds the controller weakly so the handler's queued messages do not keep it alive.
		 */
		private WeakReference<AutoTextController> mController = null;

		public RepeatHandler(AutoTextController controller) {
			mController = new WeakReference<AutoTextController>(controller);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AutoTextController controller = mController.get();
			if (msg!=null&&msg.obj!=null&&msg.obj instanceof CharSequence) {
				controller.mView.setText((CharSequence) msg.obj);
			}else {
				controller.mView.setText(controller.currText);
			}
			// For example, with 3 items the index goes 0, 1, 2, 0.
			controller.mNextIndex = (++controller.mNextIndex)
					% controller.mTexts.size();

			// A single item is shown once and the timer is then cancelled, since rotating would
			// only repeat it.
			if (controller.mTexts.size() == 1) {
				controller.stop();
			}
		}
	}

	public interface AutoChangeListener<T> {
		public void onChangeIndex(int paramInt, List<T> mTexts);
	}
}
