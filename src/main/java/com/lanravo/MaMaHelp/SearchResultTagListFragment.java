/*
 * Shows tag search results as a wrapping row of tappable chips inside a list header, so the list
 * itself gets an empty adapter. Requests go through the shared search call with type "3".
 * netOnStart clears the chips when a first page or a refresh starts, and respDataSuccess rebuilds
 * them all from one response, then marks the footer as having no more. Tapping a chip marks it
 * selected among its siblings, opens the label detail screen for that tag and records statistics.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultTagListFragment extends SearchResultBaseListFragment {


    private FlowLayout mLabelsLay;
    public static SearchResultTagListFragment newInstance(String keyword) {
        SearchResultTagListFragment fragment = new SearchResultTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View paramView) {
        super.initViews(paramView);
        View header = LayoutInflater.from(mActivity).inflate(R.layout.search_result_v_tags, null);
        //标签
        mLabelsLay = (FlowLayout) header.findViewById(R.id.labels_flowlayout);

        // addHeaderView comes before setAdapter, the order older ListView versions require for a
        // header to show.
        mListView.addHeaderView(header);
        mListView.setAdapter(new BaseAdapter());
        SkinUtil.setBackground(header.findViewById(R.id.search_scroll), "bg_white");
        SkinUtil.injectSkin(header);
    }

    @Override
    protected void reqDataList(int refreshType) {
        super.reqDataList(refreshType);
        searchUserTopicTag("3",refreshType);
    }

    @Override
    public void netOnStart(int refreshType) {
        super.netOnStart(refreshType);
        // On a first page or refresh type 1 the old chips are removed at once, so they are not on
        // screen while the new request runs.
        if (page == 1 || refreshType == 1) {
            mLabelsLay.removeAllViews();
        }
    }


    @Override
    protected void respDataSuccess(int refreshType, String resultData) {
        super.respDataSuccess(refreshType, resultData);
        LmbRequestResult<SearchResultAllData.TagListInfo> result = GsonDealWith.parseLmbResult(resultData, SearchResultAllData.TagListInfo.class);
        // Success needs ret "0" and a non-empty list; any other reply shows the empty state. After
        // a success the footer is set to no more, so this tab shows a single batch.
        if ("0".equals(result.ret) && !result.data.list.isEmpty()) {
            initTagView(result.data.list,mLabelsLay,false);
            setLoadingFinish();
            setFootViewNoMore();
        }else{
            setLoadEmpty();
        }
    }

    /**
     * 公用tag布局
     */
    private void initTagView(ArrayList<SearchResultAllData.TagInfo> labels,FlowLayout mLabelsLay,boolean isFirst) {
        // Each call replaces every chip rather than appending, so repeated successes never
        // duplicate tags.
        mLabelsLay.removeAllViews();
        mLabelsLay.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            final int finalI=i;
            final SearchResultAllData.TagInfo tagInfo = labels.get(i);
            View topicView = LayoutInflater.from(mActivity).inflate(R.layout.search_result_tag, null);
            TextView tvTag = (TextView) topicView.findViewById(R.id.tv_tag);
            tvTag.setText(BaseTools.parseSpannableString(null, tagInfo.name, mActivity, mActivity.getImageGetter(tvTag), mKeyword, R.style.font_keyword, R.style.font_gray_7));
            //tag背景框
            if(SkinUtil.getNinePatchDrawable("tag_button")!=null){
                tvTag.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("tag_button"));
            }else{
                tvTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_button));
            }
            //TextColor
            tvTag.setTextColor(SkinUtil.getColorByName("gray_2"));
            tvTag.setTag(tagInfo);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the try block, so the chip stays highlighted
                    // even if opening the detail screen throws.
                    setTagTextColor((TextView) v, (ViewGroup) v.getParent());
                    // An exception in here is printed and skips the remaining statistic calls, but
                    // the tap does not crash.
                    try {
                        SearchResultAllData.TagInfo searchTopicInfo2 = (SearchResultAllData.TagInfo) v.getTag();
                        AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(mActivity, searchTopicInfo2.id, searchTopicInfo2.name, "7", mActivity.getClass().getSimpleName());
                        BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "14"," | | |14| ");
                        BaseTools.collectStringData(mActivity, "10196","7| | | | ");
                        String collectParam5 = SearchDefine.getCollectParam5(6, tagInfo.id);
                        SearchDefine.collectClick(getContext(), 6, 1, finalI, collectParam5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A collectClick entry is also recorded for every chip as it is built, with its index
            // i, apart from the one sent on tap.
            String collectParam5 = SearchDefine.getCollectParam5(6, tagInfo.id);
            SearchDefine.collectClick(getContext(), 6, 1, i, collectParam5);

            mLabelsLay.addView(topicView);
            // Ids are joined with no comma after the last, so ids 12, 34, 56 give "12,34,56", sent
            // once for the whole batch.
            sb.append(tagInfo.id);
            if(i<labels.size()-1){
                sb.append(",");
            }
        }
        String ids=sb.toString();
        if (!TextUtil.isEmpty(ids))
            SearchDefine.collectTabData(mActivity,6, 0, 0, ids);
    }

    /**
     * Sets selected only on the child that is the same object as tv_tag_cur and clears every other
     * TextView child, so at most one chip in the group stays selected. Children that are not
     * TextViews are left as they are.
     */
    private void setTagTextColor(TextView tv_tag_cur,ViewGroup viewGroupParent) {
        int tagsCount = viewGroupParent.getChildCount();
        for (int i = 0; i < tagsCount; i++) {
            if (viewGroupParent.getChildAt(i) instanceof TextView) {
                TextView tv_tag_other = (TextView) viewGroupParent.getChildAt(i);
                if (tv_tag_cur == tv_tag_other) {
                    tv_tag_other.setSelected(true);
                } else {
                    tv_tag_other.setSelected(false);
                }
            }
        }
    }
}
