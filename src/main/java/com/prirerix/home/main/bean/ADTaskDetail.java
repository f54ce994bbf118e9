/*
 * Extends the basic ad-task fields with a banner list, a numeric show-button flag and one attached
 * ad.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.List;

public class ADTaskDetail extends ADTaskDetailItem {
    public List<AdvertisementBean.AdvertisementBeanItem> ad_task_banners;
    public int is_show_button;
    public AdvertisementBean.AdvertisementBeanItem ad;
}
