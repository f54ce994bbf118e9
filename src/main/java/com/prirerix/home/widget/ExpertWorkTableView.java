/*
 * Draws a weekly duty roster as a grid: a narrow label column on the left and seven equal day
 * columns, with a header row of weekday names and rows for morning and afternoon. The constructor
 * reads colours, text sizes, the label column width and the mark image from styled attributes, and
 * initView copies them into paints. onMeasure makes the height exactly three cells, so rows are as
 * tall as day columns are wide. onDraw then paints the grid, the headers and the row labels,
 * followed by a mark in each half-day cell flagged through setAm or setPm, and replacing either
 * schedule triggers a redraw.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.ReqDoctorInfo;

/**
 * description：专家排班表view
 */

public class ExpertWorkTableView extends View {
    private int mLineColor;
    // 左边文字 的背景颜色
    private int mLeftBackgroundColor;
    // 选中绘制的图片
    private Drawable mSelectedDrawable;
    // 左边文字的大小
    private int mLeftTextSize;
    // 上方文字的大小
    private int mHeadTextSize;
    // 左边文字的宽度
    private int mLeftCellWidth;
    // 左边文字的颜色
    private int mLeftTextColor;
    // 上方文字的颜色
    private int mHeadTextColor;
    // 表格宽度和 高度
    private int mTableWidth, mTableHeight;

    /**
     * The paints are built once in initView and shared by all drawing steps. mLeftBgPaint fills
     * the label column and is also passed when drawing the mark bitmap.
     */
    Paint mLeftBgPaint;
    Paint mLinePaint;
    TextPaint mTextPaint;

    /**
     * The morning and afternoon schedules stay null until set, and a null schedule draws no marks
     * in its row.
     */
    private ReqDoctorInfo.AmPm am;
    private ReqDoctorInfo.AmPm pm;

    public ExpertWorkTableView(Context context) {
        this(context, null);
    }

