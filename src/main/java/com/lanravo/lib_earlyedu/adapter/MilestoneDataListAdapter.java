/*
 * Shows a record list of milestone tasks, one row per MilestoneDataItem, with image, name,
 * description, an optional prop title and a finish mark, and opens the task detail screen when a
 * row is tapped. The adapter owns its list, which starts empty and only grows through addData.
 * Each row keeps two tags: its ViewHolder under the plain tag and the task id under a keyed tag,
 * which the click handler reads back.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.MilestoneDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 历程记录Adapter
 * 
 */
public class MilestoneDataListAdapter extends BaseAdapter {
    private List<MilestoneDataItem> mDataList = new ArrayList<MilestoneDataItem>();
    private LmbBaseActivity mActivity;

    public MilestoneDataListAdapter(LmbBaseActivity activity) {
        mActivity = activity;
    }

    public void addData(List<MilestoneDataItem> list){
        // Null or empty input returns at once, without calling notifyDataSetChanged.
        if(list == null || list.isEmpty()){
            return;
        }

        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public MilestoneDataItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflates and looks up child views only when no recycled row exists; otherwise the
            // cached ViewHolder is reused.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_milestone_data_list,null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        MilestoneDataItem dataItem = mDataList.get(position);

        // 图
        ImageLoader.getInstance().displayImage(dataItem.task_head_pic, holder.ivContent, OptionsManager.optionsPicEdu);

        // 任务名称
        holder.tvTitle.setText(dataItem.task_name);
        // 任务描述
        holder.tvDesc.setText(dataItem.task_desc);

        if(TextUtil.isEmpty(dataItem.prop_title)){
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a prop
            // keep the same layout.
            holder.tvProps.setVisibility(View.INVISIBLE);
        } else {
            holder.tvProps.setVisibility(View.VISIBLE);
            holder.tvProps.setText(dataItem.prop_title);
        }

        // finish flag
        if(dataItem.is_finish == 1){
            holder.ivFinish.setVisibility(View.VISIBLE);
        }else{
            holder.ivFinish.setVisibility(View.GONE);
        }

        // 保存任务id
        convertView.setTag(R.layout.item_milestone_data_list, dataItem.id);

        // 查看详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 任务ID
                String taskId = (String)view.getTag(R.layout.item_milestone_data_list);

                // 跳转到任务详情页面
                EarlyEduTaskActivity.startActivityForResult(mActivity,taskId, 800, "0");
            }
        });

        return convertView;
    }

    /**
     * 
     * 控件缓存
     * 
     */
    private class ViewHolder{
        public ImageView ivContent;// 图片
        public ImageView ivFinish; // finish_img
        public TextView tvTitle; // title
        public TextView tvDesc; // desc
        public TextView tvProps; // props

        public ViewHolder(View itemView) {
            ivContent = (ImageView) itemView.findViewById(R.id.content_img);
            ivFinish = (ImageView) itemView.findViewById(R.id.finish_img);
            tvTitle = (TextView) itemView.findViewById(R.id.title_text);
            tvDesc = (TextView) itemView.findViewById(R.id.desc_text);
            tvProps = (TextView)itemView.findViewById(R.id.props_text);
        }
    }
}
