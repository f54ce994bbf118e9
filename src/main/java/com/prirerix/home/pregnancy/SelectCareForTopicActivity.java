/*
 * Lets the user pick topics of interest, the start date of the last period and the cycle length,
 * then saves them with one request. onCreate binds the views and calls getData, which fills the
 * flow label layout and the date and cycle text views from the server, and keeps those values as
 * defaults. The date and cycle pickers write start_time and weekDay, and labOnSelectItem switches
 * the bottom button between its skip style and its enter style. Tapping that button calls
 * saveInterest with the user's choices or the server defaults; on success the screen closes,
 * broadcasts go out and the main tab opens. When isFrist is true the back button is hidden and
 * back presses are ignored.
 */
package com.prirerix.home.pregnancy;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabySelectDueDateActivity;
import com.prirerix.home.pregnancy.bean.SelectCareForTopicLabelBean;
import com.prirerix.home.widget.time.NumSelectPicker;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 关注话题
 */

public class SelectCareForTopicActivity extends BaseActivity implements View.OnClickListener, FlowLabelLayout.FlowChildViewOnSelectItem {

    private FlowLabelLayout mLable_layout;
    private LinearLayout mLl_last_time_layout;
    private TextView mTxt_last_time_date;
    private LinearLayout mLl_cycle_layout;
    private TextView mTxt_cycle_value;
    private TextView mTxt_my_pregnant;
    /**
     * Comma-separated label ids built from the flow layout only when the bottom button is tapped;
     * empty means none were collected.
     */
    private String sLabId = "";
    private TextView mTxt_skip;
    /**
     * Set only by the date picker, so it stays empty until the user picks a date, even when the
     * server supplied one.
     */
    private String start_time = "";
    /**
     * Set only by the cycle picker; like start_time, a non-empty value marks a change made by the
     * user.
     */
    private String weekDay = "";
    /**
     * Start value for the date dialog, set from the server response and parsed as yyyy-MM-dd in
     * showDateDialog.
     */
    private String defDialogSelectStartDate;
    /**
     * Start value for the cycle picker, taken from the server and then replaced by each new pick.
     */
    private int    defDialogSelectWeekday;

    /**
     * Broadcast action string chosen by a client flag check when the class loads; it is sent only
     * in the first-time flow after a save.
     */
    public static final String GESTATE_CHANGE_ACTION = BaseDefine.isClientFlag("lmbang") ? "change_babystate_lmbang" : "change_babystate_preg";
    private String bbid = "";
    private ImageView iv_back;
    /**
     * Server defaults for interest ids, date and cycle, resent unchanged when the user has chosen
     * nothing.
     */
    private String default_inter = "";
    private String default_time_date = "";
    private String default_weekDay = "";
    /**
     * Read from the launching intent; true hides the back icon and makes onBackPressed do nothing.
     */
    private boolean isFrist = false;

