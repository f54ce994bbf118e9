/*
 * Binds article entries to rows that show only the title and open a detail screen on tap. The
 * choice depends on contentType: "1" calls CourseArticleCollectData.articleCollectStringData with
 * theme_id and the entry's content_id and then opens a screen through AppManagerWrapper, "2" opens
 * BaikeArticleDetailActivity, and any other value, null included, does nothing. The list is the
 * caller's own instance, so the caller must notify the adapter after changing it.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.lanravo.base.AppManagerWrapper;

import java.util.List;

public class ArticleDataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ArticleDataBean.ArticelDataListBean> mList;
    private String theme_id;
    private String contentType;

    /**
     * The click listener reads theme_id and contentType when a row is tapped, not when it is
     * bound, so a later call also affects rows already on screen.
     */
    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public ArticleDataListAdapter(Context context, List<ArticleDataBean.ArticelDataListBean> list){
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        return new ArticleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_article_baike_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Not used by RecyclerView itself; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // obj is final so the listener captures this position's entry; each rebind sets a new
        // listener, so a recycled row never opens the entry it showed before.
        final ArticleDataBean.ArticelDataListBean obj = mList.get(position);
        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        viewHolder.mTxt_article_title.setText(obj.title);
        viewHolder.mRl_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过专题详细入口的文章 1 百科文章 2
                if("1".equals(contentType)) {
                    CourseArticleCollectData.articleCollectStringData(mContext, 4, theme_id, obj.content_id);
                    AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(mContext, obj.content_id);
                }else if("2".equals(contentType)){
                    BaikeArticleDetailActivity.startBaikeDetailActivity(mContext,obj.content_id);
                }
            }
        });


    }

    /**
     * Looks up the title view and the whole-row layout once per inflated item, not on every bind.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxt_article_title;
        private RelativeLayout mRl_item_layout; // 整个item 的布局

        public ArticleViewHolder(View itemView) {
            super(itemView);
            mTxt_article_title = (TextView) itemView.findViewById(R.id.txt_article_title);
            mRl_item_layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
        }
    }
}
