/*
 * Counts down from a number of seconds held as separate day, hour, minute and second fields,
 * ticking once a second on a `Timer` thread. Each tick decrements the fields with borrowing, then
 * posts an empty message to the caller's `Handler` when the selected unit (second by default, or
 * minute or hour) was the unit that changed. The message code is the constructor's `whatFlag` or
 * `DEFUALT_HANDLER_UPDATE_TIME`. The countdown ends by itself once days go below zero;
 * `cancelTimer` stops it early. Messages are sent from the timer thread, so the handler's looper
 * decides where they are processed.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.os.Handler;
import android.util.Log;

import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolString;

import java.util.Timer;
import java.util.TimerTask;

public class TimeStampCountDown {
	private static final String TAG = "TimeStampCountDown";
	private long mDay;
	private long mHour;
	private long mMin;
	private long mSecond;
	private long timeStamp;
	private Handler mHandler;

	/**
	 * -1 means no flag was given, and the default message code is used.
	 */
	private int mHandlerWhatFlag = -1;

	public static final int DEFUALT_HANDLER_UPDATE_TIME = 100;

	private boolean isEndCountDown = false;
	private boolean isHourMinusOne = false;
	private boolean isUserPromisHourUpdate = false;
	private boolean isMinMinusOne = false;
	private boolean isUserPromisMinUpdate = false;
	/**
	 * Per-second notification is the default mode.
	 */
	private boolean isSecMinusOne = true;
	private boolean isUserPromiseSecUpdate = true;
	private  Timer timer = new Timer();
	public TimeStampCountDown(long time, Handler handler){
		setTimeStamp(time);
		initTime(time);
		mHandler = handler;
		timer = new Timer();
		// The first tick comes one second after construction and then every second; `timerTask` is
		// already set because field initializers run before the constructor body.
		timer.schedule(timerTask, 1000, 1000);
	}
	private void sendEmptyMessage(){
		if(-1 != mHandlerWhatFlag){
			mHandler.sendEmptyMessage(mHandlerWhatFlag);
		}else{
			mHandler.sendEmptyMessage(DEFUALT_HANDLER_UPDATE_TIME);
		}
	}
	public TimeStampCountDown(long time, Handler handler, int whatFlag){
		this(time, handler);
		this.mHandlerWhatFlag = whatFlag;
	}

	private void initTime(long time){
		// Converts seconds to milliseconds for the `ToolDate` helpers; zero or negative input
		// leaves every field 0, so the first tick borrows through all units and ends the
		// countdown.
		time = time*1000;
		if(time > 0){
			mDay = ToolDate.calDay(time);
			String hourString = ToolDate.calHour(time);
			String minString = ToolDate.calMinute(time);
			String secondString= ToolDate.calSecond(time);
			if(ToolString.isEmpty(hourString))
				mHour = 0;
			else
				mHour = Long.parseLong(hourString)%24;
			if(ToolString.isEmpty(minString)){
				mMin = 0;
			}else{
				mMin = Long.parseLong(minString);
			}
			if(ToolString.isEmpty(secondString)){
				mSecond = 0;
			}else{
				mSecond = Long.parseLong(secondString);
			}

		}
		Log.d(TAG, "mday = " + mDay + " mhour = " + mHour + " mmin = " + mMin + " msecond = " + mSecond);
	}
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			computeCountDownTime();
			// Only one mode acts per tick, with hour checked before minute and minute before
			// second; each flag is cleared once its message is sent.
			if(isUserPromisHourUpdate){
				if(isHourMinusOne){
					isHourMinusOne = false;
					sendEmptyMessage();
				}
			}else
				if(isUserPromisMinUpdate){
				if(isMinMinusOne){
					isMinMinusOne = false;
					sendEmptyMessage();
				}
			}else if(isUserPromiseSecUpdate){
					// The second flag is set only on ticks that do not borrow, so a tick such as
					// 1:00 to 0:59 sends nothing in this mode.
					if(isSecMinusOne){
						isSecMinusOne = false;
						sendEmptyMessage();
					}
			}
		}
	};
	public boolean isUserPromisMinUpdate() {
		return isUserPromisMinUpdate;
	}

	/**
	 * The three modes exclude each other; passing false here leaves all three off and no messages
	 * are sent.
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
	 * Sets the flag of the unit whose decrement did not borrow; e.g. 0d 2h 0m 0s becomes 0d 1h 59m
	 * 59s and sets only the hour flag, while a day rollover (1d 0h 0m 0s to 0d 23h 59m 59s) sets
	 * no flag.
	 */
	private void computeCountDownTime(){

		mSecond = mSecond-1;
		if(mSecond < 0){
			mMin = mMin-1;
			mSecond = 59;
			if(mMin < 0){
				mMin = 59;
				mHour = mHour-1;
				if(mHour < 0){
					mHour = 23;
					mDay = mDay-1;
					if(mDay < 0){
						// Leaves the fields at 23:59:59 with `mDay` -1 and stops all further
						// ticks.
						isEndCountDown = true;
						timer.cancel();
                    	return;
					}
				}else{
					isHourMinusOne = true;
					return ;
				}
			}else{
				isMinMinusOne = true;
				return;
			}
		}else{
			isSecMinusOne = true;
			return;
		}
	}
	/**
	 * Returns the value passed to the constructor; ticks do not change it.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public boolean isEndCountDown() {
		return isEndCountDown;
	}

	/**
	 * Only changes the flag; the timer keeps running.
	 */
	public void setEndCountDown(boolean isEndCountDown) {
		this.isEndCountDown = isEndCountDown;
	}
	/**
	 * Stops further ticks; calling it again has no further effect.
	 */
	public void cancelTimer(){
		if(timer != null)
			timer.cancel();
	}

}
