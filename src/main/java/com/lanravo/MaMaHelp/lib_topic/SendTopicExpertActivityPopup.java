/*
 * Builds a view holding two cyclic number wheels: the first runs from 0 to maxYearNum, the second
 * from 0 to maxMonthNum, and both start at 0. The second wheel can be hidden. Each wheel change
 * updates the stored pair and, if the context implements WhellViewOnClickListener, reports both
 * numbers to it. Callers show mRootView themselves.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.base.wheelview.NumericWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;

public class SendTopicExpertActivityPopup implements OnWheelChangedListener {


	private Context mContext = null;
	private WhellViewOnClickListener mListener = null;

	/**
	 * Inflated without a parent, so the caller must attach it to a window or parent to show it.
	 */
	public View mRootView = null;
	/**
	 * @param context 若实现了 WhellViewOnClickListener 则接收数值变化
	 * @param maxYearNum 第一个滚轮的最大值
	 * @param isShowMonth 是否显示第二个滚轮
	 * @param maxMonthNum 第二个滚轮的最大值
	 */
	public SendTopicExpertActivityPopup(Context context,int maxYearNum ,boolean isShowMonth ,
			int maxMonthNum) {
		this.mContext = context;
		// The listener is taken only from the context, so other callers get no change reports.
		if (context instanceof WhellViewOnClickListener)
			this.mListener = (WhellViewOnClickListener) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mRootView = inflater.inflate(R.layout.send_topic_expert_popup, null);
		mYear = (WheelView) mRootView
				.findViewById(R.id.send_topic_expert_popup_year);
		mMonth =(WheelView) mRootView.findViewById(R.id.send_topic_expert_popup_month); 
		// A hidden month wheel is still built and listened to, so mAgeMonth stays 0 while it is
		// hidden.
		mMonth.setVisibility(isShowMonth?View.VISIBLE:View.GONE);
		FrameLayout fm_popup_bg = (FrameLayout) this.mRootView.findViewById(R.id.fm_popup_bg);
		// The skin background is applied only when the skin provides that nine-patch; otherwise
		// the layout's own background stays.
		if(SkinUtil.getNinePatchDrawable("tzxq_fy_bd_popup") != null){
			SkinUtil.setBackgroundNinePatch(fm_popup_bg, "tzxq_fy_bd_popup");
		}
			
		 mYear.setViewAdapter(new WhellNumAdapter(
		 mContext,0,maxYearNum));
		 mYear.setCurrentItem(0);
		 mYear.setCyclic(true);
		 mYear.addChangingListener(this);
		 mMonth.setViewAdapter(new WhellNumAdapter(mContext, 0, maxMonthNum));
		 mMonth.setCurrentItem(0);
		 mMonth.setCyclic(true);
		 mMonth.addChangingListener(this);
	}

	
	
	private class WhellNumAdapter extends NumericWheelAdapter{

		public WhellNumAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			// Text size 23 applies to every value on both wheels.
			setTextSize(23);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// One client flag gets a fixed gray, and all others take the skin's gray_f color.
			if(BaseDefine.isClientFlag("lmbang")){
				view.setTextColor(0xffa7a7a7);
			}else{
				view.setTextColor(SkinUtil.getColorByName("gray_f"));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		
	}
	private	WheelView mYear,mMonth; 
	private	int mAgeYear,mAgeMonth=0;
	

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Any wheel other than mYear is treated as the month wheel, and both values are sent on
		// every change, so the listener always receives the full pair.
		if(wheel == mYear){
			mAgeYear = newValue;
		}else{
			mAgeMonth = newValue;
		}
		if (mListener != null) {
			mListener.changeTimeNum(mAgeYear,mAgeMonth);
		}
	}
	
	public interface  WhellViewOnClickListener{
		void changeTimeNum(int ageYear, int ageMonth);
	}

}
