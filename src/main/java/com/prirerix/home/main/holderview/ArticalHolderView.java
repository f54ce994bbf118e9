/*
 * Shows one article column on the home page. bindData takes a PPFetusMainModelBean, sets the
 * column heading, loads the article picture and shows the article title with its summary or
 * content. The holder is its own click listener: the "more" label opens the column's list, the
 * article area opens the detail page, and each click also sends two tracking events built from the
 * bound bean. setTitleTextDrawable puts a finished or unfinished marker beside the heading, and
 * only in the pregnancy state.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainModelBean;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.view.SelectableRoundedImageView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.utils.ToolCollecteData;

import java.util.HashMap;

/**
 * 首页文章栏目的HolderView
 */
public class ArticalHolderView extends MainItemHolderView {


    /**
     * These are the state values that setTitleTextDrawable accepts.
     */
    public static final int STATE_UN_FINISH = 0; // 0表示未完成
    public static final int STATE_FINISH = 1;// 1表示完成
    public static final int STATE_GONE = 2;// 2表示隐藏
    private TextView mArticalBrowse = null;
    private RelativeLayout mArticalLayout;
    private SelectableRoundedImageView mArticalImage;
    /**
     * Bean from the last bindData call; it stays null until then and is read by onClick.
     */
    PPFetusMainModelBean articalinfo;
    private TitleAndContentView titleAndContentView;
    TextView mTitle;
    private TextView pp_main_model_all_more;

    public ArticalHolderView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.listitem_main_artical, this);
        initUI(rootView);
    }

    @Override
    void initUI(View view) {
        mTitle = (TextView) view.findViewById(R.id.pp_main_model_all_title);
        pp_main_model_all_more = (TextView) view.findViewById(R.id.pp_main_model_all_more);
        mArticalLayout = (RelativeLayout) view.findViewById(R.id.ll_article_item_parent);
        mArticalImage = (SelectableRoundedImageView) mArticalLayout.findViewById(R.id.iv_article_pic);
        titleAndContentView = (TitleAndContentView) mArticalLayout.findViewById(R.id.title_and_content);
        mArticalBrowse = (TextView) mArticalLayout.findViewById(R.id.tv_article_reply_num);
        pp_main_model_all_more.setOnClickListener(this);
        mArticalLayout.setOnClickListener(this);
        // The browse count starts hidden, and callers can show it through setArticleBrowseVisable.
        setArticleBrowseVisable(false);
    }

    @Override
    public void bindData(Object listData) {
        // Any other type is ignored and leaves the previous content in place.
        if (listData instanceof PPFetusMainModelBean) {

            articalinfo = (PPFetusMainModelBean) listData;
            mTitle.setText(articalinfo.title);

            // A non-empty column_name replaces title as the heading.
            if (!TextUtils.isEmpty(articalinfo.column_name)) {
                mTitle.setText(articalinfo.column_name);
            }
            // detail is dereferenced without a check, so the bean must carry one. The image is
            // only requested when a picture URL is present.
            if (!TextUtil.isEmpty(articalinfo.detail.picture)) {
                ImageLoader.getInstance().displayImage(articalinfo.detail.picture, mArticalImage);
            }

            // When the summary is empty, the full content is shown as the second text instead.
            if (!PregHomeTools.isEmpty(articalinfo.detail.summary)) {
                titleAndContentView.setText(mActivity, articalinfo.detail.title, articalinfo.detail.summary, null);
            } else {
                titleAndContentView.setText(mActivity, articalinfo.detail.title, articalinfo.detail.content, null);
            }
        }
    }

    /**
     * 设置文章浏览量是否显示
     *
     * @param isVisable
     */
    public void setArticleBrowseVisable(boolean isVisable) {
        // Does nothing if the browse view was not found in the layout.
        if (mArticalBrowse != null) {
            if (isVisable) {
                mArticalBrowse.setVisibility(View.VISIBLE);
            } else {
                mArticalBrowse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Exceptions are caught and printed, so a click before bindData, while articalinfo is
        // still null, only logs a NullPointerException.
        try {
            if (view == pp_main_model_all_more) {
                // Opens the list for this subject, sub-title and content type, then records a stat
                // event and a weight event carrying the column title and subject id.
                PPMainModelLauncher.startVideoAudioAGraphicList(mActivity,
                        articalinfo.subject_id, articalinfo.sub_title_id, articalinfo.content_type);
                ToolCollecteData.collectStringData(mActivity, "21051", " |" + articalinfo.subject_id + "| | | ");

                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("sub_title", articalinfo.title);
                mapParams.put("sub_id", articalinfo.subject_id);
                AnalyticsEvent.collectWeightData(mActivity, "YQ10150", mapParams);

            } else if (view == mArticalLayout) {
                // Opens the detail page for content_id; its events also carry content tab 1 and
                // the detail's title and id.
                AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(mActivity, articalinfo.content_id, articalinfo.subject_id, articalinfo.sub_title_id);
                ToolCollecteData.collectStringData(mActivity, "21052", " |" + articalinfo.subject_id + "|1| |" + articalinfo.detail.id);

                HashMap<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("sub_title", articalinfo.title);
                mapParams.put("sub_id", articalinfo.subject_id);
                mapParams.put("content_tab", "1");
                mapParams.put("content_title", articalinfo.detail.title);
                mapParams.put("content_id", articalinfo.detail.id);
                AnalyticsEvent.collectWeightData(mActivity, "YQ10151", mapParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleTextDrawable(int state) {
        // Outside the pregnancy state, the marker is removed whatever state is passed.
        if(PregHomeTools.isStateOfPregnancy(mActivity)){
            switch (state) {
                case STATE_FINISH:
                    // The padding of 14 is in pixels and sets the gap between the heading text and
                    // the marker.
                    mTitle.setCompoundDrawablePadding(14);
                    Drawable right = mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_finish);
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                    break;
                case STATE_UN_FINISH:
                    mTitle.setCompoundDrawablePadding(14);
                    Drawable right2 = mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_unfinish);
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, right2, null);
                    break;
                case STATE_GONE:
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                // An unknown state leaves the current marker unchanged.
                default:
                    break;
            }
        }else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }
}
