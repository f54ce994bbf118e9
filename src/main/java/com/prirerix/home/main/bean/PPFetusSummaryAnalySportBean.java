/*
 * Describes the sport section of the pregnancy analysis: identifier strings for the content, plus
 * a detail object with text, picture and video fields.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

/**
 * 孕期总结分析 运动bean
 */
public class PPFetusSummaryAnalySportBean implements Serializable{

    public String title;
    public String subject_id;
    public String sub_title_id;
    public String type_id;
    public String content_id;
    public String content_type;

    /**
     * Stays null until whatever fills the bean sets it.
     */
    public SummaryAnalySportDetail detail;

    public static class SummaryAnalySportDetail{
        public String content;
        public String picture;
        public String duration;
        public String title;
        public String type;
        public String introduction;
        public String view_times_format;
        public String video;
    }
}
