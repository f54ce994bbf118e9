/*
 * Keeps a page-numbered list of rows for a pull-to-refresh list view and loads pages through a
 * caller-supplied LoadCallback on AsyncWeakTask tasks. A pull-down (onRefresh) reloads from page 1
 * and replaces all rows. Reaching the last item (onLastItemVisible) appends the next page. mPage
 * always holds the next page number to request. The flags mIsReqinit and mIsReqMore stop the same
 * kind of load from running twice at once. mIsNoMore and mIsLoadFailedMore stop automatic paging.
 * Each change to the row list calls notifyDataSetChanged so the bound view redraws.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 其实就是主要把数据加载分离出来,常用于listview等视图.
 * 
 */
public abstract class GenericAutoRefreshAdapter2 extends BaseAdapter implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {
	/** 视图列表 */
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
	/** 当前页 */
	private int mPage = 1;
	/** 加载监听 */
	private LoadCallback mCallback = null;
	/** 是否正在请求更多 */
	private boolean mIsReqMore = false;
	/** 是否正在请求数据 */
	private boolean mIsReqinit = false;
	/** 是否没有更多数据 */
	private boolean mIsNoMore = false;
	/** 是否加载更多失败 */
	private boolean mIsLoadFailedMore = false;
	/** 数据容器 */
	private List<Object> datas = new ArrayList<Object>();
	/** 上下文 */
	private Context mContext;

	/**
	 * Stores only the callback and context. bindLazyLoading must run before any load, because both
	 * load tasks take mAdapterView and call onRefreshComplete on it.
	 */
	public GenericAutoRefreshAdapter2(Context context, LoadCallback callback) {
		mCallback = callback;
		mContext = context;
	}

	/**
	 * 作用：获取ajax请求数据回调接口
	 * 
	 * 
	 */
	public static abstract class LoadCallback {

		/**
		 * 功能描述：ajax请求数据
		 * 
		 * @param page
		 *            当前页数
		 * @param state
		 *            0：跳转到第一页或下拉刷新；1：加载更多
		 * @return
		 * @throws Exception
		 */
		public abstract Object[] onLoad(int page, int state) throws Exception;

		/**
		 * 功能描述：加载成功
		 * 
		 * @param state
		 *            0：下拉刷新;1：加载更多;
		 * @param totalPage
		 *            总页数
		 */
		protected abstract void onSuccess(int state, int totalPage);

		/**
		 * 功能描述：加载失败
		 * 
		 * @param state
		 */
		protected abstract void onFailure(int state);

		/**
		 * 功能描述：加载之前要做的动作
		 * 
		 * @param state
		 *            0：跳转到第一页或下拉刷新;1：加载更多;
		 */
		protected abstract void onBeforeLoad(int state);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 当视图为下拉刷新时
	 * 
	 * @param refreshView
	 */
	public void onRefresh(final PullToRefreshBase refreshView) {
		// Refresh always starts over at page 1. reqInitData advances mPage to 2 once that page
		// returns.
		mPage = 1;
		reqInitData();
	}

	/**
	 * 当滑动到最后一个item时
	 */
	public void onLastItemVisible() {
		// Automatic paging stops once setNoMore(true) was called or the last "more" load failed.
		// After a failure, only reLoadMore can resume it.
		if (!mIsNoMore && !mIsLoadFailedMore)
			reqMoreData();
	}

	/**
	 * 功能描述：设置为没有更多数据状态
	 * 
	 * @param isNoMore
	 */
	public void setNoMore(boolean isNoMore) {
		mIsNoMore = isNoMore;
	}

	/**
	 * 功能描述：设置跳转到第几页
	 */
	public void setPage(int curPage) {
		// Stores the page after curPage as the next to load, e.g. setPage(3) makes the next
		// request ask for page 4.
		mPage = curPage + 1;
	}

	/**
	 * 功能描述：获取pageNum的数值
	 */
	public int getPage() {
		return mPage;
	}

	/**
	 * 功能描述：重新加载几页
	 * 
	 * @param curPage
	 */
	public void setReLoadMorePage(int curPage) {
		// Unlike setPage, the value is stored unchanged, so the next "more" request asks for
		// curPage itself.
		this.mPage = curPage;
	}

	// ------------------------------------- 数据容器 -------------------------------------

	/**
	 * 功能描述：返回data
	 * 
	 * @return List<Object> 数据列表
	 */
	public List<Object> getDatas() {
		// Returns the live backing list, so callers who edit it directly must call
		// notifyDataSetChanged themselves.
		return datas;
	}

