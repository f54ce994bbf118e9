/*
 * Adapter base that pages data in through a caller-supplied LoadCallback run by AsyncWeakTask.
 * bindLazyLoading must come first: it registers the refresh and last-item listeners and stores the
 * list view, which each task holds weakly along with the adapter. A refresh loads from page 1 and
 * replaces the list, while reaching the last item appends the next page. Subclasses learn the
 * outcome through onSuccess and onFailure, with type 0 for a refresh and 1 for load-more.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 列表自适应加载基类<br/>
 * 
 */
public abstract class GenericAutoRefreshAdapter extends GenericAdapter implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {

	/** 当前页 */
	private int mPage = 1;

	/** 异步加载数据具体实现方式回调接口 */
	private LoadCallback mCallback = null;

	/**
	 * In-flight guards for load-more and refresh; they are separate, so one of each can be running
	 * at once.
	 */
	boolean mIsReqMore = false;
	boolean mIsReqinit = false;
	/**
	 * Either flag stops automatic load-more. The second is set by a failed load-more and cleared
	 * when a later one succeeds.
	 */
	boolean mIsNoMore = false;
	boolean mIsLoadFailedMore = false;
	boolean mIsEnd;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;

	public GenericAutoRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}

	/**
	 * The page argument goes only to the superclass; mPage still starts at 1.
	 */
	public GenericAutoRefreshAdapter(Context context, LoadCallback callback, int page) {
		super(context, page);
		mCallback = callback;
	}

	/**
	 * 异步加载数据具体实现方式回调接口
	 */
	public static abstract class LoadCallback {

		/**
		 * 异步加载数据方法
		 * 
		 * @param page
		 *            当前页
		 * @return 加载好的结果
		 * @throws Exception
		 */
		public abstract List<DataHolder> onLoad(int page) throws Exception;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		mPage = 1;
		reqInitData();
	}

	@Override
	public void onLastItemVisible() {
		// This is the only automatic trigger; reLoadMore calls reqMoreData directly, so a retry
		// after failure skips these checks.
		if (!mIsNoMore && !mIsLoadFailedMore) {// 无更多数据的时候不主动发起请求，防止反复请求
			reqMoreData();
		}
	}

	/**
	 * 已经无更多数据 设置无更多数据 针对异步数据长度恰好是每页展示数据大小的倍数的情况 这样在刷新时不会自动请求了
	 * 
	 * @param isnomore 是否无更多数据
	 */
	public void setNoMore(boolean isnomore) {
		mIsNoMore = isnomore;
	}

	/**
	 * 特殊情况，设置本地加载数据所在页 比如一页展示10条数据，但是本地读取50条，所以用此方法
	 * 
	 * @param page
	 */
	public void setPage(int page) {
		// Example: if local data filled pages 1 to 5, setPage(5) makes the next request ask for
		// page 6.
		mPage = page + 1;
	}

	public int getPage() {
		return mPage;
	}

	/**
	 * 设置完本地数据后，再次请求更多
	 * 
	 * @param localPage
	 *            从本地数据哪一页开始
	 */
	public void setReLoadMorePage(int localPage) {
		mPage = localPage;
	}


	private void reqInitData() {
		// 正在加载则直接返回
		if (mIsReqinit) {
			return;
		}
		mIsReqinit = true;

		// The adapter sits at index 0 and the list view at index 1 of the weakly held array the
		// callbacks receive.
		new AsyncWeakTask<Object, Object, List<DataHolder>>(GenericAutoRefreshAdapter.this, mAdapterView) {

			@Override
			protected List<DataHolder> doInBackgroundImpl(Object... params) throws Exception {
				int currentPage = (Integer) params[0];
				return mCallback.onLoad(currentPage);
			}

			@Override
			protected void onPostExecute(Object[] outerWeakRefObjArray, List<DataHolder> result) {
				super.onPostExecute(outerWeakRefObjArray, result);
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				GenericAutoRefreshAdapter adapter = ((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]);
				adapter.mIsReqinit = false;
				// The page advances after any completed refresh, even an empty one, so the
				// following load-more asks for page 2.
				adapter.mPage++;

				if (result != null && !result.isEmpty()) {
					// onSuccess runs before the holders are replaced, so the subclass still sees
					// the old data at that point.
					adapter.onSuccess(0, result.size(), result);
					adapter.clearDataHolders();
					adapter.addDataHolders(result);
				} else {
					adapter.onSuccess(0, 0, null);
				}
			}

			@Override
			protected void onException(Object[] outerWeakRefObjArray, Exception e) {
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				GenericAutoRefreshAdapter adapter = ((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]);
				// The page is left unchanged when a refresh fails.
				adapter.onFailure(0);
				adapter.mIsReqinit = false;
			}

			@Override
			protected void onCancelled(Object[] outerWeakRefObjArray) {
				// 如果发生异步任务被取消则将调用该方法
				((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]).mIsReqinit = false;
			}
		}.execute(mPage);
	}

	/**
	 * 请求更多信息
	 */
	private void reqMoreData() {
		// 正在加载则直接返回
		if (mIsReqMore) {
			return;
		}
		mIsReqMore = true;

		new AsyncWeakTask<Object, Object, List<DataHolder>>(GenericAutoRefreshAdapter.this, mAdapterView) {
			@Override
			protected void onPreExecute(Object[] outerWeakRefObjArray) {
				super.onPreExecute(outerWeakRefObjArray);
				GenericAutoRefreshAdapter.this.onBeforeLoad(1);
			}

			@Override
			protected List<DataHolder> doInBackgroundImpl(Object... params) throws Exception {
				int currentPage = (Integer) params[0];
				return mCallback.onLoad(currentPage);
			}

			@Override
			protected void onPostExecute(Object[] outerWeakRefObjArray, List<DataHolder> result) {
				super.onPostExecute(outerWeakRefObjArray, result);
				GenericAutoRefreshAdapter adapter = ((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]);
				adapter.mIsReqMore = false;
				adapter.mIsLoadFailedMore = false;
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				// 增加数据项到适配器上
				if (result != null && !result.isEmpty()) {
					adapter.onSuccess(1, result.size(), result);
					adapter.addDataHolders(result);
					// The page advances only when items arrived, so an empty result makes the next
					// load-more ask for the same page.
					adapter.mPage++;
				} else {
					adapter.onSuccess(1, 0, null);
				}
			}

			@Override
			protected void onException(Object[] outerWeakRefObjArray, Exception e) {
				GenericAutoRefreshAdapter adapter = ((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]);
				adapter.mIsReqMore = false;
				// Blocks automatic load-more until reLoadMore brings a successful result.
				adapter.mIsLoadFailedMore = true;
				((PullToRefreshAdapterViewBase<? extends AbsListView>) outerWeakRefObjArray[1]).onRefreshComplete();
				adapter.onFailure(1);
			}

			@Override
			protected void onCancelled(Object[] outerWeakRefObjArray) {
				// 如果发生异步任务被取消则将调用该方法
				((GenericAutoRefreshAdapter) outerWeakRefObjArray[0]).mIsReqMore = false;
			}
		}.execute(mPage);
	}

	public void reLoadMore() {
		reqMoreData();
	}

	/**
	 * 绑定下拉刷新与滚动到底部加载更多
	 * 
	 * @param adapterView
	 */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int imgCount, PullToRefreshBase.Mode mode) {
		mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		// A null mode keeps the view's current refresh mode.
		if (mode != null) {
			mAdapterView.setMode(mode);
		}
		mAdapterView.setOnLastItemVisibleListener(this);
	}

	/**
	 * 加载之前
	 * 
	 * @param type
	 */
	protected void onBeforeLoad(int type) {
	}

	/**
	 * 加载失败
	 * 
	 * @param type
	 */
	protected abstract void onFailure(int type);

	/**
	 * 加载成功
	 * 
	 * @param type
	 * @param size
	 * @param result
	 */
	protected abstract void onSuccess(int type, int size, List<DataHolder> result);
}
