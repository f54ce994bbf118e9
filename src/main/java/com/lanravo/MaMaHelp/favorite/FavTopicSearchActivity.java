/*
 * Searches the current user's favorited posts by keyword and lets the user delete entries after
 * confirming. The TextWatcher keeps `keywords` in step with the input box. The IME action, the
 * search button, reload, pull-to-refresh and load-more all call reqSearchTopicList, which sends a
 * list request with request code 1. Results come back through onSuccess or onFault. Successful
 * list responses go to parseFavTopicList, which replaces or appends adapter rows according to
 * mCurrentPage and then advances it. A delete uses the parsed favorite id as its request code, so
 * onReqSuccess can tell it apart from list results and remove that row.
 */
package com.lanravo.MaMaHelp.favorite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitation;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:收藏帖子搜索
 */
public class FavTopicSearchActivity extends LmbBaseActivity implements LmbRequestCallBack {

    /**
     * Owner uid read from the "uid" intent extra and sent with every search request.
     */
    private String mUid;
    private LMBPullToRefreshListView lvFavSearchTopic;
    private EditText etInputKey;
    private ImageView ivClearInput;
    private TextView tvCancelOrSearch;
    private MyFavoritesAdapter mFavAdapter;
    private String keywords = "";
    /**
     * Next page to request. It is reset to 1 for every fresh search and incremented only after a
     * non-empty page has been parsed.
     */
    private int mCurrentPage = 1;
    /**
     * Set when a search request is dispatched and cleared in onSuccess or onFault, so a second
     * search is dropped while one is pending.
     */
    private boolean isRequesting = false;
    /**
     * True while a pull-to-refresh is in flight; cleared by setRefreshComplete.
     */
    private boolean isRefreshing;

    /**
     * The caller must supply a uid, because initData closes the screen when it is missing.
     */
    public static void startInstance(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.setClass(context, FavTopicSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.fav_search_topic_act);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        lvFavSearchTopic = (LMBPullToRefreshListView) findViewById(R.id.lv_fav_search_list);

        etInputKey = (EditText) findViewById(R.id.keyword);
        etInputKey.setHint("输入关键字搜索帖子");
        ivClearInput = (ImageView) findViewById(R.id.close);
        tvCancelOrSearch = (TextView) findViewById(R.id.cancel);
        this.setLoadingView((ClickScreenToReload) findViewById(R.id.clickScreenReload));
        SkinUtil.setTextColor(tvCancelOrSearch, "bar_title_color");
        SkinUtil.setTextColor(etInputKey, "gray_2");
        etInputKey.setHintTextColor(SkinUtil.getColorByName("gray_9"));
    }

