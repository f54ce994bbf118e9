/*
 * Lists the users of one talent category, paged 25 at a time from the newlist endpoint, with
 * pull-to-refresh and load-more. The category type and title arrive as Intent extras.
 * reqTalentList sends page currPage through LmbRequestRunabel, and the callback onSuccess parses
 * the reply into talentLists, updates the list, advances the page and clears the in-flight flags.
 * currPage is the shared cursor: retry, reload and pull reset it to 1, which makes the parser
 * replace the rows instead of appending. onFault only clears the flags.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.adapter.TalentListAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.TalentList;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类内容列表
 */
public class TalentListActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack {

    private List<TalentList> talentLists;
    private TalentListAdapter talentListAdapter;
    private LinearLayout initProgressLL;
    /**错误页面*/
    private RelativeLayout errorPageRL;
    private Button errorRetryBtn;

    /**
     * The pull and load-more listeners ignore a new request while either flag is set;
     * setReqTalentComplete clears both.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private PullToRefreshListView lv;
    /**
     * Result codes returned by parseTalentListData. REQ_TALENT_LIST_OK is also the request id
     * passed to LmbRequestRunabel.
     */
    private final int REQ_TALENT_LIST_OK = 1;
    private final int REQ_TALENT_LIST_FIALED = 2;
    /**
     * Next page to request, starting at 1. It is incremented only after a successful parse, so a
     * failed page is requested again on the next load-more.
     */
    private int currPage = 1;
    /** 达人分类类型 */
    private String type = "";
    private TextView title_name_tv;

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_list);
        // The extras are read before initViews, which sets the title text and passes type to the
        // adapter.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        initViews();
        reqTalentList();
        collectStringData();
    }

    /**
     * Maps the category type to a fixed numeric id sent with code 10015; for example, type "3"
     * sends "140605". An empty type is skipped, and an unmatched type such as "13" leaves billId
     * at -1, so nothing is sent.
     */
    private void collectStringData() {

        int billId = -1;

        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {
                billId = 140604;
            } else if ("2".equals(type)) {
                billId = 140603;
            } else if ("3".equals(type)) {
                billId = 140605;
            } else if ("4".equals(type)) {
                billId = 140606;
            } else if ("5".equals(type)) {
                billId = 140607;
            } else if ("6".equals(type)) {
                billId = 140608;
            } else if ("7".equals(type)) {
                billId = 140609;
            } else if ("8".equals(type)) {
                billId = 140610;
            } else if ("9".equals(type)) {
                billId = 140611;
            } else if ("10".equals(type)) {
                billId = 140614;
            } else if ("11".equals(type)) {
                billId = 140612;
            } else if ("12".equals(type)) {
                billId = 140613;
            } else if ("14".equals(type)) {
                billId = 140615;
            } else if ("15".equals(type)) {
                billId = 140616;
            } else if ("0".equals(type)) {
                billId = 140618;
            } else if ("101".equals(type)) {
                billId = 140617;
            }
            if (-1 != billId) {
                Tools.collectStringData(TalentListActivity.this, "10015", billId + "");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == errorRetryBtn) {
            // Retry restarts from page 1, so the parser clears the list before adding rows.
            currPage = 1;
            reqTalentList();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish(); 
            }
        });
        title_name_tv = (TextView) findViewById(R.id.tvName);
        // The listener is this activity, but onClick acts only on the retry button, so title taps
        // do nothing.
        title_name_tv.setOnClickListener(this);
        title_name_tv.setText(title);
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        errorRetryBtn = (Button) findViewById(R.id.show_btn);
        errorRetryBtn.setOnClickListener(this);
        talentLists = new ArrayList<TalentList>();
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        setListViewListener();
        // The adapter holds the same list instance that parseTalentListData fills, so
        // notifyDataSetChanged is enough to show new rows.
        talentListAdapter = new TalentListAdapter(this, talentLists,type);
        lv.setAdapter(talentListAdapter);
    }

    private void setListViewListener() {
        setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                currPage = 1;
                reqTalentList();
            }
        });
        lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipped while a refresh or load-more is marked running, so two requests for page
                // 1 don't overlap.
                if (isRefreshing || isLoadingMore) {
                    return;
                }
                isRefreshing = true;
                currPage = 1;
                reqTalentList();
            }
        });

        lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                if (isLoadingMore || isRefreshing) {
                    return;
                }
                // Load-more keeps currPage, which already points to the page after the last one
                // loaded.
                hiddenOrShowFootView(true);
                reqTalentList();
            }
        });
    }

    /**
     * 请求分类列表,必要参数有type
     */
    public void reqTalentList() {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
        } else {
            // For the first load of type "2" this sends p=1, type=2, ps=25. The reply is handled
            // in onSuccess or onFault.
            String url = Define.host + "/plaza/daren/newlist";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("p", currPage + "");
            params.put("type", type + "");
            params.put("ps", "25");

            // Runs on the executor; the results come back through onSuccess or onFault on this
            // activity.
            executorService.execute(new LmbRequestRunabel(this, REQ_TALENT_LIST_OK, url, params, this));
        }
    }

    /**
     * 设置加载结束
     */
    private void setReqTalentComplete() {
        // Ends the pull animation only when the request came from a pull.
        if (isRefreshing) {
            isRefreshing = false;
            lv.onRefreshComplete();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
        }
    }

    /**
     * 数据为空
     * 
     * @param isCommentListEmpty
     */
    private void setLoadingComplete(boolean isCommentListEmpty) {
        // Called by the parser for successful replies. An empty first page shows the empty state,
        // an empty later page marks the list as fully loaded with gray text, and a non-empty page
        // just ends the load-more state.
        setclickToReloadGone();
        if (isCommentListEmpty) {
            if (1 == currPage) {
                setLoadDataEmpty();
            } else {
                lv.setOnLoadingMoreCompelete(true);
                lv.setNoMoreTextColor(getResources().getColor(R.color.gray_c));
            }
        } else {
            lv.setOnLoadingMoreCompelete();
        }
    }

    private void hideProgress() {
        try {
            initProgressLL.destroyDrawingCache();
            initProgressLL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the parse, so currPage still holds the page just requested. On page 1 the footer
     * is hidden, and on OK the counter moves on.
     */
    private void updateAdapter(int resultCode) {
        hideProgress();
        if (1 == currPage) {
            hiddenOrShowFootView(false);
        }
        switch (resultCode) {
            case REQ_TALENT_LIST_OK:
                errorPageRL.setVisibility(View.GONE);
                talentListAdapter.notifyDataSetChanged();
                // After page 1 succeeds, currPage becomes 2, so the next load-more requests p=2.
                currPage++;
                break;
            case REQ_TALENT_LIST_FIALED:
                // A failed first page shows the reload screen; a failed later page only reports
                // the failure in the footer.
                if (1 == currPage) {
                    setReloadVisiable();
                } else {
                    lv.setOnLoadingMoreCompelete(false, true);
                }
                break;
            default:
                break;
        }
    }

    private void hiddenOrShowFootView(boolean isVisiable) {
        if (isVisiable) {
            lv.showFootView();
        } else {
            lv.hiddenFootView();
        }
    }

    /**
     * Returns REQ_TALENT_LIST_FIALED unless ret is "0". getString makes a missing ret or msg
     * throw, which is caught and shown as a toast.
     */
    private int parseTalentListData(String strResult) {
        int resultCode = REQ_TALENT_LIST_FIALED;
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equals(ret)) {
                // Set before the items are read, so an exception inside the loop still returns OK
                // with the rows added so far.
                resultCode = REQ_TALENT_LIST_OK;
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                // The rows sit under data.list, not in a flat data array as in TalentActivity's
                // replies.
                JSONArray listArray = dataJsonObject.getJSONArray("list");
                // Page 1 replaces the rows; later pages append.
                if (1 == currPage) {
                    talentLists.clear();
                }
                int size = listArray.length();
                if (0 == size) {
                    setLoadingComplete(true);
                } else {
                    setLoadingComplete(false);
                    for (int i = 0; i < size; i++) {
                        TalentList talentList = new TalentList();
                        JSONObject talentJsonObj = listArray.getJSONObject(i);
                        talentList.bangs = talentJsonObj.optString("bangs");
                        talentList.bbbirthday = talentJsonObj.optString("bbbirthday");
                        talentList.bbtype = talentJsonObj.optString("bbtype");
                        talentList.face = talentJsonObj.optString("face");
                        talentList.fansnum = talentJsonObj.optString("fansnum");
                        talentList.favourites = talentJsonObj.optString("favorites");
                        talentList.follows = talentJsonObj.optString("follows");
                        talentList.lv = talentJsonObj.optString("lv");
                        talentList.lvicon = talentJsonObj.optString("lvicon");
                        talentList.nickname = talentJsonObj.optString("nickname");
                        talentList.bbgender = talentJsonObj.optString("bbgender");
                        talentList.scores = talentJsonObj.optString("scores");
                        talentList.authtype = talentJsonObj.optString("authtype");
                        talentList.uid = talentJsonObj.optString("uid");
                        talentList.baby_str = talentJsonObj.optString("baby_str");
                        // Unlike the optString fields, doyen uses getJSONArray, so an item without
                        // it throws and stops the parse at that item.
                        talentList.doyen = talentJsonObj.getJSONArray("doyen");
                        talentList.identity_type = talentJsonObj.optInt("identity_type");
                        talentLists.add(talentList);
                    }
                }
            } else if (ret.equals("100001")) {
                Toast.makeText_3(this, R.string.network_not_log_or_log_timeout, 1).show();
                finish();
                startActivity(new Intent(TalentListActivity.this, Login.class));
            } else {
                Toast.makeText_2(this, msg, 1).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText_2(this, e.getMessage().toString(), 1).show();
        }
        return resultCode;
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        // setReqTalentComplete runs last, so the listeners stay blocked until the list and page
        // counter have been updated.
        int resultCode = parseTalentListData(result);
        updateAdapter(resultCode);
        setReqTalentComplete();
    }

    @Override
    public void onFault(int type, String url, String result) {
        // A failed request only clears the flags. The page counter, overlay and list stay as they
        // were.
        setReqTalentComplete();
    }
}
