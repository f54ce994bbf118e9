/*
 * Shows the user's marked topics page by page and deletes marks on long press. Every request runs
 * as an LmbRequestRunabel with this fragment as callback; index 0 is a list load and index 1 a
 * deletion, and onSuccess and onFault branch on that index. mPage is the next page to request:
 * refresh and reload reset it to 1, and it advances only after a non-empty page. mDatas is the
 * same list the adapter reads, so changes here need only notifyDataSetChanged.
 */
package com.lanravo.MaMaHelp.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.TopicTag;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Desc: 标记的话题Fragment
 */

public class TopicTagFragment extends LmbBaseFragment implements ClickScreenToReload.Reload, LmbRequestCallBack {
    private LMBPullToRefreshListView mPullToRefreshListView;
    private ClickScreenToReload mClickScreenToReload;
    private TopicTagAdapter mAdapter;
    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;
    private List<TopicTag> mDatas = new ArrayList<TopicTag>();

    public static TopicTagFragment newInstance() {
        return new TopicTagFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tag, null);
        initViews(view);
        // The loading state is shown before the network check; when offline it switches straight
        // to the fail state and no request is made until OnReloadClick.
        mClickScreenToReload.setLoading();
        mClickScreenToReload.setVisibility(View.VISIBLE);
        SkinUtil.injectSkin(mClickScreenToReload);
        if (!ToolPhoneInfo.isNetworkAvailable(activity)) {
            mClickScreenToReload.setloadfail();
            mClickScreenToReload.setVisibility(View.VISIBLE);
            return view;
        }
        loadData();
        return view;
    }

    protected void initViews(View view) {
        mPullToRefreshListView = (LMBPullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        mClickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
        mClickScreenToReload.setReloadClick(this);
        // The adapter gets mDatas itself, so loads and deletions below update it in place.
        mAdapter = new TopicTagAdapter((LmbBaseActivity) activity, mDatas, new DelTagListener() {
            @Override
            public void delTag(TopicTag tag) {
                deleteTag(tag);
            }
        });
        mPullToRefreshListView.setAdapter(mAdapter);
        // Load-more requests the current mPage, which onSuccess has already advanced past the last
        // loaded page.
        mPullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int index) {
                loadData();
            }
        });
        mPullToRefreshListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; old rows are cleared only when that page arrives
                // non-empty.
                mPage = 1;
                loadData();
            }
        });
    }

    /**
     * Offline shows a toast and sends nothing; otherwise tid and cid are sent as request index 1,
     * and onSuccess reads them back from paramsMap to find the row.
     */
    public void deleteTag(TopicTag tag) {
        if (!ToolPhoneInfo.isNetworkAvailable(activity)) {
            showShortToast("网络连接失败");
            return;
        }
        showLoadingDialog(activity);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("tid", tag.tid);
        params.put("cid", tag.cid);
        String url = BaseDefine.host + "/user/mark/delmark";
        executorService.execute(new LmbRequestRunabel(activity, 1, url, params, this));
    }

    private void loadData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", String.valueOf(mPage));
        String url = BaseDefine.host + "/user/mark/marklist";
        executorService.execute(new LmbRequestRunabel(activity, 0, url, params, this));
    }

    @Override
    public void OnReloadClick(View view) {
        mPage = 1;
        loadData();
    }

    @Override
    public void onSuccess(int index, String url, Map<String, String> paramsMap, String result) {
        LmbRequestResult jsonResult = null;
        // Deletion result: the payload is parsed as String because only ret and msg are used.
        if (index == 1) {
            try {
                jsonResult = BaseTools.getJsonResult(result, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unparseable response counts as failure and still dismisses the loading dialog.
            if (jsonResult == null) {
                showShortToast("失败");
                dismissLoading();
                return;
            }
            String msg = "失败";
            if ("0".equals(jsonResult.ret)) {
                msg = jsonResult.msg != null ? jsonResult.msg : "成功";
                String tid = paramsMap.get("tid");
                String cid = paramsMap.get("cid");
                // Matches on both tid and cid. The break is needed: continuing the for-each after
                // a remove would throw ConcurrentModificationException.
                for (TopicTag data : mDatas) {
                    if (tid.equals(data.tid) && cid.equals(data.cid)) {
                        mDatas.remove(data);
                        mAdapter.notifyDataSetChanged();
                        // Deleting the last mark shows the empty state over the list.
                        if (mDatas.size() == 0) {
                            mClickScreenToReload.setloadEmpty();
                            mClickScreenToReload.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            } else {
                msg = jsonResult.msg != null ? jsonResult.msg : "失败";
            }
            showShortToast(msg);
            dismissLoading();
            return;
        }
        // List load: the pull indicator is stopped before any early return so it never stays
        // spinning.
        mPullToRefreshListView.onRefreshComplete();
        if (result == null) return;
        try {
            jsonResult = BaseTools.getJsonResult(result, JSONArray.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonResult == null) {
            return;
        }
        if ("0".equals(jsonResult.ret)) {
            List<TopicTag> datas = TopicTag.parseResultDataList((JSONArray) jsonResult.data);
            if (!datas.isEmpty()) {
                mClickScreenToReload.setVisibility(View.GONE);
                // Page 1 replaces old rows only here, after new data arrived, so a failed or empty
                // refresh response does not clear them.
                if (mPage == 1) {
                    mDatas.clear();
                    // Five or fewer items is taken as the last page. Example: page 1 with 4 items
                    // removes the footer and marks loading finished; with 20 items mPage becomes 2
                    // and more can load.
                    if (datas.size() <= 5) {
                        mPullToRefreshListView.removeFootView();
                    }
                }
                mDatas.addAll(datas);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.setOnLoadingMoreCompelete(datas.size() <= 5);
                mPage++;
            } else {
                // An empty first page shows the empty state; an empty later page only ends
                // load-more.
                if (mPage == 1) {
                    mAdapter.notifyDataSetChanged();
                    mClickScreenToReload.setloadEmpty();
                    mClickScreenToReload.setVisibility(View.VISIBLE);
                } else {
                    mPullToRefreshListView.setOnLoadingMoreCompelete(true);
                }
            }
        } else {
            // A non-zero ret keeps the current list and mPage.
            showShortToast(jsonResult.msg != null ? jsonResult.msg : "失败");
        }
    }

    @Override
    public void onFault(int index, String url, String errStr) {
        // A failed deletion only reports and closes the dialog; the list is left unchanged.
        if (index == 1) {
            showShortToast("失败");
            dismissLoading();
            return;
        }
        mPullToRefreshListView.onRefreshComplete();
        // A failed list load passes false, unlike the true passed on the last page, and mPage is
        // unchanged so the same page is requested again.
        mPullToRefreshListView.setOnLoadingMoreCompelete(false);
    }

    @Override
    public void onStart(int index) {

    }

    /**
     * Callback the adapter invokes after the delete dialog is confirmed; visible only within this
     * package.
     */
    interface DelTagListener {
        void delTag(TopicTag tag);
    }
}
