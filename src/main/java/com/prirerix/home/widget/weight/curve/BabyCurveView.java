/*
 * Draws a weight chart 42 weeks wide as a custom View. It draws a translucent band between an
 * upper and a lower series, a dashed projected line, a solid line of measured points with dots,
 * and an optional star with a weight label. setDatas copies four lists and the weight range.
 * onMeasure turns each point's time and weight into pixel x and y. onDraw paints the grid, band,
 * dashed line, solid line and star in that order, then a white strip across the top. Taps pass
 * through a GestureDetector to onSingleTapUp, which marks nearby measured points and reports them
 * to the listener.
 */
package com.prirerix.home.widget.weight.curve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.List;

public class BabyCurveView extends View implements GestureDetector.OnGestureListener {
    /**
     * Top inset where the first grid line sits; it is also the stroke width of the white cover
     * strip.
     */
    protected int mPaddingTop = dp2px(25);
    protected int mPaddingText = dp2px(10);

    protected int COLOR_LINE_MOTHER = Color.rgb(80, 208, 198);
    protected int COLOR_LINE_FETUS = Color.rgb(136, 230, 98);
    protected int COLOR_LINE_V = Color.rgb(236, 236, 236);
    protected int COLOR_LINE_H = Color.rgb(204, 204, 204);
    protected int COLOR_TEXT = Color.rgb(154, 154, 154);

    /**
     * An alpha of 76 out of 255 keeps the band translucent, so the grid stays visible beneath it.
     */
    private int COLOR_RANGE_MOTHER = Color.argb(76, 80, 208, 198);
    private int COLOR_RANGE_FETUS = Color.argb(76, 64, 221, 00);
    private int COLOR_STAR = Color.rgb(255, 201, 71);
    /**
     * linePath is shared by drawLine, drawEffectLine and the star label, and each user resets it
     * before use.
     */
    protected Path lineRangePath = new Path();
    protected Path linePath = new Path();

    /**
     * Top and bottom hold times in weeks and real and effect hold times in days, which is why
     * onMeasure scales their x differently.
     */
    protected List<BabyCurvePointBean> mDataTop = new ArrayList<BabyCurvePointBean>();
    protected List<BabyCurvePointBean> mDataBottom = new ArrayList<BabyCurvePointBean>();
    protected List<BabyCurvePointBean> mDataReal = new ArrayList<BabyCurvePointBean>();
    protected List<BabyCurvePointBean> mDataEffect = new ArrayList<BabyCurvePointBean>();

    private Paint mPaintRange = null;
    private Paint mPaintText = null;
    private Paint mPaintCoordinateLine = null;
    private Paint mPaintPoint = null;

    private Paint mPaintCover = null;
    
    /**
     * Fixed in the constructor at 294 days of mUnitLength plus mStartX plus a 3.5-day margin; at
     * 18 px per day this is 5292 + mStartX + 63.
     */
    private int mExpectWidth = 0;
    private int mExpectHeigh = 0;
    /**
     * Half the width of the "0周" label; the grid and series are shifted right by 1.5 times this
     * value so the first label is not clipped.
     */
    private int mStartX = 0;
    private int mEndY = 0;
    /**
     * Pixel width of one day; a week is 7 units.
     */
    private int mUnitLength = dp2px(18);
    /**
     * A quarter of the plot height, giving five horizontal grid lines from mPaddingTop to mEndY.
     */
    private int mUnitHeigh = 0;
    /**
     * Weight range mapped onto the top grid line (max) and the bottom grid line (min).
     */
    private int max = 0;
    private int min = 0;
    
    private boolean isShowImage = false;
    private Bitmap mStar = null;
    
    private OnPointClick mListener = null;
    
    protected GestureDetector mGestureDetector;

    public BabyCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 创建画笔
        mPaintText = new Paint();
        mPaintText.setStrokeWidth(dp2px(1));
        mPaintText.setTextSize(sp2px(10));
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(COLOR_TEXT);

        mPaintRange = new Paint();
        mPaintRange.setColor(COLOR_RANGE_FETUS);
        mPaintRange.setStrokeWidth(dp2px(1));
        mPaintRange.setAntiAlias(true);

        mPaintCoordinateLine = new Paint();
        mPaintCoordinateLine.setAntiAlias(true);
        mPaintCoordinateLine.setStyle(Paint.Style.STROKE);
        
        mPaintPoint = new Paint();
        mPaintPoint.setAntiAlias(true);
        mPaintPoint.setStyle(Paint.Style.FILL);
        
