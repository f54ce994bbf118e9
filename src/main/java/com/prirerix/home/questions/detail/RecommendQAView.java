/*
 * Shows a block of recommended questions and answers. The constructor inflates view_recommend_qa
 * into this FrameLayout, attaches a RecommendQAAdapter to the RecyclerView, and sends item clicks
 * and the more link through the app manager. setData then fills the adapter from a
 * QuestionQARecommend, either fills or hides the ad area, and makes the first collectStringData
 * call. The constructor must run first, because setData uses the adapter and rlAd that it sets up.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prirerix.home.R;
import com.prirerix.home.entity.QuestionQARecommend;
import com.prirerix.home.questions.adapter.RecommendQAAdapter;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class RecommendQAView extends FrameLayout {

    private TextView tvMore;
    private RelativeLayout rlAd;
    private RecyclerView recyclerView;
    private RecommendQAAdapter mRecommendQAAdapter;
    private WeightAdvertisementView apvAd;
    /**
     * Starts false and turns true after the first setData, so the collectStringData call there
     * runs at most once per instance, however often data is reloaded.
     */
    private boolean isColloectedData = false;

    public RecommendQAView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the layout is inflated and
        // the listeners are set on every construction path.
        this(context, null);

    }

    public RecommendQAView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendQAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_qa, this);
        // Asks for full width and wrapped height; a parent that adds this view with its own layout
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMore = findViewById(R.id.tv_more);
        rlAd = findViewById(R.id.rl_ad);
        recyclerView = findViewById(R.id.recycler_view);
        mRecommendQAAdapter = new RecommendQAAdapter();
        recyclerView.setAdapter(mRecommendQAAdapter);
        mRecommendQAAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转
                ExpertQAFeaturesBean item = (ExpertQAFeaturesBean) adapter.getItem(position);
                // The cast assumes every adapter item is an ExpertQAFeaturesBean; a null item
                // skips both the navigation and the collect call.
                if( item != null){
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(getContext(), item.id, false, false , "9");
                    ToolCollecteData.collectStringData(getContext(), "21713", "9| | | | ");
                }
            }
        });
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多-打开问答列表页面
                AppManagerWrapper.getInstance().getAppManger().startQAListAct(getContext(), "-1");
            }
        });
    }

    public void setData(QuestionQARecommend recommend) {
        // recommend must be non-null; its list replaces whatever the adapter showed before.
        mRecommendQAAdapter.setNewData(recommend.getList());
        QuestionQARecommend.ADBean ad = recommend.getAd();
        // When ad data is present, its ad list and ext are copied into an AdvertisementBean, which
        // feeds a newly built WeightAdvertisementView inside rlAd. Without ad data, rlAd is
        // hidden.
        if (ad != null) {
            AdvertisementBean advertisementBean = new AdvertisementBean();
            advertisementBean.ad_list = ad.getAd_list();
            advertisementBean.ad_ext = ad.getAd_ext();
            rlAd.setVisibility(VISIBLE);
            apvAd = new WeightAdvertisementView(getContext());
            apvAd.setAdData(advertisementBean);
            rlAd.addView(apvAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            rlAd.setVisibility(GONE);
        }

        if (!isColloectedData) {
            ToolCollecteData.collectStringData(getContext(), "21712", "9| | | | ");
            isColloectedData = true;
        }
    }
}
