package com.lanravo.db;

import android.net.Uri;

/**
 * Description: 常量文件
 * 
 */

public class DBConstantInfo {
	/**
	 * 草稿箱表名称
	 */
	public static String draft_tablename = "drafttable";
	
	public static final String author = "com.lanravo.MaMaHelp";
	/**
	 * Built once at class load from draft_tablename, so later assignments to that non-final field
	 * do not change this URI.
	 */
	public static final Uri uri = Uri
			.parse("content://" + author + "/" + draft_tablename);
	
	
	/**
	 * 拉吧皮肤表名称
	 */
	public static String lamaskin_tablename = "lamaskintable";
	
	
	public static final Uri uri1 = Uri
			.parse("content://" + author + "/" + lamaskin_tablename);
	
	public static final String INFO_TABLE_TYPE = "vnd.android.cursor.dir/drafttable";

	public static final String INFO_TABLE_TYPE1 = "vnd.android.cursor.dir/lamaskintable";

	public static final int TABLE_TYPE = 1000;

	public static final int TABLE_TYPE1 = 1001;

}
