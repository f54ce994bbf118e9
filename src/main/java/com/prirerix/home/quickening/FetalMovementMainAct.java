/*
 * Runs the fetal-movement counting screen: a header with a greeting, a seven-day completion grid,
 * start and stop buttons, the current music status, and two tabbed fragments below for records and
 * topics. Header data comes from the "/preg/quickening/top" request. Success fills the views;
 * failure shows an error page with fixed fallback texts, and its retry button reloads the header
 * and both fragments. The ScrollableLayout reports positions to onScroll, which fades the title
 * bar in and, together with the inherited mCurrentType, decides the floating-window state passed
 * to the app manager. The same state is also set in onResume, onPause and onDestroy. Leaving the
 * screen goes through onExit, which may first ask for floating-window permission.
 */
package com.prirerix.home.quickening;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.FetalMovement.HelpIllustrateActivity;
import com.prirerix.home.R;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.widget.view.DrawableTextView;
import com.prirerix.home.widget.view.GifView;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.lib_topic.QuickeningSendTopicUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.record.views.LayerGuideView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolFloatWindowPermission;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.ScrollableLayout;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers itself as the scroll listener of the ScrollableLayout, so onScroll receives every
 * position change of the header.
 */
public class FetalMovementMainAct extends FetalMovementMainController implements ScrollableLayout.OnScrollListener {
    /**
     * Read from the launching intent in onCreate; on exit a value of "1" opens the hospital home
     * screen.
     */
    private String jumpTag;
    /**
     * When not null, copied into DataController.hospitalId just before the hospital home screen is
     * opened on exit.
     */
    private String mchId;
    private TitleHeaderBar tbTitle;
    private TextView mTitle = null;
    private View mTitleLine = null;
    private ImageView mBtnBack = null;
    private TextView mBtnRemind = null;
    private ImageView mBtnAsk = null;

    private ScrollableLayout mScrollView = null;
    private View mHeaderNormal = null;
    private TextView mHeaderTitle = null;
    private TextView mHeaderDescription = null;
    private GridView mHeaderDays = null;
    private FetalMovementDaysAdapter mAdapter = null;
    private View mHeaderSelect = null;
    protected TextView mHeaderTimeContent = null;
    protected TextView mHeaderNumContent = null;
    protected TextView mHeaderMusicTitle = null;
    private ImageView mHeaderMusicIcon = null;
    private AnimationDrawable mHeaderMusicAnim = null;
    private GifView mMusicGif = null;
    private DrawableTextView mBtnStart = null;
    private TextView mBtnStop = null;
    private TextView mBtnSuggest = null;
    private TextView mBtnHelp = null;

    private View mBtnNumLayout = null;
    private TextView mBtnNum = null;
    private View mBtnNumLine = null;
    private View mBtnTopicLayout = null;
    private TextView mBtnTopic = null;
    private View mBtnTopicLine = null;


    private LinearLayout mErrorPager = null;
    List<Fragment> mFragmentList = new ArrayList<>();
    private FetalMovementNumFragment mNumFragment = null;
    private FetalMovementTopicFragment mTopicFragment = null;

