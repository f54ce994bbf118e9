/*
 * Models a filter condition response: Data holds attribute groups, category groups with child
 * items, and a single name-value option.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class SpecialCondition implements Serializable {
	public String ret;
	public String msg;
	public String timestamp;
	public Data data;
	/**
	 * Data and SpeOnly are inner classes, so each instance refers to an enclosing SpecialCondition
	 * and is serialized together with it.
	 */
	public class Data implements Serializable {
		public List<Attr> attr;
		public List<Cate> cate;
		public SpeOnly only;
	}
	public class SpeOnly implements Serializable {
		public String name;
		public String value;
	}
	public static class Cate implements Serializable {
		public String cat_id;
		public String cat_img;
		public String cat_name;
		public List<Item> child;
		
		/**
		 * Starts at -1, which is not a valid index into child; Attr.selection starts the same way
		 * for list.
		 */
		public int selection = -1;
		public static class Item implements Serializable {
			public String cat_id;
			public String cat_img;
			public String cat_name;
		}
	}
	public static class Attr implements Serializable {
		public String name;
		public String key;
		public List<Item> list;
		
		public int selection = -1;
		public static class Item implements Serializable {
			public String id;
			public String text;
		}
	}
}
