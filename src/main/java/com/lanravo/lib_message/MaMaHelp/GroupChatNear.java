/*
 * Opens a group finder screen: it reads an optional search keyword and title from the intent, then
 * adds a GroupChatNearFragment built from that keyword into the container, while the right-hand
 * button opens GroupChatSearch.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

public class GroupChatNear extends LmbBaseActivity{
    private TextView bang_name;
    private ImageView rightButton;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_near_activity);
        // initViews sets the default title first, so a "title" extra read below replaces it.
        initViews();
        try {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                if (intent.hasExtra("keyword")) {
                    keyword = intent.getStringExtra("keyword");
                    Logcat.v("keyword"+keyword);
                }
                if (intent.hasExtra("title")) {
                    String title = intent.getStringExtra("title");
                    Logcat.v("title"+title);
                    bang_name.setText(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment gets an empty keyword when the intent carries no "keyword" extra.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GroupChatNearFragment fragment = GroupChatNearFragment.newInstance(keyword);
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    protected void initViews() {
        bang_name = (TextView) findViewById(R.id.tvName);
        bang_name.setText("查找群");
        rightButton = (ImageView) findViewById(R.id.v_right);
        rightButton.setImageResource(R.drawable.button_search_nor_lmb);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; clicks from other views are ignored and the base
        // class handler is not called.
        if (v == rightButton) { //查找群
            startActivity(new Intent(GroupChatNear.this, GroupChatSearch.class));
        }
    }
}
