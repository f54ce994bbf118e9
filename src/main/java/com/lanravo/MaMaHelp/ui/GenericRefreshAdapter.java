/*
 * Paged list adapter with two page counters. mPage moves forward for load-more, and pullPage moves
 * back for pull-to-refresh, so earlier pages are added at the top. load runs LoadCallback.onLoad
 * off the main thread, then picks the next pull mode for the list and adds the rows. loadType
 * decides whether the call type or a fixed mode controls how rows are merged.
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

public abstract class GenericRefreshAdapter extends GenericAdapter{
	protected  PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
    /**
     * Holds the most recent task; each call to load replaces it.
     */
    private AsyncWeakTask<Object, Object, Object[]> task = null;
    /**
     * Passed to onLoad and compared with the number of rows returned. A result smaller than this
     * value is treated as the last page.
     */
    protected int totalCount = 1;
	private LoadCallback mCallback = null;
	protected int mPage = 1;
	protected int pullPage = 1;
	
	//pullToRefresh时清除或追加，默认为true
	private boolean clearFlag = true;
	
	/**
	 * pullToRefresh的刷新模式    默认为2
	 */
	private int loadType = 2;
	
	public GenericRefreshAdapter(Context context, LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		mCallback = callback;
	}

	public GenericRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}
	
	/**
	 * @param page [1,n]
	 */
	public void setFirstPage(int page){
		// Pages start at 1, and 0 or below throws. For example, setFirstPage(5) gives pullPage 4
		// and mPage 5. setFirstPage(1) leaves pullPage as it is, so with the default of 1, mPage
		// becomes 2.
		if(page <= 0){
			throw new RuntimeException("page is not less than 0");
		}
		if(page > 1)
		pullPage = page - 1;
		mPage = pullPage + 1;
	}
    
    public void setClearFlag(boolean clearFlag){
    	this.clearFlag = clearFlag;
    }
    
    public void setLoadType(int type){
    	loadType = type;
    }
    
    /**
     * type is passed to the task as objs[2] and decides the refresh or load-more handling. curPage
     * is the page sent to onLoad.
     */
    public void load(int type,int curPage){
    	task = new AsyncWeakTask<Object, Object, Object[]>(this, mAdapterView,type) {
            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
            }

            @Override
            protected Object[] doInBackgroundImpl(Object... arg0) throws Exception {
                int curPage = (Integer) arg0[0];
                return mCallback.onLoad(curPage, GenericRefreshAdapter.this.totalCount);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object[] objs, Object[] result) {
                super.onPostExecute(objs, result);
                
                // A null result, a null row list and an empty list are all handled the same way. A
                // refresh reports onHadRefreshed, any other type reports onNotMore, and only
                // pull-from-start is left enabled.
                if(result==null){
                	PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                    mAdapterView.onRefreshComplete();
                    int type = (Integer)objs[2];
                    if (type == LoadCallback.TYPE_REFRESH) {
                    	mCallback.onHadRefreshed();
                	} else {
                		mCallback.onNotMore();
                	}
                	mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    return;
                }
                GenericRefreshAdapter adapter = (GenericRefreshAdapter) objs[0];
                PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                mAdapterView.onRefreshComplete();
                int type = (Integer)objs[2];
                // result[0] is the row list. An optional result[1] gives the real count used for
                // the last-page test, and without it the list size is used.
                List<DataHolder> resultList = (List<DataHolder>)result[0];
                if(resultList != null){
                    int resultCount = resultList.size();
                	if(resultCount>0){
                		// In fixed refresh mode, rows are always added at the top. Reaching page 1
                		// with clearFlag set replaces the list and resets the counters through
                		// setFirstPage(1). Otherwise pullPage moves back one page.
                		if(loadType == LoadCallback.TYPE_REFRESH){
                			if(pullPage == 1 && clearFlag){
                				adapter.clearDataHolders();
                				GenericRefreshAdapter.this.setFirstPage(pullPage);
                			}else{
                				pullPage -= 1;
                			}
                			adapter.addDataHolders(0, resultList);
                		}else if(loadType == LoadCallback.TYPE_LOAD_MORE){
							int realResultCount = result.length > 1?(Integer)result[1]:resultCount;
                			// For example, with totalCount 20, a count of 12 disables pulling
                			// because this was the last page. A count of 20 enables pull-from-end
                			// and advances mPage.
                			if(realResultCount < totalCount){
								mAdapterView.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								mPage += 1;
							}
                			adapter.addDataHolders(resultList);
                		}else{
                			// In init mode (loadType 2), the call's own type decides between
                			// adding at the top and appending.
                			if(type == LoadCallback.TYPE_REFRESH){
                				if(pullPage == 1 && clearFlag){
                    				adapter.clearDataHolders();
                    				GenericRefreshAdapter.this.setFirstPage(pullPage);
                    			}else{
                    				pullPage -= 1;
                    			}
								int realResultCount = result.length > 1?(Integer)result[1]:resultCount;
                				// A full page after a refresh enables both directions but leaves
                				// mPage unchanged. Only an appended full page advances it.
                				if(realResultCount >= totalCount){
                					mAdapterView.setMode(PullToRefreshBase.Mode.BOTH);
								}else{
									mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
                				adapter.addDataHolders(0, resultList);
                			}else{
								int realResultCount = result.length > 1?(Integer)result[1]:resultCount;
                				if(realResultCount < totalCount){
                					mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									mAdapterView.setMode(PullToRefreshBase.Mode.BOTH);
									mPage += 1;
								}
                				adapter.addDataHolders(resultList);
                			}
                			
                		}
            			// onLoadSuccessed is called only when rows were added.
            			mCallback.onLoadSuccessed(type);
                	}else{
                		 if(type == LoadCallback.TYPE_REFRESH){
                         	mCallback.onHadRefreshed();
                     	} else {
                     		mCallback.onNotMore();
                     	}
                     	mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                	}
                }else{
                	if(type == LoadCallback.TYPE_REFRESH){
                     	mCallback.onHadRefreshed();
                 	} else {
                 		mCallback.onNotMore();
                 	}
                 	mAdapterView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                mAdapterView.onRefreshComplete();
                // Any exception from onLoad ends the refresh spinner and goes to onLoadFailure.
                // Page counters and mode stay unchanged.
                mCallback.onLoadFailure();
            }

            @Override
            protected void onCancelled(Object[] objs) {
            	
            }
        };
        task.execute(curPage);
    }

    /**
     * onLoad returns an array with the row list first and, optionally, an Integer real count
     * second. The type constants match the values of load's type and of setLoadType.
     */
    public static abstract class LoadCallback {
        public static final int TYPE_REFRESH = 0;
        public static final int TYPE_LOAD_MORE = 1;
        public static final int TYPE_INIT = 2;
        protected abstract Object[] onLoad(int page,int totalCount) throws Exception;
        protected abstract void onLoadFailure();
        protected abstract void onLoadSuccessed(int type);
        protected abstract void onHadRefreshed();
        protected abstract void onNotMore();
    }
}
