/*
 * ListView adapter for the recommended-course rows on a course details page. Each row shows an
 * image, a title, a note, an optional tag and two price lines drawn through CourseUiExt, and opens
 * course details with source 22 when tapped. Rows are recycled through a ViewHolder kept in the
 * view tag. Every bind also logs event 21571 for that course.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean.RecommendMemberListBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

/**
 * Description: 课程详情-推荐课-adapter
 */
public class CourseMusicDetailsRecommendAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows. setNewRecommendList replaces the
     * reference as a whole.
     */
    private ArrayList<RecommendMemberListBean> recommend_list;
    private Context                            context;
    /**
     * The instance renders both price lines, while the tag is drawn through the static
     * renderTryTag.
     */
    private CourseUiExt                        courseUiExt = new CourseUiExt();

    public CourseMusicDetailsRecommendAdapter(Context context, ArrayList<RecommendMemberListBean> recommend_list) {
        super();
        this.recommend_list = recommend_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return recommend_list == null ? 0 : recommend_list.size();
    }

    public void setNewRecommendList(ArrayList<RecommendMemberListBean> recommend_list) {
        // Stores the caller's list reference, then notifies so the ListView rebinds every visible
        // row.
        this.recommend_list = recommend_list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Expects position below getCount, which is the only range the ListView requests.
        return recommend_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final String course_id;
        if (convertView == null) {
            // Inflates with no parent and attaches a new holder through the tag, so recycled rows
            // skip the lookups below.
            convertView = LayoutInflater.from(context).inflate(R.layout.course_music_recommend_list, null);
            holder = new ViewHolder();
            holder.mRl_contact_item = convertView.findViewById(R.id.rl_contact_item);
            holder.mFa_bg_img = convertView.findViewById(R.id.fa_bg_img);
            holder.mTxt_recommend_title = convertView.findViewById(R.id.txt_recommend_title);
            holder.mTxt_expert_name = convertView.findViewById(R.id.txt_expert_name);
            holder.tvPrice = convertView.findViewById(R.id.tv_price);
            holder.tvSecondPrice = convertView.findViewById(R.id.tv_second_price);
            holder.tvTryTag = convertView.findViewById(R.id.tv_try_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendMemberListBean bean = recommend_list.get(position);
        ImageLoaderNew.loadStringRes(holder.mFa_bg_img, bean.image, DefaultImageLoadConfig.defConfigMidle());
        holder.mTxt_recommend_title.setText(bean.title);
        holder.mTxt_expert_name.setText(bean.note_info);
        // Visibility is set in both branches because a recycled row may still show a tag from its
        // previous course.
        if (TextUtils.isEmpty(bean.tag_text)) {
            holder.tvTryTag.setVisibility(View.GONE);
        } else {
            holder.tvTryTag.setVisibility(View.VISIBLE);
            CourseUiExt.renderTryTag(holder.tvTryTag, bean.tag_text);
        }

        // The int flags count as true only when equal to 1, so 0 or any other value reads as
        // false.
        boolean isVip = bean.is_vip == 1;
        String btn_text = bean.btn_text;
        boolean isDiscount = bean.is_discount == 1;
        String vip_price = bean.vip_price;
        String price_text = bean.price_text;
        courseUiExt.renderMainPriceInfo(holder.tvPrice, isVip, btn_text);
        courseUiExt.renderSecondPriceInfo(holder.tvSecondPrice, isDiscount, isVip, vip_price, price_text, 1);
        // Captured per bind, so a recycled row's new listener opens the current course, not the
        // course that was bound before.
        course_id = bean.course_id;

        holder.mRl_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, course_id, 22);
            }
        });
        // Runs on every getView, so scrolling and notifyDataSetChanged log the same course again.
        // The payload is 22|1|course_id, a blank and course_vip_status.
        ToolCollecteData.collectStringData(context, "21571", "22|1|" + course_id + "| |" + bean.course_vip_status);
        return convertView;
    }


    /**
     * Holds the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder {
        private RelativeLayout       mRl_contact_item;
        private RoundAngleImageView  mFa_bg_img;
        private TextView             mTxt_recommend_title;
        private TextView             mTxt_expert_name;
        private TextView             tvPrice;
        private TextView             tvSecondPrice;
        // 学段标签
        private TextView tvTryTag;
    }


}
