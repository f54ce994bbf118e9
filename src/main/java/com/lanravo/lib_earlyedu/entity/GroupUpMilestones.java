/*
 * Holds the milestone screen data: baby info, a tip and count, courses of milestones with their
 * tasks, age stages, recommendations and tools. No parsing lives here. The nested classes are
 * non-static inner classes, so creating one directly needs an enclosing GroupUpMilestones
 * instance. Their boxed Integer fields stay null until set, unlike int.
 */
package com.lanravo.lib_earlyedu.entity;

import com.lanravo.base.domain.ToolsBean;

import java.util.ArrayList;

/**
 * description: 里程碑
 */
public class GroupUpMilestones {
    public BbabyInfo bbaby_info;
    public String tip;
    /**
     * The milestone count is held as text, not as a number.
     */
    public String milestone_count;
    public ArrayList<GrowCourse> course;
    public ArrayList<AgeStage> age_stage;
    public ArrayList<TodayRecommend> today_recommend;
    public ToolsBean tools;

    public class GrowCourse{
        public String id;
        public String name;
        public String color;
        public ArrayList<MilestoneList> milestone_list;

    }

    public class MilestoneList{
        public String title;
        public String complete_time;
        public Integer progress;
        public ArrayList<TaskObjList> task_list;
        public Integer finish_num;
        public Integer reach_num;
        public Integer is_finish;
    }

    public class TaskObjList{
        public String id;
        public String milestone_id;
        public String task_name;
        public String task_num;
        public String task_desc;
        public Integer total_num;
        public String prop_title;
        public String prop_jump_type;
        public String prop_jump_value;
        public String task_head_pic;
        public Integer is_finish;

    }

}
