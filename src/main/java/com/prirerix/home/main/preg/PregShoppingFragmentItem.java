package com.prirerix.home.main.preg;

import java.util.ArrayList;

/**
 * One page of a goods category, as Gson reads it: the category's goods count (text) and the
 * goods of the page.
 */
public class PregShoppingFragmentItem {
	private String goods_count;
	private ArrayList<Goods> goods_list;

	public String getGoods_count() {
		return goods_count;
	}

	public ArrayList<Goods> getGoods_list() {
		return goods_list;
	}
}
