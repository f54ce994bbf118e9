package com.lanravo.MaMaHelp.tryout;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a view with its show animation and hides it with the hide animation 3000 ms later. Call
 * setView or makeText before show.
 */
public class ToastLayoutView {

	final Activity mContext;
	static final String TAG = "Toast";
	static final boolean localLOGV = false;

	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;

	final Handler mHandler = new Handler();
	Timer timer;
	TimerTask timerTask;

	/**
	 * Static, so it is shared by every instance: makeText or setView on any instance replaces the
	 * view that show and hide act on.
	 */
	static View mNextView;
	int mDuration;
	static String othermsg;
	Dialog verifyHintDialog;

	Animation mShowAction;
	Animation mHiddenAction;

	final Runnable mShow = new Runnable() {

		@Override
		public void run() {
			if (mNextView != null && mShowAction != null) {
				mNextView.setVisibility(View.VISIBLE);
				mNextView.startAnimation(mShowAction);
				StringUtils.isEmpty(othermsg);

				// The hide delay is fixed at 3000 ms and does not read mDuration. timer and
				// timerTask must already be set by initTimer.
				timer.schedule(timerTask, 3000);
			}
		}
	};
	private Handler handler = new Handler() {

		// TimerTask runs on the Timer's own thread; this message brings hide back to the thread
		// this handler was created on.
		public void handleMessage(Message msg) {
			hide();
		};
	};
	final Runnable mHide = new Runnable() {

		@Override
		public void run() {
			if (mNextView != null && mHiddenAction != null) {
				mNextView.setVisibility(View.INVISIBLE);
				mNextView.startAnimation(mHiddenAction);
			}

			// After hiding, show and hide do nothing until a view is set again.
			mNextView = null;
			clearTimer();
		}
	};

	public void setView(View view) {
		mNextView = view;
	}

	public View getView() {
		return mNextView;
	}

	/**
	 * Store the duration value.
	 * 
	 * @see #LENGTH_SHORT
	 * @see #LENGTH_LONG
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * Return the duration.
	 * 
	 * @see #setDuration
	 */
	public int getDuration() {
		return mDuration;
	}

	/**
	 * Construct an empty object. You must call {@link #setView} before
	 * you can call {@link #show}.
	 * 
	 * @param context The activity to use.
	 */
	public ToastLayoutView(Activity context) {
		mContext = context;
	}

	/**
	 * Make a toast that shows the given view with the given animations.
	 * 
	 * @param context The activity to use.
	 * @param view The view to show.
	 * @param showAnimation Animation used when the view appears.
	 * @param hiddenAnimation Animation used when the view is hidden.
	 */
	public static ToastLayoutView makeText(Activity context, View view,
			Animation showAnimation, Animation hiddenAnimation) {

		ToastLayoutView result = new ToastLayoutView(context);

		mNextView = view;
		result.mDuration = 3000;

		mNextView = view;
		result.mShowAction = showAnimation;
		result.mHiddenAction = hiddenAnimation;

		return result;
	}

	/**
	 * Show the view; it is hidden again after 3 seconds.
	 */
	public void show() {

		// mShow runs later from the handler queue, so initTimer below has already created the
		// timer it schedules.
		mHandler.post(mShow);
		initTimer();
	}

	/**
	 * Hide the view. You do not normally have to call this, the view
	 * disappears on its own after the timer fires.
	 */
	public void hide() {
		mHandler.post(mHide);
	}

	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Can be called repeatedly; nulls are skipped, and a cancelled Timer cannot be reused, so
	 * initTimer builds a new one.
	 */
	private void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
}
