/*
 * Shows the blood pressure summary for one selected day: that day's reading with a status badge, a
 * range description, an optional expert card and a pressure curve, all filled from one index
 * request keyed by the day's timestamp. currentStamp is the shared state: it starts as today, and
 * both the calendar popup and the refresh bus channel can change it, with each change followed by
 * getData. The min and max selectable times from the last response bound the calendar and provide
 * the base for the day offset sent to the history and add/edit screens.
 */
package com.prirerix.home.bloodpressure;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.bloodpressure.bean.BloodPressureIndex;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.CalendarSelectDateView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.widget.StatusBarEmptyView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 血压记录页
 */

public class BloodPressureRecordActivity extends BaseActivity implements View.OnClickListener{

    private StatusBarEmptyView statusBar;
    private RelativeLayout tbTitle;
    private ImageView ivBack;
    private TextView txtWeekDesc;
    private TextView txtRight;
    private Group haveRecordGroup;
    private TextView txtTopSystolicValue;
    private TextView txtTopDiastolicValue;
    private TextView txtState;
    private Group noRecordGroup;
    private TextView txtRecord;
    private TextView txtScopeDesc;
    private Group expertGroup;
    private View v_expert_bg;
    private TextView txtDoubt;
    private TextView txtAdvice;
    private TextView txtConsulting;
    private PressureCurveView curveView;
    private View vBtnRecord;

    private CalendarSelectDateView selectDateView;

    /**
     * Selected day in seconds, sent as date_time and compared with calendar selections; the day
     * arithmetic divides differences by 24*60*60.
     */
    private long currentStamp;
    /**
     * Calendar bounds taken from the last response with data; both stay 0 until then, so a day
     * offset computed earlier is measured from 0.
     */
    private long maxSelectTime;
    private long minSelectTime;
    /**
     * Set true after the first response with data; from then on requests run without the loading
     * dialog.
     */
    private boolean isFirstLoading = false;
    /**
     * Calendar page last chosen, passed back so the popup reopens on it; it is -1 until a date is
     * picked.
     */
    private int mSelectPager = -1;
    public static void startBloodPressureRecordActivity(Context context){
        Intent intent = new Intent(context, BloodPressureRecordActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_pressure_record_activity);
        initView();
        getData();
    }

