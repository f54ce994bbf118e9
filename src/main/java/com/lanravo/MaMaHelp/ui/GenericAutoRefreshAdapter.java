/*
 * Paging adapter for pull-to-refresh lists. bindLazyLoading registers it as the view's refresh and
 * last-item listener, and it must be called before any load, because both tasks read mAdapterView.
 * A pull resets to page 1 and replaces the data. Reaching the last item appends the next page.
 * Each load runs LoadCallback.onLoad off the main thread with the current mPage, then reports to
 * the subclass through onSuccess and onFailure, with type 0 for a refresh and 1 for more. The
 * mIsReqinit and mIsReqMore flags allow one refresh and one load-more in flight at a time.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public abstract class GenericAutoRefreshAdapter extends GenericAdapter implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener{
    
    /**
     * The next page to request. Each task reads it when started and advances it on success.
     */
    private int mPage = 1;
    boolean mIsEnd;
    private LoadCallback mCallback = null;
    boolean mIsReqMore = false;
    boolean mIsReqinit = false;
    // 是否加载到了最后一页
    boolean mIsNoMore = false;
    /**
     * Set after a failed load-more. It stops automatic loading from onLastItemVisible until a
     * load-more succeeds, and reLoadMore can still force one.
     */
    boolean mIsLoadFailedMore =false;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;

	public GenericAutoRefreshAdapter(Context context, LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		mCallback = callback;
	}
	
	public GenericAutoRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}
    
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mPage = 1;
        reqInitData();
    }

    @Override
    public void onLastItemVisible() {
        if(!mIsNoMore && !mIsLoadFailedMore){
        	reqMoreData();
        }
    }
    
    public void setNoMore(boolean flag) {
    	mIsNoMore = flag;
	}
    
    public void setPage(int page) {
    	// Takes the page just loaded. For example, setPage(3) makes the next request ask for page
    	// 4.
    	mPage = page + 1;
	}
    
    public int getPage(){
    	return mPage;
    }
	/**
	 * 设置下次加载更多时请求的页码
	 */
	public void setReLoadMorePage(int page){
		mPage = page ;
	}
	
	// onSuccess/onFailure 的 type：0 为初始加载，1 为加载更多
	private void reqInitData() {
		if (!mIsReqinit) {
			mIsReqinit = true;
			// The task gets this adapter and the list view as objs[0] and objs[1], and its
			// callbacks read them from there instead of from the outer fields.
			new AsyncWeakTask<Object, Object, List<DataHolder>>(this, mAdapterView) {

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... arg0) throws Exception {
					int curPage = (Integer) arg0[0];
					return mCallback.onLoad(curPage);
				}

				@SuppressWarnings({ "unchecked" })
				@Override
				protected void onPostExecute(Object[] objs, List<DataHolder> result) {
					super.onPostExecute(objs, result);
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];

					adapter.mIsReqinit = false;
					// mPage advances even when the page comes back empty. For example, a refresh
					// requests page 1 and leaves mPage at 2.
					adapter.mPage += 1;
					
					if(result == null || result.isEmpty()){
						adapter.onSuccess(0, 0, null);
						return;
					}
					
					// onSuccess runs before the old rows are cleared and the new ones added, so
					// the subclass still sees the previous data during the callback.
					adapter.onSuccess(0, result.size(), result);
					
					adapter.clearDataHolders();
					adapter.addDataHolders(result);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onException(Object[] objs, Exception e) {
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.onFailure(0);
					// On failure mPage is left as it was, and the flag is cleared so the next pull
					// can retry.
					adapter.mIsReqinit = false;
				}

				@Override
				protected void onCancelled(Object[] objs) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					// Clearing the flag on cancel keeps a cancelled refresh from blocking all
					// later ones.
					adapter.mIsReqinit = false;
				}
			}.execute(mPage);
		}
	}

	private void reqMoreData() {
		if (!mIsReqMore) {
			mIsReqMore = true;
			new AsyncWeakTask<Object, Object, List<DataHolder>>(this, mAdapterView) {
				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
				}

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... arg0) throws Exception {
					int curPage = (Integer) arg0[0];
					return mCallback.onLoad(curPage);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Object[] objs, List<DataHolder> result) {
					super.onPostExecute(objs, result);
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					adapter.mIsLoadFailedMore =false;
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					// An empty or null page leaves mPage unchanged, so the next load-more asks for
					// the same page again.
					if (result == null || result.isEmpty()) {
						adapter.onSuccess(1, 0, null);
						return;
					}
					adapter.onSuccess(1, result.size(), result);
					adapter.addDataHolders(result);
					adapter.mPage += 1;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onException(Object[] objs, Exception e) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					// The failed flag is cleared by the next successful load-more.
					adapter.mIsLoadFailedMore =true;
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					adapter.onFailure(1);
				}

				@Override
				protected void onCancelled(Object[] objs) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
				}
			}.execute(mPage);
		}
	}
	
	/**
	 * Calls reqMoreData directly, skipping the no-more and failed checks, so the caller can retry
	 * a failed page.
	 */
	public void reLoadMore() {
		reqMoreData();
	}

    
    public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int totalCount, PullToRefreshBase.Mode mode){
    	mAdapterView = adapterView;
    	mAdapterView.setOnRefreshListener(this);
    	if (mode != null) {
    		mAdapterView.setMode(mode);
		}
    	mAdapterView.setOnLastItemVisibleListener(this);
    }

    /**
     * type is 0 for a refresh and 1 for load-more. current is the number of rows returned, and
     * data is null when that number is 0.
     */
    protected abstract void onSuccess(int type, int current, List<DataHolder> data);
    protected abstract void onFailure(int type);
    
    public static abstract class LoadCallback {
        public abstract List<DataHolder> onLoad(int page) throws Exception;
    }
    
}
