/*
 * List row for a HotTopicBean shown as a PregMainTopicHolderProbablyLikeItem. handleView creates
 * the view and its holder once, then on every call hands the bean's dataList and position to the
 * item's bindData.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderProbablyLikeItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//好文大家都在看(笔记列表)
public class HotTopicType3Holder extends BaseHolder {

    /**
     * Assigned only when the wrapped view is a PregMainTopicHolderProbablyLikeItem, as handleView
     * ensures.
     */
    PregMainTopicHolderProbablyLikeItem probablyLikeItem;

    public HotTopicType3Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderProbablyLikeItem){
            probablyLikeItem  = (PregMainTopicHolderProbablyLikeItem) view;
            // Applied at creation only, so the flag holds across rebinds of a recycled view.
            probablyLikeItem.setNewHomePage(true);
        }
    }

    public static View handleView(final LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHolderProbablyLikeItem(inflate.getContext());
            view.setTag(new HotTopicType3Holder(view));
        }

        if (view.getTag() instanceof HotTopicType3Holder) {
            HotTopicType3Holder holder = (HotTopicType3Holder) view.getTag();
            ColumnListBean item = data.get(position);
            // Non-HotTopicBean items skip binding; the recycled view then shows whatever it held
            // before.
            if (item instanceof HotTopicBean) {
                //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                holder.probablyLikeItem.bindData(dataListHeadLine,position);
            }
        }
        return view;
    }
}
