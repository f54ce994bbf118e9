package com.prirerix.home.bloodsugar.bean;

import java.util.List;

/**
 * Plain field holder with no parser. head holds the two header items, and list holds one entry per
 * date with its readings.
 */
public class BloodSugarRecordBottomBean{

    public List<ListBottomHeadBean> head; //顶部两个项目，“准时完成”、“合格”
    public List<ListBottomBean> list;

    public static class ListBottomHeadBean {
        public String title; //标题
        public int type; //1：准时完成 2：合格
    }

    public static class ListBottomBean{
        public String date; //日期
        public List<ListChildBottomBean> list;
    }


    public static class ListChildBottomBean {
        public String id;     //血糖项ID，如果未完成就为null ，否则为大于0的字符串
        public String type;
        public String value; //血糖数值  未完成的项目显示为“----”，  完成的项目显示 血糖数值如 4.2 mmol/L
        public int status; //1: 正常 0：不正常 每一项都需要判断所有结果的餐前是否全部完成以及餐前餐后是否全部合格。
    }

}
