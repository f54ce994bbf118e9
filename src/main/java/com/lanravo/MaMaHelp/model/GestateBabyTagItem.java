/*
 * Serializable tag entry holding an id and a small title string.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 孕期 - 我家宝宝 第3个标签数据中的内容
 */
public class GestateBabyTagItem implements Serializable {
	private static final long serialVersionUID = 3784292440612000751L;
	public String id;
	public String small_title;
}
