/*
 * Gives each ChildrenBean in a tree a consecutive sort number in depth-first pre-order, sharing
 * the static counter start across the recursion. setSort resets the counter to 0 first.
 */
package com.prirerix.home.main.hospital.high_risk;

import java.util.List;

public final class SortTool {
    public static int start = 0;

    public static void setSort(List<ChildrenBean> list) {
        start = 0;
        iterationSort(list);
    }

    // Numbers the nodes in depth-first order, descending into non-leaf children.
    private static void iterationSort(List<ChildrenBean> list) {
        for (int i = 0; i < list.size(); i++) {
            ChildrenBean childrenBean = list.get(i);
            childrenBean.sort = start;
            start++;
            // A parent takes its number before its children; for example, [A[B,C],D] gives A=0,
            // B=1, C=2, D=3.
            if(childrenBean.is_leaf == 0 && childrenBean.children != null){
                iterationSort(childrenBean.children);
            }
        }
    }
}
