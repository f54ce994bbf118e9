/*
 * Shows a paged list of topic posts for a user, loaded through a TopicListController that reports
 * back through the TopicListEvent callbacks below. Requests start on every resume,
 * pull-to-refresh, load-more, retry tap and "topic_list_refresh_list" broadcast, and each one
 * passes the current mPage. TopicDataUpdated refills mTopics in place and stores the page and init
 * flag. bindTopicListData then either builds a new adapter or notifies the existing one. The same
 * reload layout doubles as the network error page and the empty-list page, and its button is
 * restyled and rewired for each.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.lib_message.controller.TopicListController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicListInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicREQ;
import com.lanravo.lib_topic.adapter.TopicListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.reply.CoinJumpTypeTools;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.IToast;

import java.util.ArrayList;

/**
 * 话题帖子列表
 */
public class TopicListActivity extends LmbBaseActivity implements TopicListController.TopicListEvent{

    /**
     * Same object as this, held as the base type that the controller and adapter constructors
     * take.
     */
    private LmbBaseActivity mActivity;
    private String mUid;
    /**
     * Starts at 1 and is replaced only by the page the controller reports in TopicDataUpdated;
     * every request sends this value.
     */
    private int mPage = 1;
    private String mTitle = "";
    /**
     * This one list instance is shared with the adapter; TopicDataUpdated clears and refills it so
     * that notifyDataSetChanged shows the new items.
     */
    private ArrayList<TopicListInfo.TopicListItemInfo> mTopics = new ArrayList<TopicListInfo.TopicListItemInfo>();
    private TopicListController mController;
    /**
     * When true, bindTopicListData builds a new adapter instead of notifying the old one; onResume
     * sets it, and each controller callback overwrites it.
     */
    private boolean mIsTopicInit = true;

    private LMBPullToRefreshListView topic_list_lv;
    public static final String TOPIC_LIST_REFRESH_LIST = "topic_list_refresh_list";
    private RefreshListReceiver refreshListReceiver = null;
    private TopicListAdapter topicListAdapter;

    private ConstraintLayout mCons_reload_layout;
    private ImageView mError_page_iv;
    private TextView mError_show_tv;
    private TextView mShow_btn;
    /**
     * Topic id from the launch intent, passed to the controller at creation and again before each
     * pull-to-refresh.
     */
    public String attach_tid;
    private RelativeLayout rl_btn;//出错页按钮
    /**
     * Stays -1 when the launcher gave no value; it is forwarded to each new adapter.
     */
    private int sourceFrom = -1;
    private ImageView iv_icon;

    private RelativeLayout rl_topic_search;//话题搜索

