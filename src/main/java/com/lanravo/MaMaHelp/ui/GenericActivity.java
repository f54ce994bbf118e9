/*
 * Generic host screen. The intent can carry a title for the header bar and a serialized Action.
 * FragmentFactory turns that Action into the single fragment placed in the genericWrap container.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.manager.base.entity.Action;

import java.io.Serializable;

public class GenericActivity extends LmbBaseActivity {

    /**
     * Intent extra keys that callers use to pass the Action and the optional header title.
     */
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the flag is already set while the base activity's own
        // creation runs.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_genericactivity);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        if (titleName != null) {
            getTitleHeaderBar().setTitle(titleName);
        }
        Serializable serializable = intent.getSerializableExtra(EXTRA_ACTION);
        if (serializable instanceof Action) {
            Action action = (Action) serializable;
            // On recreation the fragment manager restores the fragment added earlier. Adding it
            // again only when there is no saved state keeps one copy in the container.
            if (savedInstanceState == null) {
                LmbBaseFragment fragment = FragmentFactory.createFragment(action);
                getSupportFragmentManager().beginTransaction().add(R.id.genericWrap, fragment).commit();
            }
        }
    }
}