	/**
	 * 功能描述：在data最后面添加数据
	 * 
	 * @param item
	 */
	public void addData(Object item) {
		getDatas().add(item);
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：在data最后面添加list
	 * 
	 * @param list
	 */
	public void addDatas(List<?> list) {
		getDatas().addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：在data任意位置添加数据
	 * 
	 * @param index
	 * @param item
	 */
	public void addData(int index, Object item) {
		getDatas().add(index, item);
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：在data任意位置添加list
	 * 
	 * @param index
	 * @param list
	 */
	public void addDatas(int index, List<?> list) {
		// A null list adds nothing, but the view is still notified.
		if (list != null) {
			getDatas().addAll(index, list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：清空data
	 */
	public void clearDatas() {
		getDatas().clear();
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：在data任意位置删除数据
	 * 
	 * @param index
	 */
	public void removeData(int index) {
		getDatas().remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 功能描述：移除data中的某一条数据
	 * 
	 * @param object
	 */
	public void removeData(Object object) {
		getDatas().remove(object);
		notifyDataSetChanged();
	}

	// ------------------------------初始化头部的数据--------------------------------------------

	/**
	 * 作用：请求第一页数据
	 * 
	 */
	private void reqInitData() {
		// Drops a refresh while another is in flight. The flag is cleared again in onPostExecute,
		// onException and onCancelled.
		if (mIsReqinit)
			return;

		mIsReqinit = true;
		// The three constructor objects come back as args[0] adapter, args[1] view and args[2]
		// callback in the UI callbacks. execute(mPage) sends the page number, which
		// doInBackgroundImpl reads as its own args[0].
		new AsyncWeakTask<Object, Object, Object[]>(GenericAutoRefreshAdapter2.this, mAdapterView, mCallback) {

			@Override
			protected void onPreExecute(Object[] args) {
				super.onPreExecute(args);
				((LoadCallback) args[2]).onBeforeLoad(0);
			}

			@Override
			protected Object[] doInBackgroundImpl(Object... args) throws Exception {
				int page = (Integer) args[0];
				// onLoad must return null, an empty array, or result[0] as the Integer total page
				// count and result[1] as a List of rows.
				return mCallback.onLoad(page, 0);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object[] args, Object[] result) {
				super.onPostExecute(args, result);
				((PullToRefreshAdapterViewBase) args[1]).onRefreshComplete();
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				LoadCallback callback = (LoadCallback) args[2];
				adapter.mIsReqinit = false;
				// mPage advances even when the result is null or empty, e.g. a refresh of page 1
				// leaves mPage at 2 either way.
				adapter.mPage++;
				if (result != null && result.length > 0) {
					callback.onSuccess(0, (Integer) result[0]);
					// Clearing before adding makes a refresh replace the rows instead of appending
					// to them.
					adapter.clearDatas();
					adapter.addDatas((List) result[1]);
				} else
					callback.onSuccess(0, 0);
			}

			@Override
			protected void onException(Object[] args, Exception e) {
				((PullToRefreshAdapterViewBase) args[1]).onRefreshComplete();
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				LoadCallback callback = (LoadCallback) args[2];
				callback.onFailure(0);
				adapter.mIsReqinit = false;
			}

			@Override
			protected void onCancelled(Object[] args) {
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				adapter.mIsReqinit = false;
			}

		}.execute(mPage);
	}

	/**
	 * 作用：请求更多数据
	 * 
	 */
	private void reqMoreData() {
		if (mIsReqMore)
			return;

		mIsReqMore = true;
		// Same pattern as reqInitData, with state 1 passed to the callback methods.
		new AsyncWeakTask<Object, Object, Object[]>(GenericAutoRefreshAdapter2.this, mAdapterView, mCallback) {

			@Override
			protected void onPreExecute(Object[] args) {
				super.onPreExecute(args);
				((LoadCallback) args[2]).onBeforeLoad(1);
			}

			@Override
			protected Object[] doInBackgroundImpl(Object... args) throws Exception {
				int page = (Integer) args[0];
				return mCallback.onLoad(page, 1);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object[] args, Object[] result) {
				super.onPostExecute(args, result);
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				LoadCallback callback = (LoadCallback) args[2];
				adapter.mIsReqMore = false;
				// A success clears the failure flag, which lets onLastItemVisible trigger loads
				// again.
				adapter.mIsLoadFailedMore = false;
				((PullToRefreshAdapterViewBase) args[1]).onRefreshComplete();
				if (result != null && result.length > 0) {
					callback.onSuccess(1, (Integer) result[0]);
					adapter.addDatas((List) result[1]);
					// Unlike the refresh path, mPage advances only after rows arrive, so an empty
					// or failed page is asked for again with the same number.
					adapter.mPage++;
				} else
					callback.onSuccess(1, 0);
			}

			@Override
			protected void onException(Object[] args, Exception e) {
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				LoadCallback callback = (LoadCallback) args[2];
				adapter.mIsReqMore = false;
				// Blocks further automatic "more" loads until reLoadMore is called.
				adapter.mIsLoadFailedMore = true;
				((PullToRefreshAdapterViewBase) args[1]).onRefreshComplete();
				callback.onFailure(1);
			}

			@Override
			protected void onCancelled(Object[] args) {
				GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) args[0];
				adapter.mIsReqMore = false;
			}

		}.execute(mPage);
	}

	/**
	 * 作用：重新加载更多
	 */
	public void reLoadMore() {
		// Skips the mIsNoMore and mIsLoadFailedMore checks in onLastItemVisible. Only the
		// in-flight guard in reqMoreData still applies.
		reqMoreData();
	}

	/**
	 * 功能：绑定到列表UI
	 * 
	 * @param adapterView
	 * @param mode
	 */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int curPage, PullToRefreshBase.Mode mode) {
		// The adapter registers itself as both the refresh and the last-item listener. A null mode
		// leaves the view's current mode as it is.
		this.mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		if (null != mode) {
			// 打开上啦感应
			mAdapterView.setMode(mode);
		}
		mAdapterView.setOnLastItemVisibleListener(this);

	}

	/**
	 * 作用：获取列表listview
	 * 
	 * @return
	 */
	public PullToRefreshListView getAbsListView() {
		// The cast only works when the bound view is a PullToRefreshListView.
		return (PullToRefreshListView) mAdapterView;
	}

	/**
	 * 作用：获取数据的个数
	 */
	public final int getCount() {
		// Reports 0 for an empty list.
		return (datas == null || datas.isEmpty()) ? 0 : datas.size();
	}

	/**
	 * 作用：返回指定位置的数据
	 */
	public final Object getItem(int position) {
		return this.datas.get(position);
	}

	/**
	 * 作用：返回指定位置的id
	 */
	public final long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as the id.
		return position;
	}

}
