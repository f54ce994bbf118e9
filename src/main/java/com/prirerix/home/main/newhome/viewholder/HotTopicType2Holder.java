/*
 * Single-image headline row: wraps a PregMainTopicHolderHotTopicItem created in code and feeds it
 * a HotTopicBean's dataList together with the list position.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderHotTopicItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//头条数据(单图)
public class HotTopicType2Holder extends BaseHolder {

    /**
     * Non-null whenever the holder comes from handleView, which always builds this view type.
     */
    PregMainTopicHolderHotTopicItem hotTopicItem;

    public HotTopicType2Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderHotTopicItem){
            hotTopicItem  = (PregMainTopicHolderHotTopicItem) view;
            // Set once per view at creation; rebinding does not repeat it.
            hotTopicItem.setNewHomePage(true);
        }
    }

    public static View handleView(final LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            // Created only when no view is offered for reuse; the tag then marks it as this
            // holder's view.
            view = new PregMainTopicHolderHotTopicItem(inflate.getContext(), null);
            view.setTag(new HotTopicType2Holder(view));
        }

        if (view.getTag() instanceof HotTopicType2Holder) {
            HotTopicType2Holder holder = (HotTopicType2Holder) view.getTag();
            ColumnListBean item = data.get(position);
            // Items that are not HotTopicBean, or a reused view tagged by another holder, are
            // returned without binding.
            if (item instanceof HotTopicBean) {
               //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                holder.hotTopicItem.bindData(dataListHeadLine, position);
            }
        }
        return view;
    }
}
