/*
 * Product list under the hehua_data key; each LotusGoodsInfo keeps id, name, picture, url and
 * price as strings.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class LotusGoodsListInfo {
  public ArrayList<LotusGoodsInfo> hehua_data;
  
  public class LotusGoodsInfo{
	 public String product_id;
	 public String product_name;
	 public String product_picture;
	 public String product_url;
	 public String product_price;
  }
}
