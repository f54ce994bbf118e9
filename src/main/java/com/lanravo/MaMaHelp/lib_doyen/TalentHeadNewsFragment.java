/*
 * Shows a paged list of talent news items fetched by HTTP GET from the plaza darenShow endpoint,
 * with pull-to-refresh, scroll-to-load-more and tap-to-reload. The view is inflated once and
 * reused, and building it sends the first page request. The request callback shows a loading view
 * for page 1, then on success parses the JSON and hands the items to the adapter. mCurrentPage
 * advances only after a non-empty page, so an empty or failed request leaves it unchanged.
 * isRefreshing blocks overlapping refreshes and decides whether the pull-to-refresh indicator is
 * ended.
 */
package com.lanravo.MaMaHelp.lib_doyen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.adapter.TalentHeadNewsAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.TalentNewsItem;
import com.lanravo.lib_doyen.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TalentHeadNewsFragment extends TabBaseFragment {

    protected LMBPullToRefreshListView mListView;
    private TalentHeadNewsAdapter newsAdapter;
    private View rootView;
    /**
     * Next page to request, 1-based; a value of 1 selects first-page handling: the loading view,
     * full-screen error tips, insertion at the top, and the empty state.
     */
    private int mCurrentPage = 1;
    /**
     * True from the start of a pull-to-refresh until its response is handled; it blocks a second
     * refresh and suppresses the full-screen loading view.
     */
    private boolean isRefreshing;

    public static TalentHeadNewsFragment newInstance() {
        TalentHeadNewsFragment headNewsFragment = new TalentHeadNewsFragment();
        return headNewsFragment;
    }

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a recreated fragment view returns it without inflating
        // or requesting again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.headnews_fragment, null);
            initViews();
            initListener();
            // Runs after initViews because the response handling writes to mListView and
            // newsAdapter.
            reqNewsData(mCurrentPage);
        }
        return rootView;
    }

    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                mCurrentPage = 1;
                reqNewsData(mCurrentPage);
            }
        });
        // 滚动加载数据的操作
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // Requests mCurrentPage, which the last non-empty page already advanced; there is
                // no in-flight guard here.
                reqNewsData(mCurrentPage);
            }
        });
        // 刷新后加载数据的操作
        mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    reqNewsData(mCurrentPage);
                }
            }
        });
    }

    /**
     * Called from both success and error, so the flag is cleared and the header indicator is
     * stopped only when a refresh started the request.
     */
    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            mListView.onRefreshComplete();
        }
    }

    /**
     * The page argument becomes the "page" query parameter, but the callbacks below branch on
     * mCurrentPage, not on this argument.
     */
    public void reqNewsData(int page) {
        String url = BaseDefine.host + "/plaza/daren/darenShow";
        GetRequest request = OkGo.get(url);
        request.params("page", "" + page);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest r) {
                super.onBefore(r);
                // Only the first page shows the loading view, and not during a pull refresh,
                // because the header indicator is already showing.
                if (1 == mCurrentPage) {
                    // 第一页
                    if (!isRefreshing) {
                        setLoadingVisiable();
                    }
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    setRefreshComplete();
                    parseData(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A first-page failure replaces the content with the reload screen; a later page
                // only marks the footer as failed.
                if (mCurrentPage == 1) {
                    clickToReload.setloadfail();
                    clickToReload.setErrorTips(getString(R.string.net_no_connect));
                }
                mListView.setOnLoadingMoreCompelete(false, true);
                setRefreshComplete();
            }
        });
    }

    /**
     * Only ret "0" yields items; any other ret leaves dataList null. The finally block also runs
     * after a JSONException, so malformed JSON ends in the empty branch as well.
     */
    private void parseData(String json) {
        List<TalentNewsItem> dataList = null;
        try {
            JSONObject jsonObject=new JSONObject(json);
            String ret = jsonObject.optString("ret");
            if (ret != null && "0".equals(ret)) {
                JSONObject jsonObjData = jsonObject.optJSONObject("data");
                dataList = TalentNewsItem.parseJsonData(jsonObjData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mListView.setOnLoadingMoreCompelete(false, true);
            setLoadingComplete(true);
        } finally {
            setClickToReloadGone();
            if (BaseTools.isListEmpty(dataList)) {
                setLoadingComplete(true);
            } else {
                if (1 == mCurrentPage) {
                    // Page 1 items go to the front of the adapter; later pages are appended.
                    newsAdapter.addAllAtFirst(dataList);
                } else {
                    newsAdapter.addAll(dataList);
                }
                // For example, a non-empty page 1 moves mCurrentPage to 2, so the next load-more
                // sends page=2.
                mCurrentPage++;
                setLoadingComplete(false);
            }
        }
    }

    /**
     * Called after the increment when data arrived, so mCurrentPage is 1 here only for an empty or
     * failed first page, which shows the empty state. For page 2 and later, the footer either ends
     * as having no more data or as a normal completion.
     */
    private void setLoadingComplete(boolean isEmpty) {
        if (1 == mCurrentPage) {
            setLoadDataEmpty();
        } else {
            if (isEmpty) {
                mListView.setOnLoadingMoreCompelete(isEmpty);
            } else {
                mListView.setOnLoadingMoreCompelete();
            }
        }
    }

    private void initViews() {
        mListView = (LMBPullToRefreshListView) rootView.findViewById(R.id.listview);
        newsAdapter = new TalentHeadNewsAdapter(activity);
        mListView.setAdapter(newsAdapter);
    }


}
