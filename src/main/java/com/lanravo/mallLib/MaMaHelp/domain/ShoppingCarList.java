/*
 * Serializable cart-line record filled from JSON, with local selection flags and links to its
 * grouping objects. Its limit field is untyped, and getLimit turns it into a ShoppingCarLimit by
 * re-serializing it with Gson and parsing the result again.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class ShoppingCarList implements Serializable {
	
	public static final long serialVersionUID = 1L;

	/**
	 * Typed as Object; getLimit treats null or an empty JSON array here as no limit.
	 */
	public Object limit;
	
	public String cart_id; //购物车产品id
	public String p_id; //商品id
	public String goods_number; //商品数量
	public String limit_number;
	public String mod_number;
	public String goods_id; //商品
	public String goods_name;
	public String product_attr; //属性
	public String is_on_sale;
	public String buy_limit_num; //最大购买数量
	public String shop_price; 
	public String market_price; 
	public String goods_select;
	public String limitid; //限购标签
	public String buy_status;
	public String goods_thumb; // 购物车产品缩略图图片地址
	public String max_number; // 最大的购买数量
	
	public String business_type; //商品所属的国家（业务类型类型  0:Mall 1koreamall  2japanmall,枚举待确定）
	public String country_img; //商品所属的国家 国旗的地址
	public boolean isChecked,isCheckedDel; // 韩国官网是否被选中
	public ShoppingBusiness shoppingBusiness; //按国家类型分类的大类
	public ShoppingGroup group;

	public ShoppingCarLimit getLimit() {
		if(limit!=null) {
			Gson gson = new Gson();
			String str = gson.toJson(limit);
			// Example: a limit holding an empty list serializes to "[]" and gives null, while an
			// object is parsed into ShoppingCarLimit, with a parse failure also giving null.
			if (!TextUtils.isEmpty(str) && !"[]".equals(str)) {
				ShoppingCarLimit bean = null;
				try {
					bean = gson.fromJson(str,
							new TypeToken<ShoppingCarLimit>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bean;
			}
		}
		return null;
	}
}
