/*
 * Lists order coupons in one of two modes fixed at construction, usable or unusable, and in usable
 * mode keeps one optional selection as a list index. convert draws each coupon and shows either
 * the check mark or the tips text depending on the mode. It marks the row whose position equals
 * checkedIndex. Taps in usable mode toggle that index and redraw the whole list, and callers read
 * the result through getCheckedItem. Items that are not PayConfirmBean.VouchersBean.CouponBean are
 * skipped when binding.
 */
package com.prirerix.home.member.course.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.PayConfirmBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * 可用
     */
    public static final int TYPE_ENABLE = 0;
    /**
     * 不可用
     */
    public static final int TYPE_UN_ENABLE = 1;

    private final int bigSize = sp2px(30);
    private final int smallSpan = sp2px(15);
    private int type;

    //选中的下标
    private int checkedIndex = -1;

    /**
     * convert treats every type value other than TYPE_ENABLE as unusable, while onItemClick treats
     * every value other than TYPE_UN_ENABLE as selectable.
     */
    public OrderCouponAdapter(int type) {
        super(R.layout.preg_course_list_item_coupon_1, new ArrayList<>());
        this.type = type;
    }

    /**
     * Sets the selected position without redrawing, so notifyDataSetChanged is needed for rows
     * that are already bound; -1 means nothing is selected.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        PayConfirmBean.VouchersBean.CouponBean bean = item instanceof PayConfirmBean.VouchersBean.CouponBean ? (PayConfirmBean.VouchersBean.CouponBean) item : null;
        if (bean == null) {
            return;
        }

        ImageView iv_check = helper.getView(R.id.iv_check);
        TextView tv_tips = helper.getView(R.id.tv_tips);
        if (type == TYPE_ENABLE) {
            iv_check.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);
        } else {
            iv_check.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
            // In unusable mode the tips view stays hidden when the coupon has no tips text.
            if (StringUtils.isEmpty(bean.tips)) {
                tv_tips.setVisibility(View.GONE);
            } else {
                tv_tips.setText(bean.tips);
            }
        }

        TextView tv_price = helper.getView(R.id.tv_price);

        String price = bean.price_str;

        SpannableStringBuilder priceSpan = new SpannableStringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);

            boolean isNumber = c >= '0' && c <= '9';
            boolean isPoint = c == '.';
            // Same sizing rule as the other coupon adapters: digits and '.' get 30sp and every
            // other character gets 15sp, with one span per character.
            AbsoluteSizeSpan span = !isNumber && !isPoint ? new AbsoluteSizeSpan(smallSpan) : new AbsoluteSizeSpan(bigSize);
            int start = priceSpan.length();
            priceSpan.append(c);
            priceSpan.setSpan(span, start, priceSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv_price.setText(priceSpan);


        String priceCondition = bean.condition;
        helper.setText(R.id.tv_price_condition, priceCondition);

        String coursePackage = bean.use_type;
        helper.setText(R.id.tv_title, coursePackage);


        String endTime = bean.deadline;
        helper.setText(R.id.tv_deadline, endTime);

        ImageView checkView = helper.getView(R.id.iv_check);
        // The position is found with indexOf, which compares using equals, and is captured for the
        // click listener; the row is checked when this index equals checkedIndex.
        final int index = getData().indexOf(item);
        if (index == checkedIndex) {
            checkView.setImageResource(R.drawable.pp_5500_ffck_yhq_xz);
        } else {
            checkView.setImageResource(R.drawable.pp_5500_ffck_yhq_wxz);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v.getContext(), index);
            }
        });
    }

    /**
     * Returns null when nothing is selected (-1) or when the stored index no longer fits the data,
     * for example checkedIndex 3 after the list shrinks to three items.
     */
    public T getCheckedItem() {
        List<T> data = getData();
        if (checkedIndex >= 0 && checkedIndex < data.size()) {
            return data.get(checkedIndex);
        }
        return null;
    }

    private void onItemClick(Context context, int index) {
        if (type == TYPE_UN_ENABLE) {
            LmbToast.makeText(context, "此券不可使用", Toast.LENGTH_SHORT).show();
        } else {
            // Tapping the selected row clears the selection and tapping another row moves it: with
            // checkedIndex 2, tapping row 2 gives -1 and tapping row 0 gives 0.
            // notifyDataSetChanged rebinds every row, so the old check mark is redrawn too.
            if (this.checkedIndex != index) {
                this.checkedIndex = index;
                notifyDataSetChanged();
            } else {
                this.checkedIndex = -1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * spValue times the system scaledDensity plus 0.5, truncated to an int; 30sp at 2.0 gives
     * 60px.
     */
    public int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
