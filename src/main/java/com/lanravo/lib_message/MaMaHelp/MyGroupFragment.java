/*
 * Shows the current user's open or secret groups in a pull-to-refresh list, the kind being fixed
 * by the "type" argument set by the two factory methods. requestData sends a paged request on the
 * shared executor, and the response comes back through onSuccess or onFault tagged with the same
 * data type. That type is either a refresh (restart at page 1 and replace the list) or a load-more
 * (append the next page). The fields mPageIndex, mGroupList and isRefresh carry state between
 * these calls, and onCreateView must run before any request because the callbacks use the views it
 * looks up.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.MyGroupAdaper;
import com.lanravo.lib_message.domain.GroupInfo;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupFragment extends LmbBaseFragment implements LmbRequestCallBack, LMBPullToRefreshListView.OnLoadingMoreListener, LMBPullToRefreshListView.OnRefreshListener{

    /**
     * The group type is sent unchanged as the is_secret request parameter, so the server sees 1
     * for open groups and 2 for secret ones.
     */
    private static final int TYPE_GROUP_OPEN = 1; //公开群
	
	private static final int TYPE_GROUP_SECRETE = 2; //私密群

	/**
	 * Next page to ask for; a refresh resets it to 1 and every successful response adds one, e.g.
	 * refresh gets p=1 and leaves 2, then load-more gets p=2 and leaves 3.
	 */
	private int mPageIndex = 1;

	private int mGroupType = TYPE_GROUP_OPEN;

	/**
	 * Owned here but also held by the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>(); 

	private LMBPullToRefreshListView mPullToRefreshListView;

	/**
	 * The type argument stored here is read back in onCreateView; the secret variant below differs
	 * only in the value.
	 */
	public static MyGroupFragment instanceGroupFragmentOpen(){
		Bundle bundle = new Bundle();
		bundle.putInt("type", TYPE_GROUP_OPEN);
		MyGroupFragment f = new MyGroupFragment();
		f.setArguments(bundle);
		return f;
	}
	
	public static MyGroupFragment instanceGroupFragmentSecrete(){
		Bundle bundle = new Bundle();
		bundle.putInt("type", TYPE_GROUP_SECRETE);
		MyGroupFragment f = new MyGroupFragment();
		f.setArguments(bundle);
		return f;
	}
	
	private ClickScreenToReload mClickScreenToReload;
	
	private MyGroupAdaper mAdapter;
	/** 下拉刷新; **/
	public static final int DATA_TYPE_NORMAL = 3;
	/**
	 * 加载更多；
	 */
	public static final int DATA_TYPE_PAGE = 4;
	/**
	 * Set only while a refresh request is outstanding; it blocks every new request and makes late
	 * load-more responses be dropped so they cannot append to a list that is about to be replaced.
	 */
	private boolean isRefresh = false;
	@Override
	public void onStart(int request) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_group_fragmnet,null);
		mClickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
		mPullToRefreshListView = (LMBPullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		mGroupType = getArguments().getInt("type");
		mAdapter = new MyGroupAdaper((LmbBaseActivity) getActivity(),mGroupList);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setLoadingMoreEnable(this);
		mPullToRefreshListView.setonRefreshListener(this);
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				requestData(DATA_TYPE_NORMAL);
			}
		});
		// The loading state stays visible until the first refresh succeeds with data, which hides
		// this view.
		mClickScreenToReload.setVisibility(View.VISIBLE);
		mClickScreenToReload.setLoading();
		return view;
	}

	/**
	 * Only a refresh sets the busy flag, so load-more requests are not blocked by one another,
	 * only by a pending refresh.
	 */
	public synchronized void requestData(int dataType){
		if(isRefresh){
			return;
		}
		if(dataType == DATA_TYPE_NORMAL){
			mPageIndex = 1;
			isRefresh = true;
		}
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        requestParams.put("p", String.valueOf(mPageIndex));
        requestParams.put("ps", "15");
        requestParams.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(getActivity()));
		requestParams.put("is_secret", String.valueOf(mGroupType));
		String url = BaseDefine.group_chat_host+"/user/groups";
        // The data type doubles as the request code, so onSuccess and onFault receive it as
        // requestType to tell refresh and load-more apart.
        LmbRequestRunabel rr = new LmbRequestRunabel(activity, dataType, url, requestParams, this);
        executorService.execute(rr);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume triggers a full refresh when the network is up; without a network the
		// failure screen is shown and its reload button starts the refresh instead.
		if (!BaseTools.isNetworkAvailable(getActivity())) {
			mClickScreenToReload.setloadfail();
			mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
				@Override
				public void OnReloadClick(View arg0) {
					requestData(DATA_TYPE_NORMAL);
				}
			});
		} else {
			requestData(DATA_TYPE_NORMAL);
		}
	}

	@Override
	public void onSuccess(int requestType, String url,
						  Map<String, String> requestParams, String response) {
		mPullToRefreshListView.onRefreshComplete();
		if(response == null){
			mClickScreenToReload.setloadfail();
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {e.printStackTrace();
			mClickScreenToReload.setloadfail();
			return;
		}
		String ret = jsonObject.optString("ret");
		String msg = jsonObject.optString("msg");
		JSONObject jsonObj = jsonObject.optJSONObject("data");
		// A refresh clears the busy flag before checking ret, so a server error still lets the
		// next request through.
		if(requestType ==DATA_TYPE_NORMAL){
			isRefresh = false;
			if ("0".equals(ret)) {
				mPageIndex++;
				final List<GroupInfo> info = GroupInfo.parseResultDataList(jsonObj);
				mGroupList.clear();
				if(info.size() >0) {
					mGroupList.addAll(info);
					mClickScreenToReload.setVisibility(View.GONE);
				} else {
					mClickScreenToReload.setShowButtonGone();
					mClickScreenToReload.setloadEmpty("\u60a8\u53ef\u4ee5\u70b9\u53f3\u4e0a\u89d2,\u8bd5\u8bd5\u521b\u5efa\u81ea\u5df1\u7684\u7fa4\u6216\u67e5\u627e\u7fa4\u54e6");
				}

				// Fewer than 5 results on a refresh means there is no next page worth loading, so
				// the load-more footer is removed.
				if(info.size() < 5){
					mPullToRefreshListView.removeFootView();
				}
				mAdapter.notifyDataSetChanged();
			}else{
				LmbToast.makeText(getActivity(),(msg==null ? "" : msg) ,0).show();
			}
			return;
		}
		if(requestType == DATA_TYPE_PAGE){
			// A refresh started after this page request was sent makes its result stale, so it is
			// discarded.
			if (isRefresh) {
				return;
			}
			if ("0".equals(ret)) {
				mPageIndex++;
				final List<GroupInfo> info = GroupInfo.parseResultDataList(jsonObj);
				mGroupList.addAll(info);
				mAdapter.notifyDataSetChanged();
				// An empty page is passed as true, which is how the list learns that paging has
				// reached the end.
				mPullToRefreshListView.setOnLoadingMoreCompelete(info.size() == 0);
			}else{
				LmbToast.makeText(getActivity(),(msg==null ? "" : msg) ,0).show();
			}
			return;
		}

	}

	@Override
	public void onFault(int requestType, String url, String message) {
		// A failed refresh only clears the busy flag and the refresh indicator; the list keeps its
		// previous contents.
		if(requestType == DATA_TYPE_NORMAL){
			isRefresh = false;
			mPullToRefreshListView.onRefreshComplete();
		}else if( requestType == DATA_TYPE_PAGE){
			mPullToRefreshListView.setOnLoadingMoreCompelete(true, true);
		}
	}

	@Override
	public void onRefresh() {
		requestData(DATA_TYPE_NORMAL);
	}

	@Override
	public void onLoadingMore(AbsListView view, int scrollState) {
		requestData(DATA_TYPE_PAGE);
	}



}
