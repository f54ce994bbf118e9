/*
 * Shows the administrators of one group chat. A worker thread fetches the group's member list,
 * keeps the members whose role is "1" in adminList, and AddAdminHandler then builds the adapter
 * over that list on the UI thread. A fetch starts in onCreate and again in every onResume, so on
 * first start two fetches run, and returning from the add-admin screen reloads the list. A
 * full-screen progress layer blocks touches from the start of each fetch until hideProgress runs
 * at its end.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatKickAdminAdapter;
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

public class GroupChatAdmin extends LmbBaseActivity implements View.OnClickListener {
    private ListView lv;
    private GroupChatKickAdminAdapter adapter;
    private LinearLayout progress_ll;
    private ImageButton circleBtn;
    private LinearLayout addBtn;
    private ImageView backBtn;
    /**
     * Written by the worker thread in getGroupAdmin and read by the adapter on the UI thread. It
     * is cleared and refilled on each successful fetch.
     */
    private ArrayList<HashMap<String, Object>> adminList = new ArrayList<HashMap<String, Object>>();
    /**
     * Taken from the "gid" intent extra. If the extra is missing this becomes null, and the
     * request URL then contains the text "null".
     */
    private String gid = "";
    private AddAdminHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_admin);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("管理员");

        initViews();

        // Created on the UI thread inside onCreate, so the handler is bound to the main looper.
        handler = new AddAdminHandler();

        gid = getIntent().getStringExtra("gid");

        new Thread(new Runnable() {

            @Override
            public void run() {
                getGroupAdmin(gid);
            }
        }).start();
    }

    @Override
    protected void initViews() {
        backBtn = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
        backBtn.setOnClickListener(this);
        addBtn = (LinearLayout) findViewById(R.id.add_admin_btn);
        addBtn.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.VISIBLE);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        BaseTools.startCircleLoading(GroupChatAdmin.this, circleBtn);
        // Consuming every touch keeps the list beneath from reacting while the progress layer is
        // visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; then this method handles only the back image and
        // the add button.
        super.onClick(v);
        if (v == backBtn) {
            finish();
        } else if (v == addBtn) {
            // Opens the add-admin screen for the same group. Coming back fires onResume, which
            // fetches the list again.
            Intent it = new Intent();
            it.setClass(GroupChatAdmin.this,GroupChatSettingAdmin.class);
            it.putExtra("gid", gid);
            startActivity(it);
        }
    }

    /**
     * Runs on a worker thread and returns false on every path, so callers ignore the result. A
     * blocking GET, JSON parsing and the role filter all happen here; only toasts, progress hiding
     * and adapter building are posted to the UI thread.
     */
    private Boolean getGroupAdmin(final String bid) {
        if (!BaseTools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatAdmin.this,
                            R.string.network_no_available, 0)
                            .show();
                    hideProgress();
                }
            });
            return false;
        }
        // Client parameters are sent as single-quoted literals, and the timestamp changes on every
        // call.
        String url = BaseDefine.group_chat_host + "/group/members?gid=" + bid
                + "&os='android'&client_flag='lmbang'&timestamp="
                + System.currentTimeMillis() + "&client_ver='"
                + BaseTools.getAppVersionName(GroupChatAdmin.this) + "'";
        // Empty map: this request passes no extra parameters.
        final LinkedHashMap<String, String> lhp = new LinkedHashMap<String, String>();

        try {
            String strResult = HttpRequest.sendGetRequest(
                    GroupChatAdmin.this, url, lhp);

            Logcat.v("groups+" + strResult);

            JSONObject json;
            try {
                json = new JSONObject(strResult);
            } catch (JSONException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatAdmin.this, "网络繁忙,请稍后再试!",
                                0).show();
                        hideProgress();
                    }
                });
                return false;
            }
            // optString returns "" for a missing field, so a reply without "ret" falls through to
            // the final else branch and shows msg, which may also be "".
            String ret = json.optString("ret");
            final String msg = json.optString("msg");

            if (ret.equalsIgnoreCase("0")) {
                // Cleared before parsing, so a reply that fails partway leaves only the admins
                // read up to that point.
                adminList.clear();
                try {
                    JSONObject dataJson = json.optJSONObject("data");
                    // A missing "data" or "member" makes dataJson or json_array null. The
                    // NullPointerException that follows is caught just below, and no adapter is
                    // built.
                    JSONArray json_array = dataJson.optJSONArray("member");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject js = json_array.optJSONObject(i);
                        String uid = js.optString("uid");
                        String nickname = js.optString("nickname");
                        String headicon = js.optString("headicon");
                        String role = js.optString("role");
                        // Only role "1" is kept. For example, members with roles "1", "0" and "1"
                        // give two entries in adminList.
                        if(role.equals("1")){
                            HashMap<String, Object> hm = new HashMap<String, Object>();
                            hm.put("uid", uid);
                            hm.put("nickname", nickname);
                            hm.put("headicon", headicon);
                            hm.put("role", role);
                            adminList.add(hm);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {

                            // handleMessage is called directly inside runOnUiThread, so the
                            // adapter is built at once on the UI thread rather than through the
                            // message queue.
                            Message msg = handler.obtainMessage(0);
                            handler.handleMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (ret.equals("100001")) {// 未登录
                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatAdmin.this,
                                R.string.network_not_log_or_log_timeout,
                                1).show();
                    }
                });

                // In this branch the activity finishes and the login screen is started from the
                // worker thread.
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);

            } else {

                runOnUiThread(new Runnable() {
                    public void run() {
                        LmbToast.makeText(GroupChatAdmin.this, msg,
                                1).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every ret branch. The success and not-logged-in branches do not hide the
            // progress layer themselves, so this is what hides it for them.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    LmbToast.makeText(GroupChatAdmin.this, "请求超时",
                            1).show();
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    // With no exception message, a generic failure string is shown; otherwise the
                    // message text itself is shown.
                    if (e.getMessage() == null
                            || e.getMessage().toString() == null) {
                        LmbToast.makeText(GroupChatAdmin.this,
                                R.string.network_request_faild,
                                1).show();
                    } else {
                        LmbToast.makeText(GroupChatAdmin.this,
                                e.getMessage().toString(), 1)
                                .show();
                    }
                    hideProgress();
                }
            });
        }
        return false;
    }

    private void hideProgress() {
        // runOnUiThread runs the action immediately when already on the UI thread, so the method
        // can be called from either thread.
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.destroyDrawingCache();
                progress_ll.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layer and spinner are shown again here because the previous fetch hid them.
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatAdmin.this, circleBtn);
        new Thread(new Runnable() {

            @Override
            public void run() {
                getGroupAdmin(gid);
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches background drawables from the whole tree under R.id.rl and empties its view
        // groups.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as ListView throw on removeAllViews. The catch swallows
        // that, and the parent's loop then continues with its remaining children.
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

    class AddAdminHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A new adapter is built each time over the shared adminList, and it is given
                    // the activity and gid as well as the application context.
                    adapter = new GroupChatKickAdminAdapter(getApplicationContext(), adminList,GroupChatAdmin.this, gid);
                    lv.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    }

}
