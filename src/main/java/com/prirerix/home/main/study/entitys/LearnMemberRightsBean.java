/*
 * VipCard module; the adapter loads image and, on tap, opens url in a web view.
 */
package com.prirerix.home.main.study.entitys;

public class LearnMemberRightsBean extends ModuleBaseBean {

    public DataBeanRoot data;

    public static class DataBeanRoot {

        public String image;
        public String url;
    }

}
