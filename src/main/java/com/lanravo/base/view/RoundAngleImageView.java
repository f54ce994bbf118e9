/*
 * An ImageView that clips its drawing to a rounded rectangle and can derive its height from its
 * width. onMeasure lets ImageView measure first, then replaces the height when a positive ratio is
 * set. onDraw clips only when a radius is positive; otherwise it draws as usual.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners (roundWidth x roundHeight radii, in pixels) that can keep an
 * aspect ratio (width / height): with a ratio set, its height follows its width.
 */
public class RoundAngleImageView extends ImageView {
    private int roundWidth;
    private int roundHeight;
    /**
     * 0, the default, or any negative value turns the ratio off.
     */
    private float aspectRatio;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        // Only drawing changes here, so invalidate is enough; setAspectRatio must request a layout
        // because the measured size changes.
        invalidate();
    }

    public int getRoundHeight() {
        return roundHeight;
    }

    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Height is width / ratio, truncated: a width of 300 gives 200 with a ratio of 1.5 and
            // 400 with 0.75. The height the parent allows is not consulted.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundWidth > 0 || roundHeight > 0) {
            // The path is rebuilt from the current size on each draw, so size changes need no
            // extra step.
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            // roundWidth is each corner's horizontal radius and roundHeight its vertical one, so
            // unequal values give elliptical corners.
            mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            // restore removes the clip again for whatever the canvas draws next.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
