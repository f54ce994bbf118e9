/*
 * Shows a mixed list in a RecyclerView in which the Java class of each element picks its row: a
 * String becomes a group title, a course bean becomes a course card, and an Integer becomes a VIP
 * banner whose picture and link come from vip_info. getItemViewType maps each element to a
 * view-type code. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * casts the element back and fills that holder. The pricing shown on course cards depends on
 * is_vip, which is fixed at construction. Exposure and click events are reported through
 * ToolCollecteData, and collectTag keeps course exposures to one per course id.
 */
package com.prirerix.home.questions.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.questions.entities.MemberCollegeBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：会员学院列表Adapter
 */

public class MemberCollegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed element list as passed in; the runtime class of each element, not a separate field,
     * decides its row layout.
     */
    private List<Object> mList;
    private Context mContext;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private static final int ITEM_TYPE1 = 0;
    private static final int ITEM_TYPE2 = 1;
    private static final int ITEM_TYPE3 = 2;
    /**
     * A value of 1 selects the member pricing layout on every course card; any other value selects
     * the non-member layout.
     */
    private int is_vip;
    /**
     * Course ids whose exposure event has already been reported; entries are only added, so each
     * id is reported at most once per adapter instance.
     */
    private List<String> collectTag = new ArrayList<>();
    /**
     * Banner data; when null, the banner row loads no image and its click does nothing.
     */
    private MemberCollegeBean.CollegeVipInfoBean vip_info;

    /**
     * The list is stored by reference, so getItemCount and getItem read whatever the caller's list
     * holds at that moment.
     */
    public MemberCollegeAdapter(Context context, List<Object> list, int is_vip, MemberCollegeBean.CollegeVipInfoBean vip_info) {
        this.mContext = context;
        this.mList = list;
        this.is_vip = is_vip;
        this.vip_info = vip_info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE1 and ITEM_TYPE2 gets the banner holder.
        if (viewType == ITEM_TYPE1) {
            return new MemberCollegeGroupHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_member_college_list_group, parent, false));
        } else if (viewType == ITEM_TYPE2) {
            return new MemberCollegeItemHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_member_college_list_item, parent, false));
        } else {
            return new MemberCollegeImgVipHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_member_college_list_img_vip, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * An element of any other class falls back to RecyclerView's default view type, 0, which is
     * the same code as ITEM_TYPE1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList.get(position) instanceof String) {
            return ITEM_TYPE1;
        } else if (mList.get(position) instanceof MemberCollegeBean.ListBeanCollege.ThemeListCollegeBean.CourseListCollegeBean) {
            return ITEM_TYPE2;
        } else if (mList.get(position) instanceof Integer) {
            return ITEM_TYPE3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the element, and each branch casts the holder to the
        // class that onCreateViewHolder created for that type.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE3) {
            final MemberCollegeImgVipHolder mHolder = ((MemberCollegeImgVipHolder) holder);
            // GIF URLs go through the animated loader and others through the static one; the
            // banner exposure event is reported on every bind of this row, but only when an image
            // URL is present.
            if (vip_info != null && !TextUtils.isEmpty(vip_info.big_image)) {
                if (ToolString.isGif(vip_info.big_image)) {
                    ImageLoaderNew.loadGif(mHolder.mIv_bg_vip, vip_info.big_image, null);
                } else {
                    ImageLoaderNew.loadStringRes(mHolder.mIv_bg_vip, vip_info.big_image, DefaultImageLoadConfig.optionsPicNotDef());
                }
                ToolCollecteData.collectStringData(mContext, "21679", "0|8| | | ");
            }
            // The listener is attached even without vip_info; it checks for a link at click time
            // and, if one exists, reports the click and opens the link in the app's web view.
            mHolder.mIv_bg_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vip_info != null && !TextUtils.isEmpty(vip_info.link)) {
                        ToolCollecteData.collectStringData(mContext, "21680", "0|8| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, vip_info.link);
                    }
                }
            });
        } else if (viewType == ITEM_TYPE1) {
            final String item = (String) getItem(position);
            ((MemberCollegeGroupHolder) holder).mTxt_group_title.setText(item);
        } else if (viewType == ITEM_TYPE2) {
            final MemberCollegeBean.ListBeanCollege.ThemeListCollegeBean.CourseListCollegeBean bean = (MemberCollegeBean.ListBeanCollege.ThemeListCollegeBean.CourseListCollegeBean) getItem(position);
            final MemberCollegeItemHolder mHolder = ((MemberCollegeItemHolder) holder);
            // The try badge background is rebuilt on every bind, with a 3dp size argument and the
            // same color used for the non-member price text.
            mHolder.mTxt_try_icon.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(3), 0, 0xFFF76045, 0f, 0f));
            // Members see the regular price struck through in gray in the tips view and vip_price
            // as the main price; for example, price "99" and vip_price "69" show a struck "99"
            // next to "69".
            if (is_vip == 1) {
                mHolder.mTxt_vip_tips.setTextColor(0xFF999999);
                if (!TextUtils.isEmpty(bean.price)) {
                    mHolder.mTxt_vip_tips.setVisibility(View.VISIBLE);
                    mHolder.mTxt_vip_tips.setText(bean.price);
                } else {
                    mHolder.mTxt_vip_tips.setVisibility(View.GONE);
                }
                mHolder.mTxt_vip_tips.getPaint().setAntiAlias(true);//抗锯齿
                // setFlags replaces all paint flags, so anti-aliasing is set again here together
                // with strike-through.
                mHolder.mTxt_vip_tips.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.mTxt_price.setText(bean.vip_price);
                mHolder.mTxt_price.setTextColor(0xFFDE9C40);
            } else {
                mHolder.mTxt_vip_tips.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(3), 0, 0xFF222222, 0f, 0f));
                mHolder.mTxt_vip_tips.setTextColor(0xFFFCE3C0);
                if (!TextUtils.isEmpty(bean.vip_price)) {
                    mHolder.mTxt_vip_tips.setVisibility(View.VISIBLE);
                    mHolder.mTxt_vip_tips.setText(bean.vip_price);
                } else {
                    mHolder.mTxt_vip_tips.setVisibility(View.GONE);
                }
                // Clearing all paint flags removes any strike-through left on a reused view's
                // paint, and it also drops the anti-alias flag.
                mHolder.mTxt_vip_tips.getPaint().setFlags(0);
                mHolder.mTxt_price.setText(bean.price);
                mHolder.mTxt_price.setTextColor(0xFFF76045);
            }
            ImageLoaderNew.loadStringRes(mHolder.mIv_bg_icon, bean.image, DefaultImageLoadConfig.defConfigMidle());
            // The title gets only one line when a guide line is shown, and two lines when it is
            // hidden.
            if (!TextUtils.isEmpty(bean.guid_content)) {
                mHolder.mTxt_guid_content.setVisibility(View.VISIBLE);
                mHolder.mTxt_guid_content.setText(bean.guid_content);
                mHolder.mTxt_title.setMaxLines(1);
            } else {
                mHolder.mTxt_guid_content.setVisibility(View.GONE);
                mHolder.mTxt_title.setMaxLines(2);
            }
            mHolder.mTxt_title.setText(bean.title);
            // Joins three fields into one caption with fixed separators; for example, "Updated",
            // "Name" and "Doctor" give "Updated  |  Name， Doctor".
            mHolder.mTxt_update_status_nick_name_desc.setText(bean.update_status + "  |  " + bean.nick_name + "， " + bean.professional);
            if (!TextUtils.isEmpty(bean.try_desc)) {
                mHolder.mTxt_try_icon.setVisibility(View.VISIBLE);
                mHolder.mTxt_try_icon.setText(bean.try_desc);
            } else {
                mHolder.mTxt_try_icon.setVisibility(View.GONE);
            }
            // onBindViewHolder runs again each time a row scrolls back into view; checking
            // collectTag limits the exposure event to the first bind of each course id, so course
            // "42" scrolled in twice is reported once.
            if (!collectTag.contains(bean.course_id)) {
                ToolCollecteData.collectStringData(mContext, "21571", "31|1|" + bean.course_id + "| |" + bean.course_vip_status);
                collectTag.add(bean.course_id);
            }
            // A click reports a course click and opens the course detail screen, passing the same
            // source value 31 to both calls.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseArticleCollectData.courseCollectStringData(mContext, 31, -1, bean.course_id, "", bean.course_vip_status);
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext, bean.course_id, 31);
                }
            });
        }
        // Padding is set on every bind because holders are reused; a holder that was last and is
        // later rebound at another position must lose its 30dp bottom padding.
        if (position == getItemCount() - 1) {
            holder.itemView.setPadding(LocalDisplay.dp2px(15), LocalDisplay.dp2px(20), LocalDisplay.dp2px(15), LocalDisplay.dp2px(30));
        } else {
            holder.itemView.setPadding(LocalDisplay.dp2px(15), LocalDisplay.dp2px(20), LocalDisplay.dp2px(15), 0);
        }
    }

    public static class MemberCollegeGroupHolder extends RecyclerView.ViewHolder {
        private TextView mTxt_group_title;

        public MemberCollegeGroupHolder(@NonNull View itemView) {
            super(itemView);
            mTxt_group_title = ((TextView) itemView.findViewById(R.id.txt_group_title));
        }
    }

    /**
     * Looks up the course card's views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    public static class MemberCollegeItemHolder extends RecyclerView.ViewHolder {
        private com.lanravo.base.view.RoundAngleImageView mIv_bg_icon;
        private TextView mTxt_try_icon;
        private TextView mTxt_title;
        private TextView mTxt_guid_content;
        private TextView mTxt_update_status_nick_name_desc;
        private TextView mTxt_price;
        private TextView mTxt_vip_tips;

        public MemberCollegeItemHolder(@NonNull View itemView) {
            super(itemView);
            mIv_bg_icon = ((com.lanravo.base.view.RoundAngleImageView) itemView.findViewById(R.id.iv_bg_icon));
            mTxt_try_icon = ((TextView) itemView.findViewById(R.id.txt_try_icon));
            mTxt_title = ((TextView) itemView.findViewById(R.id.txt_title));
            mTxt_guid_content = ((TextView) itemView.findViewById(R.id.txt_guid_content));
            mTxt_update_status_nick_name_desc = ((TextView) itemView.findViewById(R.id.txt_update_status_nick_name_desc));
            mTxt_price = ((TextView) itemView.findViewById(R.id.txt_price));
            mTxt_vip_tips = ((TextView) itemView.findViewById(R.id.txt_vip_tips));
        }
    }

    public static class MemberCollegeImgVipHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView mIv_bg_vip;

        public MemberCollegeImgVipHolder(@NonNull View itemView) {
            super(itemView);
            mIv_bg_vip = ((RoundAngleImageView) itemView.findViewById(R.id.iv_bg_vip));
        }
    }
}
