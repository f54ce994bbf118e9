/*
 * One expert group; list starts empty rather than null, alongside bigname and coin strings.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicTypeExpertList {

	public List<SelectTopicTypeExpert> list = new ArrayList<SelectTopicTypeExpert>();
	public String bigname;
	public String coin;
	
}