        mPaintCover = new Paint();
        mPaintCover.setAntiAlias(true);
        mPaintCover.setStyle(Paint.Style.FILL);
        mPaintCover.setColor(Color.WHITE);
        // With this stroke width, the line onDraw draws at y = mPaddingTop/2 covers y 0 to
        // mPaddingTop.
        mPaintCover.setStrokeWidth(mPaddingTop);
        // 获取开始坐标
        mStartX = (int) mPaintText.measureText("0周") / 2;
        
        // 获取期望宽度：42周，每周7天
        mExpectWidth = mUnitLength * 42 * 7 + mStartX + mUnitLength * 7 / 2;

        // 创建手势操作对象，用于点击操作
        mGestureDetector = new GestureDetector(context, this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSpeMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpeSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height is used as given; any other mode falls back to 200dp.
        if (hSpeMode == MeasureSpec.EXACTLY) {
            mExpectHeigh = hSpeSize;
        } else {
            mExpectHeigh = dp2px(200);
        }

        // 获取终端点
        mEndY = (int) (mExpectHeigh - mPaintText.getTextSize() - mPaddingText);

        // 获取单位高度
        mUnitHeigh = (mEndY - mPaddingTop) / 4;

        // The width is always mExpectWidth, whatever widthMeasureSpec offers.
        setMeasuredDimension(mExpectWidth, mExpectHeigh);

        // Passing height mEndY-mPaddingTop and offset mPaddingTop puts weight max on the top grid
        // line and min on mEndY; for a week-based time of 4, x = 4*7*18 = 504 at 18 px per day.
        for (int i = 0; i < mDataTop.size(); i++) {
            mDataTop.get(i).compute(max, min, mEndY - mPaddingTop, mPaddingTop);
            mDataTop.get(i).x = mDataTop.get(i).time * 7 * mUnitLength;
        }
        for (int i = 0; i < mDataBottom.size(); i++) {
            mDataBottom.get(i).compute(max, min, mEndY - mPaddingTop, mPaddingTop);
            mDataBottom.get(i).x = mDataBottom.get(i).time * 7 * mUnitLength;
        }
        // Real and effect times are days, so a time of 30 gives x = 30*18 = 540.
        for (int i = 0; i < mDataReal.size(); i++) {
            mDataReal.get(i).compute(max, min, mEndY - mPaddingTop, mPaddingTop);
            mDataReal.get(i).x = mDataReal.get(i).time * mUnitLength;
        }
        for (int i = 0; i < mDataEffect.size(); i++) {
            mDataEffect.get(i).compute(max, min, mEndY - mPaddingTop, mPaddingTop);
            mDataEffect.get(i).x = mDataEffect.get(i).time * mUnitLength;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resets the colour, because the star label below leaves mPaintText set to COLOR_STAR.
        mPaintText.setColor(COLOR_TEXT);
        // Later layers paint over earlier ones, so the solid measured line ends up above the band
        // and the dashed line.
        drawCoordinateLine(canvas);
        drawRange(canvas);
        drawEffectLine(canvas);
        drawLine(canvas);
        
        if(isShowImage && mStar != null && mDataEffect.size() > 0){
            
            Rect src = new Rect(0, 0, mStar.getWidth(), mStar.getHeight());
            
            // Uses the third-from-last effect point, so the list needs at least three points
            // whenever the star is shown.
            BabyCurvePointBean point = mDataEffect.get(mDataEffect.size() - 3);
            
            // The destination rectangle has the bitmap's own size and is centred on the point.
            Rect dst = new Rect((int)(point.x - mStar.getWidth() / 2), (int)(point.y - mStar.getHeight() / 2), 
                    (int)(point.x + mStar.getWidth() / 2), (int)(point.y + mStar.getHeight() / 2));
            
            canvas.save();
            // Same shift as the series, so the star lines up with its point.
            canvas.translate(mStartX + mStartX/2, 0);
            canvas.drawBitmap(mStar, src, dst, mPaintPoint);
            
            //绘制体重文字
            mPaintText.setColor(COLOR_STAR);
            String point_float_content = String.valueOf(point.weight) + "g";
            int mTextWidth = (int)mPaintText.measureText(point_float_content);
            
            linePath.reset();
            // The label baseline runs along a horizontal path two thirds of the star height above
            // the point, centred by its measured width.
            linePath.moveTo(point.x - mTextWidth / 2, point.y - mStar.getHeight() *2 /3);
            linePath.lineTo(point.x + mTextWidth / 2, point.y - mStar.getHeight() *2 /3);
            
            canvas.drawTextOnPath(point_float_content, linePath, 0, 0, mPaintText);
            
            canvas.restore();
        }
        
        //覆盖顶部
        int startX = mStartX;
        // A horizontal stroke centred at mPaddingTop/2 with width mPaddingTop covers the band
        // above the first grid line.
        int startY = mPaddingTop / 2;
        int endX = mExpectWidth;
        int endY = startY;
        
        canvas.drawLine(startX, startY, endX, endY, mPaintCover);
    }

    private void drawCoordinateLine(Canvas canvas) {

        // 画x轴
        mPaintCoordinateLine.setStrokeWidth(dp2px(1));
        mPaintCoordinateLine.setColor(COLOR_LINE_H);
        // Dashes are 10 px on and 10 px off; the dash stays on the shared paint until drawLine or
        // drawEffectLine replaces it.
        DashPathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 0);
        mPaintCoordinateLine.setPathEffect(effects);
        
        
        // These horizontal lines are not translated; they start at mStartX and run to the full
        // width.
        for (int i = 0; i < 5; i++) {
            int startX = mStartX;
            int startY = mPaddingTop + i * mUnitHeigh;
            int endX = mExpectWidth;
            int endY = mPaddingTop + i * mUnitHeigh;
            canvas.drawLine(startX, startY, endX, endY, mPaintCoordinateLine);
        }

        // 画y轴
        canvas.save();
        canvas.translate(mStartX + mStartX / 2, 0);
        for (int i = 0; i <= 42; i++) {
            for (int j = 0; j < 7; j++) {
                // Each week's first line uses the darker COLOR_LINE_H, and the six day lines
                // between weeks use the lighter COLOR_LINE_V.
                if (j == 0) {
                    mPaintCoordinateLine.setColor(COLOR_LINE_H);
                } else {
                    mPaintCoordinateLine.setColor(COLOR_LINE_V);
                }
                int startX = i * 7 * mUnitLength + j * mUnitLength;
                int startY = mPaddingTop;
                int endX = i * 7 * mUnitLength + j * mUnitLength;
                int endY = mEndY;

                canvas.drawLine(startX, startY, endX, endY, mPaintCoordinateLine);
            }

            String week = (i) + "周";
            int X = i * 7 * mUnitLength;
            // Labels are centred on their week line with the baseline 2dp above the view's bottom.
            canvas.drawText(week, X - mPaintText.measureText(week) / 2, mExpectHeigh - dp2px(2), mPaintText);
        }
        canvas.restore();
    }

