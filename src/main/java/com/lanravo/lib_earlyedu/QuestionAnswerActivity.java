/*
 * Runs a multiple-choice evaluation one question at a time, then saves the answers and opens a
 * report. startActivity passes the question set and the bbid/eid ids through the Intent; onCreate
 * checks them and builds the first page. Each tapped answer is stored in the shared question
 * model, and the page moves on after a short pause. Going past the last question posts every
 * selected answer, shows a report animation and fetches the overall report. A Handler-based timer
 * and the report response must both finish before the report screen opens; quitting early posts
 * partial answers and closes.
 */
package com.lanravo.lib_earlyedu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.entity.AllTestReportInfo;
import com.lanravo.lib_earlyedu.entity.Answer;
import com.lanravo.lib_earlyedu.entity.QuestionAnswerBean;
import com.lanravo.lib_earlyedu.entity.QuestionDataBean;
import com.lanravo.lib_earlyedu.entity.QuestionSaveRecordData;
import com.lanravo.lib_earlyedu.evaluation.SingleReportActicity;
import com.lanravo.lib_earlyedu.utils.EarylyeduUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class QuestionAnswerActivity extends LmbBaseActivity {
    /**
     * Shared model for the whole session; answer buttons write their selection into its
     * Answer.isSelect flags, and reqAnswerQuestion reads them back.
     */
    private QuestionDataBean mQuestionData;
    private String mBbid;
    private String mEid;
    private AllTestReportInfo testReportInfo;

    private TextView tvOnAgo;//上一题按钮
    private ImageView ivClose;//关闭页面按钮
    private TextView tvQuestionIndex;//题目index
    private TextView tvQuestionTitle;//题目
    private ImageView ivQuestion;
    private TextView tvQuestionDesc;//题目详情
    private LinearLayout mAnswerItemsLay;//题目按钮容器
    private LinearLayout.LayoutParams paramsBtnAnswer;
    private View mCreateReportView;//生成报告界面

    /**
     * The extra keys here must match the ones onCreate reads; the question bean travels as a
     * Serializable extra.
     */
    public static void startActivity(Context mContext, QuestionDataBean mQuestionDataBean, String bbid, String eid) {
        Intent mIntent = new Intent(mContext, QuestionAnswerActivity.class);
        mIntent.putExtra("questionData", mQuestionDataBean);
        mIntent.putExtra("bbid", bbid);
        mIntent.putExtra("eid", eid);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_answer_activity);
        Intent intent = getIntent();
        if (intent != null) {
            this.mQuestionData = (QuestionDataBean) intent.getSerializableExtra("questionData");
            this.mBbid = intent.getStringExtra("bbid");
            this.mEid = intent.getStringExtra("eid");
        }
        // Closes only when both ids are empty; one non-empty id is enough to continue.
        if (TextUtil.isEmpty(this.mBbid) && TextUtil.isEmpty(this.mEid)) {
            finish();
            return;
        }
        // A question_num of zero or a missing bean closes the page; otherwise question_num is
        // replaced by the real list size, so later index checks match the list.
        if (null != mQuestionData && 0 != mQuestionData.question_num) {
            this.mQuestionData.question_num = mQuestionData.question_list.size();
            initViews();
        } else {
            finish();
        }
    }

    @Override
    protected void initViews() {
        tvOnAgo = (TextView) findViewById(R.id.tv_on_ago);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvOnAgo.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        tvQuestionIndex = (TextView) findViewById(R.id.tv_question_index);
        tvQuestionTitle = (TextView) findViewById(R.id.tv_question_title);
        tvQuestionDesc = (TextView) findViewById(R.id.tv_question_desc);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        mAnswerItemsLay = (LinearLayout) findViewById(R.id.lay_answer_items);
        mCreateReportView = findViewById(R.id.lay_create_report);
        // The report-loading animation starts here even though its container stays hidden until
        // the final submit shows it.
        ImageView ivAni = (ImageView) findViewById(R.id.iv_create_report);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivAni.getBackground();
        animationDrawable.start();

        // One shared LayoutParams for every answer button: 315dp wide, -2 (wrap content) high,
        // with a 9dp top margin between buttons.
        paramsBtnAnswer = new LinearLayout.LayoutParams(BaseTools.dip2px(this, 315), -2);
        int top = BaseTools.dip2px(this, 9);
        paramsBtnAnswer.setMargins(0, top, 0, 0);
        setQuestionDataView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivClose) {
            askExit();
        } else if (v == tvOnAgo) {
            // The previous-question button is disabled only for the length of this synchronous
            // call.
            tvOnAgo.setClickable(false);
            agoQuestion();
            tvOnAgo.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // While the report animation is showing, back is ignored so the finish flow cannot be
        // interrupted.
        if (mCreateReportView.getVisibility() == View.VISIBLE) {
            return;
        }
        askExit();
    }

    private void askExit() {
        // Progress is the current index over the question count. For example, index 3 of 10 gives
        // "30", and 1 of 3 gives "33.33", because at most two decimals are kept.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) mIndexQuestion / (float) mQuestionData.question_num * 100);
        AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(this, "评测已完成" + result + "%，再坚持一会就做可以做完啦~确定要放弃吗？",
                "继续完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "放弃评测", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no network, the page closes without saving. Otherwise the partial answers
                // are posted, and the page closes when that request ends (onAfter) or after 1.5 s,
                // whichever comes first.
                if (!BaseTools.isNetworkAvailable(QuestionAnswerActivity.this)) {
                    finish();
                    return;
                }
                reqAnswerQuestion(TYPE_ANSWER_UNFINISH_QUIT);
                mHandler.sendEmptyMessageDelayed(TYPE_ANSWER_UNFINISH_QUIT, 1500);
            }
        }, false);
    }

    /**
     * Zero-based position of the question on screen; nextQuestion and agoQuestion move it, and
     * askExit uses it for the progress figure.
     */
    private int mIndexQuestion = 0;

    private void setQuestionDataView() {
        // Visibility changes only at indexes 0 and 1, so moving forward from 0 shows the previous
        // button and moving back to 0 hides it; other indexes keep the current state.
        if (mIndexQuestion == 1) {
            tvOnAgo.setVisibility(View.VISIBLE);
        } else if (mIndexQuestion == 0) {
            tvOnAgo.setVisibility(View.GONE);
        }

        // The displayed number is one-based, e.g. index 0 of 12 shows "1/12".
        String order = (mIndexQuestion + 1) + "/" + mQuestionData.question_num;
        tvQuestionIndex.setText(order);

        QuestionAnswerBean data = mQuestionData.question_list.get(mIndexQuestion);
        if (data.ability != null && !TextUtil.isEmpty(data.ability.name) && !TextUtil.isEmpty(data.ability.color)) {
            EarylyeduUtils.setTextViewAddTag(this, tvQuestionTitle, data.title, data.ability.name, data.ability.color);
        } else {
            tvQuestionTitle.setText(data.title);
        }

        if (TextUtils.isEmpty(data.desc)) {
            tvQuestionDesc.setVisibility(View.GONE);
        } else {
            tvQuestionDesc.setVisibility(View.VISIBLE);
            tvQuestionDesc.setText(data.desc);
        }
        // The image stays hidden until a bitmap arrives, so a question without an image, or a
        // failed load, leaves no empty space.
        ivQuestion.setVisibility(View.GONE);
        if (!TextUtil.isEmpty(data.image)) {
            ImageLoader.getInstance().loadImage(data.image,
                    OptionsManager.optionsPicEduExactly
                    , new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null && ivQuestion != null) {
                                ivQuestion.setVisibility(View.VISIBLE);
                                // The image is sized to the screen width minus 70dp, with its
                                // height scaled to keep the aspect ratio. For example, with a
                                // 1080px screen and 70dp equal to 210px, the width is 870, and a
                                // 600x400 bitmap gets a height of 580.
                                int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(70);
                                int height = width * loadedImage.getHeight() / loadedImage.getWidth();
                                ivQuestion.getLayoutParams().height = height;
                                ivQuestion.setImageBitmap(loadedImage);
                            }
                        }
                    });
        }

        // Buttons are rebuilt for each question; the aid tag links each button back to its Answer,
        // and isSelect restores an earlier choice when the user goes back.
        mAnswerItemsLay.removeAllViews();
        for (Answer an : data.answer) {
            Button mButton = new Button(this);
            mButton.setLayoutParams(paramsBtnAnswer);
            mButton.setText(an.result);
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mButton.setSelected(an.isSelect);
            mButton.setBackgroundResource(R.drawable.cep_btn_white);
            mAnswerItemsLay.addView(mButton);
            mButton.setTag(an.aid);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // All buttons are locked first so a second tap during the 500 ms pause
                        // cannot select another answer or move ahead twice.
                        for (int i = 0; i < mAnswerItemsLay.getChildCount(); i++) {
                            mAnswerItemsLay.getChildAt(i).setClickable(false);
                            mAnswerItemsLay.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        final String aid = (String) v.getTag();
                        // Exactly one Answer of the current question is marked selected, the one
                        // whose aid matches the tapped button; all others are cleared.
                        for (int i = 0; i < mQuestionData.question_list.get(mIndexQuestion).answer.size(); i++) {
                            Answer answer = mQuestionData.question_list.get(mIndexQuestion).answer.get(i);
                            mQuestionData.question_list.get(mIndexQuestion).answer.get(i).isSelect = aid.equals(answer.aid);
                        }
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextQuestion();
                                // Runs after nextQuestion, so it unlocks whatever buttons the
                                // layout now holds, which are the next question's buttons when the
                                // page has moved on.
                                for (int j = 0; j < mAnswerItemsLay.getChildCount(); j++) {
                                    mAnswerItemsLay.getChildAt(j).setClickable(true);
                                }
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void nextQuestion() {
        // When the index passes the last question, it is stepped back so it still points at the
        // last question, and the final submit is sent instead of drawing a page.
        mIndexQuestion++;
        if (mIndexQuestion < 0) {
            mIndexQuestion = 0;
        }
        if (mIndexQuestion < mQuestionData.question_num) {
            setQuestionDataView();
        } else {
            mIndexQuestion--;
            reqAnswerQuestion(TYPE_ANSWER_FINISH);
        }
    }

    public void agoQuestion() {
        // The index is first clamped to the question count. It may then drop below zero, in which
        // case nothing is redrawn.
        if (mIndexQuestion > mQuestionData.question_num) {
            mIndexQuestion = mQuestionData.question_num;
        }
        mIndexQuestion--;
        if (mIndexQuestion >= 0) {
            setQuestionDataView();
        }
    }

    /**
     * The which value picks the callback behaviour: final submit, early quit or report fetch.
     */
    private void reqAnswerQuestion(int which) {
        List<QuestionSaveRecordData> list = new ArrayList<>();
        // A record is added only for a question with a selected answer, carrying that answer's
        // aid. Questions left unanswered are left out of the list, which is what the isFinished
        // count below relies on.
        for (QuestionAnswerBean questionAnswerBean : mQuestionData.question_list) {
            QuestionSaveRecordData data = new QuestionSaveRecordData();
            data.qid = questionAnswerBean.qid;
            data.ability_type = questionAnswerBean.ability_type;
            if (questionAnswerBean.answer != null && questionAnswerBean.answer.size() > 0) {
                data.aid = questionAnswerBean.answer.get(0).aid;
                for (Answer answer : questionAnswerBean.answer) {
                    if (answer.isSelect) {
                        data.aid = answer.aid;
                        list.add(data);
                        break;
                    }
                }
            }
        }
        // "1" only when every question has a selected answer
        String isFinished = list.size() == mQuestionData.question_list.size() ? "1" : "0";

        OkGo.post(BaseDefine.host + EarlyEducationDefine.QUESTION_SAVE_RECORD)
                .params("mvc", "1")
                .params("bbid", mBbid)
                .params("eid", mEid)
                .params("data", new Gson().toJson(list))
                .params("is_finished", isFinished)
                .execute(new MyOkCallBack(which));
    }

    /**
     * These values act both as callback types and as Handler message codes, so each must stay
     * distinct within its use.
     */
    private final int TYPE_ANSWER_FINISH = 1;
    private final int TYPE_ANSWER_UNFINISH_QUIT = 30;
    private final int TYPE_ALL_REPORT = 2;

    /**
     * Each request gets its own callback carrying the type it was sent for. That type decides
     * which UI changes and follow-up requests happen.
     */
    private class MyOkCallBack extends StringCallback {
        private int type;

        public MyOkCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // On the final submit, the report animation appears before the request goes out, and a
            // 2 s timer starts; the report opens only after that timer fires.
            if (TYPE_ANSWER_FINISH == type) {
                mCreateReportView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(TYPE_ANSWER_FINISH, 2000);
            }
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            try {
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                if (TYPE_ANSWER_FINISH == type) {
                    if (null != result) {
                        // A ret of "0" means success. A successful save then triggers the report
                        // fetch; any failure hides the animation and shows the server message or a
                        // fallback toast.
                        if ("0".equals(result.ret)) {
                            getAllReportData();
                            AppManagerWrapper.getInstance().getAppManger().refreshPregHome(QuestionAnswerActivity.this);
                        } else {
                            mCreateReportView.setVisibility(View.GONE);
                            showShortToast(result.msg);
                        }
                    } else {
                        mCreateReportView.setVisibility(View.GONE);
                        showShortToast("提交失败");
                    }
                } else if (TYPE_ALL_REPORT == type) {
                    if (null != result) {
                        if ("0".equals(result.ret)) {
                            // The report data is kept for actionToAllReport, which also waits for
                            // the animation timer; this call opens the report only if the timer
                            // has already fired.
                            testReportInfo = AllTestReportInfo.paseJsonData((JSONObject) result.data);
                            isRespSuccess = true;
                            actionToAllReport();
                        } else {
                            mCreateReportView.setVisibility(View.GONE);
                            showShortToast(result.msg);
                        }
                    } else {
                        mCreateReportView.setVisibility(View.GONE);
                        showShortToast("报告生成失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Network errors on the submit or on the report fetch hide the animation so the user
            // can try again; early-quit errors fall through to onAfter.
            if (TYPE_ANSWER_FINISH == type) {
                showShortToast("提交失败");
                mCreateReportView.setVisibility(View.GONE);
            } else if (TYPE_ALL_REPORT == type) {
                showShortToast("生成失败");
                mCreateReportView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAfter(String s, Exception e) {
            super.onAfter(s, e);
            // onAfter runs after both success and error, so an early quit closes the page whatever
            // the save result.
            if (TYPE_ANSWER_UNFINISH_QUIT == type) {
                finish();
            }
        }
    }

    /**
     * Fetches the overall report once the answers have been saved successfully; its response is
     * handled under TYPE_ALL_REPORT.
     */
    private void getAllReportData() {
        OkGo.get(BaseDefine.host + EarlyEducationDefine.allReportInfo)
                .params("mvc", "1")
                .params("bbid", mBbid)
                .params("eid", mEid)
                .execute(new MyOkCallBack(TYPE_ALL_REPORT));
    }

    /**
     * These two flags meet in actionToAllReport: one is set by the timer, the other by the report
     * response, and whichever arrives second opens the report.
     */
    private boolean isCanEndAnim = false;
    private boolean isRespSuccess = false;

    // opens the report only once both the animation delay and the report request are done
    private void actionToAllReport() {
        // The first ability id is passed to the report screen, or -1 when the report has no
        // abilities.
        if (isRespSuccess && isCanEndAnim) {
            SingleReportActicity.start(QuestionAnswerActivity.this,
                    String.valueOf(testReportInfo != null && testReportInfo.ability != null && testReportInfo.ability.size() > 0 ?
                            testReportInfo.ability.get(0).ability_id : -1), mBbid, mEid);
            finish();
        }
    }

    /**
     * Handles the delayed messages: the end of the report animation and the fallback close after
     * an early quit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_ANSWER_FINISH:
                    isCanEndAnim = true;
                    actionToAllReport();
                    break;
                case TYPE_ANSWER_UNFINISH_QUIT:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are dropped so no report launch or finish runs after the page
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
