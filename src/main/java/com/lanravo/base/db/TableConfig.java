/*
 * Holds the names of the app's local SQLite tables, the column-name constants shared with the
 * table managers, and methods that return the SQL text to create, drop or alter those tables. Each
 * method only builds a string; running it against a database is up to the caller. The two
 * draft-table schemas sit beside the versioned ALTER statements that add columns to the older
 * draft table. Several create methods write the table name as a literal rather than using the
 * matching constant, so a rename has to touch both places.
 */
package com.lanravo.base.db;

public final class TableConfig {
	
	
	/** 话题浏览历史表 **/
	public static final String TB_TOPIC_BH = "tbTopicBrowsingHistory";
	/**
	 * Must equal the literal name in createTopicR2PositionTable, which does not reference this
	 * constant.
	 */
	public static final String TB_TOPIC_R2POSITION = "tbTopicReadToPosition";
	public static final String TB_SEARCH_BANG_TOPIC_H = "tbSearchBangTopicHistory";
	public static final String TB_SEARCH_OVERALL_H = "tbSearchOverallHistory";
	public static final String TB_HOT_BANG = "tbHotBang";
	public static final String TB_TOPIC_READ = "tbTopicRead";
	
	/** 需要上传给服务器的图片 **/
	public static final String TB_UPLOAD_PIC = "tbUploadPic" ;
	public static final String TB_UPLOAD_PIC_NEW = "tbUploadPicNew";
	public static final String TB_UPLOAD_PIC_QINIU = "tbUploadPicQINIU";
	
	//图片数据分析使用的表
	public static final String TB_LOCAL_ANALY_BATCH = "tbAnalyBatch";
	public static final String TB_LOCAL_ANALY_UPLOAD_PIC = "tbAnalyUploadPic";
	
	
	/**
	 * 话题浏览历史及阅读位置记录表的列名
	 */
	public static class TbTopicColumnName {
		/**
		 * Shared by two tables: UID, TID and TITLE form tbTopicBrowsingHistory, while UID, TID and
		 * RECORD_POSITION form tbTopicReadToPosition.
		 */
		public static final String UID = "uid";
		public static final String TID = "tid";
		public static final String TITLE = "title";
		public static final String RECORD_POSITION = "record_position";
	}
	
	/**
	 * 历史搜索的记录表
	 */
	public static class TbSearchColumnName {
		/**
		 * The only column besides ID in both search-history tables, so it sits at cursor index 1,
		 * which TbSearchBaseManager.readListFromTable checks for null.
		 */
		public static final String KEYWORDS = "keywords";
	}
	
	/**
	 * Columns of tbHotBang, used by createHotBangTable.
	 */
	public static class TbHotBangColumnName {
		/** 帮的ID **/
		public static final String BID = "bid";
		/** 帮的名字 **/
	    public static final String NAME = "name";
	}

	/**
	 * The name is appended exactly as given, with no quoting, so it must be a plain table
	 * identifier such as one of the constants above; IF EXISTS makes a missing table a no-op
	 * instead of an error.
	 */
	public static String dropTable(String tableName){
		return "DROP TABLE IF EXISTS  " + tableName ;
	}
	
