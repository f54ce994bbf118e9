/*
 * Describes one past growth record of a baby: measurement strings, age descriptions, pictures and
 * status flags. It also holds a nested topic already written and a recommended course entry.
 * PPBabyListHistoryRecordBean.list holds items of this type.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.entity.WeightAntenatelBabyWord;

import java.util.List;

/**
 * ================================================
 *  老版本数据配置
 * ================================================
 */
public class PPBabyHistoryRecordBean {

    public String rtime;
    public String rtime_format;
    public String id;
    public String bbid;
    public String uid;
    public String tid;
    public String height;
    public String weight;
    public String head_perimeter;
    public String baby_age_desc;
    public String baby_adjustage_desc;
    public List<String> pic_list;
    public String day;
    public String month;
    public String is_delete;
    public String mtime;
    public String ctime;
    /**
     * Numeric flag that is 0, meaning invalid, until set.
     */
    public int is_effective; // 1 有效 0无效
    public WeightAntenatelBabyWord post_topic_word; // 写过的话题
    public PPBabyHistoryRecordCourseAdvBean recommend;
    public String red_point; // 是否显示小红点，0不显示，1显示
}
