/*
 * Shows a day-by-day growth summary: a horizontal list of day labels on top and a pager with one
 * summary page per day below, both fed from the same list fetched from the server. getData loads
 * that list into mItemList, hands it to the label adapter and to a new pager adapter, then moves
 * both to the item flagged as today. Tapping a label selects the matching pager page. Every page
 * change recomputes a scroll offset from measured label widths so the selected label is brought
 * toward the middle of the screen. A reload overlay covers the screen while loading and after a
 * failed request, and tapping it repeats the request.
 */
package com.prirerix.home.main.baby.daychange;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPBabyDaySummarizeAdapter;
import com.prirerix.home.main.bean.PPBabyDaySummarizeItemBean;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName: PPBabyDaySummarizeActivity
 * @Description: 每日成长概述
 *
 */

public class PPBabyDaySummarizeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 点击列表
     */
    private HorizontalListView mListView = null;

    /**
     * 展示页面
     */
    private ViewPager mViewPager = null;

    /**
     * 当前选中的index
     */
    private int mCurrentPagerIndex = 1;

    private Map<String,String> mDetailMap = new HashMap<>();

    /**
     * 当前选中的key
     */
    private String mCurrentDetailKey = "-1";

    /**
     * 所有数据
     */
    private List<PPBabyDaySummarizeItemBean> mItemList = new ArrayList<>();

    /**
     * listviewadapter
     */
    private PPBabyDaySummarizeAdapter mAdapter = null;

    /**
     * Full-screen overlay used as both loading and failure indicator; getData's callbacks toggle
     * it, so it must be assigned before getData is first called.
     */
    private ClickScreenToReload clickScreenToReload;

    /**
     * 今天的index
     */
    private int mDayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_day_summarize_activity);
        // Views and the label adapter are created first because the request callbacks and the page
        // listener below use mListView and mAdapter.
        initViews();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("每日成长概述");
        clickScreenToReload = getClickToReload();
        getData();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPagerIndex = position;
                mAdapter.setCurrentIndex(position);
                Paint leftPaint = new Paint();
                leftPaint.setTextSize(sp2px(14));
                Paint rightPaint = new Paint();
                rightPaint.setTextSize(sp2px(13));

                float length = 0.0f;
                float left = 0.0f;
                // Each item before position adds 16dp padding on both sides plus the wider of its
                // day label (14sp) and its date (13sp); left keeps the width of the last item
                // measured.
                for (int i=0;i<position;i++) {
                    if (i == mDayIndex) {
                        left = Math.max(leftPaint.measureText(mItemList.get(i).days_format) + dp2px(21), rightPaint.measureText(mItemList.get(i).date));
                    } else {
                        left = Math.max(leftPaint.measureText(mItemList.get(i).days_format), rightPaint.measureText(mItemList.get(i).date));
                    }
                    length += (dp2px(16)*2 + left);
                }
                // Worked example with 16dp = 48px, a 1080px screen and two earlier labels 100px
                // and 120px wide: length = 196 + 216 = 412, left = 120, scroll = 412 - (1080 -
                // 120) / 2 + 48 = -20. At position 0 the result is -SCREEN_WIDTH_PIXELS / 2 +
                // 16dp.
                mListView.setScroll(length -  (LocalDisplay.SCREEN_WIDTH_PIXELS - left)/2 + dp2px(16));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 请求首页数据
     */
    private void getData() {
        // Each call fetches the whole day list and replaces the current one; the reload overlay's
        // click also lands here.
        OkGo.get(PregDefine.host + "/preg-template/getBabyGrowthDaysList").execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String resStr, Call call, Response response) {
                LmbRequestResult<List<PPBabyDaySummarizeItemBean>> result = GsonParser.parseListResult(resStr, PPBabyDaySummarizeItemBean.class);
                // A missing or unparsable body closes the activity instead of showing the overlay;
                // only onError offers a reload.
                if (result == null || result.data == null) {
                    finish();
                    return;
                }
                clickScreenToReload.setVisibility(View.GONE);
                mItemList.clear();
                if (result.data != null) {
                    mItemList.addAll((Collection<PPBabyDaySummarizeItemBean>) result.data);
                }
                // Set before changeData and cleared by itself after its first call, so only one
                // scroll pass runs per listener set here.
                mListView.setChangeListener(new HorizontalListView.AdapterChangeListener() {
                    @Override
                    public void changeFinish() {
                        Paint leftPaint = new Paint();
                        leftPaint.setTextSize(sp2px(14));
                        Paint rightPaint = new Paint();
                        rightPaint.setTextSize(sp2px(13));

                        float length = 0.0f;
                        float left = 0.0f;
                        // Same width sum as onPageSelected but up to mCurrentDetailKey, and
                        // without the extra width for today's label; the value is read when the
                        // callback runs.
                        for (int i=0;i<Integer.valueOf(mCurrentDetailKey);i++) {
                            left = Math.max(leftPaint.measureText(mItemList.get(i).days_format), rightPaint.measureText(mItemList.get(i).date));
                            length += (dp2px(16)*2 + left);
                        }
                        mListView.setScroll(length -  (LocalDisplay.SCREEN_WIDTH_PIXELS - left)/2 + dp2px(16));
                        mListView.setChangeListener(null);
                    }
                });
                mAdapter.changeData(mItemList);
                // A new pager adapter is built on every response, so all pages are recreated from
                // the refreshed list.
                mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), mItemList));
                // Only the first item with is_today == 1 is used; if there is none, the pager
                // stays on page 0 and mDayIndex and mCurrentDetailKey keep their previous values.
                for (int i=0;i<result.data.size();i++){
                    if (1 == result.data.get(i).is_today) {
                        mAdapter.setTodayIndex(i, i);
                        mCurrentDetailKey = String.valueOf(i);
                        mDayIndex = i;
                        // Jumps without animation; when the page actually changes, onPageSelected
                        // runs and scrolls the label list.
                        mViewPager.setCurrentItem(i,false);
                        break;
                    }
                }

            }

            @Override
            public void onError(Call call,Response response,Exception e){
                super.onError(call,response,e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }

    @Override
    protected void initViews() {
        ToolCollecteData.collectStringData(this, "21190");
        mListView = (HorizontalListView) findViewById(R.id.pp_baby_day_summarize_list);
        mViewPager = (ViewPager) findViewById(R.id.pp_baby_day_summarize_viewPager);
        mAdapter = new PPBabyDaySummarizeAdapter(this,0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Changing the pager page afterwards fires onPageSelected, which sets the same index again
        // and scrolls the labels.
        mAdapter.setCurrentIndex(i);
        mViewPager.setCurrentItem(i,false);
    }

    /**
     * viewPagerAdapter
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private List<PPBabyDaySummarizeItemBean> mItemList = null;
        public PagerAdapter(FragmentManager fm,List<PPBabyDaySummarizeItemBean> list) {
            super(fm);
            mItemList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return PPBabyDaySummarizeFragment.getFragment(mItemList.get(position).days);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Parcelable saveState() {
            // With null, no fragment states are kept when the activity saves its state, so
            // restoreState receives nothing.
            return null;
        }
    }


    private int sp2px(int sp) {
        // Converts using the current display metrics and truncates the fraction toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
