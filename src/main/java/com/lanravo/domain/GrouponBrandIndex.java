/*
 * String record of an index entry with title and content styling, pictures, jump target, default
 * and position flags, and a time window.
 */
package com.lanravo.domain;

public class GrouponBrandIndex {
    /**
     * Every field starts as an empty string rather than null, so string methods can be called on
     * any field that was never assigned.
     */
    public String id = "";
    public String title = "";
    public String title_size = "";// 标题字号
    public String title_color = ""; // 标题颜色
    public String content = "";
    public String content_color = "";// 描述颜色
    public String item_pic = ""; // 列表内图标
    public String pictures = "";
    public String jump_type = "";
    public String jump_link = "";
    public String is_default = "";
    public String isindex = "";
    public String index_pos = "";
    public String start_time = "";
    public String end_time = "";
    public String logo = "";
    public String icon = "";

}