	/**
	 * Full current schema of the old draft table, already holding every column that the
	 * alterDraftTable20_ to 23_ methods add, so a table made here must not also get those ALTER
	 * statements.
	 */
	public static String createDraftTable(){
        return "CREATE TABLE IF NOT EXISTS " + DBConstantInfo.draft_tablename
		+ " ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'uid' TEXT NOT NULL, 'title' TEXT, 'content' TEXT, 'image' TEXT, 'type' TEXT NOT NULL, 'isprivate' TEXT, 'choicetagid' TEXT, 'reply_who' TEXT, 'reply_who_content' TEXT, 'reply_who_id' TEXT, 'time' TEXT NOT NULL"+
        ", 'bid'  TEXT"+
        ", 'bangtype'  TEXT"+
        ", 'bangname'  TEXT"+
        ", 'tid'  TEXT"+
        ", 'topictype'  TEXT"+
        ", 'topictitle'  TEXT"+
        ", 'topicimg'  TEXT"+
        ", 'bbtype'  TEXT"+
        ", 'bbbirthday'  TEXT"+
        ", 'expert_uid'  TEXT"+
        ", 'expert_face'  TEXT"+
        ", 'coin'  TEXT"+
        ",'ptype'  TEXT"+
        ", 'product_id'  TEXT"+
        ", 'product_pic'  TEXT"+
        ", 'product_name'  TEXT"+
        ", 'product_price'  TEXT"+
        ", 'expert_name'  TEXT"+ 
        ", 'is_invite_expert' INTEGER"+ 
        ", 'bbid' TEXT"+
        ", 'zaojiao_task_id' TEXT"+
        ", 'uploadPicInfos' TEXT "+
                ",'eid' TEXT"+
                ",'report_type' TEXT"+
                ",'topic_sign' TEXT"+
                ",'send_status' TEXT"+
                ",'send_progress' TEXT"+
                ",'reply_bar_title' TEXT)";
    }
    
    /**
     * 新的草稿箱
     */
	public static String createDraftTableNew() {
        // Newer draft layout: uid is the only NOT NULL column, and send_progress is limited to
        // VARCHAR(3).
        return "CREATE TABLE IF NOT EXISTS " + DBConstantInfo.Draft_Table_New
        		+ " ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'is_old' INTEGER, 'uid' VARCHAR(20) NOT NULL, 'bid' VARCHAR(30), 'tid' VARCHAR(30), 'type' INTEGER"
        		+ ", 'time' INTEGER, 'json' TEXT, 'send_status' INTEGER, 'send_progress' VARCHAR(3), 'topic_sign' VARCHAR(50), 'extend_1' TEXT, 'extend_2' TEXT, 'extend_3' TEXT, 'extend_4' TEXT, 'extend_5' TEXT)";
	}
	
	/**
	 * 20版本升级 更新草稿箱数据表   专家名称
	 */
	public static String alterDraftTable20_1(){
		// SQLite rejects ADD COLUMN for a column that already exists, so each alter statement must
		// run exactly once, and only on a draft table that lacks the column.
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  expert_name  TEXT" ;
	}
	
	/**
	 * 20版本升级 更新草稿箱数据表   是否邀请专家
	 */
	public static String alterDraftTable20_2(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  is_invite_expert INTEGER" ;
	}
	
	/**
	 * 22版本升级 更新草稿箱数据表   资料的id 若是creatbaby需要的bbid
	 */
	public static String alterDraftTable22_1(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  bbid TEXT" ;
	}
	
	/**
	 * 22版本升级 更新草稿箱数据表   造脚印任务id
	 */
	public static String alterDraftTable22_2(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  zaojiao_task_id TEXT" ;
	}
	
	/**
	 * 22版本升级 更新草稿箱数据表   对发送的图片信息，以json的方式保存，便于上传成功时立刻修改本地的草稿箱数据表
	 */
	public static String alterDraftTable22_3(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  uploadPicInfos TEXT" ;
	}
	/**
	 * 22版本升级 更新草稿箱数据表   发帖对应的问答id
	 */
	public static String alterDraftTable22_4(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  eid TEXT" ;
	}
	/**
	 * 22版本升级 更新草稿箱数据表   举报需要举报的类型
	 */
	public static String alterDraftTable22_5(){
		return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  report_type TEXT" ;
	}
    /**
     * 23版本升级 更新草稿箱数据表   草稿箱标识
     */
    public static String alterDraftTable23_1(){
        // The DEFAULT fills this column with '0' in rows that already exist when the column is
        // added; a table made by createDraftTable declares topic_sign with no default, so its rows
        // get NULL when no value is written.
        return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  topic_sign TEXT DEFAULT '0'" ;
    }
    /**
     * 23版本升级 更新草稿箱数据表   发帖状态
     */
    public static String alterDraftTable23_2(){
        // Rows existing at upgrade time get the text '-1' here, not an integer, because the column
        // is TEXT.
        return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  send_status TEXT DEFAULT '-1'" ;
    }
    /**
     * 23版本升级 更新草稿箱数据表   发帖进度
     */
    public static String alterDraftTable23_3(){
        return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  send_progress TEXT DEFAULT '0'" ;
    }
    /**
     * 23版本升级 更新草稿箱数据表   发帖帮标题
     */
    public static String alterDraftTable23_4(){
        return "ALTER  TABLE  "+DBConstantInfo.draft_tablename+"  ADD  COLUMN  reply_bar_title TEXT" ;
    }
	
