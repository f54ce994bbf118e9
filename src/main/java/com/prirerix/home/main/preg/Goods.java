/*
 * Plain holder for one goods entry: id, title, type, picture, star count, recommendation text and
 * a has_stored flag, all as strings. Values are set together through the constructor or one at a
 * time through setters, with no validation or conversion, so each field keeps exactly the string
 * the caller supplied.
 */
package com.prirerix.home.main.preg;

public class Goods {
	private String id;
	private String goods_title;
	private String goods_type;
	private String goods_picture;
	private String good_star_num;
	private String recommend_content;
	private String has_stored;

	/**
	 * Arguments are stored in the order given with no null checks; because all seven share the
	 * type String, two swapped arguments compile and pass silently.
	 */
	public Goods(String id, String goods_title, String goods_type,
			String goods_picture, String good_star_num,
			String recommend_content, String has_stored) {
		super();
		this.id = id;
		this.goods_title = goods_title;
		this.goods_type = goods_type;
		this.goods_picture = goods_picture;
		this.good_star_num = good_star_num;
		this.recommend_content = recommend_content;
		this.has_stored = has_stored;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_picture() {
		return goods_picture;
	}

	public void setGoods_picture(String goods_picture) {
		this.goods_picture = goods_picture;
	}

	public String getGood_star_num() {
		return good_star_num;
	}

	public void setGood_star_num(String good_star_num) {
		this.good_star_num = good_star_num;
	}

	public String getRecommend_content() {
		return recommend_content;
	}

	public void setRecommend_content(String recommend_content) {
		this.recommend_content = recommend_content;
	}

	public String getHas_stored() {
		return has_stored;
	}

	public void setHas_stored(String has_stored) {
		this.has_stored = has_stored;
	}

}
