package com.lanravo.lib_earlyedu.entity;

import java.util.ArrayList;

/**
 * No parser here; the boxed Integer fields can be null when unset, so unbox with a null check.
 */
public class MilpostTaskDialogBean {
    public String id;
    /**
     * 任务名称
     * title
     */
    public String title;

    /**
     * 能力类型
     * ability_type
     */
    public String ability_type; //0 2 两个阶段；1 表示体感问题；、

    /**
     * 年龄阶段
     * age_stage
     */
    public String age_stage;

    /**
     * 是否解锁
     * is_lock
     */
    public Integer is_lock;


    /**
     * 剩余时间
     * remain_time
     */
    public Integer remain_time;

    /**
     *进度
     * progress
     */
    public Integer progress;


    /**
     * 0未完成 1完成
     * is_finish
     */
    public Integer is_finish;

    /**
     * 完成时间
     * complete_time
     */
    public String complete_time;

    public ArrayList<TaskDialogList> task_list;  //任务列表

    /**
     * This is a non-static inner class: instances hold a reference to the enclosing bean and need
     * one to be created.
     */
    public class TaskDialogList{
        /**
         * 任务名称
         * task_name
         */
        public String task_name;

        /**
         * task_num
         */
        public String task_num;

        /**
         * id
         */
        public String id;


        public String prop_title;


        /**
         * 便跳转的类型
         * prop_jump_type
         */
        public String prop_jump_type;

        /**
         *跳转内容
         * prop_jump_value
         */
        public String prop_jump_value;

        /**
         *完成次数
         * finished_num
         */
        public Integer finished_num;


    }
}