  //创建一个插入图片上传信息的表tbAnalyBatch
    public static String createAnalyBatchTableNew(){
    	// Uses TB_LOCAL_ANALY_BATCH, so changing that constant changes the table this creates.
    	String sql = "CREATE TABLE IF NOT EXISTS "+TB_LOCAL_ANALY_BATCH+" (_id integer primary key autoincrement,uid TEXT,batchid TEXT,b_start_time INTEGER,b_end_time INTEGER,usergroup TEXT,pic_size INTEGER,limit_count INTEGER,pic_size_px INTEGER,extend TEXT)";
    	return sql;
    }
    
    //创建一个插入图片上传信息的表tbAnalyUploadPic
    public static String createAnalyImgTableNew(){
    	// filehash is NOT NULL, so an insert without it fails.
    	String sql = "CREATE TABLE IF NOT EXISTS "+TB_LOCAL_ANALY_UPLOAD_PIC+" (_id integer primary key autoincrement,uid TEXT,filehash TEXT NOT NULL,imgUrl TEXT,imgLocalPath TEXT,lat TEXT,lng TEXT,pic_time TEXT,extend TEXT)";
    	return sql;
    }
	// 创建倍儿表
	public static String createSecretChat() {
		// Same column layout as group_chat_msg in createGroupChat, under a different table name.
		String sql = "CREATE TABLE IF NOT EXISTS secret_chat_msg (_id integer primary key autoincrement,send_or varchar(10),muid varchar(100),uid varchar(100),mtype varchar(100),face varchar(100),uname  varchar(100),gid varchar(100),cid varchar(100),timestamp varchar(100),last_id varchar(100),text TEXT,context TEXT,backup_context TEXT,unread varchar(10),auth_type varchar(10),auth_icon varchar(100))";
		return sql;
	}
	
	//创建一个插入图片上传信息的表tbUploadPicNew
	public static String createUploadPicTableNew(){
		// The literal table name equals TB_UPLOAD_PIC_NEW.
		String sql = "CREATE TABLE IF NOT EXISTS tbUploadPicNew (_id integer primary key autoincrement,uid TEXT,filehash TEXT NOT NULL,gifUrl TEXT,imgUrl TEXT,picJson TEXT,isGif INT,extend TEXT)";
		return sql;
	}
	
	//创建七牛直传专用存放上传成功图片hash与url的Table
	public static String createQiNiuUploadPicTable(){
		// The literal table name equals TB_UPLOAD_PIC_QINIU; it keeps only a filehash with its
		// URL.
		String sql = "CREATE TABLE IF NOT EXISTS tbUploadPicQINIU (_id integer primary key autoincrement,filehash TEXT NOT NULL,imgUrl TEXT)";
		return sql;
	}
	
  //创建一个插入图片上传信息的表tbUploadPic
    public static String createUploadPicTable(){
    	// The literal table name equals TB_UPLOAD_PIC; filehash is required, and the other columns
    	// may be null.
    	String sql = "CREATE TABLE IF NOT EXISTS tbUploadPic (_id integer primary key autoincrement,uid TEXT,filehash TEXT NOT NULL,original TEXT,width INT,height INT,size INT)";
    	return sql;
    }
    
