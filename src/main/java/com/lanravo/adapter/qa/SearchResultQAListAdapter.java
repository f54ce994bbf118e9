/*
 * Keeps a flat list of mixed Q&A search results and renders each one through a holder chosen by
 * the item's type. The first time getView runs for a position, it reports show statistics. Each
 * position is therefore counted at most once, until clearAllData empties both the data and that
 * record. The page numbers for each row come from the base class and are passed to the holder
 * before it binds.
 */
package com.lanravo.adapter.qa;

import android.view.View;
import android.view.ViewGroup;

import com.lanravo.adapter.SearchBaseResultAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.domain.QAInfoData;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

public class SearchResultQAListAdapter extends SearchBaseResultAdapter {

    private ArrayList<QAInfoData.Item> datas = new ArrayList<>();
    /**
     * Holds the position strings that getView checks, and also the ids of Q&A items.
     */
    private List<String> recordPosition = new ArrayList<>();
    /**
     * Null or empty lists are ignored without a refresh; otherwise the items are appended and the
     * list is redrawn.
     */
    public void addData(List<QAInfoData.Item> lists) {
        if (lists != null && !lists.isEmpty()) {
            datas.addAll(lists);
            notifyDataSetChanged();
        }
    }

    public ArrayList<QAInfoData.Item> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    @Override
    public void clearAllData() {
        datas.clear();
        recordPosition.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows.
        if (BaseTools.isListEmpty(datas)) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (datas == null) {
            return 0;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QAInfoData.Item item = datas.get(position);
        String pos = String.valueOf(position);
        // Only Q&A and expert items are recorded; other item types are never marked, so this block
        // checks them again on every bind but reports nothing.
        if (!recordPosition.contains(pos)) {
            if (item instanceof QAInfoData.QAInfo) {
                QAInfoData.QAInfo info = (QAInfoData.QAInfo) item;
                ToolCollecteData.collectStringData(parent.getContext(), "21712", SearchResultQAViewHolder.getUpdateParam(info));
                recordPosition.add(info.id);
                String param5 = SearchDefine.getCollectParam5(11, info.id);
                collectShowPositionData(parent.getContext(), 11, position, param5);
                recordPosition.add(pos);
            } else if (item instanceof QAInfoData.QAExpertData) {
                String param5 = SearchDefine.getCollectParam5(17, "0");
                collectShowPositionData(parent.getContext(), 11, position, param5);
                recordPosition.add(pos);
            }
        }
        // The holder is reused from convertView or created for the item's type, and its itemView
        // becomes the row that is returned.
        ViewHolder viewHolder = ViewHolder.getHolder(parent, convertView, item.getType());
        viewHolder.page = getPage(position);
        viewHolder.pageIndex = getPageIndex(position);
        viewHolder.convert(item);
        convertView = viewHolder.itemView;
        return convertView;
    }
}
