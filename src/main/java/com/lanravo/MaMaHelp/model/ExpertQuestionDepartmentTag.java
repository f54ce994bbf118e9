/*
 * One department tag: an int tagid with its text, held by ExpertQuestionDepartment.
 */
package com.lanravo.MaMaHelp.model;

public class ExpertQuestionDepartmentTag {

	public int tagid;
	public String tag;

}
