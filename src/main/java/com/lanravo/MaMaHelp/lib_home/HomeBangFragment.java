/*
 * Hosts a six-page pager of list pages, with a row of round type buttons above it, and keeps the
 * button highlight, the pager position and the list reloads in step. onCreateView builds the
 * button row, routes page changes to selectType and registers a receiver for skin-change
 * broadcasts. The adapter builds each list page lazily, caches it in listFragments and wires its
 * data-change callbacks back into this fragment. Refreshes reload the visible page and its
 * neighbours, or only the first page when a callback set resumeRefresh. The isSkiplm flag lets a
 * list ask for a one-time jump to the second page until onRefresh re-arms it.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_home.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

public class HomeBangFragment extends Fragment {

    View contentView;
    ViewPager vpBangList;
    LinearLayout llTypes;
    /**
     * Skin drawable names indexed by page, like detTypeIcons, selectTypeIcons, typeStrings and
     * typeViews; all of these must keep the same six-entry order as the pager's pages.
     */
    String[] detTypeIconsSkin = {SkinImg.lmb_7600_sybang_fl_wode, SkinImg.lmb_7600_sybang_fl_lama, SkinImg.lmb_7600_sybang_fl_yunyu, SkinImg.lmb_7600_sybang_fl_shenghuo, SkinImg.lmb_7600_sybang_fl_aigou, SkinImg.lmb_7600_sybang_fl_tongcheng};
    int[] detTypeIcons = {R.drawable.lmb_7600_sybang_fl_wode,R.drawable.lmb_7600_sybang_fl_lama,R.drawable.lmb_7600_sybang_fl_yunyu,R.drawable.lmb_7600_sybang_fl_shenghuo,R.drawable.lmb_7600_sybang_fl_aigou,R.drawable.lmb_7600_sybang_fl_tongcheng};
    int[] selectTypeIcons = {R.drawable.lmb_7600_sybang_fl_wode_select,R.drawable.lmb_7600_sybang_fl_lama_select,R.drawable.lmb_7600_sybang_fl_yunyu_select,R.drawable.lmb_7600_sybang_fl_shenghuo_select,R.drawable.lmb_7600_sybang_fl_aigou_select,R.drawable.lmb_7600_sybang_fl_tongcheng_select};
    TextView[] typeViews = new TextView[6];
    String[] typeStrings = {"我的","辣妈","孕育","生活","爱购","同城"};

    /**
     * Caches list pages by pager position; a slot stays null until the adapter first builds that
     * page, which is why every reader checks for null.
     */
    private HomeBangListFragment[] listFragments = new HomeBangListFragment[6];
    /**
     * Set when a list reports a change with sign 1, and consumed by the next onResume to reload
     * page 0 once.
     */
    private boolean resumeRefresh = false;
    /**
     * Permits one skipLm jump to page 1; cleared by the first skipLm call and re-armed by
     * onRefresh.
     */
    private boolean isSkiplm = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because initTypes and initEvent use the vpBangList and llTypes
        // it finds.
        contentView = inflater.inflate(R.layout.home_bang_fragment, null);
        initViews(contentView);
        initTypes();
        initEvent();
        initData();
        SkinUtil.injectSkin(contentView);
        return contentView;
    }

    private void initData() {
        IntentFilter skinFilter = new IntentFilter("com.lanravo.skinchange");
        // The receiver is registered on the activity; onDestroy removes it again.
        getActivity().registerReceiver(skinBroadCast, skinFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){

            // When the fragment is shown again, the visible page and its neighbours are reloaded.
            refreshTab(vpBangList.getCurrentItem());
        }
    }

    /**
     * Reloads the page at currentItem and its immediate neighbours, skipping any that are out of
     * range or not yet built. For example, 0 reloads pages 0 and 1, 5 reloads 4 and 5, and -1 or 6
     * reloads nothing. The neighbours are included because a ViewPager by default keeps the
     * adjacent pages alive.
     */
    private void refreshTab(int currentItem) {
        if (currentItem >= 0 && currentItem < listFragments.length){
            if (currentItem - 1 >= 0){
                if (listFragments[currentItem - 1] != null){
                    listFragments[currentItem - 1].reLoad();
                }
            }
            if(listFragments[currentItem] != null){
                listFragments[currentItem].reLoad();
            }
            if (currentItem + 1 < listFragments.length){
                if (listFragments[currentItem + 1] != null){
                    listFragments[currentItem + 1].reLoad();
                }
            }
        }
    }

    /**
     * Forwards the parent's scroll only to the visible list page, and only once that page is
     * built.
     */
    public void onParentViewScroll() {
        if (listFragments[vpBangList.getCurrentItem()] != null){

            listFragments[vpBangList.getCurrentItem()].onParentViewScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset after one reload so that later resumes do not repeat it.
        if (resumeRefresh){

            if (listFragments.length > 0){
                if(listFragments[0] != null){
                    listFragments[0].reLoad();
                }
            }
            resumeRefresh = false;
        }
    }

    private void initEvent() {
        // Taps reach this through setCurrentItem and swipes reach it directly, so selectType is
        // the one place that updates the buttons and logs the selection.
        vpBangList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {

                selectType(position);
            }
        });
    }

    public void onRefresh() {
        isSkiplm = true;
        // On page 0 or 1, pages 0 and 1 are reloaded here. On page 0 the event is logged directly,
        // because setCurrentItem to the current page does not fire onPageSelected. Otherwise the
        // page switch logs it through selectType.
        if (vpBangList.getCurrentItem() <= 1){

            refreshTab(0);
        }
        if (listFragments.length > 0){
            if (vpBangList.getCurrentItem() != 0) {
                vpBangList.setCurrentItem(0);
            }else {
                ToolCollecteData.collectStringData(getContext(), "10377", "1| | | | ");
            }
        }
    }

    private void initTypes() {
        llTypes.removeAllViews();
        // The width left after 30dp and six 44dp buttons is shared among five gaps. For example,
        // on a 1080px screen at 3x density this gives 1080 - 90 - 792 = 198, so each gap is 198 /
        // 5 = 39px.
        int margin = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30) - LocalDisplay.dp2px(44) * 6;
        for (int i = 0; i < 6; i++) {
            TextView textview = new TextView(getContext());
            LinearLayout.LayoutParams textviewLP = new LinearLayout.LayoutParams(LocalDisplay.dp2px(44), LocalDisplay.dp2px(44));
            // Only the first five buttons get a right margin, so the last one ends without a
            // trailing gap.
            if (i < 5){
                textviewLP.rightMargin = margin / 5;
            }
            // The skin's drawable is preferred; the bundled resource is used when the skin has
            // none.
            if (SkinUtil.getdrawableByName(detTypeIconsSkin[i]) != null){
                textview.setBackgroundDrawable(SkinUtil.getdrawableByName(detTypeIconsSkin[i]));
            }else {

                textview.setBackgroundResource(detTypeIcons[i]);
            }
            textview.setGravity(Gravity.CENTER);
            textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textview.setTextColor(SkinUtil.getColorByName("gray_5"));
            typeViews[i] = textview;
            TypeViewClickListener vpClickListener = new TypeViewClickListener(i);
            textview.setOnClickListener(vpClickListener);
            // No labels are set in this loop; the selectType(0) call after it shows the select
            // icon on button 0 and fills in the labels of the others.
            if (i == 0){

                textview.setBackgroundResource(selectTypeIcons[0]);
            }
            llTypes.addView(textview, textviewLP);
        }
        selectType(0);
    }


    private void selectType(int position) {

        // Negative positions are clamped to 0. A position past the arrays matches no button, so
        // all buttons show the default state and no page is notified, but the event is still
        // logged.
        if (position < 0){
            position = 0;
        }
        setSelectStatus(position);
        if (position < listFragments.length){
            if (listFragments[position] != null){
                listFragments[position].selectCurrentFragment(position);
            }
        }
        // Logs the 1-based position, so position 2 gives a value beginning with 3.
        ToolCollecteData.collectStringData(getContext(), "10377", (position + 1) + "| | | | ");
    }

    /**
     * The selected button shows its select icon and no text; the others show the skin or default
     * icon with gray label text. The loop returns at the first null slot, so it does nothing
     * before initTypes fills typeViews.
     */
    private void setSelectStatus(int currentIndex) {

        for (int i = 0;i < typeViews.length;i++){
            if (typeViews[i] == null){
                return;
            }
            if (i == currentIndex) {
                typeViews[i].setBackgroundResource(selectTypeIcons[i]);
                typeViews[i].setText("");
            } else {
                if (SkinUtil.getdrawableByName(detTypeIconsSkin[i]) != null){
                    typeViews[i].setBackgroundDrawable(SkinUtil.getdrawableByName(detTypeIconsSkin[i]));
                }else {
                    typeViews[i].setBackgroundResource(detTypeIcons[i]);
                }
                typeViews[i].setTextColor(SkinUtil.getColorByName("gray_5"));
                typeViews[i].setText(typeStrings[i]);

            }
        }
    }

    private void initViews(View view) {
        vpBangList = (ViewPager)view.findViewById(R.id.vp_banglist);
        vpBangList.setAdapter(new ViewPageAdapter(getActivity().getSupportFragmentManager()));
        llTypes = (LinearLayout)view.findViewById(R.id.ll_types);

    }

    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        private ViewPageAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * Returns the cached page if the slot holds one. Otherwise it builds a page with the
         * 1-based type (position + 1), attaches the callbacks and caches it.
         */
        @Override
        public Fragment getItem(int position) {
            HomeBangListFragment listFragment = null;
            if (listFragments.length > position){
                listFragment = listFragments[position];
            }
            if(listFragment == null){
                listFragment = HomeBangListFragment.getFragment(position+1);
                listFragment.setiDataChange(new HomeBangListFragment.IDataChange() {
                    @Override
                    public void onDataChange(int sign) {
                        // Any data change reloads page 0 at once, and sign 1 also schedules
                        // another page-0 reload for the next onResume.
                        if (listFragments.length > 0){
                            if(listFragments[0] != null){

                                listFragments[0].reLoad();
                            }
                        }
                        if (sign == 1){
                            resumeRefresh = true;
                        }
                    }
                    @Override
                    public void skipLm(boolean needSkip) {

                        // Jumps to page 1 only when there is more than one page, the one-time flag
                        // is still set and the list asks for the jump. The flag is cleared on
                        // every call, so later requests are ignored until onRefresh re-arms it.
                        if (vpBangList.getAdapter().getCount() > 1 && isSkiplm && needSkip){

                            vpBangList.setCurrentItem(1);
                        }
                        isSkiplm = false;
                    }
                });
                if(position < listFragments.length){

                    listFragments[position] = listFragment;
                }
            }
            return listFragment;
        }

        @Override
        public int getCount() {
            // Fixed at six to match the icon, label, view and cache arrays.
            return 6;
        }


    }

    /**
     * Stores the button's index so that a tap moves the pager there; onPageSelected then updates
     * the buttons.
     */
    private class TypeViewClickListener implements View.OnClickListener {
        int index = 0;
        private TypeViewClickListener(int index){
            this.index = index;
        }
        @Override
        public void onClick(View view) {
            if(index < vpBangList.getAdapter().getCount()){

                vpBangList.setCurrentItem(index);
            }
        }
    }

    private class SkinBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // After a skin change, the buttons are redrawn with the new skin drawables and colour,
            // and the visible pages are reloaded.
            setSelectStatus(vpBangList.getCurrentItem());
            refreshTab(vpBangList.getCurrentItem());
        }
    }
    public SkinBroadCast skinBroadCast = new SkinBroadCast();

    public static HomeBangFragment getFragment() {
        return new HomeBangFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (skinBroadCast != null) {
            // This undoes the registration made in initData.
            getActivity().unregisterReceiver(skinBroadCast);
        }

    }
}
