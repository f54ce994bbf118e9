/*
 * Brand detail with follow state and shop fields; goodsLists starts as an empty list rather than
 * null.
 */
package com.lanravo.domain;

import java.util.ArrayList;
import java.util.List;

public class GrouponBrandDetail {
	public String is_follow;
	public String shop_name;
	public String shop_type;
	public String shop_url;
   public List<GoodsList> goodsLists = new ArrayList<GoodsList>();
   public GrouponBrand grouponBrand;
}
