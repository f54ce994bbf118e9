/*
 * Builds the wheel picker used by SendTopicExpertActivity: a first wheel from 0 to num and a
 * second from 0 to maxMonth, both cyclic and starting at 0, with the second visible only when
 * needMonth is true. Each wheel change stores the new index for its wheel and reports both current
 * values to the context, which is taken as the listener only when it implements
 * WhellViewOnClickListener.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.view.wheelview.NumericWheelAdapter;
import com.lanravo.view.wheelview.OnWheelChangedListener;
import com.lanravo.view.wheelview.WheelView;

/**
 * 发帖时选择怀孕周数或宝宝大小的滚轮弹窗
 */
public class SendTopicExpertActivityPopup implements OnWheelChangedListener {

    private Context mContext = null ;
    private WhellViewOnClickListener mListener = null;
    public View mRootView = null ;
    private WheelView mYear = null;
    private WheelView mMonth = null;
    /**
     * Last reported indexes; they start at 0 to match the wheels' initial items.
     */
    private int mAgeYear = 0;
    private int mAgeMonth = 0;

    public SendTopicExpertActivityPopup(Context context, int num ,boolean needMonth ,int maxMonth ) {
        mContext = context ;
        if (context instanceof WhellViewOnClickListener) {
            mListener = (WhellViewOnClickListener) context ;
        } 
        mRootView = LayoutInflater.from(context).inflate(R.layout.send_topic_expert_popup, null);
        mYear = (WheelView) mRootView.findViewById(R.id.send_topic_expert_popup_year);
        mMonth = (WheelView) mRootView.findViewById(R.id.send_topic_expert_popup_month);
        // The month wheel is built even when hidden, so its value stays 0 and is still passed as
        // the second number.
        mMonth.setVisibility(needMonth ? View.VISIBLE : View.GONE);

        // With minValue 0, an item's index equals the number it shows, so indexes are passed on as
        // values.
        WhellNumAdapter num_adapter = new WhellNumAdapter(mContext, 0, num);
        mYear.setViewAdapter(num_adapter);
        mYear.setCurrentItem(0);
        mYear.setCyclic(true);
        mYear.addChangingListener(this);

        WhellNumAdapter month_adapter = new WhellNumAdapter(mContext, 0, maxMonth);
        mMonth.setViewAdapter(month_adapter);
        mMonth.setCurrentItem(0);
        mMonth.setCyclic(true);
        mMonth.addChangingListener(this);
    }

    public interface WhellViewOnClickListener {
        public void changeTimeNum(int num1 ,int num2);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Any wheel other than mYear counts as the month wheel.
        if (wheel == mYear) {
            mAgeYear = newValue ;
        } else {
            mAgeMonth  = newValue ;
        }

        // Both values are sent on every change, e.g. moving year to 2 and then month to 5 reports
        // (2, 0) and then (2, 5).
        mListener.changeTimeNum(mAgeYear , mAgeMonth);
    }

    /**
     * Gives every item text size 23, a grey colour and a sans-serif typeface.
     */
    private class WhellNumAdapter extends NumericWheelAdapter {
        public WhellNumAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setTextSize(23);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextColor(0xffA7A7A7);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View itemView = super.getItem(index, cachedView, parent);

            return itemView;
        }
    }
}
