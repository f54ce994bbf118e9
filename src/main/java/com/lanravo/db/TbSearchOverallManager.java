/*
 * Search history manager for the overall search, which reuses the base manager's logic pointed at
 * its own table.
 */
package com.lanravo.db;

import android.content.Context;

import com.lanravo.base.db.TbSearchBaseManager;

/**
 * 说明：综合搜索---本地搜索记录
 */
public final class TbSearchOverallManager extends TbSearchBaseManager{
	public TbSearchOverallManager(Context ctx){
		super(ctx);
		this.mTableName = "tbSearchOverallHistory";
	}
}