    private void initListener() {

        tvCancelOrSearch.setOnClickListener(this);
        ivClearInput.setOnClickListener(this);

        // Touching the list closes the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        lvFavSearchTopic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseTools.hideInputBoard(FavTopicSearchActivity.this, etInputKey);
                return false;
            }
        });

        etInputKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Searches with `keywords`, which the TextWatcher has already synced, and starts
                // again from page 1.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BaseTools.hideInputBoard(FavTopicSearchActivity.this, etInputKey);
                    mCurrentPage = 1;
                    showLoadingDialog(FavTopicSearchActivity.this);
                    reqSearchTopicList(keywords, mCurrentPage);
                    return true;
                }
                return false;
            }
        });

        // Opens the keyboard on the search box half a second after the listeners are set up.
        etInputKey.postDelayed(new Runnable() {

            @Override
            public void run() {
                BaseTools.showInputBoard(FavTopicSearchActivity.this, etInputKey);
                etInputKey.requestFocus();
            }
        }, 500);

        etInputKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With empty text the button reads "cancel", which closes the screen in onClick,
                // and the clear icon is hidden. Any text switches the button to "search".
                keywords = s.toString();
                if (TextUtils.isEmpty(s)) {
                    tvCancelOrSearch.setText("取消");
                    ivClearInput.setVisibility(View.GONE);

                } else {
                    tvCancelOrSearch.setText("搜索");
                    ivClearInput.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        this.setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Reload does nothing while offline. Otherwise it shows the loading state and
                // restarts the search from page 1.
                if (!BaseTools.isNetworkAvailable(FavTopicSearchActivity.this)) {
                    return;
                }
                setLoadingVisiable();
                mCurrentPage = 1;
                reqSearchTopicList(keywords, mCurrentPage);
            }
        });

        lvFavSearchTopic.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag stops repeated pulls from queuing extra page-1 requests until the
                // current result or fault arrives.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    reqSearchTopicList(keywords, mCurrentPage);
                }
            }
        });

        lvFavSearchTopic.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // mCurrentPage already points at the next page here. For example, once page 1 has
                // loaded, parseFavTopicList has set it to 2.
                reqSearchTopicList(keywords, mCurrentPage);
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            mUid = getIntent().getStringExtra("uid");
        }

        // finish() does not end this method, so the adapter is still created. With a null mUid,
        // the equals check below simply yields false.
        if (BaseTools.isEmpty(mUid)) {
            showShortToast("当前用户信息丢失，请重新登录");
            finish();
        }
        //uid与当前APP登录用户uid是否相同
        boolean isSameUid = AppManagerWrapper.getInstance().getAppManger().getUid(FavTopicSearchActivity.this).equals(mUid);
        mFavAdapter = new MyFavoritesAdapter(FavTopicSearchActivity.this, null, new MyFavoritesAdapter.OnDelTopicListener() {
            @Override
            public void onDelTopic(final String favid) {
                // The delete request is sent only when the user confirms the dialog.
                ToolWidget.showConfirmDialog(FavTopicSearchActivity.this,
                        "你确定要删除该收藏帖子吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reqDelTopic(favid);
                            }
                        }, false);

            }
        }, isSameUid, null);
        lvFavSearchTopic.setAdapter(mFavAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // An empty keyword closes the screen. Otherwise the button runs a page-1 search and
        // records the keyword through collectStringData.
        if (view == tvCancelOrSearch) {
            BaseTools.hideInputBoard(this, etInputKey);
            if (BaseTools.isEmpty(keywords)) {
                finish();
            } else {
                mCurrentPage = 1;
                showLoadingDialog(this);
                reqSearchTopicList(keywords, mCurrentPage);
                BaseTools.collectStringData(FavTopicSearchActivity.this, "10250", keywords + "| | | | ");
            }
        } else if (ivClearInput == view) {
            // Clearing the text fires the TextWatcher, which hides this icon and switches the
            // button back to cancel.
            etInputKey.setText("");
        }
    }


    /**
     * Calls made while a search is pending are ignored. An empty keyword sends nothing and leaves
     * isRequesting false. The keyword is URL-encoded before it goes into the parameter map.
     */
    private void reqSearchTopicList(String keywords, int page) {

        if (isRequesting) {
            return;
        }

        if (!BaseTools.isEmpty(keywords)) {
            String url = BaseDefine.host + "/user-detail/myfav";
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("mvc", "1");
            map.put("uid", mUid);
            map.put("keywords", URLEncoder.encode(keywords));
            map.put("p", "" + page);
            isRequesting = true;
            executorService.execute(new LmbRequestRunabel(FavTopicSearchActivity.this, 1, url, map, FavTopicSearchActivity.this));
        }

    }

    /**
     * Offline deletes stop with a toast. The request code is the favorite id as an int, for
     * example "532" becomes 532, and onReqSuccess turns that back into "532" to remove the
     * matching row.
     */
    private void reqDelTopic(String favId) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        if (!ToolString.isEmpty(favId)) {
            String url = BaseDefine.host + "/favorite/remove";
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("favid", favId);

            showLoadingDialog(this);
            int reqCode = StringUtils.toInt(favId);
            executorService.execute(new LmbRequestRunabel(this, reqCode, url, map, this));
        }
    }

    /**
     * Closes the refresh header only if the refresh was started by onRefresh.
     */
    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lvFavSearchTopic.onRefreshComplete();
        }
    }

    /**
     * Clears isRequesting for any request code. A ret of "01" or "0" counts as success. Any other
     * ret, or a parse or handler exception, shows the reload view. The loading dialog is dismissed
     * on every path through finally.
     */
    @Override
    public void onSuccess(int reqCode, String url, Map<String, String> params, String response) {
        isRequesting = false;
        BaseTools.hideInputBoard(this, etInputKey);
        try {
            JSONObject result = new JSONObject(response);
            String ret = result.optString("ret");
            if ("01".equals(ret) || "0".equals(ret)) {
                onReqSuccess(reqCode, url, params, response);
            } else {
                setReloadVisiable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setReloadVisiable();
        } finally {
            dismissLoading(this);
        }
    }

    @Override
    public void onStart(int reqCode) {

    }

    /**
     * For list requests, a failure on page 1 shows the reload view and ends load-more. A failure
     * on a later page passes an extra true to the list. A failed delete only dismisses the dialog.
     */
    @Override
    public void onFault(int reqCode, String url, String errorMsg) {
        isRequesting = false;
        BaseTools.hideInputBoard(this, etInputKey);
        dismissLoading(this);
        if (1 == reqCode) {
            if (mCurrentPage == 1) {
                setReloadVisiable();
                lvFavSearchTopic.setOnLoadingMoreCompelete(false);
            } else {
                lvFavSearchTopic.setOnLoadingMoreCompelete(false, true);
            }
            setRefreshComplete();
        }
    }

    /**
     * Code 1 means a list result. Any other code is a favorite id from reqDelTopic, so its row is
     * removed by that id.
     */
    public void onReqSuccess(int reqCode, String url, Map<String, String> params, String response) throws Exception {
        setclickToReloadGone();
        if (1 == reqCode) {
            setRefreshComplete();
            parseFavTopicList(response);
        } else {
            mFavAdapter.removeItem(reqCode + "");
        }
    }

    /**
     * Unparseable JSON is dropped silently and the list state is left unchanged.
     */
    private void parseFavTopicList(String jsonData) {
        JSONObject jsonRootObject = null;
        try {
            jsonRootObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONObject dataObj = jsonRootObject.optJSONObject("data");
        String msg = jsonRootObject.optString("msg");
        MineCollectionInvitation favSearchTopic = MineCollectionInvitation.parseJsonData(dataObj);
        // A missing data model ends load-more and reports completion with the server message.
        if(null == favSearchTopic){
            lvFavSearchTopic.setOnLoadingMoreCompelete(false,true);
            setLoadingComplete(true,msg);
            return;
        }
        // Page 1 replaces the adapter contents and later pages append. The adapter receives the
        // page number and keyword before mCurrentPage advances.
        if (!ToolOthers.isListEmpty(favSearchTopic.list)) {
            if (1 == mCurrentPage) {
                mFavAdapter.updateByChange(favSearchTopic.list);
            } else {
                mFavAdapter.updateByAdd(favSearchTopic.list);
            }
            mFavAdapter.pageNum = String.valueOf(mCurrentPage);
            mFavAdapter.keywords = keywords;
            mCurrentPage++;
            setLoadingComplete(false,msg);

        } else {
            setLoadingComplete(true,msg);
        }
    }

    /**
     * Reads mCurrentPage after any increment. If page 1 is empty, the page stays 1 and the
     * empty-search view shows msg. If page 1 is non-empty, the page becomes 2 and the list just
     * ends its load-more state.
     */
    private void setLoadingComplete(boolean isComplete,String msg){
        if (1 == mCurrentPage) {
            setLoadDataSearchNull(msg);
        } else {
            if (isComplete) {
                lvFavSearchTopic.setOnLoadingMoreCompelete(isComplete);
            } else {
                lvFavSearchTopic.setOnLoadingMoreCompelete();
            }
        }
    }

}
