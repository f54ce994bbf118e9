/*
 * Lists a group's members for the id passed as "gid", loading them with a blocking HTTP GET on a
 * plain background thread and switching to the UI thread for every view change. getGroupMember
 * parses the member array into al, a list of string-keyed maps, and hands a new
 * GroupChatKickAdapter to the list after each successful load. onCreate and pull-to-refresh both
 * start that same load. Two touch-absorbing overlays cover the list while it loads, and
 * hideProgress removes them after a short delay. onDestroy detaches drawables across the layout
 * tree.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatKickAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatKickMember extends LmbBaseActivity {
    private LinearLayout progress_ll, initProgressLL;
    private ImageButton circleBtn;
    private LMBPullToRefreshListView lv;
    private GroupChatKickAdapter adapter;
    /**
     * Filled and cleared on the loader thread and read by the adapter; each row map holds uid,
     * nickname, headicon and role as strings.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    /**
     * Stays empty when the intent has no extras, and the request is then sent with an empty gid.
     */
    private String gid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_members);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("群成员");
        initViews();
        if (getIntent().getExtras() != null) {
            gid = getIntent().getStringExtra("gid");
        }
        // The request blocks, so it runs off the main thread; views are touched only inside
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroupMember(gid);
            }
        }).start();
    }

    /**
     * Shows the small overlay with a spinning circle and reloads, then closes the pull header at
     * once instead of waiting for the result; hideProgress clears the overlay when the load ends.
     */
    protected void OnReceiveData() {
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(this, circleBtn);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroupMember(gid);
            }
        }).start();
        lv.onRefreshComplete();
    }

    @Override
    protected void initViews() {
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnReceiveData(); //刷新数据
            }
        });
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch, so the list beneath cannot be scrolled or tapped
        // while loading.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // The full-screen initial overlay starts visible and is hidden by the first hideProgress
        // call.
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private boolean getGroupMember(final String gid) {
        if (!BaseTools.isNetworkAvailable(this)) { //判断网络是否连接
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(GroupChatKickMember.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }
        // Every query value is built into the URL, so the params map passed below is empty; the
        // timestamp changes on each call.
        String url = BaseDefine.group_chat_host + "/group/members?gid="+gid+"&os='android'&client_flag='lmbang'&timestamp="+System.currentTimeMillis()
                +"&client_ver='"+BaseTools.getAppVersionName(GroupChatKickMember.this)+"'";
        try {
            String strResult = HttpRequest.sendGetRequest(GroupChatKickMember.this, url, new LinkedHashMap<String, String>());
            Logcat.v("groups+"+strResult);
            JSONObject jsonObject;
            // A body that is not JSON is reported with a busy-network toast instead of reaching
            // the generic handler.
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatKickMember.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // getString throws if ret or msg is missing, which lands in the final catch and shows
            // the exception message.
            String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                // The old list is cleared before parsing; if a member entry lacks a field, the
                // JSONException stops the loop and no new adapter is set.
                al.clear();
                try {
                    JSONArray groups = jsonObject.getJSONObject("data").getJSONArray("member");
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject item = groups.getJSONObject(i);
                        String uid = item.getString("uid");
                        String nickname = item.getString("nickname");
                        String headicon = item.getString("headicon");
                        String role = item.getString("role");
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("uid", uid);
                        hashMap.put("nickname", nickname);
                        hashMap.put("headicon", headicon);
                        hashMap.put("role", role);
                        al.add(hashMap);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built on each load rather than refreshing the old
                            // one; it also receives the activity and gid.
                            adapter = new GroupChatKickAdapter(GroupChatKickMember.this, al, GroupChatKickMember.this, gid);
                            lv.setAdapter(adapter);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatKickMember.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(GroupChatKickMember.this, null);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(GroupChatKickMember.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every ret branch, including those that already hid the progress; hiding
            // twice only sets GONE again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(GroupChatKickMember.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The exception text is shown when present, otherwise a generic failure
                    // string.
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatKickMember.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(GroupChatKickMember.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    /**
     * Can be called from any thread because it posts to the UI thread; the Handler is created
     * there, so the 200 ms delayed hide runs on the main looper.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        initProgressLL.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                        initProgressLL.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Walks the root layout while the activity is torn down so drawables stop holding view
        // callbacks.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Recurses depth first, clearing each background's callback, then empties each ViewGroup; the
     * catch swallows failures such as an AdapterView, which throws on removeAllViews.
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
}
