/*
 * A layout that releases floating "like" icons. Each start call adds an ImageView at the bottom
 * centre and scales it in. At the same time the icon moves along a random quadratic Bezier curve
 * toward the top while fading out, and it is removed when the animation ends. An icon is either
 * one of six common hearts or, on a random roll from 0 to 99 that hits the special set, one of
 * eleven special gifts. setSpecialRate builds that set, and startMyViewAnim keeps one fixed common
 * heart for the user's own likes. onMeasure records the layout size used for the curve's start
 * point.
 */
package com.lanravo.lib_live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanravo.lib_live.R;

import java.util.ArrayList;
import java.util.Random;

public class LikeAnimLayout extends RelativeLayout {

    private static final long DURATION_ENTER = 800L;//添加时动画的持续时间
    private static final long DURATION_BEZIER = 3200L;//贝塞尔动画的持续时间
    //所用到的资源动画
    private ArrayList<Drawable> mCommonDrawables = new ArrayList<>();//普通的点赞动画
    private ArrayList<Drawable> mSpecialDrawables = new ArrayList<>();//一些特殊的礼物集
    //出现特殊礼物的随机数集合，随机数范围为0-99
    private ArrayList<Integer> mProbabilityCounts = new ArrayList<>();
    /**
     * This field is static, so it is shared by all instances. init copies its current value into
     * each new instance, and a later change affects only instances created afterwards or set
     * through setSpecialRate.
     */
    public static int mSpecialRate = 10;//默认是10%的概率
    /**
     * One params object is shared by every added icon. Each icon has the size of the first common
     * heart and is centred at the bottom of the layout.
     */
    private RelativeLayout.LayoutParams mViewLayParams;//资源items的layoutParams

    /**
     * Both values are taken from the first common heart and used for every icon, special gifts
     * included.
     */
    private int dHeight, dWidth;//view的高宽

    private Random mRandom = new Random();

    /**
     * These are zero until the first measure pass, so the start point would sit near the top-left
     * corner before layout.
     */
    private int mLayHeight, mLayWidth;//当前layout的高宽

    /**
     * Once the curve's y reaches this value or goes below it, the icon stops moving but keeps
     * fading.
     */
    private int mDisappearY = 0;

    /**
     * It is picked lazily on the first non-special own like and then reused for the life of this
     * layout.
     */
    private Drawable mMyDrawable;//自己的点赞动画

    public LikeAnimLayout(Context context) {
        super(context);
        init();
    }

