/*
 * Shows a paged, pull-to-refresh list of offline events the user has started, loaded from the
 * "myrelease" endpoint. Listeners are set up first, then the adapter is attached and page 1
 * requested. Responses are parsed into the adapter, and an empty-state screen appears when page 1
 * is empty. Each parse that finds activity_data also stores it as emptySkipItem. The empty-state
 * button uses it to compare the user's level with the limit, then either opens suponsorUrl in a
 * web view or shows a toast naming the required level. Without emptySkipItem, or after a failure,
 * the button retries page 1 instead.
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
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.lib_topic.model.OfflineActiveItem;
import com.lanravo.MaMaHelp.lib_topic.model.TopicTypeInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.OfflineActiveAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSponsorFragment extends TabBaseFragment {
    /**
     * Next page to request. It is reset to 1 by refresh and retry, and advanced only after a
     * non-empty page.
     */
    private int mCurrentPage = 1;
    private LMBPullToRefreshListView lvSponsorFragment;
    private OfflineActiveAdapter mAdapter = null;
    /**
     * Web page for starting an event. A non-empty activity_link overwrites it when the button is
     * pressed, and the override stays for later presses.
     */
    private String suponsorUrl = TopicDefine.OFFLINE_SUPONSOR_URL;
    /**
     * Level data from the last response that had activity_data. It stays null until then and keeps
     * its old value when a later response lacks that object.
     */
    private TopicTypeInfoBean.ActivityDataBean emptySkipItem;
    /**
     * True after page 1 failed or a response failed to parse; it sends the reload button to the
     * retry branch.
     */
    private boolean isLoadError=false;
    private boolean isRefreshing;
    public OfflineSponsorFragment() {
    }

    public static OfflineSponsorFragment newInstance() {
        OfflineSponsorFragment fragment = new OfflineSponsorFragment();
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_active_fragment, null);
        lvSponsorFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_offline_active_fragment);
        initListener();
        initData();
        return view;
    }

    private void initData() {
        mAdapter = new OfflineActiveAdapter((LmbBaseActivity) activity, null);
        lvSponsorFragment.setAdapter(mAdapter);
        reqSponsorActive(mCurrentPage);
    }

    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // Both conditions must hold for the button to act as the empty-state action.
                // Otherwise, including while emptySkipItem is still null, the else branch reloads
                // page 1.
                if (!isLoadError&&emptySkipItem!=null) {
                    // Example: activity_lv 5 with activity_limit 3 opens the web page; activity_lv
                    // 2 with limit 3 shows the toast quoting level 3.
                    if(emptySkipItem.activity_lv>=emptySkipItem.activity_limit){
                        if(!BaseTools.isEmpty(emptySkipItem.activity_link)){
                            suponsorUrl=emptySkipItem.activity_link;
                        }
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("url", suponsorUrl);
                        map.put("title", "同城活动");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, map);
                    }else{
                        LmbToast.makeText(activity,"发布同城活动需LV"+emptySkipItem.activity_limit+"及以上哦",Toast.LENGTH_SHORT).show();
                    }
                    // Restores the empty-state text and image after either outcome.
                    setLoadDataEmpty("亲爱的辣妈,你还没发起过线下辣妈聚会哦,快去组织一场好玩的聚会哦~",true);
                    setEmptyDrawable(R.drawable.lmb_7302_offlinelala);
                } else {
                    mCurrentPage = 1;
                    isLoadError = false;
                    reqSponsorActive(mCurrentPage);
                }

            }
        });

        lvSponsorFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastItem) {
                reqSponsorActive(mCurrentPage);
            }
        });
        lvSponsorFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores a pull while a refresh is still pending.
                if(!isRefreshing){
                    isRefreshing=true;
                    mCurrentPage=1;
                    reqSponsorActive(mCurrentPage);
                }

            }
        });
    }

    /**
     * Stops the refresh header only when a pull started the request.
     */
    private void setRefreshComplete(){
        if(isRefreshing){
            isRefreshing=false;
            lvSponsorFragment.onRefreshComplete();
        }
    }

    /**
     * Sends a GET to host + "/fuli-Activity/myrelease" with mvc=1 and the page number. The
     * callbacks act on mCurrentPage, not on page.
     */
    public void reqSponsorActive(final int page) {
        GetRequest request = OkGo.get(BaseDefine.host + "/fuli-Activity/myrelease");
        request.params("mvc", "1", new boolean[0]);
        request.params("page", page + "", new boolean[0]);
        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Errors raised while parsing or updating the list are caught and printed here.
                try {
                    setRefreshComplete();
                    parseSuponsorList(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only page 1 failures show the error screen. Later pages just end the footer and
                // keep mCurrentPage, so the same page is requested again.
                if (mCurrentPage == 1) {
                    isLoadError = true;
                    clickToReload.setloadfail();
                    clickToReload.setErrorTips(getString(R.string.net_no_connect));
                }
                lvSponsorFragment.setOnLoadingMoreCompelete(false, true);
                setRefreshComplete();
            }
        });

    }


    /**
     * Only ret "0" yields items and emptySkipItem. The finally block runs even after a
     * JSONException, so that path calls setLoadingComplete(true) twice. A non-empty list goes to
     * notifyAddFirst on page 1 or notifyAddAll afterwards, then advances the page.
     */
    private void parseSuponsorList(String response) {
        List<OfflineActiveItem> list = null;
        try {
            JSONObject json = new JSONObject(response);
            String ret = json.optString("ret");
            if (ret != null && "0".equals(ret)) {
                JSONObject dataJson = json.optJSONObject("data");
                list = OfflineActiveItem.parseJsonData(dataJson);
                JSONObject topJsonObject = dataJson.optJSONObject("activity_data");
                if (topJsonObject != null) {
                    emptySkipItem=TopicTypeInfoBean.ActivityDataBean.paseJsonData(topJsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isLoadError=true;
            lvSponsorFragment.setOnLoadingMoreCompelete(false, true);
            setLoadingComplete(true);
        } finally {
            if (!BaseTools.isListEmpty(list)) {
                if (1 == mCurrentPage) {
                    mAdapter.notifyAddFirst(list);
                } else {
                    mAdapter.notifyAddAll(list);
                }
                // Advanced before setLoadingComplete, so a loaded page never reaches the
                // empty-state branch. Only an empty page 1 does, with mCurrentPage still at 1.
                mCurrentPage++;
                setLoadingComplete(false);

            } else {
                setLoadingComplete(true);
            }
        }
    }


    /**
     * Page 1 gets the empty state and this fragment's own button label whatever isEmpty is. Later
     * pages pass the flag to the load-more footer.
     */
    private void setLoadingComplete(boolean isEmpty) {
        if (1 == mCurrentPage) {
            setLoadDataEmpty("亲爱的辣妈,你还没发起过线下辣妈聚会哦,快去组织一场好玩的聚会哦~",true);
            ImageView errorPageView = clickToReload.getErrorPageView();
            if (errorPageView != null) {
                // Lets the empty-state image take its own size.
                ViewGroup.LayoutParams layoutParams = errorPageView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                errorPageView.setLayoutParams(layoutParams);
            }
            setEmptyDrawable(R.drawable.lmb_7302_offlinelala);
            Button tryAgainBtn = clickToReload.getTryAgainBtn();
            tryAgainBtn.setText("发起活动");
            tryAgainBtn.setTextColor(getResources().getColor(R.color.gray_f));
            tryAgainBtn.setGravity(Gravity.CENTER);
            tryAgainBtn.setPadding(0, 0, 0, 0);
            // Sizes the button to 160 x 38 dp, which dp2px converts to pixels.
            ViewGroup.LayoutParams layoutParams = tryAgainBtn.getLayoutParams();
            layoutParams.height = LocalDisplay.dp2px(38);
            layoutParams.width = LocalDisplay.dp2px(160);
            tryAgainBtn.setBackgroundResource(R.drawable.common_red_bg_shape);
            SkinUtil.setTextColor(tryAgainBtn,"gray_f");
        } else {
            if(isEmpty){
                lvSponsorFragment.setOnLoadingMoreCompelete(isEmpty);
            }else{
                lvSponsorFragment.setOnLoadingMoreCompelete();
            }
        }
    }
}
