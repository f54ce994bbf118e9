/*
 * Lets the user search hospitals by keyword and pages through the results in a pull-to-refresh
 * list. Each search posts the keyword, page number and page size to the hospital search endpoint,
 * appends the parsed rows to hospital_list, and passes the page's JSON array to the handler. The
 * message code tells the handler whether to build a new adapter (first page) or refresh the
 * existing one (more pages). The search button doubles as a cancel button depending on whether the
 * input is empty. The activity registers with HospitalEventManage while it lives and closes itself
 * when a hospital update event arrives.
 */
package com.prirerix.home.main.baby.hospital;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.SearchHospital;
import com.prirerix.home.main.adapter.SearchHospitalAdapter;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索医院
 */
public class SearchHospitalAct extends BaseActivity implements HospitalEventManage.IEvent{
    /**
     * Shared result list: cleared at the start of a first-page search, appended to by every
     * successful page, and handed to the adapter built for the first page.
     */
    private ArrayList<SearchHospital> hospital_list;
    private SearchHospitalAdapter adapter;
    private EditText search_content_et;
    private Button search_btn;
    private PullToRefreshListView lv;
    private String keyword;
    /**
     * page is the last page requested; search(true) resets it to 1 and each load-more adds 1. For
     * example, after a first search and two load-mores, the request sends p=3 with ps=25.
     */
    private int page, pageSize = 25;
    private boolean isRefreshing = false, isFromLogin;
    private ErrorPagerView error_page_ll;
    private LinearLayout progress_ll;
    private JSONArray dataArray;
    private ImageView empty_iv;
    private String longitude,latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hospital_list = new ArrayList<SearchHospital>();
        keyword = "shen";
        page = 0;
        setContentView(R.layout.search_inbang_act);
        // Forwarded to the adapter through setCallBind and used to pick the first field of the
        // collected statistics string.
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        initView();
        if(getIntent().hasExtra("longitude")){
            longitude = getIntent().getStringExtra("longitude");
        }
        if(getIntent().hasExtra("latitude")){
            latitude = getIntent().getStringExtra("latitude");
        }
        // Paired with removeEvent in onDestroy so the manager drops this activity once it is
        // destroyed.
        HospitalEventManage.getEventManage().addEvent(this);
        ToolCollecteData.collectStringData(this, "21885", (isFromLogin?"1":"2") + "| | | | ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HospitalEventManage.getEventManage().removeEvent(this);
    }

    @Override
    public void onClick(View v) {
        if (v == search_btn) {
            BaseTools.hideInputBoard(this);
            // The button label is kept in step with the input by the TextWatcher in initView: an
            // empty box shows the cancel label, so a tap closes the screen instead of searching.
            if ("取消".equals(search_btn.getText())) {
                finish();
            } else {
                keyword = search_content_et.getText().toString().trim();
                // After trim, both checks reject an empty keyword; whitespace-only input therefore
                // shows the prompt toast instead of sending a request.
                if (!"".equals(keyword) && keyword.length() > 0) {
                    search(true);
                } else {
                    showShortToast("请输入关键字");
                }
            }
        } else if(v == empty_iv){
            // Clearing the text also fires the TextWatcher, which switches the button back to its
            // cancel label.
            search_content_et.setText("");
            keyword = "";
        }
    }

