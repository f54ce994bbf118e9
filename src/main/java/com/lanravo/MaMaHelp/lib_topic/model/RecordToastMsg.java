/*
 * Plain holder for an image path, an image count and text content.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

public class RecordToastMsg {
	public String imgPath;
	public String imgCount;
	public String content;
}
