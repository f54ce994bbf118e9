/*
 * Feeds a growing list of today's recommended tasks into a list view, using the same row layout as
 * TaskReferralAdapter. addData appends items and refreshes, ignoring null or empty input. No shown
 * method removes items. getView binds picture, title, description, completion badge and ability
 * tag, with the tag styled by EarylyeduUtils.setTvTag. Tapping a row logs a statistics event, then
 * opens EarlyEduTaskActivity with the task id read back from the row's keyed tag.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TodayRecommend;
import com.lanravo.lib_earlyedu.utils.EarylyeduUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日推荐数据适配器
 */
public class TodayRecommendAdapter extends BaseAdapter {

    private LmbBaseActivity mActivity;

    /**
     * Starts empty and is never reassigned, so getCount needs no null check.
     */
    private List<TodayRecommend> mDataList = new ArrayList<>();

    public TodayRecommendAdapter(LmbBaseActivity context) {
        this.mActivity = context;
    }

    public void addData(List<TodayRecommend> list) {
        // Null or empty input returns early, skipping a needless redraw.
        if (null == list || list.isEmpty())
            return;
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public TodayRecommend getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (null == convertView) {
            // Shares the referral row layout, so the view ids below are the same as in
            // TaskReferralAdapter.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.early_edu_task_referral_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TodayRecommend item = mDataList.get(position);
        ImageLoader.getInstance().displayImage(item.task_head_pic, holder.ivContent, OptionsManager.optionsPicEdu);

        // Unlike TaskReferralAdapter, a null name or description is passed straight to setText.
        holder.tvTitle.setText(item.task_name);
        holder.tvDesc.setText(item.task_desc);

        // The badge shows only when is_finish equals 1; every other value hides it, resetting
        // recycled rows.
        if (item.is_finish == 1) {
            holder.ivFinish.setVisibility(View.VISIBLE);
        } else {
            holder.ivFinish.setVisibility(View.GONE);
        }

        // Without an ability the whole tag is hidden; its name and colour handling is left to
        // setTvTag.
        if (null != item.ability) {
            EarylyeduUtils.setTvTag(mActivity, holder.tvTag, item.ability.name, item.ability.color);
            holder.tvTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        // The id is stored under a resource id as key, so it does not clash with the ViewHolder
        // kept in the plain tag; the click handler reads it back from here.
        convertView.setTag(R.layout.early_edu_task_referral_item, item.id);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //统计
                BaseTools.collectStringData(mActivity, "21290", item.id + "| | | | ");

                // The cast needs the stored item.id to be a String.
                final String taskId = (String) v.getTag(R.layout.early_edu_task_referral_item);
                EarlyEduTaskActivity.startActivityForResult(mActivity, taskId, 800, "2");
            }
        });
        return convertView;
    }

    /**
     * Looks up the five child views once at inflation; tvDesc is bound to num_text.
     */
    private class ViewHolder {

        public ImageView ivContent;
        public ImageView ivFinish;

        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvTag;

        public ViewHolder(View convertView) {
            this.ivContent = (ImageView) convertView.findViewById(R.id.imageView);
            this.ivFinish = (ImageView) convertView.findViewById(R.id.complete_flag_item);

            this.tvTitle = (TextView) convertView.findViewById(R.id.title_text);
            this.tvDesc = (TextView) convertView.findViewById(R.id.num_text);
            this.tvTag = (TextView) convertView.findViewById(R.id.tag_text);
        }
    }
}
