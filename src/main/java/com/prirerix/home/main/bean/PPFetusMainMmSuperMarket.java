package com.prirerix.home.main.bean;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.List;

/**
 * 孕妈超市bean
 */
public class PPFetusMainMmSuperMarket {
    public String column_name;
    public String column_name_en;
    /**
     * Items use AdvertisementBean from com.prirerix.home.widget.view. This class is not Parcelable.
     */
    public List<AdvertisementBean.AdvertisementBeanItem> list;
    public More more;


    public static class More {
        public String h5_url;
        public String mg_url;
        public String name;
        /**
         *  0：剁商城贴纸列表页 1：通用H5商城列表页  2：商品详情页  3: 所有分类 4.切换分类
         *  (5和6不存在该字段)
         */
        public int type;
    }

}
