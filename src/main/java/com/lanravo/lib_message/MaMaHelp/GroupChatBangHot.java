/*
 * Lists the hot group chats for the board id passed in the "bid" extra. A worker thread requests
 * the list with an MD5-signed GET, turns each group into a HashMap, and posts the list to
 * BangHotHandler. The handler replaces the shown list for what 0 or prepends the rows for what 1.
 * Pull-to-refresh repeats the first-page load behind a loading dialog, and hideProgress removes
 * both the initial overlay and that dialog.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.BangHotGroupChatAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatBangHot extends LmbBaseActivity {
    private LMBPullToRefreshListView lv;
    /**
     * Set to 1 on a first load and incremented on any other load; the request URL does not include
     * it.
     */
    private int pageNo = 0;
    private BangHotGroupChatAdapter adapter;
    private LinearLayout initProgressLL;
    private BangHotHandler handler;
    /**
     * Replaced by the posted list on what 0 and extended on what 1; only the UI-thread handler
     * touches it.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private String bid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_bang_hot);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("帮热门群");

        initViews();

        // Created on the UI thread in onCreate, so messages sent from the worker thread are
        // handled on the main looper.
        handler = new BangHotHandler();

        bid = getIntent().getStringExtra("bid");
        new Thread(new Runnable() {

            @Override
            public void run() {
                getBangHotGroupchat(bid, true);
            }
        }).start();
    }

    @Override
    protected void initViews() {
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Called from the list's pull-to-refresh callback; it reloads from the first page.
                OnReceiveData();
            }
        });
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        // Consumes all touches so the list cannot be used until the first load finishes.
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Runs on a worker thread and returns false on every path. Unlike the admin screen it uses
     * getString, so a missing field throws JSONException rather than yielding "".
     */
    private Boolean getBangHotGroupchat(final String bangid,boolean isFirstInto) {
        if (!BaseTools.isNetworkAvailable(GroupChatBangHot.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatBangHot.this,
                            R.string.network_no_available, 0).show();
                    hideProgress();
                }
            });
            return false;
        }
        // For example, a first load sets pageNo to 1, and two later non-first loads would make it
        // 3.
        if (isFirstInto) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        String url = BaseDefine.group_chat_host + "/tag/bang?bid="
                + bangid
                + "&os='android'&client_flag='lmbang'&timestamp="
                + System.currentTimeMillis() + "&client_ver='"
                + BaseTools.getAppVersionName(GroupChatBangHot.this) + "'";

        try {
            final LinkedHashMap<String, String> lhp = new LinkedHashMap<String, String>();

            // Signed variant of the GET helper; it is passed an empty parameter map.
            String strResult = HttpRequest.sendGetRequestWithMd5(
                    GroupChatBangHot.this, url, lhp);

            Logcat.v("groups+" + strResult);

            JSONObject json;
            try {
                json = new JSONObject(strResult);
            } catch (JSONException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatBangHot.this, "网络繁忙,请稍后再试!",
                                0).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // A reply without "ret" or "msg" throws here. The outer catch handles it and shows the
            // exception message as a toast.
            String ret = json.getString("ret");
            final String msg = json.getString("msg");

            if (ret.equalsIgnoreCase("0")) {
                try {
                    JSONObject dataJson = json.getJSONObject("data");
                    JSONArray json_array = dataJson.getJSONArray("groups");
                    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < json_array.length(); i++) {
                        HashMap<String, Object> hm = new HashMap<String, Object>();
                        // If any group lacks one of these eight fields, the inner catch drops the
                        // whole list and nothing is posted. The progress layer is still hidden
                        // afterwards.
                        JSONObject js = json_array.getJSONObject(i);
                        String gid = js.getString("gid");
                        String uid = js.getString("uid");
                        String level = js.getString("level");
                        String title = js.getString("title");
                        String icon = js.getString("icon");
                        String members = js.getString("members");
                        String isJoin = js.getString("isJoin");
                        String introduction = js.getString("introduction");
                        hm.put("gid", gid);
                        hm.put("uid", uid);
                        hm.put("level", level);
                        hm.put("title", title);
                        hm.put("icon", icon);
                        hm.put("members", members);
                        hm.put("introduction", introduction);
                        hm.put("isJoin", isJoin);
                        list.add(hm);
                    }
                    // An empty group list posts nothing, so whatever the screen showed before
                    // stays.
                    if (list.size() > 0) {
                        // what is 0 for a first load, which replaces the list, and 1 otherwise,
                        // which prepends. sendToTarget queues the message to the UI thread.
                        handler.obtainMessage(isFirstInto?0:1,list).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (ret.equals("100001")) {// 未登录
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatBangHot.this,
                                R.string.network_not_log_or_log_timeout,
                                1).show();
                    }
                });
                finish();

                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatBangHot.this, msg,
                                1).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every ret branch, which is how the success and not-logged-in paths hide
            // the overlay.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    // With no exception message, a generic failure string is shown; otherwise the
                    // message text itself is shown.
                    if (e.getMessage() == null || e.getMessage().toString() == null) {
                        LmbToast.makeText(GroupChatBangHot.this, R.string.network_request_faild, 1).show();
                    } else {
                        LmbToast.makeText(GroupChatBangHot.this, e.getMessage().toString(), 1)
                                .show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    private void hideProgress() {
        // Hides the first-load overlay and dismisses the refresh dialog, so one call covers both
        // kinds of load.
        runOnUiThread(new Runnable() {
            public void run() {
                initProgressLL.setVisibility(View.GONE);
                dismissLoading(GroupChatBangHot.this);
            }
        });
    }

    protected void OnReceiveData() {
        // The dialog covers the wait; hideProgress dismisses it when the worker finishes.
        showLoadingDialog(GroupChatBangHot.this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                getBangHotGroupchat(bid, true);
            }
        }).start();
        // Called straight after the thread starts, so the pull header closes before the data
        // arrives.
        lv.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches background drawables under R.id.rl and empties its view groups.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // ListView and other AdapterViews throw on removeAllViews. The catch swallows that so the
        // parent's traversal continues.
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }catch (Exception e){

        }
    }

    class BangHotHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The old list is emptied before the reference moves to the posted list, and a
                    // new adapter is then built over it.
                    al.clear();
                    al = (ArrayList<HashMap<String, Object>>) msg.obj;
                    adapter = new BangHotGroupChatAdapter(GroupChatBangHot.this,al);
                    lv.setAdapter(adapter);
                    break;
                case 1:
                    // New rows go in front of the existing ones. This needs an adapter from an
                    // earlier what 0 message; with none, the call fails.
                    al.addAll(0,(ArrayList<HashMap<String, Object>>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    }
}
