/*
 * Backs an expandable list in which each group is a milestone and its children are the entries of
 * that milestone's task_list. The adapter keeps its own list, filled in the constructor and
 * replaced by updateData, which also refreshes the view. Group rows show the title, completion
 * time or progress, and an arrow that follows the expanded state. Child rows show the task name
 * and counts, and a tap opens EarlyEduTaskActivity for that task. The Context passed in must be an
 * Activity, because the child click casts it.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.GroupUpMilestones;

import java.util.ArrayList;

public class FullCourseListExpandableAdapter extends BaseExpandableListAdapter{

    private Context mContext;

    /**
     * Both holder fields are overwritten on every bind, so each is valid only during the call that
     * set it.
     */
    private ViewGroupHolder groupHolder;

    private ViewChildHolder childHolder;

    private ArrayList<GroupUpMilestones.MilestoneList> mMilestone_list=new ArrayList<GroupUpMilestones.MilestoneList>();

    public FullCourseListExpandableAdapter(Context context,ArrayList<GroupUpMilestones.MilestoneList> stone_lists) {
       this.mContext=context;
       // Copies the elements into the adapter's own list; passing null makes addAll throw.
       mMilestone_list.addAll(stone_lists);
    }

    public void  updateData(ArrayList<GroupUpMilestones.MilestoneList> milestone_lists){
        mMilestone_list.clear();
        mMilestone_list.addAll(milestone_lists);
        notifyDataSetChanged();
    }



    @Override
    public int getGroupCount() {
        return mMilestone_list.size();
    }



    @Override
    public int getChildrenCount(int i) {
        // Expects every milestone to have a non-null task_list.
        return mMilestone_list.get(i).task_list.size();
    }



    @Override
    public Object getGroup(int i) {
        return mMilestone_list.get(i);
    }



    @Override
    public Object getChild(int i, int i1) {
        return mMilestone_list.get(i).task_list.get(i1);
    }



    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }



    @Override
    public long getGroupId(int i) {
        // Ids are just positions, which is consistent with hasStableIds returning false.
        return i;
    }



    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }



    @Override
    public boolean hasStableIds() {
        return false;
    }



    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.full_course_expandable_item, null);
            groupHolder = new ViewGroupHolder();
            groupHolder.mTv_full_course_parent_name = (TextView) view.findViewById(R.id.tv_full_course_parent_name);
            groupHolder.mTv_complete_name = (TextView) view.findViewById(R.id.tv_complete_name);
            groupHolder.mTv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
            groupHolder.mIv_parent_arrow_down = (ImageView) view.findViewById(R.id.iv_parent_arrow_down);
            view.setTag(groupHolder);
        }else {
            groupHolder = (ViewGroupHolder) view.getTag();
        }
        groupHolder.mTv_full_course_parent_name.setText(mMilestone_list.get(groupPosition).title);
        // When is_finish is 1, the row shows complete_time in grey and "完成". Any other value shows
        // "已完成" in dark grey and the progress as a percentage, e.g. progress 40 gives "40%".
        if (1==mMilestone_list.get(groupPosition).is_finish){
            groupHolder.mTv_complete_name.setText(mMilestone_list.get(groupPosition).complete_time);
            groupHolder.mTv_complete_name.setTextColor(0xffC2C2C2);
            groupHolder.mTv_percentage.setText("完成");
        }else {
            groupHolder.mTv_complete_name.setText("已完成");
            groupHolder.mTv_complete_name.setTextColor(0xff555555);
            groupHolder.mTv_percentage.setText(mMilestone_list.get(groupPosition).progress+"%");
        }
        // The arrow image is set on every bind because recycled views keep whatever arrow they
        // showed last.
        if (isExpanded){
            groupHolder.mIv_parent_arrow_down.setBackgroundResource(R.drawable.pp_v5000_education_home_arrow_up);
        }else {
            groupHolder.mIv_parent_arrow_down.setBackgroundResource(R.drawable.pp_v5000_education_home_arrow_down);
        }
        return view;
    }



    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.full_course_expandable_child_item, null);
            childHolder = new ViewChildHolder();
            childHolder.mTv_full_course_child_name = (TextView) view.findViewById(R.id.tv_full_course_child_name);
            childHolder.mTv_number_course = (TextView) view.findViewById(R.id.tv_number_course);
            childHolder.tv_number_total_course = (TextView) view.findViewById(R.id.tv_number_total_course);
            view.setTag(childHolder);
        }else {
            childHolder = (ViewChildHolder) view.getTag();
        }

        childHolder.mTv_full_course_child_name.setText(mMilestone_list.get(groupPosition).task_list.get(childPosition).task_name);
        // Converting to a String prevents setText(int), which would treat the number as a resource
        // id. For total_num 3 and task_num 10, the two views read "3" and "/10".
        childHolder.mTv_number_course.setText(mMilestone_list.get(groupPosition).task_list.get(childPosition).total_num+"");
        childHolder.tv_number_total_course.setText("/"+mMilestone_list.get(groupPosition).task_list.get(childPosition).task_num);

        //子项点击跳转任务界面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseTools.collectStringData(mContext, "21291", mMilestone_list.get(groupPosition).task_list.get(childPosition).id + "| | | | ");
                // Starts the task screen with request code 800 and "3" as the last argument; the
                // cast fails if mContext is not an Activity.
                EarlyEduTaskActivity.startActivityForResult((Activity) mContext, mMilestone_list.get(groupPosition).task_list.get(childPosition).id,800,"3");
            }
        });
        return view;
    }



    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets child rows be selected.
        return true;
    }

    private static class ViewGroupHolder{
        private TextView mTv_full_course_parent_name;
        private TextView mTv_complete_name;
        private TextView mTv_percentage;
        private ImageView mIv_parent_arrow_down;
    }

    private static class ViewChildHolder{
        private TextView mTv_full_course_child_name;
        private TextView mTv_number_course;
        private TextView tv_number_total_course;
    }



}
