/*
 * A plain data holder for a followed brand: id, name and picture.
 */
package com.lanravo.base.domain;

public class FollowBrand {

	public String brandid;

	public String name;

	public String picture;
}
