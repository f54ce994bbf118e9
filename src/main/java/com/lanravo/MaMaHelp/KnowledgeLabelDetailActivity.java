/*
 * Shows the detail page for one knowledge tag: a header with related tags and two tabs, and a
 * pull-to-refresh list that holds either topics or knowledge articles and videos. Requests run on
 * executorService. The worker thread reads the outer JSON and posts a Message to mHandler. The
 * handler, on the thread that built the activity, fills the lists, updates the header, resets the
 * footer and swaps adapters. curTagId, the page counters and the isPullToRefresh and isLoadingMore
 * flags are shared between the scroll listener, the workers and the handler. Together they decide
 * when a load-more may start and when new items are appended rather than replacing the list.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.MaMaHelp.model.LabelKnowledgeItem;
import com.lanravo.MaMaHelp.model.LabelTopicItem;
import com.lanravo.MaMaHelp.model.TagItem;
import com.lanravo.MaMaHelp.model.TagShareInfo;
import com.lanravo.adapter.LabelDetailKnowledgeAdapter;
import com.lanravo.adapter.LabelDetailTopicAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_share.utils.ShareTagMenu;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.view.SqSkinLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeLabelDetailActivity extends LmbBaseActivity implements
        View.OnClickListener {

    /**
     * These what codes go from the worker threads to mHandler. REQ_LABEL_DETAIL_OK (1) is also
     * passed as jsonType to the list parsers, where that value means "replace the list" rather
     * than "append".
     */
    public final int REQ_LABEL_DETAIL_OK = 1;
    public final int REQ_LABEL_DETAIL_FAIL = 2;
    public final int REQ_TOPIC_MORE_OK = 3;
    public final int REQ_TOPIC_MORE_FAIL = 4;
    public final int REQ_ART_MORE_OK = 5;
    public final int REQ_ART_MORE_FAIL = 6;
    /**
     * Request code for the all-tags screen. onActivityResult checks for it before handing any
     * other result to the Tencent SDK.
     */
    private final int REQ_CODE_ALL_TAG = 10;

    /**
     * Set in initData only after setUserBabyStage has run, so it is null until then.
     */
    private Activity mContext;

    /**
     * 右上角菜单按钮
     **/
    private ImageView mRightImg;

    /**
     * Footer with three parts: a loading row, a "no more" row and a retry text. setFootVisible
     * switches them, and the scroll listener reads the "no more" row's visibility to decide
     * whether paging is still possible.
     */
    private View mFootView;
    private LinearLayout llFootLoadingParent;
    private RelativeLayout rlFootNoMoreParent;
    private TextView tvFootRetry;
    private TextView tv_being_loaded;


    /**
     * True from the start of a pull-to-refresh until setOnRefreshComplete. It blocks a second
     * refresh and blocks load-more while set.
     */
    protected boolean isPullToRefresh;
    private Button btnRetry;

    private LMBPullToRefreshListView lvLabelListview;

    View headView; // 列表头部
    private LabelDetailTopicAdapter labelTopicAdapter;
    private LabelDetailKnowledgeAdapter labelKnowledgeAdapter;

    private String title; // 标签标题
    private String defaultTab; // 默认选中的选项卡
    /**
     * Static, so once the stage has been worked out to a positive value, later instances of this
     * screen in the same process reuse it and skip the lookup.
     */
    private static int userBabyStatus = -1; // 用户宝宝所处的时期

    /**
     * Replaced by the "tagId" extra in initData and by the chosen tag in onActivityResult. Every
     * request and collection call uses the current value.
     */
    private String curTagId = "1"; // 当前标签id
    private int curArticlePage = 1;
    private int curTopicPage = 1;
    /**
     * Set when a load-more starts. Cleared by the handler on success or failure and by
     * setClickedTab, so only one page request runs at a time.
     */
    protected boolean isLoadingMore;

    // label head widget
    private HorizontalScrollView hs_scroll;
    private ImageView tvRelatedTag;
    private TextView tvTabTopic, tvTabKnowledge;
    private LinearLayout llTabKnowledgeParent;
    private ImageView ivDataEmpty;

    private SqSkinLinearLayout llLabelTagParent;
    private LinearLayout llLabelTagList;

    // label list head info
    private List<LabelTopicItem> labelTopicList;
    private String tabKnowledgeTitle;
    private LabelKnowledgeItem labelKnowledgeData;
    private ShareTagMenu tagMenu;

    /**
     * Chooses which counter and request the scroll listener uses for paging, and which adapter is
     * shown.
     */
    private boolean isTabTopicSelected;

    private String fromPageName;

    /**
     * Built by parseLabelTagList: one title and one list holding the same TagItem objects as
     * labelTagList. Both are passed as extras to the all-tags screen.
     */
    private ArrayList<String> tagTitleList;
    private ArrayList<ArrayList<TagItem>> tagTextAry;
    private ArrayList<TagItem> labelTagList;

    /**
     * Does nothing if context is null or tagId is empty. Otherwise it starts a new instance of
     * this screen and records an entry event. That event is skipped when collectCode is empty (see
     * collectLabelDetailStrDataFrom).
     */
    public static void startKnowledgeLabelDetailAct(Context context, String tagId, String title, String collectCode, String fromName) {
        if (context != null && !Tools.isEmpty(tagId)) {
            Intent intent = new Intent(context, KnowledgeLabelDetailActivity.class);
            intent.putExtra("tagId", tagId);
            intent.putExtra("title", title);
            intent.putExtra("fromName", fromName);
            context.startActivity(intent);

            //详情入口的收集点
            collectLabelDetailStrDataFrom(context, tagId, collectCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and listeners must exist before initData, because the handler touches them once
        // the first request returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_detail_layout);
        initViews();
        initListener();
        initData();
    }

    /**
     * Reads the intent extras, sets the title at once from the caller's value, then sends the
     * first detail request. The server's tag name replaces that title when the response arrives.
     */
    private void initData() {
        Intent intent = getIntent();
        curTagId = intent.getStringExtra("tagId");
        fromPageName = intent.getStringExtra("fromName");
        // Coming from a "topic" page pins the topic tab. parseLabelDetailJson then leaves
        // defaultTab alone instead of taking the server's default.
        if ("topic".equals(fromPageName)) {
            defaultTab = "topic";
        }
        setUserBabyStage();
        setTitleContent(intent.getStringExtra("title"));
        mContext = this;
        requestLabelDetail(curTagId);
    }

    /**
     * 设置用户宝宝的状态(所处阶段)<br>
     */
    private void setUserBabyStage() {

        // Only recomputed while the cached value is not positive. Every branch below stores a
        // positive value except for type values outside 0 to 4, which leave it unchanged.
        if (userBabyStatus <= 0) {
            try {
                // 初始化用户
                String type = Login.getType(mContext);
                long birth = Login.getBirth(mContext);
                int iType = 0;
                int yunqiWeek = 0;
                // 1.判断类型
                try {
                    // A missing or non-numeric type leaves iType at 0, which maps to stage 10.
                    iType = Integer.parseInt(type);
                } catch (Exception e) {
                    if (BaseDefine.DEBUG)
                        e.printStackTrace();
                }
                // Mapping: type 0 gives 10, type 1 gives 2, type 2 gives the pregnancy week plus
                // 3, type 3 gives an age bucket from 6 to 9, and type 4 gives 1.
                switch (iType) {
                    case 0:
                        userBabyStatus = 10;
                        break;

                    case 1:
                        userBabyStatus = 2;
                        break;

                    case 2:
                        yunqiWeek = Tools.getYunQi(mContext, birth, false);
                        userBabyStatus = yunqiWeek + 3;
                        break;
                    case 3:
                        // birth is in seconds, so it is multiplied by 1000 to get milliseconds.
                        Date dateBard = new Date(birth * 1000);
                        Calendar nowCal = Calendar.getInstance();
                        nowCal.setTime(dateBard);
                        long nowLong = System.currentTimeMillis();
                        Calendar differenceCal = null;
                        // The age is worked out by treating the elapsed milliseconds as a date
                        // counted from the epoch. For example, a child born 18 months ago gives a
                        // date in 1971, so year is 1 and the stage is 7.
                        long forYear = nowLong - nowCal.getTimeInMillis();
                        // 时间差按1970年起算，得到的年份减去1970即为岁数
                        differenceCal = Calendar.getInstance();
                        differenceCal.setTimeInMillis(forYear);
                        int year = differenceCal.get(Calendar.YEAR) - 1970;
                        Logcat.dLog("year = " + year);

                        if (year < 1) { // 0-1岁
                            userBabyStatus = 6;
                        } else if (year < 2) { // 1~2岁
                            userBabyStatus = 7;
                        } else if (year < 3) { // 2~3岁
                            userBabyStatus = 8;
                        } else { // 3岁以上
                            userBabyStatus = 9;
                        }
                        break;

                    case 4:
                        userBabyStatus = 1;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logcat.dLog("userBabyStatus = " + userBabyStatus);
        }
    }

    @Override
    protected void initViews() {
        // 获取头部
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // The right header button opens the share menu in onClick. It does nothing until
        // parseShareInfo has built tagMenu.
        mRightImg = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("tzxq_more"));
        mRightImg.setOnClickListener(this);

        lvLabelListview = ((LMBPullToRefreshListView) findViewById(R.id.lv_label_detail_list));

        // The tag strip and the tabs are a list header, so they scroll with the items. The header
        // stays in place when setAdapter swaps adapters.
        headView = View.inflate(this, R.layout.label_detail_item_head, null);
        hs_scroll = (HorizontalScrollView) headView.findViewById(R.id.hs_scroll);
        SkinUtil.setBackground(hs_scroll, "bg_white");
        lvLabelListview.addHeaderView(headView);
        initLabelHead(headView);
        SkinUtil.injectSkin(headView);

        btnRetry = (Button) findViewById(R.id.show_btn);

        // 底部菊花
        mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot,
                lvLabelListview, false);
        // Each part of the footer is kept so setFootVisible can switch them separately.
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
        tv_being_loaded = (TextView) mFootView.findViewById(R.id.tv_being_loaded);
        SkinUtil.setTextColor(tv_being_loaded,"gray_2");
        // Hidden at first, so the scroll listener's check of the "no more" row sees it as GONE and
        // allows paging.
        mFootView.setVisibility(View.GONE);
        SkinUtil.injectSkin(mFootView);
        lvLabelListview.addFooterView(mFootView);
    }

    /**
     * Binds the header widgets inside the inflated list header, not the activity layout.
     * findViewById on the activity would not find them.
     */
    private void initLabelHead(View view) {
        tvRelatedTag = (ImageView) view.findViewById(R.id.tv_detail_related_tag);
        llLabelTagList = (LinearLayout) view.findViewById(R.id.ll_detail_list);

        llLabelTagParent = (SqSkinLinearLayout) view.findViewById(R.id.ll_detail_label_parent);
        tvTabTopic = (TextView) view.findViewById(R.id.tv_detail_topic);
        tvTabKnowledge = (TextView) view.findViewById(R.id.tv_detail_knowledge);
        llTabKnowledgeParent = (LinearLayout) view.findViewById(R.id.ll_detail_knowledge_tab_parent);
        ivDataEmpty = (ImageView) view.findViewById(R.id.iv_data_empty);

        SkinUtil.setImageSrc(ivDataEmpty,"error_null_bg");
        SkinUtil.setBackground(tvRelatedTag,"lmbpkmorelabel");
    }

    /**
     * Runs after initViews, because every view it wires is created there.
     */
    private void initListener() {
        tvRelatedTag.setOnClickListener(this);
        tvTabTopic.setOnClickListener(this);
        tvTabKnowledge.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        initLvLabelListener();
    }

    /**
     * 知识列表的下拉刷新与上拉加载更多监听事件<br>
     */
    @SuppressWarnings("deprecation")
    private void initLvLabelListener() {
        // A refresh re-requests the whole tag detail. The page counters are reset to 1 only when
        // that response (or failure) reaches setOnRefreshComplete.
        lvLabelListview
                .setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        // Ignores a refresh while one is still in progress.
                        if (!isPullToRefresh) {
                            isPullToRefresh = true;
                            requestLabelDetail(curTagId);
                        }
                    }
                });

        // Paging fires only on a scroll-state change. The last visible position must equal
        // getCount() - 1, which counts the header and footer too. The footer's "no more" row must
        // be hidden, and neither a load-more nor a refresh may be running.
        lvLabelListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滑到底部后自动加载，判断最后可视的条目是否为列表的最后一项
                if (rlFootNoMoreParent.getVisibility() == View.GONE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && !isLoadingMore // 非正在加载数据
                        && !isPullToRefresh // 非刷新
                        ) {
                    // Shows the footer with only the loading row, before the request starts.
                    isLoadingMore = true;// 设置正在加载
                    setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);

                    // The page number is raised before the request. The failure handler lowers it
                    // again, so a failed page is asked for again on the next scroll to the bottom.
                    if (isTabTopicSelected) {
                        curTopicPage++;
                        requestLoadMoreTopic(curTagId, curTopicPage);
                    } else {
                        curArticlePage++;
                        requestLoadMoreArticle(curTagId, curArticlePage);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 获取更多知识数据<br>
     */
    protected void requestLoadMoreArticle(final String tagid,
                                          final int curPage) {
        // With an empty tag no request is sent, but isLoadingMore stays true and the footer stays
        // in the loading state.
        if (Tools.isEmpty(tagid)) {
            return;
        }
        // Runs on a worker thread. Whatever the outcome, the finally block passes the result,
        // possibly null, to the parser, so the handler always gets an OK or FAIL message.
        executorService.execute(new Runnable() {
            public void run() {
                String httpUrl = BaseDefine.host + "/knowledge-tags/article";
                String result = null;
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("tagid", "" + tagid);
                params.put("p", "" + curPage);
                try {
                    result = HttpRequest.sendGetRequestWithMd5NEW(mContext,
                            httpUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // result is still null here if the request threw, and the parser turns that
                    // into REQ_ART_MORE_FAIL.
                    parseArticleMoreResult(result);
                }
            }
        });
    }

    /**
     * Runs on the worker thread. It only checks the outer envelope and hands the raw "articles"
     * JSON text to the handler. Turning it into items happens on the handler thread.
     */
    protected void parseArticleMoreResult(String result) {
        if (Tools.isEmpty(result)) {
            Message msg = new Message();
            msg.what = REQ_ART_MORE_FAIL;
            msg.obj = "请求结果为空";
            mHandler.sendMessage(msg);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            // A missing "ret" reads as 0 and is treated as success.
            int ret = jsonObj.optInt("ret");
            String msg = jsonObj.optString("msg");
            Message message = new Message();
            if (ret != 0) {// 错误处理
                message.what = REQ_ART_MORE_FAIL;
                message.obj = msg;
            } else {
                JSONObject data = jsonObj.optJSONObject("data");
                message.what = REQ_ART_MORE_OK;
                // The current article page goes in arg1. parseKnowledgeArticleList only clears the
                // list when this equals 1, and a load-more page has been incremented past 1, so
                // its items are appended.
                message.arg1 = curArticlePage;
                JSONObject jsonKnowledges = data.optJSONObject("knowledges");
                // optString returns an empty string when the key is missing. The handler then gets
                // -1 from the parser and shows the "no more" footer.
                message.obj = jsonKnowledges.optString("articles"); // 获取的全部不包含视频的知识列表
            }
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = REQ_ART_MORE_FAIL;
            msg.obj = "解析内容失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取更多专题数据<br>
     */
    protected void requestLoadMoreTopic(final String tagid, final int curPage) {
        if (Tools.isEmpty(tagid)) {
            return;
        }
        // Same flow as requestLoadMoreArticle, but against the topic endpoint and with the topic
        // page counter.
        executorService.execute(new Runnable() {
            public void run() {
                String httpUrl = BaseDefine.host + "/knowledge-all/topic";
                String result = null;
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("tagid", "" + tagid);
                params.put("p", "" + curPage);
                try {
                    result = HttpRequest.sendGetRequestWithMd5NEW(mContext,
                            httpUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseTopicMoreResult(result);
                }
            }
        });
    }

    /**
     * Mirrors parseArticleMoreResult for topics. The handler's parser receives the whole "topic"
     * object text, and that parser reads its "list" array.
     */
    protected void parseTopicMoreResult(String result) {
        if (Tools.isEmpty(result)) {
            Message msg = new Message();
            msg.what = REQ_TOPIC_MORE_FAIL;
            msg.obj = "请求结果为空";
            mHandler.sendMessage(msg);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            int ret = jsonObj.optInt("ret");
            String msg = jsonObj.optString("msg");
            Message message = new Message();
            if (ret != 0) {// 错误处理
                message.what = REQ_TOPIC_MORE_FAIL;
                message.obj = msg;
            } else {
                JSONObject data = jsonObj.optJSONObject("data");
                message.what = REQ_TOPIC_MORE_OK;
                // Page number above 1, so parseLabelTopicList appends instead of clearing.
                message.arg1 = curTopicPage;
                message.obj = data.optString("topic"); // 专题list
            }
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = REQ_TOPIC_MORE_FAIL;
            msg.obj = "解析内容失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the default constructor, so it handles messages on the thread that built the
     * activity. Every view change and list update from a request happens here, not on the worker
     * threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the order matters. The footer is reset and the refresh is ended
                // first, which sets the page counters back to 1 after a pull. Then the data is
                // parsed, the header is rebuilt, the title is set and a tab is selected, which
                // creates a fresh adapter.
                case REQ_LABEL_DETAIL_OK:
                    dismissLoading(mContext);
                    setclickToReloadGone();
                    if (getClickToReload() != null) {
                        getClickToReload().setVisibility(View.GONE);
                    }
                    setFootVisible(View.GONE, View.GONE, View.GONE, View.GONE);
                    setOnRefreshComplete();
                    // If the response had no "data" object, obj is null and parsing is skipped.
                    // The header and tab are still rebuilt from whatever was loaded before.
                    parseLabelDetailJson(msg.obj, msg.what);
                    updateHeadView();
                    setTitleContent(title);
                    setDefultSelectedTab();
                    break;

                // Shows the page's reload view, whose retry button re-sends the detail request in
                // onClick. The lists already loaded are kept.
                case REQ_LABEL_DETAIL_FAIL:
                    dismissLoading(mContext);
                    setclickToReloadGone();
                    if (getClickToReload() != null) {
                        getClickToReload().setVisibility(View.VISIBLE);
                    }
                    setOnRefreshComplete();
                    break;

                // A null obj keeps the footer in its loading state and only clears the flag.
                case REQ_TOPIC_MORE_OK:
                    if (msg.obj != null) {
                        int itemNum = parseLabelTopicList((String) msg.obj, msg.arg1);
                        // itemNum is -1 for an empty or missing list text and 0 for an empty
                        // array. Both show the "no more" row, and that row stays visible until a
                        // tab switch or refresh hides it, which stops further paging.
                        if (isNoMoreList(itemNum)) {
                            setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                        } else {
                            mFootView.setVisibility(View.GONE);
                        }

                        labelTopicAdapter.notifyDataSetChanged();
                    }
                    isLoadingMore = false;
                    break;

                // Undoes the increment made before the request. The footer keeps its loading state
                // until the next trigger or tab change.
                case REQ_TOPIC_MORE_FAIL:
                    curTopicPage--;
                    isLoadingMore = false;
                    showTips(msg.obj);

                    break;
                case REQ_ART_MORE_OK:
                    if (msg.obj != null) {
                        int itemNum = parseKnowledgeArticleList((String) msg.obj, msg.arg1);
                        if (isNoMoreList(itemNum)) { // 设置加载更多结束图标
                            setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                        } else {
                            mFootView.setVisibility(View.GONE);
                        }
                        labelKnowledgeAdapter.notifyDataSetChanged();
                    }
                    isLoadingMore = false;
                    break;

                case REQ_ART_MORE_FAIL:
                    curArticlePage--;
                    isLoadingMore = false;
                    showTips(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True when fewer than 1 item came back, which covers both the -1 "nothing to parse" and the 0
     * "empty array" results.
     */
    protected boolean isNoMoreList(int currentCount) {
        if (currentCount < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only acts after a pull-to-refresh. The page counters go back to 1 because the fresh detail
     * response replaces both lists.
     */
    protected void setOnRefreshComplete() {
        if (isPullToRefresh) {
            isPullToRefresh = false;
            lvLabelListview.onRefreshComplete();
            curTopicPage = 1;
            curArticlePage = 1;
        }

    }

    /**
     * The argument order is not the field order. The arguments are the whole footer, the "no more"
     * row, the loading row and the retry text.
     */
    private void setFootVisible(int footRoot, int rlParent, int llFootIcon, int tvRetry) {
        mFootView.setVisibility(footRoot);
        tvFootRetry.setVisibility(tvRetry);
        rlFootNoMoreParent.setVisibility(rlParent);
        llFootLoadingParent.setVisibility(llFootIcon);
    }

    /**
     * 点击返回按钮<br>
     */
    @Override
    protected boolean backBtnClick() {
        // Records the leave event with code "7" for the current tag before the default back
        // handling runs.
        collectLabelDetailStrData(mContext, curTagId, "7");
        return super.backBtnClick();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Opens the full tag list for a result. onActivityResult then reloads this screen with the
        // chosen tag, instead of opening a new one.
        if (view == tvRelatedTag) { // 查看全部相关标签
            collectLabelDetailStrData(mContext, curTagId, "4");
            Intent intent = new Intent(mContext, KnowledgeLabelDetailAllTagAct.class);
            intent.putExtra("tagTitleList", tagTitleList);
            intent.putExtra("tagTextAry", tagTextAry);
            mContext.startActivityForResult(intent, REQ_CODE_ALL_TAG);
        } else if (view == tvTabTopic) { // 专题
            // Taps on the tab that is already selected are ignored, so the adapter is not rebuilt.
            if (!isTabTopicSelected) {
                setClickedTab(true);
            }
        } else if (view == tvTabKnowledge) {// 知识
            if (isTabTopicSelected) {
                setClickedTab(false);
            }
        } else if (view == btnRetry) {// 重新加载
            // Re-sends the detail request and hides the reload view right away. The handler shows
            // it again if the request fails.
            setLoadingVisiable();
            requestLabelDetail(curTagId);
            if (getClickToReload() != null) {
                getClickToReload().setVisibility(View.GONE);
            }
        } else if (view == mRightImg) {// 右侧按钮
            if (tagMenu != null) {
                tagMenu.showDialog();
            }
        }
    }

    /**
     * Only String payloads are shown, which covers the server "msg" text and the fixed error
     * strings set in the parsers.
     */
    private void showTips(Object obj) {
        if (obj != null && obj instanceof String) {
            showShortToast((String) obj);
        }
    }

    /**
     * 更新头部全部视图列表<br>
     */
    protected void updateHeadView() {
        // The knowledge tab is shown only when data with content was parsed. The topic tab always
        // stays visible.
        if (labelKnowledgeData != null && !labelKnowledgeData.isEmpty()) { // 知识库
            llTabKnowledgeParent.setVisibility(View.VISIBLE);
        } else {
            llTabKnowledgeParent.setVisibility(View.GONE);
        }
        tvTabKnowledge.setText(tabKnowledgeTitle);
        // Rebuilds the related-tag strip from labelTagList on every successful detail load.
        addTagListView();
    }

    @Override
    public void onSkinChangeListener() {

        super.onSkinChangeListener();

        // Tag views are created in code, so the skin system does not restyle them by itself. Each
        // one is recolored here with the same fallback background that addTagListView uses.
        if(llLabelTagList != null){
            for (int i = 0; i < llLabelTagList.getChildCount(); i++) {
                if (llLabelTagList.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) llLabelTagList.getChildAt(i);
                    tv.setTextColor(SkinUtil.getColorByName("gray_5"));
                    Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
                    if (drawable != null) {
                        ToolSource.setBackground(tv, drawable);
                    } else {
                        // 如果皮肤中未更换，则设置默认
                        tv.setBackgroundResource(R.drawable.tzxq_bq);
                    }
                }
            }
        }
        // lvLabelListview is only null before initViews has run.
        if(lvLabelListview != null) {
            SkinUtil.injectSkin(headView);
            SkinUtil.injectSkin(lvLabelListview.getHeadView());
            SkinUtil.injectSkin(lvLabelListview.getFootView());
        }
        //上拉加载
        tv_being_loaded.setTextColor(SkinUtil.getColorByName("gray_2"));
        //横向可拉动的view
        hs_scroll.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
        //更多图片
        mRightImg = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("tzxq_more"));
    }

    /**
     * Clears and refills the horizontal tag strip. When no tags were ever parsed, the whole tag
     * area is hidden.
     */
    private void addTagListView() {
        if (labelTagList != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // All tags after the first share one LayoutParams with a 24-pixel left margin. The
            // first tag gets no explicit params, so it sits flush at the start.
            lp.leftMargin = 24;
            TextView view;

            llLabelTagList.setVisibility(View.VISIBLE);
            llLabelTagList.removeAllViews();
            int count = labelTagList.size();
            // A 12dp horizontal padding that replaces the 16-pixel padding set in
            // buildTagTextView.
            int padding = Tools.dip2px(this, 12);
            for (int i = 0; i < count; i++) {
                final TagItem tagItem = labelTagList.get(i);
                if (i == 0) {
                    view = buildTagTextView(tagItem, null);
                } else {
                    view = buildTagTextView(tagItem, lp);
                }

                final int tagId = tagItem.id;
                final String curTitle = tagItem.text;
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the current tag does nothing. Tapping another tag records events
                        // and opens a new instance of this screen for that tag, so the back button
                        // returns here.
                        if (curTagId != null && !curTagId.equals("" + tagId)) {
                            //相关标签的收集点
                            collectLabelDetailStrData(mContext, curTagId, "1");
                            startKnowledgeLabelDetailAct(mContext, "" + tagId, curTitle, "8", "TAGDETAIL");
                            ToolCollecteData.collectStringData(mContext, "10196", "8| | | | ");
                        }
                    }
                });

                view.setTextColor(SkinUtil.getColorByName("gray_5"));
                Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
                if (drawable != null) {
                    ToolSource.setBackground(view, drawable);
                } else {
                    // 如果皮肤中未更换，则设置默认
                    view.setBackgroundResource(R.drawable.tzxq_bq);
                }
                SkinUtil.injectSkin(view);
                // The padding is applied after the skin is injected, so the skin does not override
                // it.
                view.setPadding(padding, 0, padding, 0);
                llLabelTagList.addView(view);
            }
        } else {
            llLabelTagParent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字<br>
     */
    @SuppressWarnings("deprecation")
    protected void setTitleContent(String title) {
        // A null or empty title becomes "", so the header shows only the prefix and a space.
        this.title = title;
        if (Tools.isEmpty(this.title)) {
            this.title = "";
        }
        getTitleHeaderBar().setTitle("标签 " + this.title);
    }

    @SuppressWarnings("deprecation")
    private TextView buildTagTextView(TagItem tagItem, LinearLayout.LayoutParams layoutParams) {
        // Base style for a tag chip. addTagListView later overrides its text color, background and
        // padding with skin values.
        TextView tv = new TextView(this);
        tv.setText(tagItem.text);
        tv.setTextSize(13);
        tv.setPadding(16, 0, 16, 0);
        tv.setTextColor(getResources().getColor(R.color.tag_text_selector));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.bang_tag_button_extend);
        if (layoutParams != null) {
            tv.setLayoutParams(layoutParams);
        }
        return tv;
    }

    /**
     * 设置默认选中的选项卡<br>
     */
    protected void setDefultSelectedTab() {
        // An empty defaultTab and any value other than "knowledges" both open the topic tab. Only
        // "knowledges" opens the knowledge tab.
        if (Tools.isEmpty(defaultTab)) { // 默认展示专题列表
            setClickedTab(true);
        } else if (defaultTab.equals("knowledges")) { // 默认展示知识列表
            setClickedTab(false);
        } else {
            setClickedTab(true);
        }

    }

    /**
     * 设置点击选项卡显示不同的列表<br>
     *
     * @param topicTab 是否是专题选项卡
     */
    private void setClickedTab(boolean topicTab) {
        // The empty-state image is shown only on the topic tab when there are no topics. The
        // knowledge tab always hides it.
        if (topicTab) {
            isTabTopicSelected = true;
            if (labelTopicList != null && !labelTopicList.isEmpty()) {
                ivDataEmpty.setVisibility(View.GONE);
            } else {
                ivDataEmpty.setVisibility(View.VISIBLE);
            }

        } else { // 知识选项卡
            isTabTopicSelected = false;
            ivDataEmpty.setVisibility(View.GONE);
        }
        // Switching tabs clears the loading flag and hides the whole footer, so paging can start
        // again on the new tab.
        isLoadingMore = false;
        setFootVisible(View.GONE, View.GONE, View.GONE, View.GONE);
        setTabTextColor(topicTab);
        setAdapter(topicTab);
    }

    /**
     * A new adapter is built on every switch over the shared list objects, so later appends by the
     * handler show up through notifyDataSetChanged on the adapter stored here.
     */
    private void setAdapter(boolean topicTab) {
        if (topicTab) {
            labelTopicAdapter = new LabelDetailTopicAdapter(mContext, labelTopicList, curTagId, fromPageName);
            lvLabelListview.setAdapter(labelTopicAdapter);
        } else {
            Logcat.dLog("=======knowledge list=======");
            labelKnowledgeAdapter = new LabelDetailKnowledgeAdapter(mContext, labelKnowledgeData, curTagId, fromPageName);
            lvLabelListview.setAdapter(labelKnowledgeAdapter);
        }

    }

    /**
     * Each color is set both through SkinUtil.setTextColor and directly. The direct call makes the
     * color show at once, whatever SkinUtil.setTextColor does.
     */
    private void setTabTextColor(boolean topicTab) {
        if (topicTab) {
            SkinUtil.setTextColor(tvTabTopic, "red_1");
            SkinUtil.setTextColor(tvTabKnowledge, "gray_2");
            tvTabTopic.setTextColor(SkinUtil.getColorByName("red_1"));
            tvTabKnowledge.setTextColor(SkinUtil.getColorByName("gray_2"));
        } else { // 知识选项卡
            SkinUtil.setTextColor(tvTabTopic, "gray_2");
            SkinUtil.setTextColor(tvTabKnowledge, "red_1");
            tvTabTopic.setTextColor(SkinUtil.getColorByName("gray_2"));
            tvTabKnowledge.setTextColor(SkinUtil.getColorByName("red_1"));
        }
    }

    /**
     * 标签详情的基础收集点<br>
     *
     * @param eventId
     * @param tagId
     * @param to_code
     */
    public static void collectLabelDetailStrDataBase(Context context, String eventId, String tagId, String to_code) {
        // The map stores the raw user type, including empty or "-1". Only the pipe-delimited
        // string below gets the default "1".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("TAGdetail_to", to_code);
        String userType = Login.getType(context);
        hashMap.put("UserType", userType);

        long userBirth = Login.getBirth(context);
        hashMap.put("BabyBrithday", String.valueOf(userBirth));

        // For example, to_code "4", tagId "12", type "-1" and birth 0 produce "4|12| |1|0". An
        // empty tagId becomes a single space.
        if(TextUtils.isEmpty(userType) || "-1".equals(userType)){
            userType = "1";
        }
        ToolCollecteData.dataStatV7(context, eventId, hashMap, to_code + "|" + (TextUtils.isEmpty(tagId) ? " " : tagId) + "| |" + (TextUtils.isEmpty(userType) ? " " : userType) + "|" + String.valueOf(userBirth));
    }

    /**
     * 标签详情的在详情页面内部的收集点<br>
     *
     * @param context
     * @param tagId
     * @param to_code
     */
    public static void collectLabelDetailStrData(Context context, String tagId, String to_code) {
        // In-page events always use event id "10045". Entry events use "10046".
        collectLabelDetailStrDataBase(context, "10045", tagId, to_code);
    }

    /**
     * 来源于标签的收集点<br>
     *
     * @param context
     * @param tagId
     * @param to_code
     */
    public static void collectLabelDetailStrDataFrom(Context context, String tagId, String to_code) {
        // An empty code means the caller asked for no entry event, so nothing is recorded.
        if(!TextUtils.isEmpty(to_code)) {
            collectLabelDetailStrDataBase(context, "10046", tagId, to_code);
        }
    }

    /**
     * 获取标签详情列表数据<br>
     */
    private void requestLabelDetail(final String tagid) {
        // An empty tag sends no request and produces no handler message, so the loading state
        // stays as it is.
        if (Tools.isEmpty(tagid)) {
            return;
        }
        executorService.execute(new Runnable() {
            public void run() {
                // Only the tag id is sent. The response carries the knowledge, topic, tag and
                // share blocks together.
                String httpUrl = BaseDefine.host + "/knowledge-tags/detail";
                String result = null;
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("tagid", "" + tagid);
                try {
                    result = HttpRequest.sendGetRequestWithMd5NEW(mContext,
                            httpUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseLabelDetailResult(result);
                }
            }
        });
    }

    private void parseLabelDetailResult(String result) {
        // One Message is used for every path. The early return sends it before the try block, and
        // after that the finally block sends it exactly once.
        Message msg = new Message();
        if (Tools.isEmpty(result)) {
            msg.what = REQ_LABEL_DETAIL_FAIL;
            msg.obj = "请求结果为空";
            mHandler.sendMessage(msg);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            int ret = jsonObj.optInt("ret");
            String error = jsonObj.optString("msg");
            // A non-zero "ret" forwards the server's "msg" as the toast text.
            if (ret != 0) {// 错误处理
                msg.what = REQ_LABEL_DETAIL_FAIL;
                msg.obj = error;
            } else {
                // The JSONObject itself goes to the handler, and all further parsing happens on
                // the handler thread. arg1 is set but the handler passes msg.what as jsonType, so
                // the first parse clears the old lists.
                JSONObject data = jsonObj.optJSONObject("data");
                msg.what = REQ_LABEL_DETAIL_OK;
                msg.arg1 = REQ_LABEL_DETAIL_OK;
                msg.obj = data;
            }
        } catch (JSONException e) {
            e.printStackTrace();

            msg.what = REQ_LABEL_DETAIL_FAIL;
            msg.obj = "请求结果为空";
        } finally {
            // A parse failure uses the same "empty result" text as a missing response.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 解析标签详情数据
     *
     * @param obj
     * @param jsonType
     */
    protected void parseLabelDetailJson(Object obj, int jsonType) {
        // A null or non-object payload leaves all fields as they were.
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        try {
            JSONObject jsonData = (JSONObject) obj;
            // The server's "defalut_type" key, spelled as it stands, is used only when the caller
            // did not pin the topic tab.
            if (!"topic".equals(defaultTab)) {
                defaultTab = jsonData.optString("defalut_type");
            }
            // Replaces the title passed in the intent. The handler shows it through
            // setTitleContent right after.
            title = jsonData.optString("tag_name");

            JSONObject knowledgeJson = jsonData.optJSONObject("knowledges"); // root:知识列表
            // The knowledge block is parsed first. If it throws, for example on a non-object video
            // entry, the topics, tags and share info below are skipped by the catch.
            parseLabelKnowledgeList(knowledgeJson, jsonType);

            // 专题
            String topicList = jsonData.optString("topic");
            // Passes the whole "topic" object as text. parseLabelTopicList reads its "list" array.
            parseLabelTopicList(topicList, jsonType);

            // 标签
            parseLabelTagList(jsonData.optJSONObject("tags"));

            // 分享信息
            parseShareInfo(jsonData.optJSONObject("share_info"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a non-empty "list" array replaces the tags. An empty or missing one keeps the previous
     * tags and the previous all-tags extras.
     */
    private void parseLabelTagList(JSONObject tags) throws Exception {
        if (tags != null) {
            JSONArray tagListJson = tags.optJSONArray("list");
            if (tagListJson != null) {
                int itemNum = tagListJson.length();

                // The three lists are cleared and refilled together, so the all-tags screen gets
                // the same tags shown in the strip, under a single fixed section title.
                if (itemNum > 0) {
                    if (labelTagList == null) {
                        labelTagList = new ArrayList<TagItem>();
                    } else {
                        labelTagList.clear();
                    }

                    for (int i = 0; i < itemNum; i++) {
                        JSONObject jsonObj = tagListJson.optJSONObject(i);
                        TagItem item = new TagItem();
                        item.id = jsonObj.optInt("tagid");
                        item.text = jsonObj.optString("tag");
                        labelTagList.add(item);
                    }

                    if (tagTextAry == null) {
                        tagTextAry = new ArrayList<ArrayList<TagItem>>();
                    } else {
                        tagTextAry.clear();
                    }
                    tagTextAry.add(labelTagList);

                    if (tagTitleList == null) {
                        tagTitleList = new ArrayList<String>();
                    } else {
                        tagTitleList.clear();
                    }
                    tagTitleList.add("相关标签");
                }
            }

        }

    }

    /**
     * Returns the array length, or -1 when the text is empty, is not JSON or has no "list". A
     * detail load (jsonType 1) replaces the existing topics and a load-more appends to them.
     */
    private int parseLabelTopicList(String topics, int jsonType) {
        int itemNum = -1;
        if (Tools.isEmpty(topics)) {
            return itemNum;
        }
        try {
            JSONObject topicJsonOj = new JSONObject(topics);
            JSONArray topicJsonAry = topicJsonOj.optJSONArray("list");
            if (topicJsonAry != null) {
                itemNum = topicJsonAry.length();
                if (labelTopicList == null) {
                    labelTopicList = new ArrayList<LabelTopicItem>();
                } else if (REQ_LABEL_DETAIL_OK == jsonType) {
                    labelTopicList.clear();
                }

                for (int i = 0; i < itemNum; i++) {
                    JSONObject jsonObj = topicJsonAry.optJSONObject(i);
                    LabelTopicItem item = new LabelTopicItem();
                    item.id = jsonObj.optString("id");
                    item.face = jsonObj.optString("face");
                    item.comments = jsonObj.optString("comments");
                    item.dateline = jsonObj.optString("dateline");
                    item.lv = jsonObj.optString("lv");
                    item.nickname = jsonObj.optString("nickname");
                    item.title = jsonObj.optString("title");
                    item.uid = jsonObj.optString("uid");
                    item.tagPicPath = jsonObj.optString("attribute");
                    labelTopicList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemNum;
    }

    /**
     * Builds a new LabelKnowledgeItem on every detail load, so the article and video lists always
     * start empty here and the jsonType checks inside make no difference on this path.
     */
    private void parseLabelKnowledgeList(JSONObject knowledgeJson, int jsonType) throws Exception {
        if (knowledgeJson != null) {
            tabKnowledgeTitle = knowledgeJson.optString("title");
            labelKnowledgeData = new LabelKnowledgeItem();
            parseKnowledgeArticleList(knowledgeJson.optString("articles"), jsonType);
            parseKnowledgeVedioList(knowledgeJson.optString("video"), jsonType);
            // 有视频时在知识列表首位加入占位项
            if (labelKnowledgeData.vedioList != null && !labelKnowledgeData.vedioList.isEmpty()) {
                if (labelKnowledgeData.articleList == null) {
                    labelKnowledgeData.articleList = new ArrayList<LabelKnowledgeArticleItem>();
                }
                labelKnowledgeData.articleList.add(0, null);
            }
        }
    }

    /**
     * Unlike the article parser, this one uses getJSONObject and declares its exceptions, so a bad
     * entry aborts the rest of parseLabelDetailJson.
     */
    private void parseKnowledgeVedioList(String videos, int jsonType) throws Exception {
        if (Tools.isEmpty(videos)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(videos);
        JSONArray knoArticles = jsonObject.optJSONArray("list");
        if (knoArticles != null) {
            int itemNum = knoArticles.length();
            if (itemNum > 0) {
                if (labelKnowledgeData.vedioList == null) {
                    labelKnowledgeData.vedioList = new ArrayList<LabelKnowledgeVedioItem>();
                } else if (REQ_LABEL_DETAIL_OK == jsonType) {
                    labelKnowledgeData.vedioList.clear();
                }

                for (int i = 0; i < itemNum; i++) {
                    JSONObject jsonObject1 = knoArticles.getJSONObject(i);
                    LabelKnowledgeVedioItem item = new LabelKnowledgeVedioItem();
                    item.id = jsonObject1.optString("id");
                    item.title = jsonObject1.optString("title");
                    item.link = jsonObject1.optString("link");
                    item.thumb = jsonObject1.optString("thumb");

                    labelKnowledgeData.vedioList.add(item);
                }

                // 视频总数多于3个时在末尾加入占位项
                int count = jsonObject.optInt("count");
                // A null is added at the end only when the server's total "count" is above 3. For
                // example, a count of 5 with 3 listed videos gives 4 entries, the last being null.
                if (3 < count) {
                    labelKnowledgeData.vedioList.add(null);
                }
            }
        }
    }

    /**
     * Fills labelKnowledgeData.articleList for both the detail load and load-more. jsonType 1
     * clears first, while a page number above 1 appends. Returns the item count, or -1 when there
     * is nothing to parse.
     */
    private int parseKnowledgeArticleList(String articles, int jsonType) {
        int itemNum = -1;
        if (Tools.isEmpty(articles)) {
            return itemNum;
        }

        try {
            JSONObject jsonObject = new JSONObject(articles);
            JSONArray knoArticles = jsonObject.optJSONArray("list");
            if (knoArticles != null) {
                itemNum = knoArticles.length();

                // An empty array returns 0 without touching the list, so the existing articles
                // stay.
                if (itemNum > 0) {
                    if (labelKnowledgeData.articleList == null) {
                        labelKnowledgeData.articleList = new ArrayList<LabelKnowledgeArticleItem>();
                    } else if (REQ_LABEL_DETAIL_OK == jsonType) {
                        labelKnowledgeData.articleList.clear();
                    }

                    for (int i = 0; i < itemNum; i++) {
                        JSONObject jsonObject1 = knoArticles.getJSONObject(i);
                        LabelKnowledgeArticleItem item = new LabelKnowledgeArticleItem();
                        item.id = jsonObject1.optString("id");
                        item.title = jsonObject1.optString("title");

                        labelKnowledgeData.articleList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemNum;
    }

    /**
     * The share menu is created only when the response has both a tag id and a title. Otherwise
     * any menu from an earlier load is kept, or none exists and the right header button does
     * nothing.
     */
    private void parseShareInfo(JSONObject shareInfo) {
        if (shareInfo == null) {
            return;
        }

        TagShareInfo info = new TagShareInfo();
        info.tagid = shareInfo.optString("tagid");
        info.title = shareInfo.optString("title");
        info.content = shareInfo.optString("content");
        info.picture = shareInfo.optString("picture");

        if (!TextUtils.isEmpty(info.tagid) && !TextUtils.isEmpty(info.title)) {
            // The menu is given curTagId, while the id it shares comes from the response's share
            // info.
            tagMenu = new ShareTagMenu(KnowledgeLabelDetailActivity.this, Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext()), 1002, curTagId);
            tagMenu.shareId = info.tagid;
            tagMenu.shareTitle = info.title;
            tagMenu.shareContent = info.content;
            tagMenu.shareThumb = info.picture;
        }
    }

    /**
     * The all-tags result reloads this same screen in place. Every other request code goes to the
     * Tencent SDK so share callbacks complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_ALL_TAG:
                if (data != null) {
                    TagItem tagItem = (TagItem) data.getSerializableExtra("tagItem");
                    if (tagItem != null) {
                        // Switches to the chosen tag and shows the new title right away, then
                        // shows a loading dialog. The handler's success or failure path dismisses
                        // that dialog.
                        curTagId = "" + tagItem.id;
                        setTitleContent(tagItem.text);
                        showLoadingDialog(mContext);
                        requestLabelDetail(curTagId);
                    }
                }

                break;
            default:
                try {
                    // Errors from the SDK callback are caught so a failed share result cannot
                    // crash this screen.
                    Tencent.onActivityResultData(requestCode, resultCode, data, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
