/*
 * Builds an ad header from three parts: a grid of entries, a looping pager of list ads with dot
 * indicators, and a banner that loads its own ads. After onCreateView injects the views, callers
 * pass data through setData, which fills the grid, sizes the pager and its dots, and issues the
 * banner request. The pager then advances by itself through AdHandler, which posts a message every
 * 7000 ms and moves to the next page unless the user is dragging. mCurrentIndex, mMaxIndex and
 * mIsScrolling are shared by the page listener and the handler.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirerix.home.main.baike.PregBaikeActivity;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.GestateAdGrid;
import com.lanravo.MaMaHelp.model.GestateAdList;
import com.lanravo.adapter.GestateAdGridAdapter;
import com.lanravo.adapter.GestateAdPagerAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqGapView;
import com.lanravo.widget.LoopViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * 广告
 */
@SuppressLint("InflateParams")
public class GestateHeaderAdFragment extends LmbBaseFragment implements AdapterView.OnItemClickListener {
    private @ViewInject(R.id.gestate_main_header_advertisement_grid)
    MyGridView 			mAdGrid;
    private @ViewInject(R.id.gestate_main_header_advertisement_pager)
    LoopViewPager 		mAdPager;
    private @ViewInject(R.id.gestate_main_header_advertisement_pager_points)
    LinearLayout 		mPointsLayout;
    private @ViewInject(R.id.grid_gap_pager)
    SqGapView 			grid_gap_pager;
    private @ViewInject(R.id.gestate_main_header_advertisement_pager_layout)
    View mAdPagerLayout;
    private @ViewInject(R.id.gestate_main_header_advertisement_banner)
    AdvPagerView mAdBunner;
    private 			List<GestateAdGrid> mDataGrid 							= new ArrayList<GestateAdGrid>();
    private 			List<GestateAdList> mDataList 							= new ArrayList<GestateAdList>();
    private 			GestateAdGridAdapter mGridAdapter 						= null;
    private 			GestateAdPagerAdapter mPagerAdapter 					= null;
    /**
     * Page count derived from mDataList in setData; it stays -1 until data arrives.
     */
    private 			int mMaxIndex 											= -1;
    /**
     * Current pager page, written by both the page listener and the auto-advance handler.
     */
    private 			int mCurrentIndex 										= 0;
    private 			AdHandler mHandler 										= null;
    /**
     * True while the user drags the pager, so the handler does not move the page under the finger.
     */
    private 			boolean mIsScrolling 									= false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gestate_main_header_advertisement_fragment, container, false);
        // Fields marked @ViewInject are null until this runs, so it must come before any use of
        // them below.
        ViewInjectUtils.inject(this, view);
        mGridAdapter = new GestateAdGridAdapter(activity);
        SkinUtil.setBackground(mAdGrid, "card_line_v");
        mAdGrid.setAdapter(mGridAdapter);
        mAdGrid.setOnItemClickListener(this);
        SkinUtil.injectSkin(view);
        return view;
    }

    public void setData(List<GestateAdGrid> dataGrid, List<GestateAdList> dataList) {
        // A null or empty grid list hides the grid and its gap view, and mDataGrid is left as it
        // was.
        if (dataGrid != null && dataGrid.size() > 0) {
            mAdGrid.setVisibility(View.VISIBLE);
            grid_gap_pager.setVisibility(View.VISIBLE);
            mDataGrid.clear();
            mDataGrid.addAll(dataGrid);
        } else {
            mAdGrid.setVisibility(View.GONE);
            grid_gap_pager.setVisibility(View.GONE);
        }

        // A null dataList keeps the list ads stored earlier.
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
        }
        //设置数据
        mGridAdapter.changeData(mDataGrid);
        mAdPagerLayout.setVisibility(View.VISIBLE);
        if (mDataList.size() > 0) {
            // Page count is half the list size, rounded up: 4 ads give 2 pages, and 5 ads give 5/2
            // + 1 = 3.
            if (mDataList.size()%2 == 0) {
                mMaxIndex = mDataList.size()/2;
            } else {
                mMaxIndex = mDataList.size()/2 + 1;
            }
            if (mMaxIndex > 0) {
                //设置数据
                setAdPaperData();
                setIndexPoints();
                // With a single page, setScanScroll is passed false.
                mAdPager.setScanScroll(mMaxIndex <= 1 ? false : true);
            } else {
                mAdPagerLayout.setVisibility(View.GONE);
            }
        } else {
            mAdPagerLayout.setVisibility(View.GONE);
        }
        // The banner request is issued on every setData call, whether or not grid or list data was
        // given.
        setAdertisement();
    }

    private void setAdertisement() {
        // The banner size, dot alignment and request params are fixed literals passed straight to
        // AdvPagerView.
        mAdBunner.setAdSize(6);
        mAdBunner.hasClose(false);
        mAdBunner.setDotAlign(2);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("pid", "242");
        mAdBunner.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
    }

    private void setAdPaperData() {
        // The adapter is created once over mDataList and afterwards only notified, because setData
        // refills that same list in place.
        if (mPagerAdapter == null) {
            mPagerAdapter = new GestateAdPagerAdapter(getActivity(), mDataList);
            mAdPager.setAdapter(mPagerAdapter);
        }else{
            mPagerAdapter.notifyDataSetChanged();
        }
        // The pager reopens at mCurrentIndex, so a later setData stays on the page that was
        // showing.
        mAdPager.setCurrentItem(mCurrentIndex);
        mAdPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                mCurrentIndex = index;
                // Every dot is reset before the selected one is marked, so only one stays
                // highlighted.
                for (int i = 0; i < mPointsLayout.getChildCount(); i++) {
                    ((ImageView)mPointsLayout.getChildAt(i)).setImageResource(R.drawable.point_index_normal);
                }
                ((ImageView)mPointsLayout.getChildAt(mCurrentIndex)).setImageResource(R.drawable.point_index_select);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Dragging pauses the auto-advance; settling clears the flag once the finger
                    // lifts.
                    mIsScrolling = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    mIsScrolling = false;
                    break;
                }
            }
        });

        // The handler is created once and reused; each call here posts a delayed advance message
        // to it.
        if (mHandler == null) {
            mHandler = new AdHandler(this);
        }
        mHandler.sendEmptyMessageDelayed(AdHandler.What, AdHandler.Delatay);
    }

    private void setIndexPoints() {
        // Dots are built only for two or more pages, so a single page shows none.
        if (mDataList.size() < 0 || mMaxIndex < 2) {
            return;
        }
        mPointsLayout.removeAllViews();
        // Adds one dot per page with 4 px side margins, and marks the first as selected to match
        // page 0.
        for (int i = 0; i < mMaxIndex; i++) {
            ImageView img = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 4;
            lp.rightMargin = 4;
            img.setLayoutParams(lp);
            img.requestLayout();
            img.setImageResource(R.drawable.point_index_normal);
            mPointsLayout.addView(img);
        }
        ((ImageView)mPointsLayout.getChildAt(0)).setImageResource(R.drawable.point_index_select);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps beyond the stored grid entries are ignored.
        if (position >= mDataGrid.size()) {
            return;
        }
        //广告展示
        BrushAd.expoSureUrl(activity, mDataGrid.get(position).brushurl);
        // Before navigating, the cell's exposure URL is reported. The first cell opens
        // PregBaikeActivity; the other cells open their url in WebActivity and do nothing when the
        // url is empty.
        if (position == 0) {
            PregBaikeActivity.startActivity(activity);
        } else {
            //H5
            if (!TextUtils.isEmpty(mDataGrid.get(position).url)) {
                WebActivity.startInstance(activity, mDataGrid.get(position).url);
            }
        }

    }

    private static class AdHandler extends Handler {
        private static int What = 100;
        private static int Delatay = 7000;
        /**
         * The weak reference lets the fragment be collected while messages are pending; once it is
         * gone, no new message is posted and the loop stops.
         */
        private WeakReference<GestateHeaderAdFragment> mRef = null;
        private AdHandler(GestateHeaderAdFragment fragment) {
            mRef = new WeakReference<GestateHeaderAdFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == What) {
                // 页面已被回收时停止轮播
                if (mRef.get() == null) {
                    return;
                }
                mRef.get().mCurrentIndex++;
                // The index wraps back to 0 once it passes mMaxIndex.
                if (mRef.get().mCurrentIndex > mRef.get().mMaxIndex) {
                    mRef.get().mCurrentIndex = 0;
                }
                // While the user is dragging, the index still advances but the pager is not moved.
                if (!mRef.get().mIsScrolling) {
                    mRef.get().mAdPager.setCurrentItem(mRef.get().mCurrentIndex);
                }
                // Reposting here keeps the loop running every Delatay ms for as long as the
                // fragment is reachable.
                sendEmptyMessageDelayed(What, Delatay);
            }
        }
    }

}
