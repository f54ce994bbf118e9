/*
 * Shows one week's pregnancy health report. It fetches the report over HTTP, then fills a header,
 * four fragment panels, a photo-sharing strip, an expert-course module, a sport video card and an
 * ad block; when there is no report it shows an empty-report page, and on failure an error page.
 * requestSummaryAnanlyListData is the single loading path, and onResume, the error page's retry
 * button, a LiveData bus key, a topic-created broadcast and the publish-topic activity result all
 * call it again. The parsed report is kept in analyBean, and setHeadData and initFragment copy ids
 * and flags out of it, so click handlers act on the most recently loaded report. A scroll listener
 * fades the title bar in as the page scrolls.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPFetusSummaryShowPictureAdapter;
import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.prirerix.home.main.bean.PPAnalyEmptyBean;
import com.prirerix.home.main.bean.PPFetusSummaryAnalyBean;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowBean;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.preg.fetuschange.ExpertClassRommLayoutModule;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.activity.DietaryAdviceAct;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity;
import com.prirerix.home.weight.activity.WeightMainActivity;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import io.reactivex.annotations.Nullable;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 准妈妈-胎儿-周报分析报告
 */

public class PPFetusSummaryAnalyMainAct extends BaseActivity implements SuspendScrollView.OnScrollListener{

    /**
     * Back arrow returned by the title bar; onScroll swaps its drawable between two icons, and a
     * click routes through onBackPressed.
     */
    private ImageView btnLeft;
    private TitleHeaderBar tbTitle;
    /**
     * Right-hand title text that opens the history week list; it stays hidden until a response
     * reports have_history or hasHistory equal to 1.
     */
    private TextView txtAnalyHistory;
    /**
     * Main report content; it becomes visible only after a successful load with data, and onResume
     * shows it again when a report is already held.
     */
    private SuspendScrollView scAnalyMainScrollView;
    /**
     * Empty-report layout shown for ret -2; every successful response hides it first, so a later
     * load with data replaces it.
     */
    private LinearLayout llAnalyEmptyParent;
    private ImageView ivAnalyEmptyPic;
    private TextView tvAnalyEmptyTip;
    private TextView tvAnalyEmptyWeight;

    /**
     * Set to this activity in initData, which runs from the first onResume; the back handler,
     * click handlers and request callbacks pass it on as the Context.
     */
    private Activity context;

    /**
     * Error page shown on a network error or an unexpected ret; its retry button calls
     * requestSummaryAnanlyListData again.
     */
    private ErrorPagerView llErrorPage;
    /* 当前历史周报类型：data默认"0" 有数据、-2暂无历史周报"2" 加载失败"3" */
    private String mCurrenHistoryType ="";
    /**
     * Copied from the launching intent; when true, onBackPressed skips the return-to-main-page
     * handling and simply goes back.
     */
    private boolean flag = false;
    /**
     * Launches the report with flag false, so in the preg client a back press may return to the
     * main page instead of the previous screen.
     */
    public static void startInstance(Context c,String preWeek) {
        startInstance(c, preWeek,false);
    }

    /**
     * preWeek is sent as the week request parameter only when non-empty; a null or empty preWeek
     * leaves the week choice to the server.
     */
    public static void startInstance(Context c,String preWeek,boolean flag) {
        c.startActivity(new Intent(c,PPFetusSummaryAnalyMainAct.class)
                .putExtra("preWeek", preWeek).putExtra("flag", flag));
    }

    //传用户id
    public static void startInstance(Context c, String preWeek,String userid,boolean flag) {
        // Same as the three-argument launcher, but also puts a userid extra on the intent.
        c.startActivity(new Intent(c,PPFetusSummaryAnalyMainAct.class)
                .putExtra("preWeek", preWeek).putExtra("userid", userid).putExtra("flag", flag));
    }

    /**
     * Read from the intent in initData and used by every reload, so this screen always requests
     * the same week.
     */
    private String preWeek;
    /**
     * Stays null until a response with ret 0 and non-null data arrives; onResume uses null here to
     * decide whether to start the first load, and click handlers check it before reading report
     * fields.
     */
    PPFetusSummaryAnalyBean analyBean = null;//最新数据

