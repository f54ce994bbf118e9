/*
 * Binds coupon rows for one of three list states chosen at construction. The type field decides
 * the row colours in convert and what onItemClick does when a row is tapped. convert sizes the
 * price string character by character, using two pixel sizes computed once by sp2px, and writes
 * the other coupon fields as plain text. In the unused state a tap routes by the coupon's jump
 * type to a course list, a course detail page or a web page; the other two states only show a
 * toast.
 */
package com.prirerix.home.member.course.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.member.course.entitys.CouponBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;

public class CouponAdapter extends BaseQuickAdapter<CouponBean.CouponItemBean, BaseViewHolder> {

    /**
     * Values accepted for type; any other value gets the grey styling in convert and no action on
     * tap.
     */
    private static final int TYPE_UN_USED = 0;
    private static final int TYPE_OVERDUE = 1;
    private static final int TYPE_USED = 2;

    /**
     * Pixel sizes for the price characters, converted once when the adapter is built from the
     * system font scale, so an existing adapter does not follow a later font-scale change.
     */
    private final int bigSize = sp2px(30);
    private final int smallSpan = sp2px(15);
    private int type;

    public CouponAdapter(int type) {
        super(R.layout.preg_course_list_item_coupon, new ArrayList<>());
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean.CouponItemBean item) {
        TextView tv_price = helper.getView(R.id.tv_price);
        // Only the unused state gets the red background and accent colour; overdue, used and
        // unknown states all share the grey look.
        if (type == TYPE_UN_USED) {
            helper.getView(R.id.bg_item).setBackgroundResource(R.drawable.hong2);
            tv_price.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_F76045));
        } else {
            helper.getView(R.id.bg_item).setBackgroundResource(R.drawable.huise);
            tv_price.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.gray_9));
        }

        // A null item renders as empty text, and with an empty string the loop below appends
        // nothing.
        String price = item == null ? "" : item.price;

        SpannableStringBuilder priceSpan = new SpannableStringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);

            boolean isNumber = c >= '0' && c <= '9';
            boolean isPoint = c == '.';
            // Digits and the decimal point get the 30sp size and every other character gets 15sp:
            // for "9.9x" the characters 9, . and 9 are large and x is small. Each span covers
            // exactly the one character just appended, from start to start+1.
            AbsoluteSizeSpan span = !isNumber && !isPoint ? new AbsoluteSizeSpan(smallSpan) : new AbsoluteSizeSpan(bigSize);
            int start = priceSpan.length();
            priceSpan.append(c);
            priceSpan.setSpan(span, start, priceSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv_price.setText(priceSpan);


        String priceCondition = item == null ? "" : item.condition;
        helper.setText(R.id.tv_price_condition, priceCondition);

        String coursePackage = item == null ? "" : item.title;
        helper.setText(R.id.tv_title, coursePackage);


        String endTime = item == null ? "" : item.deadline;
        helper.setText(R.id.tv_deadline, endTime);

        String btnText = item == null ? "" : item.btn;
        helper.setText(R.id.tv_btn, btnText);

        // The listener is replaced on every bind, so the captured item is always the one currently
        // shown in this row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v.getContext(), item);
            }
        });
    }

    /**
     * Branches on the adapter's type, not the item's: only unused coupons navigate, and a missing
     * item or jump type ends the tap silently.
     */
    private void onItemClick(Context context, CouponBean.CouponItemBean item) {
        if (type == TYPE_UN_USED) {
            if (item == null) {
                return;
            }
            if (item.jumpType == null) {
                return;
            }
            // This local shadows the type field, so the branches below compare the coupon's jump
            // type (1, 2 or 3); any other jump value does nothing.
            int type = item.jumpType.type;
            //1是课程包 2是课程单页 3是H5
            if (type == 1) {
                PregCourseActivity.startActivity(context, "", "2");
            } else if (type == 2) {
                // goods_id is turned into a string by concatenation before being passed on
                // together with -1.
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, item.jumpType.goods_id + "", -1);
            } else if (type == 3) {
                // A null or empty url skips navigation entirely.
                if (item.jumpType.url != null && !item.jumpType.url.isEmpty()) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, item.jumpType.url);
                }
            }
        } else if (type == TYPE_OVERDUE) {
            LmbToast.makeText(context, "该优惠券已失效！", Toast.LENGTH_SHORT).show();
        } else if (type == TYPE_USED) {
            LmbToast.makeText(context, "该优惠券已被使用，可到【我的订单】查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rounds sp to the nearest pixel using the system display metrics, so no Context is needed: at
     * scaledDensity 3.0, 30sp gives 30*3+0.5 = 90.5, which truncates to 90px.
     */
    public int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
