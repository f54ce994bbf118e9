/*
 * Binds a quick-ask card: expert image, title, subtitle and a button whose border and text colors
 * come from the item's hex strings. initView applies skin colors once; updateViewData rebuilds the
 * button background per item, since the colors vary. Only the button is clickable: it opens the
 * item's link in a web view and reports the click.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

public class QuickAskViewHolder extends BaseViewHolder<SearchResultAllModel.QuickAskItem> {
    private ImageView iv_image;
    private TextView tv_card_title;
    private TextView tv_card_desc;
    private TextView btn_card;

    public QuickAskViewHolder(Context context) {
        super(context,R.layout.lmb_all_search_quick_qa_item);
    }

    @Override
    public void updateViewData(final SearchResultAllModel.QuickAskItem model, int position, SearchResultAllAdapter adapter) {
        ImageLoaderNew.loadStringRes(iv_image,model.expert_face);
        tv_card_title.setText(model.title);
        tv_card_desc.setText(model.sub_title);
        GradientDrawable gdbg = new GradientDrawable();
        // Despite its name, this holds the stroke width: 0.5dp in pixels.
        int border_color_value = SizeUtils.dp2px(0.5f);
        int radius_value = SizeUtils.dp2px(14f);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, and
        // nothing here catches it, so border_hexColor and text_hexColor must be valid color
        // strings.
        gdbg.setStroke(border_color_value,Color.parseColor(model.border_hexColor));
        gdbg.setCornerRadius(radius_value);
        btn_card.setText(model.submit_desc);
        btn_card.setBackgroundDrawable(gdbg);
        btn_card.setTextColor(Color.parseColor(model.text_hexColor));
        btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(),model.link);
                SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, getCollectDataIds());
            }
        });
        // Reports the fixed id "0" rather than an item id.
        setCollectDataIds(15,"0");
    }

    @Override
    void initView(View view) {
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_card_title = (TextView) view.findViewById(R.id.tv_card_title);
        tv_card_desc = (TextView) view.findViewById(R.id.tv_card_desc);
        btn_card = (TextView) view.findViewById(R.id.btn_card);
        SkinUtil.setTextColor(tv_card_title,"gray_2");
        SkinUtil.setTextColor(tv_card_desc,"gray_9");
        view.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
        SkinUtil.injectSkin(view);
    }
}
