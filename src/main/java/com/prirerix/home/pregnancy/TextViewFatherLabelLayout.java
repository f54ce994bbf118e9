/*
 * Displays one parent label as a pill, with text and background colours from colour strings and a
 * fallback colour when a string is empty. It responds to no clicks, and its corner mark stays
 * hidden until setCornerMarkVisibility is called.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;

public class TextViewFatherLabelLayout extends RelativeLayout {
    private TextView mTxt_select_lable;
    private ImageView mIv_corner_mark;

    public TextViewFatherLabelLayout(Context context) {
        this(context, null);
    }

    public TextViewFatherLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.textview_father_label_layout, this);
        mTxt_select_lable = (TextView) findViewById(R.id.txt_select_lable);
        mIv_corner_mark = (ImageView) findViewById(R.id.iv_corner_mark);
        mIv_corner_mark.setVisibility(GONE);
    }

    /**
     * Colours are read with Color.parseColor, which throws IllegalArgumentException for strings it
     * cannot parse; a null or empty string uses the fallback colour.
     */
    public void setFatherTextViewStyle(String data, String tag_color, String bg_color) {
        mTxt_select_lable.setText(data);

        if (!TextUtils.isEmpty(tag_color)){
            mTxt_select_lable.setTextColor(Color.parseColor(tag_color));
        }else{
            mTxt_select_lable.setTextColor(0xff50f0c6);
        }

        GradientDrawable drawable = new GradientDrawable();
        if (!TextUtils.isEmpty(bg_color)){
            drawable.setColor(Color.parseColor(bg_color));
        }else{
            drawable.setColor(0xff50f0c6);
        }

        // A radius of 360 is far larger than half the label's height, so both ends are drawn as
        // full semicircles.
        drawable.setCornerRadius(360f);
        mTxt_select_lable.setBackgroundDrawable(drawable);
    }

    /**
     * 设置右上角的角标是否显示
     * @param visibility
     */
    public void setCornerMarkVisibility(int visibility){
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        mIv_corner_mark.setVisibility(visibility);
    }


}
