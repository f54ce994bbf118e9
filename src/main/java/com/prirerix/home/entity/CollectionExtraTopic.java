/*
 * Holds one collected item's author, topic and product fields as strings, filled only through the
 * single fourteen-argument constructor and then read or replaced through paired getters and
 * setters. No parsing, validation or conversion happens here. Every value, including the price and
 * the date-like fields, stays a string exactly as the caller passed it, and a null argument simply
 * leaves that field null. The constructor is the only way to build an instance, so callers must
 * supply all fourteen values at once, in declaration order.
 */
package com.prirerix.home.entity;

/**
 * 收藏专辑对象
 *
 */
public class CollectionExtraTopic {
	
	private String ext_uid;
	private String nickname;
	private String face;
	private String bbtype;
	private String bbbirthday;
	private String bid;
	private String bpic;
	private String bangname;
	private String ext_title;
	private String topicdateline;
	
	/**
	 * The product fields below are kept as raw strings, so a price such as "19.90" is never parsed
	 * or checked as a number here.
	 */
	private String ext_product_id;
	private String ext_product_price;
	private String ext_taobao_url;
	private String localauth;

	/**
	 * Arguments map one-to-one onto the fields in declaration order. Swapping two adjacent String
	 * arguments at a call site compiles without error but stores each value in the wrong field.
	 */
	public CollectionExtraTopic(String ext_uid, String nickname, String face, String bbtype,
                                String bbbirthday, String bid, String bpic, String bangname,
                                String ext_title, String topicdateline, String ext_product_id,
                                String ext_product_price, String ext_taobao_url, String localauth) {
		this.ext_uid = ext_uid;
		this.nickname = nickname;
		this.face = face;
		this.bbtype = bbtype;
		this.bbbirthday = bbbirthday;
		this.bid = bid;
		this.bpic = bpic;
		this.bangname = bangname;
		this.ext_title = ext_title;
		this.topicdateline = topicdateline;
		this.ext_product_id = ext_product_id;
		this.ext_product_price = ext_product_price;
		this.ext_taobao_url = ext_taobao_url;
		this.localauth = localauth;
	}

	public String getExt_uid() {
		return ext_uid;
	}

	public void setExt_uid(String ext_uid) {
		this.ext_uid = ext_uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getBbtype() {
		return bbtype;
	}

	public void setBbtype(String bbtype) {
		this.bbtype = bbtype;
	}

	public String getBbbirthday() {
		return bbbirthday;
	}

	public void setBbbirthday(String bbbirthday) {
		this.bbbirthday = bbbirthday;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBpic() {
		return bpic;
	}

	public void setBpic(String bpic) {
		this.bpic = bpic;
	}

	public String getBangname() {
		return bangname;
	}

	public void setBangname(String bangname) {
		this.bangname = bangname;
	}

	public String getExt_title() {
		return ext_title;
	}

	public void setExt_title(String ext_title) {
		this.ext_title = ext_title;
	}

	public String getTopicdateline() {
		return topicdateline;
	}

	public void setTopicdateline(String topicdateline) {
		this.topicdateline = topicdateline;
	}

	public String getExt_product_id() {
		return ext_product_id;
	}

	public void setExt_product_id(String ext_product_id) {
		this.ext_product_id = ext_product_id;
	}

	public String getExt_product_price() {
		return ext_product_price;
	}

	public void setExt_product_price(String ext_product_price) {
		this.ext_product_price = ext_product_price;
	}

	public String getExt_taobao_url() {
		return ext_taobao_url;
	}

	public void setExt_taobao_url(String ext_taobao_url) {
		this.ext_taobao_url = ext_taobao_url;
	}

	public String getLocalauth() {
		return localauth;
	}

	public void setLocalauth(String localauth) {
		this.localauth = localauth;
	}

}
