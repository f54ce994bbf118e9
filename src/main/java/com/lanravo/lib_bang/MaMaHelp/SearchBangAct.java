/*
 * Runs a keyword search for bangs and shows the results in a paged pull-to-refresh list. A search
 * is started from the IME search key, the cancel/search button or a pull. `startSearch` resets
 * paging and calls `requestData`, which posts the query to the `/find/` endpoint on
 * `executorService`. The outcome returns through `onStart`/`onSuccess`/`onFault`, tagged with the
 * request code: `REQ_KEYWORD` replaces the list and `REQ_ARTICLE` appends the next page. The
 * fields `page`, `hasMoreInfo`, `isRequestData` and `isPullToRefresh` are shared by the scroll
 * listener and the callbacks to decide when another page may be fetched. A footer view shows the
 * loading, no-more and retry states.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.base.entity.BangData;
import com.lanravo.MaMaHelp.manager.base.entity.SearchBangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.SearchBangAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** 
* @Description:搜索大家庭界面
*/
public class SearchBangAct extends LmbBaseActivity implements LmbRequestCallBack{

    private ImageView mClose;
    private TextView txtSearchCancel;
    /**
     * Mirrors the edit box on every text change; `onClick` reads it to decide whether the
     * right-hand button closes the screen or searches.
     */
    private String tempKey;
    private EditText mKeyword;
    /**
     * Keyword of the last submitted search. Paging and reload requests reuse it, so later pages
     * match the first page even after the box has been edited.
     */
    private String sKeyword;
    private ClickScreenToReload mClickScreenToReload;
    private LMBPullToRefreshListView mListView;
    private SearchBangAdapter mAdapter;
    private View mFootView;
    private RelativeLayout rlFootNoMoreParent;
    private LinearLayout llFootLoadingParent;
    private TextView tvFootRetry;
    /**
     * Request codes travel through `LmbRequestRunabel` back into the callbacks. `REQ_KEYWORD`
     * marks a first-page search and `REQ_ARTICLE` marks a next-page fetch.
     */
    private final int REQ_KEYWORD = 1;
    private final int REQ_ARTICLE = 2;
    /**
     * Next page number to request. `startSearch` resets it to 1, and each non-empty result
     * advances it by one.
     */
    private int page = 1;
    private final int pageCount = 25;
    /**
     * Set by `onScroll` whenever the last row, counting the footer, is on screen.
     */
    private boolean isScrollToLastItem = false;
    protected boolean isPullToRefresh = false;
    /**
     * Static, so it holds the value from whichever instance ran `onCreate` last.
     */
    public static String cid;

    private boolean isRequestData = false;//是否正在请求数据的标记
    private boolean hasMoreInfo = false;//是否还有更多数据的标记

