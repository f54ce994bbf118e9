/*
 * Fills the mother weight card of the pregnancy home page from a PPFetusMainBean: depending on
 * isWeightToday it shows a weight curve, or a prompt with the last record or an advice text, and
 * its clicks open the weight management or curve screens. setCurveMother, posted shortly after a
 * bind, lets showDayCurve turn the recorded weights into 295 daily points counted from the
 * conception day. It then pads them with seven placeholder points at each end and cuts out a
 * 49-day window around the current pregnancy week for the StaticCurveView. A local broadcast on
 * ActionStr, sent through SendReceiver, marks the card finished while the user is pregnant; its
 * receiver is registered in the constructor and removed on detach.
 */
package com.prirerix.home.main.holderview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.StaticCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainMotherBean;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.activity.WeightCurveMotherActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.List;

public class WeightManageHolderView extends MainItemHolderView {

    /**
     * Action of the local broadcast that SendReceiver sends and the constructor's receiver listens
     * for.
     */
    public static  String ActionStr = "com.prirerix.weightchange";
    private ImageView ivWeightStatus;
    private TextView  tvTitle;//标题
    private StaticCurveView scvMotherCurveView;//谱图

    private LinearLayout llNoRecordWeightParent = null;//未记录体重父view
    private TextView tvNoRecordWeightTip;//未记录体重的建议提示
    private TextView tvLastWeightTimeTip;//上次体重的时间提醒
    private TextView tvRecordWeightClick;//点击去记录体重

    private TextView tvTitleRecordWeight;//体重
    private PPFetusMainMotherBean mMotherInfo = null;
    private WeightData mWeightData;
    /**
     * isAntenatalData of the smart scale data; onClick treats any value other than "0" as having
     * no record.
     */
    private String haveDate = "";
    private UpdateWeightChangeReceiver mReceiver = null;//体重

    /**
     * Both in seconds, matching rtime and conceivedday: a week is 604800 and a day 86400.
     */
    protected long oneWeek = 7 * 24 * 3600;
    protected long oneDay = 24 * 3600;

