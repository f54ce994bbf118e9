/*
 * Holds one month-age entry. getLoadingData builds placeholder entries that carry the
 * isLoadingData flag.
 */
package com.prirerix.home.main.painspot.entities;

import java.util.ArrayList;
import java.util.List;

public class MonthBean {
    public String id;

    public String title;
    public String type;
    public String shortdesc;
    public String thumb;// 配图url
    public String video;
    public String album_id;
    public String week;
    public String days;
    public String video_desc;
    public String video_picture;
    public String video_id;

    public boolean isLoadingData;//标记数据是否是默认占位符数据，绑定占位条目使用

    /**
     * Returns a list holding three references to one shared placeholder instance, so a change to
     * any element shows in all three.
     */
    public static List<MonthBean> getLoadingData() {
        List<MonthBean> beans = new ArrayList<>();
        MonthBean bean = new MonthBean();
        bean.isLoadingData = true;
        beans.add(bean);
        beans.add(bean);
        beans.add(bean);
        return beans;
    }

}
