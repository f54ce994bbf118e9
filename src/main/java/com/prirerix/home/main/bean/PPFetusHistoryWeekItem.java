/*
 * Describes one week entry of submitted history: week number, completion degree, advice lines, a
 * display color, a formatted date and a title.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * ================================================
 * 提交历史记录 的单个记录单元bean
 * ================================================
 */
public class PPFetusHistoryWeekItem implements Serializable {

    public int pregweek; // 第几周
    public String completion_degree; //完成度
    public List<String> advice; // 提示语
    public String color; // 组件颜色
    public String formart_date; // 格式化后的日期
    public String ctime;
    public String title; // 如果是孕期定制 title就是“孕期定制”
}
