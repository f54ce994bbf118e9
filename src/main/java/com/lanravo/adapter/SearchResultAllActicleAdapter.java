/*
 * Shows article hits in the combined search results, with the current keyword highlighted in each
 * title. The activity passed in must be a SearchOverallAct, because every bind reads its mKeyword.
 * Rows are inflated and skinned once and reused through their tag. Tapping a title opens the
 * article by the id stored in the title view's tag and records a statistic.
 */
package com.lanravo.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultAllActicleAdapter extends BaseAdapter {

    private LmbBaseActivity mActivity;
    /**
     * Held by reference, and it must not be null because getCount reads its size directly.
     */
    private ArrayList<LabelKnowledgeArticleItem> list;

    public SearchResultAllActicleAdapter(LmbBaseActivity activity, ArrayList<LabelKnowledgeArticleItem> list) {
        this.list = list;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.search_result_all_acticle_item, null);
            hodler = new ViewHodler();
            hodler.tv_detail_article_content = (TextView) convertView.findViewById(R.id.tv_detail_article_content);
            hodler.v_blank =  convertView.findViewById(R.id.v_blank);
            // The icon is skinned here and not kept in the holder, since it is the same for every
            // row.
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_detail_article_content);
            SkinUtil.setImageSrc(imageView,"bang_redcircle");
            convertView.setTag(hodler);
            SkinUtil.setTextColor(hodler.tv_detail_article_content,"gray_2");
            SkinUtil.injectSkin(convertView);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        LabelKnowledgeArticleItem item = list.get(position);
        // Only the first row shows the blank spacer; both cases are set because rows are recycled.
        if (position == 0) {
            hodler.v_blank.setVisibility(View.VISIBLE);
        } else {
            hodler.v_blank.setVisibility(View.GONE);
        }

        String title = item.title;
        // BaseTools.parseSpannableString styles the keyword with font_keyword and the rest with
        // font_gray_7, using an image getter tied to the title view. The cast throws
        // ClassCastException if the activity is not a SearchOverallAct.
        SpannableStringBuilder style = BaseTools.parseSpannableString(null , title ,  mActivity , mActivity.getImageGetter(hodler.tv_detail_article_content) ,((SearchOverallAct)mActivity).mKeyword ,R.style.font_keyword,R.style.font_gray_7);
        hodler.tv_detail_article_content.setText(style);

        // The article id is kept as a String in the view's tag, and the listener casts it back, so
        // a tap opens the article currently bound to the row.
        hodler.tv_detail_article_content.setTag(item.id);
        hodler.tv_detail_article_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tgaId = (String) v.getTag();
                // Passes "3" as the third argument when opening the article, then records the
                // click under 10062.
                AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(mActivity,tgaId, "3");
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "16", " | | |16| ");
            }
        });

        return convertView;
    }

    class ViewHodler {
        TextView tv_detail_article_content;
        View v_blank ;
    }

}
