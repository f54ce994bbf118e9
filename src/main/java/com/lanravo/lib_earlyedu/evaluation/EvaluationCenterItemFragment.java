/*
 * Loads one baby's evaluation result for a single age stage and shows it, then sends taps on to
 * the test, retest, milestone and per-ability report screens. The caller supplies the baby id
 * through setBbid and then calls getInfo with an AgeStage. getInfo sends a tagged GET request
 * whose callback switches between the reload panel, an explanation panel and the result panel. On
 * success it parses the data and hands it to setDataToUI, which stores info and eid and tags each
 * ability label with its bean. onClick reads bbid, eid and those tags to launch the other screens.
 */
package com.lanravo.lib_earlyedu.evaluation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.EarlyEducationDefine;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.QuestionIndexActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.AgeStage;
import com.lanravo.lib_earlyedu.entity.EvaluationBaseInfo;
import com.lanravo.lib_earlyedu.view.RadarView;
import com.lanravo.utils.ToolWidget;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class EvaluationCenterItemFragment extends LmbBaseFragment implements View.OnClickListener {
    /**
     * Baby id stored by setBbid; getInfo sends it as the bbid parameter and onClick passes it to
     * every screen it opens.
     */
    private String bbid;
    /**
     * Last stage given to getInfo; kept so the reload panel can request the same stage again.
     */
    private AgeStage ageRangeBean;
    private View contentView;
    private RelativeLayout llWzy;
    private TextView tvExplain;
    private ImageView ivExplain;
    private LinearLayout llContent;
    private RadarView radarView;
    private TextView tvExercise, tvPerceive, tvLanguage, tvEmotion;
    private LinearLayout ll2;
    private Button btKscp;
    private LinearLayout e_bottom_ll;
    private TextView re_test_bt;
    private View e_zaojiao_bt;
    /**
     * Result parsed from the last response with ret "0"; stays as before when setDataToUI receives
     * null.
     */
    private EvaluationBaseInfo info;
    /**
     * Evaluation id copied from info in setDataToUI; stays null until a result has been shown.
     */
    private String eid;
    private View rl_pw3;
    private TextView e_tip;
    /**
     * Loading and failure panel; its reload tap calls getInfo again with the stored stage.
     */
    ClickScreenToReload clickScreenToReload;
    public int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout_ attributes are not resolved
        // against the container.
        contentView = inflater.inflate(R.layout.evaluation_item_fg, null);
        // initView must run first because initEvent uses btKscp and clickScreenToReload, which
        // initView assigns.
        initView();
        initEvent();
        return contentView;
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }

    private void initEvent() {
        btKscp.setOnClickListener(this);
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // Passing false makes onBefore hide both panels, so the retry shows only the
                // loading state.
                getInfo(ageRangeBean, false);
            }
        });
    }

    private void initView() {
        llWzy = (RelativeLayout) contentView.findViewById(R.id.ll_wzy);
        tvExplain = (TextView) contentView.findViewById(R.id.tv_explain);
        ivExplain = (ImageView) contentView.findViewById(R.id.iv_explain);
        llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        radarView = (RadarView) contentView.findViewById(R.id.rv);
        tvExercise = (TextView) contentView.findViewById(R.id.tv_exercise);
        tvPerceive = (TextView) contentView.findViewById(R.id.tv_perceive);
        tvLanguage = (TextView) contentView.findViewById(R.id.tv_language);
        tvEmotion = (TextView) contentView.findViewById(R.id.tv_emotion);
        tvExercise.setOnClickListener(this);
        tvPerceive.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvEmotion.setOnClickListener(this);
        ll2 = (LinearLayout) contentView.findViewById(R.id.ll2);
        btKscp = (Button) contentView.findViewById(R.id.bt_kscp);
        e_bottom_ll = (LinearLayout) contentView.findViewById(R.id.e_bottom_ll);
        re_test_bt = (TextView) contentView.findViewById(R.id.re_test_bt);
        // Clients flagged "lmbang" get green accent text and all others red; setDataToUI applies
        // the same rule to the score.
        if (BaseDefine.isClientFlag("lmbang")) {
            re_test_bt.setTextColor(getResources().getColor(R.color.green_1));
        } else {
            re_test_bt.setTextColor(getResources().getColor(R.color.red_1));
        }
        re_test_bt.setOnClickListener(this);
        e_zaojiao_bt = contentView.findViewById(R.id.e_zaojiao_bt);
        e_zaojiao_bt.setOnClickListener(this);
        rl_pw3 = contentView.findViewById(R.id.rl_pw3);
        e_tip = (TextView) contentView.findViewById(R.id.e_tip);
        clickScreenToReload = (ClickScreenToReload) contentView.findViewById(R.id.click_reload);

    }

    /**
     * Requests the evaluation for ageRangeBean, which must not be null because its id is read.
     * With isOnResume true, the visible panels stay shown while loading so a refresh does not
     * blank the page.
     */
    public void getInfo(AgeStage ageRangeBean, final boolean isOnResume) {
        this.ageRangeBean = ageRangeBean;
        // Reload panel height is the screen height minus dp2px(200); if dp2px(200) returns 600, a
        // 1920 pixel screen gives 1320 pixels.
        clickScreenToReload.getLayoutParams().height = LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(200);
        String url = BaseDefine.host + EarlyEducationDefine.singleEvaluate;
        // Requests are tagged with this fragment, so cancelling the tag drops an earlier request
        // and only the latest stage's reply updates the views.
        OkGo.getInstance().cancelTag(this);
        GetRequest request = OkGo.get(url).tag(this);
        // The empty boolean array passes no replace flag, so OkGo's default for repeated keys
        // applies.
        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", bbid, new boolean[0]);
        request.params("age_id", ageRangeBean.id, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (!isOnResume) {
                    llWzy.setVisibility(View.GONE);
                    llContent.setVisibility(View.GONE);
                }
                // The callback can arrive after the fragment is detached, so views that need a
                // context are touched only while an activity exists.
                if (getActivity() != null) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                    // When offline the panel switches straight to failure, but the request is
                    // still sent.
                    if (!BaseTools.isNetworkAvailable(getActivity()))
                        clickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    // A reply that cannot be parsed shows the failure state and leaves the other
                    // panels as they were.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    clickScreenToReload.setloadfail();
                    return;
                }
                // A null result changes nothing, so the loading panel stays visible.
                if (result != null) {
                    clickScreenToReload.setVisibility(View.GONE);
                    // ret "0" shows the result; ret "2" shows the explanation with cep_ques1; any
                    // other code shows it with cep_ques2. Both explanation cases size the panel to
                    // the screen height minus dp2px(250).
                    if ("0".equals(result.ret)) {
                        ll2.setVisibility(View.VISIBLE);
                        llContent.setVisibility(View.VISIBLE);
                        llWzy.setVisibility(View.GONE);
                        // data can be cast to JSONObject because getJsonResult was asked for
                        // JSONObject.class.
                        EvaluationBaseInfo info = EvaluationBaseInfo.paseJsonData((JSONObject) result.data);
                        setDataToUI(info);
                    } else if ("2".equals(result.ret)) {
                        llWzy.getLayoutParams().height = LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(250);
                        llContent.setVisibility(View.GONE);
                        llWzy.setVisibility(View.VISIBLE);
                        ivExplain.setImageResource(R.drawable.cep_ques1);
                        tvExplain.setText(result.msg + "");
                    } else {
                        llWzy.getLayoutParams().height = LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(250);
                        llContent.setVisibility(View.GONE);
                        llWzy.setVisibility(View.VISIBLE);
                        ivExplain.setImageResource(R.drawable.cep_ques2);
                        tvExplain.setText(result.msg + "");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Both content panels are hidden so only the reload panel's failure state remains.
                clickScreenToReload.setloadfail();
                llContent.setVisibility(View.GONE);
                llWzy.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the views from a parsed result and ignores null, which keeps the previous info and
     * eid. The overall score is written only when the host is EvaluationCenterActivity, since that
     * label is looked up on demand.
     */
    private void setDataToUI(EvaluationBaseInfo info) {
        if (info != null) {
            this.info = info;
            eid = this.info.eid;
            if (getActivity() != null && getActivity() instanceof EvaluationCenterActivity) {
                TextView view = (TextView) contentView.findViewById(R.id.e_all_score_tv);
                // A score of 0 or a missing evaluate shows "无" in gray at 18 sp (unit 2 is
                // COMPLEX_UNIT_SP). Otherwise the number appears at size 44, which setTextSize
                // also reads as sp.
                if (info.evaluate != null && info.evaluate.score != 0) {
                    if (BaseDefine.isClientFlag("lmbang")) {
                        view.setTextColor(getResources().getColor(R.color.green_1));
                    } else {
                        view.setTextColor(getResources().getColor(R.color.red_1));
                    }
                    view.setTextSize(44);
                    view.setText(String.valueOf(info.evaluate.score));
                } else {
                    view.setTextColor(getResources().getColor(R.color.gray_9));
                    view.setTextSize(2, 18);
                    view.setText("无");
                }
            }
            // The tip line appears only when the evaluation text is non-empty.
            if (info.evaluate != null && !TextUtils.isEmpty(info.evaluate.evaluate)) {
                e_tip.setVisibility(View.VISIBLE);
                e_tip.setText(info.evaluate.evaluate);
            } else {
                e_tip.setVisibility(View.GONE);
            }
            // When evaluate is null, neither the ability row nor rl_pw3 changes visibility, so
            // they keep their previous state.
            if (info.evaluate != null) {
                if (info.evaluate != null && info.evaluate.alibity != null) {
                    // Exactly four abilities are required; list positions 0 to 3 map to the
                    // exercise, perceive, language and emotion labels. Any other count hides the
                    // row and shows rl_pw3 instead.
                    if (info.evaluate.alibity.size() == 4) {
                        e_bottom_ll.setVisibility(View.VISIBLE);
                        rl_pw3.setVisibility(View.GONE);
                        tvExercise.setText(info.evaluate.alibity.get(0).name + "");
                        tvExercise.setTag(info.evaluate.alibity.get(0));
                        tvPerceive.setText(info.evaluate.alibity.get(1).name + "");
                        tvPerceive.setTag(info.evaluate.alibity.get(1));
                        tvLanguage.setText(info.evaluate.alibity.get(2).name + "");
                        tvLanguage.setTag(info.evaluate.alibity.get(2));
                        tvEmotion.setText(info.evaluate.alibity.get(3).name + "");
                        tvEmotion.setTag(info.evaluate.alibity.get(3));
                        try {
                            // The radar takes the abilities in the order 1, 0, 3, 2, each score
                            // divided by 5; a score of "4" becomes 0.8. A non-numeric score throws
                            // inside the try, so the labels are set but the radar keeps its old
                            // values.
                            radarView.setLv(Float.parseFloat(info.evaluate.alibity.get(1).score) / 5,
                                    Float.parseFloat(info.evaluate.alibity.get(0).score) / 5,
                                    Float.parseFloat(info.evaluate.alibity.get(3).score) / 5,
                                    Float.parseFloat(info.evaluate.alibity.get(2).score) / 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        e_bottom_ll.setVisibility(View.GONE);
                        rl_pw3.setVisibility(View.VISIBLE);
                    }
                } else {
                    e_bottom_ll.setVisibility(View.GONE);
                    rl_pw3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tourist login opens the login dialog with type 34 and stops before the question screen
        // opens.
        if (v == btKscp) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(getActivity())) {
                ((LmbBaseActivity) getActivity()).mLoginDialog.setType(34).showDialog();
                return;
            }
            if (getActivity() != null) {
                QuestionIndexActivity.startActivity(getActivity(), bbid, eid + "");
            }

        } else if (v == re_test_bt) {
            try {
                if (getActivity() == null) return;
                // The confirm action opens the question screen for the current eid and records
                // event "21285"; it checks the activity again because the dialog can outlive it.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int avg) {
                        if (getActivity() != null) {
                            QuestionIndexActivity.startActivity(getActivity(), bbid, eid + "");
                            BaseTools.collectStringData(getActivity(), "21285");
                        }

                    }
                };
                // The dialog warns that retesting overwrites the current result; the second button
                // only dismisses it.
                new ToolWidget.CustomDialog(getActivity(), "重新评测会覆盖当前的测试结果哦~", "重新测试", listener, "不测了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == e_zaojiao_bt) {
            // Opens the milestones screen for this baby and records event "21286".
            GrowUpMilestonesActivity.startActivity(getActivity(), bbid, "2");
            BaseTools.collectStringData(getActivity(), "21286");
        } else if (v == tvExercise || v == tvPerceive || v == tvLanguage || v == tvEmotion) {
            // The tag is the AlibityBean that setDataToUI attached to the label; its id picks
            // which ability's report opens.
            EvaluationBaseInfo.EvaluateBean.AlibityBean tag = (EvaluationBaseInfo.EvaluateBean.AlibityBean) v.getTag();
            SingleReportActicity.start(getActivity(), tag.id, bbid, eid + "");
        }
    }
}
