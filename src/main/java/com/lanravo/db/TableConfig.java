/*
 * Holds table names, column names and the SQL text that OpenHelper executes to build and drop
 * tables. Every method only returns a string, and nothing here touches a database. Every create
 * statement uses IF NOT EXISTS, which leaves an existing table unchanged even when its columns
 * differ. That is why OpenHelper drops the chat tables before recreating them. The nested
 * column-name constants are shared with the table managers, which query by these exact names.
 */
package com.lanravo.db;

public final class TableConfig {
	
	/**
	 * 热榜话题
	 */
	public static final String TB_HOT_BANG = "tbHotBang";

	/**
	 * 话题浏览历史
	 */
	public static final String TB_TOPIC_BH = "tbTopicBrowsingHistory";

	/**
	 * 话题阅读进度
	 */
	public static final String TB_TOPIC_R2POSITION = "tbTopicReadToPosition";
	
	/**
	 * 综合搜索中关键词的搜索历史
	 */
	public static final String TB_SEARCH_OVERALL_H = "tbSearchOverallHistory";
	
	/**
	 * 帮内搜索中话题关键字搜索历史
	 */
	public static final String TB_SEARCH_BANG_TOPIC_H = "tbSearchBangTopicHistory";
	
	
	
	/**
	 * The autoincrement key is ID, while the topic id goes in the separate _id column from
	 * TbTopicColumnName.ID. Column index 1 is therefore the topic id, which the readers test with
	 * isNull(1).
	 */
	public static String createTopicBHTable() {
		return "CREATE TABLE IF NOT EXISTS " + TB_TOPIC_BH + "  ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbTopicColumnName.ID + "  VARCHAR, "
				+ TbTopicColumnName.TITLE + "  VARCHAR)";
	}

	public static String createTopicR2PositionTable() {
		return "CREATE TABLE IF NOT EXISTS " + TB_TOPIC_R2POSITION + "  ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbTopicColumnName.ID + "  VARCHAR, "
				+ TbTopicColumnName.RECORD_POSITION + "  INTEGER)";
	}
	
