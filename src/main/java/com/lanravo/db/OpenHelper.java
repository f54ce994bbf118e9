/*
 * Creates and upgrades the SQLite file mamahelp.db at schema version 19. onCreate builds every
 * table a fresh install needs, mostly from TableConfig statements. onUpgrade runs, in ascending
 * order, each step whose threshold exceeds the old version, so an old install replays every later
 * step in turn. The draft table is created at step 18 and dropped at step 19, and onCreate never
 * creates it, so both paths end without it. A static helper field holds a shared instance once
 * createDataBaseHelper has run; getInstance returns null before that.
 */
package com.lanravo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	public OpenHelper(Context context) {
		super(context, "mamahelp.db", null, VERSION);
	}

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as from. Each new
	 * step needs its own if block there and a matching create in onCreate.
	 */
	private static final int VERSION = 19;

	public static OpenHelper helper = null;

	/**
	 * Only the first call builds the helper; contexts passed to later calls are ignored.
	 */
	public static void createDataBaseHelper(Context context) {
		if (helper == null) {
			helper = new OpenHelper(context);
		}
	}

	public static OpenHelper getInstance() {
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		//回帖数量记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS tourist_reply_num (_id integer primary key autoincrement,"
				+ "tourist_uid varchar(30),reply_num integer)");

		db.execSQL(TableConfig.createGroupChat());

		db.execSQL(TableConfig.createSecretChat());

		db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement,"
				+ "search_keyword varchar(10),keywordid int,"
				+ "UNIQUE(search_keyword,keywordid))");

		// These three statements lack IF NOT EXISTS, so they must run only on a database that does
		// not yet have the tables.
		db.execSQL("CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))");

		db.execSQL("CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,content varchar(100))");

		db.execSQL("CREATE TABLE t_topic_pager_history (id Integer primary key autoincrement,topicId varchar(50),pager Integer(10))");
		db.execSQL(TableConfig.createTopicBHTable());
		db.execSQL(TableConfig.createTopicR2PositionTable());
		db.execSQL(TableConfig.createSearchOverallTable());
		db.execSQL(TableConfig.createHotBangTable());
		db.execSQL(TableConfig.createSkinTable());
		db.execSQL(TableConfig.createSearchBangTable());
		db.execSQL(TableConfig.createGroupChatInput());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int from, int to) {
		if (from < 1) {
			db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement,"
					+ "search_keyword varchar(10),keywordid int,"
					+ "UNIQUE(search_keyword,keywordid))");
		}
		if (from < 2) {
			db.execSQL("CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))");
		}
		if (from < 4) {
			db.execSQL("CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,content varchar(100))");
		}
		// Example: upgrading from 16 runs only the from < 17, from < 18 and from < 19 blocks.
		if (from < 7) {
			db.execSQL(TableConfig.createTopicBHTable());
			db.execSQL(TableConfig.createTopicR2PositionTable());
			db.execSQL(TableConfig.createSearchOverallTable());
			db.execSQL(TableConfig.createHotBangTable());
			db.execSQL(TableConfig.createSkinTable());
			db.execSQL(TableConfig.createSearchBangTable());
		}
		// Drops and recreates both chat tables, discarding stored messages, so that older installs
		// get the current column set.
		if(from < 17){
			db.execSQL(TableConfig.dropTable("group_chat_msg"));
			db.execSQL(TableConfig.createGroupChat());
			db.execSQL(TableConfig.dropTable("secret_chat_msg"));
			db.execSQL(TableConfig.createSecretChat());
		}
		if(from < 18){
			db.execSQL(TableConfig.createGroupChatInput());
			db.execSQL(TableConfig.createDraftTable());
		}
		// Removes the draft table added at step 18; an install upgrading from 17 creates it and
		// drops it in the same pass.
		if(from < 19){
			db.execSQL(TableConfig.dropTable(DBConstantInfo.draft_tablename));
		}
	}

}
