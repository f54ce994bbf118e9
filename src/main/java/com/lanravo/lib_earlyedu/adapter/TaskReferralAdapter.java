/*
 * Lists tasks, one row each with cover picture, name, description, completion badge and an
 * optional coloured ability tag; tapping a row opens EarlyEduTaskActivity for that task. The
 * adapter keeps the caller's list reference, so changes made through that list show once the view
 * refreshes. Rows are recycled through a Holder stored as the row's tag.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail.TaskInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.List;

public class TaskReferralAdapter extends BaseAdapter {

    private LmbBaseActivity mActivity;

    /**
     * The caller's list itself, not a copy; null is allowed and gives zero rows in getCount.
     */
    private List<TaskInfo> mDatas;

    public TaskReferralAdapter(LmbBaseActivity activity, List<TaskInfo> datas) {
        this.mActivity = activity;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public TaskInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The Holder is built once per inflated row, so recycled rows skip the findViewById
        // lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.early_edu_task_referral_item, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.complete_flag_item = (ImageView) convertView.findViewById(R.id.complete_flag_item);

            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TaskInfo taskInfo = getItem(position);

        ImageLoader.getInstance().displayImage(taskInfo.task_head_pic,holder.imageView,OptionsManager.optionsPicEdu);

        // A null name or description is shown as empty text.
        holder.title_text.setText(taskInfo.task_name != null ? taskInfo.task_name : "");
        holder.num_text.setText(taskInfo.task_desc != null ? taskInfo.task_desc : "");

        // The badge shows only when is_finish is exactly 1; any other value hides it, which also
        // resets a recycled row.
        holder.complete_flag_item.setVisibility( (taskInfo.is_finish == 1) ?  View.VISIBLE : View.GONE);

        String tag = "";
        if (null != taskInfo && null != taskInfo.ability && null!= taskInfo.ability.name)
            tag = taskInfo.ability.name;
        holder.tag_text.setText(tag);
        // The tag is hidden when the ability or its name is missing or empty.
        holder.tag_text.setVisibility(StringUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);

        String color = "";
        if (null != taskInfo && null != taskInfo.ability && null != taskInfo.ability.color) {
            color = taskInfo.ability.color;
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise; the catch leaves the tag with whatever styling it
        // already had.
        if (!StringUtils.isEmpty(color)) {
            try{
                int int_color= Color.parseColor(taskInfo.ability.color);
                holder.tag_text.setTextColor(int_color);
                // Text colour and border both come from the same parsed colour, so they match.
                Drawable drawable_bg = BaseTools.getBorder(1, BaseTools.dip2px(mActivity,2), int_color, 0, 0, 0);
                holder.tag_text.setBackgroundDrawable(drawable_bg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener is replaced on every bind, so a recycled row opens the task it currently
        // shows, captured through the final taskInfo.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call in TodayRecommendAdapter passes "2" instead of "0" as the last
                // argument.
                EarlyEduTaskActivity.startActivityForResult(mActivity, taskInfo.id, 800, "0");
            }
        });

        return convertView;
    }

    /**
     * Holds the five child views of one row so binding needs no lookups.
     */
    private class Holder{

        public ImageView imageView;
        public ImageView complete_flag_item;

        public TextView title_text;
        public TextView num_text;
        public TextView tag_text;

    }
}
