/*
 * Vertical LinearLayout that shows every adapter item as a child, with no scrolling or view reuse.
 * The observer registered in setAdapter rebuilds all children on each data change, and item clicks
 * are reported by child index.
 */
package com.lanravo.MaMaHelp.ui;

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

	public WrapContentListView(Context context) {
		super(context);
	}

	public WrapContentListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapContentListView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}

	private BaseAdapter mAdapter;
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mAdapter != null) {
				removeAllViews();
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					View childView = mAdapter.getView(i, null, WrapContentListView.this);
					addView(childView);
				}
			}
		}
	};

	public void setAdapter(BaseAdapter adapter) {
		if (adapter != null)
			this.mAdapter = adapter;
		adapter.registerDataSetObserver(mDataSetObserver);

		// Notifying at once runs the observer, so the children exist by the time this returns.
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * Attaches the click handler only to the children present now, so call this after setAdapter.
	 * The observer does not wire up the views it rebuilds later.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		int count = getChildCount();
		if (count > 0 && mOnItemClickListener != null) {
			for (int i = 0; i < count; i++) {
				getChildAt(i).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// Position is the child's index, and the parent is passed as null.
			int position = indexOfChild(v);
			mOnItemClickListener.onItemClick(null, v, position,
					mAdapter.getItemId(position));
		}
	}

}
