/*
 * Counts a seconds value down as day, hour, minute and second fields, and notifies a Handler from
 * a Timer thread. The constructor splits the stamp into the four fields and schedules a task that
 * ticks every second after a one-second delay. Each tick decrements the fields with borrowing and
 * sets a flag for the branch it took. The task then sends an empty message only for the single
 * granularity chosen through the setUserPromis… setters (seconds by default), using the custom
 * what or 100. Borrowing below zero days marks the countdown ended and cancels the timer.
 */
package com.lanravo.MaMaHelp.tryout;

import android.os.Handler;
import android.util.Log;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间戳倒计时
 */
public class TimeStampCountDown {
	
	private static final String TAG = "TimeStampCountDown";
	/**
	 * -1 means no custom what was given, so messages use DEFUALT_HANDLER_UPDATE_TIME (100).
	 */
	private int mHandlerWhatFlag = -1;		//handler发送消息的what标识符
	public final static int DEFUALT_HANDLER_UPDATE_TIME = 100;		//默认的到时间的what
	
	/** 时间戳 */
	private long timeStamp;
	/** 是否结束 */
	private boolean isEndCountDown = false;
	
	/** 天 */
	private long mDay;
	/** 小时 */
	private long mHour;
	/** 分钟 */
	private long mMin;
	/** 秒 */
	private long mSecond;
	
	/** 分针是否转过一圈 */
	private boolean isHourMinusOne = false;
	/**
	 * Only the seconds granularity is on by default; the setters below keep at most one of the
	 * three on.
	 */
	private boolean isUserPromisHourUpdate = false;
	private boolean isMinMinusOne = false;
	private boolean isUserPromisMinUpdate = false;
	private boolean isSecMinusOne = true;
	private boolean isUserPromiseSecUpdate = true;
	
	private Timer timer = new Timer();
	
	/**
	 * Runs on the Timer's own thread; the Handler is what carries each update over to the
	 * handler's thread.
	 */
	private TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			
			computeCountDownTime();
			