	/**
	 * Same layout as createSearchBangTable, so one keyword manager can serve either table once its
	 * mTableName points at it.
	 */
	public static String createSearchOverallTable() {
		return "CREATE TABLE IF NOT EXISTS " + TB_SEARCH_OVERALL_H + "  ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbSearchColumnName.KEYWORDS + "  VARCHAR)";
	}
	
	public static String createHotBangTable() {
		return "CREATE TABLE IF NOT EXISTS " + TB_HOT_BANG + "  ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbHotBangColumnName.BID + "  VARCHAR, "
				+ TbHotBangColumnName.NAME + "  VARCHAR)";
	}
	
	/**
	 * Name and columns are written literally. The name matches DBConstantInfo.lamaskin_tablename,
	 * and inuse is declared as a one-character string.
	 */
	public static String createSkinTable() {
		return "CREATE TABLE IF NOT EXISTS lamaskintable ("
				+ "id integer primary key autoincrement, "
				+ "filefolder varchar(100), "
				+ "fileunzippath varchar(100),"
				+ "title varchar(100),"
				+ "inuse varchar(1),"
				+ "uid varchar(20))";
	}
	
	// 删除指定的表 
	public static String dropTable(String tableName){
		// IF EXISTS lets an upgrade drop a table that may never have been created without raising
		// an error.
		return "DROP TABLE IF EXISTS  "+ tableName;
	}
	
	public static String createSearchBangTable() {
		return "CREATE TABLE IF NOT EXISTS " + TB_SEARCH_BANG_TOPIC_H + "  ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbSearchColumnName.KEYWORDS + "  VARCHAR)";
	}

	/**
	 * Column names shared by the topic history and read-position tables; ID maps to _id, not to
	 * the autoincrement ID key.
	 */
	public static class TbTopicColumnName {
		public static final String ID = "_id";
		public static final String TITLE = "title";
		public static final String RECORD_POSITION = "record_position";
	}
	
	public static class TbHotBangColumnName {
		public static final String BID = "bid";
		public static final String NAME = "name";
	}
	
	public static class TbSearchColumnName {
		public static final String KEYWORDS = "keywords";
	}
	
	/**
	 * 群聊
	 * @return
	 */
	public static String createGroupChat() {
		// Identical to createSecretChat apart from the table name; OpenHelper drops and recreates
		// both together when upgrading from below 17.
		return "CREATE TABLE IF NOT EXISTS group_chat_msg ("
				+ "_id integer primary key autoincrement,"
				+ "send_or varchar(10),"
				+ "muid varchar(100),"
				+ "uid varchar(100)," 
				+ "mtype varchar(100),"
				+ "face varchar(100)," 
				+ "uname  varchar(100)," 
				+ "gid varchar(100)," 
				+ "cid varchar(100)," 
				+ "timestamp varchar(100)," 
				+ "last_id varchar(100)," 
				+ "text TEXT," 
				+ "context TEXT," 
				+ "backup_context TEXT," 
				+ "unread varchar(10)," 
				+ "auth_type varchar(10)," 
				+ "auth_icon varchar(100))";
	}

	/**
	 * 密聊
	 * @return
	 */
	public static String createSecretChat() {
		return "CREATE TABLE IF NOT EXISTS secret_chat_msg ("
				+ "_id integer primary key autoincrement,"
				+ "send_or varchar(10),"
				+ "muid varchar(100),"
				+ "uid varchar(100)," 
				+ "mtype varchar(100),"
				+ "face varchar(100)," 
				+ "uname  varchar(100)," 
				+ "gid varchar(100)," 
				+ "cid varchar(100)," 
				+ "timestamp varchar(100)," 
				+ "last_id varchar(100)," 
				+ "text TEXT," 
				+ "context TEXT," 
				+ "backup_context TEXT," 
				+ "unread varchar(10)," 
				+ "auth_type varchar(10)," 
				+ "auth_icon varchar(100))";
	}
	
	/**
	 * 群聊输入框值
	 * @return
	 */
	public static String createGroupChatInput() {
		// Stores one input text per gid.
		return "CREATE TABLE IF NOT EXISTS group_chat_input ("
			+ "_id integer primary key autoincrement,"
			+ "gid varchar(20),"
			+ "text TEXT)";
	}
	
	/**
	 * 草稿箱
	 * @return
	 */
	public static String createDraftTable(){
		// Column names are single-quoted, which SQLite accepts as identifiers in a create
		// statement. uid, type and time are NOT NULL, so every insert must supply them.
		String drafttablecreate="CREATE TABLE IF NOT EXISTS "+DBConstantInfo.draft_tablename+" ('id' " +
				"INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"'uid' TEXT NOT NULL, " +
				"'title' TEXT, " +
				"'content' TEXT, " +
				"'image' TEXT, " +
				"'type' TEXT NOT NULL, " +
				"'isprivate' TEXT, " +
				"'choicetagid' TEXT, " +
				"'reply_who' TEXT, " +
				"'reply_who_content' TEXT, " +
				"'reply_who_id' TEXT, " +
				"'time' TEXT NOT NULL, " +
				"'bid'  TEXT, " +
				"'bangtype'  TEXT, " +
				"'bangname'  TEXT, " +
				"'tid'  TEXT, " +
				"'topictype'  TEXT, " +
				"'topictitle'  TEXT, " +
				"'topicimg'  TEXT, " +
				"'bbtype'  TEXT, " +
				"'bbbirthday'  TEXT, " +
				"'expert_uid'  TEXT, " +
				"'expert_face'  TEXT, " +
				"'coin'  TEXT," +
				"'ptype'  TEXT, " +
				"'product_id'  TEXT, " +
				"'product_pic'  TEXT, " +
				"'product_name'  TEXT, " +
				"'product_price'  TEXT)";
		
		return drafttablecreate;
	}
}
