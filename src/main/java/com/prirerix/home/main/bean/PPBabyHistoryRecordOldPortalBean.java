/*
 * Entry to an articles page: a show flag, its label and its target address.
 */
package com.prirerix.home.main.bean;

public class PPBabyHistoryRecordOldPortalBean {
    /**
     * 宝宝精选文章入口
     */
    public int type; // 是否隐藏,1有数据，0隐藏
    public String portal_titile; // 入口文案
    public String web_url; // 跳转地址
}
