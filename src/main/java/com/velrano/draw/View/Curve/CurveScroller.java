/*
 * Scroller for a value axis from minValue to maxValue, with unitLength pixels per unit, scaleNum
 * units per block and outUnit units of margin at each end. setCurrentValue keeps deltaLength in
 * [maxLength, 0], where 0 is the left end. computeCurrentIndex turns deltaLength into a
 * whole-block index, and canvasTranslateLength gives the remaining shift, so the view can draw
 * from a block boundary. computeAttributes must run once the size is known, before the other
 * methods.
 */
package com.velrano.draw.View.Curve;

import android.content.Context;
import android.view.VelocityTracker;

import com.velrano.draw.View.Base.IScroller;
import com.velrano.draw.utils.MathUtil;

public class CurveScroller extends IScroller{

    public CurveScroller(Context context) {
        super(context);
    }

    @Override
    public void computeAttributes(int width, int height) {
        //总共多少份
        totalNum = (maxValue - minValue + 1 - 1) / scaleNum;

        //整个线长度
        float contentLength = (scaleNum * unitLength * totalNum + outUnit * unitLength * 2);
        //最大长度
        maxLength = (contentLength - width) * -1;
        maxLength = Math.min(0, maxLength);
        // The cast truncates toward zero: -940 / 100 gives maxIndex -9.
        maxIndex = (int)(maxLength / (scaleNum * unitLength));
        //水平线间距离
        coordinateLineDistance = height / (showLineNum - 1);
        //展示几份
        showUnitNum = (int) (width % unitLength == 0 ? (width / unitLength) : (width / unitLength) + 1);
        showUnitNum = showUnitNum % scaleNum == 0 ? showUnitNum : (showUnitNum / scaleNum + 1) * scaleNum;

        // Only the first call places the initial value, mCurrentValue * scaleNum, at half the
        // width.
        if (isFirst)
        {
            isFirst = false;
            /*计算默认值横坐标*/
            setCurrentValue(mCurrentValue * scaleNum, width / 2);
        }
    }

    @Override
    public void computeCurrentIndex() {
        // Whole blocks of scroll, truncated and clamped to [maxIndex, 0]; deltaLength -250 with
        // 100px blocks gives -2.
        index = Math.min(0, Math.max((int) (deltaLength / (scaleNum * unitLength)), maxIndex));
    }

    @Override
    public float getCurrentValue(int coord, int dec) {
        //间隔距离转化为数字
        float weight = (maxValue - minValue) * ((deltaLength + coord) / (totalNum * scaleNum * unitLength)) + minValue - ((maxValue - minValue) / (totalNum * scaleNum)) * outUnit;
        return MathUtil.getDecimal(weight, dec);
    }

    @Override
    public void setCurrentValue(float weight, int coord) {
        //数字转化为间隔距离,通过总份数来计算
        float currentWeight = weight + (maxValue - minValue) * 1f / totalNum / scaleNum * outUnit;
        // With range 190, totalNum 19, scaleNum 10 and outUnit 2, weight 100 becomes 102, then
        // (92/190)*1900 = 920px; subtracting coord 500 and negating gives -420, which is then
        // clamped to [maxLength, 0].
        deltaLength = (currentWeight - minValue) / (maxValue - minValue) * (totalNum * scaleNum * unitLength) - coord;
        deltaLength *= -1;
        if (deltaLength > 0){
            deltaLength = 0;
        }else if(deltaLength < maxLength){
            deltaLength = maxLength;
        }
    }

    @Override
    public float canvasTranslateLength() {
        //累计的长度 - 绘制线的长度 + 基础超出长度
        return deltaLength - index * unitLength * scaleNum + unitLength * outUnit;
    }

    @Override
    public void computeFlingLength(VelocityTracker velocityTracker) {
        V = velocityTracker.getXVelocity();
        // Distance under uniform deceleration, v²/2a, signed like V, then scaled by
        // 2*adjustCoefficient: V -80 with a 8 gives -400, then -144000. flingTime is |V/a| in
        // milliseconds, here 10000.
        float time = Math.abs(V / a);
        flingLength = ((V * Math.abs(V)) / (2 * a));
        flingLength *= (adjustCoefficient * 2);
        // The start is saved so that deltaLength can briefly hold the unclamped target for the
        // bound checks below; computeUpdate restores it.
        mTempLength = deltaLength;
        //时间
        flingTime = Math.max(0, time) * 1000;
        //最终距离
        deltaLength += flingLength;
        //备份还原计算结果
        if (V < 0){
            //向左
            if (mTempLength < maxLength){
                flingLength = maxLength - mTempLength;
            }else if(mTempLength > maxLength && deltaLength < maxLength){
                // A target past a bound cuts flingLength to the distance to that bound: from -420
                // with maxLength -940, the target -144420 overshoots, so flingLength becomes -520.
                flingLength = maxLength - mTempLength;
            }else if (mTempLength > 0){
                flingLength = -mTempLength;
            }
        }else{
            //向右
            if (mTempLength > 0){
                // Moving right, a start or target past 0 makes the fling end exactly at 0.
                flingLength = -mTempLength;
            }else if (mTempLength < 0 && deltaLength > 0){
                flingLength = -mTempLength;
            }else if(mTempLength < maxLength) {
                flingLength = maxLength - mTempLength;
            }
        }
    }

    @Override
    public void computeUpdate(float time) {
        // deltaLength becomes start + flingLength - time, so time acts as the remaining distance:
        // time equal to flingLength leaves the start, and time 0 reaches the end.
        deltaLength = mTempLength;
        if (V < 0){
            //向左
            if (mTempLength > maxLength){
                deltaLength += (flingLength - time);
            }else if(mTempLength > maxLength && deltaLength < maxLength){
                deltaLength += (flingLength - time) ;
            }else{
                deltaLength += (flingLength - time);
            }
        }else{
            //向右
            if (mTempLength > 0){
                deltaLength += (flingLength - time);
            }else if (mTempLength < 0 && deltaLength > 0){
                deltaLength += (flingLength - time);
            }else {
                deltaLength += (flingLength - time);
            }
        }
    }
}
