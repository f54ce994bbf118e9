/*
 * Shows the footer of a question detail screen, picking which section to reveal from the state
 * code in the QuestionDetail passed to setData. It handles a waiting prompt, a repeat-diagnosis
 * entry, a supplement-info notice, a refund notice with a tappable link to customer service,
 * closed-state notices, the expert evaluation form, a finished evaluation summary and a
 * high-quality badge. Clicks on the action views go through onClick, which opens other screens
 * through AppManagerWrapper or asks to close the question. Closing sends a GET request whose
 * response goes to the StringCallback from setStringCallback. setStringCallback should be called
 * before setData, because setData passes the callback it holds at that moment on to the evaluation
 * view.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.entity.EvaluateResult;
import com.prirerix.home.entity.ExpertInfo;
import com.prirerix.home.entity.QuestionDetail;
import com.prirerix.home.entity.StateInfo;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.base.view.RoundImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

public class QuestionDetailFootView extends LinearLayout implements View.OnClickListener {

    /**
     * Question id, detail and state info are set by setData and read later by the click handlers,
     * the span click and collectData.
     */
    private String              mQuestionId;
    private QuestionDetail      mQuestionDetail;
    private StateInfo           mStateInfo;
    /**
     * Receives the close-question response and is passed on to viewExpertEvaluate. It stays null
     * until setStringCallback is called.
     */
    private StringCallback      mStringCallback;

    private TextView            tvTime;
    private TextView            tvWaitReply;
    private TextView            tvOverTime;
    private LinearLayout        llAgainDiagnose;
    private TextView            tvAgainDiagnose;
    private LinearLayout        llFullInfo;
    private TextView            tvFullInfoMsg;
    private TextView            tvFullInfo;
    private LinearLayout        llRefund;
    private TextView            tvRefundMsg;
    private TextView            tvOver;
    private LinearLayout        llHighQualityBg;
    private TextView            tvHighQualityTime;
    private ConstraintLayout    clEvaluate;
    private RoundImageView      rivPic;
    private ImageView           ivEmoji;
    private TextView            tvTags;
    private TextView            tvContent;
    private ExpertEvaluateView  viewExpertEvaluate;

    public QuestionDetailFootView(Context context) {
        this(context, null);
    }

    public QuestionDetailFootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionDetailFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's views directly under this
        // LinearLayout, so the findViewById calls below look them up in this view.
        LayoutInflater.from(context).inflate(R.layout.view_question_detail_foot, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        tvTime =               findViewById(R.id.tv_time);
        tvWaitReply =          findViewById(R.id.tv_wait_reply);
        tvOverTime =           findViewById(R.id.tv_over_time);
        llAgainDiagnose =      findViewById(R.id.ll_again_diagnose);
        tvAgainDiagnose =      findViewById(R.id.tv_again_diagnose);
        llFullInfo =           findViewById(R.id.ll_full_info);
        tvFullInfoMsg =        findViewById(R.id.tv_full_info_msg);
        tvFullInfo =           findViewById(R.id.tv_full_info);
        llRefund =             findViewById(R.id.ll_refund);
        tvRefundMsg =          findViewById(R.id.tv_refund_msg);
        tvOver =               findViewById(R.id.tv_over);
        llHighQualityBg =      findViewById(R.id.ll_high_quality_bg);
        tvHighQualityTime =    findViewById(R.id.tv_high_quality_time);
        clEvaluate =           findViewById(R.id.cl_evaluate);
        rivPic =               findViewById(R.id.riv_pic);
        ivEmoji =              findViewById(R.id.iv_emoji);
        tvTags =               findViewById(R.id.tv_tags);
        tvContent =            findViewById(R.id.tv_content);
        viewExpertEvaluate =   findViewById(R.id.view_expert_evaluate);
        // Only these four views are routed to onClick, which tells them apart by reference.
        tvWaitReply.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        tvAgainDiagnose.setOnClickListener(this);
        tvFullInfo.setOnClickListener(this);
        // Without LinkMovementMethod, the ClickableSpan added by getCsMsg would be drawn but would
        // not react to taps.
        tvRefundMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(String questionId, QuestionDetail questionDetail) {
        // An empty id or a missing detail hides the whole footer and leaves the earlier fields
        // unchanged.
        if (TextUtil.isEmpty(questionId) || questionDetail == null) {
            setVisibility(GONE);
            return;
        }
        mQuestionId = questionId;
        mQuestionDetail = questionDetail;
        mStateInfo = mQuestionDetail.getState_info();
        String stateCode = mStateInfo.getDetail_status_code();
        // With an empty state code no section is shown, but the high-quality badge below is still
        // checked. Codes not listed in the switch also fall through without showing a section.
        if (!TextUtils.isEmpty(stateCode)) {
            // 根据问诊状态码显示底部内容
            switch (stateCode) {
                case "0":
                case "101":
                case "301":
                case "801":
                    setVisibility(GONE);
                    break;
                case "201":
                case "203":
                case "204":
                    tvWaitReply.setVisibility(VISIBLE);
                    break;
                case "202":
                    llAgainDiagnose.setVisibility(VISIBLE);
                    break;
                case "401":
                    tvTime.setVisibility(VISIBLE);
                    llFullInfo.setVisibility(VISIBLE);
                    tvTime.setText(mStateInfo.getSupplement_warning_time());
                    tvFullInfoMsg.setText(mStateInfo.getSupplement_warnning_msg());
                    break;
                case "501":
                case "601":
                    tvTime.setVisibility(VISIBLE);
                    // Both codes share the refund layout and differ only in the time source: "601"
                    // shows the refund time and "501" shows the warning time.
                    tvTime.setText("601".equals(stateCode)
                            ? mStateInfo.getRefound_time()
                            : mStateInfo.getWarnning_time());
                    llRefund.setVisibility(VISIBLE);
                    // The message is wrapped so that its customer-service phrase becomes a
                    // tappable link.
                    tvRefundMsg.setText(getCsMsg(mStateInfo.getWarnning_msg()));
                    break;
                case "602":
                case "603":
                    tvTime.setVisibility(VISIBLE);
                    tvTime.setText(mStateInfo.getRefound_time());
                    tvOverTime.setVisibility(VISIBLE);
                    tvOverTime.setText(mStateInfo.getWarnning_msg());
                    break;
                case "701":
                case "702":
                case "703":
                case "704":
                    tvTime.setVisibility(VISIBLE);
                    // The time shown for the 70x codes comes from the evaluation module rather
                    // than from the state info.
                    tvTime.setText(mQuestionDetail.getEvaluate_module().getFinish_time());
                    // Only "703" adds the centered notice line. The other three codes show just
                    // the time and the evaluation form.
                    if ("703".equals(stateCode)) {
                        tvOverTime.setVisibility(VISIBLE);
                        tvOverTime.setText(mStateInfo.getWarnning_msg());
                        tvOverTime.setGravity(Gravity.CENTER);
                    }
                    viewExpertEvaluate.setVisibility(VISIBLE);
                    viewExpertEvaluate.setData(mQuestionId, mQuestionDetail.getEvaluate_module());
                    // The callback is copied at this point, so a later setStringCallback call does
                    // not reach viewExpertEvaluate.
                    viewExpertEvaluate.setStringCallback(mStringCallback);
                    break;
                case "705":
                    clEvaluate.setVisibility(VISIBLE);
                    EvaluateResult evaluateResult = mQuestionDetail.getEvaluate_result();
                    ImageLoaderNew.loadStringRes(rivPic, evaluateResult.getFace(),
                            DefaultImageLoadConfig.roundedOptions());
                    // The level string chooses the emoji: "1" and "2" each have their own
                    // drawable, and any other value, including null, uses the third one.
                    if ("1".equals(evaluateResult.getLevel())) {
                        ivEmoji.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_bmy_1);
                    } else if ("2".equals(evaluateResult.getLevel())){
                        ivEmoji.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_yb_1);
                    } else {
                        ivEmoji.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_my_1);
                    }

                    String tags = evaluateResult.getTag_keys();
                    // Tags and content are hidden when empty, so a rating with no text shows only
                    // the avatar, emoji and time.
                    if (!TextUtils.isEmpty(tags)) {
                        tvTags.setVisibility(VISIBLE);
                        tvTags.setText(tags);
                    } else {
                        tvTags.setVisibility(GONE);
                    }
                    String content = evaluateResult.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        tvContent.setVisibility(VISIBLE);
                        tvContent.setText(content);
                    } else {
                        tvContent.setVisibility(GONE);
                    }
                    tvTime.setVisibility(VISIBLE);
                    tvTime.setText(evaluateResult.getTime());
                    break;
            }
        }

        // The badge is applied independently of the state code, so it can appear alongside any of
        // the sections above.
        if (1 == mStateInfo.getIs_quality()) {
            llHighQualityBg.setVisibility(VISIBLE);
            tvHighQualityTime.setText(mStateInfo.getQuality_time());
        }
    }

    private SpannableString getCsMsg(String text) {
        // The span starts at the first occurrence of the four-character customer-service phrase
        // and ends four characters later, covering exactly that phrase. Text without the phrase is
        // returned as plain text.
        SpannableString spannableString = new SpannableString(text);
        if (text.contains("联系客服")) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the phrase opens a message screen to the customer-service id from
                    // the question detail.
                    AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(getContext(),
                            mQuestionDetail.getCustomer_service_id(), "", "-1");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only underlining is set here. Color and other paint properties are left as
                    // the TextView already draws them.
                    ds.setUnderlineText(true);
                }
            }, text.indexOf("联系客服"), text.indexOf("联系客服") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        if (v == tvWaitReply) {
            // 去看看问题
            AppManagerWrapper.getInstance().getAppManger().startQAListAct(v.getContext(), "TODO");
        } else if (v == tvOver) {
            // 结束问诊
            closeQuestion();
        } else if (v == tvAgainDiagnose) {
            // The click is logged before the screen opens. The 3 passed here and the 2 passed for
            // the supplement button are the only differences between the two calls.
            collectData("21736");
            // 再次问诊
            AppManagerWrapper.getInstance().getAppManger().startAgainReplenishProblemDescriptionActivity(getContext(), 3, mQuestionId, "54");
        } else if (v == tvFullInfo) {
            // 补充详细资料
            AppManagerWrapper.getInstance().getAppManger().startAgainReplenishProblemDescriptionActivity(getContext(), 2, mQuestionId, "54");
        }
    }

    private void closeQuestion() {
        // The event is recorded when the dialog is requested, so it is logged whether the user
        // confirms or cancels.
        collectData("21735");
        ToolWidget.showConfirmDialog(getContext(), "确定结束本次问诊吗", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends a GET with mvc=1 and the question id as diagnose_id. The result
                // is delivered to mStringCallback, and the dialog closes right away without
                // waiting for the response.
                OkGo.<String>get(BaseDefine.host + "/diagnose-main/userCloseQuestion")
                        .params("mvc", 1)
                        .params("diagnose_id", mQuestionId)
                        .execute(mStringCallback);
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, R.drawable.f76045_bg_r360);
    }

    private void collectData(String event) {
        // The payload is "burying point|section_questionId| | | ". For example, burying point
        // "bp", no expert info and id "q1" give "bp|_q1| | | ", because section stays empty.
        ExpertInfo expertInfo = mQuestionDetail.getExpert_info();
        String section = "";
        if (expertInfo != null) {
            section = expertInfo.getSection();
        }
        ToolCollecteData.collectStringData(getContext(), event, mQuestionDetail.getBurying_point() + "|"
                + section + "_" + mQuestionId + "| | | ");
    }

    /**
     * Call this before setData so the evaluation view also receives the callback.
     */
    public void setStringCallback(StringCallback callback) {
        mStringCallback = callback;
    }
}
