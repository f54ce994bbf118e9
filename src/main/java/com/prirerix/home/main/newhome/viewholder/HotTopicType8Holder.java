/*
 * Course row: reuses or builds a PregMainTopicHolderCourseItem and passes a HotTopicBean's
 * dataList to its bindData.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.holderview.PregMainTopicHolderCourseItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;

import java.util.List;

//课程
public class HotTopicType8Holder extends BaseHolder {

    /**
     * Non-null whenever the holder was created by handleView with its own course view.
     */
    PregMainTopicHolderCourseItem courseItem;

    public HotTopicType8Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHolderCourseItem){
            courseItem  = (PregMainTopicHolderCourseItem) view;
        }
    }

    public static View handleView(LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHolderCourseItem(inflate.getContext());
            // The holder is stored as the tag, which the check below reads so that views built by
            // another holder are skipped.
            view.setTag(new HotTopicType8Holder(view));
        }

        if (view.getTag() instanceof HotTopicType8Holder) {
            HotTopicType8Holder holder = (HotTopicType8Holder) view.getTag();
            ColumnListBean item = data.get(position);
            // Only HotTopicBean items bind, and no position is passed; other items leave the row
            // unchanged.
            if (item instanceof HotTopicBean) {
                //数据区分下
                MainHotTopicBean.DataListHeadLine dataListHeadLine = ((HotTopicBean) item).dataList;
                holder.courseItem.bindData(dataListHeadLine);
            }
        }
        return view;
    }
}
