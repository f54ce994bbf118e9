/*
 * Turns one page of a course-list JSON response into a CourseListDataBean, with one parser for
 * ordinary courses and one for video courses. Each parser fills only its own list, plus the footer
 * for videos, and leaves the other list null. is_last_page reads as 0 when absent.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表数据的bean
 * 该类是课程列表的bean
 */
public class CourseListDataBean implements Serializable {
    public int is_last_page; //是否是最后一页
    public List<CourseBean> course_list;
    public List<VideoCourseBean> spec_list; //视频课程列表
    public String footer; //底部提示文字

    //解析数据成为课程列表
    public static CourseListDataBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        CourseListDataBean objCourseListDataBean = new CourseListDataBean();
        objCourseListDataBean.is_last_page = json.optInt("is_last_page");
        objCourseListDataBean.course_list = new ArrayList<>();
        JSONArray courseList = json.optJSONArray("course_list");
        // The list is created before the array lookup, so a missing or non-array "course_list"
        // yields an empty list rather than null.
        if (courseList != null) {
            for (int i = 0; i < courseList.length(); i++) {
                objCourseListDataBean.course_list.add(CourseBean.paseJsonData(courseList.optJSONObject(i)));
            }
        }
        return objCourseListDataBean;
    }

    //解析数据成为视频课程列表
    public static CourseListDataBean paseVideoCourseBeanJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        CourseListDataBean objCourseListDataBean = new CourseListDataBean();
        objCourseListDataBean.is_last_page = json.optInt("is_last_page");
        objCourseListDataBean.spec_list = new ArrayList<>();
        objCourseListDataBean.footer = json.optString("footer");
        JSONArray courseList = json.optJSONArray("spec_list");
        if (courseList != null) {
            for (int i = 0; i < courseList.length(); i++) {
                // Elements go through VideoCourseBean.paseJsonData in array order. An element that
                // is not an object reaches it as null, because optJSONObject returns null for it.
                objCourseListDataBean.spec_list.add(VideoCourseBean.paseJsonData(courseList.optJSONObject(i)));
            }
        }
        return objCourseListDataBean;
    }
}
