/*
 * Draws a ring chart of PieBean slices with dashed leader lines and two-line labels, and lets a
 * tap select a slice. setData copies the beans and starts a two-second animator whose 0-to-1 value
 * becomes every bean's animPercent, so onDraw grows all slices clockwise from 12 o'clock. onDraw
 * strokes the arcs in a canvas rotated by -90 degrees, then draws the lifted selected slice
 * through drawClick, then the labels through drawText once mRightNum is known. Taps reach
 * onSingleTapUp through a GestureDetector, which turns the point into an angle, updates
 * mCurrentIndex and mQuadrant and notifies the listener. onDraw relies on mPieRect and mRadiu,
 * which onMeasureComplete sets.
 */
package com.prirerix.home.widget.weight.pie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.prirerix.home.widget.weight.BaseDrawView;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼形图
 */
public class PieView extends BaseDrawView implements ValueAnimator.AnimatorUpdateListener, GestureDetector.OnGestureListener {

    private final int DURATION = 2000;// 动画时长
    private final float ANIM_PERCENT = 1;// 动画最小单位百分比

    private RectF mPieRect = null;

    private ValueAnimator mAnim = null;// 使用改变值的时间轴动画

    /**
     * Index of the selected slice in mList, or -1 when none is selected.
     */
    private int mCurrentIndex = -1;// 当前点击要显示附加图形的段

    /**
     * Lift direction for drawClick, taken from the slice's middle angle clockwise from the top: up
     * to 90 gives 1, up to 180 gives 4, up to 270 gives 3, beyond that gives 2; -1 means none.
     */
    private int mQuadrant = -1;// 象限 - 当前点击要显示附加图形的段
    private int mPadding = 0;// 最左右边距
    private int mWightRadiu = dp2px(36);// 中心空白区域半径
    private int mPaintWidth = dp2px(44);// 画笔宽带
    private int mDistance = dp2px(15);// 点击段突出的距离

    /**
     * Length of each leader-line leg: a 30-degree diagonal, then a horizontal one.
     */
    private int mLength = dp2px(15);
    /**
     * Minimum vertical gap between successive leader-line ends on one side, so labels don't
     * overlap.
     */
    private int mLengthBetween = dp2px(40);// 两端线的间距
    private int mTextPadding = dp2px(2);// 文字水平间距，以点结束为参照
    /**
     * Used only to place label baselines; the label paint's own size is set to 12sp in
     * onAnimationUpdate.
     */
    private int mTextSize = sp2px(14);// text 字体大小

    private int mRadiu = 0;// 中间圆形半径
    /**
     * First slice whose middle lies past 180 degrees, in the left half; earlier slices get
     * right-side labels. It is -1 until onDraw finds it, and drawText draws nothing while it is
     * -1.
     */
    private int mRightNum = -1;// 第一个画在中线左边的段

    private List<PieBean> mList = new ArrayList<>();

    private GestureDetector gesture = null;

    private PieItemClickListener mListener = null;

    private boolean isShowClick = false;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gesture = new GestureDetector(context, this);

