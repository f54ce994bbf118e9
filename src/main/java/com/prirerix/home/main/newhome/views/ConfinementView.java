/*
 * Builds one subject card: an optional title row with a More link, a list of article rows and,
 * below them, a dynamic area. setData fills all three. The dynamic area delegates to
 * ConfinementTypeView when the bean has choice or progress data, and otherwise shows knowledge
 * cards or a single tool card. setRecord must be called before setData, because the exposure
 * events and the nested ConfinementTypeView read isRecord at bind time. Clicks open article,
 * video, knowledge, subject or tool screens and send ToolCollecteData events.
 */
package com.prirerix.home.main.newhome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.newhome.entitys.SpecialSubjectBean;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.List;

public class ConfinementView extends LinearLayout {

    private LinearLayout llContentList;
    private RelativeLayout rlDynamicView;
    private RelativeLayout rlTitleLayout;
    private TextView tvMore;
    private TextView tvSubjectName;
    /**
     * Read by addDynamicView for exposure events and passed on to the nested ConfinementTypeView;
     * it has no effect on content that is already built.
     */
    private boolean isRecord;

    public void setRecord(boolean record) {
        isRecord = record;
    }

    private void assignViews() {
        llContentList = (LinearLayout) findViewById(R.id.ll_content_list);
        rlDynamicView = (RelativeLayout) findViewById(R.id.rl_dynamic_view);
        rlTitleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
    }

    /**
     * Remembers the flag given to setData; the title row's visibility is decided from the argument
     * at that moment.
     */
    private boolean isSingleItem;

    public ConfinementView(Context context) {
        this(context, null);
    }

