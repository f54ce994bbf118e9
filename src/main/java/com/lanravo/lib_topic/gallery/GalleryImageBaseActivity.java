package com.lanravo.lib_topic.gallery;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.yalantis.ucrop.rxbus2.RxBus;

/**
 * Base of the full-screen picture gallery: the gallery gets the RxBus events it subscribes to (the
 * taps that show and hide its bars) while it lives, the slides that show and hide its title bar
 * (mShowAction, mHiddenAction: from and to the top) and its bottom bar (mShowAction2,
 * mHiddenAction2: from and to the bottom), and short toasts.
 */
public abstract class GalleryImageBaseActivity extends LmbBaseActivity {
    protected LinearLayout mBottomBarLayout;
    protected Animation mShowAction = slide(-1f, 0f);
    protected Animation mHiddenAction = slide(0f, -1f);
    protected Animation mShowAction2 = slide(1f, 0f);
    protected Animation mHiddenAction2 = slide(0f, 1f);

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showShortToast(String msg) {
        if (!isFinishing()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int msgId) {
        showShortToast(getString(msgId));
    }
}
