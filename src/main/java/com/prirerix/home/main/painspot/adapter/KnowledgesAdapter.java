/*
 * Shows a mixed knowledge list. Each item's type picks its layout: 1 is a section title, 2 is an
 * article, and 3 to 5 are video, course and expert-online entries. All three of the last share one
 * thumbnail layout. convert casts the item to the bean class matching its view type and hands it
 * to one binder per kind. Every binder except the title ends in setTag, which shows or hides a
 * clickable theme tag.
 */
package com.prirerix.home.main.painspot.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.KnowledgeListBean;
import com.lanravo.base.view.RoundAngleImageView;

public class KnowledgesAdapter extends BaseMultiItemQuickAdapter<KnowledgeListBean.ItemBean, BaseViewHolder> {

    public KnowledgesAdapter() {
        // Starts with no data; items are supplied later through the base adapter's data methods.
        super(null);
        // 1.标题 2.文章 3.视频 4.课程 5.专家在线
        addItemType(1, R.layout.item_knowledge_title);
        addItemType(2, R.layout.item_knowledge_list);
        addItemType(3, R.layout.item_knowledge_list_video);
        addItemType(4, R.layout.item_knowledge_list_video);
        addItemType(5, R.layout.item_knowledge_list_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgeListBean.ItemBean item) {
        // The casts below assume each item's type matches its bean subclass; a mismatch would
        // throw ClassCastException.
        switch (helper.getItemViewType()) {
            // An unregistered type binds nothing.
            default:
                break;
            case 1:
                KnowledgeListBean.TitleBean titleBean = (KnowledgeListBean.TitleBean) item;
                helper.setText(R.id.tv_title, titleBean.getTitle());
                break;

            case 2:
                KnowledgeListBean.ArticleBean articleBean = (KnowledgeListBean.ArticleBean) item;
                bindTypeTopic(helper, articleBean);
                break;

            case 3:
                KnowledgeListBean.VideoBean videoBean = (KnowledgeListBean.VideoBean) item;
                bindTypeVideo(helper, videoBean);
                break;

            case 4:
                KnowledgeListBean.CourseBean courseBean = (KnowledgeListBean.CourseBean) item;
                bindTypeCourse(helper, courseBean);
                break;

            case 5:
                KnowledgeListBean.ExpertOnlineBean expertOnlineBean = (KnowledgeListBean.ExpertOnlineBean) item;
                bindTypeExpertOnline(helper, expertOnlineBean);
                break;
        }

    }

    private void bindTypeTopic(BaseViewHolder helper, KnowledgeListBean.ArticleBean item) {
        helper.setText(R.id.tv_content, item.getTitle());
        setTag(helper, item.getTag());
    }

    private void bindTypeVideo(BaseViewHolder helper, KnowledgeListBean.VideoBean item) {
        ImageLoaderNew.loadStringRes((RoundAngleImageView) helper.getView(R.id.riv_pic), item.getPicture());
        // Only videos show the duration text and the masking overlay; both are turned on
        // explicitly because the layout is shared with courses and experts.
        helper.setText(R.id.tv_time, item.getDuration())
                .setText(R.id.tv_content, item.getTitle())
                .setGone(R.id.tv_time, true)
                .setGone(R.id.iv_masking, true);
        setTag(helper, item.getTag());
    }

    private void bindTypeCourse(BaseViewHolder helper, KnowledgeListBean.CourseBean item) {
        ImageLoaderNew.loadStringRes((RoundAngleImageView) helper.getView(R.id.riv_pic), item.getPicture());
        // Hides the duration and the overlay that a reused video row may have left visible.
        helper.setText(R.id.tv_content, item.getTitle())
                .setGone(R.id.tv_time, false)
                .setGone(R.id.iv_masking, false);
        setTag(helper, item.getTag());
    }

    private void bindTypeExpertOnline(BaseViewHolder helper, KnowledgeListBean.ExpertOnlineBean item) {
        ImageLoaderNew.loadStringRes((RoundAngleImageView) helper.getView(R.id.riv_pic), item.getPicture());
        helper.setText(R.id.tv_content, item.getTitle())
                .setGone(R.id.tv_time, false)
                .setGone(R.id.iv_masking, false);
        setTag(helper, item.getTag());
    }

    /**
     * Needs a non-null tag with a non-empty theme name to show it; otherwise the tag view is
     * hidden, so reused rows do not keep a stale tag.
     */
    private void setTag(BaseViewHolder helper, KnowledgeListBean.TagBean tagBean) {
        if (tagBean != null && !TextUtils.isEmpty(tagBean.getTheme_name())) {
            helper.setText(R.id.tv_tag, tagBean.getTheme_name())
                    .setGone(R.id.tv_tag, true)
                    .addOnClickListener(R.id.tv_tag);
        } else {
            helper.setGone(R.id.tv_tag, false);
        }
    }
}
