/*
 * Shows a user's favourite forum posts in a pull-to-refresh list with paging, and lets the user
 * delete one after confirming. List responses (type 1) go through parseFavTopicList, which
 * replaces the adapter's rows on page 1 and appends them on later pages. Delete responses use the
 * numeric post id as their type and tell the adapter to drop that row. mCurrentPage is shared by
 * the refresh, load-more and reload paths and only advances after a non-empty page.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitation;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteTopicFragment extends FavoriteBaseFragment implements MyFavoritesAdapter.OnDelTopicListener {
	private int mCurrentPage = 1;
	private LMBPullToRefreshListView lvTopicFragment;
	private boolean isRefreshing;
	private MyFavoritesAdapter mAdapter = null;
	/**
	 * Holds the first page's parsed data. Later pages do not replace it, and the last-page check
	 * reads its list.
	 */
	private MineCollectionInvitation mData = null;
	boolean isFirst= true;
	
	public static FavoriteTopicFragment newInstance(String uid) {
		FavoriteTopicFragment topicFragment = new FavoriteTopicFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString("uid", uid);
		topicFragment.setArguments(argsBundle);
		return topicFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argsBundle = getArguments();
		if (argsBundle != null) {
			uid = argsBundle.getString("uid");
		}
		activity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.my_fav_fragment, null);
		mActivity = getActivity();
		lvTopicFragment = (LMBPullToRefreshListView)view.findViewById(R.id.lv_my_fav_fragment);
		initListener();
		initData();
		return view;
	}
	
	private void initData() {
		// The adapter starts with no rows; data arrives only through updateByChange and
		// updateByAdd.
		mAdapter = new MyFavoritesAdapter((LmbBaseActivity)mActivity,null,this);
		lvTopicFragment.setAdapter(mAdapter);
		mCurrentPage = 1;
		requesMyTopic(mCurrentPage);
	}
	
	private void initListener() {
		setReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				mCurrentPage = 1;
				requesMyTopic(mCurrentPage);
			}
		});
		lvTopicFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int position) {
				requesMyTopic(mCurrentPage);
			}
		});
		lvTopicFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isRefreshing) {
					isRefreshing = true;
					mCurrentPage = 1;
					requesMyTopic(mCurrentPage);
				}
			}
		});
	}
	
	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvTopicFragment.onRefreshComplete();
		}
	}

	@Override
	public void onDelTopic(String tid) {
		delFavoriteTopicDialog(tid);
	}
	
	private void delFavoriteTopicDialog(final String tid) {
		Tools.showConfirmDialog(mActivity,"你确定要删除该收藏帖子吗？",R.string.dialog_confirm,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestDelFavoriteTopic(tid);
			}
		},false);
	}
	
	private void requestDelFavoriteTopic(String tid) {
		// Without a network the delete stops here with a toast, before the loading dialog or
		// request.
		if (!Tools.isNetworkAvailable(mActivity)) {
			showShortToast(R.string.network_no_available);
			return;
		}
		if (!Tools.isEmpty(tid)) {
			String url =  Define.host + "/favorite/remove";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("favid", tid);
			if (!isFirst) {
				showLoadingDialog(mActivity);
			}else{
				isFirst =false;
			}
			// The post id becomes the request type, which onReqSuccess turns back into a string to
			// remove the row.
			int id = StringUtils.toInt(tid);
			executorService.execute(new LmbRequestRunabel(mActivity,id,url,params,this));	
		}
	}

	public void requesMyTopic(int page) {
		requesMyFav(0, page);
	}


	@Override
	public void onStart(int type) {
	}

	@Override
	public void onFault(int type,String url, String result) {
		super.onFault(type, url, result);
		// Unlike the goods list, load-more is marked failed on every page, including the first.
		lvTopicFragment.setOnLoadingMoreCompelete(false, true);
		setRefreshComplete();
	}

	@Override
	public void onReqSuccess(int type, String url, Map<String, String> params, String result) throws Exception {
		
		if(1 == type){
			setRefreshComplete();
			parseFavTopicList(result);
		}else{
			mAdapter.removeItem(""+type);
		}
	}
	
	private void parseFavTopicList(String result) {
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		json.optString("ret");
		json.optString("msg");
		JSONObject dataJson = json.optJSONObject("data");
		MineCollectionInvitation data = MineCollectionInvitation.parseJsonData(dataJson);
		if (data == null) {
			lvTopicFragment.setOnLoadingMoreCompelete(false,true);
			return;
		}
		// An empty page does not advance mCurrentPage. On page 1 this shows the empty state; on
		// later pages it ends load-more.
		if (Tools.isListEmpty(data.list)) {
			setLoadingComplete(true);
			return;
		}
		if (1 == mCurrentPage) {
			mData = data;
			// As with goods, only the first response checks is_hide_fav and to_uid_check; hiding
			// the view also discards the rows.
			if (!hadSettedGoodsList && !isShowGoodsList(mData.is_hide_fav ,mData.to_uid_check)) {
				lvTopicFragment.setVisibility(View.GONE);
			}else{
				mAdapter.updateByChange(mData.list);
			}
			hadSettedGoodsList = true;
		} else {
			mAdapter.updateByAdd(data.list);
		}
		mCurrentPage++;
		// The check uses mData, the first page, not the page just added. For example, a 4-row
		// first page moves mCurrentPage to 2, and since 4 < 6 load-more is marked complete.
		setLoadingComplete(mData.list.size() >= 6 ? false : true);
	}
	
	private void setLoadingComplete(boolean isComplete) {
		if (1 == mCurrentPage) {
			setLoadDataEmpty();
		} else {
			lvTopicFragment.setOnLoadingMoreCompelete(isComplete);
		}
	}
}
