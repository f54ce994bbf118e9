/*
 * Binds a list of ArticleListBean items to recycled article rows and opens an article's detail
 * screen when its row is tapped. getView reuses a row's ViewHolder through the view tag, then sets
 * the title, HTML summary, view count and optional picture from the item. The adapter keeps the
 * list reference it was given, so callers add items to that same list and then call
 * notifyDataSetChanged.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.TextViewIcon;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    List<ArticleListBean> beanList;
    LayoutInflater layoutInflater;
    Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public ArticleListAdapter(List<ArticleListBean> beanList, Context context) {
        this.beanList = beanList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public ArticleListBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is none to recycle; the holder stored in the tag
        // avoids repeated findViewById lookups.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.expert_article_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArticleListBean articleListBean = getItem(position);

        // Without a title the summary gets up to 4 lines to fill the space; with a title it is
        // limited to 2.
        if (PregHomeTools.isEmpty(articleListBean.title)) {
            viewHolder.tvArticleTitle.setVisibility(View.GONE);
            viewHolder.tvArticleContent.setMaxLines(4);
        } else {
            viewHolder.tvArticleTitle.setVisibility(View.VISIBLE);
            viewHolder.tvArticleTitle.setText(articleListBean.title);
            viewHolder.tvArticleContent.setMaxLines(2);
        }

        // The summary is parsed as HTML, so tags in it render as formatting.
        if (articleListBean != null && articleListBean.summary != null) {
            viewHolder.tvArticleContent.setText(Html.fromHtml(articleListBean.summary));
        }

        String view_times_format = articleListBean.view_times_format;
        // A missing count shows as 0 before the fixed label text.
        if (PregHomeTools.isEmpty(view_times_format)) {
            view_times_format = "0";
        }
        viewHolder.tvArticleReplyNum.setText(view_times_format + " " + "次浏览");

        String imgUrl = null;
        // The thumbnail is preferred over the full picture; with neither, the image view is hidden
        // and the row shows only text.
        if (!PregHomeTools.isEmpty(articleListBean.picture_thumb)) {
            imgUrl = articleListBean.picture_thumb;
        } else if (!PregHomeTools.isEmpty(articleListBean.picture)) {
            imgUrl = articleListBean.picture;
        }
        if (imgUrl != null) {
            viewHolder.ivArticlePic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imgUrl, viewHolder.ivArticlePic, PregImageOption.customImageOptions(R.drawable.default_pic));
        } else {
            viewHolder.ivArticlePic.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so a recycled row always opens the item it now shows;
        // the tap also passes the value 2, the author and the id to CourseArticleCollectData.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateArticleDetailActivity.startTemplateDetailActivity(context, articleListBean.id);
                CourseArticleCollectData.articleCollectStringData(context, 2, articleListBean.author, articleListBean.id);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views once per inflated row.
     */
    class ViewHolder {

        public LinearLayout llArticleItemParent;

        public TextViewIcon tvArticleTitle;

        public Emoji tvArticleContent;

        public RoundAngleImageView ivArticlePic;

        public TextView tvArticleReplyNum;

        public ViewHolder(View convertView) {

            llArticleItemParent = (LinearLayout) convertView.findViewById(R.id.ll_article_item_parent);

            tvArticleTitle = (TextViewIcon) convertView.findViewById(R.id.tv_article_title);

            tvArticleContent = (Emoji) convertView.findViewById(R.id.tv_article_content);

            ivArticlePic = (RoundAngleImageView) convertView.findViewById(R.id.iv_article_pic);

            tvArticleReplyNum = (TextView) convertView.findViewById(R.id.tv_article_reply_num);

        }

    }

}
