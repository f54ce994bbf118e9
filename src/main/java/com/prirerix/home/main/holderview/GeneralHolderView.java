/*
 * Renders one home-feed card from a PPFetusMainSpecialSubjectBean: a module title, an optional
 * highlighted change text, a select button, up to two colored knowledge slots with flipping tags
 * plus a scrolling row for the rest, a list of article rows and an optional tool banner. The
 * constructor inflates the layout and initUI caches the views; bindData then fills each section in
 * turn, and each section hides its views when its data is absent so a later bind does not show
 * leftovers. View tags carry state from binding to clicking: the subject id on mLl_item_layout,
 * knowledge ids on the two slots and the selection status on the select button. Clicks log a
 * numbered event through ToolCollecteData and most then start a screen through the app manager or
 * a concrete activity.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainSpecialSubjectBean;
import com.prirerix.home.main.mmchange.MotherChangeActivity;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.List;

/**
 * Handles clicks for the module-level views itself; article rows, label rows, slots, scroll cards
 * and the tool banner get anonymous listeners created during binding.
 */
public class GeneralHolderView extends MainItemHolderView implements View.OnClickListener {

    private ImageView mImg_icon_left; // 左侧图标
    private TextView mTxt_title; // 主标题
    private TextView mTxt_subtitle; // 副标题
    private TextView txt_go_see; // 去查看按钮
    /**
     * Built lazily by getTagBackground and then reused, so every icon tag this view shows shares
     * this one drawable instance.
     */
    private GradientDrawable mTagGradientDrawable;

    private TextView mTxt_module_title; // 标题
    private TextView mTxt_module_more; // 更多
    private View mV_text_bg_line; // 上部第一个布局
    private TextView mTv_title_text; // 文案
    private View mView_item1; // 条目1
    private TextView mTxt_title_item1; // 文案1
    private View mView_item2; // 条目2
    private TextView mTxt_title_item2; // 文案2
    private ImageView mIv_img1; // 图片1
    private ImageView mIv_img2; // 图片2
    private HorizontalScrollView mHs_scroll; // 滑动容器
    /**
     * Besides holding the scrolling knowledge cards, its tag stores the subject id that bindData
     * sets and onClick reads.
     */
    private LinearLayout mLl_item_layout; // layout
    /**
     * Container for article rows; cleared and refilled on every setArticleItem call.
     */
    private LinearLayout mList_layout;
    /**
     * Tool banner, visible only when the bean carries a tool.
     */
    private ConstraintLayout tool_layout;
    private ViewFlipper mVfLeft; // flipper
    private ViewFlipper mVfRight; // flipper
    /**
     * Select button; its tag holds the bean item's is_selete value as an Integer for click
     * logging.
     */
    private TextView txt_select_title;
    /**
     * Divider shown and hidden together with tool_layout.
     */
    private View v_line;


    public GeneralHolderView(Context context) {
        super(context);
        // Inflates with this as the root so the layout's views become children of this holder;
        // initUI must run afterwards because each findViewById depends on the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.preg_home_general_layout, this);
        initUI(this);
    }

