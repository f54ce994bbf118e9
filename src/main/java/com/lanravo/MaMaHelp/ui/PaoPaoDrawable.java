/*
 * Speech-bubble background with a left-pointing tail, an outline, an optional icon at the right,
 * and a left-to-right progress fill. The outer state list holds two InsideDrawables built with the
 * same type: one for the pressed state with a grey fill, and one default with a white fill.
 * setType and setProgress forward to both and invalidate. Each draw rebuilds the outline from the
 * current bounds and fills it inside an offscreen layer. It then paints the progress with SRC_ATOP
 * so the progress stays within the bubble, strokes the outline on top, and finally draws the icon.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lanravo.lib_search.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PaoPaoDrawable extends StateListDrawable {
    private InsideDrawable pressedDrawable;
    private InsideDrawable insideDrawable;

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIP_TEXT = 3;
    public static final int TYPE_VIP_AUDIO = 4;
    public static final int TYPE_MY_AUDIO = 5;

    public PaoPaoDrawable(@Style int type){
        // A state list picks the first entry whose states match. The pressed entry must therefore
        // come before the empty state set, which matches everything.
        pressedDrawable = new InsideDrawable(type,true,false);
        addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        insideDrawable = new InsideDrawable(type,false,false);
        addState(new int[]{}, insideDrawable);
    }

    /**
     * isMini selects the smaller tail and the smaller icon variants for both inner drawables.
     */
    public PaoPaoDrawable(@Style int type,boolean isMini){
        pressedDrawable = new InsideDrawable(type,true,isMini);
        addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        insideDrawable = new InsideDrawable(type,false,isMini);
        addState(new int[]{}, insideDrawable);
    }

    public void setType(@Style int type){
        pressedDrawable.setType(type);
        insideDrawable.setType(type);
        invalidateSelf();
    }

    /**
     * The order of entries, pressed then default, mirrors the drawable states. Both inner
     * drawables always receive the same type, so both colors come from the same type switch.
     */
    public ColorStateList getStokeColor(){
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed},{}}, new int[]{pressedDrawable.getStokeColor(),insideDrawable.getStokeColor()});
    }

    /**
     * percent is a fraction of the width. For example, with bounds 200 pixels wide, 0.25 fills the
     * leftmost 50 pixels.
     */
    public void  setProgress(float percent){
        pressedDrawable.setProgress(percent);
        insideDrawable.setProgress(percent);
        invalidateSelf();
    }

    /**
     * Source-retained type annotation, so only lint checks that callers pass one of the five TYPE_
     * constants.
     */
    @IntDef({TYPE_TEXT,TYPE_AUDIO,TYPE_VIP_AUDIO,TYPE_VIP_TEXT,TYPE_MY_AUDIO})
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {}

    static class InsideDrawable extends Drawable {

        private Paint mPaint = new Paint();
        private Path  stokePath = new Path();
        private int   cornerRadius = SizeUtils.dp2px(8);
        /**
         * Outline width, and also the inset that setupPath applies on every side so the stroke is
         * not cut off at the bounds.
         */
        private int   stokeSize = SizeUtils.dp2px(0.5f);
        private int   stokeColor = Color.parseColor("#FFF76045");
        private int   triangleH;
        private int   triangleW;

        private Bitmap rightIcon = null;
        private boolean isPressType;

        private RectF progressRectf = new RectF();
        private RectF layerRectf = new RectF();
        /**
         * SRC_ATOP draws only where the layer already has pixels. The progress rectangle is
         * therefore clipped to the bubble fill drawn just before it.
         */
        private Xfermode progressMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        private int progressColor = Color.parseColor("#fffafafa");
        private float progress=0f;
        private boolean isMini=false;

        InsideDrawable(@Style int type,boolean isPressType,boolean isMini){
            this.isPressType=isPressType;
            this.isMini=isMini;
            // Mini bubbles get a tail 4dp deep and 8dp tall, and normal bubbles get 6dp and 10dp.
            triangleH = SizeUtils.dp2px(isMini?4:6);
            triangleW = isMini? SizeUtils.dp2px(8):SizeUtils.dp2px(10);
            setType(type);
        }

        public void setType(@Style int type){
            mPaint.setAntiAlias(true);
            mPaint.setColor(stokeColor);
            mPaint.setStrokeWidth(stokeSize);
            // A type outside the five cases leaves the colors and the icon as they were. On
            // construction that means the field defaults and no icon.
            switch (type){
                case TYPE_AUDIO:
                    stokeColor = Color.parseColor("#FFF76045");
                    progressColor = Color.parseColor("#FFFDEEEB");
                    // Icons are scaled to 13x16dp, or to 8.5x10.5dp for mini.
                    rightIcon = ImageUtils.scale(ImageUtils.getBitmap(isMini?R.drawable.pp_5830_learn_yy_icon54:R.drawable.pp_5600_yywd_yy_icon), SizeUtils.dp2px(isMini?8.5f:13), SizeUtils.dp2px(isMini?10.5f:16));
                    break;
                case TYPE_VIP_TEXT:
                    stokeColor = Color.parseColor("#FFDE9C40");
                    progressColor = Color.parseColor("#FFFEF2E0");
                    rightIcon = ImageUtils.scale(ImageUtils.getBitmap(isMini?R.drawable.pp_5830_learn_pk_icon_vip54:R.drawable.pp_5600_yywd_pk_icon_vip), SizeUtils.dp2px(isMini?8.5f:13), SizeUtils.dp2px(isMini?10.5f:16));
                    break;
                case TYPE_VIP_AUDIO:
                    stokeColor=Color.parseColor("#FFDE9C40");
                    progressColor = Color.parseColor("#FFFEF2E0");
                    rightIcon = ImageUtils.scale(ImageUtils.getBitmap(isMini?R.drawable.pp_5830_learn_pt_icon_vip54:R.drawable.pp_5600_yywd_yy_icon_vip), SizeUtils.dp2px(isMini?8.5f:13), SizeUtils.dp2px(isMini?10.5f:16));
                    break;
                case TYPE_MY_AUDIO:
                    stokeColor = Color.parseColor("#FFFFFFFF");
                    progressColor = Color.parseColor("#FFFAFAFA");
                    rightIcon = ImageUtils.scale(ImageUtils.getBitmap(isMini?R.drawable.pp_5830_wtxq_yy_icon54:R.drawable.pp_5600_yywd_wtxq_yy_icon), SizeUtils.dp2px(isMini?8.5f:13), SizeUtils.dp2px(isMini?10.5f:16));
                    break;
                case TYPE_TEXT:
                    stokeColor = Color.parseColor("#FFF76045");
                    progressColor = Color.parseColor("#FFFDEEEB");
                    rightIcon = ImageUtils.scale(ImageUtils.getBitmap(isMini?R.drawable.pp_5830_learn_pk_icon54:R.drawable.pp_5600_yywd_pk_icon_red), SizeUtils.dp2px(isMini?8.5f:13), SizeUtils.dp2px(isMini?10.5f:16));
                    break;
            }
        }

        int getStokeColor() {
            return stokeColor;
        }

        void setProgress(float percent){
            this.progress=percent;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The path is rebuilt on every draw because it depends on the current bounds.
            setupPath();
            layerRectf.set(getBounds());
            // The offscreen layer makes SRC_ATOP combine the progress with only the bubble fill,
            // not with whatever is already on the canvas underneath.
            canvas.saveLayer(layerRectf,mPaint,Canvas.ALL_SAVE_FLAG);

            mPaint.setXfermode(null);
            mPaint.setStyle(Paint.Style.FILL);
            // The grey fill is the only visual difference of the pressed variant.
            mPaint.setColor(isPressType?Color.parseColor("#EFEFEF"):Color.WHITE);
            canvas.drawPath(stokePath, mPaint);

            mPaint.setXfermode(progressMode);
            mPaint.setColor(progressColor);
            progressRectf.set(getBounds());
            progressRectf.right=progressRectf.width()*progress+progressRectf.left;
            canvas.drawRect(progressRectf,mPaint);

            // The outline is stroked after the progress so the progress fill cannot cover the
            // border.
            mPaint.setXfermode(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(stokeColor);
            canvas.drawPath(stokePath, mPaint);

            if (rightIcon !=null) {
                Rect bounds = getBounds();
                int boundH = bounds.bottom - bounds.top;
                // The icon is centered using the bounds height and sits 10dp inside the right
                // edge.
                int iconY = (boundH - rightIcon.getHeight()) / 2;
                int iconX = bounds.right - rightIcon.getWidth() - SizeUtils.dp2px(10);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(rightIcon, iconX, iconY, mPaint);
            }

        }

        /**
         * Example with assumed pixel values: bounds 0,0,200,40, stroke 1, tail depth 12, tail
         * height 20. The inset gives top=1 and bot=39, so height=38 and centerY=19. The tail tip
         * is at (1,19), and its base runs from (12,9) to (12,29) on the body's left edge.
         */
        private void setupPath() {
            Rect bounds = getBounds();
            int left = bounds.left + stokeSize;
            int right = bounds.right - stokeSize;
            int top = bounds.top + stokeSize;
            int bot = bounds.bottom - stokeSize;
            float height = bot - top;
            float centerY = height / 2;
            // triangleW is halved as an int before it becomes a float, so an odd width loses half
            // a pixel.
            float halfTriangleW = triangleW / 2;

            // bubble outline: left-pointing triangle, then rounded rectangle clockwise
            stokePath.reset();
            stokePath.moveTo(left, centerY);
            stokePath.lineTo(triangleH, centerY - halfTriangleW);
            stokePath.lineTo(triangleH, cornerRadius);
            stokePath.quadTo(triangleH, top, triangleH + cornerRadius, top);
            stokePath.lineTo(right - cornerRadius, top);
            stokePath.quadTo(right, top, right, cornerRadius);
            stokePath.lineTo(right, bot - cornerRadius);
            stokePath.quadTo(right, bot, right - cornerRadius, bot);
            stokePath.lineTo(triangleH + cornerRadius, bot);
            stokePath.quadTo(triangleH, bot, triangleH, bot - cornerRadius);
            stokePath.lineTo(triangleH, centerY + halfTriangleW);
            stokePath.close();
        }

        /**
         * Alpha and color filters are ignored, so the drawable always paints with its own colors.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the tail and the rounded corners leave transparent
            // pixels inside the bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
