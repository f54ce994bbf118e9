/*
 * Shows a view with an entrance animation and hides it with an exit animation about three seconds
 * later, like a toast drawn inside the layout. show() posts mShow to mHandler and builds a new
 * Timer and TimerTask. mShow schedules that task for 3000 ms. The task sends a message to handler,
 * whose handleMessage calls hide(), and mHide runs the exit animation, clears the view and cancels
 * the timer. The view is held in a static field, so every instance shares it.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ToastLayoutView
{
	public static final int LENGTH_LONG = 1;

	public static final int LENGTH_SHORT = 0;

	static final String TAG = "Toast";

	static final boolean localLOGV = false;

	/**
	 * new Handler() binds to the Looper of the thread that builds this object, so instances must
	 * be created on a thread that has one; mShow and mHide run there.
	 */
	final Handler mHandler = new Handler();

	int mDuration;
	static View mNextView;

	final Activity mContext;
	Dialog verifyHintDialog;
	Animation mHiddenAction;
	Animation mShowAction;
	static String othermsg;
	TimerTask timerTask;
	Timer timer;

	public void setView(View v)
	{

		mNextView = v;
	}

	public View getView()
	{
		return mNextView;
	}

	public void setDuration(int duration)
	{
		mDuration = duration;
	}

	public int getDuration()
	{
		return mDuration;
	}

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            The context to use. Usually you would pass in the parent Activity object
	 */
	public ToastLayoutView(Activity context)
	{
		mContext = context;

	}

	public static ToastLayoutView makeText(Activity context, View v, Animation showaction,
			Animation hiddenaction)
	{
		ToastLayoutView result = new ToastLayoutView(context);
		mNextView = v;
		result.mDuration = 3000;
		mNextView = v;

		result.mShowAction = showaction;
		result.mHiddenAction = hiddenaction;

		return result;
	}

	/**
	 * Show the view, then hide it again after three seconds.
	 */
	public void show()
	{
		// mShow reads timer and timerTask, which initTimer sets; when show() runs on mHandler's
		// thread, the posted runnable cannot start until this method returns, so both are ready.
		mHandler.post(mShow);
		initTimer();
	}

	public void hide()
	{
		mHandler.post(mHide);
	}

	final Runnable mShow = new Runnable()
	{
		public void run()
		{
			// If either the view or the show animation is null, the timer built by show() is left
			// with nothing scheduled.
			if (mNextView != null && mShowAction != null)
			{
				mNextView.setVisibility(View.VISIBLE);
				mNextView.startAnimation(mShowAction);
				if (!StringUtils.isEmpty(othermsg))
				{

				}
				timer.schedule(timerTask, 3000);
			}
		}
	};

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			hide();

		};
	};

	final Runnable mHide = new Runnable()
	{
		public void run()
		{
			if (mNextView != null && mHiddenAction != null)
			{
				mNextView.setVisibility(View.INVISIBLE);
				mNextView.startAnimation(mHiddenAction);
			}

			// This is cleared even when no animation ran, so a later show() does nothing until
			// setView or makeText supplies a view again.
			mNextView = null;
			clearTimer();
		}
	};

	private void initTimer()
	{
		// A cancelled Timer cannot schedule again, so each show builds a new one.
		timer = new Timer();
		timerTask = new TimerTask()
		{

			@Override
			public void run()
			{
				handler.sendEmptyMessage(1);
			}
		};

	}

	private void clearTimer()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null)
		{
			timer.cancel();
		}
		timer = null;
	}
}