    private void initView(){
        ToolCollecteData.collectStringData(BloodPressureRecordActivity.this,"21919");
        // Today's date is formatted as yyyy-MM-dd and converted back, which drops the time of day;
        // dividing by 1000 keeps currentStamp in seconds.
        currentStamp = ToolDate.timestampToDate(ToolDate.getCurrTime("yyyy-MM-dd"), "yyyy-MM-dd")/1000;
        statusBar = findViewById(R.id.status_bar);
        tbTitle = findViewById(R.id.tb_title);
        ivBack = findViewById(R.id.iv_back);
        txtWeekDesc = findViewById(R.id.txt_week_desc);
        txtRight = findViewById(R.id.txt_right);
        haveRecordGroup = findViewById(R.id.have_record_group);
        txtTopSystolicValue = findViewById(R.id.txt_top_systolic_value);
        txtTopDiastolicValue = findViewById(R.id.txt_top_diastolic_value);
        txtState = findViewById(R.id.txt_state);
        noRecordGroup = findViewById(R.id.no_record_group);
        txtRecord = findViewById(R.id.txt_record);
        txtScopeDesc = findViewById(R.id.txt_scope_desc);
        expertGroup = findViewById(R.id.expert_group);
        v_expert_bg = findViewById(R.id.v_expert_bg);
        txtDoubt = findViewById(R.id.txt_doubt);
        txtAdvice = findViewById(R.id.txt_advice);
        txtConsulting = findViewById(R.id.txt_consulting);
        curveView = findViewById(R.id.curveView);
        vBtnRecord = findViewById(R.id.v_btn_record);
        txtWeekDesc.setText(ToolDate.getCurrTime("yyyy-MM-dd"));
        statusBar.setBackgroundColor(-11480890);
        txtRight.setOnClickListener(this);
        txtConsulting.setOnClickListener(this);
        vBtnRecord.setOnClickListener(this);
        txtWeekDesc.setOnClickListener(this);
        txtRecord.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        v_expert_bg.setOnClickListener(this);
        // Reload trigger from other screens: a non-empty value is parsed as a yyyy-MM-dd date and
        // becomes the selected day, while an empty value only reloads the current day.
        LiveDataBusUtil.get().with("refresh_blood_pressure_record", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    txtWeekDesc.setText(s);
                    currentStamp = ToolDate.timestampToDate(s, "yyyy-MM-dd") / 1000;
                }
                getData();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open calendar popup and stays on the screen.
        if (selectDateView != null && selectDateView.isShowing()){
            selectDateView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private void getData(){

        // Requests the index for the selected day; the response supplies the reading, description,
        // expert card, curve and calendar bounds.
        PostRequest request = OkGo.post(BaseDefine.host + "/preg-Bloodpressure/index")
                .params("mvc", "1")
                .params("date_time", currentStamp);

        request.execute(new StringCallback() {

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // Only loads before the first successful response show the dialog,
                                // so later reloads from the calendar or the bus run silently.
                                if (!isFirstLoading) {
                                    showLoadingDialog();
                                }
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                dismissLoadingDialog();
                                LmbRequestResult result= GsonDealWith.parseLmbResult(s, BloodPressureIndex.class);
                                // A response without data leaves the screen and the stored bounds
                                // unchanged.
                                if (result != null && result.data != null) {
                                    isFirstLoading = true;
                                    maxSelectTime = ((BloodPressureIndex) result.data).max_selete_time;
                                    minSelectTime = ((BloodPressureIndex) result.data).min_selete_time;
                                    setData((BloodPressureIndex) result.data);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                e.printStackTrace();
                                dismissLoadingDialog();
                            }
                        }

        );

    }

    /**
     * Shows either the reading group or the no-record group, shows the expert group only when an
     * expert entry exists, and then feeds the curve.
     */
    private void setData(BloodPressureIndex index){

        txtScopeDesc.setText(index.desc);
        if (index.today_data != null) {
            haveRecordGroup.setVisibility(View.VISIBLE);
            noRecordGroup.setVisibility(View.GONE);
            txtTopSystolicValue.setText(index.today_data.systolic_pressure);
            txtTopDiastolicValue.setText(index.today_data.diastolic_pressure);
            // Status 1 shows "normal" with one badge background and 2 shows "abnormal" with
            // another; any other value keeps the badge's previous text and background.
            if (1 == index.today_data.status){
                txtState.setText("正常");
                txtState.setBackgroundDrawable(getResources().getDrawable(R.drawable.b7c950_bg_r360));
            } else if (2 == index.today_data.status){
                txtState.setText("异常");
                txtState.setBackgroundDrawable(getResources().getDrawable(R.drawable.ff853d_bg_r360));
            }
        }else {
            haveRecordGroup.setVisibility(View.GONE);
            noRecordGroup.setVisibility(View.VISIBLE);
        }

        // Showing the card also reports an exposure with the same "62" argument that the click
        // handler later passes.
        if (index.expert != null){
            expertGroup.setVisibility(View.VISIBLE);
            //专家卡片展示埋点
            AppManagerWrapper.getInstance().getAppManger().expertExposure(this,"62",-1,null);
            txtDoubt.setText(index.expert.title);
            txtAdvice.setText(index.expert.sub_title);
            txtConsulting.setText(index.expert.button_text);
        } else {
            expertGroup.setVisibility(View.GONE);
        }
        setCurveViewData(index.line);
    }

    private void setCurveViewData(BloodPressureIndex.PressureLineBean line){

        // If either axis list is missing or empty, the previous curve is left as drawn.
        if (line == null || line.y == null || line.y.size()<=0
                || line.x == null || line.x.size()<=0)return;

        curveView.setXYData(line.y, line.x);
        // Points are refreshed only when both pressure lists are present; otherwise resetView is
        // called.
        if (line.data_point != null && line.data_point.diastolic_pressure != null && line.data_point.systolic_pressure != null)
        curveView.refreshPoint(line.data_point.diastolic_pressure, line.data_point.systolic_pressure);
        else curveView.resetView();

    }

    @Override
    public void onClick(View v) {

        if (v == txtRight){
            ToolCollecteData.collectStringData(BloodPressureRecordActivity.this,"21924");
            // Day offset from the earliest selectable time: with minSelectTime 1,000,000 and
            // currentStamp 1,864,000, the 864,000 seconds divided by 86,400 give 10.
            int diffDay = (int)((currentStamp - minSelectTime)/(24*60*60));
            AppManagerWrapper.getInstance().getAppManger().startBloodPressureHistoryRecordActivity(this, diffDay);
        }else if (v == txtWeekDesc){
            ToolCollecteData.collectStringData(BloodPressureRecordActivity.this,"21920");
            boolean registerDisplay = PregHomeTools.isStateOfPregnancy(this);
            // Outside the pregnancy state only a toast is shown, saying the record calendar needs
            // that state.
            if (!registerDisplay){
                showShortToast("怀孕状态下才能查看记录日历哦");
            } else {
                // Each tap builds a new popup seeded with the bounds, the selected day and the
                // last chosen page; its dismiss listener restores the collapsed arrow icon.
                selectDateView = new CalendarSelectDateView(this,maxSelectTime,minSelectTime,currentStamp,mSelectPager,false);
                selectDateView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        txtWeekDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5800_xy_rqjt_zk_icon, 0);
                    }
                });
                selectDateView.setCalendarSelectData(new CalendarSelectDateView.CalendarSelectData() {
                    @Override
                    public void dateSelect(String dateStr, long selectStamp,int pagerNum) {
                        // Picking the day already selected does nothing; otherwise the day, its
                        // calendar page and the label are updated and the index is reloaded.
                        if (currentStamp ==selectStamp){
                            return;
                        }
                        currentStamp = selectStamp;
                        mSelectPager = pagerNum;
                        txtWeekDesc.setText(ToolDate.timeStampFormatDate("yyyy-MM-dd", currentStamp));
                        getData();
                    }
                });
                if (selectDateView.isShowing()){
                    selectDateView.dismiss();
                } else {
                    selectDateView.showAsDropDown(tbTitle, currentStamp);
                    // While the popup is open, the title arrow shows the expanded icon.
                    txtWeekDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5800_xy_rqjt_sq_icon, 0);
                }

            }

        } else if (v == vBtnRecord || v == txtRecord){
            // Both record entry points share one flow and differ only in the event code reported.
            if(v == txtRecord){
                ToolCollecteData.collectStringData(BloodPressureRecordActivity.this,"21921");
            }else{
                ToolCollecteData.collectStringData(BloodPressureRecordActivity.this,"21922");
            }
            boolean registerDisplay = PregHomeTools.isStateOfPregnancy(this);
            if (registerDisplay) {
                // The add screen receives the selected day as yyyy/MM/dd and the same day offset
                // as the history button, with empty id and pressures for a new record.
                String mTime = ToolDate.timeStampFormatDate("yyyy/MM/dd", currentStamp);
                int diffDay = (int)((currentStamp - minSelectTime)/(24*60*60));
                Log.d("BloodPressureRecordActi", "day:"+diffDay);
                AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodPressureActivity(this, false, mTime, "", "", "", diffDay);
            } else {
                showShortToast("怀孕状态下才能记录血压哦");
            }

        }else if (v == ivBack){
            finish();
        }else if (v == txtConsulting||v == v_expert_bg){

            //专家卡片点击埋点
            AppManagerWrapper.getInstance().getAppManger().expertClick(this,"62",-1,"");
            // The consult button and the card background both report a click and open the expert
            // list with the same arguments.
            AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "62");
        }
    }

}
