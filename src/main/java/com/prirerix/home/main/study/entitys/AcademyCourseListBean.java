/*
 * One page of academy course categories, plus transform, which flattens the categories and their
 * courses into header and content rows for a sectioned list.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>学院课程分类列表</p>
 */
public class AcademyCourseListBean {

    public int is_last_page;
    public List<DataBean> data;

    /**
     * Works on the argument, not on the data field. Each category yields one header row
     * (contentBean null), followed by one content row per course, and every row repeats the
     * category's id, academy_id, name and priority. Example: categories with 3 and 0 courses give
     * a header, three contents, then a header. Null input gives an empty list.
     */
    public List<AcademyCourseTypeBean> transform(List<DataBean> data) {
        ArrayList<AcademyCourseTypeBean> result = new ArrayList<>();
        if (data == null) return result;
        for (int i = 0, size = data.size(); i < size; i++) {
            DataBean dataBean = data.get(i);
            AcademyCourseTypeBean cacheHeader = new AcademyCourseTypeBean();
            cacheHeader.id = dataBean.id;
            cacheHeader.academy_id = dataBean.academy_id;
            cacheHeader.name = dataBean.name;
            cacheHeader.priority = dataBean.priority;
            result.add(cacheHeader);
            // A null course list yields the header row alone.
            if (dataBean.courses == null) continue;
            for (int j = 0, size1 = dataBean.courses.size(); j < size1; j++) {
                AcademyCourseTypeBean cacheContent = new AcademyCourseTypeBean();
                cacheContent.id = dataBean.id;
                cacheContent.academy_id = dataBean.academy_id;
                cacheContent.name = dataBean.name;
                cacheContent.priority = dataBean.priority;
                cacheContent.contentBean = dataBean.courses.get(j);
                result.add(cacheContent);
            }
        }
        return result;
    }

    /**
     * The constructors only pass the header flag and text, or the course list, to SectionEntity;
     * transform reads the public fields instead.
     */
    public static class DataBean extends SectionEntity<List<CourseContentBean>> {

        public String id;
        public String academy_id;
        public String name;
        public String priority;
        public List<CourseContentBean> courses;

        public DataBean(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public DataBean(List<CourseContentBean> courseContentBeans) {
            super(courseContentBeans);
        }
    }
}
