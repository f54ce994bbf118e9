/*
 * Shows the detail page of one weekly task and lets the user act on it or mark it done. onCreate
 * reads the task id and ad flag from the intent and requests the task detail; the parsed bean is
 * pushed into a LiveData whose observer fills the title, HTML body, tag, action button,
 * participant count, topic and recommendation lists and an optional ad banner. The action button
 * routes by the bean's derection code through skipIntent to another screen. The done button posts
 * a finish request; its parsed result goes through a second LiveData that marks the task done,
 * returns RESULT_OK with the task id and shows a certificate, topic-guide or short confirmation
 * dialog. A broadcast receiver, registered in onCreate and unregistered in onDestroy, binds a
 * newly published topic to this task when it came from the guide dialog.
 */
package com.prirerix.home.main.weeklytask;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumDetailAct;
import com.prirerix.home.main.common.genericTemplate.PregCheckDetailAct2;
import com.prirerix.home.main.common.genericTemplate.VaccineDetailAct;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The loaded detail bean, the finish result and the views are fields shared by the network
 * callbacks, the LiveData observers and the click listeners, so every click handler that reads the
 * bean first checks it has loaded.
 */
public class NewWeeklyTaskDetailActivity extends LmbBaseActivity {

    private TextView tvTitle;
    private WebView tvContent;
    private TextView tvDoneNum;
    private LinearLayout llTopics, llReceds;
    private TextView tvMore;
    private LinearLayout llTopicModule;
    private LinearLayout llRecedModule;
    private TextView tvRecedModuleTitle;
    private TextView tvRecordTitle;
    private LinearLayout llDoneNumModule;
    private TextView tvAction;
    private ImageView ivAction;
    private View btnAction;
    private TextView tvTag;
    private LinearLayout llAdModule;
    /**
     * Read from the "taskId" intent extra. It is sent as task_id by the detail and bind requests
     * and leads every analytics string this screen logs.
     */
    private String taskId;
    /**
     * Raw "isAd" extra, sent unchanged as is_ad. Analytics only compare it with "1", mapping any
     * other value, including null, to "2".
     */
    private String isAd;
    private PreferenceUtil preferenceUtil;
    private TextView tvDone;
    private ClickScreenToReload clickScreenToReload;


    /**
     * Null until getData parses a successful response, and replaced on each reload. The finish
     * observer mutates it in place, setting status to 1, so the done button's look follows the
     * latest state.
     */
    private WeeklyTaskDetailBean weeklyTaskDetailBean;
    /**
     * Assigned only by a successful finishedTask response, just before it is published. Both the
     * finish observer and showCertWindow read this field rather than the LiveData value.
     */
    private NewWeeklyFinishedBean finishedBean;

    /**
     * Observed with this activity as lifecycle owner, so the observer runs only while the screen
     * is started. setValue is called from the request callbacks, which requires those callbacks to
     * run on the main thread.
     */
    private MutableLiveData<WeeklyTaskDetailBean> detailBeanMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<NewWeeklyFinishedBean> finishedBeanMutableLiveData = new MutableLiveData<>();

