/*
 * Shows a child's overall evaluation report: a header with the child's details and score, four
 * ability tiles that each open a detail screen, a list of suggested tasks, and share, retest and
 * consult actions. The report either arrives ready-made in the launching Intent or is fetched by
 * getInfo, and each time it changes setDataToUI redraws every section from the shared
 * testReportInfo field. Clicks that leave for another screen set isGotoTask, and onResume uses
 * that flag to fetch the report again on return. After the first such click, isRefresh makes later
 * fetches show a loading dialog instead of the full-screen reload overlay.
 */
package com.lanravo.lib_earlyedu.evaluation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.EarlyEducationDefine;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.QuestionIndexActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.adapter.ReportTaskAdapter;
import com.lanravo.lib_earlyedu.entity.AllTestReportInfo;
import com.lanravo.lib_earlyedu.entity.TaskBean;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.utils.ToolWidget;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Also listens to scrolling on the SuspendScrollView so it can show or hide the qcl view.
 */
public class AllReportActivity extends LmbBaseActivity implements SuspendScrollView.OnScrollListener{
    private ImageView ivHead;
    private TextView tvScore;
    private TextView tvEvaluate;
    private LinearLayout llExercise;
    private ImageView ivExercise;
    private TextView tvExercise;
    private LinearLayout llPerceive;
    private ImageView ivPerceive;
    private TextView tvPerceive;
    private LinearLayout llLanguage;
    private ImageView ivLanguage;
    private TextView tvLanguage;
    private LinearLayout llEmotion;
    private ImageView ivEmotion;
    private TextView tvEmotion;
    private WrapContentListView refList;
    private TextView tvName;
    private TextView tvActualAge;
    private TextView tvCorrectAge;
    private TextView tvDateline;
    private TextView tvTt;
    private Button btReTest;
    private Button btConsult;
    private TextView tvComplete;
    private ImageView ivCpbg;
    private TextView tvZhtext;
    private ImageView ivShare;
    private RelativeLayout rlTitleBar;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * The single source for rendering. It comes from the Intent extra "allTestReportInfo" or from
     * the latest successful fetch, and every click handler reads it.
     */
    private AllTestReportInfo testReportInfo;
    /**
     * Set by clicks that open another screen, then checked and cleared in onResume so the report
     * is fetched again after the user comes back.
     */
    public boolean isGotoTask = false;
    /**
     * Full-screen loading and failure overlay used on the first load; its reload click calls
     * getInfo again.
     */
    private ClickScreenToReload mClickScreenToReload;
    private String bbid;
    private String eid;
    private ToolWidget.CustomDialog customDialog;
    private SuspendScrollView suspendScrollView;
    private LinearLayout llGoh5;

    private Tencent mTencent;
    public ShareZaoJiao shareZaoJiao;
    /**
     * Once true it is never set back to false in this class, so every later fetch uses the loading
     * dialog path in getInfo.
     */
    private boolean isRefresh = false;