        Paint paint = new Paint();
        paint.setTextSize(sp2px(12));
        // mPadding is the width of a five-character sample string at 12sp, reserved on each side
        // for labels.
        mPadding = (int) paint.measureText("圆圆圆圆圆");
        // Height adds two strokes, the hole's diameter, four leader legs and four 12sp text
        // heights; width replaces the text heights with mPadding on each side.
        mExpectHeight = (int) (mPaintWidth * 2 + mWightRadiu * 2 + mLength * 2 * 2 + paint.getTextSize() * 4);// 用像素
        // px
        mExpectWidth = mPadding * 2 + mPaintWidth * 2 + mWightRadiu * 2 + mLength * 2 * 2;

    }

    /**
     * 初始化执行动画
     */
    private void initAnim() {

        // Produces values from 0 to 1 that onAnimationUpdate copies into every bean's animPercent.
        mAnim  = ValueAnimator.ofFloat(0, 1);
        mAnim.setDuration(DURATION);// 动画时长
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());// 设置动画加速和减速插入器
        mAnim.addUpdateListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasureComplete() {

        // Equals mWightRadiu + mPaintWidth / 2 in integer pixels, so the stroke spans from the
        // hole's edge outward by mPaintWidth; for example, a 72px hole and an 88px stroke give
        // (144 + 88) / 2 = 116.
        mRadiu = (mWightRadiu * 2 + mPaintWidth / 2 * 2) / 2;// radiu + paintWidth / 2;

        mPieRect = new RectF(mComputeWidth / 2 - mRadiu, // 左上角的x
                mComputeHeight / 2 - mRadiu, // 左上角的y
                mComputeWidth / 2 + mRadiu, // 右下角的x
                mComputeHeight / 2 + mRadiu);// 右下角的y)

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mList.size() <= 0)// 始终画布都是存在的
            return;

        float startAngle = 0;
        float clickAngle = 0;// 被点击段的起始角度

        // 画饼
        canvas.save();// 保存上一次画布状态
        // drawArc measures angles from 3 o'clock; rotating by -90 degrees about the centre makes 0
        // point to 12 o'clock, with angles growing clockwise.
        canvas.rotate(-90, mComputeWidth / 2, mComputeHeight / 2);

        for (int i = 0; i < mList.size(); i++) {// 画饼外圈

            startAngle = 0;
            // A slice starts where the previous animated sweeps end, so all slices grow together
            // while animPercent rises.
            for (int j = 0; j < i; j++)
                startAngle += mList.get(j).animPercent * mList.get(j).percent * 360;

            // Picks the first slice whose middle passes 180 degrees once the animation is
            // complete; for example, shares 0.3, 0.5 and 0.2 give middles 54 and 198, so mRightNum
            // becomes 1. It stays set until setData resets it.
            if (mList.get(i).percent * 360 / 2 + startAngle > 180 && mRightNum == -1
                && mList.get(i).animPercent >= 1)
                mRightNum = i;

            PieBean item = mList.get(i);

            // The selected slice is drawn transparent here and redrawn lifted by drawClick, which
            // restores its colour; clickAngle keeps its start angle for that.
            if (i == mCurrentIndex && isShowClick) {// 被点击的段在原位置隐藏
                item.paint.setColor(Color.TRANSPARENT);
                clickAngle = startAngle;
            }

            // Starting 0.7 degrees early and sweeping 0.7 degrees further makes each arc overlap
            // the previous one slightly, leaving no seam between slices.
            canvas.drawArc(mPieRect, startAngle - 0.7f, item.animPercent * item.percent * 360 + 0.7f, false,
                item.paint);

        }

        canvas.restore();
        // 画饼外圈-------------------------------结束

        // 画被点击的段-------------------------------开始
        if (mCurrentIndex >= 0 && mList.get(mCurrentIndex).animPercent >= 1 && isShowClick)
            drawClick(canvas, clickAngle);
        // 画被点击的段-------------------------------结束

        // 画tip线和文字-------------------------------开始
        drawText(canvas);
        // 画tip线和文字-------------------------------结束

    }


    /**
     * 画点击段 <br/>
     *
     * @param canvas
     */
    private void drawClick(Canvas canvas, float startAngle) {

        canvas.save();
        canvas.rotate(-90, mComputeWidth / 2, mComputeHeight / 2);

        // This is a fraction, converted to degrees below; the full sweep is drawn because
        // drawClick only runs once the animation has ended.
        float newAngle = mList.get(mCurrentIndex).percent;

        float totalAngle = startAngle + mList.get(mCurrentIndex).percent * 360 / 2;

        // These are the sizes of the lift along the rotated axes, and mQuadrant supplies their
        // signs; for example, a middle of 45 degrees gives about 0.707 * mDistance on each axis.
        float offsetX = (float) ((Math.abs(Math.cos(Math.PI / 180.0 * totalAngle))) * mDistance);
        float offsetY = (float) ((Math.abs(Math.sin(Math.PI / 180.0 * totalAngle))) * mDistance);

        RectF rect = null;

        mList.get(mCurrentIndex).setColor(mList.get(mCurrentIndex).color);

        // In the rotated canvas +x points up on screen and +y points right, so quadrant 1 (upper
        // right) adds both offsets, 2 (upper left) adds x and subtracts y, 3 subtracts both, and 4
        // subtracts x and adds y.
        switch (mQuadrant) {
            case 1:// 第一象限
                rect = new RectF(mComputeWidth / 2 - mRadiu + (int) offsetX, // 左上角的x
                        mComputeHeight / 2 - mRadiu + (int) offsetY, // 左上角的y
                        mComputeWidth / 2 + mRadiu + (int) offsetX, // 右下角的x
                        mComputeHeight / 2 + mRadiu + (int) offsetY);// 右下角的y)
                break;
            case 2:// 第二象限
                rect = new RectF(mComputeWidth / 2 - mRadiu + (int) offsetX, // 左上角的x
                        mComputeHeight / 2 - mRadiu - (int) offsetY, // 左上角的y
                        mComputeWidth / 2 + mRadiu + (int) offsetX, // 右下角的x
                        mComputeHeight / 2 + mRadiu - (int) offsetY);// 右下角的y)
                break;
            case 3:// 第三象限
                rect = new RectF(mComputeWidth / 2 - mRadiu - (int) offsetX, // 左上角的x
                        mComputeHeight / 2 - mRadiu - (int) offsetY, // 左上角的y
                        mComputeWidth / 2 + mRadiu - (int) offsetX, // 右下角的x
                        mComputeHeight / 2 + mRadiu - (int) offsetY);// 右下角的y)
                break;
            case 4:// 第四象限
                rect = new RectF(mComputeWidth / 2 - mRadiu - (int) offsetX, // 左上角的x
                        mComputeHeight / 2 - mRadiu + (int) offsetY, // 左上角的y
                        mComputeWidth / 2 + mRadiu - (int) offsetX, // 右下角的x
                        mComputeHeight / 2 + mRadiu + (int) offsetY);// 右下角的y)
                break;
            default:
                break;
        }

        canvas.drawArc(rect, startAngle, newAngle * 360, false, mList.get(mCurrentIndex).paint);

        canvas.restore();

    }

    /**
     * 画文字和线
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        // Labels wait until onDraw has found mRightNum, that is, until the animation has finished.
        if (mRightNum == -1)
            return;

        float startAngle = 0;
        float middleAngle = 0;

        // 画文字-------------------------------开始
        Path circleLinePath = new Path();
        float leftEndY = 0;
        float rightEndY = 0;
        for (int i = 0; i < mList.size(); i++) {

            circleLinePath.reset();
            startAngle = 0;
            for (int j = 0; j < i; j++)
                startAngle += mList.get(j).animPercent * mList.get(j).percent * 360;

            middleAngle = startAngle + mList.get(i).percent * 360 / 2;

            PieBean item = mList.get(i);

            // These widths centre the count under the name and, on the left side, right-align the
            // name.
            float numWidth = item.textPaint.measureText(item.num + "份");
            float nameWidth = item.textPaint.measureText(item.name);

            // 角度从正上方起算，横向取 sin，纵向取 cos
            float middleX = (float) ((mWightRadiu + mPaintWidth) * Math.sin(Math.PI / 180.0 * middleAngle));

            // Offset from the centre to the ring's outer edge at middleAngle, using the hole plus
            // the full stroke as radius; only the magnitudes are used below, and each branch
            // supplies the signs.
            float middleY = (float) ((mWightRadiu + mPaintWidth) * Math.cos(Math.PI / 180.0 * middleAngle));

            float x = (float) (Math.cos(Math.PI / 6));
            float y = (float) (Math.sin(Math.PI / 6));

            // Slices before mRightNum lie in the right half and are labelled to the right, top to
            // bottom.
            if (i < mRightNum) {

                middleX += mComputeWidth / 2;

                if (middleAngle < 90) {
                    middleY = mComputeHeight / 2 - Math.abs(middleY);
                    circleLinePath.moveTo(middleX, middleY);
                    // text 线
                    rightEndY = Math.max(mLengthBetween + rightEndY, middleY);
                    // rightEndY was just set to the lower of the slice's own height and a point
                    // mLengthBetween below the previous right label; for example, previous 100,
                    // gap 80 and middle 150 give 180. The first right label starts from 0, so it
                    // sits at least mLengthBetween from the top.
                    circleLinePath.lineTo(middleX + mLength * x, rightEndY - mLength * y);
                    circleLinePath.lineTo(middleX + mLength * x + mLength, rightEndY - mLength * y);
                    // text
                    canvas.drawText(item.name, middleX + mLength * x + mLength + mTextPadding, rightEndY - mLength * y
                            + mTextSize * 2 / 3, item.textPaint);
                    canvas.drawText(item.num + "份",
                            middleX + mLength * x + mLength + mTextPadding + nameWidth / 2 - numWidth / 2, rightEndY
                                    - mLength * y + mTextSize * 2 / 3 + mTextSize, item.textPaint);
                } else {

                    middleY = mComputeHeight / 2 + Math.abs(middleY);
                    circleLinePath.moveTo(middleX, middleY);

                    rightEndY = Math.max(mLengthBetween + rightEndY, middleY);// lengthY

                    // text 线
                    circleLinePath.lineTo(middleX + mLength * x, rightEndY + mLength * y);
                    circleLinePath.lineTo(middleX + mLength * x + mLength, rightEndY + mLength * y);
                    // text
                    canvas.drawText(item.name, middleX + mLength * x + mLength + mTextPadding, rightEndY + mLength * y
                            + mTextSize * 2 / 3, item.textPaint);
                    canvas.drawText(item.num + "份",
                            middleX + mLength * x + mLength + mTextPadding + nameWidth / 2 - numWidth / 2, rightEndY
                                    + mLength * y + mTextSize * 2 / 3 + mTextSize, item.textPaint);
                }

            } else {// 中线左边的段

                middleX = mComputeWidth / 2 - Math.abs(middleX);

                if (middleAngle < 270) {
                    middleY = mComputeHeight / 2 + Math.abs(middleY);
                    circleLinePath.moveTo(middleX, middleY);

                    // The first left label takes its own height; later ones must sit at least
                    // mLengthBetween above the previous one, since left-side slices run from
                    // bottom to top.
                    leftEndY = leftEndY > 0 ? Math.min(leftEndY - mLengthBetween, middleY) : middleY;// lengthY

                    circleLinePath.lineTo(middleX - mLength * x, leftEndY + mLength * y);
                    circleLinePath.lineTo(middleX - mLength * x - mLength, leftEndY + mLength * y);

                    // text
                    canvas.drawText(item.name, middleX - mLength * x - mLength - nameWidth - mTextPadding,
                            leftEndY + mLength * y + mTextSize * 2 / 3, item.textPaint);

                    // The name ends mTextPadding before the line end, and the count sits one line
                    // lower, centred under it.
                    canvas.drawText(item.num + "份",
                            middleX - mLength * x - mLength - mTextPadding - nameWidth / 2 - numWidth / 2, leftEndY
                                    + mLength * y + mTextSize * 2 / 3 + mTextSize, item.textPaint);

                } else {

                    middleY = mComputeHeight / 2 - Math.abs(middleY);
                    circleLinePath.moveTo(middleX, middleY);

                    leftEndY = leftEndY > 0 ? Math.min(leftEndY - mLengthBetween, middleY) : middleY;

                    // text 线
                    circleLinePath.lineTo(middleX - mLength * x, leftEndY - mLength * y);
                    circleLinePath.lineTo(middleX - mLength * x - mLength, leftEndY - mLength * y);
                    // text
                    canvas.drawText(item.name, middleX - mLength * x - mLength - nameWidth - mTextPadding,
                            leftEndY - mLength * y + mTextSize * 2 / 3, item.textPaint);

                    canvas.drawText(item.num + "份",
                            middleX - mLength * x - mLength - mTextPadding - nameWidth / 2 - numWidth / 2, leftEndY
                                    - mLength * y + mTextSize * 2 / 3 + mTextSize, item.textPaint);
                }
            }

            canvas.drawPath(circleLinePath, item.linePaint);

        }

        // 画文字-------------------------------结束

    }

    /**
     * 设置数据-触发动画 <br/>
     *
     * @param list
     */
    public void setData(List<PieBean> list) {

        // Clears the selection and mRightNum, so labels hide until onDraw recomputes them for the
        // new data.
        mCurrentIndex = -1;// 当前点击的段 -1
        mRightNum = -1;

        mList.clear();
        mList.addAll(list);

        if (mAnim == null)
            initAnim();

        mAnim.start();

    }

    public void setItemClickListener(PieItemClickListener l) {

        this.mListener = l;

    }

    /**
     * position is the tapped slice's index in the list given to setData, or -1 when the centre
     * hole is tapped.
     */
    public interface PieItemClickListener {

        void pieItemClick(int position);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float value = (float) valueAnimator.getAnimatedValue();
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).animPercent = value;
            // Overrides PieBean's default stroke width and text size on every frame.
            mList.get(i).paint.setStrokeWidth(mPaintWidth);
            mList.get(i).textPaint.setTextSize(sp2px(12));
        }
        invalidate();

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true on down keeps the detector receiving the rest of the gesture, so taps
        // reach onSingleTapUp.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mAnim != null && mAnim.isRunning())
            return false;

        float endX = e.getX();
        float endY = e.getY();

        float x = Math.abs(endX - mComputeWidth / 2);
        float y = Math.abs(endY - mComputeHeight / 2);

        // A tap beyond the ring's outer edge (mRadiu + mPaintWidth / 2) deselects and redraws
        // without notifying.
        if (x * x + y * y > (mRadiu + mPaintWidth / 2) * (mRadiu + mPaintWidth / 2)) {// 外圆外

            mCurrentIndex = -1;
            mQuadrant = -1;
            invalidate();
            return false;

        } else {

            // A tap inside the hole deselects and reports -1 to the listener.
            if (x * x + y * y < mWightRadiu * mWightRadiu) {
                mCurrentIndex = -1;
                mQuadrant = -1;
                if (mListener != null)
                    mListener.pieItemClick(mCurrentIndex);
                return false;
            }

        }

        // Angle from the horizontal axis, 0 to 90 degrees; a tap straight above or below the
        // centre makes y / x infinite and gives 90.
        float tanTheta = (float) (Math.atan(y / x) * 180 / Math.PI);

        float theta = tanTheta;

        // Converts to the clockwise angle from 12 o'clock used when drawing; for example, a tap up
        // and to the right at 30 degrees above horizontal gives 60. A tap exactly on a horizontal
        // or vertical axis matches no branch and keeps the raw angle.
        if (endX > mComputeWidth / 2 && endY < mComputeHeight / 2) {// 第一象限
            theta = 90 - theta;
        } else if (endX < mComputeWidth / 2 && endY < mComputeHeight / 2) {// 第二象限

            theta = 270 + theta;
        } else if (endX < mComputeWidth / 2 && endY > mComputeHeight / 2) {// 第三象限

            theta = 90 - theta + 180;
        } else if (endX > mComputeWidth / 2 && endY > mComputeHeight / 2) {// 第四象限

            theta = 90 + theta;
        }

        float startAngle = 0;
        float sweepAngle = 0;

        for (int i = 0; i < mList.size(); i++) {

            startAngle = 0;
            for (int j = 0; j < i; j++)
                startAngle += mList.get(j).animPercent * mList.get(j).percent * 360;

            if (theta > startAngle && theta < startAngle + mList.get(i).percent * 360) {

                sweepAngle = mList.get(i).percent * 360 / 2;
                float middleAngle = startAngle + sweepAngle;

                if (middleAngle > 270)
                    mQuadrant = 2;
                else if (middleAngle > 180)
                    mQuadrant = 3;
                else if (middleAngle > 90)
                    mQuadrant = 4;
                else if (middleAngle > 0)
                    mQuadrant = 1;

                // Tapping the selected slice again deselects it without notifying the listener.
                if (mCurrentIndex == i) {
                    mCurrentIndex = -1;
                    mQuadrant = -1;
                    invalidate();
                    return false;
                } else
                    mCurrentIndex = i;

                if (mListener != null)
                    mListener.pieItemClick(mCurrentIndex);

                break;
            }

        }

        invalidate();

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture detector.
        return gesture.onTouchEvent(event);

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

}
