/*
 * Collects three measurement values (bpd, ac, fl) for one day and submits them to the smart-scale
 * service, either as a new entry or over a record passed in for editing. On create it asks the
 * server for its time value, which becomes babyTime, then loads that day's hint ranges and whether
 * a record already exists. Picking another day in SelectDateDialog repeats the range load for that
 * day. Text watchers copy the inputs into mBabyBean and enable saving only when all three are
 * filled, and saving asks before overwriting an existing record. On success the screen opens the
 * record screen, refreshes other weight screens and closes.
 */
package com.prirerix.home.weight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightAntenatalBaby;
import com.prirerix.home.entity.WeightBDataBaby;
import com.prirerix.home.entity.WeightBDataBabyRespons;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.widget.weight.SelectDateDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 胎儿估重录入界面 
 */
@SuppressLint("SimpleDateFormat")
public class WeightAntenatalDataEnteringBabyActivity extends BaseActivity implements
        SelectDateDialog.DateSelectListener, TextWatcher {

    private RelativeLayout mSelectDate;//时间  
    private TextView mDate;//时间选择器
    private EditText mInput_1;
    private EditText mInput_2;
    private EditText mInput_3;
    private TextView mComputeBtn;
    private TextView mTeachBtn;
    private TextView mPortal_titile_txt;
    private SelectDateDialog mDateDialog = null;
    /**
     * Holds the values that get submitted: the text watchers keep bpd, ac and fl in step with the
     * inputs, and rtime is set by a date pick or copied from the edited record.
     */
    private WeightAntenatalBaby mBabyBean = new WeightAntenatalBaby();
    /**
     * Server time in seconds as a decimal string, empty until getUserPredicted succeeds. It is the
     * latest selectable date and, outside the pregnancy state, the base for week labels and for
     * the earliest-date check.
     */
    private String babyTime = "";
    /**
     * Non-null only when editing; it blocks the date dialog and makes back presses finish
     * directly.
     */
    private WeightAntenatalBaby mEditorBaby = null;
    private int code = 0;
    private boolean isCurrentData = false;         //为true时不能选择日期
    private boolean isTodayHaveRecord = false;      //今日是否有录入记录

    /**
     * Opens an empty new-entry screen; CLEAR_TOP clears any activities above an existing instance
     * of this screen in the task.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WeightAntenatalDataEnteringBabyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * When isCurrent is true the date stays at the server time: no date dialog is built and the
     * date row's arrow icon is removed.
     */
    public static void startInstance(Context context, boolean isCurrent) {
        Intent intent = new Intent();
        intent.setClass(context, WeightAntenatalDataEnteringBabyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCurrent", isCurrent);
        context.startActivity(intent);
    }

    /**
     * Passes a record to edit as the "baby" parcelable; onCreate then prefills the form, and the
     * date row cannot be changed.
     */
    public static void startInstance(Activity context, WeightAntenatalBaby baby) {
        Intent intent = new Intent();
        intent.setClass(context, WeightAntenatalDataEnteringBabyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putParcelable("baby", baby);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_antenatal_data_entering_baby_activity);
        initView();
        // The watchers are attached before the edit branch below, so its setText calls also run
        // afterTextChanged and copy the prefilled values into mBabyBean.
        mInput_1.addTextChangedListener(this);
        mInput_2.addTextChangedListener(this);
        mInput_3.addTextChangedListener(this);
        if (getIntent() != null) {
            Intent intent = getIntent();
            mEditorBaby = intent.getParcelableExtra("baby");
            code = intent.getIntExtra("code", 0);
            if (intent.hasExtra("isCurrent")) {
                isCurrentData = intent.getBooleanExtra("isCurrent", false);
            }
        }
        // rtime is copied here because the edit path never goes through dateSelectClick, so a save
        // uses the record's own day.
        if (mEditorBaby != null) {
            getTitleHeaderBar().setTitle("编辑胎儿估重");
            mBabyBean.rtime = mEditorBaby.rtime;
            mBabyBean.bpd = mEditorBaby.bpd;
            mBabyBean.ac = mEditorBaby.ac;
            mBabyBean.fl = mEditorBaby.fl;

            mDate.setText(mEditorBaby.rtime_format + "(" + mEditorBaby.pregWeekDayDesc + ")");
            mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mInput_1.setText(mEditorBaby.bpd);
            mInput_2.setText(mEditorBaby.ac);
            mInput_3.setText(mEditorBaby.fl);

            // Saving is enabled at once because an edited record arrives with all three values
            // set.
            mComputeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_manual_btn_save_selector));
            mComputeBtn.setClickable(true);

        } else {
            getTitleHeaderBar().setTitle("新增胎儿估重");
        }

        //获取怀孕时长
        showLoadingDialog();
        // The loading dialog shown above is dismissed in getUserPredicted's success and error
        // callbacks.
        getUserPredicted();
    }

    /**
     * 获取参数范围
     */
    private void getPcuRange(String recordday) {
        // recordday is a seconds timestamp string. The reply carries a hint per field, a
        // have_record flag, an optional portal title with web_url and optional teaching-link text.
        GetRequest request = (GetRequest) OkGo.get(PregDefine.host + "/smartscale-user/getPcuRange").params("recordday", recordday);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult result = GsonDealWith.parseLmbResult(s, WeightBDataBaby.class);
                if ("0".equals(result.ret)) {
                    WeightBDataBaby data = (WeightBDataBaby) result.data;
                    mInput_1.setHint(data.bpd);
                    mInput_2.setHint(data.ac);
                    mInput_3.setHint(data.fl);
                    // Any nonzero have_record, for example 1, sets the flag that makes
                    // makeSureCoverData ask before saving.
                    isTodayHaveRecord = data.have_record == 0 ? false : true;
                    if (!TextUtils.isEmpty(data.portal_titile)) {
                        mPortal_titile_txt.setText(data.portal_titile);
                        // The whole response is kept as the view's tag so onClick can read its
                        // web_url later.
                        mPortal_titile_txt.setTag(data);
                        mPortal_titile_txt.setOnClickListener(WeightAntenatalDataEnteringBabyActivity.this);
                    }

                    if (!BaseTools.isEmpty(data.bcan_title)) {
                        mTeachBtn.setText(data.bcan_title);
                        mTeachBtn.setVisibility(View.VISIBLE);
                    } else {
                        mTeachBtn.setVisibility(View.GONE);
                    }
                } else {
                    showShortToast(result.msg);
                }
            }
        });
    }

    /**
     * 保存胎儿估重
     */
    private void sendrecordPcu(String bpd, String ac, String fl, String time) {
        // Sends the three values and the day as query parameters of a GET; time is the seconds
        // string taken from mBabyBean.rtime.
        GetRequest request = (GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(PregDefine.host + "/smartscale-user/recordPcu").params("bpd", bpd)).params("ac", ac)).params("fl", fl))
                .params("recordday", time);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(s, WeightBDataBabyRespons.class);

                if ("0".equals(result.ret)) {
                    // Tips are shown and stored only when both tips and post_topic_word are
                    // present, while the record screen opens on every success.
                    if (result.data != null && ((WeightBDataBabyRespons) result.data).tips != null
                            && ((WeightBDataBabyRespons) result.data).tips.post_topic_word != null) {
                        PregHomeTools.showIToast(WeightAntenatalDataEnteringBabyActivity.this, ((WeightBDataBabyRespons) result.data).tips.msg);
                        FetusEvaluateRecordAct.saveIdAndTips(WeightAntenatalDataEnteringBabyActivity.this, ((WeightBDataBabyRespons) result.data).id, ((WeightBDataBabyRespons) result.data).tips.report_msg, ((WeightBDataBabyRespons) result.data).tips.post_topic_word);
                    }
                    // Order: open the record screen, refresh the other weight screens, then leave
                    // through onBackPressed, which finishes unless the date dialog is showing.
                    FetusEvaluateRecordAct.startInstance(WeightAntenatalDataEnteringBabyActivity.this);
                    WeightActivityManager.getInstance(WeightAntenatalDataEnteringBabyActivity.this).refreshAll();
                    onBackPressed();
                } else {
                    showShortToast(result.msg);
                }
            }
        });
    }

    /**
     * 预产期查询
     */
    private void getUserPredicted() {
        // mvc=1 is sent as a fixed parameter; the reply's data is read as a JSONObject whose
        // "time" field is a seconds string.
        GetRequest request = (GetRequest) OkGo.get(PregDefine.host + "/smartscale-user/getEstimateTime")
                .params("mvc", 1 + "");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                com.lanravo.base.jsons.LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    if (result.data != null) {
                        try {
                            String time = ((JSONObject) result.data).getString("time");
                            // The range request starts before babyTime is assigned, which is fine
                            // because it uses only its argument.
                            getPcuRange(time);
                            babyTime = time;
                            // isCurrentData was read from the intent in onCreate before this
                            // callback runs, so the dialog is built only when the date may change.
                            if (!isCurrentData) {
                                mDateDialog = new SelectDateDialog(WeightAntenatalDataEnteringBabyActivity.this, "19700101");
                                mDateDialog.setListener(WeightAntenatalDataEnteringBabyActivity.this);
                            } else {
                                mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                            // A missing "time" key, or a non-numeric value here or in
                            // setCurrPregWeek, lands in the catch below and is only printed,
                            // leaving the date row and dialog unset.
                            setCurrPregWeek(babyTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Dismissing here keeps the loading dialog from staying up after a network failure.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        mSelectDate = (RelativeLayout) findViewById(R.id.weight_antenatal_date_entering_baby_select_date);
        mDate = (TextView) findViewById(R.id.weight_antenatal_data_entering_baby_date);
        mInput_1 = (EditText) findViewById(R.id.weight_antenatal_data_entering_baby_input_1);
        mInput_2 = (EditText) findViewById(R.id.weight_antenatal_data_entering_baby_input_2);
        mInput_3 = (EditText) findViewById(R.id.weight_antenatal_data_entering_baby_input_3);
        mComputeBtn = (TextView) findViewById(R.id.weight_antenatal_data_entering_baby_compute);
        mTeachBtn = (TextView) findViewById(R.id.weight_antenatal_data_entering_baby_teach);
        mPortal_titile_txt = (TextView) findViewById(R.id.portal_titile_txt);
        // The portal title starts hidden; getPcuRange later sets its text, tag and click listener.
        mPortal_titile_txt.setVisibility(View.GONE);
        mTeachBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTeachBtn.getPaint().setAntiAlias(true);
        mSelectDate.setOnClickListener(this);
        mComputeBtn.setOnClickListener(this);
        mTeachBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, using the first input's window.
        BaseTools.hideInputBoard(this, mInput_1);
        if (v == mSelectDate) {
            // The date can change only for a new, unlocked entry, and only after getUserPredicted
            // has built the dialog.
            if (mEditorBaby == null && !isCurrentData) {
                if (mDateDialog != null) {
                    mDateDialog.show();
                }
            }

        } else if (v == mComputeBtn) {
            // The three fields are checked again here, with the same rule afterTextChanged uses to
            // enable the button.
            if (checkEdit(mBabyBean.bpd) && checkEdit(mBabyBean.ac) && checkEdit(mBabyBean.fl)) {
                ToolCollecteData.collectStringData(this, "21449");
                makeSureCoverData();
            }
        } else if (v == mTeachBtn) {
            BaseTools.collectStringData(this, "21184", " | | | | ");
            WeightBUltrasonicTeachActivity.startInstance(this, 0);
        } else if (v == mPortal_titile_txt) {
            // The tag is the WeightBDataBaby stored by getPcuRange; a null tag or an empty web_url
            // opens nothing.
            WeightBDataBaby tag = (WeightBDataBaby) mPortal_titile_txt.getTag();
            if (tag != null) {
                if (!TextUtils.isEmpty(tag.web_url)) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, tag.web_url);
                }
            }
        }
    }

    private void makeSureCoverData() {
        // Only the confirm button carries a send action. Both branches show the loading dialog and
        // send mBabyBean's current values.
        if (isTodayHaveRecord) {
            PregHomeTools.showConfirmDialog(WeightAntenatalDataEnteringBabyActivity.this, "温馨提示", "您确定覆盖已有数据吗？", "确定", "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showLoadingDialog();
                    sendrecordPcu(mBabyBean.bpd, mBabyBean.ac, mBabyBean.fl, mBabyBean.rtime);
                }
            }, null);
        } else {
            showLoadingDialog();
            sendrecordPcu(mBabyBean.bpd, mBabyBean.ac, mBabyBean.fl, mBabyBean.rtime);
        }
    }

    /**
     * Turns two second timestamps into a pregnancy-age label. The day count is 280 minus the whole
     * days from the second argument up to the first, and 280 or more days returns 孕40周 at once. A
     * NumberFormatException from Long.valueOf is not caught here.
     */
    private String dateFormat(String startTime, String endTime) {
        String dateStr;

        Long endTimeStamp = Long.valueOf(startTime);
        Long todayTimeStamp = Long.valueOf(endTime);

        // 已怀孕天数，86400 = 60*60*24秒
        int lese = 280 - (int) ((endTimeStamp - todayTimeStamp) / 86400L);
        // Example: a first argument 100 days after the second gives 180 days, which is week 25 and
        // day 5, so the label is 孕25周5天; 182 days gives 孕26周 because day is 0.
        int week = lese / 7;
        if (week >= 40) {
            return "孕40周";
        }

        int day = lese % 7;

        dateStr = "孕" + week + "周" + day + "天";
        if (day == 0) {
            dateStr = "孕" + week + "周";
        }
        // Week 0 overrides both earlier labels, so under seven days only the day count shows, for
        // example 3天, and 0 days gives 0天.
        if (week == 0) {
            dateStr = day + "天";
        }
        return dateStr;
    }

    /**
     * 获取指定天数之前的日期
     *
     * @param time 天数
     */
    private String getOldDate(int time) {
        String date = "";
        try {
            Date curDate = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

            // In the pregnancy state the base date is the stored loginUser_bbbirthday, otherwise
            // babyTime. Both are seconds strings formatted to a day string first, so the result
            // carries no time of day.
            if (PregHomeTools.isStateOfPregnancy(this)) {
                String birth = preferenceUtil.getString("loginUser_bbbirthday", "");
                if (TextUtils.isEmpty(birth)) {
                    // An empty stored value returns the empty string, as does a ParseException
                    // below.
                    return date;
                }
                String stime = DateUtil.timeStampToString("yyyy年MM月dd日", birth);
                curDate = format.parse(stime);
            } else {
                String stime = DateUtil.timeStampToString("yyyy年MM月dd日", babyTime + "");
                curDate = format.parse(stime);
            }

            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            int day = c.get(Calendar.DATE);
            // Setting DATE to day minus time relies on Calendar's lenient default to roll back
            // across months and years; for example, day 10 minus 279 becomes -269 and lands about
            // nine months earlier.
            c.set(Calendar.DATE, day - time);
            String dayBefore = format.format(c.getTime());
            curDate = format.parse(dayBefore);
            date = format.format(curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * currDate is a seconds string. It is both the date shown and the second argument passed to
     * dateFormat.
     */
    private void setCurrPregWeek(String currDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Long timeStamp = new Long(currDate);
        String dateText = sdf.format(new Date(timeStamp * 1000L));

        String weekStr;

        // In the pregnancy state the label counts against the stored loginUser_bbbirthday, falling
        // back to 0周 when none is stored; otherwise it counts against babyTime.
        if (PregHomeTools.isStateOfPregnancy(this)) {
            String birth = preferenceUtil.getString("loginUser_bbbirthday", "");
            if (!TextUtils.isEmpty(birth)) {
                weekStr = dateFormat(birth, currDate);
            } else {
                weekStr = "0周";
            }
        } else {
            weekStr = dateFormat(babyTime, currDate);
        }

        mDate.setText(dateText + "(" + weekStr + ")");
    }


    /**
     * SelectDateDialog calls this with a day string in yyyy年MM月dd日 form. The day must lie between
     * 279 days before getOldDate's base date and babyTime.
     */
    @Override
    public void dateSelectClick(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date indexDate = format.parse(time);
            long indexDateStamp = indexDate.getTime();
            // babyTime is in seconds, so it is scaled to milliseconds before comparing it with the
            // parsed local-midnight date; a pick on babyTime's own day passes because its midnight
            // is not later.
            long curr = Long.valueOf(Long.valueOf(babyTime) * 1000);

            if (indexDateStamp > curr) {
                showShortToast("选择的时间不能大于当前日期");
                return;
            }

            // The lower bound is a seconds string, the same unit setCurrPregWeek assumes for
            // rtime, so it is scaled by 1000 before comparing.
            String pregDate = DateUtil.stringToTimeStamp("yyyy年MM月dd日", getOldDate(279));
            if (indexDateStamp < Long.valueOf(pregDate)*1000) {
                showShortToast("选择的时间不能小于怀孕日期");
                return;
            }
            String selectDateTime = DateUtil.stringToTimeStamp("yyyy年MM月dd日", time);
            // The accepted day becomes the saved day, then the date label and the hint ranges are
            // refreshed for it.
            mBabyBean.rtime = selectDateTime;
            setCurrPregWeek(selectDateTime);
            showLoadingDialog();
            getPcuRange(selectDateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A showing date dialog is closed first. It can exist only for new, unlocked entries, so in
     * every other case the screen finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (mEditorBaby == null && !isCurrentData) {
            if (mDateDialog != null && mDateDialog.isShowing()) {
                mDateDialog.hideDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Required by TextWatcher; all the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A change in any one input rereads all three, so mBabyBean mirrors the form and the save
     * button is enabled only when every field passes checkEdit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mBabyBean.bpd = mInput_1.getText().toString();
        mBabyBean.ac = mInput_2.getText().toString();
        mBabyBean.fl = mInput_3.getText().toString();

        if (checkEdit(mBabyBean.bpd) && checkEdit(mBabyBean.ac) && checkEdit(mBabyBean.fl)) {
            mComputeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_manual_btn_save_selector));
            mComputeBtn.setClickable(true);
        } else {
            mComputeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_manual_save_gray));
            mComputeBtn.setClickable(false);
        }
    }

    /**
     * A field counts as filled when it is non-empty and is not the placeholder text 未输入 ("not
     * entered").
     */
    private boolean checkEdit(String text) {
        if (!Tools.isEmpty(text) && !"未输入".equals(text)) {
            return true;
        }
        return false;
    }

}