    public static void openAct(Activity pActivity,String cid){
        Intent intent = new Intent(pActivity, SearchBangAct.class);
        intent.putExtra("cid",cid);
        pActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.act_search_bang);
        cid = getIntent().getStringExtra("cid");
        initViews();
        changeSkin();
    }

    @Override
    protected void initViews() {
        mKeyword = (EditText)findViewById(R.id.keyword);
        mClose = (ImageView)findViewById(R.id.close);
        mClose.setOnClickListener(this);
        txtSearchCancel = (TextView)findViewById(R.id.cancel);
        txtSearchCancel.setOnClickListener(this);

        SkinUtil.setBackgroundNinePatch(findViewById(R.id.search_common_edite_bg), "search_input_lmb");
        // Uses the skin's `top_background` drawable when the skin provides one, otherwise the
        // `bar_bg_color` resource.
        if(SkinUtil.getdrawableByName("top_background")!=null){
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
        }else{
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
        }

        mKeyword.setHint("输入所在的城市或帮名称");
        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (returns true); an empty box just shows a
                // toast. Other actions return false so default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(TextUtils.isEmpty(mKeyword.getText().toString())){
                        showShortToast("搜索内容不能为空");
                    } else {
                        startSearch();
                        BaseTools.hideInputBoard(SearchBangAct.this);
                    }
                    return true;
                }
                return false;
            }
        });

        mKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempKey = s.toString();
                // An empty box turns the button into "取消" and hides the clear icon; any text turns
                // it into "搜索" and shows the icon.
                if (TextUtils.isEmpty(s)) {
                    txtSearchCancel.setText("取消");
                    mClose.setVisibility(View.GONE);
                } else {
                    txtSearchCancel.setText("搜索");
                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);

        // list
        mListView = (LMBPullToRefreshListView) findViewById(R.id.listView);

        mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores further pulls until `setOnRefreshComplete` clears the flag on a
                // first-page success, so one pull starts only one search.
                if(!isPullToRefresh){
                    isPullToRefresh = true;
                    startSearch();

                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fetches the next page only when scrolling has stopped, the last row is
                    // visible, the last page was full and no request is in flight. For example, 25
                    // results set `hasMoreInfo`, so scrolling to the bottom requests page 2.
                    if(scrollState == SCROLL_STATE_IDLE && isScrollToLastItem && hasMoreInfo && !isRequestData){
                        //list底部显示加载中
                        setFootVisible(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
                        requestData(sKeyword, REQ_ARTICLE);
                    }

                    // A value of 1 is `SCROLL_STATE_TOUCH_SCROLL`: the keyboard is hidden as soon
                    // as the user starts dragging.
                    if (scrollState == 1) {
                        BaseTools.hideInputBoard(SearchBangAct.this);
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 20 + visible 7 == total 27 means the bottom of the list is
                // showing.
                isScrollToLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        // The footer has three states (loading row, no-more text, retry button). It stays hidden
        // until a result decides which one applies.
        mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot,mListView,false);
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);

        SkinUtil.setTextColor(mFootView.findViewById(R.id.tv_being_loaded), "gray_9");
        SkinUtil.setTextColor(tvFootRetry, "gray_9");
        SkinUtil.injectSkin(mFootView);


        // Reload repeats the first-page request with the last submitted keyword, at the current
        // `page` value.
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestData(sKeyword, REQ_KEYWORD);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // One button with two roles: it finishes the activity when the box is empty, otherwise it
        // searches.
        if(id == R.id.cancel) {//取消或者搜索按钮
            if (TextUtils.isEmpty(tempKey)) {//取消
                finish();
            } else {//搜索
                startSearch();
                BaseTools.hideInputBoard(this);
            }
        } else if(id == R.id.close){
            mKeyword.setText("");
        }
    }

    /**
     * Captures the keyword, restarts at page 1 and hides the footer left from any earlier search
     * before the request.
     */
    private void startSearch(){
        sKeyword = mKeyword.getText().toString();
        page = 1;
        mFootView.setVisibility(View.GONE);
        requestData(sKeyword,REQ_KEYWORD);
    }
    
    /**
     * Marks a request as in flight, then URL-encodes the keyword as UTF-8. If encoding fails, the
     * raw keyword is sent. The request carries `t=2`, the keyword, the current page and the page
     * size of 25, and the runnable reports back to this activity with `req`.
     */
    private void requestData(String keyword,int req) {
        isRequestData = true;
        String url = BaseDefine.host + "/find/";
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("t", "2");
        params.put("s", keyword);
        params.put("p",page+"");
        params.put("ps",pageCount+"");
        executorService.execute(new LmbRequestRunabel(this, req,url, params, this));
    }

    /**
     * Acts only after a pull: it stops the refresh indicator and sets `page` to 1, which
     * `setRefreshData` then advances to 2.
     */
    private void setOnRefreshComplete(){
        if(isPullToRefresh){
            isPullToRefresh = false;
            mListView.onRefreshComplete();
            page = 1;
        }
    }

    /**
     * Argument order is whole footer, no-more text, loading row, retry button.
     */
    private void setFootVisible(int vb,int tvvb,int llvb,int retvb){
        mFootView.setVisibility(vb);
        tvFootRetry.setVisibility(retvb);
        rlFootNoMoreParent.setVisibility(tvvb);
        llFootLoadingParent.setVisibility(llvb);

    }

    @Override
    public void onStart(int req) {
        // The loading dialog appears only for first-page searches not started by a pull. A pull
        // has its own indicator and paging uses the footer.
        if(!isPullToRefresh && REQ_KEYWORD == req){
            showLoadingDialog(this);
        }
    }
    @Override
    public void onSuccess(int req, String url, Map<String, String> params, String result) {
        dismissLoading(this);
        mClickScreenToReload.setVisibility(View.GONE);
        BaseTools.showInputBoard(SearchBangAct.this);
        isRequestData = false;
        // A first-page result replaces the adapter data; a next-page result is appended.
        if(req == REQ_KEYWORD){
            setOnRefreshComplete();
            LmbRequestResult<BangData> response = GsonDealWith.parseLmbResult(result,BangData.class);
            BangData mData = response.data;
            setRefreshData(mData);
        } else if(req == REQ_ARTICLE){
            LmbRequestResult<BangData> response = GsonDealWith.parseLmbResult(result,BangData.class);
            BangData mData = response.data;
            addMoreData(mData.data_list);
        }
    }

    @Override
    public void onFault(int req, String url, String errorMsg) {
        dismissLoading(this);
        isRequestData = false;
        // A failed next page shows the retry button in the footer. A failed first page shows the
        // reload screen with its button.
        if(req == REQ_ARTICLE){//如果有更多数据的请求失败
            setFootVisible(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE);
        } else {
            mClickScreenToReload.setShowButonVisible();
            mClickScreenToReload.setloadfail();
        }
        BaseTools.hideInputBoard(SearchBangAct.this);
    }

    private void setRefreshData(BangData mData){
        // A null or empty result hides the list and shows the empty-search message with the reload
        // button hidden.
        if (mData == null || mData.data_list == null || mData.data_list.size() == 0) {
            mListView.setVisibility(View.GONE);
            mClickScreenToReload.setVisibility(View.VISIBLE);
            mClickScreenToReload.setloadEmpty();
            mClickScreenToReload.setShowButtonGone();
            mClickScreenToReload.setSearchNull(getResources().getString(R.string.no_data_search));
        } else {
            // A full page of 25 hides the footer and allows paging. For example, page 1 returning
            // 25 rows leaves `page` at 2 with `hasMoreInfo` true, while 10 rows show the no-more
            // footer and stop paging.
            page++;
            if(mData.data_list.size() == pageCount){
                setFootVisible(View.GONE,View.GONE,View.GONE,View.GONE);
                hasMoreInfo = true;
            } else {
                setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                hasMoreInfo = false;
            }
            mListView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result and reused afterwards. Each
            // search then swaps its whole list and passes the new keyword.
            if (mAdapter == null) {
                mAdapter = new SearchBangAdapter(this, mData.data_list);
                mListView.setAdapter(mAdapter);
            }else {
                mAdapter.changeAllDataList(mData.data_list);
            }
            mAdapter.setKeyword(sKeyword);

        }

    }

    private void addMoreData(ArrayList<SearchBangInfo> mData){
        // An empty next page stops paging and shows the no-more text without advancing `page`.
        if(mData == null || mData.size() == 0){//list为空
            setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
            hasMoreInfo = false;
        } else {
            page++;
            if(mData.size() == pageCount){//可能还有更多数据
                setFootVisible(View.GONE,View.GONE,View.GONE,View.GONE);
                hasMoreInfo = true;
            } else {//没有更多数据了
                setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                hasMoreInfo = false;
            }
            mAdapter.addList(mData);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent componentName) {
        // Handles a result whose request and result codes are both the join/exit flag. The row
        // with the returned `bid` gets the returned `isJoin` status, which defaults to 0.
        if (BaseDefine.JOIN_OR_EXIT_BANG_FLAG == requestCode && BaseDefine.JOIN_OR_EXIT_BANG_FLAG == resultCode && componentName != null) {
            final String bid = componentName.getStringExtra("bid");
            int status = componentName.getIntExtra("isJoin", 0);
            mAdapter.changeJoinOrExitBangStatus(bid, status);
        }
    }

    /**
     * Applies skin colours to the search box hint and text, the clear icon and the cancel button.
     */
    private void changeSkin() {
        SkinUtil.setEditTextColorHint(mKeyword, "gray_9");//搜索包分类编辑框的hint提示信息的样式修改
        SkinUtil.setTextColor(mKeyword, "gray_2");//着色搜索编辑框的字体颜色
        SkinUtil.setTextColor(mClose, "gray_5");
        // 设定取消按钮的字体颜色
        SkinUtil.setTextColor(txtSearchCancel, "bar_title_color");
    }

}
