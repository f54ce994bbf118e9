/*
 * Shows the B-ultrasound teaching screen as a single scrolling view with four sections: a list of
 * teaching items, a grid of related topics, an expert-course module and an ad strip. onCreateView
 * inflates the layout once and keeps every section view in a field. Each upDateView call then
 * takes a WeightBUltrasonicContentBean and refills or hides each section from it, so the views
 * must exist before the first update. Taps on a list item or a topic open the matching detail
 * screen and record a click event.
 */
package com.prirerix.home.weight.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightBUltrasonicContentBean;
import com.prirerix.home.entity.WeightBUltrasonicContentItemBean;
import com.prirerix.home.entity.WeightBUltrasonicShowBean;
import com.prirerix.home.main.adapter.PPFetusSummaryShowPictureAdapter;
import com.prirerix.home.main.adapter.WeightBUltrasonicTeachContentAdapter;
import com.prirerix.home.main.preg.fetuschange.ExpertClassRommLayoutModule;
import com.prirerix.home.widget.EndlessViewPager.IFragment;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

public class WeightBUltrasonicTeachFragment extends IFragment implements AdapterView.OnItemClickListener{

    private MyListView mListView = null;
    private WeightBUltrasonicTeachContentAdapter mAdapter = null;

    /**
     * Backing list for the item adapter, refilled in place; onItemClick indexes into it, so it
     * must hold the same items the adapter shows.
     */
    private List<WeightBUltrasonicContentItemBean> mDataList = new ArrayList<>();;
    private WeightBUltrasonicContentBean mCurrentAllData = null;
    private WeightBUltrasonicShowBean mShowBean = null;
    private LinearLayout mTopicLayout = null;
    private TextView mTopicTitle = null;
    private WrapContentGridView mTopicListView = null;
    private PPFetusSummaryShowPictureAdapter mShowTopicAdapter;
    private ExpertClassRommLayoutModule rl_expert_module;

    /**广告布局*/
    private LinearLayout adLayout;//广告布局
    /**广告标题*/
    private TextView txtAdsTitle;
    /**广告滚动条*/
    private AdvertisementView viewAdvertisementView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        View contentView = inflater.inflate(R.layout.weight_b_ultrasonic_teach_content, null);
        mListView = (MyListView) contentView.findViewById(R.id.weight_b_ultrasonic_teach_content_listView);
        mAdapter = new WeightBUltrasonicTeachContentAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mTopicLayout = (LinearLayout) contentView.findViewById(R.id.weight_b_ultrasonic_teach_content_topic_ll);
        mTopicTitle = (TextView) contentView.findViewById(R.id.weight_b_ultrasonic_teach_content_topic_title);
        mTopicListView = (WrapContentGridView) contentView.findViewById(R.id.weight_b_ultrasonic_teach_content_topic_list);
        rl_expert_module = (ExpertClassRommLayoutModule) contentView.findViewById(R.id.rl_expert_module);

        adLayout = (LinearLayout) contentView.findViewById(R.id.ad_layout);
        txtAdsTitle = (TextView) contentView.findViewById(R.id.txt_ads_title);
        viewAdvertisementView = (AdvertisementView) contentView.findViewById(R.id.view_advertisement_view);
        return contentView;
    }

    @Override
    public void upDateView(Object... params) {
        // Callers must pass the bean as the first argument; a null bean returns early and leaves
        // every section as it was.
        mCurrentAllData = (WeightBUltrasonicContentBean) params[0];
        if (mCurrentAllData == null) return;
        List<WeightBUltrasonicContentItemBean> list = mCurrentAllData.list;
        // A null item list keeps the previous items, which are still handed back to the adapter
        // below.
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
        }
        mAdapter.changeData(mDataList);
        mShowBean = mCurrentAllData.estimateweight_show;
        // The topic section is shown only when there is at least one topic, otherwise it is
        // collapsed with GONE.
        if (mShowBean == null || mShowBean.topic_list == null || mShowBean.topic_list.size() <= 0) {
            mTopicLayout.setVisibility(View.GONE);
        }else {
            mTopicLayout.setVisibility(View.VISIBLE);
            mTopicTitle.setText(mCurrentAllData.estimateweight_show.module_name);
            // The grid adapter and click listener are created on the first non-empty topic list
            // only; later updates just swap the data. The listener reads mShowBean when tapped, so
            // it always uses the latest bean's topics.
            if (mShowTopicAdapter == null) {
                mShowTopicAdapter = new PPFetusSummaryShowPictureAdapter(getActivity(), mShowBean.topic_list, "");
                mTopicListView.setAdapter(mShowTopicAdapter);
                mTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records event 21464 with the tapped topic's tid as the first
                        // pipe-separated field, then opens that topic.
                        ToolCollecteData.collectStringData(getActivity(), "21464", mShowBean.topic_list.get(position).tid + "| | | | ");
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getActivity(), mShowBean.topic_list.get(position).tid, 81);
                    }
                });
            } else {
                mShowTopicAdapter.changeDatas(mShowBean.topic_list);
            }
        }
        // module_type is 2 when an episode id is set, otherwise 1, and picks which id is reported.
        // For example learn_episode_id 57 gives type 2 and id "57", while 0 gives type 1 and the
        // course id.
        if(mCurrentAllData.expert_course !=null && mCurrentAllData.expert_course.data !=null) {
            int module_type = 1;
            if(mCurrentAllData.expert_course.data.learn_episode_id > 0 ){
                module_type = 2;
            }
            String module_content_id = module_type == 2 ? mCurrentAllData.expert_course.data.learn_episode_id + "" : mCurrentAllData.expert_course.data.learn_course_id;
            // Payload fields are 4, the module type, the content id, a blank field and the course
            // VIP status.
            ToolCollecteData.collectStringData(activity, "21571",
                    "4|" + module_type + "|" + module_content_id + "| |" + mCurrentAllData.expert_course.data.course_vip_status);
            rl_expert_module.setData(mCurrentAllData.expert_course, 1, 4);
            rl_expert_module.setVisibility(View.VISIBLE);
        }else {
            rl_expert_module.setVisibility(View.GONE);
        }
        shoAdView(mCurrentAllData.tools);
    }
    /**
     * Hides the ad strip when the tools bean, its ad list or the list's contents are missing;
     * otherwise shows the title and binds the ads.
     */
    private void shoAdView(ToolsBean toolsBean) {
        if (toolsBean  ==null ||toolsBean.ads ==null || toolsBean.ads.size() ==0) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        txtAdsTitle.setText(toolsBean.ads_title);
        viewAdvertisementView.bindData(toolsBean.ads);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as an index into mDataList to get the item's pid,
        // which opens the detail screen and is recorded under event 21186.
        WeightBUltrasonicContentItemBean itemData = mDataList.get(position);
        WeightBUltrasonicTeachDetailActivity.startInstance(getActivity(), itemData.pid);
        // 点击效果统计
        BaseTools.collectStringData(getActivity(), "21186", itemData.pid + "| | | | ");
    }
}
