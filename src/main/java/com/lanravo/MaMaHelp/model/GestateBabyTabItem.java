/*
 * Serializable tab entry with an integer id and selected flag, a value and a tab index.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 孕期 - 我家宝宝标签
 */
public class GestateBabyTabItem implements Serializable {
	private static final long serialVersionUID = 7899483202593124313L;
	public int selected;
	public int id;
	public String value;
	public int tabIndex;
}
