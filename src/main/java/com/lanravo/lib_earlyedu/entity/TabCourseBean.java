/*
 * Serializable holder for a milestone count, a list of grow courses and a tools bean, with no
 * parsing logic.
 */
package com.lanravo.lib_earlyedu.entity;

import com.lanravo.base.domain.ToolsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TabCourseBean implements Serializable {
    public String milestone_count;
    public ArrayList<GroupUpMilestones.GrowCourse> course;
    public ToolsBean tools;
}
