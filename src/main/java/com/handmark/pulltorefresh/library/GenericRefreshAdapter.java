/*
 * Loads pages of rows into a pull-to-refresh list. load runs LoadCallback.onLoad on a task, then
 * prepends or appends the returned list to the adapter's data holders, moves the page counters and
 * sets the list's pull mode to allow or stop more paging. pullPage counts down for pull-down loads
 * and mPage counts up for pull-up loads.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.List;

public abstract class GenericRefreshAdapter extends GenericAdapter {
	private AsyncWeakTask<Object, Object, Object[]> task = null;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView; 
	/**
	 * Row count of a full page; a load that returns fewer rows ends paging in that direction.
	 */
	protected int totalCount = 1; 
	
	private LoadCallback mCallback = null;
	protected int mPage = 1, pullPage = 1;
	private boolean clearFlag = true;
	
	public GenericRefreshAdapter(Context context, LoadCallback callback, int page) {
		super(context, page);
		this.mCallback = callback;
	}
	
	public GenericRefreshAdapter(Context context, LoadCallback callback) {
		this(context, callback, 1);
	}

	/**
	 * Example: page 5 gives pullPage 4 and mPage 5; page 1 leaves pullPage unchanged, so with
	 * pullPage 1, mPage becomes 2.
	 */
	public void setFirstPage(int page) {
		if(page <= 0) {
			throw new RuntimeException("page is not less than 0");
		}
		if(page > 1) {
			pullPage = page - 1;
		}
		mPage = pullPage + 1;
	}
	
	/**
	 * 下拉刷新到达第一页之后，是否清除已有的数据列表
	 */
	public void setClearFlag(boolean clearFlag) {
		this.clearFlag = clearFlag;
	}
	
	/**
	 * 0 prepends every result, 1 appends every result, and any other value (the default is 2)
	 * prepends for type 0 and appends otherwise.
	 */
	private int loadType = 2;
	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}
	
	public void load(int type, int page) {
		// The callbacks read param[0] as this adapter, param[1] as the list view and param[2] as
		// the type, in the order given here.
		task = new AsyncWeakTask<Object, Object, Object[]>(this, mAdapterView, type) {
			@Override
			protected void onPreExecute(Object[] params) {
				super.onPreExecute(params);
			}

			@Override
			protected Object[] doInBackgroundImpl(Object... params)
					throws Exception {
				int type = (Integer) params[0];
				return mCallback.onLoad(type, totalCount);
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object[] param, Object[] result) {
				super.onPostExecute(param, result);
				// A null result is handled like an empty page: the refresh ends, a notice is sent
				// by type, and only pull-down stays enabled.
				if(result == null) {
					PullToRefreshAdapterViewBase<?> ptrListView = (PullToRefreshAdapterViewBase<?>) param[1];
					ptrListView.onRefreshComplete();
					if(((Integer) param[2]) == 0) {
						mCallback.onHadRefreshed();
					} else {
						mCallback.onNotMore();
					}
					ptrListView.setMode(Mode.PULL_FROM_START);
					return;
				}
				
				GenericRefreshAdapter adapter = (GenericRefreshAdapter) param[0];
				PullToRefreshAdapterViewBase<?> ptrListView = (PullToRefreshAdapterViewBase<?>) param[1];
				ptrListView.onRefreshComplete();
				int type = (Integer) param[2];
				
				List dms = (List) result[0];
				
				if(dms != null) {
					int rc = dms.size();
					if(rc > 0) {
						if(loadType == 0) {
							// Pull-down walks pullPage back toward 1; at page 1 with clearFlag
							// set, the old rows are dropped and setFirstPage(1) resets mPage to 2.
							if(pullPage == 1 && clearFlag) {
								adapter.clearDataHolders();
								setFirstPage(pullPage);
							} else {
								pullPage --;
							}
							adapter.addDataHolders(0, dms);
						} else if(loadType == 1) {
							int r = rc;
							// result[1], when present, replaces the list size as the count
							// compared with totalCount; with totalCount 20, a count of 12 stops
							// paging and 20 keeps pull-up and advances mPage.
							if(result.length > 1) {
								r = ((Integer) result[1]).intValue();
							}
							if(r < totalCount) {
								ptrListView.setMode(Mode.DISABLED); 
							} else{ 
								ptrListView.setMode(Mode.PULL_FROM_END);
								mPage ++;
							}
							adapter.addDataHolders(dms);
						}  else {
							int r = rc;
							if(result.length > 1) {
								r = ((Integer) result[1]).intValue();
							}
							if(type == 0) {
								if(pullPage == 1 && clearFlag) {
									adapter.clearDataHolders();
									setFirstPage(pullPage);
								} else {
									pullPage --;
								}
								if(r < totalCount){
									ptrListView.setMode(Mode.PULL_FROM_START); 
								} else { 
									ptrListView.setMode(Mode.BOTH);
								}
								adapter.addDataHolders(0, dms);
							} else {
								if(r < totalCount) {
									ptrListView.setMode(Mode.PULL_FROM_START); 
								} else { 
									ptrListView.setMode(Mode.BOTH);
									mPage ++;
								}
								adapter.addDataHolders(dms);
							}
						}
						mCallback.onLoadSuccessed(type);
						return;
					}
				}
				// Reached when the list is null or empty.
				if(type == 0) {
					mCallback.onHadRefreshed();
				} else {
					mCallback.onNotMore();
				}
				ptrListView.setMode(Mode.PULL_FROM_START); 
			}

			@Override
			protected void onException(Object[] param, Exception e) {
				super.onException(param, e);
				// On failure the refresh indicator is closed and the pull mode is left unchanged.
				PullToRefreshAdapterViewBase<?> ptrListView = (PullToRefreshAdapterViewBase<?>) param[1];
				ptrListView.onRefreshComplete();
				mCallback.onLoadFailure();
			}

			@Override
			protected void onCancelled(Object[] param) {
			}
		};
		task.execute(page);
	}
	
	public static abstract class LoadCallback {
		
		protected abstract Object[] onLoad(int type, int total) throws Exception;
		
		protected abstract void onLoadSuccessed(int type);
		
		protected abstract void onLoadFailure();
		
		protected abstract void onNotMore();
		
		protected abstract void onHadRefreshed();
		
    }
}
