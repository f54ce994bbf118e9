/*
 * Lays out views built by an adapter in a grid with a fixed number of columns and a height that
 * wraps all rows, instead of scrolling. Each adapter data change rebuilds every child. onMeasure
 * works out one child width from the width, column count and spacing, and records a single child
 * height. onLayout then places children by index using those two shared fields, so it depends on
 * measure having run. Clicks and long clicks are mapped back to adapter positions by child index.
 */
package com.lanravo.MaMaHelp.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralbero.activity.R;

@SuppressLint("NewApi")
public class WrapContentGridView extends ViewGroup implements View.OnClickListener {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int clumCount = 2; //默认2列
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mItemLongClickListener;
    private BaseAdapter mAdapter;
    private int childHeight;
    private int childWidth;
    private boolean isSpacingEdge = true; // 是否要边界的间隔
    /**
     * When true, each child is measured with an exact height equal to its width.
     */
    private boolean isChildSquare = false; // 设置child为正方形(是否要宽高一致，一致，以宽为准)

    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes are read only in this two-argument constructor; the other constructors
        // keep the field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WrapContentGridView);
        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.WrapContentGridView_wrapHorizontalSpacing, 0);
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.WrapContentGridView_wrapVerticalSpacing, 0);
        clumCount = typedArray.getInt(R.styleable.WrapContentGridView_clumCount, 2); //默认为2列
        isSpacingEdge = typedArray.getBoolean(R.styleable.WrapContentGridView_isSpacingEdge, true); //默认为true 有间隔
        isChildSquare = typedArray.getBoolean(R.styleable.WrapContentGridView_isChildSquare, false); //默认为false
        typedArray.recycle();
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This does not request a layout, so call it before the grid is measured.
     */
    public void removeEdgeSpacing(){
        isSpacingEdge = false;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            // Registering and then notifying triggers onChanged at once, which builds the
            // children. An adapter may be set only once, since registering the same observer again
            // throws.
            adapter.registerDataSetObserver(mDataSetObserver);
            adapter.notifyDataSetChanged();
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAdapter == null) return;
            removeAllViews();
            final int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each view is created with a null convertView, so every data change inflates all
                // item views afresh.
                View v = mAdapter.getView(i, null, WrapContentGridView.this);
                WrapContentGridView.this.addView(v);
                v.setOnClickListener(WrapContentGridView.this);
                v.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (mItemLongClickListener != null) {
                            // The index of the child equals the adapter position because children
                            // are added in adapter order; null is passed as the AdapterView.
                            final int position = indexOfChild(v);
                            mItemLongClickListener.onItemLongClick(null, v, position, mAdapter.getItemId(position));
                        }
                        return true;
                    }
                });
            }
            requestLayout();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dHeight = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int widthModel = MeasureSpec.EXACTLY;
        int count = getChildCount();
        if (count != 0) {
            // The spec height from measureHeight survives only when there are no children and no
            // edge spacing. With edge spacing, an empty grid is one verticalSpacing tall.
            dHeight = verticalSpacing;
            if(isSpacingEdge) {
                // Example: width 1000, spacing 20, two columns. With edges, (1000 - 60) / 2 gives
                // 470. Without edges, (1000 - 20) / 2 gives 490.
                childWidth = (width - horizontalSpacing * (clumCount + 1)) / clumCount;
            } else {
                childWidth = (width - horizontalSpacing * (clumCount - 1)) / clumCount;
            }
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int HbehindModel = MeasureSpec.makeMeasureSpec(childWidth, widthModel);
            if(isChildSquare) {
                // Without the square option, the grid's own height spec is passed unchanged to
                // every child.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, widthModel);
            }
            child.measure(HbehindModel, heightMeasureSpec);
            // Only the last child's height is kept, and every row is laid out with that height.
            childHeight = child.getMeasuredHeight();
        }

        // Rounds up the row count: five children in two columns give 2 + 1 = 3 rows. With edges
        // the height is then 3 * childHeight + 4 * verticalSpacing.
        int lineNum = getChildCount() / clumCount + (getChildCount() % clumCount > 0 ? 1 : 0);
        if(isSpacingEdge){
            dHeight = (childHeight * lineNum) + ((lineNum + 1) * verticalSpacing);
        } else if (lineNum > 0) {
            dHeight = (childHeight * lineNum) + ((lineNum - 1) * verticalSpacing);
        }
        setMeasuredDimension(width, dHeight);
    }

    /**
     * 根据情况返回对应的测量内容
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int specSize = MeasureSpec.getSize(pHeightMeasureSpec);
        result = getHeight();
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return specSize;
        }
        return result;
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int specSize = MeasureSpec.getSize(pWidthMeasureSpec);
        result = getWidth();
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return specSize;
        }
        return result;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setOnItemLongListener(AdapterView.OnItemLongClickListener l) {
        mItemLongClickListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // row starts at -1 so that the first child, at index 0, increments it to row 0.
        int row = -1;
        int l2 = 0;
        int t2 = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i % clumCount == 0) {
                row++;
            }
            int column = i % clumCount;
            if(isSpacingEdge) {
                // Example: column 1, spacing 20, child width 470 with edges gives 20 * 2 + 470 =
                // 510 as the left edge.
                l2 = horizontalSpacing * (column + 1) + childWidth * column;
                t2 = verticalSpacing * (row + 1) + childHeight * row;
            } else {
                l2 = horizontalSpacing * (column) + childWidth * column;
                t2 = verticalSpacing * (row) + childHeight * row;
            }
            child.layout(l2, t2, l2 + childWidth, t2 + childHeight);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Position comes from the child index. mAdapter is set whenever children exist,
            // because children are only added by the adapter observer.
            final int position = indexOfChild(v);
            mOnItemClickListener.onItemClick(null, v, position, mAdapter
                    .getItemId(position));
        }
    }
}
