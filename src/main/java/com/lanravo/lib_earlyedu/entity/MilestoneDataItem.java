package com.lanravo.lib_earlyedu.entity;

/**
 * 体感留言的Bean
 */
public class MilestoneDataItem {

    /**
     * finish_num is kept as a String while is_finish is an int; only is_finish equal to 1 marks
     * the task done.
     */
    public String id;


    /**
     * 里程碑id
     * milestone_id
     */
    public String milestone_id;


    /**
     * 任务名称
     * task_name
     */
    public String task_name;


    /**
     * 任务的标签
     * task_num
     */
    public String task_num;


    /**
     * 任务描述
     * task_desc
     */
    public String task_desc;


    /**
     * 最大完成次数
     * finish_num
     */
    public String finish_num;


    /**
     * 是否完成，1表示完成
     */
    public int is_finish;
    /**
     * 具体奖品名称：会员月
     * prop_title
     */
    public String prop_title;
    /**
     * 任务头图
     * task_head_pic
     */
    public String task_head_pic;
    public String prop_jump_type;
    public String prop_jump_value;

}
