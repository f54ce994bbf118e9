/*
 * Serves as the base for bottom sheets. onCreate removes the title bar, onStart pins the window to
 * the bottom at full width and content height, and onViewCreated passes the built view to the
 * subclass's onViewShowed. show(activity) tags the fragment with the subclass's simple name.
 */
package com.prirerix.home.member.course.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出、铺满屏幕宽度的对话框。子类在 onCreateView 里给出内容，视图建好后 onViewShowed 被调用。
 */
public abstract class BottomDialog extends DialogFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewShowed(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart because the dialog exists by then. getDialog returns null
        // when the fragment is not shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is created, so the no-title style takes effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    protected abstract void onViewShowed(View view);

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
