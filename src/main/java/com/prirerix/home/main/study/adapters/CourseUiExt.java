/*
 * Fills the views of a course card from course data: title, description, image, expert line,
 * action button, prices, trial tag, info line, learn count and badge. Most renderers come as
 * overload chains. A LearnCourseDataBean version picks the content or, for single lessons, its
 * first episode; a bean version pulls one field; a String or flag version sets text, colour, paint
 * flags, padding, background and visibility on the view. Callers must render the title before the
 * description, since renderDesc re-lays out the title and reads its line count. CouponDrawable
 * draws the notched red background that renderSecondPriceInfo uses for type 2.
 */
package com.prirerix.home.main.study.adapters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.lanravo.base.LocalDisplay;

/**
 * 统一ui绘制
 *
 */
public class CourseUiExt {
    /**
     * 0.5dp converted to pixels once when the instance is created.
     */
    private int strokeSize = SizeUtils.dp2px(0.5f);

    /**
     * content_type "2" marks a single lesson. The title, image, button, trial-tag and info
     * overloads use this to choose the first episode over the whole course.
     */
    public boolean isSingleCourse(LearnCourseDataBean entity) {
        return "2".equals(entity.content_type);
    }

    public void renderTitle(TextView tv, LearnCourseDataBean entity) {

        // Only the first episode is looked at; it stands for the lesson when the entry is a single
        // lesson.
        CourseContentBean contentBean = entity.content;
        CourseContentBean.EpisodesBean episodesBean = null;

        if (contentBean != null && contentBean.episodes != null && !contentBean.episodes.isEmpty()) {
            episodesBean = contentBean.episodes.get(0);
        }

        // A whole course with null content leaves the title as it was last bound.
        if (isSingleCourse(entity)) {
            renderTitle(tv, episodesBean);
        } else if (contentBean != null) {
            renderTitle(tv, contentBean);
        }
    }

    public void renderTitle(TextView tv, CourseContentBean entity) {
        renderTitle(tv, entity.name);
    }

    public void renderTitle(TextView tv, CourseContentBean.EpisodesBean entity) {
        renderTitle(tv, entity.name);
    }

    public void renderTitle(TextView tv, String title) {
        tv.setText(title);
    }

    public void renderDesc(TextView tvTitle, TextView tvDesc, LearnCourseDataBean entity, boolean isPictureShow) {
        // Null content leaves both the title and the description as previously bound.
        if (entity.content != null) {
            renderDesc(tvTitle, tvDesc, entity.content, isPictureShow);
        }
    }

