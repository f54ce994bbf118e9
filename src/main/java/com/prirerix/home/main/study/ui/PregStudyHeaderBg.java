/*
 * Paints a white background and, when the draw flag is on, a dark band across the top covered by
 * the matching top slice of a bitmap scaled to the bounds, plus a shallow circular cap hanging
 * below the band. The bitmap is rescaled in onBoundsChange, so bounds must be set before the flag
 * is turned on. setProgress and setDrawFlag redraw at once, while setMinRectSize only takes effect
 * on the next redraw, so callers set it before setProgress.
 */
package com.prirerix.home.main.study.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.prirerix.home.R;

public class PregStudyHeaderBg extends Drawable {


    private Paint paint = new Paint();
    private Bitmap originBitmap;
    private Bitmap imageBitmap;
    private Rect rect = new Rect();
    private RectF layerRectf = new RectF();

    /**
     * Band height in pixels at progress 0.
     */
    private float minRectSize = SizeUtils.dp2px(46);
    /**
     * Cap depth at progress 1; the band stops this far above the bottom so the full cap reaches
     * the bottom edge.
     */
    private float radiusSize = SizeUtils.dp2px(30);

    private float progress = 1.0f;

    private Path arcPath = new Path();
    private RectF arcRectF = new RectF();

    private boolean drawFlag = false;

    public PregStudyHeaderBg() {
        paint.setAntiAlias(true);
        originBitmap = ImageUtils.getBitmap(R.drawable.pp_5600_xuexij_tw_bg_yigoumai);

    }

    public void setMinRectSize(int size) {
        minRectSize = size;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setDrawFlag(boolean drawFlag) {
        this.drawFlag = drawFlag;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        imageBitmap = ImageUtils.scale(originBitmap, bounds.width(), bounds.height());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        if (!drawFlag) {
            return;
        }

        Rect bounds = getBounds();

        paint.setXfermode(null);
        paint.setColor(Color.parseColor("#222222"));
        // Interpolates the band bottom between minRectSize and height minus radiusSize, e.g.
        // height 600, radius 90, min 138: progress 1 gives 510, progress 0 gives 138.
        float rectBottom = (bounds.height() - this.radiusSize - this.minRectSize) * progress + minRectSize;
        rect.set(bounds);
        rect.bottom = (int) rectBottom;
        canvas.drawRect(rect, paint);


        this.layerRectf.set(bounds);
        this.layerRectf.bottom = rectBottom;

        // Source and destination cover the same area, so the top slice of the scaled bitmap is
        // copied one to one rather than squeezed into the band.
        canvas.drawBitmap(imageBitmap, rect, layerRectf, paint);


        // Zero progress would make actualRadius zero and divide by it below.
        if (this.progress > 0) {

            // circle through the two bottom corners of the rect whose lowest point lies actualRadius below it
            float actualRadius = progress * radiusSize;
            float cw = bounds.width() >> 1;
            float bottomY = rectBottom + actualRadius;
            // Radius of a circle whose chord has half-width cw and sagitta actualRadius; e.g. cw
            // 540, depth 90 gives (90 + 291600 / 90) / 2 = 1665.
            float r = (actualRadius + cw * cw / actualRadius) / 2;
            arcPath.reset();

            arcRectF.left = bounds.centerX() - r;
            arcRectF.right = bounds.centerX() + r;
            arcRectF.bottom = bottomY;
            arcRectF.top = bottomY - 2 * r;

            double angle = Math.toDegrees(Math.atan(cw / (r - actualRadius)));

            // In Canvas arcs 90 degrees points straight down, so the sweep is centred on the
            // lowest point; close joins the two ends along the band bottom.
            arcPath.addArc(arcRectF, (float) (90 - angle), (float) (angle * 2));
            arcPath.close();

            canvas.drawPath(arcPath, paint);

        }

    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