    /**
     * Sport video card, shown only when the report carries a sport object.
     */
    private ConstraintLayout layout_sport;//健身
    private ExpertClassRommLayoutModule rl_expert_module;//专家课程
    private TextView txt_expert_go_record;
    private TextView txt_sport_more;
    private RoundAngleImageView iv_round_big_pic;
    private TextView txt_bg_text, txt_time, txt_play_num;
    private TextView txt_ads_title;//广告
    private AdvertisementView view_advertisement_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_fetus_summary_analy_main_layout);
        flag = getIntent().getBooleanExtra("flag",false);
        // Clears the shared refresh flag on creation, so the first onResume loads only through
        // initData, and a later onResume reloads only if another screen sets the flag again.
        WeightActivityManager.getInstance(this).refreshSummaryAnaly(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanravo.lib_bang.MaMaHelp.start_publish_topic");
        // The publish-start signal comes in as a local broadcast, while the topic-created signal
        // is registered as a global broadcast; onDestroy removes both receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,filter);
        registerReceiver(broadcastReceiver2, new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic"));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume starts the load; later ones only show the content already held,
        // unless the refresh flag below asks for a reload.
        if (analyBean == null) {
            initData();
        }else {
            scAnalyMainScrollView.setVisibility(View.VISIBLE);
        }

        // The flag is reset before the request, so each time another screen sets it causes one
        // reload here.
        if (WeightActivityManager.getInstance(this).isRefreshSummary()) {
            WeightActivityManager.getInstance(this).refreshSummaryAnaly(false);
            requestSummaryAnanlyListData();
        }
        ToolCollecteData.collectStringData(this,"21612");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        if (broadcastReceiver2 != null) {
            unregisterReceiver(broadcastReceiver2);
        }
    }
    /**
     * Runs from onResume rather than onCreate; context and preWeek must be set here before the
     * first request reads them.
     */
    private void initData() {
        this.context = this;
        preWeek = getIntent().getStringExtra("preWeek");
        requestSummaryAnanlyListData();
    }

    /**
     * Called from onCreate; it binds every view, wires the click and scroll listeners and
     * subscribes to the refresh bus key, but reads no report data.
     */
    @Override
    protected void initViews() {
        // Any value posted under this key triggers a reload; the height and weight dialogs in
        // onClick post an empty string here before opening the weight assessment screen. The
        // observer is bound to this activity's lifecycle.
        LiveDataBusUtil.get()
            .with("refresh_summary_analyze", String.class)
            .observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String value) {
                    requestSummaryAnanlyListData();
                }
            });
        tbTitle            = findViewById(R.id.tb_title);
        btnLeft            = tbTitle.setLeftImage(R.drawable.back);
        llErrorPage           = findViewById(R.id.ll_analy_main_error_page);
        // The history entry starts hidden and becomes visible only when a response says history
        // exists.
        txtAnalyHistory   = tbTitle.showRightText("历史周报");
        txtAnalyHistory.setVisibility(View.GONE);
        txtAnalyHistory.setTextColor(getResources().getColor(R.color.gray_f));
        scAnalyMainScrollView = findViewById(R.id.sv_analy_main_scrollview);
        llAnalyEmptyParent = findViewById(R.id.ll_analy_empty_parent);
        ivAnalyEmptyPic    = findViewById(R.id.iv_analy_empty_pic);
        tvAnalyEmptyTip    = findViewById(R.id.tv_analy_empty_tip);
        tvAnalyEmptyWeight = findViewById(R.id.tv_analy_empty_record_weight);

        // 晒孕照
        show_pregnant_picture_bt_ll = findViewById(R.id.show_pregnant_picture_bt_ll);
        show_pregnant_picture_bt = findViewById(R.id.show_pregnant_picture_bt);
        show_pregnant_picture_bt_txt = (TextView) findViewById(R.id.show_pregnant_picture_bt_txt);
        show_pregnant_picture_bt_img = (ImageView) findViewById(R.id.show_pregnant_picture_bt_img);
        // This button and the views wired below all send clicks to onClick, which tells them apart
        // by reference or by view id.
        show_pregnant_picture_bt.setOnClickListener(this);

        show_pregnant_picture_ll = findViewById(R.id.show_pregnant_picture_ll);
        show_pregnant_picture_title_tv = (TextView) findViewById(R.id.show_pregnant_picture_title_tv);
        show_pregnant_picture_list = (WrapContentGridView) findViewById(R.id.show_pregnant_picture_list);

        rl_expert_module = (ExpertClassRommLayoutModule) findViewById(R.id.rl_expert_module);

        tbTitle.setDividerVisibility(View.GONE);
        mIv_image_user_icon = (RoundAngleImageView)findViewById(R.id.iv_image_user_icon);
        mTxt_daren_icon = (ImageView) findViewById(R.id.txt_daren_icon);
        mTxt_week_num = (TextView) findViewById(R.id.txt_week_num);

        mFl_expert_layout = (FrameLayout) findViewById(R.id.fl_expert_layout);
        mTxt_mother_go_record = (TextView) findViewById(R.id.txt_mother_go_record);
        mTxt_height = (TextView) findViewById(R.id.txt_height);
        mTxt_weight = (TextView) findViewById(R.id.txt_weight);
        mTxt_bmi = (TextView) findViewById(R.id.txt_bmi);
        mTxt_expert_msg = (TextView) findViewById(R.id.txt_expert_msg);
        mTxt_fetus_growth_go_record = (TextView) findViewById(R.id.txt_fetus_growth_go_record);
        mTxt_diet_go_record = (TextView) findViewById(R.id.txt_diet_go_record);
        mTxt_mother_msg = (TextView) findViewById(R.id.txt_mother_msg);
        mTxt_fetus_growth_msg = (TextView) findViewById(R.id.txt_fetus_growth_msg);
        mTxt_diet_msg = (TextView) findViewById(R.id.txt_diet_msg);

        txt_progestation = (TextView) findViewById(R.id.txt_progestation);
        ll_height_weight = (LinearLayout) findViewById(R.id.ll_height_weight);

        txt_exemption_title = (TextView) findViewById(R.id.txt_exemption_title);

        txt_expert_go_record = (TextView) findViewById(R.id.txt_expert_go_record);
        txt_sport_more = (TextView) findViewById(R.id.txt_sport_more);
        iv_round_big_pic = (RoundAngleImageView) findViewById(R.id.iv_round_big_pic);
        txt_bg_text = (TextView) findViewById(R.id.txt_bg_text);
        txt_time    = (TextView) findViewById(R.id.txt_time);
        txt_play_num = (TextView) findViewById(R.id.txt_play_num);
        // 广告模块
        txt_ads_title = (TextView) findViewById(R.id.txt_ads_title);
        view_advertisement_view = (AdvertisementView) findViewById(R.id.view_advertisement_view);
        layout_sport = (ConstraintLayout) findViewById(R.id.layout_sport);

        // The title bar starts white but fully transparent, and onScroll raises its alpha as the
        // page scrolls. mutate() keeps the alpha change on this view's own drawable instead of a
        // drawable state shared with other views.
        tbTitle.setTitleBgColor(0xffffffff);
        tbTitle.getBackground().mutate().setAlpha(0);
        scAnalyMainScrollView.setOnScrollListener(this);
        txt_progestation.setOnClickListener(this);
        mTxt_mother_go_record.setOnClickListener(this);
        mTxt_fetus_growth_go_record.setOnClickListener(this);
        mTxt_diet_go_record.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        txtAnalyHistory.setOnClickListener(this);
        tvAnalyEmptyWeight.setOnClickListener(this);
        mTxt_daren_icon.setOnClickListener(this);
        txt_expert_go_record.setOnClickListener(this);
        txt_sport_more.setOnClickListener(this);
        iv_round_big_pic.setOnClickListener(this);

        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestSummaryAnanlyListData();
            }
        });
    }
    /**
     * In the preg client, when not opened with flag true, a hospital home screen in the activity
     * stack means a normal back; otherwise the main page is started and this screen is finished.
     * Other clients, and flag true, always use the normal back.
     */
    @Override
    public void onBackPressed() {
        if (BaseDefine.isClientFlag("preg") && !flag){
            if (ActivityManager.isActInStack(HospitalHomeActivity.class)) {
                super.onBackPressed();
            } else {
                IPregManager.appLauncher().startMainAct(context);
                finish();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Most views are matched by reference; the empty-page weight button and the photo button
        // are matched by view id.
        int vId = v.getId();

        if (v == btnLeft){
            onBackPressed();
        }else if(v == txtAnalyHistory){
            collectHistoryWeekData();
            PPFetusHistoryWeekReportAct.startInstance(context);
        } else if (v == mTxt_daren_icon){
            // Opens the web page only when a report is loaded and daren_h5 is non-empty.
            if (analyBean != null && !TextUtils.isEmpty(analyBean.daren_h5)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this,analyBean.daren_h5);
            }
        } else if (vId == R.id.tv_analy_empty_record_weight){
            PregHomeTools.collectSDkStringData(context, "21158", null);
            //孕期号跳转到称重界面
            if (BaseDefine.isClientFlag("preg")) {
                PPMainLauncher.startFetusWeightEnteringBluetoothAct(context, true, false);
            } else {
                WeightAntenatalDataEnteringMotherActivity.startInstance(PPFetusSummaryAnalyMainAct.this);
            }
        } else if (vId == R.id.show_pregnant_picture_bt) { //写一篇日志
            // Nothing happens until a report that has healthy_report_show has loaded.
            if (analyBean != null) {
                if (analyBean.healthy_report_show != null) {
                    // Ignores clicks while a topic publish is in progress: the local start
                    // broadcast sets isPublishTopic and the newTopic broadcast clears it.
                    if (isPublishTopic) {
                        return;
                    }

                    // is_show_picture "0" starts writing a new topic from the report's topic
                    // settings; any other value opens the existing topic by its tid.
                    if ("0".equals(analyBean.healthy_report_show.is_show_picture)) {
                        startSendTopic();

                        ToolCollecteData.collectStringData(this, "21377", "1| | | | ");
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, analyBean.healthy_report_show.tid, 21);

                        ToolCollecteData.collectStringData(this, "21377", "2| | | | ");
                    }
                }
            }
        } else if (v == mTxt_mother_go_record) {
            // haveAntenatalData is copied in initFragment and stays 0 until a report loads, so 0
            // sends this button to the height and weight dialog first, and any other value goes
            // straight to the weight main screen.
            ToolCollecteData.collectStringData(this,"21614", "2| | | | ");
            //添加妈妈数据
            if(haveAntenatalData == 0) {
                //没有母亲体重数据，先弹出身高、孕前体重对话框
                final SetHeightWeightDialog dialog = new SetHeightWeightDialog(PPFetusSummaryAnalyMainAct.this, "", "");
                // After the dialog succeeds, the posted bus value reloads this report and the
                // weight assessment screen opens; the height and weight passed back are not used
                // here.
                dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                    @Override
                    public void setOnSuccess(String height, String weight) {
                        //跳转到妈妈体重界面，重新请求数据.
                        LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
                        WeightAssessActivity.startWeightAssessActivity(PPFetusSummaryAnalyMainAct.this);
                    }

                    @Override
                    public void onDismissDialog() {

                    }
                });
                dialog.show();
            } else {
                //跳转到妈妈录入界面
                WeightMainActivity.startInstance(PPFetusSummaryAnalyMainAct.this,true, false,conceivedday,weekStartTime);
            }
        } else if (v == mTxt_fetus_growth_go_record) {//跳转到胎儿生长详情界面.
            FetusEvaluateRecordAct.startInstance(PPFetusSummaryAnalyMainAct.this);
            ToolCollecteData.collectStringData(this,"21614", "3| | | | ");

        } else if (v == mTxt_diet_go_record) {
            //膳食指导界面.
            DietaryAdviceAct.start(PPFetusSummaryAnalyMainAct.this);
            ToolCollecteData.collectStringData(this,"21614", "4| | | | ");

        } else if (v == txt_progestation){
            // The pre-pregnancy prompt always opens the height and weight dialog, without checking
            // haveAntenatalData.
            ToolCollecteData.collectStringData(this,"21614", "1| | | | ");
            //补充身高孕前体重
            final SetHeightWeightDialog dialog = new SetHeightWeightDialog(PPFetusSummaryAnalyMainAct.this,"", "");
            dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                @Override
                public void setOnSuccess(String height, String weight) {
                    //跳转到孕期体重界面，重新请求数据.
                    LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
                    WeightAssessActivity.startWeightAssessActivity(PPFetusSummaryAnalyMainAct.this);
                }

                @Override
                public void onDismissDialog() {
                }
            });
            dialog.show();

        } else if (v == txt_expert_go_record) { //添加妈妈产检数据界面
            // Same branching as the mother weight button, without the data collection call.
            if(haveAntenatalData == 0) {
                //没有母亲体重数据，先弹出身高、孕前体重对话框
                final SetHeightWeightDialog dialog = new SetHeightWeightDialog(PPFetusSummaryAnalyMainAct.this, "", "");
                dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                    @Override
                    public void setOnSuccess(String height, String weight) {
                        //跳转到孕期体重界面，重新请求数据.
                        LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
                        WeightAssessActivity.startWeightAssessActivity(PPFetusSummaryAnalyMainAct.this);
                    }

                    @Override
                    public void onDismissDialog() {
                    }
                });
                dialog.show();
            } else {
                //跳转到妈妈录入界面
                WeightMainActivity.startInstance(PPFetusSummaryAnalyMainAct.this, true, false,conceivedday,weekStartTime);
            }
        } else if (v == txt_sport_more) {//更多运动
            // The sport ids come from the last report's sport object through setHeadData; they
            // stay null if no report with a sport object has loaded.
            ToolCollecteData.collectStringData(this,"21874", "1| | | | ");
            PPMainModelLauncher.startVideoAudioAGraphicList(this, subject_id, sub_title_id, content_type);
        }else if (v == iv_round_big_pic) {//单个运动视频
            ToolCollecteData.collectStringData(this,"21874", "2| | | | ");
            PPMainModelLauncher.startVideoDetail(this, content_id, subject_id, sub_title_id);
        }
    }

    /**
     * True between the local publish-start broadcast and the global newTopic broadcast; the photo
     * button does nothing during that time.
     */
    private boolean isPublishTopic;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lanravo.lib_bang.MaMaHelp.start_publish_topic".equals(intent.getAction())) {
                isPublishTopic = true;
            }
        }
    };
    /**
     * A newly created topic re-enables the photo button and reloads the report.
     */
    private BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isPublishTopic = false;
            requestSummaryAnanlyListData();
        }
    };

    /**
     * Needs a non-empty bid from healthy_report_show, otherwise it shows an error toast and
     * publishes nothing; topic_title_word becomes the title and default_content the prefilled
     * body.
     */
    private void startSendTopic() {
        if (analyBean != null) {
            if (analyBean.healthy_report_show != null) {
                String bid = analyBean.healthy_report_show.bid;
                String g_name = analyBean.healthy_report_show.topic_title_word;// 游戏标题
                String gameContent = analyBean.healthy_report_show.default_content;// 游戏前置文字,作为默认内容
                if (!StringUtils.isEmpty(bid)) {
                    PublishNormalTopicAct.startInstanceGame(PPFetusSummaryAnalyMainAct.this, bid, g_name,
                            "", gameContent, 109, "", 26);
                } else {
                    showShortToast("参数错误");
                }
            }
        }
    }


    /**
     * 统计历史周报查看
     */
    private void collectHistoryWeekData(){
        // Always logs the analytics event; the extra collection code depends on the last load
        // outcome. Ret 0 and ret -2 each have a code, while a failure ("3") or no completed load
        // (empty string) records nothing more.
        AnalyticsEvent.onEvent(context,"YQ10132");
        if ("0".equals(mCurrenHistoryType)){
            ToolCollecteData.collectStringData(this,"21033");
        }else if ("2".equals(mCurrenHistoryType)){
            ToolCollecteData.collectStringData(this,"21157");
        }

    }

    private ImageView show_pregnant_picture_bt_img;//晒孕照button
    private View show_pregnant_picture_bt_ll;
    private TextView show_pregnant_picture_bt_txt,show_pregnant_picture_title_tv;

    private View show_pregnant_picture_bt;
    private View show_pregnant_picture_ll;
    private WrapContentGridView show_pregnant_picture_list;
    private PPFetusSummaryShowPictureAdapter showPictureAdapter;

    /**
     * The button row shows only for the current week's report (is_current_week "1"), with its
     * camera image when is_show_picture is "0". The photo grid shows whenever the list is
     * non-empty, whatever the week.
     */
    private void setShowPicture(final PPFetusSummaryAnalyBean analyBean) {

        if (analyBean != null && analyBean.healthy_report_show != null
                && "1".equals(analyBean.healthy_report_show.is_current_week)) {
            show_pregnant_picture_bt_ll.setVisibility(View.VISIBLE);

            show_pregnant_picture_bt_txt.setText(analyBean.healthy_report_show.button_name);

            if ("0".equals(analyBean.healthy_report_show.is_show_picture)) {
                show_pregnant_picture_bt_img.setVisibility(View.VISIBLE);
            } else {
                show_pregnant_picture_bt_img.setVisibility(View.GONE);
            }

        } else {
            show_pregnant_picture_bt_ll.setVisibility(View.GONE);
        }
        if(analyBean != null && analyBean.healthy_report_show != null &&
                analyBean.healthy_report_show.list != null && analyBean.healthy_report_show.list.size() != 0){
            show_pregnant_picture_ll.setVisibility(View.VISIBLE);

            PPFetusSummaryHealthyShowBean healthy_report_show = analyBean.healthy_report_show;

            show_pregnant_picture_title_tv.setText(healthy_report_show.module_name);

            // The adapter and its item click listener are created once; later reloads only swap
            // the adapter's list.
            if(showPictureAdapter == null) {
                showPictureAdapter = new PPFetusSummaryShowPictureAdapter(this, analyBean.healthy_report_show.list,"");
                show_pregnant_picture_list.setAdapter(showPictureAdapter);
                show_pregnant_picture_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 点击跳转到晒孕照 话题详情
                        if(analyBean == null || analyBean.healthy_report_show == null || analyBean.healthy_report_show.list == null){
                            return;
                        }
                        // position indexes healthy_report_show.list, and the picked item's tid
                        // opens its topic detail.
                        PPFetusSummaryHealthyShowItemBean itemBean = analyBean.healthy_report_show.list.get(position);
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PPFetusSummaryAnalyMainAct.this,
                                itemBean.tid, 75);

                        ToolCollecteData.collectStringData(PPFetusSummaryAnalyMainAct.this, "21375");
                    }
                });
            }else {
                showPictureAdapter.changeDatas(analyBean.healthy_report_show.list);
            }

        }else{
            show_pregnant_picture_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // A result from the topic publish screen reloads the report. Every other result is
        // forwarded to the Tencent SDK, and any exception it throws is printed and ignored.
        if(requestCode == PublishNormalTopicAct.GameRequestCode){
            requestSummaryAnanlyListData();
        }else{
            //发布话题activity跳转授权除外
            try {
                Tencent.onActivityResultData(requestCode, resultCode, dataIntent, null);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private RoundAngleImageView mIv_image_user_icon;//头像
    private ImageView mTxt_daren_icon;//达人标志
    private TextView mTxt_week_num;//第S周
    private FrameLayout mFl_expert_layout;
    //妈妈体重
    private TextView mTxt_mother_go_record;
    private TextView mTxt_height;
    private TextView mTxt_weight;
    private TextView mTxt_bmi;
    //专家建议
    private TextView mTxt_expert_msg;

    /**
     * Copied from user_data in initFragment; 0 sends the mother-weight and expert buttons to the
     * height and weight dialog, and any other value to the weight main screen.
     */
    private int haveAntenatalData;
    //胎儿 生长发育
    private TextView mTxt_fetus_growth_go_record;
    //膳食指导
    private TextView mTxt_diet_go_record;

    private TextView mTxt_mother_msg;
    private TextView mTxt_fetus_growth_msg;
    private TextView mTxt_diet_msg;

    private TextView txt_progestation;
    /**
     * conceivedday and weekStartTime are copied in setHeadData and passed to WeightMainActivity;
     * weekStartTime keeps its previous value when user_data is null.
     */
    private int conceivedday;
    private int weekStartTime;

    private LinearLayout ll_height_weight;

    private TextView txt_exemption_title;


    /**
     * Fills the header and summary texts from the report and copies ids that click handlers use
     * later. A block whose sub-object is null is skipped and its views keep whatever an earlier
     * load set; the sport card is the one exception, because it is hidden instead.
     */
    private void setHeadData(PPFetusSummaryAnalyBean item) {

        conceivedday = item.conceivedday;
        if (item.user_data != null) {
            weekStartTime = item.user_data.weekStartTime;
        }
        // progestation_jump_status 1 replaces the height, weight and BMI row with a prompt text.
        // Otherwise the row shows the values with units appended, e.g. a height of 160 is shown as
        // 160cm.
        if(item.progestation_jump_status == 1){ //为1显示 孕前体重 无数据
            txt_progestation.setVisibility(View.VISIBLE);
            ll_height_weight.setVisibility(View.GONE);
            txt_progestation.setText(item.progestation_hint);
            ToolCollecteData.collectStringData(this,"21613", "1| | | | ");
        }else{
            txt_progestation.setVisibility(View.GONE);
            ll_height_weight.setVisibility(View.VISIBLE);
            mTxt_height.setText(item.height + "cm");
            mTxt_weight.setText(item.weight + "kg");
            mTxt_bmi.setText(item.bmi + "");
        }

        // A null or empty suggest_hint clears the text.
        txt_exemption_title.setText(TextUtils.isEmpty(item.suggest_hint)?"":item.suggest_hint);

        mTxt_week_num.setText(item.title);
        ImageLoaderNew.loadStringRes(mIv_image_user_icon, item.face, DefaultImageLoadConfig.roundedOptions());
        if (item.user_data != null) {
            mTxt_expert_msg.setText(item.user_data.expertAdviceHint);
            setUserFlagImageView(item.user_data.haveHealthIconLable);
        }
        if(item.diet_data != null){
            mTxt_diet_msg.setText(item.diet_data.diet_hint);
            // Jump status 1 shows the matching record button and logs that it was shown; other
            // values hide it. The mother and baby weight buttons below follow the same rule.
            if (item.diet_data.diet_jump_status == 1) {
                mTxt_diet_go_record.setVisibility(View.VISIBLE);
                ToolCollecteData.collectStringData(this,"21613", "4| | | | ");
            } else mTxt_diet_go_record.setVisibility(View.GONE);
        }

        if (item.weight_data != null) {
            //胎儿与母亲体重.
            mTxt_fetus_growth_msg.setText(item.weight_data.baby_weight_hint);
            mTxt_mother_msg.setText(item.weight_data.mother_weight_hint);
            if (item.weight_data.mother_weight_jump_status == 1) {
                mTxt_mother_go_record.setVisibility(View.VISIBLE);
                ToolCollecteData.collectStringData(this,"21613", "2| | | | ");
            } else mTxt_mother_go_record.setVisibility(View.GONE);
            if (item.weight_data.baby_weigh_jump_status == 1) {
                mTxt_fetus_growth_go_record.setVisibility(View.VISIBLE);
                ToolCollecteData.collectStringData(this,"21613", "3| | | | ");
            } else mTxt_fetus_growth_go_record.setVisibility(View.GONE);
        }



        // The sport ids are stored only when sport is present; with no sport object the card is
        // hidden, but the old ids are kept.
        if (item.sport!= null) {
            layout_sport.setVisibility(View.VISIBLE);
            ToolCollecteData.collectStringData(this,"21875");
            content_id = item.sport.content_id;
            subject_id = item.sport.subject_id;
            sub_title_id = item.sport.sub_title_id;
            content_type = item.sport.content_type;
            if (item.sport.detail != null) {
                ImageLoaderNew.loadStringRes(iv_round_big_pic, item.sport.detail.picture,
                        DefaultImageLoadConfig.defConfigMidle());
                // The video address is kept as the image's tag.
                iv_round_big_pic.setTag(item.sport.detail.video);
                txt_bg_text.setText(item.sport.detail.title);
                txt_time.setText(item.sport.detail.duration);
                txt_play_num.setText(item.sport.detail.view_times_format);
            }
        }else{
            layout_sport.setVisibility(View.GONE);
        }

    }

    private String sub_title_id,subject_id,content_id,content_type;
    /**
     * "1" shows the lit health icon; any other value, including null, shows the grey one.
     */
    public void setUserFlagImageView(String tag) {
        if ("1".equals(tag)) {
            mTxt_daren_icon.setImageResource(R.drawable.pp_5300_jkzb_icon_health_light);
        } else {
            mTxt_daren_icon.setImageResource(R.drawable.pp_5300_jkzb_icon_health_grey);
        }
    }

    /**
     * 填充专家解读、妈妈体重、胎儿生长发育、科学饮食四个fragment
     */
    private void initFragment(PPFetusSummaryAnalyBean item){
        // Expects user_data and weight_data to be non-null; if either is null, the exception
        // reaches the catch in onSuccess after setHeadData has already run.
        haveAntenatalData = item.user_data.haveAntenatalData;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        //专家解读
        mFl_expert_layout.setVisibility(View.VISIBLE);

        // expertAdviceJumpStatus 1 shows the expert record button, and the same value is passed on
        // to the expert fragment.
        if(item.user_data.expertAdviceJumpStatus == 1){
            txt_expert_go_record.setVisibility(View.VISIBLE);
        }else{
            txt_expert_go_record.setVisibility(View.GONE);
        }

        // replace swaps out any fragment already in each container, so a reload rebuilds all four
        // panels with the new report instead of stacking them.
        ft.replace(R.id.fl_expert_layout, PregFetusExpertSummaryFragment.
                instanceFragment(haveAntenatalData,item.user_data.bmiBodyType,item.user_data.pregEarly,item.user_data.abnormalAdviceDesc,item.user_data.expertAdviceDesc,item.user_data.expertAdviceJumpStatus));

        //母亲体重
        ft.replace(R.id.fl_mom_weigth_layout, PregFetusMomWeigthFragment.
                instanceFragment(item.weight_data.mother_weight_jump_status,haveAntenatalData,item.user_data.haveNowWeekRecord,item.weight_data.mother_weight_tips,item.weight_data,item.user_data,item.preg_week));

        //胎儿生长发育
        ft.replace(R.id.fl_fetus_growth_layout, PregFetusBabyGrowthFragment.
                instanceFragment(item.weight_data,item.user_data,item.preg_week));

        //科学饮食
        ft.replace(R.id.fl_diet_layout, PregFetusHealthAnalsicFragment.
                instanceFragment(item.diet_data));
        // Allowing state loss lets the commit run from a network callback even after the
        // activity's state has been saved; a plain commit would throw in that case.
        ft.commitAllowingStateLoss();

    }
    /**
     * 设置分析报告空页面数据
     * @param bean
     */
    public void setAnalyEmptyInfo(PPFetusSummaryAnalyBean bean){
        // Does nothing when the bean or its blankreport is null, and the empty layout then stays
        // hidden.
        if (bean != null && bean.blankreport != null) {
            PPAnalyEmptyBean data = bean.blankreport;
            ImageLoaderNew.loadStringRes(ivAnalyEmptyPic, data.picture);

            tvAnalyEmptyTip.setText(data.pic_desc);
            tvAnalyEmptyWeight.setText(data.button_desc);
            if(1 == data.hasHistory){
                txtAnalyHistory.setVisibility(View.VISIBLE);
            }else {
                txtAnalyHistory.setVisibility(View.GONE);
            }
            llAnalyEmptyParent.setVisibility(View.VISIBLE);
        }
    }
    private void requestSummaryAnanlyListData(){
        // Sends a GET with mvc=1 and, when preWeek is set, week=preWeek; the response is handled
        // on the callbacks below.
        GetRequest request = OkGo.get(PregDefine.host + "/preg-healthy/reportdetail");
        request.params("mvc", "1", new boolean[0]);
        if (!TextUtils.isEmpty(preWeek)) {
            request.params("week", preWeek, new boolean[0]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Both onSuccess and onError dismiss the loading dialog.
                showLoadingDialog();
            }
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // Clears both the error page and the empty layout before deciding what to show, so
                // a successful retry removes the earlier failure state.
                llErrorPage.hideErrorPage();
                llAnalyEmptyParent.setVisibility(View.GONE);
                try {
                    LmbRequestResult<PPFetusSummaryAnalyBean> result= GsonParser.parseLmbResult(s, PPFetusSummaryAnalyBean.class);
                    // ret "0" with data fills the page and sets the history type to "0"; ret "0"
                    // with null data changes nothing visible. ret "-2" shows the empty report, and
                    // any other ret shows the retry error page.
                    if ("0".equals(result.ret)){
                        if(result.data != null){
                            mCurrenHistoryType = "0";
                            analyBean = result.data;
                            //首页头部填充数据
                            setHeadData(result.data);
                            initFragment(result.data);
                            setShowPicture(result.data);

                            // The expert course is read from the raw response JSON at
                            // data.expert_course rather than from the parsed bean.
                            FetusWeekExpertClassrommBean item = FetusWeekExpertClassrommBean.paseJsonBean(new JSONObject(s).optJSONObject("data").optJSONObject("expert_course"));
                            initExportClass(item);

                            // have_history 1 shows the history entry; any other value hides it.
                            if (analyBean.have_history == 1) {
                                txtAnalyHistory.setVisibility(View.VISIBLE);
                            }else {
                                txtAnalyHistory.setVisibility(View.GONE);
                            }
                            shoAdView(((PPFetusSummaryAnalyBean)result.data).tools);

                            // The content becomes visible only after every section has been
                            // filled.
                            scAnalyMainScrollView.setVisibility(View.VISIBLE);
                            AppManagerWrapper.getInstance().getAppManger().sendAppraiseBroadcast(PPFetusSummaryAnalyMainAct.this, "summary_analy", 1);
                        }
                    }else if ("-2".equals(result.ret)){
                        // "2" marks the no-report state, which collectHistoryWeekData reports with
                        // its own code.
                        mCurrenHistoryType  = "2";
                        ToolCollecteData.collectStringData(context,"21164");
                        //暂无数据 -2
                        setAnalyEmptyInfo(result.data);
                    }else {
                        mCurrenHistoryType = "3";
                        ToolCollecteData.collectStringData(context,"21164");
                        //非-2 错误
                        llErrorPage.showNotNetWorkError("请求失败，请点击重试！");
                    }
                } catch (Exception e) {
                    // A parse or fill exception only records the collection code and prints the
                    // trace; the loading dialog is already gone and no error page is shown.
                    BaseTools.collectStringData(context,"21164");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToolCollecteData.collectStringData(context,"21164");
                dismissLoadingDialog();
                // A network failure shows the default no-network page and leaves
                // mCurrenHistoryType unchanged.
                llErrorPage.showNotNetWorkError();
            }
        });
    }

    /**
     * 展示广告bean
     * @param tools
     */
    private void shoAdView(ToolsBean tools){
        // The ad block shows only when tools has a non-empty ads list; otherwise the title and the
        // view are both hidden.
        if (tools != null && tools.ads != null && tools.ads.size() != 0) {
            txt_ads_title.setVisibility(View.VISIBLE);
            view_advertisement_view.setVisibility(View.VISIBLE);
            txt_ads_title.setText(tools.ads_title);//设置广告标题
            view_advertisement_view.bindData(tools.ads);
            view_advertisement_view.setCanClose(true);
            view_advertisement_view.setOnClickCloseListener(new AdvertisementView.OnClickCloseListener() {
                @Override
                public void onClickClose() {
                    // The close callback hides only the title text.
                    txt_ads_title.setVisibility(View.GONE);
                }
            });
        }else{
            txt_ads_title.setVisibility(View.GONE);
            view_advertisement_view.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the expert course module when the parsed item and its data exist, and logs that it was
     * shown. An episode id above 0 means type 2 and logs that id; otherwise type 1 logs the course
     * id. For example, episode 37 logs "5|2|37| |" plus course_vip_status, and episode 0 with
     * course 12 logs "5|1|12| |" plus the status.
     */
    private void initExportClass (final FetusWeekExpertClassrommBean item){
        if (item != null&&item.data!=null) {
            int episodeid=item.data.learn_episode_id;
            int type=episodeid>0?2:1;
            ToolCollecteData.collectStringData(this, "21571",
                    "5|"+type+"|"+(type==2?""+episodeid:item.data.learn_course_id)+"| |"+item.data.course_vip_status);

            rl_expert_module.setData(item,2,5);
            rl_expert_module.setVisibility(View.VISIBLE);
        }else {
            rl_expert_module.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the title bar in over the first 255 pixels of scroll: the alpha equals scrollY, so 128
     * gives a half-opaque bar, and negative overscroll is clamped to 0, with white history text
     * and the default back icon. Past 255 the bar is fully opaque, its divider shows, the back
     * icon switches to button_back_hig and the history text turns 0xff222222.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY <= 255) {
            if (scrollY < 0) {
                tbTitle.getBackground().mutate().setAlpha(0);
            }else{
                tbTitle.getBackground().mutate().setAlpha(scrollY);
            }
            tbTitle.setDividerVisibility(View.GONE);
            btnLeft.setImageResource(R.drawable.back);
            txtAnalyHistory.setTextColor(0xffffffff);
        } else {
            tbTitle.getBackground().mutate().setAlpha(255);
            tbTitle.setDividerVisibility(View.VISIBLE);
            btnLeft.setImageResource(R.drawable.button_back_hig);
            txtAnalyHistory.setTextColor(0xff222222);
        }
    }
}
