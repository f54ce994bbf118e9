/*
 * Renders one flat, mixed list of content sections in a RecyclerView. The list holds section
 * header strings followed by item beans, and each element's Java class picks its row type.
 * getItemViewType maps an element to a type constant, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the same element again to fill the row, attach its
 * click and send usage statistics through ToolCollecteData. The owner supplies the list by
 * reference. The theme id and the two "more" flags are read at bind time, so they must be set
 * before rows are bound or refreshed.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.utils.PregToolsJump;
import com.prirerix.home.widget.weight.PregMainTitleAndContentView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

public class ContentAggregateFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type constants; the code only compares them with each other, and ITEM_TYPE1 (0) also
     * equals RecyclerView's default view type.
     */
    private static final int ITEM_TYPE1 = 0x00;
    private static final int ITEM_TYPE2 = 0x01;
    private static final int ITEM_TYPE3 = 0x02;
    private static final int ITEM_TYPE4 = 0x03;
    private static final int ITEM_TYPE5 = 0x04;
    private static final int ITEM_TYPE6 = 0x05;
    /**
     * One renderer instance fills every course row this adapter binds.
     */
    private CourseUiExt courseUiExt = new CourseUiExt();
    private Context mContext;
    /**
     * The field is assigned the caller's list, so changes the owner makes appear after it calls a
     * notify method. Elements are either header strings "1" to "6" or ContentAggregateBean item
     * objects.
     */
    private ArrayList<Object> mList;
    /**
     * Whether the article header shows its "all articles" link; read each time a "1" header is
     * bound.
     */
    private boolean isShowArticleMore;
    /**
     * Whether the encyclopedia header shows its "all" link; read each time a "2" header is bound.
     */
    private boolean isShowBaikeMore;
    /**
     * Passed to the article list screen and into course statistics; null until setTheme_id is
     * called.
     */
    private String theme_id;

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setShowArticleMore(boolean showArticleMore) {
        isShowArticleMore = showArticleMore;
    }

    public void setShowBaikeMore(boolean showBaikeMore) {
        isShowBaikeMore = showBaikeMore;
    }

    public ContentAggregateFragmentAdapter(Context mContext, ArrayList<Object> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Inflates the layout for a type that getItemViewType returned. ITEM_TYPE5 has no branch of
     * its own, so it falls into the final else, as any other value would, and gets the tools
     * layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE1) {//头部
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_title_item, parent, false);
            return new ContentAggregateTitleHolder(headerView);
        } else if (viewType == ITEM_TYPE2) {//文章百科
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_article_baike_item, parent, false);
            return new ContentAggregateArticleBaikeHolder(headerView);
        } else if (viewType == ITEM_TYPE3) {//课程
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.preg_learn_list_item_type6, parent, false);
            return new ContentAggregateCourseHolder(headerView);
        } else if (viewType == ITEM_TYPE4) {//视频
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_video_item, parent, false);
            return new ContentAggregateVideoHolder(headerView);
        } else if (viewType == ITEM_TYPE6) {//专家在线
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_live_item, parent, false);
            return new ContentLiveHolder(headerView);
        } else {//工具
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.content_aggregate_tools_item, parent, false);
            return new ContentToolsVideoHolder(headerView);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Object getItem(int index) {
        return mList.get(index);
    }

    /**
     * Chooses the row type from the element's class alone, so a String is always a header whatever
     * its text. Any other class falls back to the superclass default of 0, which is the same value
     * as ITEM_TYPE1.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = mList.get(position);
        if (object instanceof String) {
            return ITEM_TYPE1;
        } else if (object instanceof ContentAggregateBean.ContentAggregateArticleBaikeObj) {
            return ITEM_TYPE2;
        } else if (object instanceof ContentAggregateBean.ContentAggregateCourseObj) {
            return ITEM_TYPE3;
        } else if (object instanceof ContentAggregateBean.ContentAggregateVideoObj) {
            return ITEM_TYPE4;
        } else if (object instanceof ContentAggregateBean.ContentToolsBeanObj) {
            return ITEM_TYPE5;
        } else if (object instanceof ContentAggregateBean.ContentLiveBeanObj) {
            return ITEM_TYPE6;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Recomputes the type from the element instead of reading it from the holder, then casts both
     * holder and element to the classes that type implies. The casts line up because
     * onCreateViewHolder built the holder from the same type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == ITEM_TYPE1) {
            final String title = (String) mList.get(position);
            ContentAggregateTitleHolder titleHolder = (ContentAggregateTitleHolder) holder;
            // Header strings map to fixed labels: "1" articles, "2" encyclopedia, "3" courses, "4"
            // videos, "5" tools, "6" expert online. Only "1" and "2" can show the right-hand link,
            // and only when their flag is set. Any other string sets nothing, so a recycled holder
            // keeps its earlier text.
            if (title.equals("1")) {
                titleHolder.mTxt_title_text.setText("文章");
                titleHolder.mTxt_right.setText("全部文章");

                if (isShowArticleMore) {
                    titleHolder.mTxt_right.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.mTxt_right.setVisibility(View.GONE);
                }
                // Reports exposure of the article header; "0" is the first field of the
                // pipe-separated payload and the other fields are blank.
                ToolCollecteData.collectStringData(mContext,"21639","" + "0" + "| | | | ");
            } else if (title.equals("2")) {
                titleHolder.mTxt_title_text.setText("百科");
                titleHolder.mTxt_right.setText("全部百科");

                if (isShowBaikeMore) {
                    titleHolder.mTxt_right.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.mTxt_right.setVisibility(View.GONE);
                }
                ToolCollecteData.collectStringData(mContext,"21639","" + "1" + "| | | | ");
            } else if (title.equals("3")) {
                titleHolder.mTxt_title_text.setText("课程");
                // Sections without a link hide it explicitly, because the holder may be recycled
                // from an article or encyclopedia header where the link was visible.
                titleHolder.mTxt_right.setVisibility(View.GONE);
            } else if (title.equals("4")) {
                titleHolder.mTxt_title_text.setText("视频");
                titleHolder.mTxt_right.setVisibility(View.GONE);
            } else if (title.equals("5")) {
                titleHolder.mTxt_title_text.setText("工具");
                titleHolder.mTxt_right.setVisibility(View.GONE);
            } else if (title.equals("6")) {
                titleHolder.mTxt_title_text.setText("专家在线");
                titleHolder.mTxt_right.setVisibility(View.GONE);
            }

            // A listener is attached to every header, but only article and encyclopedia headers
            // open the list screen, passing theme_id and the header string itself as the section
            // key. Other headers keep the link hidden, so their clicks never arrive.
            titleHolder.mTxt_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (title.equals("1") || title.equals("2")) {
                        ArticleDataListActivity.startArticleDataListActivity(mContext, theme_id, title);
                    }
                }
            });
        } else if (itemType == ITEM_TYPE2) {
            ContentAggregateArticleBaikeHolder articleBaikeHolder = (ContentAggregateArticleBaikeHolder) holder;
            final ContentAggregateBean.ContentAggregateArticleBaikeObj articleBaikeObj = (ContentAggregateBean.ContentAggregateArticleBaikeObj) mList.get(position);
            articleBaikeHolder.mTxt_article_title.setText(articleBaikeObj.title);
            articleBaikeHolder.mRl_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 records the article and opens the expert introduction screen by
                    // content_id. Any other type records a "1|content_id" event and opens the
                    // encyclopedia detail screen; for example, content_id 42 gives "1|42| | | ".
                    if (articleBaikeObj.type == 1) {
                        //专家文章
                        CourseArticleCollectData.articleCollectStringData(mContext,3,articleBaikeObj.theme_ids,articleBaikeObj.content_id);
                        AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(mContext, articleBaikeObj.content_id);
                    } else {//系统文章
                        ToolCollecteData.collectStringData(mContext,"21640","1|"+articleBaikeObj.content_id+"| | | ");
                        BaikeArticleDetailActivity.startBaikeDetailActivity(mContext, articleBaikeObj.content_id);
                    }
                }
            });

        } else if (itemType == ITEM_TYPE3) {
            // Course exposure is reported on every bind, so a course row scrolled back into view
            // is reported again.
            ToolCollecteData.collectStringData(mContext,"21639","" + "2" + "| | | | ");
            final ContentAggregateBean.ContentAggregateCourseObj contentAggregateCourseObj = (ContentAggregateBean.ContentAggregateCourseObj) mList.get(position);

            ContentAggregateCourseHolder courseHolder = (ContentAggregateCourseHolder) holder;
            // The background is forced to white on each bind, whatever the inflated layout sets.
            courseHolder.itemView.setBackgroundColor(Color.WHITE);
            courseUiExt.renderTitle(courseHolder.tvTitle, contentAggregateCourseObj);
            courseUiExt.renderDesc(courseHolder.tvTitle, courseHolder.tvDesc, contentAggregateCourseObj, true);
            courseUiExt.renderImage(courseHolder.rivPic, contentAggregateCourseObj);
            courseUiExt.renderInfo(courseHolder.tvInfo, contentAggregateCourseObj);
            courseUiExt.renderMainPriceInfo(courseHolder.tvPrice, contentAggregateCourseObj);
            courseUiExt.renderSecondPriceInfo(courseHolder.tvSecondPrice, contentAggregateCourseObj);
            courseUiExt.renderTryTag(courseHolder.tvTryTag, contentAggregateCourseObj);
            courseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value 17 is passed both to the statistics call and to the course detail
                    // screen, so both receive the same entry value.
                    CourseArticleCollectData.courseCollectStringData(mContext, 17, -1, contentAggregateCourseObj.id, theme_id, contentAggregateCourseObj.course_vip_status);
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext, contentAggregateCourseObj.id, 17);
                }
            });
            // The per-course payload joins fixed fields with the course id, theme id and VIP
            // status. For example, id 88, theme "7" and status 1 give "17|1|88|7|1". A null
            // theme_id appears as the text "null" through string concatenation.
            ToolCollecteData.collectStringData(mContext,"21571","17|1|"+contentAggregateCourseObj.id+"|"+theme_id+"|"+contentAggregateCourseObj.course_vip_status);
        } else if (itemType == ITEM_TYPE4) {
            // Video exposure is reported for each bound row, in addition to the single report the
            // list fragment sends when a load contains videos.
            ToolCollecteData.collectStringData(mContext,"21639","" + "3" + "| | | | ");
            final ContentAggregateBean.ContentAggregateVideoObj videoObj = (ContentAggregateBean.ContentAggregateVideoObj) mList.get(position);
            final ContentAggregateVideoHolder videoHolder = (ContentAggregateVideoHolder) holder;

            videoHolder.mTxt_video_title.setText(videoObj.title);
            // The cover image is loaded by ImageLoaderNew with the medium default config.
            ImageLoaderNew.loadStringRes(videoHolder.mVideo_picture_img, videoObj.picture, DefaultImageLoadConfig.defConfigMidle());
            videoHolder.mTxt_video_play_num.setText(videoObj.fake_view_times);
            videoHolder.mTxt_video_time.setText(videoObj.duration);
            videoHolder.mRl_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(mContext,"21640","" + "3" + "|"+videoObj.id+"| | | ");
                    // Only the video id is passed; the two extra arguments are empty strings.
                    VideoPlayerDetailActivity.startVideoPlayerDetailActivity(mContext, videoObj.id, "", "");
                }
            });
        } else if (itemType == ITEM_TYPE5) {
            ToolCollecteData.collectStringData(mContext,"21639","" + "4" + "| | | | ");
            final ContentAggregateBean.ContentToolsBeanObj toolsBeanObj = (ContentAggregateBean.ContentToolsBeanObj) mList.get(position);
            ContentToolsVideoHolder videoHolder = (ContentToolsVideoHolder) holder;
            videoHolder.title_and_content.setText(mContext, toolsBeanObj.guide_text, toolsBeanObj.guide_sub_text, null);
            videoHolder.txtBtnOk.setText(toolsBeanObj.button_text);
            ImageLoaderNew.loadStringRes(videoHolder.ivImageIcon, toolsBeanObj.icon, DefaultImageLoadConfig.defConfigMidle());
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(mContext,"21640","" + "4" + "|"+toolsBeanObj.id+"| | | ");
                    // typeid arrives as a string and is converted with ToolOthers.inParseInt
                    // before PregToolsJump picks the destination, with url as the target and the
                    // remaining arguments empty or null.
                    PregToolsJump.jump(mContext, ToolOthers.inParseInt(toolsBeanObj.typeid), toolsBeanObj.url, "", null, null);
                }
            });
        } else if (itemType == ITEM_TYPE6) {
            final ContentAggregateBean.ContentLiveBeanObj liveBeanObj = (ContentAggregateBean.ContentLiveBeanObj) mList.get(position);

            ContentLiveHolder liveHolder = (ContentLiveHolder) holder;
            liveHolder.tvContent.setText(liveBeanObj.title);
            // Hides the viewer count when view_num is null or empty and shows it otherwise. Both
            // branches set the visibility so that a recycled holder never keeps the previous row's
            // state.
            if (!TextUtils.isEmpty(liveBeanObj.view_num)) {
                liveHolder.tvNum.setText(liveBeanObj.view_num);
                liveHolder.tvNum.setVisibility(View.VISIBLE);
            } else {
                liveHolder.tvNum.setVisibility(View.GONE);
            }
            ImageLoaderNew.loadStringRes(liveHolder.rivPic, liveBeanObj.picture, DefaultImageLoadConfig.defConfigMidle());
            liveHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(mContext,"21640","" + "5" + "|"+liveBeanObj.id+"| | | ");
                    // Starts the next screen with the clicked view's context rather than the
                    // adapter's stored one.
                    clickExpertOnlineAction(liveBeanObj, v.getContext());
                }
            });
        }
    }

    /**
     * Routes an expert-online item by live_type and live_status. Type "1" opens topic detail for
     * tid with 0. Type "2" with status 2 opens the live player and status 0 opens playback, both
     * by live_id, while status 1 opens topic detail with -1. Any other type or status does
     * nothing.
     */
    private void clickExpertOnlineAction(ContentAggregateBean.ContentLiveBeanObj mDataBean, Context context) {
        if ("1".equals(mDataBean.live_type)) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, mDataBean.tid, 0);
        } else if ("2".equals(mDataBean.live_type)) {
            if (2 == mDataBean.live_status) {
                LiveMainActivity.startActivityPlayer(context, mDataBean.live_id, "");
            } else if (0 == mDataBean.live_status) {
                LiveMainActivity.startActivityPlayback(context, mDataBean.live_id, "");
            } else if (1 == mDataBean.live_status) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, mDataBean.tid, -1);
            }
        }
    }

    /**
     * The outer adapter reads this holder's private fields directly, which Java allows for nested
     * classes.
     */
    public static class ContentAggregateTitleHolder extends RecyclerView.ViewHolder {
        private TextView mTxt_title_text;
        private TextView mTxt_right;

        public ContentAggregateTitleHolder(View itemView) {
            super(itemView);
            mTxt_title_text = itemView.findViewById(R.id.txt_title_text);
            mTxt_right = itemView.findViewById(R.id.txt_right);

        }
    }

    public static class ContentAggregateArticleBaikeHolder extends RecyclerView.ViewHolder {
        private TextView mTxt_article_title;
        private RelativeLayout mRl_item_layout;

        public ContentAggregateArticleBaikeHolder(View itemView) {
            super(itemView);
            mTxt_article_title = itemView.findViewById(R.id.txt_article_title);
            mRl_item_layout = itemView.findViewById(R.id.rl_item_layout);
        }
    }

    public static class ContentAggregateCourseHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView rivPic;
        private TextView tvTryTag, tvTitle, tvDesc, tvInfo, tvPrice, tvSecondPrice;

        public ContentAggregateCourseHolder(View itemView) {
            super(itemView);
            rivPic = (RoundAngleImageView) itemView.findViewById(R.id.riv_pic);
            tvTryTag = (TextView) itemView.findViewById(R.id.tv_try_tag);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvSecondPrice = (TextView) itemView.findViewById(R.id.tv_second_price);
        }
    }

    public static class ContentAggregateVideoHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView mVideo_picture_img;
        private TextView mTxt_video_time;
        private TextView mTxt_video_title;
        private TextView mTxt_video_play_num;
        private RelativeLayout mRl_item_layout;

        public ContentAggregateVideoHolder(View itemView) {
            super(itemView);
            mVideo_picture_img = itemView.findViewById(R.id.video_picture_img);
            mTxt_video_time = itemView.findViewById(R.id.txt_video_time);
            mTxt_video_title = itemView.findViewById(R.id.txt_video_title);
            mTxt_video_play_num = itemView.findViewById(R.id.txt_video_play_num);
            mRl_item_layout = itemView.findViewById(R.id.rl_item_layout);
        }
    }

    /**
     * Despite its name, this holder backs the tools row and any view type that has no branch of
     * its own.
     */
    public static class ContentToolsVideoHolder extends RecyclerView.ViewHolder {
        private PregMainTitleAndContentView title_and_content;
        private TextView txtBtnOk;
        private ImageView ivImageIcon;

        public ContentToolsVideoHolder(View itemView) {
            super(itemView);
            ivImageIcon = itemView.findViewById(R.id.iv_image_icon);
            title_and_content = itemView.findViewById(R.id.title_and_content);
            txtBtnOk = itemView.findViewById(R.id.txt_btn_ok);
        }
    }

    /**
     * Expert-online row with a cover image, a title and a viewer count.
     */
    public static class ContentLiveHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView rivPic;
        private TextView tvContent, tvNum;

        public ContentLiveHolder(View itemView) {
            super(itemView);
            rivPic = itemView.findViewById(R.id.riv_pic);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
