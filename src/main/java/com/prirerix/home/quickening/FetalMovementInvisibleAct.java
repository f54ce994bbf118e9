/*
 * Acts as an invisible pass-through activity. It hides itself and, when started with an intent,
 * may record a collection event before forwarding to FetalMovementMainAct with notification
 * parameters. It always finishes, and a null intent opens MallErrorActivity instead.
 */
package com.prirerix.home.quickening;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.mallLib.MaMaHelp.MallErrorActivity;
import com.lanravo.utils.ToolCollecteData;

public class FetalMovementInvisibleAct extends FragmentActivity{


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);

        Intent intent = getIntent();
        if (intent == null) {
            MallErrorActivity.startInstance(FetalMovementInvisibleAct.this);
        } else {
            if (intent.hasExtra("from")) {
                // The event is recorded only when the launching intent has a "from" extra; the
                // extra's value is never read.
                ToolCollecteData.collectStringData(this,"21507");
            }
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(FetalMovementInvisibleAct.this, FetalMovementMainAct.class);
            int type = 1;
            ActivityManager.buildNotifyIntentParams(notificationIntent, type);
            startActivity(notificationIntent);
        }
        // Finishing in both branches keeps this activity off the back stack.
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        if (null != intent) {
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
