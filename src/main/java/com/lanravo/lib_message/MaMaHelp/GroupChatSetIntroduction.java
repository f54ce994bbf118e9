/*
 * Lets the user edit a group chat's introduction text and hands it back in one of two ways, chosen
 * by the "flag" extra. onCreate reads gid, flag and title from the launching Intent, and initViews
 * then wires the buttons and a length watcher. On confirm, text longer than 50 characters is
 * rejected. With flag "groupchatDetail", a background thread posts gid and the text to the
 * server's admin/update endpoint and reports the outcome on the UI thread. With "GroupChatNew",
 * the text goes back to the caller as the "input_desc" result extra.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSetIntroduction extends LmbBaseActivity implements View.OnClickListener {
    
    /**
     * Full-screen progress layer shown while the update request runs; its touch listener consumes
     * every touch, so the form underneath cannot be used until hideProgress sets it GONE.
     */
    private LinearLayout progress_ll;
    
    /**
     * Group id sent to the server; getStringExtra returns null when the extra is absent, which
     * replaces the "" default.
     */
    private String gid = "";
    
    /**
     * Selects what the OK button does; any value other than the two checked in onClick, including
     * null, makes OK do nothing after the length check.
     */
    private String flag = "";
    
    private Button backBtn;
    
    private Button okBtn;
    
    private TextView titleTv;
    
    private EditText input_et;
    
    private ImageButton circleBtn;
    
    private String title = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_set_introduction);
        // Extras are read before initViews because initViews copies title into the header view.
        gid = getIntent().getStringExtra("gid");
        flag = getIntent().getStringExtra("flag");
        title = getIntent().getStringExtra("title");
        initViews();
        
    }
    
    @Override
    protected void initViews() {
    
        backBtn = (Button) findViewById(R.id.back_);
        okBtn = (Button) findViewById(R.id.ok_btn);
        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        
        titleTv = (TextView) findViewById(R.id.group_chat_title_name);
        titleTv.setText(title);
        
        input_et = (EditText) findViewById(R.id.input_et);
        input_et.addTextChangedListener(new TextWatcher() {
            // Filled in beforeTextChanged with the text length and cursor position before each
            // edit.
            int lastLength = 0;
            
            int location = 0;
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            
                lastLength = s.length();
                location = input_et.getSelectionStart();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
            
                // The text is not truncated, so this only warns: every edit that leaves more than
                // 50 characters shows the toast again, e.g. typing the 51st and 52nd characters
                // shows it twice, and onClick repeats the check before anything is sent.
                if (arg0.toString().length() > 50) {
                    LmbToast.makeText(GroupChatSetIntroduction.this, "群简介长度不能多于50的汉字..",
                            Toast.LENGTH_LONG).show();
                }
                
            }
        });
        
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            
                // Returning true consumes the event, which is what makes the visible overlay block
                // touches.
                return true;
            }
        });
        
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    
        // The base activity gets the click first; the branches below then compare the view by
        // identity.
        super.onClick(v);
        if (v == backBtn) {
            finish();
        } else if (v == okBtn) {
            // Declared final so the worker thread's Runnable can capture it.
            final String intro = input_et.getText().toString();
            // String length counts UTF-16 units, so 50 Chinese characters count as 50 and pass,
            // while 51 are rejected and nothing is sent.
            if (intro.length() > 50) {
                LmbToast.makeText(GroupChatSetIntroduction.this, "内容长度过长，不能超过50字..",
                        Toast.LENGTH_LONG).show();
                return;
            }
            if ("groupchatDetail".equals(flag)) {
                // Overlay and spinner start on the UI thread before the request thread starts;
                // every exit path of updateUserinfo hides the overlay again.
                progress_ll.setVisibility(View.VISIBLE);
                BaseTools.startCircleLoading(GroupChatSetIntroduction.this, circleBtn);
                // The request runs off the main thread because HttpRequest blocks and Android
                // forbids network calls on the main thread.
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        
                        updateUserinfo(gid, intro);
                    }
                }).start();
            } else if ("GroupChatNew".equals(flag)) {
                Intent intent = new Intent();
                intent.putExtra("input_desc", intro);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            
        }
        
    }
    
    /**
     * Runs on the worker thread, and every UI change goes through runOnUiThread. The JSON reply
     * carries "ret" and "msg": ret "0" shows a success toast and closes the screen, "100001" shows
     * the not-logged-in message, closes this screen and starts login, and any other ret shows msg.
     * An unparseable reply, a timeout or any other exception each show a toast and hide the
     * overlay.
     */
    private boolean updateUserinfo(String gid, String intro) {
    
        // When offline, the user is told and the overlay is cleared without sending anything.
        if (!BaseTools.isNetworkAvailable(GroupChatSetIntroduction.this)) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                
                    LmbToast.makeText(GroupChatSetIntroduction.this, R.string.network_no_available, 0)
                            .show();
                    hideProgress();
                }
            });
            return false;
        }
        
        String url = BaseDefine.group_chat_host + "/admin/update";
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("gid", gid);
            
            // An empty introduction is left out of the params, so the request then carries only
            // gid.
            if (intro != null && intro.length() > 0) {
                params.put("introduction", intro);
            }
            
            String result = HttpRequest.sendPostRequest(GroupChatSetIntroduction.this, url, params);
            // Concatenating with "" makes a null reply log as "null" rather than passing null to
            // the logger.
            Logcat.v(result + "");
            JSONObject jObject;
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSetIntroduction.this, "网络繁忙,请稍后再试!", 0)
                                .show();
                        hideProgress();
                    }
                });
                return false;
            }
            // getString throws JSONException when a key is missing, which lands in the generic
            // catch below and shows the exception message.
            String ret = jObject.getString("ret");
            final String msg = jObject.getString("msg");
            if(ret.equalsIgnoreCase("0")){
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSetIntroduction.this, "修改成功...", Toast.LENGTH_LONG)
                                .show();
                        finish();
                        
                        
                    }
                });
            }else if (ret.equals("100001")){
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSetIntroduction.this, R.string.network_not_log_or_log_timeout, 1).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(GroupChatSetIntroduction.this, null);
            }
            else {
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    
                        LmbToast.makeText(GroupChatSetIntroduction.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
            // Runs after every branch, so the overlay can be hidden twice; setting GONE again
            // leaves it GONE.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                
                    hideProgress();
                }
            });
        } catch (ConnectTimeoutException e) {
            // This catch must come before the generic one because ConnectTimeoutException is an
            // Exception subclass, and Java rejects a subclass catch placed after its superclass.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                
                    LmbToast.makeText(GroupChatSetIntroduction.this, "请求超时", Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                
                    // A non-null message is shown as is; a null message falls back to the generic
                    // request-failed string.
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(GroupChatSetIntroduction.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(GroupChatSetIntroduction.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });
            
        }
        return false;
    }
    
    /**
     * Posts its own work through runOnUiThread, so it can be called from the worker thread or the
     * UI thread; on the UI thread the Runnable runs at once.
     */
    private void hideProgress() {
    
        runOnUiThread(new Runnable() {
            public void run() {
            
                // Drops any cached drawing bitmap of the overlay before hiding it.
                progress_ll.destroyDrawingCache();
                progress_ll.setVisibility(View.GONE);
            }
        });
    }
    
}
