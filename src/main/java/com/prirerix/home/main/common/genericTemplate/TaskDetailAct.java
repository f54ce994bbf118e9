/*
 * Shows one task's detail page, fetched from one of two server endpoints chosen by the "type"
 * intent extra: "week" tasks use /preg/task/detailWeek and self-made tasks use
 * /preg/task/detailSelf. Each request runs on executorService through LmbRequestRunabel. Its
 * callback parses the JSON into the taskDetail or myTaskDetail field and then posts message 0 or 1
 * to the handler, which fills the views. For week tasks, the server's "derection" code picks the
 * action button's label, and skipIntent maps that code to a target screen. An overflow panel
 * offers edit (AddTaskAct), delete (/preg/task/delSelfTask) and cancel, and confirming a week task
 * posts /preg/task/doWeek and redraws the completer avatars. A successful delete or completion
 * broadcasts "refresh_week_task" and "refresh_gestationalage".
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.bean.MyTaskDetail;
import com.prirerix.home.main.bean.TaskDetail;
import com.prirerix.home.main.bean.TaskDetailUserInfo;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详细界面
 */
public class TaskDetailAct extends BaseActivity {

    /**
     * Holds the title and body text; both handler branches make it visible.
     */
    private RelativeLayout content_rl;
    private TextView content_tv;
    /**
     * Only self tasks use this line, filled with ymd and ms joined by two spaces; week tasks hide
     * it.
     */
    private TextView content_time_tv;
    /**
     * Related-topic section, shown only after a week detail arrives with at least one topic; each
     * topic adds one row to about_topic_content_ll.
     */
    private RelativeLayout about_topic_rl;
    private LinearLayout about_topic_content_ll;


    private PreferenceUtil preferenceUtil;

    /**
     * Action button for week tasks; its text and click target depend on the derection code. Self
     * tasks hide it.
     */
    private Button skip_btn;

    /**
     * task_id, type and is_do are read once from the intent in onCreate, and each stays "" when
     * its extra is absent; type selects the endpoint, and is_do "1" marks a derection-1 task as
     * already done.
     */
    private String task_id = "";
    private String type = "";
    private String is_do = "";

    /**
     * Assigned only by a successful week-detail response; setSystemTaskInfo reads it, so it must
     * be set before handler message 0 is sent.
     */
    private TaskDetail taskDetail;
    /**
     * Assigned by a successful self-detail response; the edit button prefers its week over
     * taskDetail's.
     */
    private MyTaskDetail myTaskDetail;
    /**
     * Loading overlay, shown in each request's onStart and hidden in its finally block or onFault.
     */
    private LinearLayout progress_ll;
    /**
     * Error view whose retry button repeats the load chosen by type.
     */
    private ErrorPagerView error_page_ll;

    private LayoutInflater mInflater;
    /**
     * Overflow panel holding the edit, delete and cancel buttons; the header's right image shows
     * it and the cancel button hides it.
     */
    private RelativeLayout select_pic_rl;
    /**
     * Stays hidden until the handler gets its first message, so a failed or rejected load never
     * reveals an empty page.
     */
    private ScrollView task_detail_scroll;

    private Button select_album_btn;
    private Button select_camera_btn;
    private Button select_cancle_btn;

    /**
     * Kept as a field so completeSystemTask's success callback can close the confirmation dialog
     * opened by showTheDialog.
     */
    private AlertDialog dlg;
    /**
     * Completer count, avatar row and their container; setSystemTaskInfo fills them, and
     * completeSystemTask rewrites them after a completion.
     */
    private TextView complete_num_tv;
    private LinearLayout head_ll;
    private RelativeLayout complete_members_rl;

    private int fontSize;
    private TextView title_tv;
    /**
     * Date and time strings from the self-task response; the handler's self branch reads them
     * straight from these fields.
     */
    private String ymd="";
    private String ms="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_act);
        preferenceUtil = PreferenceUtil.getInstance(this);
        mInflater = LayoutInflater.from(this);
        fontSize = LocalDisplay.dp2px(20);


        // initView must run before the loads below, because request callbacks and the handler use
        // the views it binds.
        initView();

        if (getIntent().hasExtra("is_do")) {
            is_do = getIntent().getStringExtra("is_do");
        }

