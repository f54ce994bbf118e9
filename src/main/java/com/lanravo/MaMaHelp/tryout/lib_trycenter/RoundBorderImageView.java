/*
 * Draws the image through a rounded-rectangle clip, then strokes a 1 dp border along the same
 * outline. The path and rect are reused and rebuilt on every draw, so the outline follows size
 * changes.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with round corners, with a thin light
 * border around it.
 */
public class RoundBorderImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public RoundBorderImageView(Context context) {
		this(context, null);
	}

	public RoundBorderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#e5e5e5"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is inset by half the stroke so the border stays inside the view. With
		// density 2 the stroke is 2 px, the rect runs from 1 to width − 1, and the stroke covers 0
		// to 2 at each edge.
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restored before the border is drawn, so the stroke is not cut by the clip.
		canvas.restore();
		canvas.drawRoundRect(rect, radius, radius, borderPaint);
	}
}
