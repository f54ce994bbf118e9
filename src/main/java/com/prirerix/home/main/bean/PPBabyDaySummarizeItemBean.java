package com.prirerix.home.main.bean;

/**
 * There is no parser here. days is text even though the sample shows 98.
 */
public class PPBabyDaySummarizeItemBean {
    /**
     * days : 98
     * days_format : 13孕+0天
     * is_born : 0
     * date : 2019年09月10日
     * is_today : 0
     */

    public String days;
    public String days_format;
    public int is_born;
    public String date;
    public int is_today;
}
