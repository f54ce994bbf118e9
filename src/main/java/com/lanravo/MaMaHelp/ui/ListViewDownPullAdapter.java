/*
 * Adapter for a pull-to-refresh ListView that loads one page per refresh on a background task.
 * onRefresh hands mPage to the LoadCallback's onLoad off the UI thread. When the task finishes, it
 * stops the refresh indicator and reports onSuccess or onFailure. Call setOnRefreshListener before
 * any refresh so that mAdapterView is set when the task is built.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListViewDownPullAdapter extends GenericAdapter implements PullToRefreshBase.OnRefreshListener<ListView> {
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
	/**
	 * 加载数据任务对象
	 */
	private AsyncWeakTask<Object, Object, Object> loadTask;
	/**
	 * 当前页数
	 */
	private int mPage = 2;
	/**
	 * 类型，为1时加载成功后页数加1
	 */
	private int loadType = 1;
	
	/**
	 * 调用加载数据的回调接口
	 */
	private LoadCallback mCallback;
	
	/**
	 * 加载数据的回调
	 */
	public abstract static class LoadCallback {
		protected abstract Object onLoad(int curtPage) throws Exception;
		protected abstract void onFailure();
		public abstract void onSuccess(Object result);

	}
	
	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}
	
	public void setPage(int page) {
		this.mPage = page;
	}
	
	public ListViewDownPullAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}

	public ListViewDownPullAdapter(Context context, LoadCallback callback, int ITEM_VIEW_TYPE) {
		super(context, ITEM_VIEW_TYPE);
		mCallback = callback;
	}

	public void setOnRefreshListener(PullToRefreshListView lv) {
		mAdapterView = lv;
		lv.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The view is passed to the task and read back from objs[0] in both callbacks rather than
		// used directly from the field.
		loadTask = new AsyncWeakTask<Object, Object, Object>(mAdapterView) {
			@Override
			protected Object doInBackgroundImpl(Object... arg0) throws Exception {
				// The page comes from the execute argument, so it is the value mPage had when this
				// refresh started.
				int curPage = (Integer) arg0[0];
				return mCallback.onLoad(curPage);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				final PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[0];
				mAdapterView.onRefreshComplete();
				mCallback.onSuccess(result);
				// The page advances only after a successful load, so a failed refresh asks for the
				// same page again next time.
				if(loadType == 1) {
					mPage++;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				final PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[0];
				mAdapterView.onRefreshComplete();
				mCallback.onFailure();
			}
		};

		loadTask.execute(mPage);
	}

}
