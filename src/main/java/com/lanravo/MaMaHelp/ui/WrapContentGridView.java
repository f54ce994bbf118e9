/*
 * Non-scrolling grid that creates one child per adapter item and sizes itself to hold every row.
 * setAdapter registers an observer that rebuilds all children on each data change and routes their
 * clicks to this view. onMeasure sets an equal column width and adds up the row heights, and
 * onLayout places cells using the childWidth and childHeight fields that onMeasure left behind.
 */
package com.lanravo.MaMaHelp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanravo.MaMaHelp.R;

@SuppressLint("NewApi")
public class WrapContentGridView extends ViewGroup implements View.OnClickListener {
	/**
	 * Column count, which is 2 unless the third styled attribute sets it.
	 */
	private int clumCount = 2;
	private int childWidth;
	private int childHeight;

	private int horizontalSpacing;
	private int verticalSpacing;
	private BaseAdapter mAdapter;

	public WrapContentGridView(Context context) {
		super(context);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.WrapContentGridView);
		// 索引依次为：水平间距、垂直间距、列数
		horizontalSpacing = tArray.getDimensionPixelSize(0, 0);
		verticalSpacing = tArray.getDimensionPixelSize(1, 0);
		clumCount = tArray.getInt(2, 2);
		tArray.recycle();
	}

	public WrapContentGridView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Requests a fresh view for every item with a null convertView, so each change rebuilds all
	 * children without reusing any.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mAdapter != null) {
				removeAllViews();
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					View childView = mAdapter.getView(i, null, WrapContentGridView.this);
					addView(childView);
					childView.setOnClickListener(WrapContentGridView.this);
				}
				requestLayout();
			}
		}
	};

	public void setAdapter(BaseAdapter adapter) {
		if (adapter != null)
			this.mAdapter = adapter;
		adapter.registerDataSetObserver(mDataSetObserver);

		// Notifying right after registering runs the observer at once, which builds the initial
		// children.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);

		int count = getChildCount();
		if (count == 0) {
			setMeasuredDimension(width, height);
		} else {

			// Height starts with the top spacing, and each row then adds one child height plus the
			// spacing below it.
			height = verticalSpacing;

			// Example: width 320, horizontalSpacing 10 and two columns give (320 - 30) / 2 = 145
			// px per cell, with spacing on both outer edges and between the columns.
			childWidth = (width - horizontalSpacing * (clumCount + 1)) / clumCount;
			for (int i = 0; i < count; i++) {
				View childView = getChildAt(i);
				int childWidhtSpec = MeasureSpec.makeMeasureSpec(childWidth,MeasureSpec.EXACTLY);
				childView.measure(childWidhtSpec, heightMeasureSpec);
				childHeight = childView.getMeasuredHeight();

				if (i % clumCount == 0) {
					height += childHeight+verticalSpacing;
				}
			}

			setMeasuredDimension(width, height);
		}
	}

	/**
	 * AT_MOST and EXACTLY both use the spec size, while UNSPECIFIED keeps the current height,
	 * which is 0 before the first layout.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = getHeight();
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = getWidth();
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();
		int line = -1;
		for (int i = 0; i < childCount; i++) {
			int clum = i % clumCount;
			if (i % clumCount == 0) {
				line++;
			}
			View childView = getChildAt(i);
			// With the numbers above, column 1 starts at 145 + 10 * 2 = 165 and ends at 310,
			// leaving 10 px at the right edge.
			int childl = childWidth * clum + horizontalSpacing * (clum + 1);
			int childt = childHeight * line + verticalSpacing * (line + 1);
			int childr = childl + childWidth;
			int childb = childt	+ childHeight;
			childView.layout(childl, childt, childr, childb);

		}

	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The parent argument is null because this is not an AdapterView. The position is the
			// child's index, which matches the item order in which children were added.
			int position = indexOfChild(v);
			mOnItemClickListener.onItemClick(null, v, position,
					mAdapter.getItemId(position));
		}
	}

}
