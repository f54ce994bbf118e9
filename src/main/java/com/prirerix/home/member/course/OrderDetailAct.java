/*
 * Shows the details of one order, fetched by its id, in a header view placed above a list of
 * suggested courses. onCreate finds the header's views and wires their listeners, then getData
 * requests the order. The request callback writes two LiveData fields, errorFlag and data, and
 * their observers switch the error page on or off and fill the header. Scrolling the list calls
 * onScrollChanged, which fades in the title bar background and switches it between a transparent
 * style and an opaque one. The retry button and both refresh hints call getData again with the
 * same id.
 */
package com.prirerix.home.member.course;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.member.course.adapter.YouMayLikeAdapter;
import com.prirerix.home.member.course.entitys.OrderDetailBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailAct extends BaseActivity {


    /**
     * Intent extra key. start writes it and onCreate reads it, so both must use this constant.
     */
    private static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    /**
     * The id is not checked here. onCreate passes whatever the extra holds, null included,
     * straight to getData.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailAct.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Holds the last parsed order. A failed load sets null, which the observer ignores, so the
     * header keeps its previous values while errorFlag shows the error page.
     */
    private MutableLiveData<OrderDetailBean> data = new MutableLiveData<>();
    /**
     * True shows the error page and hides the title bar's right icon. False or null does the
     * reverse.
     */
    private MutableLiveData<Boolean> errorFlag = new MutableLiveData<>();

    private TitleHeaderBar titleHeaderBar;
    private View vTopSpace;
    /**
     * The adapter receives headerView as its header, so the order details scroll together with the
     * suggested courses.
     */
    private YouMayLikeAdapter mYouMayLikeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        BarUtils.setStatusBarLightMode(this, false);

        // header view
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail_header, null, false);

        // The height of this spacer, less the title bar height, is the scroll distance
        // onScrollChanged uses to fade in the title bar.
        vTopSpace = headerView.findViewById(R.id.v_top_space);

        View contentView = headerView.findViewById(R.id.layout_content_view);
        ImageView ivCourseImage = headerView.findViewById(R.id.iv_course_image);
        ImageView ivStatus = headerView.findViewById(R.id.iv_status);
        TextView tvCourseTitle = headerView.findViewById(R.id.tv_course_title);
        TextView tvCourseInfo = headerView.findViewById(R.id.tv_course_info);
        TextView tvCouponHint = headerView.findViewById(R.id.tv_coupon_hint);
        TextView tvCoupon = headerView.findViewById(R.id.tv_coupon);
        TextView tvRealPayHint = headerView.findViewById(R.id.tv_real_pay_hint);
        TextView tvRealPay = headerView.findViewById(R.id.tv_real_pay);
        TextView tvOrderNumber = headerView.findViewById(R.id.tv_order_number);
        TextView tvPayType = headerView.findViewById(R.id.tv_pay_type);
        TextView tvCreateTime = headerView.findViewById(R.id.tv_create_time);
        TextView tvPayTime = headerView.findViewById(R.id.tv_pay_time);

        final View groupCourse = headerView.findViewById(R.id.group_course);
        View groupCoupon = headerView.findViewById(R.id.group_coupon);
        View groupRealPay = headerView.findViewById(R.id.group_real_pay);

        View divider = headerView.findViewById(R.id.divider1);

        View tvRefreshHint = headerView.findViewById(R.id.tv_refresh_hint);
        View ivRefreshHint = headerView.findViewById(R.id.iv_refresh_hint);

        View groupRecyclerView = headerView.findViewById(R.id.group_recycler_view);
        TextView tvCourseUpdateDesc = headerView.findViewById(R.id.tv_course_update_desc);

        final TextView tvStatus = headerView.findViewById(R.id.tv_status);

        View btnCopyCourseNumber = headerView.findViewById(R.id.btn_copy_course_number);
        btnCopyCourseNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently if the clipboard service is unavailable. The copied text is
                // whatever tvOrderNumber shows, which is empty until an order has loaded.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null) {
                    return;
                }
                ClipData clipData = ClipData.newPlainText("order", tvOrderNumber.getText());
                clipboardManager.setPrimaryClip(clipData);
                LmbToast.makeText(v.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        // The list is in the activity layout, while every field above belongs to the separately
        // inflated headerView.
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // totalY adds up the negative of each dy, so scrolling down makes it negative. For
            // example, scrolling down 30 px and then 20 px gives -50, and onScrollChanged uses its
            // absolute value.
            int totalY = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalY -= dy;
                onScrollChanged(totalY);
            }
        });

        mYouMayLikeAdapter = new YouMayLikeAdapter();
        mYouMayLikeAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(mYouMayLikeAdapter);

        // 透明title
        titleHeaderBar = findViewById(R.id.title_header_bar);
        // The bar starts fully see-through. onScrollChanged raises the alpha as the list scrolls.
        titleHeaderBar.getBackground().setAlpha(0);
        titleHeaderBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The bar starts in the transparent style to match alpha 0.
        setTransparentTitleBar();

        final String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // The request completes asynchronously, and LiveData delivers its latest value to
        // observers registered later in this method.
        getData(orderId);

        ErrorPagerView errorPage = findViewById(R.id.error_page);
        errorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getData(orderId);
            }
        });
        // The error page stays hidden until errorFlag reports a failure.
        errorPage.hideErrorPage();

        View.OnClickListener refreshClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(orderId);
            }
        };
        tvRefreshHint.setOnClickListener(refreshClickListener);
        ivRefreshHint.setOnClickListener(refreshClickListener);

        errorFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean error) {
                if (error != null && error) {
                    errorPage.showNotNetWorkError();
                    titleHeaderBar.getmRightImageView().setVisibility(View.GONE);
                } else {
                    titleHeaderBar.getmRightImageView().setVisibility(View.VISIBLE);
                    errorPage.hideErrorPage();
                }
            }
        });

        // Rebuilds the header from each non-null order. Because the views are only overwritten, a
        // reload replaces text in place.
        data.observe(this, new Observer<OrderDetailBean>() {
            @Override
            public void onChanged(@Nullable final OrderDetailBean orderDetailBean) {
                if (orderDetailBean == null) {
                    return;
                }

                final OrderDetailBean.GoodsBean goods = orderDetailBean.getGoods();
                OrderDetailBean.VoucherBean voucher = orderDetailBean.getVoucher();
                OrderDetailBean.RealPayBean realPay = orderDetailBean.getReal_pay();
                OrderDetailBean.OrderBean order = orderDetailBean.getOrder();

                // The listener is replaced on every load so that it sends the help id from the
                // most recent order.
                titleHeaderBar.getRightContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(v.getContext(), String.valueOf(orderDetailBean.getHelp_id()), "", "-1");
                    }
                });

                // The course group is shown only when the response has an order section. In that
                // case a fixed collect-data code is also recorded on every load.
                if (order != null) {
                    headerView.findViewById(R.id.btn_open_course).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger()
                                    .startCourseDetailsActivity(v.getContext(), goods.getId(), 37);
                        }
                    });
                    ToolCollecteData.collectStringData(OrderDetailAct.this, "21670");
                    groupCourse.setVisibility(View.VISIBLE);
                } else {
                    groupCourse.setVisibility(View.GONE);
                }

                // 更新UI
                final int type = orderDetailBean.getOrder_type();
                if (type == 1 || type == 4) { // success
                    ivStatus.setImageResource(R.drawable.p5500_ffkc_tuikuanchengg_icon);
                    contentView.setBackgroundColor(Color.parseColor("#222222"));
                } else if (type == 2) { // pay
                    ivStatus.setImageResource(R.drawable.pp_5500_ffkc_chongzhiz_icon);
                    contentView.setBackgroundColor(Color.parseColor("#555555"));
                } else if (type == 3) {  // cancel
                    ivStatus.setImageResource(R.drawable.pp_5500_ffkc_yiquxiao_icon_1);
                    contentView.setBackgroundColor(Color.parseColor("#bbbbbb"));
                }

                // The refresh hint is shown only for type 2. Tapping it re-requests the same order
                // through refreshClickListener.
                int refreshVisibility = View.GONE;
                if (type == 2) {
                    refreshVisibility = View.VISIBLE;
                }
                tvRefreshHint.setVisibility(refreshVisibility);
                ivRefreshHint.setVisibility(refreshVisibility);

                // The tips text appears both in the header and as the bar title. The title text
                // stays transparent until the bar becomes opaque.
                final String tips = orderDetailBean.getTips();
                tvStatus.setText(tips);
                titleHeaderBar.setTitle(tips);

                // Each goods field falls back to an empty string, or to 0 for isVip, when the
                // response has no goods.
                String picUrl = goods == null ? "" : goods.getPic();
                ImageLoaderNew.loadStringRes(ivCourseImage, picUrl);

                String title = goods == null ? "" : goods.getTitle();
                tvCourseTitle.setText(title);

                String originPrice = goods == null ? "" : goods.getOrigin_price();
                String price = goods == null ? "" : goods.getPrice();
                int isVip = goods == null ? 0 : goods.getIs_vip();
                String updateDesc = goods == null ? "" : goods.getUpdate_desc();

                tvCourseUpdateDesc.setText(updateDesc);
                // is_vip equal to 1 selects one price colour. Every other value selects the other.
                if (isVip == 1) {
                    tvCourseInfo.setTextColor(getResources().getColor(R.color.DE9C40));
                } else {
                    tvCourseInfo.setTextColor(getResources().getColor(R.color.F76045));
                }

                // Without an original price only the current price is shown. For example, price
                // "9.9" and originPrice "19.9" build "9.9 19.9", with start 4 and end 8 covering
                // just "19.9" in grey strike-through.
                if (originPrice.isEmpty()) {
                    tvCourseInfo.setText(price);
                } else { // "price" + space + "originPrice"  设置删除线
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(price);
                    ssb.append(" ");
                    int start = ssb.length();
                    ssb.append(originPrice);
                    int end = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvCourseInfo.setText(ssb);
                }

                // A missing voucher hides its row. A present one fills the name and amount.
                if (voucher != null) {
                    tvCouponHint.setText(voucher.getName());
                    tvCoupon.setText(voucher.getPrice());
                } else {
                    groupCoupon.setVisibility(View.GONE);
                }

                if (realPay != null) {
                    tvRealPayHint.setText(realPay.getName());
                    tvRealPay.setText(realPay.getPrice());
                } else {
                    groupRealPay.setVisibility(View.GONE);
                }

                // The divider is hidden whenever either the coupon row or the real-pay row is
                // missing.
                if (voucher == null || realPay == null) {
                    divider.setVisibility(View.GONE);
                }

                // Each order field is a wrapper read through getValue. A missing order or a
                // missing field gives an empty string.
                String orderNo = (order == null || order.getOrder_no() == null) ? "" : order.getOrder_no().getValue();
                tvOrderNumber.setText(orderNo);

                String payType = (order == null || order.getPay_type() == null) ? "" : order.getPay_type().getValue();
                tvPayType.setText(payType);

                String createTime = (order == null || order.getCreate_time() == null) ? "" : order.getCreate_time().getValue();
                tvCreateTime.setText(createTime);

                String payTime = (order == null || order.getPay_time() == null) ? "" : order.getPay_time().getValue();
                tvPayTime.setText(payTime);

                List<CourseContentBean> guessList = orderDetailBean.getGuess_list();
                // The suggestions appear only for type 1 with a non-empty list. The adapter's data
                // is replaced and not appended.
                if (type != 1 || guessList == null || guessList.isEmpty()) { // 支付成功才展示 猜你喜欢
                    groupRecyclerView.setVisibility(View.GONE);
                } else {
                    groupRecyclerView.setVisibility(View.VISIBLE);
                    mYouMayLikeAdapter.setNewData(guessList);
                }
            }
        });
    }

    /**
     * Sends a GET with mvc=1 and the order id. The loading dialog is shown in onBefore and
     * dismissed in onAfter, whatever the outcome.
     */
    private void getData(final String orderId) {
        OkGo.get(BaseDefine.host + "/preg-coupon/finishOrder")
                .params("mvc", "1")
                .params("order_id", orderId)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        loadingDialog.show();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<OrderDetailBean> result = GsonDealWith.parseLmbResult(s, OrderDetailBean.class);
                        // The constant "0" comes first in the comparison, so a null ret counts as
                        // a failure and does not throw. errorFlag is set before data, so the error
                        // page state is correct before the header observer runs.
                        if ("0".equals(result.ret)) {
                            errorFlag.setValue(false);
                            data.setValue(result.data);
                        } else {
                            errorFlag.setValue(true);
                            data.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure takes the same path as a non-zero ret: the error page
                        // is shown and the bean is cleared.
                        errorFlag.setValue(true);
                        data.setValue(null);
                    }
                });
    }

    public void onScrollChanged(int scrollY) {
        // If this is below 1, because the views are not yet measured or the spacer is no taller
        // than the bar, the fade is skipped.
        float criticalY = vTopSpace.getMeasuredHeight() - titleHeaderBar.getHeight();
        if (criticalY < 1) {
            return;
        }

        // For example, with a 300 px spacer and a 100 px bar, criticalY is 200. A scrollY of -100
        // gives alpha 127, and -200 or more gives 255.
        int alpha = (int) ((Math.abs(scrollY) / criticalY) * 255);
        alpha = alpha <= 255 ? alpha : 255;

        titleHeaderBar.getBackground().setAlpha(alpha);

        // With criticalY 200, the opaque style takes over from about 173 px of scroll (alpha 220).
        // The style is set again on every scroll event.
        if (alpha >= 220) {
            setNoTransparentTitleBar();
        } else {
            setTransparentTitleBar();
        }
    }

    /**
     * Hides the title text, uses the icon pair for the see-through bar and hides the divider.
     */
    private void setTransparentTitleBar() {
        titleHeaderBar.getTitleTextView().setTextColor(Color.TRANSPARENT);

        titleHeaderBar.setLeftImage(R.drawable.back);
        titleHeaderBar.setRightImage(R.drawable.pp_5720_learn_gmcg_icon_kf);

        titleHeaderBar.setDividerVisibility(View.GONE);
    }

    /**
     * Restores the title text colour from resources, switches to the other icon pair and shows the
     * divider.
     */
    private void setNoTransparentTitleBar() {
        int color = ContextCompat.getColor(this, R.color.bar_title_color);
        titleHeaderBar.getTitleTextView().setTextColor(color);

        titleHeaderBar.setLeftImage(R.drawable.button_back_hig);
        titleHeaderBar.setRightImage(R.drawable.pp_5600_yywd_top_kf);

        titleHeaderBar.setDividerVisibility(View.VISIBLE);
    }
}
