/*
 * Fades out the left 60 px of a horizontal list. The list is drawn into an offscreen layer, then a
 * rectangle is drawn with DST_OUT whose gradient runs from opaque black at x 0 to transparent at x
 * 60. This erases the list's own pixels in step with the gradient's alpha.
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

import com.lanravo.mallLib.base.view.HorizontalListView;

/**
 * 阴影横向listview: a horizontal list whose left edge fades out over 60 px, as ShadeListView does
 * with its top edge.
 */
public class ShadeHorizontalListView extends HorizontalListView {

	private LinearGradient shader;
	private Paint paint;
	private Matrix matrix;

	public ShadeHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		matrix = new Matrix();
		// The gradient runs only from x 0 to 1; draw stretches it by 60 through the local matrix.
		shader = new LinearGradient(0, 0, 1, 0, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	public void draw(Canvas canvas) {
		// Without this layer, DST_OUT would also erase what lies behind the list in the window,
		// not only the list's own pixels.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.draw(canvas);
		matrix.setScale(60, 1);
		shader.setLocalMatrix(matrix);
		canvas.drawRect(0, 0, 60, getHeight(), paint);
		canvas.restoreToCount(saveCount);
	}
}
