// Stands in for the in-house nineoldandroids copy's ValueAnimator: hands on to android.animation.ValueAnimator.
package cn.lmbang.common.uimodule.nineoldandroids.animation;

public class ValueAnimator extends Animator {

    public static final int INFINITE = android.animation.ValueAnimator.INFINITE;
    public static final int RESTART = android.animation.ValueAnimator.RESTART;
    public static final int REVERSE = android.animation.ValueAnimator.REVERSE;

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }

    final android.animation.ValueAnimator mValueAnimator;

    ValueAnimator(android.animation.ValueAnimator animator) {
        super(animator);
        mValueAnimator = animator;
    }

    public static ValueAnimator ofFloat(float... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofFloat(values));
    }

    public static ValueAnimator ofInt(int... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofInt(values));
    }

    @Override
    public ValueAnimator setDuration(long duration) {
        mValueAnimator.setDuration(duration);
        return this;
    }

    public void setRepeatCount(int value) {
        mValueAnimator.setRepeatCount(value);
    }

    public void setRepeatMode(int value) {
        mValueAnimator.setRepeatMode(value);
    }

    public Object getAnimatedValue() {
        return mValueAnimator.getAnimatedValue();
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        mValueAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator.this);
            }
        });
    }

}
