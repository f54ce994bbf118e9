/*
 * Runs a keyword search for public group chats and shows the results in a pull-to-refresh list.
 * Search requests run on worker threads: the URL is built from the keyword, page and the stored
 * lat/lon, the JSON reply is parsed into GroupChatMyParent items, and the items are posted to
 * SearchHandler. SearchHandler updates the list and the empty-state view on the main thread.
 * Fields such as page, row_count, content, groups, isRefreshing and isUpdate are shared across the
 * UI thread, the worker threads and the handler. Two broadcast receivers keep the list current:
 * one reruns the search, and one patches the join state and member count of a single group.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.HotGroupAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSearch extends LmbBaseActivity {
    /**
     * Intent extra key read in initViews. A non-empty value is trimmed and put into the search
     * box, which only fills the box and does not start a search.
     */
    public static final String NAME_KEYWORD = "name_keyword";
    /**
     * Action for UpdateList. Receiving it sets isUpdate and reruns the current keyword search from
     * page 1.
     */
    public static String UPDATE_LIST_STATE = "UPDATE_LIST_STATE";
    /**
     * Page index shared by both request methods. It is set to 1 for a new request and increased by
     * one for the next page, before the request is sent.
     */
    private int page = 0;
    /**
     * Total result count taken from the server's "count" field. The scroll listener loads more
     * pages only while groups.size() is below it, so nothing loads before the first successful
     * search.
     */
    private int row_count = 0;
    /**
     * Guards against overlapping load-more threads. The scroll listener sets it on the UI thread
     * and the worker thread clears it once its request returns.
     */
    private boolean isRefreshing = false;
    /**
     * List behind the adapter. SearchHandler either replaces it or fills it in place, and
     * mGroupAddOrQuitReceiver edits its items.
     */
    private ArrayList<GroupChatMyParent> groups = new ArrayList();
    private HotGroupAdapter adapter;
    private LMBPullToRefreshListView lv;
    public EditText context_et;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Last submitted keyword, reused by refresh, load-more and the empty-result text. It differs
     * from tempKey, which follows the live text.
     */
    private String content = "";
    /**
     * Live text of the search box, set by the TextWatcher. It stays null until the first edit, and
     * its emptiness decides whether backBtn closes the screen or runs a search.
     */
    private String tempKey;
    private TextView backBtn;
    private ImageView mClose;
    private Context context;
    /**
     * Created on the main thread in onCreate, so handleMessage runs there no matter which worker
     * thread posts the message.
     */
    private SearchHandler handler;
    /**
     * Latitude and longitude read from stored preferences, appended unchanged to both request
     * URLs.
     */
    private String lat;
    private String lon;
    protected UpdateList updateList = new UpdateList();
    private FrameLayout mNearLayout;
    /**
     * List scroll offsets saved when scrolling stops, restored after the list is refilled in
     * place.
     */
    private int scrolledX=0;
    private int scrolledY=0;
    /**
     * Set only by UpdateList and never cleared here. From then on, a page-1 result refills the
     * existing adapter instead of creating a new one.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.groupchat_search);

        // Location is read before initViews so that any request started afterwards has it.
        lat = SharePersistent.getInstance().getPerference(getApplicationContext(), "lat");
        lon = SharePersistent.getInstance().getPerference(getApplicationContext(), "lon");
        initViews();
        changeSkin();
        registerGroupReceiver();
        // Must exist before any worker thread posts search results, since getSearchGroups sends
        // messages through it.
        handler = new SearchHandler();

        // Hot-group request for tag id "0", page 1, run off the main thread because the HTTP call
        // blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroups("0", true);
            }
        }).start();

    }

    /**
     * Reruns the search for the saved keyword from page 1. Both pull-to-refresh and UpdateList
     * call it.
     */
    protected void OnReceiveData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSearchGroups(content, true);
            }
        }).start();
        // Runs right after the thread starts, not when the request ends, so the refresh header
        // closes at once.
        lv.onRefreshComplete();
    }

    /**
     * 监听加入或退出群的广播
     */
    private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action_modify_group_info is handled. Other actions leave the list unchanged.
            if ("action_modify_group_info".equals(intent.getAction())) {
                // A true isJoin marks the group joined ("1") and adds one member. False marks it
                // "0" and subtracts one, so "12" becomes "13" on join and "11" on quit.
                boolean isvip = intent.getBooleanExtra("isJoin", false);
                String gid = intent.getStringExtra("gid");
                // Without a gid there is nothing to match, so the list and scroll position are
                // left as they are.
                if (StringUtils.isEmpty(gid)) {
                    return;
                }
                for (GroupChatMyParent parent : groups) {
                    if (gid.equals(parent.gid)) {
                        parent.isjoin = isvip ? "1" : "0";
                        // If members is not numeric, Integer.valueOf throws and the exception is
                        // caught. isjoin has already been set, and only the count stays as it was.
                        try {
                            if (isvip) {
                                parent.members = "" + (Integer.valueOf(parent.members) + 1);
                            } else {
                                parent.members = "" + (Integer.valueOf(parent.members) - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        // Stops at the first item whose gid matches, so only one entry changes.
                        break;
                    }
                }
                // Puts back the offsets saved by the scroll listener after the data change.
                lv.scrollTo(scrolledX,scrolledY);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initViews and registerGroupReceiver.
        if (updateList != null)
            unregisterReceiver(updateList);
        if (mGroupAddOrQuitReceiver != null)
            unregisterReceiver(mGroupAddOrQuitReceiver);
    }

    @Override
    protected void initViews() {
        IntentFilter intentFilter = new IntentFilter(UPDATE_LIST_STATE);
        // UpdateList is registered here, so it listens from onCreate until onDestroy.
        registerReceiver(updateList, intentFilter);

        clickScreenToReload = (ClickScreenToReload) this.findViewById(R.id.clickScreenToReload);
        backBtn = (TextView) this.findViewById(R.id.cancel);
        backBtn.setOnClickListener(this);
        lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);

        // Pull-to-refresh reruns the last submitted keyword, not the text currently in the box.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                OnReceiveData();
            }

        });
        // The scroll listener handles load-more and saves scroll offsets.
        lv.setOnScrollListener(new MyOnScrollListener());
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.search_common_edite_bg), "search_input_lmb");
        mClose = (ImageView) this.findViewById(R.id.close);
        mClose.setOnClickListener(this);
        context_et = (EditText) this.findViewById(R.id.keyword);
        context_et.setHint("输入群名称/群号搜索公开群");
        context_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v,
                    int actionId, KeyEvent event) {
                // Only the Done and Search IME actions submit. Returning false for any other
                // action leaves the default handling to the editor.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearchView();
                    return true;
                }
                return false;
            }
        });
        // Shows the keyboard after 1000 ms. By then, context has been set further down in this
        // method.
        context_et.postDelayed(new Runnable() {

            @Override
            public void run() {
                BaseTools.showInputBoard(context, context_et);
            }
        }, 1000);
        context_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Called on every edit. The button reads 取消 (cancel) and the clear icon hides when
                // the box is empty, otherwise the button reads 搜索 (search) and the icon shows.
                tempKey = s.toString();
                if (TextUtils.isEmpty(s)) {

                    backBtn.setText("取消");

                    mClose.setVisibility(View.GONE);

                } else {
                    backBtn.setText("搜索");

                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        context = this;

        // Setting the text here also fires the TextWatcher, so tempKey and the button label match
        // the prefilled keyword.
        Intent intent = getIntent();
        if (intent != null) {
            String keyword = intent.getStringExtra(NAME_KEYWORD);
            if (!TextUtils.isEmpty(keyword)) {
                context_et.setText(keyword.trim());
            }
        }

        // The nearby-groups fragment fills the container until the first search message arrives.
        // Every SearchHandler case hides this container.
        mNearLayout = (FrameLayout) findViewById(R.id.container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GroupChatNearFragment fragment = GroupChatNearFragment.newInstance("");
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        // backBtn closes the screen when tempKey is null or empty, which includes before any edit,
        // and searches otherwise.
        if (arg0 == backBtn) {
            if (TextUtils.isEmpty(tempKey)) {
                BaseTools.hideInputBoard(this, context_et);
                finish();
            } else {
                clickSearchView();
            }
        } else if (mClose == arg0) {
            // Clearing the text fires the TextWatcher, which resets the button to 取消 and hides the
            // clear icon.
            context_et.setText("");
        }

    }

    private void clickSearchView() {
        // The text is saved untrimmed. Whitespace-only input passes the empty check below and is
        // trimmed to "" inside getSearchGroups.
        content = context_et.getText().toString();
        if ("".equals(content) || content.length() <= 0) {
            LmbToast.makeText(GroupChatSearch.this, "请输入关键字", Toast.LENGTH_LONG).show();
        } else {
            lv.setVisibility(View.VISIBLE);
            // The loading dialog opened here is dismissed on each exit path of getSearchGroups.
            showLoadingDialog(this);
            BaseTools.hideInputBoard(this, context_et);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getSearchGroups(content, true);
                }
            }).start();
        }
    }

    /**
     * @param keywords
     *            关键字
     * @param isnew
     *            是否是新的搜索，若不是新的搜索，则加载下一页
     * @return 始终为 false
     */
    private boolean getSearchGroups(String keywords, boolean isnew) {
        // Without a network, the method returns before page changes and no message reaches the
        // handler.
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GroupChatSearch.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    dismissLoading(context);
                }
            });
            return false;
        }
        // page changes before the request is sent, so it keeps its new value whatever the outcome.
        if (isnew) {
            page = 1;
        } else {
            page++;
        }
        if (keywords != null) {
            keywords = keywords.trim();
        }
        String url;
        try {
            // The keyword is UTF-8 URL-encoded, so "a b" becomes "a+b". ps=25 is the page size,
            // and the os and client_ver values are wrapped in literal single quotes.
            url = BaseDefine.group_chat_host + "/search/group?" + "keyword=" + URLEncoder.encode(keywords, "utf-8")
                    + "&p=" + page + "&ps=25&os='android'" + "&client_flag=" + BaseDefine.CLIENT_FLAG + "&timestamp="
                    + System.currentTimeMillis() + "&client_ver='" + BaseTools.getAppVersionName(this) + "'&lat=" + lat + "&lon="
                    + lon;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
            url = null;
        }
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            // Blocking GET with no extra parameters, which is why every caller runs this method on
            // a worker thread.
            String result = HttpRequest.sendGetRequest(this, url, params);
            Logcat.v("groups+" + result);
            JSONObject jsonObject = null;
            try {
                // A body that is not JSON shows a busy-network toast and returns, leaving the list
                // as it was.
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        dismissLoading(context);
                    }
                });
                return false;
            }
            dismissLoading(context);
            String code = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // ret "0" means success, "100001" sends the user to login, and any other code shows
            // the server's msg.
            if (code.equalsIgnoreCase("0")) {
                try {
                    JSONObject jsonObjData = null;
                    // Whether a "data" key exists decides the message: 3 hides the empty view and
                    // 2 shows 没有相关的群 (no related groups). Message 3 is sent before the array is
                    // parsed.
                    if (jsonObject.has("data")) {
                        handler.sendEmptyMessage(3);
                        jsonObjData = jsonObject.getJSONObject("data");
                    } else {
                        handler.sendEmptyMessage(2);
                        return false;
                    }
                    JSONArray jsonArray = jsonObjData.getJSONArray("data");
                    // Total hit count, which the scroll listener compares against the loaded size.
                    row_count = jsonObjData.getInt("count");
                    JSONObject jO = null;
                    // A new local list each call shadows the field, and it is handed to the
                    // handler as msg.obj.
                    ArrayList<GroupChatMyParent> groups = new ArrayList<GroupChatMyParent>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jO = jsonArray.getJSONObject(i);
                        // getString throws if a required key is missing, and the whole page is
                        // dropped in the catch below. theme_type and theme_icon use optString,
                        // which falls back to "".
                        String id = jO.getString("gid");
                        String uid = jO.getString("uid");
                        String level = jO.getString("level");
                        String title = jO.getString("title");
                        String icon = jO.getString("icon");
                        String member_count = jO.getString("members");
                        String isjoin = jO.getString("isJoin");
                        String intro = jO.getString("introduction");
                        String themeType = jO.optString("theme_type");
                        String themeIcon = jO.optString("theme_icon");
                        GroupChatMyParent item = new GroupChatMyParent(id, title, member_count, icon, icon, intro, "", level, "", uid,
                                isjoin);
                        item.theme_icon = themeIcon;
                        item.theme_type = themeType;
                        groups.add(item);
                    }
                    // An empty page sends no list message, so the list stays as it was.
                    if (groups.size() > 0) {
                        // what 0 means a new search and replaces or refills the list. what 1 means
                        // a following page and appends to it.
                        handler.obtainMessage(isnew ? 0 : 1, groups).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (code.equals("100001")) {	//100001为未登录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
                    }
                });
                // Closes this screen before opening login, so returning from login does not come
                // back here.
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, msg, Toast.LENGTH_LONG).show();
                        dismissLoading(context);
                    }
                });
            }
            // Final dismiss on every path that got past parsing without an exception.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading(context);
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(GroupChatSearch.this, "请求超时", Toast.LENGTH_LONG).show();
                    dismissLoading(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the exception's message if there is one, otherwise the generic
                    // request-failed string.
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatSearch.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(GroupChatSearch.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                    dismissLoading(context);
                }
            });
        }
        return false;
    }

    /**
     * 请求热门群列表
     *
     * @param context1
     *            标签 id
     * @param isnew
     *            是否从第一页开始
     * @return 始终为 false
     */
    private boolean getGroups(String context1, Boolean isnew) {
        // Same request pattern as getSearchGroups, but it asks for the hot groups of a tag id
        // instead of a keyword search.
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(GroupChatSearch.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    dismissLoading(context);
                }
            });
            return false;
        }

        // Writes the shared page field, so a new call here also resets the page used for search
        // paging.
        if (isnew) {
            page = 1;
        } else {
            page++;
        }
        // Unlike the search URL, os is sent without quotes here, and no keyword or page size is
        // included.
        String url = BaseDefine.group_chat_host + "/tag/hot?id=" + context1 + "&" + "os=android" + "&client_flag="
                + BaseDefine.CLIENT_FLAG + "&timestamp=" + System.currentTimeMillis() + "&client_ver='"
                + BaseTools.getAppVersionName(this) + "'&lat=" + lat + "&lon=" + lon;
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            String result = HttpRequest.sendGetRequest(this, url, params);
            Logcat.v("groups+" + result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        dismissLoading(context);
                    }
                });
                return false;
            }
            String code = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (code.equalsIgnoreCase("0")) {
                try {
                    // Expects data.groups. This reply has no count, so row_count stays unchanged.
                    JSONObject jsonObjData = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObjData.getJSONArray("groups");
                    JSONObject jO = null;
                    ArrayList<GroupChatMyParent> groups = new ArrayList<GroupChatMyParent>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jO = jsonArray.getJSONObject(i);
                        String id = jO.getString("gid");
                        String title = jO.getString("title");
                        String member_count = jO.getString("members");
                        String icon = jO.getString("icon");
                        String intro = jO.getString("introduction");
                        String level = jO.getString("level");
                        String isJoin = jO.getString("isJoin");
                        String themeType = jO.optString("theme_type");
                        String themeIcon = jO.optString("theme_icon");
                        // uid is null and the second icon argument is "", unlike the search
                        // parser, which passes uid and icon.
                        GroupChatMyParent item = new GroupChatMyParent(id, title, member_count, icon, "", intro, "", level, "", null,
                                isJoin);
                        item.theme_type = themeType;
                        item.theme_icon = themeIcon;
                        groups.add(item);
                        Logcat.v("for" + groups.size());
                    }
                    if (groups.size() > 0) {
                        Logcat.v("handler" + groups.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (code.equals("100001")) {	//100001为未登录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                // Same not-logged-in handling as the search request: close this screen, then start
                // login.
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatSearch.this, msg, Toast.LENGTH_LONG).show();
                        dismissLoading(context);
                    }
                });
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading(context);
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(GroupChatSearch.this, "请求超时", Toast.LENGTH_LONG).show();
                    dismissLoading(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatSearch.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(GroupChatSearch.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                    dismissLoading(context);
                }
            });
        }
        return false;
    }

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Offsets are saved only when scrolling comes to rest, so they reflect the last
            // settled position.
            if (scrollState == SCROLL_STATE_IDLE) {
                scrolledX = lv.getScrollX();
                scrolledY = lv.getScrollY();
            }

            // Any change in scroll state hides the keyboard.
            BaseTools.hideInputBoard(GroupChatSearch.this, context_et);
            // Load-more runs when the last row is visible, fewer than row_count items are loaded
            // and no load is in progress. With row_count 60, pages of 25 give 25, then 50, then
            // 60, and loading then stops.
            if (groups != null
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && groups.size() < row_count && !isRefreshing) {
                isRefreshing = true;
                new Thread(new Runnable() {
                    public void run() {
                        getSearchGroups(content, false);
                        // Cleared once getSearchGroups returns, since that method catches its own
                        // exceptions.
                        isRefreshing = false;
                        dismissLoading(context);
                    }
                }).start();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    }

    // 改变皮肤
    private void changeSkin() {
        // Uses the skin's top_background drawable when it exists, otherwise the bar_bg_color
        // resource.
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
        } else {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
        }
        SkinUtil.setEditTextColorHint(context_et, "gray_9");
        SkinUtil.setTextColor(context_et, "gray_2");
        SkinUtil.setTextColor(backBtn, "bar_title_color");
    }

    private void registerGroupReceiver() {
        IntentFilter filter = new IntentFilter();
        // Matches the action checked inside mGroupAddOrQuitReceiver. It is unregistered in
        // onDestroy.
        filter.addAction("action_modify_group_info");
        registerReceiver(mGroupAddOrQuitReceiver, filter);
    }

    /**
     * Applies worker-thread results on the main thread. what 0 is a new result list, 1 an appended
     * page, 2 no data, and 3 data present.
     */
    private class SearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    mNearLayout.setVisibility(View.GONE);
                    groups.clear();
                    // After an UpdateList broadcast, the existing adapter is refilled in place and
                    // the saved offsets are restored. If no adapter exists yet, the list stays
                    // cleared.
                    if (isUpdate) {
                        if (adapter != null) {
                            groups.addAll((ArrayList<GroupChatMyParent>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                        lv.scrollTo(scrolledX,scrolledY);
                    } else {
                        // Adapter and field share one list object from here on, which is what case
                        // 1 and the join receiver rely on when they change it in place.
                        groups = (ArrayList<GroupChatMyParent>) msg.obj;
                        adapter = new HotGroupAdapter(GroupChatSearch.this, groups, "search");
                        lv.setAdapter(adapter);
                    }
                    try {
                        // For the empty message, the keyword is cut to 5 characters plus "...", so
                        // "abcdefg" shows as "abcde...".
                        if (groups.size() <= 0) {
                            String gname = content;
                            if (gname.length() > 5) {
                                gname = gname.substring(0, 5) + "...";
                            }
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty("没有找到关于" + gname + "的群");
                        } else {
                            clickScreenToReload.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    mNearLayout.setVisibility(View.GONE);
                    // Appends to the list shared with the adapter created by an earlier case 0.
                    groups.addAll((ArrayList<GroupChatMyParent>) msg.obj);
                    adapter.notifyDataSetChanged();
                    try {
                        if (groups.size() <= 0) {
                            String gname = content;
                            if (gname.length() > 5) {
                                gname = gname.substring(0, 5) + "...";
                            }
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty("没有找到关于" + gname + "的群");
                        } else {
                            clickScreenToReload.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent when a successful reply has no "data" key.
                case 2://搜索结果中没有数据
                    mNearLayout.setVisibility(View.GONE);
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadEmpty("没有相关的群");
                    break;
                // Sent just before a page is parsed, so the empty view is hidden even if parsing
                // then fails.
                case 3:
                    mNearLayout.setVisibility(View.GONE);
                    clickScreenToReload.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 接收刷新通知消息
     */
    private class UpdateList extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (UPDATE_LIST_STATE.equals(intent.getAction())) {
                // Stays true for the rest of the activity's life, so each later page-1 result
                // reuses the current adapter.
                isUpdate = true;
                OnReceiveData();
            }
        }
    }
}
