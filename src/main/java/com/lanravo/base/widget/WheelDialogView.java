/*
 * Holds three wheel pickers plus a title and buttons inflated from one layout, and records each
 * wheel's latest value through onChanged. setWheelDatasWithType fills the wheels with numeric
 * ranges for a mode and sets their starting items. getSelectValue reports the stored values as a
 * three-element array. Skin colors are applied once, at construction.
 */
package com.lanravo.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.lanravo.view.base.wheelview.NumericWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;
import com.ralbero.activity.R;

/**
 * 滚轮选择器
 */
public class WheelDialogView extends LinearLayout implements OnWheelChangedListener {

	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;
	
	/**
	 * Each value starts at 0 and changes only when onChanged fires for its wheel.
	 */
	private int mSelectValue1;
	private int mSelectValue2;
	private int mSelectValue3;

	public WheelDialogView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.wheel_dialog_layout, this);
		mWheelView1 = (WheelView) this.findViewById(R.id.wheelview1);
		mWheelView2 = (WheelView) this.findViewById(R.id.wheelview2);
		mWheelView3 = (WheelView) this.findViewById(R.id.wheelview3);
		mWheelView1.addChangingListener(this);
		mWheelView2.addChangingListener(this);
		mWheelView3.addChangingListener(this);

		changeSkin();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Any wheel other than the first two lands in the third value.
		if (wheel == mWheelView1) {
			mSelectValue1 = newValue;
		} else if (wheel == mWheelView2) {
			mSelectValue2 = newValue;
		} else {
			mSelectValue3 = newValue;
		}
	}
	
	public int[] getSelectValue() {
		// Builds a new array on each call, in wheel order; wheels hidden by a mode keep 0 unless
		// changed, e.g. {12, 0, 0} for week 12.
		return new int[]{mSelectValue1, mSelectValue2, mSelectValue3};
	}
	
	/**
	 * 设置显示的内容类型
	 * @param type WheelSelectDialog.TYPE_OF_XXX
	 */
	public void setWheelDatasWithType(int type, int[] initValue) {
		// Gestational age uses one cyclic wheel from 0 to 40 and hides the other two; baby age
		// uses years 0 to 6 and months 0 to 11. Any other type sets no adapters.
		if(type == WheelSelectDialog.TYPE_OF_SELECT_GESTATIONAL_AGE) { //选择孕周
			mWheelView1.setViewAdapter(new WhellNumAdapter(getContext(), 0, 40));
			mWheelView2.setViewAdapter(new WhellNumAdapter(getContext(), 0, 0));
			mWheelView3.setViewAdapter(new WhellNumAdapter(getContext(), 0, 0));
			mWheelView2.setVisibility(GONE);
			mWheelView3.setVisibility(GONE);
			mWheelView1.setCyclic(true);
		}else if(type == WheelSelectDialog.TYPE_OF_SELECT_BABY_AGE) { //选择宝宝年龄（岁，月）
			mWheelView1.setViewAdapter(new WhellNumAdapter(getContext(), 0, 6));
			mWheelView2.setViewAdapter(new WhellNumAdapter(getContext(), 0, 11));
			mWheelView3.setViewAdapter(new WhellNumAdapter(getContext(), 0, 0));
			mWheelView3.setVisibility(GONE);
			mWheelView1.setCyclic(true);
			mWheelView2.setCyclic(true);
		}
		
		// Only as many wheels as initValue has entries are positioned; an exception from any call
		// is printed and the remaining entries are skipped.
		if(initValue != null && initValue.length > 0) {
			try {
				mWheelView1.setCurrentItem(initValue[0]);
				if(initValue.length > 1)
					mWheelView2.setCurrentItem(initValue[1]);
				if(initValue.length > 2)
					mWheelView3.setCurrentItem(initValue[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void changeSkin() {
		SkinUtil.setBackground(this, "page_backgroud");
		SkinUtil.setTextColor(this.findViewById(R.id.select_cancle_btn), "gray_5");
		SkinUtil.setTextColor(this.findViewById(R.id.select_confirm_btn), "red_1");
		SkinUtil.setTextColor(this.findViewById(R.id.select_wheel_title_tv), "gray_9");
		SkinUtil.injectSkin(this);
	}

	private class WhellNumAdapter extends NumericWheelAdapter {

		public WhellNumAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			// Text size 23 applies to every item this adapter builds.
			this.setTextSize(23);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
			// Fixed opaque gray text drawn on the skin's page background color.
			view.setTextColor(0xffa7a7a7);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

	}
}
