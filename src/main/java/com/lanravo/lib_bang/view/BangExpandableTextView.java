/*
 * Shows text collapsed to two lines and, on each click, animates the height between its collapsed
 * and full size. setTvText resets the view to collapsed and requests a relayout. onMeasure then
 * measures the full text, records its height, clamps to the collapsed line count and records that
 * height, and onClick animates between the two stored heights. The listener is told once per text
 * whether the text can expand, and after each animation whether the view is now expanded.
 */
package com.lanravo.lib_bang.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class BangExpandableTextView extends TextView implements
        View.OnClickListener {

    /**
     * Line limit while collapsed; mMaxCollapsedLines switches between it and Integer.MAX_VALUE.
     */
    private static final int MAX_COLLAPSED_LINES = 2;
    /**
     * Set when the next onMeasure must remeasure the full text and recompute the stored heights.
     */
    private boolean mRelayout = false;
    private boolean mCollapsed = true;
    private int mCollapsedHeight;
    private int mMaxCollapsedLines = 2;
    private int mTextHeightWithMaxLines;
    private OnExpandStateChangeListener mListener;
    /**
     * Ensures only one of setExpandable or setUnExpandable is sent per text; setTvText clears it.
     */
    boolean isSet = false;


    public BangExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mRelayout = true;
        mMaxCollapsedLines = mCollapsed ? MAX_COLLAPSED_LINES
                : Integer.MAX_VALUE;
        ExpandCollapseAnimation expandCollapseAnimation;
        // The expand target reduces to mTextHeightWithMaxLines: for a 40 px collapsed view whose
        // full text measures 120 px, expanding animates 40 to 120 and collapsing animates back to
        // mCollapsedHeight.
        if (mCollapsed)
            expandCollapseAnimation = new ExpandCollapseAnimation(this,
                    getHeight(), mCollapsedHeight);
        else
            expandCollapseAnimation = new ExpandCollapseAnimation(this,
                    getHeight(),
                    getHeight() + mTextHeightWithMaxLines - getHeight());
        // Keeps the final frame's height applied after the animation ends.
        expandCollapseAnimation.setFillAfter(true);
        expandCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                if (mListener != null) {
                    mListener.onExpandStateChanged(BangExpandableTextView.this, !mCollapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clears any running animation so a quick second click starts from the current height.
        clearAnimation();
        startAnimation(expandCollapseAnimation);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the line count from the layout of an earlier pass, so the callback follows the
        // last measured text.
        if (getLineCount() > MAX_COLLAPSED_LINES) {
            if(mListener != null && !isSet){
                mListener.setExpandable();
                isSet = true;
            }
        }else {
            if(mListener != null && !isSet){
                mListener.setUnExpandable();
                isSet = true;
            }
        }
        if (mRelayout && getVisibility() != GONE) {
            // Lifts the line limit first so the measure yields the full line count and height.
            setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mRelayout = false;
            // Text that fits within the current limit needs no clamping, and the stored heights
            // stay as they were.
            if (getLineCount() <= mMaxCollapsedLines) {
                if (!mCollapsed) {
                    setLayoutParams(getLayoutParams());
                }
                return;
            }
            mTextHeightWithMaxLines = getRealTextViewHeight();
            if (mCollapsed) {
                setMaxLines(mMaxCollapsedLines);
                setLayoutParams(getLayoutParams());
            }
            // Remeasures with the clamped line count so the collapsed height can be read.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mCollapsed) {
                mCollapsedHeight = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A plain measure that finds more lines than the limit while collapsed schedules the
            // full pass for the next measure.
            if (getLineCount() <= mMaxCollapsedLines) {
                return;
            } else if (getLineCount() > mMaxCollapsedLines) {
                if (mCollapsed) {
                    mRelayout = true;
                }
            }
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
        void setExpandable();
        void setUnExpandable();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.mListener = listener;
    }

    private class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        private ExpandCollapseAnimation(View target, int startHeight, int endHeight) {
            mTargetView = target;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(100);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight)
                    * interpolatedTime);
            // Also moves the max height with the layout height so the text view does not clip the
            // new size.
            BangExpandableTextView.this.setMaxHeight(newHeight);
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private int getRealTextViewHeight() {
        Layout layout = getLayout();
        // The top of the line after the last gives the full text height; 5 lines of 20 px with 8
        // px compound padding above and below return 116.
        int h = layout.getLineTop(getLineCount());
        int paddingTop = getCompoundPaddingTop();
        int paddingBottom = getCompoundPaddingBottom();
        h += (paddingTop + paddingBottom);
        return h;
    }


    public void setTvText(CharSequence text) {
        mRelayout = true;
        isSet = false;
        mCollapsed = true;
        mMaxCollapsedLines = MAX_COLLAPSED_LINES;
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Layout params must already be set, since they are changed in place; setting WRAP_CONTENT
        // undoes the fixed height left by the animation.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }


}