    /**
     * 搜索医院
     * 
     * @param isFirstGet 是否是第一次加载
     */
    private void search(final boolean isFirstGet) {
        // A first load restarts at page 1; any other call requests the page after the last one.
        if (isFirstGet) {
            page = 1;
        } else {
            page = page + 1;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("p", page + "");
        map.put("ps", pageSize + "");
        map.put("keyword", keyword);
        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/mch/hospitalsearch",
            1, map, new LmbRequestCallBack() {

                @Override
                public void onStart(int what) {
                    // The list is emptied only for a first load, so load-more pages accumulate
                    // after earlier results.
                    if (isFirstGet) {
                        hospital_list.clear();
                    }
                    error_page_ll.hideErrorPage();
                    progress_ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(int what, String action, Map<String, String> headers, String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        String ret = obj.optString("ret");
                        String msg = obj.optString("msg");
                        // Only ret "0" is treated as success; any other value shows the server's
                        // msg and the no-result page.
                        if ("0".equals(ret)) {
                            JSONObject data_obj = obj.optJSONObject("data");
                            JSONArray list = data_obj.optJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                String id = item.optString("id");
                                String title = item.optString("title");
                                String level = item.optString("level");
                                String orderby = item.optString("orderby");
                                String thumb = item.optString("thumb");
                                String city = item.optString("city");
                                String area = item.optString("area");
                                String jingdu = item.optString("jingdu");
                                String weidu = item.optString("weidu");
                                SearchHospital hospital_sorts = new SearchHospital(id, title, level, orderby, thumb,
                                    city, area, jingdu, weidu);
                                hospital_list.add(hospital_sorts);
                            }
                            // The full page array travels in msg.obj so the handler can tell an
                            // empty page (end of results) from a non-empty one; what is 0 for a
                            // first load and 1 for load-more.
                            Message msg_handler = handler.obtainMessage();
                            msg_handler.what = isFirstGet ? 0 : 1;
                            msg_handler.obj = list;
                            handler.sendMessage(msg_handler);
                        } else {
                            showShortToast(msg);
                            error_page_ll.showNoContentError("没有搜索到相关医院");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_page_ll.showNoContentError("没有搜索到相关医院");
                    } finally {
                        // Runs on success, server error and exception alike, so the progress
                        // overlay never stays up after a response.
                        progress_ll.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFault(int what, String action, String content) {
                    showShortToast(R.string.request_failed);
                    progress_ll.setVisibility(View.GONE);
                    error_page_ll.showNotNetWorkError();
                }
            }));
    }

    private void initView() {
        search_content_et = (EditText) findViewById(R.id.search_content_et);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        search_btn = (Button) findViewById(R.id.search_btn);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        empty_iv.setOnClickListener(SearchHospitalAct.this);
        search_btn.setOnClickListener(SearchHospitalAct.this);
        // Returning true consumes every touch on the progress overlay, so views underneath cannot
        // be tapped while a request is running.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(true);
                lv.onRefreshComplete();
            }
        });
        lv.setOnLoadingMoreListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastVisibleItem) {
                // Set around the call that starts the next-page request.
                isRefreshing = true;
                search(false);
                isRefreshing = false;
            }
        });
        search_content_et.setHint("请输入关键字");
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                search(true);
            }
        });
        search_content_et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            // The latest text is cached here and read in afterTextChanged to choose the button
            // label.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                    search_btn.setText("搜索");
                } else {
                    search_btn.setText("取消");
                }
            }
        });
        search_content_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, with the same empty-keyword
                // check as the button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_content_et.getText().toString().trim();
                    if (!"".equals(keyword) && keyword.length() > 0) {
                        search(true);
                    } else {
                        showShortToast("请输入关键字");
                    }
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });
        
    }

    // 0：首次加载结果，1：加载更多结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The error page is hidden before either branch so a fresh result replaces any earlier
            // error view.
            error_page_ll.hideErrorPage();
            switch (msg.what) {
                case 0:
                    // The size check runs on the list after this page was appended. Because a
                    // first load cleared it in onStart, zero means no hits.
                    if (hospital_list.size() == 0) {
                        error_page_ll.showNoContentError("没有搜索到相关医院");
                    } else {
                        adapter = new SearchHospitalAdapter(SearchHospitalAct.this, hospital_list);
                        adapter.setCallBind(isFromLogin);
                        lv.setAdapter(adapter);
                        // Fewer than 10 rows on the first page marks loading-more as finished; for
                        // example, 7 hits end paging, while 25 leave it open.
                        if (hospital_list.size() < 10) {
                            lv.setOnLoadingMoreCompelete(true);
                        } else {
                            lv.setOnLoadingMoreCompelete(false);
                        }
                    }
                    break;
                case 1:
                    // An empty or missing page array marks the end of paging. Otherwise the
                    // adapter built in case 0 is notified that rows were appended to
                    // hospital_list.
                    JSONArray array = (JSONArray) msg.obj;
                    if (array == null || array.length() == 0) {
                        lv.setOnLoadingMoreCompelete(true);
                    } else {
                        adapter.notifyDataSetChanged();
                        lv.setOnLoadingMoreCompelete(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void ievent(int event_tag, Object obj) {
        // Any other event tag is ignored.
        if (event_tag == HospitalHomeActivity.HospicUpdate) {
            finish();
        }
    }

}
