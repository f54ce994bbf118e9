/*
 * Holds the state and arithmetic of a scrolling ruler, mainly for the vertical axis with a
 * parallel horizontal set, and draws nothing itself. computeAttributes turns the value range and
 * view size into pixel geometry and, on its first call, seeds the scroll offset deltaLength from
 * currentValue. Drags and flings then change deltaLength, and the view reads it back through
 * computeCurrentIndex, canvasTranslateLength and getCurrentValue. A fling takes two steps:
 * computFlingLength saves the start offset and works out a distance kept inside 0..maxLength, then
 * computUpdateX/Y rebuild the offset from that saved start for each animation value.
 */
package com.prirerix.home.widget.weight.ruler;

import android.view.VelocityTracker;

import com.prirerix.home.widget.weight.MathUtil;

/**
 * 在直尺中得到相应的尺寸，最后显示给用户的模型,也是包含一些计算
 */

public class Ruler {

    // 最小值
    public int minValueX = 0;
    public int minValueY = 0;

    // 最大值
    public  int maxValueX = 10;
    public  int maxValueY = 10;

    // 当前值
    public float currentValueX = 0.0f;
    public float currentValueY = 0.0f;

    // 显示的整数个数
    public int showNumX = 3;
    public int showNumY = 3;

    // 总的大刻度个数
    public int totalNumX = 30;
    public int totalNumY = 30;

    // 每个整数之间的每小段个数
    public int scaleNumX = 10;
    public int scaleNumY = 10;

    // 每个整数刻度之间的长度
    public float unitLengthX = 0.0f;
    public float unitLengthY = 0.0f;

    // 直尺两端额外的小刻度个数
    public int outMinUnitX = 0;
    /**
     * Extra small ticks beyond each end; one small tick is unitLength / scaleNum pixels, and the
     * value mapping shifts by the same count.
     */
    public int outMinUnitY = 4;

    //直尺可以移动的最小长度,现在可以设为默认为0
    public int minLengthX = 0;
    public int maxLengthX = 0; //直尺可移动的最大长度只跟直尺刻度的总长度有关


    /**
     * Upper bound that flings are pulled back to; the lower bound is 0.
     */
    public int maxLengthY = 0;

    // 上一次触点的位置
    public int lastX = 0;
    public int lastY = 0;

    // 当前整数刻度的位置
    public int indexX = 0;
    public int indexY = 0;

    //移动的距离
    public float deltaLengthX = 0.0f;
    public float deltaLengthY = 0.0f;

    //惯性滚动的距离
    public float flingLengthX = 0.0f;
    public float flingLengthY = 0.0f;

    //惯性滚动的时间
    public float flingTime = 0.0f;

    //惯性时间减速度相关
    public float a = 8.0f;

    //获取的x轴y轴的滑动速度(像素/毫秒)
    public float Vx = 0.0f;
    public float Vy = 0.0f;

    //临时记录每一次手指抬起移动时的直尺的长度
    private float mTempLengthY = 0.0f;
    /**
     * Offset at finger lift, saved by computFlingLength; the update methods restart from it on
     * every call so the fling does not accumulate.
     */
    private float mTempLengthX = 0.0f;

    /**
     * Makes computeAttributes seed the offset from currentValue once only, so a later re-layout
     * keeps the scroll position.
     */
    private boolean isFirst = true;

    public void computeAttributes(int width,int height) {

        // 总的大刻度个数
        totalNumY = (maxValueY - minValueY + 1 -1) / scaleNumY;
        // Major units in int division, e.g. range 110..210 with scaleNumY 10 gives 100 / 10 = 10.
        totalNumX = (maxValueX - minValueX + 1 -1) / scaleNumX;

        // 实际看到的每个整数间的长度
        unitLengthY = ((float)height * 1.0f) / ((showNumY - 1) * 1.0f + (outMinUnitY * 2 * 1.0f) / scaleNumY * 1.0f);
        // The view must fit showNum-1 whole units plus outMinUnit small ticks at both ends, e.g.
        // height 600, showNumY 3, outMinUnitY 2 gives 600 / (2 + 0.4) = 250 px per unit.
        unitLengthX = ((float)width * 1.0f) / ((showNumX - 1) * 1.0f + (outMinUnitX * 2 * 1.0f) / scaleNumX * 1.0f);

        // 从显示的最小值到显示的最大值 刻度尺可以移动的长度
        maxLengthY = (int) (totalNumY* unitLengthY - (showNumY - 1) * unitLengthY);
        // Scroll range is the full ruler length minus what fits on screen, 10 * 250 - 2 * 250 =
        // 2000 for Y; the X range adds three more units.
        maxLengthX = (int) (totalNumX* unitLengthX - (showNumX - 1) * unitLengthX + unitLengthX * 3);
        if (isFirst) {
            isFirst = false;
            // Puts currentValue at half the height and width.
            setCurrentValueY(currentValueY, height / 2);
            setCurrentValueX(currentValueX, width / 2);
        }

    }

