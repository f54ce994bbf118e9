/*
 * See-more row: reuses or creates a PregMainTopicHolderSeeMoreTopicItem and binds only the
 * HotTopicBean's btn_name, not its dataList.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.holderview.PregMainTopicHolderSeeMoreTopicItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//查看更多话题
public class HotTopicType5Holder extends BaseHolder {

    /**
     * Non-null for holders made by handleView, which passes this view type.
     */
    PregMainTopicHolderSeeMoreTopicItem seeMoreTopicItem;

    public HotTopicType5Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderSeeMoreTopicItem){
            seeMoreTopicItem  = (PregMainTopicHolderSeeMoreTopicItem) view;
            // Marked as new-home once at creation; rebinding leaves the flag as it is.
            seeMoreTopicItem.setNewHomePage(true);
        }
    }

    public static View handleView(LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHolderSeeMoreTopicItem(inflate.getContext());
            view.setTag(new HotTopicType5Holder(view));
        }

        if (view.getTag() instanceof HotTopicType5Holder) {
            HotTopicType5Holder holder = (HotTopicType5Holder) view.getTag();
            ColumnListBean item = data.get(position);
            // Rows whose item is not a HotTopicBean keep their old content.
            if (item instanceof HotTopicBean) {
               //数据区分下
                HotTopicBean hotTopicBean = (HotTopicBean) item;
                // A null btn_name is passed through unchanged; how it shows is left to bindData.
                holder.seeMoreTopicItem.bindData(hotTopicBean.btn_name);
            }
        }
        return view;
    }
}
