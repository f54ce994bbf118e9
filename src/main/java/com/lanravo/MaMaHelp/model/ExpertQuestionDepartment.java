/*
 * An office name with its tags; list starts as an empty ArrayList when constructed rather than
 * null.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionDepartment {
	public String office;
	public List<ExpertQuestionDepartmentTag> list = new ArrayList<ExpertQuestionDepartmentTag>();
}
