/*
 * Plain holder for a notice tip: outer type, id and tool_index, plus a nested TipsInfo with text,
 * icon, link and button label.
 */
package com.prirerix.home.main.bean;

public class NoticeTipsBean {

    public int type;
    public TipsInfo info;
    public int id;
    public int tool_index;

    public static class TipsInfo {

        public int id;
        public int position;
        public int type_id;//订单ID
        public String tips;
        public String icon;
        public String link;
        public int type;//订单类型
        public String btn_txt;
    }
}
