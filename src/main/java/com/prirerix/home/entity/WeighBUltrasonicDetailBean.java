/*
 * Holds an id, title, summary and picture for one detail entry, all strings.
 */
package com.prirerix.home.entity;

public class WeighBUltrasonicDetailBean {

	public String id;
	public String title;
	public String summary;
	public String picture;
}
