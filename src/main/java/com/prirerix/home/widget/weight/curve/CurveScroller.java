/*
 * Holds the chart's horizontal scroll state and geometry, written and read directly by
 * BaseCurveView. computeAttributesByUnit derives the spacing count, how many fit, the row height
 * and maxLengthX, the most negative offset allowed. computeCurrentIndex and canvasTranslateLengthX
 * turn deltaLengthX into a whole-spacing index and a canvas shift. On release computFlingLength
 * chooses fling distance and duration, and computUpdateX applies each animation frame relative to
 * the offset saved then.
 */
package com.prirerix.home.widget.weight.curve;

import android.view.VelocityTracker;

import com.prirerix.home.widget.weight.MathUtil;

/**
 * 曲线图中的数据计算工具
 */
public class CurveScroller {
    /**
     * 纵向显示刻度的上下限
     */
    public int minValueX = 10, maxValueX = 200;
    /**
     * 纵向显示多少个间隔刻度
     */
    public int showNumY = 3;
    /**
     * 横向同屏显示多少个间隔刻度
     */
    public int showNumX = 3;
    /**
     * 总共有多少个占位的刻度
     */
    public int totalNumX = 30;
    /**
     * 每两个占位刻度是大间隔刻度的多少
     */
    public int scaleNumX = 10;
    /**
     * 纵向每个刻度间隔距离
     */
    public float unitLengthY = 0;
    /**
     * 横向刻度间隔距离
     */
    public float unitLengthX = 0;
    /**
     * 最大和最小数值外两侧各自要凭空多出几个小间隔，这样便于用户操作吧
     */
    public int outMinUnitX = 5;
    /**
     * 横向最大滚动x距离
     */
    public float maxLengthX = 0;

    /**
     * 最后接收到的坐标
     */
    public int lastX = 0;
    /**
     * 当前的横向偏移数值
     */
    public int indexX = 0;
    /**
     * 应该偏移的像素值
     */
    public float deltaLengthX = 0;
    /**
     * 飞着滑行的距离、时间、减速度
     */
    public float flingLengthX = 0, flingTime = 0, a = 8;
    /**
     * 速度
     */
    public float Vx = 0;
    /**
     * 本次滑动起始时的距离
     */
    private float mTempLengthX = 0;

    /**
     * 根据固定的内部的单元间隔长度来计算各个数据指标
     *
     * @param width  画布的宽度
     * @param height 画布的高度
     */
    public void computeAttributesByUnit(int width, int height) {
        // Value span of the axis; e.g. 10 to 120 gives 110, which scaleNumX 10 turns into 11
        // spacings. showNumX below is width / unitLengthX, less 1 for the padding, plus 1, so 700
        // / 100 gives 7.
        int total = maxValueX - minValueX + 1 - 1;
        totalNumX = total / scaleNumX;
        //y轴上的属性计算，这个稍稍简单点罢了
        unitLengthY = (int) (height * 1f / (showNumY + 1 - 1));
        //x轴上的属性计算
        showNumX = (int) (width * 1f / (unitLengthX * 1f) - outMinUnitX * 2d * 1d / scaleNumX * 1d + 1);
        //此处因为指标从0开始，故总距离为：最大值多提示一个点，并且也从0开始的数量，则多减一个单位间隔单元距离。而已经显示的距离，同样显示多少个数据，我们就有了多少个间隔单元距离
        maxLengthX = (totalNumX * unitLengthX - (showNumX - 1) * unitLengthX) * -1;
        //最大滚动距离不超过0
        maxLengthX = Math.min(0, maxLengthX);
    }

    /**
     * 根据偏移距离算当前显示的第一个指标的偏移指标量
     */
    public void computeCurrentIndex() {
        // Whole spacings scrolled, truncated toward zero and clamped between -(totalNumX -
        // showNumX) and 0; e.g. deltaLengthX -250 with unitLengthX 100 gives -2.
        indexX = Math.max((int) (deltaLengthX / unitLengthX), -(totalNumX - showNumX));
        indexX = Math.min(0, indexX);
    }

