/*
 * Shows the pregnancy knowledge page for one day of pregnancy. The launcher passes a baby
 * birthday, a start time and a location time. The whole-day offset between the two times picks the
 * first calendar day, and requestData fetches that day's content in the background. The
 * LmbRequestCallBack methods move the ClickScreenToReload overlay between loading, failed and
 * hidden, and onSuccess stores the parsed result in currentKonwledge before upateData fills the
 * baby change, mother change, nutrition, expert and video sections. Taps or selections on the
 * calendar change currentDay and request again, and the overlay's reload asks for the same day
 * again.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ui.PregnantCalendarView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.jsons.PregnantKnowledgeVo;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 孕育知识
 * 若未精确到天数，默认为第一天数据
 */
public class PregnantKnowledgeActivity extends LmbBaseActivity implements LmbRequestCallBack,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    //请求详情
    private static final int REQ_DETAIL = 0;

    /**
     * Tag used only by the error-level logs that trace currentDay in the calendar callbacks.
     */
    private static final String TAG = PregnantKnowledgeActivity.class.getSimpleName();

    private ImageView expert_head;

    private LinearLayout expert_ll;

    private TextView expert_title;

    private TextView expert_content;

    private LinearLayout vedio_ll;

    private TextView vedio_tv;

    private ImageView vedio_iv;

    private LinearLayout bb_change_ll;

    private TextView bb_change_tv;

    private LinearLayout mm_change_ll;

    private TextView mm_change_tv;

    private LinearLayout nutrition_ll;

    private TextView nutrition_tv;
    private ScrollView preg_scroll;

    /**
     * Knowledge for the day most recently loaded; it stays null until the first successful
     * response, which is why onClick checks it before opening the video or expert page.
     */
    private PregnantKnowledgeVo currentKonwledge;

    private ClickScreenToReload clickScreenToReload;

    /* 各种数据 */
    private String bbbirthday;

    private String start;

    /**
     * Parsed as a long in initViews; its offset from start, in whole days, picks the day shown
     * first.
     */
    private String location_time;

    private PregnantCalendarView mCalendar;

    /**
     * 1-based day index shared by requestData, reLoadData and both calendar callbacks; those
     * callbacks skip a request when the chosen day equals it.
     */
    private int currentDay = 1;

    public static void startPregKnowledgeAct(Context context, String bbbirthday, String start,
                                             String location_time)
    {
        // All three extras are required: onCreate finishes the activity if any is empty, and
        // initViews parses start and location_time as longs.
        Intent intent = new Intent(context, PregnantKnowledgeActivity.class);
        intent.putExtra("bbbirthday", bbbirthday);
        intent.putExtra("start", start);
        intent.putExtra("location_time", location_time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pregnant_knowledge_act);
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }
        bbbirthday = intent.getStringExtra("bbbirthday");
        start = intent.getStringExtra("start");
        location_time = intent.getStringExtra("location_time");
        // An absent or empty extra closes the page before any view or request is set up, so later
        // code can count on all three strings being present.
        if (TextUtils.isEmpty(bbbirthday) || TextUtils.isEmpty(location_time)
                || TextUtils.isEmpty(start))
        {//如果bbbirthday\location_time\start为空
            finish();
            return;
        }

        initViews();
        // Must follow initViews, which replaces the default currentDay of 1 with the computed
        // offset.
        requestData(currentDay);

        //统计孕育知识
        collectPregnantKnowledgeData(bbbirthday);
        changeSkin();
    }

    /**
     * 统计孕育知识（用户类型、宝宝生日）
     */
    private void collectPregnantKnowledgeData(String bbbirthday)
    {
        String userType = Login.getType(this);
        // The same event id is sent twice: once as a pipe-joined string whose first three fields
        // are blank, followed by the user type and the birthday, and once as a key/value map.
        BaseTools.collectStringData(this, "10051", " | | |" + userType + "|" + bbbirthday);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserType",userType);
        params.put("BabyBrithday",bbbirthday);
        AnalyticsEvent.collectData_V7(this, "10051", params);
    }


    @Override
    protected void initViews()
    {
        try
        {
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            // When the extra is true the title bar is hidden; the title text is still set below
            // either way.
            boolean isFromGestate = intent.getBooleanExtra("isFromGestate", false);
            if (isFromGestate)
            {
                getTitleHeaderBar().setVisibility(View.GONE);
            }
            getTitleHeaderBar().setTitle("孕育知识");
            clickScreenToReload = getClickToReload();
            // The overlay starts visible, so the page shows its loading state until the first
            // response hides it.
            clickScreenToReload.setVisibility(View.VISIBLE);

            bb_change_ll = (LinearLayout) findViewById(R.id.bb_change_ll);
            bb_change_tv = (TextView) findViewById(R.id.bb_change_tv);

            mm_change_ll = (LinearLayout) findViewById(R.id.mm_change_ll);
            mm_change_tv = (TextView) findViewById(R.id.mm_change_tv);

            nutrition_ll = (LinearLayout) findViewById(R.id.nutrition_ll);
            nutrition_tv = (TextView) findViewById(R.id.nutrition_tv);


            expert_ll = (LinearLayout) findViewById(R.id.expert_ll);
            expert_title = (TextView) findViewById(R.id.expert_title);
            expert_head = (ImageView) findViewById(R.id.expert_head);
            expert_content = (TextView) findViewById(R.id.expert_content);

            vedio_ll = (LinearLayout) findViewById(R.id.vedio_ll);
            vedio_tv = (TextView) findViewById(R.id.vedio_tv);
            vedio_iv = (ImageView) findViewById(R.id.vedio_iv);
            vedio_iv.setOnClickListener(this);
            preg_scroll = (ScrollView) findViewById(R.id.preg_scroll);

            mCalendar = (PregnantCalendarView) findViewById(R.id.mCalendar);
            // A non-numeric start or location_time throws here; the catch below only prints it, so
            // the calendar, its listeners, the reload handler and the expert click listener are
            // then never set up.
            long startTime = Long.parseLong(start);
            long location_time_ = Long.parseLong(location_time);
            // Example: start 1000 and location_time 1000 + 3 * 86400 + 500 give 3. A location_time
            // at or before start gives 0, which the next line raises to 1.
            currentDay = getDaysBetweenDate(startTime, location_time_);
            currentDay = (currentDay < 1) ? 1 : currentDay;
            mCalendar.setSelection(currentDay);
            mCalendar.initData(startTime);
            mCalendar.setOnItemClickListener(this);
            mCalendar.setOnItemSelectedListener(this);

            clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload()
            {
                @Override
                public void OnReloadClick(View v)
                {
                    reLoadData();
                }
            });
            expert_ll.setOnClickListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.vedio_iv://点击视频播放
                if (currentKonwledge != null && currentKonwledge.video != null
                        && !TextUtils.isEmpty(currentKonwledge.video.id))
                {
                    // Opens only when the video has a non-empty id, since that id is what the
                    // detail page receives.
                    VideoDetailAct.openAct(this, currentKonwledge.video.id, "12");
                }
                break;

            case R.id.expert_ll:
                if (currentKonwledge != null && currentKonwledge.expert != null)
                {
                    // The expert page gets only the expert id, which may be null here because this
                    // branch checks just the expert object.
                    Intent intent = new Intent(this, PregExpertDetailActivity.class);
                    intent.putExtra("id", currentKonwledge.expert.id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void reLoadData()
    {
        // Re-requests whatever day is current, so a failed load can be retried without touching
        // the calendar.
        requestData(currentDay);
    }

    /**
     * 请求指定天数的孕育知识
     */
    private void requestData(int days)
    {
        // Insertion order is kept, so the parameters go out as is_load, bbtype, days, bbbirthday,
        // start; only days changes between calls.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("is_load", "1");
        hashMap.put("bbtype", "2");
        hashMap.put("days", days + "");
        hashMap.put("bbbirthday", bbbirthday);
        hashMap.put("start", start);
        String apiAddr = BaseDefine.host + "/knowledge-preg/index";
        // Runs on the inherited executor with this activity as callback, tagged REQ_DETAIL so
        // onSuccess can recognise the reply.
        executorService.execute(new LmbRequestRunabel(this, REQ_DETAIL, apiAddr, hashMap, this));
    }

    @Override
    public void onSuccess(int flag, String url, Map<String, String> headers, String json)
    {
        // The overlay is hidden before parsing, so a reply with no data leaves the previous
        // content on screen with at most a toast.
        clickScreenToReload.setVisibility(View.GONE);
        clickScreenToReload.setloadEnd();
        dismissLoading(this);
        try
        {
            Gson gson = new Gson();
            LmbRequestResult<PregnantKnowledgeVo> jsonResult = gson.fromJson(json,
                    new TypeToken<LmbRequestResult<PregnantKnowledgeVo>>()
                    {
                    }.getType());
            // A null result shows nothing; a result without data shows its msg. Parse errors fall
            // into the catch and are only printed.
            if (jsonResult == null || jsonResult.data == null)
            {
                if (jsonResult != null)
                {
                    showShortToast(jsonResult.msg);
                }
                return;
            }

            if (flag == REQ_DETAIL)
            {
                // Replaces the stored day before binding, so every bind method below reads the new
                // data.
                currentKonwledge = jsonResult.data;
                upateData();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void upateData()
    {
        // Each of the three text sections is shown with its text when non-empty and hidden
        // otherwise.
        if (!TextUtil.isEmpty(currentKonwledge.bb_change))
        {
            bb_change_ll.setVisibility(View.VISIBLE);
            bb_change_tv.setText(currentKonwledge.bb_change);
        }
        else
        {
            bb_change_ll.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(currentKonwledge.mm_change))
        {
            mm_change_ll.setVisibility(View.VISIBLE);
            mm_change_tv.setText(currentKonwledge.mm_change);
        }
        else
        {
            mm_change_ll.setVisibility(View.GONE);

        }

        if (!TextUtil.isEmpty(currentKonwledge.nutrition))
        {
            nutrition_ll.setVisibility(View.VISIBLE);
            nutrition_tv.setText(currentKonwledge.nutrition);
        }
        else
        {
            nutrition_ll.setVisibility(View.GONE);
        }

        bindExportData();
        bindVedioData();
    }

    private void bindVedioData()
    {
        // The whole video block is hidden when there is no video or it has no id; the title and
        // thumbnail are then ignored.
        if (currentKonwledge.video == null || currentKonwledge.video.id == null)
        {
            vedio_ll.setVisibility(View.GONE);
            return;
        }
        if (!TextUtil.isEmpty(currentKonwledge.video.title))
        {
            vedio_tv.setText(currentKonwledge.video.title);
        }
        else
        {
            vedio_tv.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(currentKonwledge.video.thumb))
        {
            imageLoader.displayImage(currentKonwledge.video.thumb, vedio_iv);
        }
    }

    private void bindExportData()
    {
        // The expert block is hidden when there is no expert or no id, matching the null checks
        // onClick relies on.
        if (currentKonwledge.expert == null || currentKonwledge.expert.id == null)
        {
            expert_ll.setVisibility(View.GONE);
            return;
        }
        if (!TextUtil.isEmpty(currentKonwledge.expert.title))
        {
            expert_title.setText(currentKonwledge.expert.title);
        }
        else
        {
            expert_title.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(currentKonwledge.expert.epic))
        {
            imageLoader.displayImage(currentKonwledge.expert.epic, expert_head);
        }

        if (!TextUtil.isEmpty(currentKonwledge.expert.content))
        {
            // Expert content is treated as HTML and rendered as styled text rather than shown raw.
            expert_content.setText(Html.fromHtml(currentKonwledge.expert.content));
        }
    }

    private int getDaysBetweenDate(long startTime, long endTime)
    {
        int days = 0;
        // Treats the difference as seconds and truncates to whole days: a difference of 172799
        // gives 1, 172800 gives 2. An end at or before the start returns 0.
        if (endTime > startTime)
        {
            days = (int) (endTime - startTime) / 86400;
        }
        return days;
    }

    @Override
    public void onFault(int flag, String url, String msg)
    {
        // The overlay was made visible in onStart, so it stays on screen in its failed state and
        // its reload click calls reLoadData.
        clickScreenToReload.setloadfail();
        dismissLoading(this);
    }

    @Override
    public void onStart(int flag)
    {
        // Shows the overlay in its loading state each time a request begins.
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();
    }

    @Override
    @SuppressLint("NewApi")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //加载提示从日历下方开始显示
        int targetY = ((LinearLayout) mCalendar.getParent()).getHeight() + preg_scroll.getScrollY();
        // The overlay's top margin is set to the calendar container's height plus the current
        // scroll offset, so the loading prompt starts just below the calendar. This happens even
        // when the same day is tapped again.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) clickScreenToReload.getLayoutParams();
        relativeParams.topMargin = targetY;
        // The adapter position is 0-based and days are 1-based: position 4 means day 5.
        if (position + 1 == currentDay)
        {//如果是一样的数量
            return;
        }
        currentDay = position + 1;
        Log.e(TAG, "currentDay-1->" + currentDay);
        requestData(currentDay);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (view.getTag() != null)
        {
            // Unlike onItemClick, this uses the day stored in the selected view's tag rather than
            // position + 1; views without a tag are ignored.
            PregnantCalendarView.CalendarMode mode = (PregnantCalendarView.CalendarMode) view.getTag();
            Log.e(TAG, "currentDay-2->" + currentDay);
            Log.e(TAG, "currentDay-3->" + mode.index);
            if (mode.index == currentDay)
            {//如果是一样的数量
                return;
            }
            currentDay = mode.index;
            requestData(mode.index);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    private void changeSkin()
    {
        // Applies skin colours by key: the five section titles use red_1, the body texts gray_5
        // and the expert title gray_2.
        SkinUtil.setTextColor(findViewById(R.id.title1),"red_1");
        SkinUtil.setTextColor(findViewById(R.id.title2),"red_1");
        SkinUtil.setTextColor(findViewById(R.id.title3),"red_1");
        SkinUtil.setTextColor(findViewById(R.id.title4),"red_1");
        SkinUtil.setTextColor(findViewById(R.id.title5),"red_1");
        SkinUtil.setTextColor(findViewById(R.id.bb_change_tv), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.mm_change_tv), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.nutrition_tv), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.expert_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.expert_content), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.vedio_tv), "gray_5");
    }
}
