/*
 * Big-picture headline row: handleView builds a PregMainTopicHolderHeadLineBigPicItem when none is
 * reused, tags it with this holder and binds the HotTopicBean's dataList to it.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderHeadLineBigPicItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//头条数据(大图)
public class HotTopicType4Holder extends BaseHolder {

    /**
     * Set only when the constructor gets this exact view type; handleView's own construction makes
     * sure of that.
     */
    PregMainTopicHolderHeadLineBigPicItem bigPicItem;

    public HotTopicType4Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderHeadLineBigPicItem){
            bigPicItem  = (PregMainTopicHolderHeadLineBigPicItem) view;
            bigPicItem.setNewHomePage(true);
        }
    }

    public static View handleView(LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHolderHeadLineBigPicItem(inflate.getContext());
            // The tag is what later calls look for; a reused view tagged by another holder is
            // returned unbound.
            view.setTag(new HotTopicType4Holder(view));
        }

        if (view.getTag() instanceof HotTopicType4Holder) {
            HotTopicType4Holder holder = (HotTopicType4Holder) view.getTag();
            ColumnListBean item = data.get(position);
            if (item instanceof HotTopicBean) {
                //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                // Unlike types 1 to 3, no position is passed to bindData.
                holder.bigPicItem.bindData(dataListHeadLine);
            }
        }
        return view;
    }
}
