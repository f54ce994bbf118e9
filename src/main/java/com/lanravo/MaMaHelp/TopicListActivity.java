/*
 * Shows a user's topic list, loading it through TopicListController and displaying the results in
 * a pull-to-refresh list. The static start methods store the uid that onCreate passes to the
 * controller. onCreate then shows either the reload view, when there is no network, or a loading
 * state followed by a first request. Pull-to-refresh, load-more, the reload view and a broadcast
 * all call requestTopicListData with the current page. The controller answers through the
 * TopicListEvent callbacks, which refill the shared topic list and rebind the adapter.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.TopicListController;
import com.lanravo.MaMaHelp.model.TopicListInfo;
import com.lanravo.adapter.TopicListAdapter;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

public class TopicListActivity extends BaseActivity implements TopicListController.TopicListEvent {
	
    @ViewInject(R.id.clickScreenReload)
    private ClickScreenToReload clickScreenReload;
    
    private BaseActivity mActivity;

    private TopicListController mController;

    /**
     * Broadcast action that makes this screen request its current page again while the activity is
     * alive.
     */
    public final static String TOPIC_LIST_REFRESH_LIST = "topic_list_refresh_list";
 
    /**
     * Static, so every instance shares it and it holds the uid from the most recent start call. It
     * is assigned after startActivity returns and is read when onCreate builds the controller.
     */
    private static String mUid;

    /**
     * Page number sent with every request. Only TopicDataUpdated changes it, using the page the
     * controller reports back.
     */
    private int mPage = 1;
    /**tag=>页面的标题*/
    private String mTitle="";

    @ViewInject(R.id.topic_list_lv)
    private PullToRefreshListView topic_list_lv;
    /**
     * The adapter is given this same list object, so later updates change its contents in place
     * rather than replacing it.
     */
    private ArrayList<TopicListInfo.TopicListItemInfo> mTopics = new ArrayList<TopicListInfo.TopicListItemInfo>();

    private TopicListAdapter topicListAdapter;

    /**
     * When true, bindTopicListData builds a new adapter; when false, it only notifies the existing
     * one.
     */
    private boolean mIsTopicInit = true;
    private RelativeLayout rl_topic_search;
    
    protected static void startInstance(Context context, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, TopicListActivity.class);
        context.startActivity(intent);
        mUid = uid;
    }

    protected static void startInstanceFromMine(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra("from", "mine");
        intent.setClass(context, TopicListActivity.class);
        context.startActivity(intent);
        mUid = uid;
    }

    private SharedPreferences sp;
    private View mTsCancelView;
    private TextView mTsCancelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setClickToReloadEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_new);
        mActivity = this;
        // Fills the @ViewInject fields from the layout that was just set. It must run after
        // setContentView and before clickScreenReload or topic_list_lv is used.
        ViewInjectUtils.inject(mActivity);
        this.setLoadingView(clickScreenReload);  
        sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        rl_topic_search = (RelativeLayout) findViewById(R.id.rl_topic_search);
        rl_topic_search.setOnClickListener(this);
        mTsCancelView = findViewById(R.id.lay_ts_cancel);
        mTsCancelTv = (TextView) findViewById(R.id.tv_ts_cancel);
        mController = new TopicListController(mActivity, this.executorService, mUid, this);
        // Without a network no request is made; the reload view lets the user retry through
        // OnReloadClick.
        if (!Tools.isNetworkAvailable(this)) {
        	mActivity.setReloadVisiable();
		}else {
			 //加载页面，显示loading状态
	        mActivity.setLoadingVisiable();
	        requestTopicListData(mPage, false);
		}
        receiverRefresh();

        topic_list_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {                
            	requestTopicListData(mPage, false);
            }
        });

        // Load-more shows the footer and passes isNext true with the same mPage. The controller
        // decides the next page and reports it back through TopicDataUpdated.
        topic_list_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                topic_list_lv.showFootView();
                requestTopicListData(mPage, true);
            }

        });
        mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {
			
			@Override
			public void OnReloadClick(View view) {
				// Connectivity is checked again on each tap, so retrying while offline just shows
				// the reload view again.
				if (!Tools.isNetworkAvailable(TopicListActivity.this)) {
					mActivity.setReloadVisiable();
				}else {
					 //重新请求话题列表数据
					requestTopicListData(mPage, false);
		        }
			}
		});

    }
    
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	if (v == rl_topic_search) {
    		FocusAndFansTopicSearchActivity.startInstance(this, "TopicList", mUid, "");
		}
    }

    private RefreshListReceiver refreshListReceiver = null;

    private void receiverRefresh() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(TOPIC_LIST_REFRESH_LIST);
        refreshListReceiver = new RefreshListReceiver();
        // Registered here and unregistered in onDestroy, so reload broadcasts are handled for the
        // whole life of the activity.
        this.registerReceiver(refreshListReceiver, mFilter);
    }

    private class RefreshListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TOPIC_LIST_REFRESH_LIST)) {
                requestTopicListData(mPage, false);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshListReceiver != null)
            this.unregisterReceiver(refreshListReceiver);
    }

    private void requestTopicListData(int page, boolean isNext) {
        mController.requestTopicListData(page, isNext);
    }

    @Override
    protected void initViews() {

    }

    private void bindTopicListData() {

    	setContentTitle(mTitle);
        if (mTopics == null) {
            mTopics = new ArrayList<TopicListInfo.TopicListItemInfo>();
        }

        // An empty result shows the empty-data state and leaves the adapter untouched.
        if (mTopics.size() > 0) {
            if (mIsTopicInit) {
                topicListAdapter = new TopicListAdapter(mActivity, mTopics, mController, "", mUid);
                topic_list_lv.setAdapter(topicListAdapter);
            } else {
                if (topicListAdapter != null) {
                    topicListAdapter.notifyDataSetChanged();
                }
            }
        } else {
        	mActivity.setLoadDataEmpty();
        }
        // Stops the pull-to-refresh indicator in both branches.
        topic_list_lv.onRefreshComplete();
    }

    @Override
    public void TopicDataUpdated(TopicListInfo topicListInfo, boolean isInit, int page) {
    	setclickToReloadGone();
        // A null result keeps the previous title and topics, but isInit and page are still applied
        // and the list is rebound.
        if (topicListInfo != null) {
            mTitle= topicListInfo.text;
            // Clearing and refilling keeps the same list object the adapter holds, so
            // notifyDataSetChanged is enough when isInit is false.
            mTopics.clear();
            mTopics.addAll(topicListInfo.topic_list);
        }
        mIsTopicInit = isInit;
        mPage = page;
        bindTopicListData();
        topic_list_lv.setOnLoadingMoreCompelete(false);
        topic_list_lv.hiddenReload();
    }

    @Override
    public void CompleteRequestNoResult(String msg) {
    	// Stops the refresh and passes true to setOnLoadingMoreCompelete, where the success paths
    	// pass false. A toast appears only when the message is non-empty.
    	topic_list_lv.onRefreshComplete();
        topic_list_lv.setOnLoadingMoreCompelete(true);
        if(!TextUtils.isEmpty(msg))
             showShortToast(msg);
    }

    @Override
    public void CompleteOper(int type) {
        // After a topic is deleted, the tip text comes from the "del_topic" preference, or the
        // built-in text if that is not set, and is animated on the tip view.
        if (type == REQ.REQ_DEL_TOPIC) {
            mTsCancelTv.setText(sp.getString("del_topic", "删除成功 -5"));
            Tools.scoreTipsAnimation(mActivity, mTsCancelView);
        }
        topic_list_lv.setOnLoadingMoreCompelete(false);
        topic_list_lv.hiddenReload();
    }
}