    /**
     * 需要计算的是 当前坐标经过于多少个大刻度，用于得到当前大刻度的值和画布需要相应移动距离
     */
    public void computeCurrentIndex(){
        // Whole units scrolled past, clamped to 0..totalNum-showNum so labels stay in range:
        // deltaLengthY 1100 with unit 250 gives 4.
        indexX = Math.max(0, Math.min((int)(deltaLengthX / unitLengthX),totalNumX - showNumX));
        indexY = Math.max(0, Math.min((int)(deltaLengthY / unitLengthY),totalNumY - showNumY));
    }

    /**
     * 根据当前画布移动的位置得到当前直尺上指定位置的显示的Y轴的数值
     * 如果位置特殊 调整一半 即可
     * @param offset 从直尺最上侧开始的长度
     * @param dex 保留的小数位数
     * @return 相应的值
     */
    public float getCurrentValueY(int offset, int dex) {
        //计算方式：(从直尺最上侧开始到最小值的像素)-（现有的合法刻度值）+（滑动距离+偏移量）
        // 得到在画布上需要移动的距离相应的值 就是最后的数值
        float value = (maxValueY - minValueY) * ((deltaLengthY + offset) / (totalNumY * unitLengthY)) + minValueY - (maxValueY - minValueY) / totalNumY / scaleNumY * outMinUnitY;
        // Maps pixels to a value: the fraction (deltaLengthY + offset) / (totalNumY * unitLengthY)
        // of the range, plus minValueY, minus the edge ticks' value in int arithmetic (100 / 10 /
        // 10 * 2 = 2). Delta 1000, offset 300, unit 250 gives 100 * 1300 / 2500 + 110 - 2 = 160
        // before rounding to dex places.
        return MathUtil.getDecimal(value,dex);
    }


    /**
     * 设置在直尺上距离最上侧移动的指定值的大小
     * @param currentValue 设置的值
     * @param offset 设置的值所对应的在直尺上离直尺最上侧像素的长度
     */
    public  void setCurrentValueY(float currentValue,int offset){
        // Inverse of getCurrentValueY: 160 at offset 300 gives (160 + 2 - 110) / 100 * 2500 - 300
        // = 1000, which reads back as 160.
        deltaLengthY = (currentValue + (maxValueY - minValueY) / totalNumY / scaleNumY * outMinUnitY - minValueY) / (maxValueY - minValueY) * (totalNumY * unitLengthY) - offset;
    }
    /**
     * 根据当前画布移动的位置得到当前直尺上指定位置的显示的X轴的数值
     * 如果位置特殊 调整一半 即可
     * @param offset 从直尺最左侧开始的长度
     * @param dex 保留的小数位数
     * @return 相应的值
     */
    public float getCurrentValueX(int offset, int dex) {
        //计算方式：(从直尺最左侧开始到最小值的像素)-（现有的合法刻度值）+（滑动距离+偏移量）
        // 得到在画布上需要移动的距离相应的值 就是最后的数值
        float value = ((maxValueX - minValueX)) * ((float)(deltaLengthX + offset) / (float)((totalNumX * unitLengthX))) + minValueX - (float)(maxValueX - minValueX)*1.0f / totalNumX / scaleNumX * outMinUnitX;
        // Same mapping as the Y version, with the edge-tick term in float.
        return MathUtil.getDecimal(value,dex);
    }

    /**
     * 设置在直尺上距离最左边移动某个位置的值得到相应的所在位置的像素长度
     * @param currentValue 设置的值
     * @param offset  设置的值所对应的在直尺上离直尺最左边像素的长度
     */
    public  void setCurrentValueX(float currentValue,int offset){
        deltaLengthX =(currentValue + (float)(maxValueX - minValueX) * 1.0f / totalNumX / scaleNumX * outMinUnitX - minValueX) / (float)(maxValueX - minValueX) * (float)(totalNumX * unitLengthX) - offset;
    }

    /**
     * 需要在画布中移动的距离，这个距离要根据 当前移动距离 对 大刻度 取模 得到
     * @return 需要移动的距离
     */
    public  float canvasTranslateLengthY(){
        // Leftover pixels past the indexed unit, e.g. 1100 - 4 * 250 = 100; outside the index
        // clamp it can exceed one unit or go negative.
        return deltaLengthY - indexY * unitLengthY;
    }

    /**
     * 需要在画布中移动的距离，这个距离要根据 当前移动距离 对 大刻度 取模 得到
     * @return 需要移动的距离
     */
    public  float canvasTranslateLengthX(){
        // Needs computeCurrentIndex called first so indexX matches deltaLengthX.
        return deltaLengthX - indexX * unitLengthX;
    }


