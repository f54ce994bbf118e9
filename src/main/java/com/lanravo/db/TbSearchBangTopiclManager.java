/*
 * Search history manager for the hot-chat search, which reuses the base manager's logic against
 * its own table.
 */
package com.lanravo.db;

import android.content.Context;

import com.lanravo.base.db.TbSearchBaseManager;

/**
 * 说明：热聊搜索记录---本地搜索记录
 */
public final class TbSearchBangTopiclManager extends TbSearchBaseManager{
	public TbSearchBangTopiclManager (Context ctx){
		super(ctx);
		this.mTableName = "tbSearchBangTopicHistory";
	}
}
