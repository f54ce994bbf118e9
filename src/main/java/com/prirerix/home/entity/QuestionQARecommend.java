/*
 * Groups recommended expert Q&A entries with an ad block. ADBean holds a list of ad items plus an
 * ad ext object, and Expert holds an expert's uid, title, info and icon as strings.
 */
package com.prirerix.home.entity;

import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionQARecommend {

    private List<ExpertQAFeaturesBean> list;
    /**
     * Stays null until setAd is called; unlike ADBean's own fields, it has no starting value.
     */
    private ADBean ad;

    public List<ExpertQAFeaturesBean> getList() {
        return list;
    }

    public void setList(List<ExpertQAFeaturesBean> list) {
        this.list = list;
    }

    public ADBean getAd() {
        return ad;
    }

    public void setAd(ADBean ad) {
        this.ad = ad;
    }

    /**
     * An inner class, not static, so it needs an enclosing QuestionQARecommend instance to be
     * built with new.
     */
    public class ADBean {
        /**
         * Both fields start filled, one with an empty list and one with a fresh ext object, so the
         * getters return non-null until a setter is passed null.
         */
        public List<AdvertisementBean.AdvertisementBeanItem> ad_list = new ArrayList<>();
        public AdvertisementBean.AdvertisementBeanExt ad_ext = new AdvertisementBean.AdvertisementBeanExt();

        public List<AdvertisementBean.AdvertisementBeanItem> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdvertisementBean.AdvertisementBeanItem> ad_list) {
            this.ad_list = ad_list;
        }

        public AdvertisementBean.AdvertisementBeanExt getAd_ext() {
            return ad_ext;
        }

        public void setAd_ext(AdvertisementBean.AdvertisementBeanExt ad_ext) {
            this.ad_ext = ad_ext;
        }
    }

    /**
     * Plain holder with getters and setters; it is not static, so like ADBean it needs an outer
     * instance.
     */
    public class Expert {
        private String expert_uid;
        private String expert_title;
        private String expert_info;
        private String expert_icon;

        public String getExpert_uid() {
            return expert_uid;
        }

        public void setExpert_uid(String expert_uid) {
            this.expert_uid = expert_uid;
        }

        public String getExpert_title() {
            return expert_title;
        }

        public void setExpert_title(String expert_title) {
            this.expert_title = expert_title;
        }

        public String getExpert_info() {
            return expert_info;
        }

        public void setExpert_info(String expert_info) {
            this.expert_info = expert_info;
        }

        public String getExpert_icon() {
            return expert_icon;
        }

        public void setExpert_icon(String expert_icon) {
            this.expert_icon = expert_icon;
        }
    }
}