    /**
     *
     * 算出应该移动的长度
     * @param mVelocityTracker
     */
    public void computFlingLength(VelocityTracker mVelocityTracker){
        //每一次惯性滚动时涉及到 x方向和y方向的速度
        Vy = mVelocityTracker.getYVelocity();
        // Stop time under deceleration a, in pixels per ms when RulerView computes velocity with
        // units 1.
        float Ty = Math.abs(Vy / a);
        // v squared over 2a with Vy's sign, times 120: Vy 2 gives 4 / 16 * 120 = 30 px.
        flingLengthY = (Vy * Math.abs(Vy) / (2 * a)) * 120;
        mTempLengthY = deltaLengthY;

        Vx = mVelocityTracker.getXVelocity();
        float Tx = Math.abs(Vx / a);
        // The -120 factor makes a positive x velocity lower deltaLengthX.
        flingLengthX = ( Vx * Math.abs(Vx) / (2 * a)) * -120;
        mTempLengthX = deltaLengthX;

        // Longer stop time in ms: Vy 2, a 8 gives 0.25 * 1000 = 250.
        flingTime = Math.max(Ty,Tx) * 1000;

        // Projected end, used only by the bound checks below; the update methods reset the offset
        // from the saved start.
        deltaLengthY = mTempLengthY + flingLengthY;
        deltaLengthX = mTempLengthX + flingLengthX;


        //修改最后直尺上慢慢减速滚动的距离
        if(Vy > 0){
            //尺子向下滑动
            if (mTempLengthY > maxLengthY){
                //向下滑动到最大值了还不停止
                flingLengthY =  - (mTempLengthY - maxLengthY);
            }else if (mTempLengthY < maxLengthY && deltaLengthY > maxLengthY){
                //未到底部 但是惯性滚动后超过了底部
                flingLengthY = maxLengthY - mTempLengthY;
            }else if( mTempLengthY < 0){
                //min < 0 向上滑动到0位置
                flingLengthY =  - mTempLengthY;
            }
        }else {
            //尺子向上滑动
            if (mTempLengthY < 0){
                //向上滑动超过了直尺的最小值0 位置
                flingLengthY =  - mTempLengthY;
            }else if (mTempLengthY > 0 && deltaLengthY <0){
                //向上还未到最小值0位置，但是惯性滚动后超过了最小值0位置
                flingLengthY = - mTempLengthY;
            }else if( mTempLengthY > maxLengthY){
                //向上已经滚到最大值 还在滑动
                flingLengthY =  - (mTempLengthY - maxLengthY);
            }
        }

        //修改最后直尺慢慢滚动的距离
        if(Vx < 0){
            // Mirrors the Y rules with the sign matched to -120: each branch replaces the distance
            // so the fling ends exactly at maxLengthX or 0.
            if (mTempLengthX > maxLengthX){
                flingLengthX =  - (mTempLengthX - maxLengthX);
            }
            else if(mTempLengthX < maxLengthX && deltaLengthX > maxLengthX){
               flingLengthX = maxLengthX - mTempLengthX;
            }else if(mTempLengthX < 0){
                flingLengthX = - mTempLengthX;
            }
        }else {
           if ( mTempLengthX < 0){
               flingLengthX = - mTempLengthX;
           }else if (mTempLengthX > 0 && deltaLengthX < 0){
               flingLengthX = - mTempLengthX;
           }else if(mTempLengthX > maxLengthX){
               flingLengthX = - (mTempLengthX - maxLengthX);
           }
        }
    }

    /**
     * 对直尺Y进行惯性的距离更新
     * @param value 动画当前值
     */
    public void computUpdateY(float value){
        // Offset is start + flingLengthY - value each call: value equal to flingLengthY leaves the
        // start, value 0 lands on the bounded end. All branches add the same amount.
        deltaLengthY = mTempLengthY;
        if(Vy > 0){
            //尺子向下滑动
            if (mTempLengthY > maxLengthY) {
                //向下滑动到最大值了还不停止
                deltaLengthY += (flingLengthY - value);
            } else if (mTempLengthY < maxLengthY && deltaLengthY > maxLengthY) {
                //未到底部 但是惯性滚动后超过了底部
                deltaLengthY += (flingLengthY - value);
            } else {
                deltaLengthY += (flingLengthY - value);
            }
        }else {
            //尺子向上滑动
            if (mTempLengthY < 0) {
                //向上滑动超过了直尺的最小值0 位置
                deltaLengthY += (flingLengthY - value);
            } else if (mTempLengthY > 0 && deltaLengthY < 0) {
                deltaLengthY += (flingLengthY - value);
            } else {
                deltaLengthY += (flingLengthY - value);
            }
        }
    }
    /**
     * 对直尺X进行惯性的距离更新
     * @param value 动画当前值
     */
    public void computUpdateX(float value){
        // Unlike Y, X branches on the saved start: at or past maxLengthX it pins there, strictly
        // between 0 and maxLengthX it follows the fling, and a start of exactly 0 stays 0.
        deltaLengthX = mTempLengthX;
        if(deltaLengthX >= maxLengthX){
            deltaLengthX = maxLengthX;
        }else if(deltaLengthX > 0 && deltaLengthX < maxLengthX){
            deltaLengthX += (flingLengthX - value);
        }else if(deltaLengthX < 0 ){
            // With minLengthX 0 a negative start meets this test and is left as is; -flingLengthX
            // is reached only when minLengthX is negative and the start lies between it and 0.
            if ( deltaLengthX <= minLengthX){
                if(minLengthX != 0){
                    deltaLengthX = minLengthX;
                }

            }else {
                //当从右方向移动到 最左边，继续移动到 x方向的最小值
                deltaLengthX = -flingLengthX ;
            }

        }


    }


}