        if (getIntent().hasExtra("task_id")) {
            task_id = getIntent().getStringExtra("task_id");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // Only "week" and "self" start a request. Any other value, including "" when the extra is
        // missing, just shows an unknown-type toast and leaves the scroll view hidden. The
        // header's menu dots are shown only for self tasks.
        if ("week".equals(type)) {

            loadSystemTaskDetail(task_id);
            getTitleHeaderBar().hideRight();

        } else if ("self".equals(type)) {

            loadSelfTaskDetail(task_id);
            getTitleHeaderBar().showRight();

        } else {

            showShortToast("未知类型");

        }
        //如果是备孕中或者宝宝已出生，那么不显示三个点(修改、删除、取消)
        String pregageis = PregHomeTools.calculatePregWeek(preferenceUtil.getString("loginUser_bbbirthday", "0"));
        // This check runs after the type branch, so it hides the menu even for self tasks that
        // showRight just revealed; the label comes from the stored baby birthday, which defaults
        // to "0".
        if ("备孕中".equals(pregageis) || "宝宝已出生".equals(pregageis)) {
            getTitleHeaderBar().hideRight();
        }
        // Records statistics event 21191; the payload is the task id followed by four empty
        // pipe-separated fields.
        BaseTools.collectStringData(this, "21191", task_id + "| | | | ");

    }

