/*
 * Base class for custom-drawn views. The constructor builds four anti-aliased paints, and
 * onMeasure sizes the view from the measure modes and the expected-size fields before calling the
 * subclass hook onMeasureComplete. It also supplies dp and sp to pixel conversion and a tagged
 * Point value type. Its cubic spline routine returns a list of Cubic segments that Cubic.eval
 * turns into a smooth curve through a series of values. Subclasses may set mExpectWidth,
 * mExpectHeight and mIsOpenScale before measuring to change the result.
 */
package com.prirerix.home.widget.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存了绘图的常量，默认的画笔样式，计算高度和宽度相关的方法，
 * <p>
 * 还有三次曲线插值函数
 */
public abstract class BaseDrawView extends View {
    /**
     * Field initializers run after the View super constructor, so dp2px can already reach the
     * resources here.
     */
    protected final int EXPERT_SIZE = dp2px(300);//默认测量宽度
    protected Paint mCirclePaint = null; //画笔对象 圆
    protected Paint mMainScalePaint = null; //画笔对象 主刻度
    protected Paint mBranchScalePaint = null; //画笔对象 副刻度
    protected Paint mPointerScalePaint = null; //画笔-指示器线段画笔
    /**
     * Used as the size of any dimension whose measure mode is AT_MOST or UNSPECIFIED, even when
     * the parent offers more or less room.
     */
    protected int mExpectHeight = dp2px(180); //视图期望高度
    protected int mExpectWidth = dp2px(180);//视图期望宽度
    protected int mComputeHeight = 0;//计算后高度
    protected int mComputeWidth = 0;//计算后宽度
    /**
     * When true, onMeasure shrinks the height to the smaller of the height and half the width.
     */
    protected boolean mIsOpenScale = false;//是否开放刻度
    protected static final int STEPS = 12; //渐变步骤
    protected Context mContext = null;

    public BaseDrawView(Context context, AttributeSet atts) {
        super(context, atts);
        this.mContext = context;
        //初始化画笔
        initPaint();
    }

    /**
     * 分别初始化几个画笔的基本属性
     * 抗锯齿、颜色、线宽等
     */
    private void initPaint() {
        //用银灰色的填充画笔绘制背景圆
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.rgb(240, 240, 240));
        //设置抗锯齿
        mCirclePaint.setAntiAlias(true);

        //用淡灰色的画笔画大刻线
        mMainScalePaint = new Paint();
        //设置颜色
        mMainScalePaint.setColor(Color.rgb(154, 153, 153));
        mMainScalePaint.setAntiAlias(true);
        //设置线宽
        mMainScalePaint.setStrokeWidth(2);
        //设置字号
        mMainScalePaint.setTextSize(sp2px(12));

        //用淡灰色的画笔画小刻线
        mBranchScalePaint = new Paint();
        mBranchScalePaint.setColor(Color.rgb(204, 204, 204));
        mBranchScalePaint.setAntiAlias(true);
        mBranchScalePaint.setStrokeWidth(1.5f);

