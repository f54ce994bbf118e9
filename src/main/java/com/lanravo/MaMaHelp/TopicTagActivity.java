/*
 * Shows a paged, pull-to-refresh list of the user's topic tags and lets one tag be deleted. Both
 * actions run as background requests on executorService and report back to this activity's
 * callbacks, told apart by type: 0 loads a page, 1 deletes a tag. mPage holds the next page to ask
 * for. It returns to 1 on pull-to-refresh or reload and moves forward only after a non-empty page
 * arrives. mDatas is the list the adapter shows, and it is replaced when page 1 returns. The
 * reload widget takes the list's place for the loading, failed and empty states.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.TopicTagAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.TopicTag;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 话题标记列表
 */
public class TopicTagActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack, ClickScreenToReload.Reload{
	@ViewInject(R.id.pullToRefreshListView)
	private LMBPullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;
	private TopicTagAdapter mAdapter;
	
	/**
	 * Next page to request; after page 1 arrives with rows it becomes 2, so the next scroll to the
	 * bottom asks for page 2.
	 */
	private int mPage = 1;
	
	/**
	 * The same list instance is handed to the adapter, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<TopicTag> mDatas = new ArrayList<TopicTag>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_tag);
		initViews();
		
		mClickScreenToReload.setLoading();
		mClickScreenToReload.setVisibility(View.VISIBLE);
		// With no network no request is sent and the widget shows the failed state; tapping it
		// reaches OnReloadClick.
		if (!Tools.isNetworkAvailable(this)) {
			mClickScreenToReload.setloadfail();
			mClickScreenToReload.setVisibility(View.VISIBLE);
		}else{
			loadData();
		}
	}
	
	@Override
	protected void initViews() {
		// Injection has to run before any annotated view field below is touched.
		ViewInjectUtils.inject(this);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("话题标记");
		mClickScreenToReload.setReloadClick(this);
		mAdapter = new TopicTagAdapter(this, mDatas);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				loadData();
			}
		});
		mPullToRefreshListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mPage = 1;
				loadData();
			}
		});
	}
	
	/**
	 * The row is not removed here; it is removed in onSuccess only after the server returns ret
	 * "0", and the loading dialog stays up until onSuccess or onFault dismisses it.
	 */
	public void deleteTag(TopicTag tag){
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast("网络连接失败");
		}else{
			showLoadingDialog(this);
			LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
			keyValues.put("tid", tag.tid);
			keyValues.put("cid", tag.cid);
			String url =Define.host +"/user/mark/delmark";
			executorService.execute(new LmbRequestRunabel(this, 1, url, keyValues, this));
		}
	}
	
	/**
	 * Reads mPage when called, so it is the caller's job to reset it to 1 for a fresh load.
	 */
	private void loadData(){
		LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
		keyValues.put("page", String.valueOf(mPage));
		String url =Define.host + "/user/mark/marklist";
		executorService.execute(new LmbRequestRunabel(this, 0, url, keyValues, this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void OnReloadClick(View view) {
		mPage = 1;
		loadData();
	}

	@Override
	public void onStart(int type) {
		
	}
	
	@Override
	public void onSuccess(int type, String url, Map<String, String> keyValues, String result) {
		if (type == 1) {
			LmbRequestResult<String> retSulRequestResult = null;
			try {
				retSulRequestResult = Tools.getJsonResult(result, String.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (retSulRequestResult == null) {
				showShortToast("失败");
				dismissLoading(this);
				return;
			}
			String msg = "失败";
			if ("0".equals(retSulRequestResult.ret)) {
				if (retSulRequestResult.msg!=null) {
					msg = retSulRequestResult.msg;
				}else{
					msg = "成功";
				}
				// The tag is found again by the tid and cid sent with the request, not by object
				// identity.
				String tid = keyValues.get("tid");
				String cid = keyValues.get("cid");
				for(TopicTag article : mDatas){
					if (tid.equals(article.tid) && cid.equals(article.cid)) {
						mDatas.remove(article);
						mAdapter.notifyDataSetChanged();
						if (mDatas.size()==0) {
							mClickScreenToReload.setloadEmpty();
							mClickScreenToReload.setVisibility(View.VISIBLE);
						}
						// Leaving right after the remove means the for-each iterator never
						// advances over the changed list.
						break;
					}
				}
			}else{
				if (retSulRequestResult.msg!=null) {
					msg = retSulRequestResult.msg;
				}
			}
			showShortToast(msg);
			dismissLoading(this);
		}else{
			// The spinner is stopped before any check, so it ends even when the result is null or
			// cannot be parsed.
			mPullToRefreshListView.onRefreshComplete();
			if (result == null) {
				return;
			}
			LmbRequestResult<JSONArray> retSulRequestResult = null;
			try {
				retSulRequestResult = Tools.getJsonResult(result, JSONArray.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (retSulRequestResult == null) {
				return;
			}
			if ("0".equals(retSulRequestResult.ret)) {
				List<TopicTag> tempList = TopicTag.parseResultDataList((JSONArray)retSulRequestResult.data);
				if (!tempList.isEmpty()) {
					mClickScreenToReload.setVisibility(View.GONE);
					if (mPage==1) {
						mDatas.clear();
						// A first page of five rows or fewer is taken as the whole list, so the
						// footer is removed.
						if (tempList.size()<=5) {
							mPullToRefreshListView.removeFootView();
						}
					}
					mDatas.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					// Passes true when this page had five rows or fewer: a page of 3 rows ends
					// paging, while a page of 20 leaves load-more on.
					mPullToRefreshListView.setOnLoadingMoreCompelete(tempList.size()<=5);
					mPage++;
				}else if (mPage == 1){
					mAdapter.notifyDataSetChanged();
					mClickScreenToReload.setloadEmpty();
					mClickScreenToReload.setVisibility(View.VISIBLE);
				}else{
					mPullToRefreshListView.setOnLoadingMoreCompelete(true);
				}
			}else{
				String msg = "失败";
				if (retSulRequestResult != null && retSulRequestResult.msg!=null) {
					msg = retSulRequestResult.msg;
				}
				showShortToast(msg);
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		if (type == 1) {
			showShortToast("失败");
			dismissLoading(this);
		} else {
			// On a failed load mPage is left unchanged, so the next load-more asks for the same
			// page again.
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.setOnLoadingMoreCompelete(false);
		}
	}

}
