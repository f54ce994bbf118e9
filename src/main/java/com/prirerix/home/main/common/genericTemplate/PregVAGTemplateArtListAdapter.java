/*
 * Renders each PregVAGListItem as an article row, reusing row views through a holder. Each row
 * shows a title, content trimmed to fit, a view count and an optional picture. A click records the
 * item with collectListItemData and then opens the template detail screen through
 * AppManagerWrapper. The identifiers passed to the constructor are used only by that click
 * handler.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.TextViewIcon;
import com.lanravo.base.AppManagerWrapper;

import java.util.ArrayList;

public class PregVAGTemplateArtListAdapter extends PregVAGTemplateListBaseAdapter {

	private String vagSubjectId;
	private String tabTypeId;
	private String subTitle;
	private String sub_title_id;
	private String content_type;


	/**
	 * Stores the identifiers every row's click handler uses; the item list goes to the base class.
	 */
	public PregVAGTemplateArtListAdapter(Context context,String subTitle,
			ArrayList<PregVAGListItem> vagList, String vagSubjectId, String typeId, String sub_title_id, String content_type) {
		super(context, vagList);
		this.vagSubjectId = vagSubjectId;
		this.tabTypeId = typeId;
		this.subTitle = subTitle;
		this.sub_title_id = sub_title_id;
		this.content_type = content_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.pp_template_vag_article_list_item, null);
			holder = new ArticleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}
		final PregVAGListItem templateItem = vagList.get(position);

		// With no title the content may take 4 lines, and with a title 2 lines.
		if(PregHomeTools.isEmpty(templateItem.title)){
			holder.tvArticleTitle.setVisibility(View.GONE);
			holder.tvArticleContent.setMaxLines(4);
		}else {
			holder.tvArticleTitle.setVisibility(View.VISIBLE);
			holder.tvArticleTitle.setText(templateItem.title);
			holder.tvArticleContent.setMaxLines(2);
		}
		// The summary is preferred, and content is shown only when the summary is empty; either is
		// rendered as HTML.
		if(PregHomeTools.isEmpty(templateItem.summary)){
            if (templateItem != null && templateItem.content != null)
			    holder.tvArticleContent.setText(Html.fromHtml(templateItem.content));
		}else {
            if (templateItem != null && templateItem.summary != null)
			    holder.tvArticleContent.setText(Html.fromHtml(templateItem.summary));
		}



		String view_times_format = templateItem.view_times_format;
		// An empty view count is shown as "0".
		if (PregHomeTools.isEmpty(view_times_format)) {
			view_times_format = "0";
		}
		holder.tvArticleReplyNum.setText(view_times_format+" 次浏览");


		String pictureUrl = null;
		// The thumbnail is preferred, then the full picture. With neither, the image view is
		// hidden so the text takes the space.
		if (!PregHomeTools.isEmpty(templateItem.picture_thumb)) {
			pictureUrl = templateItem.picture_thumb;
		} else if (!PregHomeTools.isEmpty(templateItem.picture)) {
			pictureUrl = templateItem.picture;
		}
		if (pictureUrl != null) {
			holder.ivArticlePic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pictureUrl, holder.ivArticlePic, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
		} else {
			holder.ivArticlePic.setVisibility(View.GONE);
		}

		// Captured at bind time, so a recycled row's listener always refers to the item it
		// currently shows.
		final String articleId = templateItem.id;
		final String title = templateItem.title;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//收集展示表现形式图文信息
				collectListItemData(subTitle,vagSubjectId,"1",title,articleId);
				AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context, articleId, vagSubjectId, sub_title_id);
			}
		});
		return convertView;
	}

	/**
	 * Finds the four row views once per inflated row so later binds skip findViewById.
	 */
	public class ArticleViewHolder {

		private TextViewIcon tvArticleTitle;
		private Emoji tvArticleContent;
		private TextView tvArticleReplyNum;
		private ImageView ivArticlePic;

		public ArticleViewHolder(View convertView) {
			tvArticleTitle = (TextViewIcon) convertView
					.findViewById(R.id.tv_article_title);
			tvArticleReplyNum = (TextView) convertView
					.findViewById(R.id.tv_article_reply_num);
			tvArticleContent = (Emoji) convertView
					.findViewById(R.id.tv_article_content);
			ivArticlePic = (ImageView) convertView
					.findViewById(R.id.iv_article_pic);

		}

	}

}
