/*
 * Old-topic row: a PregMainTopicHolderOldTopicItem built in code carries the holder in its tag and
 * receives the HotTopicBean's dataList on each bind.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderOldTopicItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//老话题
public class HotTopicType7Holder extends BaseHolder {

    /**
     * Set when the view is a PregMainTopicHolderOldTopicItem, which every holder built by
     * handleView has; no new-home flag is applied.
     */
    PregMainTopicHolderOldTopicItem oldTopicItem;

    public HotTopicType7Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderOldTopicItem){
            oldTopicItem  = (PregMainTopicHolderOldTopicItem) view;
        }
    }

    public static View handleView(LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHolderOldTopicItem(inflate.getContext());
            // Reached only when no view is handed in for reuse.
            view.setTag(new HotTopicType7Holder(view));
        }

        if (view.getTag() instanceof HotTopicType7Holder) {
            HotTopicType7Holder holder = (HotTopicType7Holder) view.getTag();
            ColumnListBean item = data.get(position);
            // Binds without a position; other item types leave the row as it was.
            if (item instanceof HotTopicBean) {
                //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                holder.oldTopicItem.bindData(dataListHeadLine);
            }
        }
        return view;
    }
}
