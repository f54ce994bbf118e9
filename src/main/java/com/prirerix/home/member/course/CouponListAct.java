/*
 * Shows the user's coupons on three ViewPager pages, one CouponListFragment each for unused,
 * expired and used coupons, all fed by a single GET request. getData stores the parsed CouponBean
 * in the activity's LiveData; its observer hands the three voucher groups to the fragments by
 * index and shows or hides a title-bar link from the menu block. A failed request, or a non-"0"
 * ret, puts every fragment into its error state with a retry that calls getData again. Each
 * fragment turns these calls into its own LiveData values, so data arriving before its view exists
 * is kept and shown once it observes. A payment-status observer sets refreshFlag, and the next
 * onResume reloads once.
 */
package com.prirerix.home.member.course;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.adapter.CouponAdapter;
import com.prirerix.home.member.course.entitys.CouponBean;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.widget.StatusPageView;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class CouponListAct extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Underline drawn beneath the selected tab; its bounds are set in onCreate because
     * setCompoundDrawables draws a drawable at its own bounds.
     */
    private ColorDrawable optionDrawable;

    /**
     * Filled by initOptionFragment in the order unused, expired, used; both the tab indices and
     * observeData's voucher array depend on that order.
     */
    private ArrayList<CouponListFragment> fragmentList = new ArrayList<>();
    /**
     * Written by onSuccess and observed by observeData; it keeps the latest value, so an observer
     * attached after the value was set still receives it.
     */
    private MutableLiveData<CouponBean> data = new MutableLiveData<>();
    /**
     * Set by the payment observer and consumed atomically in onResume, so several payment events
     * between two resumes cause only one reload.
     */
    private AtomicBoolean refreshFlag = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the layout exists; its result reaches the views only through
        // data, whose observer is attached by observeData below.
        getData();
        optionDrawable = new ColorDrawable(Color.parseColor("#222222"));
        // The bar is 30dp wide and 2dp tall, sized once here and reused for whichever tab is
        // selected.
        optionDrawable.setBounds(0, 0, LocalDisplay.dp2px(30), LocalDisplay.dp2px(2));
        setContentView(R.layout.activity_coupon_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的优惠券");
        getTitleHeaderBar().setDividerVisibility(View.GONE);
        TextView unUse = findViewById(R.id.tv_tab_un_use);
        TextView overdue = findViewById(R.id.tv_tab_overdue);
        TextView used = findViewById(R.id.tv_tab_used);
        viewPager = findViewById(R.id.view_pager);
        // Tab i pages to item i, so this order must match the fragment order from
        // initOptionFragment.
        initViewPager(new TextView[]{unUse,overdue,used});
        observeData();

        // A successful payment marks the list for reload on the next resume
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof Bundle) {
                    Bundle valueBundle = (Bundle) arg;
                    String key_status = valueBundle.getString("key_status", "");
                    String key_type = valueBundle.getString("key_type", "");
                    // Only a Bundle with key_status "1" and key_type "0" marks a reload; any other
                    // argument, including a non-Bundle one, is ignored.
                    if ("1".equals(key_status) && "0".equals(key_type)) {
                        refreshFlag.set(true);
                    }
                }
            }
        };
        PayStatusManager.getPayStatusManager().addObserver(observer);
        // Removing the observer on ON_DESTROY stops payment notifications from reaching a
        // destroyed activity.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    PayStatusManager.getPayStatusManager().deleteObserver(observer);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // compareAndSet tests and clears the flag in one step, so one pending refresh triggers
        // exactly one getData.
        if (refreshFlag.compareAndSet(true, false)) {
            getData();
        }
    }

    private void observeData() {
        data.observe(this, new android.arch.lifecycle.Observer<CouponBean>() {
            @Override
            public void onChanged(@Nullable CouponBean bean) {
                if (bean != null && bean.vouchers != null) {
                    CouponBean.VouchersBean vouchersBean = bean.vouchers;
                    // The array order notUsed, expired, used matches fragmentList, so fragment i
                    // receives couponInfoBeans[i]; a null group is passed on and that fragment
                    // shows its empty page.
                    CouponBean.CouponInfoBean[] couponInfoBeans = {vouchersBean.notUsed, vouchersBean.expired, vouchersBean.used};
                    for (int i = 0; i < fragmentList.size(); i++) {
                        CouponListFragment couponListFragment = fragmentList.get(i);
                        couponListFragment.showCouponList(couponInfoBeans[i]);
                    }
                } else {
                    // A null bean or missing vouchers sends all three fragments to their empty
                    // pages.
                    for (CouponListFragment couponListFragment : fragmentList) {
                        couponListFragment.showEmpty();
                    }
                }

                // The right-hand link appears only when both tip and url are non-empty; a null
                // bean or menu yields "" and hides it, and e.g. tip "Rules" with an empty url also
                // hides it.
                CouponBean.MenuBean menu = bean == null ? null : bean.menu;
                String tip = menu == null ? "" : menu.tip;
                String url = menu == null ? "" : menu.url;
                if (tip.isEmpty() || url.isEmpty()) {
                    getTitleHeaderBar().hideRight();
                } else {
                    // A space is appended after tip for display; the click opens url in
                    // WebActivity.
                    getTitleHeaderBar().showRightText(tip + " ").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.startInstance(v.getContext(), url);
                        }
                    });
                }
            }
        });
    }

    private void getData() {
        String url = BaseDefine.host + "/preg-coupon/myCouponsList";
        GetRequest request = (GetRequest) OkGo.get(url).params("mvc", "1");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingDialog.show();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter follows both success and error, so the dialog opened in onBefore is
                // closed on either path; the isShowing check skips a dialog that is already gone.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<CouponBean> result = GsonDealWith.parseLmbResult(s, CouponBean.class);
                // Only ret "0" counts as success; any other ret is sent to onError with a null
                // response and exception, so the user sees the same error page as for a network
                // failure.
                if ("0".equals(result.ret)) {
                    data.setValue(result.data);
                } else {
                    onError(call, null, null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Each fragment gets a listener that re-runs the whole request, so a retry from
                // any tab refreshes all three pages.
                for (CouponListFragment couponListFragment : fragmentList) {
                    couponListFragment.showError();
                    couponListFragment.setOnErrorClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }
            }
        });
    }

    private void initViewPager(final TextView[] tabs) {
        // Called directly for position 0 so the first tab is highlighted and reported before any
        // page change.
        selectTab(tabs, 0);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // The fragments must exist before the adapter below is created, because getCount reads
        // fragmentList.size().
        initOptionFragment();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both tab clicks and swipes end here, so the highlight always follows the visible
                // page.
                selectTab(tabs, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    private void selectTab(TextView[] tabs, int position) {
        // Reports every tab selection with a 1-based position; e.g. moving to the used page sends
        // "3| | | | ".
        ToolCollecteData.collectStringData(this, "21673", (position + 1) + "| | | | ");
        for (int i = 0; i < tabs.length; i++) {
            TextView textView = tabs[i];
            // The selected tab gets the underline, 16sp text and the dark color; every other tab
            // gets 14sp gray text and no drawable.
            if (i == position) {
                textView.setCompoundDrawables(null, null, null, optionDrawable);
                textView.setTextSize(16);
                textView.setTextColor(Color.parseColor("#222222"));
            } else {
                textView.setTextSize(14);
                textView.setCompoundDrawables(null, null, null, null);
                textView.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    private void initOptionFragment() {
        // Clearing first keeps the list at exactly three entries even if this runs again.
        fragmentList.clear();
        fragmentList.add(CouponListFragment.createInstance(CouponListFragment.TYPE_UN_USED));
        fragmentList.add(CouponListFragment.createInstance(CouponListFragment.TYPE_OVERDUE));
        fragmentList.add(CouponListFragment.createInstance(CouponListFragment.TYPE_USED));
    }

    public static void startActivity(Context context) {
        // A null context is ignored, so nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CouponListAct.class);
        context.startActivity(intent);
    }

    public static class CouponListFragment extends BaseFragment {

        private static final String EXTRA_TYPE = "EXTRA_TYPE";

        /**
         * The values 0, 1 and 2 follow the same order as the pages added in initOptionFragment and
         * are passed to CouponAdapter as the page type.
         */
        public static final int TYPE_UN_USED = 0;
        public static final int TYPE_OVERDUE = 1;
        public static final int TYPE_USED = 2;

        private StatusPageView statusPageView;
        private CouponAdapter couponAdapter;
        /**
         * These LiveData fields exist from construction, so values posted by the activity before
         * onCreateView are kept and delivered once init observes them; when several postValue
         * calls come close together, only the latest value of each is delivered.
         */
        private MutableLiveData<CouponBean.CouponInfoBean> data = new MutableLiveData<>();
        private MutableLiveData<Boolean> errorFlag = new MutableLiveData<>();
        private MutableLiveData<Boolean> emptyFlag = new MutableLiveData<>();
        /**
         * Stored so that a view built after setOnErrorClick still receives the retry listener in
         * init.
         */
        private View.OnClickListener listener;

        public static CouponListFragment createInstance(int titleType) {
            CouponListFragment fragment = new CouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_TYPE, titleType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_preg_course_coupon_list, container, false);
            init(view);
            return view;
        }

        private void init(View view) {
            RecyclerView recyclerView = view.findViewById(R.id.rv_data_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int viewAdapterPosition = layoutParams.getViewAdapterPosition();
                    // Only the first item gets a 10dp top gap; all later items get 0, so the list
                    // starts below a gap and then runs flush.
                    if (viewAdapterPosition == 0) {
                        outRect.top = LocalDisplay.dp2px(10);
                    } else {
                        outRect.top = 0;
                    }
                }
            });
            statusPageView = view.findViewById(R.id.status_page);
            statusPageView.setRetryClickListener(listener);
            int type;
            Bundle arguments = getArguments();
            // Falls back to TYPE_UN_USED (0) when the arguments or the key are missing.
            if (arguments != null) {
                type = arguments.getInt(EXTRA_TYPE, 0);
            } else {
                type = TYPE_UN_USED;
            }
            couponAdapter = new CouponAdapter(type);
            recyclerView.setAdapter(couponAdapter);

            errorFlag.observe(this, new android.arch.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // true shows the error page; false or null shows the success page.
                    if (aBoolean != null && aBoolean) {
                        statusPageView.showError();
                    } else {
                        statusPageView.showSuccess();
                    }
                }
            });
            emptyFlag.observe(this, new android.arch.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // true shows the empty page; false or null shows the success page.
                    if (aBoolean != null && aBoolean) {
                        statusPageView.showEmpty();
                    } else {
                        statusPageView.showSuccess();
                    }
                }
            });
            data.observe(this, new android.arch.lifecycle.Observer<CouponBean.CouponInfoBean>() {
                @Override
                public void onChanged(@Nullable CouponBean.CouponInfoBean couponInfoBean) {
                    // A null group, a null list or an empty list all go to showEmpty; otherwise
                    // the empty flag is cleared before the adapter receives the list.
                    if (couponInfoBean == null || couponInfoBean.list == null || couponInfoBean.list.isEmpty()) {
                        showEmpty();
                    } else {
                        emptyFlag.postValue(false);
                        couponAdapter.setNewData(couponInfoBean.list);
                    }
                }
            });
        }

        public void setOnErrorClick(View.OnClickListener listener) {
            this.listener = listener;
            // Applied at once only when the view already exists; otherwise init picks up the
            // stored listener.
            if(statusPageView != null){
                statusPageView.setOnClickListener(listener);
            }
        }

        public void showError() {
            // Posting rather than setting lets the activity call this whether or not the fragment
            // view exists yet.
            errorFlag.postValue(true);
        }

        public void showEmpty() {
            emptyFlag.postValue(true);
        }

        public void showCouponList(CouponBean.CouponInfoBean data) {
            // The error flag is cleared first, which shows the success page, and then the data
            // observer may still switch to the empty page if the group has no coupons.
            this.errorFlag.postValue(false);
            this.data.postValue(data);
        }
    }
}