    /**
     * Called once from the constructor; caches each child view so binding does not repeat the
     * lookups.
     */
    @Override
    void initUI(View itemView) {
        mTxt_module_title = itemView.findViewById(R.id.txt_module_title);
        mTxt_module_more = itemView.findViewById(R.id.txt_module_more);
        mV_text_bg_line = itemView.findViewById(R.id.v_text_bg_line);
        mTv_title_text = itemView.findViewById(R.id.tv_title_text);
        mView_item1 = itemView.findViewById(R.id.view_item1);
        mTxt_title_item1 = itemView.findViewById(R.id.txt_title_item1);
        mView_item2 = itemView.findViewById(R.id.view_item2);
        mTxt_title_item2 = itemView.findViewById(R.id.txt_title_item2);
        mIv_img1 = itemView.findViewById(R.id.iv_img1);
        mIv_img2 = itemView.findViewById(R.id.iv_img2);
        mHs_scroll = itemView.findViewById(R.id.hs_scroll);
        mLl_item_layout = itemView.findViewById(R.id.ll_item_layout);
        mList_layout = itemView.findViewById(R.id.list_layout);
        tool_layout = itemView.findViewById(R.id.tool_layout);
        mVfLeft = itemView.findViewById(R.id.vfLeft);
        mVfRight = itemView.findViewById(R.id.vfRight);
        txt_select_title = itemView.findViewById(R.id.txt_select_title);

        mImg_icon_left = itemView.findViewById(R.id.img_icon_left);
        mTxt_title = itemView.findViewById(R.id.txt_title);
        mTxt_subtitle = itemView.findViewById(R.id.txt_subtitle);
        txt_go_see = itemView.findViewById(R.id.txt_go_see);

        v_line = itemView.findViewById(R.id.v_line);

        // Only these three views route through this listener.
        mTxt_module_more.setOnClickListener(this);
        txt_select_title.setOnClickListener(this);
        mTv_title_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle the click first; the branches below add this view's own
        // behavior.
        super.onClick(view);
        if (view == mTxt_module_more || view == txt_select_title) {
            // The tag is the subject id written by bindData, so before any bind the subject screen
            // is not opened.
            if (mLl_item_layout.getTag() != null) {
                AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(getContext(), (String) mLl_item_layout.getTag(), "-1");
                // Logs event 21864 with the subject id in the second pipe-separated field and the
                // other fields blank.
                ToolCollecteData.collectStringData(getContext(), "21864", " |" + ((String) mLl_item_layout.getTag()) + "| | | ");
            }
            // The select button opens the same subject screen as "more" and additionally logs its
            // selection state.
            if (view == txt_select_title) {
                if (txt_select_title.getTag() != null) {
                    // bindData stored an int, so the tag unboxes directly; is_selete 0 logs 1 and
                    // any other value logs 2.
                    int status = (int) txt_select_title.getTag();
                    int isSelete = 2; //选中
                    if (status == 0) {
                        isSelete = 1; //未选中
                    }
                    ToolCollecteData.collectStringData(getContext(), "21863", ((String) mLl_item_layout.getTag()) + "|" + isSelete + "| | | ");

                }
            }
        } else if (view == mTv_title_text) {
            // Logs event 21869 with no extra fields before opening MotherChangeActivity.
            ToolCollecteData.collectStringData(getContext(), "21869");
            MotherChangeActivity.startMotherChangeActivity(getContext());
        }
    }

