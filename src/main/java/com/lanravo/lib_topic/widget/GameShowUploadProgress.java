/*
 * Darkens the view's area outside a central circle and draws a pie sector for the part of the
 * upload still to go. Progress runs from 0 to 100 at 3.6 degrees per unit. reSize rebuilds the
 * circle path and arc rectangle whenever the measured size changes, and onDraw uses them. Two
 * runnables animate progress on the view's queue: one creeps toward 80, the other runs to 100 and
 * then hides the view.
 */
package com.lanravo.lib_topic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.base.LocalDisplay;

/**
 *
 *  投稿上传进度
 */
public class GameShowUploadProgress extends View {

    private int mWidth = 0;
    private int mHeight = 0;

    private static final  int bgColor = 0x7f000000;
    /**
     * The circle radius is 30dp. The 3dp ring width insets the arc rectangle, so the sector radius
     * is 27dp.
     */
    private static final int OVAL_WIDTH_DP = (int)LocalDisplay.dp2px(30);
    private static final int RING_WIDTH_DP = (int)LocalDisplay.dp2px(3);

    private Paint mPaint;
    private RectF mArcRect ;
    private Path mPath;
    private float mProgress = 0.0f;

    public GameShowUploadProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //设置画笔的抗锯齿效果
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    public void setProgress(int progress){
        mProgress = progress;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        reSize(getMeasuredWidth(),getMeasuredHeight());
    }

    private void reSize(int w,int h){
        if( mWidth == w  && mHeight == h){
            return;
        }
        mWidth = w;
        mHeight = h;

        mPath = new Path();
        mPath.addCircle(mWidth/2,mHeight/2,OVAL_WIDTH_DP, Path.Direction.CCW);
        mArcRect = new RectF(
                (mWidth / 2) - OVAL_WIDTH_DP + RING_WIDTH_DP,
                (mHeight/2) - OVAL_WIDTH_DP + RING_WIDTH_DP,
                (mWidth/2) + OVAL_WIDTH_DP - RING_WIDTH_DP,
                (mHeight/2) + OVAL_WIDTH_DP - RING_WIDTH_DP);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画个遮罩，中间是圆环
        canvas.clipRect(0,0,mWidth,mHeight);
        canvas.clipPath(mPath,Region.Op.DIFFERENCE);
        mPaint.setColor(bgColor);
        canvas.drawRect(0,0,mWidth,mHeight,mPaint);
        canvas.save();
        canvas.restore();


        // 画未完成部分的扇形
        canvas.saveLayer(0,0,mWidth,mHeight,mPaint, Canvas.ALL_SAVE_FLAG);
        // Angles start at 3 o'clock, so subtracting 90 starts the sector at 12 o'clock. At
        // progress 25 the start is 0 degrees and the sweep is 270, covering the remaining three
        // quarters as a filled wedge.
        canvas.drawArc(mArcRect,mProgress*3.6f-90,360-mProgress*3.6f,true,mPaint);


        canvas.save();
        canvas.restore();

    }

    private Runnable autoProgress = new Runnable() {
        @Override
        public void run() {
            // At 0.1 every 25 ms, going from 0 to 80 takes about 800 ticks, roughly 20 seconds
            // plus frame delays. It then stops and waits for autoComplete.
            if(mProgress < 80){
                mProgress += 0.1f;
                invalidate();
                autoProgress();
            }
        }
    };

    private Runnable autoCpmplete = new Runnable() {
        @Override
        public void run() {
            if(mProgress < 100){
                mProgress += 1.5f;
                // Steps of 1.5 from 80 reach 99.5 after 13 ticks and would hit 101 on the 14th, so
                // progress is clamped to 100. The next tick hides the view.
                if(mProgress > 100){
                    mProgress = 100.0f;
                }
                invalidate();
                autoComplete();
            }else {
                stopAuto();
                setVisibility(GONE);
            }
        }
    };


    public void autoProgress(){
        // Removing both runnables first keeps one chain pending, so calling autoComplete ends the
        // slow creep.
        stopAuto();
        postDelayed(autoProgress, 25);
    }

    public void autoComplete(){
        stopAuto();
        postDelayed(autoCpmplete, 12);
    }

    public void  stopAuto(){
        removeCallbacks(autoProgress);
        removeCallbacks(autoCpmplete);
    }
}
