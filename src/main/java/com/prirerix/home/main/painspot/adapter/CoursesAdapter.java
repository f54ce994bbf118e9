/*
 * Binds each course bean to one list row. Image, title, lecturer, both prices and the trial tag
 * are drawn by CourseUiExt, while this class handles the recommend line and a nested grid of
 * episode names. Each bind records an exposure event, and each tap records a click event and then
 * opens the course details screen. The knowledge id given to setmKnowledgeId fills the fourth slot
 * of both event strings, so it should be set before rows bind; if it is unset, String.format
 * writes "null" there.
 */
package com.prirerix.home.main.painspot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.List;

public class CoursesAdapter extends BaseQuickAdapter<CourseContentBean, BaseViewHolder> {

    public void setmKnowledgeId(String mKnowledgeId) {
        this.mKnowledgeId = mKnowledgeId;
    }

    /**
     * Read at bind time for the exposure string and again at tap time for the click string, so a
     * later change reaches only clicks on rows that are already bound.
     */
    private String mKnowledgeId;

    public CoursesAdapter() {
        super(R.layout.preg_learn_list_item_type3);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseContentBean dataBean) {

        // Passed to startCourseDetailsActivity as the course type; the event strings carry the
        // same value as the literal "33".
        final int dataType = 33; // 固定的type
        // A new helper is made for every bind; it keeps no state here beyond the call.
        CourseUiExt ext = new CourseUiExt();
        ext.renderImage((ImageView) helper.getView(R.id.riv_pic), dataBean); // 加载图片
        ext.renderTitle((TextView) helper.getView(R.id.tv_title), dataBean); // 标题
        ext.renderExpert((TextView) helper.getView(R.id.tv_expert), dataBean); // 讲师
        ext.renderMainPriceInfo((TextView) helper.getView(R.id.tv_price), dataBean); // 价格
        ext.renderSecondPriceInfo((TextView) helper.getView(R.id.tv_second_price), dataBean); // 第2价格
        ext.renderTryTag((TextView) helper.getView(R.id.tv_try_tag), dataBean); // 试学标签

        TextView recommendTv = (TextView) helper.getView(R.id.tv_recommend);
        // Visibility is set on both branches because RecyclerView reuses rows, and a row that
        // showed a recommend text would otherwise keep showing it.
        if (StringUtils.isEmpty(dataBean.recommend)) {
            recommendTv.setVisibility(View.GONE);
        } else {
            recommendTv.setVisibility(View.VISIBLE);
            recommendTv.setText(dataBean.recommend);
        }

        // Only a non-null episode list installs a new EpisodesAdapter; a list that is present but
        // empty still gets one, which reports zero items.
        if (dataBean.episodes != null) {
            WrapContentGridView contentGridView = helper.getView(R.id.wgv_episodes);
            contentGridView.setAdapter(new EpisodesAdapter(contentGridView.getContext(), dataBean.episodes));
        }

        // For id "101", knowledge id "7" and vip status "0", this builds "33|1|101|7|0" for the
        // exposure event 21571.
        String extraString = String.format("%s|%s|%s|%s|%s", "33", "1", dataBean.id, mKnowledgeId, dataBean.course_vip_status);
        // 列表曝光
        ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", extraString);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt inside the click so it picks up the current mKnowledgeId rather than the
                // value captured at bind time.
                String extraString = String.format("%s|%s|%s|%s|%s", "33", "1", dataBean.id, mKnowledgeId, dataBean.course_vip_status);
                // 点击统计
                ToolCollecteData.collectStringData(v.getContext(), "21643", extraString);

                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), dataBean.id, dataType);
            }
        });
    }

    /**
     * Shows one single-line, ellipsized gray label per episode, with a small icon on its left and
     * 20dp of right padding.
     */
    public class EpisodesAdapter extends BaseAdapter {

        private Context context;
        private List<CourseContentBean.EpisodesBean> episodes;

        EpisodesAdapter(Context context, List<CourseContentBean.EpisodesBean> episodes) {
            this.context = context;
            this.episodes = episodes;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid never calls getItem on it.
            return episodes == null ? 0 : episodes.size();
        }

        @Override
        public CourseContentBean.EpisodesBean getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates nothing but builds a fresh
            // TextView.
            TextView contentTv = new TextView(context);
            contentTv.setText(getItem(position).name);
            contentTv.setCompoundDrawablePadding(LocalDisplay.dp2px(3));
            contentTv.setTextColor(context.getResources().getColor(R.color.gray_9));
            contentTv.setTextSize(12);
            contentTv.setMaxLines(1);
            contentTv.setGravity(Gravity.CENTER_VERTICAL);
            contentTv.setPadding(0, 0, LocalDisplay.dp2px(20), 0);
            contentTv.setEllipsize(TextUtils.TruncateAt.END);
            ToolSource.setDrawable2ltrb(context, contentTv, R.drawable.pp_5500_ffkc_lxiaodiani_icon, 0, 0, 0);
            return contentTv;
        }
    }
}
