/*
 * Academy node whose data list holds nested AcademyBean children, so the nodes form a tree.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

/**
 * <P>学院bean</p>
 */
public class AcademyBean {

    public String id;
    public String name;
    public String icon;
    public String priority;
    public String bbtype;
    public List<AcademyBean> data;

}
