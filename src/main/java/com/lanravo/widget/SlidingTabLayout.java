/*
 * Builds one TextView per title inside a horizontal LinearLayout, and keeps currentTab, text
 * colours, an optional left icon and the drawn indicator in step through select and updateTabs.
 * When a ViewPager is set, page changes call select and taps move the pager, so either side drives
 * the other. Without a pager, setDataList fills the tabs and only taps change the selection.
 * notifyDataSetChanged must run after the titles change, because getTabCount and every index check
 * use the built child views, not the titles array. The listener hears taps only, and a tap on the
 * current tab counts as a reselect.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * A row of text tabs with an indicator under the selected one, scrolling sideways when they do
 * not fit. It follows a ViewPager when one is set (and can hold the pager's fragments), or
 * stands alone with setDataList; the listener hears selections and repeated taps.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    /**
     * Holds the tab TextViews in title order, so a child's index equals its tab position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Empty until data is set, so notifyDataSetChanged builds no tabs before then.
     */
    private String[] titles = new String[0];
    /**
     * Set only by the fragment form of setViewPager. clearAllFragment removes these fragments and
     * empties the list.
     */
    private ArrayList<Fragment> fragments;
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean tabSpaceEqual = true;
    private int underlineHeight;
    private final int indicatorHeight;
    private int leftIconSelected;
    private int leftIconUnselected;
    /**
     * Index of the single tab that shows the left icon. -1 matches no tab.
     */
    private int leftIconIndex = -1;
    private int leftIconPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the view's width, so tabs with equal weight fill the width
        // when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this, HorizontalScrollView skips onDraw and the underline and indicator would
        // never appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        // The indicator is 2dp high and the underline half a dp, e.g. 6 px and 1 px at density 3.
        // At densities below 2 the underline rounds down to 0, which hides it.
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (density / 2);
        underlinePaint.setColor(0xffe5e5e5);
    }

    public void setViewPager(ViewPager pager) {
        // With no adapter the arrays are empty, so the loop never touches the adapter. Null page
        // titles become empty strings.
        CharSequence[] pageTitles = new CharSequence[pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()];
        String[] names = new String[pageTitles.length];
        for (int i = 0; i < names.length; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            names[i] = title == null ? "" : title.toString();
        }
        setViewPager(pager, names);
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        viewPager = pager;
        this.titles = titles;
        // Page swipes call select with fromTap false, so they update the tabs but never reach the
        // listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, false);
            }
        });
        notifyDataSetChanged();
        // Selects the pager's current page once the tabs exist. select ignores positions outside
        // the built tabs.
        select(pager.getCurrentItem(), false);
    }

    /** Makes the pager show the fragments, one per title. */
    public void setViewPager(ViewPager pager, String[] titles, FragmentActivity activity, final ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        // The adapter reads the caller's list directly. The page count follows that list, while
        // the tab count follows titles.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        setViewPager(pager, titles);
    }

    /** Removes the fragments that setViewPager put into the pager. */
    public void clearAllFragment(FragmentManager manager) {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        // Puts every removal in one transaction. commitAllowingStateLoss lets it run even after
        // state was saved, and executePendingTransactions applies it at once, before the list is
        // emptied.
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragments.clear();
    }

    /** Tabs without a pager. */
    public void setDataList(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
        select(0, false);
    }

    public void notifyDataSetChanged() {
        // Rebuilds the tabs from scratch. Colours and the left icon are reapplied by updateTabs at
        // the end.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) (15 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            // In equal mode every tab gets zero width and weight 1, so the tabs split the width
            // evenly. Otherwise each tab wraps its text and the row can scroll.
            LinearLayout.LayoutParams lp = tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Keeps the selection within the new tabs, e.g. currentTab 4 with 3 titles becomes 2. No
        // titles gives 0.
        currentTab = Math.min(currentTab, Math.max(0, titles.length - 1));
        updateTabs();
    }

    private void select(int position, boolean fromTap) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        // Counts as a reselect only when a tap hits the tab that is already current. Calls from
        // code never do.
        boolean reselect = position == currentTab && fromTap;
        currentTab = position;
        // This check ends the loop between pager and tabs: setCurrentItem fires onPageSelected,
        // which calls select again, but by then the pager is already at position.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabs();
        // Reports taps only. setCurrentTab and page swipes stay silent.
        if (listener != null && fromTap) {
            if (reselect) {
                listener.onTabReselect(position);
            } else {
                listener.onTabSelect(position);
            }
        }
    }

    private void updateTabs() {
        // Reads the colours by skin name on every call instead of caching them.
        int selectedColor = SkinUtil.getColorByName("red_1");
        int normalColor = SkinUtil.getColorByName("gray_5");
        indicatorPaint.setColor(selectedColor);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedColor : normalColor);
            if (i == leftIconIndex) {
                // Only the tab at leftIconIndex gets an icon and every other tab is cleared each
                // time, so moving the index removes the old icon.
                tab.setCompoundDrawablesWithIntrinsicBounds(selected ? leftIconSelected : leftIconUnselected, 0, 0, 0);
                tab.setCompoundDrawablePadding(leftIconPadding);
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Scrolls so the selected tab is centred where possible. E.g. left 600, tab width 100,
            // view width 400 gives 600 - 150 = 450. The max with 0 prevents a negative scroll for
            // the first tabs.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The underline spans the whole container, so it scrolls with the tabs. The indicator is
        // drawn after it, on top.
        if (underlineHeight > 0) {
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Uses the selected tab's current bounds, so the indicator jumps to the new tab
            // instead of sliding.
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public OnTabSelectListener getOnTabSelectListener() {
        return listener;
    }

    /**
     * Behaves like a page change, with no listener call.
     */
    public void setCurrentTab(int position) {
        select(position, false);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /** Tabs share the width equally (true) or take their own width. */
    public void setTabSpaceEqual(boolean equal) {
        tabSpaceEqual = equal;
        // Rebuilds the tabs so the new layout params take effect.
        notifyDataSetChanged();
    }

    /** Height in pixels of the thin line along the bottom; 0 hides it. */
    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    /** An icon left of the text of the tab at index, one picture for selected and one for not. */
    public void setLeftIconRes(int selectedRes, int unselectedRes, int index) {
        leftIconSelected = selectedRes;
        leftIconUnselected = unselectedRes;
        leftIconIndex = index;
        // Repaints at once. The index and resources are stored, so a later notifyDataSetChanged
        // keeps the icon.
        updateTabs();
    }

    public void setLeftIconPadding(int padding) {
        leftIconPadding = padding;
        updateTabs();
    }
}
