/*
 * Opens a screen titled "精华试用" that hosts a TryOutCenterEssenceFragment in the R.id.mytryout
 * container of its layout, and offers a static helper to start it from any Context.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_tryoutcenter.R;

/**
 * 试用中心--精华试用
 */
public class TryoutEssenceActivity extends LmbBaseActivity {

    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TryoutEssenceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base activity already sees this setting during its
        // own creation.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_mytryout);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("精华试用");
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup finds a fragment only when the FragmentManager restored one, as after
        // recreation. A first launch adds a new fragment. A restored one is swapped for a fresh
        // instance under the same tag, so the container never holds two.
        if (fm.findFragmentByTag("TryOutCenterEssenceFragment") == null) {
            TryOutCenterEssenceFragment tryOutCenterEssenceFragment = new TryOutCenterEssenceFragment();
            fm.beginTransaction()
                    .add(R.id.mytryout, tryOutCenterEssenceFragment, "TryOutCenterEssenceFragment")
                    .commit();
        } else {
            TryOutCenterEssenceFragment tryOutCenterEssenceFragment = new TryOutCenterEssenceFragment();
            fm.beginTransaction()
                    .replace(R.id.mytryout, tryOutCenterEssenceFragment, "TryOutCenterEssenceFragment")
                    .commit();
        }
    }
}
