/*
 * Shows a bottom dialog with two pages, usable and unusable coupons, and returns the coupon the
 * user checks through a listener. The VouchersBean and the preselected coupon are set as fields by
 * createInstance. init builds the views and binds each tab label to a LiveData count, and bindList
 * creates one RecyclerView page per tab and records that page's empty-state view. onViewShowed
 * then registers the list observers and sets both LiveData values, which updates the tab counts,
 * the empty views, the preselection and the bottom button together. init must run before
 * onViewShowed, because those observers use viewPager, groupBottomButton and the empty views that
 * init assigns.
 */
package com.prirerix.home.member.course.dialog;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.member.course.adapter.OrderCouponAdapter;
import com.prirerix.home.member.course.entitys.PayConfirmBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.LocalDisplay;

import java.util.List;

/**
 * 选择使用优惠券弹窗
 */
public class UseCouponListDialog extends BottomDialog {

    /**
     * Source of both lists: allow feeds the usable page and unallow the unusable one. When it is
     * null, both lists are set to null and both pages show their empty view.
     */
    private PayConfirmBean.VouchersBean vouchersBean;


    /**
     * Both values are stored directly on the instance rather than in an arguments Bundle.
     */
    public static UseCouponListDialog createInstance(PayConfirmBean.VouchersBean vouchersBean, PayConfirmBean.VouchersBean.CouponBean selectCouponBean) {
        UseCouponListDialog dialog = new UseCouponListDialog();
        dialog.vouchersBean = vouchersBean;
        dialog.selectCouponBean = selectCouponBean;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_preg_course_use_coupon_dialog, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    protected void onViewShowed(View view) {


        // A null or empty list shows the unusable page's placeholder; otherwise the placeholder is
        // hidden and the adapter gets the list.
        unEnableCoupon.observe(this, new Observer<List<PayConfirmBean.VouchersBean.CouponBean>>() {

            @Override
            public void onChanged(@Nullable List<PayConfirmBean.VouchersBean.CouponBean> couponBeans) {
                if (couponBeans == null || couponBeans.isEmpty()) {
                    unEnableEpv.setVisibility(View.VISIBLE);
                } else {
                    unEnableEpv.setVisibility(View.GONE);
                    unEnableAdapter.setNewData(couponBeans);
                }

            }
        });

        // Besides filling the usable page, this shows the bottom button when the first page is
        // current, mirroring selectTab's rule.
        enableCoupon.observe(this, new Observer<List<PayConfirmBean.VouchersBean.CouponBean>>() {
            @Override
            public void onChanged(@Nullable List<PayConfirmBean.VouchersBean.CouponBean> couponBeans) {
                if (couponBeans == null || couponBeans.isEmpty()) {
                    enableEpv.setVisibility(View.VISIBLE);
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        groupBottomButton.setVisibility(View.VISIBLE);
                    }

                    enableEpv.setVisibility(View.GONE);

                    // Preselects the earlier choice by matching ids and skips items with an empty
                    // id. The loop does not stop, so the last match wins. Example: selected id "7"
                    // and list ids ["", "7", "9"] give checked index 1. The index is set before
                    // setNewData, so the redraw shows it.
                    if (selectCouponBean != null) {
                        int selectIndex = 0;
                        for (int i = selectIndex; i < couponBeans.size(); i++) {
                            PayConfirmBean.VouchersBean.CouponBean couponBean = couponBeans.get(i);
                            if (StringUtils.isEmpty(couponBean.id)) {
                                continue;
                            }
                            if (couponBean.id.equals(selectCouponBean.id)) {
                                enableAdapter.setCheckedIndex(i);
                            }
                        }
                    }

                    enableAdapter.setNewData(couponBeans);

                }
            }
        });

        // Setting the values after the observers are registered triggers both observers on each
        // LiveData: the count label from init and the list observer above.
        if (vouchersBean != null) {
            enableCoupon.setValue(vouchersBean.allow);
            unEnableCoupon.setValue(vouchersBean.unallow);
        } else {
            enableCoupon.setValue(null);
            unEnableCoupon.setValue(null);
        }


    }


    private PayConfirmBean.VouchersBean.CouponBean selectCouponBean;//当前选中优惠券

    /**
     * Created with the fields, so bindList can attach them to the pages before any data arrives.
     */
    private OrderCouponAdapter<PayConfirmBean.VouchersBean.CouponBean> enableAdapter = new OrderCouponAdapter<>(0);
    private OrderCouponAdapter<PayConfirmBean.VouchersBean.CouponBean> unEnableAdapter = new OrderCouponAdapter<>(1);


    private MutableLiveData<List<PayConfirmBean.VouchersBean.CouponBean>> enableCoupon = new MutableLiveData<>();
    private MutableLiveData<List<PayConfirmBean.VouchersBean.CouponBean>> unEnableCoupon = new MutableLiveData<>();

    private LinearLayout epv;
    private View groupBottomButton;
    /**
     * Assigned by bindList for page 0 and page 1; the list observers toggle them.
     */
    private LinearLayout enableEpv;
    private LinearLayout unEnableEpv;
    private ViewPager viewPager;

