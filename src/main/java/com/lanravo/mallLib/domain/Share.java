package com.lanravo.mallLib.domain;

import java.io.Serializable;

/**
 * A share target of the share panel: its icon, its name and its type ("1" to "7", which the panel's
 * click dispatches on).
 */
public class Share implements Serializable {
	private static final long serialVersionUID = 1L;
	public int icon;
	public String name;
	public String type;
}
