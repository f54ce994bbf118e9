/*
 * A ReplacementSpan that replaces its character range with a rounded-rectangle label holding its
 * own text. A Builder collects the text, colours, sizes, margins and paddings, with dp and sp
 * defaults, and build() creates the span. The constructor copies these values, then creates both
 * paints and measures the background width once. getSize reports that width plus the margins, and
 * draw vertically centres the box on the host line's font metrics and centres the text inside it.
 */
package com.lanravo.base.widget.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.blankj.utilcode.util.SizeUtils;

public class IconTextSpan extends ReplacementSpan {
    /**
     * Values copied from the Builder; nothing changes them after construction, so the measured
     * width always matches the text and size given at build time.
     */
    private int mBgColor;
    private int mTextColor;
    private String mText;
    /**
     * 背景高度
     */
    private float mBgHeight;
    private float mRadius;
    /**
     * 宽度是字体宽度+mLeftPadding+mRightPadding自适应
     */
    private float mBgWidth;
    /**
     * 与前文的左间距
     */
    private float mLeftMargin;
    /**
     * 与后文的右间距
     */
    private float mRightMargin;
    private float mTextSize;
    /**
     * 相对于文字动态宽度
     * 宽度是字体宽度+mLeftPadding+mRightPadding自适应
     */
    private float mLeftPadding;
    private float mRightPadding;

    private Paint mBgPaint;
    private Paint mTextPaint;

    /**
     * Builder values are copied first, since init reads the text, size and paddings.
     */
    private IconTextSpan(Builder builder) {
        mBgColor = builder.bgColor;
        mText = builder.text;
        mBgHeight = builder.bgHeight;
        mRadius = builder.radius;
        mRightMargin = builder.rightMargin;
        mLeftMargin = builder.leftMargin;
        mRightPadding = builder.rightPadding;
        mLeftPadding = builder.leftPadding;
        mTextSize = builder.textSize;
        mTextColor = builder.textColor;

        init();
    }

    private void init() {
        initPaint();
        // Must run after initPaint, because measuring uses the text paint.
        mBgWidth = calculateBgWidth();
    }

    private void initPaint() {
        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float calculateBgWidth() {
        Rect textRect = new Rect();
        mTextPaint.setTextSize(mTextSize);
        // Calling length() means a null text throws NullPointerException when build() runs. The
        // width comes from the tight glyph bounds, not the advance width.
        mTextPaint.getTextBounds(mText, 0, mText.length(), textRect);
        // Example: glyphs 30px wide with 10px paddings give a 50px background.
        return textRect.width() + mLeftPadding + mRightPadding;
    }

    /**
     * 当前span的宽度
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start,
                       int end, Paint.FontMetricsInt fontMetricsInt) {
        // Example: a 50px background with 10px margins reserves 70px. The font metrics are not
        // changed, so the surrounding text sets the line height.
        return (int) (mBgWidth + mLeftMargin + mRightMargin);
    }

    /**
     * 在这里绘制背景
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start,
                     int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Centres the box on the host text's ascent-to-descent band. Example: y=100, ascent -30,
        // descent 10, box 32 gives top 74 and bottom 106, the same centre, 90, as the band 70 to
        // 110.
        float realTop = y + (fontHeight - mBgHeight) / 2 + fontMetrics.ascent;
        float realLeft = x + mLeftMargin;
        float realRight = realLeft + mBgWidth;
        float realBottom = mBgHeight + realTop;

        // 绘制背景
        RectF rectF = new RectF(realLeft, realTop, realRight, realBottom);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mBgPaint);

        // 绘制文字
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // Puts the baseline so the text paint's top-to-bottom band is centred on the box. Example:
        // top -20, bottom 6 gives height 26 and diff 7, so the glyphs span centreY-13 to
        // centreY+13.
        float textDiff = textHeight / 2 - metrics.bottom;
        float baseLine = rectF.centerY() + textDiff;
        // With CENTER alignment this x is the middle of the background, offset past the left
        // margin.
        float centerX = x + mBgWidth / 2 + mLeftMargin;
        canvas.drawText(mText, centerX, baseLine, mTextPaint);

    }

    /**
     * Collects the span's settings; each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String text;
        private float textSize;
        private int textColor;
        private int bgColor;
        private float bgHeight;
        private float radius;
        private float rightMargin;
        private float leftMargin;
        private float rightPadding;
        private float leftPadding;

        public Builder(String text) {
            this.text = text;
            // Defaults: 11sp white text on a fully transparent 16dp-high box with 2dp corners,
            // plus 5dp margins and paddings on each side.
            this.textSize = SizeUtils.sp2px(11);
            this.textColor = 0xFFFFFFFF;
            this.bgColor = 0x00000000;
            this.bgHeight = SizeUtils.dp2px(16);
            this.radius = SizeUtils.dp2px(2);
            this.rightMargin = SizeUtils.dp2px(5);
            this.leftMargin = SizeUtils.dp2px(5);
            this.rightPadding = SizeUtils.dp2px(5);
            this.leftPadding = SizeUtils.dp2px(5);
        }

        public IconTextSpan.Builder setText(String text) {
            this.text = text;
            return this;
        }

        public IconTextSpan.Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public IconTextSpan.Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public IconTextSpan.Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public IconTextSpan.Builder setBgHeight(float bgHeight) {
            this.bgHeight = bgHeight;
            return this;
        }

        public IconTextSpan.Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public IconTextSpan.Builder setRightMargin(float rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public IconTextSpan.Builder setLeftMargin(float leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public IconTextSpan.Builder setRightPadding(float rightPadding) {
            this.rightPadding = rightPadding;
            return this;
        }

        public IconTextSpan.Builder setLeftPadding(float leftPadding) {
            this.leftPadding = leftPadding;
            return this;
        }

        public IconTextSpan build() {
            // Every call creates a new span that measures the builder's current values; later
            // builder changes do not affect spans already built.
            return new IconTextSpan(this);
        }
    }
}
