/*
 * Left-aligned bold subtitle row. handleView creates a PregMainTopicHoldertTitleTopicItem when
 * needed and binds the show-more flag and left button name from a HotTopicBean. It then overrides
 * the item's title style and content margins on every bind.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.holderview.PregMainTopicHoldertTitleTopicItem;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.HotTopicBean;
import com.lanravo.base.LocalDisplay;

import java.util.List;

//小标题，标题居左（加粗）
public class HotTopicType6Holder extends BaseHolder {

    /**
     * Unlike most of the other topic holders, this one never calls setNewHomePage.
     */
    PregMainTopicHoldertTitleTopicItem titleTopicItem;

    public HotTopicType6Holder(View view) {
        super(view);

        if (view instanceof PregMainTopicHoldertTitleTopicItem){
            titleTopicItem  = (PregMainTopicHoldertTitleTopicItem) view;
        }
    }

    public static View handleView(LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = new PregMainTopicHoldertTitleTopicItem(inflate.getContext());
            view.setTag(new HotTopicType6Holder(view));
        }

        if (view.getTag() instanceof HotTopicType6Holder) {
            HotTopicType6Holder holder = (HotTopicType6Holder) view.getTag();
            ColumnListBean item = data.get(position);
            if (item instanceof HotTopicBean) {
                //数据区分下
                HotTopicBean hotTopicBean = (HotTopicBean) item;
                // The styling below runs after bindData, so these settings are applied last on
                // each bind.
                holder.titleTopicItem.bindData(hotTopicBean.is_show_more_btn,hotTopicBean.left_top_btn_name);
                TextView titleView = holder.titleTopicItem.getTitleView();
                // The null checks let the row bind even when the item exposes no title view or
                // content layout.
                if (titleView != null){
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    titleView.setTextColor(inflate.getContext().getResources().getColor(R.color.gray_2));
                    // setTextSize(float) takes scaled pixels, so this is 17sp.
                    titleView.setTextSize(17);
                }

                RelativeLayout rlContent = holder.titleTopicItem.getRlContent();
                if (rlContent != null ){
                    // The cast assumes the content's parent gives it margin params. The existing
                    // params are changed in place, making the height wrap and adding 20dp above
                    // and below.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlContent.getLayoutParams();
                    marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginLayoutParams.bottomMargin = LocalDisplay.dp2px(20);
                    marginLayoutParams.topMargin = LocalDisplay.dp2px(20);
                }

            }
        }
        return view;
    }
}
