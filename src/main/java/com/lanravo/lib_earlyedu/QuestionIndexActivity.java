/*
 * Shows the pre-quiz screen for one baby, loads its question data and then hands off to the answer
 * screen. onCreate reads bbid and eid from the launching Intent and calls reqQuestionIndex, whose
 * callback passes the reply to respQuestionIndexData. A valid reply is stored in mQuestionData,
 * shown through setViewData, and then starts the title animation and a five-second countdown
 * driven by mHandler. The countdown ending or a tap on the start button calls startAnswerQuestion,
 * which clears pending ticks, opens QuestionAnswerActivity and finishes this screen. A failed or
 * unusable reply shows the reload view, and tapping it repeats the request.
 */
package com.lanravo.lib_earlyedu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.entity.QuestionDataBean;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionIndexActivity extends LmbBaseActivity {

    private ImageView ivCepTitle;//题目详情title

    private ImageView ivBabyIcon;//宝宝头像
    private TextView tvBabyName;//宝宝名称
    private TextView tvBabyRealyAge;//宝宝实际年龄
    private TextView tvBabyAdjustAge;//宝宝矫正年龄
    private TextView tvAdjustTip;//矫正年龄提示

    private TextView tvQuestionTitle;//题目题干
    private TextView tvQuestionNum;//题目数量

    private Button btnStart;//开始答题
    private TextView tvTimeStart;//开始答题倒计时

    /**
     * Seconds still to show; beginCountdown displays the value before lowering it, so the label
     * reads 5, 4, 3, 2, 1 and navigation happens on the tick that brings it to 0.
     */
    private int countDown5 = 5;
    private String mBbid;//宝宝bbid
    private String mEid;//宝宝eid
    private QuestionDataBean mQuestionData;//答题数据

    /**
     * The extra keys "bbid" and "eid" must match the keys read back in onCreate.
     */
    public static void startActivity(Context context, String bbid, String eid) {
        Intent intent = new Intent(context, QuestionIndexActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("eid", eid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_index_activity);
        Intent intent = getIntent();
        if (intent != null) {
            mBbid = intent.getStringExtra("bbid");
            mEid = intent.getStringExtra("eid");
        }
        // The screen closes only when both ids are missing; either one alone is enough, and the
        // request sends whatever each one holds.
        if (TextUtil.isEmpty(mBbid) && TextUtil.isEmpty(mEid)) {
            finish();
            return;
        }
        initViews();
        reqQuestionIndex();
        // Analytics event with pipe-separated fields; bbid fills the fourth of five fields.
        BaseTools.collectStringData(this, "10173", " | | |" + mBbid + "| ");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        ivCepTitle = (ImageView) findViewById(R.id.iv_cep_title);

        ivBabyIcon = (ImageView) findViewById(R.id.iv_baby_icon);
        tvBabyName = (TextView) findViewById(R.id.tv_baby_name);
        tvBabyRealyAge = (TextView) findViewById(R.id.tv_baby_realy_age);
        tvBabyAdjustAge = (TextView) findViewById(R.id.tv_baby_adjust_age);
        tvAdjustTip = (TextView) findViewById(R.id.tv_adjust_tip);

        tvQuestionTitle = (TextView) findViewById(R.id.tv_question_title);
        tvQuestionNum = (TextView) findViewById(R.id.tv_question_num);

        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);

        tvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        // A tap on the reload view sends the same request again with the same ids.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                reqQuestionIndex();
            }
        });
    }

    //展示题目详情题干动画
    private void showStartAnimator() {
        // Slides the title image from its layout position down by 192dp over one second.
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(ivCepTitle, "translationY", 0, BaseTools.dip2px(this, 192));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transYAnim);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.iv_close == id) {
            finish();
        } else if (R.id.btn_start == id) {
            startAnswerQuestion();
        }
    }

    /**
     * 题目详情接口
     */
    private void reqQuestionIndex() {
        // GET request carrying mvc=1 plus both ids; onBefore shows loading, onSuccess parses the
        // reply, and onError shows the reload view.
        OkGo.get(BaseDefine.host + EarlyEducationDefine.QUESTION_INDEX)
                .params("mvc", "1")
                .params("bbid", mBbid)
                .params("eid", mEid)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        setLoadingVisiable();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        respQuestionIndexData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        setReloadVisiable();
                    }
                });
    }

    private void respQuestionIndexData(String s) {
        try {
            LmbRequestResult<QuestionDataBean> requestResult = GsonDealWith.parseLmbResult(s, QuestionDataBean.class);
            // The reply is accepted only when ret is "0" and data holds a non-empty question_list;
            // anything else shows reload. An exception during parsing is only printed below.
            if ("0".equals(requestResult.ret) && requestResult.data != null && requestResult.data.question_list != null && !requestResult.data.question_list.isEmpty()) {
                mQuestionData = requestResult.data;
                setViewData(mQuestionData);
                setclickToReloadGone();
                showStartAnimator();
                // The countdown starts only after mQuestionData has been set, so automatic
                // navigation always passes loaded data.
                beginCountdown();
            } else {
                setReloadVisiable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewData(QuestionDataBean data) {
        // One try covers every field, so a null babyinfo stops filling at the first access; views
        // set before that point keep their text.
        try {
            //头像
            ImageLoader.getInstance().displayImage(data.babyinfo.face, ivBabyIcon, OptionsManager.roundedOptions);
            //昵称
            tvBabyName.setText(data.babyinfo.nickname);
            //实际年龄
            if (TextUtil.isEmpty(data.babyinfo.actual_age_tip)) {
                tvBabyRealyAge.setText(data.babyinfo.actual_age);
            } else {
                // When a tip is present it is put in front of the age, e.g. tip "实际" plus age
                // "3个月" gives "实际3个月".
                tvBabyRealyAge.setText(data.babyinfo.actual_age_tip + data.babyinfo.actual_age);
            }
            //矫正年龄
            if (TextUtils.isEmpty(data.babyinfo.correct_age)) {
                // Without a corrected age, both that row and its hint are hidden rather than left
                // blank.
                tvBabyAdjustAge.setVisibility(View.GONE);
                tvAdjustTip.setVisibility(View.GONE);
            } else {
                tvBabyAdjustAge.setVisibility(View.VISIBLE);
                tvAdjustTip.setVisibility(View.VISIBLE);
                tvBabyAdjustAge.setText(data.babyinfo.correct_age_tip + data.babyinfo.correct_age);
                tvAdjustTip.setText(data.babyinfo.tip);
            }
            //题目题干和数量
            tvQuestionTitle.setText(data.title);
            tvQuestionNum.setText(data.question_num_tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 501 is the countdown tick; each tick calls beginCountdown, which schedules the next
     * one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (501 == msg.what) {
                beginCountdown();
            }
        }
    };

    private void beginCountdown() {
        String format = String.format(getString(R.string.count_down_start), countDown5 + "");
        tvTimeStart.setText(format);
        countDown5 = countDown5 - 1;
        if (countDown5 > 0) {
            mHandler.sendEmptyMessageDelayed(501, 1000);
        } else {
            startAnswerQuestion();
        }
    }


    private void startAnswerQuestion() {
        // Drops any queued tick so that a button press during the countdown cannot cause a second
        // navigation later.
        mHandler.removeCallbacksAndMessages(null);
        QuestionAnswerActivity.startActivity(QuestionIndexActivity.this, mQuestionData, mBbid, mEid);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued ticks so that none runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
