/*
 * Lists knowledge articles as tappable rows, with a section title shown above the first row only.
 * The list passed in is kept by reference, or replaced with an empty list when null, so getCount
 * never reads null. getView inflates and skins a cell on first use and later takes it back from
 * its tag. It then binds the title text and a click listener that opens the article by its id.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class PregnantDicArticleAdapter extends BaseAdapter {

    private ArrayList<LabelKnowledgeArticleItem> articleList;
    private Context mContext;


    public PregnantDicArticleAdapter(Context context, ArrayList<LabelKnowledgeArticleItem> articleList ) {
        this.mContext = context;
        setArticleList(articleList);
    }

    /**
     * Null becomes an empty list, so getCount and getItem need no null checks.
     */
    private void setArticleList(ArrayList<LabelKnowledgeArticleItem> articleList) {
        if (articleList == null ){
            this.articleList = new ArrayList<LabelKnowledgeArticleItem>();
        }else {
            this.articleList = articleList;
        }
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public LabelKnowledgeArticleItem getItem(int position) {
        return articleList.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;
        // Skin colours and the title icon are applied only when a cell is first inflated; recycled
        // cells keep them.
        if (null == convertView ){
            convertView = View.inflate(mContext,R.layout.pregnant_dic_article_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            SkinUtil.setImageSrc(viewHolder.iv_dictionary_art_title,"label_title_mark");
            // The title TextView is looked up directly because the holder does not keep it.
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_dictionary_art_title),"gray_9");
            SkinUtil.setTextColor(viewHolder.tvArtContent , "gray_2");
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            final LabelKnowledgeArticleItem item  = getItem(position);

            // Cells are recycled, so visibility is set in both branches: only row 0 shows the
            // title block, and every row shows its content block.
            if (position == 0) {
                viewHolder.setArtTitleVisible(View.VISIBLE , View.VISIBLE);
            } else {
                viewHolder.setArtTitleVisible(View.GONE, View.VISIBLE);
            }
            viewHolder.tvArtContent.setText(item.title);
            // The id goes into a final local so the anonymous listener can use it; a new listener
            // replaces the old one on every bind.
            final String articleId = item.id ;
            viewHolder.llArtContentParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the article by its id, always passing "2" as the third argument.
                    PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(mContext ,articleId ,"2");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs on every bind, after the text has been set.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the four views found once for each inflated cell.
     */
    static class ViewHolder {

        TextView tvArtContent ;
        RelativeLayout rlArtTitleParent;
        LinearLayout llArtContentParent;
        ImageView iv_dictionary_art_title;

        public ViewHolder(View rootView){
            tvArtContent = (TextView) rootView.findViewById(R.id.tv_dictionary_art_content);
            rlArtTitleParent = (RelativeLayout) rootView.findViewById(R.id.rl_dictionary_art_title_parent);
            llArtContentParent = (LinearLayout) rootView.findViewById(R.id.ll_dictionary_art_content_parent);
            iv_dictionary_art_title = (ImageView) rootView.findViewById(R.id.iv_dictionary_art_title);
        }

        /**
         * The title's visibility comes first, then the content's.
         */
        public void setArtTitleVisible(int titleVisibiliy , int contentVisibiliy){
            llArtContentParent.setVisibility(contentVisibiliy);
            rlArtTitleParent.setVisibility(titleVisibiliy);
        }
    }

}
