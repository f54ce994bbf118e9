/*
 * Builds a home-page card that shows expert content from one PPFetusExpertGroupBean: a tip title
 * with an ask button, a list of answered questions, an expert guide entry, an online-session entry
 * tagged as live, preview or playback, and links to past reviews and the online-expert area.
 * bindData is the entry point: it stores the bean in a field that the click handlers and the
 * Handler read later, fills each section whose sub-object is non-null, and calls setLiveStatus for
 * the online session. For a preview session setLiveStatus starts a once-per-second countdown
 * driven by message 2 on the Handler, and when it reaches zero the session is marked live and
 * redrawn. Message 3 carries a URL whose response replaces the online session and rebinds the card
 * through bindData, which first clears any pending Handler messages.
 */
package com.prirerix.home.main.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.ExpertIntroductionListAct;
import com.prirerix.home.main.bean.PPFetusExpertGroupBean;
import com.prirerix.home.main.expert.AnimButton;
import com.prirerix.home.main.expert.ExpertLiveMainActivity;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.utils.ToolCollecteData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *专家组
 */
public class ExpertGroupHolderView extends MainItemHolderView implements View.OnClickListener{

    /**
     * View references filled once by initUI; bindData and setLiveStatus rewrite their content each
     * time a bean is bound.
     */
    private RelativeLayout rlExpertTitle;
    private LinearLayout llExpertGroup;
    private ImageView ivArticleIcon;
    private TextView tvTitle;
    private TextView tvExpertName;
    private ImageView ivOnlineIcon;
    private TextView tvOnlineTitle;
    private TextView tvOnlineExpertName;
    private LinearLayout ppMainExpertanswer;
    private TextView expertTitle;
    private LinearLayout mainExpertAnswerContainer;
    private AnimButton tvExpertListQuestion;
    private TextView tvExpertTag;
    private ImageView ivExpertPic;
    private TextView tvOnlineExpertTag;
    private TextView tvPastPreview;


    private ImageView ivOnlineExpertPic;
    private TextView tvOnlineExpert;
    private TextView tvCountdown;//倒计时
    private TextView tvExpertGuide;
    private LinearLayout llExpertOnline;
    private LinearLayout llExpertGuide;
    private ImageView ivOnlineTagIcon;
    private ImageView ivPreviewTagIcon;
    /**
     * Rows to draw in the answered-question block; bindData replaces it with the bean's
     * expert_answer.list reference, and setExpertTopicList hides the block when
     * PregHomeTools.isListEmpty reports it empty.
     */
    private List<ExpertQAFeaturesBean> mExpertAnsTopicList = new ArrayList<ExpertQAFeaturesBean>();
    private ImageLoader imageLoader;

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built this view; message 2 ticks the countdown and message 3 carries a URL for
     * re-fetching the online session.
     */
    private Handler handler;
    /**
     * Last bean passed to bindData; the click handlers, the countdown and loop all read it, and
     * loop replaces its expert_online before rebinding.
     */
    PPFetusExpertGroupBean ppFetusExpertGroupBean;

