/*
 * Holds the parsed remarklist data: a count string and a list of GoodsListExp groups, whose
 * getGoods_list items the fragment walks. Gson fills the public fields by name from the response's
 * data object.
 */
package com.prirerix.home.main.preg;

import java.util.ArrayList;

public class GoodsListRemarkList {

	
	public String remark_count;
	public ArrayList<GoodsListExp> remark_goods_list;
	
	
	
	public GoodsListRemarkList(String remark_count,
			ArrayList<GoodsListExp> remark_goods_list) {
		super();
		this.remark_count = remark_count;
		this.remark_goods_list = remark_goods_list;
	}
	
	public String getRemark_count() {
		return remark_count;
	}
	public void setRemark_count(String remark_count) {
		this.remark_count = remark_count;
	}
	public ArrayList<GoodsListExp> getRemark_goods_list() {
		return remark_goods_list;
	}
	public void setRemark_goods_list(ArrayList<GoodsListExp> remark_goods_list) {
		this.remark_goods_list = remark_goods_list;
	}

}
