/*
 * Draws a horizontal range bar entirely in its own onDraw: a stretched bar bitmap, a round thumb
 * bitmap, the current value above the thumb, and the normal minimum and maximum under the bar at
 * the quarter points. setData turns the three strings into the private progress field, which is
 * divided by getMax() when drawing; it also picks the thumb image by status and requests a redraw.
 * onMeasure fixes the size and the quarter point, and onDraw draws the text first, then the bar,
 * then the thumb. mStartX and mStartY are scratch positions shared by both drawing methods.
 */
package com.prirerix.home.widget.weight.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.prirerix.home.R;
import com.prirerix.home.utils.StringUtils;

public class EmojiProgress extends ProgressBar {
    /** 次要信息（中间及最边缘的文字）颜色 */
    private final int COLOR_RANGE = Color.rgb(102, 102, 102);
    /** 主要信息（当前体重值）的颜色，属于正常范围 */
    private final int COLOR_NORMAL = Color.rgb(135, 201, 63);

    /** 主要信息（当前体重值）的颜色，不属于正常范围 */
    private final int COLOR_UN_NORMAL = Color.rgb(255, 139, 54);

    private final int TEXT_SIZE = sp2px(11);
    /**
     * Half the thumb size and the inset at both ends of the bar; setData replaces it with half the
     * thumb bitmap's width.
     */
    private int ImageRadius = dp2px(8);

    /**
     * X of the point a quarter of the way along the track, where the minimum label is centred; the
     * maximum label uses the mirrored point.
     */
    private int QuarterProgress = dp2px(27);

    protected int mComputeHeight = 0;
    protected int mComputeWidth = 0;

    private Paint mNormalPaint = new Paint();
    private int mStartX = 0;
    private int mStartY = 0;
    private Bitmap mDrawProgress;
    private Bitmap mDrawThumb;

    private String mGainWeight = "5.5";//当前体重值
    private String mMinWeight = "5";//正常范围最小值
    private String mMaxWeight = "8";//正常范围最大值
    private boolean isGain = true;//是否在正常范围

    public EmojiProgress(Context context) {
        super(context);
        init();
    }

    public EmojiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mNormalPaint.setTextSize(TEXT_SIZE);
        mNormalPaint.setColor(COLOR_RANGE);
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int defaultWidth = dp2px(120);
        int defaultHeight = dp2px(37);

