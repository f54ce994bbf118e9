/*
 * Shows the user's tryouts as three swipeable pages, each a MyTryoutFragment, with three
 * radio-button tabs above them and a flipping banner of reminder lines. Tab clicks, page swipes
 * and fragment requests all go through selectIndex, which recolors the tabs and moves the pager,
 * so tabs and pages stay in step. Fragments push reminder text in through the IEvent callbacks,
 * and the activity rebuilds the banner from it. Each onResume after the first asks every fragment
 * to refresh and hides the banner until new reminders arrive.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.view.SqGapView;

import java.util.ArrayList;
import java.util.List;

public class MyTryoutActivity extends LmbBaseActivity implements View.OnClickListener, MyTryoutFragment.IEvent {
    /**
     * Request code that MyTryoutAdapter passes to startActivityForResult when it opens the report
     * editor.
     */
    public static final int REQ_EDIT_REPORT_CODE = 11;
    ViewPager vpTryout;
    /**
     * The pager adapter holds this same list, so the order of addFragments decides page order, and
     * pages 0–2 line up with rbType0–rbType2.
     */
    private List<MyTryoutFragment> fragments = new ArrayList();
    /**
     * Holds the latest non-empty reminder list reported by a fragment; cleared on each later
     * resume.
     */
    private List<String> reminds = new ArrayList();
    private RadioButton rbType0;
    private RadioButton rbType1;
    private RadioButton rbType2;
    private View vType0;
    private View vType1;
    private View vType2;
    private LinearLayout ll;
    ViewFlipper vfRemind;
    /**
     * True only until the first onResume ends, so the resume right after onCreate does not refresh
     * fragments that were just created.
     */
    private boolean isFirst = true;
    RelativeLayout rlVf;
    SqGapView sgv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_center_mytryout);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的试用");
        this.vpTryout = (ViewPager) findViewById(R.id.vp_tryout);

        // Must run before setAdapter, or the adapter would report zero pages.
        addFragments();

        vpTryout.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));

        ll = (LinearLayout) findViewById(R.id.ll);
        rbType0 = (RadioButton) findViewById(R.id.rb_type0);
        rbType1 = (RadioButton) findViewById(R.id.rb_type1);
        rbType2 = (RadioButton) findViewById(R.id.rb_type2);
        vType0 = findViewById(R.id.v_type0);
        vType1 = findViewById(R.id.v_type1);
        vType2 = findViewById(R.id.v_type2);
        vfRemind = (ViewFlipper) findViewById(R.id.vf_remind);
        sgv = (SqGapView) findViewById(R.id.sgv);
        rlVf = (RelativeLayout) findViewById(R.id.rl_vf);
        rbType0.setOnClickListener(this);
        rbType1.setOnClickListener(this);
        rbType2.setOnClickListener(this);

        ll.setBackgroundColor(SkinUtil.getColorByName("bg_white"));

        // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
        vpTryout.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectIndex(position);
            }

        });
        // The listener is already attached here, so moving from page 0 to page 2 fires
        // onPageSelected and highlights tab 2 through selectIndex.
        vpTryout.setCurrentItem(2);

        getTitleHeaderBar().showRightText("试用中心").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(MyTryoutActivity.this, null);
            }
        });

        // Analytics event for viewing the tryout list.
        ToolCollecteData.collectStringData(this, "21966");//试用列表浏览
    }

    /**
     * Page indexes 0, 1 and 2 are both the fragment type argument and the tab index.
     */
    private void addFragments() {
        fragments.add(MyTryoutFragment.getFragment(0));
        fragments.add(MyTryoutFragment.getFragment(1));
        fragments.add(MyTryoutFragment.getFragment(2));
    }

    /**
     * Rebuilds the banner from scratch: a null list changes nothing, an empty list hides the
     * banner and shows the gap view, otherwise there is one single-line, ellipsized, 32dp-high red
     * TextView per string. For example, one string gives one child, so flipping is stopped; three
     * strings start auto-flipping.
     */
    private void addRemindItem(List<String> reminds) {
        if (reminds == null) {
            return;
        }
        if (reminds.size() > 0) {
            rlVf.setVisibility(View.VISIBLE);
            sgv.setVisibility(View.GONE);
        } else {
            rlVf.setVisibility(View.GONE);
            sgv.setVisibility(View.VISIBLE);
        }
        vfRemind.removeAllViews();
        for (String remindStr : reminds) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(32));
            textView.setText(remindStr);
            textView.setPadding(LocalDisplay.dp2px(32), 0, LocalDisplay.dp2px(15), 0);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(this.getResources().getColor(R.color.red_1));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            vfRemind.addView(textView, layoutParams);
        }
        // 自动播放
        if (vfRemind.getChildCount() <= 1) {
            vfRemind.setAutoStart(false);
            vfRemind.stopFlipping();
        } else {
            vfRemind.setAutoStart(true);
            vfRemind.startFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tabs are matched by object identity against the three radio buttons.
        if (v == rbType0) {
            selectIndex(0);
        } else if (v == rbType1) {
            selectIndex(1);
        } else if (v == rbType2) {
            selectIndex(2);
        }
    }

    /**
     * Resets all three tabs to gray with no underline, then highlights only the chosen one; any
     * index other than 0–2 leaves all tabs gray. onChangeTab checks the range before calling in.
     */
    private void selectIndex(int index) {
        rbType0.setTextColor(SkinUtil.getColorByName("gray_5"));
        rbType1.setTextColor(SkinUtil.getColorByName("gray_5"));
        rbType2.setTextColor(SkinUtil.getColorByName("gray_5"));
        vType0.setBackgroundDrawable(null);
        vType1.setBackgroundDrawable(null);
        vType2.setBackgroundDrawable(null);

        switch (index) {
            case 0:
                rbType0.setTextColor(SkinUtil.getColorByName("red_1"));
                vType0.setBackgroundColor(SkinUtil.getColorByName("red_1"));
                break;
            case 1:
                rbType1.setTextColor(SkinUtil.getColorByName("red_1"));
                vType1.setBackgroundColor(SkinUtil.getColorByName("red_1"));
                break;
            case 2:
                rbType2.setTextColor(SkinUtil.getColorByName("red_1"));
                vType2.setBackgroundColor(SkinUtil.getColorByName("red_1"));
                break;
        }
        // When the page really changes, this fires onPageSelected, which calls selectIndex again
        // with the same index; that repeat only repaints the same tab.
        vpTryout.setCurrentItem(index);
    }

    /**
     * Serves fragments straight from the shared list, so getCount is always the list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<MyTryoutFragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<MyTryoutFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onRemindList(List<String> remindStrList) {
        if (remindStrList != null && remindStrList.size() > 0) {
            reminds.clear();
            reminds.addAll(remindStrList);
            addRemindItem(reminds);
        }
    }

    @Override
    public void onChangeTab(int index) {
        if (index >= 0 && index < fragments.size()) {
            selectIndex(index);
        }
    }

    @Override
    protected void onResume() {
        TryoutTools.collectTryoutPageStringData(this, "SYZX_MAINPAGE_MYTRY", null, null);
        super.onResume();

        if (!isFirst) {
            // Every page reloads, and the banner is emptied and hidden so old reminders disappear
            // until a fragment reports new ones.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).refresh();
            }
            reminds.clear();
            rlVf.setVisibility(View.GONE);
            sgv.setVisibility(View.VISIBLE);
            vfRemind.removeAllViews();
        }

        isFirst = false;
    }
}