    public WeightManageHolderView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pp_holder_weight_manage_layout, this);
        initUI(view);
        mReceiver = new UpdateWeightChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionStr);
        // Registered once per instance here; onDetachedFromWindow unregisters and clears it, and
        // nothing registers it again on a later attach.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,intentFilter);
    }

    @Override
    void initUI(View rootView) {
        llNoRecordWeightParent = (LinearLayout) findViewById(R.id.ll_weight_mother_no_weight_parent);
        tvLastWeightTimeTip = (TextView) findViewById(R.id.tv_pp_mother_last_weight_time_tip);
        tvNoRecordWeightTip = (TextView) findViewById(R.id.tv_pp_mother_no_record_weight_tip);
        tvRecordWeightClick = (TextView) findViewById(R.id.tv_pp_mother_record_weight);
        tvTitleRecordWeight = (TextView) findViewById(R.id.tv_title_weight_record);

        tvTitle = (TextView) findViewById(R.id.tv_weight_change_title);
        ivWeightStatus = (ImageView) findViewById(R.id.iv_weight_change_status);
        scvMotherCurveView = (StaticCurveView) findViewById(R.id.scv_weight_change_view);

        scvMotherCurveView.setOnClickListener(this);
        tvRecordWeightClick.setOnClickListener(this);
        tvTitleRecordWeight.setOnClickListener(this);
    }

    @Override
    public void bindData(Object dataObj) {
        try {
            // Any exception, such as a missing preg_mother_change or smartscale_info, is swallowed
            // silently and binding stops at that point, leaving the remaining views unchanged.
            PPFetusMainBean mainBean = (PPFetusMainBean) dataObj;
            mMotherInfo = mainBean.preg_mother_change;
            tvTitle.setText(mMotherInfo.title);
            // A non-empty column_name replaces the title set just before.
            if(!TextUtils.isEmpty(mMotherInfo.column_name)) {
                tvTitle.setText(mMotherInfo.column_name);
            }
            mWeightData = mMotherInfo.weight_data;
            haveDate = mainBean.smartscale_info.motherData.isAntenatalData;
            // Only is_finished equal to 1 shows the completed icon; every other value shows the
            // uncompleted one.
            if (1 == mMotherInfo.is_finished) {
                ivWeightStatus.setImageResource(R.drawable.pp_fetus_diet_completed);  //已完成
            } else {
                ivWeightStatus.setImageResource(R.drawable.pp_fetus_diet_uncomplete); //未完成
            }


            // isWeightToday 0 shows the curve, 1 shows the last record line, and any other value
            // shows the advice text.
            if (0 == mMotherInfo.isWeightToday) { //展示谱图
                llNoRecordWeightParent.setVisibility(GONE);
                if (null != mWeightData) {
                    // Drawing is deferred 200 ms on a Handler bound to the calling thread's
                    // looper, so the curve is filled after this bind returns; without weight data
                    // the curve view is shown but never filled.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setCurveMother();
                        }
                    }, 200);

                }
                scvMotherCurveView.setVisibility(VISIBLE);
                tvTitleRecordWeight.setVisibility(VISIBLE);

            } else {//展示未记录提示
                llNoRecordWeightParent.setVisibility(VISIBLE);
                scvMotherCurveView.setVisibility(GONE);
                tvTitleRecordWeight.setVisibility(GONE);
                if (1 == mMotherInfo.isWeightToday) {
                    //对应显示（上次记录：x月x日）53.5kg
                    tvNoRecordWeightTip.setVisibility(GONE);
                    tvLastWeightTimeTip.setVisibility(VISIBLE);
                    // With weight 53.5 the line is the intervalDays text followed by " : 53.5kg".
                    tvLastWeightTimeTip.setText(mMotherInfo.intervalDays+" : "+mMotherInfo.weight+"kg");
                } else {
                    //显示建议文案
                    tvLastWeightTimeTip.setVisibility(GONE);
                    tvNoRecordWeightTip.setVisibility(VISIBLE);
                    tvNoRecordWeightTip.setText(mMotherInfo.adviceDesc);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The two record entries report the same collection id with different marks before sharing
        // the navigation below.
        if(v == tvRecordWeightClick) {
            BaseTools.collectStringData(mActivity, "21007", "1| | | | ");
        } else if(v == tvTitleRecordWeight) {
            BaseTools.collectStringData(mActivity, "21007", "2| | | | ");
        }


        if(v == tvRecordWeightClick || v == tvTitleRecordWeight) {
            AnalyticsEvent.onEvent(mActivity, "YQ10106");
            // The flag is stored before the management screen starts so that screen can read it; a
            // null or empty haveDate also counts as no record.
            boolean noRecord = !"0".equals(haveDate);
            PreferenceUtil.getInstance(mActivity).saveBoolean(WeightPreferenceKeys.WeightHaveRecord,noRecord);//身高体重管理里面的判断保存
            AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(mActivity);

        } else if(v == scvMotherCurveView) {//点击进入页面
            // The curve view opens the mother curve screen with the bound WeightData.
            WeightCurveMotherActivity.startInstance(mActivity,true,mWeightData);

        }

    }

    /**
     * Lets other screens tell every instance whose receiver is still registered that the weight
     * state changed.
     */
    public static void SendReceiver(Context context) {
        Intent intent = new Intent(ActionStr);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends one click to both the analytics event and the SDK collection.
     */
    private void collectHomeData(String staticid, String collectid) {
        AnalyticsEvent.onEvent(mActivity, staticid);
        PregHomeTools.collectSDkStringData(mActivity, collectid, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mReceiver) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void setCurveMother() {
        // Returns without drawing when no detail data was bound.
        if (mWeightData == null || mWeightData.mother_detail_weight_data == null) {
            return;
        }
        List<CurveViewPointBean> allTopList = new ArrayList<>();
        List<CurveViewPointBean> allBottomList = new ArrayList<>();
        List<CurveViewPointBean> allPlanList = new ArrayList<>();
        List<CurveViewPointBean> planCurveList = new ArrayList<>();
        List<CurveViewPointBean> bottomCurveList = new ArrayList<>();
        List<CurveViewPointBean> topCurveList = new ArrayList<>();
        ArrayList<List<Integer>> dayIndexList = new ArrayList<>();
        // Fills the top and bottom reference lines from normal_list.
        ComputeUtils.computDayTopAndBottomLinePoint(mWeightData.mother_detail_weight_data.normal_list,allTopList,allBottomList);

        // allPlanList receives 295 daily points; the next two calls group their indexes and then
        // fill the days without a record.
        this.showDayCurve(allPlanList);
        ComputeUtils.dividePointIndex(dayIndexList,allPlanList);

        //无记录体重的值用默认值补充
        ComputeUtils.computeNoWeightPoint(dayIndexList,allPlanList);

        // Seven placeholder points with DefaultValue; the same objects are inserted at the front
        // and the end of all three lists, so the window below can start before day 0 and run past
        // the last day.
        List<CurveViewPointBean> buquanList = new ArrayList<>();
        for(int i=0;i<7;i++){
            CurveViewPointBean bean = new CurveViewPointBean();
            bean.value = CurveViewPointBean.DefaultValue;
            bean.dateFormat = "-1周";
            buquanList.add(bean);
        }
        allPlanList.addAll(0,buquanList);
        allTopList.addAll(0,buquanList);
        allBottomList.addAll(0,buquanList);

        allPlanList.addAll(buquanList);
        allTopList.addAll(buquanList);
        allBottomList.addAll(buquanList);

        //按当前孕周截取七周的数据
        int tempStartIndex = mMotherInfo.realPregWeek;
        if (mMotherInfo.realPregWeek < 4){
            tempStartIndex = 4;
        }else if (mMotherInfo.realPregWeek > 41){
         tempStartIndex = 41 ;
        }
        int startIndex = 7*(tempStartIndex-5)+7;
        int endIndex = startIndex + 7*7;
        for(int i=startIndex;i<endIndex;i++){
            planCurveList.add(allPlanList.get(i));
            topCurveList.add(allTopList.get(i));
            bottomCurveList.add(allBottomList.get(i));
        }


        // The last yList value is taken as the top of the axis and the first as the bottom, so
        // yList must be ascending; both are truncated to int, 72.8 becoming 72.
        List<Float> mWeightMother = mWeightData.mother_detail_weight_data.yList;
        float maxWeight = mWeightMother.get(mWeightMother.size()-1);
        float minWeight = mWeightMother.get(0);
        String unit = mWeightData.mother_detail_weight_data.unitY;

        scvMotherCurveView.setData(unit,(int)maxWeight,(int)minWeight,planCurveList,topCurveList,bottomCurveList);
    }

    //孕妈 绘制天的计划体重曲线
    private void showDayCurve(List<CurveViewPointBean> allPointList){
        // With no record, or a first record not on the conception day, a positive antenatal_weight
        // is inserted at index 0 as a day-0 record; this edits the bound real_list, so a later
        // call finds the first record on conceivedday and adds nothing again.
        if(mWeightData.mother_detail_weight_data.real_list.size() <= 0 ||
                (mWeightData.mother_detail_weight_data.real_list.size() > 0
                        && Long.valueOf(mWeightData.mother_detail_weight_data.real_list.get(0).rtime) != mWeightData.conceivedday)){
            if(mWeightData != null && Float.valueOf(mWeightData.antenatal_weight) > 0){
                WeightDataPointBean weightDataPointBean = new WeightDataPointBean();
                weightDataPointBean.weight = mWeightData.antenatal_weight;
                weightDataPointBean.rtime = String.valueOf(mWeightData.conceivedday)+"";
                weightDataPointBean.day = 0;
                weightDataPointBean.week = 0;
                mWeightData.mother_detail_weight_data.real_list.add(0,weightDataPointBean);
            }
        }
        // The first record is always kept; the loop then adds, for each week 0..41, the last
        // record in list order whose offset from conceivedday falls in that week, so at most one
        // more point per week. Example: a record 10 days after conception gives 864000/604800 = 1,
        // week 1.
        List<WeightDataPointBean> realWeightList = new ArrayList<>();
        if(mWeightData.mother_detail_weight_data.real_list.size() > 0){
            realWeightList.add(mWeightData.mother_detail_weight_data.real_list.get(0));
        }

        for(int i=0;i<42;i++){
            int correspondIndex = -1;
            for(int j=1;j<mWeightData.mother_detail_weight_data.real_list.size();j++){
                long time = Long.valueOf(mWeightData.mother_detail_weight_data.real_list.get(j).rtime);
                int week = (int)((time - mWeightData.conceivedday)/oneWeek);
                if(week == i){
                    correspondIndex = j;
                }

            }

            if(-1 != correspondIndex){
                realWeightList.add(mWeightData.mother_detail_weight_data.real_list.get(correspondIndex));
            }
        }

        allPointList.clear();
        // 295 points cover days 0..294, 42 whole weeks plus one day; the label is the whole week,
        // so day 10 reads "1周" and day 294 reads "42周".
        for(int i=0;i<295;i++){
            CurveViewPointBean item = new CurveViewPointBean();
            int s = (i/7);
            item.dateFormat = s+"周";
            item.time = mWeightData.conceivedday+i*oneDay;
            item.value = CurveViewPointBean.DefaultValue;//默认实际曲线不存在数据
            item.tag = -1;
            //判断当点是否有体重数据
            for(WeightDataPointBean weightDataPointBean:realWeightList){
                // A record lands only when its rtime equals conceivedday plus a whole number of
                // days; tag 1 marks a day-0 value, 0 other recorded days, and -1 days without
                // data.
                if(item.time == Long.valueOf(weightDataPointBean.rtime)){

                    item.value = Float.valueOf(weightDataPointBean.weight);
                    if(i == 0){
                        item.tag = 1;
                    }else {
                        item.tag = 0;
                    }
                }
            }

            allPointList.add(item);
        }
    }

    private class UpdateWeightChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only in the pregnancy state does the broadcast mark the card finished, changing the
            // bound mMotherInfo in place and switching to the completed icon.
            if(PregHomeTools.isStateOfPregnancy(mActivity)){
                mMotherInfo.is_finished = 1;
                ivWeightStatus.setImageResource(R.drawable.pp_fetus_diet_completed);
            }
        }
    }
}