    /**
     * Inflates the card layout with this view as root, which lets initUI look views up on this,
     * and wires clicks before any data arrives; a view-shown event is recorded once per
     * construction.
     */
    public ExpertGroupHolderView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pp_expert_group_layout,this);
        initUI(view);
        initListener();
        imageLoader = ImageLoader.getInstance();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick shows the remaining seconds and then decrements diffTime, so with
                // diffTime 2 the text reads 00:00:02, then 00:00:01, then 00:00:00; on that last
                // tick no further message is queued, the session is switched to status 2 (live)
                // and redrawn, and diffTime ends at -1.
                if (msg.what == 2) {
                    tvCountdown.setText("下一场  " + formatDate(diffTime));
                    if (diffTime > 0) {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        if (ppFetusExpertGroupBean != null && ppFetusExpertGroupBean.expert_online != null) {
                            ppFetusExpertGroupBean.expert_online.live_status = 2;
                            setLiveStatus();
                        }
                    }
                    diffTime--;
                } else if (msg.what == 3) {
                    String mReqUrl = (String) msg.obj;
                    if (ppFetusExpertGroupBean != null && ppFetusExpertGroupBean.expert_online != null) {
                        if (ppFetusExpertGroupBean.expert_online.is_loop == 1) {
                            loop(mReqUrl);
                        }
                    }
                }
            }
        };

        //统计数据
        ToolCollecteData.collectStringData(mActivity,"21399","7| | | | ");
    }

    @Override
    void initUI(View view) {
        rlExpertTitle = (RelativeLayout) this.findViewById(R.id.rl_expert_title);
        llExpertGroup =  this.findViewById(R.id.ll_expert_group);
        ivArticleIcon = (ImageView) this.findViewById(R.id.iv_article_icon);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvExpertName = (TextView) this.findViewById(R.id.tv_expert_name);
        ivOnlineIcon = (ImageView) this.findViewById(R.id.iv_online_icon);
        tvOnlineTitle = (TextView) this.findViewById(R.id.tv_online_title);
        tvOnlineExpertName = (TextView) this.findViewById(R.id.tv_online_expert_name);
        ppMainExpertanswer = this.findViewById(R.id.pp_main_expertanswer);
        expertTitle = (TextView) this.findViewById(R.id.expert_title);
        mainExpertAnswerContainer = (LinearLayout) this.findViewById(R.id.main_expert_answer_container);
        tvExpertListQuestion =  this.findViewById(R.id.tv_expert_list_question);
        tvExpertTag = (TextView) this.findViewById(R.id.tv_expert_tag);
        ivExpertPic = (ImageView) this.findViewById(R.id.iv_expert_pic);
        tvOnlineExpertTag = (TextView) this.findViewById(R.id.tv_online_expert_tag);
        tvPastPreview = (TextView) this.findViewById(R.id.tv_past_preview);
        ivOnlineExpertPic = (ImageView) this.findViewById(R.id.iv_online_expert_pic);
        tvOnlineExpert = (TextView) this.findViewById(R.id.tv_online_expert);
        tvCountdown = this.findViewById(R.id.tv_countdown);
        llExpertOnline = this.findViewById(R.id.ll_expert_online);
        llExpertGuide = this.findViewById(R.id.ll_expert_guide);
        tvExpertGuide = this.findViewById(R.id.tv_expert_guide);
        ivOnlineTagIcon = this.findViewById(R.id.iv_online_tag_icon);
        ivPreviewTagIcon = this.findViewById(R.id.iv_preview_tag_icon);
    }

    /**
     * Every clickable area routes to the single onClick below, which tells them apart by comparing
     * view identity.
     */
    private void initListener() {
        tvExpertListQuestion.setOnClickListener(this);
        llExpertGuide.setOnClickListener(this);
        llExpertOnline.setOnClickListener(this);
        tvOnlineExpert.setOnClickListener(this);
        tvExpertGuide.setOnClickListener(this);
        tvPastPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvExpertListQuestion){
            // A tourist login gets the type-3 login dialog instead of the expert list, but only
            // when the host activity is an LmbBaseActivity; a tourist in any other activity still
            // reaches the list.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity) && mActivity instanceof LmbBaseActivity) {
                ((LmbBaseActivity)mActivity).mLoginDialog.setType(3).showDialog();
            } else {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(mActivity, -1, "", "42");
                ToolCollecteData.collectStringData(mActivity,"21023");
            }
        }else if (v == llExpertGuide){
            // Guide clicks do nothing until a bean with expert_guide has been bound.
            if (ppFetusExpertGroupBean != null && ppFetusExpertGroupBean.expert_guide != null){

            //专家简介
                ExpertIntroductionAct.startActivity(mActivity,ppFetusExpertGroupBean.expert_guide.id);

                //统计数据
                ToolCollecteData.collectStringData(mActivity,"21020",ppFetusExpertGroupBean.expert_guide.id + "| | | | ");
            }
        }else if (v == tvOnlineExpert){
            // Needs no bound data, so it works even before bindData has run.
            AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(mActivity,"1");
            ToolCollecteData.collectStringData(mActivity,"21255");
        }else if (v == tvExpertGuide){
            if (ppFetusExpertGroupBean != null && ppFetusExpertGroupBean.expert_guide != null){
                //统计数据
                ToolCollecteData.collectStringData(mActivity,"21388");
                ExpertIntroductionListAct.startExpertIntroductionListAct(mActivity,ppFetusExpertGroupBean.expert_guide.id,"1");
            }
        }else if (v == llExpertOnline){
            if (ppFetusExpertGroupBean != null && ppFetusExpertGroupBean.expert_online != null){
                // Text sessions (live_type 1) always open the preview topic with source 0 whatever
                // the status; the status only picks which event is recorded, and a status outside
                // 0, 1 and 2 opens the topic with no event.
                if ("1".equals(ppFetusExpertGroupBean.expert_online.live_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,ppFetusExpertGroupBean.expert_online.live_preview_tid,0);
                    //统计数据
                    if (2 == ppFetusExpertGroupBean.expert_online.live_status) {
                        BaseTools.collectStringData(mActivity, "21254", "1|2| | | ");
                    } else if (0 == ppFetusExpertGroupBean.expert_online.live_status) {
                        BaseTools.collectStringData(mActivity, "21254", "1|0| | | ");
                    } else if (1 == ppFetusExpertGroupBean.expert_online.live_status) {
                        BaseTools.collectStringData(mActivity, "21254", "1|1| | | ");
                    }
                }else if ("2".equals(ppFetusExpertGroupBean.expert_online.live_type)) {
                    // Video sessions (live_type 2) choose the screen by status: 2 plays the live
                    // stream, 0 plays the recording, 1 opens the preview topic with source 21; any
                    // other status, or any other live_type, does nothing.
                    if (2 == ppFetusExpertGroupBean.expert_online.live_status) {
                        //直播
                        LiveMainActivity.startActivityPlayer(mActivity, ppFetusExpertGroupBean.expert_online.live_id,"");
                        BaseTools.collectStringData(mActivity, "21254", "2|2| | | ");
                    } else if (0 == ppFetusExpertGroupBean.expert_online.live_status) {
                        //回放

                        LiveMainActivity.startActivityPlayback(mActivity, ppFetusExpertGroupBean.expert_online.live_id,"");
                        BaseTools.collectStringData(mActivity, "21254", "2|0| | | ");
                    } else if (1 == ppFetusExpertGroupBean.expert_online.live_status) {
                        //直播预览
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,ppFetusExpertGroupBean.expert_online.live_preview_tid,21);
                        BaseTools.collectStringData(mActivity, "21254", "2|1| | | ");
                    }
                }
            }
        }else if (v == tvPastPreview){
            // Opens the expert live screen on its left tab with a null second argument.
            ExpertLiveMainActivity.startActivity(mActivity,null,"tag_left");
            BaseTools.collectStringData(mActivity, "21256");
        }

    }



    /**
     * 统计点击事件
     */
    private void collectExpertAnswerData(boolean isCategory) {
        if (isCategory) {
            AnalyticsEvent.onEvent(mActivity, "YQ10120");
            PregHomeTools.collectSDkStringData(mActivity, "21021", null);
        } else {
            AnalyticsEvent.onEvent(mActivity, "YQ10122");
            PregHomeTools.collectSDkStringData(mActivity, "21023", null);
            if (BaseDefine.isClientFlag("preg")){
                PregHomeTools.collectSDkStringData(mActivity, "21130", null);
            }
        }
    }



    @Override
    public void bindData(final Object mpFetusDetailsContent) {
        // Null or any other type returns at once, leaving the card, the stored bean and any
        // pending messages untouched.
        if(mpFetusDetailsContent == null || !(mpFetusDetailsContent instanceof PPFetusExpertGroupBean)) {
            return;
        }
        // Drops pending countdown and fetch messages from an earlier bind so they do not keep
        // running against the new bean; a preview session restarts its countdown further down
        // through setLiveStatus.
        handler.removeCallbacksAndMessages(null);
        ppFetusExpertGroupBean = (PPFetusExpertGroupBean) mpFetusDetailsContent;
        // With no tip text the title is hidden and the ask button is centered; otherwise the title
        // shows the tip and the button is right-aligned.
        if (StringUtils.isEmpty(ppFetusExpertGroupBean.tip_content)){
            expertTitle.setVisibility(GONE);
            RelativeLayout.LayoutParams expertLayoutParams = (RelativeLayout.LayoutParams) tvExpertListQuestion.getLayoutParams();
            expertLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvExpertListQuestion.setLayoutParams(expertLayoutParams);
        }else{
            expertTitle.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams expertLayoutParams = (RelativeLayout.LayoutParams) tvExpertListQuestion.getLayoutParams();
            expertLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            expertTitle.setText(ppFetusExpertGroupBean.tip_content);
            tvExpertListQuestion.setLayoutParams(expertLayoutParams);
        }



        /**
         * 专家问答列表数据绑定
         */
        if (ppFetusExpertGroupBean.expert_answer != null) {
            // When expert_answer is absent, the previous list and the rows already drawn stay as
            // they were.
            mExpertAnsTopicList = ppFetusExpertGroupBean.expert_answer.list;
            setExpertTopicList();
        }

        // The guide-and-online row is shown only when both halves are present, though each half is
        // still filled below whenever its own object is non-null.
        if (ppFetusExpertGroupBean.expert_guide != null && ppFetusExpertGroupBean.expert_online != null){
            llExpertGroup.setVisibility(View.VISIBLE);
        }else{
            llExpertGroup.setVisibility(View.GONE);
        }

        if (ppFetusExpertGroupBean.expert_guide != null){
            tvTitle.setText(ppFetusExpertGroupBean.expert_guide.title);
            if (ppFetusExpertGroupBean.expert_guide.expert_info != null) {
                tvExpertName.setText(ppFetusExpertGroupBean.expert_guide.expert_info.nick_name);
                tvExpertTag.setText(ppFetusExpertGroupBean.expert_guide.expert_info.personal_description);
                // A non-empty face URL is loaded asynchronously with the default expert picture as
                // placeholder and corner option 360; an empty URL or a missing expert_info shows
                // the default picture directly.
                if(!StringUtils.isEmpty(ppFetusExpertGroupBean.expert_guide.expert_info.face)){
                    imageLoader.displayImage(ppFetusExpertGroupBean.expert_guide.expert_info.face, ivExpertPic,
                            (PregImageOption.customImageOptions(R.drawable.pp_5000_default_exper,360)));
                }else{
                    ivExpertPic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(mActivity, R.drawable.pp_5000_default_exper, LocalDisplay.px2dp(360)));
                }
            }else{
                ivExpertPic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(mActivity, R.drawable.pp_5000_default_exper, LocalDisplay.px2dp(360)));
            }
        }
        // onlive_expert and past_review only supply link text and icons; the clicks on these links
        // do not read them.
        if (ppFetusExpertGroupBean.onlive_expert != null){
            tvExpertGuide.setText(ppFetusExpertGroupBean.onlive_expert.expert_title);
            if (!StringUtils.isEmpty(ppFetusExpertGroupBean.onlive_expert.expert_pic)){
                imageLoader.displayImage(ppFetusExpertGroupBean.onlive_expert.expert_pic, ivOnlineTagIcon,PregImageOption.customImageOptions(R.drawable.default_pic));
            }else{
                ivOnlineTagIcon.setImageResource(R.drawable.default_pic);
            }

        }
        if (ppFetusExpertGroupBean.past_review != null){
            tvPastPreview.setText(ppFetusExpertGroupBean.past_review.review_title);
            if (!StringUtils.isEmpty(ppFetusExpertGroupBean.past_review.review_pic)){
                imageLoader.displayImage(ppFetusExpertGroupBean.past_review.review_pic, ivPreviewTagIcon,PregImageOption.customImageOptions(R.drawable.default_pic));

            }else{
                ivPreviewTagIcon.setImageResource(R.drawable.default_pic);
            }
        }
        if (ppFetusExpertGroupBean.expert_online != null){

            // setLiveStatus runs only when expert_info is present, so an online session without
            // expert_info keeps the title and tag from an earlier bind and starts no countdown.
            if (ppFetusExpertGroupBean.expert_online.expert_info != null) {
                if (!StringUtils.isEmpty(ppFetusExpertGroupBean.expert_online.expert_info.face)) {
                    imageLoader.displayImage(ppFetusExpertGroupBean.expert_online.expert_info.face, ivOnlineExpertPic,
                            (PregImageOption.customImageOptions(R.drawable.pp_5000_default_exper, 360)));
                } else {
                    ivOnlineExpertPic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(mActivity, R.drawable.pp_5000_default_exper, LocalDisplay.px2dp(360)));
                }
                tvOnlineExpertName.setText(ppFetusExpertGroupBean.expert_online.expert_info.nick_name);
                tvOnlineExpertTag.setText(ppFetusExpertGroupBean.expert_online.expert_info.personal_description);
                setLiveStatus();
            }else {
                ivOnlineExpertPic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(mActivity, R.drawable.pp_5000_default_exper, LocalDisplay.px2dp(360)));
            }
        }

    }

    /**
     * Requires expert_online to be non-null. Going by the existing comments and the click
     * branches, status 2 is live, 1 is an upcoming preview and 0 is a playback; live_type 1
     * selects the word-tag drawables and any other value selects the video-tag ones, while any
     * other status only sets the title.
     */
    private void setLiveStatus() {
        tvOnlineTitle.setText(ppFetusExpertGroupBean.expert_online.title);
        if (ppFetusExpertGroupBean.expert_online.live_status == 2){
            tvCountdown.setVisibility(View.GONE);
            //直播
            if ("1".equals(ppFetusExpertGroupBean.expert_online.live_type)){
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_word_live);
            }else{
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_video_live);
            }
        }else if(ppFetusExpertGroupBean.expert_online.live_status == 1){
            tvCountdown.setVisibility(View.GONE);
            //直播预览
            if ("1".equals(ppFetusExpertGroupBean.expert_online.live_type)){
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_word_preview);
            }else{
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_video_preview);
            }

            // Both times are whole numbers of seconds, since formatDate multiplies start_time by
            // 1000 to get a date; for example current 1000 and start 1090 give diffTime 90 and a
            // countdown that starts at 00:01:30. A null or non-numeric value throws, is printed,
            // and leaves the countdown unstarted, and a start at or before the current time starts
            // nothing either.
            try {
                current_time = Long.decode(ppFetusExpertGroupBean.expert_online.current_time);
                start_time = Long.decode(ppFetusExpertGroupBean.expert_online.start_time);
                diffTime = (int) (start_time - current_time);
                if (diffTime > 0) {
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (ppFetusExpertGroupBean.expert_online.live_status == 0) {
            tvCountdown.setVisibility(View.GONE);
            //回放
            if ("1".equals(ppFetusExpertGroupBean.expert_online.live_type)){
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_word_back);
            }else{
                BaseTools.addTagText(mActivity, tvOnlineTitle, R.drawable.pp_v5000_first_expertonline_tag_video_back);
            }
        }
    }
    /**
     * Set by setLiveStatus for a preview session: the two parsed times in seconds and the seconds
     * left, which the Handler decrements once per tick.
     */
    long current_time, start_time;
    int diffTime = 0;


    /**
     * SuppressLint silences the lint warning about inflating rows with a null parent.
     */
    @SuppressLint("InflateParams")
    private void setExpertTopicList() {
        // Hides the whole answer block for an empty list; otherwise the old rows are removed first
        // so a rebind does not append duplicates.
        if (PregHomeTools.isListEmpty(mExpertAnsTopicList)) {
            ppMainExpertanswer.setVisibility(View.GONE);
            return;
        }
        ppMainExpertanswer.setVisibility(View.VISIBLE);
        mainExpertAnswerContainer.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        // Builds one row per question in list order; each row's click listener captures its own
        // item, so it opens that question's detail with source 12 and records that item's id.
        for (int i = 0; i < mExpertAnsTopicList.size(); i++) {
            final ExpertQAFeaturesBean expertItem = mExpertAnsTopicList
                    .get(i);
            View expertitemview = mInflater.inflate(
                    R.layout.pp_exepert_answer_list_item, null);
            TextView tv_title = (TextView) expertitemview
                    .findViewById(R.id.tv_title);
            ImageView iv_expert_pic = (ImageView) expertitemview
                    .findViewById(R.id.iv_expert_pic);
            TextView tv_answer_status = (TextView) expertitemview
                    .findViewById(R.id.tv_answer_status);
            String content = expertItem.content;

            EmojiLoadTools.getInstance(mActivity)
                    .setEmojiTextViewAndAhead(tv_title,
                            content, false);
            // Every row is labeled as solved, whatever the item holds.
            tv_answer_status.setText("已解决");
            // Rows with no face URL get the default rectangle face at corner size 360 directly;
            // the others load it asynchronously with the same placeholder.
            if (StringUtils.isEmpty(expertItem.face)){
                iv_expert_pic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(mActivity, R.drawable.default_face_rect,360));
            }else{
                imageLoader.displayImage(expertItem.face, iv_expert_pic,(PregImageOption.customImageOptions(R.drawable.default_face_rect, 360)));
             }
            expertitemview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(mActivity, expertItem.id, false, false, "12");
                    ToolCollecteData.collectStringData(mActivity,"21022",expertItem.id+"| | | | ");
                    ToolCollecteData.collectStringData(mActivity,"21713","12| | | | ");
                }
            });
            mainExpertAnswerContainer.addView(expertitemview);
        }
    }


    /**
     * More than one day (86400 seconds) left shows the start date as month and day, taken from
     * start_time in seconds times 1000; one day or less shows a clock value, e.g. 3725 gives
     * 01:02:05.
     */
    private String formatDate(int diffTime) {
        if (diffTime > 24 * 60 * 60) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            return format.format(start_time * 1000);
        }
        return formatSeconds(diffTime);
    }



    /**
     * Splits into larger units only past each boundary: 3725 is over 60, giving 62 minutes and 5
     * seconds, then 62 is over 60, giving 1 hour and 2 minutes, so the result is 01:02:05. Small
     * values only fill the seconds field, e.g. 45 gives 00:00:45, and hours above 24 switch to a
     * month-and-day style text.
     */
    public static String formatSeconds(long seconds) {
        String targetTime = "00:00:" + fromat(seconds);
        if (seconds > 60) {
            long second = seconds % 60;
            long minute = seconds / 60;
            targetTime = "00:" + fromat(minute) + ":" + fromat(second);
            if (minute > 60) {
                long mi = minute % 60;
                long hour = minute / 60;
                targetTime = fromat(hour) + ":" + fromat(mi) + ":" + fromat(second);
                if (hour > 24) {
                    long h = hour % 24;
                    long day = hour / 24;
                    targetTime = "00" + "月" + fromat(day) + "日";
                    if (day > 30) {
                        targetTime = fromat(day % 30) + "月" + fromat(h) + "日";
                    }
                }
            }
        }
        return targetTime;
    }

    /**
     * Pads values below 10 with a leading zero, e.g. 7 becomes 07 and 12 stays 12.
     */
    public static String fromat(long s) {
        if (s < 10) {
            return 0 + "" + s;
        } else {
            return "" + s;
        }
    }


    /**
     * Does nothing for an empty URL. On success the body is parsed as an online-session result,
     * and non-null data replaces expert_online and rebinds the whole card; that clears pending
     * Handler messages and restarts the countdown if the session is still a preview.
     */
    private void loop(String mReqUrl) {
        if (StringUtils.isEmpty(mReqUrl))
            return;
        OkGo.get(mReqUrl)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult lmb = GsonParser.parseLmbResult(s,
                                PPFetusExpertGroupBean.ExpertOnlineBean.class);
                        if (lmb.data != null) {
                            ppFetusExpertGroupBean.expert_online = (PPFetusExpertGroupBean.ExpertOnlineBean) lmb.data;
                            bindData(ppFetusExpertGroupBean);
                        }
                    }
                });
    }

}
