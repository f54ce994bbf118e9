package com.lanravo.lib_topic.widget.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that follows the finger while a row is dragged: inflated from layoutId (or, without
 * one, an empty frame), and filled from the dragged row in onBindDragView.
 */
public class DragItem {
    private View mDragView;

    public DragItem(Context context) {
        mDragView = new FrameLayout(context);
    }

    public DragItem(Context context, int layoutId) {
        mDragView = View.inflate(context, layoutId, null);
    }

    /** Fills dragView from the row that is dragged; by default with a picture of the row. */
    public void onBindDragView(View clickedView, View dragView) {
        if (clickedView.getWidth() <= 0 || clickedView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
        clickedView.draw(new Canvas(bitmap));
        dragView.setBackground(new BitmapDrawable(clickedView.getResources(), bitmap));
    }

    View getDragItemView() {
        return mDragView;
    }
}
