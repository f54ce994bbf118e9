/*
 * Shows the "what to eat" block: a title and a row of recipe or food items rebuilt from the
 * model's list on each bind. Each item gets its own view with a rounded picture and a name, and a
 * tap routes by source type. The ids of the items estimated to fit on screen are joined into the
 * row's collected ids under source type 9.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class EatWhatViewHolder extends BaseViewHolder<SearchResultAllModel.SearchEatWhatModel> {

    private TextView tvEatTitle;
    private LinearLayout llEatContainer;

    public EatWhatViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_eat_container);
    }

    @Override
    void initView(View mItemView) {
        tvEatTitle = mItemView.findViewById(R.id.tv_eat_what_title);
        llEatContainer = mItemView.findViewById(R.id.ll_eat_what_container);
    }

    @Override
    public void updateViewData(SearchResultAllModel.SearchEatWhatModel model, int position, SearchResultAllAdapter adapter) {
        textViewToHighLightAndeEmoji(tvEatTitle, model.name);
        addItemViewList(position, model.list);
    }

    private void addItemViewList(int position, List<SearchResultAllModel.SearchEatWhatItem> list) {
        // Only a non-empty list clears and rebuilds the row and sets new collected ids.
        if (!BaseTools.isListEmpty(list)) {
            final int size = list.size();
            final int eatWhatItemMarigin = LocalDisplay.dp2px(5);
            final int itemWidth = 85;
            llEatContainer.removeAllViews();
            // Estimates how many 85dp items fit across the screen, plus one partly visible; a
            // 1080px screen at density 3 gives 1080 / 255 = 4, plus 1 = 5.
            int showSize = (BaseTools.getScreenSize(context).x / BaseTools.dip2px(context, itemWidth)) + 1;
            StringBuilder builder = new StringBuilder();
            // max is the last index whose id is collected: with 3 items and showSize 5 it is 2, so
            // all three ids are kept; with 8 items it is 4, so only the first five are kept.
            final int max = (showSize > size ? size - 1 : showSize - 1);
            for (int i = 0; i < size; i++) {
                final SearchResultAllModel.SearchEatWhatItem eatWhatItem = list.get(i);
                final View eatWhatItemView = View.inflate(context, R.layout.lmb_all_search_eat_what_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each item gets 5dp on both sides, except the first, which has no left margin so
                // the row starts flush with the container.
                lp.leftMargin = eatWhatItemMarigin;
                lp.rightMargin = eatWhatItemMarigin;
                if (i == 0) {
                    lp.leftMargin = 0;
                }
                ImageView ivEat = eatWhatItemView.findViewById(R.id.iv_eat_what_pic);
                TextView tvEatName = eatWhatItemView.findViewById(R.id.tv_eat_what_name);
                textViewToHighLightAndeEmoji(tvEatName, eatWhatItem.title);
                // The picture is loaded with a per-item config that rounds its corners by 8dp.
                ImageLoadConfig mConfig = DefaultImageLoadConfig.defConfigBuilder().setRoundedCorners(true).setRoundedCorner(SizeUtils.dp2px(8)).build();
                ImageLoaderNew.loadStringRes(ivEat, eatWhatItem.picture, mConfig);
                final String foodId = eatWhatItem.id;
                final int type = eatWhatItem.source_type;
                eatWhatItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is reported before routing, so types other than 9 and 7 are
                        // still reported even though they open nothing.
                        SearchDefine.collectClick(view.getContext(), 1, page, pageIndex, getCollectDataIds());
                        if (9 == type) {//菜谱
                            AppManagerWrapper.getInstance().getAppManger().startRecipesDeatilAct(context, foodId);
                        } else if (7 == type) {//食物
                            AppManagerWrapper.getInstance().getAppManger().startFoodDetailAct(context, foodId);
                        }
                    }
                });
                SkinUtil.setBackgroundSelector(eatWhatItemView, "skin_bg_white_selector", "bg_white", "click_press");
                llEatContainer.addView(eatWhatItemView, lp);
                // Ids up to max are joined with commas, with no comma after the last one, for
                // example "a,b,c"; items past max are still displayed but left out of the ids.
                if (i < max) {
                    builder.append(eatWhatItem.id);
                    builder.append(",");
                } else if (i == max) {
                    builder.append(eatWhatItem.id);
                }
            }
            // Clicks read the collected ids when tapped, so they see this value even though it is
            // set after the listeners are attached.
            setCollectDataIds(9, builder.toString());
        }
    }
}
