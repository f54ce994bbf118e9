/*
 * Helpers that draw text tags with a colored 1-pixel rounded border on TextViews. Both setters
 * take a color with or without a leading '#', do nothing when the context or view is null, and
 * print rather than throw exceptions such as a bad color. setTextViewAddTag inflates a small tag
 * layout, renders it to a bitmap with convertViewToBitmap, and passes it to BaseTools.addTagText
 * to append to the text.
 */
package com.lanravo.lib_earlyedu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.R;

public final class EarylyeduUtils {

    /**
     * 给TextView设置带边框的 文字
     *
     * @param mContext  上下文
     * @param tv        tv
     * @param text      文案
     * @param bordColor 边框及文字颜色
     */
    public static void setTvTag(Context mContext, TextView tv, String text, String bordColor) {
        if (mContext != null && tv != null) {
            // An empty color returns before anything is set, so the view keeps its old text and
            // style.
            if(TextUtil.isEmpty(bordColor))return;
            try {
                int color;
                // Both spellings give the same color: "FF6600" is parsed as "#FF6600".
                if(bordColor.startsWith("#")){
                    color = Color.parseColor(bordColor);
                }else{
                    color = Color.parseColor("#" + bordColor);
                }
                tv.setTextColor(color);
                tv.setText(text);
                // Border of width 1 with a 2 dp corner radius, drawn in the same color as the
                // text.
                tv.setBackgroundDrawable(BaseTools.getBorder(1, BaseTools.dip2px(mContext, 2.0f), color, 0, 0.0f, 0.0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 给TextView设置未展开的文本 展开末尾带边框的 标签
     *
     * @param mContext     上下文
     * @param tv           tv
     * @param text         未展开的文本
     * @param tagText      标签文案
     * @param tagColor     标签字体颜色
     */
    public static void setTextViewAddTag(Context mContext, TextView tv, String text, String tagText, String tagColor) {
        if (mContext != null && tv != null) {
            tv.setText(text);
            // The plain text is set first, so with an empty tag color the view shows the text
            // without a tag.
            if(TextUtil.isEmpty(tagColor))return;
            try {
                int color;
                if(tagColor.startsWith("#")){
                    color = Color.parseColor(tagColor);
                }else{
                    color = Color.parseColor("#" + tagColor);
                }
                // Inflated with no parent and never attached, so convertViewToBitmap must measure
                // and lay it out itself before it can be drawn.
                View vTag = LayoutInflater.from(mContext).inflate(R.layout.tag_view, null);
                TextView tvTag = vTag.findViewById(R.id.tv_tag);
                tvTag.setText(tagText);
                tvTag.setTextColor(color);
                tvTag.setBackgroundDrawable(BaseTools.getBorder(1, BaseTools.dip2px(mContext, 2.0f), color, 0, 0.0f, 0.0f));
                Bitmap bitmap = convertViewToBitmap(vTag);
                BaseTools.addTagText(tv, new BitmapDrawable(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * view 转bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED in both directions lets the detached view take its natural wrap-content
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the measured size gives the drawing cache non-zero bounds; without it the
        // view has width and height 0.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
}
