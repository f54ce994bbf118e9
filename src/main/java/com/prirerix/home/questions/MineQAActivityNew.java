/*
 * Shows the user's questions and audited questions as two swipeable tabs, one fragment each. Each
 * fragment's data callback passes the history entry from its latest response to the toolbar icon,
 * so the icon shows whichever tab loaded last. The back icon closes the screen and the history
 * icon opens another screen through the app manager.
 */
package com.prirerix.home.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.MineAuditBean;
import com.prirerix.home.questions.entities.MineQABean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.TabHTopicFragAdapter;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MineQAActivityNew extends LmbBaseActivity {
    private ImageView ivBack;
    private ImageView ivHistory;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineQAActivityNew.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the automatic reload view, since each fragment shows its own error page.
        setUnAutoShowReload();
        setContentView(R.layout.activity_mine_q_a_new);
        getTitleHeaderBar().setVisibility(View.GONE);
        initView();
    }

    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivHistory = findViewById(R.id.iv_history);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.vp_fragments_container);
        ivBack.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        List<Fragment> fragments = new ArrayList<>();
        MineQAFragmentNew mineQAFragmentNew = MineQAFragmentNew.newInstance();
        // Both fragments are wired to the same icon, so the response that arrives last decides its
        // image.
        mineQAFragmentNew.setGetDataSuccessCallBack(new MineQAFragmentNew.GetDataSuccessCallBack() {
            @Override
            public void onSuccess(MineQABean mineQABean) {
                if(mineQABean!=null){
                    displayHistoryIcon(mineQABean.getHistory());
                }
            }
        });
        MineAuditFragment mineAuditFragment = MineAuditFragment.newInstance();
        mineAuditFragment.setGetDataSuccessCallBack(new MineAuditFragment.GetDataSuccessCallBack() {
            @Override
            public void onSuccess(MineAuditBean mineAuditBean) {
                if(mineAuditBean!=null){
                    displayHistoryIcon(mineAuditBean.getHistory());
                }
            }
        });
        fragments.add(mineQAFragmentNew);
        fragments.add(mineAuditFragment);
        viewPager.setAdapter(new TabHTopicFragAdapter(getSupportFragmentManager(), fragments));
        // Tab titles must follow the order in which the fragments were added: the question list
        // first, then the audit list.
        tabLayout.setViewPager(viewPager, new String[]{"我的提问", "我的旁听"});
        ToolCollecteData.collectStringData(this,"21743"," | | | | ");
    }

    private void displayHistoryIcon(MineQABean.HistoryBean historyBean) {
        // A response without history data leaves the current icon as it is.
        if(historyBean!=null){
            ImageLoaderNew.loadStringRes(ivHistory,historyBean.getIcon(), DefaultImageLoadConfig.optionsPicNotDef());
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; both icons register this activity as their listener
        // in initView.
        if (v == ivBack) {
            finish();
        } else if (v == ivHistory) {
            AppManagerWrapper.getInstance().getAppManger().startMineQAndAActivity(this);
        }
    }
}
