/*
 * Hidden trampoline screen that launches the intent carried in its JUMP_INTENT extra and reports
 * the push receipt. onCreate reads that nested intent and, for chat intents, picks a uid or gid by
 * chat kind, adds clear-top and single-top flags when GroupChatSocketController already holds
 * client info for that id, and records a stat through Tools. It then starts the target, sends a
 * GET to the push-receive log endpoint on a background thread, and finishes itself after three
 * seconds. A missing outer or nested intent makes it finish at once.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.lanravo.MaMaHelp.controller.GroupChatSocketController;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

public class InvisibleActivity extends FragmentActivity {
    private static final String TAG = InvisibleActivity.class.getSimpleName();

    private Handler handler;

    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";

    public static final String JUMP_INTENT = "InvisibleActivity_jump_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);
        Intent intent = getIntent();
        if(intent != null) {
            Intent jumpIntent = (Intent) intent.getParcelableExtra(JUMP_INTENT);
            if(jumpIntent != null) {
                // Captured as final so the background thread can read it; true sends act "21",
                // false sends "20".
                final boolean isActivated = isActivated();
                if(jumpIntent.hasExtra("chat")){
                    String chatTYpe = jumpIntent.getStringExtra("chat");
                    String id = null;
                    // "2" reads uid and "1" reads gid; any other value leaves id null for the
                    // client-info lookup.
                    if("2".equals(chatTYpe)){
                        id = jumpIntent.getStringExtra("uid");
                    }else if("1".equals(chatTYpe)){
                        id = jumpIntent.getStringExtra("gid");
                    }
                    if(GroupChatSocketController.getInstance().getClientInfo(id)!=null){
                       // Together these flags make Android reuse an existing instance of the
                       // target instead of stacking a new one.
                       jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       jumpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    Tools.dataStatV7(this.getBaseContext(),"10085","Message_From","3"," | | |3| ");
                }
                startActivity(jumpIntent);
                // type and id come from the outer intent, not the forwarded one.
                final String type = intent.getStringExtra(KEY_TYPE);
                final String id = intent.getStringExtra(KEY_ID);
                Logcat.e(TAG,"type:"+type + ",id:"+id+",activated:"+isActivated);
                // Runs the network call off the main thread; its result is ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LinkedHashMap<String ,String> params = new LinkedHashMap<String, String>();
                        params.put("act",isActivated?"21":"20");
                        params.put("os","android");
                        params.put("client_flag","lmbang");
                        params.put("id",id);
                        params.put("type",type);
                        HttpRequest.sendGetRequestWithMd5(InvisibleActivity.this,Define.host+"/log/push/receive",params);
                    }
                }).start();

                handler = new Handler();
                // The handler is built on the main thread, so finish runs there 3000 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },3000l);
            }else{
                finish();
            }
        }else {
            finish();
        }

    }

    // True when the app has no recorded use or was last active more than ten minutes ago
    private boolean isActivated(){
        long lastUseTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("LastActiveTime",-1);
        // Example: -1 (never stored) gives true; five minutes ago gives 300000 ms, under 600000,
        // so false.
        return lastUseTime<=0 || (System.currentTimeMillis() - lastUseTime) > 10*60*1000;
    }


    @Override
    public void startActivity(Intent intent) {
        if(intent!=null){
            // Each launch from here, the forwarded one included, carries this class's simple name
            // as its source.
            intent.putExtra("lmbang_from_activity_name",this.getClass().getSimpleName());
        }
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
