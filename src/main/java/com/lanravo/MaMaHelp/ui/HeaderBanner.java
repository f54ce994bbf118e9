/*
 * Header banner with two slots, indexes 0 and 1, inflated from one layout. The constructor
 * registers each slot's container, title, subtitle and image in index-keyed sparse arrays. setData
 * fills a slot from a JSON object and stores the slot's type. It also wires a click that navigates
 * by type and sends a click statistic. updatePv builds a JSON-like map of the stored types and
 * reports an exposure. setTab supplies the tab value that both the click and the exposure reports
 * carry, so it must be set first for them to report the right tab.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

public class HeaderBanner extends FrameLayout {

    /**
     * Parallel maps keyed by slot index. initView fills them, and setData looks them up, skipping
     * any index that was never registered.
     */
    SparseArray<View> containers = new SparseArray<>();
    SparseArray<TextView> tvTitles = new SparseArray<>();
    SparseArray<TextView> tvSubTitles = new SparseArray<>();
    SparseArray<ImageView> ivImgs = new SparseArray<>();
    private int tab;
    /**
     * Slot index to raw type from the data. setData writes it, and updatePv reads it.
     */
    SparseIntArray typeArrays = new SparseIntArray();

    public HeaderBanner(@NonNull Context context) {
        this(context, null);
    }

    public HeaderBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_banner_header, this);
        initView(0, findViewById(R.id.lay_item_1));
        initView(1, findViewById(R.id.lay_item_2));
        SkinUtil.setBackgroundSelector(this, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(this);
    }

    private void initView(int index, View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.module_title);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.module_sub_title);
        ImageView ivImage = (ImageView) view.findViewById(R.id.module_img);
        SkinUtil.setTextColor(tvTitle, "gray_2");
        SkinUtil.setTextColor(tvSubTitle, "gray_9");
        containers.put(index, view);
        tvTitles.put(index, tvTitle);
        tvSubTitles.put(index, tvSubTitle);
        ivImgs.put(index, ivImage);
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * Example: after setData stores type 1 at index 0 and type 2 at index 1, the loop maps them to
     * 16 and 14 and produces {"16":"0","14":"0"}. Types that map to -1 add no entry.
     */
    public void updatePv() {
        StringBuilder param5 = new StringBuilder();
        param5.append("{");
        int sum = typeArrays.size();
        for (int i = 0; i < sum; i++) {
            int key = typeArrays.indexOfKey(i);
            int collectType = mapCollectType(typeArrays.get(key, -1));
            if (collectType != -1) {
                param5.append("\"");
                param5.append(collectType);
                param5.append("\"");
                param5.append(":");
                param5.append("\"0\"");
                if (i < sum - 1) {
                    param5.append(",");
                }
            }
        }
        param5.append("}");
        // The exposure goes out with the current tab and the fixed arguments 1 and 1, the same
        // fixed values that the click report uses.
        SearchDefine.collectTabData(getContext(), tab, 1, 1, param5.toString());
    }

    /**
     * Missing JSON keys fall back to empty strings for the texts and the icon, and to -1 for the
     * type.
     */
    public void setData(int index, JsonObject data) {

        TextView tvTitle = tvTitles.get(index);
        if (tvTitle != null) {
            tvTitle.setText(GsonDealWith.optString(data, "title", ""));
        }
        TextView tvSubTitle = tvSubTitles.get(index);
        if (tvSubTitle != null) {
            tvSubTitle.setText(GsonDealWith.optString(data, "sub_title", ""));
        }
        ImageView imageView = ivImgs.get(index);
        if (imageView != null) {
            ImageLoaderNew.loadStringRes(imageView, GsonDealWith.optString(data, "icon", ""));
        }
        View view = containers.get(index);
        if (view != null) {
            // Declared final so the click listener captures this slot's type as it was when the
            // data was set.
            final int type = GsonDealWith.optInt(data, "type", -1);
            typeArrays.put(index, type);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IAppManager iAppManager = AppManagerWrapper.getInstance().getAppManger();
                    // Type 2 reports an expert click and then opens the expert list. Type 1 opens
                    // the topic-posting screen. Any other type navigates nowhere.
                    if (type == 2) {
                        iAppManager.expertClick(v.getContext(), "", -1, "");
                        iAppManager.startExpertList(v.getContext(), -1, "", "");
                    } else if (type == 1) {
                        iAppManager.startSendTopicNormalActivity(v.getContext(), "", "", "", "", false, 1, -1);
                    }
                    // The click statistic is sent for every type, including types that
                    // mapMollectType turns into -1.
                    String param5 = SearchDefine.getCollectParam5(mapCollectType(type), "0");
                    SearchDefine.collectClick(v.getContext(), tab, 1, 1, param5);
                }
            });
        }
    }

    /**
     * Maps banner type 1 to 16 and type 2 to 14, and every other type to -1. updatePv uses -1 as
     * the signal to skip a slot.
     */
    private int mapCollectType(int type) {
        if (type == 1) {
            return 16;
        } else if (type == 2) {
            return 14;
        }
        return -1;
    }
}
