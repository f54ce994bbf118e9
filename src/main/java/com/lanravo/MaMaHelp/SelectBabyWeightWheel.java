/*
 * Builds a view with four cyclic numeric wheels for entering a baby's weight and reports every
 * change to the context when the context implements WeightWheelClickListener. The first wheel
 * spans 1 to 6 and the other three span 0 to 9. Each change stores the moved wheel's new value and
 * passes all four stored values on.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.lanravo.view.base.wheelview.NumericWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;

public class SelectBabyWeightWheel implements OnWheelChangedListener
{
	/**
	 * Receives the four stored wheel values after any wheel moves.
	 */
	public static  interface WeightWheelClickListener
	{
		public void weightWheelChangeNum(int index1, int index2, int index3, int index4);
	}
	
	private class WhellNumAdapter extends NumericWheelAdapter
	{

		public WhellNumAdapter(Context context, int minValue, int maxValue)
		{
			super(context, minValue, maxValue);
			// Every wheel uses 20 for its text size.
			this.setTextSize(20);
		}
		@Override
		protected void configureTextView(TextView view)
		{
			super.configureTextView(view);
			// Rows take the skin page background and a fixed grey text colour.
			view.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
			view.setTextColor(0xffa7a7a7);
			
			view.setTypeface(Typeface.SANS_SERIF);	
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			return super.getItem(index, cachedView, parent);
		}
		
	}
	
	/**
	 * These start at 0, not at the constructor's initial positions. A wheel that has not moved
	 * since creation reports 0 in onChanged.
	 */
	private int mValue1, mValue2, mValue3;

	private Context mContext = null;
	private WeightWheelClickListener mListener = null;
	
	public View mRootView = null;
	
	public WheelView wheel_view1;
	public WheelView wheel_view2;
	public WheelView wheel_view3;
	public WheelView wheel_view4 = null;
	
	
	private int mValue4 = 0;
	
	//初始化界面
	public SelectBabyWeightWheel(Context context , int v_value1, int v_value2, int v_value3, int v_value4)
	{
		mContext = context;
		if(context instanceof WeightWheelClickListener)
		{
			mListener = (WeightWheelClickListener)context;
		}
		mRootView = LayoutInflater.from(context).inflate(R.layout.select_baby_weight, null);
		wheel_view1 	= (WheelView)mRootView.findViewById(R.id.baby_weight_wheel_view1);
		wheel_view2		= (WheelView)mRootView.findViewById(R.id.baby_weight_wheel_view2);
		wheel_view3		= (WheelView)mRootView.findViewById(R.id.baby_weight_wheel_view3);
		wheel_view4		= (WheelView)mRootView.findViewById(R.id.baby_weight_wheel_view4);
		
		// The first wheel covers 1 to 6; the three below each cover 0 to 9.
		wheel_view1.setViewAdapter(new WhellNumAdapter(mContext, 1, 6));
		wheel_view1.setCyclic(true);
		wheel_view1.addChangingListener(this);
		
		wheel_view2.setViewAdapter(new WhellNumAdapter(mContext, 0, 9));
		wheel_view2.setCyclic(true);
		wheel_view2.addChangingListener(this);
		
		wheel_view3.setViewAdapter(new WhellNumAdapter(mContext, 0, 9));
		wheel_view3.setCyclic(true);
		wheel_view3.addChangingListener(this);
		
		wheel_view4.setViewAdapter(new WhellNumAdapter(mContext, 0, 9));
		wheel_view4.setCyclic(true);
		wheel_view4.addChangingListener(this);
		
		// The arguments set each wheel's starting position.
		wheel_view1.setCurrentItem(v_value1);
		wheel_view2.setCurrentItem(v_value2);
		wheel_view3.setCurrentItem(v_value3);
		wheel_view4.setCurrentItem(v_value4);
	}
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// Only the wheel that moved updates its stored value; the listener then gets all four.
		if(wheel == wheel_view1)
		{
			mValue1 = newValue;
		}
		else if(wheel == wheel_view2)
		{
			mValue2 = newValue;
		}
		else if(wheel == wheel_view3)
		{
			mValue3 = newValue;
		}
		else if(wheel == wheel_view4)
		{
			mValue4 = newValue;
		}
		// the listener is only set when the context implements it
		if(mListener != null)
		{
			mListener.weightWheelChangeNum(mValue1, mValue2, mValue3, mValue4);
		}
	}
}