        //画笔-指示器线段样式
        mPointerScalePaint = new Paint();
        mPointerScalePaint.setColor(Color.rgb(253, 100, 151));
        mPointerScalePaint.setAntiAlias(true);
        mPointerScalePaint.setStrokeWidth(1.0f);
    }


    /**
     * 重写计算高度和宽度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //宽的尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //高的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //高的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //宽高都是 wrap_content AT_MOST
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //基于期望值确定宽高
            this.mComputeWidth = mExpectWidth;
            this.mComputeHeight = mExpectHeight;
        }
        //宽是 wrap_content AT_MOST
        else if (widthMode == MeasureSpec.AT_MOST) {
            //基于期望值确定宽
            this.mComputeWidth = mExpectWidth;
            //高为使用的值
            this.mComputeHeight = heightSize;
        }
        //高是 wrap_content AT_MOST
        else if (heightMode == MeasureSpec.AT_MOST) {
            //宽为使用的值
            this.mComputeWidth = widthSize;
            //基于期望值确定高
            this.mComputeHeight = mExpectHeight;
        }
        //都是确定的尺寸
        else {
            //宽高为使用的值
            this.mComputeWidth = widthSize;
            this.mComputeHeight = heightSize;
        }

        // UNSPECIFIED gives no usable size, so the expected value replaces whatever the branches
        // above chose.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            this.mComputeWidth = mExpectWidth;
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            this.mComputeHeight = mExpectHeight;
        }
        //高和宽的一半取较小值
        //直径
        int diameter;
        // The diameter is the smaller of the height and half the width: width 720 with height 500
        // gives 360, while height 300 gives 300.
        if (mComputeHeight > mComputeWidth / 2) {
            diameter = mComputeWidth / 2;
        } else {
            diameter = mComputeHeight;
        }
        //开放刻度时高度取该较小值
        mComputeHeight = !mIsOpenScale ? mComputeHeight : diameter;

        //设置计算后的高度和宽度
        setMeasuredDimension(mComputeWidth, mComputeHeight);
        //前述操作完成之后触发
        onMeasureComplete();
    }

    /**
     * onMeasure完成后的回调
     */
    protected abstract void onMeasureComplete();

    /**
     * dp to px
     *
     * @param dp
     * @return
     */
    protected int dp2px(int dp) {
        // The cast truncates, so at density 1.5 a value of 3 dp (4.5 px) becomes 4 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, this
                        .getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, this
                        .getResources().getDisplayMetrics());
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, this
                        .getResources().getDisplayMetrics());
    }

    protected int sp2px(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, this
                        .getResources().getDisplayMetrics());
    }

    /**
     * 点坐标
     */
    public class Point {
        //点坐标
        public float x;
        public float y;
        //点标签
        public int tag = 0;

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

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            Point o = (Point) obj;
            return ((Point) obj).x == x && o.y == y && o.tag == tag;
        }
    }

    /**
     * 这个类实现三次曲线模型 a + b*t + c*t^2 + d*t^3
     */
    public class Cubic {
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
         * 求三次曲线在 t 处的值
         *
         * @param t
         * @return
         */
        public float eval(float t) {
            // Horner form of a + b*t + c*t^2 + d*t^3; segments from calculate run from their start
            // value at t = 0 to their end value at t = 1.
            return (((d * t + c) * t + b) * t + a);
        }
    }

    /**
     * 核心方法
     * 求三次曲线插值的各段系数
     */
    protected List<Cubic> calculate(List<Float> x) {
        int i;
        int n;
        // This mutates the caller's list: a point 0.1 below the first value is prepended and one
        // 0.1 above the last is appended, so the list must be modifiable, and an empty list throws
        // here.
        x.add(0, x.get(0) - 0.1F);//为了计算方便，扩增了两个辅助点
        x.add(x.get(x.size() - 1) + 0.1f);
        // n is the index of the last padded value, so m original values give n = m + 1 segments.
        n = x.size() - 1;
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];

        // Forward elimination of the tridiagonal system with 2 on the end diagonal entries, 4 on
        // the inner ones and 1 beside the diagonal, which gives each point a slope D with zero
        // curvature at both ends (a natural spline).
        gamma[0] = 0.5f;
        for (i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        gamma[n] = 1 / (2 - gamma[n - 1]);

        delta[0] = 3 * (x.get(1) - x.get(0)) * gamma[0]; //计算各个系数
        for (i = 1; i < n; i++) {
            delta[i] = (3 * (x.get(i + 1) - x.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (x.get(n) - x.get(n - 1)) - delta[n - 1]) * gamma[n];

        // Back substitution gives D[i] as the slope at point i; a single value 1, padded to 0.9,
        // 1, 1.1, yields D = 0.1 everywhere.
        D[n] = delta[n];
        for (i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        /* now compute the coefficients of the cubics */
        List<Cubic> cubics = new LinkedList<Cubic>();
        // Segment i has value x[i] and slope D[i] at t = 0, and value x[i+1] and slope D[i+1] at t
        // = 1, so neighbouring segments join smoothly; evenly stepped data gives c = d = 0.
        for (i = 0; i < n; i++) {
            Cubic c = new Cubic(x.get(i), D[i], 3 * (x.get(i + 1) - x.get(i)) - 2 * D[i] - D[i + 1],
                    2 * (x.get(i) - x.get(i + 1)) + D[i] + D[i + 1]); //三次曲线的系数
            cubics.add(c);
        }

        return cubics;
    }
}
