/*
 * Shows a growing list of knowledge articles, each row with an optional picture, a title and plain
 * content text. The title is built by BaseTools.parseSpannableString from the article title,
 * mKeyword and two text styles. Callers append pages with addList, which refreshes the list.
 * getView recycles rows through a ViewHolder, fills them in setViewData and binds a click that
 * opens PregBabyKnowledgeActivity for the row's article id. setViewData casts the context to
 * LmbBaseActivity to get the title's image getter.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.KnowledgeArticleInfo;

import java.util.ArrayList;

public class KnowledgeArticleAdapter extends BaseAdapter {


    private Context mContext;
    public String mKeyword;
    /**
     * Public and initialised empty, so callers may read or replace it; addList, getCount and
     * getItem check it for null before use.
     */
    public ArrayList<KnowledgeArticleInfo> mDataList = new ArrayList<KnowledgeArticleInfo>();


    public KnowledgeArticleAdapter(Context context, String keyword) {
        mContext = context;
        mKeyword = keyword;
    }

    /**
     * Appends each element of list in order after the existing rows, then notifies once. A null
     * list or a null mDataList changes nothing and fires no refresh, and duplicate articles are
     * appended as they are.
     */
    public void addList(ArrayList<KnowledgeArticleInfo> list) {
        if (mDataList != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                mDataList.add(list.get(i));
            }
            notifyDataSetChanged();
        }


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
            // An out-of-range position throws from ArrayList.get rather than returning null.
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            // Inflated without a parent, so the row layout is not attached here; the list view
            // attaches the returned view itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_article, null);
            holder = new ViewHolder();
            holder.ivArticle = (ImageView) view.findViewById(com.lanravo.record.R.id.iv_article_pic);
            holder.tvTitle = (TextView) view.findViewById(com.lanravo.record.R.id.tv_article_title);
            holder.tvContent = (TextView) view.findViewById(com.lanravo.record.R.id.tv_article_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Binding runs on every call, so a recycled row always gets the data of its new position.
        setViewData(holder, index);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when the row is tapped, not when it is bound, so it reflects
                // mDataList at click time. Any exception, such as an index past the end of a
                // replaced list, is only printed.
                try {
                    String id = mDataList.get(index).id;
                    PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(mContext, id,"5");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

    private static class ViewHolder {
        ImageView ivArticle;
        TextView tvTitle;
        TextView tvContent;
    }


    /**
     * Any exception stops binding at that step and is only printed, so a recycled row can keep an
     * earlier row's title or content.
     */
    private void setViewData(ViewHolder holder, int position) {

        try {
            KnowledgeArticleInfo data = mDataList.get(position);
            if (data != null) {

                String photo = data.picture;
                // A null or empty picture URL collapses the image with GONE. The VISIBLE branch is
                // needed too, because a recycled row may still carry GONE from an earlier article.
                if (TextUtils.isEmpty(photo)) {
                    holder.ivArticle.setVisibility(View.GONE);
                } else {
                    holder.ivArticle.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(photo, holder.ivArticle);
                }

                SpannableStringBuilder title = BaseTools.parseSpannableString(null,
                        data.title, mContext, ((LmbBaseActivity) mContext).getImageGetter(holder.tvTitle), mKeyword, com.lanravo.R.style.font_keyword, com.lanravo.R.style.font_gray_3);
                holder.tvTitle.setText(title);


                holder.tvContent.setText(data.content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
