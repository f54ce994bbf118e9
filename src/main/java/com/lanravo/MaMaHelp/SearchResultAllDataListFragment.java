/*
 * Shows the search results for the host activity's keyword in one request with no page number, as
 * up to eight sections in a single ResultAllAdapter. reqDataList queues the request on the
 * executor, and respDataSuccess parses a SearchResultAllData and rebuilds the whole list from it.
 * The footer always ends on no-more. A broadcast receiver is registered in onCreate and removed in
 * onDestroy. It updates the join flag of a group row already in the adapter, so the list follows a
 * join or quit made elsewhere.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.adapter.ResultAllAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;

@Deprecated
public class SearchResultAllDataListFragment extends SearchResultBaseListFragment {

    private ResultAllAdapter mAdapter;
    /**
     * The keyword is stored in the arguments under "keyword", where the base getIntentData reads
     * it into mKeyword; the request below reads the activity's keyword instead.
     */
    public static SearchResultAllDataListFragment newInstance(String keyword) {

        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultAllDataListFragment fragment = new SearchResultAllDataListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter exists only after this runs. onScroll, actionCanCollectData and the receiver all
     * check mAdapter for null before using it.
     */
    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        mAdapter = new ResultAllAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    /**
     * If getActivity() is null at this point, the receiver is not registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerGroupReceiver();
    }

    /**
     * The host activity must be a SearchOverallAct, because its keyword and ad keyword id are read
     * through a cast. "kw" is left out when the keyword is empty, while "mvc" and "adid" are
     * always sent. No page parameter is added, so the whole result comes back in one reply.
     */
    @Override
    protected void reqDataList(int req_type) {
        super.reqDataList(req_type);
        String url = BaseDefine.host + "/find-result/index";
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("mvc", "1");
        if (!TextUtil.isEmpty(((SearchOverallAct) mActivity).mKeyword)) {
            try {
                linkedHashMap.put("kw", ((SearchOverallAct) mActivity).mKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        linkedHashMap.put("adid", ((SearchOverallAct)mActivity).getAdkwId());
        executorService.execute(new LmbRequestRunabel(mActivity, req_type, url, linkedHashMap, this));


    }

    /**
     * Clears the list before a first-page load or a refresh (req_type 1), so old sections do not
     * stay visible under the new ones.
     */
    @Override
    public void netOnStart(int req_type) {
        super.netOnStart(req_type);
        if (page == 1 || req_type == 1) {
            mAdapter.clearAllData();
        }
    }

    /**
     * Data with at least one non-empty section replaces the list and always ends with the no-more
     * footer. Otherwise, a list that already has rows and is not being refreshed keeps them and
     * only shows no-more. A refresh, or an empty list, switches to the search-null view.
     */
    @Override
    protected void respDataSuccess(int req_type, String result) {
        super.respDataSuccess(req_type, result);
        SearchResultAllData parseLmbResultData = GsonDealWith.parseLmbResultData(result, SearchResultAllData.class);
        if (parseLmbResultData != null && !needShowEmpty(parseLmbResultData)) {
            // The list is cleared again here so a result is never appended after an earlier one,
            // even when netOnStart did not clear it.
            mAdapter.clearAllData();
            respSearchResultData(parseLmbResultData);
            setLoadingFinish();
            setFootViewNoMore();
        } else {

            if (mAdapter.getCount()!=0&&req_type!=1){
                setFootViewNoMore();
            }else {
                setLoadEmpty();
            }
        }
    }


    /**
     * The order of the addData calls is the display order: ad, user, topic, bang, group, tag,
     * video, knowledge. The ad is added only when is_show is 1, and each other section only when
     * its list has items. The adapter is notified once, after all adds.
     */
    private void respSearchResultData(SearchResultAllData parseLmbResultData) {
        //广告条目
        if (parseLmbResultData.ad_info != null && parseLmbResultData.ad_info.is_show == 1) {
            mAdapter.addData(parseLmbResultData.ad_info);
        }
        //用户
        if (parseLmbResultData.user.list != null && parseLmbResultData.user.list.size() > 0) {
            mAdapter.addData(parseLmbResultData.user);
        }
        //话题
        if (parseLmbResultData.topic.list != null && parseLmbResultData.topic.list.size() > 0) {
            mAdapter.addData(parseLmbResultData.topic);
            // The topic section's exposure URL is reported each time that section is added.
            AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, parseLmbResultData.topic.exposureurl);
        }
        //榜单
        if (parseLmbResultData.bang.list != null && parseLmbResultData.bang.list.size() > 0) {
            mAdapter.addData(parseLmbResultData.bang);
        }
        //圈子
        if (parseLmbResultData.group.list != null && parseLmbResultData.group.list.size() > 0) {
            mAdapter.addData(parseLmbResultData.group);
        }
        //标签
        if (parseLmbResultData.tag != null) {
            if (parseLmbResultData.tag.list != null && parseLmbResultData.tag.list.size() > 0) {
                mAdapter.addData(parseLmbResultData.tag);
            }
        }
        //视频
        if (parseLmbResultData.video != null) {
            if (parseLmbResultData.video.list != null && parseLmbResultData.video.list.size() > 0) {
                mAdapter.addData(parseLmbResultData.video);
            }
        }
        //百科
        if (parseLmbResultData.knowledge != null) {
            if (parseLmbResultData.knowledge.list != null && parseLmbResultData.knowledge.list.size() > 0) {
                mAdapter.addData(parseLmbResultData.knowledge);
            }
        }

        mAdapter.notifyDataSetChanged();

        //埋点
        actionCanCollectData();

    }


    /**
     * 展示无数据空页面
     */
    private boolean needShowEmpty(SearchResultAllData data) {
        // Returns true when data is null, or when all seven sections are null or hold empty lists.
        // ad_info is not counted, so a reply carrying only an ad with is_show 1 still gives the
        // empty page.
        boolean needShow = true;
        if (data != null) {
            boolean userEmpty = data.user == null || BaseTools.isListEmpty(data.user.list);
            boolean bangEmpty = data.bang == null || BaseTools.isListEmpty(data.bang.list);
            boolean groupEmpty = data.group == null || BaseTools.isListEmpty(data.group.list);
            boolean tagEmpty = data.tag == null || BaseTools.isListEmpty(data.tag.list);
            boolean videoEmpty = data.video == null || BaseTools.isListEmpty(data.video.list);
            boolean knowledgeEmpty = data.knowledge == null || BaseTools.isListEmpty(data.knowledge.list);
            boolean topicEmpty = data.topic == null || BaseTools.isListEmpty(data.topic.list);
            if (!userEmpty || !bangEmpty || !groupEmpty || !tagEmpty || !videoEmpty || !knowledgeEmpty || !topicEmpty) {
                needShow = false;
            }
        }

        return needShow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && mGroupAddOrQuitReceiver != null) {
            getActivity().unregisterReceiver(mGroupAddOrQuitReceiver);
        }
    }

    private void registerGroupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_modify_group_info");
        if (getActivity() != null)
            getActivity().registerReceiver(mGroupAddOrQuitReceiver, filter);
    }

    /**
     * Listens for "action_modify_group_info", which carries "isJoin" (default false) and "gid"; a
     * missing or empty gid is ignored.
     */
    private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_modify_group_info".equals(intent.getAction())) {
                boolean isJoin = intent.getBooleanExtra("isJoin", false);
                String gid = intent.getStringExtra("gid");
                if (StringUtils.isEmpty(gid)) return;
                // The scan stops at the first GroupListInfo row. Inside it, only the first group
                // whose gid matches is updated, with isJoin stored as the string "1" or "0", and
                // the list is then redrawn.
                for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
                    Object o = mAdapter.getItem(i);
                    if (o != null && o instanceof SearchResultAllData.GroupListInfo) {
                        SearchResultAllData.GroupListInfo groupListInfo = (SearchResultAllData.GroupListInfo) o;
                        if (groupListInfo.list != null && groupListInfo.list.size() > 0) {

                            for (SearchResultAllData.GroupInfo groupInfo : groupListInfo.list) {
                                if (gid.equals(groupInfo.gid)) {
                                    groupInfo.isJoin = (isJoin ? "1" : "0");
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }

                        }
                        // only the first group list is checked
                        return;
                    }
                }

            }
        }
    };

    /**
     * The base records the visible count first, then the scroll event is passed on to the adapter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int getVisibleItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, getVisibleItemCount);
        if (mAdapter != null) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, getVisibleItemCount);
        }
    }

    /**
     * 数据采集
     */
    @Override
    protected void actionCanCollectData() {
        super.actionCanCollectData();

        // Sets the adapter's canCollectData flag once the list has rows, and redraws so rows are
        // rebound with the flag on. Later calls change nothing, because the flag is already true.
        if (mAdapter != null && mAdapter.getCount() > 0) {

            if (!mAdapter.canCollectData) {
                mAdapter.canCollectData = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }


}
