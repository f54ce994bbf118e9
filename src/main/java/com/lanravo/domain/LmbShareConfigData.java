/*
 * Serializable share settings: title, link, image, content, a return value and an array of share
 * type codes.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class LmbShareConfigData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String link;
	public String img;
	public String content;
	public String returnValue;
	public String[] share_type;
}