    /**
     * Builds one closed polygon: along the top points left to right, then back along the bottom
     * points right to left. The default fill style then fills it with the translucent range
     * colour.
     */
    private void drawRange(Canvas canvas) {

        if (mDataTop.size() <= 0) {
            return;
        }

        canvas.save();
        canvas.translate(mStartX + mStartX / 2, 0);
        lineRangePath.reset();
        lineRangePath.moveTo(mDataTop.get(0).x, mDataTop.get(0).y);

        for (int i = 1; i < mDataTop.size(); i++) {
            lineRangePath.lineTo(mDataTop.get(i).x, mDataTop.get(i).y);
        }

        // Walking the bottom series in reverse keeps the outline from crossing itself.
        for (int i = mDataBottom.size() - 1; i >= 0; i--) {
            lineRangePath.lineTo(mDataBottom.get(i).x, mDataBottom.get(i).y);
        }
        lineRangePath.close();

        
        RectF bounds = new RectF();
        lineRangePath.computeBounds(bounds, true);

        canvas.drawPath(lineRangePath, mPaintRange);
        canvas.restore();
    }

    private void drawLine(Canvas canvas) {

        if (mDataReal.size() <= 0) {
            return;
        }
        mPaintCoordinateLine.setColor(COLOR_LINE_FETUS);
        mPaintCoordinateLine.setStrokeWidth(dp2px(2));

        // Clears the dash left on the shared paint by the grid or the projected line.
        mPaintCoordinateLine.setPathEffect(null);

        canvas.save();
        canvas.translate(mStartX + mStartX / 2, 0);
        linePath.reset();
        linePath.moveTo(mDataReal.get(0).x, mDataReal.get(0).y);

        for (int i = 1; i < mDataReal.size(); i++) {
            linePath.lineTo(mDataReal.get(i).x, mDataReal.get(i).y);
        }

        canvas.drawPath(linePath, mPaintCoordinateLine);
        //绘制所有体重点
        for(int i = 0; i < mDataReal.size(); i++){
            mPaintPoint.setColor(COLOR_LINE_FETUS);
            canvas.drawCircle(mDataReal.get(i).x, mDataReal.get(i).y, dp2px(4.5f), mPaintPoint);
            if(mDataReal.get(i).tag == 0){//如果被选中，就不绘制
                mPaintPoint.setColor(Color.WHITE);
                canvas.drawCircle(mDataReal.get(i).x, mDataReal.get(i).y, dp2px(3), mPaintPoint);
            }
        }

        canvas.restore();
    }