    /**
     * The extras put here are read back in initView under the same keys.
     */
    public static void startSelectCareForTopicActivity(Context context,String bbid,boolean isFrist) {
        Intent intent = new Intent(context, SelectCareForTopicActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("isFrist",isFrist);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_care_for_topic_activity);

        // initView has to run first, because the getData callback writes into the views it looks
        // up.
        initView();
        getData();
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "10427");
        mLable_layout = (FlowLabelLayout) findViewById(R.id.lable_layout);
        mLl_last_time_layout = (LinearLayout) findViewById(R.id.ll_last_time_layout);
        mTxt_last_time_date = (TextView) findViewById(R.id.txt_last_time_date);
        mLl_cycle_layout = (LinearLayout) findViewById(R.id.ll_cycle_layout);
        mTxt_cycle_value = (TextView) findViewById(R.id.txt_cycle_value);
        mTxt_my_pregnant = (TextView) findViewById(R.id.txt_my_pregnant);
        mTxt_skip = (TextView) findViewById(R.id.txt_skip);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        mLl_last_time_layout.setOnClickListener(this);
        mLl_cycle_layout.setOnClickListener(this);
        mTxt_skip.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mTxt_my_pregnant.setOnClickListener(this);
        // May be null if the caller passed no extra; it is passed on to the state chooser and to
        // setDueDate.
        bbid = getIntent().getStringExtra("bbid");
        isFrist = getIntent().getBooleanExtra("isFrist",false);
        if(isFrist){
            iv_back.setVisibility(View.GONE);
        }else{
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {

        // Fetches the interest list together with the user's saved period info.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/bang-pregnant/interestlist")
                .params("mvc", "1");

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String t, Call call, Response response) {
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(t, JSONObject.class);
                    // Only ret "0" is handled; any other ret, or an exception while parsing,
                    // leaves the views as inflated.
                    if ("0".equals(result.ret)) {
                        SelectCareForTopicLabelBean bean = SelectCareForTopicLabelBean.paseJsonData((JSONObject) result.data);

                        if (bean != null) {
                            if (bean.interestdata != null && bean.interestdata.size() > 0) {
                                // Registers this activity as the selection listener, so a label
                                // tap reaches labOnSelectItem.
                                mLable_layout.setFatherData(bean.interestdata, SelectCareForTopicActivity.this);
                            }
                            if (bean.userInfoBean != null) {
                                mTxt_last_time_date.setText(bean.userInfoBean.start_time);
                                // The int weekday is shown as text, so 28 becomes "28".
                                mTxt_cycle_value.setText(bean.userInfoBean.weekday + "");
                                defDialogSelectWeekday = bean.userInfoBean.weekday;
                                defDialogSelectStartDate = bean.userInfoBean.start_time;

                                // Copies of the server values kept for the skip path, which
                                // resends them unchanged.
                                default_weekDay = bean.userInfoBean.weekday + "";
                                default_time_date = bean.userInfoBean.start_time;
                            }
                            default_inter = bean.default_inter;
                            // The button is styled from whatever the label layout holds as saved
                            // after its data is set.
                            if (mLable_layout.getmSaveList().size() > 0) {
                                enterText();
                            } else {
                                skipText();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }
        });

    }

    /**
     * s is the start date text and s1 is the cycle length text; all values go as query parameters
     * of a GET request.
     */
    private void saveInterest(String sLabId, String s, String s1) {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/bang-pregnant/interestsave")
                .params("mvc", "1")
                .params("interest_id", sLabId)
                .params("start_time", s)
                .params("weekday", s1);

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String t, Call call, Response response) {

                // The response body is not read, so any successful HTTP reply counts as saved;
                // finish only schedules the close, so the broadcasts below still go out.
                finish();
                if (isFrist){
                    Intent intent = new Intent(GESTATE_CHANGE_ACTION);
                    sendBroadcast(intent);
                }

                // The static flag is set before the local refresh broadcast, so anything that
                // reads it on receipt sees 1.
                HomeAbGroupController.SHOW_INTEREST = 1;
                LocalBroadcastManager.getInstance(SelectCareForTopicActivity.this).sendBroadcast(new Intent("REFRES_PREGNANCY_RECEIVER"));

                Intent intent = new Intent("close_activity_action");
                sendBroadcast(intent);
                AppManagerWrapper.getInstance().getAppManger().startMainTab(SelectCareForTopicActivity.this, null);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mLl_last_time_layout) {
            ToolCollecteData.collectStringData(this, "10428", "2| | | | ");
            showDateDialog();
        } else if (v == mLl_cycle_layout) {
            ToolCollecteData.collectStringData(this, "10428", "3| | | | ");
            NumSelectPicker numSelectPicker = new NumSelectPicker(this);
            // Cycle length is limited to 25 to 40 days and starts at the last known value, so a
            // server value of 28 opens at 28.
            numSelectPicker.setNum1MaxAndMin(40, 25)
                    .setDefNum1(defDialogSelectWeekday)
                    .setTitle("月经周期")
                    .setTvNum1Text("天")
                    .getNum1(new NumSelectPicker.INumResultCallBack() {
                        @Override
                        public void num1(int i) {
                            weekDay = i + "";
                            defDialogSelectWeekday = i;
                            mTxt_cycle_value.setText(weekDay);
                            labOnSelectItem();
                        }
                    }).show();
        } else if (v == mTxt_skip) {

            // Strips the list's brackets, so a list that prints as [3, 7] gives 3, 7. Once set,
            // sLabId is kept for later taps.
            if (mLable_layout.getmSaveList().size() > 0) {
                sLabId = mLable_layout.getmSaveList().toString().replace("[","").replace("]","");
            }

            // If nothing was chosen, the server defaults are resent. Otherwise the request uses
            // the chosen ids, or the default ids if none were chosen, plus the text now shown for
            // date and cycle, which is either the server value or the user's pick.
            if (TextUtils.isEmpty(sLabId) && TextUtils.isEmpty(start_time) && TextUtils.isEmpty(weekDay)) {
                saveInterest(default_inter, default_time_date, default_weekDay);
            } else {
                saveInterest(TextUtils.isEmpty(sLabId) ? default_inter : sLabId, mTxt_last_time_date.getText().toString(), mTxt_cycle_value.getText().toString());
            }
        } else if (v == mTxt_my_pregnant) {
            // In this client branch the state chooser opens with bbid and this screen closes; in
            // the other branch the due-date picker opens on top and this screen stays open.
            if (BaseDefine.isClientFlag("lmbang")) {
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct(SelectCareForTopicActivity.this,"2",0,-1L,
                        "CHOICE_CALCULATE","SELECT_CARE_GO_TO_ADD_BABY",88,bbid);
                finish();
            }else{
                PPBabySelectDueDateActivity.startInstance(this,System.currentTimeMillis()/1000,true);
            }
        }else if(v == iv_back){
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 with RESULT_OK and a non-empty time extra leads to a baby update.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String time = data.getStringExtra("time");
            if (!TextUtils.isEmpty(time)) {
                setDueDate(bbid, time);
            }
        }
    }
    /**
     * Sends bbtype 2 with the chosen time as bbbirthday; the loading dialog is shown in onBefore
     * and dismissed in onAfter, whatever the outcome.
     */
    private void setDueDate(final String bbid, String time) {
        OkGo.get(PregDefine.host + "/preg-baby/updateBaby").params("mvc",
                "1")
                .params("bbid", bbid).params("bbtype", "2").params("bbbirthday", time)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        LmbRequestResult result1 = BaseTools.getJsonResult(result,JSONObject.class);
                        if ("0".equals(result1.ret)){
                            String last_bbid = preferenceUtil.getString("loginUser_bbid", "");
                            // Local baby type and theme change only when no baby id is stored, the
                            // stored id is "0", or it equals this bbid.
                            if (TextUtils.isEmpty(last_bbid) || bbid.equals(last_bbid) || "0".equals(last_bbid)) {
                                preferenceUtil.saveString("loginUser_bbtype", "1");
                                preferenceUtil.saveString("themeStyle", "preg");
                            }
                            PPBabyListActivity.SendChangeBabyBrocast(SelectCareForTopicActivity.this);

                            // The certificate screen opens only when pop_info exists and is
                            // neither empty nor the literal "[]"; the raw string is passed on.
                            if (((JSONObject)result1.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject)result1.data).optString("pop_info")) && !"[]".equals(((JSONObject)result1.data).optString("pop_info"))) {
                                AppManagerWrapper.getInstance().getAppManger().startPregGraduationCertificateActivity(SelectCareForTopicActivity.this,
                                        ((JSONObject)result1.data).optString("pop_info"));
                            }
                        }
                        // Runs whatever the ret value is, so a failed update still closes the
                        // screen.
                        finish();
                    }

                    @Override
                    public void onAfter(String result, Exception e) {
                        super.onAfter(result, e);
                        loadingDialog.dismiss();
                    }
                });
    }

    // 设置back禁用是不能用的
    @Override
    public void onBackPressed() {
        // In the first-time flow back presses are swallowed, so the user must tap the bottom
        // button.
        if (isFrist){
            return;
        }
        super.onBackPressed();
    }

    private void showDateDialog() {

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so index 0 is written as month 1; month and day are
                // not zero-padded.
                start_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                mTxt_last_time_date.setText(start_time);
                labOnSelectItem();
            }
        };

        int year;
        int month;
        int day;

        // An empty or unparseable default date falls back to today's date.
        if (!TextUtils.isEmpty(defDialogSelectStartDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                Date date1 = sdf.parse(defDialogSelectStartDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // adjustment is needed.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, onDateSetListener, year, month, day);

            DatePicker datePicker = datePickerDialog.getDatePicker();

            // Dates after the current moment cannot be picked.
            datePicker.setMaxDate(System.currentTimeMillis());
            // Blocks focus on the picker's inner fields, so they cannot be edited from the
            // keyboard.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enter style: white text on a filled pill in the accent colour.
     */
    private void enterText() {
        mTxt_skip.setText("进入");
        mTxt_skip.setTextColor(Color.WHITE);
        mTxt_skip.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(1), 360, 0xff50d0c6, 0xff50d0c6, 0, 0));
    }

    /**
     * Skip style: accent-coloured text and border on a white pill.
     */
    private void skipText() {
        mTxt_skip.setText("跳过");
        mTxt_skip.setTextColor(0xff50d0c6);
        mTxt_skip.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(1), 360, 0xff50d0c6, 0xffffffff, 0, 0));
    }

    @Override
    public void labOnSelectItem() {
        // Skip style is used only when no label is saved and neither picker has been used; values
        // filled in from the server do not count as choices.
        if (mLable_layout.getmSaveList().size() == 0 && TextUtils.isEmpty(start_time) && TextUtils.isEmpty(weekDay)) {
            skipText();
        } else {
            enterText();
        }

    }
}
