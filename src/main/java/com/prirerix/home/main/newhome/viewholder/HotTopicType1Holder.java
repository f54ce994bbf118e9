/*
 * Binds a HotTopicBean's headline data into a PregMainTopicHolderAdvItem row, reusing the row when
 * one is passed in.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderAdvItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//头条数据(无图)
public class HotTopicType1Holder extends BaseHolder {

    /**
     * Set only when the constructor receives a PregMainTopicHolderAdvItem; handleView always
     * passes one, so it is non-null there.
     */
    PregMainTopicHolderAdvItem advItem;

    public HotTopicType1Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderAdvItem){
            advItem  = (PregMainTopicHolderAdvItem) view;
            // Flags the item for the new home page once, at creation, before any bind.
            advItem.setNewHomePage(true);
        }
    }

    public static View handleView(final LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            // The row is built in code with no layout inflation; the holder is kept in the tag, so
            // a reused row skips this step.
            view = new PregMainTopicHolderAdvItem(inflate.getContext());
            view.setTag(new HotTopicType1Holder(view));
        }

        if (view.getTag() instanceof HotTopicType1Holder) {
            HotTopicType1Holder holder = (HotTopicType1Holder) view.getTag();
            ColumnListBean item = data.get(position);
            if (item instanceof HotTopicBean) {
                //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                // position is passed along with the headline; other item types leave the row
                // unchanged.
                holder.advItem.bindData(dataListHeadLine,position);
            }
        }
        return view;
    }
}
