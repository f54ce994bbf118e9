/*
 * Serializable holder for an ad id and its is_show flag, with a fixed serialVersionUID.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicDetailADItem implements Serializable {
	private static final long serialVersionUID = -6954382194101944194L;
	public int ad_id;        //广告id
	public int is_show;
}
