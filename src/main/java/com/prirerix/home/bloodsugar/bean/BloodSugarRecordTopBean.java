package com.prirerix.home.bloodsugar.bean;

import java.util.List;

/**
 * Plain field holder with no parser of its own. Every field keeps the Java default, null or 0,
 * until something assigns it.
 */
public class BloodSugarRecordTopBean {

    public String format_time; //当前选定时间格式化后的值
    public long max_selete_time; //时间控件最大可选范围
    public long min_selete_time;  //时间控件最小可选范围
    public String reference_ranges; //意为准时完成
    public ExpertTopBean expert; //专家建议
    public String advise;  //针对该条检查结果给出的建议，没有则不显示
    public List<ListTopBean> list;

    public static class ExpertTopBean {
        public String title; //标题
        public String sub_title; //副标题
        public String button_text; //按钮文字
    }

    public static class ListTopBean {
        public String id; //血糖项ID
        public int type; //类型
        public String type_desc; //“餐前血糖”、“餐后一小时”等字样
        public String value; //血糖值未上传的为null
        public String default_value; //默认值
        public int status; //状态：1：正常 0：不正常
    }

}
