/*
 * Shows knowledge article titles, one per banginsideacticleitem row, and opens the article when a
 * row is tapped. When the four-argument constructor supplies a non-empty keyword, each title is
 * rendered as a spannable with the keyword styled by font_keyword and the rest by font_gray_7;
 * otherwise the raw title is set. Rows are recycled through a ViewHodler kept in the view tag.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class BangInsideActicleAdapter extends BaseAdapter {

    private ArrayList<LabelKnowledgeArticleItem> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null when the three-argument constructor is used, which turns keyword highlighting off.
     */
    private String mKeyword;

    public BangInsideActicleAdapter(ArrayList<LabelKnowledgeArticleItem> list, Context context, LayoutInflater inflater) {
        this.list = list;
        this.context = context;
        this.inflater = inflater;
    }

    public BangInsideActicleAdapter(ArrayList<LabelKnowledgeArticleItem> list, Context context, LayoutInflater inflater, String keyWord) {
        this.list = list;
        this.context = context;
        this.inflater = inflater;
        mKeyword = keyWord;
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

        ViewHodler holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.banginsideacticleitem, null);
            holder = new ViewHodler();
            holder.tv_detail_article_content = (TextView) convertView.findViewById(R.id.tv_detail_article_content);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
            SkinUtil.setTextColor(holder.tv_detail_article_content, "gray_2");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        final LabelKnowledgeArticleItem acticle = list.get(position);

        // Hides the divider only under the final row and restores it otherwise, since a recycled
        // view may still carry the hidden state.
        if ((list.size() - 1) == position) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(mKeyword)) {
            // The context is cast to LmbBaseActivity to get an image getter for the title view, so
            // an adapter built with a keyword needs such an activity as its context or this throws
            // ClassCastException.
            SpannableStringBuilder title = BaseTools.parseSpannableString(null, acticle.title, context, ((LmbBaseActivity) context).getImageGetter(holder.tv_detail_article_content), mKeyword, R.style.font_keyword, R.style.font_gray_7);
            holder.tv_detail_article_content.setText(title);
        } else {
            holder.tv_detail_article_content.setText(acticle.title);
        }

        // A new listener is set on every bind so a recycled row always opens the article now at
        // its position; acticle is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(context, acticle.id, "8");

            }
        });

        return convertView;
    }

    class ViewHodler {
        TextView tv_detail_article_content;
        View line;
    }

}
