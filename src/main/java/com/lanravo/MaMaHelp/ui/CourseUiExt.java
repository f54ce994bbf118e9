/*
 * Static helpers that style the price labels of course, column and recommendation list items. The
 * main price label only gets text and a VIP or non-VIP color. The second label decides visibility,
 * which of two prices to show, whether to strike it through, and whether to draw it as a dark
 * rounded badge.
 */
package com.lanravo.MaMaHelp.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

public class CourseUiExt {

    /**
     * 课程或者专栏或者推荐列表 设置主要的价格
     *
     * @param textView
     * @param isVip
     * @param price
     */
    public static void renderMainPriceInfo(TextView textView, boolean isVip, String price) {
        textView.setText(price);
        // VIP and non-VIP use two fixed ARGB colors; the non-VIP one is the same value
        // PaoPaoDrawable uses as its default stroke color.
        textView.setTextColor(isVip ? Color.parseColor("#FFDE9C40") : Color.parseColor("#FFF76045"));
    }

    /**
     * 课程或者专栏或者推荐列表 设置次要的价格
     *
     * @param textView
     * @param price
     * @param priceTwo
     */
    public static void renderSecondPriceInfo(TextView textView, boolean isVip, boolean isHighLight, String price, String priceTwo) {
        boolean isPriceNotEmpty = !TextUtils.isEmpty(price);
        if (isPriceNotEmpty || isVip) {
            textView.setVisibility(View.VISIBLE);
            // Only a non-VIP, non-highlighted item with a non-empty price shows that price without
            // strike-through, for example isVip=false, isHighLight=false, price="9.9".
            if (isHighLight || !isPriceNotEmpty || isVip) {
                // setPaintFlags replaces every flag on the view, so this keeps only anti-aliasing
                // and strike-through, while the else branch clears only the strike bit.
                textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                textView.setText(priceTwo);
            } else {
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                textView.setText(price);
            }
        } else {
            textView.setVisibility(View.GONE);
        }

        textView.setGravity(Gravity.CENTER);
        // This repeats the else-branch condition of the visibility block, so the badge style goes
        // exactly with the non-struck price.
        boolean isSpecial = !isHighLight && isPriceNotEmpty && !isVip;//是否是特殊样式
        Drawable bgDrawable = null;

        if (isSpecial) {
            textView.setTextColor(Color.parseColor("#FFFCE3C0"));
            int paddingH = SizeUtils.dp2px(4);
            textView.setPadding(paddingH, 0, paddingH, 0);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#222222"));
            drawable.setCornerRadius(SizeUtils.dp2px(3));
            bgDrawable = drawable;
        } else {
            textView.setTextColor(Color.parseColor("#FF999999"));
            textView.setPadding(0, 0, 0, 0);
        }
        // A null background removes any badge left on this view by an earlier call.
        textView.setBackgroundDrawable(bgDrawable);
    }
}