    /**
     * Binds every view field, sets the header title, relabels the overflow buttons and wires the
     * listeners; it loads no data.
     */
    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("任务说明");
        // The right header image opens the overflow panel; onCreate decides afterwards whether
        // that image is visible.
        getTitleHeaderBar().setRightImage(R.drawable.more_dot_white_select).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                select_pic_rl.setVisibility(View.VISIBLE);
            }
        });


        title_tv = (TextView) findViewById(R.id.title_tv);

        task_detail_scroll = (ScrollView) findViewById(R.id.task_detail_scroll);


        select_pic_rl = (RelativeLayout) findViewById(R.id.select_pic_rl);
        select_album_btn = (Button) findViewById(R.id.select_album_btn);
        select_camera_btn = (Button) findViewById(R.id.select_camera_btn);
        select_cancle_btn = (Button) findViewById(R.id.select_cancle_btn);

        content_rl = (RelativeLayout) findViewById(R.id.content_rl);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_time_tv = (TextView) findViewById(R.id.content_time_tv);

        about_topic_rl = (RelativeLayout) findViewById(R.id.about_topic_rl);
        about_topic_content_ll = (LinearLayout) findViewById(R.id.about_topic_content_ll);


        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

        skip_btn = (Button) findViewById(R.id.skip_btn);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        complete_num_tv = (TextView) findViewById(R.id.complete_num_tv);
        head_ll = (LinearLayout) findViewById(R.id.head_ll);
        complete_members_rl = (RelativeLayout) findViewById(R.id.complete_members_rl);

        // These three buttons are relabeled edit, delete and cancel; onClick tells them apart by
        // comparing the clicked view with these fields.
        select_album_btn.setText("编辑");
        select_camera_btn.setText("删除");
        select_cancle_btn.setText("取消");

        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                // Retry repeats the same load as onCreate; with any other type it does nothing.
                if ("week".equals(type)) {

                    loadSystemTaskDetail(task_id);

                } else if ("self".equals(type)) {

                    loadSelfTaskDetail(task_id);
                }


            }
        });


        // The activity itself is the listener, so its onClick must handle all three buttons.
        select_album_btn.setOnClickListener(this);
        select_camera_btn.setOnClickListener(this);
        select_cancle_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Edit opens AddTaskAct with task_id plus a week, taken from myTaskDetail if it is loaded,
        // else from taskDetail, else no week extra, and then closes this page.
        if (v == select_album_btn) {

            Intent intent3 = new Intent();
            intent3.putExtra("task_id", task_id);
            if (myTaskDetail != null) {
                intent3.putExtra("week", myTaskDetail.getWeek());
            } else if (taskDetail != null) {
                intent3.putExtra("week", taskDetail.getWeek());
            }
            intent3.setClass(TaskDetailAct.this, AddTaskAct.class);
            startActivity(intent3);
            finish();

        } else if (v == select_camera_btn) {
            // The delete request is only queued here and the page closes at once; the outcome
            // shows only through the callback's broadcasts or toast.
            deleteMyselfTask();
            finish();
        } else if (v == select_cancle_btn) {
            select_pic_rl.setVisibility(View.GONE);
        }

    }

    /**
     * 删除我的自定任务
     */
    private void deleteMyselfTask() {
        // Sends only task_id; the server identifies the task by it.
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("task_id", task_id);

        executorService.execute(new LmbRequestRunabel(
                this,// 上下文
                1,// 方法
                PregDefine.host + "/preg/task/delSelfTask",// URL
                1,// 请求id
                requestMap, new LmbRequestCallBack() {

            @Override
            public void onStart(int msgID) {
                progress_ll.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(int msgID, String visitUrl, Map<String, String> mapHeadInfo, String returnValues) {
                try {
                    JSONObject jsonObject = new JSONObject(returnValues);

                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    String timestamp = jsonObject.optString("timestamp");
                    // A ret of "0" means the delete succeeded, and the two broadcasts let
                    // listening screens reload. Any other ret shows the server's msg.
                    if ("0".equals(ret)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        Intent intent=new Intent("refresh_week_task");
                        sendBroadcast(intent);
                        sendBroadcast(new Intent("refresh_gestationalage"));
                    } else {
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    progress_ll.setVisibility(View.GONE);
                }

            }

            // Unlike the two detail loads, a failed delete shows no error page, only a toast.
            @Override
            public void onFault(int msgID, String visitUrl, String errorMsg) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));

    }


    /**
     * 请求系统任务详情列表
     */
    private void loadSystemTaskDetail(String task_id) {

        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("task_id", task_id);

        executorService.execute(new LmbRequestRunabel(
                this,// 上下文
                1,// 方法
                PregDefine.host + "/preg/task/detailWeek",// URL
                1,// 请求id
                requestMap, new LmbRequestCallBack() {

            @Override
            public void onStart(int msgID) {
                // Clearing an earlier error page lets a retry start from a clean screen.
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int msgID, String visitUrl, Map<String, String> mapHeadInfo, String returnValues) {
                try {
                    JSONObject jsonObject = new JSONObject(returnValues);

                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    String timestamp = jsonObject.optString("timestamp");
                    // With any ret other than "0", the else branch only shows the server's
                    // message: taskDetail is not built and the scroll view stays hidden.
                    if ("0".equals(ret)) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        // This local task_id shadows both the field and the parameter, so
                        // TaskDetail gets the server's id while the field keeps the one from the
                        // intent.
                        String task_id = data.optString("task_id");
                        String title = data.optString("title");
                        String content = data.optString("content");
                        String joins = data.optString("joins");
                        String status = data.optString("status");
                        // The action code that setSystemTaskInfo uses to choose the button label
                        // and click target.
                        String derection = data.optString("derection");
                        String week_id = data.optString("week_id");
                        String week = data.optString("week");

                        // optJSONArray returns null when "topic" is absent or not an array;
                        // length() then throws into the catch below, so no TaskDetail is built and
                        // the handler is not notified.
                        JSONArray topicArr = data.optJSONArray("topic");
                        ArrayList<HashMap<String, Object>> topicList = new ArrayList<HashMap<String, Object>>();
                        HashMap<String, Object> topicMap = null;
                        for (int i = 0; i < topicArr.length(); i++) {
                            topicMap = new HashMap<String, Object>();
                            JSONObject dataJSONObject = topicArr.optJSONObject(i);
                            String id = dataJSONObject.optString("id");
                            String topic_title = dataJSONObject.optString("title");

                            // Each topic becomes a map with the keys topicId and topicTitle, which
                            // setSystemTaskInfo reads back by those names.
                            topicMap.put("topicId", id);
                            topicMap.put("topicTitle", topic_title);

                            topicList.add(topicMap);
                        }

                        // Members follow the same rule as topics: a missing "members" array ends
                        // in the catch block.
                        JSONArray memberArr = data.optJSONArray("members");
                        ArrayList<TaskDetailUserInfo> userList = new ArrayList<TaskDetailUserInfo>();
                        TaskDetailUserInfo info = null;
                        for (int i = 0; i < memberArr.length(); i++) {
                            JSONObject userJSONObject = memberArr.optJSONObject(i);
                            String id = userJSONObject.optString("id");
                            String uid = userJSONObject.optString("uid");
                            String conid = userJSONObject.optString("conid");
                            String dateline = userJSONObject.optString("dateline");
                            String nickname = userJSONObject.optString("nickname");
                            String face = userJSONObject.optString("face");
                            info = new TaskDetailUserInfo(id, uid, conid, dateline, nickname, face);
                            userList.add(info);
                        }

                        // button_tips and derecinfo are set after construction; button_tips labels
                        // the button for several codes, and derecinfo becomes the value passed to
                        // skipIntent.
                        taskDetail = new TaskDetail(task_id, title, content, joins, status, topicList, derection, week_id, week, userList);
                        taskDetail.button_tips=data.optString("button_tips");
                        taskDetail.derecinfo=data.optString("derecinfo");
                        // The view work goes through the handler as message 0 instead of being
                        // done here, so setSystemTaskInfo runs from the handler's message queue.
                        Message msgg = handler.obtainMessage();
                        msgg.what = 0;
                        handler.sendMessage(msgg);
                    } else {
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Runs for success, rejection and parse failure alike, so the overlay never
                    // stays up after a response.
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int msgID, String visitUrl, String errorMsg) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                // A network failure shows the error page, whose retry calls this method again.
                error_page_ll.showNotNetWorkError();
            }
        }));

    }

    /**
     * Renders taskDetail: text, completer count, the button label and listener chosen by
     * derection, topic rows and member avatars.
     */
    private void setSystemTaskInfo(){
        error_page_ll.hideErrorPage();
        skip_btn.setVisibility(View.VISIBLE);
        content_rl.setVisibility(View.VISIBLE);
        // The time line belongs only to self tasks.
        content_time_tv.setVisibility(View.GONE);
        title_tv.setText(taskDetail.getTitle());
        content_tv.setText(taskDetail.getContent());
        // These are final locals so the click listener below can capture them.
        final String derection = taskDetail.getDerection();
        final String week_id = taskDetail.getWeek_id();
        final String week = taskDetail.getWeek();

        String joins = taskDetail.getJoins();
        // An empty or "0" join count hides the completers row; for example, joins "3" shows it.
        // The count text is set in both cases.
        if (PregHomeTools.isEmpty(joins) || "0".equals(joins)) {
            complete_members_rl.setVisibility(View.GONE);
        } else {
            complete_members_rl.setVisibility(View.VISIBLE);
        }
        complete_num_tv.setText(taskDetail.getJoins());
        final String derecinfo= taskDetail.derecinfo;

        // Code "1" is the only code that reads is_do. When the caller passed "1", the button is
        // disabled, turns grey and shows the done label; otherwise it invites the user to confirm
        // the task.
        if ("1".equals(derection)) {//了解

            if ("1".equals(is_do)) {
                skip_btn.setText("赞,已完成此任务");

                skip_btn.setEnabled(false);
                skip_btn.setBackgroundResource(R.drawable.pp_gray_corner_selected_shape);
            } else {
                skip_btn.setText("已了解并完成此任务");
            }


        } else if ("2".equals(derection)) {
            skip_btn.setText("了解本次产检");

        } else if ("3".equals(derection)) {
            skip_btn.setText("上传每周孕照");

        } else if ("5".equals(derection)) {
            skip_btn.setText("了解孕期饮食");

        } else if ("7".equals(derection)) {
            skip_btn.setText("去记录本周体重");

        } else if ("8".equals(derection)) {
            skip_btn.setText("去为胎宝宝估重");

        } else if ("9".equals(derection)) {
            skip_btn.setText("了解此疫苗");

        } else if ("10".equals(derection)) {
            // Codes 10, 15, 16, 18, 19 and 20 take their label from the server's button_tips,
            // while the others use fixed text; an unlisted code keeps the layout's default label.
            skip_btn.setText(taskDetail.button_tips);

        } else if ("11".equals(derection)) {
            skip_btn.setText("去数胎动");

        } else if ("12".equals(derection)) {
            skip_btn.setText("去记录宝宝发育");

        } else if ("13".equals(derection)) {
            skip_btn.setText("开始测评");

        } else if ("14".equals(derection)) {
            skip_btn.setText("挑战里程碑");

        } else if ("15".equals(derection)) {
            skip_btn.setText(taskDetail.button_tips);

        } else if ("16".equals(derection)) {
            skip_btn.setText(taskDetail.button_tips);

        } else if ("17".equals(derection)) {
            skip_btn.setText("宝宝已出生");

        } else if ("18".equals(derection)) {
            skip_btn.setText(taskDetail.button_tips);

        } else if ("19".equals(derection)) {
            skip_btn.setText(taskDetail.button_tips);

        } else if ("20".equals(derection)) {
            skip_btn.setText(taskDetail.button_tips);

        }
        // Each click records statistics first and then routes by code. Code 1 opens the
        // confirmation dialog instead of leaving the page; 2 passes week_id, 3 passes week, 5
        // passes "", 7 and 8 pass null, and every other listed code passes derecinfo. An unlisted
        // code only records statistics.
        skip_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collectDataV4_2(derection);
                if ("2".equals(derection)) {//了解本次产检
                    skipIntent(derection, week_id);
                } else if ("3".equals(derection)) {//上传每周孕照
                    skipIntent(derection, week);
                } else if ("5".equals(derection)) {//孕期饮食
                    skipIntent(derection, "");
                } else if ("1".equals(derection)) {
                    showTheDialog();
                } else if ("7".equals(derection)) {
                    skipIntent(derection, null);
                } else if ("8".equals(derection)) {
                    skipIntent(derection, null);
                } else if ("9".equals(derection)) {//了解疫苗
                    skipIntent(derection, derecinfo);
                } else if ("10".equals(derection)) {
                    skipIntent(derection, derecinfo);
                } else if ("11".equals(derection)) {//数胎动
                    skipIntent(derection, derecinfo);
                } else if ("12".equals(derection)) {//宝宝发育
                    skipIntent(derection, derecinfo);
                } else if ("13".equals(derection)) {//开始测评一下
                    skipIntent(derection, derecinfo);
                } else if ("14".equals(derection)) {//挑战里程碑
                    skipIntent(derection, derecinfo);
                } else if ("15".equals(derection)) {
                    skipIntent(derection, derecinfo);
                } else if ("16".equals(derection)) {
                    skipIntent(derection, derecinfo);
                } else if ("17".equals(derection)) {//已出生
                    skipIntent(derection, derecinfo);
                } else if ("18".equals(derection)) {
                    skipIntent(derection, derecinfo);
                } else if ("19".equals(derection)) {
                    skipIntent(derection, derecinfo);
                } else if ("20".equals(derection)) {
                    skipIntent(derection, derecinfo);
                }
            }
        });

        // Rows are appended to about_topic_content_ll without clearing it first, unlike head_ll
        // below.
        if (taskDetail.getTopic().size() > 0) {
            for (int i = 0; i < taskDetail.getTopic().size(); i++) {
                View view = mInflater.inflate(R.layout.preg_hot_topic_list_item, null);
                Emoji topic_title_tv = (Emoji) view.findViewById(R.id.topid_title_tv);
                // Both map keys are always stored by loadSystemTaskDetail, with optString giving
                // "" for absent fields, so these toString calls always have a value.
                topic_title_tv.setEmojiText(taskDetail.getTopic().get(i).get("topicTitle").toString());
                final String tid = taskDetail.getTopic().get(i).get("topicId").toString();
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The user-info map loses four keys before the analytics event YQ10005 is
                        // sent with toTopic set to "6".
                        HashMap<String, String> tempMap = PregHomeTools.getUserInfoForUM(TaskDetailAct.this);
                        tempMap.remove("login");
                        tempMap.remove("nick");
                        tempMap.remove("head");
                        tempMap.remove("city");
                        tempMap.put("toTopic", "6");
                        MobclickAgent.onEvent(TaskDetailAct.this, "YQ10005", tempMap);

                        // Opens the discussion topic for this row's id.
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(TaskDetailAct.this, tid, 42);
                    }
                });
                about_topic_content_ll.addView(view);
            }
            about_topic_rl.setVisibility(View.VISIBLE);
        }

        ArrayList<TaskDetailUserInfo> userlist = taskDetail.getUserList();
        // Clearing first means a repeated render replaces the avatars instead of adding to them;
        // completeSystemTask rebuilds this row the same way.
        head_ll.removeAllViews();
        if (userlist.size() > 0) {

            for (int i = 0; i < userlist.size(); i++) {
                final String uid = userlist.get(i).getUid();
                String face = userlist.get(i).getFace();
                // Each avatar uses dp2px(30) for both width and height.
                int width_height = LocalDisplay.dp2px(30);
                ImageView img = new ImageView(TaskDetailAct.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width_height, width_height);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(params);
                // The margin is written into the same params object already given to the view, so
                // it still takes effect.
                params.leftMargin = LocalDisplay.dp2px(3);
                // Loads the avatar URL into the view with the rounded display options.
                ImageLoader.getInstance().displayImage(face, img, PregImageOption.roundedBlueOptions);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping an avatar opens that member's user page by uid.
                        IPregManager.launcher().startUserAct(TaskDetailAct.this, uid);
                    }
                });
                head_ll.addView(img);

            }

        }
    }
    /**
     * 显示是否完成dialog
     */
    private void showTheDialog() {

        // The dialog is shown first, and its window content is then replaced by task_dialog, so
        // the two buttons are looked up in that window.
        dlg = new AlertDialog.Builder(TaskDetailAct.this).create();
        dlg.show();
        // A touch outside does not close the dialog; exit_btn or a successful completion does.
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.task_dialog);

        Button exit_btn = (Button) window.findViewById(R.id.exit_btn);
        Button continue_btn = (Button) window.findViewById(R.id.continue_btn);
        exit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                dlg.cancel();
            }
        });
        continue_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue leaves the dialog open; completeSystemTask closes it only when the
                // server returns ret "0".
                completeSystemTask(task_id);
            }
        });


    }

    /**
     * 完成系统任务
     */
    private void completeSystemTask(String task_id) {

        // Posts task_id to doWeek to mark the week task as completed by the current user.
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("task_id", task_id);

        executorService.execute(new LmbRequestRunabel(
                this,// 上下文
                1,// 方法
                PregDefine.host + "/preg/task/doWeek",// URL
                1,// 请求id
                requestMap, new LmbRequestCallBack() {

            @Override
            public void onStart(int msgID) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int msgID, String visitUrl, Map<String, String> mapHeadInfo, String returnValues) {
                try {
                    JSONObject jsonObject = new JSONObject(returnValues);

                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    // On ret "0" the button switches to its grey done state and the dialog closes
                    // before the data is parsed, so a later parse failure still leaves the task
                    // shown as done. Any other ret shows nothing and leaves the dialog open.
                    if ("0".equals(ret)) {
                        skip_btn.setText("赞,已完成此任务");
                        skip_btn.setClickable(false);
                        skip_btn.setBackgroundResource(R.drawable.pp_gray_corner_selected_shape);
                        dlg.cancel();

                        JSONObject data = jsonObject.optJSONObject("data");
                        // The join count and members in this response replace what
                        // setSystemTaskInfo drew.
                        String joins = data.optString("joins");
                        complete_num_tv.setText(joins);
                        JSONArray memberArr = data.optJSONArray("members");
                        ArrayList<TaskDetailUserInfo> userList = new ArrayList<TaskDetailUserInfo>();
                        TaskDetailUserInfo info = null;
                        for (int i = 0; i < memberArr.length(); i++) {
                            JSONObject userJSONObject = memberArr.optJSONObject(i);
                            String id = userJSONObject.optString("id");
                            String uid = userJSONObject.optString("uid");
                            String conid = userJSONObject.optString("conid");
                            String dateline = userJSONObject.optString("dateline");
                            String nickname = userJSONObject.optString("nickname");
                            String face = userJSONObject.optString("face");
                            info = new TaskDetailUserInfo(id, uid, conid, dateline, nickname, face);
                            userList.add(info);
                        }
                        // The avatar row is cleared and rebuilt from the new member list, as in
                        // setSystemTaskInfo.
                        head_ll.removeAllViews();
                        if (userList.size() > 0) {

                            for (int i = 0; i < userList.size(); i++) {
                                final String uid = userList.get(i).getUid();
                                String face = userList.get(i).getFace();
                                int width_height = LocalDisplay.dp2px(30);
                                ImageView img = new ImageView(TaskDetailAct.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        width_height, width_height);
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                img.setLayoutParams(params);
                                params.leftMargin = LocalDisplay.dp2px(3);
                                // This listener's callbacks are all empty, so loading behaves like
                                // the plain displayImage call in setSystemTaskInfo.
                                ImageLoader.getInstance().displayImage(face, img, PregImageOption.roundedBlueOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                                img.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        IPregManager.launcher().startUserAct(TaskDetailAct.this, uid);
                                    }
                                });
                                head_ll.addView(img);

                            }

                        }

                        // Both broadcasts go out only after a successful completion, so screens
                        // listening for them can refresh.
                        Intent intent=new Intent();
                        intent.setAction("refresh_week_task");
                        sendBroadcast(intent);
                        Intent intent1=new Intent();
                        intent1.setAction("refresh_gestationalage");
                        sendBroadcast(intent1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int msgID, String visitUrl, String errorMsg) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));

    }


    /**
     * 请求我自定义的的任务详情列表
     */
    private void loadSelfTaskDetail(String task_id) {

        // Follows the same request pattern as loadSystemTaskDetail against detailSelf, but this
        // response carries no topics, members or action code.
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("task_id", task_id);

        executorService.execute(new LmbRequestRunabel(
                this,// 上下文
                1,// 方法
                PregDefine.host + "/preg/task/detailSelf",// URL
                1,// 请求id
                requestMap, new LmbRequestCallBack() {

            @Override
            public void onStart(int msgID) {

                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int msgID, String visitUrl, Map<String, String> mapHeadInfo, String returnValues) {
                try {
                    JSONObject jsonObject = new JSONObject(returnValues);

                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    String timestamp = jsonObject.optString("timestamp");
                    if ("0".equals(ret)) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        String task_id = data.optString("task_id");
                        String title = data.optString("title");
                        String content = data.optString("content");
                        String joins = data.optString("joins");
                        String status = data.optString("status");
                        String dotime = data.optString("dotime");
                        String week = data.optString("week");
                        // ymd and ms are kept in fields as well as in MyTaskDetail, because the
                        // handler's self branch reads the fields.
                        ymd = data.optString("ymd");
                        ms = data.optString("ms");
                        myTaskDetail = new MyTaskDetail(task_id,title,content,joins,status,dotime,week,ymd,ms);
                        Message msgg = handler.obtainMessage();
                        // Message 1 makes the handler render the self-task layout.
                        msgg.what = 1;
                        handler.sendMessage(msgg);
                    } else {
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int msgID, String visitUrl, String errorMsg) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                // As with week tasks, a network failure shows the retryable error page.
                error_page_ll.showNotNetWorkError();
            }
        }));

    }


    /**
     * 跳转到着陆页
     *
     * @param derection
     * @param week_id
     */
    private void skipIntent(String derection, String week_id) {

        // The second parameter carries whatever the caller chose (a week id, a week, derecinfo, ""
        // or null), and each branch uses it as a different extra or argument. Code 1 starts a new
        // TaskDetailAct with the value as its task_id.
        if ("1".equals(derection)) {
            Intent intent = new Intent();
            intent.setClass(TaskDetailAct.this, TaskDetailAct.class);
            intent.putExtra("task_id", week_id);
            startActivity(intent);
        } else if ("2".equals(derection)) {
            // The analytics map loses six keys before event YQ10027 is sent with toCJ set to "3".
            HashMap<String, String> tempMap = PregHomeTools.getUserInfoForUM(TaskDetailAct.this);
            tempMap.remove("login");
            tempMap.remove("nick");
            tempMap.remove("head");
            tempMap.remove("city");
            tempMap.remove("fans");
            tempMap.remove("follow");
            tempMap.put("toCJ", "3");
            MobclickAgent.onEvent(TaskDetailAct.this, "YQ10027", tempMap);

            Intent intent = new Intent();
            intent.putExtra("cid", week_id);
            intent.setClass(TaskDetailAct.this, PregCheckDetailAct2.class);
            startActivity(intent);
        } else if ("3".equals(derection)) {
            HashMap<String, String> tempMap = PregHomeTools.getUserInfoForUM(TaskDetailAct.this);
            tempMap.remove("login");
            tempMap.remove("city");
            tempMap.remove("nick");
            tempMap.remove("head");
            tempMap.put("toAlbum", "6");
            MobclickAgent.onEvent(TaskDetailAct.this, "YQ10025", tempMap);
            Intent intent = new Intent();
            intent.putExtra("wid", week_id);
            // The album screen needs the logged-in uid from preferences in addition to the week
            // passed in.
            intent.putExtra("uid", preferenceUtil.getString("loginUser_uid", ""));
            intent.setClass(TaskDetailAct.this, PregAlbumDetailAct.class);
            startActivity(intent);

        } else if ("5".equals(derection)) {
            // Codes 5, 7, 8, 11, 12, 15 and 19 ignore the passed value and open their screens
            // without it.
            Intent intent = new Intent();
            intent.setClass(TaskDetailAct.this, EatWhatAct.class);
            startActivity(intent);
        } else if ("7".equals(derection)) {//去测量体重
             AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(this);
        } else if ("8".equals(derection)) {//去为胎宝宝估重
            WeightAntenatalDataEnteringBabyActivity.startInstance(TaskDetailAct.this);
        } else if ("9".equals(derection)) {//去了解疫苗
            Intent intent = new Intent();
            intent.putExtra("id", week_id);
            intent.setClass(TaskDetailAct.this, VaccineDetailAct.class);
            startActivity(intent);
        } else if ("10".equals(derection)) {
            // Passes derecinfo directly to WebViewAct.
            WebViewAct.startInstance(this, week_id);
        } else if ("11".equals(derection)) {//数胎动
            FoundJumpUtils.startFetalMovementActivity(this);
        } else if ("12".equals(derection)) {//宝宝发育
            PPMainLauncher.growthMainAct(this);
        } else if ("13".equals(derection)) {//开始测评一下
            // The evaluation screen uses the stored baby id rather than the passed value.
            EvaluationCenterActivity.startEvaluationActivity(this, preferenceUtil.getString("loginUser_bbid", ""));
        } else if ("14".equals(derection)) {//挑战里程碑
            GrowUpMilestonesActivity.startActivity(this, week_id, "0");
        } else if ("15".equals(derection)) {
            AppManagerWrapper.getInstance().getAppManger().selectSendTopicTypeActivity(this);
        } else if ("16".equals(derection)) {
            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(this, week_id, null);
        } else if ("17".equals(derection)) {//宝宝已出生
            ToolCollecteData.collectStringData(TaskDetailAct.this, "21384", "8| | | | ");
            // Long.valueOf is applied to the stored birthday string, so this branch requires
            // loginUser_bbbirthday to hold a number.
            IPregManager.launcher().startSetBabyInfo(TaskDetailAct.this, preferenceUtil.getString("loginUser_bbid", ""), "", Long.valueOf(preferenceUtil.getString("loginUser_bbbirthday", "")), preferenceUtil.getInt("realPregDays", 0));
        } else if ("18".equals(derection)) {
            String me_uid = preferenceUtil.getString("loginUser_uid", "");
            // If the value is a non-empty uid that differs from the logged-in user's, that user's
            // page opens and this page stays. Otherwise the main screen opens at index 4 and this
            // page closes. For example, value "12" with own uid "34" opens user 12, while value
            // "34" or "" goes to main.
            if(!BaseTools.isEmpty(week_id) && !me_uid.equals(week_id)){
                IPregManager.launcher().startUserAct(this, week_id);
                return;
            }
            IPregManager.launcher().startMainForIndex(this,4);
            finish();
        } else if ("19".equals(derection)) {
            AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(this);
        } else if ("20".equals(derection)) {
            // Opens the topic whose id is the passed value.
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, week_id, 0);
        }

    }


    private void collectDataV4_2(String recommentResource) {
        // Sends event 21192 with four fields in order: task id, derection code, null, and baby id,
        // or the literal "login_bbid" when none is stored.
        List<String> datas = new ArrayList<String>();
        datas.add(task_id);
        datas.add(recommentResource);
        datas.add(null);
        datas.add(preferenceUtil.getString("loginUser_bbid", "login_bbid"));
        PregHomeTools.collectSDkStringData(this, "21192", datas);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's Looper. Message 0 renders a week task and message 1 a self task, and both first
     * reveal the scroll view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            task_detail_scroll.setVisibility(View.VISIBLE);
            switch (msg.what) {

                case 0:
                    setSystemTaskInfo();
                    break;
                case 1:

                    // Self tasks have no action button, so it is hidden; the time line shows ymd,
                    // two spaces and then ms.
                    skip_btn.setVisibility(View.GONE);
                    content_rl.setVisibility(View.VISIBLE);
                    title_tv.setText(myTaskDetail.getTitle());
                    content_time_tv.setVisibility(View.VISIBLE);
                    content_time_tv.setText(ymd+"  "+ms);
                    content_tv.setText(myTaskDetail.getContent());
                    break;

            }

        }
    };


}
