/*
 * Holds the geometry and rotation state of a circular scale and converts between rotation and
 * value. computeAttributes must run first, since it sets the radii, the half-angle and unitAngle
 * that the other methods divide by. deltaAngle is the one rotation offset: the setter and the
 * fling methods write it, and the getter, computeCurrentIndex and canvasRotateAngle read it. A
 * fling is planned by computeLastAngle and then stepped by computUpdate.
 */
package com.prirerix.home.widget.weight.plate;

import com.prirerix.home.widget.weight.MathUtil;

public class Rotater {

	public int minValue = 0;
	public int maxValue = 0;

	/**
	 * 设置当前显示的值 setCurrentValue
	 */
	public  float currentValue = 0;

	/**
	 * 屏幕上显示的数值个数
	 */
	public int showNum = 10;

	/**
	 * showNum个数字中间的小刻度数 5:代表一个数字就需要绘制5格刻度
	 */
	public int scaleNum = 5;

	/**
	 * 总共有数字个数-1
	 */
	public int totalNum = 100;

	/**
	 * 一个数字需要占用的角度 unitAngle = (angle * 2) /
	 * (showNum - 1 + outMinUnit*2.0f/scaleNum)
	 */
	public float unitAngle = 0;

	public float minAngle = 0;

	/**
	 * 最大值与水平线之间需要转到的角度
	 */
	public float maxAngle = 0;

	/**
	 * [0.0,90]区间代表最小数的向量与水平线的正角
	 */
	public float angle = 0;

	/**
	 * 外圆圆心坐标
	 */
	public int centerX = 0;
	public int centerY = 0;
	/**
	 * 外圆半径
	 */
	public float excircleRadius = 0;

	/**
	 * 内圆半径
	 */
	public float incircleRadius = 0;

	/**
	 * 外圆半径与内圆半径的长度差
	 */
	public float deltaRadius = 0;

	/**
	 * 外圆宽度的一半,即x轴的中点
	 */
	public int halfWidth = 0;

	/**
	 * 外圆圆点到控件底部的高度
	 */
	public int deltaHeight = 0;

	/**
	 * 对称两边额外占用单位刻度大小 范围[0,scaleNum-1] 注意：默认为一半，外圆的刻度一般固定显示到scale中间的范围，防止超出可见范围
	 * <p>
	 * total = totalNum + outMinUnit*2.0f/scaleNum
	 */
	public int outMinUnit = 0;

	/**
	 * 旋转的扇形角度
	 */
	public float deltaAngle = 0;

	/**
	 * 当前显示的最小数字的下标 范围[0,totalNum-showNum]
	 */
	public int index = 0;

	public int lastX = 0;
	public int lastY = 0;

	public int downX = 0;
	public int downY = 0;

	/**
	 * 触屏事件 按下时间
	 */
	public long downTime = 0;

	/**
	 * 惯性滑动的角度
	 */
	public float flingAngle = 0;

	/**
	 * 惯性滑动的时间
	 */
	public long flingTime = 0;

	/**
	 * 惯性滑动的角加速度
	 */
	public float a = 720;

	/**
	 * 惯性滑动的角速度
	 */
	public float v = 0;

	private float mTempAngle = 0;

	public Rotater() {

	}

	public void computeAttributes(int realWidth, int realHeight) {
		totalNum = maxValue - minValue + 1 - 1;

		int x = (int) (realWidth / 2);
		int bottomY = realHeight - deltaHeight;
		// This is the circle through the top-centre point and the points x to each side at depth
		// bottomY, R = (x² + h²)/(2h). Width 600, height 300, deltaHeight 0 gives R = 180000/600 =
		// 300, angle = acos(0) = 90°, and, with showNum 10 and outMinUnit 0, unitAngle = 180/9 =
		// 20°.
		excircleRadius = (float) ((Math.pow(x, 2) + Math.pow(bottomY, 2))
				/ (2 * bottomY));
		incircleRadius = excircleRadius - deltaRadius;
		angle = (float) (Math.acos((excircleRadius - realHeight)
				/ excircleRadius) * (180d / Math.PI));

		unitAngle = angle * 2.0f
				/ (showNum - 1 + outMinUnit * 2.0f / scaleNum * 1.0f);
		// Largest deltaAngle, at which the last showNum numbers are visible. For 0–100 it is 2000
		// - 180 = 1820°.
		maxAngle = totalNum * unitAngle - (showNum - 1) * unitAngle;

		halfWidth = x;
		centerX = halfWidth;
		centerY = (int) excircleRadius;

		// deltaAngle depends on angle and unitAngle, so a value set earlier is reapplied here, but
		// only if it is positive.
		if (currentValue > 0) {
			setCurrentValue(currentValue);
		}
	}