    @SuppressLint("SetTextI18n")
    private void init(View rootView) {

        // The backdrop and the close button share one listener that dismisses the dialog.
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        rootView.findViewById(R.id.bg_empty).setOnClickListener(closeListener);
        rootView.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        epv = rootView.findViewById(R.id.epv);
        groupBottomButton = rootView.findViewById(R.id.group_bottom_button);


        // With no listener set, the confirm button does nothing and the dialog stays open;
        // otherwise the usable adapter's checked item is passed on before dismissing.
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    PayConfirmBean.VouchersBean.CouponBean data = enableAdapter.getCheckedItem();
                    listener.onSelected(data);
                    dismiss();
                }
            }
        });

        final TextView tabEnable = rootView.findViewById(R.id.tv_tab_enable);
        // The tab label shows the list size, or 0 for null; three usable coupons give "可用券(3)".
        enableCoupon.observe(this, new Observer<List<PayConfirmBean.VouchersBean.CouponBean>>() {
            @Override
            public void onChanged(@Nullable List<PayConfirmBean.VouchersBean.CouponBean> couponBeans) {
                int count = couponBeans == null ? 0 : couponBeans.size();
                tabEnable.setText("可用券(" + count + ")");
            }
        });
        final View tagEnable = rootView.findViewById(R.id.tag_tab_enable);


        final TextView tabUnEnable = rootView.findViewById(R.id.tv_tab_un_enable);
        unEnableCoupon.observe(this, new Observer<List<PayConfirmBean.VouchersBean.CouponBean>>() {
            @Override
            public void onChanged(@Nullable List<PayConfirmBean.VouchersBean.CouponBean> couponBeans) {
                int count = couponBeans == null ? 0 : couponBeans.size();
                tabUnEnable.setText("不可用券(" + count + ")");
            }
        });
        final View tagUnEnable = rootView.findViewById(R.id.tag_tab_un_enable);

        viewPager = rootView.findViewById(R.id.view_pager);
        // The array order fixes the tab-to-page mapping: index 0 is usable and index 1 is
        // unusable, matching bindList.
        initViewPager(viewPager, new TextView[]{tabEnable, tabUnEnable}, new View[]{tagEnable, tagUnEnable});
    }

    private void initViewPager(final ViewPager viewPager, final TextView[] tabViews, final View[] tabViewTags) {
        // Runs before any list is set, so enableCoupon is still empty and the bottom button starts
        // hidden until the usable list arrives.
        selectTab(tabViews, tabViewTags, 0);

        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            TextView textView = tabViews[i];

            // A tab tap only changes the page; the restyling happens in onPageSelected, so swipes
            // and taps share one path.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(tabViews, tabViewTags, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each page is built once and cached. instantiateItem adds the cached view and returns it
        // as the key, destroyItem removes it, and isViewFromObject compares identity.
        final View[] views = new View[tabViews.length];
        {
            for (int i = 0; i < views.length; i++) {
                views[i] = bindList(viewPager.getContext(), i);
            }
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views[position];
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewPager.setCurrentItem(0);

    }

    /**
     * Builds one page: a vertical list with spacing and an empty view. index 0 uses the usable
     * adapter and anything else uses the unusable one.
     */
    private View bindList(Context context, final int index) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_preg_course_user_coupon_list, null, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_data_list);


        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        final LinearLayout epvGroup = rootView.findViewById(R.id.epv);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The last item gets 55dp below it and the first gets 10dp above; a single-item
                // list gets both.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = LocalDisplay.dp2px(55);
                } else {
                    outRect.bottom = 0;
                }
                if (position == 0) {
                    outRect.top = LocalDisplay.dp2px(10);
                } else {
                    outRect.top = 0;
                }
            }
        });

        OrderCouponAdapter<PayConfirmBean.VouchersBean.CouponBean> adapter;
        // Records this page's empty view in the matching field so the list observers can show or
        // hide it.
        if (index == 0) {
            enableEpv = epvGroup;
            adapter = enableAdapter;
        } else {
            unEnableEpv = epvGroup;
            adapter = unEnableAdapter;
        }
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * The bottom button is visible only on tab 0 with a non-empty usable list. The selected tab
     * gets its indicator, 16sp and dark text, and the others 14sp grey with no indicator.
     */
    private void selectTab(TextView[] tabViews, View[] tabViewTags, int selectedIndex) {
        List<PayConfirmBean.VouchersBean.CouponBean> data = enableCoupon.getValue();
        if (selectedIndex == 0 && data != null && !data.isEmpty()) {
            groupBottomButton.setVisibility(View.VISIBLE);
        } else {
            groupBottomButton.setVisibility(View.GONE);
        }

        for (int i = 0; i < tabViews.length; i++) {
            TextView textView = tabViews[i];
            View tagView = tabViewTags[i];

            if (i == selectedIndex) {
                tagView.setVisibility(View.VISIBLE);
                textView.setTextSize(16);
                textView.setTextColor(Color.parseColor("#222222"));
            } else {
                tagView.setVisibility(View.GONE);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#999999"));
            }
        }

    }


    /**
     * Null until setOnCouponSelectedListener is called; the confirm button checks it.
     */
    private OnCouponSelectedListener listener;

    public void setOnCouponSelectedListener(OnCouponSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCouponSelectedListener {
        /**
         * Receives the usable adapter's checked item, typed as Object.
         */
        void onSelected(Object data);
    }
}
