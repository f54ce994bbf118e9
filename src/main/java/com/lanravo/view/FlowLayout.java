/*
 * Flows children into rows. onMeasure and onLayout walk the visible children in the same order
 * with the same rule: a row starts at the first child and whenever the next child's width plus
 * margins would pass the width inside the padding. Both passes stop placing children once maxLines
 * rows are used. The layout-param overrides give every child margins, which both passes read
 * through a cast.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when one does not fit, keeping
 * their margins (e.g. rows of tags).
 */
public class FlowLayout extends ViewGroup {
    /** Lines of the last layout. */
    protected int lineNum;
    /** Children beyond this many lines are not shown. */
    protected int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits, so all children end up on one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wider than available still gets a row of its own. Example with available 100
            // and widths 40, 40, 40: the rows are 40+40 and 40, and the height is the tallest
            // child of each row added together.
            if (lines == 0 || lineWidth + w > available) {
                if (lines == maxLines) {
                    break;
                }
                // Adds the height of the finished row; at the first child lineHeight is still 0,
                // so nothing is added.
                height += lineHeight;
                maxWidth = Math.max(maxWidth, lineWidth);
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is never closed inside the loop, so its height is added here.
        height += lineHeight;
        maxWidth = Math.max(maxWidth, lineWidth);
        lineNum = lines;
        // EXACTLY keeps the given width. AT_MOST takes the widest row plus padding, capped at the
        // given width. UNSPECIFIED takes the widest row plus padding.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(),
                        widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || x + w > available) {
                if (lines == maxLines) {
                    // Children past maxLines get zero size, so they are not drawn.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (lines > 0) {
                    // Moves down by the tallest child of the finished row, margins included; the
                    // first row starts at the top padding.
                    y += lineHeight;
                }
                lines++;
                x = 0;
                lineHeight = 0;
            }
            // The child sits inside its left and top margins, and x then moves by its full width
            // including both margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    /**
     * Returning false makes ViewGroup convert the child's params through
     * generateLayoutParams(LayoutParams), which keeps margins if present, so the casts above do
     * not fail.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
