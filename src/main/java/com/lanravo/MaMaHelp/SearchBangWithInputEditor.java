/*
 * Searches server-side "bang" entries and lets the user pick one. On open it fills the list from a
 * recent-picks JSON array kept in default SharedPreferences. The search button, pull-to-refresh,
 * the footer button and scrolling to the bottom all call getMyBang on a new worker thread, which
 * posts the query to Define.host + "/find/" 25 rows per page and appends rows to the shared list
 * al. Every view change is posted back with runOnUiThread, and hideProgress hides the loading
 * overlay. Tapping a row moves it to the front of the recent picks, returns its bid and title as
 * the activity result, and finishes.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索数据
 */
public class SearchBangWithInputEditor extends LmbBaseActivity implements OnClickListener{
	/** 初始化全局变量 **/
    private String tag = "SearchBangWithInputEditor";
    /**
     * Its text is sent as the "s" query parameter on every request, and is echoed, shortened, on
     * the empty-result page.
     */
    private EditText search_edit;
    private RelativeLayout rl;
    private LMBPullToRefreshListView lv;
    private Button back, search_btn;
    private LinearLayout progress_ll;
    /**
     * Total number of matches reported by the server as data_count; comparing al.size() with it
     * decides whether another page exists.
     */
    private int row_count = 0;
    /**
     * Backing list for the adapter, holding maps with the keys bid, title and bpic; both recent
     * picks and search results are put here, and worker threads modify it.
     */
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    /**
     * Footer holding the load-more button; it is added only after a first-page load that leaves
     * matches unloaded, and removed once al holds row_count items.
     */
    private View moreView;
    private ProgressBar pb;
    private Button more_btn;
    Local_GuangChang_bang_Adapter adapter;
    /**
     * Set before a scroll-triggered load starts and cleared when it ends, so scrolling starts at
     * most one such load at a time.
     */
    private Boolean isRefreshing = false;
    private int fontSize;
    private TextView showTV;
    private Button showBtn;
    private ImageView errorPageIV;
    private RelativeLayout errorPageRL;
    // 地理位置
    Location location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 获取当前类的类名
        CrashHandler.current_classname = tag;
        fontSize = Tools.dip2px(this, 16);
        this.setContentView(R.layout.search_bang_with_input_editor);
        // 搜索框
        search_edit = (EditText) this.findViewById(R.id.search_edit);
        // 确认搜索按钮
        search_btn = (Button) this.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        // 返回按钮
        back = (Button) this.findViewById(R.id.back_);
        rl = (RelativeLayout) this.findViewById(R.id.rl);
        lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);
        back.setOnClickListener(this);
        // Pull-to-refresh discards the current rows and fetches page one again.
        lv.setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnReceiveData("");
            }
        });
        lv.setOnScrollListener(new MyOnScrollListener());
        progress_ll = (LinearLayout) this.findViewById(R.id.progress_ll);
        // 设置进度条上的触摸事件
        progress_ll.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 出错页面RelativeLayout
        errorPageRL = (RelativeLayout) this.findViewById(R.id.error_page_rl);
        // 文案下面的按钮
        showBtn = (Button) this.findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        //文案
        showTV = (TextView) this.findViewById(R.id.error_show_tv);
        showTV.setOnClickListener(this);
        // 图像
        errorPageIV = (ImageView) this.findViewById(R.id.error_page_iv);

        // Inflated once with no parent and reused as the list footer whenever it is added.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);// 获取更多这几个字
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        pb = (ProgressBar) moreView.findViewById(R.id.pb);
        more_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadMoreDate();
            }
        });
        Login.drawable_repeat(this,R.drawable.repeat_background,rl);
        // 先把初始化的数据加载
        new Thread(new Runnable() {
            public void run() {
                loadSearchBang();
                hideProgress();
            }
        }).start();
    }

    /**
     * 重新加载帮
     * 
     * @param url
     */
    protected void OnReceiveData(String url) {
        new Thread(new Runnable() {
            public void run() {
                getMyBang(true);
            }
        }).start();
        lv.onRefreshComplete();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreDate() {
        new Thread(new Runnable() {
            public void run() {
                getMyBang(false);
            }
        }).start();
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler x = new Handler();
                x.postDelayed(new splashhandler(), 200);
            }
        });
    }

    /**
     * Delayed task that removes the loading overlay from layout.
     */
    class splashhandler implements Runnable {
        public void run() {
            progress_ll.destroyDrawingCache();
            progress_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 获取初始化数据
     * 
     */
    private void loadSearchBang() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String userInfo = sp.getString("searchBang_moveBang", "{\"searchBang_moveBang\":[]}");
            JSONArray rawJson = new JSONObject(userInfo).getJSONArray("searchBang_moveBang");
            for (int i = 0; i < rawJson.length(); i++) {
                JSONObject temp_jsonObject = rawJson.getJSONObject(i);
                String bid = temp_jsonObject.getString("bid");
                String title = temp_jsonObject.getString("title");
                String bpic = temp_jsonObject.getString("bpic");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("bid", bid);
                map.put("title", title);
                map.put("bpic", bpic);
                al.add(map);
            }
            // The adapter has to be created and attached on the UI thread, so this waits until al
            // is filled.
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter = new Local_GuangChang_bang_Adapter(SearchBangWithInputEditor.this, al, R.layout.search_bang_list_item,
                            new String[] { "title" }, new int[] { R.id.title_tv });
                    lv.setAdapter(adapter);
                    hideProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取帮
     * 
     * @param isFirstGet
     */
    private boolean getMyBang(Boolean isFirstGet) {
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SearchBangWithInputEditor.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
        } else {
            // count is the number of rows already held, or 0 for a fresh search, and sets the page
            // number below.
            int count = 0;
            if (al != null) {
                count = al.size();
            }
            if (isFirstGet) {
                count = 0;
            }
            String uriAPI = Define.host + "/find/";
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("s", search_edit.getText().toString());
                hashMap.put("t", "2");
                // Page = count / 25 + 1: a first get sends page 1, and 25 held rows give 25 / 25 +
                // 1 = 2, and 50 give page 3.
                hashMap.put("p", (count / 25 + 1) + "");
                hashMap.put("ps", "25");
                // Every caller runs getMyBang on a new Thread, so this request is made off the UI
                // thread.
                String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
                JSONObject jsonObject;
                // A response that is not JSON shows a busy message and returns with al untouched.
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SearchBangWithInputEditor.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }
                String ret = jsonObject.getString("ret");
                final String msg = jsonObject.getString("msg");
                // ret "0" means success; data_count is stored before the rows are parsed so the
                // footer and scroll checks use the new total.
                if (ret.equalsIgnoreCase("0")) {
                    row_count = jsonObject.getJSONObject("data").getInt("data_count");
                    // 成功后解析json
                    try {
                        // The list is cleared only after a successful response, so a failed fresh
                        // search keeps the rows shown before.
                        if (isFirstGet) {
                            al.clear();
                        }

                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp_jsonObject = array.getJSONObject(i);
                            String bid = temp_jsonObject.getString("bid");
                            String title = temp_jsonObject.getString("title");
                            String bpic = temp_jsonObject.getString("bpic");
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("bid", bid);
                            map.put("title", title);
                            map.put("bpic", bpic);
                            al.add(map);
                        }
                        // A first get binds a new adapter, which also returns the list to its top;
                        // later pages only notify the existing adapter.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 如果是首次加载，则绑定adapter
                                if (isFirstGet) {
                                    adapter = new Local_GuangChang_bang_Adapter(SearchBangWithInputEditor.this, al,
                                            R.layout.search_bang_list_item, new String[] { "title" }, new int[] { R.id.title_tv });
                                    lv.setAdapter(adapter);
                                    hideProgress();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    hideProgress();
                                }

                                // 如果没有搜索到我想要搜索的结果
                                try {
                                    // When no rows came back, the error page names the query cut
                                    // to five characters, so "abcdefgh" becomes "abcde..."; its
                                    // button is hidden.
                                    if (al.size() <= 0) {
                                        String searchContent = search_edit.getText().toString();
                                        if (searchContent.length() > 5) {
                                            searchContent = searchContent.substring(0, 5) + "...";
                                        }
                                        errorPageRL.setVisibility(View.VISIBLE);
                                        errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
                                        showBtn.setVisibility(View.GONE);
                                        showTV.setText("没有找到关于" + searchContent + "的帮");
                                    } else {
                                        errorPageRL.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Footer rule, e.g. row_count 60: page one leaves 25 rows, so the footer
                        // is added; at 60 rows it is removed. Pages after the first never add it
                        // back.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (moreView != null) {
                                    if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
                                        if (al.size() >= row_count) {
                                            lv.removeFooterView(moreView);
                                        }
                                    } else if (lv.getFooterViewsCount() == 0) {
                                        if (isFirstGet) {
                                            if (al.size() >= row_count) {
                                            } else {
                                                lv.addFooterView(moreView);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SearchBangWithInputEditor.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    finish();
                    // 没有登陆或者登陆超时,重新进入登陆界面
                    startActivity(new Intent(this, Login.class));
                } else {
                    // Any other ret shows the server's msg text.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SearchBangWithInputEditor.this, msg, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                    	if(e.getMessage()!=null&&e.getMessage().toString()!=null){
                		 Toast.makeText(SearchBangWithInputEditor.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    	}else{
                            Toast.makeText(SearchBangWithInputEditor.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    	}
                        hideProgress();
                    }
                });
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == search_btn) {
            new Thread(new Runnable() {
                public void run() {
                    getMyBang(true);
                }
            }).start();
        }
    }

    /**
     * 将选中的帮存到最近搜索记录的最前面，并去掉重复的记录
     */
    private void saveSearchBang(String bid, String bpic, String title) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String userInfo = sp.getString("searchBang_moveBang", "{\"searchBang_moveBang\":[]}");
            JSONArray rawJson = new JSONObject(userInfo).getJSONArray("searchBang_moveBang");
            JSONObject jsonObject_1 = new JSONObject();
            JSONArray json = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bid", bid);
            jsonObject.put("bpic", bpic);
            jsonObject.put("title", title);
            json.put(jsonObject);
            // Only stored positions 0 to 9 are copied, which bounds the list's growth.
            for (int i = 0; i < rawJson.length() && i <= 9; i++) {
                String raw_bid = ((JSONObject) (rawJson.get(i))).getString("bid");
                String raw_bpic = ((JSONObject) (rawJson.get(i))).getString("bpic");
                String raw_title = ((JSONObject) (rawJson.get(i))).getString("title");
                // An older copy of the same bid is left out, so each bid appears once, at the
                // front.
                if (raw_bid.equals(bid)) {
                } else {
                    JSONObject local_jsonObject = new JSONObject();
                    local_jsonObject.put("bid", raw_bid);
                    local_jsonObject.put("bpic", raw_bpic);
                    local_jsonObject.put("title", raw_title);
                    json.put(local_jsonObject);
                }
            }
            jsonObject_1.put("searchBang_moveBang", json);
            Editor editor = sp.edit();
            editor.putString("searchBang_moveBang", jsonObject_1.toString());
            // commit writes synchronously, so the saved list is in place before the screen
            // finishes and the next open reads it.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Clears each view's background callback, depth first, then empties each ViewGroup.
     * AdapterView subclasses throw on removeAllViews, and the empty catch ignores such failures.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * SimpleAdapter binds title to title_tv; the adapter keeps its own reference to the same list
     * to read bid and bpic for each row.
     */
    private class Local_GuangChang_bang_Adapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
        private Context mContext;

        public Local_GuangChang_bang_Adapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            al = data;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The parent call creates or reuses the row and binds the title; the icon and the
            // click handling are added afterwards.
            View view = super.getView(position, convertView, parent);
            final String str_title = (String) al.get(position).get("title");
            final String bid = (String) al.get(position).get("bid");
            final String bpic = (String) al.get(position).get("bpic");
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            final ImageView touXiang = (ImageView) view.findViewById(R.id.touXiang);
            final ProgressBar ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar);
            title_tv.setText(str_title);
            // Rows are recycled, so tagging the icon with bid lets the load callback find the view
            // that currently shows this bid.
            touXiang.setTag(bid);
            // Loads a picture only for a non-empty bpic that is not just Define.host; otherwise
            // the default icon is shown with no spinner.
            if (bpic != null && bpic.length() > 0 && !bpic.equals(Define.host)) {
                ProgressBar1.setVisibility(View.VISIBLE);
                imageLoader.loadImage(bpic, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // If no view carries this bid when loading ends, for example after the row
                        // was reused, nothing is updated and this row's spinner stays visible.
                        ImageView imageViewByTag = (ImageView) lv.findViewWithTag(bid);
                        if (imageViewByTag != null) {
                            if (loadedImage != null) {
                                imageViewByTag.setImageBitmap(loadedImage);
                                touXiang.setImageBitmap(loadedImage);
                            } else {
                                imageViewByTag.setImageResource(R.drawable.default_bang_icon);
                                touXiang.setImageResource(R.drawable.default_bang_icon);
                            }
                            ProgressBar1.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                touXiang.setImageResource(R.drawable.default_bang_icon);
                ProgressBar1.setVisibility(View.GONE);
            }
            // A row click puts bid and bangname in the result intent, saves the entry to the
            // recent picks and closes the screen.
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BangDetailActivity.class);
                    intent.putExtra("bid", bid);
                    intent.putExtra("bangname", str_title);
                    saveSearchBang(bid, bpic, str_title);
                    SearchBangWithInputEditor.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }

    }

    /**
     * On the "Refresh_my_bang_action" broadcast it reloads page one through OnReceiveData.
     */
    public class updateMyBang extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Refresh_my_bang_action")) {
                OnReceiveData("");
            }
        }

    }

    /**
     * ListView 滚动监听事件内部类
     * */
    class MyOnScrollListener implements OnScrollListener {
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Loads the next page when the scroll state changes with the last position visible, fewer
         * rows than row_count and no scroll load running. getCount includes header and footer
         * views, so the check uses the whole list.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (adapter != null) {
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && al.size() < row_count && !isRefreshing) {
                    isRefreshing = true;
                    new Thread(new Runnable() {
                        public void run() {
                            getMyBang(false);
                            // The flag is reset after getMyBang returns, whether the load worked
                            // or not.
                            isRefreshing = false;
                            hideProgress();
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开始运行时间统计
        MobclickAgent.onResume(this);
        //当前统计的类名
        CrashHandler.current_classname = tag;
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onPause() {
        // Ends the analytics time count started in onResume.
        super.onPause();
        // 结束运行时间统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the statistics session started in onResume.
        CmccDataStatistics.onStop(this);
    }

    @Override
    protected void initViews() {
    }
}