    /**
     * Cleared by the milestones and task-item clicks and restored in onResume, so only one of
     * those screens can open until this one resumes.
     */
    private boolean isClickable = true;//防止连续两次点击
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_report_layout);
        // initViews also reads testReportInfo, bbid and eid from the Intent, so it must run before
        // the null check below and before getInfo uses those ids.
        initViews();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareZaoJiao=new ShareZaoJiao(this,mTencent,-1,"");
        // A report passed in by the caller is drawn straight away with no request; otherwise it is
        // fetched with the full-screen overlay, because isRefresh is still false.
        if (testReportInfo == null){
            getInfo();
        } else {
            setDataToUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 返回上个界面之后，刷新页面
        if (isGotoTask) {
            getInfo();
            isGotoTask = false;
        }
        // Re-enables the guarded clicks whenever the screen comes back to the front, including the
        // first resume.
        isClickable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the retest dialog when the screen is no longer visible. The dialog object is kept
        // and reused on the next retest click.
        if (customDialog!=null&&customDialog.isShowing()){
            customDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        mClickScreenToReload = getClickToReload();
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getInfo();
            }
        });
        // Null when the screen was opened through the overload that passes only bbid and eid.
        testReportInfo = (AllTestReportInfo) getIntent().getSerializableExtra("allTestReportInfo");
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
        llExercise = (LinearLayout) findViewById(R.id.ll_exercise);
        llExercise.setOnClickListener(this);
        ivExercise = (ImageView) findViewById(R.id.iv_exercise);
        tvExercise = (TextView) findViewById(R.id.tv_exercise);
        llPerceive = (LinearLayout) findViewById(R.id.ll_perceive);
        llPerceive.setOnClickListener(this);
        ivPerceive = (ImageView) findViewById(R.id.iv_perceive);
        tvPerceive = (TextView) findViewById(R.id.tv_perceive);
        llLanguage = (LinearLayout) findViewById(R.id.ll_language);
        llLanguage.setOnClickListener(this);
        ivLanguage = (ImageView) findViewById(R.id.iv_language);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        llEmotion = (LinearLayout) findViewById(R.id.ll_emotion);
        llEmotion.setOnClickListener(this);
        ivEmotion = (ImageView) findViewById(R.id.iv_emotion);
        tvEmotion = (TextView) findViewById(R.id.tv_emotion);
        refList = (WrapContentListView) findViewById(R.id.ref_list);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvActualAge = (TextView) findViewById(R.id.tv_actual_age);
        tvCorrectAge = (TextView) findViewById(R.id.tv_correct_age);
        tvDateline = (TextView) findViewById(R.id.tv_dateline);
        tvTt = (TextView) findViewById(R.id.tv_tt);
        btReTest = (Button) findViewById(R.id.bt_reTest);
        btReTest.setOnClickListener(this);
        btConsult = (Button) findViewById(R.id.bt_consult);
        btConsult.setOnClickListener(this);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        ivCpbg = (ImageView) findViewById(R.id.iv_cpbg);
        tvZhtext = (TextView) findViewById(R.id.tv_zhtext);
        ivShare= (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        suspendScrollView = (SuspendScrollView) findViewById(R.id.ssll);
        suspendScrollView.setOnScrollListener(this);
        llGoh5 = (LinearLayout) findViewById(R.id.ll_goh5);
        llGoh5.setOnClickListener(this);
        bbid = getIntent().getStringExtra("bbid");
        eid = getIntent().getStringExtra("eid");
    }

    /**
     * Opens the report with only the ids, so the screen fetches its data. With
     * FLAG_ACTIVITY_CLEAR_TOP, if an instance already sits in the back stack, the activities above
     * it are removed.
     */
    public static void startActivity(Context context, String bbid, String eid){
        Intent intent = new Intent(context,AllReportActivity.class);
        intent.putExtra("bbid",bbid);
        intent.putExtra("eid",eid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, but also passes a ready report so onCreate draws it without a
     * network request.
     */
    public static void startActivity(Context context, AllTestReportInfo testReportInfo, String bbid, String eid){
        Intent intent = new Intent(context,AllReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bbid",bbid);
        intent.putExtra("eid",eid);
        intent.putExtra("allTestReportInfo",testReportInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Errors raised in any branch are caught and printed here. An example is a null
        // testReportInfo or an ability list shorter than four when a tile is tapped.
        try {
            // Each of the four tiles maps to a fixed index in testReportInfo.ability, from 0 for
            // this tile through 3 for llEmotion, matching the order setDataToUI fills them in.
            if (v == llExercise){
                // The ability id is turned into a string by prefixing "". For example, ability_id
                // 12 is passed as "12".
                SingleReportActicity.startActivity(this,""+testReportInfo.ability.get(0).ability_id,bbid,eid);
                isGotoTask = true;
                isRefresh = true;
            } else if (v == llPerceive){
                SingleReportActicity.startActivity(this,""+testReportInfo.ability.get(1).ability_id,bbid,eid);
                isGotoTask = true;
                isRefresh = true;
            } else if (v == llLanguage){
                SingleReportActicity.startActivity(this,""+testReportInfo.ability.get(2).ability_id,bbid,eid);
                isGotoTask = true;
                isRefresh = true;
            } else if (v == llEmotion){
                SingleReportActicity.startActivity(this,""+testReportInfo.ability.get(3).ability_id,bbid,eid);
                isGotoTask = true;
                isRefresh = true;
            } else if (v == ivBack){
                finish();
            } else if (v == tvComplete){
                // 点击完成任务数，跳转到成长里程碑页
                if (!isClickable) {
                    return;
                }
                isClickable = false;
                GrowUpMilestonesActivity.startActivity(this,bbid,"0");
                isGotoTask = true;
                isRefresh = true;
            } else if (v == btReTest){// 重新测评
                // The dialog is built on first use only and reused after that. Its confirm button
                // starts the question flow and logs event 10167; its cancel button just dismisses
                // it.
                if (customDialog == null){
                    customDialog = new ToolWidget.CustomDialog(this, "重新测评会覆盖当前测评结果哦~", "不测了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }, "重新测评", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QuestionIndexActivity.startActivity(AllReportActivity.this,bbid,""+AllReportActivity.this.eid);
                            if(testReportInfo!=null && testReportInfo.report!=null){
                                // The event payload joins eid, score and bbid with pipes. For
                                // example, eid "e1", score 80 and bbid "b2" give "e1|80| |b2| ".
                                BaseTools.collectStringData(AllReportActivity.this,"10167",eid+"|"+ testReportInfo.report.score+"| |"+ bbid+"| ");
                            }
                        }
                    }, false);
                }
                if (customDialog != null && !customDialog.isShowing()) {
                    customDialog.show();
                }
            } else if (v == btConsult){// 咨询老师
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this,-1,"","54");
                if(testReportInfo!=null && testReportInfo.report!=null){
                    BaseTools.collectStringData(AllReportActivity.this,"10166",eid+"|"+ testReportInfo.report.score+"| |"+ bbid+"| ");
                }
            } else if (v == ivShare){// 分享
                // shareZaoJiao already holds the share fields set by setShareData. The icon is
                // visible only when share_info was present.
                if (shareZaoJiao!=null){
                    shareZaoJiao.showDialog();
                }
            } else if( v == llGoh5){
                // The link opens only when bbinfo has a non-empty correct_h5_url. setDataToUI also
                // hides this row when correct_age is empty.
                if (testReportInfo != null && testReportInfo.bbinfo != null){
                    if (!TextUtils.isEmpty(testReportInfo.bbinfo.correct_h5_url)){
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this,testReportInfo.bbinfo.correct_h5_url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取宝宝的综合测评数据
     */
    public void getInfo(){
        // Tagging the request with this activity lets onDestroy cancel it, so no callback touches
        // the views after the screen is gone.
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + EarlyEducationDefine.allReportInfo).tag(this);
        getRequest.params("mvc","1",new boolean[0]);
        getRequest.params("bbid",bbid,new boolean[0]);
        getRequest.params("eid",eid,new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // A refresh keeps the current report on screen under a dialog. The first load
                // covers the screen with the reload overlay instead.
                if (isRefresh) {
                    showLoadingDialog(AllReportActivity.this);
                } else {
                    // 展示屏幕加载样式
                    mClickScreenToReload.setVisibility(View.VISIBLE);
                    mClickScreenToReload.setLoading();
                    // Without a network the overlay switches straight to its failed state, where a
                    // tap calls getInfo again.
                    if (!BaseTools.isNetworkAvailable(AllReportActivity.this)) {
                        mClickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult jsonResult;
                try {
                    // A response that cannot be parsed ends the load the same way a network error
                    // does, through the branch below.
                    jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (isRefresh) {
                        dismissLoading(AllReportActivity.this);
                    } else {
                        mClickScreenToReload.setloadfail();
                    }
                    return;
                }
                if (jsonResult != null) {
                    // Only ret "0" hides the loading UI and replaces the report. A null result or
                    // any other ret leaves the dialog or overlay as it is and keeps the old data.
                    if (jsonResult.ret.equals("0")) {
                        if (isRefresh) {
                            dismissLoading(AllReportActivity.this);
                        } else {
                            mClickScreenToReload.setVisibility(View.GONE);
                        }
                        // The new report replaces the whole field before redrawing, so click
                        // handlers use the fresh ability ids and task list from now on.
                        AllTestReportInfo reportInfo = AllTestReportInfo.paseJsonData((JSONObject)jsonResult.data);
                        AllReportActivity.this.testReportInfo = reportInfo;
                        setDataToUI();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Mirrors the failure path in onSuccess. A refresh just closes its dialog and
                // keeps the old report on screen, while a first load shows the retry overlay.
                if (isRefresh) {
                    dismissLoading(AllReportActivity.this);
                } else {
                    mClickScreenToReload.setloadfail();
                }
            }
        });
    }

    /**
     * 将获取到的数据，展示到界面
     */
    private void setDataToUI(){
        if (testReportInfo != null){
            // Runs before the null checks on the other sections, so the share icon is updated even
            // when bbinfo or report is missing.
            setShareData();
            if (testReportInfo.bbinfo != null){
                imageLoader.displayImage(testReportInfo.bbinfo.face, ivHead, OptionsManager.roundedBBOptions);
                tvTitle.setText(testReportInfo.bbinfo.nickname + "的测评报告");
                tvName.setText(""+testReportInfo.bbinfo.nickname);
                tvActualAge.setText(""+testReportInfo.bbinfo.actual_age);
                // Without a correct_age the whole row linking to correct_h5_url is hidden.
                // tvCorrectAge then keeps whatever text it had.
                if (TextUtils.isEmpty(testReportInfo.bbinfo.correct_age)){
                    llGoh5.setVisibility(View.GONE);
                } else {
                    llGoh5.setVisibility(View.VISIBLE);
                    tvCorrectAge.setText(""+testReportInfo.bbinfo.correct_age);
                }
            }
            if (testReportInfo.report != null){
                tvDateline.setText(""+testReportInfo.report.dateline);
                tvEvaluate.setText(""+testReportInfo.report.evaluate);
                tvScore.setText(""+testReportInfo.report.score);
                // Logs event 10160 on every render, including each refresh, with the same
                // pipe-joined payload as the retest and consult events.
                BaseTools.collectStringData(AllReportActivity.this,"10160",eid+"|"+ testReportInfo.report.score+"| |"+ bbid+"| ");
            }
            if (testReportInfo.ability != null){
                for (int i = 0; i < testReportInfo.ability.size(); i++) {
                    AllTestReportInfo.AbilityBean abilityBean = testReportInfo.ability.get(i);
                    if (abilityBean != null){
                        // Indices 0 to 3 fill the four fixed tiles and any later entries are
                        // ignored. A null entry is skipped, so that tile keeps its earlier
                        // content.
                        switch (i){
                            case 0:
                                imageLoader.displayImage(abilityBean.picture, ivExercise,defIcon());
                                tvExercise.setText(""+abilityBean.ability_name);
                                break;
                            case 1:
                                imageLoader.displayImage(abilityBean.picture, ivPerceive,defIcon());
                                tvPerceive.setText(""+abilityBean.ability_name);
                                break;
                            case 2:
                                imageLoader.displayImage(abilityBean.picture, ivLanguage,defIcon());
                                tvLanguage.setText(""+abilityBean.ability_name);
                                break;
                            case 3:
                                imageLoader.displayImage(abilityBean.picture, ivEmotion,defIcon());
                                tvEmotion.setText(""+abilityBean.ability_name);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // The task heading, completion count and list are shown together only when the list
            // has at least one item; otherwise all three are hidden.
            if (testReportInfo.task != null && !BaseTools.isListEmpty(testReportInfo.task.list)){
                tvTt.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.VISIBLE);
                refList.setVisibility(View.VISIBLE);
                // Shows today's completed count. For example, today_total_complete 3 puts 3 into
                // the sentence.
                tvComplete.setText("今天和宝宝完成了" + testReportInfo.task.today_total_complete + "个任务");
                // A fresh adapter is set on every render, so the list always reflects the latest
                // report's tasks.
                refList.setAdapter(new ReportTaskAdapter(this,testReportInfo.task));
                refList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 跳转到任务详情页
                        if (!isClickable) {
                            return;
                        }
                        isClickable = false;
                        // The task is read from the current report by the clicked position, which
                        // lines up with the adapter built from the same list.
                        TaskBean.ListBean task = testReportInfo.task.list.get(position);
                        if (task != null) {
                            EarlyEduTaskActivity.startActivity(AllReportActivity.this, testReportInfo.task.list.get(position).id,"0");
                            isGotoTask = true;
                            isRefresh = true;
                        }
                    }
                });
            } else {
                tvTt.setVisibility(View.GONE);
                tvComplete.setVisibility(View.GONE);
                refList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 圆形图片的显示配置
     */
    private DisplayImageOptions defIcon(){
        // Builds new options on each call, using a RoundedBitmapDisplayer with corner radius 360
        // for the ability icons.
        return new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).build();
    }

    @Override
    public void onScroll(int y) {
        // The qcl view is visible whenever the scroll offset is above 0 and hidden again when it
        // returns to the top.
        if (y>0){
            findViewById(R.id.qcl).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.qcl).setVisibility(View.GONE);
        }
    }

    /**
     * 为分享要用到的属性赋值
     */
    private void setShareData(){
        // Copies share_info into the sharer. Both shareId and shareLink take h5_url, and sharing
        // is logged under event 10165 with this bbid.
        if(testReportInfo!=null&&testReportInfo.share_info!=null){
            ivShare.setVisibility(View.VISIBLE);
            shareZaoJiao.shareId=testReportInfo.share_info.h5_url;
            shareZaoJiao.shareLink=testReportInfo.share_info.h5_url;
            shareZaoJiao.shareTitle=testReportInfo.share_info.title;
            shareZaoJiao.shareThumb=testReportInfo.share_info.icon;
            shareZaoJiao.shareContent=testReportInfo.share_info.desc;
            shareZaoJiao.bbid=bbid;
            shareZaoJiao.eventId="10165";
        }else{
            ivShare.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the result back to the Tencent SDK with no listener, so its share flow can
            // finish. Any exception it throws is printed and ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this activity's tag, which is the one getInfo
        // sets.
        OkGo.getInstance().cancelTag(this);
    }
}
