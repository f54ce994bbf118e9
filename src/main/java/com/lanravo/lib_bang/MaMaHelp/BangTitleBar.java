/*
 * Custom title bar that inflates its own layout, applies skin backgrounds and starts with a
 * transparent background and edge. fixTitle fades the bar in as its argument rises above 0, hiding
 * the ok image and switching the title color. At 0 or below it restores the transparent bar with a
 * white title. Title clicks and clicks on either search icon go to the one listener set through
 * setOnBangTitleItemClickListener.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

/**
 * 帮帮的Title
 * 
 */
public class BangTitleBar extends RelativeLayout implements View.OnClickListener {
    private View title_layout_bg, title_edge;
    private ImageView ok_image;
    private TextView title_tv;
    private OnBangTitleItemClickListener mListener;
    private ImageView search_topic_imageview;

    public BangTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.bang_title_bar, this);
        title_layout_bg = findViewById(R.id.title_layout_bg);
        title_edge = findViewById(R.id.title_edge);
        ok_image = (ImageView) findViewById(R.id.ok_image);
        title_tv = (TextView) findViewById(R.id.title_tv);
        search_topic_imageview = (ImageView) findViewById(R.id.search_topic_imageview);

        SkinUtil.setBackground(title_layout_bg, "bar_bg_color");
        SkinUtil.setBackground(findViewById(R.id.back_button02), "button_back_hig");
        SkinUtil.setBackground(findViewById(R.id.search_topic_imageview), "btn_search_all_bang_selector");

        // Background and edge start fully transparent, matching what fixTitle sets for values of 0
        // or less.
        ViewHelper.setAlpha(title_layout_bg, 0);
        ViewHelper.setAlpha(title_edge, 0);

        title_tv.setOnClickListener(this);
        ok_image.setOnClickListener(this);
        search_topic_imageview.setOnClickListener(this);
    }

    /**
     * A null or empty title clears the text instead of leaving the previous one.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        } else {
            title_tv.setText("");
        }
    }

    @SuppressWarnings("deprecation")
    public void fixTitle(float persent) {
        if (persent <= 0) {
            title_tv.setTextColor(Color.WHITE);
            ok_image.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(title_layout_bg, 0);
            ViewHelper.setAlpha(title_edge, 0);

            ViewHelper.setAlpha(title_tv, 1.0f);
        } else {
            ok_image.setVisibility(View.INVISIBLE);
            ViewHelper.setAlpha(title_layout_bg, persent);
            ViewHelper.setAlpha(title_edge, persent);

            ViewHelper.setAlpha(title_tv, persent);
            title_tv.setTextColor(getContext().getResources().getColor(R.color.bar_title_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (mListener == null) {
            return;
        }
        if (v == title_tv) {
            mListener.onTitleClick();
        } else if (v == ok_image || v == search_topic_imageview) {
            mListener.onSearchClick();
        }
    }

    public void setOnBangTitleItemClickListener(OnBangTitleItemClickListener li) {
        mListener = li;
    }

    public interface OnBangTitleItemClickListener {
        public void onSearchClick();

        public void onTitleClick();

    }
}
