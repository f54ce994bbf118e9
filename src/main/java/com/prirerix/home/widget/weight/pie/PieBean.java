/*
 * Holds one slice of the ring chart PieView draws: its label, count, share and colour, plus the
 * paints for its arc, its label text and its dashed leader line.
 */
package com.prirerix.home.widget.weight.pie;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

public class PieBean {

	public String name = null;
	/**
	 * Share of the whole as a fraction; PieView multiplies it by 360 to get degrees.
	 */
	public float percent;
	public int num = 0;
	public int color;

	public Paint paint = new Paint();
	public Paint textPaint;
	public Paint linePaint;

	public float animPercent;// 百分比，用于动画

	public PieBean() {

		paint.setStyle(Paint.Style.STROKE);// 设置空心
		paint.setAntiAlias(true);// 消除锯齿
		paint.setStrokeWidth(30);// 宽度

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);// 设置填充
		textPaint.setAntiAlias(true);// 消除锯齿
		textPaint.setStrokeWidth(1);// 宽度
		textPaint.setColor(Color.rgb(154, 154, 154));

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);// 设置空心
		linePaint.setAntiAlias(true);// 消除锯齿
		linePaint.setStrokeWidth(1);// 宽度
		// 虚线
		PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 0);
		linePaint.setPathEffect(effects);

	}

	/**
	 * The text paint keeps its grey; PieView's drawClick calls this to undo the transparent arc
	 * colour.
	 */
	public void setColor(int color) {

		this.color = color;
		paint.setColor(color);
		linePaint.setColor(color);

	}

}
