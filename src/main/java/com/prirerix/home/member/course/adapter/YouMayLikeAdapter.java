/*
 * Binds recommended course cards by handing every field to a shared CourseUiExt renderer. It sends
 * an exposure event whenever a card is bound, and a click event before opening the course details
 * screen.
 */
package com.prirerix.home.member.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

/**
 * 你可能喜欢
 */
public class YouMayLikeAdapter extends BaseQuickAdapter<CourseContentBean, BaseViewHolder> {

    /**
     * One renderer instance is reused for every row and every bind.
     */
    private CourseUiExt courseUiExt = new CourseUiExt();

    public YouMayLikeAdapter() {
        super(R.layout.preg_learn_list_item_type6);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseContentBean item) {
        ImageView iv_image = helper.getView(R.id.riv_pic);
        TextView tv_try_tag = helper.getView(R.id.tv_try_tag);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        TextView tv_info = helper.getView(R.id.tv_info);
        TextView tv_learn_count = helper.getView(R.id.tv_learn_count);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_second_price = helper.getView(R.id.tv_second_price);

        final CourseContentBean dataBean = item;

        // A null item binds nothing and sets no listener, leaving the row's views as they were.
        if (dataBean != null) {
            courseUiExt.renderTitle(tv_title, dataBean);
            // renderDesc receives the title view as well as the description view, and it is called
            // after renderTitle.
            courseUiExt.renderDesc(tv_title, tv_desc, dataBean, true);
            courseUiExt.renderImage(iv_image, dataBean);
            courseUiExt.renderInfo(tv_info, dataBean);
            courseUiExt.renderMainPriceInfo(tv_price, dataBean);
            courseUiExt.renderSecondPriceInfo(tv_second_price, dataBean);
            courseUiExt.renderTryTag(tv_try_tag, dataBean);
            courseUiExt.renderLearnCount(tv_learn_count, dataBean);
            // 你可能喜欢 item曝光埋点
            ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", "37|1|" + dataBean.id + "| |" + dataBean.course_vip_status);
            // The exposure event above is sent each time convert runs for the row, with no
            // per-position record; the click event uses the same payload and differs only in its
            // event id.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 你可能喜欢 item点击埋点
                    ToolCollecteData.collectStringData(v.getContext(), "21643", "37|1|" + dataBean.id + "| |" + dataBean.course_vip_status);
                    // dataBean.id is passed together with 37, the same number that starts the
                    // analytics payload.
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), dataBean.id, 37);
                }
            });
        }
    }
}
