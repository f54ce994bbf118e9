/*
 * Hosts two tabs in a TabHost: the left one shows a WebActivity page with its title hidden, and
 * the right one embeds ExpertLiveActivity for the same expert id. Callers either pass an expert id
 * with a starting tab, or pass a URL, which always opens on the left tab. A RadioGroup mirrors the
 * tabs. onCreate checks the button that matches the selected tab, and the group's listener
 * switches tabs when the user picks the other button.
 */
package com.prirerix.home.main.expert;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.prirerix.home.R;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;

/**
 * 专家直播权威
 */
public class ExpertLiveMainActivity extends TabActivity {

    private RadioGroup rgLiveType;
    private TabHost mTabHost = null;
    /**
     * These tags name the tabs, serve as their indicator labels and are the values accepted as
     * currentTag.
     */
    public static final String TAG_LEFT = "tag_left";
    public static final String TAG_RIGHT = "tag_Right";
    private ImageView ivBack;


    private String expert_uid;
    private String currentTag;
    private String url;

    public static void startActivity(Context context , String expert_uid, String currentTag){
        Intent intent = new Intent(context, ExpertLiveMainActivity.class);
        intent.putExtra("expert_uid", expert_uid);
        intent.putExtra("currentTag", currentTag);
        context.startActivity(intent);
    }

    /**
     * This variant sets no expert_uid, so the right tab's list is requested without an expert
     * filter.
     */
    public static void startActivity(Context context , String url){
        Intent intent = new Intent(context, ExpertLiveMainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("currentTag", TAG_LEFT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_Tabhost);
        setContentView(R.layout.activity_expert_live_main);
        expert_uid = getIntent().getStringExtra("expert_uid");
        currentTag = getIntent().getStringExtra("currentTag");
        url = getIntent().getStringExtra("url");
        // initViews must run before addTab, because it calls mTabHost.setup, which Intent-based
        // tab content needs.
        initViews();

        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        // A caller-supplied URL wins. Otherwise a built-in page is used, with expert_uid appended
        // when present.
        if (StringUtils.isEmpty(url)) {
            if (!StringUtils.isEmpty(expert_uid)) {
                intent.putExtra("url", "http://ad.parenting.example/qiangdiao/?type=12&hidebar=1&expert_uid=" + expert_uid);
            } else {
                intent.putExtra("url", "http://ad.parenting.example/qiangdiao/?type=12&hidebar=1");
            }
        }else{
            intent.putExtra("url", url);
        }
        intent.putExtra("hidetitle", true);


        mTabHost.addTab(mTabHost.newTabSpec(TAG_LEFT)
                .setIndicator(TAG_LEFT)
                .setContent(intent));

        mTabHost.addTab(mTabHost.newTabSpec(TAG_RIGHT)
                .setIndicator(TAG_RIGHT)
                .setContent(ExpertLiveActivity.startIntent(this, expert_uid)));

        // Any currentTag other than TAG_LEFT, including null, opens the right tab. Checking the
        // radio button also fires the listener, which selects the same tab again.
        if (TAG_LEFT.equals(currentTag)) {
            mTabHost.setCurrentTabByTag(TAG_LEFT);
            rgLiveType.check(R.id.rb_text_type);
        } else {
            mTabHost.setCurrentTabByTag(TAG_RIGHT);
            rgLiveType.check(R.id.rb_video_type);
        }

        // Records the stat only when the left tab is the one shown at start.
        if (TAG_LEFT.equals(mTabHost.getCurrentTabTag())) {
            BaseTools.collectStringData(this, "21257");
        }
    }

    private void initViews() {

        rgLiveType = (RadioGroup) findViewById(R.id.rg_live_type);
        mTabHost = getTabHost();
        // Passing the LocalActivityManager is what lets the tabs host activities through Intents.
        mTabHost.setup(getLocalActivityManager());
        rgLiveType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than rb_text_type selects the right tab.
                if (i == R.id.rb_text_type) {
                    mTabHost.setCurrentTabByTag(TAG_LEFT);
                } else {
                    mTabHost.setCurrentTabByTag(TAG_RIGHT);
                }
            }
        });
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
