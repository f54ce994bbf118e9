/*
 * Binds an ad row of the combined search results to an AdvPagerView. When the entry is marked as
 * shown, it configures the pager and points it at the ad-show endpoint with the ad id and the
 * search keyword; otherwise it hides the pager.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.view.View;

import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_search.R;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class AdViewHolder extends BaseViewHolder<SearchResultAllModel.AdInfo> {

    private AdvPagerView apv;

    public AdViewHolder(Context context) {
        super(context, R.layout.search_result_lay_ad_info);
    }

    @Override
    public void updateViewData(SearchResultAllModel.AdInfo model, int position, SearchResultAllAdapter adapter) {
        // Only an is_show of 1 configures the pager; a null model or any other value goes to the
        // hiding branch.
        if (model != null && 1 == model.is_show) {

            apv.setAdSize(2);

            apv.setDotAlign(2);

            apv.hasClose(false);
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("mvc", "1");
            data.put("pid", model.ad_id + "");
            try {
                // The keyword is wrapped in a one-field JSON object and URL-encoded as UTF-8; if
                // the context is not a SearchOverallAct, the cast fails inside the try and
                // ext_data is left out.
                data.put("ext_data", URLEncoder.encode("{\"keyword\":\"" + ((SearchOverallAct) context).mKeyword + "\"}", "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            apv.setUrl(BaseDefine.host + "/ad-lmb/adshow", data);

            apv.setTopicFrom(54);
        } else {
            apv.setVisibility(View.GONE);
        }
    }

    @Override
    void initView(View mItemView) {
        apv = mItemView.findViewById(R.id.ad_view);
    }


}
