package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day strip of the pregnancy knowledge screen: the 280 days of a pregnancy from its start
 * date, one cell each (the date and "第N天"), scrolled sideways. Each cell's tag is its
 * CalendarMode, whose index is the day number (from 1).
 */
@SuppressWarnings("deprecation")
public class PregnantCalendarView extends Gallery {

	public static final int DAYS = 280;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static class CalendarMode {
		public int index;
		public long time;
	}

	private long startTime;
	private int pendingSelection = -1;

	public PregnantCalendarView(Context context) {
		super(context);
	}

	public PregnantCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** fills the strip; startTime is the first day of the pregnancy, in ms */
	public void initData(long startTime) {
		this.startTime = startTime;
		setAdapter(new DayAdapter());
		if (pendingSelection >= 0) {
			super.setSelection(Math.min(pendingSelection, DAYS - 1));
		}
	}

	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		super.setSelection(position);
	}

	private class DayAdapter extends BaseAdapter {
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);

		@Override
		public int getCount() {
			return DAYS;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			CalendarMode mode = new CalendarMode();
			mode.index = position + 1;
			mode.time = startTime + position * DAY_MILLIS;
			view.setTag(mode);
			view.setGravity(Gravity.CENTER);
			view.setPadding(20, 10, 20, 10);
			view.setTextColor(Color.DKGRAY);
			view.setText(format.format(new Date(mode.time)) + "\n第" + mode.index + "天");
			return view;
		}
	}
}
