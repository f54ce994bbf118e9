package com.prirerix.home.main.preg;

import java.util.ArrayList;

/**
 * One group of the user's goods list (物品箱), as Gson reads it from remark_goods_list: the
 * group's type name, how many goods it holds (text) and the goods themselves.
 */
public class GoodsListExp {
	private String goods_type_name;
	private String num;
	private ArrayList<GoodsListExpIn> goods_list;

	public String getGoods_type_name() {
		return goods_type_name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public ArrayList<GoodsListExpIn> getGoods_list() {
		return goods_list;
	}

	/**
	 * One goods entry of a group with the count the user wants. goodsListExp is the group it
	 * belongs to, set by GoodsListAdapter; editor marks the list's edit mode.
	 */
	public static class GoodsListExpIn {
		private String id;
		private String goods_title;
		private String goods_picture;
		private String num;
		private boolean editor;
		public transient GoodsListExp goodsListExp;

		public String getId() {
			return id;
		}

		public String getGoods_title() {
			return goods_title;
		}

		public String getGoods_picture() {
			return goods_picture;
		}

		/**
		 * The count is kept as the text the server sends and read as a number.
		 */
		public int getNum() {
			return Integer.parseInt(num);
		}

		public void setNum(String num) {
			this.num = num;
		}

		public boolean isEditor() {
			return editor;
		}

		public void setEditor(boolean editor) {
			this.editor = editor;
		}
	}
}
