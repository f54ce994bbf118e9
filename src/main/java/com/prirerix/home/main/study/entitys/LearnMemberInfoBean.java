/*
 * Parsed from a vipInfo module and added unchanged to both LearnIndexBean lists.
 */
package com.prirerix.home.main.study.entitys;

public class LearnMemberInfoBean extends ModuleBaseBean {

    public DataBeanRoot data;

    public static class DataBeanRoot {

        public String picture;
        public String url;
        public int status;
    }

}
