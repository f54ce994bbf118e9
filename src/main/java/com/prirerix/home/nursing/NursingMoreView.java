/*
 * A horizontal row that inflates its own layout, holds a label and an arrow image, and passes taps
 * on its inner container to one registered callback. The constructors chain to the three-argument
 * one, which inflates the layout into this view before looking up the children, so the setters and
 * the click handler can use those children from then on. The setters may be called in any order
 * after construction. The callback can be set or replaced at any time and is read only when a tap
 * arrives.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 查看更多
 */
public class NursingMoreView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLin_see_more_content;     // 点击父容器
    private TextView mTxt_nursing_more_title;       // 查看更多文案
    private ImageView mIv_nursing_more_arrow;       // 查看更多箭头

    /**
     * Must run after the layout is inflated, because the lookups search this view's children.
     * Registering this view as the container's listener is what routes taps to onClick.
     */
    private void initView() {
        mLin_see_more_content = (LinearLayout) findViewById(R.id.lin_see_more_content);
        mTxt_nursing_more_title = (TextView) findViewById(R.id.txt_nursing_more_title);
        mIv_nursing_more_arrow = (ImageView) findViewById(R.id.iv_nursing_more_arrow);

        mLin_see_more_content.setOnClickListener(this);
    }

    public NursingMoreView(Context context) {
        this(context, null);
    }

    public NursingMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NursingMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the root attaches the layout's children directly under it.
        LayoutInflater.from(context).inflate(R.layout.nursing_more_item_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    /**
     * 设置 查看更多的文字
     *
     * @param moreText
     */
    public void setMoreText(String moreText) {
        // The update is skipped when the label was not found in the inflated layout.
        if (mTxt_nursing_more_title != null) {
            mTxt_nursing_more_title.setText(moreText);
        }
    }

    /**
     * 设置 查看更多的文字颜色
     */
    public void setMoreTextColor(int moreTextColor) {
        if (mTxt_nursing_more_title != null) {
            mTxt_nursing_more_title.setTextColor(moreTextColor);
        }
    }

    /**
     * 设置 查看更多的文字大小
     */
    public void setMoreTextSize(int moreTextSize) {
        if (mTxt_nursing_more_title != null) {
            mTxt_nursing_more_title.setTextSize(moreTextSize);
        }
    }

    /**
     * 设置查看更多的图标
     */
    public void setMoreArrowImageResource(int moreArrowImageResource) {
        if (mIv_nursing_more_arrow != null) {
            mIv_nursing_more_arrow.setImageResource(moreArrowImageResource);
        }
    }


    // 点击查看更多条目的监听
    private NursingMoreOnClickListener nursingMoreOnClickListener;

    public interface NursingMoreOnClickListener {
        void moreOnClickListener();
    }

    public void setMoreItemViewOnClickListener(NursingMoreOnClickListener nursingMoreOnClickListener) {
        this.nursingMoreOnClickListener = nursingMoreOnClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the inner container are handled, and nothing happens until a callback has
        // been set.
        if (v == mLin_see_more_content) {
            if (nursingMoreOnClickListener != null) nursingMoreOnClickListener.moreOnClickListener();
        }
    }
}
