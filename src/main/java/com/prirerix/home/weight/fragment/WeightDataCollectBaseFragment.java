/*
 * A base fragment that holds the host Activity and sends weight analytics events under the ID
 * "YQ10094". Each event carries a "toJGFX" value, and the two-argument form adds one more key
 * chosen from that value. mActivity must be assigned by a subclass before these methods run.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.HashMap;

@SuppressLint("InflateParams")
public class WeightDataCollectBaseFragment extends BaseFragment {

	protected Activity mActivity;

	/**
	 * 收集体重数据
	 * @param statistics toJGFX 的值
	 */
	protected void collectWeightData(String statistics) {
		// An empty statistics value sends no event at all.
		if(! Tools.isEmpty(statistics)) {
			HashMap<String, String> statisHashMap = new HashMap<String, String>();
			statisHashMap.put("toJGFX", statistics);
			AnalyticsEvent.collectWeightData(mActivity, "YQ10094", statisHashMap);
		}
	}

	/**
	 * 收集体重数据
	 * @param statistics toJGFX 的值
	 * @param parameter clickXGTZ 或 clickDJSC 的值
	 */
	protected void collectWeightData(String statistics, String parameter) {
		if(! Tools.isEmpty(statistics)) {
			HashMap<String, String> statisHashMap = new HashMap<String, String>();
			statisHashMap.put("toJGFX", statistics);
			// Example: ("18", "x") sends toJGFX=18 and clickXGTZ=x, while ("3", "x") sends
			// toJGFX=3 and clickDJSC=x.
			if("18".equals(statistics)) {	// 为18时上报clickXGTZ，否则上报clickDJSC
				statisHashMap.put("clickXGTZ", parameter);
			} else {
				statisHashMap.put("clickDJSC", parameter);
			}
			AnalyticsEvent.collectWeightData(mActivity, "YQ10094", statisHashMap);
		}
	}
}
