/*
 * Loads the nutrition tips list from the server and shows it in a pull-to-refresh list, scrolled
 * to the week passed in. onCreate reads an optional "week" string extra, requests the first page
 * through getNutritionTips, and reports the "type" extra to Common.statistics when it is present.
 * getNutritionTips builds the paging parameters and runs an LmbRequestRunabel on executorService.
 * Its callback parses the JSON rows into maps appended to dataList, sets a new
 * NutritionTipsAdapter, and hides the progress view on success, error or failure.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.NutritionTipsAdapter;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营养提示 列表
 *
 */

public class NutritionTipsAct extends BaseActivity {
    private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	/**
	 * Target week for the initial scroll; it stays 0 when no usable extra is given.
	 */
	private int week = 0;
	/**
	 * Page number sent as "p". It is reset to 1 on refresh and incremented for each further page.
	 */
	private int p = 1;
	private PullToRefreshListView lv;
	/**
	 * Rows gathered across pages; a refresh replaces it with a new empty list.
	 */
	private ArrayList<HashMap<String,String>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_layout);

		initView();

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("营养提示 ");

		if(getIntent().hasExtra("week")){
			String week_temp = getIntent().getStringExtra("week");
			// Only a non-empty extra is parsed into week.
			if(!"".equals(week_temp) && week_temp.length() > 0){
				week = Integer.parseInt(week_temp);
			}
		}

		// true starts at page 1 with a fresh list.
		getNutritionTips(true);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            Common.statistics(this,getIntent().getStringExtra("type"),"0");
        }
	}

	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

	}

    private void getNutritionTips(boolean isOnRefresh) {
        // true resets to page 1 with a new list; false moves to the next page and appends to the
        // existing dataList.
        if(isOnRefresh){
            p = 1;
            dataList = new ArrayList<HashMap<String,String>>();
        }else{
            p++;
        }
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Sends "ps" as 25 and the current page as "p"; LinkedHashMap keeps the parameters in
        // insertion order.
        map.put("ps", "25");
        map.put("p", p+"");
        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/week/nutlist", 1, map, new LmbRequestCallBack() {
            @Override
            public void onStart(int taskid) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int taskid, String status, Map<String, String> getParams, String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String ret = obj.optString("ret");
                    String msg = obj.optString("msg");
                    // A "ret" of "0" means success; any other value shows the server's "msg" as a
                    // toast.
                    if("0".equalsIgnoreCase(ret)){
                        JSONObject obj1 = obj.optJSONObject("data");
                        // A missing "data" object or "list" array throws inside the try. The catch
                        // prints it, and the finally still hides the progress view.
                        JSONArray arr = obj1.optJSONArray("list");
                        for(int i = 0 ; i < arr.length() ; i++){
                            JSONObject object = arr.optJSONObject(i);
                            String id = object.optString("id");
                            String week = object.optString("week");
                            String content = object.optString("content");
                            String preg_date = object.optString("preg_date");
                            String bb_perid_icon = object.optString("bb_perid_icon");
                            String bb_perid_desc = object.optString("bb_perid_desc");
                            HashMap<String,String> map = new HashMap<String,String>();
                            map.put("id",id);
                            map.put("week",week);
                            map.put("content",content);
                            map.put("preg_date",preg_date);
                            map.put("bb_perid_icon",bb_perid_icon);
                            map.put("bb_perid_desc",bb_perid_desc);
                            dataList.add(map);
                        }
                        // A new adapter over the whole accumulated dataList is set on every
                        // successful page.
                        NutritionTipsAdapter adapter = new NutritionTipsAdapter(NutritionTipsAct.this,dataList);
                        lv.setAdapter(adapter);
                        // During pregnancy the selection is week+1, otherwise week. For example,
                        // week 12 selects position 13 during pregnancy and position 12 otherwise.
                        if(PregHomeTools.isStateOfPregnancy(NutritionTipsAct.this)){
                            lv.setSelection(week+1);
                        }else{
                            lv.setSelection(week);
                        }
                    }else{
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int taskid, String status, String result) {
                // On a failed request, a request-failed toast is shown and the progress view is
                // hidden.
                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }
        }));

    }

}
