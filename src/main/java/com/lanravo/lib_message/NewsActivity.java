/*
 * Builds the message screen entirely in code. A row of three equal tab labels sits above a
 * ViewPager holding three fragments. Taps on a tab move the pager, and the pager's page-selected
 * callback recolours the tabs through selectTab, so both paths keep the two in step. The starting
 * page comes from the "startNewsIndex" extra and is clamped to a valid index. The back key is not
 * handled here.
 */
package com.lanravo.lib_message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.skin.SkinUtil;

/**
 * Main tab 1, the messages: notices, chats (private and group) and the news of the people one
 * follows, one page each under a row of tabs. "startNewsIndex" picks the page that opens (a push
 * for a chat opens 1).
 */
public class NewsActivity extends LmbBaseActivity {
    /**
     * The order of the titles must match mFragments and the index values used by "startNewsIndex":
     * 0 notices, 1 chats, 2 follows.
     */
    private static final String[] TITLES = {"通知", "聊天", "关注"};

    private ViewPager mViewPager;
    private TextView[] mTabs = new TextView[TITLES.length];
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleHeaderBar().setTitle("消息");
        getTitleHeaderBar().hideLeft();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(this);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 12dp to pixels; at density 2 this is 24px of vertical padding per tab.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a final copy of i, so each listener keeps the position of its own
                    // tab.
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row into three equal parts.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mTabs[i] = tab;
        }
        root.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The pager adapter returns these same instances from getItem, so each page always maps to
        // one fixed fragment.
        mFragments = new Fragment[]{new NewsNoticationFragment(), new NewsChatFragment(), new NewsFocuseFragment()};
        mViewPager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the container's id, so the pager needs a
        // real id.
        mViewPager.setId(View.generateViewId());
        // A limit of 3 keeps all pages alive beside the current one, so switching tabs never
        // destroys a page's view.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Zero height with weight 1 lets the pager take all the height left under the tab row.
        root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        getContentContainer().addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        int start = getIntent().getIntExtra("startNewsIndex", 0);
        // Any index outside 0..2 falls back to 0; for example, 5 or -1 opens the notices page.
        if (start < 0 || start >= TITLES.length) {
            start = 0;
        }
        mViewPager.setCurrentItem(start);
        // Colours the tabs directly, because setCurrentItem on the page already shown (0 on a new
        // pager) does not call onPageSelected.
        selectTab(start);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Only the selected tab gets red_1; every other tab is set back to gray_9.
            mTabs[i].setTextColor(SkinUtil.getColorByName(i == position ? "red_1" : "gray_9"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A tab of the main screen: back is left to MainTab, as on the home tab.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
