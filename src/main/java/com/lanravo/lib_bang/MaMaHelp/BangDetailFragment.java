/*
 * Shows one board's topic list, chosen by the host activity's bid, in a pull-to-refresh list. The
 * list is paged from "/bang-index/list", filtered by a selected tag and ordered by mSortType. A
 * lazily built list header holds a tips bar, pinned top topics, an ad pager, an optional video
 * player and a recommendation block. Every list load goes through requestTopicList: the flag
 * decides whether rows are replaced or appended, and whether the tag row, the header sections and
 * the footer state are rebuilt. The fields mCurrentPage, hasMore, isRefresh, mSelectedTag and
 * mSortType are shared between the listeners, the popups and the response callback. Receivers for
 * skin change, new-topic and connectivity are registered in onCreateViewComplete and unregistered
 * in onDestroy.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservablePullToRefreshListView;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.entity.BangRecommend;
import com.lanravo.entity.TopicList;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.dialog.BangPopupWindow;
import com.lanravo.lib_bang.view.ExpandableRecommendView;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.PictureCustomGridView;
import com.lanravo.widget.RecordItemLayout;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Bang动态fragment
 */
public class BangDetailFragment extends TabBaseFragment implements OnClickListener {

    /**
     * Cached root view: onCreateViewComplete inflates and wires everything only while this is
     * null, so a later call returns the same view with its list, header and adapter intact.
     */
    private View mView = null;
    private BangDetailActivity mActivity;
    private FrameLayout empty_fl = null;
    private ObservablePullToRefreshListView mListView;
    private BangTopicAdapter mAdapter;
    /**
     * Blocks overlapping pull-to-refresh requests: it is set once a refresh request is queued and
     * cleared in onSuccess, or in onError for a refresh.
     */
    private boolean isRefresh = false;
    /**
     * Cleared by the load-more listener before it requests, so repeated footer triggers send no
     * second request until a response sets it back to true.
     */
    private boolean hasMore = true;
    private TopicList mTopicList;
    /**
     * Request modes passed to requestTopicList. LIST is the first load and rebuilds the head tag
     * row; TAG changes the filter; SORT changes the order; REFRESH is pull-down; MORE appends the
     * next page. LIST, TAG and SORT show the loading view; REFRESH and MORE rely on the list's own
     * header and footer indicators.
     */
    private static final int FLG_LIST = 1;
    private static final int FLG_TAG = 2;
    private static final int FLG_SORT = 3;
    private static final int FLG_REFRESH_LIST = 4;
    private static final int FLG_MORE_LIST = 5;
    /**
     * Sent as "ps". setTopicData computes the reported page number from a literal 25, which
     * matches this value.
     */
    private static final int PAGE_SIZE = 25;
    /**
     * Sent as "p". It is reset to 1 before every request except MORE, and it advances only after a
     * page with rows arrives.
     */
    private int mCurrentPage = 1;             // 当前页数
    private TextView mCityText;
    /**
     * Request code used when the city tag starts SelectCity; onActivityResult matches on it.
     */
    public static final int SELECT_CITY_RESULT = 10009;
    /**
     * City name returned by SelectCity. It is sent only when the request's tag id is "10004" and
     * the name is non-empty.
     */
    private String city = "";
    /**
     * Read from the arguments only in the "preg" client. When true, getDefaultSortType returns 1
     * instead of 4.
     */
    private boolean isPreg = false
    		;
    private LinearLayout bang_more;
    private CheckBox bang_more_ck;
    /**
     * Filter used by load-more, refresh and sort requests. It starts as 全部 with tagid "0" and is
     * replaced only after a FLG_TAG request succeeds; resetData sets it to null, which requests
     * treat like 全部.
     */
    private TopicList.TagInfo mSelectedTag = null;
    /**
     * List header, inflated by initTips (or by initTopTopicView if that runs first).
     * setRecommendData keeps retrying until it exists.
     */
    private View headerView;
    private LinearLayout topListView;
    private LayoutInflater mInflater;
    /**
     * Row types returned by getItemViewType; getViewTypeCount returns 4 to match these four
     * values.
     */
    private static final int VIEW_TYPE_TOPIC_NONE_PIC = 0;
    private static final int VIEW_TYPE_TOPIC_SIGLE_PIC = 1;
    private static final int VIEW_TYPE_TOPIC_MULTI_PIC = 2;
    private static final int VIEW_TYPE_RECORD = 3;
    private ViewStub mVedioStub;
    private LinearLayout mSortLayout;
    private TextView mSortText;
    private TextView mTagText;
    private View mCursorView;
    /**
     * Sent as "order". Values: 4 for 综合排序, 1 for 最新发表, 0 for 最后回复. The header video, the default
     * ad, the recommendations and the top topics depend on it being 4.
     */
    private int mSortType = 4;
    private BangPopupWindow mSortPopupWindow;
    private BangPopupWindow mTagPopup;
    /**
     * Server timestamp of the last list response, formatted yyyy-MM-dd HH:mm:ss. It is stored per
     * user when a tag with pop_tips is tapped, and isShowPopupTips compares against it.
     */
    private String timestampPopupTips = "";
    /**
     * Reused as the output buffer for getLocationOnScreen in the scroll listener, so scrolling
     * allocates no new arrays.
     */
    private int[] location = new int[2];
    /**
     * Static, so the dp conversion runs once per class load. Example: at a density of 3 this is
     * 240 px.
     */
    private static int distance = LocalDisplay.dp2px(80);//视频播放view伸缩边界
    /**
     * Static and shared by every instance. onDestroy clears every pending callback on it,
     * including setRecommendData retries.
     */
    private static Handler mHandler = new Handler();
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing to do until initHeadVideo has bound a player.
            if(videoView==null){
                return;
            }
            if (mVideoContainer != null) {
                // While the first or second adapter position is the first visible item, the header
                // may still be on screen. The check compares the vertical screen distance from the
                // video container to bang_more. Example with distance 240: container at y=300 and
                // bang_more at y=600 gives 300 > 240, so the player body is hidden; bang_more at
                // y=450 gives 150, so it is shown.
                if (firstVisibleItem <= 1) {
                    mVideoContainer.getLocationOnScreen(location);
                    int y = location[1];
                    bang_more.getLocationOnScreen(location);
                    int y2 = location[1];
                    if (y2 - y > distance) {
                        setVideoMainVisiable(false);
                    } else {
                        setVideoMainVisiable(true);
                    }
                } else {
                    // Scrolled past the header, so the player body is always hidden.
                    setVideoMainVisiable(false);
                }
            }
        }
    };
    
    public ObservablePullToRefreshListView.OnLoadingMoreListener mLoadingMoreListener = new ObservablePullToRefreshListView.OnLoadingMoreListener() {
        @Override
        public void onLoadingMore(AbsListView view, int visibleItemCount) {
            if (hasMore) {
                // Cleared before the request so that the listener, which fires again while the
                // footer stays visible, cannot queue a second page.
                hasMore = false;
                requestTopicList(FLG_MORE_LIST, mSelectedTag);
            }
        }
    };

    public ObservablePullToRefreshListView.OnRefreshListener mRefreshListener = new ObservablePullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!isRefresh) {
                // The page is reset before the request so that the first page is fetched.
                // isRefresh is set afterwards; the response arrives asynchronously, so it cannot
                // clear the flag before this line runs.
                mCurrentPage = 1;
                requestTopicList(FLG_REFRESH_LIST, mSelectedTag);
                isRefresh = true;
            }

        }
    };

    /**
     * 0 means the selected tag is shown in mTagText, which is the popup slot. i+1 means head-tag
     * child i is selected. onClick on bang_more opens the popup when this is 0, and otherwise
     * re-requests mTagText's tag.
     */
    private int mSelectedTagViewPosition = 0;

    private LinearLayout mVideoContainer;
    /**
     * Last pixel width and x centre of the cursor, used as the start of the next animation. scaleX
     * is set to a pixel width, so the cursor reaches that width only when its own width is one
     * pixel.
     */
    private int startWidth = 1;
    private int startPosition = 0;

    private View gapView;
    /**
     * Read-history store. It marks rows and top topics as read and colours them grey.
     */
    private TbTopicReadDBhandle tbTopicReadDBhandle;
    private NewTopicBroadcastReceiver topicTaskBroadcastReceiver;
    private int curSelecetedAdIndex = 1;//2表示的是营养师广告，1表示的是后台运营的广告

    /**
     * Assigned only in setAdVisibility; initTips configures the pager through a local variable.
     * The field therefore stays null until the first cleared reload, which is why setRecommendData
     * checks it for null.
     */
    private AdvPagerView av;
    /**
     * Offsets used by the last showPopupTip call, kept so that setUserVisibleHint can show the
     * bubble again at the same place.
     */
    int hExternal;
    int xoffExternal;
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view tree is built once, but the receivers below are registered on every call.
        mInflater = inflater;
        if (mView == null) {
            mView = mInflater.inflate(R.layout.bang_detail_fragment, container, false);
            mListView = (ObservablePullToRefreshListView) mView.findViewById(R.id.scroll);
            // Both casts require the host activity to be a BangDetailActivity; the activity field
            // is set in onAttach.
            mListView.setScrollViewCallbacks((BangDetailActivity) activity);
            mListView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));
            mListView.setOnScrollListener(mOnScrollListener);
            mActivity = (BangDetailActivity) activity;
            bang_more = (LinearLayout) mView.findViewById(R.id.bang_more);
            bang_more_ck = (CheckBox) mView.findViewById(R.id.bang_more_ck);
            // Arrow on bang_more: the unchecked state uses lmb_7202_bang_jtzk_press and the
            // checked state uses tag_pull_up_lmb. setSelectedTagUI swaps the unchecked image when
            // a head tag becomes selected.
            Drawable dcm = mActivity.getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk_press);
            Drawable dcn = mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb);
            bang_more_ck.setButtonDrawable(getSelectorDrawable(dcm, dcn));
            empty_fl = (FrameLayout) mView.findViewById(R.id.empty_fl);
            mCursorView = mView.findViewById(R.id.cursor);
            mSortLayout = (LinearLayout) mView.findViewById(R.id.sort_layout);
            mSortLayout.setOnClickListener(this);
            mSortText = (TextView) mView.findViewById(R.id.sort_text);
            mTagText = (TextView) mView.findViewById(R.id.tag_text);
            head_tag_layout = (LinearLayout) mView.findViewById(R.id.head_tag_layout);

            // getArguments() is dereferenced here, so the preg client must supply arguments.
            if(BaseDefine.isClientFlag("preg")){
                //如果是备孕客户端，传递过来的参数。
                if(getArguments().containsKey("isPreg")){
                    isPreg=getArguments().getBoolean("isPreg");
                }
            }
            mListView.setLoadingMoreEnable(mLoadingMoreListener);
            mListView.setonRefreshListener(mRefreshListener);
            // Must run after isPreg is read, because the default sort depends on it.
            mSortType=getDefaultSortType();
            // Default filter 全部 with id "0". requestTopicList sends no tagid for it.
            mSelectedTag = new TopicList.TagInfo();
            mSelectedTag.tag = "全部";
            mSelectedTag.tagid = "0";
            mTagText.setText(mSelectedTag.tag);
            mTagText.setTag(mSelectedTag);
            mTagText.setTextColor(SkinUtil.getColorByName("red_1"));
            SkinUtil.setTextColor(mTagText, "red_1");
            // The list and the recommendations are requested in parallel. The recommendations may
            // arrive before the header exists, and setRecommendData retries until it does.
            requestTopicList(FLG_LIST, mSelectedTag);
            requestRecommend(mActivity.bid);
            bang_more.setOnClickListener(this);
            SkinUtil.setBackground(mView.findViewById(R.id.bang_detail_frg), "page_backgroud");
            SkinUtil.injectSkin(mView);
        }

        // The skin receiver re-colours the header, the top topics, the tag popup and the arrow
        // when the skin changes.
        IntentFilter intentFilter = new IntentFilter("com.lanravo.skinchange");
        activity.registerReceiver(skinBroadCast, intentFilter);

        //注册动态后添加到列表的接收器
        topicTaskBroadcastReceiver = new NewTopicBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
        activity.registerReceiver(topicTaskBroadcastReceiver, filter);

        // The read-history handle must exist before any row is clicked or drawTopTopicViewColor
        // runs; the latter skips the database when it is null.
        tbTopicReadDBhandle = new TbTopicReadDBhandle(activity);
        IntentFilter videoNetWork = new IntentFilter();
        videoNetWork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes pause the header video when the network is lost or is not Wi-Fi.
        activity.registerReceiver(videoNetWorkListener, videoNetWork);//注册网络监听

        return mView;
    }

    /**
     * Returns 1 only for the preg client when the isPreg argument is true; otherwise it returns 4.
     */
    private int getDefaultSortType(){
        boolean b= BaseDefine.isClientFlag("preg");
        if(b&&isPreg){
            return 1;
        }
        return 4;
    }

    /**
     * Label that matches getDefaultSortType: 1 maps to 最新发表, anything else to 综合排序.
     */
    private String getDefaultSortText(){
        int type=getDefaultSortType();
        if(type==1){
            return "最新发表";
        }
        return "综合排序";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity in the inherited field that the callbacks below use to register
        // receivers, start screens and send statistics.
        this.activity = activity;
    }

    public void setSelectionTop() {
        // Scrolls to the first row only when rows exist.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    /**
     * 加载Topic列表页数据
     * @param flag 刷新、加载更多...
     * @param tagInfo 筛选的标签
     */
    private void requestTopicList(final int flag,final TopicList.TagInfo tagInfo) {
        // Records the chosen order before requesting: mSortType 4 is reported as 1, 1 as 2, and
        // anything else (0) as 3.
        if(flag == FLG_SORT){
            int type = 1;
            if(mSortType == 4){
                type = 1;
            }else if(mSortType == 1){
                type = 2;
            }else{
                type = 3;
            }
            ToolCollecteData.collectStringData(activity, "10220", mActivity.bid+"|"+type+"| | | ");
        }
        // Full reloads show the loading view; refresh and load-more use the list's own indicators.
        if (flag == FLG_TAG || flag == FLG_LIST || flag == FLG_SORT) {
            setLoadingVisiable();
        }

        // Builds a GET with bid, mvc, page, size, optional filter and order. Example: second page
        // of tag 10004 with a city chosen and default order gives p=2, ps=25, tagid=10004,
        // city=<name>, order=4.
        GetRequest getRequest=OkGo.get(BaseDefine.host + "/bang-index/list");
        getRequest.params("bid", mActivity.bid, new boolean[0]);
        getRequest.params("mvc","1",new boolean[0]);
        getRequest.params("p", mCurrentPage + "", new boolean[0]);
        getRequest.params("ps", PAGE_SIZE + "", new boolean[0]);
        // A null tag or 全部 adds no tagid, so the server returns the unfiltered list.
        if(tagInfo!=null && !"全部".equals(tagInfo.tag)) {
            if (!TextUtils.isEmpty(tagInfo.tagid))
                getRequest.params("tagid", tagInfo.tagid, new boolean[0]);
            if (!TextUtils.isEmpty(tagInfo.tagid) && "10004".equals(tagInfo.tagid)) {
                if (!TextUtils.isEmpty(city))
                    getRequest.params("city", city, new boolean[0]);
            }
        }
        getRequest.params("order", mSortType+"", new boolean[0]);

        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // isDestroyed exists only from API 17, so older devices check isFinishing alone. A
                // response for a finished activity is dropped before any view is touched.
                if(Build.VERSION.SDK_INT>=17){
                    if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                        return;
                    }
                }else{
                    if(mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                }
                // Cleared for every flag, so a pull-down is possible again after any successful
                // response.
                isRefresh = false;
                mListView.onRefreshComplete();
                LmbRequestResult result = null;
                // The timestamp is formatted inside the same try. When parsing succeeds but the
                // timestamp fails, result is kept and timestampPopupTips keeps its previous value.
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                    timestampPopupTips= ToolDate.timeStampFormatDate("yyyy-MM-dd HH:mm:ss",Long.valueOf(result.timestamp));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // An unreadable response leaves the rows unchanged. Only load-more restores
                // hasMore and resets its footer, and the early return skips setClickToReloadGone.
                if (result == null) {
                    if(flag==FLG_MORE_LIST){
                        hasMore=true;
                        mListView.setOnLoadingMoreCompelete(true, true);
                    }
                    return;
                }

                // ret "0" is success; any other value shows the server's msg as a toast.
                if ("0".equals(result.ret)) {
                    final TopicList list = TopicList.paseJsonData((JSONObject)result.data);
                    if (list == null) {
                        if(flag == FLG_MORE_LIST){
                            hasMore = true;
                            mListView.setOnLoadingMoreCompelete(true, true);
                        }
                        return;
                    }
                    // Full reloads replace mTopicList and put a 全部 entry at index 0 of all_tags,
                    // so the tag popup always offers it first, even when the server sent no tags.
                    if (flag == FLG_LIST || flag == FLG_TAG || flag == FLG_REFRESH_LIST) {
                        hasMore = true;
                        mListView.setFootVisiable(View.VISIBLE, View.GONE, View.GONE);
                        mTopicList = list;
                        TopicList.TagInfo allTagInfo = new TopicList.TagInfo();
                        allTagInfo.tag = "全部";
                        allTagInfo.tagid = "0";
                        initTips(list.tips);
                        if(mTopicList.all_tags == null){
                            mTopicList.all_tags = new ArrayList<>();
                        }
                        mTopicList.all_tags.add(0,allTagInfo);
                        // Only the first load rebuilds the head tag row and places the cursor
                        // under bang_more without animation.
                        if (flag == FLG_LIST) {
                            initHeadTag(list.tag_list);
                            mSortText.setText(getDefaultSortText());
                            setCursorPosition(bang_more, false);
                        } else if (flag == FLG_TAG) {
                            //点击编辑标签文字或更多的时候，重新创建popupwindow，来更新列表显示
                            mTagPopup = null;
                            mSelectedTag = tagInfo;
                            setSelectedTagUI(mSelectedTag);
                        }
                    }
                    // Pinned topics come only with full responses, so load-more leaves them as
                    // they are.
                    if(flag!=FLG_MORE_LIST){
                        drawTopTopicViewColor(list.top_list);
                    }
                    if (list.data_list != null && list.data_list.size() > 0) {
                        hiddenEmpty();
                        // Filter, refresh and sort replace the rows. The tag or order may have
                        // changed, so the ad, video and recommendation visibility is recomputed.
                        // The gap is shown only when the ad is hidden and a recommendation block
                        // exists.
                        if (flag == FLG_TAG || flag == FLG_REFRESH_LIST || flag == FLG_SORT) {
                            //检索或者刷新时,清空以前记录
                            if(mAdapter!=null){
                                mAdapter.clear();
                                setAdVisibility();
                                setVideoVisibility();
                                setRecommendVisibility();
                                if (av.getVisibility() != View.VISIBLE && recommendView!=null) {
                                    gapView.setVisibility(View.VISIBLE);
                                } else {
                                    gapView.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Creates the adapter on the first non-empty page and appends afterwards.
                        initTopicView(list.data_list);//加载列表数据
                        // The page advances only after rows arrive. An empty page keeps the
                        // number, so a later load-more asks for the same page again.
                        mCurrentPage++;
                        if(flag==FLG_MORE_LIST){
                            hasMore=true;
                            mListView.setOnLoadingMoreCompelete(false);
                        }else{
                            // Every load except load-more jumps back to the first row so the new
                            // results are seen from the top.
                            if(mAdapter.getCount()>0)
                                mListView.setSelection(0);
                        }
                    }else{
                        // failure 数据为空
                        if(flag==FLG_MORE_LIST){
                            mListView.setOnLoadingMoreCompelete(true);
                            hasMore=false;
                        }else if (flag == FLG_TAG || flag == FLG_REFRESH_LIST || flag == FLG_LIST) {
                            if(mAdapter!=null)
                                mAdapter.clear();
                            hasMore=false;
                            showEmpty();
                        }
                    }
                }else{
                    showShortToast(result.msg);
                }
                // Reached on every path that did not return early, including server errors.
                setClickToReloadGone();
            }

            @Override
            public void onError(Call call,Response response, Exception e) {
                super.onError(call,response,e);
                setClickToReloadGone();
                if(flag == FLG_REFRESH_LIST){
                    isRefresh = false;
                    mListView.onRefreshComplete();
                }else if (flag == FLG_MORE_LIST) {
                    mListView.setOnLoadingMoreCompelete(false,false);
                }
                if(getActivity()!=null)
                    showShortToast(getString(R.string.network_request_faild));
            }
        });
    }

    /**
     * Moves the selection highlight to mSelectedTag. The head tag row is searched first: a match
     * is coloured red, mTagText turns grey, the position becomes i+1 and the cursor animates under
     * the tag. Otherwise all_tags is searched: the tag's text goes into mTagText, the position
     * becomes 0, the cursor animates under bang_more and every head tag turns grey. Nothing
     * changes when there is no list, no tag or no match.
     */
    private void setSelectedTagUI(final TopicList.TagInfo mSelectedTag){

        if(mTopicList==null)
            return;

        if(mSelectedTag==null){
            return;
        }

        if(head_tag_layout!=null&&head_tag_layout.getChildCount()>0) {
            boolean isHide = false;
            for (int i = 0; i < head_tag_layout.getChildCount(); i++) {
                View child = head_tag_layout.getChildAt(i);
                final View v = child.findViewById(R.id.tv_bang_tag);
                if (v != null &&(v instanceof TextView)&& v.getTag() != null&& (v.getTag() instanceof TopicList.TagInfo)) {
                    TopicList.TagInfo tagInfo = (TopicList.TagInfo) v.getTag();
                    // tagid of the head tag must be non-null here, because equals is called on it.
                    if(tagInfo.tagid.equals(mSelectedTag.tagid)){
                        ((TextView) v).setTextColor(SkinUtil.getColorByName("red_1"));
                        SkinUtil.setTextColor(v, "red_1");
                        mTagText.setTextColor(SkinUtil.getColorByName("gray_9"));
                        SkinUtil.setTextColor(mTagText, "gray_9");
                        mSelectedTagViewPosition = i+1;
                        // Deferred by 10 ms on the view's queue. setCursorPosition reads screen
                        // location and measured width, and the arrow image changes to the skin's
                        // pull-down drawable when the skin provides one.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCursorPosition(v,true);
                                Drawable dwn = SkinUtil.getdrawableByName("tag_pull_down_lmb");
                                if(dwn!=null){
                                    bang_more_ck.setButtonDrawable(getSelectorDrawable(
                                            dwn,
                                            mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb)));
                                }else{
                                    bang_more_ck.setButtonDrawable(getSelectorDrawable(
                                            mActivity.getResources().getDrawable(R.drawable.tag_pull_down_lmb),
                                            mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb)));
                                }
                            }
                        }, 10);
                        isHide = true;
                    }else{
                        ((TextView) v).setTextColor(SkinUtil.getColorByName("gray_9"));
                        SkinUtil.setTextColor(v, "gray_9");
                    }
                }
            }
            if(isHide){
                return;
            }
        }

        if(mTopicList.all_tags!=null&&mTopicList.all_tags.size()>0){
            for (int i = 0; i < mTopicList.all_tags.size(); i++) {
                TopicList.TagInfo tag=mTopicList.all_tags.get(i);
                if(tag.tagid.equals(mSelectedTag.tagid)){
                    // Long names are shortened for the slot: more than 4 characters keeps the
                    // first 3 plus "...". Example: 优质问答讨论 becomes 优质问..., while 优质问答 stays whole.
                    String tagText=StringUtils.isEmpty(tag.tag)?"":tag.tag;
                    if (tagText.length() > 4) {
                        tagText = tagText.substring(0, 3) + "...";
                    }
                    mTagText.setText(tagText);
                    mTagText.setTextColor(SkinUtil.getColorByName("red_1"));
                    SkinUtil.setTextColor(mTagText, "red_1");
                    mTagText.setTag(tag);
                    mSelectedTagViewPosition = 0;
                    //更新更多的按钮图标
                    mTagText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bang_more_ck.setButtonDrawable(
                                    getSelectorDrawable(
                                    mActivity.getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk_press),
                                    mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb)));
                            setCursorPosition(bang_more,true);
                        }
                    }, 10);
                    if(head_tag_layout!=null&&head_tag_layout.getChildCount()>0) {
                        for (int j = 0; j < head_tag_layout.getChildCount(); j++) {
                            View child = head_tag_layout.getChildAt(j);
                            final View v = child.findViewById(R.id.tv_bang_tag);
                            if(v instanceof TextView) {
                                ((TextView) v).setTextColor(SkinUtil.getColorByName("gray_9"));
                                SkinUtil.setTextColor(v, "gray_9");
                            }
                        }
                    }
                    return;
                }
            }
        }

    }

    private LinearLayout head_tag_layout;

    private void initHeadTag(List<TopicList.TagInfo> tagList) {
        // The row is cleared first, so a tag list that is null or empty leaves it empty.
        head_tag_layout.removeAllViews();
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        int tagIndex = 0;
        for (final TopicList.TagInfo tagInfo : tagList) {
            View v = mInflater.inflate(R.layout.bang_detail_head_tag, head_tag_layout, false);
            final TextView tv = (TextView) v.findViewById(R.id.tv_bang_tag);
            final ImageView ad_icon = (ImageView) v.findViewById(R.id.iv_bang_tag_ad);
            // The TagInfo is stored as the view's default tag, which setSelectedTagUI reads. The
            // index is stored under the key R.id.iv_bang_tag_ad, which the click handler reads for
            // its index-1 statistic.
            tv.setTag(tagInfo);
            tv.setTag(R.id.iv_bang_tag_ad,tagIndex);//标签位置
            String tagText=StringUtils.isEmpty(tagInfo.tag)?"":tagInfo.tag;
            tv.setText(tagText);
            if(!ToolString.isEmpty(tagInfo.icon)){
                ImageLoader.getInstance().displayImage(tagInfo.icon,ad_icon);
                ad_icon.setVisibility(View.VISIBLE);
            }else{
                ad_icon.setVisibility(View.GONE);
            }

            // The city tag's view is kept so that onActivityResult can re-request with its TagInfo
            // after a city is picked.
            if ("10004".equals(tagInfo.tagid)) {
                mCityText = tv;
            }

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Per-label click statistics, followed by the general tag-filter statistic for
                    // every tag.
                    if("精荐".equals(tagInfo.tag)){
                        ToolCollecteData.collectStringData(activity, "10218", mActivity.bid +"| | | | " );
                    }else if("线下活动".equals(tagInfo.tag)){
                        ToolCollecteData.collectStringData(activity, "10119");
                    }else if("城市".equals(tagInfo.tag)){
                        ToolCollecteData.collectStringData(activity, "10118");
                    }else if("优质问答".equals(tagInfo.tag)){
                        ToolCollecteData.collectStringData(activity, "10117");
                    }
                    //标签统计数据采集
                    ToolCollecteData.dataStatV7(mActivity, "10064", "Tiefilter", "1", mActivity.bid + "| | |1| " );

                    // Dispatch order: the city tag opens SelectCity and waits for
                    // onActivityResult. Tags with ad_id > 0 open content by ad_type (1 topic
                    // detail, 2 topic list, 3 web page) and never filter the list. Any other tag
                    // opens its url when set, and otherwise reloads the list filtered by it.
                    if ("10004".equals(tagInfo.tagid)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, SelectCity.class);
                        if(getActivity()!=null)
                            getActivity().startActivityForResult(intent, SELECT_CITY_RESULT);
                    } else if (tagInfo.ad_id > 0) {
                        // 广告标签,才采集这个
                        if(getActivity()==null)
                            return;
                        ToolCollecteData.collectStringData(activity, "10452", mActivity.bid + "|" + tagInfo.ad_id + "| | | ");
                        if (tagInfo.ad_type == 1) {
                            // action-type 1 帖子
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getActivity(), tagInfo.tid, 123);
                        } else if (tagInfo.ad_type == 2) {
                            // 话题
                            AppManagerWrapper.getInstance().getAppManger().startNoCommetTopicListActivity(getActivity(), tagInfo.ad_id + "", tagInfo.tag);
                        } else if (tagInfo.ad_type == 3) {
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getActivity(), tagInfo.url);
                        }
                    }else{

                        // Tapping a tag that carries a bubble closes the bubble and stores today's
                        // list timestamp for this user, so isShowPopupTips returns false for the
                        // rest of that day.
                        if (!TextUtils.isEmpty(tagInfo.pop_tips))
                        {
                            if(popupTimeWindow!=null)
                                popupTimeWindow.dismiss();
                            String uid= AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
                            PreferenceUtil.getInstance(mActivity).saveString("popup_tips_timestamp"+uid,timestampPopupTips);
                        }

                        if (!StringUtils.isEmpty(tagInfo.url)) {
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getActivity(), tagInfo.url);
                        } else {
                            // The page is reset before the filter request so that the first page
                            // of the new filter is fetched.
                            mCurrentPage = 1;
                            requestTopicList(FLG_TAG, tagInfo);
                            if(v!=null&&mActivity!=null){
                                Object obj=v.getTag(R.id.iv_bang_tag_ad);
                                if(obj!=null){
                                    try {
                                        int intp=(Integer)obj;
                                        // Index 1 is the second tag in the row; it gets an extra
                                        // statistic.
                                        if(1==intp){
                                            //广告采集
                                            ToolCollecteData.collectStringData(activity, "10308", tagInfo.tagid+"| |"+mActivity.bid+"| | ");
                                        }
                                    }catch (Exception e){
                                        if(BaseDefine.DEBUG) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }
                }
            });
            SkinUtil.setTextColor(tv, "gray_9");
            SkinUtil.injectSkin(tv);
            head_tag_layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // A bubble is shown under a tag that has pop_tips unless it was dismissed on the
            // current list date. tagExternal keeps the last such tag so setUserVisibleHint can
            // show the bubble again.
            if (!TextUtils.isEmpty(tagInfo.pop_tips) && isShowPopupTips()) {
                tagExternal = v;
                showPopupTip(v, tagInfo.pop_tips);
            }
            tagIndex++;
        }

    }

    View tagExternal;
    /**
     * Moves the cursor under v: its width is v's content width and its x is the screen x of that
     * content's centre. Example: v at screen x 100, measured width 80, padding 10 on each side
     * gives endWidth 60 and endPosition 100+10+30 = 140. Without animation the values are applied
     * directly; otherwise they are interpolated over 300 ms from the stored start values.
     */
    private void setCursorPosition(final View v, boolean isAnim) {
        if(v==null){
            return;
        }
        int[] local = new int[2];
        v.getLocationOnScreen(local);
        final int endWidth = v.getMeasuredWidth() - v.getPaddingLeft() - v.getPaddingRight();
        final int endPosition = (local[0] + v.getPaddingLeft()) + (endWidth/2);

        // The start values are stored too, so the next animated move begins from here.
        if(isAnim==false){
            mCursorView.setTranslationX(endPosition);
            mCursorView.setScaleX(endWidth);
            this.startWidth = endWidth;
            this.startPosition = endPosition;
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Linear interpolation. Example: moving from 40 to 140 at fraction 0.5 gives a
                // translation of 90.
                mCursorView.setTranslationX(startPosition + (endPosition - startPosition)* fraction);
                mCursorView.setScaleX(startWidth + (endWidth - startWidth)* fraction);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Start values change only when an animation ends, so a move started mid-animation
                // begins from the last finished position.
                startWidth = endWidth;
                startPosition = endPosition;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private ExpandableRecommendView recommendView;

    /**
     * Recommendations appear only in the unfiltered list with the default order 4.
     */
    private void setRecommendVisibility() {
        if(recommendView==null){
            return;
        }
        // A null tag counts as 全部, as after resetData.
        if ((mSelectedTag == null || "全部".equals(mSelectedTag.tag))&&mSortType==4) {
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
        }
    }

    private boolean isAdClosed=false;
    private boolean isClosedNutritionAd=false;

    /**
     * Chooses the header ad for the current filter. A tag with a non-zero tag_ad_pid shows ads for
     * that pid, loading them only when switching to index 2, unless that ad was closed. The
     * unfiltered default order shows the default pid, which is reloaded only when switching back
     * to index 1, and only if ads were already loaded and not closed. Every other case hides the
     * pager. headerView must already exist, because the pager is looked up in it on each call.
     */
    private void setAdVisibility(){
        av = (AdvPagerView) headerView.findViewById(R.id.bang_detail_ad);
        if (mSelectedTag != null
                && !"全部".equals(mSelectedTag.tag)
                && mSelectedTag.tag_ad_pid!=0) {
            if(isClosedNutritionAd){
                av.setVisibility(View.GONE);
            }else if(curSelecetedAdIndex==2){
                av.setVisibility(View.VISIBLE);
            }else{
                curSelecetedAdIndex=2;
                LinkedHashMap<String, String> t = new LinkedHashMap<String, String>();
                t.put("mvc", "1");
                t.put("pid",mSelectedTag.tag_ad_pid+"");
                try {
                    // ext_data is the URL-encoded JSON {"bid":<bid>} with the bid unquoted.
                    // Example: bid 123 becomes %7B%22bid%22%3A123%7D.
                    t.put("ext_data", URLEncoder.encode("{\"bid\":"+mActivity.bid+"}", "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                av.setUrl(BaseDefine.host + "/ad-lmb/adshow", t);
                av.setTopicFrom(92);
                av.setVisibility(View.VISIBLE);
            }
        } else if ((mSelectedTag == null || "全部".equals(mSelectedTag.tag))&&mSortType==4&&!isAdClosed) {
            // The default ad is shown only once the pager already holds ads (getAdvCount > 0);
            // hasAd is then called on it.
            if(av.getAdvCount()>0&&!isAdClosed){
                av.setVisibility(View.VISIBLE);
                if(curSelecetedAdIndex!=1){
                    curSelecetedAdIndex=1;
                    LinkedHashMap<String, String> t = new LinkedHashMap<String, String>();
                    t.put("mvc", "1");
                    // pid 10 for the "lmbang" client and 211 for the others, the same choice
                    // initTips makes.
                    if (BaseDefine.isClientFlag("lmbang")) {
                        t.put("pid", "10");
                    } else {
                        t.put("pid", "211");
                    }
                    try {
                        t.put("ext_data", URLEncoder.encode("{\"bid\":"+mActivity.bid+"}", "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    av.setAdListener(new AdvPagerView.AdListener() {
                        @Override
                        public void onClick(int i, Banner mBanner) {
                            ToolCollecteData.collectStringData(activity, "10292", (i + 1) + "|" + mBanner.pid + "|" + mBanner.id + "| | ");
                        }

                        @Override
                        public void onExposure(int i, Banner mBanner) {
                            ToolCollecteData.collectStringData(activity, "10291", (i + 1) + "|" + mBanner.pid + "|" + mBanner.id + "| | ");
                        }
                    });
                    av.setUrl(BaseDefine.host + "/ad-lmb/adshow", t);
                }
                av.hasAd();
            }else{
                av.setVisibility(View.GONE);
            }
        } else {
            av.setVisibility(View.GONE);
        }
    }

    /**
     * Marks read rows from the read-history table on executorService, then redraws the list on the
     * UI thread. The update changes the items' fields, and notifyDataSetChanged makes the rows
     * show the new colours.
     */
    public void updateReadData(final List<TopicDetailInfo> data) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if(data!=null) {
                    TbTopicReadDBhandle.transformByTopicInfo(data, tbTopicReadDBhandle.getTopicReadList(activity));
                    if(activity!=null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mAdapter!=null)
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows, because rows opened from this screen were saved as read and should
        // show grey on return.
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
        if(videoView!=null) {
            videoView.onResumeFromOtherActivity();
        }
        // Uids collected by focusUser while another screen was open are passed to the
        // recommendation view. They are cleared even when that view does not exist.
        if(!focusUids.isEmpty() && recommendView!=null){
            recommendView.focusUsers(focusUids);
        }
        focusUids.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bang_more) {
            // With no head tag selected, the button toggles its arrow and opens the tag popup.
            // With a head tag selected, it re-requests the tag shown in mTagText, so the highlight
            // moves back to that slot.
            if (mSelectedTagViewPosition == 0) {
                bang_more_ck.setChecked(!bang_more_ck.isChecked());
                showTagPopup(v, mSelectedTag);
            }else{
                TopicList.TagInfo tagInfo=null;
                if (mTagText.getTag() != null && mTagText.getTag() instanceof TopicList.TagInfo) {
                    tagInfo = (TopicList.TagInfo)mTagText.getTag();
                }else{
                    tagInfo=null;
                }
                mCurrentPage = 1;
                requestTopicList(FLG_TAG, tagInfo);
            }
        } else if (v == mSortLayout) {
            showSortPopup(v);
        }

    }

    /**
     * The popup is built once with the default sort checked. A choice sets the label and
     * mSortType, resets the page and requests with FLG_SORT using the current tag.
     */
    private void showSortPopup(final View v){
        if (mSortPopupWindow == null) {
            mSortPopupWindow = BangPopupWindow.createSortPopup(mInflater, getDefaultSortType(),
                    new BangPopupWindow.OnPopupItemClickListener() {
                        @Override
                        public void onSorItemClick(BangPopupWindow.ItemClickPosition pos) {
                            if (pos == BangPopupWindow.ItemClickPosition.SORT_ALL) {
                                mSortText.setText("综合排序");
                                mSortType = 4;
                            } else if (pos == BangPopupWindow.ItemClickPosition.SORT_NEW) {
                                mSortText.setText("最新发表");
                                mSortType = 1;
                            } else {
                                mSortText.setText("最后回复");
                                mSortType = 0;
                            }
                            mCurrentPage = 1;
                            requestTopicList(FLG_SORT, mSelectedTag);
                        }
                    });
        }
        // Tapping again while it is open does nothing.
        if(mSortPopupWindow.isShowing())return;
        mSortPopupWindow.setFocusable(true);
        mSortPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
        // The x offset puts the popup's right edge 5 dp from the screen's right edge, with
        // v.getLeft relative to its parent. Example: screen 1080, left 700, 5 dp = 15, popup width
        // 300 gives 65, so the popup spans 765 to 1065.
        int distance = LocalDisplay.SCREEN_WIDTH_PIXELS - v.getLeft() - LocalDisplay.dp2px(5) - BangPopupWindow.SORT_POPUP_WIDTH;
        int off_y =  - LocalDisplay.dp2px(6);
        mSortPopupWindow.showAsDropDown(v, distance, off_y);
    }

    /**
     * Shown only after a list response has filled all_tags. The popup is built lazily and reused
     * until a successful FLG_TAG clears it, and dismissing it unchecks the arrow.
     */
    private void showTagPopup(final View v, final TopicList.TagInfo tagInfo) {
        if (mTopicList != null && mTopicList.all_tags != null) {
            if (mTagPopup == null) {
                mTagPopup = BangPopupWindow.createTagPopup(mInflater, mTopicList.all_tags, tagInfo, new BangPopupWindow.OnTagItemClickListener() {
                    @Override
                    public void onTagItemClick(final TopicList.TagInfo tg) {
                        if(mTagPopup!=null)
                            mTagPopup.dismiss();
                        if(tg==null){
                            return;
                        }
                        String sortId = tg.tagid;
                        ToolCollecteData.collectStringData(activity,  "10219", mActivity.bid + "|" + sortId + "| | | " );
                        mCurrentPage = 1;
                        requestTopicList(FLG_TAG, tg);
                        //标签统计数据采集
                        ToolCollecteData.dataStatV7(mActivity, "10064", "Tiefilter", "2", mActivity.bid + "| | |2| " );
                    }
                });
                mTagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bang_more_ck.setChecked(false);
                    }
                });
            }
            mTagPopup.setFocusable(true);
            // From Android N the popup is placed at an absolute y just below v, with a height that
            // fills the rest of the screen. Example: v bottom at 400 on a 1920 px screen gives
            // height 1520 at y 400. Older versions use a plain drop-down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] local = new int[2];
                v.getLocationOnScreen(local);
                int y = local[1] + v.getHeight();
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    mTagPopup.setHeight(LocalDisplay.SCREEN_HEIGHT_PIXELS - y);
                }
                mTagPopup.setHeight(LocalDisplay.SCREEN_HEIGHT_PIXELS - y);
                mTagPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, y);
            }else{
                mTagPopup.showAsDropDown(v);
            }
        }
    }

    /**
     * 用于存储我关注的用户【用于更新我的关注列表用户】
     */
    private List<String> focusUids = new ArrayList<>();

    /**
     * mHasVideo is set once initHeadVideo binds a video. isChangePlaying remembers whether the
     * video was playing when a filter or sort hid it, so it can resume when the default view
     * returns.
     */
    private boolean mHasVideo = false;
    private boolean isChangePlaying = false;

    /**
     * 接收activity的回调方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or video screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Re-filters by the city tag with the new city. mCityText must exist, which requires a
        // head tag with id "10004".
        if (requestCode == SELECT_CITY_RESULT) {
            city = data.getStringExtra("select_city_name");
            mCurrentPage=1;
            requestTopicList(FLG_TAG, (TopicList.TagInfo)mCityText.getTag());
        } else if (requestCode == 110) {
            if (data != null) {
                backFromVideoDetail(data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending recommendation retries before the receivers are unregistered.
        mHandler.removeCallbacksAndMessages(null);
        if (videoNetWorkListener != null) {
            activity.unregisterReceiver(videoNetWorkListener);
        }
        if (skinBroadCast != null && activity!=null) {
            activity.unregisterReceiver(skinBroadCast);
        }
        if (topicTaskBroadcastReceiver != null && activity!=null) {
            activity.unregisterReceiver(topicTaskBroadcastReceiver);
        }
    }

    public void focusUser(String uid) {
        // Empty uids are ignored. The collected uids are applied and cleared in onResume.
        if (!TextUtils.isEmpty(uid)) {
            focusUids.add(uid);
        }
    }

    public void resetData() {
        // Returns to the default order and no filter, and reloads as a first load. The reload
        // happens only when rows are already shown.
        mSortType = 4;
        mSelectedTag = null;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mListView.setSelection(0);
            requestTopicList(FLG_LIST, null);
        }
    }

    /**
     * A tap on the tips bar opens the knowledge label page for the tip's tagid with the current
     * tag's name. The close button only hides the bar until the next response with a tip shows it
     * again.
     */
    private View.OnClickListener tipsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TopicList.TipsInfo info = (TopicList.TipsInfo) v.getTag();
            int vid = v.getId();
            if (R.id.bang_tips_rl == vid) {
                String tagName = mSelectedTag != null ? mSelectedTag.tag : "全部";
                AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabel(activity, info.tagid, tagName, "5", null);
            } else if (R.id.bang_tips_close == vid) {
                headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds the header on the first full response: the ad pager with the default pid and its
     * statistics and close listeners, the header added to the list, and the video when video_info
     * is present. On every call the tips bar is shown only when the tips text is non-empty and
     * is_show is "1".
     */
    private void initTips(TopicList.TipsInfo tips) {
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.bang_detail_header, mListView, false);
            gapView = headerView.findViewById(R.id.gapView);
            mVedioStub = (ViewStub) headerView.findViewById(R.id.vedio_sub);
            AdvPagerView av = (AdvPagerView) headerView.findViewById(R.id.bang_detail_ad);
            // The ad pager is configured through a local variable; the av field is assigned later
            // by setAdVisibility.
            av.setAdSize(2);
            av.hasClose(true);
            LinkedHashMap<String, String> t = new LinkedHashMap<String, String>();
            t.put("mvc", "1");
            if (BaseDefine.isClientFlag("lmbang")) {
                t.put("pid", "10");
            } else {
                t.put("pid", "211");
            }
            try {
                t.put("ext_data", URLEncoder.encode("{\"bid\":"+mActivity.bid+"}", "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            av.setUrl(BaseDefine.host + "/ad-lmb/adshow", t);
            av.setTopicFrom(92);
            av.setAdListener(new AdvPagerView.AdListener() {
                @Override
                public void onClick(int i,Banner mBanner) {
                    ToolCollecteData.collectStringData(activity, "10225", mActivity.bid + "|" + (i + 1) + "| | | ");
                    ToolCollecteData.collectStringData(activity, "10292", (i + 1) + "|" + mBanner.pid + "|"  + mBanner.id + "| | " );
                }
                @Override
                public void onExposure(int i, final Banner mBanner) {
                    ToolCollecteData.collectStringData(activity, "10291", (i + 1) + "|" + mBanner.pid + "|"  + mBanner.id + "| | " );
                }
            });
            // Records which ad set was closed, using curSelecetedAdIndex, so setAdVisibility keeps
            // that set hidden for the rest of the fragment's life.
            av.setOnCloseListener(new AdvPagerView.OnCloseListener() {
                @Override
                public void onAdClose() {
                    if(1==curSelecetedAdIndex){
                        isAdClosed=true;
                    }else{
                        isClosedNutritionAd=true;
                    }
                }
            });
            av.setOnAdShowListener(new AdvPagerView.OnAdShowListener() {
                @Override
                public void onAdShow() {
                }
            });
            // Added only once, because this block runs only while headerView is null.
            mListView.addHeaderView2(headerView);
            SkinUtil.injectSkin(headerView);
            // The video is set up only when the header is created, so only the first response's
            // video_info is used.
            if (mTopicList != null && mTopicList.video_info != null) {
                initHeadVideo(headerView);
            }
        }

        if (tips != null && !TextUtils.isEmpty(tips.tips) && "1".equals(tips.is_show)) {
            // 显示
            headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.VISIBLE);
            TextView textView = (TextView) headerView.findViewById(R.id.bang_tips_tv);
            textView.setText(tips.tips);
            headerView.findViewById(R.id.bang_tips_rl).setTag(tips);
            headerView.findViewById(R.id.bang_tips_rl).setOnClickListener(tipsClickListener);
            headerView.findViewById(R.id.bang_tips_close).setOnClickListener(tipsClickListener);
            headerView.findViewById(R.id.bang_tips_close).setTag(tips);

        } else {
            // 隐藏
            headerView.findViewById(R.id.bang_tips_rl).setVisibility(View.GONE);
        }
    }

    private BangVideoView videoView;
    /**
     * Binds the header video. The current video is preferred over the next one, and nothing
     * happens when neither exists. The jump link to the album is hidden when is_show is "0".
     * Autoplay follows is_auto_play. Opening the detail screen uses request code 110, and the next
     * button appears only when next_video_info exists.
     */
    private void initHeadVideo(View headerView) {
        final TopicList.VideoInfo videoInfo = mTopicList.video_info;
        TopicList.VideoItem video = null;
        if(videoInfo.current_video_info!=null){
            video=videoInfo.current_video_info;
        }else if(videoInfo.next_video_info!=null){
            video=videoInfo.next_video_info;
        }
        if(video==null){
            return;
        }
        ToolCollecteData.collectStringData(getActivity(), "10256",
                mActivity.bid+"| |"+video.video_id+"| | ");

        mHasVideo = true;

        // Making the ViewStub visible inflates its layout, so container_video and BangVideoView
        // can be found in the header afterwards.
        mVedioStub.setVisibility(View.VISIBLE);
        mVideoContainer = (LinearLayout) headerView.findViewById(R.id.container_video);
        SkinUtil.injectSkin(mVideoContainer);
        TextView albumName = (TextView) headerView.findViewById(R.id.albumName);
        albumName.setText(TextUtil.isEmpty(videoInfo.second_album_title) ? "" : videoInfo.second_album_title);
        View jumpLayout= headerView.findViewById(R.id.jump_layout);
        if("0".equals(video.is_show)){
            jumpLayout.setVisibility(View.GONE);
        }else{
            jumpLayout.setVisibility(View.VISIBLE);
            jumpLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到视频专辑详情页面
                    BangVideoDetailListActivity.startInstance(getActivity(), String.valueOf(videoInfo.first_album_id), String.valueOf(videoInfo.second_album_id));
                    ToolCollecteData.collectStringData(getActivity(), "10258",
                            mActivity.bid+"| | | | ");
                }
            });
        }
        videoView=(BangVideoView) headerView.findViewById(R.id.BangVideoView);
        videoView.setBid(mActivity.bid);
        if("1".equals(video.is_auto_play)){
            videoView.setAutoPlay(true);
        }else{
            videoView.setAutoPlay(false);
        }
        videoView.setData(video,""+videoInfo.second_album_id);
        videoView.setOnStartVideoDetailListener(new BangVideoView.OnStartVideoDetailListener() {
            @Override
            public void onStartVideoDetail(TopicList.VideoItem video, int position) {
                Intent intent = new Intent(mActivity, BangVideoDetailActivityNew.class);
                //参数。
                intent.putExtra("bid", mActivity.bid);
                intent.putExtra("first_album_id", String.valueOf(videoInfo.first_album_id));
                intent.putExtra("second_album_id", String.valueOf(videoInfo.second_album_id));
                intent.putExtra("bang_video_id", String.valueOf(video.bang_video_id));
                intent.putExtra("video_id", String.valueOf(video.video_id));
                intent.putExtra("position", position);

                mActivity.startActivityForResult(intent, 110);
            }
        });
        videoView.showNextBtn(videoInfo.next_video_info==null?false:true);
    }
    /**
     * No network shows a toast and pauses the player back to its unstarted UI. A connection that
     * is not Wi-Fi also pauses it. Wi-Fi leaves playback unchanged.
     */
    private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String  action = intent.getAction();
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if(!ToolPhoneInfo.isNetworkAvailable(context)){
                    LmbToast.makeText(context, "当前网络不可用", 1).show();
                    if (videoView != null) {
                        videoView.pause();
                        videoView.showUnstartUI();
                    }
                }else{
                    if(!ToolPhoneInfo.isWifi(activity)){
                        if (videoView != null) {
                            videoView.pause();
                            videoView.showUnstartUI();
                        }
                    }
                }
            }
        }
    };

    /**
     * The stub's tag records the state: 0 shown, 1 hidden. In the default view the video is shown
     * again and resumed if it was playing when hidden. In any other view it is paused and hidden
     * once; the tag check stops a second hide from overwriting isChangePlaying with the paused
     * state.
     */
    private void setVideoVisibility() {
        try {
            if ((mSelectedTag == null || "全部".equals(mSelectedTag.tag))&&mSortType==4) {
                if (mHasVideo) {
                    mVedioStub.setVisibility(View.VISIBLE);
                    mVedioStub.setTag(0);
                    if (isChangePlaying) {
                        videoView.play();
                    }
                }
            } else {
                if (mVedioStub.getTag() != null && (Integer) mVedioStub.getTag() == 1) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                isChangePlaying = videoView.isPlaying();
                if (isChangePlaying) {
                    videoView.pause();
                }
                mVedioStub.setVisibility(View.GONE);
                mVedioStub.setTag(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从视频详情页返回接收参数
     *
     * @param intent
     */
    private void backFromVideoDetail(Intent intent) {
        if (videoView != null)
            videoView.onResumeFromVideoDetail(intent);
    }

    /**
     * 设置视频播放器主体是否可见
     *
     * @param b 是否可见
     */
    private void setVideoMainVisiable(boolean b) {
        if (videoView != null)
            videoView.setVideoMainVisiable(b);
    }

    @Override
    public void onPause() {
        // The player is paused before the fragment's own pause handling.
        if(videoView!=null)
            videoView.onActivityPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(videoView!=null)
        videoView.onActivityStart();
    }

    /**
     * Rebuilds the pinned topics on the UI thread after their read state is marked. The block and
     * its gap are hidden unless the order is 4 and the list is non-empty. Each row shows the title
     * with emoji, grey when read. A click opens the topic, saves it as read and greys the row. The
     * divider is left out under the last row.
     */
    private void initTopTopicView(final List<TopicDetailInfo> top_list) {
        if(!ToolIntent.isActivityRuning(mActivity)){
            return;
        }
        // Created here if a response reaches this before initTips, so the lookups below have a
        // view to search.
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.bang_detail_header, mListView, false);
            gapView = headerView.findViewById(R.id.gapView);
        }
        topListView = (LinearLayout) headerView.findViewById(R.id.bang_top_container);
        topListView.removeAllViews();
        if (top_list == null || top_list.size() == 0 || mSortType != 4) {
            topListView.setVisibility(View.GONE);
            headerView.findViewById(R.id.gap_layout).setVisibility(View.GONE);
            return;
        }
        headerView.findViewById(R.id.gap_layout).setVisibility(View.VISIBLE);
        topListView.setVisibility(View.VISIBLE);

        for (int i = 0; i < top_list.size(); i++) {
            View v = mInflater.inflate(R.layout.bang_top_topic_item, topListView, false);
            final TextView tv = (TextView) v.findViewById(R.id.textView);
            mActivity.setEmojiTextView(tv, top_list.get(i).title,18);
            SkinUtil.setBackgroundSelector(v, "skin_bg_white_selector", "bg_white", "click_press");
            v.setTag(top_list.get(i));

            if (top_list.get(i).isRead) {
                tv.setTextColor(SkinUtil.getColorByName("gray_80"));
                SkinUtil.setTextColor(tv, "gray_80");
            } else {
                tv.setTextColor(SkinUtil.getColorByName("gray_2"));
                SkinUtil.setTextColor(tv, "gray_2");
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailInfo tbs = (TopicDetailInfo) v.getTag();
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tbs.id, 22);
                    tbTopicReadDBhandle.saveTopicRead2Db(mActivity, tbs);
                    tv.setTextColor(SkinUtil.getColorByName("gray_80"));
                    SkinUtil.setTextColor(tv, "gray_80");
                    ToolCollecteData.collectStringData(activity,  "10221", mActivity.bid +"| |"+ tbs.id +"| | " );
                }
            });

            View upline = v.findViewById(R.id.divider);
            upline.setVisibility(i != top_list.size() - 1 ? View.VISIBLE : View.GONE);
            SkinUtil.injectSkin(v);
            topListView.addView(v);
        }
        mListView.requestLayout();

    }

    /**
     * Marks the read state off the UI thread when the database handle and list exist. Both
     * branches then rebuild the pinned topics on the UI thread.
     */
    private void drawTopTopicViewColor(final List<TopicDetailInfo> top_list) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
               if(tbTopicReadDBhandle!=null&&top_list!=null){
                   TbTopicReadDBhandle.transformByTopicInfo(top_list,
                           tbTopicReadDBhandle.getTopicReadList(activity));
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           initTopTopicView(top_list);
                       }
                   });
               }else{
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           initTopTopicView(top_list);
                       }
                   });
               }
            }
        });
    }

    private void initTopicView(List<TopicDetailInfo> data_list) {
        // The first non-empty page creates and attaches the adapter; later pages go through
        // addTopic.
        if (mAdapter == null) {
            mAdapter = new BangTopicAdapter(mActivity, data_list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addTopic(data_list);
        }
    }

    private void hiddenEmpty() {
        empty_fl.setVisibility(View.GONE);
    }

    private void showEmpty() {
        empty_fl.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the rows in mDatas. The list passed to the constructor becomes that list and is
     * changed in place by add, clear and dedupe.
     */
    private class BangTopicAdapter extends BaseAdapter {

        private List<TopicDetailInfo> mDatas = null;
        private LayoutInflater mInflater;
        private BangDetailActivity mActivity;

        private BangTopicAdapter(BangDetailActivity activity, List<TopicDetailInfo> data_list) {
            mDatas = data_list;
            this.mActivity = activity;
            mInflater = LayoutInflater.from(mActivity);
            // Marks read rows as soon as the first page is attached.
            updateReadData(mDatas);
        }

        /**
         * Appends a page after removing from it an item whose id equals the current first row's
         * id. Example: a topic pushed to the top by NewTopicBroadcastReceiver that also appears on
         * the next page is dropped from that page.
         */
        private void addTopic(List<TopicDetailInfo> data_list) {
            if (mDatas == null) {
                mDatas = data_list;
            } else {
                if(mDatas.size()>0){
                    //检查去重，防止添加新页面时出现之前已添加过的topic
                    check(data_list,mDatas.get(0),true);
                }
                mDatas.addAll(data_list);
            }
            updateReadData(mDatas);
            notifyDataSetChanged();
        }

        /**
         * Finds the first item in data_list whose id equals the given topic's id, removes it when
         * isRemove is set and returns true. Null inputs, or items with an empty id, never match.
         */
        private synchronized boolean check(List<TopicDetailInfo> data_list,TopicDetailInfo topicDetailInfo,boolean isRemove){
            if(data_list==null||topicDetailInfo==null){
                return false;
            }
            for(int i=0;i<data_list.size();i++){
                TopicDetailInfo tdi=data_list.get(i);
                if(!StringUtils.isEmpty(tdi.id)&&tdi.id.equals(topicDetailInfo.id)){
                    if(isRemove){
                        data_list.remove(i);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * A received new topic replaces any row with the same id and goes to position 0. When
         * there are no rows, only a redraw happens.
         */
        private void addTopicTop(TopicDetailInfo topicDetailInfo) {
            if (mDatas != null) {
                //检查去重、防止添加新页面的时候，之前添加了相同的topic
                check(mDatas,topicDetailInfo,true);
                mDatas.add(0, topicDetailInfo);
            }
            updateReadData(mDatas);
            notifyDataSetChanged();
        }

        public void clear() {
            // mDatas must be non-null; the adapter is created only with a list.
            mDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public int getItemViewType(int position){
            TopicDetailInfo tdi = getItem(position);
            if (tdi.is_record == 1) {
                return VIEW_TYPE_RECORD;
            }

            if (tdi.picture_list != null && tdi.picture_list.size() >= 1) {
                return VIEW_TYPE_TOPIC_MULTI_PIC;
            } else if (!TextUtils.isEmpty(tdi.picture)) {
                return VIEW_TYPE_TOPIC_SIGLE_PIC;
            }
            return VIEW_TYPE_TOPIC_NONE_PIC;
        }


        @Override
        public TopicDetailInfo getItem(int position) {
            return mDatas != null ? mDatas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount(){
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int vt = getItemViewType(position);
            if (vt == VIEW_TYPE_TOPIC_NONE_PIC) {
                return createTopicNonePicView(position, convertView, parent);
            } else if (vt == VIEW_TYPE_TOPIC_SIGLE_PIC) {
                return createTopicSingleView(position, convertView, parent);

            } else if (vt == VIEW_TYPE_TOPIC_MULTI_PIC) {
                return createTopicMultiView(position, convertView, parent);
            } else {
                return createRecordView(position, convertView, parent);
            }
        }

        /**
         * Record rows reuse the topic binding and then show record_msg in red 12sp in the nickname
         * slot, when record_msg is set.
         */
        private View createRecordView(int position, View convertView, ViewGroup parent) {
            TopicHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bang_item_record, parent, false);
                holder = new TopicHolder(convertView);
                convertView.setTag(holder);
                SkinUtil.setImageSrc(holder.like_icon, "lmb_7_2_02_zan");
                SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                holder = (TopicHolder) convertView.getTag();
            }

            final TopicDetailInfo tdi = mDatas.get(position);
            setTopicData(tdi, holder, convertView, position);
            holder.nickname_tv.setTextSize(12f);
            holder.nickname_tv.setTextColor(SkinUtil.getColorByName("red_1"));
            if (!ToolString.isEmpty(tdi.record_msg)) {
                holder.nickname_tv.setText(tdi.record_msg);
            }
            return convertView;
        }

        private View createTopicMultiView(int position, View convertView, ViewGroup parent) {
            TopicHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bang_list_topic_multi, parent, false);
                holder = new TopicHolder(convertView);
                convertView.setTag(holder);
                SkinUtil.setImageSrc(holder.like_icon, "lmb_7_2_02_zan");
                SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                holder = (TopicHolder) convertView.getTag();
            }
            final TopicDetailInfo tdi = mDatas.get(position);
            setTopicData(tdi, holder, convertView, position);
            return convertView;
        }

        private View createTopicNonePicView(int position, View convertView, ViewGroup parent) {
            TopicHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bang_detail_item_none_pic, parent, false);
                holder = new TopicHolder(convertView);
                convertView.setTag(holder);
                SkinUtil.setImageSrc(holder.like_icon, "lmb_7_2_02_zan");
                SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                holder = (TopicHolder) convertView.getTag();
            }
            final TopicDetailInfo tdi = mDatas.get(position);
            setTopicData(tdi, holder, convertView, position);
            return convertView;
        }

        private View createTopicSingleView(int position, View convertView, ViewGroup parent) {
            TopicHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bang_detail_item, parent, false);
                holder = new TopicHolder(convertView);
                convertView.setTag(holder);
                SkinUtil.setImageSrc(holder.like_icon, "lmb_7_2_02_zan");
                SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                holder = (TopicHolder) convertView.getTag();
            }
            final TopicDetailInfo tdi = mDatas.get(position);
            setTopicData(tdi, holder, convertView, position);
            return convertView;
        }

        /**
         * Binds one row. Record rows get a one-line title and the picture strip. Other rows get
         * read colours first, then skip the rebinding of text and images when this view was last
         * bound to the same item, which is cached under the key R.layout.bang_detail_item. Any
         * exception is caught so one bad item does not break the list.
         */
        private void setTopicData(final TopicDetailInfo tdi, final TopicHolder holder, View convertView, final int position) {
            {
                try {
                    if (tdi.is_record == 1) {
                        if(TextUtils.isEmpty(tdi.title)){
                            holder.title_text.setVisibility(View.GONE);
                        }else{
                            EmojiLoadTools.getInstance(BangDetailFragment.this.getActivity()).setEmojiTextView(holder.title_text,tdi.title);
                            holder.title_text.setVisibility(View.VISIBLE);
                            holder.title_text.setMaxLines(1);
                        }
                        holder.recordItemLayout.setDatas(tdi.picture_list,tdi.pic_total_nums);
                        if(tdi.isRead){
                            holder.title_text.setTextColor(SkinUtil.getColorByName("gray_80"));
                        }else{
                            holder.title_text.setTextColor(SkinUtil.getColorByName("gray_2"));
                        }
                    } else {
                        if (holder.titleAndContent != null) {
                            if (tdi.isRead) {
                                holder.titleAndContent.setTitleAndContentColor("gray_80","gray_80"); // 选择颜色
                            } else {
                                holder.titleAndContent.setTitleAndContentColor("gray_2","gray_9"); // 选择颜色
                            }
                        }

                        // Same item object as the last bind: the return also skips the author,
                        // counts, listeners and exposure statistic, which were set on that earlier
                        // bind.
                        if (convertView.getTag(R.layout.bang_detail_item) != null && convertView.getTag(R.layout.bang_detail_item) == tdi) {
                            return;
                        } else {
                            convertView.setTag(R.layout.bang_detail_item, tdi);
                        }
                        if (holder.titleAndContent != null) {
                            holder.titleAndContent.setText(mActivity, tdi.title, tdi.content, tdi.getTipIcon());
                            holder.titleAndContent.requestLayout();
                        } else {
                            holder.title_text.setText(TextUtils.isEmpty(tdi.title) ? "" : tdi.title);
                        }

                        // The layout decides the branch: layouts with a picture grid show
                        // picture_list, and the others show the single picture.
                        if (holder.pictureCustomGridView != null) {//多图
                            holder.pictureCustomGridView.setmImgUrls(tdi.picture_list, null);
                        } else if (!TextUtils.isEmpty(tdi.picture)) {//单图
                            if (BaseDefine.isClientFlag("lmbang")) {
                                ImageLoader.getInstance().displayImage(tdi.picture, holder.pic, OptionsManager.optionsPicMidle);
                            } else if (BaseDefine.isClientFlag("preg")) {
                                ImageLoader.getInstance().displayImage(tdi.picture, holder.pic, OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_midle"), 8));
                            }
                        }
                    }
                    // Debug builds show the item's weight after the nickname.
                    if(BaseDefine.DEBUG){
                        ToolWidget.setTextView(holder.nickname_tv,tdi.nickname+"---"+tdi.weight);
                    }else{
                        ToolWidget.setTextView(holder.nickname_tv,tdi.nickname);
                    }
                    ToolWidget.setTextView(holder.time_tv,ToolDate.getDiffByTimeStampString(tdi.dateline));
                    ToolWidget.setTextView(holder.comment_count_tv,""+tdi.comments);
                    ToolWidget.setTextView(holder.comment_like_tv,""+tdi.like_num);

                    if(TextUtil.isEmpty(tdi.auth_icon)){
                        holder.identity_img.setVisibility(View.GONE);
                    }else{
                        holder.identity_img.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(tdi.auth_icon,holder.identity_img);
                    }

                    if (!TextUtils.isEmpty(tdi.face)) {
                        ImageLoader.getInstance().displayImage(tdi.face, holder.head_iv, OptionsManager.roundedOptions);
                    } else {
                        holder.head_iv.setImageResource(R.drawable.default_user_head_round);
                    }
                    holder.head_iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!TextUtils.isEmpty(tdi.uid)){
                                // authtype 2 opens the expert page; other users open the user
                                // page. Rows without a uid ignore the tap.
                                if(tdi.authtype==2){
                                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity,tdi.uid);
                                }else{
                                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity,null, tdi.uid,2);
                                }
                            }
                        }
                    });

                    // pos is 1-based and page is ceil(pos/25). Example: position 24 gives pos 25
                    // and page 1; position 25 gives pos 26 and 26/25 = 1 plus 1 for the remainder,
                    // so page 2.
                    final int pos = position + 1;
                    final int page = pos / 25+(pos%25==0?0:1);

                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击采集
                            if(tdi.isRead){
                                tbTopicReadDBhandle.saveTopicRead2Db(activity, tdi);
                            }else{
                                tbTopicReadDBhandle.saveTopicRead2Db(activity, tdi);
                                notifyDataSetChanged();
                            }
                            if (tdi.is_record == 1) {
                                AppManagerWrapper.getInstance().getAppManger().startLocationAllTimeAxisRecordActivity(mActivity, tdi.uid, String.valueOf(tdi.record_id));
                            }else {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tdi.id, 2);
                            }

                            // The statistic's last field is the typeid. For typeid 115 it is
                            // typeid_is_bbid_record_hasPicture_picNums, where hasPicture is "1"
                            // when content is non-empty. Example: 115, is_bbid_record 1, content
                            // set, 3 pictures gives 115_1_1_3.
                            String typeId = tdi.typeid + "";
                            String hasPicture = !TextUtils.isEmpty(tdi.content) ? "1" : "0";

                            String picNums = "0";
                            if(tdi.picture_list!=null&&tdi.picture_list.size()>0){
                                picNums = tdi.picture_list.size() +"";
                            }
                            String recordMode=typeId+"_"+tdi.is_bbid_record+"_"+hasPicture+"_"+picNums;

                            ToolCollecteData.collectStringData(activity, "10223", mActivity.bid + "|" + pos + "|" + tdi.id + "|" + page + "|" +(("115".equals(typeId))?recordMode:typeId));
                        }
                    });

                    // The exposure statistic is sent once per topic id for the fragment's
                    // lifetime; baoguangSet remembers the ids already sent.
                    if (!baoguangSet.contains(tdi.id)) {
                        //判断如果是记录、则使用新的采集
                        String typeId = tdi.typeid + "";
                        String hasPicture = !TextUtils.isEmpty(tdi.content) ? "1" : "0";
                        String picNums = "0";
                        if (tdi.picture_list != null && tdi.picture_list.size() > 0) {
                            picNums = tdi.picture_list.size() + "";
                        }
                        String recordMode=typeId+"_"+tdi.is_bbid_record+"_"+hasPicture+"_"+picNums;
                        ToolCollecteData.collectStringData(activity, "10222", mActivity.bid + "|" + pos + "|" + tdi.id + "|" + page + "|" +("115".equals(typeId)?recordMode:typeId));
                        baoguangSet.add(tdi.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SkinUtil.injectSkin(convertView);
            }
        }
    }

    /**
     * Topic ids whose exposure was reported. It is never cleared, so refreshes do not report them
     * again.
     */
    private HashSet<String> baoguangSet = new HashSet<>();

    /**
     * Row view references. Each layout has only some of these ids, and the others stay null.
     * setTopicData uses titleAndContent and pictureCustomGridView being null to choose how to
     * bind.
     */
    private static class TopicHolder {
        TitleAndContentView titleAndContent;
        TextView title_text;
        ImageView pic;
        TextView nickname_tv;
        TextView time_tv;
        ImageView head_iv;
        TextView comment_count_tv;
        TextView comment_like_tv;
        ImageView identity_img;
        View bang_item_sp;
        ImageView like_icon;
        RecordItemLayout recordItemLayout;
        PictureCustomGridView pictureCustomGridView;

        public TopicHolder(View convertView) {
            titleAndContent = (TitleAndContentView) convertView.findViewById(R.id.title_content);
            title_text = (TextView) convertView.findViewById(R.id.title_text);
            pic = (ImageView) convertView.findViewById(R.id.pic);
            nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
            time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
            comment_count_tv = (TextView) convertView.findViewById(R.id.comment_count_tv);
            comment_like_tv = (TextView) convertView.findViewById(R.id.comment_like_tv);
            identity_img=(ImageView) convertView.findViewById(R.id.identity_img);
            bang_item_sp=convertView.findViewById(R.id.bang_item_sp);
            like_icon=(ImageView) convertView.findViewById(R.id.like_icon);
            recordItemLayout=(RecordItemLayout) convertView.findViewById(R.id.record_img_layout1_2);
            pictureCustomGridView = (PictureCustomGridView) convertView.findViewById(R.id.pictures);
            if(pictureCustomGridView!=null){
                // Grid cells use a 1.3333334 aspect ratio with a 7 dp spacing.
                pictureCustomGridView.setSize_rate(1.3333334f, 1, LocalDisplay.dp2px(7));
            }
        }
    }

    public SkinBroadCast skinBroadCast = new SkinBroadCast();

    /**
     * Re-applies the current skin to the parts built outside the adapter: the header, the top
     * topics, the tag popup's tag buttons, the arrow when a head tag is selected, and the
     * recommendation view.
     */
    private class SkinBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (headerView != null) {
                SkinUtil.injectSkin(headerView);
            }

            if (topListView != null) {
                for (int i = 0; i < topListView.getChildCount(); i++) {
                    if (topListView.getChildAt(i) instanceof TextView) {
                        ((TextView) topListView.getChildAt(i)).setTextColor(SkinUtil.getColorByName("gray_2"));
                    }
                }
                SkinUtil.injectSkin(topListView);
            }

            if (mTagPopup != null) {
                FlowLayout mLayout = (FlowLayout) mTagPopup.getContentView().findViewById(R.id.bang_screening);
                if (mLayout != null && mLayout.getChildCount() > 0) {
                    for (int i = 0; i < mLayout.getChildCount(); i++) {
                        View v = mLayout.getChildAt(i);
                        if(v instanceof TextView){
                            TextView tv = (TextView) v;
                            SkinUtil.setTextColorSelector(tv, "tag_text_selector", "gray_5", "red_1");
                            Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
                            if (drawable != null) {
                                ToolSource.setBackground(tv, drawable);
                            } else {
                                tv.setBackgroundResource(R.drawable.tag_button);
                            }
                        }
                    }
                }
            }

            // The pull-down arrow belongs to a selected head tag, so it is swapped only in that
            // state, with the skin's drawable preferred.
            if (mSelectedTagViewPosition != 0) {
                Drawable dwn = SkinUtil.getdrawableByName("tag_pull_down_lmb");
                if(dwn!=null){
                    bang_more_ck.setButtonDrawable(getSelectorDrawable(
                            dwn,
                            mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb)));
                }else{
                    bang_more_ck.setButtonDrawable(getSelectorDrawable(
                            mActivity.getResources().getDrawable(R.drawable.tag_pull_down_lmb),
                            mActivity.getResources().getDrawable(R.drawable.tag_pull_up_lmb)));
                }
            }

            if(recommendView!=null){
                recommendView.changeSkin();
            }

        }
    }

    /**
     * Adds a topic published elsewhere to the top of this list, but only when the intent carries a
     * TopicDetailInfo whose bid equals this screen's bid. When no adapter exists yet, it creates
     * one holding just that topic.
     */
    private class NewTopicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (("com.lanravo.lib_bang.MaMaHelp.newTopic").equals(action) && intent.hasExtra("TopicDetailInfo") && intent.getSerializableExtra("TopicDetailInfo") instanceof TopicDetailInfo) {
                    TopicDetailInfo tbs = (TopicDetailInfo) intent.getSerializableExtra("TopicDetailInfo");
                    if(tbs!=null&&mActivity.bid!=null&&mActivity.bid.equals(tbs.bid)) {
                        if (mAdapter == null) {
                            List<TopicDetailInfo> data_list = new ArrayList<>();
                            data_list.add(tbs);
                            mAdapter = new BangTopicAdapter(mActivity, data_list);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.addTopicTop(tbs);
                        }
                    }

                }
            } catch (Exception e) {
                if(BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 创建按勾选状态切换的selector
     *
     * @param drawable        正常态
     * @param checkedDrawable 勾选态
     * @return
     */
    public static Drawable getSelectorDrawable(Drawable drawable, Drawable checkedDrawable) {
        // StateListDrawable uses the first matching state set. Unchecked matches only when the
        // checked state is absent, and checked only when it is present, so the order of the two
        // entries does not change the result.
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{-android.R.attr.state_checked}, drawable);
        d.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        return d;
    }


    private PopupWindow popupTimeWindow;
    /**
     * 在标签下方显示提示气泡
     */
    private void showPopupTip(View view, String tip) {
        TextView textView;
        View popupView = View.inflate(mActivity, R.layout.show_popup_tips, null);
        textView = (TextView) popupView.findViewById(R.id.txt_popup_tips);
        tip = tip.trim();
        textView.setText(tip);
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();
        popupTimeWindow = new PopupWindow(popupView, width, height);
        popupTimeWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupTimeWindow.setFocusable(false);
        popupTimeWindow.setOutsideTouchable(false);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xoff = width / 2 - view.getMeasuredWidth() / 2;
        int h = -LocalDisplay.dp2px(15);
        xoffExternal = xoff;
        hExternal = h;
        popupTimeWindow.showAsDropDown(view, -xoff, h);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (popupTimeWindow != null) {
            if (!isVisibleToUser && popupTimeWindow.isShowing()) {
                popupTimeWindow.dismiss();
            }else if(tagExternal!=null){
                if(isShowPopupTips()){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupTimeWindow.showAsDropDown(tagExternal, -xoffExternal, hExternal);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * A missing or "0" stored value means the bubble was never dismissed. Otherwise the bubble
     * shows only when the stored date differs from the date of the last list response. Both
     * strings use the yyyy-MM-dd HH:mm:ss form that Timestamp.valueOf parses.
     */
    private boolean isShowPopupTips(){
        String uid= AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
        String timestamp=PreferenceUtil.getInstance(mActivity).getString("popup_tips_timestamp" + uid,"0");
        if("0".equals(timestamp)||TextUtils.isEmpty(timestamp)){
            return true;
        }else{
            return !ToolDate.isTheSameDate(Timestamp.valueOf(timestamp), Timestamp.valueOf(timestampPopupTips));
        }
    }

    /**
     * Fetches the board's recommendations. They are shown only when ret is "0", data has a "list"
     * key and that list parses to at least one entry; failures show nothing.
     */
    private void  requestRecommend(final String bid){
        GetRequest getRequest= OkGo.get(BaseDefine.host + "/bang-hotblock/bangrecommend");
        getRequest.params("mvc","1",new boolean[0]);
        getRequest.params("bid",bid,new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result=ToolOthers.getJsonResult(s,JSONObject.class);
                if(result!=null&&"0".equals(result.ret)){
                    if(result.data!=null&&((JSONObject)result.data).has("list")){
                        boolean is_open="1".equals(((JSONObject)result.data).optString("is_open"));
                        int scene_id=((JSONObject)result.data).optInt("scene_id");
                        String type=((JSONObject)result.data).optString("type");
                        String title=((JSONObject)result.data).optString("title");
                        String sence_pic=((JSONObject)result.data).optString("sence_pic");
                        List<BangRecommend> data_list=BangRecommend.parseJsonArr(((JSONObject)result.data).optJSONArray("list"));
                        if(data_list!=null&&!data_list.isEmpty()){
                            setRecommendData(type,scene_id,is_open,sence_pic,title,data_list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the recommendations once the header exists, retrying every 200 ms on the static
     * handler until it does; onDestroy cancels pending retries. The gap appears only when the ad
     * pager is not visible. The stub is inflated before the view inside it is looked up, and the
     * expand and show statistics are recorded.
     */
    private void setRecommendData(final String type, final int scene_id, final boolean is_open, final String sence_pic, final String title, final List<BangRecommend> recommends){
        if(headerView==null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRecommendData(type,scene_id,is_open,sence_pic,title,recommends);
                }
            },200);
        }else{
            if (av != null && av.getVisibility() == View.VISIBLE) {
                gapView.setVisibility(View.GONE);
            } else {
                gapView.setVisibility(View.VISIBLE);
            }

            final ViewStub mRecommendStub = (ViewStub) headerView.findViewById(R.id.recommend_stub);
            mRecommendStub.setVisibility(View.VISIBLE);

            recommendView = (ExpandableRecommendView) headerView.findViewById(R.id.expand_text_view);
            recommendView.setData(type,mActivity.bid,scene_id,is_open,sence_pic,title,recommends);
            recommendView.setOnExpandStateChangeListener(new ExpandableRecommendView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean expand) {
                    if (expand) {
                        ToolCollecteData.collectStringData(getContext(), "10392", mActivity.bid + "| | | | ");
                    }
                }
            });

            ToolCollecteData.collectStringData(getContext(),
                    "10391", mActivity.bid+"| |"+scene_id+"| | ");
        }
    }


}