    /**
     * Styles a prefix inside text; an empty text returns early and leaves whatever the view showed
     * before.
     */
    private void setText(TextView textView, String text, String textPre) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        if (text.contains(textPre)) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, textPre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, textPre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Passing the builder keeps the spans; without a match the text shows unstyled.
        textView.setText(builder);
    }

    @Override
    public void bindData(Object object) {
        // Any other object type is ignored and the view keeps its previous content.
        if (object instanceof PPFetusMainSpecialSubjectBean) {
            PPFetusMainSpecialSubjectBean bean = (PPFetusMainSpecialSubjectBean) object;

            // The subject name is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            mTxt_module_title.setText(Html.fromHtml(bean.subject_name));

            // The change text and its background line appear and disappear together; clearing the
            // text in the else branch drops content from an earlier bind.
            if (!TextUtils.isEmpty(bean.mamachange)) {
                mTv_title_text.setVisibility(View.VISIBLE);
                mV_text_bg_line.setVisibility(View.VISIBLE);
                this.setText(mTv_title_text, bean.mamachange, "妈妈变化：");
            } else {
                mTv_title_text.setVisibility(View.GONE);
                mV_text_bg_line.setVisibility(View.GONE);
                mTv_title_text.setText("");
            }

            if (bean.item != null) {
                txt_select_title.setVisibility(View.VISIBLE);
                txt_select_title.setText(bean.item.title);
                txt_select_title.setTag(bean.item.is_selete);
                // Any value other than 0 gets gray text on a white background with the arrow
                // removed.
                if (bean.item.is_selete == 0) { //未选中
                    txt_select_title.setTextColor(0xff50d0c6);
                    txt_select_title.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable._50d0c6_border_r360));
                    txt_select_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5700_yunqi_icon_jiantou, 0);
                } else { //选中
                    txt_select_title.setTextColor(0xff999999);
                    txt_select_title.setBackgroundColor(0xffffffff);
                    txt_select_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                txt_select_title.setVisibility(View.GONE);
            }

            // onClick reads this id for both the "more" and select buttons.
            mLl_item_layout.setTag(bean.id);
            // Sections are filled in the order knowledge, article, tool; each handles its own null
            // or empty case.
            setKnowledgeItem(bean.knowledge);
            // 设置文章条目
            setArticleItem(bean.article);
            // set 工具数据
            setToolData(bean.tool);
        }
    }

    /**
     * Shows the banner with icon, titles and button text, or hides it and its divider when
     * toolBean is null.
     */
    private void setToolData(PPFetusMainSpecialSubjectBean.SpecialSubjectToolBean toolBean) {
        if (toolBean != null) {
            v_line.setVisibility(View.VISIBLE);
            tool_layout.setVisibility(View.VISIBLE);

            ImageLoaderNew.loadStringRes(mImg_icon_left, toolBean.icon, DefaultImageLoadConfig.optionsPicSmallCorner(360));
            mTxt_title.setText(toolBean.guide_text);
            mTxt_subtitle.setText(toolBean.guide_sub_text);
            // A new listener replaces the previous one on each bind, so a click always uses the
            // current toolBean.
            tool_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mToolId;
                    // is_tool 1 logs the tool id and any other value logs the ad id; only the
                    // logged id differs, the jump call is the same.
                    if (toolBean.is_tool == 1) {
                        mToolId = toolBean.id;
                    } else {
                        mToolId = toolBean.ad_id;
                    }

                    ToolCollecteData.collectStringData(mActivity, "21868", " |" + mToolId + "| | | ");
                    // typeid arrives as a string and is parsed with Integer.valueOf before being
                    // passed to PregToolsJump.jump with the url and mini app id.
                    PregToolsJump.jump(getContext(), Integer.valueOf(toolBean.typeid), toolBean.url, "", null, toolBean.miniappid);
                }
            });
            txt_go_see.setText(toolBean.button_text);
        } else {
            v_line.setVisibility(View.GONE);
            tool_layout.setVisibility(View.GONE);
        }
    }

    private void setArticleItem(List<PPFetusMainSpecialSubjectBean.SpecialSubjectArticleBean> list) {
        // Clearing first keeps repeated binds from stacking rows; a null or empty list then hides
        // the container.
        mList_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            mList_layout.setVisibility(View.VISIBLE);
            final int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                final PPFetusMainSpecialSubjectBean.SpecialSubjectArticleBean subjectArticleBean = list.get(i);
                // Each row is inflated without a parent and added to mList_layout at the end of
                // the loop; these locals shadow the fields of the same names and refer only to
                // this row.
                View mListItem = LayoutInflater.from(getContext()).inflate(R.layout.preg_home_general_child_item, null);
                View v_line = mListItem.findViewById(R.id.v_line);
                TextView mTv_icon_tag = mListItem.findViewById(R.id.tv_icon_tag);
                RelativeLayout bg_item = mListItem.findViewById(R.id.bg_item);
                TextView mTxt_title = mListItem.findViewById(R.id.txt_title);
                RoundAngleImageView mImg_icon = mListItem.findViewById(R.id.img_icon);
                TextView mTxt_title_label = mListItem.findViewById(R.id.txt_title_label);
                ImageView mIv_video_label = mListItem.findViewById(R.id.iv_video_label);
                // The divider is hidden on the last row only; with 3 articles rows 0 and 1 show it
                // and row 2 does not.
                if (i == listSize - 1) {
                    v_line.setVisibility(View.GONE);
                } else {
                    v_line.setVisibility(View.VISIBLE);
                }
                // The video badge needs both type 2 and a picture; without a picture the image it
                // belongs to is hidden.
                if (subjectArticleBean.type == 2) {
                    if (!TextUtils.isEmpty(subjectArticleBean.picture)) {
                        mIv_video_label.setVisibility(View.VISIBLE);
                    } else {
                        mIv_video_label.setVisibility(View.GONE);
                    }
                } else {
                    mIv_video_label.setVisibility(View.GONE);
                }
                // The icon tag is set only when a picture exists; without one both the image and
                // its tag are hidden.
                if (!TextUtils.isEmpty(subjectArticleBean.picture)) {
                    mImg_icon.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(mImg_icon, subjectArticleBean.picture, DefaultImageLoadConfig.defConfigMidle());
                    setIconTag(mTv_icon_tag, subjectArticleBean.type, subjectArticleBean.res_type);
                } else {
                    mImg_icon.setVisibility(View.GONE);
                    mTv_icon_tag.setVisibility(View.GONE);
                }
                mTxt_title.setText(subjectArticleBean.title);

                // The knowledge label row appears only when the article names a knowledge entry;
                // its own listener below opens that entry.
                if (!TextUtils.isEmpty(subjectArticleBean.knowledge_name)) {
                    bg_item.setVisibility(View.VISIBLE);
                    mTxt_title_label.setText(subjectArticleBean.knowledge_name);
                } else {
                    bg_item.setVisibility(View.GONE);
                }

                // The article type picks the destination and the logged item type: 1 logs 2, 2
                // logs 1, 3 and 4 log themselves, 5 keeps the initial 5, and anything else logs 0
                // and opens nothing.
                mListItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 埋点用的条目类型
                        int itemType = 5;
                        if (subjectArticleBean.type == 1) {
                            AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(getContext(), subjectArticleBean.id);
                            itemType = 2;

                        } else if (subjectArticleBean.type == 2) {
                            AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(getContext(), subjectArticleBean.id, "");
                            itemType = 1;
                        } else if (subjectArticleBean.type == 3) {
                            clickExpertOnlineAction(subjectArticleBean, v.getContext());
                            itemType = 3;

                        } else if (subjectArticleBean.type == 4) {
                            AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), subjectArticleBean.id, -1);
                            itemType = 4;
                        } else if (subjectArticleBean.type == 5) { //课程里的视频(res_type 1)或者音频(res_type 2)
                            // res_type 1 opens the course video player and 2 the course audio
                            // player; other res_type values open nothing but still log item type
                            // 5.
                            IAppManager appManager = AppManagerWrapper.getInstance().getAppManger();
                            if (subjectArticleBean.res_type == 1) {
                                appManager.startCourseVideoPlayMemberActivity(v.getContext(), subjectArticleBean.course_id, subjectArticleBean.id, false, 0, -1);
                            } else if (subjectArticleBean.res_type == 2) {
                                appManager.startCourseMusicMemberActivity(v.getContext(), subjectArticleBean.course_id, subjectArticleBean.id, false, 0.0F, -1);
                            }
                        } else {
                            itemType = 0;
                        }
                        // Logs event 21867 as article id, item type and knowledge id,
                        // pipe-separated, after the navigation call.
                        ToolCollecteData.collectStringData(mActivity, "21867", subjectArticleBean.id + "|" + itemType + "|" + subjectArticleBean.knowledge_id + "| | ");
                    }
                });

                bg_item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Logs event 21866 with source field 3 for the label row; the top slots
                        // use 1 and the scroll cards 2.
                        ToolCollecteData.collectStringData(mActivity, "21866", "3|" + subjectArticleBean.knowledge_id + "| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(getContext(), subjectArticleBean.knowledge_id, "-1");
                    }
                });
                mList_layout.addView(mListItem);
            }
        } else {
            mList_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a text label with the shared background for types 3 and 4, and for type 5 only with
     * res_type 1 or 2; every other combination hides the label.
     */
    private void setIconTag(TextView tvIconTag, int type, int resType) {
        if (type == 3) {
            tvIconTag.setText("专家在线");
            tvIconTag.setBackgroundDrawable(getTagBackground());
            tvIconTag.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            tvIconTag.setText("专家课程");
            tvIconTag.setBackgroundDrawable(getTagBackground());
            tvIconTag.setVisibility(View.VISIBLE);

        } else if (type == 5) {
            if (resType == 1) {
                tvIconTag.setText("视频");
                tvIconTag.setBackgroundDrawable(getTagBackground());
                tvIconTag.setVisibility(View.VISIBLE);
            } else if (resType == 2) {
                tvIconTag.setText("音频");
                tvIconTag.setBackgroundDrawable(getTagBackground());
                tvIconTag.setVisibility(View.VISIBLE);
            } else {
                tvIconTag.setVisibility(View.GONE);
            }
        } else {
            tvIconTag.setVisibility(View.GONE);
        }
    }

    /**
     * Routes an expert-online article by live_type and live_status; calling equals on the literal
     * means a null live_type just matches nothing, and any combination not listed opens nothing.
     */
    private void clickExpertOnlineAction(PPFetusMainSpecialSubjectBean.SpecialSubjectArticleBean subjectArticleBean, Context context) {
        // 根据 live_type 和 live_status 区分帖子、直播、回放
        if ("1".equals(subjectArticleBean.live_type)) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, subjectArticleBean.tid, 0);
        } else if ("2".equals(subjectArticleBean.live_type)) {
            // Status 2 opens the live player, 0 the playback, and 1 the topic detail with -1 where
            // live_type "1" passes 0.
            if (2 == subjectArticleBean.live_status) {
                LiveMainActivity.startActivityPlayer(context, subjectArticleBean.live_id, "");
            } else if (0 == subjectArticleBean.live_status) {
                LiveMainActivity.startActivityPlayback(context, subjectArticleBean.live_id, "");
            } else if (1 == subjectArticleBean.live_status) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, subjectArticleBean.tid, -1);
            }
        }
    }

    /**
     * Built once as a black rounded rectangle with 3dp corners and alpha (int)(256 * 0.3), which
     * is 76 of 255.
     */
    private GradientDrawable getTagBackground() {
        if (mTagGradientDrawable == null) {
            mTagGradientDrawable = new GradientDrawable();
            mTagGradientDrawable.setColor(Color.BLACK);
            mTagGradientDrawable.setCornerRadius(SizeUtils.dp2px(3));
            mTagGradientDrawable.setAlpha((int) (256 * 0.3));
        }
        return mTagGradientDrawable;
    }

    /**
     * Rebuilds the flipper's children from tagList, one 11sp TextView per tag.
     */
    private void setFlipperViewItem(ViewFlipper viewFlipper, List<String> tagList) {
        viewFlipper.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tagList.get(i));
            textView.setTextColor(Color.parseColor("#555555"));
            textView.setTextSize(11);
            viewFlipper.addView(textView);
        }
        // Flipping needs at least two children; with a single tag the flipper is stopped so it
        // does not cycle one view.
        if (viewFlipper.getChildCount() <= 1) {
            viewFlipper.setAutoStart(false);
            viewFlipper.stopFlipping();
        } else {
            // 自动翻
            viewFlipper.setAutoStart(true);
            viewFlipper.startFlipping();
        }
    }

    /**
     * Expects a non-empty list, which setKnowledgeItem checks before calling; two or more entries
     * feed the left and right flippers from entries 0 and 1, one entry feeds only the left one.
     */
    private void setAutoFlipper(List<PPFetusMainSpecialSubjectBean.SpecialSubjectKnowledgeBean> knowledgeBeanList) {
        if (knowledgeBeanList.size() >= 2) {
            // 控制展示上部的两个tag
            mVfLeft.setVisibility(View.VISIBLE);
            mVfRight.setVisibility(View.VISIBLE);

            List<String> tagList1 = knowledgeBeanList.get(0).tag;
            List<String> tagList2 = knowledgeBeanList.get(1).tag;
            // An empty tag list skips the refill, so that flipper keeps the children from its
            // previous fill.
            if (tagList1.size() > 0) {
                setFlipperViewItem(mVfLeft, tagList1);
            }

            if (tagList2.size() > 0) {
                setFlipperViewItem(mVfRight, tagList2);
            }
        } else {
            mVfLeft.setVisibility(View.VISIBLE);
            mVfRight.setVisibility(View.GONE);
            List<String> tagList1 = knowledgeBeanList.get(0).tag;
            if (tagList1.size() > 0) {
                setFlipperViewItem(mVfLeft, tagList1);
            }
        }
    }

    /**
     * Splits the knowledge list: entries 0 and 1 go to the two fixed slots and entries from index
     * 2 on become cards in the horizontal scroll row; a null or empty list hides every slot and
     * both flippers.
     */
    private void setKnowledgeItem(List<PPFetusMainSpecialSubjectBean.SpecialSubjectKnowledgeBean> knowledgeBeanList) {
        if (knowledgeBeanList != null && knowledgeBeanList.size() > 0) {
            setAutoFlipper(knowledgeBeanList);
            // 至少两个数据时上部显示两个条目，否则只显示第一个
            if (knowledgeBeanList.size() >= 2) {
                // 控制 上部2个按钮展示
                mView_item1.setVisibility(View.VISIBLE);
                mView_item2.setVisibility(View.VISIBLE);
                mTxt_title_item1.setVisibility(View.VISIBLE);
                mTxt_title_item2.setVisibility(View.VISIBLE);
                mIv_img1.setVisibility(View.VISIBLE);
                mIv_img2.setVisibility(View.VISIBLE);
                mVfLeft.setVisibility(View.VISIBLE);
                mVfRight.setVisibility(View.VISIBLE);
                mView_item1.setTag(knowledgeBeanList.get(0).id);
                mView_item2.setTag(knowledgeBeanList.get(1).id);
                // tone goes through Color.parseColor inside the try so a malformed color only
                // leaves backgrounds unchanged; a failure on the first entry skips the second
                // background too, while names and icons below still bind.
                try {
                    Drawable itemBackground = ToolSource.getBorder(Color.TRANSPARENT, LocalDisplay.dp2px(8), Color.TRANSPARENT, Color.parseColor(knowledgeBeanList.get(0).tone), 0, 0);
                    ToolSource.setBackground(mView_item1, itemBackground);

                    Drawable itemBackground2 = ToolSource.getBorder(Color.TRANSPARENT, LocalDisplay.dp2px(8), Color.TRANSPARENT, Color.parseColor(knowledgeBeanList.get(1).tone), 0, 0);
                    ToolSource.setBackground(mView_item2, itemBackground2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTxt_title_item1.setText(knowledgeBeanList.get(0).knowledge_name);
                mTxt_title_item2.setText(knowledgeBeanList.get(1).knowledge_name);

                ImageLoaderNew.loadStringRes(mIv_img1, knowledgeBeanList.get(0).icon_url);
                ImageLoaderNew.loadStringRes(mIv_img2, knowledgeBeanList.get(1).icon_url);
                // Event 21865 is logged once per knowledge entry shown, so 5 entries log it 5
                // times on each bind.
                ToolCollecteData.collectStringData(mActivity, "21865", " |" + knowledgeBeanList.get(0).id + "| | | ");
                ToolCollecteData.collectStringData(mActivity, "21865", " |" + knowledgeBeanList.get(1).id + "| | | ");
                // Cleared on every bind with two or more entries so scroll cards do not
                // accumulate.
                mLl_item_layout.removeAllViews();
                // 判断是否大于2个，大于2个需要显示HorizontalScrollView控件
                if (knowledgeBeanList.size() > 2) {
                    // subList takes the entries after the two slots; with 5 entries that is
                    // indices 2 to 4, three cards.
                    List<PPFetusMainSpecialSubjectBean.SpecialSubjectKnowledgeBean> childList = knowledgeBeanList.
                            subList(2, knowledgeBeanList.size());
                    mHs_scroll.setVisibility(View.VISIBLE);
                    final int childListSize = childList.size();
                    for (int i = 0; i < childListSize; i++) {
                        final PPFetusMainSpecialSubjectBean.SpecialSubjectKnowledgeBean knowledgeBean = childList.get(i);
                        View scrollItem = LayoutInflater.from(getContext()).inflate(R.layout.preg_home_general_scroll_child_item,
                                null);
                        View v_bg_item = scrollItem.findViewById(R.id.v_bg_item);
                        TextView txt_title = scrollItem.findViewById(R.id.txt_title);
                        final TextView txt_title_desc = (TextView) scrollItem.findViewById(R.id.txt_title_desc);
                        txt_title.setText(knowledgeBean.knowledge_name);
                        // A card shows only the first tag as its description, hidden when the
                        // entry has no tags.
                        if (knowledgeBean.tag != null && knowledgeBean.tag.size() > 0) {
                            txt_title_desc.setVisibility(View.VISIBLE);
                            txt_title_desc.setText(knowledgeBean.tag.get(0));
                        } else {
                            txt_title_desc.setVisibility(View.GONE);
                        }
                        Drawable childGradientDrawable = null;
                        try {
                            childGradientDrawable = ToolSource.getBorder(Color.TRANSPARENT, LocalDisplay.dp2px(5), Color.TRANSPARENT, Color.parseColor(knowledgeBean.tone), 0, 0);
                            ToolSource.setBackground(v_bg_item, childGradientDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A 9dp right margin spaces the cards in the horizontal row.
                        tempLayoutParams.setMargins(0, 0, LocalDisplay.dp2px(9), 0);
                        scrollItem.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Source field 2 marks clicks from scroll cards.
                                ToolCollecteData.collectStringData(mActivity, "21866", "2|" + knowledgeBean.id + "| | | ");
                                AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(getContext(), knowledgeBean.id, "-1");
                            }
                        });
                        ToolCollecteData.collectStringData(mActivity, "21865", " |" + knowledgeBean.id + "| | | ");
                        scrollItem.setLayoutParams(tempLayoutParams);
                        mLl_item_layout.addView(scrollItem);
                    }
                } else {
                    mHs_scroll.setVisibility(View.GONE);
                }
            } else {
                ToolCollecteData.collectStringData(mActivity, "21865", " |" + knowledgeBeanList.get(0).id + "| | | ");
                mView_item1.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the second slot's space in the layout, where GONE would remove
                // it.
                mView_item2.setVisibility(View.INVISIBLE);
                mTxt_title_item1.setVisibility(View.VISIBLE);
                mTxt_title_item2.setVisibility(View.GONE);
                mHs_scroll.setVisibility(View.GONE);
                mIv_img1.setVisibility(View.VISIBLE);
                mIv_img2.setVisibility(View.GONE);
                mVfLeft.setVisibility(View.VISIBLE);
                mVfRight.setVisibility(View.GONE);

                mView_item1.setTag(knowledgeBeanList.get(0).id);
                try {
                    Drawable itemBackground = ToolSource.getBorder(Color.TRANSPARENT, LocalDisplay.dp2px(8), Color.TRANSPARENT, Color.parseColor(knowledgeBeanList.get(0).tone), 0, 0);
                    ToolSource.setBackground(mView_item1, itemBackground);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTxt_title_item1.setText(knowledgeBeanList.get(0).knowledge_name);
                ImageLoaderNew.loadStringRes(mIv_img1, knowledgeBeanList.get(0).icon_url);
            }
            // The slot listeners read ids from the view tags set above instead of capturing the
            // list; source field 1 marks slot clicks.
            mView_item1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mView_item1.getTag() != null) {
                        ToolCollecteData.collectStringData(mActivity, "21866", "1|" + ((String) mView_item1.getTag()) + "| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(getContext(), (String) mView_item1.getTag(), "-1");
                    }
                }
            });
            mView_item2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mView_item2.getTag() != null) {
                        ToolCollecteData.collectStringData(mActivity, "21866", "1|" + ((String) mView_item2.getTag()) + "| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(getContext(), (String) mView_item2.getTag(), "-1");
                    }
                }
            });
        } else {
            //全部隐藏
            mView_item1.setVisibility(View.GONE);
            mView_item2.setVisibility(View.GONE);
            mTxt_title_item1.setVisibility(View.GONE);
            mTxt_title_item2.setVisibility(View.GONE);
            mIv_img1.setVisibility(View.GONE);
            mIv_img2.setVisibility(View.GONE);
            mVfLeft.setVisibility(View.GONE);
            mVfRight.setVisibility(View.GONE);
        }

    }
}