    /**
     * 根据这两个坐标（画布上实际位置）获取当前的实际数据值
     *
     * @param Left  当前图表距离左侧距离
     * @param index 传给MathUtil.getDecimal的第二个参数
     * @return 当前的实际数据值
     */
    public float getCurrentValueX(int Left, int index) {
        //注意，不能用indexX*unitLengthX计算出来，这样这个数不够精准，如果精度太小那么数据计算就不准确了，尽量保证精度，并且这个数是后面所用的数据基础
        float getDecimal = (maxValueX - minValueX) * ((Left + deltaLengthX) / (totalNumX * unitLengthX));
        // The offset becomes a value through the ratio of Left + deltaLengthX to the full axis
        // length; the value of outMinUnitX sub-spacings of padding is then subtracted before
        // MathUtil.getDecimal is applied with index.
        return MathUtil.getDecimal(minValueX + getDecimal - (maxValueX - minValueX)
                * 1f / totalNumX / scaleNumX * outMinUnitX, index);
    }

    /**
     * 注意！此偏移是画布上，所以必定是刚开始时就拥有凭空多出的占位宽度，所以就不用减去outMinUnitX个单位长度了
     * 注意，不用加图表距屏幕的左边的距离，不把这个距离凭空加入就行
     * 画布偏移距离
     */
    public float canvasTranslateLengthX() {
        //注意，有三种情况导致需要偏移：事件本身，indexX偏移一整个间隔距离，图表距离屏幕左边的距离
        return deltaLengthX - indexX * unitLengthX + unitLengthX * outMinUnitX / scaleNumX;
    }

    /**
     * 算出抛体运行的距离和时间
     *
     * @param tracker 速度追踪器
     */
    public void computFlingLength(VelocityTracker tracker) {
        // Velocity is in pixels per millisecond; time is |Vx| / a, and distance Vx² / 2a keeps the
        // sign of Vx and is scaled by 360, so Vx 2 gives 0.25 × 360 = 90 px over 250 ms.
        Vx = tracker.getXVelocity();
        float tT = Math.abs(Vx / a);
        flingLengthX = Vx * Math.abs(Vx) / (a * 2f);
        flingLengthX *= 360;
        mTempLengthX = deltaLengthX;
        flingTime = Math.max(0, tT) * 1000;
        deltaLengthX = mTempLengthX + flingLengthX;
        //开始计算向哪边滚的距离
        if (Vx < 0) {
            // Leftward: when the release offset is already past maxLengthX or the projected end
            // would pass it, the distance becomes the gap to maxLengthX so the glide stops there;
            // a start above 0 returns to 0.
            if (mTempLengthX < maxLengthX)
                flingLengthX = maxLengthX - mTempLengthX;
            else if (mTempLengthX > maxLengthX && deltaLengthX < maxLengthX) {
                flingLengthX = maxLengthX - mTempLengthX;
            } else if (mTempLengthX > 0)
                flingLengthX = -mTempLengthX;
        } else {
            // Rightward: a start above 0, or an end projected past 0, glides back to 0; a start
            // beyond maxLengthX returns to it.
            if (mTempLengthX > 0) {
                flingLengthX = -mTempLengthX;
            } else if (mTempLengthX < 0 && deltaLengthX > 0) {
                flingLengthX = -mTempLengthX;
            } else if (mTempLengthX < maxLengthX) {
                flingLengthX = maxLengthX - mTempLengthX;
            }
        }
    }

    /**
     * 根据动画更新偏移x值
     *
     * @param currentLengthX 动画的更新数据值
     */
    public void computUpdateX(float currentLengthX) {
        // Each frame sets deltaLengthX to the release offset plus flingLengthX minus the animated
        // value, which falls from flingLengthX to 0, so the offset ends at release offset +
        // flingLengthX.
        deltaLengthX = mTempLengthX;
        if (Vx < 0) {
            //判断是否超过右边最大值
            if (mTempLengthX > maxLengthX)
                deltaLengthX += flingLengthX - currentLengthX;
            else//不用往左边拉了，这么干就可以不管抛体运动的时间和方向
                if (mTempLengthX > maxLengthX && deltaLengthX < maxLengthX)
                    deltaLengthX += flingLengthX - currentLengthX;
                else //在最大值内，就自由滚动吧：注意，此时比较特殊
                    deltaLengthX += (flingLengthX - currentLengthX);
        } else {
            //判断是否到达左侧边界：超过0
            if (mTempLengthX > 0)
                deltaLengthX += flingLengthX - currentLengthX;
                //判断是否到达右侧边界：这个比较复杂
            else if (mTempLengthX < 0 && deltaLengthX > 0)
                deltaLengthX += (flingLengthX - currentLengthX);
            else//不用往左边拉了，这么干就可以不管抛体运动的时间和方向
                deltaLengthX += flingLengthX - currentLengthX;
        }
    }
}
