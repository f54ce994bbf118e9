/*
 * A vertical section made of a title view, a wrap-content list of comments and a "more" view,
 * inflated from pgc_comment_list into itself. Callers hand comment beans to setContentList, which
 * builds a PgcCommentItemAdapter for the list, while the title and more-view setters forward to
 * the child views. A tap on the more view reaches this class through NursingMoreOnClickListener
 * and is relayed to the listener the host registered.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.nursing.NursingMoreView;
import com.prirerix.home.nursing.NursingTitleItemView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;

import java.util.List;

public class PgcCommentItemView extends LinearLayout implements NursingMoreView.NursingMoreOnClickListener{

    private Context mContext;

    private NursingTitleItemView mNursing_pgc_list_title;

    private WrapContentListView mWrap_list_pgc_list;

    private PgcCommentItemAdapter pgcCommentItemAdapter;

    private NursingMoreView mPgc_list_more_view;

    public interface PgcCommentItemViewMoreOnClickListener{
        void moreOnClickListener();
    }

    private PgcCommentItemViewMoreOnClickListener pgcCommentItemViewMoreOnClickListener;

    /**
     * 初始化view
     */
    private void initView() {

        mNursing_pgc_list_title = (NursingTitleItemView) findViewById(R.id.nursing_pgc_list_title);

        mWrap_list_pgc_list = (WrapContentListView) findViewById(R.id.wrap_list_pgc_list);

        mPgc_list_more_view = (NursingMoreView) findViewById(R.id.pgc_list_more_view);
        // Registering this view as the more view's listener routes its taps through
        // moreOnClickListener below.
        mPgc_list_more_view.setMoreItemViewOnClickListener(this);
    }

    public PgcCommentItemView(Context context) {
        this(context, null);
    }

    public PgcCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation has to come before initView, because findViewById only finds the children once
     * pgc_comment_list is attached to this layout.
     */
    public PgcCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pgc_comment_list, this);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        initView();
    }

    /**
     * 设置内容显示
     */
    public void setContentList(List<PgcCommentListBean.PgcListBean> items,String indexSpot) {

        // A null or empty list leaves the current adapter in place, so earlier rows stay on
        // screen; each non-empty list gets a fresh adapter.
        if (items != null && items.size() > 0) {
            pgcCommentItemAdapter = new PgcCommentItemAdapter(mContext,items,indexSpot);
            mWrap_list_pgc_list.setAdapter(pgcCommentItemAdapter);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The null check keeps this a no-op when the layout has no title view; the more-view
        // setters below use the same guard.
        if (mNursing_pgc_list_title != null) {
            mNursing_pgc_list_title.setTitle(title);
        }
    }

    /**
     * 设置标题
     */
    public void setKeywordTitle(String title,String keyword) {
        if (mNursing_pgc_list_title != null) {
            mNursing_pgc_list_title.setKeywordTitle(title,keyword);
        }
    }

    public void setMoreText(String text) {
        if (mPgc_list_more_view != null) {
            mPgc_list_more_view.setMoreText(text);
        }
    }

    public void setMoreTextColor(int color) {
        if (mPgc_list_more_view != null) {
            mPgc_list_more_view.setMoreTextColor(color);
        }
    }

    public void setMoreArrowImage(int res) {
        if (mPgc_list_more_view != null) {
            mPgc_list_more_view.setMoreArrowImageResource(res);
        }
    }

    public void setMoreTextSize(int textSize) {
        if (mPgc_list_more_view != null) {
            mPgc_list_more_view.setMoreTextSize(textSize);
        }
    }

    public void setShowtMoreVisibility(int visibility) {
        if (mPgc_list_more_view != null) {
            mPgc_list_more_view.setVisibility(visibility);
        }
    }

    /**
     * Unlike the other setters this one has no null check, so the title view must exist in the
     * layout.
     */
    public void setVisibilityTitle(int visibility) {
        mNursing_pgc_list_title.setVisibility(visibility);
    }

    public void setPgcCommentItemViewMoreOnClickListener(PgcCommentItemViewMoreOnClickListener pgcCommentItemViewMoreOnClickListener) {
        this.pgcCommentItemViewMoreOnClickListener = pgcCommentItemViewMoreOnClickListener;
    }

    @Override
    public void moreOnClickListener() {
        // Taps are ignored until a listener has been set.
        if(pgcCommentItemViewMoreOnClickListener!=null){
            pgcCommentItemViewMoreOnClickListener.moreOnClickListener();
        }
    }

}
