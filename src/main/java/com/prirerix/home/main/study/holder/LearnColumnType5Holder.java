/*
 * Binds a limited-quantity course row and draws its stock badge. After the shared courseUiExt
 * helper fills the usual fields, render parses the discount and purchased counts and picks one of
 * three stock labels. It then turns the remaining share into a progress value for CustomDrawable,
 * which becomes the badge background. CustomDrawable keeps an offscreen bitmap sized in
 * onBoundsChange and paints a pale filled round rectangle into it. It clears the part right of the
 * progress point and outlines the whole badge with a darker stroke on the view's canvas.
 */
package com.prirerix.home.main.study.holder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.lanravo.base.LocalDisplay;

/**
 * 限量课
 */

public class LearnColumnType5Holder extends LearnColumnBaseHolder {
    private LearnColumnType5Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    public static LearnColumnType5Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType5Holder)) {
            tag = new LearnColumnType5Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType5Holder) tag;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void render(final FeatureItemBean featureItemBean) {
        final LearnCourseDataBean dataBean = featureItemBean.data;
        final CourseContentBean contentBean = dataBean.content;

        final ImageView imageView = baseViewHolder.getView(R.id.iv_course_image);
        final TextView title = baseViewHolder.getView(R.id.tv_course_title);
        final TextView desc = baseViewHolder.getView(R.id.tv_desc);
        final TextView stockTv = baseViewHolder.getView(R.id.tv_course_count);
        final TextView openCourse = baseViewHolder.getView(R.id.btn_open_course);
        final TextView tvTryTag = baseViewHolder.getView(R.id.tv_try_tag);
        final TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        final TextView tvSecondPrice = baseViewHolder.getView(R.id.tv_second_price);

        courseUiExt.renderImage(imageView, dataBean);
        courseUiExt.renderTitle(title, dataBean);
        courseUiExt.renderDesc(title, desc, dataBean, true);
        courseUiExt.renderMainPriceInfo(tvPrice, dataBean);
        courseUiExt.renderSecondPriceInfo(tvSecondPrice, dataBean);
        courseUiExt.renderBtnText(openCourse, dataBean, 1);
        courseUiExt.renderTryTag(tvTryTag, dataBean);

        // Both counts stay 0 when content is null or when either string does not parse as an
        // integer, because the exceptions are caught and dropped.
        int stock = 0;
        int saled = 0;
        if(contentBean != null){
            try{
                stock = Integer.valueOf(contentBean.discount_num);
            }catch (Exception e){

            }
            try{
                saled = Integer.valueOf(contentBean.purchased_num);
            }catch (Exception e){

            }
        }
        // Worked example: discount_num "100" and purchased_num "30" give reserve 70, label "仅剩70份"
        // and quota 0.7. With nothing sold the label shows the full limit, and at zero or below it
        // shows the sold-out text. Equality is tested first, so stock 0 with nothing sold shows
        // "限量0份" rather than the sold-out text.
        int reserve = stock - saled;
        if (reserve == stock) {
            stockTv.setText("限量" + reserve + "份");
        } else if (reserve <= 0) {
            stockTv.setText("已抢光");
        } else {
            stockTv.setText("仅剩" + reserve + "份");
        }

        float quota = 0;
        // A zero stock would divide by zero, so the share is set to 0 instead. A negative reserve
        // gives a negative quota, which CustomDrawable raises to 0.
        if (stock == 0) {
            quota = 0;
        } else {
            quota = reserve * 1.0f / stock;
        }

        stockTv.setBackgroundDrawable(new CustomDrawable(quota));
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }


    public static class CustomDrawable extends Drawable {

        /**
         * mBitmap and mCanvas form the offscreen layer that the fill and clear steps draw into;
         * they exist only once onBoundsChange has run.
         */
        private Paint mPaint = new Paint();
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private float progress;
        private RectF rectF = new RectF();
        /**
         * The 8dp corner radius and 0.5dp stroke width are converted to pixels once, when the
         * drawable is created.
         */
        private int corner = LocalDisplay.dp2px(8);
        private int stokeWidth = LocalDisplay.dp2px(0.5f);


        /**
         * Progress is clamped to the range 0 to 1 so the cleared area stays inside the badge; 1.5
         * becomes 1 and -0.2 becomes 0.
         */
        public CustomDrawable(float progress) {
            mPaint.setAntiAlias(true);
            if (progress < 0) {
                progress = 0;
            } else if (progress > 1) {
                progress = 1;
            }
            this.progress = progress;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            int left = bounds.left;
            int right = bounds.right;
            int top = bounds.top;
            int bottom = bounds.bottom;
            // The layer is recreated to match the new bounds' width and height;
            // Bitmap.createBitmap throws if either is zero or less.
            mBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int left = bounds.left;
            int right = bounds.right;
            int top = bounds.top;
            int bottom = bounds.bottom;

            canvas.drawBitmap(mBitmap, 0, 0, mPaint);

            rectF.top = top + stokeWidth;
            rectF.bottom = bottom - stokeWidth;
            rectF.left = left + stokeWidth;
            rectF.right = right - stokeWidth;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#FCCEC6"));
            mCanvas.drawRoundRect(rectF, corner, corner, mPaint);

            rectF.top = top + stokeWidth;
            rectF.bottom = bottom - stokeWidth;
            // The cleared area starts at the width times progress and runs to the right edge, so
            // the fill stays on the left. For a badge 200px wide at progress 0.7, the fill covers
            // 0 to 140 and the rest is cleared.
            rectF.left = (right - left) * progress;
            rectF.right = right - stokeWidth;
            mCanvas.save();
            mCanvas.clipRect(rectF);
            // CLEAR mode erases the pixels inside the clip. save and restore limit the clip to
            // this step so later drawing on the layer is not clipped.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.restore();

            // The outline goes straight onto the view's canvas, inset by the stroke width, so the
            // full border shows at any progress.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stokeWidth);
            mPaint.setColor(Color.parseColor("#F76045"));
            rectF.top = top + stokeWidth;
            rectF.bottom = bottom - stokeWidth;
            rectF.left = left + stokeWidth;
            rectF.right = right - stokeWidth;
            canvas.drawRoundRect(rectF, corner, corner, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }
    }
}
