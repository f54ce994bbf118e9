/*
 * One diary entry, with every field, counts included, kept as a raw string.
 */
package com.lanravo.domain;

//每篇日记的结构
public class MyCalendar {
    public String date;
    public String diary_id;
    public String audio;
    /** 评论*/
    public String diaries;
    
    public String cover;
    public String user_info;
    public String pic_num;
    public String text;
}
