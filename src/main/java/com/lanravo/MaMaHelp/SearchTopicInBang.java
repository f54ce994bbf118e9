/*
 * Searches topics for the bid passed in the Intent, pages through the results and shows the local
 * keyword history as removable chips. A search starts from the keyboard search action, the
 * cancel/search button or a history chip, and each goes through reqeustSearchKeyword. That method
 * saves the keyword and calls requestMoreTopic, which posts a request with this activity as its
 * callback. onSuccess and onFault then update the list, the empty view and the load-more footer.
 * mCurrPage is the shared paging state: 1 selects first-page behaviour everywhere, and it grows
 * only when a page brings items. MyHandler turns on item analytics 300 ms after each page.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.db.TbSearchBangTopiclManager;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.SearchTopicInBangAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSoftInput;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchTopicInBang extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack {

    private LMBPullToRefreshListView lvSearchTopic;
    private RelativeLayout rlNoDataParent;
    private EditText etSearchKeyWord;
    private ImageView ivClearEdit;
    private TextView tvCancel, tv_del_all;
    private Context context;
    private String bid;
    /**
     * Backing list given to the adapter; addTopicList appends each new page to it.
     */
    private ArrayList<SearchResultAllData.TopicInfo> topicList = new ArrayList<SearchResultAllData.TopicInfo>();
    private SearchTopicInBangAdapter mTopicAdapter;
    /**
     * Next page to request. It stays at 1 until a page returns items, so onStart, setError and
     * setLoadingComplete read 1 as "first page".
     */
    private int mCurrPage = 1;
    /**
     * Trimmed keyword of the last submitted search. Paging and analytics use it, not the live
     * field text.
     */
    public String mKeyword;
    private List<String> historySearchList;
    private LinearLayout mRecordLay, lay_item_bang_record;
    /**
     * Raw field text from onTextChanged; null before any typing, which onClick treats as empty.
     */
    private String tempKey;
    private MyHandler mCollectHandler;
    /**
     * Stays false until handler message 1 arrives, so collectSearchTopicInBangData records nothing
     * right after a page loads.
     */
    private boolean canCollectData = false;
    /**
     * Visible row count from the last onScroll. The initial -2 fails the "> 0" check, so nothing
     * is collected before the first scroll callback.
     */
    private int getVisibleItemCount = -2;
    /**
     * Ids that collectSearchTopicInBangData skips; emptied whenever a new first page arrives.
     */
    private List<String> rmIsCollectedIds = new ArrayList<>();

    /**
     * Does nothing when context is null or bid is empty; otherwise bid travels as the "bid" extra
     * read in initData.
     */
    public static void startSearchTopicAct(Context context, String bid) {
        if (context != null && !BaseTools.isEmpty(bid)) {
            Intent intent = new Intent(context, SearchTopicInBang.class);
            intent.putExtra("bid", bid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_topic_in_bang);
        // Created before initialisation so addTopicList can always post to it.
        mCollectHandler = new MyHandler(this);
        initViews();
        initListener();
        initData();
        // The list stays hidden until setLoadingComplete shows it for a result.
        lvSearchTopic.setVisibility(View.GONE);
        changSkin();
    }

    @Override
    protected void initViews() {
        lay_item_bang_record = (LinearLayout) findViewById(R.id.lay_item_bang_record);
        mRecordLay = (LinearLayout) findViewById(R.id.lay_search_bang_record);
        tv_del_all = (TextView) findViewById(R.id.tv_del_all);
        lvSearchTopic = (LMBPullToRefreshListView) findViewById(R.id.lv_search_topic);
        lvSearchTopic.setVisibility(View.GONE);
        rlNoDataParent = (RelativeLayout) findViewById(R.id.rl_no_data_parent);
        ivClearEdit = (ImageView) findViewById(R.id.close);
        etSearchKeyWord = (EditText) findViewById(R.id.keyword);
        tvCancel = (TextView) findViewById(R.id.cancel);
        SkinUtil.setTextColor(findViewById(R.id.tv_no_data), "gray_2");
        ImageView iv_error_null_bg = (ImageView) findViewById(R.id.iv_error_null_bg);
        // A skin drawable, when present, overrides the bundled empty-search image.
        if (null != SkinUtil.getdrawableByName("error_search_null_bg")) {
            iv_error_null_bg.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
        } else {
            iv_error_null_bg.setImageDrawable(getResources().getDrawable(R.drawable.error_search_null_bg));
        }
        ivClearEdit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tv_del_all.setOnClickListener(this);
    }

    private void initData() {
        context = this;
        bid = getIntent().getStringExtra("bid");
        // mKeyword is still null here; addTopicList passes the real keyword through setKeyword.
        mTopicAdapter = new SearchTopicInBangAdapter(this, topicList, mKeyword);
        lvSearchTopic.setAdapter(mTopicAdapter);
        setSearchHistoryAdapter();
    }

    /**
     * Rebuilds the history chips from the database, one inflated item per keyword in the order
     * querySearchRecordListForDB returns. The section is hidden when that list is empty or null.
     */
    private void setSearchHistoryAdapter() {
        historySearchList = querySearchRecordListForDB(context);
        if (!BaseTools.isListEmpty(historySearchList)) {
            lay_item_bang_record.setVisibility(View.VISIBLE);
            mRecordLay.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 15 dp right margin separates the chips.
            lp.rightMargin = LocalDisplay.dp2px(15);
            for (int i = 0; i < historySearchList.size(); i++) {
                String keyword = historySearchList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_search_record, null);
                mRecordLay.addView(view, lp);
                // After the last chip, a 15 dp square spacer view is appended.
                if (i == historySearchList.size() - 1) {
                    View item_view = new View(this);
                    int size = LocalDisplay.dp2px(15);
                    item_view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    mRecordLay.addView(item_view);
                }
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(keyword);
                tv_content.setTextColor(SkinUtil.getColorByName("gray_9"));
                Drawable backround = SkinUtil.getNinePatchDrawable("bg_item_search_record");
                if (null != backround) {
                    view.setBackgroundDrawable(backround);
                }
                // The chip carries its keyword so the click handlers can read it back.
                view.setTag(keyword);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Fills the field and runs a full search, which also saves the keyword
                            // to history again.
                            String keywords = (String) v.getTag();
                            etSearchKeyWord.setText(keywords);
                            reqeustSearchKeyword();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                final ImageView imageView = (ImageView) view.findViewById(R.id.v_del);
                // The delete icon holds its chip view, so one tap can both delete the keyword row
                // and remove the chip.
                imageView.setTag(view);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            View viewParent = (View) v.getTag();
                            String keywords = (String) viewParent.getTag();
                            delFromTbSearchOverall(SearchTopicInBang.this, keywords);
                            mRecordLay.removeView(viewParent);
                            // Hides the whole history section once the container has no children
                            // left.
                            if (mRecordLay.getChildCount() == 0) {
                                lay_item_bang_record.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else {
            lay_item_bang_record.setVisibility(View.GONE);
        }
    }

    /**
     * Removes one keyword row. Exceptions are printed and swallowed, so the caller still removes
     * the chip.
     */
    private void delFromTbSearchOverall(Context context, String keyword) {
        try {
            TbSearchBangTopiclManager manager = new TbSearchBangTopiclManager(context);
            manager.openDataBase();
            manager.deleteByKeywords(keyword);
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initListener() {
        etSearchKeyWord.setOnClickListener(this);
        // The keyboard opens as soon as the screen is set up.
        showInputBoard(true);
        etSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCurrPage = 1;
                    // Logs event 10266 with a fixed parameter string, the same as a search started
                    // from the button. Returning true consumes the IME action.
                    String paramData = " | | | | ";
                    ToolCollecteData.collectStringData(SearchTopicInBang.this, "10266", paramData);
                    reqeustSearchKeyword();
                    showInputBoard(false);
                    return true;
                }
                return false;
            }
        });
        etSearchKeyWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel button reads "取消" (cancel) while the field is empty and "搜索" (search)
                // otherwise, matching its two roles in onClick.
                tempKey = s.toString();
                if (TextUtils.isEmpty(s)) {
                    ivClearEdit.setVisibility(View.GONE);
                    tvCancel.setText("取消");
                } else {
                    ivClearEdit.setVisibility(View.VISIBLE);
                    tvCancel.setText("搜索");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvSearchTopic.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                // Load-more asks for mCurrPage with mKeyword, so edits that are not submitted do
                // not change which results are paged.
                requestMoreTopic(bid, mKeyword);
            }
        });
        lvSearchTopic.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The second scroll argument is the number of visible rows, used as the page size
                // in analytics.
                getVisibleItemCount = i1;
            }
        });
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Reload repeats the request for the current mCurrPage.
                requestMoreTopic(bid, mKeyword);
            }
        });
    }

    /**
     * An empty trimmed keyword only shows a toast. Otherwise the method resets to page 1, hides
     * the history and empty views and the keyboard, saves the keyword, then requests.
     */
    protected void reqeustSearchKeyword() {
        mKeyword = etSearchKeyWord.getText().toString().trim();
        if (BaseTools.isEmpty(mKeyword)) {
            Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        mCurrPage = 1;
        lay_item_bang_record.setVisibility(View.GONE);
        rlNoDataParent.setVisibility(View.GONE);
        showInputBoard(false);
        saveSearchHistoryForDb(context, mKeyword);
        requestMoreTopic(bid, mKeyword);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            // With no text the button leaves the screen; with text it logs 10266 and searches.
            if (TextUtils.isEmpty(tempKey)) {
                finishAct();
                return;
            } else {
                String paramData = " | | | | ";
                ToolCollecteData.collectStringData(this, "10266", paramData);
                reqeustSearchKeyword();
                showInputBoard(false);
                return;
            }
        }
        if (v == ivClearEdit) {
            etSearchKeyWord.getEditableText().clear();
            showInputBoard(true);
            return;
        }
        if (v == tv_del_all) {
            deleteAllTbSearchOverall(this);
            lay_item_bang_record.setVisibility(View.GONE);
            return;
        }
        // Needed because hiding the keyboard sets the field unfocusable in touch mode, so a tap
        // reaches onClick instead of focusing it.
        if (v == etSearchKeyWord) {
            showInputBoard(true);
            return;
        }

    }

    //匹配输入法
    private void showInputBoard(boolean isShow) {
        if (isShow) {
            etSearchKeyWord.setFocusableInTouchMode(true);
            etSearchKeyWord.requestFocus();
            etSearchKeyWord.setSelection(etSearchKeyWord.length());
            etSearchKeyWord.setCursorVisible(true);
            BaseTools.showInputBoard(this, etSearchKeyWord);
        } else {
            // The keyboard is hidden using the current focus before clearFocus runs; in the other
            // order there would be no focused view to pass.
            BaseTools.hideInputBoard(this, getCurrentFocus());
            etSearchKeyWord.clearFocus();
            etSearchKeyWord.setFocusableInTouchMode(false);
            etSearchKeyWord.setSelection(etSearchKeyWord.length());
            etSearchKeyWord.setCursorVisible(false);
        }
    }

    //删除数据库
    private void deleteAllTbSearchOverall(Context context) {
        try {
            TbSearchBangTopiclManager manager = new TbSearchBangTopiclManager(context);
            manager.openDataBase();
            manager.deleteAll();
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSearchHistoryForDb(Context context, String keywords) {
        if (TextUtils.isEmpty(keywords))
            return;
        try {
            TbSearchBangTopiclManager manager = new TbSearchBangTopiclManager(context);
            manager.openDataBase();
            // deleteDbOnlyHave10 runs before each write of the new keyword.
            manager.deleteDbOnlyHave10();
            manager.writeListInTable(keywords);
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if any step throws before the assignment. The result is reversed from the order
     * readListFromTable gives.
     */
    private ArrayList<String> querySearchRecordListForDB(Context context) {
        ArrayList<String> result = null;
        try {
            TbSearchBangTopiclManager manager = new TbSearchBangTopiclManager(context);
            manager.openDataBase();
            manager.deleteDbOnlyHave10();
            result = manager.readListFromTable();
            manager.closeDataBase();
            Collections.reverse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void requestMoreTopic(String bid, String keyword) {
        // With no network only a toast appears, and no callback fires, so paging state is
        // untouched.
        if (!BaseTools.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = BaseDefine.host + "/find-result/search";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("p", mCurrPage + "");
        // A bid of "-2" sends t=6 and no bid parameter. Any other bid is sent with t=2.
        if ("-2".equals(bid)) {
            params.put("t", "6");
        } else {
            params.put("bid", bid);
            params.put("t", "2");
        }
        // A null keyword is sent as an empty, URL-encoded "kw" value.
        if (StringUtils.isEmpty(keyword)) {
            keyword = "";
        }
        try {
            params.put("kw", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs on executorService with request type 2. Results return through onStart, onSuccess
        // and onFault of this activity.
        executorService.execute(new LmbRequestRunabel(this, 2, url, params, this));
    }

    @Override
    public void onFault(int requestType, String errCode, String errMsg) {
        // A failed request shows the empty view on the first page, or a failed footer on later
        // pages.
        dismissLoading(this);
        setError();
    }

    @Override
    public void onSuccess(int requestType, String sucCode, Map<String, String> headers, String jsonResult) {
        dismissLoading(this);
        ArrayList<SearchResultAllData.TopicInfo> topicListItem = null;
        try {
            // Type 1 responses parse the full search result and use its topic list; other types
            // parse a TopicListInfo directly.
            if (1 == requestType) {
                setclickToReloadGone();
                SearchResultAllData parseLmbResultData = GsonDealWith.parseLmbResultData(jsonResult, SearchResultAllData.class);
                if (null != parseLmbResultData) {
                    topicListItem = parseLmbResultData.topic.list;
                }
            } else {
                SearchResultAllData.TopicListInfo parseLmbResultData = GsonDealWith.parseLmbResultData(jsonResult, SearchResultAllData.TopicListInfo.class);
                if (null != parseLmbResultData) {
                    topicListItem = parseLmbResultData.list;
                }
                //曝光
                if (null != parseLmbResultData && mCurrPage == 1) {
                    BrushAd.expoSureUrl(this, parseLmbResultData.exposureurl);
                }
            }
            // addTopicList increments mCurrPage before setLoadingComplete reads it.
            boolean noMore = addTopicList(topicListItem);
            setLoadingComplete(noMore);
        } catch (Exception e) {
            e.printStackTrace();
            // A parsing exception is handled the same way as a failed request.
            setError();
        }
    }

    /**
     * Returns true when the page is null or empty, and then changes nothing. Otherwise the page is
     * appended and mCurrPage advances; a first page also clears old results, collected ids and the
     * analytics flag, and logs event 10267.
     */
    private boolean addTopicList(ArrayList<SearchResultAllData.TopicInfo> topicListItem) {
        boolean noMore = false;
        if (BaseTools.isListEmpty(topicListItem)) {
            noMore = true;
        } else {
            if (1 == mCurrPage) {
                mTopicAdapter.clear();
                rmIsCollectedIds.clear();
                canCollectData = false;
                String paramData = " | | | | ";
                ToolCollecteData.collectStringData(this, "10267", paramData);
            }
            mCurrPage++;
            mTopicAdapter.setKeyword(mKeyword);
            topicList.addAll(topicListItem);
            mTopicAdapter.notifyDataSetChanged();
            // Analytics become active only after 300 ms, once the refreshed list has laid out.
            mCollectHandler.sendEmptyMessageDelayed(1, 300);
        }
        return noMore;
    }

    private void setError() {
        // mCurrPage still 1 means no page has arrived yet, so the empty view replaces the list
        // instead of a footer error.
        if (1 == mCurrPage) {
            rlNoDataParent.setVisibility(View.VISIBLE);
            //这里设置错误页面
        } else {
            lvSearchTopic.setOnLoadingMoreCompelete(false, true);
        }
        setclickToReloadGone();
    }

    /**
     * For example, if the first page is empty, mCurrPage stays 1 and the empty view replaces the
     * list. If page 3 comes back empty, mCurrPage is 3 and the footer reports there is no more.
     */
    private void setLoadingComplete(boolean noMore) {
        setclickToReloadGone();
        lvSearchTopic.setVisibility(View.VISIBLE);
        if (noMore) {
            if (1 == mCurrPage) {
                rlNoDataParent.setVisibility(View.VISIBLE);
                lvSearchTopic.setVisibility(View.GONE);
            } else {
                lvSearchTopic.setOnLoadingMoreCompelete(true);
            }
        } else {
            lvSearchTopic.setOnLoadingMoreCompelete();
        }
    }

    @Override
    public void onStart(int requestType) {
        // The blocking dialog appears only for first-page requests; load-more relies on the list
        // footer.
        if (mCurrPage == 1) {
            showLoadingDialog(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAct();
    }

    private void finishAct() {
        // Hides the keyboard before closing so it does not stay up over the previous screen.
        BaseTools.hideInputBoard(this);
        finish();
    }

    /**
     * Description 换肤
     */
    private void changSkin() {
        // Re-applies skin colours to the history header, the field, the button and the bar
        // background.
        SkinUtil.setTextColor(findViewById(R.id.tv_history_search), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.tv_del_all), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.keyword), "gray_2");
        SkinUtil.setTextColor(tvCancel, "bar_title_color");
        SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
    }

    /**
     * 搜索 话题的数据采集（帮） "10217"
     */
    public void collectSearchTopicInBangData(int i, String id) {
        // Rows are numbered by screenful. For example, i=7 with 5 visible rows gives page 7/5+1=2
        // and index 7%5+1=3, logged as "keyword|bid|2|3|id".
        if (canCollectData) {
            if (null != mTopicAdapter && mTopicAdapter.getCount() > 0 && getVisibleItemCount > 0 && !rmIsCollectedIds.contains(id)) {
                int page = i / getVisibleItemCount + 1;
                int index = i % getVisibleItemCount + 1;
                String paramData = mKeyword + "|" + bid + "|" + page + "|" + index + "|" + id;
                ToolCollecteData.collectStringData(this, "10217", paramData);
                Logcat.v("collectTabData---", "bid---" + bid + "  page===" + page + "  index---" + index + "  ids===" + id);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 300 ms message so it does not fire after the activity is gone.
        mCollectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SearchTopicInBang> ref;

        private MyHandler(SearchTopicInBang activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchTopicInBang activity = ref.get();
            if (null == activity) {
                return;
            }
            if (1 == msg.what) {
                // Only the first message after a reset flips the flag and redraws the rows; later
                // ones do nothing until addTopicList clears it again.
                if (!activity.canCollectData) {
                    activity.canCollectData = true;
                    activity.mTopicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view has focus when the screen is left.
        ToolSoftInput.hideInputBoard(this, getCurrentFocus());
    }
}
