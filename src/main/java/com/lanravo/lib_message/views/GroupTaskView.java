/*
 * Shows a chat group's task panel, built from a JSON string given to setData. That JSON is parsed
 * into GroupBean and sets one of three modes: a task with check-in button and ranking, a
 * banner-only panel, or nothing. An outside TextView bound through bindActionView toggles between
 * the expanded panel and a mini strip using slide animations, and setData keeps that toggle's
 * label in step with the mode. A static Handler counts down the check-in wait once per second; it
 * holds the countdown TextView only weakly and is stopped on detach. bindActionView and
 * setCountDownDone should be called before the first setData, because setData reads tvBindView
 * directly and countDownDone is copied into the handler only when the handler is created.
 */
package com.lanravo.lib_message.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_message.controller.GroupTaskDoCheckinController;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_message.MaMaHelp.GroupTaskRankingActivity;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupBean;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolSource;

import java.lang.ref.WeakReference;

/**
 * Description : 群专用任务
 */
public class GroupTaskView extends LinearLayout {
    private AdvPagerView adView;
    private LinearLayout llTask;
    private ImageView ivTaskIcon;
    private TextView tvTaskTitle;
    private TextView tvFinishedCount;
    private LinearLayout llTaskAction;
    private TextView tvCountdown;
    private TextView tvAction;
    private LinearLayout llRanking;
    private TextView tvRankingTitle;
    private TextView tvRankingDesc;
    private LinearLayout llRankingUsers;
    private LinearLayout llMiniTask;
    private LinearLayout llUnfoldTask;
    private TextView tvMiniTaskTitle;
    private TextView tvMiniTaskRanking;
    private TextView tvMiniTaskAction;
    private TextView tvBindView;

    /**
     * Whether the expanded panel counts as open; it starts true, is flipped by show() and hide(),
     * and decides which label and icon setData puts on the toggle.
     */
    private boolean isShow = true;
    /**
     * Whether the mini strip slides in once the hide animation ends; setData clears it when there
     * is no task_info or no group_task, so hiding then leaves nothing visible.
     */
    private boolean isShowMiniMode = true;

    /**
     * Created lazily the first time a countdown starts and reused after that; it is null until
     * then, so every use checks for null.
     */
    private CountDownHandler countdownHandler;
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;
    /**
     * True until the first setData call with non-empty data finishes, so the exposure events
     * "21912" are sent only once per view.
     */
    private boolean isRecord = true;
    private String gid;
    private GroupTaskDoCheckinController.DoCheckinCallBack doCheckinCallback;
    private CountDownDone countDownDone;
    /**
     * 1 when a group task exists, 2 when there are only banners, -1 otherwise; hide() uses 2 to
     * choose the "展开" label instead of "群任务".
     */
    private int type;
    /**
     * One listener shared by the big and the mini check-in buttons, so both start the same
     * check-in request.
     */
    private View.OnClickListener l;


