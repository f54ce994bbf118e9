/*
 * One page of courses for a column, with is_last_page held as an int flag.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class CourseListBean {

    public String id;
    public String name;
    public String style;
    public int is_last_page;
    public List<LearnCourseDataBean> data;

}
