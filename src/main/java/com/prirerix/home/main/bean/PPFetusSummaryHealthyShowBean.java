/*
 * Holds the health-report module for the analysis page: topic and button text, several flags kept
 * as strings, and the list of post items shown in the module.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 孕期健康秀
 */
public class PPFetusSummaryHealthyShowBean implements Serializable{

    public String tid;
    public String bid;
    public String module_name;
    public String topic_title_bold;
    public String topic_title_light;
    /**
     * 底部话题名
     */
    public String topic_title_word;


    public String button_name;
    public String default_content;
    public String attr_type;
    public String is_current_week;
    public String is_show_picture;

    public ArrayList<PPFetusSummaryHealthyShowItemBean> list;
}
