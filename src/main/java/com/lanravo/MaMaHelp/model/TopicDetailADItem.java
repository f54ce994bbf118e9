/*
 * Serializable pair of an ad id and a show flag, with a fixed serialVersionUID.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailADItem implements Serializable {

	public int ad_id;
	public int is_show;
	private static final long serialVersionUID = -6954382194101944194L;
	
}