    /**
     * Must run after setContentView, or findViewById finds nothing. It also must run before
     * setObserve, getData and initEvent, since their callbacks write to these fields.
     */
    private void assignViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        tvContent = findViewById(R.id.tv_content);
        tvDoneNum = findViewById(R.id.tv_done_num);
        tvRecordTitle = findViewById(R.id.tv_record_title);
        llTopics = findViewById(R.id.ll_topics);
        llReceds = findViewById(R.id.ll_receds);
        llTopicModule = findViewById(R.id.ll_topic_module);
        tvMore = findViewById(R.id.tv_more);
        llRecedModule = findViewById(R.id.ll_receds_module);
        tvRecedModuleTitle = findViewById(R.id.tv_reced_module_title);
        llDoneNumModule = findViewById(R.id.ll_done_num_module);
        tvAction = findViewById(R.id.tv_action);
        ivAction = findViewById(R.id.iv_action);
        btnAction = findViewById(R.id.btn_action);
        llAdModule = findViewById(R.id.ll_ad_module);
        tvDone = findViewById(R.id.tv_done);
        // The reload overlay comes from the base activity; getData and initEvent use it for the
        // loading, failed and retry states.
        clickScreenToReload = getClickToReload();

    }

    /**
     * Listens for the new-topic broadcast. It links the published topic to this task only when the
     * publisher was opened from this screen's guide dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lanravo.lib_bang.MaMaHelp.newTopic".equals(action)) {
                String topicId = intent.getStringExtra("tid");
                // Defaults to -1 when the extra is absent, so broadcasts without a source are
                // ignored. Only 41, the value this screen passes to PublishNormalTopicAct,
                // triggers the bind request.
                int sourceFrom = intent.getIntExtra("source_from", -1);
                if (sourceFrom == 41) {
                    // 绑定task和topic的关系
                    OkGo.<String>get(BaseDefine.host + "/preg/task/bind_id")
                            .params("task_id", taskId)
                            .params("type", "1")
                            .params("id", topicId)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String data, Call call, Response response) {
                                }
                            });
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the base class does not show its reload view on its own;
        // getData shows and hides the overlay itself.
        setUnAutoShowReload();
        setContentView(R.layout.activity_new_weekly_task_detail);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("任务详情");
        preferenceUtil = PreferenceUtil.getInstance(this);
        taskId = getIntent().getStringExtra("taskId");
        isAd = getIntent().getStringExtra("isAd");

        // Views first, then observers, then the request. initEvent runs after getData has already
        // started, which is fine because clicks before the bean loads are ignored.
        assignViews();
        setObserve();
        getData();

        initEvent();

        // The receiver is registered once per instance here and unregistered in onDestroy, so it
        // stays active while this screen exists, even when it is in the background.
        IntentFilter intentFilter = new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic");
        registerReceiver(mReceiver, intentFilter);
    }

    private void setObserve() {
        detailBeanMutableLiveData.observe(this, new Observer<WeeklyTaskDetailBean>() {
            @Override
            public void onChanged(@Nullable WeeklyTaskDetailBean bean) {
                // A null value is ignored, so the page keeps whatever it already shows.
                if (bean == null) {
                    return;
                }
                tvTitle.setText(bean.title);
                // The body is HTML text loaded with no base URL, so relative links or images
                // inside it have nothing to resolve against.
                tvContent.loadDataWithBaseURL(null, bean.content, "text/html", "utf-8", null);
                tvAction.setText(bean.btn);
                ImageLoaderNew.loadStringRes(ivAction, bean.icon);
                if (StringUtils.isEmpty(bean.keywords)) {
                    tvTag.setVisibility(View.GONE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(bean.keywords);
                }
                // setDoneStatus reads the weeklyTaskDetailBean field rather than this argument.
                // getData assigns that field just before setValue, so both are the same object
                // here.
                setDoneStatus();
                // Only the value 1 shows the button or the count; any other value hides them.
                if (bean.show_btn == 1) {
                    btnAction.setVisibility(View.VISIBLE);
                } else {
                    btnAction.setVisibility(View.GONE);
                }
                if (bean.show_joins == 1) {
                    llDoneNumModule.setVisibility(View.VISIBLE);
                    // joins is a string and is shown as sent; setDoneStatus may have just set this
                    // text to joins + 1, and this line overwrites it.
                    tvDoneNum.setText(bean.joins);
                } else {
                    llDoneNumModule.setVisibility(View.GONE);
                }
                // Each of these hides its own module when its data is null or empty, and otherwise
                // rebuilds the rows from scratch.
                addTopics(bean.topic);
                addReceds(bean.reced);

                // The banner is built only when the list has entries. Otherwise llAdModule is left
                // as the layout declares it.
                if (bean.ad_banner != null && !bean.ad_banner.isEmpty()) {
                    AdvertisementBean advertisementBean = new AdvertisementBean();
                    advertisementBean.ad_list = bean.ad_banner;
                    // The ad count is the list size, so a list of 3 banners gives ad_count 3.
                    advertisementBean.ad_ext.ad_count = bean.ad_banner.size();
                    setAdView(advertisementBean);
                }

                // For the course code "22", an exposure record is logged with the course id and
                // VIP status joined by "| |". For example, course 5 with status 1 yields "27|1|5|
                // |1".
                if ("22".equals(bean.derection)) {
                    String toolDec = bean.course_id +
                            "| |" + bean.course_vip_status;

                    ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21571", "27|1|" + toolDec);
                }
            }
        });
        // The value passed in is not used; finishedTask assigns the finishedBean field just before
        // setValue, and this observer reads that field.
        finishedBeanMutableLiveData.observe(this, new Observer<NewWeeklyFinishedBean>() {
            @Override
            public void onChanged(@Nullable NewWeeklyFinishedBean bean) {
                // Without a loaded detail bean there is nothing to mark done, so the finish result
                // is dropped.
                if (weeklyTaskDetailBean == null) {
                    return;
                }
                // Status 1 makes setDoneStatus show the finished look and turns later done clicks
                // into no-ops. The server's button text is stored on the bean.
                weeklyTaskDetailBean.status = 1;
                weeklyTaskDetailBean.btn = finishedBean.button;
                setDoneStatus();

                // The result carries the task id so a caller that used startActivityForResult can
                // refresh that one task.
                Intent intent = new Intent();
                intent.putExtra("taskId", taskId);
                setResult(Activity.RESULT_OK, intent);

                // A non-zero certificate id wins: the certificate dialog is shown and neither the
                // guide nor the confirmation dialog appears.
                if (finishedBean.cert_id != 0) {
                    showCertWindow();
                } else {
                    if (weeklyTaskDetailBean.guide == 1) {
                        // 弹窗，引导添加话题
                        NewWeeklyTaskDialog newWeeklyTaskDialog = new NewWeeklyTaskDialog(NewWeeklyTaskDetailActivity.this);
                        // Dialog type 1 with the server's finished tips and topic button text
                        // invites the user to publish a topic about the task.
                        newWeeklyTaskDialog.setTvText(weeklyTaskDetailBean.finished_tips);
                        newWeeklyTaskDialog.setDialogType(1);
                        newWeeklyTaskDialog.setiClickCallback(new NewWeeklyTaskDialog.IClickCallback() {
                            @Override
                            public void onClick() {
                                // Passes 41 as the source; the receiver matches this value when
                                // the topic is published and binds it to the task.
                                PublishNormalTopicAct.startInstanceWeeklyTask(NewWeeklyTaskDetailActivity.this, weeklyTaskDetailBean.bid + "", weeklyTaskDetailBean.topic_title, weeklyTaskDetailBean.topic_content, weeklyTaskDetailBean.task_id, 41);

                                ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21561", taskId + "| "
                                        + "| "
                                        + "| "
                                        + "| ");
                            }
                        });
                        newWeeklyTaskDialog.setBtnText(weeklyTaskDetailBean.topic_btn);
                        // Showing a dialog on a window that is finishing can fail, so the dialog
                        // is shown only while the activity is still active.
                        if (!isFinishing()) {
                            newWeeklyTaskDialog.show();
                        }

                        ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21560", taskId + "| "
                                + "| "
                                + "| "
                                + "| ");
                    } else {
                        // 提示完成的窗口
                        NewWeeklyTaskDialog newWeeklyTaskDialog = new NewWeeklyTaskDialog(NewWeeklyTaskDetailActivity.this);
                        if (!isFinishing()) {
                            newWeeklyTaskDialog.show();
                        }

                        // This Handler uses the main thread's looper, since the observer runs
                        // there. It closes the plain confirmation dialog after 2000 ms, again only
                        // if the activity has not started finishing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!isFinishing()) {
                                    newWeeklyTaskDialog.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }

            }
        });
    }

    /**
     * Builds a fresh banner view from the ad data, sizes it to the screen and replaces the content
     * of the ad module with it.
     */
    private void setAdView(AdvertisementBean advertisementBean) {
        WeightAdvertisementView weightAdvertisementView = new WeightAdvertisementView(this);
        weightAdvertisementView.setAdData(advertisementBean);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height keeps a 710:120 ratio to the screen width. For a width of 1080 px, 1080 * 120 /
        // 710 = 182 after integer division.
        int bannerHeight = displayMetrics.widthPixels * 120 / 710;
        // Twenty dp converted to pixels is taken off the width, leaving a total margin of 20 dp
        // beside the banner.
        int round = LocalDisplay.dp2px(20);
        weightAdvertisementView.setAdvLayoutParams(displayMetrics.widthPixels - round, bannerHeight);
        weightAdvertisementView.setLayoutParams(new AbsListView.LayoutParams(displayMetrics.widthPixels - round, bannerHeight));
        weightAdvertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
            @Override
            public void onChange(View view) {
                // When the banner view reports a change through this listener, the whole ad module
                // is hidden.
                llAdModule.setVisibility(View.GONE);
            }
        });
        weightAdvertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
            @Override
            public void onExposure(String exUrl, int position, List<String> mock_expourl_array) {
                // Each exposure reports the tracking URL list and logs the exposed URL together
                // with taskId.
                BrushAd.expoSureUrl(NewWeeklyTaskDetailActivity.this, mock_expourl_array);
                ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21558", taskId + "|"
                        + exUrl + "| "
                        + "| "
                        + "| ");
            }

            @Override
            public void onclick(View view, int position, String cickUrl, List<String> mock_clkurl_array) {
                // Clicks report the click tracking URLs through the same BrushAd call used for
                // exposures, then log the clicked URL.
                BrushAd.expoSureUrl(NewWeeklyTaskDetailActivity.this, mock_clkurl_array);
                ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21559", taskId + "|"
                        + cickUrl + "| "
                        + "| "
                        + "| ");
            }
        });
        // Clearing first keeps a reload from stacking a second banner under the first.
        llAdModule.removeAllViews();
        llAdModule.addView(weightAdvertisementView);
        llAdModule.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Retry reruns the whole detail request, which resets the overlay and, on success,
                // rebuilds the page through the observer.
                getData();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the topic group by the topic module's bid. The analytics event below is
                // logged even when the bean has not loaded and nothing opens.
                if (weeklyTaskDetailBean != null && weeklyTaskDetailBean.topic != null) {
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(NewWeeklyTaskDetailActivity.this, weeklyTaskDetailBean.topic.bid, "");
                }
                ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21553", taskId + "| "
                        + "| "
                        + "| "
                        + "| ");
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转动作
                if (weeklyTaskDetailBean == null) {
                    return;
                }
                // The bbid falls back to the literal "login_bbid" when no value is stored. isAd is
                // normalised to "1" or "2".
                ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21192", taskId + "|"
                        + weeklyTaskDetailBean.derection + "|"
                        + ("1".equals(isAd) ? "1" : "2") + "|"
                        + preferenceUtil.getString("loginUser_bbid", "login_bbid") + "|"
                        + " ");

                String derection = weeklyTaskDetailBean.derection;
                String week_id = weeklyTaskDetailBean.week_id;
                String week = weeklyTaskDetailBean.week;
                String derecinfo = weeklyTaskDetailBean.derecinfo;

                // Codes "2" and "3" take their target from week_id and week; every other code uses
                // derecinfo. All of them arrive in skipIntent's second parameter.
                if ("2".equals(derection)) {
                    skipIntent(derection, week_id);
                } else if ("3".equals(derection)) {
                    skipIntent(derection, week);
                } else {
                    skipIntent(derection, derecinfo);
                }
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weeklyTaskDetailBean == null) {
                    return;
                }
                // Only an unfinished task (status 0) sends the finish request; clicks on a
                // finished task do nothing.
                if (weeklyTaskDetailBean.status == 0) {
                    ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21677", taskId + "|"
                            + ("1".equals(isAd) ? "1" : "2") + "| "
                            + "| "
                            + "| ");
                    finishedTask();
                }
            }
        });
    }

    /**
     * Maps the derection code to a destination screen, using derecinfo as that screen's id or URL.
     * Codes not handled by any branch do nothing.
     */
    private void skipIntent(String derection, String derecinfo) {
        if ("2".equals(derection)) {
            // The user-info map is trimmed of several keys before being sent with the
            // MobclickAgent event, so only the remaining fields are reported.
            HashMap<String, String> map = PregHomeTools.getUserInfoForUM(this);
            map.remove("login");
            map.remove("nick");
            map.remove("head");
            map.remove("city");
            map.remove("fans");
            map.remove("follow");
            map.put("toCJ", "3");
            MobclickAgent.onEvent(this, "YQ10027", map);
            Intent intent = new Intent();
            intent.putExtra("cid", derecinfo);
            intent.setClass(this, PregCheckDetailAct2.class);
            startActivity(intent);
        } else if ("3".equals(derection)) {
            HashMap<String, String> map = PregHomeTools.getUserInfoForUM(this);
            map.remove("login");
            map.remove("city");
            map.remove("nick");
            map.remove("head");
            map.put("toAlbum", "6");
            MobclickAgent.onEvent(this, "YQ10025", map);
            Intent intent = new Intent();
            intent.putExtra("wid", derecinfo);
            // The album screen also receives the logged-in uid, which is empty when none is
            // stored.
            intent.putExtra("uid", preferenceUtil.getString("loginUser_uid", ""));
            intent.setClass(this, PregAlbumDetailAct.class);
            startActivity(intent);
        } else if ("5".equals(derection)) {
            Intent intent = new Intent();
            intent.setClass(this, EatWhatAct.class);
            startActivity(intent);
        } else if ("7".equals(derection)) {
            AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(this);
        } else if ("8".equals(derection)) {
            WeightAntenatalDataEnteringBabyActivity.startInstance(this);
        } else if ("9".equals(derection)) {
            //疫苗详情
            Intent vaccineIntent = new Intent();
            vaccineIntent.putExtra("id", derecinfo);
            vaccineIntent.setClass(this, VaccineDetailAct.class);
            startActivity(vaccineIntent);
        } else if ("10".equals(derection)) {
            WebViewAct.startInstance(this, derecinfo);
        } else if ("11".equals(derection)) {
            FoundJumpUtils.startFetalMovementActivity(this);
        } else if ("12".equals(derection)) {
            PPMainLauncher.growthMainAct(this);
        } else if ("13".equals(derection)) {
            EvaluationCenterActivity.startEvaluationActivity(this, preferenceUtil.getString("loginUser_bbid", ""));
        } else if ("14".equals(derection)) {
            GrowUpMilestonesActivity.startActivity(this, derecinfo, "0");
        } else {
            // Codes from 15 upward, and any unknown code, go through the app manager. Unknown
            // codes match none of its branches.
            IAppManager lanravoApplication = AppManagerWrapper.getInstance().getAppManger();
            if ("15".equals(derection)) {
                // 发布话题
                lanravoApplication.selectSendTopicTypeActivity(this);
            } else if ("16".equals(derection)) {
                // 跳转帮详情
                lanravoApplication.startBangDetailActivity(this, derecinfo, null);
            } else if ("17".equals(derection)) {
                // 跳转个人信息维护
                ToolCollecteData.collectStringData(this, "21384", 8 + "| "
                        + "| "
                        + "| "
                        + "| ");
                // The stored birthday string is parsed to a Long, and the stored pregnancy day
                // count (default 0) is passed with it.
                IPregManager.launcher().startSetBabyInfo(this, preferenceUtil.getString("loginUser_bbid", ""), "", Long.valueOf(preferenceUtil.getString("loginUser_bbbirthday", "")), preferenceUtil.getInt("realPregDays", 0));
            } else if ("18".equals(derection)) {
                // 跳转个人中心
                String uid = preferenceUtil.getString("loginUser_uid", "");
                // A non-empty derecinfo that differs from the current uid opens that user's page.
                // An empty id or the user's own id opens the user's own page instead.
                if (!BaseTools.isEmpty(derecinfo) && !uid.equals(derecinfo)) {
                    IPregManager.launcher().startUserAct(NewWeeklyTaskDetailActivity.this, derecinfo);
                } else {
                    lanravoApplication.startPregMineActivity(this);
                    // Under this client flag, the task list screen and this screen are also closed
                    // after the own page opens.
                    if (BaseDefine.isClientFlag("lmbang")) {
                        ActivityManager.finishActivity(NewWeeklyTaskActivity.class);
                        finish();
                    }
                }
            } else if ("19".equals(derection)) {
                lanravoApplication.startGoldMyActivity(this);
            } else if ("20".equals(derection)) {
                // 跳转话题详情
                lanravoApplication.startTopicDetail(this, derecinfo, 0);
            } else if ("21".equals(derection)) {
                lanravoApplication.startYouzanWebActivity(this, derecinfo);
            } else if ("22".equals(derection)) {
                // 跳转视频课程
                lanravoApplication.startCourseDetailsActivity(this, weeklyTaskDetailBean.course_id, 27);
                CourseArticleCollectData.courseCollectStringData(NewWeeklyTaskDetailActivity.this, 27, -1, weeklyTaskDetailBean.course_id, "", weeklyTaskDetailBean.course_vip_status);
            }else if ("23".equals(derection)) {
                // 跳转芒果专栏
                lanravoApplication.startMangoActivity(this, weeklyTaskDetailBean.derecinfo);

            }
        }
    }

    public static void startActivity(Context context, String taskId, String isAd) {
        Intent intent = new Intent(context, NewWeeklyTaskDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isAd", isAd);
        context.startActivity(intent);
    }

    /**
     * Starts the screen only when context is an Activity, since only an Activity can receive the
     * result. With any other context nothing is launched.
     */
    public static void startActivityForResult(Context context, String taskId, String isAd, int code) {
        Intent intent = new Intent(context, NewWeeklyTaskDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isAd", isAd);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, code);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Callers check that weeklyTaskDetailBean is loaded, because its task_id and derection are
     * sent here.
     */
    private void finishedTask() {
        OkGo.<String>get(BaseDefine.host + "/preg/task/finished")
                .params("task_id", weeklyTaskDetailBean.task_id)
                .params("derection", weeklyTaskDetailBean.derection)
                .params("is_ad", isAd)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog opened here is closed in onAfter, which runs after
                        // both success and error.
                        showLoadingDialog(NewWeeklyTaskDetailActivity.this);
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        dismissLoading(NewWeeklyTaskDetailActivity.this);
                    }

                    @Override
                    public void onSuccess(String data, Call call, Response response) {

                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(data, JSONObject.class);
                        // An unparseable body only shows a toast; the task stays unfinished and
                        // can be tried again.
                        if (lmbRequestResult == null) {
                            LmbToast.makeText(NewWeeklyTaskDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("0".equals(lmbRequestResult.ret)) {
                            // The home-screen update event is sent with the task id as soon as ret
                            // is "0", before the payload is parsed. If parsing then fails, the
                            // home screen still updates while this page keeps its unfinished look.
                            CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_WEEKLY, weeklyTaskDetailBean.task_id);
                            finishedBean = NewWeeklyFinishedBean.paseJsonData((JSONObject) lmbRequestResult.data);
                            if (finishedBean == null) {
                                return;
                            }
                            // Publishing here runs the finish observer, which updates the button,
                            // sets the result and shows a dialog.
                            finishedBeanMutableLiveData.setValue(finishedBean);
                        } else {
                            // Any non-"0" ret shows the server's message and leaves the task
                            // unfinished.
                            LmbToast.makeText(NewWeeklyTaskDetailActivity.this, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Needs finishedBean for the certificate content, so it returns without showing anything when
     * no finish result exists.
     */
    private void showCertWindow() {
        if (finishedBean == null) {
            return;
        }
        NewWeeklyTaskCertificateDialog dialog = new NewWeeklyTaskCertificateDialog(this);
        dialog.setFinishedBean(finishedBean);
        dialog.show();
    }

    /**
     * Requests the task detail. The reload overlay shows a spinner while loading and a retry state
     * on any failure, and is hidden only on ret "0".
     */
    private void getData() {
        OkGo.<String>get(BaseDefine.host + "/preg/task/newDetailWeek")
                .params("task_id", taskId)
                .params("is_ad", isAd)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The overlay covers the page while loading, so an earlier failure or
                        // stale content is hidden during a retry.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(data, JSONObject.class);
                        if (lmbRequestResult == null) {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                            return;
                        }
                        if ("0".equals(lmbRequestResult.ret)) {
                            clickScreenToReload.setVisibility(View.GONE);
                            // The overlay is already hidden at this point, so if parsing returns
                            // null the page stays empty and no retry is offered.
                            weeklyTaskDetailBean = WeeklyTaskDetailBean.paseJsonData((JSONObject) lmbRequestResult.data);
                            if (weeklyTaskDetailBean == null) {
                                return;
                            }
                            detailBeanMutableLiveData.setValue(weeklyTaskDetailBean);
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                    }
                });
    }

    /**
     * Requires a loaded weeklyTaskDetailBean. Status 1 shows the finished text and grey style; any
     * other status shows the green "done" button.
     */
    private void setDoneStatus() {
        if (weeklyTaskDetailBean.status == 1) {
            // 已完成
            try {
                // The count shown includes the current user: joins "12" becomes 13. A non-numeric
                // value leaves the text unchanged. This also runs when a task loads already
                // finished.
                int i = Integer.parseInt(weeklyTaskDetailBean.joins);
                tvDoneNum.setText((i + 1) + "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            tvDone.setText("已经完成了，棒棒的 ！");
            tvDone.setBackgroundResource(R.drawable.ccc_border_r360);
            tvDone.setTextColor(getResources().getColor(R.color.gray_cccccc));
        } else {
            tvDone.setText("我已完成");
            tvDone.setTextColor(getResources().getColor(R.color.gray_f));
            tvDone.setBackgroundResource(R.drawable.green_bg_r360);
        }
    }


    /**
     * Rebuilds the topic list from scratch, hiding the whole module when there is no topic data or
     * the list is empty.
     */
    private void addTopics(WeeklyTaskDetailBean.TopicBean topic) {
        if (topic == null) {
            llTopicModule.setVisibility(View.GONE);
            return;
        }
        if (topic.list == null || topic.list.isEmpty()) {
            llTopicModule.setVisibility(View.GONE);
            return;
        } else {
            llTopicModule.setVisibility(View.VISIBLE);
        }

        tvRecordTitle.setText(topic.title);
        // Old rows are removed so a reload does not append duplicates.
        llTopics.removeAllViews();
        for (int i = 0; i < topic.list.size(); i++) {
            WeeklyTaskDetailBean.TopicBean.TopicListBean topicListBean = topic.list.get(i);
            View childView = LayoutInflater.from(this).inflate(R.layout.new_weekly_task_detail_topic_list_item, llTopics, false);

            TextView tvTitle = childView.findViewById(R.id.tv_title);
            ImageView ivFace = childView.findViewById(R.id.iv_face);
            TextView tvNickName = childView.findViewById(R.id.tv_nick_name);
            TextView tvLikeNum = childView.findViewById(R.id.tv_like_num);
            View vLine = childView.findViewById(R.id.v_line);
            RoundAngleImageView ivPic = childView.findViewById(R.id.iv_pic);

            tvTitle.setText(topicListBean.title);
            ImageLoaderNew.loadStringRes(ivFace, topicListBean.user_pic, DefaultImageLoadConfig.roundedOptions());
            tvNickName.setText(topicListBean.nick_name);
            tvLikeNum.setText(topicListBean.likenum);
            if (StringUtils.isEmpty(topicListBean.pic)) {
                ivPic.setVisibility(View.GONE);
            } else {
                ivPic.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(ivPic, topicListBean.pic);
            }

            // The last row hides its divider but keeps its space (INVISIBLE rather than GONE), so
            // row heights stay equal.
            if (i == topic.list.size() - 1) {
                vLine.setVisibility(View.INVISIBLE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the topic with source -1 and logs the click with the topic id.
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(NewWeeklyTaskDetailActivity.this, topicListBean.id, -1);
                    ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21555", taskId + "|"
                            + topicListBean.id + "| "
                            + "| "
                            + "| ");
                }
            });
            llTopics.addView(childView);
            // An exposure event is logged for each row as it is added, so every successful reload
            // logs all rows again.
            ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21554", taskId + "|"
                    + topicListBean.id + "| "
                    + "| "
                    + "| ");
        }
    }

    /**
     * Builds the recommendation rows the same way as addTopics: hidden when null or empty,
     * cleared, then refilled.
     */
    private void addReceds(WeeklyTaskDetailBean.RecedBean bean) {
        if (bean == null) {
            llRecedModule.setVisibility(View.GONE);
            return;
        }
        if (bean.list == null || bean.list.isEmpty()) {
            llRecedModule.setVisibility(View.GONE);
            return;
        } else {
            llRecedModule.setVisibility(View.VISIBLE);
        }

        tvRecedModuleTitle.setText(bean.title);
        llReceds.removeAllViews();
        for (int i = 0; i < bean.list.size(); i++) {
            WeeklyTaskDetailBean.RecedBean.RecedListBean recedListBean = bean.list.get(i);
            View childView = LayoutInflater.from(this).inflate(R.layout.new_weekly_task_detail_reced_list_item, llTopics, false);
            View line = findViewById(R.id.line);

            TextView tvTitle = childView.findViewById(R.id.tv_title);
            LinearLayout llBrowseCollect = childView.findViewById(R.id.ll_browse_collect);
            TextView tvBrowse = childView.findViewById(R.id.tv_browse);
            TextView tvCollect = childView.findViewById(R.id.tv_collect);
            LinearLayout llLink = childView.findViewById(R.id.ll_link);
            TextView tvLink = childView.findViewById(R.id.tv_link);

            RelativeLayout rlPic = childView.findViewById(R.id.rl_pic);
            RoundAngleImageView ivPic = childView.findViewById(R.id.iv_pic);
            ImageView ivVideoTag = childView.findViewById(R.id.iv_video_tag);

            tvTitle.setText(recedListBean.title);

            // The view count uses the preformatted string from the server; favs is shown as sent.
            tvBrowse.setText("浏览" + recedListBean.view_times_format);
            tvCollect.setText("收藏" + recedListBean.favs);

            // Rows without a picture hide the whole picture container, including the video tag.
            if (StringUtils.isEmpty(recedListBean.picture)) {
                rlPic.setVisibility(View.GONE);
            } else {
                rlPic.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(ivPic, recedListBean.picture);
            }

            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // rel_type 3 opens a topic with source 100 and 1 opens a template detail;
                    // other types open nothing but are still logged.
                    if (recedListBean.rel_type == 3) {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(NewWeeklyTaskDetailActivity.this, recedListBean.id + "", 100);
                    } else if (recedListBean.rel_type == 1) {
                        AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(NewWeeklyTaskDetailActivity.this, recedListBean.id + "");
                    }
                    ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21557", taskId + "|"
                            + ((recedListBean.rel_type == 3) ? 1 : 2) + "|"
                            + recedListBean.id + "| "
                            + "| ");
                }
            });
            llReceds.addView(childView);

            ToolCollecteData.collectStringData(NewWeeklyTaskDetailActivity.this, "21556", taskId + "|"
                    + ((recedListBean.rel_type == 3) ? 1 : 2) + "|"
                    + recedListBean.id + "| "
                    + "| ");

        }
    }

    /**
     * Removes the receiver registered in onCreate, which this activity would otherwise keep
     * holding after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
