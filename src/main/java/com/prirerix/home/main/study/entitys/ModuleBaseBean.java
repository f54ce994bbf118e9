/*
 * Describes one module of the topic page and turns its module_type string into the integer row
 * type used by the multi-type list adapter. The title and content row beans in this package reuse
 * its ITEM_TYPE constants for their own rows.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 专题页模块的数据结构
 */
public class ModuleBaseBean implements MultiItemEntity {

    public String module_type;
    public String module_name;

    /**
     * Row-type codes returned by getItemType here and by the other row beans; each value must stay
     * distinct so that every row type gets its own layout.
     */
    public static final int ITEM_TYPE_BANNER = 1;
    public static final int ITEM_TYPE_ACADEMY = 2;
    public static final int ITEM_TYPE_COLUMN = 3;
    public static final int ITEM_TYPE_COLUMN_TITLE = 0b00000000000100000000000100000000;
    public static final int ITEM_TYPE_COLUMN_CONTENT = 0b00000000000100000000001000000000;
    public static final int ITEM_TYPE_EXPERT = 4;
    public static final int ITEM_TYPE_YOUMAYLIKE = 5;
    public static final int ITEM_TYPE_YOU_MAY_LIKE_TITLE = 0b00000000000100000000001100000000;
    public static final int ITEM_TYPE_YOU_MAY_LIKE_CONTENT = 0b00000000000100000000010000000000;
    public static final int ITEM_TYPE_MEMBER_CARD = 6;
    public static final int ITEM_TYPE_MEMBER_CARD_2 = 7;

	@Override
	public int getItemType() {
		// The constant is the receiver of equals, so a null module_type falls through without an
		// exception; matching is case-sensitive, so "vipInfo" and "VipCard" are separate types.
		if (MODULE_TYPE_BANNER.equals(module_type)) {
			return ITEM_TYPE_BANNER;
		} else if (MODULE_TYPE_ACADEMY.equals(module_type)) {
			return ITEM_TYPE_ACADEMY;
		} else if (MODULE_TYPE_COLUMN.equals(module_type)) {
			return ITEM_TYPE_COLUMN;
		} else if (MODULE_TYPE_EXPERT.equals(module_type)) {
			return ITEM_TYPE_EXPERT;
		}else if (MODULE_TYPE_YOU_MAY_LIKE.equals(module_type)) {
			return ITEM_TYPE_YOUMAYLIKE;
		}else if (MODULE_TYPE_MEMBER_CARD.equals(module_type)) {
			return ITEM_TYPE_MEMBER_CARD;
		}else if (MODULE_TYPE_MEMBER_CARD_2.equals(module_type)) {
			return ITEM_TYPE_MEMBER_CARD_2;
		}
		// An unknown or missing module_type yields 0, a code that none of the ITEM_TYPE constants
		// uses.
		return 0;
	}

	private static final String MODULE_TYPE_BANNER = "banner";
    private static final String MODULE_TYPE_ACADEMY = "academy";
    private static final String MODULE_TYPE_COLUMN = "column";
    private static final String MODULE_TYPE_EXPERT = "expert";

	private static final String MODULE_TYPE_YOU_MAY_LIKE = "you_may_like";
	private static final String MODULE_TYPE_MEMBER_CARD = "vipInfo";
	private static final String MODULE_TYPE_MEMBER_CARD_2 = "VipCard";
}
