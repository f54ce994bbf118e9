/*
 * Turns a PregRepositoryBean into a flat list of typed row models and renders them in a vertical
 * RecyclerView with five row layouts. transforData builds one of two shapes: a gestation section
 * (a header, one row per knowledge item, then a tag footer), or a baby-born row followed by one
 * features card per subject group. The adapter does not keep that list itself, so the caller must
 * supply it as the adapter's data. convert sends each row, by model class, to a binder that sets
 * texts, visibility, backgrounds and click handlers; most clicks log an event through
 * ToolCollecteData and then open another screen. Tag chips and card holders are cached in view
 * tags under R.id.tag_1, so recycled views reuse them.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.common.PPMainLauncher;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Each UI model class returns one of the int constants below from getItemType.
 * BaseMultiItemQuickAdapter then inflates the layout that the constructor registered for that int.
 */
public class PregRepositoryAdater extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final int TYPE_GESTATION_HEADER     = 0;
    private static final int TYPE_GESTATION_CONTENT    = 1;
    private static final int TYPE_GESTATION_FOOTER     = 2;
    private static final int TYPE_BABY_BORN            = 3;
    private static final int TYPE_FEATURES             = 4;
    /**
     * Holds the adapter positions, as decimal strings, whose course row has already sent its
     * exposure event, so a rebind does not send it again. The code here only ever adds to it.
     */
    private List<String> collectFlag = new ArrayList<>();
    public PregRepositoryAdater() {
        // Starts with an empty mutable list; rows arrive later as adapter data.
        super(new ArrayList<>());
        addItemType(TYPE_GESTATION_HEADER, R.layout.layout_preg_repository_item_type_gestation_header);
        addItemType(TYPE_GESTATION_CONTENT, R.layout.layout_preg_repository_item_type_gestation_content);
        addItemType(TYPE_GESTATION_FOOTER, R.layout.layout_preg_repository_item_type_gestation_footer);
        addItemType(TYPE_BABY_BORN, R.layout.layout_preg_repository_item_type_baby_born);
        addItemType(TYPE_FEATURES, R.layout.layout_preg_repository_item_type_feature);
    }

    /**
     * Must run once per RecyclerView before any data is shown: it installs a vertical layout
     * manager, the footer spacing and this adapter.
     */
    public void setUpRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        final int space = SizeUtils.dp2px(10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                int itemType = getItemViewType(position);
                // Only footer rows get a 10dp bottom gap, which separates a gestation section from
                // whatever follows it. Every other row sits flush. The else branch resets the
                // offset explicitly.
                if (itemType == TYPE_GESTATION_FOOTER) {
                    outRect.bottom = space;
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        recyclerView.setAdapter(this);
    }

    /**
     * Example: type 1 with three knowledge items gives five rows: the header, contents with
     * contentIndex 0, 1 and 2 (each with contentSize 3), then the footer. Type 2 with two subject
     * groups gives three rows. Any other type, or type 1 with null knowledage, gives an empty
     * list.
     */
    public  List<MultiItemEntity> transforData(PregRepositoryBean pregRepositoryBean) {
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        if(pregRepositoryBean.type == 1 && pregRepositoryBean.knowledage != null) {
            PregRepositoryBean.PregKnowledge pregKnowledge = pregRepositoryBean.knowledage;
            GestationHeaderUiModel headerUiModel = new GestationHeaderUiModel();
            headerUiModel.title = pregRepositoryBean.pregDesc;
            headerUiModel.date_desc = pregRepositoryBean.date_desc;
            // is_today counts as true only when the int equals 1; every other value is false.
            headerUiModel.is_today = pregRepositoryBean.is_today == 1;
            list.add(headerUiModel);

            List<PregRepositoryBean.PregKnowledge.KnowledgeItem> knowledage = pregKnowledge.knowledage;
            if(knowledage != null && !knowledage.isEmpty()) {
                for (int i = 0; i < knowledage.size(); i++) {
                    PregRepositoryBean.PregKnowledge.KnowledgeItem knowledgeItem = knowledage.get(i);
                    GestationContentUiModel gestationContentUiModel = new GestationContentUiModel();
                    // contentSize and contentIndex let the content binder hide the divider under
                    // the last item.
                    gestationContentUiModel.contentSize = knowledage.size();
                    gestationContentUiModel.contentIndex = i;
                    gestationContentUiModel.content = knowledgeItem;
                    gestationContentUiModel.is_today = pregRepositoryBean.is_today == 1;
                    list.add(gestationContentUiModel);
                }
            }
            // The footer is added even when the tag list is null or there are no knowledge items;
            // its binder then hides the tag container.
            List<PregRepositoryBean.PregKnowledge.TagItem> tag = pregRepositoryBean.knowledage.tag;
            GestationFooterUiModel footerUiModel = new GestationFooterUiModel();
            footerUiModel.tagList = tag;
            list.add(footerUiModel);

        } else if(pregRepositoryBean.type == 2) {
            BabyBornUiModel babyBornUiModel = new BabyBornUiModel();
            babyBornUiModel.title = pregRepositoryBean.module_name;
            babyBornUiModel.content = pregRepositoryBean.baby_birthout_desc;
            list.add(babyBornUiModel);

            // Each inner list becomes one features card. An empty inner list still adds a row, and
            // convertFeatures returns for it before touching any view.
            List<List<PregRepositoryBean.Features>> subjectList = pregRepositoryBean.special_subject;
            if(subjectList != null && !subjectList.isEmpty()) {
                for (List<PregRepositoryBean.Features> features : subjectList) {
                    FeaturesUiModel featuresUiModel = new FeaturesUiModel();
                    // Every card gets the same to_subject_desc as its "more" label.
                    featuresUiModel.more = pregRepositoryBean.to_subject_desc;
                    featuresUiModel.features = features;
                    list.add(featuresUiModel);
                }
            }

        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Rows are dispatched by model class, not by view type. An item of any other class binds
        // nothing.
        if(item instanceof GestationHeaderUiModel) {
            convertGestationHeader(helper, (GestationHeaderUiModel) item);
        } else if (item instanceof GestationContentUiModel) {
            convertGestationContent(helper, (GestationContentUiModel) item);
        } else if (item instanceof GestationFooterUiModel) {
            convertGestationFooter(helper, (GestationFooterUiModel) item);
        } else if (item instanceof BabyBornUiModel) {
            convertBabyBorn(helper, (BabyBornUiModel) item);
        } else if (item instanceof FeaturesUiModel) {
            convertFeatures(helper, (FeaturesUiModel) item);
        }
    }

    private void convertGestationHeader(BaseViewHolder helper, GestationHeaderUiModel item) {
        helper.setText(R.id.tv_title, item.title);
        TextView tv_date = helper.getView(R.id.tv_date);
        // Visibility is reset to VISIBLE on every bind.
        tv_date.setVisibility(View.VISIBLE);
        if(item.is_today) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FF50D0C6"));
            float radius = SizeUtils.dp2px(13);
            // The radii are four (x, y) pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Only the left corners are rounded by 13dp, so the right edge stays
            // square.
            drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
            tv_date.setBackgroundDrawable(drawable);
            tv_date.setTextColor(0xFFFFFFFF);
        } else {
            // Clearing the background and colour keeps a recycled view from showing the today
            // style on another day's row.
            tv_date.setBackgroundDrawable(null);
            tv_date.setTextColor(Color.parseColor("#555555"));
        }
        tv_date.setText(item.date_desc);
    }

    private void convertGestationContent(BaseViewHolder helper, final GestationContentUiModel item) {
        PregRepositoryBean.PregKnowledge.KnowledgeItem content = item.content;
        helper.setText(R.id.tv_title, content.title);
        TextView sub_title = helper.getView(R.id.sub_title);
        sub_title.setText(content.keywords);
        sub_title.setVisibility(TextUtils.isEmpty(content.keywords) ? View.GONE : View.VISIBLE);
        ImageView iv_image = helper.getView(R.id.iv_image);
        // An empty picture hides the image view, but the loader is still called with that value.
        iv_image.setVisibility(TextUtils.isEmpty(content.picture) ? View.GONE : View.VISIBLE);
        ImageLoadConfig imageLoadConfig = DefaultImageLoadConfig.defConfigBuilder()
                .setRoundedCorners(true)
                .setRoundedCorner(SizeUtils.dp2px(5))
                .build();
        ImageLoaderNew.loadStringRes(iv_image, content.picture, imageLoadConfig);
        // A type "3" row sends its event once per adapter position. For example, binding position
        // 4 twice sends only once, because "4" is already in collectFlag.
        if("3".equals(content.type)) {
            if (!collectFlag.contains(helper.getAdapterPosition()+"")){
                collectFlag.add(helper.getAdapterPosition()+"");
                ToolCollecteData.collectStringData(mContext,"21571","36"+"|"+"1"+"|"+content.course_id + "| " + "|" + content.course_vip_status);
            }
        }
        // The play icon shows only for type "2" items.
        helper.getView(R.id.iv_play_icon).setVisibility("2".equals(content.type) ? View.VISIBLE : View.GONE);
        // Each click logs first and then navigates. Type "1" opens ExpertIntroductionAct with
        // content_id, "2" opens the video detail, and "3" opens course details with course_id. Any
        // other type does nothing. is_today is sent as "1" or "2".
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = content.type;
                Context context = v.getContext();
                String is_today = item.is_today ? "1" : "2";
                if ("1".equals(type)) {
                    ToolCollecteData.collectStringData(v.getContext(), "21833", is_today + "|2|" + content.content_id + "| | ");
                    ExpertIntroductionAct.startActivity(context, content.content_id);
                } else if ("2".equals(type)) {
                    ToolCollecteData.collectStringData(v.getContext(), "21833", is_today + "|1|" + content.content_id + "| | ");
                    AppManagerWrapper.getInstance().getAppManger().
                            startPregVideoDetailAct(context, content.content_id, "", "");
                }else if ("3".equals(type)){
                    ToolCollecteData.collectStringData(mContext,"21643", "36"+"|"+"1"+"|"+content.course_id + "| " + "|" + content.course_vip_status);
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context,content.course_id,36);
                }

            }
        });
        View divider = helper.getView(R.id.divider);
        // The divider shows on every row except the last. With contentSize 3, indexes 0 and 1 show
        // it and index 2 hides it.
        divider.setVisibility(item.contentIndex < item.contentSize - 1 ? View.VISIBLE : View.GONE);
    }

    private void convertGestationFooter(BaseViewHolder helper, GestationFooterUiModel item) {
        final List<PregRepositoryBean.PregKnowledge.TagItem> tagList = item.tagList;
        FlexboxLayout tags_container = helper.getView(R.id.tags_container);
        // getTag returns the same TextView instances on every bind. Removing them here detaches
        // them, so the parent check below re-adds them in index order.
        tags_container.removeAllViews();
        // A null tag list is treated as zero tags.
        int count = tagList == null ? 0 : tagList.size();
        tags_container.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            final PregRepositoryBean.PregKnowledge.TagItem tag = tagList.get(i);
            TextView textView = getTag(tags_container, i);
            // Type 2 tags get a right arrow and open PregThemeActivity with 4. All other tags open
            // ContentAggregateActivity with the tag id and log that click. The drawables are set
            // in both branches so recycled chips never keep a stale arrow.
            if(tag.type == 2) {
                ArrowDrawable rightDrawable = new ArrowDrawable(Color.parseColor("#FF555555")
                        ,SizeUtils.dp2px(5), SizeUtils.dp2px(9));
                textView.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setText(tag.theme_name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tag.type == 2) {
                        PregThemeActivity.startPregThemeActivity(v.getContext(), 4);
                    } else {
                        ContentAggregateActivity.startContentAggregateActivity(v.getContext(), "", String.valueOf(tag.id));
                        ToolCollecteData.collectStringData(v.getContext(), "21834", tag.id + "| | | | ");
                    }
                }
            });
            // Reused chips were detached by removeAllViews and new chips were never attached, so
            // this condition holds for each chip and it gets fresh layout params.
            if(textView.getParent() == null) {
                tags_container.addView(textView, createLp());
            }
        }
    }

    private void convertBabyBorn(BaseViewHolder helper, BabyBornUiModel item) {
        helper.setText(R.id.tv_title, item.title);
        TextView tv_edit_hint = helper.getView(R.id.tv_edit_hint);
        tv_edit_hint.setText(item.content);
        // New arrow and background drawables are built on every bind. The button click logs an
        // event, then opens the baby info screen.
        ArrowDrawable rightDrawable = new ArrowDrawable(Color.parseColor("#FF555555")
                ,SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        tv_edit_hint.setCompoundDrawables(null, null,rightDrawable, null);
        View btn_bg = helper.getView(R.id.btn_bg);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(SizeUtils.dp2px(8));
        drawable.setColor(Color.parseColor("#FFFFF3F3"));
        btn_bg.setBackgroundDrawable(drawable);
        btn_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(view.getContext(), "21384", "12| | | | ");
                PPMainLauncher.startBabyInfoAct(view.getContext(), false, "", "", 0, 0);
            }
        });
    }

    private void convertFeatures(final BaseViewHolder helper, FeaturesUiModel item) {
        final List<PregRepositoryBean.Features> featureList = item.features;
        // A null feature list throws here; an empty one leaves the row's views untouched.
        if(featureList.isEmpty()) {
            return;
        }
        // The first feature supplies the card title and the subject_id that the "more" link and
        // the pull gesture open.
        final PregRepositoryBean.Features rootBean = featureList.get(0);
        String title = rootBean.subject_name;
        helper.setText(R.id.tv_title, title);
        TextView tv_more = helper.getView(R.id.tv_more);
        tv_more.setText(item.more);
        ArrowDrawable rightDrawable = new ArrowDrawable(Color.parseColor("#FF555555")
                ,SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        tv_more.setCompoundDrawables(null, null,rightDrawable, null);

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(helper.itemView.getContext(), "21836", rootBean.subject_id + "| | | | ");
                AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(v.getContext(), rootBean.subject_id, "");
            }
        });
        // The first two features fill the fixed cards item_1 and item_2. A missing index hides its
        // card.
        FeaturesItemViewHolder.getHolder(helper.getView(R.id.item_1)).covert(featureList, 0);
        FeaturesItemViewHolder.getHolder(helper.getView(R.id.item_2)).covert(featureList, 1);
        RecyclerView rv_list = helper.getView(R.id.rv_list);
        // A recycled row keeps its inner adapter, layout manager and decoration, so this block
        // runs once per view and the decoration is never stacked.
        if(rv_list.getAdapter() == null) {
            rv_list.setAdapter(new BaseQuickAdapter<PregRepositoryBean.Features, BaseViewHolder>(R.layout.layout_preg_repository_item_type_feature_item_type2) {
                @Override
                protected void convert(BaseViewHolder helper, PregRepositoryBean.Features item) {
                    FeaturesItemViewHolder.getHolder(helper.itemView).covert(item);
                }
            });
            rv_list.setLayoutManager(new LinearLayoutManager(rv_list.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rv_list.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The first item is inset 15dp from the left and each later one 10dp.
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                    if(position == 0) {
                        outRect.left = SizeUtils.dp2px(15);
                    } else {
                        outRect.left = SizeUtils.dp2px(10);
                    }
                }
            });
        }
        // Features from index 2 onward go to the horizontal list. For example, five features fill
        // cards 0 and 1 and list items 2 to 4. subList is a view backed by featureList, not a
        // copy.
        if(featureList.size() > 2) {
            rv_list.setVisibility(View.VISIBLE);
            //noinspection unchecked
            ((BaseQuickAdapter) rv_list.getAdapter()).setNewData(
                    featureList.subList(2, featureList.size()));
        } else {
            rv_list.setVisibility(View.GONE);
        }
        // Releasing a pull-to-left gesture logs and opens the same subject screen as tv_more.
        PullToLeftViewGroup pull_to_left = helper.getView(R.id.pull_to_left);
        pull_to_left.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                ToolCollecteData.collectStringData(helper.itemView.getContext(), "21836",
                        rootBean.subject_id + "| | | | ");
                AppManagerWrapper.getInstance().getAppManger().
                        startSubjectActivity(helper.itemView.getContext(), rootBean.subject_id, "");
            }
        });
    }

    /**
     * Each chip wraps its text width and is 30dp tall, with 5dp margins on every side, so
     * neighbouring chips sit 10dp apart.
     */
    private ViewGroup.LayoutParams createLp() {
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , SizeUtils.dp2px(30));
        params.rightMargin = SizeUtils.dp2px(5);
        params.leftMargin = SizeUtils.dp2px(5);
        params.bottomMargin = SizeUtils.dp2px(5);
        params.topMargin = SizeUtils.dp2px(5);
        return params;
    }

    /**
     * The chip list is created lazily in the FlexboxLayout's tag. The footer asks for indexes 0 to
     * count-1 in order, so the list grows by at most one chip per call, and a chip that is no
     * longer needed is kept for later binds.
     */
    private TextView getTag(FlexboxLayout flexboxLayout, int index) {
        Object temp = flexboxLayout.getTag(R.id.tag_1);
        if(!(temp instanceof ArrayList)) {
            flexboxLayout.setTag(R.id.tag_1, new ArrayList<TextView>());
        }
        ArrayList<TextView> textViews = (ArrayList<TextView>) flexboxLayout.getTag(R.id.tag_1);
        if(index < textViews.size()) {
            return textViews.get(index);
        } else {
            TextView textView = new TextView(flexboxLayout.getContext());
            textViews.add(textView);
            int radius = SizeUtils.dp2px(15);
            // The pressed state and the default (empty state set) are each given a drawable of the
            // same colour and radius.
            StateListDrawable stateListDrawable = new StateListDrawable();
            {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(radius);
                drawable.setColor(Color.parseColor("#FFECFAFF"));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            }
            {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(radius);
                drawable.setColor(Color.parseColor("#FFECFAFF"));
                stateListDrawable.addState(new int[0], drawable);
            }
            textView.setBackgroundDrawable(stateListDrawable);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxEms(20);
            textView.setTextSize(14);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            int dp15 = SizeUtils.dp2px(15);
            textView.setPadding(dp15, 0, dp15, 0);
            return textView;
        }
    }

    /**
     * Caches one card's child views in that card's R.id.tag_1, so findViewById runs only on the
     * first bind of each view.
     */
    public static class FeaturesItemViewHolder {
        public TextView tvTitle;
        public TextView tvSubTitle;
        public ImageView ivIcon;
        public View bg;
        public View itemView;
        public static FeaturesItemViewHolder getHolder(View view) {
            Object temp = view.getTag(R.id.tag_1);
            if(temp instanceof FeaturesItemViewHolder) {
                return (FeaturesItemViewHolder) temp;
            } else {
                FeaturesItemViewHolder featuresItemViewHolder = new FeaturesItemViewHolder();
                featuresItemViewHolder.bg = view.findViewById(R.id.bg);
                featuresItemViewHolder.tvTitle = view.findViewById(R.id.tv_title);
                featuresItemViewHolder.tvSubTitle = view.findViewById(R.id.tv_sub_title);
                featuresItemViewHolder.ivIcon = view.findViewById(R.id.iv_image);
                featuresItemViewHolder.itemView = view;
                view.setTag(R.id.tag_1, featuresItemViewHolder);
                return featuresItemViewHolder;
            }
        }

        /**
         * Logs the feature id, then opens the pain spot screen with it.
         */
        public void onFeatureClick(Context context, PregRepositoryBean.Features model) {
            ToolCollecteData.collectStringData(context, "21837", model.id + "| | | | ");
            AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(context, model.id, "");
        }

        /**
         * Shows the card only when the list has an element at index, and hides it otherwise.
         */
        public void covert(List<PregRepositoryBean.Features> list, int index) {
            if(list != null && list.size() > index) {
                itemView.setVisibility(View.VISIBLE);
                covert(list.get(index));
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
        /**
         * The null checks let a card layout omit any of the four children.
         */
        public void covert(final PregRepositoryBean.Features model) {
            if(tvTitle != null) {
                tvTitle.setText(model.knowledge_name);
            }
            if(tvSubTitle != null) {
                tvSubTitle.setText(model.descr);
            }
            if(ivIcon != null) {
                ImageLoaderNew.loadStringRes(ivIcon, model.icon_url);
            }
            if(bg != null) {
                {
                    GradientDrawable drawable = new GradientDrawable();
                    // Color.parseColor throws on a null or malformed tone, and the catch falls
                    // back to #eeeeee.
                    try {
                        drawable.setColor(Color.parseColor(model.tone));
                    } catch (Exception e) {
                        drawable.setColor(Color.parseColor("#eeeeee"));
                    }
                    drawable.setCornerRadius(SizeUtils.dp2px(8));
                    bg.setBackgroundDrawable(drawable);
                }
                bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFeatureClick(v.getContext(), model);
                    }
                });
            }
        }
    }

    public static class GestationHeaderUiModel implements MultiItemEntity {
        public String title;
        public String date_desc;
        public boolean is_today;

        @Override
        public int getItemType() {
            return TYPE_GESTATION_HEADER;
        }
    }
    /**
     * contentIndex is zero-based, and contentSize is the number of knowledge items in the same
     * section.
     */
    public static class GestationContentUiModel implements MultiItemEntity {
        public PregRepositoryBean.PregKnowledge.KnowledgeItem content;
        public boolean is_today;
        public int contentSize;
        public int contentIndex;

        @Override
        public int getItemType() {
            return TYPE_GESTATION_CONTENT;
        }
    }
    public static class GestationFooterUiModel implements MultiItemEntity {
        public List<PregRepositoryBean.PregKnowledge.TagItem> tagList;

        @Override
        public int getItemType() {
            return TYPE_GESTATION_FOOTER;
        }

    }

    public static class BabyBornUiModel implements MultiItemEntity {
        public String title;
        public String content;

        @Override
        public int getItemType() {
            return TYPE_BABY_BORN;
        }
    }

    public static class FeaturesUiModel implements MultiItemEntity {
        public String more;
        public List<PregRepositoryBean.Features> features;

        @Override
        public int getItemType() {
            return TYPE_FEATURES;
        }
    }

}
