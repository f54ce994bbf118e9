/*
 * Serializable holder that pairs a news detail with an ad item and an int is_ad field, with no
 * logic of its own.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.io.Serializable;

public class PPFetusMainTodayAndAdvBean implements Serializable {

    public PPFetusMainTodayNewsBean detail;
    public int is_ad;
    public AdvertisementBean.AdvertisementBeanItem ad_detail;
}
