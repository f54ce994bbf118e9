/*
 * Shows the expert list fetched from the expert list endpoint and scrolls to the entry whose id
 * matches the currentID extra. getExpertIntroductionList runs the request on executorService. Its
 * callback parses data.list into expertList, sets a fresh adapter and moves the selection, while
 * onFault shows the error page and a toast. Tapping the error page's button repeats the request
 * from the start. The page and index fields carry state between requests.
 */
package com.prirerix.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.ExpertIntroductionList;
import com.prirerix.home.main.adapter.ExpertIntroductionListAdapter;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroductionListAct extends BaseActivity {
    private PullToRefreshListView lv;
    private LinearLayout progress_ll;
    ErrorPagerView error_page_ll;
    private ArrayList<ExpertIntroductionList> expertList;
    private int page = 1;
    private String currentID  = "";
    private String form;
    private int index = 0;

    /**
     * Both extras are optional; without currentID the match value stays "", so no entry is matched
     * unless an item id is empty.
     */
    public static void startExpertIntroductionListAct(Context context, String currentID, String form){
        Intent intent = new Intent(context, ExpertIntroductionListAct.class);
        intent.putExtra("currentID",currentID);
        intent.putExtra("form",form);
        context.startActivity(intent);
    }

    private void initView() {
        if (getIntent().hasExtra("form")){
            form = getIntent().getStringExtra("form");
        }
        // The form value is reported only when it is present and not "0".
        if (!TextUtils.isEmpty(form) && !"0".equals(form)){
            BaseTools.collectStringData(this,"21340",form + "| | | | ");
        }
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getExpertIntroductionList(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout);
        initView();
        if (getIntent().hasExtra("currentID")){
            currentID = getIntent().getStringExtra("currentID");
        }
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("专家导读");
        getExpertIntroductionList(true);
    }

    private void getExpertIntroductionList(boolean isRefresh) {
        // A refresh resets page to 1 and replaces expertList, so each such request builds the list
        // from scratch; otherwise only page goes up. Every call shown passes true.
        if (isRefresh){
            page = 1;
            expertList = new ArrayList<>();
        }else {
            page ++;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The only parameter sent is ps; page is read by onFault alone.
        params.put("ps","25");

        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/expert/list", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int funcId) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int funcId, String url, Map<String, String> header, String mresult) {
                try {
                    JSONObject jsonObject = new JSONObject(mresult);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    JSONArray listObj = dataObj.optJSONArray("list");
                    for (int i = 0; i < listObj.length(); i++) {
                        JSONObject jsonObject1 = listObj.optJSONObject(i);
                        ExpertIntroductionList expertIntroductionList = ExpertIntroductionList.paseJsonData(jsonObject1);
                        if (expertIntroductionList != null){
                            // index is the position in the JSON array, not in expertList, and
                            // keeps its earlier value when no id matches; if several ids match,
                            // the last one wins.
                            if (currentID.equals(expertIntroductionList.getId())){
                                index = i;
                            }
                            expertList.add(expertIntroductionList);
                        }
                    }
                    ExpertIntroductionListAdapter adapter = new ExpertIntroductionListAdapter(ExpertIntroductionListAct.this, expertList);
                    lv.setAdapter(adapter);
                    // The selection is one past the array position, so a match at position 3
                    // selects row 4, and with no match from the start it selects row 1.
                    lv.setSelection(index + 1);
                } catch (Exception e) {
                    // Any parse error, including a missing data or list object, ends here; the
                    // finally block still hides the progress bar.
                    e.printStackTrace();
                } finally{
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int funcId, String url, String errormsg) {
                progress_ll.setVisibility(View.GONE);
                // Only on the first page does the full error page appear; the toast is shown on
                // every failure.
                if (page == 1) {
                    error_page_ll.setVisibility(View.VISIBLE);
                    error_page_ll.showNotNetWorkError();
                }
                ExpertIntroductionListAct.this.showShortToast(R.string.request_failed);
            }
        }));
    }
}