    public ExpertWorkTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpertWorkTableView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性值
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpertWorkTableView, defStyleAttr, 0);
        // Each attribute falls back to a default when the layout omits it, so the view works with
        // no custom attributes at all.
        mLineColor = a.getColor(R.styleable.ExpertWorkTableView_table_line_color,
                Color.parseColor("#ececec"));
        mLeftBackgroundColor = a.getColor(
                R.styleable.ExpertWorkTableView_table_left_bg_color,
                Color.parseColor("#fcfcfc"));
        // An image from the attribute that is not a BitmapDrawable loads here but is never drawn,
        // because the mark routine handles only bitmaps.
        mSelectedDrawable = a.getDrawable(R.styleable.ExpertWorkTableView_table_selected_img);
        if (mSelectedDrawable == null) {
            mSelectedDrawable = context.getResources().getDrawable(
                    R.drawable.pp_v5021_expert_pbxx_yes);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 12sp文字大小
        int defaultTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, metrics);
        // Both text sizes default to 12sp converted with the screen's scaled density, for example
        // 12 × 3.0 = 36 px.
        mLeftTextSize = a.getDimensionPixelSize(
                R.styleable.ExpertWorkTableView_table_left_text_size, defaultTextSize);
        mHeadTextSize = a.getDimensionPixelSize(
                R.styleable.ExpertWorkTableView_table_head_text_size, defaultTextSize);
        // 20dp宽度
        int defaultCellWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        // The label column defaults to 20dp, which is 60 px at density 3.0.
        mLeftCellWidth = a.getDimensionPixelSize(
                R.styleable.ExpertWorkTableView_table_left_cell_width, defaultCellWidth);
        mLeftTextColor = a.getColor(
                R.styleable.ExpertWorkTableView_table_left_text_color,
                Color.parseColor("#999999"));
        mHeadTextColor = a.getColor(
                R.styleable.ExpertWorkTableView_table_head_text_color,
                Color.parseColor("#999999"));

        // 释放资源
        a.recycle();

        // initView must run after the attributes are read, because it copies the colours and the
        // head text size into the paints.
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 得到测量的 一些模式和值
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int vDefault = MeasureSpec.getSize(widthMeasureSpec);

        // 设置 宽，高
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            // For AT_MOST or EXACTLY the view takes the full offered width, and the height becomes
            // three cells fixed as an exact size. A width of 720 px with a 60 px label column
            // gives (720 − 60) / 7 × 3 ≈ 282.86, which is truncated to 282 px.
            mTableWidth = vDefault;
            mTableHeight = (int) (1.0f * (mTableWidth - mLeftCellWidth) / 7f * 3);
            setMeasuredDimension(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mTableHeight, MeasureSpec.EXACTLY)
            );
        } else {
            // With an UNSPECIFIED width the default measuring applies, and mTableWidth and
            // mTableHeight keep whatever values they already had.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    long startTime = System.currentTimeMillis();

    private void initView() {
        mLinePaint = new Paint();// 画横线和竖线的画笔
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(1f); // 画笔宽度
        mLeftBgPaint = new Paint();
        mLeftBgPaint.setColor(mLeftBackgroundColor);
        mLeftBgPaint.setAntiAlias(true);
        mLeftBgPaint.setStyle(Paint.Style.FILL);
        // 上方的 周一 周二那些 抗锯齿
        mTextPaint = new TextPaint(); // 设定画字体的画笔
        mTextPaint.setColor(mHeadTextColor);// 设置颜色
        mTextPaint.setAntiAlias(true);// 设置抗锯齿
        mTextPaint.setTextSize(mHeadTextSize);
        mTextPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the scale and the shift, so neither affects later drawing on
        // this canvas.
        canvas.save();
        // 缩放源码 留出一个像素来画框子
        canvas.scale(getXScaleFactor(), getYScaleFactor());
        // Scaling by (w − 2) / w and then shifting by one pixel keeps lines drawn at 0 and at the
        // full width or height inside the view. At width 720 the factor is 718/720, so x = 720
        // maps to (720 + 1) × 718/720 ≈ 719.
        canvas.translate(1f, 1f);
        drawTable(canvas);
        drawWeekText(canvas);
        drawLeftText(canvas);

        // The marks are drawn last so they sit above the grid lines, morning first and afternoon
        // second.
        drawWorkDrawable(canvas, am, true);
        drawWorkDrawable(canvas, pm, false);
        canvas.restore();
    }

    private void drawTable(Canvas canvas) {
        // 绘制 背景
        canvas.drawRect(0, 0, mLeftCellWidth, mTableHeight, mLeftBgPaint);
        // 绘制横线
        float startX, startY, endX, endY;
        // Four horizontal lines split the height into the header row and the two half-day rows.
        // With a height of 282 they fall at 0, 94, 188 and 282.
        for (int i = 0; i < 4; i++) {
            startY = endY = 1.0f * mTableHeight / 3 * i;
            startX = 0;
            endX = getWidth();
            canvas.drawLine(startX, startY, endX, endY, mLinePaint);
        }
        // 绘制竖线 包括最左边的
        startY = endY = 0;
        endY = mTableHeight;
        // The loop makes ten passes. i = 0 and i = 1 both place the left border at x = 0, i = 2
        // places the edge of the label column, and i = 3 to 9 place the right edge of each day
        // column, the last at left + 7 cells, which is the full width.
        for (int i = 0; i < 10; i++) {
            if (i == 2) {// 左边的
                startX = endX = mLeftCellWidth;
            } else if (i > 2) {// 右边距
                startX = endX = mLeftCellWidth + getCellWith() * (i - 2);
            } else {// 左边距
                startX = endX = 0;
            }
            canvas.drawLine(startX, startY, endX, endY, mLinePaint);
        }

    }

    /**
     * isAm:上午下午 true 为上午
     */
    private void drawWorkDrawable(Canvas canvas, ReqDoctorInfo.AmPm am, boolean isAm) {
        if (am == null)
            return;
        // Day n's mark is centred at left + (2n − 1) / 2 cells, so with a 60 px label column and
        // 94.29 px cells Monday sits at 60 + 47.14 = 107.14. y is the middle of the second row
        // (1.5 cells) for morning or of the third row (2.5 cells) for afternoon, which works
        // because each row is one cell tall.
        float x1 = mLeftCellWidth + getCellWith() / 2f;
        float y = getCellWith() * 3f / 2;
        if (!isAm) {
            y = getCellWith() * 5f / 2;
        }

        // Only a value of exactly 1 marks a day; any other value leaves the cell empty.
        if (am._1 == 1) {// 周一
            drawWorkDrawable(canvas, x1, y);
        }
        if (am._2 == 1) {// 周二
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 3f / 2, y);
        }

        if (am._3 == 1) {// 周三
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 5f / 2, y);
        }
        if (am._4 == 1) {// 周四
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 7f / 2, y);
        }

        if (am._5 == 1) {// 周五
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 9f / 2, y);
        }
        if (am._6 == 1) {// 周六
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 11f / 2, y);
        }

        if (am._7 == 1) {// 周日
            drawWorkDrawable(canvas, mLeftCellWidth + getCellWith() * 13f / 2, y);
        }

    }

    private void drawWorkDrawable(Canvas canvas, float x, float y) {
        // Only BitmapDrawable images are drawn, and the bitmap is offset by half its intrinsic
        // width and height so that it is centred on x, y.
        if (mSelectedDrawable == null
                || !(mSelectedDrawable instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable selectedBitDraw = (BitmapDrawable) mSelectedDrawable;
        canvas.drawBitmap(selectedBitDraw.getBitmap(), x - selectedBitDraw
                .getIntrinsicWidth() / 2, y
                - selectedBitDraw.getIntrinsicHeight() / 2, mLeftBgPaint
        );
    }

    private void drawWeekText(Canvas canvas) {
        // 定位左边上方周的 x y
        float x6 = getCellWith() / 2f + mLeftCellWidth;
        float y = getCellWith() / 2f;
        drawWeekText(canvas, "周一", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周二", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周三", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周四", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周五", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周六", x6, y);
        x6 += getCellWith();
        drawWeekText(canvas, "周日", x6, y);

    }

    private void drawWeekText(Canvas canvas, String text, float x, float y) {
        // 文字居中绘制在 x y
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Converts y from the intended text centre to the baseline: half the line height from top
        // to bottom, minus the descent below the baseline. With top −38 and bottom 10 this adds 24
        // − 10 = 14 px.
        y += ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);
        canvas.drawText(text, x, y, mTextPaint);
    }

    private void drawLeftText(Canvas canvas) {
        // 定位左边文字的 x y
        float x = (mLeftCellWidth / 2);
        float y = getCellWith() / 2f;
        drawLeftText(canvas, "排班", x, y);
        y += getCellWith();
        drawLeftText(canvas, "上午", x, y);
        y += getCellWith();
        drawLeftText(canvas, "下午", x, y);
    }

    private void drawLeftText(Canvas canvas, String text, float x, float y) {
        // Stacks the first two characters vertically, one half a line height above the row centre
        // and one below, so the narrow column fits two-character labels. Both halves use the
        // header paint, and text shorter than two characters makes substring throw, while anything
        // after the second character is dropped.
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // 分别还是两个字绘制
        drawWeekText(canvas, text.substring(0, 1), x, y - (fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        drawWeekText(canvas, text.substring(1, 2), x, y + (fontMetricsInt.bottom - fontMetricsInt.top) / 2);

    }

    private float getXScaleFactor() {
        return (getWidth() - 2) * 1.0f / getWidth();
    }

    private float getYScaleFactor() {

        return (mTableHeight - 2) * 1.0f / mTableHeight;
    }

    public void setAm(ReqDoctorInfo.AmPm am) {
        // A null or the already-held object is ignored, so a null cannot clear an existing
        // schedule. Changing fields inside the same object does not redraw from here.
        if (am == null || am == this.am)
            return;
        this.am = am;
        invalidate();
    }

    public void setPm(ReqDoctorInfo.AmPm pm) {
        if (pm == null || pm == this.pm)
            return;
        this.pm = pm;
        invalidate();
    }

    private float getCellWith() {
        // A day column's width is the space right of the label column split into seven, for
        // example (720 − 60) / 7 ≈ 94.29 px. The same value serves as the row height throughout,
        // matching onMeasure.
        return (getWidth() - mLeftCellWidth) * 1.0f / 7;
    }
}
