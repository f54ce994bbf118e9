/*
 * Constants for the local tables: each has a name, an integer type code, a content URI under the
 * chosen authority and a "vnd.android.cursor.dir/" MIME type. The codes run from 1000 to 1003.
 */
package com.lanravo.base.db;

import android.net.Uri;

import com.lanravo.base.BaseDefine;

/**
 * 数据库常量
 */
public class DBConstantInfo {
	/**
	 * The authority depends on whether BaseDefine.CLIENT_FLAG equals "preg" and is fixed once,
	 * when the class loads.
	 */
	public static final String author = ("preg").equals(BaseDefine.CLIENT_FLAG) ? "com.lanravo.MaMaHelp.pregnancypartner"
			: "com.lanravo.MaMaHelp";
	/**
	 * drafttable
	 * 发帖草稿
	 */
	public static String draft_tablename = "drafttable";
	public static final int TABLE_TYPE = 1000;
	/**
	 * The table-name fields are non-final, so reassigning one later does not change the URIs and
	 * types already built from it.
	 */
	public static final String INFO_TABLE_TYPE = "vnd.android.cursor.dir/"
			+ draft_tablename;
	public static final Uri uri = Uri.parse("content://" + author + "/"
			+ draft_tablename);

	/**
	 * lamaskintable
	 * 肌肤测试
	 */
	public static String lamaskin_tablename = "lamaskintable";
	public static final int TABLE_TYPE1 = 1001;
	public static final String INFO_TABLE_TYPE1 = "vnd.android.cursor.dir/"
			+ lamaskin_tablename;
	public static final Uri uri1 = Uri.parse("content://" + author + "/"
			+ lamaskin_tablename);

	/**
	 * drafttablennew
	 * 发帖草稿 新
	 */
	public static final int TABLE_TYPE_DRAFT_NEW = 1002;
	public static String Draft_Table_New = "drafttablennew";
	public static final Uri Uri_Draft_New = Uri.parse("content://" + author + "/"
			+ Draft_Table_New);
	public static final String INFO_TABLE_DRAFT_NEW = "vnd.android.cursor.dir/"
			+ Draft_Table_New;


	/**
	 * record_draft
	 * 发布的记录保存草稿
	 */
	public static String RECORD_DRAFT_TABLE = "record_draft";
	public static final int TABLE_TYPE_RECORD_DRAFT = 1003;
	public static final Uri URI_RECORD_DRAFT = Uri.parse("content://" + author + "/"
			+ RECORD_DRAFT_TABLE);

	public static final String INFO_TABLE_RECORD_DRAFT = "vnd.android.cursor.dir/"
			+ RECORD_DRAFT_TABLE;

}
