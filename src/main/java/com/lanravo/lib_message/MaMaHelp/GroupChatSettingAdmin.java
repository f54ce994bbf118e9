/*
 * Shows a group's member list and lets the user make an ordinary member a group admin. onCreate
 * starts a background fetch from the group/members endpoint, which refills al with one map per
 * member (uid, nickname, headicon, role) and binds a new adapter on the UI thread; pull-to-refresh
 * repeats the same fetch. Tapping a member whose role is "0" stores that row in map and shows
 * dialog 358, whose confirm button sends role "1" for that uid through updateadminRole and, on
 * success, fetches the list again. Two overlays, one for the first load and one for later
 * requests, are both cleared by hideProgress.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatSetAdminAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSettingAdmin extends LmbBaseActivity implements View.OnClickListener {
    
    private ImageView backBtn;
    
    private LMBPullToRefreshListView lv;
    
    private GroupChatSetAdminAdapter adapter;
    
    /**
     * Member rows; written by the worker thread in getGroupMember and read by the adapter, which
     * is built on this same list object.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    
    private LinearLayout progress_ll;
    
    /**
     * Visible from initViews until the first fetch ends; its listener returns true, so it blocks
     * touches on the list during the first load.
     */
    private LinearLayout initProgressLL;
    
    private String gid = "";
    
    /**
     * The row chosen in the list; the dialog and its confirm handler read nickname, headicon and
     * uid from it, so it has to be set before showDialog(358).
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    
    private ImageButton circleBtn;
    
    /**
     * initViews runs before gid is read, but the fetch thread is started only after gid is set, so
     * it sends the Intent's value.
     */
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_set_admin);
        initViews();
        gid = getIntent().getStringExtra("gid");
        
        new Thread(new Runnable() {
            @Override
            public void run() {
            
                getGroupMember(gid);
            }
        }).start();
        
    }
    
    /**
     * Pull-to-refresh handler. onRefreshComplete is called right after the thread starts, so the
     * pull header closes before the data arrives, and progress_ll shows the wait instead.
     */
    protected void OnReceiveData() {
    
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(GroupChatSettingAdmin.this, circleBtn);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            
                getGroupMember(gid);
            }
        }).start();
        lv.onRefreshComplete();
    }
    
    protected void initViews() {
    
        backBtn = (ImageView) findViewById(R.id.back);
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
            
                OnReceiveData();
            }
        });
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            
                // Positions are offset by one from al, so list position 1 maps to al.get(0); only
                // rows whose role is "0" open the dialog, and taps on other roles do nothing.
                if (al.get(position - 1).get("role").equals("0")) {
                    map = al.get(position - 1);
                    
                    if (!isFinishing()) {
                        try {
                            // Guarded by isFinishing, and any exception raised while showing the
                            // dialog is ignored.
                            showDialog(358);
                        } catch (Exception e) {
                            
                        }
                    }
                }
                
            }
            
        });
        backBtn.setOnClickListener(this);
        
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            
                // Returning false lets touches pass through this overlay, unlike initProgressLL,
                // which returns true.
                return false;
            }
        });
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            
                return true;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
    
        super.onClick(v);
        if (v == backBtn) {
            finish();
        }
        
    }
    
    /**
     * Runs on a worker thread and handles ret like the other requests. On ret "0" it clears al and
     * rebuilds it from data.member, then binds a new adapter; "100001" closes the screen and
     * starts login; any other ret shows msg. Every path hides both overlays, either inside a
     * posted Runnable or through the final hideProgress.
     */
    private boolean getGroupMember(String gid) {
    
        if (!BaseTools.isNetworkAvailable(GroupChatSettingAdmin.this)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                
                    LmbToast.makeText(GroupChatSettingAdmin.this, R.string.network_no_available, 0)
                            .show();
                    hideProgress();
                }
            });
            return false;
        }
        // All query values are written into the URL itself, some wrapped in literal single quotes,
        // with a millisecond timestamp; the params map stays empty.
        String url = BaseDefine.group_chat_host + "/group/members?gid=" + gid + "&os='android'&client_flag='lmbang'&timestamp="
                + System.currentTimeMillis() + "&client_ver='" + BaseTools.getAppVersionName(this) + "'";
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            
            String result = HttpRequest.sendGetRequest(GroupChatSettingAdmin.this, url, params);
            JSONObject jObject;
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, "网络繁忙,请稍后再试!", 0).show();
                        hideProgress();
                    }
                });
                return false;
            }
            String ret = jObject.getString("ret");
            final String msg = jObject.getString("msg");
            if(ret.equalsIgnoreCase("0")){
                
                // al is cleared before parsing, so if a member entry fails to parse partway, al
                // keeps only the rows read so far and no new adapter is set.
                al.clear();
                try {
                    jObject = jObject.getJSONObject("data");
                    JSONArray jsonArray = jObject.getJSONArray("member");
                    JSONObject obj;
                    String uid = "";
                    String nickname = "";
                    String headicon = "";
                    String role = "";
                    // One map per member, e.g. three entries in "member" give al three rows; a
                    // missing key makes getString throw into the catch below, which only prints
                    // the stack trace.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        obj = jsonArray.getJSONObject(i);
                        uid = obj.getString("uid");
                        nickname = obj.getString("nickname");
                        headicon = obj.getString("headicon");
                        role = obj.getString("role");
                        // A fresh map per member keeps rows from sharing one object; this local
                        // hides the field of the same name.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("uid", uid);
                        map.put("nickname", nickname);
                        map.put("headicon", headicon);
                        map.put("role", role);
                        al.add(map);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        
                            // The adapter is created and set on the UI thread, after the worker
                            // has finished filling al.
                            adapter = new GroupChatSetAdminAdapter(GroupChatSettingAdmin.this, al);
                            lv.setAdapter(adapter);
                            
                        }
                    });
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (ret.equals("100001")){
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, R.string.network_not_log_or_log_timeout, 1).show();
                    }
                });
                // finish and startLogin run directly on the worker thread; only the toast is
                // posted to the UI thread.
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(GroupChatSettingAdmin.this, null);
            }
            else {
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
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
                
                    LmbToast.makeText(GroupChatSettingAdmin.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatSettingAdmin.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(GroupChatSettingAdmin.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
            
        }
        // Reached on every path except the two early returns, which already hide the overlays in
        // their own Runnables.
        hideProgress();
        return false;
    }
    
    /**
     * Clears both the refresh overlay and the first-load overlay, from any thread.
     */
    private void hideProgress() {
    
        runOnUiThread(new Runnable() {
            public void run() {
            
                progress_ll.destroyDrawingCache();
                initProgressLL.destroyDrawingCache();
                
                progress_ll.setVisibility(View.GONE);
                initProgressLL.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Builds the confirm dialog for the row in map. A managed dialog is created once per id and
     * then reused until removeDialog drops it, so each exit path removes 358 and the next tap
     * rebuilds it with the current row's nickname and avatar.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    
        switch (id) {
            case 358: {
                Dialog finishDialog = null;
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_set_admin, null);
                finishDialog = new Dialog(this, R.style.dialog);
                finishDialog.setContentView(view);
                finishDialog.setCancelable(true);
                final Button okBtn = (Button) view.findViewById(R.id.ok_btn);
                final Button cleanBtn = (Button) view.findViewById(R.id.clean_btn);
                
                final TextView nickTv = (TextView) view.findViewById(R.id.nick_tv);
                String textStr = map.get("nickname").toString();
                nickTv.setText(textStr);
                
                final TextView titleTv = (TextView) view.findViewById(R.id.dialog_title_tv);
                titleTv.setText("是否确认添加" + map.get("nickname").toString()
                        + "为本群管理员");
                
                final ImageView touxiangIv = (ImageView) view.findViewById(R.id.touxiang_member_iv);
                String headiconStr = map.get("headicon").toString();
                // An empty headicon, or one equal to BaseDefine.host, shows the default avatar;
                // otherwise ImageLoaderNew loads the URL. Both branches tag the view with the
                // string.
                if (headiconStr == null || "".equals(headiconStr)
                        || headiconStr.equals(BaseDefine.host)) {
                    touxiangIv.setTag(headiconStr);
                    touxiangIv.setImageResource(R.drawable.default_user_head);
                } else {
                    touxiangIv.setTag(headiconStr);
                    ImageLoaderNew.loadStringRes(touxiangIv, headiconStr);
                }
                
                cleanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    
                        removeDialog(358);
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    
                        // The dialog is removed before the request starts, so it is rebuilt for
                        // the next member who is picked.
                        removeDialog(358);
                        
                        progress_ll.setVisibility(View.VISIBLE);
                        BaseTools.startCircleLoading(GroupChatSettingAdmin.this, circleBtn);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            
                                // Runs on its own worker thread. updateadminRole returns true only
                                // for ret "0"; the list is then fetched again on a further thread,
                                // whose hideProgress clears the overlay. Any other result hides it
                                // here.
                                if (updateadminRole(gid, map.get("uid").toString())) {
                                    new Thread(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                        
                                            getGroupMember(gid);
                                        }
                                    }).start();
                                    
                                } else {
                                    hideProgress();
                                    
                                }
                            }
                        }).start();
                    }
                });
                return finishDialog;
            }
        }
        return super.onCreateDialog(id);
    }
    
    /**
     * Back also drops dialog 358, so a dialog left open is rebuilt on the next tap; normal back
     * handling follows.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
    
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeDialog(358);
            
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Sends gid and uid with role "1" and returns true only when the reply's ret is "0". On
     * failure it shows a toast without hiding the overlay, leaving that to the hideProgress at the
     * end or, after an early return, to the caller.
     */
    private boolean updateadminRole(String gid, String uid) {
    
        if (!BaseTools.isNetworkAvailable(GroupChatSettingAdmin.this)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                
                    LmbToast.makeText(GroupChatSettingAdmin.this, R.string.network_no_available, 0)
                            .show();
                }
            });
            return false;
        }
        String url = BaseDefine.group_chat_host + "/admin/role";
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("gid", gid);
            params.put("uid", uid);
            // The role is always sent as "1"; the list only offers rows whose role is "0".
            params.put("role", "1");
            
            String result = HttpRequest.sendPostRequest(GroupChatSettingAdmin.this, url, params);
            JSONObject jObject;
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, "网络繁忙,请稍后再试!", 0)
                                .show();
                    }
                });
                return false;
            }
            String ret = jObject.getString("ret");
            final String msg = jObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                return true;
                
            } else if (ret.equals("100001")){
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, R.string.network_not_log_or_log_timeout, 1).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(GroupChatSettingAdmin.this, null);
            }
            else {
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSettingAdmin.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
            
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                
                    LmbToast.makeText(GroupChatSettingAdmin.this, "请求超时", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Other exceptions only print the stack trace and show no toast; the overlay is still
            // hidden below.
            e.printStackTrace();
            
        }
        hideProgress();
        return false;
    }
    
}
