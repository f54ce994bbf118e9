/*
 * Plots systolic and diastolic readings as two chains of dots over a grid of labeled columns and
 * value rows. setXYData supplies the column and row labels, and refreshPoint supplies the readings
 * and fresh point arrays. Each onDraw runs in a fixed order: drawXLine draws the grid and records
 * each column label's pixel x in xList, and drawYLine labels the rows. Each dot pass then looks up
 * its column in xList and stores its pixel position, and each line pass joins the stored
 * positions. Dots therefore depend on drawXLine running first in the same draw, and lines on the
 * dot pass before them.
 */
package com.prirerix.home.bloodpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.prirerix.home.bloodpressure.bean.BloodPressureIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressureCurveView extends View {

    private Paint mPaintX;
    private Paint mPaintY;
    private Paint mPaintCircle;
    private Paint mPaintHollowCircle;
    private Paint mPaintBroken;
    private int canvasHeight;
    private int canvasWidth;
    //开始宽度
    private int startWidth;
    //图表高度
    private int mHeight = 0;
    //是否重新测量
    private boolean isMeasure = true;

    /**
     * Plain pixel margins, not dp; the plot area runs from marginTop down to mHeight - marginTop.
     */
    private int marginTop = 30;
    private int marginBottom = 30;
    /**
     * Pixel positions of the dots, filled during drawing and joined by the line passes;
     * refreshPoint sizes them to match the reading lists.
     */
    private Point[] mPointSystolic;
    private Point[] mPointDiastolic;
    private List<Integer> yRawData = new ArrayList<>();
    private List<String> xRawData = new ArrayList<>();
    /**
     * Maps each column label to its pixel x; drawXLine rebuilds it on every draw.
     */
    private Map<String, Integer> xList = new HashMap<>();
    private List<BloodPressureIndex.DiastolicSystolicPressureBean> diastolic_pressure = new ArrayList<>();
    private List<BloodPressureIndex.DiastolicSystolicPressureBean> systolic_pressure = new ArrayList<>();

    public PressureCurveView(Context context) {
        this(context, null);
    }

    public PressureCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaintX = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintX.setColor(0xffECECEC);
        mPaintX.setStrokeWidth(SizeUtils.dp2px(1));
        mPaintX.setStyle(Paint.Style.STROKE);

        mPaintY = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintY.setColor(0xffECECEC);
        mPaintY.setStrokeWidth(SizeUtils.dp2px(1));
        mPaintY.setStyle(Paint.Style.STROKE);
        //虚线
        mPaintY.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));

        //实心圆点
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(0xff7BC950);
        mPaintCircle.setStrokeWidth(SizeUtils.dp2px(3));
        mPaintCircle.setStyle(Paint.Style.FILL);

        //空心圆点
        mPaintHollowCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintHollowCircle.setColor(0xff7BC950);
        mPaintHollowCircle.setStrokeWidth(SizeUtils.dp2px(1.5F));
        mPaintHollowCircle.setStyle(Paint.Style.STROKE);

        //折线画笔
        mPaintBroken = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Same green with low alpha, so the connecting lines stay faint behind the dots.
        mPaintBroken.setColor(0x267BC950);
        mPaintBroken.setStrokeWidth(SizeUtils.dp2px(2));
        mPaintBroken.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size change is taken, and later resizes keep the old sizes. mHeight, set
        // only while still 0, is the view height less marginBottom.
        if (isMeasure) {
            canvasHeight = this.getHeight();
            canvasWidth = this.getWidth();
            if (mHeight == 0) {
                mHeight = canvasHeight - marginBottom;
            }
            startWidth = SizeUtils.dp2px(46);
            isMeasure = false;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawXLine(canvas);
        drawYLine(canvas);
        drawPointSystolicCircle(canvas);
        drawSystolicBrokenLine(canvas);
        drawPointDiastolicCircle(canvas);
        drawDiastolicBrokenLine(canvas);

    }

    private void drawXLine(Canvas canvas) {
        //X
        canvas.drawLine(startWidth, mHeight - marginTop, canvasWidth - SizeUtils.dp2px(16), mHeight - marginTop, mPaintX);
        //Y
        for (int i = 0; i < xRawData.size(); i++) {
            // Columns are spaced evenly by integer division: width 1080, startWidth 138 and seven
            // labels give 942 / 7 = 134, so columns sit at 138, 272, 406 and so on.
            xList.put(xRawData.get(i), startWidth + (canvasWidth - startWidth) / xRawData.size() * i);
            // The first column line is solid and marks the left axis; the others are dashed.
            canvas.drawLine(startWidth + (canvasWidth - startWidth) / xRawData.size() * i, marginTop,
                    startWidth + (canvasWidth - startWidth) / xRawData.size() * i, mHeight - marginTop, i == 0 ? mPaintX : mPaintY);
            //文字
            drawTextX(xRawData.get(i), startWidth + (canvasWidth - startWidth) / xRawData.size() * i, mHeight + SizeUtils.dp2px(10), canvas);
        }

    }

    private void drawYLine(Canvas canvas) {
        if (yRawData.size() > 0) {
            // Row labels split the plot height evenly: mHeight 570 minus marginTop 30 over six
            // labels gives 90, so the labels sit at 540, 450 and up to 90.
            int yHeight = (mHeight - marginTop) / yRawData.size();
            for (int i = 0; i < yRawData.size(); i++) {
                int startHeight = mHeight - marginTop - yHeight * i;
                //文字
                String text = String.valueOf(yRawData.get(i));
                // The highest row's label gets a trailing plus sign.
                if (i == yRawData.size() - 1) {
                    text = text + "+";
                }
                // Right-aligned so each label ends 7 dp left of the first column line.
                drawTextY(text, startWidth - SizeUtils.dp2px(7), startHeight, canvas);
            }
        }

    }

    private void drawTextY(String text, int endWidthTemp, int startHeight, Canvas canvas) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(SizeUtils.dp2px(11));
        paint.setColor(0xff999999);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, endWidthTemp, startHeight, paint);
    }

    private void drawPointSystolicCircle(Canvas canvas) {
        // Values map at a fixed 240 units over the plot height: with mHeight 570 each unit is 540
        // / 240 = 2.25 pixels, and a reading of 120 lands at 570 - 270 + 30 = 330.
        float yHeight = (float) (mHeight - marginTop) / 240f;
        for (int i = 0; i < systolic_pressure.size(); i++) {
            String x = systolic_pressure.get(i).x;
            String y = systolic_pressure.get(i).y;
            int status = systolic_pressure.get(i).status;
            int xMarge = 0;
            // A linear search of xList; a reading whose label matches no column keeps x 0, the
            // view's left edge.
            for (Map.Entry<String, Integer> weekEntry : xList.entrySet()) {
                if (x.equals(weekEntry.getKey())) {
                    xMarge = weekEntry.getValue();
                    break;
                }
            }
            // Integer.valueOf throws NumberFormatException if the reading is not a whole number.
            float yMarge = mHeight - Integer.valueOf(y) * yHeight + marginTop;
            if (status == 1) {
                mPaintCircle.setColor(0xff7BC950);
            } else {
                mPaintCircle.setColor(0xffFF853D);
            }
            canvas.drawCircle(xMarge, yMarge, SizeUtils.dp2px(3), mPaintCircle);
            // The array from refreshPoint has one slot per reading, so index i always fits.
            mPointSystolic[i] = new Point(xMarge, (int) yMarge);
        }
    }

    private void drawSystolicBrokenLine(Canvas canvas) {
        if (mPointSystolic != null && mPointSystolic.length > 0) {
            // Joins consecutive readings in list order, not by column; a single reading draws no
            // line.
            for (int i = 0; i < mPointSystolic.length - 1; i++) {
                Point startPoint = mPointSystolic[i];
                Point endPoint = mPointSystolic[i + 1];

                canvas.drawLine(startPoint.x, startPoint.y,
                        endPoint.x, endPoint.y, mPaintBroken);
            }
        }
    }

    private void drawPointDiastolicCircle(Canvas canvas) {
        // Same mapping as the systolic dots, but drawn as hollow rings of radius 2.5 dp.
        float yHeight = (float) (mHeight - marginTop) / 240f;
        for (int i = 0; i < diastolic_pressure.size(); i++) {
            String x = diastolic_pressure.get(i).x;
            String y = diastolic_pressure.get(i).y;
            int status = diastolic_pressure.get(i).status;
            int xMarge = 0;
            for (Map.Entry<String, Integer> weekEntry : xList.entrySet()) {
                if (x.equals(weekEntry.getKey())) {
                    xMarge = weekEntry.getValue();
                    break;
                }
            }
            float yMarge = mHeight - Integer.valueOf(y) * yHeight + marginTop;

            if (status == 1) {
                mPaintHollowCircle.setColor(0xff7BC950);
            } else {
                mPaintHollowCircle.setColor(0xffFF853D);
            }
            canvas.drawCircle(xMarge, yMarge, SizeUtils.dp2px(2.5F), mPaintHollowCircle);
            mPointDiastolic[i] = new Point(xMarge, (int) yMarge);
        }
    }

    private void drawDiastolicBrokenLine(Canvas canvas) {
        if (mPointDiastolic != null && mPointDiastolic.length > 0) {
            for (int i = 0; i < mPointDiastolic.length - 1; i++) {
                Point startPoint = mPointDiastolic[i];
                Point endPoint = mPointDiastolic[i + 1];
                canvas.drawLine(startPoint.x, startPoint.y,
                        endPoint.x, endPoint.y, mPaintBroken);
            }
        }
    }

    private void drawTextX(String text, int startWidthTemp, int startHeight, Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(SizeUtils.dp2px(11));
        paint.setColor(0xff999999);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, startWidthTemp, startHeight, paint);
    }

    /**
     * Copies the labels into the view's own lists but does not redraw; the next draw shows them.
     */
    public void setXYData(List<Integer> yData, List<String> xData) {
        yRawData.clear();
        xRawData.clear();
        yRawData.addAll(yData);
        xRawData.addAll(xData);
    }

    /**
     * Clearing xList drops old column positions; drawXLine refills it from the current labels
     * before the dots look their positions up.
     */
    public void refreshPoint(List<BloodPressureIndex.DiastolicSystolicPressureBean> diastolic, List<BloodPressureIndex.DiastolicSystolicPressureBean> systolic) {
        systolic_pressure.clear();
        diastolic_pressure.clear();
        xList.clear();
        systolic_pressure.addAll(systolic);
        diastolic_pressure.addAll(diastolic);
        mPointSystolic = new Point[systolic.size()];
        mPointDiastolic = new Point[diastolic.size()];
        invalidate();
    }

    /**
     * Clears the readings and nulls both point arrays; the line passes skip null arrays and the
     * dot passes find empty lists, so only the grid is drawn.
     */
    public void resetView() {
        systolic_pressure.clear();
        diastolic_pressure.clear();
        xList.clear();
        mPointSystolic = null;
        mPointDiastolic = null;
        invalidate();
    }
}
