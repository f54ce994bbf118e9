/*
 * This screen shows the draft list. A static helper starts it, and onCreate shows the title bar,
 * sets its title and adds a DraftListFragment into the container view.
 */
package com.lanravo.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_topic.R;

public class DraftListActivity extends LmbBaseActivity {

    public static void startDraftListActivity(Context context){
        context.startActivity(new Intent(context,DraftListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that R.id.container exists when the fragment transaction is
        // committed.
        setContentView(R.layout.draft_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("草稿箱");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container,new DraftListFragment()).commit();
    }
}