    /**
     * Static with a weak reference so pending messages don't keep this view alive; countDownTime
     * is in seconds and is reduced by one on each message.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<TextView> weakReference;
        private int countDownTime;
        private boolean isCancel = false;
        private CountDownDone countDownDone;

        private CountDownHandler(WeakReference<TextView> weakReference, int countDownTime) {
            this.weakReference = weakReference;
            this.countDownTime = countDownTime;
        }

        public void setCountDownDone(CountDownDone countDownDone) {
            this.countDownDone = countDownDone;
        }

        public void setCountDownTime(int countDownTime) {
            this.countDownTime = countDownTime;
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        /**
         * Trace with countDownTime 2: the first message shows 2000 ms, drops to 1 and reschedules;
         * the next shows 1000 ms, drops to 0 and reschedules. The done check runs after the tick,
         * so the message that reaches zero also calls onDone, as does any later message while the
         * count stays at zero. isCancel stops only the display and the rescheduling, not the done
         * check.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownTime > 0 && !isCancel) {
                // The count is kept in seconds, so it is multiplied by 1000 because the formatter
                // is given milliseconds.
                String time = ToolDate.countDownTime(countDownTime * 1000);
                TextView textView = weakReference.get();
                if (textView != null) {
                    textView.setText(time);
                }
                countDownTime--;
                sendEmptyMessageDelayed(0, 1000);
            }
            if (countDownTime <= 0 && countDownDone != null) {
                countDownDone.onDone();
            }
        }
    }

    /**
     * The other two constructors delegate here. assignViews must run before initAdView and
     * initAnim, because both use the view fields it fills.
     */
    public GroupTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.group_task_layout, this);
        assignViews();
        initAdView();
        initAnim();
    }

    /**
     * tvBindView is not in this layout; it comes from bindActionView.
     */
    private void assignViews() {
        adView = (AdvPagerView) findViewById(R.id.ad_view);
        llTask = (LinearLayout) findViewById(R.id.ll_task);
        ivTaskIcon = (ImageView) findViewById(R.id.iv_task_icon);
        tvTaskTitle = (TextView) findViewById(R.id.tv_task_title);
        tvFinishedCount = (TextView) findViewById(R.id.tv_finished_count);
        llTaskAction = (LinearLayout) findViewById(R.id.ll_task_action);
        tvAction = (TextView) findViewById(R.id.tv_action);
        tvCountdown = (TextView) findViewById(R.id.tv_countdown);
        llRanking = (LinearLayout) findViewById(R.id.ll_ranking);
        tvRankingTitle = (TextView) findViewById(R.id.tv_ranking_title);
        tvRankingDesc = (TextView) findViewById(R.id.tv_ranking_desc);
        llRankingUsers = (LinearLayout) findViewById(R.id.ll_ranking_users);
        llMiniTask = (LinearLayout) findViewById(R.id.ll_mini_task);
        llUnfoldTask = (LinearLayout) findViewById(R.id.ll_unfold_task);
        tvMiniTaskAction = (TextView) findViewById(R.id.tv_mini_task_action);
        tvMiniTaskRanking = (TextView) findViewById(R.id.tv_mini_task_ranking);
        tvMiniTaskTitle = (TextView) findViewById(R.id.tv_mini_task_title);
    }

    public GroupTaskView(Context context) {
        this(context, null);
    }

    public GroupTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Show slides the panel down from one full height above (-1.0 of its own height) to its place.
     * Hide slides it up by the same distance, and fillAfter keeps it there until the end listener
     * sets it GONE.
     */
    private void initAnim() {
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(250);

        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(250);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set GONE only here, after the slide finishes; doing it in hide()
                // would cut the animation off.
                llUnfoldTask.setVisibility(View.GONE);
                if (isShowMiniMode) {
                    llMiniTask.startAnimation(mShowAction);
                    llMiniTask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This only reaches the handler if called before the first countdown creates it, since the
     * handler keeps its own copy.
     */
    public void setCountDownDone(CountDownDone countDownDone) {
        this.countDownDone = countDownDone;
    }

    /**
     * Banners are tracked with a 1-based position: position 0, pid 7, id 9 gives "1|7|9| | " under
     * click code 10292 or exposure code 10291.
     */
    private void initAdView() {
        adView.setAdSize(2);
        adView.setAdImageCorner(SizeUtils.dp2px(3));
        adView.setAdListener(new AdvPagerView.AdListener() {
            @Override
            public void onClick(int position, Banner ad) {
                ToolCollecteData.collectStringData(getContext(), "10292", (position + 1) + "|" + ad.pid + "|" + ad.id + "| | ");
            }

            @Override
            public void onExposure(int position, Banner ad) {
                ToolCollecteData.collectStringData(getContext(), "10291", (position + 1) + "|" + ad.pid + "|" + ad.id + "| | ");
            }
        });
    }

    /**
     * Anything that isn't a TextView is ignored and any earlier binding stays. Each click reads
     * isShow and runs the opposite of the current state.
     */
    public void bindActionView(View actionView) {
        if (actionView instanceof TextView) {
            this.tvBindView = (TextView) actionView;
        }
        if (this.tvBindView != null) {
            this.tvBindView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow()) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        }
    }

    /**
     * The mini strip is hidden at once with no animation, while the full panel slides in.
     */
    public void show() {
        isShow = true;
        llMiniTask.setVisibility(View.GONE);
        llUnfoldTask.startAnimation(mShowAction);
        llUnfoldTask.setVisibility(View.VISIBLE);
        if (tvBindView != null) {
            ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_sq_icon, 0, 0, 0);
            tvBindView.setText("收起");
        }
    }

    /**
     * The mini strip swap and the GONE happen in the end listener of mHiddenAction. The label
     * depends on type: banner-only shows "展开", all other modes show "群任务".
     */
    public void hide() {
        isShow = false;
        llUnfoldTask.startAnimation(mHiddenAction);
        if (tvBindView != null) {
            ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_zk_icon, 0, 0, 0);
            if (type == 2) {
                tvBindView.setText("展开");
            }else {
                tvBindView.setText("群任务");
            }
        }
    }

    /**
     * Reflects the last show()/hide() call, or the initial true; it does not check actual
     * visibility.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * Read when the ranking or check-in buttons are clicked, so it can be set before or after
     * setData.
     */
    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * The listeners read this field when clicked, so a later call replaces the callback for
     * buttons that already exist.
     */
    public void setDoCheckinCallback(GroupTaskDoCheckinController.DoCheckinCallBack checkinCallback) {
        this.doCheckinCallback = checkinCallback;
    }

    /**
     * Removes queued ticks and also sets the cancel flag, so a message already being handled will
     * not schedule another.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler.setCancel(true);
        }
    }

    /**
     * Empty input returns with nothing changed and isRecord left set. Input that fails to parse
     * hides the whole view. Otherwise the mode is chosen first, then the banner, task, check-in
     * and ranking parts are filled in turn.
     */
    public void setData(String data) {
        if (StringUtils.isEmpty(data)) return;
        final GroupBean groupBean = GsonDealWith.parseStringData(data, GroupBean.class);
        if (groupBean != null) {
            setVisibility(VISIBLE);
            if (groupBean.group_task != null) {
                if (tvBindView != null) {
                    tvBindView.setVisibility(VISIBLE);
                    if (!isShow) {
                        tvBindView.setText("群任务");
                        ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_zk_icon, 0, 0, 0);
                    } else {
                        tvBindView.setText("收起");
                        ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_sq_icon, 0, 0, 0);
                    }
                }
                // A group task takes priority: with both a task and banners, type is 1 and the
                // toggle reads "群任务" when closed.
                type = 1;
            } else if (groupBean.ad_banner != null && !groupBean.ad_banner.isEmpty()) {
                if (tvBindView != null) {
                    tvBindView.setVisibility(VISIBLE);
                    if (!isShow) {
                        tvBindView.setText("展开");
                        ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_zk_icon, 0, 0, 0);
                    } else {
                        tvBindView.setText("收起");
                        ToolSource.setDrawable2ltrb(getContext(), tvBindView, R.drawable.pp_5800_qlrw_sq_icon, 0, 0, 0);
                    }
                }
                type = 2;
            } else {
                // With neither a task nor banners the toggle is hidden, so the panel can no longer
                // be switched from outside.
                if (tvBindView != null) {
                    tvBindView.setVisibility(GONE);
                }
                type = -1;
            }

            // Banners are shown whenever present, in task mode as well as banner-only mode.
            if (groupBean.ad_banner != null && !groupBean.ad_banner.isEmpty()) {
                if (isRecord) {
                    ToolCollecteData.collectStringData(getContext(), "21912", "1| | | | ");
                }
                adView.bindAdData(groupBean.ad_banner);
            } else {
                adView.setVisibility(View.GONE);
            }

            if (groupBean.group_task != null) {
                isShowMiniMode = true;
                // Without task_info the task row is hidden and mini mode is turned off, but the
                // check-in and ranking parts below still run.
                if (groupBean.group_task.task_info != null) {
                    if (isRecord) {
                        ToolCollecteData.collectStringData(getContext(), "21912", "2|" + groupBean.group_task.task_info.id + "| | | ");
                    }
                    llTask.setVisibility(VISIBLE);
                    tvTaskTitle.setText(groupBean.group_task.task_info.name);
                    ImageLoaderNew.loadStringRes(ivTaskIcon, groupBean.group_task.task_info.icon, DefaultImageLoadConfig.optionsPicSmallCircle());
                    tvFinishedCount.setText(groupBean.group_task.task_info.progress_text);
                    tvMiniTaskTitle.setText(groupBean.group_task.task_info.name);
                    // The listeners capture this call's groupBean. Each setData replaces them, so
                    // clicks always use the latest task id.
                    llRanking.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(getContext(), "21914", groupBean.group_task.task_info.id + "| | | | ");
                            GroupTaskRankingActivity.startActivity(getContext(), groupBean.group_task.task_info.id, gid, "1");
                        }
                    });

                    l = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(getContext(), "21913", groupBean.group_task.task_info.id + "| | | | ");
                            new GroupTaskDoCheckinController().groupTaskDoCheckin(getContext(), gid, groupBean.group_task.task_info.id, doCheckinCallback);
                        }
                    };
                    llTaskAction.setOnClickListener(l);
                    tvMiniTaskAction.setOnClickListener(l);

                } else {
                    llTask.setVisibility(GONE);
                    isShowMiniMode = false;
                }

                // Any running countdown is stopped before the button is redrawn, so an old timer
                // can't overwrite the new sub_title.
                if (groupBean.group_task.checkin_btn != null) {
                    GroupBean.GroupTaskBean.CheckinBtnBean checkinBtn = groupBean.group_task.checkin_btn;
                    if (countdownHandler != null) {
                        countdownHandler.removeCallbacksAndMessages(null);
                        countdownHandler.setCancel(true);
                    }
                    tvAction.setText(checkinBtn.title);
                    tvCountdown.setText("" + checkinBtn.sub_title);
                    tvCountdown.setVisibility(View.VISIBLE);
                    tvMiniTaskAction.setText(checkinBtn.small_btn_text);
                    // Status 0 means check-in is allowed: both buttons take clicks and use the
                    // active background with light text.
                    if (checkinBtn.checkin_status == 0) {//可以签到
                        llTaskAction.setClickable(true);
                        tvMiniTaskAction.setClickable(true);
                        llTaskAction.setBackgroundResource(R.drawable.group_task_action_btn);
                        tvAction.setTextColor(getResources().getColor(R.color.gray_f));
                        tvMiniTaskAction.setTextColor(getResources().getColor(R.color.gray_f));
                        tvMiniTaskAction.setBackgroundResource(R.drawable.group_task_action_btn);
                        tvCountdown.setTextColor(getResources().getColor(R.color.gray_f));
                        // With interval 1, sub_title holds the seconds left. "90" starts a visible
                        // countdown at once; text that is not a number counts as 0.
                        if (checkinBtn.interval == 1) {//倒计时
                            int countDown;
                            try {
                                countDown = Integer.parseInt(checkinBtn.sub_title);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                countDown = 0;
                            }
                            // A negative count skips the timer and leaves the raw sub_title that
                            // was set above.
                            if (countDown >= 0) {
                                if (countdownHandler != null) {
                                    countdownHandler.removeCallbacksAndMessages(null);
                                    countdownHandler.setCancel(true);
                                    countdownHandler.setCountDownTime(countDown);
                                } else {
                                    // The done callback is copied only here, so later
                                    // setCountDownDone calls don't reach an existing handler.
                                    countdownHandler = new CountDownHandler(new WeakReference<TextView>(tvCountdown), countDown);
                                    countdownHandler.setCountDownDone(countDownDone);
                                }
                                // The handler was cancelled above; the flag must be cleared again
                                // or handleMessage would neither show nor reschedule.
                                countdownHandler.setCancel(false);
                                // With zero seconds nothing is shown; one second later the handler
                                // only runs the done callback.
                                if (countDown == 0) {
                                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                                } else {
                                    countdownHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            // With no interval the sub_title is static text, so any earlier timer
                            // is stopped to keep it from being overwritten.
                            if (countdownHandler != null) {
                                countdownHandler.removeCallbacksAndMessages(null);
                                countdownHandler.setCancel(true);
                            }
                            tvCountdown.setText("" + checkinBtn.sub_title);
                        }


                    } else {//不能签到
                        llTaskAction.setClickable(false);
                        tvMiniTaskAction.setClickable(false);
                        if (checkinBtn.task_status == 0) {//未完成
                            tvCountdown.setVisibility(View.GONE);
                            llTaskAction.setBackgroundResource(R.drawable.f76045_border_r360);
                            tvAction.setTextColor(getResources().getColor(R.color.F76045));
                            tvMiniTaskAction.setTextColor(getResources().getColor(R.color.F76045));
                            tvMiniTaskAction.setBackgroundResource(R.drawable.f76045_border_r360);
                        } else if (checkinBtn.task_status == 1) {//签到中
                            llTaskAction.setBackgroundResource(R.drawable.f76045_border_r360);
                            tvCountdown.setTextColor(getResources().getColor(R.color.F76045));
                            tvAction.setTextColor(getResources().getColor(R.color.F76045));
                            tvMiniTaskAction.setTextColor(getResources().getColor(R.color.F76045));
                            tvMiniTaskAction.setBackgroundResource(R.drawable.f76045_border_r360);
                        } else if (checkinBtn.task_status == 2) {//已完成
                            llTaskAction.setBackgroundResource(R.drawable.common_gray_bg_shape);
                            tvCountdown.setVisibility(View.GONE);
                            tvAction.setTextColor(getResources().getColor(R.color.gray_9));
                            tvMiniTaskAction.setTextColor(getResources().getColor(R.color.gray_9));
                            tvMiniTaskAction.setBackgroundResource(R.drawable.common_gray_bg_shape);
                        }
                    }
                }
                // The separator is added only when both parts are non-empty: "3/5" and "No.2" give
                // "3/5 | No.2", while an empty rank gives just "3/5". Html.fromHtml is used
                // because these strings may carry markup.
                if (groupBean.group_task.ranking != null) {
                    llRanking.setVisibility(VISIBLE);
                    tvRankingTitle.setText(groupBean.group_task.ranking.title);
                    if (StringUtils.isEmpty(groupBean.group_task.ranking.progress_text)
                            || StringUtils.isEmpty(groupBean.group_task.ranking.rank)) {
                        tvRankingDesc.setText(Html.fromHtml(groupBean.group_task.ranking.progress_text + groupBean.group_task.ranking.rank));
                    }else {
                        tvRankingDesc.setText(Html.fromHtml(groupBean.group_task.ranking.progress_text + "&nbsp;|&nbsp;" + groupBean.group_task.ranking.rank));
                    }
                    // The mini strip shows only the rank and hides it when the rank is empty.
                    if(StringUtils.isEmpty(groupBean.group_task.ranking.rank)){
                        tvMiniTaskRanking.setVisibility(GONE);
                    }else {
                        tvMiniTaskRanking.setVisibility(View.VISIBLE);
                        tvMiniTaskRanking.setText(Html.fromHtml(groupBean.group_task.ranking.rank));
                    }
                    // The user row is rebuilt on each call. Only the first three users get medal
                    // icons; the rest keep the item layout's default icon.
                    if (groupBean.group_task.ranking.top_users != null) {
                        int pics = groupBean.group_task.ranking.top_users.size();
                        llRankingUsers.removeAllViews();
                        int[] lables = {R.drawable.pp_5800_qlrw_d1_icon, R.drawable.pp_5800_qlrw_d2_icon, R.drawable.pp_5800_qlrw_d3_icon};
                        for (int i = 0; i < pics; i++) {
                            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.group_task_user_item, llRankingUsers, false);
                            GroupBean.GroupTaskBean.RankingBean.TopUsersBean user = groupBean.group_task.ranking.top_users.get(i);
                            ImageView faceImage = (ImageView) itemView.findViewById(R.id.iv_face);
                            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_ranking_icon);
                            if (i < 3) {
                                ivIcon.setImageResource(lables[i]);
                            }
                            ImageLoaderNew.loadStringRes(faceImage, user.face, DefaultImageLoadConfig.optionsPicSmallCircle());
                            llRankingUsers.addView(itemView);
                        }
                    }
                } else {
                    llRanking.setVisibility(GONE);
                }

            } else {
                // Without a group task both the task row and the ranking are hidden and no mini
                // strip follows a hide.
                isShowMiniMode = false;
                llTask.setVisibility(GONE);
                llRanking.setVisibility(GONE);
            }
        } else {
            // A null parse result hides both this view and the toggle.
            setVisibility(GONE);
            if (tvBindView != null) {
                tvBindView.setVisibility(GONE);
            }
        }
        // Reached on every non-empty call, whether or not parsing succeeded, so later refreshes
        // send no exposure events.
        isRecord = false;
    }

    /**
     * Callback run by the countdown handler on a message that finds the remaining seconds at zero
     * or below.
     */
    public interface CountDownDone {
        void onDone();
    }
}
