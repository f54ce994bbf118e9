/*
 * Shows text collapsed to two lines, with a toggle row that expands it to full height. setText
 * sets the content and posts a check that runs later on the UI thread. If the text is longer than
 * two lines, the check caps it with an ellipsis and shows the row; otherwise it hides the row.
 * Clicking the row flips mState between collapsed and expanded, which changes maxLines and which
 * arrow image is visible.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;

public class StrecthTextView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Line cap for the collapsed state, and also the threshold isStrecthShrink compares against,
     * so text of exactly two lines gets no toggle.
     */
    private final int LIMITED_LINE = 2;
    private TextView tvContent;
    private ImageView ivSpread;
    private ImageView ivShrinkUp;
    private RelativeLayout rlMoreParent;

    private static final int SHRINK_UP_STATE = 1;// 合并
    private static final int SPREAD_STATE = 2;// 展开
    /**
     * Starts collapsed to match the two-line cap that StrecthRunnable applies. onClick reads it to
     * decide which way to toggle.
     */
    private int mState = SHRINK_UP_STATE;

    public StrecthTextView(Context context) {
        this(context, null);
    }

    public StrecthTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrecthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this FrameLayout, so view is this
        // container and the lookups search its children.
        View view = View.inflate(context, R.layout.pp_text_strecth_layout, this);
        tvContent = (TextView) view.findViewById(R.id.tv_strecth_content);
        ivSpread = (ImageView) view.findViewById(R.id.iv_strecth_spread);
        ivShrinkUp = (ImageView) view.findViewById(R.id.iv_strecth_shrink_up);
        rlMoreParent = (RelativeLayout) view.findViewById(R.id.rl_strecth_more_parent);
        rlMoreParent.setOnClickListener(this);
    }

    /**
     * Runs after being posted, so getLineCount is read once the new text has been laid out rather
     * than right after setText.
     */
    class StrecthRunnable implements Runnable {
        private TextView tvStrecth;

        public StrecthRunnable(TextView tvStrecth) {
            this.tvStrecth = tvStrecth;
        }

        @Override
        public void run() {
            // Example: text of five lines gives 5 > 2, so the text is capped at two lines with an
            // ellipsis and the expand arrow is shown.
            if (isStrecthShrink(tvStrecth)) {
                tvStrecth.setMaxLines(LIMITED_LINE);
                tvStrecth.setEllipsize(TextUtils.TruncateAt.END);
                rlMoreParent.setVisibility(View.VISIBLE);
                ivShrinkUp.setVisibility(View.GONE);
                ivSpread.setVisibility(View.VISIBLE);
            } else {
                rlMoreParent.setVisibility(View.GONE);
            }
        }
    }

    public void setText(String content) {
        tvContent.setText(content);
        // Posting queues the line-count check behind the pending layout pass on the UI thread.
        tvContent.post(new StrecthRunnable(tvContent));
    }

    @Override
    public void onClick(View view) {
        if (mState == SPREAD_STATE) {
            tvContent.setMaxLines(LIMITED_LINE);
            tvContent.requestLayout();
            ivShrinkUp.setVisibility(View.GONE);
            ivSpread.setVisibility(View.VISIBLE);
            mState = SHRINK_UP_STATE;
        } else if (mState == SHRINK_UP_STATE) {
            // Integer.MAX_VALUE lifts the line cap so the whole text is shown.
            tvContent.setMaxLines(Integer.MAX_VALUE);
            tvContent.requestLayout();
            ivShrinkUp.setVisibility(View.VISIBLE);
            ivSpread.setVisibility(View.GONE);
            mState = SPREAD_STATE;
        }
    }

    private boolean isStrecthShrink(TextView text) {
        return text.getLineCount() > LIMITED_LINE;
    }
}
