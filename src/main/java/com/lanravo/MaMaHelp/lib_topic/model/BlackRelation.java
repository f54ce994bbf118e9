/*
 * Plain holder for a block status and its description text.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

public class BlackRelation {
	public String status;//	0：未拉黑	1：拉黑
	public String desc;
}
