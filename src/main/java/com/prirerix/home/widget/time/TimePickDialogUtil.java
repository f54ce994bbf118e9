/*
 * Builds and shows a 24-hour time picker dialog seeded from an "hour:minute" text or, when that
 * text is null or empty, from the current clock time. The constructor only stores its arguments;
 * dateTimePicKDialog creates a fresh themed TimePicker, seeds it through init, then shows the
 * dialog and returns it. Confirming hands the picked hour and minute to the listener.
 */
package com.prirerix.home.widget.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TimePicker;

import com.prirerix.home.R;

import java.util.Calendar;

//时间弹出对话框
public class TimePickDialogUtil {

    private Activity mActivity;

    private TimePicker mTimePicker;

    private String mCurrentTime;

    private String mTitle = "";

    public TimePickDialogUtil(Activity mActivity, String currentTime, String title) {
        this.mActivity = mActivity;
        mCurrentTime = currentTime;
        mTitle = title;
    }
    public AlertDialog dateTimePicKDialog(final OnTimeChangeListener listener) {
        
    	ContextThemeWrapper context = 
    			new ContextThemeWrapper(mActivity,R.style.DatePickerDialogTheme);
    	// A new picker on each call; mTimePicker always points at the latest one, which init and
    	// the confirm handler read.
    	mTimePicker = new TimePicker(context);
    	mTimePicker.setVisibility(View.VISIBLE);
    	init();
    	return new AlertDialog.Builder(mActivity,R.style.DatePickerDialogTheme)
                .setView(mTimePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The listener is called without a null check, so callers must pass one.
                        listener.onTimeChange(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).show();
    }

    public void init() {
        Calendar calendar = Calendar.getInstance();
        if (mCurrentTime == null || "".equals(mCurrentTime)) {
            // The empty case also overwrites mCurrentTime with unpadded text, e.g. 9:05 becomes
            // "9:5", so a later init reuses that time.
            mCurrentTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        } else {
            calendar = getCalendarByTime(mCurrentTime);
        }
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    private Calendar getCalendarByTime(String strTime) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        String[] split2 = strTime.split(":");
        int hour2 = 0;
        int minute2 = 0;
        // Only text with exactly one colon is parsed, e.g. "08:30" gives 8 and 30; any other shape
        // leaves 0:00, and a non-numeric part makes Integer.valueOf throw NumberFormatException.
        if (split2.length == 2) {
            hour2 = Integer.valueOf(split2[0].trim()).intValue();
            minute2 = Integer.valueOf(split2[1].trim()).intValue();
        }
        // Today's date is kept, though init reads only the hour and minute.
        calendar.set(year, month, date, hour2, minute2);
        return calendar;
    }

    //设置时间选择监听
    public interface OnTimeChangeListener {
        void onTimeChange(Integer hourOfDay, Integer minute);
    }
}
