/*
 * Holds one favourite, with all twelve values set once by the constructor and no setters. Only six
 * of them can be read back: dateline, title, foreignid, comments, the extra topic and favid.
 */
package com.prirerix.home.entity;

/**
 * 收藏的话题对象
 *
 */
public class CollectionTopic {

	private String uid;
	private String type;
	private String dateline;
	private String title;
	private String foreigntype;
	private String foreignid;
	private String comments;
	private String product_id;
	private String product_price;
	private String taobao_url;
	private CollectionExtraTopic collectionExtraTopic;
	private String favid;

	/**
	 * The arguments are positional and mostly Strings, so swapping two still compiles; keep the
	 * order in line with the field list.
	 */
	public CollectionTopic(String uid, String type, String dateline, String title, String foreigntype,
						   String foreignid, String comments, String product_id, String product_price,
						   String taobao_url, CollectionExtraTopic collectionExtraTopic, String favid) {
		this.uid = uid;
		this.type = type;
		this.dateline = dateline;
		this.title = title;
		this.foreigntype = foreigntype;
		this.foreignid = foreignid;
		this.comments = comments;
		this.product_id = product_id;
		this.product_price = product_price;
		this.taobao_url = taobao_url;
		this.collectionExtraTopic = collectionExtraTopic;
		this.favid = favid;
	}

	public String getDateline() {
		return dateline;
	}

	public String getTitle() {
		return title;
	}

	public String getForeignid() {
		return foreignid;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * Returns the stored object itself, so changes to it are seen by every holder.
	 */
	public CollectionExtraTopic getCollectionExtraTopic() {
		return collectionExtraTopic;
	}

	public String getFavid() {
		return favid;
	}
}
