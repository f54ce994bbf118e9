/*
 * Runs the home feed for the pregnancy-preparation stage. It loads a paged list from the server
 * and flattens each response into one mixed list of beans that the RecyclerView adapter shows in
 * order. Further knowledge items are paged in by sending the last item's days and cur_date back as
 * a cursor. A scroll listener records the height and offset of each first-visible item to estimate
 * scroll distance, which sets the title bar's alpha and colours and the "back to today" button. A
 * local broadcast receiver, registered in initView and unregistered in onDestroy, reloads the
 * list, bumps a counter or updates a group flag. Separate requests load post-login settings and
 * home popups, which a dialog manager queues and shows in order.
 */
package com.prirerix.home.pregnancy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.UserFaceView;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.main.baby.list.PPBabySelectDueDateActivity;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.pregnancy.adapter.PreparationOfPregnancyAdapter;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;
import com.prirerix.home.utils.MianTabDialogManager;
import com.prirerix.home.widget.ErrorPagerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.ui.PrivacyDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 备孕主界面
 */
public class PreparationOfPregnancyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Action name that the receiver treats as a full reload: it clears the paging cursor, so
     * getData rebuilds the list from the first page.
     */
    public static final String REFRES_PREGNANCY_RECEIVER = "REFRES_PREGNANCY_RECEIVER";//监听此广播刷新数据
    /**
     * The adapter holds this same list. getData clears or appends to it and then notifies the
     * adapter, so the order of items in the list is the display order.
     */
    private List<Object> mListItem = new ArrayList<>();
    private PreparationOfPregTitleBar mTitle_bar_layout;
    private RecyclerView mRecyclerView;
    private PreparationOfPregnancyAdapter pregnancyAdapter;
    /**
     * bbid is taken from bottom_title on a first-page load and used by the care-topic page and the
     * due-date update. scrollDays and scrollDate keep the first knowledge item's values, which the
     * title shows when the list is back at the top.
     */
    private String bbid = "", scrollDays = "", scrollDate = "";
    /**
     * Paging cursor. When both are empty, the next getData is a first-page load that replaces the
     * list; otherwise it appends. Each response sets them to the values of its last knowledge
     * item.
     */
    private String days = "", cur_date = "";
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mRl_bottom_layout;
    private TextView mTxt_bottom_text;
    private ImageView mIv_close_bottom_layout;
    private ImageView mIv_preg_icon;
    /**
     * Makes sure the float-update event fires once per drag. It is set when dragging starts and
     * cleared when scrolling goes idle.
     */
    private TitleHeaderBar tbHome;
    private boolean isScroll=false;
    //记录各个位置条目的高度和顶部偏移，用于计算滚动距离
    private SparseArray recordSp = new SparseArray(0);
    /**
     * First visible adapter position from the latest onScrolled; getScrollY adds up the record
     * heights of every position before it.
     */
    private int mCurrentFirstVisibleItem = 0;
    private TextView mTv_goto_today;
    private RefreshPregnancyReceiver refresReceiver;
    /**
     * Action that makes the receiver add one to today_count on the first PregnancyListChildBean in
     * the list.
     */
    public static final String SEND_REFRESH_TODAY_COUNT = "send_refresh_today_count";
    private MianTabDialogManager mMianTabDialogManager;
    private RelativeLayout mRobot_prompt_layout;
    private ErrorPagerView pp_error_layout;
    /**
     * Host activity saved in onAttach. It is the Context for broadcast registration, requests,
     * dialogs and navigation throughout the fragment.
     */
    private    Activity mActivity;
   @Override
   public void onAttach(Activity activity) {
       super.onAttach(activity);
       mActivity = activity;

   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preparation_of_pregnancy_activity, container, false);

        // initView must run first because it creates the adapter, layout manager and error view,
        // and shows the loading dialog, all of which getData's callback uses.
        initView(view);
        getAfterLoginConf();
        getData();
        // getPregDialog sends no request unless the "preg" client flag is set. Its async result
        // goes to mMianTabDialogManager, which is created just below under the same flag.
        getPregDialog();
        if (BaseDefine.isClientFlag("preg")) {
            mMianTabDialogManager = new MianTabDialogManager();
            mMianTabDialogManager.checkApkUpgrade(mActivity);
        }

        return view;
    }

    private void initView(View view) {
        // This loading dialog is cancelled in getData's success, error and parse-failure paths.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        ToolCollecteData.collectStringData(activity, "10413");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRES_PREGNANCY_RECEIVER);
        intentFilter.addAction(SEND_REFRESH_TODAY_COUNT);
        intentFilter.addAction("exit_group");
        refresReceiver = new RefreshPregnancyReceiver();
        // The receiver handles three actions. It is registered on mActivity's
        // LocalBroadcastManager, and onDestroy unregisters the same instance.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refresReceiver, intentFilter);

        tbHome = (TitleHeaderBar) view.findViewById(R.id.tb_home);
        pp_error_layout = (ErrorPagerView) view.findViewById(R.id.pp_error_layout);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRl_bottom_layout = (RelativeLayout) view.findViewById(R.id.rl_bottom_layout);
        mTxt_bottom_text = (TextView) view.findViewById(R.id.txt_bottom_text);
        mIv_close_bottom_layout = (ImageView) view.findViewById(R.id.iv_close_bottom_layout);
        mIv_preg_icon = (ImageView) view.findViewById(R.id.iv_preg_icon);
        mTv_goto_today = (TextView) view.findViewById(R.id.tv_goto_today);
        mTitle_bar_layout = (PreparationOfPregTitleBar) view.findViewById(R.id.title_bar_layout);
        mRobot_prompt_layout = (RelativeLayout) view.findViewById(R.id.robot_prompt_layout);

        // mutate gives this view its own drawable state, so changing the alpha does not affect
        // other views that share the drawable. It starts fully transparent, to match a scroll
        // distance of 0.
        tbHome.getBackground().mutate().setAlpha(0);

        mTitle_bar_layout.edit_img.setOnClickListener(this);
        mTitle_bar_layout.iv_right_switch_bb.setOnClickListener(this);

        mIv_close_bottom_layout.setOnClickListener(this);//底部浮层关闭
        mRl_bottom_layout.setOnClickListener(this);//底部浮层提示语
        mTv_goto_today.setOnClickListener(this);//回到今日

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        pregnancyAdapter = new PreparationOfPregnancyAdapter(mActivity, mListItem);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(pregnancyAdapter);
        // Pull-to-refresh is off. Only load-more at the bottom fetches data, and it calls getData
        // with the current cursor, so new items are appended.
        mRefreshLayout.setEnableRefresh(false);//是否开启下拉刷新
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True while the list is scrolled past 500dp. The dismiss notice is sent only on the
            // scroll event that crosses the threshold, and the flag resets when the list moves
            // back above it.
            boolean popFlag = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE :
                        isScroll=false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING :
                        if(!isScroll){
                            // Sent only on the first DRAGGING state after an idle state, because
                            // isScroll stays true until SCROLL_STATE_IDLE.
                            CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_INDEX_FLOAT, null);
                            isScroll=true;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING :
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollTitleBgAlpha(recyclerView);
                showTitleText();
                // For example, on a density-3.0 screen the threshold is 1500px. A scroll distance
                // of 1600px sends the dismiss notice once, and further scrolling below the
                // threshold resets popFlag.
                if(getScrollY() >= SizeUtils.dp2px(500)) {
                    if(!popFlag) {
                        UserFaceView.sendDismissPopNotify();
                    }
                    popFlag = true;
                }else {
                    popFlag = false;
                }
            }
        });

        /**
         * 网络加载失败的 点击事件
         */
        pp_error_layout.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                // Clearing the cursor makes the retry a first-page load that replaces the list.
                days = "";
                cur_date = "";
                getData();
            }
        });

        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        mTitle_bar_layout.iv_right_switch_bb.setVisibility(View.VISIBLE);
        mTitle_bar_layout.edit_img.setVisibility(View.VISIBLE);
    }

    private void showTitleText() {
        //获取展示的view的第一个view索引
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // If nothing is laid out, the position is NO_POSITION (-1). That passes this size check,
        // makes get throw, and the catch below absorbs it.
        if (mListItem!=null&&mListItem.size() > firstVisibleItem) {
            try {
                if (mListItem.get(firstVisibleItem) instanceof PreparationOfPregnancyBean.KnowledgeBean) {
                    PreparationOfPregnancyBean.KnowledgeBean knowledgeBean = (PreparationOfPregnancyBean.KnowledgeBean) mListItem.get(firstVisibleItem);
                    mTitle_bar_layout.mTxt_cycle.setText("月经周期第" + knowledgeBean.days + "天");
                    mTitle_bar_layout.mTxt_cycle_date.setText(knowledgeBean.cur_date);

                    //status 为 1 表示今天
                    if (1 != knowledgeBean.status && firstVisibleItem != 0) {//今天按钮点击事件
                        mTv_goto_today.setVisibility(View.VISIBLE);
                    } else {
                        mTv_goto_today.setVisibility(View.GONE);//当前是今天则卡片不能展示
                    }
                } else if (firstVisibleItem == 0) {
                    mTv_goto_today.setVisibility(View.GONE);//当前是今天则卡片不能展示
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态改变顶部背景的透明度
     *
     * @param recyclerView
     */
    private void scrollTitleBgAlpha(RecyclerView recyclerView) {
        //找到第一个itemview 根据第一个itemview的高度确认透明度
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        mCurrentFirstVisibleItem = firstVisibleItem;

        // The first attached child is taken as the view for firstVisibleItem. Its top is zero or
        // negative when it is partly scrolled off.
        View item = recyclerView.getChildAt(0);
        if (item != null) {
            // Reusing the stored record keeps one object per position. SparseArray.append acts
            // like put when the key is not larger than every existing key, so revisiting a
            // position overwrites its entry.
            ItemRecord record = (ItemRecord) recordSp.get(firstVisibleItem);
            if (record == null) {
                record = new ItemRecord();
            }

            record.height = item.getHeight();
            record.top = item.getTop();
            recordSp.append(firstVisibleItem, record);
        }

        // A scroll distance from 0 to 254 becomes the background alpha directly, with white text
        // and light icons; for example, 120 gives alpha 120. Above 255 the bar is opaque, with
        // grey 0xFF555555 text, dark icons and a bottom line. Exactly 255, or a negative value,
        // matches neither branch and keeps the previous styling.
        int scrollY = getScrollY();
        //白色导航随着滑动变稀透明
        if (scrollY >= 0 && scrollY < 255) {
            mTitle_bar_layout.mTitle_bottom_line.setVisibility(View.INVISIBLE);
            mTitle_bar_layout.mTxt_cycle.setTextColor(0xFFFFFFFF);
            mTitle_bar_layout.mTxt_cycle_date.setTextColor(0xFFFFFFFF);
            tbHome.getBackground().mutate().setAlpha(scrollY);
            mTitle_bar_layout.iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb1);
            mTitle_bar_layout.edit_img.setImageResource(R.drawable.pp_v5080_by_yjzq_icon_bj);
            mTitle_bar_layout.ufvPic.setTextColor(0xFFFFFFFF);//用户界面icon背景的文字颜色
        } else if (scrollY > 255) {//完全不透明
            mTitle_bar_layout.mTitle_bottom_line.setVisibility(View.VISIBLE);
            mTitle_bar_layout.mTxt_cycle.setTextColor(0xFF555555);
            mTitle_bar_layout.mTxt_cycle_date.setTextColor(0xFF555555);
            tbHome.getBackground().mutate().setAlpha(255);
            mTitle_bar_layout.iv_right_switch_bb.setImageResource(R.drawable.pp_5700_home_top_qhbb2);
            mTitle_bar_layout.edit_img.setImageResource(R.drawable.pp_v5080_by_yjzq_icon_bj_black);
            mTitle_bar_layout.ufvPic.setTextColor(0xFF555555);

        }
    }

    /**
     * Opens the care-topic page that getAfterLoginConf put off because the tab was not visible.
     * Clearing the flag means each deferral opens the page only once.
     */
    public void onTabRsume() {
        if (isShowSelectCareForTopicActivity) {
            SelectCareForTopicActivity.startSelectCareForTopicActivity(mActivity, bbid, true);
            mActivity.overridePendingTransition(0, 0);
            isShowSelectCareForTopicActivity = false;
        }

    }

    /**
     * Pixel height and top offset of the view at one adapter position, captured while that
     * position was the first visible item.
     */
    private class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates scroll distance as the sum of recorded heights above the first visible item, minus
     * that item's top. For example, heights 400 and 300 for positions 0 and 1, with position 2 at
     * top -50, give 700 - (-50) = 750. A position that has never been first visible adds 0.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord record = (ItemRecord) recordSp.get(i);
            if (record != null) {
                height += record.height;
            }
        }
        ItemRecord record = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (record == null) {
            record = new ItemRecord();
        }
        return height - record.top;
    }

    public void getData() {
        // mvc=1 is always sent. days and cur_date are added only when non-empty, so a first-page
        // request carries neither.
        GetRequest request = OkGo.get(BaseDefine.host + "/bang-pregnant/list");
        request.params("mvc", "1");
        if (!TextUtils.isEmpty(days)) {
            request.params("days", days);
        }
        if (!TextUtils.isEmpty(cur_date)) {
            request.params("cur_date", cur_date);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // ret "0" is handled as data. "-1" shows no error page, and any other value
                    // shows the network error view.
                    LmbRequestResult<JSONObject> result = (LmbRequestResult<JSONObject>) ToolOthers.getJsonResult(s, JSONObject.class);
                    if ("0".equals(result.ret)) {
                        PreparationOfPregnancyBean itemBean = PreparationOfPregnancyBean.paseJsonData(result.data);
                        // The cursor is checked here, before the loop below changes it, to choose
                        // between rebuilding the list and appending to it.
                        if (TextUtils.isEmpty(days) && TextUtils.isEmpty(cur_date)) {
                            if (itemBean != null) {
                                pp_error_layout.hideErrorPage();

                                // Rebuild order: head, banner, card/seek row, module row, then the
                                // knowledge block with expert, pregnancy and article inserted
                                // after the first knowledge item.
                                mListItem.clear();
                                if (itemBean.head != null) {
                                    mListItem.add(itemBean.head);
                                    // The head's coinsInfo is also passed to UserFaceView for its
                                    // popup.
                                    UserFaceView.sendPopNotify(itemBean.head.coinsInfo);
                                }
                                if (itemBean.list != null) {
                                    //广告
                                    if (itemBean.list.banner != null && itemBean.list.banner.ad_list != null && itemBean.list.banner.ad_list.size() > 0) {
                                        mListItem.add(itemBean.list.banner);
                                        // Keeps the adapter's banner flag in step with whether a
                                        // banner row was actually added, which needs at least one
                                        // ad_list entry.
                                        pregnancyAdapter.setAdv(true);
                                    } else {
                                        pregnancyAdapter.setAdv(false);

                                    }

                                    //备孕地图和孕经心得
                                    if (itemBean.list.cardlist != null && itemBean.list.seeklist != null) {
                                        // A combined row is added only when both cardlist and
                                        // seeklist are present.
                                        mListItem.add(new PreparationOfPregnancyBean.ContainCardSeekListBean(itemBean.list.cardlist, itemBean.list.seeklist));
                                    }

                                    //爸爸助力计划模块
                                    if (itemBean.list.module_list!=null&&itemBean.list.module_list.size()>0){
                                        mListItem.add(new PreparationOfPregnancyBean.ContainFatherModuleList(itemBean.list.module_list));
                                    }

                                    //添加知识库bean
                                    if (itemBean.list.knowledge != null && itemBean.list.knowledge.size() > 0) {
                                        int size = itemBean.list.knowledge.size();
                                        for (int i = 0; i < size; i++) {
                                            // The last knowledge item becomes the cursor for the
                                            // next load-more. The first item's values become the
                                            // anchor shown in the title and restored by "back to
                                            // today".
                                            if (i == size - 1) {
                                                days = itemBean.list.knowledge.get(i).days;
                                                cur_date = itemBean.list.knowledge.get(i).cur_date;
                                            }
                                            if (i == 0) {
                                                scrollDays = itemBean.list.knowledge.get(0).days;
                                                scrollDate = itemBean.list.knowledge.get(0).cur_date;

                                                mListItem.add(itemBean.list.knowledge.get(0));
                                                // For example, three knowledge items give K0,
                                                // expert, pregnancy, article, K1, K2, and the cursor
                                                // is taken from K2.
                                                if (itemBean.list.expert != null) {
                                                    mListItem.add(itemBean.list.expert);
                                                }
                                                if(itemBean.list.pregnancy!=null){
                                                    mListItem.add(itemBean.list.pregnancy);
                                                }
                                                if (itemBean.list.article != null) {
                                                    mListItem.add(itemBean.list.article);
                                                }
                                            } else {
                                                mListItem.add(itemBean.list.knowledge.get(i));
                                            }
                                        }
                                    } else {
                                        // With no knowledge items, the expert, pregnancy and
                                        // article rows are still added. The cursor stays empty, so
                                        // the no-more-data footer is set below.
                                        if (itemBean.list.expert != null) {
                                            mListItem.add(itemBean.list.expert);
                                        }
                                        if (itemBean.list.pregnancy != null) {
                                            mListItem.add(itemBean.list.pregnancy);
                                        }
                                        if (itemBean.list.article != null) {
                                            mListItem.add(itemBean.list.article);
                                        }
                                    }
                                    // bottom_title sets bbid and decides whether the bottom layer
                                    // is visible.
                                    isShowBottom(itemBean.list.bottom_title);
                                }
                                // If this response had no knowledge items, scrollDays and
                                // scrollDate still hold values from an earlier load.
                                mTitle_bar_layout.mTxt_cycle.setText("月经周期第" + scrollDays + "天");
                                mTitle_bar_layout.mTxt_cycle_date.setText(scrollDate);
                            } else {
                                pp_error_layout.showNoContentError("暂无数据");
                            }
                            // Jumps back to the top after the list is replaced.
                            mRecyclerView.scrollToPosition(0);

                        } else {
                            // The append path adds only knowledge items and moves the cursor to
                            // the last one. A response with none leaves the cursor unchanged.
                            if (itemBean.list.knowledge != null && itemBean.list.knowledge.size() > 0) {
                                int size = itemBean.list.knowledge.size();
                                for (int i = 0; i < size; i++) {
                                    if (i == size - 1) {
                                        days = itemBean.list.knowledge.get(i).days;
                                        cur_date = itemBean.list.knowledge.get(i).cur_date;
                                    }
                                    mListItem.add(itemBean.list.knowledge.get(i));
                                }
                            }
                            mRefreshLayout.finishLoadMore();//结束加载更多
                        }
                        pregnancyAdapter.notifyDataSetChanged();

                        // An empty cursor after processing means there are no more pages, so
                        // load-more ends with the no-more-data footer.
                        if (TextUtils.isEmpty(days) && TextUtils.isEmpty(cur_date)) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else if (!"-1".equals(result.ret)) {
                        pp_error_layout.showNotNetWorkError();
                    }
                    // The dialog is cancelled only while the host activity is still running.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    }
                } catch (Exception e) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    }
                    // Any exception while parsing or building rows falls back to the network error
                    // view.
                    pp_error_layout.showNotNetWorkError();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
                pp_error_layout.showNotNetWorkError();
            }


        });

    }

    /**
     * 关闭底部浮层
     */
    private void closeBottomLayout() {
        // Reports to the server that the bottom layer was closed. The response is ignored; the
        // layer was already hidden locally in onClick.
        GetRequest request = OkGo.get(BaseDefine.host + "/bang-pregnant/close");
        request.params("mvc", "1");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }


        });
    }

    /**
     * Set when the care-topic page is due but the tab is not visible; onTabRsume uses it up.
     */
    private boolean isShowSelectCareForTopicActivity = false;

    /***
     * 是否展示底部浮层
     * 1：展示
     */
    private void isShowBottom(PreparationOfPregnancyBean.BottomTitle bottomTitle) {
        // bbid is turned into text here and later sent to the care-topic page and the due-date
        // update.
        bbid = bottomTitle.bbid + "";
        // is_show equal to 1 shows the layer and icon, with a null or empty msg shown as empty
        // text. Any other value hides both.
        if (1 == bottomTitle.is_show) {
            mRl_bottom_layout.setVisibility(View.VISIBLE);
            mIv_preg_icon.setVisibility(View.VISIBLE);
            mTxt_bottom_text.setText(TextUtils.isEmpty(bottomTitle.msg) ? "" : bottomTitle.msg);
        } else {
            mRl_bottom_layout.setVisibility(View.GONE);
            mIv_preg_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refresReceiver != null) {
            // Unregisters the instance registered in initView, from the same activity's
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refresReceiver);
        }
    }

    private PrivacyDialog privacyDialog;

    /**
     * 更新协议弹窗
     */
    private void dialogPrivacy(HomeAbGroupController.HomeAbGroupControllerBean.PrivacyClauseModalBean privacyClauseModalBean) {
        // The dialog is queued through the dialog manager rather than shown directly. The
        // reference is kept so onDestroyView can dismiss it.
        privacyDialog = new PrivacyDialog(mActivity, privacyClauseModalBean);
        mMianTabDialogManager.pushIntoDialog(null, privacyDialog);
    }

    private void getAfterLoginConf() {
        HomeAbGroupController.getAfterLoginConf(mActivity, new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.HomeAbGroupControllerBean>() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HomeAbGroupController.HomeAbGroupControllerBean info) {
                // A null result is ignored. The privacy dialog is queued only on the "preg" client
                // when the modal's show is 1.
                if (info == null) return;
                if (BaseDefine.isClientFlag("preg")) {
                    if (info.privacy_clause_modal != null && info.privacy_clause_modal.show == 1) {
                        dialogPrivacy(info.privacy_clause_modal);
                    }
                }
                //	是否展示选择关怀页面：0-否，1-是
                if (info.show_interest == 0) {
                    // The page opens when show_interest is 0. If the tab is not visible, the flag
                    // holds the request until onTabRsume.
                    if (MianTabDialogManager.isVisibleToUser) {
                        SelectCareForTopicActivity.startSelectCareForTopicActivity(mActivity, bbid, true);
                        mActivity.overridePendingTransition(0, 0);
                    } else {
                        isShowSelectCareForTopicActivity = true;//等页面可见时再弹出
                    }
                }
            }

            @Override
            public void onError(HomeAbGroupController.HomeAbGroupControllerBean info) {

            }

            @Override
            public void onAfter() {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Hides the layer locally right away, then notifies the server.
        if (v == mIv_close_bottom_layout) {
            mRl_bottom_layout.setVisibility(View.GONE);
            mIv_preg_icon.setVisibility(View.GONE);
            closeBottomLayout();
        } else if (v == mRl_bottom_layout) {//添加预产期
            // On the "lmbang" client, the app manager opens its state chooser with this bbid.
            // Otherwise this fragment is passed to the due-date picker, and onActivityResult
            // handles an OK result carrying a "time" extra.
            if (BaseDefine.isClientFlag("lmbang")) {
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct(mActivity, "2", 0, -1L, "CHOICE_CALCULATE", "BOTTOM_SELECT_CARE_GO_TO_ADD_BABY", 88, bbid);
            } else {
                PPBabySelectDueDateActivity.startInstance(this, mActivity, System.currentTimeMillis() / 1000, true);
            }
        } else if (v == mTv_goto_today) {//回到今天
            // Scrolls to the top and restores the title from the anchor saved on the first-page
            // load.
            mRecyclerView.scrollToPosition(0);
            mTitle_bar_layout.mTxt_cycle.setText("月经周期第" + scrollDays + "天");
            mTitle_bar_layout.mTxt_cycle_date.setText(scrollDate);
            mTv_goto_today.setVisibility(View.GONE);
        } else if (v == mTitle_bar_layout.edit_img) {//编辑选择关怀话题页面
            SelectCareForTopicActivity.startSelectCareForTopicActivity(mActivity, bbid, false);
        } else if (v == mTitle_bar_layout.iv_right_switch_bb) {
            // The "preg" client opens its own baby-list screen; other clients go through the app
            // manager.
            if (BaseDefine.isClientFlag("preg")) {
                //孕妇切换宝宝列表
                PPBabyListChangeActivity.startInstance(mActivity);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startSwitchBabyList(mActivity, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A due date is submitted only on RESULT_OK with a non-empty "time" extra, using the bbid
        // from the last first-page load.
        if (resultCode == Activity.RESULT_OK) {
            String dueDate = data.getStringExtra("time");
            if (!TextUtils.isEmpty(dueDate)) {
                setDueDate(bbid, dueDate);
            }
        }
    }

    /**
     * 向服务器提交预产期
     *
     * @param bbid
     * @param bbbirthday
     */
    private void setDueDate(final String bbid, final String bbbirthday) {
        // Sends bbid, bbtype "2" and the chosen date as query parameters to the update endpoint on
        // PregDefine's host.
        GetRequest request = OkGo.get(PregDefine.host + "/preg-baby/updateBaby");
        request.params("mvc", "1");
        request.params("bbid", bbid);
        request.params("bbtype", "2");
        request.params("bbbirthday", bbbirthday);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = (LmbRequestResult<JSONObject>) BaseTools.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    // Only when the updated baby is the logged-in user's stored bbid are the
                    // stored bbtype and theme preferences rewritten.
                    if (bbid.equals(preferenceUtil.getString("loginUser_bbid", ""))) {
                        preferenceUtil.saveString("loginUser_bbtype", "1");
                        preferenceUtil.saveString("themeStyle", "preg");
                    }
                    // Broadcasts the baby change whether or not the updated baby is the logged-in
                    // one.
                    PPBabyListActivity.SendChangeBabyBrocast(mActivity);
                    // pop_info opens the certificate screen only when the key exists, is not empty
                    // and is not the text "[]".
                    if (result.data.has("pop_info") && !TextUtils.isEmpty(result.data.optString("pop_info")) && !"[]".equals(result.data.optString("pop_info"))) {
                        AppManagerWrapper.getInstance().getAppManger().startPregGraduationCertificateActivity(mActivity, result.data.optString("pop_info"));
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Dismisses the dialog shown in onBefore on every outcome, since onAfter follows
                // both success and error.
                loadingDialog.dismiss();
            }


        });
    }

    private void getPregDialog() {
        // On clients without the "preg" flag, no popup request is sent.
        if (!BaseDefine.isClientFlag("preg")) {
            return;
        }
        GetRequest request = OkGo.get(BaseDefine.host + "/preg/newindex/popup");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                com.prirerix.home.gsonParser.LmbRequestResult<PPFetusMainBean> baseLmbRequestResult = GsonParser.parseLmbResult(s, PPFetusMainBean.class);
                if ("0".equals(baseLmbRequestResult.ret)) {
                    //接口请求成功
                    showDialog(baseLmbRequestResult.data);
                }
            }

        });
    }

    private void showDialog(PPFetusMainBean data) {
        if (data == null) return;
        // Each popup is created only when its data is present. The manager then shows the accepted
        // ones in its own order.
        if (isShowMilepost(data)) {
            mMianTabDialogManager.createMilepostDialog(mActivity, data.pop.milepost);
        }

        if (data.pop != null && data.pop.ad_layer != null && data.pop.ad_layer.info != null && data.pop.ad_layer.info.size() > 0) {
            // Only the first global ad layer entry is used, while the plain ad dialog receives the
            // whole list.
            mMianTabDialogManager.createGlobalAdDialog(mActivity, data.pop.ad_layer.info.get(0));
        }

        if (data.pop != null && data.pop.ad != null && data.pop.ad.info != null && data.pop.ad.info.size() > 0) {
            mMianTabDialogManager.createAdDialog(mActivity, data.pop.ad.info);
        }

        if (data.preg_pop_tips != null && data.preg_pop_tips.pop_tips_title != null && data.preg_info != null) {
            mMianTabDialogManager.createBBChangeBirthDate(mActivity, data.preg_info, data.preg_pop_tips.pop_tips_title);
        }


        if (data.pop != null && data.pop.baby_born != null) {
            mMianTabDialogManager.createBabyBornDialog(mActivity, data.pop.baby_born);
        }

        //把通过条件的引导框都放入集合中并按顺序展示
        mMianTabDialogManager.dialogList();

        return;
    }


    private boolean isShowMilepost(PPFetusMainBean bean) {
        // True only when a milepost exists, its id differs from the stored "miles_store_id", and
        // either the logged-in bbid or uid differs from the stored milepost bbid or uid. The
        // defaults differ, so if neither side is stored the pair counts as different. For example,
        // a new id with matching stored bbid and uid returns false.
        if (bean != null
                && bean.pop != null
                && bean.pop.milepost != null
                && !preferenceUtil.getString("miles_store_id", "").equals(bean.pop.milepost.id + "")
                && (!(preferenceUtil.getString("loginUser_bbid", "login_bbid")).equals(
                preferenceUtil.getString("miles_store_bbid", "miles_bbid"))
                || !(preferenceUtil.getString("loginUser_uid", "login_uid")).equals(
                preferenceUtil.getString("miles_store_uid", "miles_uid")))) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Log信息
        Log.d("PregnancyFragment","onDestroyView");
        // Dismisses a privacy dialog that is still open so its window does not outlive the
        // fragment's view.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }



    /**
     * 广播接收器
     */
    private class RefreshPregnancyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (REFRES_PREGNANCY_RECEIVER.equals(intent.getAction())) {
                // Clearing the cursor makes getData a first-page reload that replaces the list.
                days = "";
                cur_date = "";
                getData();
            } else if (SEND_REFRESH_TODAY_COUNT.equals(intent.getAction())) {
                // Only the first PregnancyListChildBean is incremented. It is rebound with the
                // "meetgoodpreg" payload so the adapter can do a partial update.
                if (mListItem == null || mListItem.size() <= 0) return;
                int size = mListItem.size();
                for (int i = 0; i < size; i++) {
                    Object object = mListItem.get(i);
                    if (object instanceof PreparationOfPregnancyBean.PregnancyListChildBean) {
                        PreparationOfPregnancyBean.PregnancyListChildBean childBean = (PreparationOfPregnancyBean.PregnancyListChildBean) object;
                        Integer today_count = childBean.today_count;
                        childBean.today_count = ++today_count;
                        //遇见你的怀孕是数字递增
                        if (pregnancyAdapter != null) {
                            pregnancyAdapter.notifyItemChanged(i, "meetgoodpreg");
                        }
                        return;
                    }
                }
            } else if ("exit_group".equals(intent.getAction())) {//退出群组
                // A missing have_join_group extra is treated as empty, and only the first
                // ContainCardSeekListBean is updated.
                String gid = intent.getStringExtra("gid");
                String have_join_group = "";
                if (intent.hasExtra("have_join_group")) {
                    have_join_group = intent.getStringExtra("have_join_group");
                }
                if (mListItem == null || mListItem.size() <= 0) return;
                int size = mListItem.size();
                for (int i = 0; i < size; i++) {
                    Object object = mListItem.get(i);
                    if (object instanceof PreparationOfPregnancyBean.ContainCardSeekListBean) {
                        PreparationOfPregnancyBean.ContainCardSeekListBean listBean = (PreparationOfPregnancyBean.ContainCardSeekListBean) object;
                        // The flag is set to 0 only when the gid matches bang_seek.qid and no
                        // have_join_group extra was sent. Any other case sets it to 1.
                        if (gid.equals(listBean.seeklist.bang_seek.qid) && TextUtils.isEmpty(have_join_group)) {
                            listBean.seeklist.bang_seek.have_join_group = 0;
                        } else {
                            listBean.seeklist.bang_seek.have_join_group = 1;
                        }
                        return;
                    }
                }
            }
        }
    }


}
