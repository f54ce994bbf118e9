/*
 * Base for the fetus curve fragments. It keeps the attached activity, holds the week and day
 * lengths in seconds, and has helpers that round a time span to chart groups. Other helpers expand
 * recorded values and normal ranges into day-by-day point lists, using "-10000" for days with no
 * value. collectAllScreenData sends one analytics event and one SDK record through mActivity, so
 * it needs onAttach to have run first.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.app.Activity;

import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.entity.WeightCurveData;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.weight.curve.CurveViewPointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎儿数据曲线基础类
 * */
public class PregFetusCurveBaseFragment extends BaseFragment{

    /** 关联Activity */
    protected Activity mActivity;
    /**一周 秒数*/
    protected long oneWeek = 7*24*60*60;
    /**一天 秒数*/
    protected long oneDay = 24*60*60;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    /**
     * 计算孕周
     */
    protected int[] computeWeekAndContainNum(long firstData, long lastTime, boolean isMaxValue) {
        // Rounds lastTime up to whole weeks, raises it to at least 4, then rounds up to a multiple
        // of 4 weeks, one group per 4. Example: lastTime = 10 weeks + 1 s gives 11, then 3 groups,
        // returning {12, 3}. With isMaxValue, anything above 40 is capped: 45 weeks gives 48, then
        // {44, 11}. Zero gives {4, 1}.
        int weekNum = (int) (lastTime / oneWeek);
        if (lastTime % oneWeek != 0) {
            weekNum++;
        }

        int[] weekAndContainNum = new int[2];
        int week = weekNum;
        if(week < 4){
            week = 4;
        }
        int containNum = week / 4;//容纳上图表的数量
        if (week % 4 != 0) {
            //有余数的话需要加一组
            containNum++;
            week = containNum * 4;
        }
        if(isMaxValue){//如果是最大值超过40周，则直接改为44
            if(week > 40){
                week = 44;
                containNum = 11;
            }
        }
        weekAndContainNum[0] = week;
        weekAndContainNum[1] = containNum;
        return weekAndContainNum;
    }

    /**
     * 构建曲线点
     */
    protected List<CurveViewPointBean> computeData(int maxWeek, long firstweek_calendar,
                                                   List<WeightCurveData> mData) {
        // The list starts with one blank point, followed by maxWeek*7 daily points. Day k (from 1)
        // gets time firstweek_calendar + k*oneDay; maxWeek 2 gives 15 entries. A day keeps
        // "-10000" unless some record's rtime equals its time exactly. gain is preferred over
        // weight, and a later matching record overwrites an earlier one.
        List<CurveViewPointBean> mWeightDataPointList = new ArrayList<CurveViewPointBean>();

        CurveViewPointBean firstPoint = new CurveViewPointBean();
        mWeightDataPointList.add(firstPoint);
        for (int i = 0; i < maxWeek; i++) {
            for (int j = 0; j < 7; j++) {
                CurveViewPointBean mCurveViewPointBean = new CurveViewPointBean();
                mCurveViewPointBean.weight = String.valueOf("-10000");
                mCurveViewPointBean.time = firstweek_calendar
                        + (i * 7 + j + 1) * oneDay;
                for (WeightCurveData mWeightCurveData : mData) {
                    // rtime must parse as a long, or Long.valueOf throws.
                    if (Long.valueOf(mWeightCurveData.rtime) == mCurveViewPointBean.time) {
                        if (!PregHomeTools.isEmpty(mWeightCurveData.gain)) {
                            // Parsing and re-printing normalises the text, for example "3" becomes
                            // "3.0".
                            mCurveViewPointBean.weight = String.valueOf(Float.valueOf(mWeightCurveData.gain));
                        } else {
                            mCurveViewPointBean.weight = String.valueOf(Float.valueOf(mWeightCurveData.weight));
                        }
                    }
                }
                mWeightDataPointList.add(mCurveViewPointBean);
            }
        }
        return mWeightDataPointList;
    }

    /**
     * 解析正常范围数据
     * @param maxWeek 			最大孕周
     * @param conceivedday 		起始时间
     * @param NormalParseData 	数据源
     * @return list		上下两组数据
     */
    protected Object[] computeNormal(int maxWeek, long conceivedday,
                                     List<List<Float>> NormalParseData) {
        // Each normal row is read as [week, lower, upper]. Both lists start with a blank point,
        // then hold maxWeek*7 daily points set to "-10000". A row matches the day whose time
        // equals conceivedday + week*oneWeek. Row week 5 lands on j=4, i=6, which is day 35.
        List<CurveViewPointBean> topList = new ArrayList<CurveViewPointBean>();
        List<CurveViewPointBean> bottomList = new ArrayList<CurveViewPointBean>();
        topList.add(new CurveViewPointBean());
        bottomList.add(new CurveViewPointBean());

        if (!PregHomeTools.isListEmpty(NormalParseData)) {

            for (int j = 0; j < maxWeek; j++) {
                for (int i = 0; i < 7; i++) {
                    CurveViewPointBean topNode = new CurveViewPointBean();
                    CurveViewPointBean bottomNode = new CurveViewPointBean();

                    bottomNode.weight = String.valueOf("-10000");
                    topNode.weight = String.valueOf("-10000");
                    topNode.time = conceivedday + (j * 7 + i + 1) * oneDay;
                    bottomNode.time = conceivedday + (j * 7 + i + 1) * oneDay;

                    for (List<Float> tempList : NormalParseData) {
                        if ((long) (conceivedday + tempList.get(0) * oneWeek) == topNode.time) {
                            topNode.weight = String.valueOf(tempList.get(2));
                            bottomNode.weight = String.valueOf(tempList.get(1));
                        }
                    }
                    topList.add(topNode);
                    bottomList.add(bottomNode);

                }
            }

            // Appends (first row's week − 1) × 7 extra "-10000" points to both lists. A first week
            // of 4 adds 21 points each. The same temp object is added to both lists.
            for(int index = 1;index < NormalParseData.get(0).get(0);index++){
                for (int j = 0; j <= 6; j++) {
                    CurveViewPointBean temp = new CurveViewPointBean();
                    temp.weight = String.valueOf("-10000");

                    topList.add(temp);
                    bottomList.add(temp);
                }
            }
        }
        // Returned as {top, bottom}, and callers must cast each element. With empty data, each
        // list holds only its blank first point.
        return new Object[] { topList, bottomList };
    }

    /**
     * 各图表统计数据收集
     *
     * @param AnalyticsEventFlag 统计标示
     * @param SDKFlag SDK标示
     * */
    protected void collectAllScreenData(String AnalyticsEventFlag,String SDKFlag) {
        // Passes a null list to the SDK call. Both calls use mActivity, so this must run after
        // onAttach.
        AnalyticsEvent.onEvent(mActivity,AnalyticsEventFlag);
        PregHomeTools.collectSDkStringData(mActivity, SDKFlag, null);
    }
}
