/*
 * Base for the question-and-answer list rows, with a static entry point for a ListView-style
 * adapter. convert reads the item's type, gets or builds the matching holder through getHolder,
 * binds the item and returns the row view. Type 0 maps to SearchResultQAViewHolder and type 1 to
 * SearchResultQAExpertViewHolder, each with its own layout, and the holder is kept in the view's
 * tag so a recycled view is recognised.
 */
package com.lanravo.adapter.qa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.domain.QAInfoData;
import com.lanravo.lib_search.R;

public abstract class ViewHolder {

    protected View itemView;
    public int page;
    public int pageIndex;
    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public static View convert(ViewGroup parent, View convertView, QAInfoData.Item item) {
        int viewType = item.getType();
        ViewHolder holder = getHolder(parent, convertView, viewType);
        holder.convert(item);
        return holder.itemView;
    }

    public abstract void convert(QAInfoData.Item item);

    private static int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_search_qa;
        } else if (viewType == 1) {
            return R.layout.item_search_qa_expert_list;
        }
        // Only types 0 and 1 have layouts, so any other type fails here whenever a view has to be
        // inflated.
        throw new RuntimeException("error type");
    }

    public static ViewHolder getHolder(ViewGroup parent, View convertView, int viewType) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutId(viewType), parent, false);
        }
        // A recycled view is reused only if its tag already holds the holder class for this type;
        // otherwise a fresh row is inflated, so a row of the other type is never rebound with the
        // wrong layout.
        Object viewHolder = convertView.getTag();
        ViewHolder holder = null;
        if (viewType == 0) {
            if (viewHolder instanceof SearchResultQAViewHolder) {
                holder = (SearchResultQAViewHolder) viewHolder;
            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(getLayoutId(viewType), parent, false);
                holder = new SearchResultQAViewHolder(convertView);
            }
        } else if (viewType == 1) {
            if (viewHolder instanceof SearchResultQAExpertViewHolder) {
                holder = (SearchResultQAExpertViewHolder) viewHolder;
            } else {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(getLayoutId(viewType), parent, false);
                holder = new SearchResultQAExpertViewHolder(convertView);
            }
        }
        convertView.setTag(holder);
        return holder;
    }
}
