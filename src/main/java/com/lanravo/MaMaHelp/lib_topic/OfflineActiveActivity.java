/*
 * Hosts two tabs that swap fragments in one container, with a red indicator sliding under the
 * selected tab. Index 0 (the join tab) shows OfflineJoinedFragment and index 1 (the sponsor tab)
 * shows OfflineSponsorFragment. Each fragment is added on its first visit and found again by tag,
 * then hidden or shown rather than replaced. currIndex, tvCurrTab and currentTabFragment hold the
 * selection, and TabOnClickListener updates all three together.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

/**
 * 线下活动页面
 */
public class OfflineActiveActivity extends LmbBaseActivity {

    /**
     * The fragment now visible, which is hidden on the next switch.
     */
    private Fragment currentTabFragment;

    private FragmentManager fragmentManager;

    /**
     * Despite the names, SPONSOR_TAG_FRAGMENT keys the OfflineJoinedFragment (index 0) and
     * JOIN_TAG_FRAGMENT keys the OfflineSponsorFragment (index 1).
     */
    private static String SPONSOR_TAG_FRAGMENT = "sponsorFragment"; // 我参与页fragment的tag
    private static final String JOIN_TAG_FRAGMENT = "joinFragment"; // 我发起页fragment的tag

    private TextView tvTabSponsor,tvTabJoin,tvCurrTab;

    private ImageView ivTabIndicator;

    /**
     * A value in dp, converted with dp2px before use.
     */
    private static final int INDICATOR_W = 66; // 游标宽度
    private int currIndex = 0; // 记录当前选中
    /**
     * offset is half the screen width in px (one tab), and dx is the left margin that centres the
     * indicator inside a tab.
     */
    private int offset = 0; // 偏移量 每个tab的宽度
    private int dx = 0; // 动画图片偏移量

