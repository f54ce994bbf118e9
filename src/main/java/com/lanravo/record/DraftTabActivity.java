/*
 * Shows two draft lists in a ViewPager, the general draft list on page 0 and record drafts on page
 * 1, under two tab labels and a sliding indicator. Tab taps and page swipes both lead to
 * setTagPosition, which recolors the labels from the skin and animates the indicator between
 * offset 0 and distance. mCurrentIndex tracks the highlighted tab so that a repeated position does
 * nothing. The starting page comes from the "chekedIndex" extra, clamped to 0 or 1.
 */
package com.lanravo.record;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.draft.DraftListFragment;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class DraftTabActivity extends LmbBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Order must match the tab indices used by setTagPosition: index 0 is the left tab, index 1
     * the right.
     */
    private List<Fragment> listfragment = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView leftView;
    private int mCurrentIndex = 0;//0代表left1
    private TextView rightView;

    private View iv_tab_indicator;
    private int offSet = 0;//偏移量
    /**
     * How far the indicator travels from the left tab to the right one; initCursor sets it to a
     * 20dp gap plus a 40dp width.
     */
    private int distance = 0;
    private boolean isCheckAtSecond = false;


    public static void startActivity(Context context, int jumpTo) {
        Intent intent = new Intent(context, DraftTabActivity.class);
        intent.putExtra("chekedIndex", jumpTo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_tab_layout);
        iv_tab_indicator=findViewById(R.id.iv_tab_indicator);
        leftView = (TextView) findViewById(R.id.tab_left);
        rightView = (TextView) findViewById(R.id.tab_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        initCursor();
        // With isCheckAtSecond false, the left label gets the checked color and the right the
        // unchecked one, matching mCurrentIndex 0 set by initCursor.
        leftView.setTextColor(SkinUtil.getColorByName(isCheckAtSecond ? "indicator_tab_unchecked_color" : "indicator_tab_color"));
        SkinUtil.setTextColor(leftView, isCheckAtSecond ? "indicator_tab_unchecked_color" : "indicator_tab_color");
        rightView.setTextColor(SkinUtil.getColorByName(isCheckAtSecond ? "indicator_tab_color" : "indicator_tab_unchecked_color"));
        SkinUtil.setTextColor(rightView, isCheckAtSecond ? "indicator_tab_color" : "indicator_tab_unchecked_color");
        SkinUtil.setBackground(iv_tab_indicator,"indicator_tab_color");

        RelativeLayout title_content_layout = (RelativeLayout) findViewById(R.id.title_content_layout);
        // Falls back to the plain bar color when the skin has no top_background drawable.
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(title_content_layout, "top_background");
        } else {
            SkinUtil.setBackground(title_content_layout, "bar_bg_color");
        }
        ImageView back_btn = (ImageView) findViewById(R.id.back_tab);
        SkinUtil.setImageSrc(back_btn, "button_back_hig");
        SkinUtil.setBackground(findViewById(R.id.title_bottom_line_tab), "bar_bg_line_color");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        SkinUtil.injectSkin(title_content_layout);
        SkinUtil.injectSkin(findViewById(R.id.title_bottom_line_tab));

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        listfragment.add(DraftListFragment.newInstance());
        listfragment.add(RecordDraftFragment.newInstance());
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Swipes keep the tabs and indicator in step through setTagPosition.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                setTagPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Values outside 0..1 fall back to the first page, so 2 or -1 become 0; choosing page 1
        // triggers onPageSelected(1), which moves the indicator.
        int checkedIndex = getIntent().getIntExtra("chekedIndex",0);

        if(checkedIndex<0||checkedIndex>1){
            checkedIndex = 0;
        }
        mViewPager.setCurrentItem(checkedIndex);
    }

    private void initCursor() {
        offSet = 0;
        // distance therefore equals 60dp in pixels, and the indicator's resting x is 0 on the left
        // tab and 60dp on the right.
        int width = LocalDisplay.dp2px(40);
        distance = LocalDisplay.dp2px(20) + width;
        iv_tab_indicator.setTranslationX(isCheckAtSecond ? distance : offSet);
        mCurrentIndex = isCheckAtSecond ? 1 : 0;
    }

    private void setTagPosition(int position) {
        // Stops a second animation, because onClick calls this and then setCurrentItem, which
        // reports the same position through onPageSelected.
        if (mCurrentIndex == position) {
            return;
        }
        mCurrentIndex = position;
        // Position 1 animates from offSet to offSet + distance and position 0 the reverse; with
        // offSet 0 that is 0 to 60dp or 60dp back to 0.
        float start = position==1?offSet:offSet + distance;
        float end = position==1?distance + offSet:offSet;
        leftView.setTextColor(SkinUtil.getColorByName(position == 1 ? "indicator_tab_unchecked_color" : "indicator_tab_color"));
        SkinUtil.setTextColor(leftView, position==1? "indicator_tab_unchecked_color" : "indicator_tab_color");
        rightView.setTextColor(SkinUtil.getColorByName(position == 0 ? "indicator_tab_unchecked_color" : "indicator_tab_color"));
        SkinUtil.setTextColor(rightView, position==0?"indicator_tab_unchecked_color":"indicator_tab_color" );
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_tab_indicator, "translationX", start, end);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    @Override
    public void onClick(View view) {
        if (view == leftView) {
            setTagPosition(0);
            mViewPager.setCurrentItem(0);
        } else if (view == rightView) {
            setTagPosition(1);
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        setTagPosition(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the two fragments built in onCreate; the count follows the list, so it is 2.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);
        }
    }
}