	// 创建讨论的表
	public static String createTopicBHTable() {
		// Columns come from TbTopicColumnName so that they match the constants managers use to
		// read them; the key here is ID, not _id as in the other tables.
		String sql = "CREATE TABLE IF NOT EXISTS tbTopicBrowsingHistory  (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbTopicColumnName.UID + "  VARCHAR" + ", "
				+ TbTopicColumnName.TID + "  VARCHAR" + ", "
				+ TbTopicColumnName.TITLE + "  VARCHAR" + ")";
		return sql;
	}
	
	// 创建话题阅读到的哪里的的表
	public static String createTopicR2PositionTable() {
		// record_position is INTEGER, unlike the VARCHAR uid and tid.
		String sql = "CREATE TABLE IF NOT EXISTS tbTopicReadToPosition  (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbTopicColumnName.UID + "  VARCHAR" + ", "
				+ TbTopicColumnName.TID + "  VARCHAR" + ", "
				+ TbTopicColumnName.RECORD_POSITION + "  INTEGER" + ")";
		return sql;
	}
	
	// 创建帮内搜索历史关键字的表
	public static String createSearchBangTable() {
		// Same schema as tbSearchOverallHistory; only the table name differs.
		String sql = "CREATE TABLE IF NOT EXISTS tbSearchBangTopicHistory  (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbSearchColumnName.KEYWORDS + "  VARCHAR" + ")";
		return sql;
	}

	// 创建综合主页搜索历史关键字的表
	public static String createSearchOverallTable() {
		// Same schema as tbSearchBangTopicHistory, so one manager class can serve either table.
		String sql = "CREATE TABLE IF NOT EXISTS tbSearchOverallHistory  (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbSearchColumnName.KEYWORDS + "  VARCHAR" + ")";
		return sql;
	}

	//创建群聊表
	public static String createGroupChat() {
		// Same column layout as secret_chat_msg.
		String sql = "CREATE TABLE IF NOT EXISTS group_chat_msg (_id integer primary key autoincrement,send_or varchar(10),muid varchar(100),uid varchar(100),mtype varchar(100),face varchar(100),uname  varchar(100),gid varchar(100),cid varchar(100),timestamp varchar(100),last_id varchar(100),text TEXT,context TEXT,backup_context TEXT,unread varchar(10),auth_type varchar(10),auth_icon varchar(100))";
		return sql;
	}
	
	// 创建热门帮的表
	public static String createHotBangTable() {
		// Columns come from TbHotBangColumnName.
		String sql = "CREATE TABLE IF NOT EXISTS tbHotBang  (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TbHotBangColumnName.BID + "  VARCHAR" + ", "
				+ TbHotBangColumnName.NAME + "  VARCHAR" + ")";
		return sql;
	}
	
	// 创建话题阅读表
	public static String createTopicRead() {
		// Used by TbTopicReadDBhandle, which writes time as System.currentTimeMillis and read as
		// 0.
		String sql = "CREATE TABLE IF NOT EXISTS "+TB_TOPIC_READ+" (_id integer primary key autoincrement,uid TEXT NOT NULL,type TEXT,tid TEXT,time TEXT,read INT)";
		return sql;
	}

	public static String createGroupChatInput() {
		// Stores one text row per gid; nothing in the schema makes gid unique.
		String sql = "CREATE TABLE IF NOT EXISTS group_chat_input (_id integer primary key autoincrement,gid varchar(20),text TEXT)";
		return sql;
	}
	
	// 创建换肤数据的表
	public static String createSkinTable(){
		// inuse is a one-character flag column.
		String sql = "CREATE TABLE IF NOT EXISTS lamaskintable (id integer primary key autoincrement, filefolder varchar(100), fileunzippath varchar(100),title varchar(100),inuse varchar(1),uid varchar(20))";
		return sql;
	}
	
	// 这是草稿箱表，专门为草稿箱定制的表
	public static String createTableRecordDraft() {
		// Draft content goes in the json column; createTime and updateTime are stored as text.
		String sql = "CREATE TABLE IF NOT EXISTS record_draft (id integer primary key autoincrement,uid varchar(36),"+

		"json varchar,"+
		"createTime varchar(30), "+
		"updateTime varchar(30)," +
		"extends varchar)";//预留扩充
		return sql;
	}	
}
