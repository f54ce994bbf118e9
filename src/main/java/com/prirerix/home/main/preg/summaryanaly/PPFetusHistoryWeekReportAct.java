/*
 * Shows the list of past weekly fetus reports. onCreate finds the views, attaches the listeners,
 * then initData binds an empty adapter and sends the reportlist request. The answer comes back
 * through onSuccess, which appends the parsed items, or onFault, which shows the network error
 * page. That page's button sends the same request again. Tapping a row records analytics and opens
 * the summary analysis for that row's pregnancy week.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPFetusHistoryWeekReportListAdapter;
import com.prirerix.home.main.bean.PPFetusHistoryWeekItem;
import com.prirerix.home.main.bean.PPFetusHistoryWeekItemContainer;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 胎儿历史周报
 *
 */
public class PPFetusHistoryWeekReportAct extends BaseActivity {

	private PPFetusHistoryWeekReportListAdapter historyListAdapter;
	private Context context;
	private PullToRefreshListView lvHistoryList;

    /**
     * 初始化错误页面提示
     * */
    private ErrorPagerView llErrorPage;

    /**
     *以activity方式启动
     * @param mContext 上下文
     * */
    public static void startInstance(Context mContext){
        Intent mIntent = new Intent(mContext,PPFetusHistoryWeekReportAct.class);
        // With CLEAR_TOP, an existing instance in the task has the activities above it removed.
        // onNewIntent then hands it the new intent.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_fetus_week_report_layout);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("历史周报");
        // Order matters: initListener attaches to views that initViews finds, and initData must
        // run last because it sets context and starts the request.
        initViews();
        initListener();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch, not the
        // first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
    	lvHistoryList = (PullToRefreshListView) findViewById(R.id.lv_week_report_list);
    	llErrorPage = (ErrorPagerView) findViewById(R.id.ll_week_report_error_page);
    }

    private void initListener(){
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestHistoryList();
            }
        });//重加载
        lvHistoryList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// The clicked list position is reduced by one, so position 1 maps to adapter item
				// 0. This assumes exactly one row sits ahead of the adapter's items.
				PPFetusHistoryWeekItem historyWeekItem = historyListAdapter.getItem(position-1);
                collectHistoryWeekData(historyWeekItem.pregweek +"", historyWeekItem.ctime);
                PPFetusSummaryAnalyMainAct.startInstance(PPFetusHistoryWeekReportAct.this,String.valueOf(historyWeekItem.pregweek),true);

            }
        });
    }

	/**
	 * Sends the same tap to two channels: event YQ10136 with a keyed map, and SDK id 21037 with a
	 * list in the fixed order week, then time. It relies on context, which initData sets before
	 * any click can happen.
	 */
	private void collectHistoryWeekData(String preg_week, String report_time) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("preg_week", preg_week);
		map.put("report_time", report_time);
		AnalyticsEvent.onEvent(context,
				"YQ10136",
				map);

		ArrayList<String> collect_list = new ArrayList<String>();
		collect_list.add(preg_week);
		collect_list.add(report_time);
		PregHomeTools.collectSDkStringData(context, "21037", collect_list);
	}

	private void initData() {
		// Must be assigned before the adapter is built and before any analytics call uses it.
		context = this;
		historyListAdapter = new PPFetusHistoryWeekReportListAdapter(context, new ArrayList<PPFetusHistoryWeekItem>());
		lvHistoryList.setAdapter(historyListAdapter);
		requestHistoryList();
	}

    /**
     * 请求胎儿阶段历史记录列表
     * */
    private void requestHistoryList(){
        // The dialog is dismissed in both onSuccess and onFault, so every request path closes it.
        loadingDialog.show();
        Map<String,String> map = new LinkedHashMap<String,String>();
        // "mvc"="1" is the only request parameter. A LinkedHashMap keeps parameters in insertion
        // order.
        map.put("mvc", "1");
        // Request code 0, with this activity as the callback that receives onSuccess or onFault.
        LmbRequestRunabel mLmbRequestRunabel = new LmbRequestRunabel(this, 0,
                PregDefine.host + "/preg-healthy/reportlist", map, this);
        requestData(mLmbRequestRunabel);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int resultcode, String msg,
                          Map<String, String> responseHeaders, String response) {
        loadingDialog.dismiss();
	    // Clears any earlier error page first, so a successful retry after a failure shows the
	    // list again.
	    llErrorPage.hideErrorPage();
        PPFetusHistoryWeekItemContainer mWeekReportContainer = null;
        try {
            LmbRequestResult result = GsonParser.parseLmbResult(response, PPFetusHistoryWeekItemContainer.class);
            // Only ret "0" is handled. Any other ret leaves the list as it was and shows no error,
            // and a parse exception is only printed.
            if ("0".equals(result.ret)) {
                mWeekReportContainer = (PPFetusHistoryWeekItemContainer) result.data;
                if(mWeekReportContainer !=  null){
					// Appends to the adapter's current items. A non-null container with an empty
					// list shows nothing, and only a null container shows the empty-history
					// message.
					historyListAdapter.addAll(mWeekReportContainer.list);
                }else{
                    llErrorPage.showNoContentError("历史记录为空");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int resultcode, String msg, String response) {
        loadingDialog.dismiss();
        /**网络请求失败*/
	    llErrorPage.showNotNetWorkError();
    }

    @Override
    public void onClick(View v) {

    }
}
