/*
 * One row produced by AcademyCourseListBean.transform; transform leaves data_status and
 * course_vip_status at their defaults.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AcademyCourseTypeBean implements MultiItemEntity {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    public int data_status;
    public String academy_id;
    public String name;
    public String priority;
    public String course_vip_status;
    public String id;
    public CourseContentBean contentBean;

    /**
     * A row is a header exactly when it has no course attached.
     */
    @Override
    public int getItemType() {
        return contentBean == null ? TYPE_HEADER : TYPE_CONTENT;
    }
}
