/*
 * Wraps a list of selectable tags, each one a TagSelectInfo.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class TagList {
	
	/**
	 * A non-static inner class, so each TagSelectInfo needs an enclosing TagList instance to be
	 * created.
	 */
	public class TagSelectInfo{
		public String tagid;
		public String tag;
		public boolean isSelect = false;
	}
	public ArrayList<TagSelectInfo> list;
}
