/*
 * Models a brand filter response whose Data holds a name, a key and a list of brand items, each
 * with text and id.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class SpecialBrands implements Serializable {
	public String ret;
	public String msg;
	public String timestamp;
	public Data data;
	
	public static class Data implements Serializable {
		public String name;
		public String key;
		public List<Item> list;
	}
	
	public static class Item implements Serializable {
		public String text;
		public String id;
	}
	
	/**
	 * Both accessors return null instead of throwing when data is absent.
	 */
	public List<Item> getBrands() {
		return data != null ? data.list : null;
	}
	
	public String getTotalString() {
		return data != null ? data.name : null;
	}
}
