/*
 * Shows a bitmap snapshot of a dragged view in its own ImageView, moves it with the finger, then
 * animates it onto a target view and hides it. The host adds getFloatDragView() to its layout,
 * then calls startDrag on touch down, setOffset on each move and endDrag on release. Positions are
 * translations built from a view's left/top plus its parent's. mOffsetX/Y hold the finger's offset
 * inside the dragged view, so the snapshot does not jump under the finger.
 */
package com.prirerix.home.widget.obtetia;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 拖动时浮在最上面、跟着手指走的那张条目截图。坐标都相对 DragFlowLayoutWrapper。
 */
public class DragFloatViewWrapper {

    private final ImageView mFloatView;
    private float mOffsetX;
    private float mOffsetY;

    public DragFloatViewWrapper(Context context) {
        mFloatView = new ImageView(context);
        mFloatView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until startDrag has a snapshot to show.
        mFloatView.setVisibility(View.GONE);
    }

    public View getFloatDragView() {
        return mFloatView;
    }

    private static float left(View view) {
        View parent = (View) view.getParent();
        // Adds exactly one level of nesting: a view at left 20 inside a row at left 100 gives 120.
        return view.getLeft() + (parent != null ? parent.getLeft() : 0);
    }

    private static float top(View view) {
        View parent = (View) view.getParent();
        return view.getTop() + (parent != null ? parent.getTop() : 0);
    }

    /** 开始拖动 view：截图放在 view 的位置，记下手指在 view 里的位置 */
    public void startDrag(View view, float touchX, float touchY) {
        // A zero-sized view cannot be captured, because createBitmap rejects a width or height of
        // 0. The drag is ignored and the float view stays hidden.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mFloatView.setImageBitmap(bitmap);
        mFloatView.animate().cancel();
        // Example: a touch at x 130 on a view whose left() is 120 stores 10, so setOffset(130, …)
        // puts the snapshot back at 120.
        mOffsetX = touchX - left(view);
        mOffsetY = touchY - top(view);
        mFloatView.setTranslationX(left(view));
        mFloatView.setTranslationY(top(view));
        // The snapshot is semi-transparent while dragged; endDrag animates alpha back to 1.
        mFloatView.setAlpha(0.8f);
        mFloatView.setVisibility(View.VISIBLE);
        mFloatView.bringToFront();
    }

    /** 手指移到 (x, y) */
    public void setOffset(float x, float y) {
        mFloatView.setTranslationX(x - mOffsetX);
        mFloatView.setTranslationY(y - mOffsetY);
    }

    /** 放手：截图移到 endView 的位置后消失 */
    public void endDrag(View endView, final Animator.AnimatorListener listener) {
        // Moves to endView's position over 150 ms. On end it hides the view, drops the bitmap and
        // clears the listener from the view's shared animator, so later animations do not run this
        // callback again. The caller's listener only receives onAnimationEnd.
        mFloatView.animate().translationX(left(endView)).translationY(top(endView)).alpha(1f).setDuration(150)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mFloatView.setVisibility(View.GONE);
                        mFloatView.setImageDrawable(null);
                        mFloatView.animate().setListener(null);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }
}
