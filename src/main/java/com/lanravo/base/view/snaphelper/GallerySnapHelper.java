/*
 * Snaps a horizontal list so the chosen card's start edge lines up with the list's padded start.
 * findSnapView picks the first visible card when at least half of it is still on screen, and the
 * next card otherwise. calculateDistanceToFinalSnap returns how far that card's start is from the
 * start edge.
 */
package com.lanravo.base.view.snaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes a horizontal list of cards come to rest with a card at its start edge, like a gallery.
 */
public class GallerySnapHelper extends LinearSnapHelper {
    /**
     * Created once from the first layout manager it is given, then reused for every later call.
     */
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = helper(layoutManager);
            // Positive when the card starts to the right of the edge: a start of 120 with 16 px
            // padding scrolls 104. The vertical distance stays 0.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Other layouts fall back to LinearSnapHelper's own choice of snap view.
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // When the last card is fully shown, no snap happens, so the end of the list stays in view
        // instead of being pulled back.
        if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View child = lm.findViewByPosition(first);
        OrientationHelper helper = helper(layoutManager);
        // A card ending at 150 with a width of 240 still shows at least half (150 >= 120), so it
        // is kept; one ending at 100 gives way to the next card.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
            return child;
        }
        // If the next card is not laid out this returns null, and then no snap happens.
        return lm.findViewByPosition(first + 1);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
