/*
 * Lists talents of the type named in the launching intent, fetching them 25 per page from
 * plaza/daren/newlist through a runnable on the executor, which reports back through onSuccess or
 * onFault. onSuccess parses the JSON into the list shared with the adapter, then updateAdapter
 * refreshes the views and advances currPage, then setReqTalentComplete clears the refresh state.
 * The retry button, the reload screen and pull-to-refresh restart from page 1, while load-more
 * continues from currPage. Opening the screen also records a statistics event keyed by type.
 */
package com.lanravo.MaMaHelp.lib_doyen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.TalentList;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_doyen.R;
import com.lanravo.lib_doyen.adapter.TalentListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 达人界面
 * */
public class TalentListActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack {
    private LinearLayout initProgressLL;
    private RelativeLayout errorPageRL;
    private Button errorRetryBtn;
    /**
     * Same instance handed to the adapter in initViews; parsing mutates it in place and
     * updateAdapter notifies the adapter, so it must not be replaced.
     */
    private List<TalentList> talentLists;
    private TalentListAdapter talentListAdapter;
    private LMBPullToRefreshListView lv;
    private boolean isRefreshing;// 是否处于刷新中
    private boolean isLoadingMore;// 是否处于加载中
    /**
     * Returned by parseTalentListData and also used as the request's what id.
     */
    private final int REQ_TALENT_LIST_OK = 1;      //达人列表获取数据成功
    private final int REQ_TALENT_LIST_FIALED = 2;      //达人列表获取数据失败
    /**
     * Next page to request, 1-based; it advances only in updateAdapter after a successful parse.
     */
    private int currPage = 1;
    /**
     * Sent as the type query parameter, passed to the adapter and used to pick the statistics id;
     * left empty, no statistics are recorded.
     */
    private String type = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_list);
        // Both extras are optional; missing ones keep their empty defaults.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        // initViews creates the list, adapter and progress view that the response handling later
        // uses.
        initViews();
        reqTalentList();
        collectStringData();
        changeSkin();
    }

    /**
     * 统计打开来源
     */
    private void collectStringData() {
        // Maps type to a statistics id sent under "10015". For example, type "3" gives 140605,
        // while an unlisted type such as "13" leaves id at -1 and records nothing.
        if (!TextUtils.isEmpty(type)) {
            int id = -1;
            if ("1".equals(type)) {
                id = 140604;
            } else if ("2".equals(type)) {
                id = 140603;
            } else if ("3".equals(type)) {
                id = 140605;
            } else if ("4".equals(type)) {
                id = 140606;
            } else if ("5".equals(type)) {
                id = 140607;
            } else if ("6".equals(type)) {
                id = 140608;
            } else if ("7".equals(type)) {
                id = 140609;
            } else if ("8".equals(type)) {
                id = 140610;
            } else if ("9".equals(type)) {
                id = 140611;
            } else if ("10".equals(type)) {
                id = 140614;
            } else if ("11".equals(type)) {
                id = 140612;
            } else if ("12".equals(type)) {
                id = 140613;
            } else if ("14".equals(type)) {
                id = 140615;
            } else if ("15".equals(type)) {
                id = 140616;
            } else if ("0".equals(type)) {
                id = 140618;
            } else if ("101".equals(type)) {
                id = 140617;
            }
            if (-1 != id) {
                BaseTools.collectStringData(this, "10015", "" + id);
            }
        }
    }

    public void onClick(View v) {
        // Retry restarts from the first page so the list is cleared and rebuilt.
        if (v == errorRetryBtn) {
            currPage = 1;
            reqTalentList();
        }
    }

    public void changeSkin() {
    }

    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle(title);
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        errorRetryBtn = (Button) findViewById(R.id.show_btn);
        errorRetryBtn.setOnClickListener(this);
        talentLists = new ArrayList<TalentList>();
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // Stays visible until the first updateAdapter call hides it.
        initProgressLL.setVisibility(View.VISIBLE);
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        setListViewListener();
        talentListAdapter = new TalentListAdapter(this, talentLists,type);
        lv.setAdapter(talentListAdapter);
    }

    /**
     * 设置列表监听器
     */
    private void setListViewListener() {
        // 重试监听
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                currPage = 1;
                reqTalentList();
            }
        });
        // 刷新监听
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // A refresh is ignored while either flag is set, so it never overlaps another
                // request.
                if (!isRefreshing && !isLoadingMore) {
                    isRefreshing = true;
                    currPage = 1;
                    reqTalentList();
                }
            }
        });
        // 加载更多监听
        lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            public void onLoadingMore(AbsListView view, int scrollState) {
                if (!isLoadingMore && !isRefreshing) {
                    // Shows the footer and requests currPage without resetting it.
                    hiddenOrShowFootView(true);// 显示加载更多视图
                    reqTalentList();
                }
            }
        });
    }

    /**
     * 获取达人列表
     */
    public void reqTalentList() {
        // When offline, only a toast is shown and no request or callback follows.
        if (!BaseTools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        String host = BaseDefine.host;// 设置请求URL
        String url = host + "/plaza/daren/newlist";
        Map<String, String> map = new LinkedHashMap<>();
        // p is the page, ps the page size; LinkedHashMap keeps the parameters in insertion order.
        map.put("p", currPage + "");
        map.put("type", type + "");
        map.put("ps", "25");
        // Runs off the UI thread on executorService; results come back through this activity's
        // LmbRequestCallBack methods.
        executorService.execute(new LmbRequestRunabel(this, REQ_TALENT_LIST_OK, url, map, this));
    }

    /**
     * 设置请求数据完成(数据获取成功或者失败)后执行的操作
     */
    private void setReqTalentComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lv.onRefreshComplete();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
        }
    }

    /**
     * 数据加载完成后更新空数据或加载更多视图
     */
    private void setLoadingComplete(boolean isEmpty) {
        // Called during parsing, before currPage is incremented. An empty first page shows the
        // empty state, an empty later page marks the footer as having no more data, and any
        // non-empty page completes the footer normally.
        setclickToReloadGone();
        if (isEmpty) {
            if (1 == currPage) {
                setLoadDataEmpty();
            } else {
                lv.setOnLoadingMoreCompelete(true);
            }
        } else {
            lv.setOnLoadingMoreCompelete();
        }
    }

    /**
     * 隐藏进度条
     * 如果数据是第一页就更新第一页的视图
     * 如果不是第一页数据就更新该listview的loadingmore视图
     */
    private void updateAdapter(int reqSuccess) {
        // Hides the initial progress on every response; on the first page the load-more footer is
        // hidden too.
        hideProgress();
        if (1 == currPage) {
            hiddenOrShowFootView(false);
        }
        if (reqSuccess == REQ_TALENT_LIST_OK) {// 请求成功
            errorPageRL.setVisibility(View.GONE);
            talentListAdapter.notifyDataSetChanged();
            // Any ret "0" counts as success, even an empty list, so currPage still advances; for
            // example, the first success moves it from 1 to 2 and the next load-more sends p=2.
            currPage++;
        } else if (reqSuccess == REQ_TALENT_LIST_FIALED) {// 请求失败
            // A first-page failure shows the reload view; a later page only marks the footer as
            // failed.
            if (1 == currPage) {// 第一页网络数据请求失败就提示重试
                setReloadVisiable();
            } else {
                lv.setOnLoadingMoreCompelete(false, true);
            }
        }
    }

    /**
     * 设置loadingmore视图显示或是隐藏
     */
    private void hiddenOrShowFootView(boolean b) {
        if (b) {
            lv.showFootView();// 让加载更多显示
        } else {
            lv.hiddenFootView();
        }
    }

    /**
     *解析api数据
     */
    private int parseTalentListData(String json) {
        // Stays FIALED unless ret is "0"; getString throws when ret or msg is absent, and the
        // catch keeps the failed result.
        int result = REQ_TALENT_LIST_FIALED;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equals(ret)) {
                result = REQ_TALENT_LIST_OK;
                JSONObject dataObj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObj.getJSONArray("list");
                // Page 1 clears old items before adding, so a refresh or retry replaces the list
                // instead of appending.
                if (1 == currPage) {// 清楚旧的数据
                    talentLists.clear();
                }
                int dataLength = jsonArray.length();
                if (dataLength == 0) {// 没有数据了
                    setLoadingComplete(true);
                } else {
                    setLoadingComplete(false);
                    for (int i = 0; i < dataLength; i++) {
                        TalentList talentList = new TalentList();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString and optInt give empty strings and 0 for missing keys.
                        talentList.bangs = object.optString("bangs");
                        talentList.bbbirthday = object.optString("bbbirthday");
                        talentList.bbtype = object.optString("bbtype");
                        talentList.face = object.optString("face");
                        talentList.fansnum = object.optString("fansnum");
                        // Read from the JSON key "favorites".
                        talentList.favourites = object.optString("favorites");
                        talentList.follows = object.optString("follows");
                        talentList.isfollow = object.optInt("isfollow");
                        talentList.lv = object.optString("lv");
                        talentList.lvicon = object.optString("lvicon");
                        talentList.nickname = object.optString("nickname");
                        talentList.bbgender = object.optString("bbgender");
                        talentList.scores = object.optString("scores");
                        talentList.authtype = object.optString("authtype");
                        talentList.uid = object.optString("uid");
                        talentList.baby_str = object.optString("baby_str");
                        // getJSONArray throws when doyen is missing, which ends the loop; items
                        // added before it stay in the list and the result is already OK.
                        talentList.doyen = object.getJSONArray("doyen");//达人等级标签
                        talentList.identity_type = object.optInt("identity_type");
                        talentList.is_bbaby = object.optInt("is_bbaby");//是否是宝贝达人
                        talentLists.add(talentList);
                    }
                }
            } else {
                // ret "100001" closes this screen and opens login; any other non-zero ret shows
                // the server's msg.
                if (ret.equals("100001")) {
                    LmbToast.makeText(this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    this.finish();
                    IAppManager mAppManager= AppManagerWrapper.getInstance().getAppManger();
                    mAppManager.startLogin(this,null);
                }else {
                    LmbToast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LmbToast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    private void hideProgress() {
        try {
            // Wrapped in try so a failure while hiding the progress view never interrupts response
            // handling.
            initProgressLL.destroyDrawingCache();
            initProgressLL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onSuccess(int what, String requestUrl, Map<String, String> params, String response) {
        // Order matters: parsing fills the list and sets the footer, updateAdapter reads the
        // result code and advances the page, and only then are the refresh flags cleared.
        updateAdapter(parseTalentListData(response));
        setReqTalentComplete();
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFault(int what, String requestUrl, String errorMsg) {
        // Only clears the refresh state, so a later refresh or load-more can start.
        setReqTalentComplete();
    }
}
