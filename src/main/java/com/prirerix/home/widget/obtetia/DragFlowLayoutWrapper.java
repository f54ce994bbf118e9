/*
 * Wraps an inflated DragFlowLayout and a floating drag view inside a FrameLayout, so a dragged
 * item can follow the finger above the list. Both children are created in onFinishInflate: the
 * list is added first and the floating view second, so the floating view draws on top. The list
 * reports drag start and end through a DragItemListener. The wrapper then hands the touched or
 * landing child to the floating view and forwards positions to an optional DragListListener. While
 * a drag is active, intercepted ACTION_MOVE events move the floating view, and the remaining
 * public methods delegate item updates and queries to the list.
 */
package com.prirerix.home.widget.obtetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.prirerix.home.R;
import com.obtetia.model.ObtetiaInterestModel;

import java.util.List;

/**
 * DragFlowLayout wrapper
 *
 */

public
class DragFlowLayoutWrapper extends FrameLayout {

    /**
     * Scaled touch slop from ViewConfiguration; it stays zero when init receives a null context.
     */
    private int mTouchSlop;

    /**
     * Last touch point seen by handleTouchEvent, in this wrapper's coordinates.
     */
    private float mTouchX;
    private float mTouchY;

    private DragFlowLayout flowLayout;
    private DragFloatViewWrapper dragFloatViewWrapper;

    private DragListListener mDragListListener;
    private DragListCallback mDragListCallback;

    public DragFlowLayoutWrapper(Context context) {
        super(context);
        init(context);
    }

    public DragFlowLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragFlowLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, and the touch slop is read only when a context is given.
     */
    private void init(Context context) {
        if (context != null) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    /**
     * The children are built here rather than in the constructors, so flowLayout and
     * dragFloatViewWrapper are non-null only after inflation finishes. The methods below that use
     * flowLayout without a null check require this to have run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragFloatViewWrapper = new DragFloatViewWrapper(getContext());
        flowLayout = createFlowLayout();
        addView(flowLayout);
        addView(dragFloatViewWrapper.getFloatDragView());
    }

    /**
     * handleTouchEvent always returns false, so FrameLayout alone decides interception. The call
     * only observes each event so the floating view can track the finger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    /**
     * Draws dragView into an ARGB_8888 bitmap of its current size and sets that snapshot as
     * targetView's background. It uses setBackground from API 16 and setBackgroundDrawable below
     * that. dragView must already be laid out with non-zero width and height, because
     * Bitmap.createBitmap rejects zero sizes.
     */
    public void onBindDragView(View dragView, View targetView) {
        Bitmap bitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
        dragView.draw(new Canvas(bitmap));
        if(Build.VERSION.SDK_INT >= 16){
            targetView.setBackground(new BitmapDrawable(dragView.getResources(), bitmap));
        }else{
            targetView.setBackgroundDrawable(new BitmapDrawable(dragView.getResources(), bitmap));
        }
    }

    /**
     * Records the touch point on every event, but only moves the floating view to the event's
     * coordinates on ACTION_MOVE while the list reports a drag. Other actions leave it unchanged.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        if (isDragging()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                dragFloatViewWrapper.setOffset(event.getX(), event.getY());
            }
        }
        return false;
    }

    /**
     * Inflates the list with this wrapper as parent for layout params but without attaching it,
     * since onFinishInflate adds it explicitly.
     */
    private DragFlowLayout createFlowLayout() {
        final DragFlowLayout flowLayout = (DragFlowLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.drag_flowlayout_item_view, this, false);

        flowLayout.setDragItemListener(new DragFlowLayout.DragItemListener() {

            // Saved at drag start so onDragEnded can report the original position together with
            // the end position.
            private int mDragStartPosition;

            @Override
            public void onDragStarted(int position, float touchX, float touchY) {
                // Out-of-range positions are ignored, so no floating view starts and the listener
                // is not told. For example, with 5 children, position 5 fails the getChildCount()
                // > position check.
                if (position >= 0 && flowLayout.getChildCount() > position) {
                    mDragStartPosition = position;
                    View startView = flowLayout.getChildAt(position);
                    dragFloatViewWrapper.startDrag(startView, touchX, touchY);
                    if (mDragListListener != null) {
                        mDragListListener.onItemDragStarted(position);
                    }
                }
            }

            @Override
            public void onDragging(int dragPosition, float x, float y) {
                if (mDragListListener != null) {
                    mDragListListener.onItemDragging(dragPosition, x, y);
                }
            }

            @Override
            public void onDragEnded(int endPosition) {
                // Same bounds check as at start; when it fails, both endDrag and the listener's
                // end callback are skipped for that drag.
                if (endPosition >= 0 && flowLayout.getChildCount() > endPosition) {
                    View endView = flowLayout.getChildAt(endPosition);
                    dragFloatViewWrapper.endDrag(endView, null);
                    if (mDragListListener != null) {
                        mDragListListener.onItemDragEnded(mDragStartPosition, endPosition);
                    }
                }
            }
        });
        return flowLayout;
    }

    public boolean isDragging() {
        return flowLayout.isDragging();
    }


    /**
     * 更新显示的联谊需求关键字列表集合
     */
    public void updateView(List<ObtetiaInterestModel.InterestItem> interestItems) {
        if (flowLayout != null) {
            flowLayout.updateView(interestItems);
        }
    }

    /**
     * add a single interest item to end view
     */
    public void addView(ObtetiaInterestModel.InterestItem interestItem) {
        if (flowLayout != null) {
            flowLayout.addView(interestItem);
        }
    }

    /**
     * delete a item view
     */
    public void removeView(int position) {
        flowLayout.removeView(position);
    }

    /**
     * set a callback to listen the click view event
     */
    public void setOnSelectListener(DragFlowLayout.OnSelectListener listener) {
        if (flowLayout != null) {
            flowLayout.setOnSelectListener(listener);
        }
    }


    /**
     * return all view's ids
     */
    public String getOrderIds() {
        // Returns null when the list has not been created yet, i.e. before onFinishInflate.
        if (flowLayout != null) {
            return flowLayout.getOrderIds();
        }
        return null;
    }

    /**
     * whether the maximum number of items has been added
     */
    public boolean isAddedMax() {
        return flowLayout.isAddedMax();
    }

    /**
     * whether no more items may be deleted
     */
    public boolean isDeletedMax() {
        return flowLayout.isDeletedMax();
    }


    /**
     * Receives drag events relayed from the list: the start position, the current position with
     * coordinates during the drag, and finally the start and end positions together.
     */
    public interface DragListListener {
        void onItemDragStarted(int oldPosition);

        void onItemDragging(int dragPosition, float toX, float toY);

        void onItemDragEnded(int oldPosition, int newPosition);
    }

    /**
     * Implementation the {@link DragListListener} interface with methods body you may interested.
     * <p>
     * It means you can choose just override the method you want to instead of implementing all the method.
     */
    public static abstract class DragListListenerAdapter implements DragListListener {

        public void onItemDragStarted(int oldPosition) {
        }

        public void onItemDragging(int dragPosition, float toX, float toY) {
        }

        public void onItemDragEnded(int oldPosition, int newPosition) {
        }
    }

    public interface DragListCallback {

        boolean canDragItemAtPosition(int dragPosition);

        boolean canDropItemAtPosition(int dropPosition);
    }

    /**
     * Implementation the {@link DragListCallback} with methods body which always return true
     */
    public static abstract class DragListCallbackAdapter implements DragListCallback {

        public boolean canDragItemAtPosition(int dragPosition) {
            return true;
        }

        public boolean canDropItemAtPosition(int dropPosition) {
            return true;
        }
    }
}
