package com.lanravo.base.domain;

/**
 * All fields are strings, including dateline and the three-state status code.
 */
public class HotActive {
    public String pic;
    public String tid;
    public String title;
    public String bname;
    //活动结束时间
    public String dateline;
    //status 0：未开始  1：进行中  2：已经结束
    public String is_new;
    //button_value：按钮显示文案  "已结束，去围观"  "立即参与"
    public String button_value;
    //time：活动时间文案
    public String time;
}
