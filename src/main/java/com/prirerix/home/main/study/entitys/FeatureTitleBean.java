/*
 * Header row for a column in the adapter's list; it copies the column's id, name, style, counts,
 * countdown and more flag.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FeatureTitleBean implements MultiItemEntity {
    public String id;
    public String name;
    public String style;
    public String content_count;
    public String countdown_time;
    public int show_more;
    public long tagTime;

    /**
     * Never returns null: with a null column or null root, the fields keep their defaults, that is
     * null strings and 0 for show_more and tagTime.
     */
    public static FeatureTitleBean covert(LearnColumnBean data) {
        FeatureTitleBean titleBean = new FeatureTitleBean();
        if (data != null && data.data != null) {
            titleBean.id = data.data.id;
            titleBean.name = data.data.name;
            titleBean.style = data.data.style;
            titleBean.content_count = data.data.content_count;
            titleBean.countdown_time = data.data.countdown_time;
            titleBean.show_more = data.data.show_more;
            titleBean.tagTime = data.data.tagTime;
        }
        return titleBean;
    }

    /**
     * A fixed type that matches the adapter's column title layout.
     */
    @Override
    public int getItemType() {
        return 0x100100;
    }
}
