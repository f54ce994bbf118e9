/*
 * Provides the shared base for custom-drawn views. The constructor prepares four paints that
 * subclasses restyle as needed. onMeasure turns the parent's measure specs into a size, falling
 * back to mExpectWidth/mExpectHeight for wrap_content or unspecified sides. It then calls
 * onMeasureComplete so a subclass can lay out against the final size. It also offers
 * dp/sp-to-pixel helpers, a spline helper that turns a list of values into one Cubic segment per
 * gap, and small Point and Cubic value classes used by subclasses.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：自定义绘制View的基类
 */
public abstract class BaseDrawView extends View {

    /**
     * 默认值对应于dp
     */
    protected final int EXPERT_SIZE = dp2px(300);
    protected static final int STEPS = 12;

    protected Paint mCirclePaint = null; // 仪表盘背景
    protected Paint mMainScalePaint = null; //仪表盘主要刻度(大刻度)
    protected Paint mBranchScalePaint = null; //仪表盘分支刻度(小刻度)
    protected Paint mPointerScalePaint = null; //仪表盘指针刻度

    /**
     * Field initializers run after View's constructor has returned, so getResources() inside dp2px
     * is already usable. At density 2.0 this gives 360 px. Subclasses may overwrite both expected
     * sizes in their own constructor, before the first measure pass reads them.
     */
    protected int mExpectHeight = dp2px(180); // 期望的高度
    protected int mExpectWidth = dp2px(180); // 期望的宽度

    protected int mComputeHeight = 0; // 最终测量的高度
    protected int mComputeWidth = 0; // 最终测量的宽度

    protected boolean mIsOpenScale = false; // 是否开启尺度

    protected Context mContext = null;

