/*
 * Draws a guide overlay: a translucent black layer with holes cut around target views, then hint
 * bitmaps placed against this view's edges or next to a target. Callers build TargetView and
 * Describe objects with chained setters and pass them to addTargetView. By default addTargetView
 * replaces earlier entries, and it always invalidates. Holes and hints use window coordinates from
 * getLocationInWindow, so they line up with their targets when this view's origin is at the window
 * origin.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导图
 */

public class LayerGuideView extends View {

    /**
     * Holes and hints are drawn in list order. The two lists are independent, so a hint can exist
     * without a hole and a hole without a hint.
     */
    List<TargetView> targetViews = new ArrayList<>();
    List<Describe> describes = new ArrayList<>();

    private Paint paint = new Paint();
    /**
     * CLEAR erases every pixel it draws over. Drawn onto the dim layer, it cuts transparent holes.
     */
    private PorterDuffXfermode duffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public LayerGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw sets the xfermode again before cutting holes, because it resets the xfermode to
        // null before drawing bitmaps.
        paint.setXfermode(duffXfermode);
    }

    public LayerGuideView(@NonNull Context context) {
        this(context,null);
    }

    public LayerGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setXfermode(duffXfermode);
        // An offscreen layer makes CLEAR erase only the dim fill inside it, not whatever is behind
        // this view. restoreToCount then composites the layer.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Alpha 150 out of 255 gives black at roughly 59% opacity.
        canvas.drawARGB(150,0,0,0);

        if(targetViews!=null){
            int size = targetViews.size();
            for(int i=0;i<size;i++){
                TargetView targetView = targetViews.get(i);
                int[] position = new int[2];
                targetView.view.getLocationInWindow(position);
                int left = position[0];
                int top = position[1];
                int nwidth = targetView.view.getWidth();
                int nheight = targetView.view.getHeight();
                float rx = 0;
                if(targetView.isOval){
                    // Oval targets use half the padded height as the corner radius, which gives
                    // rounded ends. For example, height 40 with top and bottom padding 10 gives rx
                    // 30. The sum is divided as an int, so an odd total such as 41 gives 20.
                    rx = (targetView.view.getHeight()+targetView.paddingTop+targetView.paddingButtom)/2;
                }
                // The hole is the view's bounds grown outward by each padding, in window
                // coordinates.
                RectF rectF = new RectF(left-targetView.paddingLeft, top-targetView.paddingTop, left+nwidth+targetView.paddingRight, top+nheight+targetView.paddingButtom);
                canvas.drawRoundRect(rectF,rx,rx,paint);
            }
        }
        canvas.restoreToCount(sc);
        // The xfermode is cleared so the hint bitmaps draw normally instead of erasing.
        paint.setXfermode(null);

        if(describes!=null){
            int size = describes.size();
            for(int i=0;i<size;i++){
                Describe describe = describes.get(i);
                if(describe.resId == 0){//未指定
                    continue;
                }else{
                    // The bitmap is decoded from resources each time onDraw runs.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), describe.resId);
                    float left = 0;
                    float top = 0;
                    int gravity = describe.gravity;
                    View view = describe.targetView!=null && describe.targetView.view!=null ? describe.targetView.view : null;
                    // With no target view, the bitmap is placed against this view's edges using
                    // the margins. TOP and LEFT both measure from the top-left corner. Gravity is
                    // compared by equality, so combined flags such as TOP|LEFT, or any unlisted
                    // value, leave the bitmap at (0,0). For example, CENTER with a 1080-wide view
                    // and a 400-wide bitmap gives left = 340 plus marginLeft.
                    if(view==null){//未指定视觉位置
                        if (gravity == Gravity.TOP) {
                            top = describe.marginTop;
                            left = describe.marginLeft;
                        } else if (gravity == Gravity.LEFT) {
                            top = describe.marginTop;
                            left = describe.marginLeft;
                        } else if (gravity == Gravity.RIGHT) {
                            top = describe.marginTop;
                            left = getWidth() - bitmap.getWidth() - describe.marginRight;
                        } else if (gravity == Gravity.BOTTOM) {
                            top = getHeight() - bitmap.getHeight() - describe.marginButtom;
                            left = describe.marginLeft;
                        }  else if (gravity == Gravity.CENTER_HORIZONTAL) {
                            top = describe.marginTop;
                            left = (getWidth() - bitmap.getWidth()) / 2 + describe.marginLeft;
                        } else if (gravity == Gravity.CENTER_VERTICAL) {
                            top = (getHeight() - bitmap.getHeight()) / 2 + describe.marginTop;
                            left = describe.marginLeft;
                        } else if (gravity == Gravity.CENTER){
                            top = (getHeight() - bitmap.getHeight()) / 2 + describe.marginTop;
                            left = (getWidth() - bitmap.getWidth()) / 2 + describe.marginLeft;
                        }
                    }else{
                        int[] position = new int[2];
                        view.getLocationInWindow(position);
                        int x = position[0];
                        int y = position[1];
                        int bWidth = view.getWidth();
                        int bHeight = view.getHeight();
                        // The net shift is the margins (left minus right) minus paddingLeft plus
                        // paddingRight. For example, marginLeft 20 with both paddings at 10 gives
                        // 20. offsetY works the same way vertically.
                        int offsetX = describe.marginLeft - describe.marginRight - describe.targetView.paddingLeft+ describe.targetView.paddingRight;
                        int offsetY = describe.marginTop - describe.marginButtom - describe.targetView.paddingTop+ describe.targetView.paddingButtom;

                        // Anchored placement uses the view's own bounds, not the padded hole. TOP
                        // puts the bitmap above the view aligned to its left edge. LEFT puts it to
                        // the view's left and RIGHT just past its right edge. Every other gravity,
                        // BOTTOM included, puts it directly below.
                        if (gravity == Gravity.TOP) {
                            left = x;
                            top = y - bitmap.getHeight();
                            top = top+offsetY;
                            left = left+offsetX;
                        }else if (gravity == Gravity.LEFT) {
                            top = y+offsetY;
                            left = x - bitmap.getWidth();
                            left = left+offsetX;
                        }else if (gravity == Gravity.RIGHT) {
                            top = y+offsetY;
                            left = x+bWidth;
                            left = left+offsetX;
                        }else {
                            left = x;
                            top = y + bHeight;
                            top = top+offsetY;
                            left = left+offsetX;
                        }
                    }

                    canvas.drawBitmap(bitmap,left,top,paint);

                }

            }
        }


    }

    public void addTargetView(TargetView target, Describe describe) {
        addTargetView(target, describe, true);
    }

    /**
     * With reset, both lists are cleared first. Null arguments are skipped, so a target and a hint
     * can be added separately across calls with reset false.
     */
    public void addTargetView(TargetView target, Describe describe, boolean reset){
        if(reset){
            targetViews.clear();
            describes.clear();
        }
        if(target!=null){
            targetViews.add(target);
        }
        if(describe!=null){
            describes.add(describe);
        }

        invalidate();
    }

    /**
     * One hole: the view to uncover plus extra space on each side. The shape is a pill by default,
     * or a sharp rectangle when isOval is false.
     */
    public static class TargetView{
        View view;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingButtom;
        boolean isOval = true;
        public TargetView(View itemView) {
            this.view = itemView;
        }
        public TargetView setView(View view) {
            this.view = view;
            return this;
        }
        public TargetView setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }
        public TargetView setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }
        public TargetView setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }
        public TargetView setPaddingButtom(int paddingButtom) {
            this.paddingButtom = paddingButtom;
            return this;
        }
        public TargetView setPadding(int padding) {
            paddingLeft = paddingTop = paddingRight = paddingButtom = padding;
            return this;
        }
        public TargetView setOval(boolean oval) {
            isOval = oval;
            return this;
        }
    }
    /**
     * One hint image: its drawable resource, a Gravity value and margins. If targetView is set,
     * the hint is placed next to that target's view, and the target's paddings feed into the
     * offset. Otherwise the hint is placed relative to this overlay. A resId of 0 makes onDraw
     * skip the hint.
     */
    public static class Describe{
        int resId;
        int gravity;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginButtom;
        TargetView targetView;

        public Describe setTargetView(TargetView targetView) {
            this.targetView = targetView;
            return this;
        }
        public  Describe setResId(int resId) {
            this.resId = resId;
            return this;
        }
        public Describe setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
        public Describe setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }
        public Describe setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }
        public Describe setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }
        public Describe setMarginButtom(int marginButtom) {
            this.marginButtom = marginButtom;
            return this;
        }
        public Describe setMargin(int margin) {
            marginLeft = marginTop = marginRight = marginButtom = margin;
            return this;
        }


    }

}
