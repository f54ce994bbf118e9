/*
 * Binds a search-result block of expert videos: a section title and up to two video cards side by
 * side, plus a "more" button that hands control to the OnTabSelectedClick listener with TAB_VIDEO.
 * initView finds the views and wires the more button once. Each updateViewData call sets the
 * highlighted title and rebuilds the card row from the item list. A card click opens the video
 * detail screen, logs a stat event, reports the video through collectVedioDetailData, and reports
 * the click with the comma-joined ids stored by setCollectDataIds.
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
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 描述： 使用时需要调用 setOnMoreClickListener
 */
public class ExpertVedioViewHolder extends BaseViewHolder<SearchResultAllModel.SearchVedioModel> {
    private LinearLayout llVedioList;
    private TextView tvVedioTitle;
    /**
     * Set through setOnMoreClickListener; the more-button handler calls it with no null check, so
     * it must be set before that button can be tapped.
     */
    private OnTabSelectedClick onMoreClickListener;

    public ExpertVedioViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_vedio_container);
    }

    public void setOnMoreClickListener(OnTabSelectedClick listener) {
        this.onMoreClickListener = listener;
    }

    @Override
    void initView(View view) {
        tvVedioTitle = (TextView) view.findViewById(R.id.tv_expert_vedio_title);
        llVedioList = (LinearLayout) view.findViewById(R.id.ll_expert_vedio_list);
        view.findViewById(R.id.tv_eat_what_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClickListener.selectTab(OnTabSelectedClick.TAB_VIDEO);
            }
        });
    }

    @Override
    public void updateViewData(SearchResultAllModel.SearchVedioModel data, int position, SearchResultAllAdapter adapter) {
        textViewToHighLightAndeEmoji(tvVedioTitle,data.name);
        addItemViewList(position, data.list);
    }

    private void addItemViewList(int parentPosition, List<SearchResultAllModel.SearchVedioItem> list) {
        // When BaseTools.isListEmpty reports the list empty, nothing here runs, so cards and
        // collect ids from an earlier binding stay in place.
        if (!BaseTools.isListEmpty(list)) {
            // Caps the row at two cards: a list of 5 gives 2, a list of 1 gives 1.
            int maxSize = list.size() > 2 ? 2 : list.size();
            int margin = BaseTools.dip2px(context, 7.5f);
            // Two cards share the screen width minus 45dp; e.g. a 1080px screen at density 3 gives
            // (1080 - 135) / 2 = 472px per card.
            int widthItem = (BaseTools.getScreenSize(context).x - BaseTools.dip2px(context, 45f)) / 2;
            // Keeps a 330:194 image ratio in integer math: 472 * 194 / 330 = 277px high;
            // multiplying before dividing avoids truncating early.
            int heightItem = (widthItem * 194) / 330;
            Logcat.dLog("widthItem = " + widthItem);
            Logcat.dLog("heightItem = " + heightItem);
            // Clears the previous cards so a rebind replaces the row rather than appending to it.
            llVedioList.removeAllViews();
            StringBuilder stringBuilder = new StringBuilder();
            int endIndex = maxSize - 1;
            for (int i = 0; i < maxSize; i++) {
                SearchResultAllModel.SearchVedioItem data = list.get(i);
                View view = View.inflate(context, R.layout.lmb_all_search_vedio_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first card gets a right margin and the second a left margin, so the gap
                // between them is two margins (15dp) and the outer edges get none.
                if (i == 0) {
                    params.rightMargin = margin;
                } else {
                    params.leftMargin = margin;
                }
                ImageView iv = (ImageView) view.findViewById(R.id.iv_search_vedio_pic);
                // Changes the inflated image's own layout params before the card is attached, so
                // the computed size applies when addView lays it out.
                ViewGroup.LayoutParams layoutParamIv = iv.getLayoutParams();
                layoutParamIv.width = widthItem;
                layoutParamIv.height = heightItem;
                TextView title = (TextView) view.findViewById(R.id.tv_search_vedio_name);
                textViewToHighLightAndeEmoji(title, data.title);
                ImageLoadConfig options = DefaultImageLoadConfig.defConfigBuilder()
                        .setRoundedCorners(true)
                        .setRoundedCorner(SizeUtils.dp2px(8)).build();
                ImageLoaderNew.loadStringRes(iv, data.thumb, options);
                // Copied into finals so each card's click handler keeps its own item's values.
                final String vedioId = data.id;
                final String vdoieTitle = data.title;
                final int is_new = data.is_new;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context, vedioId, vdoieTitle, is_new, "3_1");
                        BaseTools.dataStatV7(context, "10062", "Search_Results_To", "15", " | | |15| ");
                        collectVedioDetailData(vedioId);
                        SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, getCollectDataIds());
                    }
                });
                SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector","bg_white","click_press");
                llVedioList.addView(view, params);
                // Builds the id list without a trailing comma: ids a and b give "a,b"; one item
                // gives "a".
                stringBuilder.append(data.id);
                if (i < endIndex) {
                    stringBuilder.append(",");
                }
            }
            setCollectDataIds(7, stringBuilder.toString());
        }
    }

    /**
     * Sends one video-detail stat twice, as a pipe-delimited string and as a named map; e.g. id
     * 42, user type t, birth 0 gives "3|42| |t|0". Any exception is caught and dropped, so a stats
     * failure does not break the card click.
     */
    private void collectVedioDetailData(String id) {
        try {
            String userInfo = AppManagerWrapper.getInstance().getAppManger().getBBType(context);
            long birth = AppManagerWrapper.getInstance().getAppManger().getBirth(context);
            String param_10055 = "3" + "|" + id + "| |"
                    + userInfo
                    + "|" + birth;
            BaseTools.collectStringData(context, "10055", param_10055);

            HashMap<String, String> params = new HashMap<>();
            params.put("Videodetail_from", "3");
            params.put("Video_ID", id);
            params.put("UserType", userInfo);
            params.put("BabyBrithday", "" + birth);
            AnalyticsEvent.collectData_V7(context, "10055", params);
        } catch (Exception ex) {
        }
    }
}
