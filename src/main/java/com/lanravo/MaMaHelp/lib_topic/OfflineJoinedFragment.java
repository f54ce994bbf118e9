/*
 * Shows a paged, pull-to-refresh list of offline events the user has joined, loaded from the
 * "myjoin" endpoint. onCreateViewComplete sets up the reload, load-more and refresh listeners,
 * then initData attaches the adapter and requests page 1. Each response goes through
 * parseJoinList, which fills the adapter, advances mCurrentPage and calls setLoadingComplete. That
 * call either finishes the load-more footer or, when page 1 came back empty, builds the
 * empty-state screen. The reload button on that screen opens joinUrl in a web view, or retries
 * page 1 after a failure flagged in isLoadError.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.lib_topic.model.OfflineActiveItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.OfflineActiveAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineJoinedFragment extends TabBaseFragment {
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and retry, and only grows
     * after a page that returned at least one item.
     */
    private int mCurrentPage = 1;
    private LMBPullToRefreshListView lvJoinFragment;
    private OfflineActiveAdapter mAdapter = null;
    /**
     * Web page opened from the empty-state button; replaced by the server's activity_link whenever
     * a response carries a non-empty one.
     */
    private String joinUrl = TopicDefine.OFFLINE_JOIN_URL;
    /**
     * Set in onDestroy so that late network callbacks return before touching any views.
     */
    boolean destroied = false;
    /**
     * True after page 1 failed to load or a response failed to parse; decides whether the reload
     * button retries or opens joinUrl.
     */
    private boolean isLoadError=false;
    /**
     * Blocks overlapping pull-to-refresh requests; cleared by setRefreshComplete.
     */
    private boolean isRefreshing;

    public OfflineJoinedFragment() {
    }

    public static OfflineJoinedFragment newInstance() {
        OfflineJoinedFragment fragment = new OfflineJoinedFragment();
        return fragment;
    }


    /**
     * The layout is inflated without a parent, which the lint suppression covers. Listeners are
     * registered before initData, so they are already in place when the first request starts.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_active_fragment, null);
        lvJoinFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_offline_active_fragment);
        initListener();
        initData();
        changeSkinView();
        return view;
    }

    private void initData() {
        // The adapter starts with no items; parseJoinList pushes each page into it.
        mAdapter = new OfflineActiveAdapter((LmbBaseActivity) activity, null);
        lvJoinFragment.setAdapter(mAdapter);
        reqJoinActive(mCurrentPage);
    }

    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // With no error flagged, the screen is the empty state, so the button opens
                // joinUrl in a web view and then restores the empty-state text and image.
                if (!isLoadError) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("url", joinUrl);
                    map.put("title", "线下活动");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, map);
                    setLoadDataEmpty("亲爱的辣妈,你还没参加过线下辣妈聚会哦,快去看看都有什么好玩的~",true);
                    setEmptyDrawable(R.drawable.lmb_7302_offlinelala);
                } else {
                    // After a failure, restart from page 1 and clear the flag so that a later
                    // empty result shows the empty state again.
                    mCurrentPage = 1;
                    isLoadError = false;
                    reqJoinActive(mCurrentPage);
                }
            }
        });
        lvJoinFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastItem) {
                // mCurrentPage already points past the last loaded page, so this asks for the next
                // one.
                reqJoinActive(mCurrentPage);
            }
        });
        lvJoinFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A second pull while a refresh is still pending is ignored; the flag is cleared
                // on success or on error.
                if(!isRefreshing){
                    isRefreshing=true;
                    mCurrentPage=1;
                    reqJoinActive(mCurrentPage);
                }

            }
        });
    }

    /**
     * Only ends the refresh animation when a pull started the request, so initial and load-more
     * responses leave the header alone.
     */
    private void setRefreshComplete(){
        if(isRefreshing){
            isRefreshing=false;
            lvJoinFragment.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroied = true;
    }

    /**
     * Sends a GET to host + "/fuli-Activity/myjoin" with mvc=1 and the page number as query
     * parameters. The page argument is only sent; the callbacks read mCurrentPage instead.
     */
    public void reqJoinActive(final int page) {
        GetRequest request = OkGo.get(BaseDefine.host + "/fuli-Activity/myjoin");
        request.params("mvc", "1", new boolean[0]);
        request.params("page", page + "", new boolean[0]);
        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (destroied) {
                    return;
                }
                // Any exception thrown while parsing or updating the list is caught and printed
                // here.
                try {
                    setRefreshComplete();
                    parseJoinList(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                if (destroied) {
                    return;
                }
                // Only a failure on page 1 switches to the error screen. A failed later page just
                // ends the footer and leaves mCurrentPage unchanged, so the next load-more asks
                // for the same page.
                if (mCurrentPage == 1) {
                    isLoadError = true;
                    clickToReload.setloadfail();
                    clickToReload.setErrorTips(getString(R.string.net_no_connect));
                }
                lvJoinFragment.setOnLoadingMoreCompelete(false, true);
                setRefreshComplete();
            }
        });
    }


    /**
     * Only when ret equals "0" are the items read from data, along with an optional
     * activity_data.activity_link. The finally block runs on every path, so a JSON error calls
     * setLoadingComplete(true) twice: once in the catch and once through the empty-list branch.
     * Page 1 items go through notifyAddFirst and later pages through notifyAddAll.
     */
    private void parseJoinList(String response) {
        List<OfflineActiveItem> list = null;
        try {
            JSONObject json = new JSONObject(response);
            String ret = json.optString("ret");
            if (ret != null && "0".equals(ret)) {
                JSONObject dataJson = json.optJSONObject("data");
                list = OfflineActiveItem.parseJsonData(dataJson);
                JSONObject topJsonObject = dataJson.optJSONObject("activity_data");
                if (topJsonObject != null) {
                    String act_link = topJsonObject.optString("activity_link");
                    if (!BaseTools.isEmpty(act_link)) {
                        joinUrl = act_link;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isLoadError=true;
            lvJoinFragment.setOnLoadingMoreCompelete(false, true);
            setLoadingComplete(true);
        } finally {
            if (!BaseTools.isListEmpty(list)) {
                if (1 == mCurrentPage) {
                    mAdapter.notifyAddFirst(list);
                } else {
                    mAdapter.notifyAddAll(list);
                }
                // Incremented before setLoadingComplete, so that call sees a page of at least 2
                // and only finishes the footer. For example, if page 1 returns 10 items,
                // mCurrentPage becomes 2 and setOnLoadingMoreCompelete() runs. If page 1 returns
                // none, mCurrentPage stays 1 and the empty state is built.
                mCurrentPage++;
                setLoadingComplete(false);

            } else {
                setLoadingComplete(true);
            }
        }
    }

    /**
     * On page 1 this builds the empty state whatever isEmpty is. On later pages, true is passed on
     * to the footer, and false uses the no-argument form.
     */
    private void setLoadingComplete(boolean isEmpty) {
        if (1 == mCurrentPage) {
            setLoadDataEmpty("亲爱的辣妈,你还没参加过线下辣妈聚会哦,快去看看都有什么好玩的~",true);
            ImageView errorPageView = clickToReload.getErrorPageView();
            if (errorPageView != null) {
                // Lets the empty-state image keep its own size instead of the size set by the
                // layout.
                ViewGroup.LayoutParams layoutParams = errorPageView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                errorPageView.setLayoutParams(layoutParams);
            }
            setEmptyDrawable(R.drawable.lmb_7302_offlinelala);
            Button tryAgainBtn = clickToReload.getTryAgainBtn();
            tryAgainBtn.setText("去看看");
            tryAgainBtn.setTextColor(getResources().getColor(R.color.gray_f));
            tryAgainBtn.setGravity(Gravity.CENTER);
            tryAgainBtn.setPadding(0, 0, 0, 0);
            // Sizes the retry button to 160 x 38 dp, which dp2px converts to pixels for the
            // current screen.
            ViewGroup.LayoutParams layoutParams = tryAgainBtn.getLayoutParams();
            layoutParams.height = LocalDisplay.dp2px(38);
            layoutParams.width = LocalDisplay.dp2px(160);
            tryAgainBtn.setBackgroundResource(R.drawable.common_red_bg_shape);
            SkinUtil.setTextColor(tryAgainBtn,"gray_f");
        } else {
            if(isEmpty){
                lvJoinFragment.setOnLoadingMoreCompelete(isEmpty);
            }else{
                lvJoinFragment.setOnLoadingMoreCompelete();
            }
        }
    }


    /**
     * Empty; it is called once, at the end of view creation.
     */
    public void changeSkinView() {
    }
}
