/*
 * Holds a goods list under hehua_data. LotusGoodsInfo is an inner, non-static class, so creating
 * one directly needs an enclosing instance.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;

public class LotusGoodsListInfo {


	public ArrayList<LotusGoodsInfo> hehua_data;

	 public class LotusGoodsInfo{
		 public String product_url;
		 public String product_picture;
		 public String product_name;
		 public String product_price;
		 public String product_id;


	}

}
