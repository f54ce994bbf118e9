/*
 * A RecyclerView adapter over mItemList that supports dragging rows. Each ViewHolder attaches a
 * touch or long-click listener to its grab handle. Once the holder is bound, that listener hands
 * the holder to mDragStartCallback. The package-private members let the drag code reorder items
 * with changeItemPosition and hide the dragged row with setDragItemId. Subclasses supply stable
 * ids through getItemId, which both id lookups and row hiding rely on.
 */
package com.lanravo.lib_topic.widget.draglistview;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of a DragListView: holds the items, finds an item's position from its id, and lets a
 * row be dragged by its grab handle (grabHandleId), on a long press or at once.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Package-private and set from within this package; it receives the holder whose drag has
     * begun.
     */
    interface DragStartCallback {
        void startDrag(ViewHolder holder);
    }

    protected List<T> mItemList = new ArrayList<T>();
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private long mLastUniqueId;
    /**
     * NO_ID means no drag is in progress, so every row is shown.
     */
    private long mDragItemId = RecyclerView.NO_ID;
    DragStartCallback mDragStartCallback;

    public void setItemList(List<T> itemList) {
        // A null list becomes an empty one; otherwise the given list is used directly, so later
        // outside changes show only after a notify.
        mItemList = itemList == null ? new ArrayList<T>() : itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public T getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /** The position of the item with this id, or -1. */
    public int getPositionForItemId(long id) {
        // A linear scan over getItemId; with RecyclerView's default getItemId (NO_ID) any real id
        // gives -1.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** A new id, never given out before (time based, always rising). */
    public synchronized long getItemUniqueId() {
        // Two calls in the same millisecond, say 1000, return 1000 and then 1001; synchronized
        // keeps concurrent callers from getting the same id.
        long id = System.currentTimeMillis();
        if (id <= mLastUniqueId) {
            id = mLastUniqueId + 1;
        }
        mLastUniqueId = id;
        return id;
    }

    public void addItem(int pos, T item) {
        mItemList.add(pos, item);
        notifyItemInserted(pos);
    }

    public T removeItem(int pos) {
        T item = mItemList.remove(pos);
        notifyItemRemoved(pos);
        return item;
    }

    void changeItemPosition(int fromPos, int toPos) {
        if (fromPos == toPos) {
            return;
        }
        // Adjacent swaps shift the items in between, which makes this a move rather than a swap;
        // from 0 to 2, [A,B,C,D] becomes [B,C,A,D], as notifyItemMoved expects.
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(mItemList, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(mItemList, i, i - 1);
            }
        }
        notifyItemMoved(fromPos, toPos);
    }

    void setDragItemId(long id) {
        mDragItemId = id;
    }

    public void setGrabHandleId(int grabHandleId) {
        mGrabHandleId = grabHandleId;
    }

    public int getGrabHandleId() {
        return mGrabHandleId;
    }

    public void setDragOnLongPress(boolean dragOnLongPress) {
        mDragOnLongPress = dragOnLongPress;
    }

    public boolean getDragOnLongPress() {
        return mDragOnLongPress;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The holder keeps its id and this adapter, so startDrag can reach the callback and the
        // dragged row can be matched by id.
        holder.mItemId = getItemId(position);
        holder.mAdapter = this;
        // the row being dragged stays hidden; the drag view stands in for it
        holder.itemView.setAlpha(mDragItemId != RecyclerView.NO_ID && holder.mItemId == mDragItemId ? 0f : 1f);
    }

    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {
        public View mGrabView;
        public long mItemId;
        /** The size of a row while rows are dragged: the width less 30dp, a fifth of that high. */
        protected int scaleWidth;
        protected int scaleHeight;
        DragItemAdapter mAdapter;

        public ViewHolder(View itemView, int grabHandleId, boolean dragOnLongPress) {
            super(itemView);
            DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
            // For example, at 1080px width and density 2 this gives 1080 - 60 = 1020 wide and 204
            // high.
            scaleWidth = dm.widthPixels - (int) (30 * dm.density);
            scaleHeight = scaleWidth / 5;
            mGrabView = itemView.findViewById(grabHandleId);
            // Without a grab handle in the row, no listener is attached and the row cannot start a
            // drag.
            if (mGrabView == null) {
                return;
            }
            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return startDrag();
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN can start a drag, and the touch is consumed only when
                        // the drag really starts.
                        return event.getAction() == MotionEvent.ACTION_DOWN && startDrag();
                    }
                });
            }
        }

        private boolean startDrag() {
            // Returns false before the first bind or without a callback, so the touch or long
            // click is left to other handlers.
            if (mAdapter == null || mAdapter.mDragStartCallback == null) {
                return false;
            }
            mAdapter.mDragStartCallback.startDrag(this);
            return true;
        }

        public abstract void updateView(T data, int position);
    }
}
