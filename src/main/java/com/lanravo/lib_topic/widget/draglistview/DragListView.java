/*
 * Wraps a RecyclerView in this frame and reorders its rows through one ItemTouchHelper driven by
 * DragCallback. A drag begins when the adapter's DragStartCallback, installed by setAdapter, hands
 * a holder to the helper. onSelectedChanged then records the start position, marks the row in the
 * adapter and floats the DragItem view. onMove passes each swap to the adapter, and clearView
 * restores the row and reports the start and end positions. setAdapter must run before any drag,
 * because the callback uses mAdapter without a null check. Focus events reach OnReqFocusListener
 * through a tap detector fed from the list's touch stream and a focus listener on the whole view
 * tree, both limited to views inside the list.
 */
package com.lanravo.lib_topic.widget.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A list whose rows can be dragged to another place: a RecyclerView in a frame. A drag starts from
 * a row's grab handle (see DragItemAdapter), the custom DragItem view follows the finger in place
 * of the row, and the DragListListener hears where the row started and where it was dropped. It
 * also tells its OnReqFocusListener when an editor in it gets focus, and when a tap below the rows
 * asks for one.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    public static abstract class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    public interface OnReqFocusListener {
        /** A tap on the list below its rows: focusChild (the last row) may take the focus. */
        void onRequestFocus(View focusChild);

        /** An editor in the list got the focus. */
        void onFocusedView(View focusedView);
    }

    private RecyclerView mRecyclerView;
    private DragItemAdapter mAdapter;
    private DragItem mDragItem;
    private DragListListener mDragListListener;
    private OnReqFocusListener mOnReqFocusListener;
    /**
     * Read each time getMovementFlags is asked, so a change applies from the next drag on; when
     * false, rows move only up and down.
     */
    private boolean mCanDragHorizontally = true;
    /**
     * Adapter position where the running drag began, or -1 when no drag is running; clearView
     * reports only when it is not -1 and then resets it.
     */
    private int mDragStartPosition = -1;
    private ItemTouchHelper mItemTouchHelper;

    public DragListView(Context context) {
        super(context);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRecyclerView = new RecyclerView(context);
        // Turns off multi-touch splitting, so a second finger on another row is not sent to that
        // row separately from the first finger's events.
        mRecyclerView.setMotionEventSplittingEnabled(false);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One helper for the list's whole life; the DragStartCallback built in setAdapter starts
        // every drag on it.
        mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A null child means the tap hit no row. With three rows and a tap below them,
                // count is 3 and getChildAt(2), the last attached row, is passed on; that is the
                // last visible row, not necessarily the adapter's last item.
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                int count = mRecyclerView.getChildCount();
                if (child == null && count > 0 && mOnReqFocusListener != null) {
                    mOnReqFocusListener.onRequestFocus(mRecyclerView.getChildAt(count - 1));
                }
                // Returning false leaves the tap unconsumed.
                return false;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The listener only watches: every event it sees goes to the tap detector, and
                // returning false lets scrolling and the drag helper handle the touch as usual.
                tapDetector.onTouchEvent(e);
                return false;
            }
        });
        getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // The observer reports focus changes anywhere in the window, so isInList keeps out
                // editors outside this list.
                if (newFocus != null && mOnReqFocusListener != null && isInList(newFocus)) {
                    mOnReqFocusListener.onFocusedView(newFocus);
                }
            }
        });
    }

    private boolean isInList(View view) {
        // Walks up from the parent, so the RecyclerView itself does not count as in the list; the
        // walk ends at the first parent that is not a View, such as the view root.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == mRecyclerView) {
                return true;
            }
        }
        return false;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        mAdapter = adapter;
        // Passed straight to setHasFixedSize.
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
        // Rows ask for a drag through this adapter field, which sends the holder to the helper
        // because long-press drags are turned off.
        adapter.mDragStartCallback = new DragItemAdapter.DragStartCallback() {
            @Override
            public void startDrag(DragItemAdapter.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
            }
        };
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(DragItem dragItem) {
        mDragItem = dragItem;
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setOnReqFocusListener(OnReqFocusListener listener) {
        mOnReqFocusListener = listener;
    }

    public void addRecycleViewScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /** The focused view in the list (the editor being typed in), or null. */
    public View clickEmojiFocusedView() {
        // findFocus can return the RecyclerView itself when it holds focus; isInList turns that
        // case into null.
        View focused = mRecyclerView.findFocus();
        return focused != null && isInList(focused) ? focused : null;
    }

    public View getFirstVisibleView() {
        return mRecyclerView.getChildCount() > 0 ? mRecyclerView.getChildAt(0) : null;
    }

    /**
     * The bottom of the line with the cursor in the focused editor, from the top of the list, or -1
     * when no editor has the focus.
     */
    public int getFocusViewBottom() {
        View focused = clickEmojiFocusedView();
        if (focused == null) {
            return -1;
        }
        // The rect starts as the whole view in its own coordinates, so when the view is not an
        // EditText, or has no text layout yet, the result is its bottom edge.
        Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
        if (focused instanceof EditText && ((TextView) focused).getLayout() != null) {
            TextView text = (TextView) focused;
            // getSelectionStart is -1 when there is no selection, and the max turns that into
            // offset 0, the first line.
            int line = text.getLayout().getLineForOffset(Math.max(0, text.getSelectionStart()));
            // The line bottom is in layout coordinates. For example, a line bottom of 120 plus
            // padding top 10 minus a scroll of 40 gives 90 px below the editor's top.
            rect.bottom = text.getLayout().getLineBottom(line) + text.getTotalPaddingTop() - text.getScrollY();
        }
        // Maps the rect from the editor's coordinates into this frame's coordinates, through every
        // parent between them.
        offsetDescendantRectToMyCoords(focused, rect);
        return rect.bottom;
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDragHorizontally) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // Swipe flags are 0, so the helper never swipes a row and onSwiped stays empty.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // drags start only from a row's grab handle
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // Both positions are read from the holders at the moment of the swap; returning true
            // tells the helper that the move happened.
            mAdapter.changeItemPosition(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The helper also calls this with a null holder when a drag ends, and this test skips
            // that call.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                mDragStartPosition = viewHolder.getAdapterPosition();
                mAdapter.setDragItemId(viewHolder.getItemId());
                if (mDragItem != null) {
                    View dragView = mDragItem.getDragItemView();
                    mDragItem.onBindDragView(viewHolder.itemView, dragView);
                    // addView fails on a view that already has a parent, so the shared drag view
                    // is added only when it is detached. Its width matches the row.
                    if (dragView.getParent() == null) {
                        addView(dragView, new LayoutParams(viewHolder.itemView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    // Hides the real row, which still moves under the finger, so only the floating
                    // copy is seen.
                    viewHolder.itemView.setAlpha(0f);
                }
                if (mDragListListener != null) {
                    mDragListListener.onItemDragStarted(mDragStartPosition);
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The drag view takes the row's layout position plus the finger's offset; since the
            // RecyclerView fills this frame from its origin, both share coordinates. For example,
            // a row top of 200 and dY of 35 put the drag view at y 235.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (mDragItem != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                View dragView = mDragItem.getDragItemView();
                dragView.setX(viewHolder.itemView.getLeft() + dX);
                dragView.setY(viewHolder.itemView.getTop() + dY);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs after a drag ends. It undoes each step taken at drag start: the row's alpha,
            // the adapter's dragged id and the floating view, which is removed only if this frame
            // holds it.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
            mAdapter.setDragItemId(RecyclerView.NO_ID);
            if (mDragItem != null && mDragItem.getDragItemView().getParent() == DragListView.this) {
                removeView(mDragItem.getDragItemView());
            }
            if (mDragStartPosition != -1 && mDragListListener != null) {
                // Reports the start position and where the holder sits now; a row taken from 1 and
                // dropped at 3 gives onItemDragEnded(1, 3).
                mDragListListener.onItemDragEnded(mDragStartPosition, viewHolder.getAdapterPosition());
            }
            mDragStartPosition = -1;
        }
    }
}
