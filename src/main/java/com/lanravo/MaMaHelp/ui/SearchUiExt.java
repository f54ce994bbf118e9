/*
 * Builds one clickable, pill-shaped tag and appends it to a FlexboxLayout. The tag is a horizontal
 * LinearLayout with a rounded, stroked state-list background. It holds a single-line title and,
 * when an image string is given, a small icon loaded asynchronously. Once the bitmap arrives, the
 * icon's width is recomputed from its aspect ratio so it keeps its proportions at a fixed 12dp
 * height. Each call adds one new child and reuses nothing.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.skin.SkinUtil;

public class SearchUiExt {

    /**
     * Views are created with the flexbox's own context. tagImg may be null or empty, in which case
     * no icon view is added. The click listener goes on the whole container, so taps on the title
     * or the icon both reach it.
     */
    public static void createTag(final FlexboxLayout flexboxLayout, String tagName, final String tagImg, View.OnClickListener onClickListener) {
        final Context context = flexboxLayout.getContext();
        LinearLayout lTagContent = new LinearLayout(context);
        lTagContent.setGravity(Gravity.CENTER);
        lTagContent.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
        lTagContent.setOrientation(LinearLayout.HORIZONTAL);
        // A 14dp radius is about half of the 27dp tag height set below, which gives the tag
        // rounded ends.
        int radius = SizeUtils.dp2px(14);
        int stroke = SizeUtils.dp2px(0.5f);

        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(radius);
        gradientDrawable1.setStroke(stroke, Color.parseColor("#FFEEEEEE"));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(radius);
        gradientDrawable2.setStroke(stroke, Color.parseColor("#FFCCCCCC"));
        // StateListDrawable uses the first entry whose states match. The pressed entry must
        // therefore come before the empty-set entry, which matches every state; in the other order
        // the lighter pressed stroke would not appear.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable1);
        stateListDrawable.addState(new int[]{}, gradientDrawable2);
        lTagContent.setBackgroundDrawable(stateListDrawable);

        TextView tvTagTitle = new TextView(context);
        tvTagTitle.setText(tagName);
        tvTagTitle.setTextSize(13);
        // Together with the one-line limit and END ellipsis, long names are cut to roughly six ems
        // with a trailing ellipsis.
        tvTagTitle.setMaxEms(6);
        tvTagTitle.setMaxLines(1);
        tvTagTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTagTitle.setTextColor(SkinUtil.getColorByName("gray_2"));
        lTagContent.addView(tvTagTitle);

        if (!TextUtils.isEmpty(tagImg)) {
            final ImageView imageView = new ImageView(context);

            final ImageLoadConfig.Builder tagBuilder = DefaultImageLoadConfig.defConfigBuilder();
            tagBuilder.setAsBitmap(true)
                    .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
                    .setSimpleTarget(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // Scales the width from the fixed pixel height by the bitmap's
                            // width/height ratio. For example, a 48x24 bitmap with a 36px height
                            // gives (int)(36 * 2.0) = 72px wide.
                            layoutParams.width = (int) (layoutParams.height * (resource.getWidth() * 1f / resource.getHeight()));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    });
            // The load is deferred until after this method has added the image view with its
            // params below. The success callback reads getLayoutParams() and would otherwise find
            // none.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderNew.loadStringRes(imageView, tagImg, tagBuilder.build());
                }
            });
            // The width starts as WRAP_CONTENT and is overwritten by the callback once the
            // bitmap's proportions are known.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(12));
            imageParams.leftMargin = SizeUtils.dp2px(4);
            lTagContent.addView(imageView, imageParams);
        }
        // Each tag is 27dp high, with a 10dp right margin and 5dp above and below, spacing tags
        // within and between flex rows.
        FlexboxLayout.LayoutParams lTagParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(27));
        lTagParams.rightMargin = SizeUtils.dp2px(10);
        lTagParams.bottomMargin = SizeUtils.dp2px(5);
        lTagParams.topMargin = SizeUtils.dp2px(5);
        flexboxLayout.addView(lTagContent, lTagParams);

        lTagContent.setOnClickListener(onClickListener);
    }
}
