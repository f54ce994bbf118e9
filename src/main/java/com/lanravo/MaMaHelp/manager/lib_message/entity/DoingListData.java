/*
 * Serializable holder for a count and a list of doing entries. Nothing here keeps the count equal
 * to the list size.
 */
package com.lanravo.MaMaHelp.manager.lib_message.entity;

import com.lanravo.MaMaHelp.manager.base.entity.DynamicDoingList;

import java.io.Serializable;
import java.util.ArrayList;

public class DoingListData implements Serializable {
	public int doing_count;
	public ArrayList<DynamicDoingList> doing_list;
}