    /**
     * Static, so it is shared by every instance. Scroll message 1 sets it to true, and message 0,
     * posted 400 ms after the scroller reports finished, sets it back to false. onCreate also
     * resets it.
     */
    public static boolean IsScrollableLayoutOnScroll = false;
    /**
     * Stays 0 until the first onScroll call; onResume treats 0 as "no scroll range known yet".
     */
    private int mMaxY = 0;
    private int mCurrentY;
    private LinearLayout mMusicLayout = null;
    private LinearLayout mTabLayout = null;
    private LayerGuideView lgv;
    private AdvertisementView view_advertisement_view;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if an instance of this screen is already in the task, the
     * activities above it are closed and that instance is reused.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FetalMovementMainAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_movement_act);
        lgv = new LayerGuideView(this);
        // Must come after setContentView, because every view is looked up with findViewById.
        initViews();
        IsScrollableLayoutOnScroll = false;

        mAdapter = new FetalMovementDaysAdapter(this);
        mHeaderDays.setAdapter(mAdapter);
        // Seeds seven placeholder days, with desc "0" to "6" and status 0, so the grid has cells
        // before the request returns. getTopData replaces them with finish_list.
        List<FetalMovementBeanTop.FetalMovementDayBean> item = new ArrayList<>();
        for (int index = 0; index < 7; index++) {
            FetalMovementBeanTop.FetalMovementDayBean b = new FetalMovementBeanTop.FetalMovementDayBean();
            b.desc = index + "";
            b.complete_status = 0;
            item.add(b);
        }
        mAdapter.changeData(item);

        // List order matters: index 0 is the count fragment and index 1 the topic fragment, and
        // changeIndex reads them back by these positions.
        mFragmentList.add(mNumFragment = new FetalMovementNumFragment());
        mFragmentList.add(mTopicFragment = new FetalMovementTopicFragment());

        // Both fragments go into the same container. changeIndex(0), in its own transaction, then
        // hides the topic fragment and shows the count fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fetal_movement_view_pager, mNumFragment);
        ft.add(R.id.fetal_movement_view_pager, mTopicFragment);
        ft.commit();
        changeIndex(0);

        getTopData();
        // Observing with the activity as lifecycle owner delivers audio changes to onMusicChanged
        // only while this screen is active.
        MusicPlayerTotalControl.getInstance(this).getCurrentAudio().observe(this, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                onMusicChanged(audioItem);
            }
        });
        // Retry reloads all three data sources: the header, the count fragment's records and the
        // topic list.
        mErrorPager.findViewById(R.id.fetal_movement_act_error_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTopData();
                mNumFragment.afterCurrentRecorderFinish();
                mTopicFragment.getData();
            }
        });

        // Placeholder texts shown until the request succeeds; onError sets the same three texts.
        mHeaderTitle.setText("亲爱的妈妈，早上好");
        mHeaderDescription.setText("当前网络不佳，请检查您的网络");
        mBtnSuggest.setText("专家建议每日早中晚各记录1次~");

        // The music icon's drawable must be an AnimationDrawable, otherwise this cast throws. It
        // starts out stopped and is only run by iXmplayerStateChange.
        if (mHeaderMusicAnim == null)
            mHeaderMusicAnim = (AnimationDrawable) mHeaderMusicIcon.getDrawable();
        mHeaderMusicAnim.stop();
        if (getIntent().hasExtra("jumpTag")) {
            jumpTag = getIntent().getStringExtra("jumpTag");
        }
        if (getIntent().hasExtra("mch_id")) {
            mchId = getIntent().getStringExtra("mch_id");
        }
    }

    @Override
    protected void initViews() {
        tbTitle = findViewById(R.id.tb_title);
        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // The title bar starts fully transparent and onScroll raises its alpha. mutate() gives
        // this view its own drawable state, so the alpha change does not reach other users of the
        // same drawable.
        tbTitle.getBackground().mutate().setAlpha(0);
        mTitle = findViewById(R.id.fetal_movement_title);
        mTitleLine = findViewById(R.id.fetal_movement_title_line);
        mBtnBack = findViewById(R.id.fetal_movement_btn_back);
        mBtnRemind = findViewById(R.id.fetal_movement_btn_remind);
        mBtnAsk = findViewById(R.id.fetal_movement_btn_ask);
        mScrollView = findViewById(R.id.fetal_movement_scroll_view);
        mScrollView.setOnScrollListener(this);
        mHeaderNormal = findViewById(R.id.fetal_movement_header_normal);
        mHeaderTitle = findViewById(R.id.fetal_movement_header_title);
        mHeaderDescription = findViewById(R.id.fetal_movement_header_description);
        mHeaderDays = findViewById(R.id.fetal_movement_header_days);
        mHeaderSelect = findViewById(R.id.fetal_movement_header_select);
        mHeaderTimeContent = findViewById(R.id.fetal_movement_header_time_content);
        mHeaderNumContent = findViewById(R.id.fetal_movement_header_num_content);
        mMusicLayout = findViewById(R.id.fetal_movement_header_music_layout);
        mHeaderMusicTitle = findViewById(R.id.fetal_movement_header_music_title);
        mHeaderMusicIcon = findViewById(R.id.fetal_movement_header_music_icon);
        mMusicGif = findViewById(R.id.fetal_movement_header_music_gif);
        mBtnStart = findViewById(R.id.fetal_movement_btn_start);
        mBtnStop = findViewById(R.id.fetal_movement_btn_stop);
        mBtnSuggest = findViewById(R.id.fetal_movement_expert_suggest);
        mBtnHelp = findViewById(R.id.fetal_movement_btn_help);

        mTabLayout = findViewById(R.id.fetal_movement_btn_tab_layout);
        mBtnNumLayout = findViewById(R.id.fetal_movement_btn_num_layout);
        mBtnNum = findViewById(R.id.fetal_movement_btn_num);
        mBtnNumLine = findViewById(R.id.fetal_movement_btn_num_line);
        mBtnTopicLayout = findViewById(R.id.fetal_movement_btn_topic_layout);
        mBtnTopic = findViewById(R.id.fetal_movement_btn_topic);
        mBtnTopicLine = findViewById(R.id.fetal_movement_btn_topic_line);
        view_advertisement_view = findViewById(R.id.view_advertisement_view);

        mErrorPager = findViewById(R.id.fetal_movement_act_error_page);
        // The activity itself is the click listener, so all these views are handled by the
        // branches in onClick(View).
        mBtnBack.setOnClickListener(this);
        mBtnRemind.setOnClickListener(this);
        mBtnAsk.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnStop.setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        mBtnNumLayout.setOnClickListener(this);
        mBtnTopicLayout.setOnClickListener(this);
        mMusicLayout.setOnClickListener(this);
        // The stop button starts out unclickable, and afterStop makes it unclickable again.
        mBtnStop.setClickable(false);

        // Reports an exposure with code "34", the same code passed to startExpertList from the ask
        // button.
        AppManagerWrapper.getInstance().getAppManger().expertExposure(this, "34", -1, "");

    }

    /**
     * A two-step overlay guide. The first step highlights the music layout, with an image 5 dp
     * below it. A tap on the overlay replaces its click handler: the second step adds the tab
     * layout as a target, with an image above it, plus a free image 370 dp from the top. The next
     * tap removes the overlay.
     */
    protected void showMusicGuide() {
        LayerGuideView.TargetView tvTg = new LayerGuideView.TargetView(mMusicLayout);
        tvTg.setPadding(LocalDisplay.dp2px(4));
        tvTg.setOval(false);
        LayerGuideView.Describe desTg = new LayerGuideView.Describe();
        desTg.setTargetView(tvTg).setResId(R.drawable.pp_v5032_td_mc_music_wenzi).setGravity(Gravity.BOTTOM).setMarginTop(LocalDisplay.dp2px(5));
        lgv.addTargetView(tvTg, desTg);
        // Adding the guide to android.R.id.content lays it over the whole activity content.
        final ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        viewGroup.addView(lgv);
        lgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayerGuideView.TargetView tvTg = new LayerGuideView.TargetView(mTabLayout);
                tvTg.setPadding(LocalDisplay.dp2px(4));
                tvTg.setOval(false);
                LayerGuideView.Describe desTg = new LayerGuideView.Describe();
                desTg.setTargetView(tvTg).setResId(R.drawable.pp_v5032_td_mc_taolun_wenzi).setGravity(Gravity.TOP).setMarginButtom(LocalDisplay.dp2px(5));
                lgv.addTargetView(tvTg, desTg);
                LayerGuideView.Describe desTg2 = new LayerGuideView.Describe();
                desTg2.setResId(R.drawable.pp_v5032_td_mc_taolun_btn).setGravity(Gravity.CENTER_HORIZONTAL).setMarginTop(LocalDisplay.dp2px(370));
                lgv.addTargetView(null, desTg2, false);
                lgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewGroup.removeView(lgv);
                    }
                });
            }
        });

    }

    /**
     * Shows the loading dialog, and onAfter dismisses it whether the request succeeds or fails.
     * onBefore hides any previous error page first, so a retry starts from a clean state.
     */
    private void getTopData() {
        showLoadingDialog(this);
        OkGo.get(BaseDefine.host + "/preg/quickening/top")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                            // Only ret "0" updates the screen. Any other result leaves the current
                            // texts and grid as they are, with the error page hidden.
                            if (result != null && "0".equals(result.ret)) {
                                FetalMovementBeanTop topData = new FetalMovementBeanTop();
                                topData.parseData((JSONObject) result.data);
                                // mDays and mWeek stay "-1" until the first success; onResume
                                // skips its statistics report while mDays is "-1".
                                mDays = topData.days;
                                mWeek = topData.week;
                                ToolCollecteData.collectStringData(FetalMovementMainAct.this, "21498", mWeek + "|" + mDays + "| | | ");
                                mAdapter.changeData(topData.finish_list);
                                mHeaderTitle.setText(topData.greet);
                                mHeaderDescription.setText(topData.finish_desc);
                                mBtnSuggest.setText(topData.expert_advice);
                                // Non-empty tips block the remind and start buttons in onClick and
                                // are shown as a toast instead.
                                set_tips = topData.set_tips;
                                record_tips = topData.record_tips;
                                // The server label is applied only while the button is empty, so a
                                // label set by recording state (counting, recount) is never
                                // overwritten by a refresh.
                                if (ToolString.isEmpty(mBtnStart.getText().toString()))
                                    mBtnStart.setText(topData.button);

                                // The advertisement view is shown only when tools, its ads list
                                // and at least one ad are all present; otherwise it is hidden.
                                if (topData.tools != null && topData.tools.ads != null && topData.tools.ads.size() > 0) {
                                    view_advertisement_view.bindData(topData.tools.ads);
                                    view_advertisement_view.setVisibility(View.VISIBLE);
                                } else {
                                    view_advertisement_view.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // Parsing errors are printed and swallowed, so the header keeps
                            // whatever it showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        mErrorPager.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mErrorPager.setVisibility(View.VISIBLE);
                        mHeaderTitle.setText("亲爱的妈妈，早上好");
                        mHeaderDescription.setText("当前网络不佳，请检查您的网络");
                        mBtnSuggest.setText("专家建议每日早中晚各记录1次~");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        dismissLoading(FetalMovementMainAct.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The topic helper's shared instance is cleared here and again in onDestroy.
        QuickeningSendTopicUtil.instance.clear();
        // The floating-window state is true only when the header is scrolled to its maximum, the
        // maximum is known and mCurrentType is 0. For example, with maxY 600: currentY 600 and
        // type 0 gives true, while currentY 300 gives false.
        if (mCurrentY >= mMaxY && mMaxY != 0) {
            AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(mCurrentType == 0 ? true : false);
        } else {
            AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
        }
        // Repeats the "21498" report on each resume, but only after the header request has
        // supplied real week and day values.
        if (!"-1".equals(mDays)) {
            ToolCollecteData.collectStringData(FetalMovementMainAct.this, "21498", mWeek + "|" + mDays + "| | | ");
        }
    }

    @Override
    protected void onPause() {
        // Unlike onResume, pausing sets the state from mCurrentType alone and ignores the scroll
        // position.
        AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(mCurrentType == 0 ? true : false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickeningSendTopicUtil.instance.clear();
        AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(mCurrentType == 0 ? true : false);
        // Runs after super.onDestroy, so the main tab can be started as this screen goes away.
        startNextActivity();
    }

    private void startNextActivity() {
        // Continues only when ActivityManager counts at most one activity and the intent has a
        // notify_JAct_flag other than -1, the default when the extra is absent. For example, count
        // 1 and flag 1 opens the main tab, while count 2 returns at once.
        boolean isLast = ActivityManager.getActCount() > 1 ? false : true;
        if (!isLast || getIntent() == null || -1 == getIntent().getIntExtra("notify_JAct_flag", -1)) {
            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("startMainIndex", 0);
        //跳转首页
        AppManagerWrapper.getInstance().getAppManger().startMainTab(this, intent);
    }

    /**
     * Week and day values from the server, kept as strings; "-1" marks that they have not been
     * loaded.
     */
    private String mDays = "-1";
    private String mWeek = "-1";
    public String set_tips = "";
    public String record_tips = "";

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            onExit();
        } else if (v == mBtnRemind) {
            // A server tip takes priority over opening the remind screen.
            if (!TextUtils.isEmpty(set_tips))
                Toast.makeText(this, set_tips, Toast.LENGTH_SHORT).show();
            else
                FetalMovementRemindAct.startInstance(this);
        } else if (v == mBtnAsk) {
            //专家
            AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "34");
        } else if (v == mBtnStart) {
            // What the start button does depends on the inherited mCurrentType. Type 1 starts a
            // new session: it switches to the counting layout, sets the label, removes the icon
            // and marks isClickStart. Type 0 counts one movement through recordClick.
            if (!TextUtils.isEmpty(record_tips))
                Toast.makeText(this, record_tips, Toast.LENGTH_SHORT).show();
            else if (mCurrentType == 1) {
                mBtnStart.setClickable(false);
                showBtnAnim(true, mBtnStart, mBtnStop, mHeaderNormal, mHeaderSelect);
                // The long hint label stays until the guide flag is saved as false, which happens
                // on the first type-0 tap.
                if (PreferenceUtil.getInstance(this).getBoolean("SHOW_FETAL_MOVEMENT_TAB_GUIDE", true))
                    mBtnStart.setText("宝宝动一下，点击这里记一次");
                else
                    mBtnStart.setText("胎动+1");
                mBtnStart.setTextSize(16);
                mBtnStart.setDrawable(0, null, 0, 0);
                startRecord();
                ToolCollecteData.collectStringData(this, "21501", "1| | | | ");
                isClickStart = true;
            } else if (mCurrentType == 0) {
                // The guide is shown once: the flag is saved as false right after the overlay is
                // added.
                if (PreferenceUtil.getInstance(this).getBoolean("SHOW_FETAL_MOVEMENT_TAB_GUIDE", true)) {
                    showMusicGuide();
                    PreferenceUtil.getInstance(this).saveBoolean("SHOW_FETAL_MOVEMENT_TAB_GUIDE", false);

                }
                recordClick(mBtnStart, mHeaderNumContent);
                ToolCollecteData.collectStringData(this, "21502", "1| | | | ");
            }
        } else if (v == mMusicLayout) {
            ToolCollecteData.collectStringData(this, "21499");
            AppManagerWrapper.getInstance().getAppManger().startPrenatalDucate(this);
        } else if (v == mBtnStop) {
            stopRecord();
        } else if (v == mBtnHelp) {
            startActivity(new Intent(getApplicationContext(), HelpIllustrateActivity.class));
        } else if (v == mBtnNumLayout) {
            changeIndex(0);
        } else if (v == mBtnTopicLayout) {
            changeIndex(1);
        }
    }


    @Override
    protected void iXmplayerStateChange(String title, int state) {
        // State 0 is the paused branch: it stops the icon animation, prefixes the title and hides
        // the GIF. Any other state starts the animation and titles the track as playing.
        if (state == 0) {
            if (mHeaderMusicAnim != null && mHeaderMusicAnim.isRunning())
                mHeaderMusicAnim.stop();
            if (!ToolString.isEmpty(title))
                mHeaderMusicTitle.setText("暂停播放-" + title);
            mMusicGif.setPaused(true);
            mMusicGif.setVisibility(View.GONE);
        } else {
            if (mHeaderMusicAnim == null)
                mHeaderMusicAnim = (AnimationDrawable) mHeaderMusicIcon.getDrawable();
            mHeaderMusicAnim.start();
            if (!ToolString.isEmpty(title))
                mHeaderMusicTitle.setText("正在播放-" + title);
            // The GIF is shown only while the button carries none of the three idle labels (start,
            // recount, count again), that is, only while a count is running.
            if (!"开始记录".equals(mBtnStart.getText().toString()) && !"重新计数".equals(mBtnStart.getText().toString()) && !"再数一次".equals(mBtnStart.getText().toString())) {
                mMusicGif.setVisibility(View.VISIBLE);
                mMusicGif.setPaused(false);
                mMusicGif.setMovieResource(R.drawable.pp_v5033_quickening_music_gif);
            }
        }
    }

    @Override
    protected void afterFinished(long time) {
        afterStop();
        // A non-positive time replaces the "重新计数" label set by afterStop with "再数一次".
        if (time <= 0) {
            mBtnStart.setText("再数一次");
        }

    }


    @Override
    protected void onCountDown(String num, String time) {
        // Called with the current count and time. For type 1 it also moves the UI into counting
        // mode, as a start click does, including fetching music info. Otherwise it only swaps the
        // idle start label for the counting label.
        mHeaderNumContent.setText(num);
        mHeaderTimeContent.setText(time);
        if (mCurrentType == 1) {
            mBtnStart.setClickable(false);
            getCurrentMusicInfo();
            showBtnAnim(true, mBtnStart, mBtnStop, mHeaderNormal, mHeaderSelect);
            if (PreferenceUtil.getInstance(this).getBoolean("SHOW_FETAL_MOVEMENT_TAB_GUIDE", true))
                mBtnStart.setText("宝宝动一下，点击这里记一次");
            else
                mBtnStart.setText("胎动+1");
            mBtnStart.setDrawable(0, null, 0, 0);
        } else {
            if ("开始记录".equals(mBtnStart.getText().toString())) {
                if (PreferenceUtil.getInstance(this).getBoolean("SHOW_FETAL_MOVEMENT_TAB_GUIDE", true))
                    mBtnStart.setText("宝宝动一下，点击这里记一次");
                else
                    mBtnStart.setText("胎动+1");
            }
        }
    }

    @Override
    protected void afterStop() {
        // Restores the idle look: a larger font, the record icon sized 19 by 20 design dp, and
        // both buttons unclickable while showBtnAnim animates back to the normal header.
        mBtnStart.setText("重新计数");
        mBtnStart.setTextSize(18);
        mBtnStart.setDrawable(0, ContextCompat.getDrawable(this, R.drawable.pp_v5032_td_jilu_btn_icon), LocalDisplay.designedDP2px(19), LocalDisplay.designedDP2px(20));
        mBtnStop.setClickable(false);
        mBtnStart.setClickable(false);
        showBtnAnim(false, mBtnStart, mBtnStop, mHeaderNormal, mHeaderSelect);
        // mCurrentType becomes 1 only when the header is at or past its maximum. Before any
        // scroll, both values are 0, so the condition holds.
        if (mCurrentY >= mMaxY) {
            mCurrentType = 1;
        }
        mMusicGif.setPaused(true);
        mMusicGif.setVisibility(View.GONE);
    }

    @Override
    protected void afterDataChange() {
        // A data change reloads the count fragment's records and then the header summary.
        mNumFragment.afterCurrentRecorderFinish();
        getTopData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The scroll limit is the header's measured height minus 44 dp, for example 800 px -
            // 132 px (at density 3) = 668 px. It is set on focus gain because measured heights are
            // 0 before layout.
            mScrollView.setMaxY(findViewById(R.id.fetal_movement_scroll_view_header).getMeasuredHeight() - LocalDisplay.dp2px(44));
        }
    }

    /**
     * Polls the scroller while it moves. Message 1 sets the flag and reschedules itself every 400
     * ms until isFinished; then message 0 is posted 400 ms later to clear the flag. Each message
     * cancels the pending message of the other kind.
     */
    private Handler mScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                IsScrollableLayoutOnScroll = false;
                mScrollHandler.removeMessages(1);
            } else if (msg.what == 1) {
                mScrollHandler.removeMessages(0);
                IsScrollableLayoutOnScroll = true;
                if (mScrollView.isFinished()) {
                    mScrollHandler.sendEmptyMessageDelayed(0, 400);
                } else {
                    mScrollHandler.sendEmptyMessageDelayed(1, 400);
                }
            }
        }
    };

    @Override
    public void onScroll(int currentY, int maxY) {
        mCurrentY = currentY;
        mMaxY = maxY;
        // The scroll ratio is clamped to the range 0 to 1. For example, currentY 150 with maxY 600
        // gives 0.25, so the title bar alpha becomes 63 and the title and line become 25% opaque.
        float offset = Math.max(0, Math.min(1, currentY * 1.0f / maxY));
        tbTitle.getBackground().mutate().setAlpha((int) (255 * offset));
        mTitle.setAlpha(offset);
        mTitleLine.setAlpha(offset);
        // Past 10 px the back icon and remind text switch to the dark variants, which stay
        // readable once the bar begins to fill in.
        if (mCurrentY > 10) {
            mBtnBack.setImageResource(R.drawable.button_back_hig);
            mBtnRemind.setTextColor(getResources().getColor(R.color.black));
        } else {
            mBtnBack.setImageResource(R.drawable.back);
            mBtnRemind.setTextColor(getResources().getColor(R.color.white));
        }

        if (currentY >= maxY) {
            AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(mCurrentType == 0 ? true : false);
        } else {
            AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
        }
        // Every scroll event clears any pending messages and restarts polling at once, so the flag
        // stays true throughout a fling.
        mScrollHandler.removeMessages(0);
        mScrollHandler.removeMessages(1);
        mScrollHandler.sendEmptyMessage(1);
    }

    /**
     * 0 shows the count fragment and any other value shows the topic fragment. It also updates tab
     * colours and underlines, and tells the scroll helper which fragment's scrollable content to
     * hand scrolling to. The casts rely on the list order set in onCreate.
     */
    public void changeIndex(int model) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (model == 0) {
            ft.hide(mTopicFragment);
            ft.show(mNumFragment);
            mBtnNum.setTextColor(getResources().getColor(R.color.weight_text_color));
            mBtnTopic.setTextColor(getResources().getColor(R.color.text_color_555));
            mBtnNumLine.setVisibility(View.VISIBLE);
            mBtnTopicLine.setVisibility(View.INVISIBLE);
            mScrollView.getHelper().setCurrentScrollableContainer((FetalMovementNumFragment) mFragmentList.get(0));
        } else {
            ft.show(mTopicFragment);
            ft.hide(mNumFragment);
            mBtnNum.setTextColor(getResources().getColor(R.color.text_color_555));
            mBtnTopic.setTextColor(getResources().getColor(R.color.weight_text_color));
            mBtnNumLine.setVisibility(View.INVISIBLE);
            mBtnTopicLine.setVisibility(View.VISIBLE);
            mScrollView.getHelper().setCurrentScrollableContainer((FetalMovementTopicFragment) mFragmentList.get(1));
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same exit path as the title bar back button.
        onExit();
    }

    private boolean isClickStart = false;//是否在本页点击过开始记录；为true时退出显示小窗，每次退出置成false
    private void onExit() {
        // The permission path runs only when the shared "is_counter_running" flag is set and the
        // count was started on this screen. On this path the screen finishes only inside
        // onGranted, after a 300 ms delay.
        if (com.prirerix.home.utils.PreferenceUtil.getInstance(this).getBoolean("is_counter_running", false) && isClickStart) {
            isClickStart = false;
            ToolFloatWindowPermission.requestFloatWindowPermission(this).setPermissionCallback(new ToolFloatWindowPermission.PermissionCallback() {
                @Override
                public void onGranted(boolean sticky) {
                    // Only a sticky grant adds the general, fetal-movement and uterine floating
                    // windows.
                    if (sticky) {
                        AppManagerWrapper.getInstance().getAppManger().addWindow(FetalMovementMainAct.this);
                        AppManagerWrapper.getInstance().getAppManger().addFetalMovementWindow(FetalMovementMainAct.this);
                        AppManagerWrapper.getInstance().getAppManger().addUterineWindow(FetalMovementMainAct.this);

                    }
                    // The 300 ms post delays the optional hospital jump and the finish call.
                    tbTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("1".equals(jumpTag)) {
                                if (mchId != null) {
                                    DataController.hospitalId = mchId;
                                }
                                HospitalHomeActivity.startActivity(FetalMovementMainAct.this);
                            }
                            finish();
                        }
                    }, 300);

                }
            }).request();
            return;
        }
        // Normal exit: opens the hospital home when jumpTag is "1", then closes this screen.
        if ("1".equals(jumpTag)) {
            if (mchId != null) {
                DataController.hospitalId = mchId;
            }
            HospitalHomeActivity.startActivity(FetalMovementMainAct.this);
        }
        finish();
    }


}
