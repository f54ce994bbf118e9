/*
 * Horizontal bar whose filled part is sized by layout weight, not by drawing. Two child views
 * share the width, and setProgress re-weights them as p and 1 - p.
 */
package com.lanravo.lib_topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanravo.skin.SkinUtil;

public class VoteProgressBar extends LinearLayout {

    private View progressView, progressView2;
    private static final int MAX_PROGRESS = 100;

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        progressView = new View(getContext());
        // Width 0 and height -1 (match parent) let the weight alone decide each share. The filled
        // view starts at weight 0, so a new bar is empty.
        LayoutParams params1 = new LayoutParams(0, -1, 0);
        progressView.setLayoutParams(params1);

        progressView2 = new View(getContext());
        LayoutParams params2 = new LayoutParams(0, -1, 1);
        progressView2.setLayoutParams(params2);

        addView(progressView);
        addView(progressView2);

        // The bar itself carries the vote2 background and only the filled view gets vote1. The
        // remaining view has no background, so vote2 shows through it.
        SkinUtil.setBackground(this, "vote2");
        SkinUtil.setBackground(progressView, "vote1");

    }

    /**
     * progress 0-100
     */
    public void setProgress(int progress) {
        // Float division keeps the fraction, so progress 30 gives weights 0.3 and 0.7. Values out
        // of range are clamped: 150 becomes 1 and -5 becomes 0.
        float progress_2 = progress * 1.0f / MAX_PROGRESS;
        if (progress_2 > 1) {
            progress_2 = 1;
        }

        if (progress_2 < 0) {
            progress_2 = 0;
        }
        LayoutParams params1 = new LayoutParams(0, -1, progress_2);
        LayoutParams params2 = new LayoutParams(0, -1, 1 - progress_2);
        progressView.setLayoutParams(params1);
        progressView2.setLayoutParams(params2);
    }


}