			// The else-if chain checks only the first enabled granularity, and each flag is
			// cleared after sending, so one change yields one message.
			if(isUserPromisHourUpdate){
				if(isHourMinusOne){
					isHourMinusOne = false;
					sendEmptyMessage();;
				} 
			} else if(isUserPromisMinUpdate) {
				if(isMinMinusOne){
					isMinMinusOne = false;
					sendEmptyMessage();;
				}
			} else if(isUserPromiseSecUpdate){
				if(isSecMinusOne){
					isSecMinusOne = false;
					sendEmptyMessage();;
				}
			}
		}
	};
	private Handler mHandler;

	private void sendEmptyMessage() {
		if(-1 != mHandlerWhatFlag){
			mHandler.sendEmptyMessage(mHandlerWhatFlag);
		}else{
			mHandler.sendEmptyMessage(DEFUALT_HANDLER_UPDATE_TIME);
		}
	}
	
	/**
	 * mHandler is set before the task is scheduled, so the first tick, one second later, has a
	 * handler to send to.
	 */
	public TimeStampCountDown(long timeStamp,Handler handler){
		this.setTimeStamp(timeStamp);
		initTime(timeStamp);
		mHandler = handler;
		
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
	}
	
	/**
	 * @param timeStamp2
	 * @param handler
	 * @param handlerWhatFlag 刷新的what
	 */
	public TimeStampCountDown(long timeStamp2, Handler handler,
			int handlerWhatFlag) {
		this(timeStamp2,handler);
		mHandlerWhatFlag = handlerWhatFlag;
	}
	/**
	 * 初始化时分秒
	 * @param timeStamp
	 */
	private void initTime(long timeStamp) {
		
		// The stamp is multiplied by 1000 before going to the Tools helpers. A zero or negative
		// stamp leaves every field at 0, so the first tick borrows all the way down to -1 days and
		// ends the countdown.
		long timeStampLong = timeStamp * 1000L;
		if(timeStampLong > 0){
			mDay = Tools.calDay(timeStampLong);
			String myhour = Tools.calHour(timeStampLong);
			String mymin = Tools.calMinute(timeStampLong);
			String mysecond = Tools.calSecond(timeStampLong);
			if(Tools.isEmpty(myhour)){
				mHour = 0;
			}else{
				// Reduced modulo 24 (26 becomes 2) so mHour stays in 0–23 next to mDay.
				mHour = Long.parseLong(myhour) % 24L;
			}
			if(Tools.isEmpty(mymin)){
				mMin = 0;
			}else{
				mMin = Long.parseLong(mymin);
			}
			
			if(Tools.isEmpty(mysecond)){
				mSecond = 0;
			}else{
				mSecond = Long.parseLong(mysecond);
			}
		}
		
		Log.d("TimeStampCountDown","mday = "+ mDay +" mhour = "+mHour + " mmin = " + mMin + " msecond = " + mSecond); 
	}
	
	public boolean isUserPromisMinUpdate() {
		return isUserPromisMinUpdate;
	}
	/**
	 * Passing true turns off the other two granularities; passing false here leaves all three off,
	 * and no messages are sent.
	 */
	public void setUserPromisMinUpdate(boolean isUserPromisMinUpdate) {
		this.isUserPromisMinUpdate = isUserPromisMinUpdate;
		isUserPromiseSecUpdate = false;
		isUserPromisHourUpdate = false;
	}

	public boolean isUserPromiseSecUpdate() {
		return isUserPromiseSecUpdate;
	}
	public void setUserPromiseSecUpdate(boolean isUserPromiseSecUpdate) {
		this.isUserPromiseSecUpdate = isUserPromiseSecUpdate;
		isUserPromisMinUpdate = false;
		isUserPromisHourUpdate = false;
	}

	public boolean isUserPromisHourUpdate() {
		return isUserPromisHourUpdate;
	}

	public void setUserPromisHourUpdate(boolean isUserPromisHourUpdate) {
		this.isUserPromisHourUpdate = isUserPromisHourUpdate;
		isUserPromisMinUpdate = false;
		isUserPromiseSecUpdate = false;
	}

	public long getMday() {
		return mDay;
	}

	public void setMday(long mday) {
		this.mDay = mday;
	}

	public long getMhour() {
		return mHour;
	}

	public void setMhour(long mhour) {
		this.mHour = mhour;
	}

	public long getMmin() {
		return mMin;
	}

	public void setMmin(long mmin) {
		this.mMin = mmin;
	}

	public long getMsecond() {
		return mSecond;
	}

	public void setMsecond(long msecond) {
		this.mSecond = msecond;
	}

	
	/**
	 * Borrow trace: 0d 1h 0m 0s becomes 0d 0h 59m 59s and sets isHourMinusOne. A second that
	 * doesn't wrap sets isSecMinusOne, and a minute borrow that stays at or above zero sets
	 * isMinMinusOne.
	 */
	private void computeCountDownTime() {
		
		mSecond --;
		if(mSecond < 0){
			mMin --;
			mSecond = 59;
			if(mMin < 0){
				mMin = 59;
				mHour --;
				if(mHour < 0){
					mHour = 23;
					mDay --;
					if(mDay < 0){
						isEndCountDown = true;
						timer.cancel();
					}
				} else {
					isHourMinusOne = true;
				}
			}else{
				isMinMinusOne = true;
			}
		}else{
			isSecMinusOne = true;
		}
		
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isEndCountDown() {
		return isEndCountDown;
	}

	public void setEndCountDown(boolean isEndCountDown) {
		this.isEndCountDown = isEndCountDown;
	}
	
	/**
	 * Stops further ticks; a cancelled java.util.Timer cannot be scheduled again.
	 */
	public void cancelTimer(){
		if(timer != null)
			timer.cancel();
	}
}
