/*
 * Privacy settings screen: one button opens the system app-details page for this app, where
 * permissions are changed, and the other loads the privacy policy page in the app's web view.
 * goToSettings and goToH5 take a View parameter, which is the shape XML onClick bindings require.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.base.AppManagerWrapper;

public class PermissionSettingsActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permisson_settings);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("隐私设置");
    }

    public void goToSettings(View view){
        PermissionUtils.launchAppDetailsSettings();
    }

    public void goToH5(View view){
        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, "http://www.app.example/privacy/privacy_detail.html");
    }


    /**
     * Starts the screen without a transition animation or extras.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context, PermissionSettingsActivity.class));
    }
}
