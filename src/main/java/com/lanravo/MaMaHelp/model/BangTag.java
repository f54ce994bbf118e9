/*
 * Tag record of a string id and its text, listed in Knowledges.tags.
 */
package com.lanravo.MaMaHelp.model;

// 帮的标签
public class BangTag {

	public String tagid;
	public String tag;
}
