// Stands in for the in-house nineoldandroids copy's AnimatorSet: hands on to android.animation.AnimatorSet.
package cn.lmbang.common.uimodule.nineoldandroids.animation;

public final class AnimatorSet extends Animator {

    private final android.animation.AnimatorSet mSet;

    public AnimatorSet() {
        this(new android.animation.AnimatorSet());
    }

    private AnimatorSet(android.animation.AnimatorSet set) {
        super(set);
        mSet = set;
    }

    private static android.animation.Animator[] unwrap(Animator... items) {
        android.animation.Animator[] out = new android.animation.Animator[items.length];
        for (int i = 0; i < items.length; i++) out[i] = items[i].mAnimator;
        return out;
    }

    public void playTogether(Animator... items) {
        mSet.playTogether(unwrap(items));
    }

    public void playSequentially(Animator... items) {
        mSet.playSequentially(unwrap(items));
    }

    @Override
    public AnimatorSet setDuration(long duration) {
        mSet.setDuration(duration);
        return this;
    }
}
