/*
 * Builds a two-wheel picker for pregnancy progress: a cyclic week wheel over 24–42 and a cyclic
 * day wheel over 0–6. The Context becomes the listener when it implements the callback interface.
 * The constructor places both wheels at the given week and day. From then on, every change on
 * either wheel sends the stored pair of values to the listener.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.lanravo.view.base.wheelview.NumericWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;

public class SelectPregWeekWheel implements OnWheelChangedListener{
	
	private Context mContext = null;
	private WeekWheelOnClickListener mListener = null;
	
	public View mRootView = null;
	private WheelView wheel_view1 = null;
	private WheelView wheel_view2 = null;
	
	/**
	 * Hold the latest value reported by each wheel. Each stays 0 until its own wheel fires, even
	 * though the constructor set that wheel elsewhere, so turning only the day wheel reports 0 for
	 * the week.
	 */
	private int mValue1 = 0;
	private int mValue2 = 0;
	
	/**
	 * week is a real week number (24–42) and day is 0–6. The week is shifted to a row index
	 * because the adapter starts at 24.
	 */
	public SelectPregWeekWheel(Context con,int week,int day) {
		super();
		mContext = con;
		if (con instanceof WeekWheelOnClickListener) {
			mListener = (WeekWheelOnClickListener)con;
		}
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.select_preg_week, null);
        wheel_view1 = (WheelView) mRootView.findViewById(R.id.preg_wheel_view1);
        wheel_view2 = (WheelView) mRootView.findViewById(R.id.preg_wheel_view2);
        wheel_view1.setViewAdapter(new WhellNumAdapter(mContext, 24, 42));
        wheel_view1.setCyclic(true); 
        wheel_view1.addChangingListener(this);
        wheel_view2.setViewAdapter(new WhellNumAdapter(mContext, 0, 6));
        wheel_view2.setCyclic(true); 
        wheel_view2.addChangingListener(this);
        // Row index of the week: week 30 becomes row 6, and week 24 becomes row 0.
        wheel_view1.setCurrentItem(week-24);
        wheel_view2.setCurrentItem(day);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wheel_view1) {
			mValue1 = newValue;
		}else if (wheel == wheel_view2) {
			mValue2 = newValue;
		}
		// Always sends both values, whichever wheel moved.
		mListener.WeekWheelChangeNum(mValue1,mValue2);
	}
	public interface WeekWheelOnClickListener {
		public void WeekWheelChangeNum(int week,int day);
	}

	/**
	 * Numeric adapter with the same look as the gender picker: size 20, gray sans-serif text on
	 * the skin page background.
	 */
	private class WhellNumAdapter extends NumericWheelAdapter {
		public WhellNumAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			setTextSize(20);
		}
		protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            view.setTextColor(Color.rgb(167, 167, 167));
            view.setTypeface(Typeface.SANS_SERIF);
        }
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}
}
