/*
 * Renders one week tab as a list with two row kinds: topic rows that hold a horizontal
 * RecyclerView of cards, and theme rows that hold a FlexboxLayout of clickable tags. setData
 * flattens a TopLevelItemBean into topic rows followed by theme rows. convert then picks the
 * binding by the row's runtime class. Child views and the card adapter are cached in view tags
 * under R.id.tag_1, so recycled rows reuse them instead of rebuilding. Theme rows with more than
 * eight tags fold to eight plus an expand tag, and the fold state lives on the bean so it survives
 * rebinding.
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
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.prirerix.home.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

public class PregThemeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Supplies the tab_id sent when a theme tag is tapped; setData must run before any row is
     * bound.
     */
    private PregThemeBean.TopLevelItemBean tabBean;

    /**
     * Maps each value returned by getItemType to a layout: topic beans use the feature layout and
     * theme beans the baike layout.
     */
    public PregThemeAdapter() {
        super(new ArrayList<MultiItemEntity>());

        addItemType(PregThemeBean.TopLevelItemBean.TYPE_FEATURE,
                R.layout.preg_theme_feature_item);
        addItemType(PregThemeBean.TopLevelItemBean.TYPE_THEME,
                R.layout.preg_theme_baike_item);
    }

    public void setData(PregThemeBean.TopLevelItemBean tabBean) {
        this.tabBean = tabBean;
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        // Topic rows come first, then theme rows. addAll throws if either list is null, so both
        // must be present.
        list.addAll(tabBean.topic_list);
        list.addAll(tabBean.lab_list);
        setNewData(list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity item) {
        if (item instanceof PregThemeBean.ThemeTabItemBean) {
            final PregThemeBean.ThemeTabItemBean themeBean = (PregThemeBean.ThemeTabItemBean) item;

            baseViewHolder.setText(R.id.tv_title, themeBean.theme_name);


            FlexboxLayout flexboxLayout = baseViewHolder.getView(R.id.tags_container);
            // Detaching all tags leaves every cached TextView without a parent, so setFold gives
            // each one fresh text and a fresh listener for the bean now bound.
            flexboxLayout.removeAllViews();
            setFold(flexboxLayout, themeBean);

        } else if (item instanceof PregThemeBean.FeatureTabItemBean) {
            final PregThemeBean.FeatureTabItemBean featureTabItemBean = (PregThemeBean.FeatureTabItemBean) item;

            baseViewHolder.setText(R.id.tv_title, featureTabItemBean.topic_name);

            TextView moreButton = baseViewHolder.getView(R.id.btn_more);
            moreButton.setText("进入专题");

            Object tag = moreButton.getTag(R.id.tag_1);
            if (!(tag instanceof ArrowDrawable)) {
                ArrowDrawable arrow = new ArrowDrawable(
                        Color.parseColor("#FF555555"),
                        SizeUtils.dp2px(5),
                        SizeUtils.dp2px(9));
                moreButton.setCompoundDrawables(null, null, arrow, null);
                moreButton.setTag(R.id.tag_1, moreButton);
            }

            PullToLeftViewGroup pullToLeftViewGroup = baseViewHolder.getView(R.id.pull_to_left);

            // The swipe-left gesture is enabled only when the topic has more than four cards, for
            // example five. Releasing it records the same event and opens the same subject screen
            // as the more button.
            pullToLeftViewGroup.setEnablePullFlag(featureTabItemBean.list != null && featureTabItemBean.list.size() > 4);
            pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
                @Override
                public void onReleaseFingerToUpload() {
                    Context context = baseViewHolder.itemView.getContext();
                    ToolCollecteData.collectStringData(context, "21830", featureTabItemBean.topic_id + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(context, featureTabItemBean.topic_id + "", "");
                }
            });

            RecyclerView recyclerView = baseViewHolder.getView(R.id.tags_container);
            // The card adapter is stored on the RecyclerView itself, so a recycled row keeps its
            // adapter and only gets new data.
            Object tag1 = recyclerView.getTag(R.id.tag_1);

            if (!(tag1 instanceof FeatureAdapter)) {
                FeatureAdapter adapter = new FeatureAdapter();
                recyclerView.setTag(R.id.tag_1, adapter);
                recyclerView.setLayoutManager(
                        new LinearLayoutManager(
                                recyclerView.getContext(),
                                LinearLayoutManager.HORIZONTAL,
                                false));
                recyclerView.setAdapter(adapter);

                // The decoration is added only during first setup, because adding one on every
                // bind would stack the offsets.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int p = parent.getChildAdapterPosition(view);

                        // The first card gets 10dp on its left and later cards 5dp, each with 5dp
                        // on the right, so neighbouring cards sit 10dp apart.
                        if (p == 0) {
                            outRect.set(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(5), 0);
                        } else {
                            outRect.set(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 0);
                        }
                    }
                });
            }
            FeatureAdapter featureAdapter = (FeatureAdapter) recyclerView.getTag(R.id.tag_1);
            featureAdapter.setNewData(featureTabItemBean.list);


            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21830", featureTabItemBean.topic_id + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(v.getContext(), featureTabItemBean.topic_id + "", "");
                }
            });
        }
    }

    /**
     * Binds one card per FeatureItemBean, with a rounded background in the card's own color;
     * tapping a card opens its pain-spot screen by know_id.
     */
    private static class FeatureAdapter extends BaseQuickAdapter<PregThemeBean.FeatureItemBean, BaseViewHolder> {
        FeatureAdapter() {
            super(R.layout.preg_theme_feature_item_list_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final PregThemeBean.FeatureItemBean featureItemBean) {
            // parseColor throws on a null or malformed string, and the catch then leaves the
            // card's existing background in place.
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(featureItemBean.know_color));
                gradientDrawable.setCornerRadius(SizeUtils.dp2px(5));
                baseViewHolder.itemView.setBackgroundDrawable(gradientDrawable);
            } catch (Exception ie) {
                // missing or invalid color: keep the default background
            }
            baseViewHolder.setText(R.id.tv_title, featureItemBean.know_name);
            baseViewHolder.setText(R.id.tv_sub_title, featureItemBean.know_desc);

            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21831", featureItemBean.know_id + "| | | | ");
                    AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(v.getContext(), featureItemBean.know_id + "", "");
                }
            });
        }
    }

    /**
     * Shows the theme's tags, folded to eight when there are more than eight and the bean is still
     * folded. For example, 12 folded tags give count 8: tags 0 to 7 are visible, 8 to 11 are gone,
     * and the cached view at index 12 becomes the expand tag.
     */
    private void setFold(final FlexboxLayout flexboxLayout, final PregThemeBean.ThemeTabItemBean themeBean) {

        int size = themeBean.list == null ? 0 : themeBean.list.size();
        boolean enableFold = size > 8;
        boolean fold = enableFold && themeBean.fold;

        int count = fold ? 8 : size;

        for (int k = 0; k < size; k++) {
            TextView textView = getTag(flexboxLayout, k);
            textView.setVisibility(k < count ? View.VISIBLE : View.GONE);
            // Only views not yet attached get text and a click listener. An attached view keeps
            // its earlier binding and only has its visibility changed.
            if (textView.getParent() == null) {
                final PregThemeBean.ThemeItemBean themeItemBean = themeBean.list.get(k);
                textView.setText(themeItemBean.theme_name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(v.getContext(), "21637", themeItemBean.id + "| | | | ");
                        ContentAggregateActivity.startContentAggregateActivity(v.getContext(),
                                String.valueOf(tabBean.tab_id),
                                themeItemBean.id);
                    }
                });
                flexboxLayout.addView(textView, createLp());
            }
        }
        // Lists of eight or fewer tags, and unfolded lists, stop here with every tag visible and
        // no expand tag.
        if (!enableFold) {
            return;
        }
        if (!fold) {
            return;
        }
        // The expand tag is the cached view just past the last theme tag, so it sits in the same
        // cache and is reused on later binds.
        final TextView extraTag = getTag(flexboxLayout, size);

        extraTag.setText("展开更多");
        // Clearing fold on the bean and running setFold again makes every tag visible, since they
        // are already attached; the expand tag is then removed from the layout.
        extraTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeBean.fold = false;
                setFold(flexboxLayout, themeBean);
                flexboxLayout.removeView(extraTag);
            }
        });
        if (extraTag.getParent() == null) {
            flexboxLayout.addView(extraTag, createLp());
        }
    }

    /**
     * Layout params for one tag: wrap-content width, 34dp height, 5dp side margins and 7.5dp top
     * and bottom margins.
     */
    private ViewGroup.LayoutParams createLp() {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(34));
        lp.rightMargin = SizeUtils.dp2px(5);
        lp.leftMargin = SizeUtils.dp2px(5);
        lp.bottomMargin = SizeUtils.dp2px(7.5f);
        lp.topMargin = SizeUtils.dp2px(7.5f);
        return lp;
    }

    /**
     * Returns the cached TextView at index, or creates and styles a new one when the cache is
     * shorter. The list lives in the layout's tag, so cached views outlive a single bind. New
     * views are appended at the end, so callers ask for indices in order, never beyond the current
     * cache size.
     */
    private TextView getTag(FlexboxLayout flexboxLayout, int index) {
        ArrayList<TextView> tagList;
        if (!((Object) (flexboxLayout.getTag(R.id.tag_1)) instanceof ArrayList)) {
            tagList = new ArrayList<>();
            flexboxLayout.setTag(R.id.tag_1, tagList);
        }
        tagList = (ArrayList<TextView>) flexboxLayout.getTag(R.id.tag_1);
        if (index < tagList.size()) {
            return tagList.get(index);
        }

        final TextView textView = new TextView(flexboxLayout.getContext());
        tagList.add(textView);

        int themeTagRadius = SizeUtils.dp2px(14);
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(themeTagRadius);
        pressed.setColor(Color.parseColor("#FFF6F6F6"));

        GradientDrawable none = new GradientDrawable();
        none.setCornerRadius(themeTagRadius);
        none.setColor(Color.parseColor("#FFF5F5F5"));

        // The pressed entry must come before the empty state set: StateListDrawable uses the first
        // match, and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, none);

        textView.setBackgroundDrawable(stateListDrawable);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxEms(20);
        textView.setTextSize(14);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#222222"));
        int p = SizeUtils.dp2px(18);
        textView.setPadding(p, 0, p, 0);

        return textView;
    }
}
