/*
 * Section holding GroupInfo entries and a show flag; BangInside fills it from the qun key.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class Group {

	public ArrayList<GroupInfo> list;
	public int is_show;// 1显示；0不显示
}
