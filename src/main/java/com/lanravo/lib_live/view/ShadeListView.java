/*
 * Draws a list whose top 60 pixels fade in. draw renders the list into an offscreen layer covering
 * that band. It then paints a black-to-transparent vertical gradient over the band with DST_OUT,
 * which erases content near the top edge. The erasing weakens with depth until the list shows
 * fully at 60 pixels.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 阴影listview
 */
public class ShadeListView extends ListView {

	private LinearGradient shader;
	private Paint paint;
	private Matrix matrix;
	public ShadeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ShadeListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public ShadeListView(Context context) {
		this(context,null);
	}



	/**
	 * 初始化画笔，和渲染器
	 */
	private void init(){
		paint = new Paint();
		matrix = new Matrix();
		// The gradient spans only 0 to 1 in y, and draw stretches it to the band with the matrix.
		shader = new LinearGradient(0, 0, 0, 1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// With DST_OUT, the list pixels are kept in proportion to one minus the gradient's alpha,
		// so black erases them and transparent leaves them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//控制图层混合模式

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		//会为接下来的绘制操作分配一个新的临时图层
		canvas.saveLayer(0, 0, getWidth(), 60, null, 4);
		super.draw(canvas);
		// Scaling y by 60 maps the unit gradient onto 0 to 60. At y = 30 the alpha is about half,
		// so the list shows at about half strength there.
		matrix.setScale(1, 60);
		matrix.postTranslate(0, 0);
		shader.setLocalMatrix(matrix);
		canvas.drawRect(0, 0, getWidth(), 60, paint);
	}


	
}
