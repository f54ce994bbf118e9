/*
 * Shows a message passed by the caller, and when the confirm text is tapped, logs the user out
 * through the app manager and closes. Because onKeyDown consumes every key, the confirm tap is the
 * only way out.
 */
package com.ralbero.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;

public class SingleLoginTips extends Activity implements View.OnClickListener{
    private TextView mTxt_msg;
    private TextView mTxt_ok;


    /**
     * Launched from an Application context, so it adds FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting an activity from outside an activity. The message travels in the
     * "msg" extra.
     */
    public static void startSingleLoginTips(Application application,String strMessage){
        Intent intent = new Intent(application,SingleLoginTips.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg",strMessage);
        application.startActivity(intent);
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_login_tips_dialog);
        initView();
    }

    public void initView(){
        mTxt_msg = (TextView)findViewById(R.id.txt_msg);
        mTxt_ok = (TextView)findViewById(R.id.txt_ok);

        mTxt_ok.setOnClickListener(this);

        if(getIntent() != null){
            String strMessage = getIntent().getStringExtra("msg");
            // A missing "msg" extra yields null, which leaves the message view empty.
            mTxt_msg.setText(strMessage);
        }
    }
    @Override
    public void onClick(View v) {
        if(v == mTxt_ok){
            exitSystem();
        }
    }

    /**
     * Logout runs before finish so the logout call still gets a live activity.
     */
    public void  exitSystem(){
        AppManagerWrapper.getInstance().getAppManger().userLoginOut(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returning true for every key, back included, stops the dialog from being dismissed without
     * logging out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
