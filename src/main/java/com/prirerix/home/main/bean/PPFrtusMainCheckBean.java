package com.prirerix.home.main.bean;

public class PPFrtusMainCheckBean {
    // 产检类型 1 未建档 2 建档未添加产检 3 有产检
    public String type;
    public String title;
    public String week_desc;
    public String date_desc;
    public String sub_title;
    public String btn_text;
    public String project;
    public String id;
}
