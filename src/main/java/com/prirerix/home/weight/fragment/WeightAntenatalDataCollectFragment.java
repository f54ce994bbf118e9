/*
 * Base fragment for the weight screens that reports history-list actions as analytics event
 * YQ10099, with the tag under key toLSJL.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.HashMap;

/**
 * 孕期体重Fragment基类
 */
@SuppressLint("InflateParams")
public class WeightAntenatalDataCollectFragment extends BaseFragment{
    /**
     * The subclass must assign this before collectHistoryWeightData runs, because the event is
     * sent with it.
     */
    protected Activity mActivity;
    
    /**
     * 历史体重界面，点击编辑，删除等事件的点击，统计
     * @param tag
     */
    protected void collectHistoryWeightData(String tag){
	if( !Tools.isEmpty(tag)){
	    HashMap<String, String> map = new HashMap<String, String>();
	    map.put("toLSJL",tag);
	    AnalyticsEvent.collectWeightData(mActivity, "YQ10099", map);
	}
    }
    
    
}
