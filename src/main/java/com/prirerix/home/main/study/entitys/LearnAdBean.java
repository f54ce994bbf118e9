/*
 * Banner module; the adapter copies data into an AdvertisementBean and skips binding when data is
 * null.
 */
package com.prirerix.home.main.study.entitys;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.List;

public class LearnAdBean extends ModuleBaseBean {

    public List<AdvertisementBean.AdvertisementBeanItem> data;

    public LearnAdBean() {
    }

}