    public void renderDesc(TextView tvTitle, TextView tvDesc, CourseContentBean entity, boolean isPictureShow) {
        tvDesc.setText(entity.guidance);
        // Setting the title to its own current text makes it lay out again, so the pre-draw check
        // below sees the line count for this binding.
        tvTitle.setText(tvTitle.getText());
        if (isPictureShow) {
            // The title is capped at two lines, and the description shows only when the title fits
            // on one. A title wrapping to 2 lines hides the description.
            tvTitle.setMaxLines(2);
            // 标题超过一行时隐藏描述
            tvTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs once, just before the next draw, when layout has produced the title's
                    // line count.
                    tvDesc.setVisibility(tvTitle.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                    tvDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this draw pass, so the frame is drawn again with the
                    // new visibility instead of briefly showing the wrong layout.
                    return false;
                }
            });
        } else {
            // Without a picture the description always shows, undoing any earlier GONE on a
            // recycled view.
            tvDesc.setVisibility(View.VISIBLE);
        }

    }

    public void renderImage(ImageView iv, LearnCourseDataBean entity) {

        CourseContentBean contentBean = entity.content;
        CourseContentBean.EpisodesBean episodesBean = null;

        if (contentBean != null && contentBean.episodes != null && !contentBean.episodes.isEmpty()) {
            episodesBean = contentBean.episodes.get(0);
        }

        if (isSingleCourse(entity)) {
            renderImage(iv, episodesBean);
        } else if (contentBean != null) {
            renderImage(iv, contentBean);
        }

    }

    public void renderImage(ImageView iv, CourseContentBean entity) {
        renderImage(iv, entity.picture);
    }

    public void renderImage(ImageView iv, CourseContentBean.EpisodesBean entity) {
        renderImage(iv, entity.picture);
    }

    public void renderImage(ImageView iv, String path) {
        // Loading is handed to ImageLoaderNew with the raw path string.
        ImageLoaderNew.loadStringRes(iv, path);
    }

    public void renderExpert(TextView tvExpert, LearnCourseDataBean entity) {
        renderExpert(tvExpert, entity.content);
    }

    public void renderExpert(TextView tvExpert, CourseContentBean entity) {
        // A null bean clears the expert text rather than keeping the previous one.
        tvExpert.setText(entity != null ? entity.expert_title : null);
    }

    public void renderBtnText(TextView tv, LearnCourseDataBean entity, int type) {
        CourseContentBean contentBean = entity.content;
        CourseContentBean.EpisodesBean episodesBean = null;
        if (contentBean != null && contentBean.episodes != null && !contentBean.episodes.isEmpty()) {
            episodesBean = contentBean.episodes.get(0);
        }

        if (isSingleCourse(entity)) {
            renderBtnText(tv, episodesBean, type);
        } else {
            renderBtnText(tv, contentBean, type);
        }
    }

    public void renderBtnText(TextView tv, CourseContentBean entity, int type) {
        // is_vip == 1 selects the gold outline in style 2. A null bean passes empty text, which
        // hides the button.
        renderBtnText(tv, entity == null ? "" : entity.btn_text, entity != null && entity.is_vip == 1, type);
    }

    public void renderBtnText(TextView tv, CourseContentBean.EpisodesBean entity, int type) {
        renderBtnText(tv, entity == null ? "" : entity.btn_text, entity != null && entity.is_vip == 1, type);
    }

    /**
     * Style 1 gives white text on a filled red pill. Style 2 gives an outlined pill, gold for VIP
     * and orange otherwise. Any other style gets a bare GradientDrawable and keeps its text
     * colour.
     */
    public void renderBtnText(TextView tv, String text, boolean isVip, int type) {
        GradientDrawable drawable = new GradientDrawable();
        if (type == 1) {
            tv.setTextColor(Color.WHITE);
            drawable.setColor(Color.parseColor("#FFE83030"));
            drawable.setCornerRadius(SizeUtils.dp2px(13));
        } else if (type == 2) {
            int color = Color.parseColor(isVip ? "#FFDE9C40" : "#FFF76045");
            tv.setTextColor(color);
            drawable.setStroke(1, color);
            drawable.setCornerRadius(SizeUtils.dp2px(13));
        }

        // A new background is built on every call, so a recycled button never keeps the previous
        // row's style.
        tv.setBackgroundDrawable(drawable);

        // Null or empty text hides the button.
        tv.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    public void renderPriceInfo(TextView tvPriceInfo, LearnCourseDataBean entity, int type) {
        renderPriceInfo(tvPriceInfo, entity.content, type);
    }

    public void renderPriceInfo(TextView tvPriceInfo, CourseContentBean entity, int type) {
        // With a null bean both strings stay empty and there is no discount, so the view is
        // cleared.
        String showText = "", cutText = "";
        boolean isDiscount = false;
        if (entity != null) {
            showText = entity.issue_price;
            cutText = entity.price;
            isDiscount = entity.is_discount == 1;
        }
        if (isDiscount) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // rmb is the index just after the first ¥, so the enlarged span starts at the digits;
            // it stays -1 when there is no ¥.
            int rmb = -1, length = showText.length();
            if (showText.contains("¥")) {
                rmb = showText.indexOf("¥") + 1;
            }

            ssb.append(showText);
            ssb.append(" ");
            int start = ssb.length();
            ssb.append(cutText);
            int end = ssb.length();

            // For example, showText "¥99" and cutText "¥199" give rmb 1 and length 3, so "99"
            // becomes 16sp, but only in style 1. start 4 to end 8 then greys and strikes through
            // "¥199".
            if (rmb > 0 && type == 1) {
                ssb.setSpan(new AbsoluteSizeSpan(LocalDisplay.sp2px(16)),
                        rmb, length, Spanned.
                                SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999"))
                    , start, end, Spanned
                            .SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.
                    setSpan(new
                                    StrikethroughSpan(), start, end, Spanned
                            .SPAN_EXCLUSIVE_INCLUSIVE);
            tvPriceInfo.setText(ssb);
        } else {
            // Without a discount only the issue price shows and the list price is dropped.
            tvPriceInfo.setText(showText);
        }
    }

    public void renderTryTag(TextView tvTryTag, LearnCourseDataBean entity) {

        CourseContentBean contentBean = entity.content;
        CourseContentBean.EpisodesBean episodesBean = null;
        if (contentBean != null && contentBean.episodes != null && !contentBean.episodes.isEmpty()) {
            episodesBean = contentBean.episodes.get(0);
        }

        if (isSingleCourse(entity)) {
            renderTryTag(tvTryTag, episodesBean);
        } else if (contentBean != null) {
            renderTryTag(tvTryTag, contentBean);
        }
    }

    public void renderTryTag(TextView tvTryTag, CourseContentBean entity) {
        renderTryTag(tvTryTag, entity != null ? entity.tag_text : null);
    }

    public void renderTryTag(TextView tvTryTag, CourseContentBean.EpisodesBean entity) {
        renderTryTag(tvTryTag, entity != null ? entity.tag_text : null);
    }

    public static void renderTryTag(TextView tvTryTag, String tagText) {
        // Null or empty tag text hides the trial tag.
        if (TextUtils.isEmpty(tagText)) {
            tvTryTag.setVisibility(View.GONE);
        } else {
            // The background is created only when the view has none, so a recycled view keeps
            // whatever background it already carries.
            if (tvTryTag.getBackground() == null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SizeUtils.dp2px(3));
                gradientDrawable.setColor(Color.parseColor("#4C000000"));
                tvTryTag.setBackgroundDrawable(gradientDrawable);
            }

            tvTryTag.setVisibility(View.VISIBLE);
            tvTryTag.setText(tagText);
        }

    }

    public void renderInfo(TextView tvInfo, LearnCourseDataBean entity) {
        CourseContentBean contentBean = entity.content;
        CourseContentBean.EpisodesBean episodesBean = null;
        if (contentBean != null && contentBean.episodes != null && !contentBean.episodes.isEmpty()) {
            episodesBean = contentBean.episodes.get(0);
        }

        if (isSingleCourse(entity)) {
            renderInfo(tvInfo, episodesBean);
        } else if (contentBean != null) {
            renderInfo(tvInfo, contentBean);
        }
    }

    public void renderInfo(TextView tvInfo, CourseContentBean entity) {
        // Shows the course's note_info line; the episode overload below reads the episode's own
        // note_info.
        renderInfo(tvInfo, entity.note_info);
    }

    public void renderInfo(TextView tvInfo, CourseContentBean.EpisodesBean entity) {
        renderInfo(tvInfo, entity.note_info);
    }

    public void renderInfo(TextView tvInfo, String text) {
        tvInfo.setText(text);
    }


    public void renderMainPriceInfo(TextView tvPrice, LearnCourseDataBean entity) {
        renderMainPriceInfo(tvPrice, entity.content);
    }

    public void renderMainPriceInfo(TextView tvPrice, CourseContentBean entity) {
        // The colour follows is_vip == 1, gold for VIP and orange otherwise, and left_text is
        // shown unchanged.
        renderMainPriceInfo(tvPrice, entity.is_vip == 1, entity.left_text);
    }

    public void renderMainPriceInfo(TextView tvPrice, boolean isVip, String text) {
        tvPrice.setText(text);
        tvPrice.setTextColor(Color.parseColor(isVip ? "#FFDE9C40" : "#FFF76045"));
    }

    public void renderSecondPriceInfo(TextView tvSecondPrice, LearnCourseDataBean entity) {
        renderSecondPriceInfo(tvSecondPrice, entity.content);
    }

    public void renderSecondPriceInfo(TextView tvSecondPrice, CourseContentBean entity) {
        renderSecondPriceInfo(tvSecondPrice, entity.right_text, entity.right_text_type);
    }

    public void renderSecondPriceInfo(TextView tvSecondPrice, String text, int type) {
        // Hidden for empty text, for type 0 and for any type above 4.
        if (TextUtils.isEmpty(text) || type == 0 || type > 4) {
            tvSecondPrice.setVisibility(View.GONE);
        } else {
            tvSecondPrice.setVisibility(View.VISIBLE);
            tvSecondPrice.setText(text);
            if (type == 1) {// 原价 -> 删除线
                // Type 1 replaces all paint flags with strike-through plus anti-aliasing.
                tvSecondPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {// 去掉删除线
                // Java precedence reads this as (flags & ~STRIKE) | ANTI_ALIAS, so strike-through
                // is cleared and anti-aliasing set while other flags stay.
                tvSecondPrice.setPaintFlags(tvSecondPrice.getPaintFlags() &
                        ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // Type 1 is grey, types 2 and 3 are white to sit on red backgrounds, and type 4 is
            // gold with no background.
            tvSecondPrice.setTextColor(type == 1 ? Color.parseColor("#FF999999") : type == 2 || type == 3 ? Color.WHITE : Color.parseColor("#FFDE9C40"));

            int padding = SizeUtils.dp2px(5);

            // Stays null for types 1 and 4, which clears any coupon or pill left on a recycled
            // view.
            Drawable drawable = null;
            if (type == 2) {
                tvSecondPrice.setPadding(padding, 0, padding, 0);
                // The view stretches a background drawable to its own size, so the 5dp padding
                // widens the coupon shape around the text.
                drawable = new CouponDrawable();
            } else if (type == 3) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                tvSecondPrice.setPadding(padding, 0, padding, 0);
                gradientDrawable.setColor(Color.parseColor("#FFE83030"));
                gradientDrawable.setCornerRadius(SizeUtils.dp2px(3));
                drawable = gradientDrawable;
            } else {
                tvSecondPrice.setPadding(0, 0, 0, 0);
            }

            tvSecondPrice.setBackgroundDrawable(drawable);
        }
    }


    public void renderSecondPriceInfo(TextView tvInfo, boolean isPrimary, boolean isVip, String originalPrice, String showPrice, int type) {
        // The view hides only when there is no original price and the price is not primary.
        if (TextUtils.isEmpty(originalPrice) && !isPrimary) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            // For example, isPrimary false, isVip false and originalPrice "¥199" show "¥199"
            // without strike-through. The same input with isVip true shows showPrice struck
            // through.
            if (!isVip && !TextUtils.isEmpty(originalPrice) && !isPrimary) {
                tvInfo.setPaintFlags(tvInfo.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvInfo.setText(originalPrice);
            } else {
                tvInfo.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvInfo.setText(showPrice);
            }
        }

        tvInfo.setGravity(Gravity.CENTER);

        Drawable drawable = null;
        // Types other than 0 and 1 keep the previous colour, padding and background.
        if (type == 0) {
            tvInfo.setTextColor(Color.parseColor("#FF999999"));
            tvInfo.setPadding(0, 0, 0, 0);
            tvInfo.setBackgroundDrawable(null);
        } else if (type == 1) {
            // Uses the same condition as the unstruck branch above: only an original price shown
            // to a non-VIP gets light text on a dark 3dp pill.
            boolean isShow = !isPrimary && !TextUtils.isEmpty(originalPrice) && !isVip;
            if (isShow) {
                tvInfo.setTextColor(Color.parseColor("#FFFCE3C0"));
                int padding = SizeUtils.dp2px(4);
                tvInfo.setPadding(padding, 0, padding, 0);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#222222"));
                gradientDrawable.setCornerRadius(SizeUtils.dp2px(3));
                drawable = gradientDrawable;
            } else {
                tvInfo.setTextColor(Color.parseColor("#FF999999"));
                tvInfo.setPadding(0, 0, 0, 0);
            }

            tvInfo.setBackgroundDrawable(drawable);
        }
    }

    public void renderLearnCount(TextView tvLearnCount, LearnCourseDataBean entity) {
        renderLearnCount(tvLearnCount, entity.content);
    }

    public void renderLearnCount(TextView tvLearnCount, CourseContentBean entity) {
        // Shows the course's learn_info_text as given.
        renderLearnCount(tvLearnCount, entity.learn_info_text);
    }

    public void renderLearnCount(TextView tvLearnCount, String text) {
        tvLearnCount.setText(text);
    }

    public void renderTag(TextView tvTag, LearnCourseDataBean entity) {
        // The badge is read from the entry itself, not from its content.
        renderTag(tvTag, entity.badge);
    }

    public void renderTag(TextView tvTag, String tagText) {
        if (TextUtils.isEmpty(tagText)) {
            tvTag.setVisibility(View.GONE);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFFF76045);
            int radius = SizeUtils.dp2px(5);
            // Radii run as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top-left and bottom-right corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
            tvTag.setBackgroundDrawable(gradientDrawable);

            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tagText);
        }

    }

    /**
     * Fills its bounds with a red ticket shape: small rounded corners and a semicircular notch of
     * radius circleSize cut into the middle of the left and right edges.
     */
    public static class CouponDrawable extends Drawable {
        private Paint paint;

        private Path path;

        private int circleSize = SizeUtils.dp2px(2.5f);
        /**
         * Width of the oval used for each corner arc, so the corners curve with half this value.
         */
        private int radius = SizeUtils.dp2px(5);

        private RectF rectF;

        public CouponDrawable() {
            paint = new Paint();

            path = new Path();
            rectF = new RectF();

            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FFE83030"));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect rect = getBounds();
            // The notches run from topY to bottomY, centred vertically on the bounds.
            int topY = rect.centerY() - circleSize;
            int bottomY = rect.centerY() + circleSize;

            // The path object is reused across draws, so it is cleared first.
            path.reset();
            // 左侧
            path.moveTo(rect.left + radius, rect.top);
            rectF.set(rect.left, rect.top, rect.left + radius, rect.top + radius);
            // Negative sweeps run counter-clockwise, and arcTo joins each arc to the current point
            // with a straight line.
            path.arcTo(rectF, -90, -90);
            path.lineTo(rect.left, topY);
            rectF.set(rect.left - circleSize, topY, rect.left + circleSize, bottomY);
            // An oval centred on the left edge, swept 180 degrees clockwise from its top, curves
            // inward and cuts the notch.
            path.arcTo(rectF, -90, 180);
            path.lineTo(rect.left, rect.bottom - radius);
            rectF.set(rect.left, rect.bottom - radius, rect.left + radius, rect.bottom);
            path.arcTo(rectF, -180, -90);
            // 右则
            path.lineTo(rect.right - radius, rect.bottom);
            rectF.set(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom);
            path.arcTo(rectF, 90, -90);
            path.lineTo(rect.right, bottomY);
            rectF.set(rect.right - circleSize, topY, rect.right + circleSize, bottomY);
            // The same inward notch on the right edge, traced from bottom to top.
            path.arcTo(rectF, 90, 180);
            path.lineTo(rect.right, rect.top - radius);
            rectF.set(rect.right - radius, rect.top, rect.right, rect.top + radius);
            path.arcTo(rectF, 0, -90);

            path.close();

            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners and notches leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
