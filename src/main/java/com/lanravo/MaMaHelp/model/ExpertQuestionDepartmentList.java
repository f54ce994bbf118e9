/*
 * Holds departments under tags_data, initialised to an empty list on construction.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionDepartmentList {
	public List<ExpertQuestionDepartment> tags_data = new ArrayList<ExpertQuestionDepartment>();
}