    private void drawEffectLine(Canvas canvas) {

        // The projected line is skipped when there are no measured points, even if effect data
        // exists.
        if (mDataEffect.size() <= 0 || mDataReal.size() <= 0) {
            return;
        }
        mPaintCoordinateLine.setColor(COLOR_LINE_FETUS);
        mPaintCoordinateLine.setStrokeWidth(dp2px(2));

        // Dashes are 12 px on and 6 px off, which sets the projection apart from the 10/10 grid.
        DashPathEffect effect = new DashPathEffect(new float[] { 12, 6 }, 0);
        mPaintCoordinateLine.setPathEffect(effect);

        canvas.save();
        canvas.translate(mStartX + mStartX / 2, 0);
        linePath.reset();
        linePath.moveTo(mDataEffect.get(0).x, mDataEffect.get(0).y);

        for (int i = 1; i < mDataEffect.size(); i++) {
            linePath.lineTo(mDataEffect.get(i).x, mDataEffect.get(i).y);
        }

        canvas.drawPath(linePath, mPaintCoordinateLine);
        canvas.restore();
    }
    
    /**点击事件接口*/
    public interface OnPointClick{
        /**
         * 点被点击
         * @param position 点的序号
         * @param x 点在屏幕上的x坐标
         * @param y 点在屏幕上的y坐标
         */
        void pointClick(int position, int x, int y);
    }
    
    public void setPointClickListener(OnPointClick listener){
        mListener = listener;
    }
    
    /**
     * 设置数据
     * @param isShowImage 是否显示星标图片
     * @param datas 上限、下限、真实、预测四组数据
     */
    public void setDatas(boolean isShowImage, int max, int min, List<BabyCurvePointBean>... datas){
        // Expects four lists at indexes 0 to 3; a null entry keeps the previous contents of that
        // series. Only the bean references are copied, so the caller's beans receive the x, y and
        // tag values written later.
        if(datas[0] != null){
            mDataTop.clear();
            mDataTop.addAll(datas[0]);
        }
        if(datas[1] != null){
            mDataBottom.clear();
            mDataBottom.addAll(datas[1]);
        }
        if(datas[2] != null){
            mDataReal.clear();
            mDataReal.addAll(datas[2]);
        }
        if(datas[3] != null){
            mDataEffect.clear();
            mDataEffect.addAll(datas[3]);
        }
        
        this.max = max;
        this.min = min;
        
        this.isShowImage = isShowImage;
        
        if(this.isShowImage){
            // The star is decoded again on every call with isShowImage true; when false, the old
            // bitmap stays but is not drawn.
            mStar = BitmapFactory.decodeResource(this.getResources(), R.drawable.weight_fetus_full_last);
        }
        
        // This only requests a redraw; point positions are set in onMeasure.
        invalidate();
    }

    /**
     * The cast truncates, e.g. 4.5dp at density 1.5 gives 6.75, which becomes 6.
     */
    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources()
                .getDisplayMetrics());
    }

    protected int sp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, this.getResources()
                .getDisplayMetrics());
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its result decides whether the view keeps the
        // gesture.
        return mGestureDetector.onTouchEvent(event);
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down keeps the rest of the gesture coming, so single taps can be
        // detected.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        
        // Each measured point is hit when the tap lies within 10dp of it both horizontally and
        // vertically, using the stored x shifted by mStartX. Every hit point gets tag 1 and a
        // listener call; all others are reset to 0.
        int clickSize = dp2px(10);
        for(int i = 0; i < mDataReal.size(); i ++){
            BabyCurvePointBean temp = mDataReal.get(i);
            float temp_x = temp.x + mStartX;
            float temp_y = temp.y;
            float x_distance = Math.abs(x - temp_x);
            float y_distance = Math.abs(y - temp_y);
            if(y_distance <= clickSize && x_distance <= clickSize){
                if(mListener != null){
                    // Raw minus local coordinates gives the view's screen offset, and adding the
                    // point's position reports where the point sits on screen.
                    mListener.pointClick(i, (int)(e.getRawX() - x + temp_x), (int)(e.getRawY() - y + temp_y));
                }
                mDataReal.get(i).tag = 1;
            }else{
                mDataReal.get(i).tag = 0;
            }
        }
        invalidate();
        // The tap is not reported as consumed, although the tags are already updated and a redraw
        // is requested.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
