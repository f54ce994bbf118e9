/*
 * Pages list data into the inherited GenericAdapter in response to the bound pull-to-refresh view.
 * bindLazyLoading makes the adapter the view's refresh and last-item listener. onRefresh and
 * onLastItemVisible both funnel into load, which runs LoadCallback.onLoad in an AsyncWeakTask with
 * the current page. The task's result handlers then replace or append the items, advance mPage and
 * call the subclass hooks. A refresh and a more-load may run at the same time, but each type
 * allows only one request in flight.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 列表自适应加载基类 of the newer mall layout: pulling down reloads from page 1 (load type 0) and
 * reaching the last item loads the next page (load type 1); the load type is handed to the
 * callback and to onBeforeLoad, onSuccess and onFailure.
 */
public abstract class GenericAutoRefreshAdapter extends GenericAdapter implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {
	public static final int LOAD_REFRESH = 0;
	public static final int LOAD_MORE = 1;

	/**
	 * Page number the next load asks for. It starts at 1 and only goes up after a load that
	 * returned at least one item.
	 */
	private int mPage = 1;
	private LoadCallback mCallback;
	/**
	 * In-flight flags, one per load type: load sets them and finished clears them in every task
	 * outcome.
	 */
	private boolean mIsReqMore = false;
	private boolean mIsReqInit = false;
	/**
	 * Set only by callers through setNoMore; it stops onLastItemVisible but not onRefresh or
	 * reLoadMore.
	 */
	private boolean mIsNoMore = false;
	/**
	 * Set when a LOAD_MORE fails so that showing the last item again does not retry the same
	 * failing page; any later success clears it, and reLoadMore ignores it.
	 */
	private boolean mIsLoadFailedMore = false;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;

	public GenericAutoRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}

	public GenericAutoRefreshAdapter(Context context, LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		mCallback = callback;
	}

	public static abstract class LoadCallback {
		/**
		 * Loads a page in the background.
		 *
		 * @param page     the page to load
		 * @param loadType LOAD_REFRESH or LOAD_MORE
		 */
		public abstract List<DataHolder> onLoad(int page, int loadType) throws Exception;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The page is reset even when a refresh is already running and the load below drops this
		// call.
		mPage = 1;
		load(LOAD_REFRESH);
	}

	@Override
	public void onLastItemVisible() {
		if (!mIsNoMore && !mIsLoadFailedMore) {
			load(LOAD_MORE);
		}
	}

	public void setNoMore(boolean isNoMore) {
		mIsNoMore = isNoMore;
	}

	/** The page that is already shown; the next load asks for the one after it. */
	public void setPage(int page) {
		// Example: setPage(3) makes the next load ask for page 4.
		mPage = page + 1;
	}

	public int getPage() {
		return mPage;
	}

	/** The page the next load asks for. */
	public void setReLoadMorePage(int page) {
		mPage = page;
	}

	/**
	 * Skips the no-more and failed-more checks that onLastItemVisible applies, so it is the way to
	 * retry after a failure.
	 */
	public void reLoadMore() {
		load(LOAD_MORE);
	}

	private void load(final int loadType) {
		// A second request of the same type while one runs is dropped, not queued.
		if (loadType == LOAD_REFRESH ? mIsReqInit : mIsReqMore) {
			return;
		}
		if (loadType == LOAD_REFRESH) {
			mIsReqInit = true;
		} else {
			mIsReqMore = true;
		}
		// The adapter and view go in as index 0 and 1 of outerWeakRefObjArray, which every
		// callback below reads back. mPage is read when execute is called, so later changes do not
		// alter this request.
		new AsyncWeakTask<Object, Object, List<DataHolder>>(GenericAutoRefreshAdapter.this, mAdapterView) {
			@Override
			protected void onPreExecute(Object[] outerWeakRefObjArray) {
				super.onPreExecute(outerWeakRefObjArray);
				onBeforeLoad(loadType);
			}

			@Override
			protected List<DataHolder> doInBackgroundImpl(Object... params) throws Exception {
				// params[0] is the mPage passed to execute.
				return mCallback.onLoad((Integer) params[0], loadType);
			}

			@Override
			protected void onPostExecute(Object[] outerWeakRefObjArray, List<DataHolder> result) {
				super.onPostExecute(outerWeakRefObjArray, result);
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) outerWeakRefObjArray[0];
				// The flag is cleared before onSuccess, so that hook may start another load of the
				// same type.
				adapter.finished(loadType);
				adapter.mIsLoadFailedMore = false;
				// A null result counts as empty: onSuccess gets 0 and null.
				int size = result == null ? 0 : result.size();
				// Runs before the items are added, so the hook still sees the old list. It is the
				// place to call setNoMore, for example when loadCount is below the page size.
				adapter.onSuccess(loadType, size, result);
				// An empty result leaves the list and page alone, so a refresh that finds nothing
				// keeps the old items. Example: LOAD_MORE at mPage 2 returning 10 items appends
				// them and sets mPage to 3.
				if (size > 0) {
					if (loadType == LOAD_REFRESH) {
						adapter.clearDataHolders();
					}
					adapter.addDataHolders(result);
					adapter.mPage++;
				}
			}

			@Override
			protected void onException(Object[] outerWeakRefObjArray, Exception e) {
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) outerWeakRefObjArray[0];
				adapter.finished(loadType);
				// Only a failed LOAD_MORE blocks automatic loading; a failed refresh can simply be
				// pulled again.
				if (loadType == LOAD_MORE) {
					adapter.mIsLoadFailedMore = true;
				}
				adapter.onFailure(loadType);
			}

			@Override
			protected void onCancelled(Object[] outerWeakRefObjArray) {
				((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]).finished(loadType);
			}
		}.execute(mPage);
	}

	private void finished(int loadType) {
		if (loadType == LOAD_REFRESH) {
			mIsReqInit = false;
		} else {
			mIsReqMore = false;
		}
	}

	/** Binds pull-to-refresh and loading at the last item to adapterView. */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int pageSize, PullToRefreshBase.Mode mode) {
		mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		// A null mode keeps the view's current mode.
		if (mode != null) {
			mAdapterView.setMode(mode);
		}
		mAdapterView.setOnLastItemVisibleListener(this);
	}

	/**
	 * Called from the task's onPreExecute, before onLoad runs.
	 */
	protected abstract void onBeforeLoad(int loadType);

	protected abstract void onSuccess(int loadType, int loadCount, List<DataHolder> result);

	protected abstract void onFailure(int loadType);
}