    public BaseDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initPaint();
    }

    /**
     * Sets only default colours and widths. A subclass constructor runs after this and may restyle
     * the same Paint objects, so the final look is whatever the subclass sets last.
     */
    private void initPaint() {
        // 初始化背景画笔
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.rgb(240, 240, 240));
        mCirclePaint.setAntiAlias(true);

        // 初始化主刻度画笔
        mMainScalePaint = new Paint();
        mMainScalePaint.setColor(Color.rgb(154, 153, 153));
        mMainScalePaint.setAntiAlias(true);
        mMainScalePaint.setStrokeWidth(2f);
        mMainScalePaint.setTextSize(sp2px(12));

        // 初始化分支刻度画笔
        mBranchScalePaint = new Paint();
        mBranchScalePaint.setColor(Color.rgb(204, 204, 204));
        mBranchScalePaint.setAntiAlias(true);
        mBranchScalePaint.setStrokeWidth(1.5f);

        // 初始化指针刻度画笔
        mPointerScalePaint = new Paint();
        mPointerScalePaint.setColor(Color.rgb(253, 100, 151));
        mPointerScalePaint.setAntiAlias(true);
        mPointerScalePaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width spec EXACTLY 400 with height AT_MOST 500 takes the third branch, giving
        // width 400 and height mExpectHeight. Both sides AT_MOST ignore the parent's sizes
        // entirely, even when the expected size is larger than the space offered.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

         int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) { // 宽高都设置了wrap_content， 两个都是子View决定
            mComputeWidth = mExpectWidth;
            mComputeHeight = mExpectHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) { // 宽度设置了wrap_content，宽度是子View决定
            mComputeWidth = mExpectWidth;
            mComputeHeight = heightSize; // 高度是父容器决定
        } else if (heightMode == MeasureSpec.AT_MOST) { // 高度设置了wrap_content，高度是子View决定
            mComputeWidth = widthSize; // 宽度父容器决定
            mComputeHeight = mExpectHeight;
        } else { // 两个都没有设置wrap_content，都是父容器决定
            mComputeWidth = widthSize;
            mComputeHeight = heightSize;
        }

        // 未指定宽度时使用期望宽度
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Checked after the mode branches so it overrides whatever they chose. This matters
            // when a parent, such as a scroll container, passes UNSPECIFIED with a size of 0.
            mComputeWidth = mExpectWidth;
        }

        // 未指定高度时使用期望高度
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            mComputeHeight = mExpectHeight;
        }

        // 开启尺度时，高度不能大于宽度的一半
        if (mIsOpenScale && mComputeHeight > (mComputeWidth / 2)) {
            // With the scale on, a 360×200 result becomes 360×180, because the height is capped at
            // half the width using integer division.
            mComputeHeight = (mComputeWidth / 2);
        }

        setMeasuredDimension(mComputeWidth, mComputeHeight);

        // Runs after setMeasuredDimension so the subclass sees the final size. It runs again on
        // every measure pass, so the override must tolerate repeated calls.
        onMeasureComplete(); // 测量完成
    }

    /**
     * 测量完成时回调
     */
    protected abstract void onMeasureComplete();

    protected int dp2px(int dpValue) {
        // The cast truncates rather than rounds. For example, 1 dp at density 2.75 becomes 2 px,
        // not 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    protected int sp2px(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    protected int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    protected int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * 计算三次样条插值<br/>
     * S[i] = y[i] + k[i](x-x[i]) + q[1](x-x[i])^2 + c[i](x-x[i])^3x<br/>
     * d[i] = y[i] - y[i-1]<br/>
     * k[i] = 1/2(s[i]+s[i+1])<br/>
     * q[i] = 3d[i] - 2k[i] - k[i+1]<br/>
     * c[i] = -2d[i] + k[i] + k[i+1]<br/>
     *
     *
     * @param points
     *            ponit x坐标值列表
     * @return List[Cubic] 最终计算完成的三次线性方程
     */
    protected List<Cubic> calculate(List<Float> points) {
        // 第一步：复制
        points.add(0, points.get(0) - 0.1f);
        // Pads a point 0.1 below the first value and 0.1 above the last one. This mutates the
        // caller's list: it must be non-empty (get(0) throws otherwise) and modifiable (a
        // fixed-size list rejects add).
        points.add(points.get(points.size() - 1) + 0.1f);

        // 第二步：三次样条插值

        int n1 = points.size() - 1;

        // Solves a tridiagonal system for the slope at every point using a forward sweep (gamma,
        // delta) followed by back substitution. gamma[0] and gamma[n1] use 2 instead of 4 as the
        // end-row diagonal.
        float[] gamma = new float[n1 + 1];
        float[] delta = new float[n1 + 1];
        float[] D = new float[n1 + 1];
        gamma[0] = 1 / 2.0f;
        for (int i = 1; i < n1; i++) {
            gamma[i] = 1 / (4f - gamma[i - 1]);
        }
        gamma[n1] = 1 / (2.0f - gamma[n1 - 1]);

        delta[0] = 3 * (points.get(1) - points.get(0)) * gamma[0];
        for (int i = 1; i < n1; i++) {
            delta[i] = (3 * (points.get(i + 1) - points.get(i - 1)) - delta[i
                    - 1])
                    * gamma[i];
        }
        delta[n1] = (3 * (points.get(n1) - points.get(n1 - 1)) - delta[n1 - 1])
                * gamma[n1];

        // Back substitution runs from the last point to the first, so D[i] depends on the
        // already-solved D[i+1]. D holds the slope at each padded point.
        D[n1] = delta[n1];

        for (int i = n1 - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        final List<Cubic> cubics = new LinkedList<Cubic>();
        for (int i = 0; i < n1; i++) {
            // Coefficients are chosen so segment i gives eval(0) = p[i] and eval(1) = a + b + c +
            // d = p[i+1], with slopes D[i] and D[i+1] at the two ends. This makes adjacent
            // segments join smoothly.
            cubics.add(new Cubic(points.get(i), D[i], 3 * (points.get(i + 1) - points.get(i)) - 2
                    * D[i] - D[i + 1], 2 * (points.get(i) - points.get(i + 1)) + D[i]
                    + D[i + 1]));
        }

        // Holds size − 1 segments of the padded list, which is the original value count plus one.
        // For example, 3 input values yield 4 segments.
        return cubics;
    }

    /**
     * 点
     */
    protected class Point {

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Point(float x, float y, int tag) {
            this.x = x;
            this.y = y;
            this.tag = tag;
        }

        public float x;
        public float y;
        /**
         * Defaults to 0 and takes part in equals, so two points at the same x and y with different
         * tags are not equal.
         */
        public int tag = 0;

        @Override
        public boolean equals(Object obj) {
            if (null == obj) {
                return false;
            }

            Point p = (Point) obj;
            if (p.x == this.x && p.y == this.y && p.tag == this.tag) {
                return true;
            }

            return false;
        }
    }

    /**
     * 三次方程：</br>
     * f(u) = a + b*u + c*u^2 + d*u^3
     */
    protected class Cubic {

        float a;
        float b;
        float c;
        float d;

        public Cubic(float a, float b, float c, float d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        /**
         * 计算方程的y值
         */
        public float eval(float u) {
            // Horner form of a + b·u + c·u² + d·u³. For example, u = 0 returns a and u = 1 returns
            // a + b + c + d.
            return (((d * u) + c) * u + b) * u + a;
        }
    }

}
