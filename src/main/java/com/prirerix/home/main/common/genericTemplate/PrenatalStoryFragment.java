/*
 * Shows a list of stories in a ListView and loads it from one of two server endpoints, chosen by
 * whether the pregnancy-state helper returns true. init wires the list, the shared listData that
 * backs the adapter, and the error page's retry button, then starts the first request. A
 * successful response refills listData in place and notifies the adapter; any failure switches the
 * error page to a no-network or no-content view instead. Tapping a row opens the detail activity
 * with that row's "id" and flag 2, then logs an analytics event whose id and key also depend on
 * the pregnancy state.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PrenatalStoryAdapter;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrenatalStoryFragment extends BaseFragment implements View.OnClickListener{

    private int type;
    private ListView listKnowledge;
    private ErrorPagerView error_page_ll;

    private PrenatalStoryAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * reassigned; a new list here would leave the adapter drawing the old rows.
     */
    private List<HashMap<String,String>> listData = new ArrayList<HashMap<String, String>>();
    private LinkedHashMap<String, String> requestParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prenatal_story_fragment,container,false);
        init(v);
        return v;
    }

    private void init(View v) {
        listKnowledge = (ListView) v.findViewById(R.id.listKnowledge);
        error_page_ll = (ErrorPagerView) v.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(mOnButtonClickListener);

        listKnowledge.setOnItemClickListener(listener);
        adapter = new PrenatalStoryAdapter(getActivity(),listData);
        listKnowledge.setAdapter(adapter);

        // type must be set before the request below, because doGetStoryListData reads it: 11
        // selects the "/preg/teachingstory/index" URL and any other value selects "indexearly".
        if (PregHomeTools.isStateOfPregnancy(getActivity())) {
            // 孕期
            type = 11;
        } else {
            // 早期
            type = 13;
        }
        // 请求数据
        doGetStoryListData(true);
    }

    /**
     * 请求故事列表数据
     */
    private void doGetStoryListData(boolean isFirst) {
        // Clears any error page left by an earlier attempt, so a retry from the error button
        // starts without the old error showing.
        error_page_ll.hideErrorPage();
        try {
            requestParams = new LinkedHashMap<>();
            if (getActivity() == null)
                return;
            boolean state;
            if (type == 11) {
                state = true;
            } else {
                state = false;
            }
            String url = state ? PregDefine.host + "/preg/teachingstory/index" : PregDefine.host + "/preg/teachingstory/indexearly";
            // requestParams is an empty map, so this request carries no parameters; it is queued
            // through requestData from the base fragment.
            LmbRequestRunabel runable = new LmbRequestRunabel(getActivity(), 0, url, requestParams,
                    new LmbRequestCallBack() {
                        @Override
                        public void onSuccess(int arg0, String url, Map<String, String> headers, String arg1) {
                            // A body equal to the literal "99" is treated as a network failure and
                            // is not parsed as JSON.
                            if("99".equals(arg1)){
                                error_page_ll.showNotNetWorkError();
                                return;
                            }
                            try {
                                JSONObject obj = new JSONObject(arg1);
                                // Only ret "0" counts as success, and Common.doAnalyze turns the
                                // "data" object into the row maps; any other ret, or a body that
                                // fails to parse, shows the no-content page instead.
                                if (obj.optString("ret").equals("0")) {
                                    error_page_ll.hideErrorPage();
                                    listData.clear();
                                    listData.addAll((Common.doAnalyze(obj.optJSONObject("data"))));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    error_page_ll.showNoContentError("获取失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                error_page_ll.showNoContentError("获取失败");
                            }
                        }

                        @Override
                        public void onStart(int arg0) {
                        }

                        @Override
                        public void onFault(int arg0, String url, String arg1) {
                            error_page_ll.showNotNetWorkError();
                        }
                    });
            requestData(runable);
        } catch (Exception e) {
            // Any exception thrown while building or queuing the request falls back to the
            // no-network page.
            e.printStackTrace();
            error_page_ll.showNotNetWorkError();
        }
    }

    public void doReFlashData() {
        // Redraws the rows from the current listData without fetching anything.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    /** 无网络的点击事件 */
    ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {
        @Override
        public void onButtonClickListener() {
            doGetStoryListData(true);
        }
    };

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), PrenatalStoryOrLnowledgeDetialActivity.class);
            // position indexes listData directly, which is valid because the adapter was built
            // over this same list.
            intent.putExtra("id", listData.get(position).get("id"));
            intent.putExtra("flag", 2);
            startActivity(intent);

            String eventId, eventKey;
            // The pregnancy state is read again at tap time rather than taken from type, so the
            // logged event follows the helper's current answer.
            if (PregHomeTools.isStateOfPregnancy(getActivity())) {
                eventId = "YQ10044";
                eventKey = "toTJGS";
            } else {
                eventId = "YQ10048";
                eventKey = "toZJGS";
            }
            HashMap<String,String> map = new HashMap<>();
            map.put(eventKey,"1");
            MobclickAgent.onEvent(getActivity(), eventId,map);
        }
    };
}