    public static void startActivity(Context fromContext) {
        if (fromContext != null) {
            Intent intent = new Intent(fromContext, OfflineActiveActivity.class);
            fromContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_active_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        initViews();
        initListener();
        initData();
        changeSkin();
    }

    @Override
    protected void initViews() {
        tvTabSponsor = (TextView) findViewById(R.id.tv_offline_tab_sponsor);
        tvTabJoin = (TextView) findViewById(R.id.tv_offline_tab_join);
        // The join tab starts selected, which matches currIndex 0 and the fragment added in
        // initData.
        tvCurrTab = tvTabJoin;
        ivTabIndicator = (ImageView) findViewById(R.id.iv_offline_tab_indicator);
    }

    private void initData() {
        getTitleHeaderBar().setTitle("我的线下活动");
        fragmentManager = getSupportFragmentManager();
        currentTabFragment = OfflineJoinedFragment.newInstance();
        // Added under the tag that switchFragment(0) searches for, so returning to tab 0 reuses
        // this instance.
        fragmentManager.beginTransaction().add(R.id.fl_offline_fragment_container, currentTabFragment, SPONSOR_TAG_FRAGMENT).commit();
        initTabIndicator();
    }

    private void initListener() {
        // The click indices match switchFragment: 0 is join and 1 is sponsor.
        tvTabJoin.setOnClickListener(new TabOnClickListener(0));
        tvTabSponsor.setOnClickListener(new TabOnClickListener(1));
    }

    /**
     * 切换tab选中文字颜色
     *
     * @param view
     */
    private void setSelectTabColor(TextView view) {
        // Greys the old tab and turns the new one red. With a null view the colours are left
        // unchanged.
        if (tvCurrTab != null && view != null) {
            tvCurrTab.setTextColor(SkinUtil.getColorByName("gray_9"));
            tvCurrTab = view;
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_1"));
        }
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if ((index == 0)) {
            OfflineJoinedFragment fragment = (OfflineJoinedFragment) fragmentManager.findFragmentByTag(SPONSOR_TAG_FRAGMENT);
            if (fragment == null) {
                fragment = OfflineJoinedFragment.newInstance();
                // The first visit adds the fragment and later visits show the existing one. In
                // both cases the previous fragment is only hidden, so its state survives.
                transaction.hide(currentTabFragment).add(R.id.fl_offline_fragment_container, fragment, SPONSOR_TAG_FRAGMENT).commit();
            } else {
                transaction.hide(currentTabFragment).show(fragment).commit();
            }
            currentTabFragment = fragment;
        } else {
            OfflineSponsorFragment fragment = (OfflineSponsorFragment) fragmentManager.findFragmentByTag(JOIN_TAG_FRAGMENT);
            if (fragment == null) {
                fragment = OfflineSponsorFragment.newInstance();
                transaction.hide(currentTabFragment).add(R.id.fl_offline_fragment_container, fragment, JOIN_TAG_FRAGMENT).commit();
            } else {
                transaction.hide(currentTabFragment).show(fragment).commit();
            }
            currentTabFragment = fragment;
        }
    }

    /**
     * 切换indicator动画
     *
     * @param index
     */
    private void startTabIndicatorAnim(int index) {
        // As an example, on a 1080 px screen offset is 540, and if dp2px(66) is 198 then dx is
        // 171. Going from 0 to 1 animates from 171 to 711, and going back animates from 711 to
        // 171.
        int one = offset * Math.abs(currIndex) + dx;
        int two = one;
        if (currIndex > index) {
            two = one - (offset * (currIndex - index));
        } else {
            two = one + (offset * (index - currIndex));
        }
        // Updated after start and end are computed, so the next animation begins where this one
        // ends.
        currIndex = index;
        Animation animation = new TranslateAnimation(one, two, 0, 0);
        // TranslateAnimation does not move the view itself, so fillAfter keeps the indicator drawn
        // at its end position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        ivTabIndicator.startAnimation(animation);
    }

    // 初始化indicator控件
    private void initTabIndicator() {
        offset = LocalDisplay.SCREEN_WIDTH_PIXELS / 2;
        ivTabIndicator.getLayoutParams().width = LocalDisplay.dp2px(INDICATOR_W);
        Matrix matrix = new Matrix();
        // Centres the indicator in the first tab: (half the screen width minus the indicator
        // width) / 2.
        dx = (int) ((LocalDisplay.SCREEN_WIDTH_PIXELS / 2f - LocalDisplay.dp2px(INDICATOR_W)) / 2f);
        matrix.postTranslate(dx, 0);
        ivTabIndicator.setImageMatrix(matrix);
        // A 1 ms animation from dx to dx, kept by fillAfter, places the indicator at the first tab
        // at once, so later animations start from the same frame.
        Animation animation = new TranslateAnimation(dx, dx, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(1);
        ivTabIndicator.startAnimation(animation);
        ivTabIndicator.setVisibility(View.VISIBLE);
    }

    //修改皮肤
    private void changeSkin(){
        // Colours are set as if the join tab is selected, and onSkinChangeListener corrects them
        // when the sponsor tab is current.
        tvTabJoin.setTextColor(SkinUtil.getColorByName("red_1"));
        tvTabSponsor.setTextColor(SkinUtil.getColorByName("gray_9"));
        SkinUtil.setBackground(ivTabIndicator,"red_1");
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        changeSkin();
        if(tvCurrTab == tvTabSponsor){
            tvTabJoin.setTextColor(SkinUtil.getColorByName("gray_9"));
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_1"));
        }else{
            //我参与Fragment下
            OfflineJoinedFragment joinedFragment = (OfflineJoinedFragment) currentTabFragment;
            // Reached when the join tab is current, and re-skins that fragment's views.
            joinedFragment.changeSkinView();
        }
    }

    private class TabOnClickListener implements View.OnClickListener {
        private int index;
        private TabOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // A click on the tab already selected is ignored. startTabIndicatorAnim must run while
            // currIndex still holds the old index.
            if (index != currIndex) {
                setSelectTabColor((TextView) v);
                startTabIndicatorAnim(index);
                switchFragment(index);
            }
        }
    }

    /**
     * Empty override, so this class handles no clicks of its own.
     */
    @Override
    public void onClick(View v) {
    }
}
