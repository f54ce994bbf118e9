/*
 * Backs one week's RecyclerView with a mixed list of Objects and picks each row's layout from the
 * element's runtime class. getItemViewType maps the top text bean, the module beans and the expert
 * course bean to their own types. Everything else, including the ToolsBean and any null element,
 * goes to the ad type. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * both the element and the holder by that same type, so all three methods must stay in step. The
 * list belongs to the fragment, which refills it and calls notifyDataSetChanged.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.prirerix.home.main.preg.fetuschange.ExpertClassRommLayoutModule;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

/**
 * 妈妈变化 viewpage 列表适配器
 */

public class MotherChangeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Same instance as the fragment's data list, held by reference, so changes made there show
     * here after a notify.
     */
    private ArrayList<Object> mList;
    /**
     * The order of checks in getItemViewType, not these values, decides which type an object gets.
     * ITEM_TYPE4 is the fallback.
     */
    private static final int ITEM_TYPE1 = 0;//top headitem
    private static final int ITEM_TYPE2 = 1;//item
    private static final int ITEM_TYPE3 = 2;//ExpertCourseItem
    private static final int ITEM_TYPE4 = 3;//广告ADItem

    public MotherChangeFragmentAdapter(Context context, ArrayList<Object> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE1) {
            return new MotherChangeTopImageItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mother_change_top_image_text_item, parent, false));
        } else if (viewType == ITEM_TYPE2) {
            return new MotherChangeTextItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mother_change_text_item, parent, false));
        } else if (viewType == ITEM_TYPE3) {
            return new MotherChangeExpertCourseItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mother_change_expert_course_item, parent, false));
        } else{
            return new MotherChangeADItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mother_change_ad_item_layout, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // instanceof is false for null, so a null module entry falls through to ITEM_TYPE4 and is
        // bound as a hidden ad row.
        if (mList.get(position) instanceof MotherChangListFragmentBean.TopImageTextDataBean) {
            return ITEM_TYPE1;
        } else if (mList.get(position) instanceof MotherChangListFragmentBean.ModuleDataBean) {
            return ITEM_TYPE2;
        } else if (mList.get(position) instanceof FetusWeekExpertClassrommBean) {
            return ITEM_TYPE3;
        } else{
            return ITEM_TYPE4;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE1) {
            MotherChangListFragmentBean.TopImageTextDataBean imageTextDat = (MotherChangListFragmentBean.TopImageTextDataBean) mList.get(position);
            MotherChangeTopImageItemHolder topImageItemHolder = (MotherChangeTopImageItemHolder) holder;
            // The image is hidden when the URL is null or empty and shown otherwise. Both states
            // are set explicitly because holders are recycled between rows.
            if(!TextUtils.isEmpty(imageTextDat.picture)){
                topImageItemHolder.mIv_top_image.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(topImageItemHolder.mIv_top_image,imageTextDat.picture);
            }else{
                topImageItemHolder.mIv_top_image.setVisibility(View.GONE);
            }
            topImageItemHolder.mTxt_top_text.setText(!TextUtils.isEmpty(imageTextDat.summary) ? imageTextDat.summary : "");
        } else if (viewType == ITEM_TYPE2) {
            MotherChangListFragmentBean.ModuleDataBean moduleDataBean = (MotherChangListFragmentBean.ModuleDataBean) mList.get(position);
            MotherChangeTextItemHolder mtextitemholder = (MotherChangeTextItemHolder) holder;
            if(!TextUtils.isEmpty(moduleDataBean.icon)){
                mtextitemholder.mIv_left_icon.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(mtextitemholder.mIv_left_icon,moduleDataBean.icon);
            }else{
                mtextitemholder.mIv_left_icon.setVisibility(View.GONE);
            }

            mtextitemholder.mTxt_title_text.setText(TextUtils.isEmpty(moduleDataBean.module_name) ? "" : moduleDataBean.module_name);
            mtextitemholder.mTxt_details_text.setText(!TextUtils.isEmpty(moduleDataBean.content) ? moduleDataBean.content : "");
        } else if (viewType == ITEM_TYPE3) {
            FetusWeekExpertClassrommBean expertClassrommBean = (FetusWeekExpertClassrommBean) mList.get(position);
            MotherChangeExpertCourseItemHolder expertmtextitemholder = (MotherChangeExpertCourseItemHolder) holder;
            // The module is filled before the null check below, so it still gets the bean when
            // data is null.
            expertmtextitemholder.mRl_expert_module.setData(expertClassrommBean, 2, 7); //类型1是胎儿变化，2是妈妈变化
            expertmtextitemholder.mRl_expert_module.setLeftIcon(R.drawable.pp_5300_mom_zhuanjiaket_icon);
            if(expertClassrommBean.data==null){
                return;
            }
            // An episode id above 0 selects type 2 with that id; otherwise type 1 with
            // learn_course_id is used. Example: learn_episode_id 15 gives type 2 and lession_id
            // "15", so the event string starts "7|2|15| |". With learn_episode_id 0 the course id
            // is used instead.
            int type = expertClassrommBean.data.learn_episode_id > 0 ? 2 : 1;
            String lession_id = "";
            if (type == 2){ //集锦
                lession_id = expertClassrommBean.data.learn_episode_id + "";
            }else{
                lession_id = expertClassrommBean.data.learn_course_id;
            }
            // Runs on every bind, so the event is recorded again each time this row scrolls back
            // into view or the list is refreshed.
            ToolCollecteData.collectStringData(mContext, "21571", "7|"+type+"|"+lession_id+"| |"+expertClassrommBean.data.course_vip_status);
        } else if(viewType == ITEM_TYPE4){
            Object ad =  mList.get(position);
            MotherChangeADItemHolder adItemHolder = (MotherChangeADItemHolder) holder;
            if(ad instanceof ToolsBean){
                ToolsBean ads = (ToolsBean) ad;
                // Ads are shown only for a ToolsBean with a non-empty ads list. Every other case,
                // including a null element, hides the view so that a recycled holder does not keep
                // old ads.
                if(ads.ads != null && ads.ads.size() > 0){
                    adItemHolder.advertisementView.setVisibility(View.VISIBLE);
                    adItemHolder.advertisementView.bindData(ads.ads);
                }else{
                    adItemHolder.advertisementView.setVisibility(View.GONE);
                }
            }else{
                adItemHolder.advertisementView.setVisibility(View.GONE);
            }
        }
    }

    public static class MotherChangeTopImageItemHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_top_image;
        private TextView mTxt_top_text;

        public MotherChangeTopImageItemHolder(View view) {
            super(view);
            mIv_top_image = (ImageView) view.findViewById(R.id.iv_top_image);
            mTxt_top_text = (TextView) view.findViewById(R.id.txt_top_text);
        }
    }

    public static class MotherChangeTextItemHolder extends RecyclerView.ViewHolder {//妈妈变化列表item
        private ImageView mIv_left_icon;//左边icon
        private TextView mTxt_title_text;//标题
        private TextView mTxt_details_text;//描述

        public MotherChangeTextItemHolder(View view) {
            super(view);
            mIv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
            mTxt_title_text = (TextView) view.findViewById(R.id.txt_title_text);
            mTxt_details_text = (TextView) view.findViewById(R.id.txt_details_text);

        }
    }

    /**
     * 专家课堂
     */
    public static class MotherChangeExpertCourseItemHolder extends RecyclerView.ViewHolder {
        private ExpertClassRommLayoutModule mRl_expert_module;


        public MotherChangeExpertCourseItemHolder(View view) {
            super(view);
            // The layout's rl_expert_module view must be an ExpertClassRommLayoutModule, or this
            // cast fails when the row is created.
            mRl_expert_module = (ExpertClassRommLayoutModule) view.findViewById(R.id.rl_expert_module);

        }
    }

    /**
     * ViewHolder 广告
     */
    public static class MotherChangeADItemHolder extends RecyclerView.ViewHolder {
        private AdvertisementView advertisementView;

        public MotherChangeADItemHolder(View convertView) {
            super(convertView);
            advertisementView = (AdvertisementView) convertView.findViewById(R.id.ad_view);
        }
    }


}
