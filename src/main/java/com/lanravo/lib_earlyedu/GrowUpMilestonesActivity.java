/*
 * Shows a baby's growth-milestone screen: a header with baby info and a finished-milestone count,
 * a strip of age-stage tabs, and a content area holding today's tasks, a course list, a banner
 * image or a lock/not-opened notice. Data comes from three GET requests whose responses all pass
 * through one callback class keyed by an integer type (1 index, 2 stage by age id, 3 can-finish
 * check), which dispatches to the matching resp method. The first index response builds the tabs
 * once, guarded by isSetLinsten. Later tab selections go through reqChangeAgeStageData, which
 * shows the lock view, re-requests the index, or requests the stage by id. Scrolling fades the
 * title bar and moves the tab strip between an inline and a pinned container, while two broadcast
 * receivers, unregistered in onDestroy, reload the index or mark a tapped milestone finished.
 */
package com.lanravo.lib_earlyedu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.adapter.FullCourseListExpandableAdapter;
import com.lanravo.lib_earlyedu.adapter.MilestoneDataListAdapter;
import com.lanravo.lib_earlyedu.adapter.TodayRecommendAdapter;
import com.lanravo.lib_earlyedu.entity.AgeStage;
import com.lanravo.lib_earlyedu.entity.BbabyInfo;
import com.lanravo.lib_earlyedu.entity.GroupUpMilestones;
import com.lanravo.lib_earlyedu.entity.MilestoneType;
import com.lanravo.lib_earlyedu.entity.TabCourseBean;
import com.lanravo.lib_earlyedu.entity.TodayRecommend;
import com.lanravo.lib_earlyedu.utils.EarylyeduUtils;
import com.lanravo.lib_earlyedu.utils.GoMilestoneUtil;
import com.lanravo.lib_earlyedu.view.MeasureExpandableListView;
import com.lanravo.lib_earlyedu.view.MilestoneFinishDialog;
import com.lanravo.lib_earlyedu.view.SelectDataDialog;
import com.lanravo.lib_earlyedu.view.SinglePagerSlidingTabStrip;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_earlyedu.view.TaskDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GrowUpMilestonesActivity extends LmbBaseActivity implements View.OnClickListener, SuspendScrollView.OnScrollListener {
    /**
     * Request code checked in onActivityResult; an OK result with this code reloads the tab that
     * was showing.
     */
    public static final int GROW_REQ_CODE = 800;
    private TitleHeaderBar tbTitle;
    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout rlTop;
    private SuspendScrollView mScrollView;
    private View mBabyInfoView;
    /**
     * tip
     */
    private TextView tvPregTips;
    private TextView tvFinishCount;
    private SinglePagerSlidingTabStrip mTabIndicator;
    private RelativeLayout mLaySuspend;
    private RelativeLayout mLaySuspendStop;
    private View mViewSuspend;
    private LinearLayout mLayContent;
    private List<AgeStage> mAgeStage;
    /**
     * Bottom edge of the baby info block, read in onWindowFocusChanged; onScroll pins the tab
     * strip once scrollY reaches it. It stays 0 until the window first gains focus, so before then
     * any non-negative scroll counts as past it.
     */
    private int mTopSuspendHeight;
    private View mIsLockView;
    /**
     * Milestone id from the intent; createMilestoneView stores the view whose milestone id equals
     * it in scrollToView, and a null id never matches.
     */
    private String mMileId;
    private RelativeLayout rl_grow_up_tips;
    private View mNotOpenedView;
    private TextView mTvMsgNotOpened;
    private IntentFilter intentRefreshFilter;
    private RefreshMilestReceiver refreshMilestReceiver;
    /**
     * Local broadcast action; RefreshMilestReceiver re-requests the index data when it arrives.
     */
    public static final String refresh_milest_detail = "refresh_milest_detail";
    /**
     * Age stage id passed to the evaluation screen when the tip bar is clicked; set for the
     * current-time stage in setTabItemView and for stages loaded by id.
     */
    private String tab_select_age_id;
    private ImageView iv_zero_animation;
    private ImageView iv_lcb_icon;
    private LinearLayout lay_finish;
    private String bbid;
    private String from;
    /**
     * Age stage id from the intent; setTabItemView selects the matching tab and then clears this
     * to "", so a later rebuild of the tabs does not select it again.
     */
    private String age_stage_id;
    /**
     * View to scroll to after content is laid out; set by createMilestoneView and used by
     * setViewData.
     */
    private View scrollToView;
    private FrameLayout flPregTipsParent;
    public View bottom_line;
    /**
     * Index of the checked course category. It is a field, so a rebuilt course view opens on the
     * same category.
     */
    private int isSelect = 0;
    private FullCourseListExpandableAdapter fullCourseListExpandableAdapter = null;
    /**
     * Makes setTabItemView build the tabs and attach the select listener only once; setPregDay
     * resets it to false so the reload after saving pregnancy days rebuilds them.
     */
    private boolean isSetLinsten = false;
    /**
     * Tab position whose data is showing; the select listener ignores taps on it, and
     * onActivityResult reloads it.
     */
    private int rmAgePosition = 0;
    /**
     * Limits the scroll to scrollToView to the first pre-draw; it is never set back to true.
     */
    private boolean isFirst = true;
    /**
     * Index in mLayContent of the milestone whose can-finish check was sent; -1 means none, and
     * changeFinishMilestoneView uses it once and resets it.
     */
    private int mRmChangePosition = -1;

    /**
     * Opens the screen for a baby; onCreate logs the "from" value unless it is "0".
     */
    public static void startActivity(Context context, String bbid, String from) {
        Intent intent = new Intent(context, GrowUpMilestonesActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a milestone id and an age stage id, used to preselect a tab and to
     * scroll to that milestone; no "from" extra is set, so no source is logged.
     */
    public static void startActivityScrollToMileStone(Context context, String mileId, String age_stage_id, String bbid) {
        Intent intent = new Intent(context, GrowUpMilestonesActivity.class);
        intent.putExtra("mileId", mileId);
        intent.putExtra("age_stage_id", age_stage_id);
        intent.putExtra("bbid", bbid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grow_up_milestone_activity);
        initViews();
        mMileId = getIntent().getStringExtra("mileId");
        age_stage_id = getIntent().getStringExtra("age_stage_id");
        // Only in a pregnancy state under the "preg" client flag: the one-button dialog sends the
        // user to the main screen at index 0 and closes this one. The rest of onCreate still runs,
        // so the index request is sent anyway.
        if (BaseDefine.isClientFlag("preg") && AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(this)) {
            // 怀孕状态处理
            BaseTools.showOneButtonDialog(this, "该功能只能在育儿期状态下使用", "确定", new
                    DialogInterface
                            .OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            AppManagerWrapper.getInstance().getAppManger().startMainForIndex(GrowUpMilestonesActivity.this, 0);
                            finish();
                        }
                    });
        }
        // Global receiver for milestone state changes, unlike the local one registered in
        // initViews; both are unregistered in onDestroy.
        registerChangeStateReceiver();
        reqMilestoneIndexData();
        // While this loading view is shown, MyOkCallBack.onBefore skips its own loading dialog.
        setLoadingVisiable();
        bbid = getIntent().getStringExtra("bbid");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            // The source is logged only when a "from" extra exists and is not "0".
            if (!"0".equals(from)) {
                BaseTools.collectStringData(this, "21292", from + "| | | | ");
            }
        }
        BaseTools.collectStringData(this, "10174", " | | |" + bbid + "| ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMilestoneChangeReceiver) {
            unregisterReceiver(mMilestoneChangeReceiver);
        }
        if (refreshMilestReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshMilestReceiver);
        }
        // Cancels every pending request tagged with this activity, so their callbacks do not run
        // against destroyed views.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // By the time the window gains focus the header has been laid out, so getBottom gives
            // its position within its parent.
            mTopSuspendHeight = mBabyInfoView.getBottom();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // scrollY between 0 and 255 becomes the bar's alpha, e.g. 128 gives a half-opaque white
        // bar with a white title and the light back icon. Beyond 255 the bar is opaque, the title
        // turns dark, the dark back icon and the bottom line show. mutate() keeps the alpha change
        // on this bar's own drawable.
        if (scrollY <= 255) {
            if (scrollY < 0) {
                tbTitle.getBackground().mutate().setAlpha(0);
            } else {
                tbTitle.getBackground().mutate().setAlpha(scrollY);
            }
            bottom_line.setVisibility(View.GONE);
            tvTitle.setTextColor(Color.WHITE);
            ivBack.setImageResource(R.drawable.back);
        } else {
            tbTitle.getBackground().mutate().setAlpha(255);
            bottom_line.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(0xFF222222);
            ivBack.setImageResource(R.drawable.button_back_hig);
        }
        // The one mViewSuspend moves between the inline and the pinned container. The parent check
        // makes the move happen once per crossing, because adding a view that already has a parent
        // throws.
        if (scrollY >= mTopSuspendHeight) {
            if (mViewSuspend.getParent() != mLaySuspendStop) {
                mLaySuspend.removeView(mViewSuspend);
                mLaySuspendStop.addView(mViewSuspend);
                mLaySuspendStop.setVisibility(View.VISIBLE);
            }
        } else {
            if (mViewSuspend.getParent() != mLaySuspend) {
                mLaySuspendStop.removeView(mViewSuspend);
                mLaySuspend.addView(mViewSuspend);
                mLaySuspendStop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        // A white background at alpha 0 makes the bar start fully transparent; onScroll fades it
        // in.
        tbTitle.setBackgroundColor(Color.WHITE);
        tbTitle.getBackground().mutate().setAlpha(0);
        tvTitle = (TextView) findViewById(R.id.tv_header_title);

        ivBack = (ImageView) findViewById(R.id.v_back);
        ivBack.setOnClickListener(this);

        rlTop = (RelativeLayout) findViewById(R.id.rl_top);

        mScrollView = (SuspendScrollView) findViewById(R.id.sc_suspend);
        mScrollView.setOnScrollListener(this);
        mBabyInfoView = findViewById(R.id.lay_baby_info);
        mBabyInfoView.setBackgroundColor(0xFF50D0C6);
        mTabIndicator = (SinglePagerSlidingTabStrip) findViewById(R.id.pg_select);
        mViewSuspend = findViewById(R.id.suspend_view);
        mLayContent = (LinearLayout) findViewById(R.id.lay_content);
        mLaySuspend = (RelativeLayout) findViewById(R.id.lay_suspend);
        mLaySuspendStop = (RelativeLayout) findViewById(R.id.lay_suspend_stop);
        mLaySuspendStop.setVisibility(View.GONE);

        // The lock and not-opened views are inflated once and reused; setIsLockOrNotOpenedView
        // detaches whatever is shown with removeAllViews before adding one back.
        mIsLockView = View.inflate(this, R.layout.milestone_is_lock, null);

        mNotOpenedView = View.inflate(this, R.layout.msg_not_opened_layout, null);
        mTvMsgNotOpened = (TextView) mNotOpenedView.findViewById(R.id.tv_msg);

        flPregTipsParent = (FrameLayout) findViewById(R.id.rl_preg_tips_parent);
        tvPregTips = (TextView) findViewById(R.id.tv_preg_tips);
        rl_grow_up_tips = findViewById(R.id.rl_grow_up_tips);
        rl_grow_up_tips.setOnClickListener(this);

        lay_finish = (LinearLayout) findViewById(R.id.lay_finish);
        lay_finish.setOnClickListener(this);

        iv_zero_animation = findViewById(R.id.iv_zero_animation);
        iv_lcb_icon = findViewById(R.id.iv_lcb_icon);
        bottom_line = findViewById(R.id.bottom_line);

        setLoadingView((ClickScreenToReload) findViewById(R.id.click_to_reload));
        // Tapping the reload view re-requests only the index data.
        setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                reqMilestoneIndexData();
            }
        });

        // Local receiver, registered through LocalBroadcastManager, so only broadcasts sent in
        // this app process reach it.
        intentRefreshFilter = new IntentFilter();
        intentRefreshFilter.addAction(refresh_milest_detail);
        refreshMilestReceiver = new RefreshMilestReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshMilestReceiver, intentRefreshFilter);

        changeSkin();

        // The top margin is 44dp, plus the status bar height on KitKat and later; e.g. 44dp at 3x
        // density is 132px, and a 72px status bar makes it 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//沉浸式判断
            ((MarginLayoutParams) rlTop.getLayoutParams()).topMargin = LocalDisplay.STATUS_BAR_HEIGHT + LocalDisplay.dp2px(44);
        } else {
            ((MarginLayoutParams) rlTop.getLayoutParams()).topMargin = LocalDisplay.dp2px(44);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the stage at rmAgePosition, the tab showing when the other screen was opened.
        if (RESULT_OK == resultCode && GROW_REQ_CODE == requestCode) {
            reqChangeAgeStageData(rmAgePosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求里程碑首页数据
     * 第一次拿详情时所用
     */
    private void reqMilestoneIndexData() {
        // Tagged with this activity so onDestroy can cancel it; callback type 1 sends the body to
        // respMilestoneIndex.
        OkGo.get(BaseDefine.host + "/zaojiao-milestone/index")
                .params("mvc", "1")
                .tag(this)
                .execute(new MyOkCallBack(1));
    }

    /**
     * 请求age对应任务
     */
    private void reqMilestoneByAgeId(String age_id) {
        // Callback type 2 sends the body to respAgeMilestone.
        OkGo.get(BaseDefine.host + "/zaojiao-milestone/showmsbyageid")
                .params("mvc", "1")
                .params("age_id", age_id)
                .tag(this)
                .execute(new MyOkCallBack(2));
    }

    /**
     * 请求里程碑是否可以完成
     */
    private void reqCanMilestoneFinish(String ms_id) {
        // The milestone id is stored on this callback so respTaskData gets the id of this request
        // even if others finish in between.
        MyOkCallBack callBack = new MyOkCallBack(3);
        callBack.putExtendObject("ms_id", ms_id);
        OkGo.get(BaseDefine.host + "/zaojiao-milestone/canfinishMilestone")
                .params("mvc", "1")
                .params("ms_id", ms_id)
                .tag(this)
                .execute(callBack);
    }

    /**
     * 相应新接口 主界面数据
     */
    private void respMilestoneIndex(String body) {
        LmbRequestResult<GroupUpMilestones> result = GsonDealWith
                .parseLmbResult(body, GroupUpMilestones.class);
        // The tip area is hidden first; only the "01" and error branches show it again.
        flPregTipsParent.setVisibility(View.GONE);
        // On ret "0" with data, the header and tabs are filled and then the content is chosen in
        // order: today's tasks or courses if either list is non-empty, else the stage's jg_img as
        // a tappable image, else the stage's msg in the not-opened view.
        if ("0".equals(result.ret) && result.data != null) {
            setBabyInfoViewData(result.data.bbaby_info, result.data.milestone_count);
            setTabItemView(result.data.age_stage);
            if ((result.data.today_recommend != null && !result.data.today_recommend.isEmpty()) || (result.data.course != null && !result.data.course.isEmpty())) {
                setViewData(result.data.tip, result.data.today_recommend, result.data.course, result.data.tools);
            } else if (!StringUtils.isEmpty(mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_img)) {
                RoundAngleImageView des = new RoundAngleImageView(this);
                MarginLayoutParams marginLayoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(LocalDisplay.dp2px(15), LocalDisplay.dp2px(15), LocalDisplay.dp2px(15), LocalDisplay.dp2px(15));
                des.setLayoutParams(marginLayoutParams);
                // Aspect ratio 1 and zero corner radii give a square, unrounded image inside 15dp
                // margins.
                des.setAspectRatio(1f);
                des.setRoundHeight(0);
                des.setRoundWidth(0);
                ImageLoaderNew.loadStringRes(des, mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_img);
                des.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab is read when tapped, not when the view was built, so the link
                        // follows whichever stage is selected then.
                        ToolCollecteData.collectStringData(GrowUpMilestonesActivity.this, "21954");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(GrowUpMilestonesActivity.this, mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_url);
                    }
                });
                setIsLockOrNotOpenedView(des);
            } else {
                mTvMsgNotOpened.setText(mAgeStage.get(mTabIndicator.getCurrentPosition()).msg);
                setIsLockOrNotOpenedView(mNotOpenedView);
            }
            // After the content is filled, asks for pregnancy days if the baby info lacks them.
            showPregDaysDialog(result.data.bbaby_info);
        } else if ("01".equals(result.ret)) {
            // 提示怀孕天数
            flPregTipsParent.setVisibility(View.VISIBLE);
            // The "01" case shows the message in the tip area without a toast, while other
            // failures show both.
            tvPregTips.setText(result.msg + "");
        } else {
            showShortToast(result.msg);
            flPregTipsParent.setVisibility(View.VISIBLE);
            tvPregTips.setText(result.msg + "");
        }
        // Runs for every ret value, so the reload view is hidden after any parsed response.
        setclickToReloadGone();
    }

    /**
     * Handles a non-current stage; only courses count as content here, and the tip and today's
     * tasks are passed as empty. A failed ret or missing data goes straight to the not-opened
     * message.
     */
    private void respAgeMilestone(String body) {
        LmbRequestResult<TabCourseBean> result = GsonDealWith
                .parseLmbResult(body, TabCourseBean.class);
        if (result.data != null && "0".equals(result.ret)) {
            if (result.data.course != null && !result.data.course.isEmpty()) {
                setViewData("", null, result.data.course, result.data.tools);
            } else if (!StringUtils.isEmpty(mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_img)) {
                RoundAngleImageView des = new RoundAngleImageView(this);
                MarginLayoutParams marginLayoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(LocalDisplay.dp2px(15), LocalDisplay.dp2px(15), LocalDisplay.dp2px(15), LocalDisplay.dp2px(15));
                des.setLayoutParams(marginLayoutParams);
                des.setAspectRatio(1f);
                des.setRoundHeight(0);
                des.setRoundWidth(0);
                ImageLoaderNew.loadStringRes(des, mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_img);
                des.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(GrowUpMilestonesActivity.this, "21954");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(GrowUpMilestonesActivity.this, mAgeStage.get(mTabIndicator.getCurrentPosition()).jg_url);
                    }
                });
                setIsLockOrNotOpenedView(des);
            } else {
                mTvMsgNotOpened.setText(mAgeStage.get(mTabIndicator.getCurrentPosition()).msg);
                setIsLockOrNotOpenedView(mNotOpenedView);
            }
            // An empty count leaves the header as it is. tvFinishCount is only assigned in
            // setBabyInfoViewData, so this step needs an earlier index response that carried baby
            // info.
            if (!TextUtils.isEmpty(result.data.milestone_count)) {
                tvFinishCount.setText(result.data.milestone_count);
                // A count of "0" swaps the icon and number for the looping animation, the same
                // rule as setBabyInfoViewData.
                if ("0".equals(result.data.milestone_count)) {
                    iv_zero_animation.setVisibility(View.VISIBLE);
                    iv_lcb_icon.setVisibility(View.GONE);
                    tvFinishCount.setVisibility(View.GONE);
                    ((AnimationDrawable) iv_zero_animation.getBackground()).start();
                } else {
                    iv_zero_animation.setVisibility(View.GONE);
                    iv_lcb_icon.setVisibility(View.VISIBLE);
                    tvFinishCount.setVisibility(View.VISIBLE);
                    tvFinishCount.setText("" + result.data.milestone_count);
                }
            }
        } else {
            // Any failure falls back to the stage's not-opened message.
            mTvMsgNotOpened.setText(mAgeStage.get(mTabIndicator.getCurrentPosition()).msg);
            setIsLockOrNotOpenedView(mNotOpenedView);
        }
    }

    /**
     * 相应达成任务
     */
    private void respTaskData(String body, String ms_id) {
        // The check's reply has its own status and message inside data, apart from the top-level
        // ret and msg.
        JSONObject json = TryoutTools.parseJSONObject(body);
        String ret = json.optString("ret");
        String msg = json.optString("msg");
        if ("0".equals(ret)) {
            JSONObject json_data = json.optJSONObject("data");
            int status = json_data.optInt("status");
            String msg2 = json_data.optString("msg");
            // Status 0 and 1 both open TaskDialog with the server's message and differ only in the
            // last flag; status 2 finishes the milestone at once through GoMilestoneUtil; any
            // other status does nothing.
            if (status == 0) {
                new TaskDialog(this, msg2, ms_id, false).show();
            } else if (status == 1) {
                new TaskDialog(this, msg2, ms_id, true).show();
            } else if (status == 2) {
                GoMilestoneUtil gm = new GoMilestoneUtil(this);
                gm.actionMilestoneFinish(ms_id);
            }
        } else {
            // A non-"0" ret toasts the top-level message.
            showShortToast(msg);
        }
    }

    /**
     * 提示输怀孕天数
     */
    private void showPregDaysDialog(BbabyInfo bbaby_info) {
        // Prompts only when baby info exists and preg_days is empty or "0". Confirming dismisses
        // the dialog and saves the values; cancelling dismisses it and closes the screen, so the
        // screen cannot be used without them.
        if (bbaby_info != null) {
            if (BaseTools.isEmpty(bbaby_info.preg_days) || "0".equals(bbaby_info.preg_days)) {
                new SelectDataDialog(this).setOnSelectCallback(new SelectDataDialog.OnSelectCallback() {

                    @Override
                    public void sure(SelectDataDialog dialog, String pregWeek, String pregDays) {
                        dialog.dismiss();
                        setPregDay(pregWeek, pregDays);
                    }

                    @Override
                    public void cancel(SelectDataDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
        }
    }

    /***设置怀孕天数接***/
    private void setPregDay(String preg_week, String preg_day) {
        // Sends the chosen week and day for bbid.
        GetRequest get = OkGo.get(BaseDefine.host + EarlyEducationDefine.updatePregDay);
        get.params("mvc", "1");
        get.params("bbid", bbid);
        get.params("week", preg_week);
        get.params("day", preg_day);

        get.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, okhttp3.Call call, Response response) {
                LmbRequestResult requestResult = null;
                try {
                    // A body that does not parse returns quietly, leaving the dialog dismissed and
                    // the screen unchanged.
                    requestResult = BaseTools.getJsonResult(body, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        // Clearing the flag before reloading lets setTabItemView rebuild the tabs
                        // from the fresh index data.
                        isSetLinsten = false;
                        reqMilestoneIndexData();
                    } else {
                        showShortToast(requestResult.msg);
                        // A rejected save toasts the message and closes the screen.
                        finish();
                    }
                }

            }
        });
    }

    private void setTabItemView(List<AgeStage> age_stage) {
        // Runs only once per reset of isSetLinsten and only for a non-empty list; a null or empty
        // list keeps the old tabs and mAgeStage.
        if (!isSetLinsten && age_stage != null && !age_stage.isEmpty()) {
            isSetLinsten = true;

            mAgeStage = age_stage;
            mTabIndicator.setDataList(mAgeStage);
            // The loop stops at the first current-time stage, so the tip bar ends up following the
            // last stage visited, which is that stage; e.g. [evaluated, not evaluated and current]
            // shows it. An event is logged for each unevaluated stage visited, and if no stage is
            // current, no tab is set.
            for (int i = 0; i < mAgeStage.size(); i++) {
                if (mAgeStage.get(i).is_evaluate == 0) {
                    rl_grow_up_tips.setVisibility(View.VISIBLE);
                    BaseTools.collectStringData(this, "21293");
                } else {
                    rl_grow_up_tips.setVisibility(View.GONE);
                }
                if (1 == mAgeStage.get(i).is_current_time) {
                    mTabIndicator.setCurrentPosition(i);
                    rmAgePosition = i;
                    tab_select_age_id = mAgeStage.get(i).id;
                    break;
                }
            }
            // Tapping the tab already showing is ignored; any other tab becomes rmAgePosition and
            // loads its data.
            mTabIndicator.setSelectLinstener(new SinglePagerSlidingTabStrip.OnSelectLinstener() {
                @Override
                public void select(int position) {
                    if (rmAgePosition == position) {
                        return;
                    }
                    rmAgePosition = position;
                    reqChangeAgeStageData(position);
                }
            });

            // A stage named in the intent overrides the current-time tab position, but
            // tab_select_age_id keeps the current stage's id.
            if (age_stage_id != null && !TextUtils.isEmpty(age_stage_id)) {
                for (int i = 0; i < mAgeStage.size(); i++) {
                    if (age_stage_id.equals(mAgeStage.get(i).id)) {
                        mTabIndicator.setCurrentPosition(i);
                        rmAgePosition = i;
                        break;
                    }
                }
                age_stage_id = "";
            }
        }

    }


    /**
     * The tip bar follows is_evaluate, but a locked stage hides it and shows the lock view without
     * any request. A current-time stage reloads the full index so today's tasks come back; any
     * other stage loads by id and records its id for the evaluation screen.
     */
    private void reqChangeAgeStageData(int position) {
        if (mAgeStage != null && mAgeStage.size() >= position) {
            AgeStage as = mAgeStage.get(position);
            if (as.is_evaluate == 0) {
                rl_grow_up_tips.setVisibility(View.VISIBLE);
                BaseTools.collectStringData(this, "21293");
            } else {
                rl_grow_up_tips.setVisibility(View.GONE);
            }
            if (as.is_lock == 1) {
                rl_grow_up_tips.setVisibility(View.GONE);
                setIsLockOrNotOpenedView(mIsLockView);
            } else if (as.is_current_time == 1) {
                reqMilestoneIndexData();
            } else {
                reqMilestoneByAgeId(as.id);
                tab_select_age_id = as.id;
            }
        }

    }

    /**
     * Replaces all content with the single given view.
     */
    private void setIsLockOrNotOpenedView(View isLockView) {
        mLayContent.removeAllViews();
        mLayContent.addView(isLockView);
    }

    /**
     * Clears the content and adds the today section, then the course section, each only when its
     * list is non-empty; the tip and the ads go only to the today section.
     */
    private void setViewData(String tip, ArrayList<TodayRecommend> today_recommend, ArrayList<GroupUpMilestones.GrowCourse> course, ToolsBean tools) {
        mLayContent.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (today_recommend != null && !today_recommend.isEmpty()) {
            View view = createTodayReconmendView(tip, today_recommend, tools == null ? null : tools.ads);
            mLayContent.addView(view, layoutParams);
        }
        if (course != null && !course.isEmpty()) {
            View view = createFullCourseView(course);
            mLayContent.addView(view, layoutParams);
        }
        if (scrollToView != null) {
            // The listener stays attached and returns true so drawing goes on; isFirst makes it
            // scroll only on the first pass.
            scrollToView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {

                    if (isFirst == true) {
                        mScrollView.scrollTo(0, scrollToView.getTop());
                        isFirst = false;
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Built from grow_up_list_item with the milestone icon hidden and the tip line shown, empty
     * text when there is no tip. The ad view shows only with at least one ad. Any exception is
     * printed and the partly built view is still returned.
     */
    private View createTodayReconmendView(String tip, List<TodayRecommend> data, List<AdvertisementBean> ads) {
        View view = View.inflate(this, R.layout.grow_up_list_item, null);
        try {
            WrapContentListView lv = (WrapContentListView) view.findViewById(R.id.lv_content);
            TextView tvName = (TextView) view.findViewById(R.id.tv_grow_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_grow_time_update);
            view.findViewById(R.id.lay_milestone_icon).setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvName.setText("今日任务");

            if (!TextUtils.isEmpty(tip)) {
                tvTime.setText(tip);
            } else {
                tvTime.setText("");
            }
            TodayRecommendAdapter adapter = new TodayRecommendAdapter(this);
            lv.setAdapter(adapter);
            adapter.addData(data);

            AdvertisementView advertisementView = view.findViewById(R.id.adv_view);
            if (null != ads && ads.size() > 0) {
                advertisementView.setVisibility(View.VISIBLE);
                advertisementView.setCanClose(true);
                advertisementView.bindData(ads);
            } else {
                advertisementView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The milestone is kept as the view's tag and its position under the key R.id.tv_milestone, so
     * the click handler reads both back from the clicked view.
     */
    private View createMilestoneView(MilestoneType milestone, int position) {
        View view = View.inflate(this, R.layout.grow_up_list_item, null);
        try {
            WrapContentListView lv = (WrapContentListView) view.findViewById(R.id.lv_content);
            TextView tvName = (TextView) view.findViewById(R.id.tv_grow_name);
            TextView tvMilestone = (TextView) view.findViewById(R.id.tv_milestone);
            view.findViewById(R.id.lay_milestone_icon).setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // is_finish 1 picks the finished icon; any other value picks the unfinished one.
            if (milestone.is_finish == 1) {
                drawable = getResources().getDrawable(R.drawable.icon_lcb_yidac);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_lcb_wdc);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; the top slot puts the icon above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMilestone.setCompoundDrawables(null, drawable, null, null);
            tvMilestone.setTag(milestone);
            tvMilestone.setTag(R.id.tv_milestone, position);
            tvMilestone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    MilestoneType typ = (MilestoneType) v.getTag();
                    // A finished milestone opens the finish dialog; otherwise the can-finish check
                    // is sent and the position is kept so changeFinishMilestoneView can update its
                    // icon later.
                    if (typ.is_finish == 1) {
                        MilestoneFinishDialog mDialog = new MilestoneFinishDialog(GrowUpMilestonesActivity.this, true);
                        mDialog.show();
                    } else {
                        reqCanMilestoneFinish(typ.id);
                        mRmChangePosition = (int) v.getTag(R.id.tv_milestone);
                    }
                    v.setClickable(true);
                }
            });
            // The ability tag is added to the title only when both its name and color are
            // non-empty.
            if (milestone.ability != null && !TextUtil.isEmpty(milestone.ability.name) && !TextUtil.isEmpty(milestone.ability.color)) {
                EarylyeduUtils.setTextViewAddTag(GrowUpMilestonesActivity.this, tvName, milestone.title, milestone.ability.name, milestone.ability.color);
            } else {
                tvName.setText(milestone.title);
            }

            MilestoneDataListAdapter adapter = new MilestoneDataListAdapter(this);
            lv.setAdapter(adapter);
            adapter.addData(milestone.list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it still runs when filling the view threw.
        if (milestone.id.equals(mMileId)) {
            scrollToView = view;
        }
        return view;
    }

    /**
     * Reacts only to ACTION_MILESTONE_CHANGE_STATE by turning the remembered milestone icon to
     * finished.
     */
    private BroadcastReceiver mMilestoneChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MILESTONE_CHANGE_STATE.equals(intent.getAction())) {
                changeFinishMilestoneView();
            }
        }
    };
    private static final String ACTION_MILESTONE_CHANGE_STATE = "milestone_change_state";

    private void registerChangeStateReceiver() {
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(ACTION_MILESTONE_CHANGE_STATE);
        registerReceiver(mMilestoneChangeReceiver, intFilter);
    }

    /**
     * Sent with the global sendBroadcast, matching the receiver registered with registerReceiver
     * in onCreate.
     */
    public static void sendChangeMilestoneState(Context context) {
        context.sendBroadcast(new Intent(ACTION_MILESTONE_CHANGE_STATE));
    }

    /**
     * Acts only when a can-finish check left a position; after swapping in the finished icon it
     * clears the position, so a second broadcast changes nothing. The position indexes the direct
     * children of mLayContent.
     */
    public void changeFinishMilestoneView() {
        if (mRmChangePosition >= 0) {
            TextView tvMilestone = (TextView) mLayContent.getChildAt(mRmChangePosition).findViewById(R.id.tv_milestone);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_lcb_yidac);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMilestone.setCompoundDrawables(null, drawable, null, null);
            mRmChangePosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then back is matched by id, and the tip bar and
        // finished area by view identity.
        super.onClick(v);
        int i = v.getId();
        if (R.id.v_back == i) {
            finish();
        } else if (v == rl_grow_up_tips) {
            BaseTools.collectStringData(this, "21294", " | | | | ");
            // The evaluation screen opens only with a non-empty bbid, for the stage in
            // tab_select_age_id.
            if (!TextUtils.isEmpty(bbid)) {
                AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(this, bbid, tab_select_age_id);
            }
        } else if (v == lay_finish) {
            BaseTools.collectStringData(this, "21289", " | | | | ");
            AppManagerWrapper.getInstance().getAppManger().startMilepostListTabActivity(GrowUpMilestonesActivity.this);
        }
    }

    /**
     * Fills the header when both the view and the baby info exist, and keeps tvFinishCount in the
     * field so respAgeMilestone can update the count later.
     */
    private void setBabyInfoViewData(BbabyInfo bbaby_info, String milestone_count) {
        if (mBabyInfoView != null && bbaby_info != null) {
            try {
                ImageView ivIcon = (ImageView) mBabyInfoView.findViewById(R.id.iv_baby_icon);
                TextView tvDate = (TextView) mBabyInfoView.findViewById(R.id.tv_baby_name);
                tvFinishCount = (TextView) mBabyInfoView.findViewById(R.id.tv_finish_count);
                TextView tvAge = (TextView) mBabyInfoView.findViewById(R.id.tv_baby_realy_age);
                TextView tvAdAge = (TextView) mBabyInfoView.findViewById(R.id.tv_baby_adjust_age);

                ImageLoader.getInstance().displayImage(bbaby_info.face, ivIcon, OptionsManager.roundedOptions);

                tvDate.setText(bbaby_info.nickname);
                // "0" shows the looping animation in place of the icon and number; any other
                // value, including null, is shown as text.
                if ("0".equals(milestone_count)) {
                    iv_zero_animation.setVisibility(View.VISIBLE);
                    iv_lcb_icon.setVisibility(View.GONE);
                    tvFinishCount.setVisibility(View.GONE);
                    ((AnimationDrawable) iv_zero_animation.getBackground()).start();
                } else {
                    iv_zero_animation.setVisibility(View.GONE);
                    iv_lcb_icon.setVisibility(View.VISIBLE);
                    tvFinishCount.setVisibility(View.VISIBLE);
                    tvFinishCount.setText("" + milestone_count);
                }
                // The age line gets the tip as a prefix when one is present.
                if (TextUtil.isEmpty(bbaby_info.actual_age_tip)) {
                    tvAge.setText(bbaby_info.actual_age);
                } else {
                    tvAge.setText(bbaby_info.actual_age_tip + bbaby_info.actual_age);
                }
                // Only a non-empty corrected age is shown, with its tip in front, and made
                // tappable to open correct_h5 stored as the view's tag; otherwise its visibility
                // stays as the layout set it.
                if (!TextUtil.isEmpty(bbaby_info.correct_age)) {
                    tvAdAge.setText(bbaby_info.correct_age_tip + bbaby_info.correct_age);
                    tvAdAge.setVisibility(View.VISIBLE);
                }
                if (!TextUtil.isEmpty(bbaby_info.correct_age)) {
                    tvAdAge.setTag(bbaby_info.correct_h5);
                    tvAdAge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = (String) v.getTag();
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(GrowUpMilestonesActivity.this, url);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One callback class for all three requests; type picks the response handler in onSuccess.
     */
    private class MyOkCallBack extends StringCallback {
        private int type;

        public MyOkCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // A loading dialog is shown before the request unless the full-screen loading view is
            // already showing.
            if (getClickToReload() != null) {
                if (!getClickToReload().isLoadingShow()) {
                    showLoadingDialog(GrowUpMilestonesActivity.this);
                }
            }
        }

        @Override
        public void onSuccess(String body, Call call, Response response) {
            try {
                // Type 3 reads back the milestone id stored before the request was sent; unknown
                // types are ignored.
                switch (type) {
                    case 1:
                        respMilestoneIndex(body);
                        break;
                    case 2:
                        respAgeMilestone(body);
                        break;
                    case 3:
                        String ms_id = (String) getExtendObject("ms_id");
                        respTaskData(body, ms_id);
                        break;
                    default:
                        break;
                }
                dismissLoading(GrowUpMilestonesActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Only a failed index request (type 1) shows the reload view and hides the tip area,
            // because that request fills the whole screen; failures of the other two only dismiss
            // the loading dialog.
            if (1 == type) {
                setReloadVisiable();
                flPregTipsParent.setVisibility(View.GONE);
            }
            dismissLoading(GrowUpMilestonesActivity.this);
        }
    }

    /**
     * Builds one radio button per course category, each tagged with its index, above an expandable
     * list showing the category at isSelect.
     */
    private View createFullCourseView(ArrayList<GroupUpMilestones.GrowCourse> growCoursesList) {
        View view = View.inflate(this, R.layout.full_course_tag_item, null);
        try {

            MeasureExpandableListView listView = view.findViewById(R.id.exp_listview);
            TextView tvName = (TextView) view.findViewById(R.id.tv_grow_name);
            RadioGroup radioGroup = view.findViewById(R.id.rg_tag_item);

            tvName.setText("全部课程");
            radioGroup.removeAllViews();

            int margin = BaseTools.dip2px(this, 15);

            // Every button gets a 15dp right margin and the first one also a 15dp left margin,
            // e.g. three buttons lay out as 15dp, A, 15dp, B, 15dp, C, 15dp.
            for (int i = 0; i < growCoursesList.size(); i++) {
                RadioButton firstTitle = new RadioButton(this);

                RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.rightMargin = margin;

                if (i == 0) {
                    layoutParam.leftMargin = margin;
                }

                if (i == growCoursesList.size() - 1) {
                    layoutParam.rightMargin = margin;
                }

                firstTitle.setGravity(Gravity.CENTER);
                firstTitle.setBackgroundResource(R.drawable.tag_radio_buttom_selected);
                firstTitle.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                firstTitle.setTextColor(getResources().getColorStateList(
                        R.color.tag_radio_buttom_text_color_selected));
                firstTitle.setLayoutParams(layoutParam);
                firstTitle.setTextSize(15);
                firstTitle.setText(growCoursesList.get(i).name);
                firstTitle.setTag(i);

                radioGroup.addView(firstTitle, layoutParam);
            }

            // An empty list leaves only the title and no adapter or listeners.
            if (growCoursesList.size() > 0) {
                fullCourseListExpandableAdapter = new FullCourseListExpandableAdapter(this, growCoursesList.get(isSelect).milestone_list);
                listView.setAdapter(fullCourseListExpandableAdapter);

                // The button is checked before the listener is attached, so the preselection does
                // not trigger an update.
                RadioButton button = (RadioButton) radioGroup.getChildAt(isSelect);
                if (button != null)
                    button.setChecked(true);

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // The tag gives the category index, stored in isSelect so a rebuilt course
                        // view starts on it. The adapter switches to that category's milestones
                        // and every group is collapsed.
                        RadioButton checkButton = (RadioButton) findViewById(checkedId);
                        final int checkPostion = (int) checkButton.getTag();
                        isSelect = checkPostion;

                        if (checkButton.isChecked()) {
                            if (null != fullCourseListExpandableAdapter) {
                                fullCourseListExpandableAdapter.updateData(growCoursesList.get(checkPostion).milestone_list);
                            }
                        }

                        for (int i = 0; i < fullCourseListExpandableAdapter.getGroupCount(); i++) {
                            listView.collapseGroup(i);
                        }
                    }

                });

                // Expanding one group collapses every other one, so at most one stays open.
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // 只保留当前展开的分组
                        for (int i = 0; i < fullCourseListExpandableAdapter.getGroupCount(); i++) {
                            if (groupPosition != i) {
                                listView.collapseGroup(i);
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Reloads the index when the local refresh action arrives; isSetLinsten is not reset, so the
     * tabs stay as built.
     */
    private class RefreshMilestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(refresh_milest_detail)) {
                reqMilestoneIndexData();
            }
        }
    }

    private void changeSkin() {
    }

    private void changeBarColor(boolean isNight) {
    }
}
