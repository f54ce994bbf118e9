package com.lanravo.domain;

/**
 * Three text fields; none is set by this class itself.
 */
public class FollowBrand {

	public String brandid;//	品牌id	
	public String name;//	品牌名称
	public String picture;//	品牌图片
	
}
