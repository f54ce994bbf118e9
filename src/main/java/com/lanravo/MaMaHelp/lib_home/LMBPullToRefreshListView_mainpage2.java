/*
 * A ListView with a pull-down header that works in two modes: a plain pull-to-refresh, and, after
 * setJumpAdEnable(true), a deeper pull that hands jumpUrl to a jump callback and can show a timed
 * prompt over an ad image. onTouchEvent divides finger travel by RATIO, turns it into top padding
 * on headView, and moves the int field state between the DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, RELEASE_TO_JUMP, REFRESHING and PROMPT constants. changeHeaderViewByState
 * then redraws the texts, padding and animations for whatever state holds. A refresh stays in
 * REFRESHING until the caller invokes onRefreshComplete. Load-more is opt-in through
 * setLoadingMoreEnable, which adds a footer and makes the list its own scroll listener.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.Date;

/**
 * Extends ListView and implements OnScrollListener itself, so that setLoadingMoreEnable can
 * register this instance and watch for the idle, last-row condition that starts a load-more.
 */
public class LMBPullToRefreshListView_mainpage2 extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * 记录正常刷新下拉高度
     */
    public int REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(40f);
    /**
     * 记录跳转广告下拉高度
     */
    public int RELEASE_REFRESH_HEIGHT = LocalDisplay.dp2px(70f);
    /**
     * 阻尼力度系数
     */
    private static float RATIO = 3;

    /**
     * Tag for every Log.v call in the touch and header code; the scroll callbacks log under their
     * own literal tag.
     */
    private static final String TAG = "ElasticScrollView";
    private boolean isRecored;// 是否已记录起始位置

    /**
     * 释放可以跳转标志 (下拉开关)
     */
    private boolean isReleaseToJumpEnable = false;

    private int startY;// 手指按下的起始位置
    private boolean isRefreshable;// 是否允许下拉刷新
    /**
     * Set to true by any ACTION_MOVE that handles a pull state and cleared in the same event, so
     * that event returns true and ListView does not also scroll the rows under the finger.
     */
    private boolean canReturn;
    private boolean isBack;

    public int state; // 0:松开刷新 1:下拉刷新 2:正在刷新 3:不在刷新 4:跳转 5:提示
    public static final int RELEASE_TO_REFRESH = 0;
    public static final int PULL_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    public static final int RELEASE_TO_JUMP = 4;
    public static final int PROMPT = 5;
    private RelativeLayout headView;
    private int headContentHeight;
    private Context mContext;
    private TextView lastUpdatedTextView;
    private TextView tipsTextview;
    private ImageView progressBar;
    private RelativeLayout ad_guid_content;
    private AnimatorSet loadingAnim = null;
    private ObjectAnimator arrowImageViewAnim = null;
    private OnRefreshListener refreshListener;
    private AbsListView.OnScrollListener mOnScrollListenerExtra;
    /**
     * Holds the field, which has the same name as the nested interface jumpListener; when non-null
     * it is called from three places: the ad image click, ACTION_UP in PROMPT, and onJump.
     */
    private jumpListener jumpListener;
    private OnPullUpListener pullUpListener;
    private OnMoveListener mOnMoveListener;
    /**
     * Comes from the hasEmptyHead styleable attribute and defaults to true; when set, init adds
     * the getFirstHeadView spacer ahead of the pull header.
     */
    private boolean hasEmptyHead = true;

    private View mFootView;
    private RelativeLayout rlFootNoMoreParent;
    private Button btnReload;
    private LinearLayout llFootLoadingParent;
    /**
     * Guards against firing OnLoadingMoreListener twice: onScrollStateChanged sets it, and only
     * hiddenFootView and the setOnLoadingMoreCompelete overloads clear it.
     */
    private boolean isLoadingMore;
    private OnLoadingMoreListener mLoadingMoreListener;
    private OnScrollStateChangedListener mScrollStateChangedListener;
    /**
     * In normal mode tipsTextview shows down_str1 and release_str1, and in jump mode it shows
     * down_str2 and release_str2; setAdPtrUI replaces the jump-mode pair.
     */
    private String down_str1 = "下拉刷新";
    private String release_str1 = "松开刷新";
    private String down_str2 = "下拉更新首页...";
    private String release_str2 = "继续下拉有惊喜哦~";

    /**
     * 是否显示广告图 (弹出头)
     */
    private boolean isShowAdView = false;
    /**
     * Text shown in mPullText while in RELEASE_TO_JUMP; setAdPtrUI turns an empty or null argument
     * into "".
     */
    private String pullcometext;
    /**
     * Appended on a second line under release_str2 in mPullText whenever state is
     * RELEASE_TO_REFRESH, in both modes.
     */
    private String indexpulltext = "";

    public LMBPullToRefreshListView_mainpage2(Context context) {
        this(context, null);
    }

    /**
     * 创建时不提供跳转广告，当请求到数据后再动态设置
     *
     * @param context
     * @param attrs
     */
    public LMBPullToRefreshListView_mainpage2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes defStyleAttr only to obtainStyledAttributes and not to super. hasEmptyHead has to be
     * read before init runs, because init decides from it whether to add the spacer header.
     */
    public LMBPullToRefreshListView_mainpage2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LMBPullToRefreshListView_mainpage2, defStyleAttr, 0);
        hasEmptyHead = typedArray.getBoolean(R.styleable.LMBPullToRefreshListView_mainpage2_hasEmptyHead, true);
        typedArray.recycle();
        init(context);
    }

    /***
     * 设置是否允许下拉跳转
     *
     * @param isJumpAdEnable
     */
    public void setJumpAdEnable(boolean isJumpAdEnable) {
        // Rebuilds all mode-dependent geometry. Call it before setAdPtrUI, because that method
        // stores promptShowTime and loads the image only when this flag is already true.
        isReleaseToJumpEnable = isJumpAdEnable;
        if (isReleaseToJumpEnable) {
            // 设置阻尼力度
            RATIO = 2;
            // RATIO, set just above, is static, so the damping chosen here applies to every
            // instance of this list. Jump mode: with dp2px(40f)=80 and dp2px(70f)=140, a jump
            // needs currentScrolledY >= 220, which at RATIO 2 is 440 px of finger travel.
            pull_2_jump.setVisibility(VISIBLE);
            ad_guid_content.setVisibility(View.GONE);
            ivAdBg.setVisibility(View.VISIBLE);
            REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(40f);
            RELEASE_REFRESH_HEIGHT = LocalDisplay.dp2px(70f);
            lastUpdatedTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tipsTextview.setTextColor(mContext.getResources().getColor(R.color.red_1));
            SkinUtil.setTextColor(tipsTextview, "red_1");
            // headContentHeight is the amount by which DONE pulls headView up through negative top
            // padding, so this value and the 100dp used in normal mode control how far the header
            // hides.
            headContentHeight = LocalDisplay.dp2px(160f);
            initJumpableAnimation();
        } else {
            // 设置阻尼力度
            RATIO = 3;
            pull_2_jump.setVisibility(GONE);
            ad_guid_content.setVisibility(View.VISIBLE);
            ivAdBg.setVisibility(View.GONE);
            // Normal mode: with dp2px(80f)=160 and RATIO 3, reaching RELEASE_TO_REFRESH takes 480
            // px of finger travel. RELEASE_REFRESH_HEIGHT is set to Integer.MAX_VALUE, and
            // onTouchEvent adds it to REFRESHVIEW_HEIGHT only behind an isReleaseToJumpEnable
            // check that short-circuits first.
            headContentHeight = LocalDisplay.dp2px(100f);
            REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(80f);
            RELEASE_REFRESH_HEIGHT = Integer.MAX_VALUE;
            progressBar.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            tipsTextview.setTextColor(mContext.getResources().getColor(R.color.gray_2));
            SkinUtil.setTextColor(tipsTextview, "gray_2");
            initNormalAnimation();
        }
        // Hides the header at its new height straight away and then lets changeHeaderViewByState
        // apply the texts for the current state, which may itself reset the padding.
        setHeadPadding(-headContentHeight);
        headView.invalidate();
        changeHeaderViewByState();// 修改箭头文字
    }

    /****
     * 提供跳转广告的提示文字、图片地址，及跳转url和提示语显示时间
     *
     * @param bgUrl                    提示页面的背景图
     * @param jumpUrl                  提示页面的点击跳转url
     * @param promptShowTime           提示页面出现的时间
     * @param pullGoToText             跳转文案
     * @param pullGoToJumpText         定向文案
     * @param pullPageDownJumpText     下拉提示语
     * @param pullPageReleaseJumpText  松手提示语
     */
    public void setAdPtrUI(String bgUrl, String jumpUrl, int promptShowTime, final String pullGoToText, final String pullGoToJumpText, String pullPageDownJumpText, String pullPageReleaseJumpText) {
        // Texts and jumpUrl are always stored. promptShowTime (in seconds, see showPromp) and the
        // ivAdBg image are only taken while jump mode is on.
        pullcometext = TextUtil.isEmpty(pullGoToText) ? "" : pullGoToText;
        indexpulltext =TextUtil.isEmpty(pullGoToJumpText) ? "" : pullGoToJumpText;
        this.jumpUrl = jumpUrl;
        down_str2 = pullPageDownJumpText;
        release_str2 = pullPageReleaseJumpText;
        if (isReleaseToJumpEnable) {
            this.promptShowTime = promptShowTime;
            if (!TextUtils.isEmpty(bgUrl)) {
                // Loads bgUrl into ivAdBg through ImageLoader's shared instance, with the
                // large-picture options from OptionsManager. An empty or null bgUrl keeps whatever
                // image was there before.
                ImageLoader.getInstance().displayImage(bgUrl, ivAdBg, OptionsManager.optionsPicBig);
            }
        }
    }

    private FrameLayout pull_2_jump;
    /**
     * 广告图片
     */
    private ImageView ivAdBg;
    /**
     * 广告跳转url
     */
    private String jumpUrl = "";
    /**
     * 提示语显示时间,默认2秒
     */
    private int promptShowTime = 2;

    /**
     * 跳转监听器
     */
    public void setJumpListener(jumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    private TextView mPullText;

    /**
     * The order matters. The spacer header is added first so the pull header is the second list
     * header, and every view reference must be looked up before the closing
     * setJumpAdEnable(false), which dereferences them.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (hasEmptyHead) {
            View firstHeadView = getFirstHeadView();
            if (null != firstHeadView) {
                addHeaderView(firstHeadView);
            }
        }
        headView = (RelativeLayout) inflater.inflate(R.layout.mylistview_head_main_page_new, null);
        pull_2_jump = headView.findViewById(R.id.pull_2_jump);
        mPullText = headView.findViewById(R.id.pull_text);
        ivAdBg = headView.findViewById(R.id.iv_ad_bg);
        // A tap on the ad image records the event, jumps, and cancels the pending message-1
        // auto-hide, so hidePromp cannot later animate a header that DONE has already collapsed.
        ivAdBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != jumpListener) {
                    ToolCollecteData.collectStringData(getContext(), "21425");
                    jumpListener.jump(jumpUrl);
                    //跳转时,先取消可能产生的消失提示动作
                    mHandler.removeMessages(1);
                    state = DONE;
                    changeHeaderViewByState();
                }
            }
        });
        ad_guid_content = headView.findViewById(R.id.ad_guid_content);
        progressBar = (ImageView) headView
                .findViewById(R.id.head_arrowImageView);
        tipsTextview = (TextView) headView
                .findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView
                .findViewById(R.id.head_lastUpdatedTextView);
        this.addHeaderView(headView);
        SkinUtil.injectSkin(headView);
        // Starts hidden and not refreshable; touch handling stays off until setonRefreshListener
        // or setRefreshable(true) turns it on.
        state = DONE;
        isRefreshable = false;
        canReturn = false;
        setJumpAdEnable(false);
    }

    /**
     * 初始化普通下拉动画
     */
    private void initNormalAnimation() {
        // Builds a looping pulse for refreshing: scaleX and scaleY both go from 1.0 to 0.4 and
        // back over 500 ms each way, forever. changeHeaderViewByState starts it in REFRESHING and
        // cancels it in every other state.
        loadingAnim = new AnimatorSet();
        final ObjectAnimator animX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 0.4f);
        animX.setDuration(500);
        animX.setRepeatCount(ObjectAnimator.INFINITE);
        animX.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator animY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 0.4f);
        animY.setDuration(500);
        animY.setRepeatCount(ObjectAnimator.INFINITE);
        animY.setRepeatMode(ObjectAnimator.REVERSE);
        loadingAnim.playTogether(animX, animY);
        // The client flag picks which drawable sequence arrowImageViewAnim steps through by
        // setting imageResource on progressBar. Both sequences run over 500 ms and play while the
        // finger is pulling in normal mode.
        if (BaseDefine.isClientFlag("lmbang")) {
            arrowImageViewAnim = ObjectAnimator.ofInt(progressBar, "imageResource", R.drawable.lmb_pull_down_refresh_00, R.drawable.lmb_pull_down_refresh_12, R.drawable.lmb_pull_down_refresh_13,
                    R.drawable.lmb_pull_down_refresh_15, R.drawable.lmb_pull_down_refresh_16,
                    R.drawable.lmb_pull_down_refresh_17, R.drawable.lmb_pull_down_refresh_19,
                    R.drawable.lmb_pull_down_refresh_21, R.drawable.lmb_pull_down_refresh_22, R.drawable.lmb_pull_down_refresh_23,
                    R.drawable.lmb_pull_down_refresh_30, R.drawable.lmb_pull_down_refresh_34,
                    R.drawable.lmb_pull_down_refresh_38, R.drawable.lmb_pull_down_refresh_44);
        } else {
            arrowImageViewAnim = ObjectAnimator.ofInt(progressBar, "imageResource", R.drawable.preg_refresh_1, R.drawable.preg_refresh_2, R.drawable.preg_refresh_3,
                    R.drawable.preg_refresh_4, R.drawable.preg_refresh_5, R.drawable.preg_refresh_6,
                    R.drawable.preg_refresh_7, R.drawable.preg_refresh_8, R.drawable.preg_refresh_9);
        }
        arrowImageViewAnim.setDuration(500);
    }

    /**
     * 初始化跳转动画
     */
    private void initJumpableAnimation() {
        // Setting both animators to null turns off every loadingAnim and arrowImageViewAnim call
        // in changeHeaderViewByState, because each call there is guarded by a null check.
        loadingAnim = null;
        arrowImageViewAnim = null;
    }

    public void setPromptAnimListener(Animator.AnimatorListener listener) {
        // Attached to the collapse animation that hidePromp starts, so the caller learns when the
        // prompt header has finished hiding.
        animListener = listener;
    }

    private Animator.AnimatorListener animListener;

    /**
     * 下拉刷新Header
     *
     * @return
     */
    public View getHeadView() {
        if (headView != null) {
            return headView;
        }
        return null;
    }

    /**
     * 第一个Header
     *
     * @return
     */
    public View getFirstHeadView() {
        // Inflates a new view on each call, so the returned view is never the one init already
        // added to the list. On SDK 19 and later its height adds STATUS_BAR_HEIGHT to dp2px(45f).
        View bgView = LayoutInflater.from(getContext()).inflate(R.layout.home_listview_header, null);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 19){
            bgView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(45f) + LocalDisplay.STATUS_BAR_HEIGHT));
        }else {
            bgView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(45f)));
        }
        return bgView;
    }

    /**
     * Only intercepts while isRefreshable. Otherwise, and after most branches, it falls through to
     * ListView's own handling. Any exception thrown inside is printed, and the event is reported
     * as not handled by returning false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (isRefreshable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // startY is recorded only once per gesture, on the first DOWN or MOVE seen
                        // while getScrollY() is 0. ACTION_UP clears isRecored so the next gesture
                        // records again.
                        if (getScrollY() == 0 && !isRecored) {
                            isRecored = true;
                            startY = (int) event.getY();
                            Log.v(TAG, "在down时候记录当前位置");
                        }
                        // Touching the list while the prompt shows cancels its auto-hide. Nothing
                        // in this method schedules it again, so the prompt then stays until
                        // ACTION_UP moves state to DONE.
                        if (state == PROMPT) {
                            mHandler.removeMessages(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (state == PROMPT) {//提示页面点击收起
                            //如果是跳转广告页面,才能跳转
                            if (null != jumpListener) {
                                // A jump happens only if the prompt header is still showing,
                                // meaning its top padding is above zero. The release then always
                                // moves to DONE, and the checks below see DONE and do nothing
                                // more.
                                if (headView.getPaddingTop() > 0) {
                                    jumpListener.jump(jumpUrl);
                                }
                            }
                            state = DONE;
                            changeHeaderViewByState();
                        }

                        // These checks run one after another, but each branch leaves state at DONE
                        // or REFRESHING, so at most one of them fires per release.
                        // RELEASE_TO_REFRESH is the only state that starts a refresh, and
                        // REFRESHING lasts until onRefreshComplete.
                        if (state != REFRESHING) {
                            if (state == PULL_TO_REFRESH) {
                                state = DONE;
                                changeHeaderViewByState();
                                onPullUp();
                                Log.v(TAG, "由下拉刷新状态，到done状态");
                            }
                            if (state == RELEASE_TO_REFRESH) {
                                state = REFRESHING;
                                changeHeaderViewByState();
                                onRefresh();
                                onPullUp();
                                Log.v(TAG, "由松开刷新状态，到done状态");
                            }
                            if (state == RELEASE_TO_JUMP) {
                                state = DONE;
                                changeHeaderViewByState();
                                onJump();
                                onPullUp();
                                Log.v(TAG, "由松开刷新状态，到done状态");
                            }
                        }
                        isRecored = false;
                        isBack = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offset is measured from startY, not from the previous event.
                        // currentScrolledY = (tempY - startY) / RATIO, so 300 px of travel at
                        // RATIO 3 gives 100 px of header movement.
                        int tempY = (int) event.getY();
                        if (!isRecored && getScrollY() == 0) {
                            Log.v(TAG, "在move时候记录下位置");
                            isRecored = true;
                            startY = tempY;
                        } else {
                            if (startY < tempY) {
                                if (mOnMoveListener != null)
                                    mOnMoveListener.onMoveList(true);
                            } else {
                                if (mOnMoveListener != null)
                                    mOnMoveListener.onMoveList(false);
                            }
                        }

                        // 下拉widget移动距离
                        int currentScrolledY = (int) ((tempY - startY) / RATIO);

                        //如果是更新中或者提示状态 不允许改变状态
                        //如果是提示状态
                        if (state == PROMPT) {
                            // In PROMPT the whole offset since startY is added to the current
                            // padding on each move, and setHeadPadding caps the result at
                            // dp2px(50f). The event is consumed before any state logic runs.
                            int paddingTop = headView.getPaddingTop();
                            int nowPaddingTop = paddingTop + (int) ((tempY - startY) / RATIO);
                            setHeadPadding(nowPaddingTop);
                            return true;
                        }
                        if (state == REFRESHING) {
                            break;
                        }
                        // 判断是否已记录起始位置且列表在顶部
                        if (!isRecored || getFirstVisiblePosition() > 0) {
                            // Moves are only turned into pulls when a start point exists and the
                            // first visible row is position 0; otherwise ListView scrolls
                            // normally.
                            break;
                        }

                        if (state == RELEASE_TO_REFRESH) {

                            canReturn = true;

                            //===================1,赋予松手下拉功能================
                            // 由松开刷新状态转变到下拉刷新状态
                            if (currentScrolledY < REFRESHVIEW_HEIGHT && (tempY - startY) > 0) {
                                // The states step one at a time per move event: DONE goes to
                                // PULL_TO_REFRESH on any downward offset, PULL_TO_REFRESH goes to
                                // RELEASE_TO_REFRESH at REFRESHVIEW_HEIGHT, and in this state
                                // dropping back under that height returns to PULL_TO_REFRESH.
                                state = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                                Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                            }
                            //===================2,赋予松手换页功能================
                            // 由松开刷新状态转变到松开跳转
                            else if (isReleaseToJumpEnable && currentScrolledY >= (REFRESHVIEW_HEIGHT + RELEASE_REFRESH_HEIGHT)) {
                                // Jump needs the sum of both heights. Under the jump-mode example
                                // values that is 80 + 140 = 220 px of currentScrolledY.
                                state = RELEASE_TO_JUMP;
                                isBack = true;
                                changeHeaderViewByState();
                                Log.v(TAG, "由松开刷新状态转变到松开跳转");
                            }
                            //===================3,放弃下拉功能================
                            // 由松开刷新状态转变到done状态
                            else if ((tempY - startY) <= 0) {
                                // Reached only when the finger is back at or above startY while
                                // currentScrolledY is still at or above REFRESHVIEW_HEIGHT, which
                                // cannot happen with a positive RATIO, so in practice the first
                                // branch handles the way back.
                                state = DONE;
                                changeHeaderViewByState();
                                Log.v(TAG, "由松开刷新状态转变到done状态");
                            }

                        }
                        // 正在下拉刷新
                        else if (state == PULL_TO_REFRESH) {

                            canReturn = true;
                            // 下拉到可以松开刷新的状态
                            if (currentScrolledY >= REFRESHVIEW_HEIGHT) {
                                state = RELEASE_TO_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                                Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
                            }
                            // 上推到顶了
                            else if ((tempY - startY) <= 0) {
                                // Pushing back to or above the start point cancels the pull
                                // without refreshing; the following padding updates are skipped
                                // because state is now DONE.
                                state = DONE;
                                changeHeaderViewByState();
                                Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // 正在松开跳转
                        else if (state == RELEASE_TO_JUMP) {

                            canReturn = true;
                            //===================1,赋予松手跳转功能================
                            // 由松开跳转状态转变到松开刷新状态
                            if (isReleaseToJumpEnable && currentScrolledY >= REFRESHVIEW_HEIGHT && currentScrolledY < (REFRESHVIEW_HEIGHT + RELEASE_REFRESH_HEIGHT)) {
                                // RELEASE_TO_JUMP only steps back to RELEASE_TO_REFRESH inside the
                                // middle band. Past the band it stays put, and
                                // changeHeaderViewByState has already pinned its padding at 0
                                // rather than following the finger.
                                state = RELEASE_TO_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                                Log.v(TAG, "由松开跳转状态转变松开刷新状态");
                            }

                        }
                        // done状态下
                        else if (state == DONE) {
                            // 下拉时 由done 到 下拉刷新状态
                            if ((tempY - startY) > 0) {
                                // From DONE even a 1 px downward offset enters PULL_TO_REFRESH,
                                // and the padding update below starts moving the header in the
                                // same event.
                                state = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            }
                        }

                        // 更新headView的size,随手指同步下移/上移header view
                        if (state == PULL_TO_REFRESH) {
                            // 下拉刷新状态下，随手指下移/上移header view
                            setHeadPadding(currentScrolledY - (int) headContentHeight);
                        }

                        // Padding is currentScrolledY - headContentHeight. In normal mode, with
                        // headContentHeight at 200 and currentScrolledY at 160, the padding is
                        // -40, so the header is 40 px short of fully showing.
                        if (state == RELEASE_TO_REFRESH) {
                            // 松开刷新状态下，随手指下移/上移header view
                            setHeadPadding(currentScrolledY - (int) headContentHeight);
                        }

                        // This repositions the header below the finger even though entering
                        // RELEASE_TO_JUMP pinned it at 0; the value can still not exceed the
                        // dp2px(50f) cap.
                        if (state == RELEASE_TO_JUMP) {
                            // 松开跳转状态下，随手指下移/上移header view
                            setHeadPadding(currentScrolledY - (int) headContentHeight);
                        }


                        // Consuming the event here keeps ListView from scrolling rows during a
                        // pull. In DONE canReturn stays false, so the event goes on to super.
                        if (canReturn) {
                            canReturn = false;
                            return true;
                        }
                        break;
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every header move except hidePromp's collapse goes through this method, so the header never
     * sits more than dp2px(50f) below its natural top; negative values are not limited.
     */
    private void setHeadPadding(int nowPaddingTop) {
        //顶部padding最大为50dp
        if (nowPaddingTop > LocalDisplay.dp2px(50f)) {
            nowPaddingTop = LocalDisplay.dp2px(50f);
        }
        headView.setPadding(0, nowPaddingTop, 0, 0);

    }

    /**
     * Lets a caller show the refreshing header, padding and pulse without a pull gesture. No
     * refresh callback is fired from here.
     */
    public void showRefreshingView() {
        state = REFRESHING;
        changeHeaderViewByState();
    }

    /**
     * Shows the prompt header at padding 0 and schedules message 1. With promptShowTime 2 the
     * delay is 2000 ms, after which mHandler calls hidePromp.
     */
    public void showPromp() {
        if (promptShowTime <= 0) return;
        isShowAdView = false;
        state = PROMPT;
        changeHeaderViewByState();
        mHandler.sendEmptyMessageDelayed(1, promptShowTime * 1000);
    }

    /**
     * 隐藏提示页面
     */
    public void hidePromp() {
        // Only acts on PROMPT. state becomes DONE at once, but changeHeaderViewByState is not
        // called, so the visible texts stay as they are while the animator collapses the header
        // from 0 to -headContentHeight over 1000 ms.
        if (state != PROMPT) return;
        state = DONE;
        //动画隐藏
        ObjectAnimator anim = ObjectAnimator.ofInt(LMBPullToRefreshListView_mainpage2.this,
                "headPaddingWithoutText", 0, -headContentHeight);
        anim.addListener(animListener);
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Applies padding without setHeadPadding's dp2px(50f) cap. Its name matches the
     * headPaddingWithoutText property that hidePromp animates.
     */
    private void setHeadPaddingWithoutText(int nowPaddingTop) {
        headView.setPadding(0, nowPaddingTop, 0, 0);
    }

    /**
     * Message what == 1 is the only one handled and means auto-hide the prompt. showPromp sends
     * it, and a touch or an ad tap removes it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hidePromp();
            }
        }

        ;
    };

    /**
     * 修改header状态
     */
    private void changeHeaderViewByState() {
        // Every branch reads isReleaseToJumpEnable to choose between jump-mode and normal-mode
        // widgets, so setJumpAdEnable calls this method again after switching modes.
        switch (state) {
            // Both pulling states start the frame animation only when it is not already running,
            // so repeated move events keep one run going rather than restarting it.
            case RELEASE_TO_REFRESH:
                //进入下拉松开刷新
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText(release_str2 + "\n"+ indexpulltext);
                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (loadingAnim != null) {
                    loadingAnim.cancel();
                }

                if (!isReleaseToJumpEnable) {
                    if (arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                        arrowImageViewAnim.start();
                    }
                }
                //===================1,赋予松手下拉功能================
                //显示箭头,下拉文字,更新时间
                tipsTextview.setVisibility(View.VISIBLE);
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                tipsTextview.setText(isReleaseToJumpEnable ? release_str2 : release_str1);
                Log.v(TAG, "当前状态，松开刷新");
                break;
            case PULL_TO_REFRESH:
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText(down_str2);
                //是否显示下拉更多
                tipsTextview.setVisibility(View.VISIBLE);
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }

                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (loadingAnim != null) {
                    loadingAnim.cancel();
                }
                if (!isReleaseToJumpEnable) {
                    if (arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                        arrowImageViewAnim.start();
                    }
                }
                if (isBack) {
                    isBack = false;
                }
                tipsTextview.setText(isReleaseToJumpEnable ? down_str2 : down_str1);
                Log.v(TAG, "当前状态，下拉刷新" + tipsTextview.getText().toString());
                break;
            // Pins the header at padding 0 so the ad area fully shows. Both animators are
            // cancelled, so a release from here goes straight to onJump with no loading effect.
            case RELEASE_TO_JUMP:
                //手机屏幕顶部显示  将广告图片显示出来
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText(pullcometext);
                //进入提示跳转  隐藏界面展开
                setHeadPadding(0);
                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (arrowImageViewAnim != null) {
                    arrowImageViewAnim.cancel();
                }
                if (loadingAnim != null) {
                    loadingAnim.cancel();
                }
                if (!isShowAdView) {
                    if (tipsTextview != null)
                        tipsTextview.setVisibility(View.VISIBLE);
                }
                if (!isReleaseToJumpEnable) {
                    if (lastUpdatedTextView != null)
                        lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                if (isBack) {
                    isBack = false;
                }
                Log.v(TAG, "当前状态，松开刷新");
                break;
            case REFRESHING:
                //进入刷新  正在刷新的提示页面
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText("首页正在更新中...");
                // Leaves REFRESHVIEW_HEIGHT of the header showing. In normal mode that is 100dp
                // hidden plus 80dp shown, so the padding is -20dp; in jump mode it is -160dp +
                // 40dp = -120dp.
                setHeadPadding(-headContentHeight + REFRESHVIEW_HEIGHT);
                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (loadingAnim != null) {
                        loadingAnim.start();
                    }
                }
                if (arrowImageViewAnim != null) {
                    arrowImageViewAnim.cancel();
                }
                if (BaseDefine.isClientFlag("lmbang")) {
                    // The still image is chosen by the same client flag as the frame sequence, so
                    // the refreshing header shows a frame from the matching set.
                    progressBar.setImageResource(R.drawable.lmb_pull_down_refresh_44);
                } else {
                    progressBar.setImageResource(R.drawable.preg_refresh_1);
                }
                tipsTextview.setText(isReleaseToJumpEnable ? "首页正在更新中..." : "正在刷新...");
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                Log.v(TAG, "当前状态,正在刷新...");
                break;
            // Hides the header by setting padding to -headContentHeight. In jump mode tipsTextview
            // is cleared to "", and in normal mode it goes back to down_str1.
            case DONE:
                //取消箭头
                setHeadPadding(-headContentHeight);
                if (loadingAnim != null) {
                    loadingAnim.cancel();
                }
                if (arrowImageViewAnim != null) {
                    arrowImageViewAnim.cancel();
                }
                if (arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                    arrowImageViewAnim.start();
                }
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText(isReleaseToJumpEnable ? "" : down_str1);
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                Log.v(TAG, "当前状态，done = " + headContentHeight);
                break;
            case PROMPT:
                // Shows the ad area at padding 0 and hides mPullText; no tip text or animation is
                // changed.
                setHeadPadding(0);
                mPullText.setVisibility(View.GONE);
                break;
        }

    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        // Setting a refresh listener also turns on touch handling; setRefreshable(false) can turn
        // it off again afterwards.
        refreshListener = onRefreshListener;
        isRefreshable = true;
    }

    /**
     * Resets the list to a normal state after a refresh.
     */
    public void onRefreshComplete() {
        // Ends REFRESHING: stamps the update time, collapses the header through the DONE branch,
        // and scrolls the view's own offset back to 0.
        state = DONE;
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
        changeHeaderViewByState();
        invalidate();
        scrollTo(0, 0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Sets the field only, with no call to changeHeaderViewByState, so the header keeps its
        // current look until the next state change redraws it.
        this.state = state;
    }

    private void onRefresh() {
        if (refreshListener != null) {
            // When load-more is on, the footer and its no-more area are hidden for the duration of
            // the refresh, and the loading area keeps its current visibility.
            if (mLoadingMoreListener != null) {
                setFootVisiable(View.GONE, View.GONE, llFootLoadingParent.getVisibility());
            }
            refreshListener.onRefresh();
        }
    }

    private void onJump() {
        if (null != jumpListener)
            jumpListener.jump(jumpUrl);
    }

    private void onPullUp() {
        if (null != pullUpListener) {
            pullUpListener.onPullUp();
        }
    }

    public void setOnPullUpListener(OnPullUpListener pullUpListener) {
        this.pullUpListener = pullUpListener;
    }

    // 刷新事件接口

    public interface OnRefreshListener {
        public void onRefresh();
    }

    //跳转事件监听器
    public interface jumpListener {
        public void jump(String jumpUrl);
    }

    public interface OnPullUpListener {
        public void onPullUp();
    }

    public interface OnMoveListener {
        public void onMoveList(Boolean moveDown);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must run before any footer method that touches rlFootNoMoreParent, llFootLoadingParent or
     * btnReload. It also replaces any scroll listener set before it, so other scroll listeners
     * must go through setOnScrollListenerExtra.
     */
    public void setLoadingMoreEnable(OnLoadingMoreListener onLoadingMoreListener) {
        this.mLoadingMoreListener = onLoadingMoreListener;
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.get_more, null);
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        btnReload = (Button) mFootView.findViewById(R.id.bt_load);
        btnReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying works only while the button shows the failure text written by
                // setOnLoadingMoreCompelete(…, true). The 0 passed as scrollState equals
                // SCROLL_STATE_IDLE.
                if ("加载失败,点击重试".equals(btnReload.getText().toString()) && mLoadingMoreListener != null) {
                    mLoadingMoreListener.onLoadingMore(LMBPullToRefreshListView_mainpage2.this, 0);
                }

            }
        });
        this.addFooterView(mFootView);
        SkinUtil.injectSkin(mFootView);
        this.setOnScrollListener(this);
    }

    public View getFootView() {
        return mFootView;
    }

    public boolean removeFootView() {
        return removeFooterView(mFootView);
    }

    public void setOnLoadingMoreCompelete(boolean hasMore) {
        // Same as the two-argument form with error false.
        setOnLoadingMoreCompelete(hasMore, false);
    }

    /**
     * Hides the whole footer and clears the loading flag without touching the button text.
     */
    public void setOnLoadingMoreCompelete() {
        setFootVisiable(View.GONE, View.GONE, View.GONE);
        isLoadingMore = false;
    }

    /**
     * hasMore shows the footer with rlFootNoMoreParent visible and the loading area gone. Both
     * !hasMore and error show the loading area and hide rlFootNoMoreParent, which lets
     * onScrollStateChanged trigger again. The finally block clears isLoadingMore even when the
     * footer views are null and the body throws.
     */
    public void setOnLoadingMoreCompelete(boolean hasMore, boolean error) {
        try {
            if (!error) {
                if (!"加载更多...".equals(btnReload.getText().toString())) {
                    btnReload.setText("加载更多...");
                }
                if (hasMore) {
                    setFootVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                } else {
                    setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
                }
            } else {
                btnReload.setText("加载失败,点击重试");
                setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
            }

            mFootView.findViewById(R.id.footParent).setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            isLoadingMore = false;
        }


    }

    /**
     * Each view is null-checked, so this is a no-op before setLoadingMoreEnable.
     */
    public void hiddenReload() {
        if (llFootLoadingParent != null)
            llFootLoadingParent.setVisibility(View.GONE);
        if (btnReload != null)
            btnReload.setVisibility(View.GONE);
    }

    public void hiddenFootView() {
        // Hides the footParent child rather than the footer root and clears isLoadingMore;
        // setOnLoadingMoreCompelete makes footParent visible again.
        if (mFootView != null) {
            isLoadingMore = false;
            mFootView.findViewById(R.id.footParent).setVisibility(View.GONE);
        }
    }

    public void setFootViewGone() {
        setFootVisiable(View.GONE, View.GONE, View.GONE);

    }

    public void showFootView() {
        if (mFootView != null)
            mFootView.setVisibility(View.VISIBLE);
    }

    /**
     * Arguments are, in order, the footer root, rlFootNoMoreParent and llFootLoadingParent. Each
     * view is only set when its visibility differs, and nothing happens when no footer exists.
     */
    private void setFootVisiable(int footVisiable, int rlFootNoMoreVisiable, int llFootLoadingPaent) {
        if (mFootView != null) {
            if (footVisiable != mFootView.getVisibility()) {
                mFootView.setVisibility(footVisiable);
            }
            if (rlFootNoMoreVisiable != rlFootNoMoreParent.getVisibility()) {
                rlFootNoMoreParent.setVisibility(rlFootNoMoreVisiable);
            }
            if (llFootLoadingPaent != llFootLoadingParent.getVisibility()) {
                llFootLoadingParent.setVisibility(llFootLoadingPaent);
            }
        }
    }

    public interface OnLoadingMoreListener {
        void onLoadingMore(AbsListView listview, int scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
        // Scroll positions are forwarded unchanged, because this list takes the single ListView
        // scroll listener slot for itself.
        if (mOnScrollListenerExtra != null) {
            mOnScrollListenerExtra.onScroll(view, arg1, arg2, arg3);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.v("RefreshListView", "isLoadingMore = " + (view.getLastVisiblePosition() == view.getCount() - 1) + " idle = " + (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) + " done = " + (state == DONE) + " isLoadingMore = " + isLoadingMore);
        Log.v("RefreshListView", "rlFootNoMoreParent = " + (rlFootNoMoreParent.getVisibility() == View.GONE));
        // Load-more fires only when rlFootNoMoreParent is GONE, the last adapter position
        // including headers and footers is visible, scrolling is idle, the header is DONE and no
        // load is pending. With 2 headers, 19 rows and 1 footer, getCount() is 22, so last visible
        // position 21 triggers.
        if (rlFootNoMoreParent.getVisibility() == View.GONE && view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && state == DONE && !isLoadingMore) {
            isLoadingMore = true;
            setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
            if (mLoadingMoreListener != null) {
                mLoadingMoreListener.onLoadingMore(view, scrollState);
            }
        }
        // Both extra listeners get every state change whether or not a load started.
        if (mScrollStateChangedListener != null)
            mScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        if (mOnScrollListenerExtra != null) {
            mOnScrollListenerExtra.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollStateChangedListener = listener;
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public void setOnScrollListenerExtra(AbsListView.OnScrollListener l) {
        mOnScrollListenerExtra = l;
    }

    public void setRefreshable(boolean isRefreshable) {
        // Turns pull handling in onTouchEvent on or off without touching state, listeners or the
        // header.
        this.isRefreshable = isRefreshable;
    }
}