        // The given height is kept only when width is AT_MOST and height is not; every other case
        // uses the 37dp default height. Width comes from the spec when it is EXACTLY or when only
        // height is AT_MOST, and is 120dp otherwise.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            mComputeWidth = defaultWidth;
            mComputeHeight = defaultHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            mComputeWidth = defaultWidth;
            mComputeHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mComputeWidth = widthSize;
            mComputeHeight = defaultHeight;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            mComputeWidth = widthSize;
            mComputeHeight = defaultHeight;
        } else {
            mComputeWidth = defaultWidth;
            mComputeHeight = defaultHeight;
        }

        setMeasuredDimension(mComputeWidth, mComputeHeight);

        // 四等分的点，用于显示最小值及最大值
        QuarterProgress = (mComputeWidth - ImageRadius * 2) / 4 + ImageRadius;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // 文字（当前体重值及正常范围最小值、最大值）
        drawText(canvas);
        // 中间的进度条bitmap
        if (mDrawProgress != null) {
            mStartX = ImageRadius;
            // Centres the bar bitmap vertically; its width is stretched to fill the space between
            // the two insets.
            mStartY = mComputeHeight / 2 - mDrawProgress.getHeight() / 2;
            android.graphics.Rect srcRect = new android.graphics.Rect(0, 0, mDrawProgress.getWidth(), mDrawProgress.getHeight());
            android.graphics.Rect dstRect = new android.graphics.Rect(mStartX, mStartY, mComputeWidth - ImageRadius, mStartY + mDrawProgress.getHeight());
            canvas.drawBitmap(mDrawProgress, srcRect, dstRect, mNormalPaint);
        }

        // 圆形滑块Bitmap
        if (mDrawThumb != null) {
            // Left edge of the thumb; adding ImageRadius gives its centre, which is where drawText
            // centres the value. With getMax() at 100 and progress 33, the thumb starts a third of
            // the way along the track.
            mStartX = (mComputeWidth - ImageRadius * 2) * progress / getMax();
            mStartY = mComputeHeight / 2 - ImageRadius;
            android.graphics.Rect srcRect = new android.graphics.Rect(0, 0, mDrawThumb.getWidth(), mDrawThumb.getHeight());
            android.graphics.Rect dstRect = new android.graphics.Rect(mStartX, mStartY, mStartX + ImageRadius * 2, mStartY + ImageRadius * 2);
            canvas.drawBitmap(mDrawThumb, srcRect, dstRect, mNormalPaint);
        }
    }

    private void drawText(Canvas canvas) {
        // If any of the three strings is empty, no text is drawn, but the bitmaps still are.
        if (StringUtils.isEmpty(mGainWeight) || StringUtils.isEmpty(mMinWeight) || StringUtils.isEmpty(mMaxWeight)) {
            return;
        }

        mNormalPaint.setColor(isGain ? COLOR_NORMAL : COLOR_UN_NORMAL);

        int progressX = (mComputeWidth - ImageRadius * 2) * progress / getMax();
        mStartX = (int) (ImageRadius + progressX - mNormalPaint.measureText(mGainWeight) / 2);
        mStartY = TEXT_SIZE;
        canvas.drawText(mGainWeight, mStartX, mStartY, mNormalPaint);

        // Second baseline: the first baseline plus 13dp plus one text size.
        mStartY += dp2px(5) * 3 - dp2px(2) + TEXT_SIZE;
        mNormalPaint.setColor(COLOR_RANGE);
        mStartX = (int) (QuarterProgress - mNormalPaint.measureText(mMinWeight) / 2);
        canvas.drawText(mMinWeight, mStartX, mStartY, mNormalPaint);

        mStartX = (int) (mComputeWidth - QuarterProgress - mNormalPaint.measureText(mMaxWeight) / 2);
        canvas.drawText(mMaxWeight, mStartX, mStartY, mNormalPaint);
    }

    public void setDrawProgress(int id) {
        mDrawProgress = BitmapFactory.decodeResource(getResources(), id);
    }

    private int progress;

    public void setData(String status, String gain, String min, String max) {
        try {
            // isGain is true only for status exactly "0", which picks the normal thumb and the
            // normal text colour.
            isGain = "0".equals(status);
            mGainWeight = gain;
            mMinWeight = min;
            mMaxWeight = max;
            if (isGain) {
                mDrawThumb = BitmapFactory.decodeResource(getResources(), R.drawable.zengzhong_normal);
            } else {
                mDrawThumb = BitmapFactory.decodeResource(getResources(), R.drawable.zengzhong_hight);
            }

            // A parse failure here is caught below after the strings and thumb are already set,
            // leaving progress and ImageRadius unchanged and skipping invalidate.
            float g = Float.valueOf(gain);
            float mi = Float.valueOf(min);
            float ma = Float.valueOf(max);

            // 超出正常范围时限制在两端
            if (g <= mi) {
                progress  = 13;
            } else if (g >= ma) {
                progress = 87;
            } else {
                // Maps min..max to 25..75, with values outside clamped to 13 and 87; for gain 5.5,
                // min 5 and max 8 this is 0.5 / 3 * 50 + 25 = 33.3, truncated to 33.
                progress = (int) ((g - mi) / (ma - mi) * 50 + 25);
            }

            // 半径取滑块图片宽度的一半
            ImageRadius = mDrawThumb.getWidth() / 2;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both converters scale by the display metrics and truncate toward zero.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
