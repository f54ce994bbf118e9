/*
 * Abstract View that sizes itself to 180dp on any side the parent leaves open, converts dp and sp
 * to pixels, and shares two grey paints, a dashed path effect and a reusable Path with subclasses.
 * It also supplies a rounded tooltip-box drawer and a spline fitter. calculate pads a list of
 * values, solves a tridiagonal system for the slope at each knot, and returns one ICubic per
 * segment, which callers evaluate for u from 0 to 1. IPoint is a mutable x/y pair with an integer
 * tag that subclasses use to collect points before building paths.
 */
package com.velrano.draw.View.Base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class IBaseView extends View {

    protected static final int STEPS = 12;
    /**
     * Padding is copied once in the constructor, and subclasses read these fields instead of the
     * getters, so padding set later through setPadding is not seen here.
     */
    protected int mPaddingLeft = 0;
    protected int mPaddingTop = 0;
    protected int mPaddingRight = 0;
    protected int mPaddingBottom = 0;

    protected Paint mScalePaint = null;
    protected Paint mUnitPaint = null;

    /**
     * Fallback size of 180dp, used by onMeasure for any side whose mode is AT_MOST or UNSPECIFIED;
     * field initializers run after super(), so getResources() is already usable.
     */
    protected int mExpectHeight = dp2px(180);
    protected int mExpectWidth = dp2px(180);

    /**
     * Size chosen by the last onMeasure, kept for subclasses, which for example skip points below
     * the bottom edge.
     */
    protected int mComputeHeight = 0;
    protected int mComputeWidth = 0;

    /**
     * Shared Path that subclasses reset before each use; effect draws 10px dashes with 10px gaps.
     */
    protected Path linePath = new Path();
    protected PathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);

    public IBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mPaddingLeft = getPaddingLeft();
        mPaddingTop = getPaddingTop();
        mPaddingRight = getPaddingRight();
        mPaddingBottom = getPaddingBottom();
    }

    private void initPaint() {
        mScalePaint = new Paint();
        mScalePaint.setColor(Color.rgb(162, 162, 162));
        mScalePaint.setAntiAlias(true);
        mScalePaint.setStrokeWidth(dp2px(2));
        // Text size here is 12 raw pixels, unlike mUnitPaint, which converts 11sp.
        mScalePaint.setTextSize(12);

        mUnitPaint = new Paint();
        mUnitPaint.setColor(Color.rgb(204, 204, 204));
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setStrokeWidth(dp2px(2));
        mUnitPaint.setTextSize(sp2px(11));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽和高的mode和size
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST on a side is treated as wrap_content and gets the expected size, while EXACTLY
        // keeps the parent's size; width EXACTLY 1080 with height AT_MOST gives 1080 by
        // dp2px(180).
        if ((widthMode == MeasureSpec.AT_MOST) && (heightMode == MeasureSpec.AT_MOST)) {
            // wrap_content
            mComputeWidth = mExpectWidth;
            mComputeHeight = mExpectHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // 重新计算我们的宽度，其它用系统的
            mComputeWidth = mExpectWidth;
            mComputeHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // 重新计算我们的高度
            mComputeWidth = widthSize;
            mComputeHeight = mExpectHeight;
        } else{
            mComputeWidth = widthSize;
            mComputeHeight = heightSize;
        }
        // UNSPECIFIED时使用期望宽度
        if(widthMode == MeasureSpec.UNSPECIFIED){
            mComputeWidth = mExpectWidth;
        }
        // UNSPECIFIED时使用期望高度
        if(heightMode == MeasureSpec.UNSPECIFIED){
            mComputeHeight = mExpectHeight;
        }
        setMeasuredDimension(mComputeWidth, mComputeHeight);
    }

    /**
     * The cast truncates toward zero: 2dp at density 2.625 is 5.25px and returns 5. The float
     * overloads let callers pass fractions such as 5.5f.
     */
    protected int dp2px(int dp){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    protected int dp2px(float dp){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    protected int sp2px(int sp){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    protected int sp2px(float sp){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    /**
     * Draws a white rounded box with 3dp corners from (x1,y1) to (x2,y2), plus a small triangle
     * under its horizontal centre. The paint's color is left set to white afterwards, so callers
     * must set their own color again.
     */
    protected void drawPoput(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        Path path = new Path();
        RectF oval = new RectF((int)x1, (int)y1, (int)x2, (int)y2);// 设置个新的长方形
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(oval, dp2px(3), dp2px(3), paint);

        float centerInterval = x1 + (x2 - x1) / 2;
        path.reset();
        // The tip sits 5dp below the box, and the base starts 1dp inside it, so the triangle
        // overlaps the box edge.
        path.moveTo(centerInterval, y2 + dp2px(5));
        path.lineTo(centerInterval - dp2px(3), y2 - dp2px(1));
        path.lineTo(centerInterval + dp2px(3), y2 - dp2px(1));
        path.close();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        canvas.drawPath(path, paint);
    }

    /**
     * @param points 原始点
     * @return 平滑点
     */
    protected List<ICubic> calculate(List<Float> points)
        {
            // The caller's list is modified: a value 0.1 below the first and one 0.1 above the
            // last are added, so k values give k+2 knots and k+1 cubics. An empty list throws at
            // get(0).
            points.add(0,points.get(0)-0.1f);
            points.add(points.size(),points.get(points.size()-1)+0.1f);
            int n = points.size() - 1;
            float[] gamma = new float[n + 1];
            float[] delta = new float[n + 1];
            float[] D = new float[n + 1];
            int i;
            /*
                我们解决的[1 4 1]x[D] = [U]矩阵

                重写公式 a = 1, b = 4, c = 1 然后就变成了 如图C[i]是 [U]

                    |b0 c0 0 0 .... 0  |
                A = |a1 b1 c1 0 .... 0  |
                    |0 a2 b2 c2... 0   |
                    |.................  |
                    |. . . . . a[n] b[n]|


                    D  是我们的顶点值

                    所以[1 4 1]x[D] = [U]的简单的方式 以上我们对A进行Thomas分解得到.
                */
            //  我们需要为x[0]提供特殊情况

            gamma[0] = 0.5f;
            // Forward sweep of the Thomas algorithm: the end rows are [2 1] and [1 2] (hence 0.5
            // first and 1/(2 - ...) last), interior rows are [1 4 1], and gamma holds the
            // reciprocal of each reduced pivot.
            for (i = 1; i < n; i++)
            {
                gamma[i] = 1 /(4 - gamma[i - 1]);
            }
            gamma[n] = 1 / (2 - gamma[n - 1]);
            // Right-hand side is 3 times the difference of the neighbours, one-sided at both ends;
            // delta carries it through elimination.
            float p0 = 3 * (points.get(1) - points.get(0));

            delta[0] = p0 * gamma[0];
            for (i = 1; i < n; i++)
            {
                p0 = 3 * (points.get(i + 1) - points.get(i - 1));
                delta[i] = (p0 - delta[i - 1]) * gamma[i];
            }
            p0 = 3 * (points.get(n) - points.get(n - 1));
            delta[n] = (p0 - delta[n - 1]) * gamma[n];

            // Back substitution gives D, the slope at each knot.
            D[n] = delta[n];
            for (i = n - 1; i >= 0; i--)
            {
                D[i] = delta[i] - gamma[i] * D[i + 1];
            }

            // 现在计算曲线点
            List<ICubic> res=new LinkedList<ICubic>();
            for (i = 0; i < n; i++)
            {
                float a = points.get(i);
                float b1 = D[i];
                // c and d make each cubic start at points[i] with slope D[i] and end at
                // points[i+1] with slope D[i+1]; at u=1, a+b+c+d reduces to points[i+1].
                float c = 3 * (points.get(i + 1) - points.get(i)) - 2 * D[i] - D[i + 1];
                float d = 2 * (points.get(i) - points.get(i + 1)) + D[i] + D[i + 1];
                // 计算样条系数
                //  a + b * s + c * s^2 + d * s^3 (for s=0...1)
                res.add(new ICubic(a,b1,c,d));
            }

            return res;
        }

    public class ICubic{
        float a, b, c, d;         /* a + b*u + c*u^2 +d*u^3 */

        public ICubic(float a, float b, float c, float d){

            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        /** evaluate cubic */
        public float eval(float u) {
            // Horner form of the same polynomial: eval(0) is a and eval(1) is a+b+c+d.
            return (((d*u) + c)*u + b)*u + a;
        }
    }

    /**
     * Inner (non-static) class, so each instance needs an enclosing view, as with new IPoint(...)
     * inside a subclass.
     */
    public class IPoint {
        public float x, y;
        /**
         * tag stays 0 with the two-argument or empty constructor; the empty one also leaves x and
         * y at 0.
         */
        public int tag = 0;

        public IPoint(float x,float y,int tag){
            this.x=x;
            this.y=y;
            this.tag=tag;
        }

        public IPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public IPoint() {
            super();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            IPoint point = (IPoint) obj;
            return point.x == this.x && point.y == this.y;
        }
    }
}
