/*
 * Builds the knowledge tab of a label detail screen from one LabelKnowledgeItem. Each entry of
 * articleList is a row, and a null entry stands for the video block rather than an article. That
 * row hides the article part and fills its embedded grid with LabelDetailVedioAdapter over
 * vedioList, where null entries are the see-more cell. Article rows show the title and open
 * PregBabyKnowledgeActivity on tap. Clicks first record analytics through
 * KnowledgeLabelDetailActivity.collectLabelDetailStrData with tagId. Skin colours and images are
 * set once per inflated row, and injectSkin runs on every bind.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.MaMaHelp.VideoListAct;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.MaMaHelp.model.LabelKnowledgeItem;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 标签详情知识Tab界面适配器.
 */
public class LabelDetailKnowledgeAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Held by reference and read live. articleList decides the row count, and vedioList only feeds
     * the row whose article entry is null.
     */
    private LabelKnowledgeItem labelKnowledgeData;
    
    private String tagId;
    private String fromPageName;   

    public LabelDetailKnowledgeAdapter(Context context, LabelKnowledgeItem knowledgeData, String tagId, String fromPageName) 
    {
        this.mContext = context;
        this.labelKnowledgeData = knowledgeData;
        this.tagId = tagId;
        this.fromPageName = fromPageName;
    }

    @Override
    public int getCount()
    {
        // Zero when either the data or its article list is null, so no rows are requested and
        // getItem is never reached without data.
        if (labelKnowledgeData != null && labelKnowledgeData.articleList != null)
            return labelKnowledgeData.articleList.size();
        return 0;
    }

    @Override
    public LabelKnowledgeArticleItem getItem(int position)
    {
        // No null check here, because getCount keeps the list from asking for rows when data is
        // missing. A null entry is returned as it is, and getView treats it as the video row.
        return labelKnowledgeData.articleList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2)
    {
        ViewHolder holder = null;       
        if (convertView == null) {    
            convertView = View.inflate(mContext, R.layout.label_detail_knowledge_item, null);          
            holder = new ViewHolder(convertView);
            
            // Skin resources are applied only at inflation; recycled rows keep them.
            SkinUtil.setImageSrc(holder.iv_detail_vedio_title, "label_title_mark");
            SkinUtil.setImageSrc(holder.iv_detail_article_title, "label_title_mark");
            SkinUtil.setImageSrc(holder.ivDot, "lmbgraypoint");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_detail_vedio_title), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_detail_article_title), "gray_9");
            SkinUtil.setTextColor(holder.tvArtContent, "gray_2");
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        try {
            // The surrounding try means an exception leaves this row partly bound and only prints
            // the trace.
            final LabelKnowledgeArticleItem artData = getItem(position);
            if (artData == null) {
                holder.setArtParentVisible(false);  
                loadGridViewVedioList(holder.gvVedioList, labelKnowledgeData.vedioList);              
            } else {         
                holder.setArtParentVisible(true);                
                // The article section header shows above the first article only: at position 0, or
                // at 1 when position 0 is the video row. For example, articleList [null, a, b]
                // gives the video grid, then a with the header, then b without it.
                if (position == 0 || (1 == position && getItem(0) == null)) {
                    holder.setArtTitleVisible(View.VISIBLE, View.VISIBLE);
                } else {
                    holder.setArtTitleVisible(View.GONE, View.VISIBLE);
                }             
                holder.tvArtContent.setText(artData.title);               
                final String articleId = artData.id;
                // A new listener on every bind replaces the one from the row's previous position.
                // articleId is captured, so the tap opens the article bound now.
                holder.llArtContentParent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0) {
                        KnowledgeLabelDetailActivity.collectLabelDetailStrData(mContext, tagId, "3");
                        PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(mContext, articleId, "1"); 
                        }
                });
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Runs on every bind, not only at inflation, so reused rows are re-skinned too.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * A fresh LabelDetailVedioAdapter is built each time the video row binds. A null or empty list
     * hides the grid instead.
     */
    private void loadGridViewVedioList(MyGridView gvVedio, final ArrayList<LabelKnowledgeVedioItem> vedioList) {
        if (vedioList == null || vedioList.isEmpty()) {
            gvVedio.setVisibility(View.GONE);
        } else {
            gvVedio.setVisibility(View.VISIBLE);
            LabelDetailVedioAdapter adapter = new LabelDetailVedioAdapter(mContext, vedioList);
            gvVedio.setAdapter(adapter);
            gvVedio.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    // Grid positions index vedioList directly, one cell per entry. A null entry is
                    // the see-more cell and opens the full video list for tagId; any other entry
                    // opens its video by id after two analytics calls.
                    if (null == vedioList.get(position)) { //查看更多Item
                        KnowledgeLabelDetailActivity.collectLabelDetailStrData(mContext, tagId, "6");
                        VideoListAct.openAct(mContext, tagId);
                    } else {
                        AnalyticsEvent.collectLabelDetailActOtherData(mContext, "3");
                        KnowledgeLabelDetailActivity.collectLabelDetailStrData(mContext, tagId, "5");
                        VideoDetailAct.openAct(mContext, vedioList.get(position).id, "9");
                    }
                }
                
            });
        }
    }

    static class ViewHolder {        
        TextView tvArtContent;
        RelativeLayout rlArtTitleParent;
        LinearLayout llArtContentParent;        
        LinearLayout llArtParent;        
        ImageView iv_detail_vedio_title;
        LinearLayout llVedioParent;
        MyGridView gvVedioList;
        ImageView ivDot;
        ImageView iv_detail_article_title;
        
        /**
         * Looks up every view once per inflated row. The ids come from two R classes, and
         * findViewById returns null for an id missing from the inflated layout.
         */
        public ViewHolder(View convertView)
        {           
            tvArtContent = (TextView) convertView.findViewById(com.prirerix.home.R.id.tv_detail_article_content);
            rlArtTitleParent = (RelativeLayout) convertView.findViewById(R.id.rl_detail_article_title_parent);
            llArtContentParent = (LinearLayout) convertView.findViewById(com.prirerix.home.R.id.ll_detail_art_parent);          
            llArtParent = (LinearLayout) convertView.findViewById(R.id.ll_detail_article_parent);           
            iv_detail_vedio_title = (ImageView) convertView.findViewById(R.id.iv_detail_vedio_title);
            llVedioParent = (LinearLayout) convertView.findViewById(R.id.ll_detail_vedio_parent);
            gvVedioList = (MyGridView) convertView.findViewById(com.prirerix.home.R.id.gv_detail_vedio);
            ivDot = (ImageView) convertView.findViewById(com.prirerix.home.R.id.iv_detail_article_content);
            iv_detail_article_title = (ImageView) convertView.findViewById(R.id.iv_detail_article_title);
        }
        
        /**
         * The first argument sets the header's visibility and the second the article content's;
         * getView always passes VISIBLE for the content.
         */
        public void setArtTitleVisible(int i, int j) {
            llArtContentParent.setVisibility(j);
            rlArtTitleParent.setVisibility(i);
        }
        
        /**
         * Switches the row between its two halves, so a recycled view never shows the video and
         * article parts together.
         */
        public void setArtParentVisible(boolean isArticle) {
            if (isArticle) {
                llVedioParent.setVisibility(View.GONE);
                llArtParent.setVisibility(View.VISIBLE);
            } else {
                llVedioParent.setVisibility(View.VISIBLE);
                llArtParent.setVisibility(View.GONE);
            }            
        }
    }
}
