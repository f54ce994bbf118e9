/*
 * Holds the filter options for a goods list: one name/value option, a category tree whose entries
 * carry child lists, and attribute groups. Each attribute entry can reference a
 * GoodsListAttrCondition through parent.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsListCondition implements Serializable{
	public OnlyObject only;
	public ArrayList<GoodsCategory> cate;
	public ArrayList<GoodsListAttrCondition> attr;
	private static final long serialVersionUID = 1L;

	public static class GoodsListAttrCondition implements Serializable{
		public String key;
		public String name;
		public ArrayList<AttrConditionList> list;
		public String childId;
		public String childText;
	}


	public class AttrConditionList implements Serializable{
		public String id;
		public String text;
		public GoodsListAttrCondition parent;
	}

	public class OnlyObject  implements Serializable{
		public String name;
		public String value;
	}

	/**
	 * Searches two levels of cate and returns {parent cat_id, child cat_name} for the first child
	 * whose cat_id equals id. It returns null if none matches or cate is empty. id and each
	 * category's child list must be non-null.
	 */
	public String[] getParentId(String id) {
		if (cate != null && !cate.isEmpty()) {
			for (GoodsCategory category : cate) {
				ArrayList<GoodsCategory> child = category.child;
				for (GoodsCategory childCate : child) {
					if (id.equals(childCate.cat_id)) {
						return new String[]{category.cat_id, childCate.cat_name};
					}
				}
			}
		}
		return null;
	}
}
