/*
 * Holds the public scroll state of a horizontal, tick-based axis, which a subclass turns into
 * canvas offsets and values. deltaLength is the accumulated scroll distance, and subclasses derive
 * index from it; unitLength is the pixel width of one unit and must be set before
 * computeAttributes divides by it. A fling takes two steps: computeFlingLength once on release,
 * then computeUpdate repeatedly while it animates.
 */
package com.velrano.draw.View.Base;

import android.content.Context;
import android.view.VelocityTracker;

public abstract class IScroller {

    // 一刻度代表几份
    public int scaleNum = 10;
    // 超出单位
    public int outUnit = 2;
    // 单位长度
    public float unitLength = 0f;
    // 最小值
    public int minValue = 10;
    // 最大值
    public int maxValue = 200;
    // 展示几根线
    public int showLineNum = 4;
    // 总共多少份
    public int totalNum = 30;
    public float maxLength = 0f;
    // 索引
    public int maxIndex = 0;
    // 水平线间距离
    public float coordinateLineDistance = 0f;
    // 展示几份
    public int showUnitNum = 0;
    // 首次标志
    public boolean isFirst = true;
    // 画布画线起始坐标,正数右侧正移，负左侧负移
    public int index = 0;
    // 上次操作坐标
    public int lastCoord = 0;
    // 间隔距离
    public float deltaLength = 0f;
    // 临时计算距离
    public float mTempLength = 0f;

    public float flingLength = 0f;

    public float flingTime = 0f;

    // 加速度
    public float a = 8;

    // 速度
    public float V = 0f;

    /**
     * Multiplier for the fling distance in computeFlingLength, applied along with the deceleration
     * a.
     */
    public float adjustCoefficient= 180f;

    //Context
    public Context mContext = null;

    //当前值
    public int mCurrentValue = 0;

    public IScroller(Context context){
        this.mContext = context;
    };

    /**
     * 计算一次性属性
     */
    public abstract void computeAttributes(int width, int height);

    /**
     * 计算当前坐标，实时计算
     */
    public abstract void computeCurrentIndex();

    /**
     * 得到当前坐标值
     */
    public abstract float getCurrentValue(int coord, int dec);

    /**
     * 设置当前坐标值
     */
    public abstract void setCurrentValue(float weight, int coord);

    /**
     * 画布移动距离
     */
    public abstract float canvasTranslateLength();

    public abstract void computeFlingLength(VelocityTracker velocityTracker);

    public abstract void computeUpdate(float time);
}
