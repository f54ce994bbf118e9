/*
 * Two-tab switcher whose cursor view slides 75dp sideways to sit under the selected tab. Tab
 * clicks go through setCheckAtPosition with animation and notification switched on, while callers
 * can select silently with the one-argument form. currIndex starts at 0 and is the state that
 * decides whether a call changes anything.
 */
package com.lanravo.lib_topic.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class TopicTabView extends RelativeLayout implements View.OnClickListener {


    /**
     * Horizontal distance in pixels between the cursor's resting places under the left and right
     * tabs.
     */
    private float offset = 0.f;
    private OnTopicTabChangeListener mListener;
    private TextView mLeftTextView, mRightTextView;
    private View mCursorView;

    /**
     * 0 means the left tab and 1 the right. It starts at 0 with the cursor untranslated.
     */
    private int currIndex = 0;

    public interface OnTopicTabChangeListener {
        void onTopicTabChange(TopicTabView view, int currIndex);
    }

    public TopicTabView(Context context) {
        this(context, null);
    }

    public TopicTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.topic_tab, this);

        mLeftTextView = findViewById(R.id.all_btn);
        mRightTextView = findViewById(R.id.lord_btn);
        mCursorView = findViewById(R.id.cursor);
        offset = LocalDisplay.dp2px(75);
        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);

        SkinUtil.injectSkin(this);
    }

    public void setTabChangeListener(OnTopicTabChangeListener listener) {
        mListener = listener;
    }

    /**
     * Moves the cursor without animation and never calls the listener.
     */
    public void setCheckAtPosition(int position) {
        setCheckAtPosition(position, false, false);
    }

    public void setCheckAtPosition(int position, boolean animtion, boolean hasListener) {
        // Any value other than 0 or 1 is ignored, and so is a request for the tab already
        // selected. In either case the cursor, the colours and the listener are left unchanged.
        if (position != 0 && position != 1) return;
        if (currIndex == position) return;

        if (animtion) {
            float fromPosition, toPosition;
            // Animates from the other tab's spot to the target over 300ms: moving to 1 runs from 0
            // to offset, and moving to 0 runs from offset to 0.
            fromPosition = position == 0 ? offset : 0;
            toPosition = position == 0 ? 0 : offset;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mCursorView, "translationX", fromPosition, toPosition);
            animator.setDuration(300);
            animator.start();
        } else {
            float position2 = position == 0 ? 0 : offset;
            mCursorView.setTranslationX(position2);
        }


        TextView textView1 = position == 0 ? mLeftTextView : mRightTextView;
        TextView textView2 = position == 0 ? mRightTextView : mLeftTextView;

        // Each colour is set directly and is also passed to SkinUtil.setTextColor.
        textView2.setTextColor(SkinUtil.getColorByName("gray_9"));
        SkinUtil.setTextColor(textView2, "gray_9");
        textView1.setTextColor(SkinUtil.getColorByName("red_1"));
        SkinUtil.setTextColor(textView1, "red_1");


        if (mListener != null && hasListener) {
            mListener.onTopicTabChange(this, position);
        }

        // currIndex changes only after the listener has returned.
        this.currIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftTextView) {
            setCheckAtPosition(0, true, true);
        } else if (v == mRightTextView) {
            setCheckAtPosition(1, true, true);
        }
    }
}
