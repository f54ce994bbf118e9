/*
 * Flattens a list of groups, each with children, into the single run of positions a RecyclerView
 * needs, and maps positions back to groups and children. Every lookup walks the groups from the
 * first in the same order: the group row, then its visible children, then one expand row when the
 * group is collapsible. A subclass supplies the counts and the expanded state, and every position
 * is recomputed from them on each call. Binding first resolves the row kind, then its group or
 * child index, and only then calls the subclass hook.
 */
package com.lanravo.record.adapters;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ExpandableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_GROUP = 0x1;
    public static final int VIEW_TYPE_CHILD = 0x2;
    public static final int VIEW_TYPE_EXPANDVIEW = 0x3;

    /**
     * Replays the row order to find the row kind at position. For example, one collapsed group
     * with 5 children and getExpandCount() 3 puts the group at 0, its children at 1–3 and the
     * expand row at 4. A position past the end leaves -1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        int j = -1;
        done:
        for (int i = 0; i < getGroupCount(); i++) {
            if (++j == position) {
                viewType = VIEW_TYPE_GROUP;
                break;
            }
            for (int m = 0; m < getVisiableChildrenCount(i); m++) {
                if (++j == position) {
                    viewType = VIEW_TYPE_CHILD;
                    // The labeled break is needed because this break sits inside the child loop,
                    // while the plain breaks only need to leave the group loop.
                    break done;
                }
            }
            if (isExpandable(i)) {
                if (++j == position) {
                    viewType = VIEW_TYPE_EXPANDVIEW;
                    break;
                }
            }
        }
        return viewType;
    }

    // 通过子的index得到在实际显示列表中的position
    public int getPositionByChild(int group, int child) {
        // Counts every row before the match. Only visible children are walked, so a child hidden
        // behind the expand row, or an index out of range, returns -1.
        int position = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            position++;
            for (int m = 0; m < getVisiableChildrenCount(i); m++) {
                position++;
                if (i == group && m == child) {
                    return position;
                }
            }
            if (isExpandable(i)) {
                position++;
            }
        }
        return -1;
    }

    //通过组的index得到在实际显示列表中的position
    public int getPositionByGroup(int group) {
        // Adds each earlier group's block of one group row, its visible children and an optional
        // expand row; a first group showing 3 of 5 children puts group 1 at 5.
        int position = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            position++;
            if (i == group) {
                return position;
            }
            for (int m = 0; m < getVisiableChildrenCount(i); m++) {
                position++;
            }
            if (isExpandable(i)) {
                position++;
            }
        }
        return -1;
    }

    //通过在实际显示列表中的position得到groupPosition
    public int getGroupPosition(int position) {
        // Any row in a group's block maps to that group, including the expand row, which is how
        // binding finds the group for expand rows.
        int id = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            if (++id == position) {
                return i;
            }
            for (int m = 0; m < getVisiableChildrenCount(i); m++) {
                if (++id == position) {
                    return i;
                }
            }
            if (isExpandable(i)) {
                if (++id == position) {
                    return i;
                }
            }
        }
        return -1;
    }

    //通过在实际显示列表中的position得到ChildPosition
    public Point getChildPosition(int position) {
        // Group and expand rows are stepped over without matching, so they give null; a match
        // returns x as the group index and y as the child index.
        int id = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            id++;
            for (int m = 0; m < getVisiableChildrenCount(i); m++) {
                if (++id == position) {
                    return new Point(i, m);
                }
            }
            if (isExpandable(i)) {
                id++;
            }
        }
        return null;
    }

    /**
     * Any other view type, such as the -1 from an out-of-range position, yields a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_GROUP) {
            holder = onCreateGroupHolder(parent);
        } else if (viewType == VIEW_TYPE_CHILD) {
            holder = onCreateChildHolder(parent);
        } else if (viewType == VIEW_TYPE_EXPANDVIEW) {
            holder = onCreateExpandHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_GROUP) {
            int groupPosition = getGroupPosition(position);
            if (groupPosition >= 0) {
                onBindGroupHolder(holder, position, groupPosition);
            }
        } else if (itemViewType == VIEW_TYPE_CHILD) {
            Point childPos = getChildPosition(position);
            if (childPos != null) {
                onBindChildHolder(holder, position, childPos.x, childPos.y);
            }
        } else {
            // Handles the expand row and the -1 type; getGroupPosition returns -1 past the end, so
            // nothing is bound then.
            if (getGroupPosition(position) >= 0) {
                onBindExpandHolder(holder, position, getGroupPosition(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per group, plus visible children, plus one expand row per collapsible group; the
        // 5-child, limit-3 group gives 1 + 3 + 1 = 5.
        int num = getGroupCount();
        for (int i = 0; i < getGroupCount(); i++) {
            num += getVisiableChildrenCount(i);
            if (isExpandable(i)) {
                num++;
            }
        }
        return num;
    }

    public abstract RecyclerView.ViewHolder onCreateGroupHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateExpandHolder(ViewGroup parent);

    public abstract void onBindGroupHolder(RecyclerView.ViewHolder holder, int position, int groupPosition);

    public abstract void onBindChildHolder(RecyclerView.ViewHolder holder, int position, int groupPosition, int childPosition);

    public abstract void onBindExpandHolder(RecyclerView.ViewHolder holder, int position, int groupPosition);


    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean isExpanded(int groupPosition);

    /**
     * Number of children shown while a collapsible group is not expanded.
     */
    public abstract int getExpandCount();

    private boolean isExpandable(int group) {
        // A group is collapsible only when it has more children than the limit and is not
        // expanded; the ternary just returns that condition.
        boolean flag = getChildrenCount(group) > getExpandCount();
        return !isExpanded(group) && flag ? true : false;
    }

    public int getVisiableChildrenCount(int group) {
        return isExpandable(group) ? getExpandCount() : getChildrenCount(group);
    }
}
