package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 里程碑中派发的体感问题带的数据
 */
public class MilestoneType implements Serializable {
    /**
     * 体感问题标识ID
     * id
     */
    public String id;

    /**
     * 能力类型：0 抬头；1 能力传递
     * ability_type
     */
    public String ability_type;

    /**
     * 能力信息
     * ability
     */
    public Ability ability;

    /**
     * 任务完成状态
     * is_finish
     */
    public int is_finish;


    /**
     * 任务列表
     * list
     */
    public List<MilestoneDataItem> list;


    /**
     * 对应的阶段
     * age_stage
     */
    public String age_stage;

    /**
     * ability_type and age_stage are text, so compare them as strings such as "0" or "1", not as
     * numbers.
     */
    public String title;
}
