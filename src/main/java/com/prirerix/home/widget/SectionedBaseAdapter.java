/*
 * Flattens sections into one list in which each section takes one header row followed by its
 * items, so a section with n items spans n + 1 positions. Subclasses supply the counts and the
 * views for each section. The final getCount, getItem, getItemId and getView convert flat
 * positions by walking the sections from the start on every call, which costs time in proportion
 * to the number of sections. The two view types keep header views and item views from being
 * recycled into each other.
 */
package com.prirerix.home.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组一个标题，后面是这一组的条目。列表位置与（组，组内位置）之间的换算在这里完成，
 * PinnedHeaderListView 用它把当前组的标题悬停在顶部。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * View type ids must lie in 0..getViewTypeCount()-1, which is why they are 0 and 1.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The + 1 counts each section's header row. Sections with 2 and 3 items give a count
            // of 7.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        // A header row has no data item, so it returns null here and -1 from getItemId.
        return inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? -1 : getItemId(section, inSection);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /** position 所在的组 */
    public int getSectionForPosition(int position) {
        // Example with sections of 2 and 3 items: position 5 is not below the first end of 3, so
        // the walk goes on with start = 3 and end = 7. Since 5 < 7, it lies in section 1 at
        // in-section index 5 - 3 - 1 = 1.
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        // A position past the end maps to the last section, or to 0 when there are no sections.
        return Math.max(0, getSectionCount() - 1);
    }

    /** position 在组内的位置，组标题为 -1 */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // The first position of each section is its header, and it gives -1 here.
                return position - start - 1;
            }
            start = end;
        }
        // A position past the end also gives -1, so isSectionHeader reports it as a header.
        return -1;
    }
}
