/*
 * Sets up ItemTouchHelper for drag-only reordering: vertical drag in lists, all four directions in
 * grids, and no swipe. During a drag, each hover over another item calls onMove with both adapter
 * positions. Because this callback always reports the move as done, the adapter must actually move
 * the item.
 */
package com.prirerix.home.found.tools;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动排序（长按后由页面调用 ItemTouchHelper.startDrag 开始）：拖动中把换位交给 TouchItemInterface.onMove，
 * 开始拖动时调用 isLongPressDragEnabled 通知适配器。不支持滑动删除。
 */
public class MoveItemTouchCallBack extends ItemTouchHelper.Callback {

    public interface TouchItemInterface {
        /** 开始拖动 */
        void isLongPressDragEnabled();

        void onMove(int beginPos, int endPos);
    }

    private final TouchItemInterface mTouchItem;

    public MoveItemTouchCallBack(TouchItemInterface touchItem) {
        mTouchItem = touchItem;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grids also allow sideways moves because neighbouring items can sit to the left and
        // right.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mTouchItem.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it continues tracking from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // false disables the helper's own long-press start, so drags begin only when the page
        // calls startDrag.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Fires when a drag begins. The change back to idle is passed only to super.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mTouchItem.isLongPressDragEnabled();
        }
    }
}