    public LikeAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeAnimLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.zhibo_xin_bhl);
        Drawable drawable2 = getResources().getDrawable(R.drawable.zhibo_xin_h);
        Drawable drawable3 = getResources().getDrawable(R.drawable.zhibo_xin_hs);
        Drawable drawable4 = getResources().getDrawable(R.drawable.zhibo_xin_l);
        Drawable drawable5 = getResources().getDrawable(R.drawable.zhibo_xin_ls);
        Drawable drawable6 = getResources().getDrawable(R.drawable.zhibo_xin_z);
        mCommonDrawables.clear();
        mCommonDrawables.add(drawable1);
        mCommonDrawables.add(drawable2);
        mCommonDrawables.add(drawable3);
        mCommonDrawables.add(drawable4);
        mCommonDrawables.add(drawable5);
        mCommonDrawables.add(drawable6);

        Drawable drawable11 = getResources().getDrawable(R.drawable.zhibo_wuxing);
        Drawable drawable22 = getResources().getDrawable(R.drawable.zhibo_hua);
        Drawable drawable44 = getResources().getDrawable(R.drawable.zhibo_lajiao);
        Drawable drawable55 = getResources().getDrawable(R.drawable.zhibo_naiping);
        Drawable drawable33 = getResources().getDrawable(R.drawable.zhibo_hg);
        Drawable drawable66 = getResources().getDrawable(R.drawable.zhibo_yazi);
        Drawable drawable77 = getResources().getDrawable(R.drawable.zhibo_zan);
        Drawable drawable88 = getResources().getDrawable(R.drawable.zhibo_zuicun);
        Drawable drawable99 = getResources().getDrawable(R.drawable.zhibo_lalaka);
        Drawable drawable110 = getResources().getDrawable(R.drawable.zhibo_lalas);
        Drawable drawable111 = getResources().getDrawable(R.drawable.zhibo_lalawx);
        mSpecialDrawables.clear();
        mSpecialDrawables.add(drawable11);
        mSpecialDrawables.add(drawable22);
        mSpecialDrawables.add(drawable33);
        mSpecialDrawables.add(drawable44);
        mSpecialDrawables.add(drawable55);
        mSpecialDrawables.add(drawable66);
        mSpecialDrawables.add(drawable77);
        mSpecialDrawables.add(drawable88);
        mSpecialDrawables.add(drawable99);
        mSpecialDrawables.add(drawable110);
        mSpecialDrawables.add(drawable111);
        // The icon size is fixed here from the first heart, for example 60x60 if that is its
        // intrinsic size.
        dHeight = drawable1.getIntrinsicHeight();
        dWidth = drawable1.getIntrinsicWidth();
        mViewLayParams = new RelativeLayout.LayoutParams(dWidth, dHeight);
        mViewLayParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mViewLayParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Integer division applies, so a 60-pixel icon gives 10 and a height under 6 gives 0.
        mDisappearY = (int) (dHeight / 6);//y值不大于它后，就不再更新位置
        setSpecialRate(mSpecialRate);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mLayHeight = getMeasuredHeight();
        mLayWidth = getMeasuredWidth();
    }

    public void startViewAnim() {
        Drawable drawable = getRanDrawable();
        startViewAnim(drawable);
    }


    public void startMyViewAnim() {
        // The same roll and special-set check as getRanDrawable is used here. The difference is
        // that a miss reuses mMyDrawable instead of picking a new common heart.
        int ran = mRandom.nextInt(100);
        if (mProbabilityCounts.contains(ran)) {
            int s = mRandom.nextInt(mSpecialDrawables.size());
            Drawable drawable = mSpecialDrawables.get(s);
            startViewAnim(drawable);
        } else {
            if (mMyDrawable == null) {
                int d = mRandom.nextInt(mCommonDrawables.size());
                mMyDrawable = mCommonDrawables.get(d);
            }
            startViewAnim(mMyDrawable);
        }
    }

    /**
     * 开始点赞动画
     */
    private void startViewAnim(Drawable drawable) {
        // Each call adds a new child view, and AnimEndListener removes it when the animation set
        // ends.
        final View newView = new ImageView(getContext());
        ((ImageView) newView).setImageDrawable(drawable);
        newView.setLayoutParams(mViewLayParams);
        addView(newView);
        Animator set = getViewAnimator(newView);
        set.addListener(new AnimEndListener(newView));
        set.start();
    }

    /**
     * 设置特殊礼物的出现概率,注意，按比例1-100填写，即填20，代表20%出现的概率
     *
     * @param specialCount 传入的比例的值
     */
    public void setSpecialRate(int specialCount) {
        // A value outside 1 to 100 is ignored, and the previous special set is kept.
        if (specialCount <= 0 || specialCount > 100) {
            return;
        }
        mProbabilityCounts.clear();
        int i = 0;
        // The set holds specialCount distinct multiples of 100/specialCount, so the chance is
        // specialCount in 100. For example, 10 gives temp 10 and values 0, 10 … 90, 30 gives temp
        // 3 and values 0 … 87, and 7 gives temp 14 and values 0 … 84.
        int temp = 100 / specialCount;
        while (i < specialCount) {
            mProbabilityCounts.add(i * temp);
            i++;
        }
    }

    /**
     * 或得点赞动画对象
     */
    private Drawable getRanDrawable() {
        Drawable drawable;
        //概率获取到特殊礼物
        int ran = mRandom.nextInt(100);
        // Random.nextInt(100) returns 0 to 99, which matches the range of the values in
        // mProbabilityCounts.
        if (mProbabilityCounts.contains(ran)) {
            int s = mRandom.nextInt(mSpecialDrawables.size());
            drawable = mSpecialDrawables.get(s);
        } else {
            int d = mRandom.nextInt(mCommonDrawables.size());
            drawable = mCommonDrawables.get(d);
        }
        return drawable;
    }

    /**
     * 添加礼物，以及飘心的动画
     */
    private Animator getViewAnimator(final View target) {
        AnimatorSet enterAnimator = getEnterAnimtor(target);
        ValueAnimator bezierAnimator = getBezierValueAnimator(target);
        AnimatorSet set = new AnimatorSet();
        // The 800 ms scale-in overlaps the start of the 3200 ms curve, and the set ends when the
        // curve ends.
        set.playTogether(enterAnimator, bezierAnimator);
        set.setTarget(target);
        return set;
    }

    /**
     * 添加礼物
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.8f, 1f);
        // Scaling from 0 makes the icon appear to grow out of the bottom centre.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setDuration(DURATION_ENTER);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 飘心动画
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        // Random.nextInt needs a positive bound, so getWidth and getHeight must both be above
        // zero, which means this must run after layout. The control point's x falls in [0, width)
        // and its y in [-dHeight, height - dHeight).
        Point point = new Point(mRandom.nextInt(getWidth()), mRandom.nextInt(getHeight()) - dHeight);
        // 为BezierEvaluator增加一个控制点
        BezierEvaluator evaluator = new BezierEvaluator(point);
        // 这里最好画个图，理解一下
        Point startValue = new Point((mLayWidth - dWidth) / 2, mLayHeight - dHeight);
        // The curve ends at a random x along the top edge, where y is 0.
        Point endValue = new Point(mRandom.nextInt(getWidth()), 0);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, startValue, endValue);
        animator.addUpdateListener(new BezierListener(target));
        animator.setDuration(DURATION_BEZIER);
        animator.setTarget(target);
        return animator;
    }

    /**
     * 动画结束监听者
     */
    private class AnimEndListener extends AnimatorListenerAdapter {

        private View targetView;

        public AnimEndListener(View view) {
            targetView = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing the view here stops finished icons from building up as children of the
            // layout.
            removeView(targetView);
        }
    }

    /**
     * 更新贝塞尔动画监听动画的进度去更新view的位置信息
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;

        public BezierListener(View target) {
            targetView = target;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Point point = (Point) animation.getAnimatedValue();

            // Positions at or below mDisappearY are skipped, so the icon stays at its last
            // position above that line.
            if (point.y > mDisappearY) {
                targetView.setX(point.x);
                targetView.setY(point.y);
            }

            // 这里顺便做了alpha动画
            targetView.setAlpha(1 - animation.getAnimatedFraction());
        }

    }

    /**
     * 飘心TypeEvaluator估值器
     */
    private class BezierEvaluator implements TypeEvaluator<Point> {

        // 贝塞尔曲线控制点
        private Point controllPoint;

        public BezierEvaluator(Point controllPoint) {
            this.controllPoint = controllPoint;
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // This is the quadratic Bezier formula (1-t)²·start + 2t(1-t)·control + t²·end,
            // truncated to int. At t = 0.5 the weights are 0.25, 0.5 and 0.25.
            int x = (int) ((1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controllPoint.x + fraction * fraction * endValue.x);
            int y = (int) ((1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controllPoint.y + fraction * fraction * endValue.y);
            return new Point(x, y);
        }
    }
}
