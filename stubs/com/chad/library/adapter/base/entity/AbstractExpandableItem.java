// Stands in for BaseRecyclerViewAdapterHelper's entity.AbstractExpandableItem: keeps the sub-items and the open state.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    public boolean hasSubItem() {
        return mSubItems != null && !mSubItems.isEmpty();
    }

    public void addSubItem(int position, T subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        if (position >= 0 && position < mSubItems.size()) mSubItems.add(position, subItem);
        else mSubItems.add(subItem);
    }
}
