/*
 * Holds one tryout goods entry; price, amount and IDs are kept as strings.
 */
package com.lanravo.base.jsons;

public class TryoutGoodsSucessApplyTryOutParserGoods {
	public String try_id;
	public String type;
	public String goods_id;
	public String goods_name;
	public String amount;
	public String goods_price;
	public String goods_thumb;
	public String goods_link;
}
