/*
 * Shows one encyclopedia feature card: a module title, a feature title and subtitle, an optional
 * icon and a "details" label with a right arrow. Its rounded background is tinted with the model's
 * tone color. A tap on the whole row opens the feature screen by id and reports the click with ids
 * of source type 13.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolEmoji;

public class BaikeFeatureViewHolder extends BaseViewHolder<SearchResultAllModel.BaikeFeature> {


    private TextView tv_module_title;
    private TextView tv_more;
    private TextView tv_feature_title;
    private TextView tv_feature_sub_title;
    private View bg_container;
    private ImageView iv_feature_img;

    public BaikeFeatureViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_baike_feature_item);
    }

    @Override
    public void updateViewData(final SearchResultAllModel.BaikeFeature model, int position, SearchResultAllAdapter adapter) {
        // Each text is set in its own try, so a failure on one field does not stop the others or
        // the rest of the binding.
        try {
            ToolEmoji.setEmojiTextView(tv_module_title, model.name, false);
        } catch (Exception e) {
        }
        try {
            ToolEmoji.setEmojiTextView(tv_feature_title, model.title, false);
        } catch (Exception e) {
        }
        try {
            ToolEmoji.setEmojiTextView(tv_feature_sub_title, model.content, false);
        } catch (Exception e) {
        }
        // With no icon URL the image is hidden, so recycled rows do not keep an earlier icon;
        // otherwise it is shown again and reloaded.
        if (TextUtils.isEmpty(model.icon_url)) {
            iv_feature_img.setVisibility(View.GONE);
        } else {
            iv_feature_img.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(iv_feature_img, model.icon_url);
        }


        int toneColor;
        // A missing or malformed tone string makes parseColor throw, and the fixed light fallback
        // color is used instead.
        try {
            toneColor = Color.parseColor(model.tone);
        } catch (Exception e) {
            toneColor = Color.parseColor("#ffe7f5fa");
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(toneColor);
        // The background is built fresh on each bind with the tone color and 8dp rounded corners,
        // then set on the container view.
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(8));
        bg_container.setBackgroundDrawable(gradientDrawable);
        tv_more.setText("查看详情");


        // The arrow is drawn in grey at 7dp by 12dp and placed as the right compound drawable of
        // the "details" label.
        ArrowDrawable arrowDrawable = new ArrowDrawable(Color.parseColor("#FFC2C2C2"), SizeUtils.dp2px(7), SizeUtils.dp2px(12));
        tv_more.setCompoundDrawables(null, null, arrowDrawable, null);

        // The listener reads getCollectDataIds() only when tapped, so it reports the ids set just
        // below, not the ones set before this bind.
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(view.getContext(), model.id + "", "");
                SearchDefine.collectClick(view.getContext(), 1, page, pageIndex, getCollectDataIds());
            }
        });
        // Type 13 tags the id as an encyclopedia entry; the int id is turned into a string for the
        // report.
        setCollectDataIds(13, String.valueOf(model.id));
    }

    @Override
    void initView(View mItemView) {
        tv_module_title = mItemView.findViewById(R.id.tv_module_title);
        tv_more = mItemView.findViewById(R.id.tv_more);
        tv_feature_title = mItemView.findViewById(R.id.tv_feature_title);
        tv_feature_sub_title = mItemView.findViewById(R.id.tv_feature_sub_title);
        iv_feature_img = mItemView.findViewById(R.id.iv_feature_img);
        bg_container = mItemView.findViewById(R.id.bg_container);
        SkinUtil.setTextColor(tv_module_title, "gray_2");
        SkinUtil.setTextColor(tv_feature_title, "gray_2");
        SkinUtil.setTextColor(tv_feature_sub_title, "gray_5");
        SkinUtil.setTextColor(tv_more, "gray_9");
        SkinUtil.setBackgroundSelector(mItemView, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(mItemView);
    }

}
