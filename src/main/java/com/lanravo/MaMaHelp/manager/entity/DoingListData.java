/*
 * Holds a doing_count and a list of DynamicDoingList entries.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DoingListData implements Serializable{
	public  int doing_count;
	public ArrayList<DynamicDoingList> doing_list;
}
