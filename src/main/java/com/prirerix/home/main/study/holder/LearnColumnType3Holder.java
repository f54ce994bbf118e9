/*
 * Binds one course entry of a learning column into a recycled list row. It sets overlapping
 * margins on the row, and the shared courseUiExt helper fills the image, title, expert, prices,
 * trial tag and learn count. The method itself fills the recommendation line and a grid of episode
 * names. getInstance caches one holder per row view, so render runs again on the same object each
 * time the row is rebound. Tapping the row goes to the inherited onItemClick; tapping an episode
 * opens that episode's course details.
 */
package com.prirerix.home.main.study.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolSource;

import java.util.List;

/**
 * 类型3
 */

public class LearnColumnType3Holder extends LearnColumnBaseHolder {
    private LearnColumnType3Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    /**
     * Reuses the holder stored in the row view's R.id.tag_1 slot. A new one is created and stored
     * only when that slot is empty or holds a different holder class, so a row view recycled
     * across column types always gets a holder of this type.
     */
    public static LearnColumnType3Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType3Holder)) {
            tag = new LearnColumnType3Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType3Holder) tag;
    }

    @Override
    protected void render(FeatureItemBean featureItemBean) {
        final LearnCourseDataBean dataBean = featureItemBean.data;

        View view = baseViewHolder.itemView;

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Every row except the first and last overlaps its neighbours by 5dp. For featureCount
            // 3, index 0 gets top 0 and bottom -5dp, index 1 gets -5dp on both sides, and index 2
            // gets top -5dp and bottom 0. Views whose layout params carry no margins are left as
            // they are.
            int topMarginPixels = -SizeUtils.dp2px(5f);
            layoutParams.topMargin = featureItemBean.featureIndex == 0 ? 0 : topMarginPixels;
            layoutParams.bottomMargin = featureItemBean.featureIndex == featureItemBean.featureCount - 1 ? 0 : topMarginPixels;
        }

        RoundAngleImageView imageView = view.findViewById(R.id.riv_pic);
        TextView titleTextView = view.findViewById(R.id.tv_title);
        TextView expertTextView = view.findViewById(R.id.tv_expert);
        TextView priceTextView = view.findViewById(R.id.tv_price);
        TextView secondPriceTextView = view.findViewById(R.id.tv_second_price);
        TextView tvTryTag = view.findViewById(R.id.tv_try_tag);
        TextView recommend = view.findViewById(R.id.tv_recommend);
        WrapContentGridView wrapContentGridView = view.findViewById(R.id.wgv_episodes);
        TextView learnCount = baseViewHolder.getView(R.id.tv_learn_count);

        // Both featureItemBean.data and its content must be non-null here, since content is also
        // dereferenced below for its episodes.
        courseUiExt.renderImage(imageView, dataBean.content);
        courseUiExt.renderTitle(titleTextView, dataBean.content);
        courseUiExt.renderInfo(expertTextView, dataBean);
        courseUiExt.renderMainPriceInfo(priceTextView, dataBean);
        courseUiExt.renderSecondPriceInfo(secondPriceTextView, dataBean);
        courseUiExt.renderTryTag(tvTryTag, dataBean);
        courseUiExt.renderLearnCount(learnCount, dataBean);
        // The recommendation view is hidden rather than left blank when the text is empty, so a
        // recycled row never shows a previous item's recommendation.
        if (StringUtils.isEmpty(dataBean.recommend)) {
            recommend.setVisibility(View.GONE);
        } else {
            recommend.setVisibility(View.VISIBLE);
            recommend.setText(dataBean.recommend);
        }

        // When the episode list is present, a fresh adapter is built on each bind, so the grid
        // reflects the item currently bound.
        if (dataBean.content.episodes != null) {
            wrapContentGridView.setAdapter(new EpisodesAdapter(baseViewHolder.itemView.getContext(), dataBean.content.episodes));
        }

        // The listener is replaced on every bind so the tap always reaches onItemClick for the
        // holder's current binding.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick();
            }
        });
    }

    /**
     * Feeds an episode list to the grid as one single-line text cell per episode; a null list
     * yields zero cells.
     */
    private class EpisodesAdapter extends BaseAdapter {

        private Context context;
        private List<CourseContentBean.EpisodesBean> episodes;

        EpisodesAdapter(Context context, List<CourseContentBean.EpisodesBean> episodes) {
            this.context = context;
            this.episodes = episodes;
        }

        @Override
        public int getCount() {
            return episodes == null ? 0 : episodes.size();
        }

        @Override
        public CourseContentBean.EpisodesBean getItem(int i) {
            // Callers must pass an index from 0 to getCount() - 1; the list is not checked here.
            return episodes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call builds a new 12sp gray single-line label that ends in an ellipsis when too
            // long. It has 20dp of right padding to space the grid cells and an icon drawable set
            // 3dp from the text.
            TextView textView = new TextView(context);
            textView.setText(getItem(position).name);
            textView.setCompoundDrawablePadding(LocalDisplay.dp2px(3));
            textView.setTextColor(context.getResources().getColor(R.color.gray_9));
            textView.setTextSize(12);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, LocalDisplay.dp2px(20), 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            ToolSource.setDrawable2ltrb(context, textView, R.drawable.pp_5500_ffkc_lxiaodiani_icon, 0, 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The episode is looked up again at tap time by the captured position, and its
                    // course_id opens course details with the value 12 passed as given. A null
                    // entry does nothing.
                    final CourseContentBean.EpisodesBean episodesBean = getItem(position);
                    if (episodesBean != null) {
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(view.getContext(),
                                episodesBean.course_id, 12);
                    }
                }
            });
            return textView;
        }

    }
}
