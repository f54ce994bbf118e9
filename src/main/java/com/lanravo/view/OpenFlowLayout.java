/*
 * Places children left to right and wraps to a new row when the running width passes the available
 * width. onMeasure sets padding on each child, measures it with no size limit and adds up the
 * widths to get the row count and the total height. onLayout walks the children the same way
 * inside the final bounds to place each one, and it stores the row count that getRows returns.
 * While the collapsed flag is set, the measured height stops growing after three rows, but
 * onLayout still places every child.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class OpenFlowLayout extends ViewGroup {

	private static final int TEXT_MARGIN = 10;
	private static final int SIDE_MARGIN = 10;
	private static final int PADDING_VERTICAL = 10;
	private static final int PADDING_HOR = 10;
	/**
	 * True by default. setClose(false) lets the measured height cover every row.
	 */
	private boolean isclose = true;

	public OpenFlowLayout(Context context) {
		super(context);
	}

	public OpenFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OpenFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClose(boolean isRows) {
		this.isclose = isRows;
	}

	/**
	 * Only onLayout writes this, so getRows reports the last layout pass and returns 1 before any
	 * layout has run.
	 */
	int rows = 1;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();

		int x = SIDE_MARGIN;
		int y = 0;
		int childHeight = 0;
		int autualWidth = r - l;
		rows = 1;

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();

			x += childWidth + TEXT_MARGIN;
			if (x > autualWidth) {
				x = childWidth + SIDE_MARGIN;
				rows++;
			}
			// Each row's bottom edge comes from the current child's height, so rows are evenly
			// spaced only when all children have the same height.
			y = rows * (childHeight + PADDING_VERTICAL);

			// With SIDE_MARGIN 10 and a first child 80 wide, x becomes 100 and the child spans
			// 10..90. The first row then starts at the side margin, the same as wrapped rows,
			// where x is reset to the width plus 10.
			if (i == 0)// 第一个特殊处理
			{
				child.layout(x - childWidth - SIDE_MARGIN, y - childHeight, x
						- SIDE_MARGIN, y);
			} else {
				child.layout(x - childWidth, y - childHeight, x, y);
			}

		}

	}

	public int getRows() {
		return rows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int x = 0;
		int y = 0;
		int rows = 1;
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a spec width of 300 gives 280. Three children 100 wide give x values of 110,
		// 220 and then 330, which wraps to row 2 with x at 100. With a child height of 40, the
		// measured height is 2 × 50 = 100.
		int actualWidth = specWidth - 2 * SIDE_MARGIN;
		int childHeight = 0;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {

			if (isclose) {
				final View child = getChildAt(i);
				child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR,
						PADDING_VERTICAL);
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				int childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();

				x += childWidth + TEXT_MARGIN;

				// Once rows reaches 3, x keeps growing but nothing wraps and y stays fixed, so the
				// height is capped at three rows.
				if (rows < 3) {// 收起时高度最多按三行计算
					if (x > actualWidth) {
						x = childWidth;
						rows++;
					}
					y = rows * (childHeight + PADDING_VERTICAL);

				}
			} else {
				final View child = getChildAt(i);
				child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR,
						PADDING_VERTICAL);
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				int childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();

				x += childWidth + TEXT_MARGIN;

				if (x > actualWidth) {
					x = childWidth;
					rows++;
				}
				y = rows * (childHeight + PADDING_VERTICAL);
			}

		}

		// With no children y stays 0, so the measured height is 0.
		setMeasuredDimension(actualWidth, y);
	}

}
