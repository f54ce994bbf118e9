/*
 * Shows a group-buy module: a header with a title and a "more" link, a ViewPager of current goods
 * that auto-advances every five seconds, and a row of upcoming-notice items. bindData, called
 * directly or through the JSON overload, fills everything and passes the caller's
 * CountDownDoneCallBack down to every item view it creates. A static AutoScrollerHandler holds the
 * pager only through a WeakReference and reposts itself after each step, so the loop runs until
 * bindData resets it or the view is detached. The pager adapter builds each page lazily and keeps
 * it for reuse.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.GroupBuyBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.utils.ToolCollecteData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupBuyView extends LinearLayout {
    private TextView tvGroupBuyTitle;
    private TextView tvMore;
    private ViewPager vpItems;
    /**
     * Message code for the auto-scroll loop. Delays are in milliseconds, so pages change every
     * 5000 ms.
     */
    private static final int KEY_VP_AUTO_SCROLLER = 1000;
    private static final int DELAYED_TIME = 1000 * 5;
    private AutoScrollerHandler scrollerHandler;
    private LinearLayout llItems;
    private LinearLayout llNoticeLayout;
    private RelativeLayout rlTop;

    private ImageView ivNextNoticeModule;

    private void assignViews() {
        tvGroupBuyTitle = (TextView) findViewById(R.id.tv_group_buy_title);
        tvMore = (TextView) findViewById(R.id.tv_more);
        vpItems = (ViewPager) findViewById(R.id.vp_items);
        llItems = (LinearLayout) findViewById(R.id.ll_items);
        llNoticeLayout = (LinearLayout) findViewById(R.id.ll_notice_layout);
        ivNextNoticeModule = (ImageView) findViewById(R.id.iv_next_notice_module_img);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        // The header bar is hidden for this client type, whatever bindData later sets on its
        // children.
        if (BaseDefine.isLmbClient()) {
            rlTop.setVisibility(GONE);
        }
    }

    public GroupBuyView(Context context) {
        this(context, null);
    }

    public GroupBuyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupBuyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.group_buy_view, this);
        assignViews();
        // Built after assignViews so the reference wraps the inflated pager rather than null.
        scrollerHandler = new AutoScrollerHandler(new WeakReference<>(vpItems));
    }

    public void bindData(final GroupBuyBean groupBuyBean,
                         CountDownDoneCallBack countDownDoneCallBack) {
        if (groupBuyBean == null) {
            return;
        }
        tvGroupBuyTitle.setText(groupBuyBean.module_text);
        ImageLoaderNew.loadStringRes(ivNextNoticeModule, groupBuyBean.next_notice_module_img);
        tvMore.setText(groupBuyBean.module_text_more);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(getContext(), "21956");
                AppManagerWrapper.getInstance().getAppManger().
                        startBaseWebView(getContext(), groupBuyBean.module_url);
            }
        });
        // A fresh adapter replaces the old one on each bind, and any queued scroll message is
        // dropped first so rebinding never runs two loops.
        if (groupBuyBean.goods_list != null && !groupBuyBean.goods_list.isEmpty()) {
            vpItems.setVisibility(View.VISIBLE);
            MyPagerAdapter adapter = new MyPagerAdapter(groupBuyBean.goods_list);
            adapter.setCountDownDoneCallBack(countDownDoneCallBack);
            vpItems.setAdapter(adapter);
            scrollerHandler.removeCallbacksAndMessages(null);
            // A single page has nothing to rotate to, so the loop starts only for two or more
            // items.
            if (groupBuyBean.goods_list.size() > 1) {
                scrollerHandler.sendEmptyMessageDelayed(KEY_VP_AUTO_SCROLLER, DELAYED_TIME);
            }
        } else {
            vpItems.setVisibility(View.GONE);
        }
        // Cleared on every bind so old notice rows are not stacked under the new ones.
        llItems.removeAllViews();
        if (groupBuyBean.next_notice == null || groupBuyBean.next_notice.isEmpty()) {
            llNoticeLayout.setVisibility(GONE);
        } else {
            llNoticeLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < groupBuyBean.next_notice.size(); i++) {
                GroupBuyListItemView2 groupBuyListItemView2 = new GroupBuyListItemView2(getContext());
                groupBuyListItemView2.setViewData(groupBuyBean.next_notice.get(i));
                groupBuyListItemView2.setCountDownDoneCallBack(countDownDoneCallBack);
                // Zero width with weight 1 gives each notice an equal share of the row, so three
                // notices get a third each.
                LinearLayout.LayoutParams layoutParams = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                llItems.addView(groupBuyListItemView2, layoutParams);
            }
        }
    }

    public void bindData(JSONObject data, CountDownDoneCallBack countDownDoneCallBack) {
        if (data == null) {
            return;
        }
        // Returns silently when data is null or cannot be parsed into a bean, leaving the views as
        // they were.
        GroupBuyBean groupBuyBean = GsonDealWith.parseStringData(data.toString(),
                GroupBuyBean.class);
        if (groupBuyBean == null) {
            return;
        }
        bindData(groupBuyBean, countDownDoneCallBack);
    }

    /**
     * Static, with a weak pager reference, so queued messages do not keep the view alive.
     */
    private static class AutoScrollerHandler extends Handler {
        private WeakReference<ViewPager> vpItems;

        private AutoScrollerHandler(WeakReference<ViewPager> vpItems) {
            this.vpItems = vpItems;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == KEY_VP_AUTO_SCROLLER) {
                ViewPager viewPager = vpItems.get();
                if (viewPager != null && viewPager.getAdapter() != null) {
                    // Wraps from the last page back to the first, so with 3 pages the order is 0,
                    // 1, 2, 0, and so on.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
            // Reposted after every message, even when the pager is gone, so only
            // removeCallbacksAndMessages ends the loop.
            sendEmptyMessageDelayed(KEY_VP_AUTO_SCROLLER, DELAYED_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-scroll loop, which only bindData starts again.
        if (scrollerHandler != null) {
            scrollerHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyPagerAdapter extends PagerAdapter {

        /**
         * One slot per item, null until that page is first built. Its size must match
         * goodsListBeans for the get and set calls below.
         */
        List<GroupBuyListItemView> views = new ArrayList<>();
        private List<GroupBuyBean.GoodsListBean> goodsListBeans;
        private CountDownDoneCallBack countDownDoneCallBack;

        /**
         * The list must be non-null here because size() is called on it; bindData only builds the
         * adapter for a non-empty list.
         */
        public MyPagerAdapter(List<GroupBuyBean.GoodsListBean> goodsListBeans) {
            this.goodsListBeans = goodsListBeans;
            for (int i = 0; i < goodsListBeans.size(); i++) {
                views.add(null);
            }
        }

        public void setCountDownDoneCallBack(CountDownDoneCallBack countDownDoneCallBack) {
            this.countDownDoneCallBack = countDownDoneCallBack;
        }

        @Override
        public int getCount() {
            return goodsListBeans != null ? goodsListBeans.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is returned as its own key object, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GroupBuyListItemView groupBuyListItemView;
            // The first request for a position builds and caches the view. Later requests re-add
            // the cached one, so its data and callback are set only once.
            if (views.get(position) == null) {
                groupBuyListItemView = new GroupBuyListItemView(container.getContext());
                groupBuyListItemView.setViewData(goodsListBeans.get(position), countDownDoneCallBack);
                views.set(position, groupBuyListItemView);
            } else {
                groupBuyListItemView = views.get(position);
            }
            container.addView(groupBuyListItemView);
            return groupBuyListItemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the page; the cached view stays in views for reuse.
            container.removeView((View) object);
        }
    }

    /**
     * Implemented by the host and handed to every item view created in bindData.
     * GroupBuyListItemView2 calls onDone when its same-day start time arrives.
     */
    public interface CountDownDoneCallBack {
        void onDone();
    }
}