	/**
	 * Value at the centre line. With angle 90, unitAngle 20, range 0–100 and deltaAngle 0 it is
	 * 100*90/2000 = 4.5, the middle of the visible 0–9. setCurrentValue solves this same formula
	 * for deltaAngle.
	 */
	public float getCurrentValue(int length) {
		float value = (minValue + (maxValue - minValue) * (angle + deltaAngle)
				/ (unitAngle * totalNum)) - outMinUnit * (maxValue * 1.0f - minValue * 1.0f) / totalNum / scaleNum;
		return MathUtil.getDecimal(value, length);
	}

	public void setCurrentValue(float value) {
		this.currentValue = value;
		deltaAngle = (value + outMinUnit * (maxValue * 1.0f - minValue * 1.0f) / totalNum / scaleNum - minValue) / (maxValue - minValue) * (unitAngle * totalNum) - angle;
	}

	/**
	 * Signed change in degrees, seen from (halfWidth, excircleRadius), from (lastX, lastY) to (x,
	 * y).
	 */
	public float rotateDeltaAngle(int x, int y) {
		float old = (float) (Math
				.atan((halfWidth - lastX) / (excircleRadius - lastY)) * (180d / Math.PI));
		float e = (float) (Math
				.atan((halfWidth - x) / (excircleRadius - y)) * (180d / Math.PI));

		return e - old;
	}


	public void computeCurrentIndex() {
		// Whole units rotated past, truncated and clamped to [0, totalNum - showNum]; deltaAngle
		// 45 with unitAngle 20 gives 2.
		index = Math.max(0,
				Math.min((int) (deltaAngle / unitAngle), totalNum - showNum));
	}

	/**
	 * canvas 需要旋转的角度
	 * 
	 * @return
	 */
	public float canvasRotateAngle() {
		// Angle 90, deltaAngle 45 and index 2 give 90 + 90 + 5 = 185.
		return angle + 90 + (deltaAngle - index * unitAngle);
	}


	/**
	 * 计算惯性滑动
	 * 
	 */
	public void computeLastAngle() {
		v = -rotateDeltaAngle(downX, downY)
				/ (System.currentTimeMillis() - downTime) * 1000;

		float t = v / a;

		// Signed stopping distance under deceleration a: v = 360 gives 129600/1440 = 90° over t =
		// 0.5 s.
		flingAngle = (v * Math.abs(v))
				/ (2 * a);

		mTempAngle = deltaAngle;

		deltaAngle = flingAngle + mTempAngle;
		// Clamps the fling to end at maxAngle going forward or at 0 going back; if the dial is
		// already past that bound, the fling points back to it.
		if (v > 0) {
			if (mTempAngle > maxAngle) {
				flingAngle = -(mTempAngle - maxAngle);
			} else if (mTempAngle < maxAngle) {
				if (deltaAngle > maxAngle) {
					flingAngle = maxAngle - mTempAngle;
				}
			}
		} else {
			if (mTempAngle < 0) {
				flingAngle = -mTempAngle;
			} else if (mTempAngle > 0) {
				if (deltaAngle < 0) {
					flingAngle = -mTempAngle;
				}
			}
		}

		flingTime = (long) Math.abs(t * 1000);
	}

	public void computUpdate(float chaVal) {
		// Every branch adds the same amount, so deltaAngle becomes mTempAngle + flingAngle -
		// chaVal. With flingAngle 90 and chaVal 30, the dial ends 60° past the start.
		deltaAngle = mTempAngle;
		if (v > 0) {
			if (mTempAngle > maxAngle) {
				deltaAngle += (flingAngle - chaVal);
			} else if (mTempAngle < maxAngle) {
				if (deltaAngle > maxAngle) {
					deltaAngle += (flingAngle - chaVal);
				} else {
					deltaAngle += (flingAngle - chaVal);
				}
			} else {
				deltaAngle += (flingAngle - chaVal);
			}
		} else {
			if (mTempAngle < 0) {
				deltaAngle += (flingAngle - chaVal);
			} else if (mTempAngle > 0) {
				if (deltaAngle < 0) {
					deltaAngle += (flingAngle - chaVal);
				} else {
					deltaAngle += (flingAngle - chaVal);
				}
			} else {
				deltaAngle += (flingAngle - chaVal);
			}
		}
	}
}
