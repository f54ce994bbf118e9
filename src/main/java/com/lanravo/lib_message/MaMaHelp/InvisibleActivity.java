/*
 * Acts as a hidden trampoline that receives a wrapped Intent under JUMP_INTENT, starts it, reports
 * the arrival and then closes itself. onCreate checks that the wrapped intent resolves and
 * otherwise falls back to MallErrorActivity. It then records statistics about the raw text,
 * adjusts launch flags for chat messages and for type "111", starts the target, sends a receive
 * log on a background thread and finishes after one second. isActivated reads a stored last-active
 * timestamp, and the startActivity override tags each outgoing intent with this class's name.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.MallErrorActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolIntent;

import java.util.LinkedHashMap;

public class InvisibleActivity extends FragmentActivity {

    /**
     * Extra keys for the intent that opens this activity, where JUMP_INTENT holds the Intent to
     * forward; onCreate reads type and id through string literals with the same values.
     */
    public static final String JUMP_INTENT = "InvisibleActivity_jump_intent";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_RAW_TEXT = "raw_text";

    private Handler handler;
    private static final String TAG = InvisibleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);
        Intent intent = getIntent();
        if (intent != null) {
            Intent jumpIntent;
            // The target is unusable when the extra is missing or no activity resolves it; in
            // either case a statistic is logged and the error screen is shown instead.
            if ((jumpIntent = intent.getParcelableExtra(JUMP_INTENT)) == null
                    || !ToolIntent.isIntentAvailable(this, jumpIntent)) {// Intent not found
                BaseTools.collectStringData(InvisibleActivity.this, "10198", " | | | |2");
                finish();
                MallErrorActivity.startInstance(this);
                return;
            }
            //激活率统计
            final boolean isActivated = isActivated();

            String rawText = intent.getStringExtra(KEY_RAW_TEXT);
            BaseTools.collectStringData(InvisibleActivity.this, "10198", " | | | |1");
            // Three outcomes are logged: raw text that converts to a non-empty query string, raw
            // text that yields none, and no raw text at all.
            if(!TextUtils.isEmpty(rawText)){
                String query = BaseTools.query2Json(rawText);
                if(!TextUtils.isEmpty(query)){
                    BaseTools.collectStringData(InvisibleActivity.this, "10198", (query +"| | | | ") );
                }else{
                    BaseTools.collectStringData(InvisibleActivity.this, "10198", " | | | |4" );
                }
            }else{
                BaseTools.collectStringData(InvisibleActivity.this, "10198", " | | | |5" );
            }
            
            // 私信或群聊消息打开对应的页面
            if (jumpIntent.hasExtra("chat")) {
                String chatId = null;
                // A chat value of "2" takes the target id from uid and "1" takes it from gid; any
                // other value leaves chatId null.
                if ("2".equals(jumpIntent.getStringExtra("chat"))) {// 私信
                    chatId = jumpIntent.getStringExtra("uid");
                } else if ("1".equals(jumpIntent.getStringExtra("chat"))) {
                    chatId = jumpIntent.getStringExtra("gid");
                }
                // When a client for this chat already exists, CLEAR_TOP together with SINGLE_TOP
                // reuses the existing chat screen instead of stacking a new one.
                if(GroupChatSocketController.getInstance().getClientInfo(chatId) != null){
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                String releationId = "3";
                BaseTools.dataStatV7(this.getBaseContext(), "10085", "Message_From", releationId, " | | |3| ");
            }
            final String type = intent.getStringExtra("type");
            final String id = intent.getStringExtra("id");
            // setFlags replaces every flag, so for type "111" any chat flags added above are
            // discarded and only CLEAR_TOP remains.
            if ("111".equals(type)) {
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            startActivity(jumpIntent);

            Logcat.e(TAG, "type:" + type + ",id:" + id + ",activated:" + isActivated);

            // The log request runs off the main thread; act is "21" when isActivated is true and
            // "20" otherwise.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("act", isActivated ? "21":"20");
                    params.put("os", "android");
                    params.put("client_flag", BaseDefine.CLIENT_FLAG);
                    params.put("id", id);
                    params.put("type", type);
                    String url = BaseDefine.host + "/log/push/receive";
                    HttpRequest.sendGetRequestWithMd5(InvisibleActivity.this, url, params);
                }
            }).start();

            handler = new Handler();
            // The activity stays alive for 1000 ms after forwarding the intent, then finishes.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            BaseTools.collectStringData(InvisibleActivity.this, "10198", " | | | |3");
            finish();
            MallErrorActivity.startInstance(this);
        }
    }

    private boolean isActivated() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        long lastActiveTime = pref.getLong("LastActiveTime", -1);
        // Returns true when no timestamp is stored (the default -1, or 0) or when the stored time
        // is more than 600000 ms old; a value stored five minutes ago gives false.
        return (lastActiveTime > 0 && System.currentTimeMillis() - lastActiveTime > 600000) || lastActiveTime <= 0;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent gets the sender's simple class name as an extra, but only intents with an
        // explicit component are started; implicit ones are dropped without starting anything.
        if (intent != null) {
            intent.putExtra("lmbang_from_activity_name", this.getClass().getSimpleName());
        }
        if (intent != null && intent.getComponent() != null) {
            super.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    
}
