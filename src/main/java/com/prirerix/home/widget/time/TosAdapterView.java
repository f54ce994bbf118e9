/*
 * Base for views that show adapter items and keep one selected position. Subclasses do the drawing
 * and input handling, and call selectionChanged whenever the position moves; that stores the
 * position and reports it to the listener. setAdapter resets the selection to 0 and requests a new
 * layout and redraw. onLayout is empty, because items are not added as child views here.
 */
package com.prirerix.home.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供条目、有一个选中项的控件（滚轮选择器的基类）。选中项变化时回调 OnItemSelectedListener。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    protected T mAdapter;
    /**
     * Stays 0 even with no adapter or an empty one, so check getCount before using it.
     */
    protected int mSelectedPosition = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        mAdapter = adapter;
        mSelectedPosition = 0;
        requestLayout();
        invalidate();
    }

    public T getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    protected int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** 选中 position，并通知监听者 */
    protected void selectionChanged(int position) {
        mSelectedPosition = position;
        if (mOnItemSelectedListener == null) {
            return;
        }
        // The position is stored even when there is no listener. Positions outside 0..count-1,
        // such as -1, are reported as onNothingSelected. The view argument passed is always null.
        if (position >= 0 && position < getCount()) {
            mOnItemSelectedListener.onItemSelected(this, null, position, mAdapter.getItemId(position));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