    public ConfinementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfinementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.preg_home_childbirth_layout, this);
        assignViews();
    }

    /**
     * With a null bean only the title row's visibility changes; the article list, the dynamic area
     * and the More link keep their previous state.
     */
    public void setData(final SpecialSubjectBean.ListBean listBean, boolean isSingleItem) {
        this.isSingleItem = isSingleItem;
        if (isSingleItem) {
            //只有一个生产专题的时候，专题不显示title
            rlTitleLayout.setVisibility(GONE);
        } else {
            rlTitleLayout.setVisibility(VISIBLE);
        }

        if (listBean != null) {
            //文章内容
            tvSubjectName.setText(listBean.subject_name);
            addContentList(listBean);

            addDynamicView(listBean);
            // More opens the subject screen for this bean's id and records that bean id in its
            // event.
            tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21818", listBean.id + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(v.getContext(), listBean.id, "");
                }
            });

        }
    }

    /**
     * Clears the list first, even when the bean or its articles are missing, so rows from a
     * previous bind never remain.
     */
    private void addContentList(SpecialSubjectBean.ListBean listBean) {
        llContentList.removeAllViews();

        if (listBean == null) {
            return;
        }
        List<SpecialSubjectBean.ListBean.ArticleBean> article = listBean.article;
        if (article == null || article.isEmpty()) {
            return;
        }
        int size = article.size();
        for (int i = 0; i < size; i++) {
            // Inflated against llContentList without attaching, so the item's root layout params
            // are resolved, then added explicitly below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.preg_home_childbirth_article_list_item, llContentList, false);

            TextView tvItemTitle = view.findViewById(R.id.tv_title);
            TextView tvTag = view.findViewById(R.id.tv_tag);
            RoundAngleImageView rivPic = view.findViewById(R.id.riv_pic);
            ImageView ivPlayIcon = view.findViewById(R.id.iv_play_icon);
            RelativeLayout rlImg = view.findViewById(R.id.rl_img);
            SpecialSubjectBean.ListBean.ArticleBean articleBean = article.get(i);
            // Rows without a picture hide the whole image area; with a picture, type 2 also shows
            // a play overlay.
            if (StringUtils.isEmpty(articleBean.picture)) {
                rlImg.setVisibility(GONE);
            } else {
                rlImg.setVisibility(VISIBLE);
                // 类型 1普通文章，2视频
                if (articleBean.type == 2) {
                    ivPlayIcon.setVisibility(VISIBLE);
                } else {
                    ivPlayIcon.setVisibility(GONE);
                }
            }
            tvItemTitle.setText(articleBean.title);
            tvTag.setText(articleBean.knowledge_name);
            // The tag has its own click, opening the knowledge screen for knowledge_id rather than
            // the article.
            tvTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21820", articleBean.knowledge_id + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(v.getContext(), articleBean.knowledge_id, "");
                }
            });
            ImageLoaderNew.loadStringRes(rivPic, articleBean.picture);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens the expert introduction screen and type 2 the video detail;
                    // other types do nothing. The event marks type 1 with 2 and type 2 with 1 in
                    // its second field.
                    if (articleBean.type == 1) {
                        ToolCollecteData.collectStringData(v.getContext(), "21819", articleBean.subject_id + "|2|" + articleBean.id + "| | ");
                        ExpertIntroductionAct.startActivity(v.getContext(), articleBean.id);
                    } else if (articleBean.type == 2) {
                        ToolCollecteData.collectStringData(v.getContext(), "21819", articleBean.subject_id + "|1|" + articleBean.id + "| | ");
                        AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(v.getContext(), articleBean.id, "", "");
                    }
                }
            });
            llContentList.addView(view);
            // A 0.5dp divider follows every row, the last one included.
            View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(.5f)));
            divider.setBackgroundColor(Color.parseColor("#ececec"));
            llContentList.addView(divider);
        }
    }

    /**
     * Picks one kind of content in order: the choice or progress view, then knowledge cards, then
     * the tool card. With none of them the area stays empty.
     */
    private void addDynamicView(SpecialSubjectBean.ListBean listBean) {
        rlDynamicView.removeAllViews();
        if (listBean == null) {
            return;
        }
        // Every child of the dynamic area fills it and is vertically centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (listBean.choise != null || listBean.progressBean != null) {
            //选择和进度
            ConfinementTypeView confinementTypeView = new ConfinementTypeView(getContext());
            confinementTypeView.setRecord(isRecord);
            confinementTypeView.setData(listBean);
            rlDynamicView.addView(confinementTypeView, params);
        } else {
            //知识点或工具
            if (listBean.knowledge != null && !listBean.knowledge.isEmpty()) {
                // A new LinearLayout is horizontal by default, so the knowledge cards sit in one
                // row and share its width by weight.
                LinearLayout llKnowledgeList = new LinearLayout(getContext());
                llKnowledgeList.removeAllViews();
                for (int i = 0; i < listBean.knowledge.size(); i++) {
                    View view = View.inflate(getContext(), R.layout.preg_home_childbirth_knowledge_item, null);
                    TextView tvKnowledge = view.findViewById(R.id.tv_knowledge);
                    TextView tvTagName = view.findViewById(R.id.tv_tag_name);
                    SpecialSubjectBean.ListBean.KnowledgeBean knowledgeBean = listBean.knowledge.get(i);
                    tvKnowledge.setText(knowledgeBean.knowledge_name);
                    // tone is parsed as the color for the background built by
                    // ToolSource.getBorder; an unparseable tone throws, is caught, and the card
                    // keeps its inflated background.
                    try {
                        view.setBackgroundDrawable(ToolSource.getBorder(0,
                                LocalDisplay.dp2px(5), 0,
                                Color.parseColor(knowledgeBean.tone), 0f, 0f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.weight = 1f;
                    params1.gravity = Gravity.CENTER_VERTICAL;
                    // Only the first tag is shown; without tags the label keeps its text from the
                    // layout.
                    if (knowledgeBean.tag != null && !knowledgeBean.tag.isEmpty()) {
                        tvTagName.setText(knowledgeBean.tag.get(0));
                    }

                    // A 10dp gap goes after every card except the last, e.g. three cards get right
                    // margins of 10, 10 and 0 dp.
                    if (i == listBean.knowledge.size() - 1) {
                        params1.rightMargin = 0;
                    } else {
                        params1.rightMargin = LocalDisplay.dp2px(10);
                    }
                    // One exposure event per card is sent while binding, and only when recording
                    // is enabled.
                    if (isRecord) {
                        ToolCollecteData.collectStringData(getContext(), "21828", knowledgeBean.id + "| | | | ");
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(v.getContext(), "21829", knowledgeBean.id + "| | | | ");
                            AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(v.getContext(), knowledgeBean.id, "");
                        }
                    });
                    llKnowledgeList.addView(view, params1);
                }
                rlDynamicView.addView(llKnowledgeList, params);
            } else if (listBean.tool != null) {
                // The tool card shows the icon, the guide texts and the button text; its click
                // sends an event and jumps through PregToolsJump with the parsed typeid.
                View tool = LayoutInflater.from(getContext()).inflate(R.layout.preg_home_childbirth_tools_item, rlDynamicView, false);
                ImageView ivPic = tool.findViewById(R.id.iv_pic);
                TextView tvToolsName = tool.findViewById(R.id.tv_tools_name);
                TextView tvToolsDesc = tool.findViewById(R.id.tv_tools_desc);
                TextView tvAction = tool.findViewById(R.id.tv_action);
                ImageLoaderNew.loadStringRes(ivPic, listBean.tool.icon);
                tvToolsName.setText(listBean.tool.guide_text);
                tvToolsDesc.setText(listBean.tool.guide_sub_text);
                tvAction.setText(listBean.tool.button_text);
                if (isRecord) {
                    ToolCollecteData.collectStringData(getContext(), "21826", listBean.id + "| |" + listBean.tool.ad_id + "| | ");
                }
                tool.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(v.getContext(), "21827", listBean.id + "| |" + listBean.tool.ad_id + "| | ");
                        PregToolsJump.jump(v.getContext(), ToolOthers.inParseInt(listBean.tool.typeid),
                                listBean.tool.url, "", listBean.tool.babyInfo, listBean.tool.miniappid, "", listBean.tool.name, 1);
                    }
                });
                rlDynamicView.addView(tool, params);
            }

        }
    }
}
