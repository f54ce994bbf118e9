/*
 * you_may_like module; LearnIndexBean turns its data into a title row plus item rows.
 */
package com.prirerix.home.main.study.entitys;

import java.util.List;

public class LearnYouMayLikeBean extends ModuleBaseBean {
    public List<CourseContentBean> data;
}
