/*
 * Lets the user create a task, or edit one when the Intent carries a "task_id" extra, with a
 * title, description, week, date, time and reminder switch. In edit mode it fetches the task
 * detail and fills the form through a Handler message. Weeks come from a cyclic wheel listing
 * true_week up to 40. Confirming a week sets a start date, and picking a date recomputes the week.
 * The shared week field is what gets submitted. The done button checks the title, then posts an
 * update or add request, and on success broadcasts refresh intents and finishes after one second.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.WheelAdapter;
import com.prirerix.home.main.bean.TaskDetailSelf;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.time.TosAdapterView;
import com.prirerix.home.widget.time.WheelView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用模板  添加任务
 */
public class AddTaskAct extends BaseActivity {
    private String is_notice = "1";//是否提醒  1为提醒  0为不提醒
    /**
     * Shared by the wheel, the date picker callback, the detail fetch and both submit requests.
     * Whichever writes last decides the "week" parameter sent. Stays empty until one of them, or
     * the "week" extra, sets it.
     */
    private String week = "";//周数
    /**
     * Computed from bbbirthday in onCreate. It is the lower bound of week_list and the reference
     * for the current-week branches in calculateMinTime and calculateDateAboutWeek.
     */
    private int true_week = 0;//当前周数
    private String titleStr = "";
    private String addStr = "";
    private String task_id = "";
    private RelativeLayout rl,select_date_rl;
    private RelativeLayout  rl_week_num,rl_date,rl_times;
    private TextView ok_btn,week_content_tv,date_content_tv,time_content_tv;
    private EditText title_content_et,add_describle_et;
    private ImageView slip_btn;
    private LinearLayout progress_ll;
    private Button week_cancel_btn,week_ok_btn;
    private WheelView wheel_view;
    private WheelAdapter wheelAdapter;
    TaskDetailSelf taskDetailSelf;
    private ArrayList<String> week_list;
    PreferenceUtil preferenceUtil;
    private String initDateTime = "";
    private String bbbirthday = "";//预产期
    /**
     * Recomputed at the start of every calculateDateAboutWeek call from whether the week text is
     * empty, so its initial value is never read.
     */
    private boolean isfrist_selectDate = true;
    /**
     * Reset to false when the wheel panel opens and set to true by onItemSelected, so week_ok_btn
     * can tell whether week came from the wheel.
     */
    private boolean isScroll = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_task_act);
        initView();
        preferenceUtil=PreferenceUtil.getInstance(this);
        // Defaults to "0" when absent. Later code parses it with Long.parseLong as epoch seconds,
        // so it must stay numeric.
        bbbirthday = preferenceUtil.getString("loginUser_bbbirthday","0");
        if(getIntent().hasExtra("task_id")){
            // Runs after initView has set the default add title, so edit mode replaces it.
            getTitleHeaderBar().setTitle("任务编辑");
            task_id = getIntent().getStringExtra("task_id");
            //获取任务详情
            getDetailSelf(task_id);
        }
        if(getIntent().hasExtra("week")){
            week = getIntent().getStringExtra("week");

        }
        // Must be set before initData, which builds the wheel list from it.
        true_week = PregHomeTools.calculateCurWeek(bbbirthday);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        week_list = new ArrayList<>();
        // Example: with true_week 20, a calculateCurDay result of 6 gives entries 21..40 (20
        // items), and anything else gives 20..40 (21 items). A true_week above 40 leaves the list
        // empty.
        if(6 == PregHomeTools.calculateCurDay(bbbirthday)){
            for (int i = true_week+1; i < 41; i++) {
                week_list.add(i + "");
            }
        }else{
            for (int i = true_week; i < 41; i++) {
                week_list.add(i + "");
            }
        }

        wheel_view.setScrollCycle(true);
        wheelAdapter = new WheelAdapter(week_list,this);
        wheel_view.setAdapter(wheelAdapter);
        // Starting at size*20 puts the cycling wheel twenty whole cycles in, on list index 0.
        // onItemSelected maps any position back with a modulo.
        wheel_view.setSelection( week_list.size() * 20,true);
        wheel_view.setUnselectedAlpha(0.5f);

    }

    /**
     * Created while the activity is constructed, so messages run on that thread. what 0 copies
     * taskDetailSelf into the form and sets the switch image. It is only sent after taskDetailSelf
     * has been assigned.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                title_content_et.setText(taskDetailSelf.getTitle());
                add_describle_et.setText(taskDetailSelf.getContent());
                date_content_tv.setText(taskDetailSelf.getYmd());
                time_content_tv.setText(taskDetailSelf.getMs());
                week_content_tv.setText(taskDetailSelf.getWeek());
                if("1".equals(taskDetailSelf.getIs_notice())){
                    slip_btn.setBackgroundResource(R.drawable.switch_on);
                }else{
                    slip_btn.setBackgroundResource(R.drawable.switch_off);
                }
            }
        }
    };

    /**
     * 获取任务详情
     * @param task_id
     */
    private void getDetailSelf(String task_id) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("task_id",task_id);
        // The body holds only task_id. onStart shows the progress overlay, and both outcomes hide
        // it again.
        executorService.execute(new LmbRequestRunabel(AddTaskAct.this, 1, PregDefine.host + "/preg/task/detailSelf",
                1, linkedHashMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestId) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestId, String requestUrl, Map<String, String> jsonParams, String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    String timestamp = jobj.optString("timestamp");
                    // A "ret" of "0" means success. Otherwise the server's "msg" is toasted. On
                    // success the week field is overwritten with the server value, so a later
                    // submit keeps it unless the user changes it.
                    if("0".equals(ret)){
                        JSONObject data = jobj.optJSONObject("data");
                        String title = data.optString("title");
                        String content = data.optString("content");
                        week = data.optString("week");
                        String is_notice = data.optString("is_notice");
                        String ymd = data.optString("ymd");
                        String ms = data.optString("ms");
                        String dotime = data.optString("dotime");
                        taskDetailSelf = new TaskDetailSelf(title, content, dotime, week, is_notice, ymd, ms);
                        Message msg0 = handler.obtainMessage();
                        msg0.what =0;
                        handler.sendMessage(msg0);
                    }else{
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestId, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        if(view == ok_btn){
            // Disabled before validation so a second tap cannot fire another request. It is
            // re-enabled here on an empty title, and in addTask/updateTask on a server error or
            // request failure.
            ok_btn.setClickable(false);
            titleStr = title_content_et.getText().toString().trim();
            addStr = add_describle_et.getText().toString().trim();
            if("".equals(titleStr) || titleStr.length() <= 0){
                showShortToast("请输入任务标题...");
                ok_btn.setClickable(true);
            }else{
                // Chooses update or add by the same "task_id" extra test that onCreate used.
                if(getIntent().hasExtra("task_id")){
                    updateTask(task_id);
                }else{
                    addTask();
                }
            }
        }else if (view == rl_date) {
            // The listener is removed and restored 1000 ms later, so quick repeat taps cannot open
            // several pickers.
            rl_date.setOnClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_date.setOnClickListener(AddTaskAct.this);
                }
            }, 1000);
            calculateDateAboutWeek();
        }else if (view == rl_times) {
            rl_times.setOnClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_times.setOnClickListener(AddTaskAct.this);
                }
            }, 1000);
            // The picker writes the chosen time into time_content_tv as "HH:mm". Neither week nor
            // date is touched.
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddTaskAct.this, initDateTime);
            dateTimePicKDialog.dateTimePicKDialog(time_content_tv, true, "HH:mm");
        }
        else if(view == slip_btn){
            if("1".equals(is_notice)){
                slip_btn.setBackgroundResource(R.drawable.switch_off);
                is_notice = "0";
            }else{
                slip_btn.setBackgroundResource(R.drawable.switch_on);
                is_notice = "1";
            }
        }else if(view == title_content_et){
            title_content_et.setHint("");
        }else if(view == rl_week_num){
            isScroll = false;
            // Acts only while the wheel panel is hidden. It hides the keyboard, scrolls the wheel
            // to the week shown in week_content_tv (or to the list start), then shows the panel.
            if(select_date_rl.getVisibility() == View.GONE){
                BaseTools.hideInputBoard(this);
                if(!week_content_tv.getText().toString().equals("")) {
                    String week = week_content_tv.getText().toString();
                    // Example: text "25" with the list 20..40 gives weekindex 5 and selection
                    // 21*20+5 = 425. In onItemSelected, 425 % 21 = 5 maps back to "25". Text not
                    // found in the list leaves the index at 0.
                    int weekindex = 0;
                    for (int i = 0; i < week_list.size(); i++) {
                        if(week_list.get(i).equals(week)) {
                            weekindex = i;
                        }
                    }
                    wheel_view.setSelection(week_list.size()*20+weekindex,true);
                } else {
                    wheel_view.setSelection(week_list.size()*20,true);
                }
                if(!week_content_tv.getText().toString().equals("")) {
                    String week = week_content_tv.getText().toString();
                    int weekindex = 0;
                    for (int i = 0; i < week_list.size(); i++) {
                        if(week_list.get(i).equals(week)) {
                            weekindex = i;
                        }
                    }
                    wheel_view.setSelection(week_list.size()*20+weekindex,true);
                } else {
                    wheel_view.setSelection(week_list.size()*20,true);
                }
                select_date_rl.setVisibility(View.VISIBLE);
            }
        }else if(view == week_ok_btn){
            // Without a scroll since opening, week falls back to the first list entry. A scrolled
            // value was already written to week by onItemSelected.
            if(isScroll){
                //滚动
            }else {
                if(week_list!=null&&week_list.size()>0) {
                    week = week_list.get(0);
                }
            }
            week_content_tv.setText(week+"");
            select_date_rl.setVisibility(View.GONE);
            // calculateMinTime returns seconds, so it is multiplied by 1000 for the formatter. The
            // date field gets the start date for the chosen week, which the date picker can change
            // later.
            long time = calculateMinTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String d = simpleDateFormat.format(time * 1000);
            date_content_tv.setText(d);
        }else if(view == week_cancel_btn){
            select_date_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns epoch seconds. For the current week it is now plus one day, or now itself when week
     * is "40". Otherwise it counts back from bbbirthday: for week 30, last = 279-(210-1) = 70,
     * giving bbbirthday - 70*86400. week must parse as an integer in that branch.
     */
    private long calculateMinTime() {
        long minDate = 0;
        Calendar calendar = Calendar.getInstance();
        long cstime = calendar.getTimeInMillis() / 1000;
        if (week.equals(true_week+"")) {
            if("40".equals(week)){
                minDate = cstime;
            }else {
                minDate = cstime + 24 * 60 * 60;
            }
        } else if (!(week.equals(true_week+""))) {
            int last = 279 - (Integer.valueOf(week)*7-1);
            minDate = Long.parseLong(bbbirthday)-last*24*60*60;
        }
        return minDate;
    }

    /**
     * 计算所选周的时间
     */
    private void calculateDateAboutWeek() {
        // Empty week text means no week has been chosen. The picker values then come from
        // bbbirthday and today; otherwise they come from the chosen week.
        if(!"".equals(week_content_tv.getText()) && week_content_tv.getText().length() > 0){
            isfrist_selectDate = false;
        }else{
            isfrist_selectDate = true;
        }
        if(isfrist_selectDate){
            long etimes = Long.parseLong(bbbirthday);
            long cstimes = System.currentTimeMillis()/1000;
            // When calculateCurWeek is 39 and calculateCurDay is 6, both millisecond values are
            // bbbirthday and the int argument is 0. Otherwise it passes bbbirthday and tomorrow
            // with 1.
            if (39==PregHomeTools.calculateCurWeek(bbbirthday)&&6 == PregHomeTools.calculateCurDay(bbbirthday)) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddTaskAct.this, initDateTime, etimes*1000, etimes*1000, 0,"任务提醒日期");
                dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
            } else {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initDateTime, etimes*1000, (cstimes+24*60*60)*1000, 1,"任务提醒日期");
                dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
            }
        }else{
            Calendar calendar = Calendar.getInstance();
            if (week.equals(true_week+"")) {
                // For the current week, day 5 passes tomorrow for both values with 0. Other days
                // pass now plus (6-day) days and tomorrow with 1; for example, day 2 gives now
                // plus 4 days.
                if (5== PregHomeTools.calculateCurDay(bbbirthday)){
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initDateTime, calendar.getTimeInMillis()+24*60*60*1000, calendar.getTimeInMillis()+24*60*60*1000, 0,"任务提醒日期");
                    dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
                }else {
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initDateTime,
                            calendar.getTimeInMillis()+(6- PregHomeTools.calculateCurDay(bbbirthday))*24*60*60*1000,
                           calendar.getTimeInMillis()+24*60*60*1000, 1,"任务提醒日期");
                    dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
                }
            } else if (!(week.equals(true_week+""))) {
                if("40".equals(week)){
                    // Week "40" passes bbbirthday, in milliseconds, for both values.
                    long etime = Long.parseLong(bbbirthday);
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddTaskAct.this, initDateTime, etime*1000, etime*1000, 1,"任务提醒日期");
                    dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
                } else {
                    // Same start formula as calculateMinTime. It passes start plus six days and
                    // start, both in milliseconds, with 0. For week 30, start is bbbirthday minus
                    // 70 days.
                    int last = 279 - (Integer.valueOf(week) * 7 - 1);
                    long minDate = Long.parseLong(bbbirthday) - last * 24 * 60 * 60;
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddTaskAct.this, initDateTime, (minDate+(6*24*60*60))*1000, minDate*1000, 0,"任务提醒日期");
                    dateTimePicKDialog.dateTimePicKDialog(false, "yyyy-MM-dd", onDateChangeListener);
                }
            }
        }
    }
    /**
     * 时间监听器
     */
    DateTimePickDialogUtil.OnDateChangeListener onDateChangeListener = new DateTimePickDialogUtil.OnDateChangeListener() {
        @Override
        public void onDateChangeListener(String dateTime) {
            // The text is set before the week is derived. An empty dateTime stops here, and an
            // unparsable one prints the trace and leaves week unchanged.
            date_content_tv.setText(dateTime);
            if ("".equals(date_content_tv.getText()) || date_content_tv.getText().length() <= 0) {
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date000 = date_content_tv.getText().toString();
                Date date = null;
                try {
                    date = sdf.parse(date000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    // The parsed date is turned into seconds and measured against bbbirthday. The
                    // result overwrites both week and the week text, so a picked date decides the
                    // submitted week over the wheel.
                    int week000 = PregHomeTools.calculateCurWeekAboutData(date.getTime() / 1000, bbbirthday);
                    week = week000+"";
                    week_content_tv.setText(week000+"");
                }
            }
        }
    };

    /**
     * 更新任务
     * @param task_id
     */
    private void updateTask(String task_id) {
        // Sends week, task_id, is_notice, title and content, plus ymd and ms read straight from
        // the text views, which may be empty.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("week",week);
        linkedHashMap.put("task_id",task_id);
        linkedHashMap.put("is_notice",is_notice);
        linkedHashMap.put("title",titleStr);
        linkedHashMap.put("content",addStr);
        linkedHashMap.put("ymd",date_content_tv.getText().toString());
        linkedHashMap.put("ms",time_content_tv.getText().toString());
        executorService.execute(new LmbRequestRunabel(AddTaskAct.this, 1,PregDefine.host+"/preg/task/updateTask",
                1, linkedHashMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestId) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestId, String requestUrl, Map<String, String> jsonParams, String response) {
                try {
                    JSONObject jobj=new JSONObject(response);
                    String ret=jobj.optString("ret");
                    String msg=jobj.optString("msg");
                    // On success, after 1000 ms it broadcasts "refresh_week_task" with week, then
                    // "refresh_gestationalage", and finishes. A server error or request failure
                    // re-enables ok_btn instead.
                    if("0".equals(ret)){
                        showShortToast("任务修改成功");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setAction("refresh_week_task");
                                intent.putExtra("week",week);
                                sendBroadcast(intent);
                                sendBroadcast(new Intent("refresh_gestationalage"));
                                finish();
                            }
                        }, 1000);
                    }else {
                        showShortToast(msg);
                        ok_btn.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestId, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                ok_btn.setClickable(true);
            }
        }));
    }

    /**
     * 创建任务
     */
    private void addTask() {
        // Same fields as updateTask minus task_id.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("week",week);
        linkedHashMap.put("is_notice",is_notice);
        linkedHashMap.put("title",titleStr);
        linkedHashMap.put("content",addStr);
        linkedHashMap.put("ymd",date_content_tv.getText().toString());
        linkedHashMap.put("ms",time_content_tv.getText().toString());
        executorService.execute(new LmbRequestRunabel(AddTaskAct.this, 1,PregDefine.host+"/preg/task/add",
                1, linkedHashMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestId) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestId, String requestUrl, Map<String, String> jsonParams, String response) {
                try {
                    JSONObject jobj=new JSONObject(response);
                    String ret=jobj.optString("ret");
                    String msg=jobj.optString("msg");
                    String timestamp=jobj.optString("timestamp");
                    // On success the week goes back to the caller through setResult(RESULT_OK)
                    // rather than the refresh_week_task broadcast. It is followed by the
                    // refresh_gestationalage broadcast, and the activity finishes 1000 ms later.
                    if("0".equals(ret)){
                        showShortToast("任务添加到"+week+"周任务");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("week",week);
                                setResult(RESULT_OK,intent);
                                sendBroadcast(new Intent("refresh_gestationalage"));
                                finish();
                            }
                        }, 1000);

                    }else {
                        showShortToast(msg);
                        ok_btn.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestId, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                ok_btn.setClickable(true);
            }
        }));
    }

    /**
     * Binds views and listeners. ok_btn is the title bar's right text, so it reaches the
     * activity's onClick just like the layout rows.
     */
    private void initView() {
        wheel_view = (WheelView) findViewById(R.id.wheel_view);
        rl = (RelativeLayout) findViewById(R.id.rl);
        select_date_rl = (RelativeLayout) findViewById(R.id.select_date_rl);
        week_cancel_btn = (Button) findViewById(R.id.week_cancel_btn);
        week_ok_btn = (Button) findViewById(R.id.week_ok_btn);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("添加任务");
        ok_btn = getTitleHeaderBar().showRightText("完成");
        title_content_et = (EditText) findViewById(R.id.title_content_et);
        week_content_tv = (TextView) findViewById(R.id.week_content_tv);
        date_content_tv = (TextView) findViewById(R.id.date_content_tv);
        time_content_tv = (TextView) findViewById(R.id.time_content_tv);
        add_describle_et = (EditText) findViewById(R.id.add_describle_et);
        slip_btn = (ImageView) findViewById(R.id.slip_btn);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

        rl_week_num = (RelativeLayout) findViewById(R.id.rl_week_num);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        rl_times = (RelativeLayout) findViewById(R.id.rl_times);
        rl_week_num.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_times.setOnClickListener(this);
        week_content_tv.setText("");

        // Returning true consumes every touch on the progress overlay, so views beneath do not
        // react while a request runs.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//layout不响应
            }
        });

        // A touch that reaches the panel layout itself hides the panel without changing week, and
        // the touch is consumed.
        select_date_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                select_date_rl.setVisibility(View.GONE);
                return true;//layout不响应
            }
        });

        wheel_view.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // cound equals week_list.size(), because the list runs from its first entry up to
                // 40. position % cound maps the cycling position into the list; for the list
                // 20..40, position 425 gives 425 % 21 = 5, which is "25".
                int cound = 41 -Integer.valueOf(week_list.get(0));
                String weekStr =  week_list.get(position%cound);
                week = weekStr;
                isScroll = true;
            }
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

        ok_btn.setOnClickListener(this);
        slip_btn.setOnClickListener(this);
        title_content_et.setOnClickListener(this);
        week_ok_btn.setOnClickListener(this);
        week_cancel_btn.setOnClickListener(this);
    }

}
