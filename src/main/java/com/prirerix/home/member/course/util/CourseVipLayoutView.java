/*
 * Pill-shaped member promotion bar with a left and a right tip. setData fills both texts and keeps
 * the link in the inner layout's tag. A tap opens that link in the app's web view and logs event
 * 21680 with the stored from value.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

/**
 * Description: 会员额外补充View
 */
public class CourseVipLayoutView extends ConstraintLayout implements View.OnClickListener {

    private TextView mTxt_vip_price;
    private TextView mTxt_vip_text;

    private ConstraintLayout mCons_layout_view;
    private String           from;

    public CourseVipLayoutView(Context context) {
        this(context, null);
    }

    public CourseVipLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseVipLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.course_vip_view_layout, this);
        mCons_layout_view = (ConstraintLayout) findViewById(R.id.cons_layout_view);
        mTxt_vip_price = findViewById(R.id.txt_vip_price);
        mTxt_vip_text = findViewById(R.id.txt_vip_text);
        mCons_layout_view.setOnClickListener(this);
        // Background is built in code: a 360dp corner radius rounds the ends into a pill for any
        // height up to 720dp, filled with a light cream colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(360));
        gradientDrawable.setColor(Color.parseColor("#FFEFD8"));
        mCons_layout_view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * data must be non-null. A null link leaves the tag empty, so taps then do nothing.
     */
    public void setData(CourseVideoMemberBean.VipInfoDataBean data, String from) {
        mTxt_vip_price.setText(data.left_tips);
        mTxt_vip_text.setText(data.right_tips);
        mCons_layout_view.setTag(data.link);
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        // The tag doubles as the click target's URL store and is cast back to String.
        if (v == mCons_layout_view && (mCons_layout_view.getTag() != null)) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), (String) mCons_layout_view.getTag());
            // from is concatenated as is, so a null value is logged as the text "null".
            ToolCollecteData.collectStringData(getContext(), "21680", "0|" + from + "| | | ");
        }
    }
}
