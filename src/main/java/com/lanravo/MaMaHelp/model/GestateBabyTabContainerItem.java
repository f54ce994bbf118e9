/*
 * Serializable tab list whose count is kept as a string, separate from the list's own size.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 孕期 - 我家宝宝 第一个标签数据
 */
public class GestateBabyTabContainerItem implements Serializable {
	private static final long serialVersionUID = 5541434541277004231L;
	public String count;
	public ArrayList<GestateBabyTabItem> list;
}
