/*
 * Holds one entry of the expert list: either an expert read from the server, or an entry that
 * getExpertsBeans builds from fastAnswer data, with isFastAnswer and btn set.
 */
package com.prirerix.home.main.painspot.entities;

public class ExpertsBean {
    public String expert_uid;
    public String face;
    public String name;
    public String professional;
    public String office_id;
    public String link;
    public Ext btn;
    public boolean isFastAnswer;

    public static class Ext{
        public String is_vip;
        public String price;
        public String price_desc;
        public String submit_desc;
        public int question_type;
        public String border_hexColor;
        public String text_hexColor;
    }
}
