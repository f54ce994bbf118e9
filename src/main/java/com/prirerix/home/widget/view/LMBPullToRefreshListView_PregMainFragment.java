/*
 * Extends ListView with a pull-down header and an optional load-more footer. The header runs on a
 * six-value state machine. onTouchEvent divides finger travel by RATIO to get a header top
 * padding, moves state among DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and RELEASE_TO_JUMP, and on
 * release calls the refresh, jump or pull-up listeners. changeHeaderViewByState then redraws text,
 * icon and padding for whatever state was set. setJumpAdEnable and setPregStateSwitch swap the
 * size thresholds, the shared RATIO and the animations, so they must run before a pull for their
 * values to apply. Once setLoadingMoreEnable installs the footer, an idle scroll that leaves the
 * last row visible requests more data, and callers report the result through
 * setOnLoadingMoreCompelete.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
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
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prirerix.home.R;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.Date;

public class LMBPullToRefreshListView_PregMainFragment extends ListView implements
        AbsListView.OnScrollListener {
    private static final String TAG = "ElasticScrollView";

    /**
     * Header states kept in state; onTouchEvent moves between the first five and
     * changeHeaderViewByState switches on all of them, while PROMPT is set by showPromp and
     * handled apart from the pull logic.
     */
    public static final int RELEASE_TO_REFRESH = 0;
    public static final int PULL_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    public static final int RELEASE_TO_JUMP = 4;
    public static final int PROMPT = 5;

    /**
     * Divisor from finger travel to header padding. It is static, so setJumpAdEnable or
     * setPregStateSwitch on any instance changes it for every instance; at 3.0 a 300 px drag moves
     * the header 100 px.
     */
    private static float RATIO = 3.0f;// 拉力变化比率

    private View mFootView;

    private ImageView progressBar;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    private ImageView ivAdBg;
    /**
     * Pull depth, in the same units as level, at which PULL_TO_REFRESH turns into
     * RELEASE_TO_REFRESH; REFRESHING also leaves this much header showing. Public, and rewritten
     * by setJumpAdEnable and setPregStateSwitch.
     */
    public int REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(40); // 拉伸高度超出头部后刷新
    /**
     * Extra depth beyond REFRESHVIEW_HEIGHT needed to reach RELEASE_TO_JUMP, tested only while
     * isReleaseToJumpEnable is true; normal mode sets it to Integer.MAX_VALUE.
     */
    public int RELEASE_REFRESH_HEIGHT = LocalDisplay.dp2px(70); // 超出REFRESHVIEW_HEIGHT后松开跳转的高度
    private String down_str1 = "下拉刷新";
    private String release_str1 = "松开刷新";
    private String down_str2 = "下拉更新首页...";
    private String release_str2 = "继续下拉有惊喜哦~";
    /**
     * In jump mode deep pulls can reach RELEASE_TO_JUMP, and the arrow, timestamp and loading
     * animations are kept hidden.
     */
    private boolean isReleaseToJumpEnable = false;// 是否支持 大于RELEASE_REFRESH_HEIGHT 松开跳转
    /**
     * Read in the RELEASE_TO_JUMP branch to decide whether the tip text shows; showPromp clears
     * it.
     */
    private boolean isShowAdView = false;// 是否显示广告
    /**
     * Read from the layout attribute in the constructor, before init uses it.
     */
    private boolean hasEmptyHead = true;// 最顶端是否有一个空的view default=true

    private Animator.AnimatorListener animListener;

    /**
     * Called from the ad image click, from releasing an open prompt, and from onJump after a
     * release in RELEASE_TO_JUMP.
     */
    private jumpListener jumpListener;

    private RelativeLayout headView;
    private FrameLayout pull_2_jump;
    private RelativeLayout ad_guid_content;
    /**
     * Seconds an opened prompt stays before the handler hides it; zero or less makes showPromp
     * return at once. Only setAdPtrUI in jump mode changes it.
     */
    private int promptShowTime = 2;
    private String pullcometext;
    private String indexpulltext = "";
    private TextView mPullText;
    public View preg_bb_state_rl;
    public View preg_bb_state_tip_1;
    public View preg_bb_state_tip_2;

    /**
     * isRecored means startY holds the start of the current gesture; ACTION_UP and ACTION_CANCEL
     * clear it.
     */
    private boolean isRecored;
    private boolean isBack;
    /**
     * isRefreshable gates all pull handling in onTouchEvent; isLoadingMore blocks another
     * load-more request until a completion method clears it.
     */
    private boolean isRefreshable, isLoadingMore;
    /**
     * Set while a pull state is handled in a move so that event is consumed instead of scrolling
     * the list; reset as soon as it is used.
     */
    private boolean canReturn;

    /**
     * Header height kept out of view at rest: DONE pads the top by minus this value, and during a
     * pull the padding is level minus it.
     */
    private int headContentHeight;
    private int startY;
    public int state;
    private Context mContext;
    private OnRefreshListener refreshListener;
    private OnLoadingMoreListener mLoadingMoreListener;
    private OnScrollStateChangedListener mScrollStateChangedListener;
    private OnPullListener onPullListener;
    private String jumpUrl = "";// 跳转的url
    private Button btnReload;
    private OnMoveListener mOnMoveListener;
    private AbsListView.OnScrollListener mOnScrollListenerExtra;
    private LinearLayout llFootLoadingParent;
    private RelativeLayout rlFootNoMoreParent;
    private OnPullUpListener pullUpListener;

    private AnimatorSet loadingAnim = null;
    private ObjectAnimator arrowImageViewAnim = null;
    /**
     * Message 1 is the delayed hide posted by showPromp. A touch-down during the prompt and the ad
     * click remove it so a pending hide cannot fire afterwards.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 延迟消失
                    hidePromp();
                    break;
            }
        }
    };

    public LMBPullToRefreshListView_PregMainFragment(Context context) {
        this(context, null);
    }

    public LMBPullToRefreshListView_PregMainFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle only feeds obtainStyledAttributes. hasEmptyHead has to be read here, before init,
     * because init decides from it whether to add the blank first header.
     */
    public LMBPullToRefreshListView_PregMainFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.LMBPullToRefreshListView_mainpage2, defStyle, 0);
        hasEmptyHead = array.getBoolean(R.styleable.LMBPullToRefreshListView_mainpage2_hasEmptyHead, true);
        array.recycle();
        init(context);
    }

    /**
     * 切换孕子态
     */
    public void setPregStateSwitch() {
        // Does nothing in jump mode, where pull_2_jump is visible, so the ad layout is not
        // replaced.
        if (pull_2_jump.getVisibility() == View.VISIBLE)
            return;
        RATIO = 2.0f;
        preg_bb_state_rl.setVisibility(View.VISIBLE);//显示宝宝孕周tip
        pull_2_jump.setVisibility(View.GONE);
        ad_guid_content.setVisibility(View.GONE);
        // One 120 dp size serves as trigger depth, jump depth and hidden header height, so
        // REFRESHING pads to -120 + 120 = 0 dp and shows the whole header.
        REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(120);
        RELEASE_REFRESH_HEIGHT = LocalDisplay.dp2px(120);
        lastUpdatedTextView.setVisibility(View.GONE);//隐藏时间
        progressBar.setVisibility(View.GONE);//隐藏箭头
        headContentHeight = LocalDisplay.dp2px(120);
        setHeadPadding(-headContentHeight);
        headView.invalidate();
        changeHeaderViewByState();
    }


    /**
     * @param isSupport 是否支持 大于RELEASE_REFRESH_HEIGHT 松开跳转
     */
    public void setJumpAdEnable(boolean isSupport) {
        isReleaseToJumpEnable = isSupport;
        // Jump mode: with 40 dp and 70 dp thresholds, RELEASE_TO_JUMP needs a level worth 110 dp,
        // while a 160 dp header stays hidden at rest. The listener is told RELEASE_TO_REFRESH
        // right away.
        if (isReleaseToJumpEnable) {//有广告，展示广告
            RATIO = 2.0f;
            pull_2_jump.setVisibility(View.VISIBLE);
            ad_guid_content.setVisibility(View.GONE);
            ivAdBg.setVisibility(View.VISIBLE);
            REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(40);
            RELEASE_REFRESH_HEIGHT = LocalDisplay.dp2px(70);
            lastUpdatedTextView.setVisibility(View.GONE);//隐藏时间
            progressBar.setVisibility(View.GONE);//隐藏箭头
            tipsTextview.setTextColor(mContext.getResources().getColor(R.color.red_1));
            SkinUtil.setTextColor(tipsTextview, "red_1");
            headContentHeight = LocalDisplay.dp2px(160);
            initJumpableAnimation();
            if (null != mRefreshStateChangeListener)
                mRefreshStateChangeListener.onRefreshStateChangeListener(RELEASE_TO_REFRESH);
        } else {//展示bg
            // Normal mode: 100 dp header, refresh armed at 80 dp of level. The Integer.MAX_VALUE
            // jump depth is never added to, because both sums sit behind isReleaseToJumpEnable
            // checks; adding 80 dp to it would wrap negative.
            RATIO = 3.0f;
            pull_2_jump.setVisibility(View.GONE);
            ad_guid_content.setVisibility(View.VISIBLE);
            ivAdBg.setVisibility(View.GONE);
            headContentHeight = LocalDisplay.dp2px(100);
            REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(80);
            RELEASE_REFRESH_HEIGHT = Integer.MAX_VALUE;
            progressBar.setVisibility(View.VISIBLE);//显示箭头
            lastUpdatedTextView.setVisibility(View.VISIBLE);//显示时间
            tipsTextview.setTextColor(mContext.getResources().getColor(R.color.gray_2));
            SkinUtil.setTextColor(tipsTextview, "gray_2");
            initNormalAnimation();
        }
        // Hide the header at the new height and redraw it for the current state.
        setHeadPadding(-headContentHeight);
        headView.invalidate();
        changeHeaderViewByState();
    }

    /**
     * 在设置广告数据的时候 也要去设置广告downimg 和promptShowTime 以及 jumpUrl
     */
    public void setAdPtrUI(String isGifUrl, String jumpUrl, int promptShowTime
            , String pullcometext , String indexpulltext, String down_str2
            , String release_str2) {
        // pullcometext and indexpulltext become empty strings when empty, while jumpUrl, down_str2
        // and release_str2 are stored as given.
        this.pullcometext = TextUtil.isEmpty(pullcometext) ? "" : pullcometext;
        this.indexpulltext = TextUtil.isEmpty(indexpulltext) ? "" : indexpulltext;
        this.jumpUrl = jumpUrl;
        this.down_str2 = down_str2;
        this.release_str2 = release_str2;

        // promptShowTime and the ad image are only taken in jump mode, so setJumpAdEnable(true)
        // has to come first or both are dropped.
        if (isReleaseToJumpEnable) {//展示广告
            this.promptShowTime = promptShowTime;
            if (!TextUtils.isEmpty(isGifUrl))
                ImageLoader.getInstance().displayImage(isGifUrl, ivAdBg, OptionsManager.optionsPicBig);
        }

    }

    public void setJumpListener(jumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // 最顶端先加一个空的头部
        if (hasEmptyHead) {
            View firstHeadView = getFirstHeadView();
            if (firstHeadView != null)
                this.addHeaderView(firstHeadView);
        }

        headView = (RelativeLayout) inflater.inflate(R.layout.preg_mylistview_head_main_page_new, null);

        pull_2_jump = (FrameLayout) headView.findViewById(R.id.pull_2_jump);
        mPullText = (TextView) headView.findViewById(R.id.pull_text);
        ivAdBg = (ImageView) headView.findViewById(R.id.iv_ad_bg);
        // 对图片设置点击监听器事件
        ivAdBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a jumpListener the click does nothing. Otherwise it logs an event,
                // jumps, cancels a pending prompt hide and collapses the header.
                if (null != jumpListener) {
                    ToolCollecteData.collectStringData(LMBPullToRefreshListView_PregMainFragment.this.getContext(), "21425");
                    jumpListener.jump(jumpUrl);
                    mHandler.removeMessages(1);
                    state = DONE;
                    changeHeaderViewByState();
                }
            }
        });
        ad_guid_content = (RelativeLayout) headView.findViewById(R.id.ad_guid_content);
        progressBar = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        preg_bb_state_rl = headView.findViewById(R.id.preg_bb_state_rl);
        preg_bb_state_tip_1 = headView.findViewById(R.id.preg_bb_state_tip_1);
        preg_bb_state_tip_2 = headView.findViewById(R.id.preg_bb_state_tip_2);

        addHeaderView(headView);
        SkinUtil.injectSkin(headView);

        // Starts collapsed and not pullable until setonRefreshListener or setRefreshable(true) is
        // called.
        state = DONE;
        isRefreshable = false;
        canReturn = false;

        // Normal-mode setup needs the views found above and also builds the normal animations.
        setJumpAdEnable(false);
    }

    private void initNormalAnimation() {
        // The pulse shrinks the icon to 40% on both axes and back, 500 ms each way, repeating
        // without end in reverse mode; REFRESHING starts it and the other states cancel it.
        loadingAnim = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 0.4f);
        animatorX.setDuration(500).setRepeatCount(ObjectAnimator.INFINITE);
        animatorX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 0.4f);
        animatorY.setDuration(500).setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatMode(ObjectAnimator.REVERSE);
        loadingAnim.playTogether(animatorX, animatorY);
        // The frame animation instead steps the icon's image resource through a fixed frame list
        // in 500 ms. The client flag picks the frame set.
        if (BaseDefine.isClientFlag("lmbang")) {
            arrowImageViewAnim = ObjectAnimator.ofInt(progressBar, "imageResource", new int[]{
                    R.drawable.lmb_pull_down_refresh_00,
                    R.drawable.lmb_pull_down_refresh_12,
                    R.drawable.lmb_pull_down_refresh_13,
                    R.drawable.lmb_pull_down_refresh_15,
                    R.drawable.lmb_pull_down_refresh_16,
                    R.drawable.lmb_pull_down_refresh_17,
                    R.drawable.lmb_pull_down_refresh_19,
                    R.drawable.lmb_pull_down_refresh_21,
                    R.drawable.lmb_pull_down_refresh_22,
                    R.drawable.lmb_pull_down_refresh_23,
                    R.drawable.lmb_pull_down_refresh_30,
                    R.drawable.lmb_pull_down_refresh_34,
                    R.drawable.lmb_pull_down_refresh_38,
                    R.drawable.lmb_pull_down_refresh_44,});
        } else {
            arrowImageViewAnim = ObjectAnimator.ofInt(progressBar, "imageResource", new int[]{
                    R.drawable.preg_refresh_1,
                    R.drawable.preg_refresh_2,
                    R.drawable.preg_refresh_3,
                    R.drawable.preg_refresh_4,
                    R.drawable.preg_refresh_5,
                    R.drawable.preg_refresh_6,
                    R.drawable.preg_refresh_7,
                    R.drawable.preg_refresh_8,
                    R.drawable.preg_refresh_9});
        }
        arrowImageViewAnim.setDuration(500);
    }

    private void initJumpableAnimation() {
        // Jump mode has no icon animation; with both animators null, every start and cancel in
        // changeHeaderViewByState is skipped by its null check.
        loadingAnim = null;
        arrowImageViewAnim = null;
    }

    public void setPromptAnimListener(Animator.AnimatorListener animListener) {
        this.animListener = animListener;
    }

    /**
     * 返回headview
     */
    public View getHeadView() {
        if (null != headView) {
            return headView;
        }
        return null;
    }

    public View getFirstHeadView() {
        // Inflates a new blank header on each call; init adds the result as the first header when
        // hasEmptyHead is true.
        View view = LayoutInflater.from(LMBPullToRefreshListView_PregMainFragment.this.getContext()).inflate(R.layout.home_listview_header, null);
        return view;
    }

    /**
     * Any exception in touch handling is printed, and the event is reported as not handled instead
     * of being thrown on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 捕获触摸处理中的异常
        try {
            // With pulling off, every event goes straight to ListView.
            if (isRefreshable) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // startY is taken only when the list is not scrolled and no start is
                        // recorded, so another down does not reset a gesture already in progress.
                        if (getScrollY() == 0 && !isRecored) {
                            isRecored = true;
                            startY = (int) event.getY();
                            Log.v(TAG, "在down时候记录当前位置");
                        }
                        // Touching an open prompt cancels its timed hide; it then stays until
                        // release or a hidePromp call.
                        if (state == PROMPT) {
                            mHandler.removeMessages(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing an open prompt jumps only if the header padding is above 0,
                        // then collapses it. DONE then matches none of the checks below.
                        if (state == PROMPT) {
                            if (null != jumpListener && headView.getPaddingTop() > 0)
                                jumpListener.jump(jumpUrl);
                            state = DONE;
                            changeHeaderViewByState();
                        }
                        // Release outcome: a short pull collapses; a pull past REFRESHVIEW_HEIGHT
                        // goes to REFRESHING and calls onRefresh; a pull past the jump depth
                        // collapses and calls onJump. Each also notifies the pull-up listener, and
                        // only one branch runs because no newly set state is tested after it.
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

                        // Per-gesture reset; clearing the tag on preg_bb_state_rl lets a later
                        // pull fire onDirectJump again.
                        isRecored = false;
                        isBack = false;
                        preg_bb_state_rl.setTag(null);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();

                        // A move can start the gesture when the down came while the list was
                        // scrolled. Later moves report direction: true while the finger is below
                        // startY.
                        if (!isRecored && getScrollY() == 0) {
                            Log.v(TAG, "在move时候记录下位置");
                            isRecored = true;
                            startY = tempY;
                        } else {
                            if (startY < tempY) {
                                if (mOnMoveListener != null) {
                                    mOnMoveListener.onMoveList(true);
                                }
                            } else {
                                if (mOnMoveListener != null) {
                                    mOnMoveListener.onMoveList(false);
                                }
                            }
                        }

                        // level is total travel since startY divided by RATIO: with RATIO 3, tempY
                        // 700 and startY 100 it is 200. Upward travel makes it negative.
                        int level = (int) ((tempY - startY) / RATIO);
                        //处理title的alpha变化
                        changeTitleBarAlpha();

                        // While a prompt is open, each move adds the whole level to the current
                        // padding, capped by setHeadPadding, and consumes the event without
                        // entering the state machine.
                        if (state == PROMPT) {
                            setHeadPadding(headView.getPaddingTop() + level);
                            if (mRefreshStateChangeListener != null) {
                                mRefreshStateChangeListener.onRefreshStateChangeListener(RELEASE_TO_REFRESH);
                            }
                            return true;
                        }

                        // Pull states change only when not refreshing, with a recorded start, and
                        // with the first row at the top.
                        if (state != REFRESHING && isRecored && getFirstVisiblePosition() == 0) {
                            // 可以松手去刷新了
                            if (state == RELEASE_TO_REFRESH) {
                                canReturn = true;

                                // Example with REFRESHVIEW_HEIGHT 240 px: a downward drag at level
                                // 200 drops back to PULL_TO_REFRESH. A drag back above startY goes
                                // to DONE.
                                if (level < REFRESHVIEW_HEIGHT && tempY - startY > 0) {
                                    state = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                                } else if (isReleaseToJumpEnable && level >= REFRESHVIEW_HEIGHT + RELEASE_REFRESH_HEIGHT) {
                                    state = RELEASE_TO_JUMP;
                                    isBack = true;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由松开刷新状态转变到松开跳转");
                                }
                                // 一下子推到顶了
                                else if (tempY - startY <= 0) {
                                    state = DONE;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由松开刷新状态转变到done状态");
                                }
                            } else if (state == PULL_TO_REFRESH) {
                                canReturn = true;

                                // Crossing REFRESHVIEW_HEIGHT arms the refresh; with RATIO 3 and a
                                // 240 px threshold that takes a 720 px drag.
                                if (level >= REFRESHVIEW_HEIGHT) {
                                    state = RELEASE_TO_REFRESH;
                                    isBack = true;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
                                }
                                // 上推到顶了
                                else if (tempY - startY <= 0) {
                                    state = DONE;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
                                }
                            } else if (state == RELEASE_TO_JUMP) {
                                canReturn = true;
                                // Falling back below the jump depth but staying at or above
                                // REFRESHVIEW_HEIGHT re-arms the plain refresh. Below
                                // REFRESHVIEW_HEIGHT the state stays RELEASE_TO_JUMP.
                                if (isReleaseToJumpEnable &&
                                        level >= REFRESHVIEW_HEIGHT && level < REFRESHVIEW_HEIGHT + RELEASE_REFRESH_HEIGHT) {
                                    state = RELEASE_TO_REFRESH;
                                    isBack = true;
                                    changeHeaderViewByState();
                                    Log.v(TAG, "由松开跳转状态转变松开刷新状态");
                                }
                            }


                            // done状态下
                            if (state == DONE || state == PROMPT) {
                                if (tempY - startY > 0) {
                                    state = PULL_TO_REFRESH;
                                    changeHeaderViewByState();
                                }
                            }

                            // In all three pull states the top padding is level minus
                            // headContentHeight: level 200 with a 300 px header gives -100, so 200
                            // px shows. This overrides the padding set on entering
                            // RELEASE_TO_JUMP.
                            if (state == PULL_TO_REFRESH) {
                                setHeadPadding(level - headContentHeight);
                            }
                            if (state == RELEASE_TO_REFRESH) {
                                setHeadPadding(level - headContentHeight);
                            }
                            if (state == RELEASE_TO_JUMP) {
                                setHeadPadding(level - headContentHeight);
                            }
                            // Consuming the event keeps ListView from scrolling during a pull. The
                            // move that first turns DONE into PULL_TO_REFRESH still reaches super,
                            // since canReturn was not set for it.
                            if (canReturn) {
                                canReturn = false;
                                return true;
                            }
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

    // 设置头部的顶部padding，最大为50dp
    private void setHeadPadding(int topPadding) {
        // Besides the cap, the tips get the padding shifted up by 20 dp. The pull listener gets
        // padding plus headContentHeight, the visible header height, which is 0 when fully hidden.
        if (topPadding > LocalDisplay.dp2px(50))
            topPadding = LocalDisplay.dp2px(50);
        headView.setPadding(0, topPadding, 0, 0);
        setPregBBView(topPadding - LocalDisplay.dp2px(20));
        if (onPullListener != null)
            onPullListener.onPullHeight(topPadding + headContentHeight);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    private void setPregBBView(int topPadding) {
        // Runs only in the baby-state layout with a refresh listener set. Each tip grows in once
        // as the pull deepens.
        if (preg_bb_state_rl.getVisibility() == View.GONE || refreshListener == null)
            return;
        Log.e("paddingTop", "----paddingTop--->" + topPadding);
        runPregTextAnim(preg_bb_state_tip_1, topPadding);
        runPregTextAnim(preg_bb_state_tip_2, topPadding);
        // After the second tip has grown and the shifted padding reaches 0, which is header
        // padding of 20 dp, onDirectJump fires once. The tag on preg_bb_state_rl blocks repeats
        // until ACTION_UP or a reset clears it.
        if (preg_bb_state_rl.getTag() == null && preg_bb_state_tip_2.getTag() != null && topPadding >= 0) {
            preg_bb_state_rl.setTag("1");
            refreshListener.onDirectJump();
        }
    }

    private void runPregTextAnim(View view, int topPadding) {
        // When the shifted padding equals minus headContentHeight, both tags clear so the tips can
        // grow again on the next pull.
        if (topPadding == -headContentHeight) {
            view.setTag(null);
            preg_bb_state_rl.setTag(null);
            return;
        }
        // A tip animates once per reset, when its bottom is at least minus topPadding: with
        // topPadding -150, a bottom of 150 or more qualifies. A pivot at x 0 makes it grow from
        // the left over 300 ms.
        if (view.getTag() == null && view.getBottom() >= -topPadding) {
            view.setTag("1");
            view.setPivotX(0);
            final ObjectAnimator pregTagTextAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.2f, 0.5f, 0.75f, 1f);
            pregTagTextAnim.setDuration(300);
            pregTagTextAnim.start();
        }
    }

    public void showRefreshingView() {
        // Shows the refreshing header without a pull; onRefresh is not called.
        state = REFRESHING;
        changeHeaderViewByState();
    }

    public void showPromp() {
        // Opens the header to padding 0. With promptShowTime 2, message 1 arrives 2000 ms later
        // and calls hidePromp.
        if (promptShowTime <= 0) return;
        isShowAdView = false;
        state = PROMPT;
        changeHeaderViewByState();
        mHandler.sendEmptyMessageDelayed(1, promptShowTime * 1000);
    }

    public void hidePromp() {
        // Only acts on an open prompt, so a message arriving after a release or jump does nothing.
        if (state != PROMPT) return;
        state = DONE;
        // Sets DONE without redrawing texts, then animates the headPaddingWithoutText property
        // from 0 to minus headContentHeight over 1000 ms. The update listener reports visible
        // height falling from headContentHeight to 0.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "headPaddingWithoutText", 0, -headContentHeight);
        if (animListener != null)
            anim.addListener(animListener);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int paddingTop = (int) animation.getAnimatedValue();
                if (onPullListener != null)
                    onPullListener.onPullHeight(paddingTop + headContentHeight);
            }
        });
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * 方便动画执行的时候，动态改变显示的都是箭头、时间，不显示汉字。
     */
    private void setHeadPaddingWithoutText(int topPadding) {
        // Unlike setHeadPadding, no cap, no tip animation and no pull-listener call.
        headView.setPadding(0, topPadding, 0, 0);
    }

    /**
     * 当状态改变时候，调用该方法，以更新界面
     */
    private void changeHeaderViewByState() {
        // Callers set state first; several branches call setHeadPadding, which also notifies the
        // pull listener.
        switch (state) {
            case RELEASE_TO_REFRESH:
                mPullText.setVisibility(View.VISIBLE);
                // The pull text shows release_str2, a newline, then indexpulltext; the tip shows
                // release_str2 in jump mode and release_str1 otherwise.
                mPullText.setText(release_str2 + "\n" + indexpulltext);
                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (loadingAnim != null)
                    loadingAnim.cancel();
                if (!isReleaseToJumpEnable && arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                    arrowImageViewAnim.start();
                }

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
                tipsTextview.setVisibility(View.VISIBLE);
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (loadingAnim != null)
                    loadingAnim.cancel();
                if (!isReleaseToJumpEnable && arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                    arrowImageViewAnim.start();
                }

                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                }
                tipsTextview.setText(isReleaseToJumpEnable ? down_str2 : down_str1);

                Log.v(TAG, "当前状态，下拉刷新" + tipsTextview.getText().toString());
                // The listener receives the constant RELEASE_TO_REFRESH for this state, while DONE
                // sends PULL_TO_REFRESH.
                if (null != mRefreshStateChangeListener)
                    mRefreshStateChangeListener.onRefreshStateChangeListener(RELEASE_TO_REFRESH);
                break;

            case REFRESHING:
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText("首页正在更新中...");
                // Leaves REFRESHVIEW_HEIGHT of header in view: a 100 dp header with an 80 dp
                // threshold pads to -20 dp.
                setHeadPadding(-headContentHeight + REFRESHVIEW_HEIGHT);

                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (loadingAnim != null)
                        loadingAnim.start();
                }
                if (arrowImageViewAnim != null)
                    arrowImageViewAnim.cancel();
                // Once the frame animation is cancelled, the icon is set to one fixed frame for
                // the client.
                if (BaseDefine.isClientFlag("lmbang")) {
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
            case DONE:
                // Hides the header fully and the icon. In jump mode the tip text is cleared;
                // otherwise it shows down_str1.
                setHeadPadding(-headContentHeight);
                if (loadingAnim != null)
                    loadingAnim.cancel();
                if (arrowImageViewAnim != null)
                    arrowImageViewAnim.cancel();
                if (arrowImageViewAnim != null && !arrowImageViewAnim.isRunning()) {
                    arrowImageViewAnim.start();
                }
                progressBar.setVisibility(View.GONE);
                if (isReleaseToJumpEnable) {
                    tipsTextview.setText("");
                } else {
                    tipsTextview.setText(down_str1);
                }
                if (!isReleaseToJumpEnable) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                if (null != mRefreshStateChangeListener)
                    mRefreshStateChangeListener.onRefreshStateChangeListener(PULL_TO_REFRESH);

                Log.v(TAG, "当前状态，done = " + headContentHeight);
                break;
            case RELEASE_TO_JUMP:
                mPullText.setVisibility(View.VISIBLE);
                mPullText.setText(pullcometext);
                // Opens to padding 0; during a move onTouchEvent then sets its own padding right
                // after.
                setHeadPadding(0);

                if (!isReleaseToJumpEnable) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (loadingAnim != null)
                    loadingAnim.cancel();
                if (arrowImageViewAnim != null)
                    arrowImageViewAnim.cancel();
                if (!isShowAdView && tipsTextview != null) {
                    tipsTextview.setVisibility(View.VISIBLE);
                }
                if (!isReleaseToJumpEnable && lastUpdatedTextView != null) {
                    lastUpdatedTextView.setVisibility(View.VISIBLE);
                }
                if (isBack) {
                    isBack = false;
                }
                Log.v(TAG, "当前状态，松开刷新");
                break;
            case PROMPT:
                // Prompt sits at padding 0 with the pull text hidden.
                setHeadPadding(0);
                mPullText.setVisibility(View.GONE);
                break;
        }
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        // Registering a refresh listener also enables pulling; setRefreshable(false) can turn it
        // off again.
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    public void onRefreshComplete() {
        state = DONE;
        // Stamps the update time in the default locale format, collapses the header and scrolls
        // the view back to 0,0.
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
        changeHeaderViewByState();
        invalidate();
        scrollTo(0, 0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private void onRefresh() {
        // Without a refresh listener nothing happens. With load-more on, the footer and no-more
        // container hide before the refresh, and the loading container keeps its visibility.
        if (refreshListener != null) {
            if (mLoadingMoreListener != null)
                setFootVisiable(View.GONE, View.GONE, llFootLoadingParent.getVisibility());
            refreshListener.onRefresh();
        }
    }

    private void onJump() {
        if (null != jumpListener) {
            jumpListener.jump(jumpUrl);
        }
    }

    private void onPullUp() {
        if (null != pullUpListener) {
            pullUpListener.onPullUp();
        }
    }

    public void setOnPullUpListener(OnPullUpListener pullUpListener) {
        this.pullUpListener = pullUpListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Loading more
     */
    public void setLoadingMoreEnable(OnLoadingMoreListener onLoadingMoreListener) {
        // Each call inflates and adds another footer. The reload button requests data only while
        // it shows the failure text set by setOnLoadingMoreCompelete(..., true), passing
        // SCROLL_STATE_IDLE. Registering through ImageLoader's PauseOnScrollListener pauses image
        // loading during scrolls and flings and forwards events to this view.
        mLoadingMoreListener = onLoadingMoreListener;
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.get_more, null);
        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        btnReload = (Button) mFootView.findViewById(R.id.bt_load);
        btnReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("加载失败,点击重试".equals(btnReload.getText().toString())) {
                    if (mLoadingMoreListener != null)
                        mLoadingMoreListener.onLoadingMore(LMBPullToRefreshListView_PregMainFragment.this,
                                OnScrollListener.SCROLL_STATE_IDLE);
                }
            }
        });
        addFooterView(mFootView);
        SkinUtil.injectSkin(mFootView);
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
    }

    /**
     * @return footView
     */
    public View getFootView() {
        return mFootView;
    }

    public boolean removeFootView() {
        return removeFooterView(mFootView);
    }

    public void setOnLoadingMoreCompelete(boolean hasMoreData) {
        setOnLoadingMoreCompelete(hasMoreData, false);
    }

    public void setOnLoadingMoreCompelete() {
        // Hides the whole footer and clears the loading flag.
        setFootVisiable(View.GONE, View.GONE, View.GONE);
        isLoadingMore = false;
    }

    public void setOnLoadingMoreCompelete(boolean hasMoreData, boolean errorAndRetry) {
        try {
            // Without error the button gets the load-more text back. With more data the footer and
            // no-more container show and loading hides; without more data the no-more container
            // hides and loading shows. Auto-load in onScrollStateChanged only runs while the
            // no-more container is hidden.
            if (!errorAndRetry) {
                if (!"加载更多...".equals(btnReload.getText().toString())) {
                    btnReload.setText("加载更多...");
                }
                if (hasMoreData) {
                    setFootVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
                } else {
                    setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
                }
            } else {
                // This text is what the reload button's click handler checks before requesting
                // again.
                btnReload.setText("加载失败,点击重试");
                setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
            }
            mFootView.findViewById(R.id.footParent).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so a failed footer lookup cannot leave loading stuck on.
            isLoadingMore = false;
        }

    }

    public void hiddenReload() {
        // Null checks let this run before setLoadingMoreEnable has created the footer.
        if (llFootLoadingParent != null)
            llFootLoadingParent.setVisibility(View.GONE);
        if (btnReload != null)
            btnReload.setVisibility(View.GONE);
    }


    public void hiddenFootView() {
        // Hides the footParent part inside the footer, not the footer itself, and clears the
        // loading flag.
        if (mFootView != null) {
            isLoadingMore = false;
            mFootView.findViewById(R.id.footParent).setVisibility(View.GONE);
        }
    }

    public void setFootViewGone() {
        setFootVisiable(View.GONE, View.GONE, View.GONE);
    }

    public void showFootView() {
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    private void setFootVisiable(int footVisibility, int noMoreVisibility, int loadingVisibility) {
        // Touches only views whose visibility differs. Does nothing before setLoadingMoreEnable,
        // which also assigns both containers.
        if (mFootView != null) {
            if (footVisibility != mFootView.getVisibility()) {
                mFootView.setVisibility(footVisibility);
            }
            if (noMoreVisibility != rlFootNoMoreParent.getVisibility()) {
                rlFootNoMoreParent.setVisibility(noMoreVisibility);
            }
            if (loadingVisibility != llFootLoadingParent.getVisibility()) {
                llFootLoadingParent.setVisibility(loadingVisibility);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwards first, then recomputes the title alpha for the new position.
        if (null != mOnScrollListenerExtra) {
            mOnScrollListenerExtra.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        changeTitleBarAlpha();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.v("RefreshListView", "isLoadingMore = " + (view.getLastVisiblePosition() == view.getCount() - 1)
                + " idle = " + (scrollState == OnScrollListener.SCROLL_STATE_IDLE) + " done = " + (state == DONE)
                + " isLoadingMore = " + isLoadingMore);
        Log.v("RefreshListView", "rlFootNoMoreParent = " + (rlFootNoMoreParent.getVisibility() == View.GONE));
        // Auto-load needs the no-more container hidden, the last row (footer included) visible, an
        // idle scroll, a DONE header and no load in flight. It then sets isLoadingMore, shows the
        // loading container and calls the listener. rlFootNoMoreParent is assigned only in
        // setLoadingMoreEnable.
        if (rlFootNoMoreParent.getVisibility() == View.GONE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && state == DONE && !isLoadingMore) {
                    isLoadingMore = true;
                    setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);

                    if (null != mLoadingMoreListener)
                        mLoadingMoreListener.onLoadingMore(view, scrollState);
                }
            }
        }

        // Extra listeners get the state change after the load-more check.
        if (null != mScrollStateChangedListener) {
            mScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        }

        if (null != mOnScrollListenerExtra) {
            mOnScrollListenerExtra.onScrollStateChanged(view, scrollState);
        }
    }

    private float mTitleBarAlpha = 0;

    /**
     * 改变标题栏的alpha值
     */
    private void changeTitleBarAlpha() {
        // Computed only with a RefreshStateChange listener. Row 0 at the top gives 0 and rows past
        // 1 give 1. With row 1 first, if dp2px gives 430 and 300, a second child top of 280 yields
        // (430 - 280) / 300 = 0.5, clamped to 0..1.
        if (mRefreshStateChangeListener != null) {
            float titleAlpha;
            if (getFirstVisiblePosition() == 1) {
                View subView = getChildAt(1);
                int originPadding = LocalDisplay.dp2px(100 + 43.33333f);
                if (subView != null) {
                    int titleHeight = LocalDisplay.dp2px(100f);

                    titleAlpha = Math.min(1f, Math.max(0, (-(float) (subView.getTop() - originPadding) * 1f / (titleHeight * 1f))));
                } else {
                    titleAlpha = 0f;
                }
            } else if (getFirstVisiblePosition() == 0) {
                titleAlpha = 0f;
            } else {
                titleAlpha = 1f;
            }

            // An unchanged alpha is not reported again.
            if (mTitleBarAlpha == titleAlpha)
                return;
            mTitleBarAlpha = titleAlpha;
            mRefreshStateChangeListener.onTitleAlphaChange(mTitleBarAlpha);
        }
    }


    public interface OnLoadingMoreListener {
        public void onLoadingMore(AbsListView view, int scrollState);
    }

    public interface OnPullUpListener {
        public void onPullUp();
    }

    public interface OnRefreshListener {
        public void onRefresh();

        public void onDirectJump();
    }

    public interface OnPullListener {
        public void onPullHeight(int headViewHeight);
    }

    public interface OnMoveListener {
        public void onMoveList(Boolean isMoveUp);
    }

    public interface jumpListener {
        public void jump(String url);
    }

    public interface OnScrollStateChangedListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * Estimates scroll distance for any AbsListView by remembering the height and top of each row
     * seen first in the viewport, keyed by its position.
     */
    public static class OnScrollHeightListener implements OnScrollListener {
        private SparseArray recordSp = new SparseArray(0);
        private int mCurrentfirstVisibleItem = 0;
        private OnHeightChange onHeightChange;

        public OnScrollHeightListener(OnHeightChange onHeightChange) {
            this.onHeightChange = onHeightChange;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onHeightChange != null)
                onHeightChange.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mCurrentfirstVisibleItem = firstVisibleItem;
            View firstView = view == null ? null : view.getChildAt(0);
            // Nothing is recorded or reported while the list has no children.
            if (firstView == null)
                return;
            ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            itemRecod.height = firstView.getHeight();
            itemRecod.top = firstView.getTop();
            // SparseArray.append goes to the end when the key is above all stored keys, and
            // otherwise behaves like put, so a revisited row replaces its old entry.
            recordSp.append(firstVisibleItem, itemRecod);

            int height = getScrollY();
            if (onHeightChange != null)
                onHeightChange.onHeight(height);
        }

        private int getScrollY() {
            // Sums recorded heights of the rows above the first visible one and subtracts its top;
            // rows never seen first count as 0. Rows 0 and 1 at 100 and 150 with row 2 first at
            // top -30 give 250 + 30 = 280.
            int height = 0;
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                if (null != itemRecod) {
                    height += itemRecod.height;
                }
            }
            ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            return height - itemRecod.top;
        }

        public static interface OnHeightChange {
            void onHeight(int height);//滚动的距离

            void onScrollStateChanged(AbsListView view, int scrollState);
        }

        class ItemRecod {
            /**
             * Height and top of a row at the moment it was first in view; both start at 0.
             */
            int height = 0;
            int top = 0;
        }
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener scrollStateChangedListener) {
        this.mScrollStateChangedListener = scrollStateChangedListener;
    }

    public void setOnScrollListenerExtra(AbsListView.OnScrollListener onScrollListenerExtra) {
        // Receives both scroll callbacks forwarded from this view after or before its own
        // handling.
        this.mOnScrollListenerExtra = onScrollListenerExtra;
    }

    public void setRefreshable(boolean refreshable) {
        this.isRefreshable = refreshable;
    }

    public void setRefreshStateChangeListener(RefreshStateChange mRefreshStateChangeListener) {
        this.mRefreshStateChangeListener = mRefreshStateChangeListener;
    }

    /**
     * Set, it receives state constants and title alpha values; unset, changeTitleBarAlpha does no
     * work.
     */
    private RefreshStateChange mRefreshStateChangeListener = null;

    public interface RefreshStateChange {
        /**
         * Receives RELEASE_TO_REFRESH or PULL_TO_REFRESH as sent by changeHeaderViewByState,
         * setJumpAdEnable and prompt moves.
         */
        void onRefreshStateChangeListener(int state);

        /**
         * 头部alpha值
         */
        void onTitleAlphaChange(float alpha);
    }
}
