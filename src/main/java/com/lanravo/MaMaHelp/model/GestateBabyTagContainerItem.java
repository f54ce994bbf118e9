/*
 * Serializable titled list of GestateBabyTagItem entries, filled by Gson as part of
 * GestateBabyDataItem.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 孕期 - 我家宝宝 第3个标签数据
 */
public class GestateBabyTagContainerItem implements Serializable {
	private static final long serialVersionUID = -3312801974690960848L;
	public String title;
	public List<GestateBabyTagItem> list;
}
