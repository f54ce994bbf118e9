/*
 * One titled group of experts, built by BangInside.Expert.parseJsonData.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

public class ExpertList{
	public String title ;
	public ArrayList<ExpertInfoBeanBase> list ;
}
