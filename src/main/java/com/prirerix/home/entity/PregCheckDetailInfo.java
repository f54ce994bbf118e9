/*
 * Data holder for one check's detail: text fields kept as strings, the users who did it, two
 * button lists, an expert course and tools. It has no parsing logic.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.VaccineUserInfo;
import com.prirerix.home.main.expert.ExpertTopInfoBean;
import com.lanravo.base.domain.ToolsBean;

import java.util.List;

public class PregCheckDetailInfo {
	

	public String user_birthday;
	public String is_do;
	public String cj_count;
	public String week_name;
	public String project;
	public String do_num;
	public String week_count;
	public String note;
	public String check_time;
	public List<VaccineUserInfo> do_users;
	public String content;
	public String id;

	/**
	 * dq_item and lx_item share the ButtonItem type, so both lists hold the same shape of entry.
	 */
	public List<ButtonItem> dq_item;
	public List<ButtonItem> lx_item;

	public ExpertTopInfoBean.ExpertCourseBean expert_course;
	public ToolsBean tools;

}
