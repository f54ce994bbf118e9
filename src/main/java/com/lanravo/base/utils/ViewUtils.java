/*
 * Sets view sizes from code by editing their layout params and setting them back.
 */
package com.lanravo.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes of views set in code.
 */
public class ViewUtils {

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without params gets new ones with a wrap-content height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /** Makes a list inside a scrolling page as tall as all its rows. */
    public static void setAbsListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at most as wide as the list is now; before the list is laid out that
        // width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through getView with no recycled view, so the cost grows with the
            // adapter's size.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // The list must already have layout params, because its height is written into them.
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 100 px, 2 px dividers and 10 px
        // padding at top and bottom give 300 + 4 + 20 = 324.
        lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(lp);
    }
}
