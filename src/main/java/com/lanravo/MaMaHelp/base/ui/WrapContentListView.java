/*
 * Shows every adapter item as a child of this LinearLayout, so the list takes its full natural
 * size instead of scrolling or recycling views. Each data change removes and rebuilds all
 * children.
 */
package com.lanravo.MaMaHelp.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class WrapContentListView extends LinearLayout implements View.OnClickListener {

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private BaseAdapter mAdapter;

    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mDataSetObserver);
            // Notifying right after registering runs onChanged, which builds the first set of
            // children.
            adapter.notifyDataSetChanged();
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAdapter == null) return;
            removeAllViews();
            final int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView means every row view is created anew on each change.
                View v = mAdapter.getView(i, null, WrapContentListView.this);
                WrapContentListView.this.addView(v);
            }
        }
    };

    /**
     * The click listener is attached only to the children present now. Rows rebuilt by a later
     * data change get no click handling unless this is called again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
        int count = getChildCount();
        if (count > 0 && mOnItemClickListener != null) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setOnClickListener(WrapContentListView.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The index of the child matches the adapter position because rows are added in
            // adapter order.
            final int position = indexOfChild(v);
            mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
        }
    }
}
