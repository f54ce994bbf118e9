/*
 * Plain holder of nine public String fields with no logic; even times and lengths are kept as
 * text.
 */
package com.prirerix.home.fetal.heart.bean;

public class FetalHeartHistoryBean {
    public String id;
    public String status;
    public String create_time;
    public String time_length_format;
    public String time_length;
    public String uid;
    public String status_desc;
    public String url;
    public String create_time_format;
}
