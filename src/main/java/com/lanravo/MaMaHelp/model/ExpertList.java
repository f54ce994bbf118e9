/*
 * Titled group of ExpertDetail entries; BangInside.Expert holds a list of these.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class ExpertList {

	public String title;
	public ArrayList<ExpertDetail> list;
}
