/*
 * Binds claimable coupon rows and hands each tap to a listener supplied by the caller instead of
 * acting on the tap itself. The adapter is generic, but convert casts every item to
 * CourseVideoMemberBean.CouponListBean, so T must be that type. Price text is split into large and
 * small characters in the same way as in the other coupon adapters. The button label shows whether
 * the coupon has already been received.
 */
package com.prirerix.home.member.course.adapter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;

import java.util.ArrayList;

public class GetCouponAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public interface OnItemClick<T> {
        //item被点击的时候
        void onItemClick(T item);
    }

    /**
     * Computed once per adapter from the system font scale through sp2px: at scaledDensity 2.0,
     * 15sp gives 30px.
     */
    private final int bigSize = sp2px(30);
    private final int smallSpan = sp2px(15);

    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClick<T> onItemClick;

    public GetCouponAdapter() {
        super(R.layout.preg_course_list_item_coupon, new ArrayList<>());
    }

    public void setOnItemClick(OnItemClick<T> listener) {
        this.onItemClick = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final T item) {
        // An item of any other type makes this cast throw ClassCastException; a null item passes
        // the cast and falls back to empty strings below.
        CourseVideoMemberBean.CouponListBean bean = (CourseVideoMemberBean.CouponListBean) item;

        TextView tv_price = helper.getView(R.id.tv_price);

        String price = bean == null ? "" : bean.price_str;

        SpannableStringBuilder priceSpan = new SpannableStringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);

            boolean isNumber = c >= '0' && c <= '9';
            boolean isPoint = c == '.';
            AbsoluteSizeSpan span = !isNumber && !isPoint ? new AbsoluteSizeSpan(smallSpan) : new AbsoluteSizeSpan(bigSize);
            int start = priceSpan.length();
            priceSpan.append(c);
            priceSpan.setSpan(span, start, priceSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv_price.setText(priceSpan);


        String priceCondition = bean == null ? "" : bean.condition;
        helper.setText(R.id.tv_price_condition, priceCondition);

        String coursePackage = bean == null ? "" : bean.use_type;
        helper.setText(R.id.tv_title, coursePackage);


        String endTime = bean == null ? "" : bean.deadline;
        helper.setText(R.id.tv_deadline, endTime);

        String btnText;
        // Only is_receive == 1 counts as received. The background is the same in both branches, so
        // only the button label differs.
        if (bean != null && bean.is_receive == 1) {
            btnText = "已领取";
            helper.getView(R.id.bg_item).setBackgroundResource(R.drawable.hong2);
        } else {
            helper.getView(R.id.bg_item).setBackgroundResource(R.drawable.hong2);
            btnText = "立即领取";
        }
        helper.setText(R.id.tv_btn, btnText);


        // onItemClick reads the listener field at tap time, so a listener set after binding still
        // receives taps from rows already on screen.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    private void onItemClick(T item) {
        if (onItemClick != null) {
            onItemClick.onItemClick(item);
        }
    }

    public int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
