/*
 * Draws one segment of a vertical timeline by inflating a layout with a month label and a circle
 * marker. The three set methods switch between month only, circle only and neither, and a new view
 * starts with the month shown.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.record.R;

/**
 * 垂直中间一条线
 */
public class RecordVerticalLine  extends LinearLayout{

    private TextView mTxt_data_months;
    private ImageView mIv_circles;

    public RecordVerticalLine(Context context) {
        this(context,null);
    }

    public RecordVerticalLine(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecordVerticalLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.time_axis_record_vertical_line, this);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        mTxt_data_months = (TextView) findViewById(R.id.txt_data_months);
        mIv_circles = (ImageView) findViewById(R.id.iv_circles);

        setMonthsVisible();
    }

    /**
     * Hides both the month label and the circle.
     */
    public void setMonthsCirclesGONE(){
        mTxt_data_months.setVisibility(GONE);
        mIv_circles.setVisibility(GONE);
    }

    public void setCirclesVisible(){
        mTxt_data_months.setVisibility(GONE);
        mIv_circles.setVisibility(VISIBLE);
    }

    public void setMonthsVisible(){
        mTxt_data_months.setVisibility(VISIBLE);
        mIv_circles.setVisibility(GONE);
    }

    /**
     *
     * @param months 月份
     */
    public void setMonths(String months) {
        // Only sets the text and leaves visibility to the set methods, so a hidden label stays
        // hidden.
        mTxt_data_months.setText(months);
    }
}
