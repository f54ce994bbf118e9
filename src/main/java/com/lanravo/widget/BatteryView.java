/*
 * Draws a battery outline, a nub on the right, and an inner bar whose length follows power, all
 * with one white paint that onDraw switches between stroke and fill.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery picture filled to the given charge (0..100), for the video player's top bar.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    public void setPower(int power) {
        // Out-of-range charges are clamped: 150 becomes 100 and -5 becomes 0.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getResources().getDisplayMetrics().density;
        // The nub takes the right tenth of the width, and the body ends where it starts.
        float headWidth = getWidth() / 10f;
        float bodyRight = getWidth() - headWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The half-stroke inset keeps the whole outline stroke inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        float inner = 2 * stroke;
        // The bar is inset by two strokes. With width 100 and stroke 2, bodyRight is 90 and the
        // full bar spans 82px, so power 50 ends it at 4 + 41 = 45.
        canvas.drawRect(inner, inner, inner + (bodyRight - 2 * inner) * power / 100f, getHeight() - inner, paint);
    }
}
