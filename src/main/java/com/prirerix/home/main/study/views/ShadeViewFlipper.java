/*
 * A ViewFlipper that fades out the top 20 pixels of its content. It draws its children into an
 * offscreen layer, then erases that layer with a vertical gradient that runs from opaque to
 * transparent, using DST_OUT.
 */
package com.prirerix.home.main.study.views;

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
import android.util.Log;
import android.widget.ViewFlipper;

public class ShadeViewFlipper extends ViewFlipper {

    private Paint paint;
    private Matrix matrix;
    private LinearGradient shader;

    public ShadeViewFlipper(Context context) {
        this(context, null);
    }

    public ShadeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        init();
    }

    private void init() {
        Log.d("ShadeViewFlipper", "init");
        paint = new Paint();
        matrix = new Matrix();

        // The gradient runs from y 0 to 1 and is stretched to 20 pixels in draw. Full alpha at the
        // top edge erases the content there completely, and zero alpha at the bottom leaves it
        // untouched.
        shader = new LinearGradient(0, 0, 0, 1, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // DST_OUT keeps the destination only where the source is transparent, so the paint's alpha
        // decides how much content is removed.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("ShadeViewFlipper", "draw");
        canvas.saveLayer(0f, 0f, (float) getWidth(), (float) 20, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        // A scale of 20 maps the unit gradient onto 0 to 20 pixels; at y 10 about half the
        // content's alpha is removed. The translate of 0 adds no shift.
        matrix.setScale(1, 20);
        matrix.postTranslate(0, 0);
        shader.setLocalMatrix(matrix);

        canvas.drawRect(0, 0, (float) getWidth(), (float) 20, paint);
    }
}