    /**
     * Launch with only a user id, so attach_tid is null and sourceFrom reads as -1.
     */
    public static void startInstance(Context context, String uid) {
        Intent intent = new Intent();
        intent.setClass(context,TopicListActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }

    public static void startInstance(Context context, String uid, String attach_tid, int sourceFrom) {
        Intent intent = new Intent();
        intent.setClass(context,TopicListActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("attach_tid",attach_tid);
        intent.putExtra("sourceFrom",sourceFrom);
        context.startActivity(intent);
    }

        /**
         * Adds a "from" extra of "mine", which onCreate here does not read.
         */
        public static void startInstanceFromMine(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra("from","mine");
        intent.putExtra("uid",uid);
        intent.setClass(context,TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        // Extras are read before the controller is built, because its constructor takes mUid and
        // setTid takes attach_tid.
        mUid = getIntent().getStringExtra("uid");
        attach_tid = getIntent().getStringExtra("attach_tid");
        sourceFrom = getIntent().getIntExtra("sourceFrom", -1);
        setContentView(R.layout.topic_list_new);
        // The title bar shows unless the client flag is "preg" or isShowTitle is -1; a missing
        // extra reads as 0, so it shows.
        if (!"preg".equals(BaseDefine.CLIENT_FLAG) && getIntent().getIntExtra("isShowTitle",0) != -1) {
            getTitleHeaderBar().setVisibility(View.VISIBLE);
        }else{
            getTitleHeaderBar().setVisibility(View.GONE);
        }

        topic_list_lv = (LMBPullToRefreshListView) findViewById(R.id.topic_list_lv);
        mActivity = this;

        mCons_reload_layout = (ConstraintLayout) findViewById(R.id.cons_reload_layout);
        mError_page_iv = (ImageView) findViewById(R.id.error_page_iv);
        mError_show_tv = (TextView) findViewById(R.id.error_show_tv);
        mShow_btn = (TextView) findViewById(R.id.show_btn);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        iv_icon = findViewById(R.id.iv_icon);
        rl_topic_search = findViewById(R.id.rl_topic_search);
        rl_topic_search.setOnClickListener(this);

        // This controller calls back into TopicDataUpdated, CompleteRequestNoResult and
        // CompleteOper.
        mController = new TopicListController(mActivity, executorService, mUid, this);
        mController.setTid(attach_tid);
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as the
        // activity.
        receiverRefresh();

        topic_list_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mController.setTid(attach_tid);
                requestTopicListData(mPage, false);
            }
        });

        topic_list_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int i) {
                // The footer is shown before the request is sent with its show flag set to true.
                topic_list_lv.showFootView();
                requestTopicListData(mPage, true);
            }
        });

        // Retry action for the error page; dataEmpty later replaces this listener with a posting
        // action.
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolPhoneInfo.isNetworkAvailable(TopicListActivity.this)) {
                    netWorkError();
                }else{
                    requestTopicListData(mPage, false);
                }
            }
        });
        SkinUtil.setBackground(mCons_reload_layout,"page_backgroud");
        changeSkin();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the current mPage with mIsTopicInit true, so the next bind rebuilds
        // the adapter; when offline, the network error page is shown instead.
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            netWorkError();
        }else{
            mIsTopicInit = true;
            mCons_reload_layout.setVisibility(View.GONE);
            showLoadingDialog(this);
            requestTopicListData(mPage, false);
        }
    }

    private void netWorkError() {
        mCons_reload_layout.setVisibility(View.VISIBLE);
        iv_icon.setVisibility(View.GONE);
        // Prefers the skin's image and falls back to the bundled drawable when the skin lacks it.
        if (SkinUtil.getdrawableByName("error_broken_network_bg") != null){//皮肤中没有该图时用本地图
            mError_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_broken_network_bg"));
        }else{
            mError_page_iv.setImageDrawable(getResources().getDrawable(R.drawable.error_broken_network_bg));
        }
        // Text, size and colour are set again here because dataEmpty changes all three on the same
        // button.
        mShow_btn.setText("再试试");
        mShow_btn.setTextSize(16);
        mShow_btn.setTextColor(SkinUtil.getColorByName("red_1"));
        ToolSource.setBackground(rl_btn, getResources().getDrawable(R.drawable.pp_expert_answer_bg_shape));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshListReceiver != null){
            // The receiver was registered on this activity, so it is unregistered from the same
            // context.
            this.unregisterReceiver(refreshListReceiver);
        }
        // This local broadcast goes out on every destroy, whether or not any data loaded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_userinfo_detail"));

    }

    private void requestTopicListData(int page, boolean show) {
        // The show flag passes through unchanged: true only from load-more.
        mController.requestTopicListData(page, show);
    }

    /**
     * Called only from TopicDataUpdated, after mTopics, mIsTopicInit and mPage are set.
     */
    private void bindTopicListData() {
        dismissLoading(this);
        getTitleHeaderBar().setTitle(mTitle);

        if (mTopics == null) {
            mTopics = new ArrayList<>();
        }

        if (mTopics.size() > 0) {
            mCons_reload_layout.setVisibility(View.GONE);
            // After onResume the flag is true, so a new adapter replaces the old one. If the
            // controller reports false, the existing adapter is notified, and a null adapter still
            // falls back to building one.
            if (mIsTopicInit) {
                topicListAdapter = new TopicListAdapter(mActivity, mTopics, mController, "",mUid);
                topicListAdapter.setSourceFrom(sourceFrom);
                topic_list_lv.setAdapter(topicListAdapter);
            }else{
                if (topicListAdapter != null){
                    topicListAdapter.notifyDataSetChanged();
                }else{
                    topicListAdapter = new TopicListAdapter(mActivity, mTopics, mController, "",mUid);
                    topicListAdapter.setSourceFrom(sourceFrom);
                    topic_list_lv.setAdapter(topicListAdapter);
                }
            }
        } else {
            dataEmpty();
        }
        // Ends the pull-to-refresh state in both the filled and the empty branch.
        topic_list_lv.onRefreshComplete();
    }

    //无数据空页面
    private void dataEmpty() {
        // Reuses the error layout as an empty page with a green button.
        mCons_reload_layout.setVisibility(View.VISIBLE);
        ToolSource.setBackground(rl_btn, getResources().getDrawable(R.drawable.common_green_bg_r360));
        mError_show_tv.setText(getResources().getString(R.string.no_data));
        if (SkinUtil.getdrawableByName("error_null_bg") != null){
            mError_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
        }else{
            mError_page_iv.setImageDrawable(getResources().getDrawable(R.drawable.error_null_bg));
        }

        // When the static config offers a coin reward, the button shows the amount and the icon.
        // For example, coins 5 renders "发布帖子可+5金币" with the reward part in white; otherwise it
        // shows a plain post prompt.
        if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.add_topic_coin != null){
            mShow_btn.setTextSize(13);
            iv_icon.setVisibility(View.VISIBLE);
            mShow_btn.setTextColor(0xFFF2F2F2);
            mShow_btn.setText(Html.fromHtml("发布帖子可<font color='#ffffff'>+" + HomeAbGroupController.confBean.add_topic_coin.coins + "金币</font>"));
        }else{
            iv_icon.setVisibility(View.GONE);
            mShow_btn.setTextColor(Color.WHITE);
            mShow_btn.setText("去发布帖子");
            mShow_btn.setTextSize(16);
        }
        // Replaces the retry listener from onCreate, so after an empty result the button opens
        // posting rather than reloading.
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is checked again at tap time, since the static value is read
                // separately from when the button was drawn.
                if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.add_topic_coin != null){
                    CoinJumpTypeTools.startCommentTopicCoin(TopicListActivity.this, HomeAbGroupController.confBean.add_topic_coin.jump_type, HomeAbGroupController.confBean.add_topic_coin.target_id);
                }else{
                    AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(TopicListActivity.this,"",1);
                }

            }
        });
    }

    @Override
    public void TopicDataUpdated(TopicListInfo data, boolean isTopicInit, int page) {
        setclickToReloadGone();
        // With null data the old title and items are kept, but the page and flag are still updated
        // and the list is rebound.
        if (data != null) {
            mTitle = data.text;
            mTopics.clear();
            mTopics.addAll(data.topic_list);
        }
        this.mIsTopicInit = isTopicInit;
        this.mPage = page;
        bindTopicListData();
        // Passing false re-enables load-more after a result; CompleteRequestNoResult passes true
        // after an empty response.
        topic_list_lv.setOnLoadingMoreCompelete(false);
        topic_list_lv.hiddenReload();
    }

    @Override
    public void CompleteRequestNoResult(String msg) {
        // Ends the refresh and load-more states; a toast appears only when the message is
        // non-empty.
        topic_list_lv.onRefreshComplete();
        topic_list_lv.setOnLoadingMoreCompelete(true);
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

    /**
     * 完成操作，含成功失败
     *
     * @param flag   标记主要区分是哪个操作
     * @param result 操作返回的提示文字
     */
    @Override
    public void CompleteOper(int flag, String result) {
        // Only topic deletion shows a toast, falling back to the configured deletion text when
        // result is empty.
        if (flag == TopicREQ.REQ_DEL_TOPIC) {
            if (TextUtil.isEmpty(result)){
                result = ScoreConfigUtil.getDelTopic(this);
            }
            IToast.showNegativeAnim(mActivity, result);
        }
        // Every operation outcome resets the load-more and reload states, whatever its flag.
        topic_list_lv.setOnLoadingMoreCompelete(false);
        topic_list_lv.hiddenReload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search box opens topic search, tagged "TopicList", with this user's id.
        if (v == rl_topic_search){
            FocusAndFansTopicSearchActivity.startInstance(this,"TopicList",mUid,"");
        }
    }
    /**
     * Reapplies the search box background and icon; it runs at creation and on every skin change.
     */
    private void changeSkin() {
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.rl_topic_search),"wdq_ssk_lmb");
        SkinUtil.setDrawableLeftAndColor((TextView) findViewById(R.id.txt_h),"search_icon_lmb", LocalDisplay.dp2px(5),"gray_d5");

    }

    private void receiverRefresh() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("topic_list_refresh_list");
        refreshListReceiver = new RefreshListReceiver();
        this.registerReceiver(refreshListReceiver, filter);
    }

    private class RefreshListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers the same literal as this constant. The reload layout is hidden,
            // then the current page is requested without the footer.
            if (intent.getAction().equals(TOPIC_LIST_REFRESH_LIST)) {
                mCons_reload_layout.setVisibility(View.GONE);
                requestTopicListData(mPage, false);
            }
        }
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        changeSkin();
    }
}
