/*
 * Shows knowledge article search results, one row per KnowledgeArticleInfo with an optional
 * picture, a title and content. getView reuses rows through a ViewHolder and hands binding to
 * setViewData, which also logs an exposure. A tap on a row opens a detail page chosen by
 * source_type and logs the click. Data only grows through addData until clearAllData empties the
 * list.
 */
package com.lanravo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.KnowledgeArticleInfo;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultKnowledgeListAdapter extends SearchBaseResultAdapter {

    /**
     * The list is public, so other code can reach it directly. getCount and getItem return 0 and
     * null if it is ever null.
     */
    public ArrayList<KnowledgeArticleInfo> mDataList = new ArrayList<KnowledgeArticleInfo>();
    private LmbBaseActivity mActivity;

    public SearchResultKnowledgeListAdapter(LmbBaseActivity activity) {
        mActivity = activity;
    }

    public void addData(ArrayList<KnowledgeArticleInfo> list) {
        // A null list is ignored, but an empty one still triggers a refresh.
        if (mDataList == null || list == null) {
            return;
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clearAllData() {
        mDataList.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }
        return null;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_knowledge_article, null);
            holder = new ViewHolder();
            holder.ivArticle = (ImageView) convertView.findViewById(R.id.iv_article_pic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_article_content);
            convertView.setTag(holder);
            SkinUtil.setTextColor(holder.tvTitle, "gray_2");
            SkinUtil.setTextColor(holder.tvContent, "gray_9");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setViewData(holder, position);
        // A new listener is created on every bind, so each one captures the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // source_type 11 opens the template detail page and 13 opens
                    // startBaikeDetailActivity. Any other value opens nothing, but the click is
                    // still logged below.
                    if (mDataList.get(position).source_type == 11) {
                        AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(mActivity, mDataList.get(position).id);
                    } else if (mDataList.get(position).source_type == 13) {
                        AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(mActivity, mDataList.get(position).id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String param5 = SearchDefine.getCollectParam5(8, mDataList.get(position).id);
                collectClickData(mActivity, 8, position, param5);

            }
        });
        return convertView;
    }

    private void setViewData(ViewHolder holder, int position) {
        try {
            // A null item returns before anything is bound, so a recycled row keeps what it showed
            // before. Exceptions are caught so that one bad item does not break the list.
            KnowledgeArticleInfo articleInfo = mDataList.get(position);
            if (articleInfo == null) {
                return;
            }
            String url = articleInfo.picture;
            // An empty picture URL hides the image, so a recycled row does not show another
            // article's picture.
            if (TextUtils.isEmpty(url)) {
                holder.ivArticle.setVisibility(View.GONE);
            } else {
                holder.ivArticle.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.ivArticle);
            }
            mActivity.setEmojiTextView(holder.tvTitle, articleInfo.title, false);
            mActivity.setEmojiTextView(holder.tvContent, articleInfo.content, false);

            // Because this runs inside the binding step, an exposure with type 8 is logged every
            // time a row is bound.
            String param5 = SearchDefine.getCollectParam5(8, articleInfo.id);
            collectShowPositionData(mActivity, 8, position, param5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private ImageView ivArticle;
        private TextView tvTitle;
        private TextView tvContent;
    }
}
