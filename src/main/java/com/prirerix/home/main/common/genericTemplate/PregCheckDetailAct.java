/*
 * Loads one prenatal check's details and shows the count, the week name, a note and two groups of
 * tappable tags. The check id and week id come from the launching intent, stay empty when absent,
 * and are both sent to the detail endpoint. The response is parsed into the pregCheckDetail field,
 * and then the handler is messaged to fill the views and add one button per item. Tapping a tag
 * logs an analytics event and opens the project detail screen for that item's id. A network fault
 * shows an error page whose button repeats the same request.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PregCheckDetail;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.FlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: PregCheckDetailAct
 * @Description: 孕期 产检项目详情
 */
public class PregCheckDetailAct extends BaseActivity {

    /**
     * Sent as the id parameter, and reused by the error page's retry button.
     */
    private String cid = "";
    /**
     * Sent as the wid parameter on every request, including retries.
     */
    private String wid = "";
    /**
     * Assigned in onSuccess just before the handler is messaged, so the handler always reads the
     * detail from the latest successful parse.
     */
    private PregCheckDetail pregCheckDetail;
    private TextView preg_check_count_tv;
    private TextView preg_check_week_num_tv;
    private TextView remarks_tv;
    private RelativeLayout routine_check_rl, regular_check_rl;
    private FlowLayout routine_flowLayout, regular_flowLayout;
    private LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_check_detail_act);
        initView();
        // The hasExtra checks keep the empty-string defaults when an extra is missing, so the
        // request still goes out with empty values.
        if (getIntent().hasExtra("cid")) {
            cid = getIntent().getStringExtra("cid");
        }
        if (getIntent().hasExtra("wid")) {
            wid = getIntent().getStringExtra("wid");
        }
        // Runs after initView because the callbacks and the handler use the views found there.
        getPregCheckDetail(cid);
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("产检详情");
        preg_check_count_tv = (TextView) findViewById(R.id.preg_check_count_tv);
        preg_check_week_num_tv = (TextView) findViewById(R.id.preg_check_week_num_tv);
        routine_check_rl = (RelativeLayout) findViewById(R.id.routine_check_rl);
        regular_check_rl = (RelativeLayout) findViewById(R.id.regular_check_rl);
        routine_flowLayout = (FlowLayout) findViewById(R.id.routine_flowLayout);
        regular_flowLayout = (FlowLayout) findViewById(R.id.regular_flowLayout);
        remarks_tv = (TextView) findViewById(R.id.remarks_tv);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        // Returning true consumes every touch the progress view receives, so while it is visible
        // those touches do not reach the views beneath it.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                // Retries with the field cid, and wid is read from its field inside the method, so
                // a retry sends the same parameters as the first request.
                getPregCheckDetail(cid);

            }
        });

    }

    /**
     * The parameter shadows the field cid; both callers pass that field.
     */
    private void getPregCheckDetail(String cid) {
        String url = PregDefine.host + "/preg/check/detail";
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("id", cid);
        hashMap.put("wid", wid);
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, 1, url, 1, hashMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                // Hiding the error page at the start means a retry clears the previous error
                // before the progress view appears.
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String url, Map<String, String> responseHeadInfo, String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String ret = jsonObj.optString("ret");
                    String msg = jsonObj.optString("msg");
                    if ("0".equals(ret)) {
                        JSONObject dataObj = jsonObj.optJSONObject("data");
                        String id = dataObj.optString("id");
                        String project = dataObj.optString("project");
                        String content = dataObj.optString("content");
                        String note = dataObj.optString("note");
                        String week_name = dataObj.optString("week_name");
                        String week_count = dataObj.optString("week_count");
                        // The routine items are stored under the keys lx_id and lx_pname, and the
                        // regular items under dq_id and dq_pname. The handler reads them back with
                        // exactly these keys, so renaming one side would give it null labels and
                        // ids.
                        ArrayList<HashMap<String, String>> lx_item_list = new ArrayList<HashMap<String, String>>();
                        ArrayList<HashMap<String, String>> dq_item_list = new ArrayList<HashMap<String, String>>();
                        JSONArray lx_item_Array = dataObj.optJSONArray("lx_item");
                        JSONArray dq_item_Array = dataObj.optJSONArray("dq_item");
                        for (int i = 0; i < lx_item_Array.length(); i++) {
                            String pregCheck_lx_id = lx_item_Array.optJSONObject(i).optString("id");
                            String pregCheck_pname = lx_item_Array.optJSONObject(i).optString("pname");
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("lx_id", pregCheck_lx_id);
                            hashMap.put("lx_pname", pregCheck_pname);
                            lx_item_list.add(hashMap);
                        }
                        for (int i = 0; i < dq_item_Array.length(); i++) {
                            String pregCheck_dq_id = dq_item_Array.optJSONObject(i).optString("id");
                            String pregCheck_dq_pname = dq_item_Array.optJSONObject(i).optString("pname");
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("dq_id", pregCheck_dq_id);
                            hashMap.put("dq_pname", pregCheck_dq_pname);
                            dq_item_list.add(hashMap);
                        }
                        // Both item lists are handed over whole; the handler decides from their
                        // sizes whether each section is shown.
                        pregCheckDetail = new PregCheckDetail(id, project, content, note, week_name, week_count, lx_item_list, dq_item_list);
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 0;
                        handler.sendMessage(msg2);
                    } else {
                        // A non-zero ret only shows the server message; unlike a fault, it does
                        // not show the error page.
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress view is hidden on success, on a server error and on a parse
                    // exception alike.
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int requestCode, String url, String result) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                // Only a transport fault brings up the retry page; its button calls
                // getPregCheckDetail again.
                error_page_ll.showNotNetWorkError();
            }
        });
        executorService.execute(runabel);
    }

    /**
     * Ignores msg.what and rebuilds from pregCheckDetail on any message. Buttons are appended with
     * addView, and existing children are not removed first.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            error_page_ll.hideErrorPage();
            // Any exception while filling the views is swallowed by the empty catch. Views filled
            // before the exception keep their new content.
            try {
                preg_check_count_tv.setText(pregCheckDetail.getWeek_count());
                preg_check_week_num_tv.setText(pregCheckDetail.getWeek_name());
                remarks_tv.setText(pregCheckDetail.getNote());
                // setTextSize with a plain number is read as sp, so labels are 14sp. The padding
                // values are dp converted to pixels: 12dp left and right, 5dp top and bottom.
                int textSize = 14;
                final int textColor = Color.parseColor("#333333");
                int textHorizaontalPadding = LocalDisplay.dp2px(12);// 水平内边距
                int textVerticalPadding = LocalDisplay.dp2px(5);// 垂直内边距
                // Each tag wraps its text, so the FlowLayout gets buttons of varying width to lay
                // out.
                final int rWidth = ViewGroup.LayoutParams.WRAP_CONTENT, rHeight = ViewGroup.LayoutParams.WRAP_CONTENT;// 按钮的布局参数
                int count = pregCheckDetail.getLx_item().size();
                // With zero routine items, both the section header and its flow layout are hidden
                // instead of being left empty.
                if (count > 0) {
                    routine_check_rl.setVisibility(View.VISIBLE);
                    routine_flowLayout.setVisibility(View.VISIBLE);
                    for (int i2 = 0; i2 < pregCheckDetail.getLx_item().size(); i2++) {
                        Button button = new Button(PregCheckDetailAct.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(rWidth, rHeight);
                        button.setLayoutParams(layoutParams);
                        button.setTextColor(textColor);
                        button.setPadding(textHorizaontalPadding, textVerticalPadding, textHorizaontalPadding, textVerticalPadding);
                        button.setTextSize(textSize);
                        button.setBackgroundResource(R.drawable.preg_hot_tag_background);
                        button.setText(pregCheckDetail.getLx_item().get(i2).get("lx_pname"));
                        // A final local per button, so each listener opens its own item's id
                        // rather than the activity's cid field.
                        final String cid = pregCheckDetail.getLx_item().get(i2).get("lx_id"); // 产检项目Id
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Starts from the user info map, drops six profile keys, and adds
                                // toCJitem = 1 before logging event YQ10028. The regular-item tags
                                // log the same event with the same map.
                                HashMap<String, String> hashMap = PregHomeTools.getUserInfoForUM(PregCheckDetailAct.this);
                                hashMap.remove("login");
                                hashMap.remove("nick");
                                hashMap.remove("head");
                                hashMap.remove("city");
                                hashMap.remove("fans");
                                hashMap.remove("follow");
                                hashMap.put("toCJitem", "1");
                                MobclickAgent.onEvent(PregCheckDetailAct.this, "YQ10028", hashMap);
                                // Opens the project detail screen with this tag's item id; the
                                // current screen stays open beneath it.
                                PregCheckProjectDetailAct.startInstance(PregCheckDetailAct.this, cid);
                            }
                        });
                        routine_flowLayout.addView(button);
                    }
                } else {
                    routine_check_rl.setVisibility(View.GONE);
                    routine_flowLayout.setVisibility(View.GONE);
                }

                // Builds the regular-item section the same way as the routine section, with
                // dq_pname as the label and dq_id as the id.
                if (pregCheckDetail.getDq_item().size() > 0) {
                    regular_check_rl.setVisibility(View.VISIBLE);
                    regular_flowLayout.setVisibility(View.VISIBLE);
                    for (int i2 = 0; i2 < pregCheckDetail.getDq_item().size(); i2++) {
                        Button button = new Button(PregCheckDetailAct.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(rWidth, rHeight);
                        button.setLayoutParams(layoutParams);
                        button.setTextColor(textColor);
                        button.setPadding(textHorizaontalPadding, textVerticalPadding, textHorizaontalPadding, textVerticalPadding);
                        button.setTextSize(textSize);
                        button.setBackgroundResource(R.drawable.preg_hot_tag_background);
                        button.setText(pregCheckDetail.getDq_item().get(i2).get("dq_pname"));
                        final String cid = pregCheckDetail.getDq_item().get(i2).get("dq_id");
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> hashMap = PregHomeTools.getUserInfoForUM(PregCheckDetailAct.this);
                                hashMap.remove("login");
                                hashMap.remove("nick");
                                hashMap.remove("head");
                                hashMap.remove("city");
                                hashMap.remove("fans");
                                hashMap.remove("follow");
                                hashMap.put("toCJitem", "1");
                                MobclickAgent.onEvent(PregCheckDetailAct.this, "YQ10028", hashMap);
                                PregCheckProjectDetailAct.startInstance(PregCheckDetailAct.this, cid);
                            }
                        });
                        regular_flowLayout.addView(button);
                    }
                } else {
                    // An empty regular-item list hides that section's header and flow layout
                    // independently of the routine section.
                    regular_check_rl.setVisibility(View.GONE);
                    regular_flowLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        };
    };
}
