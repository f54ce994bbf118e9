/*
 * Singleton SQLiteOpenHelper that owns the app's SQLite database at schema version 27, building
 * every table on a fresh install and adding or rebuilding tables on upgrade through version-gated
 * steps. createDataBaseHelper must run once before getInstance returns anything but null.
 * openDataBase and closeDataBase share one handle and an open counter, so the writable database is
 * opened by the first caller and closed only when the count returns to zero. Most table SQL comes
 * from TableConfig, and only the SQLiteOpenHelper callbacks run the schema code.
 */
package com.lanravo.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.concurrent.atomic.AtomicInteger;

public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Shared writable handle returned by openDataBase and closed by closeDataBase.
     */
    private SQLiteDatabase mDatabase;
    private static OpenHelper helper;
    private Context mContext = null;
    /**
     * Number of openDataBase calls not yet matched by closeDataBase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old number, so each new
     * upgrade block must be gated by oldVersion below the new value, and the same table must also
     * be created in onCreate.
     */
    private static final int VERSION = 27;

    private OpenHelper(Context context) {
        super(context, "mamahelp.db", null, VERSION);
        mContext = context;
    }

    /**
     * Only the first call builds the helper; later calls keep the existing instance and ignore
     * their context.
     */
    public static void createDataBaseHelper(Context context){
        if(helper == null){
            helper = new OpenHelper(context);
        }
    }

    /**
     * Returns null until createDataBaseHelper has run.
     */
    public static OpenHelper getInstance() {
        return helper;
    }

    public synchronized SQLiteDatabase openDataBase(){
        // A handle is fetched on the first open, or again if it was never set or was closed
        // elsewhere. For example, the counter going 0→1 opens the database, while 1→2 reuses the
        // same handle.
        if(mOpenCounter.incrementAndGet() == 1 || mDatabase == null || !mDatabase.isOpen()) {
            // Opening new database
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDataBase(){
        // If the handle was already closed, the count is reset to 0 instead of decremented, so the
        // next openDataBase starts again at 1 and reopens.
        if(mDatabase != null && !mDatabase.isOpen()) {
            mOpenCounter.set(0);
            return;
        }
        // Only the last closer closes the handle. With two opens, the first close takes the count
        // 2→1 and leaves the database open; the second takes it 1→0 and closes it.
        if(mOpenCounter.decrementAndGet() == 0 &&
                mDatabase != null && mDatabase.isOpen()) {
            // Closing database
            mDatabase.close();
        }
    }



    /**
     * Runs only when the database file does not yet exist and builds the full version-27 schema
     * directly, so onUpgrade never runs on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tourist_reply_num" +
                " (_id integer primary key autoincrement,tourist_uid varchar(30),"
                + "reply_num integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS group_chat_msg" +
                " (_id integer primary key autoincrement,send_or varchar(10)," +
                "muid varchar(100),uid varchar(100)," +
                "mtype varchar(100),face varchar(100)," +
                "uname  varchar(100),gid varchar(100)," +
                "cid varchar(100),timestamp varchar(100)," +

                "last_id varchar(100),text TEXT," +
                "context TEXT,backup_context TEXT," +
                "unread varchar(10),auth_type varchar(10)," +
                "auth_icon varchar(100))");

        db.execSQL("CREATE TABLE IF NOT EXISTS secret_chat_msg" +
                " (_id integer primary key autoincrement,send_or varchar(10)," +
                "muid varchar(100),uid varchar(100)," +
                "mtype varchar(100),face varchar(100)," +
                "uname  varchar(100),gid varchar(100)," +
                "cid varchar(100),timestamp varchar(100)," +
                "last_id varchar(100),text TEXT," +
                "context TEXT,backup_context TEXT," +
                "unread varchar(10)," +
                "auth_type varchar(10),auth_icon varchar(100))");

        // 创建搜索历史记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history"
                + " (_id integer primary key autoincrement,"
                + "search_keyword varchar(10),"
                + "keywordid int,"
                + "UNIQUE("
                + "search_keyword,"
                + "keywordid))");

        // Plain CREATE TABLE throws if the table already exists; here it runs against a database
        // that onCreate is creating from nothing.
        db.execSQL("CREATE TABLE "
                + "t_goodsdetail_comment_statistic"
                + " (id Integer primary key autoincrement,"
                + "commentId varchar(10),"
                + "picTime Integer(10),"
                + "showTime Integer(10),"
                + "headTime Integer(10))");

        db.execSQL("CREATE TABLE "
                + "t_goodslist_serach_history"
                + " (id Integer primary key autoincrement,"
                + "content varchar(100))");

        db.execSQL("CREATE TABLE "
                + "t_topic_pager_history"
                + " (id Integer primary key autoincrement,"
                + "topicId varchar(50),"
                + "pager Integer(10))");

        // 创建论坛浏览记录
        db.execSQL(TableConfig.createTopicBHTable());
        db.execSQL(TableConfig.createTopicR2PositionTable());

        //创建综合搜索历史记录表
        db.execSQL(TableConfig.createSearchOverallTable());
        //创建热帮表
        db.execSQL(TableConfig.createHotBangTable());
        //创建皮肤表
        db.execSQL(TableConfig.createSkinTable());

        //创建搜索帮表
        db.execSQL(TableConfig.createSearchBangTable());
        // 创建群聊聊天草稿
        db.execSQL(TableConfig.createGroupChatInput());



        // 上传图片表
        db.execSQL(TableConfig.createUploadPicTable());

        //创建话题已读消息列表
        db.execSQL(TableConfig.createTopicRead());


        // 创建新的草稿表 versionCode=25
        db.execSQL(TableConfig.createDraftTableNew());


        // 图片缓存（描述和分析）
        Logcat.dLog("===1111==create==");
        db.execSQL(TableConfig.createUploadPicTableNew());
        db.execSQL(TableConfig.createAnalyImgTableNew());
        db.execSQL(TableConfig.createAnalyBatchTableNew());
        db.execSQL(TableConfig.createTableRecordDraft());


         // 七牛上传图片表
        db.execSQL(TableConfig.createQiNiuUploadPicTable());
    }

    /**
     * Blocks are cumulative and run in ascending order for every step newer than the installed
     * schema. For example, oldVersion 20 runs the <21, <22, <25 and <27 blocks, while oldVersion
     * 26 runs only the <27 block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "search_history"
                    + " (_id integer primary key autoincrement,"
                    + "search_keyword varchar(10),"
                    + "keywordid int,"
                    + "UNIQUE("
                    + "search_keyword,"
                    + "keywordid))");
        }
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE "
                    + "t_goodsdetail_comment_statistic"
                    + " (id Integer primary key autoincrement,"
                    + "commentId varchar(10),"
                    + "picTime Integer(10),"
                    + "showTime Integer(10),"
                    + "headTime Integer(10))");
        }
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE "
                    + "t_goodslist_serach_history"
                    + " (id Integer primary key autoincrement,"
                    + "content varchar(100))");
        }
        if (oldVersion < 7) {
            //创建综合搜索历史记录表
            db.execSQL(TableConfig.createSearchOverallTable());
            //创建热帮表
            db.execSQL(TableConfig.createHotBangTable());
            //创建皮肤表
            db.execSQL(TableConfig.createSkinTable());
            //创建搜索帮表
            db.execSQL(TableConfig.createSearchBangTable());
        }
        // Both chat tables are dropped and recreated, so existing chat rows are lost on this step.
        if(oldVersion<17){
            db.execSQL(TableConfig.dropTable("group_chat_msg"));
            db.execSQL(TableConfig.createGroupChat());
            db.execSQL(TableConfig.dropTable("secret_chat_msg"));
            db.execSQL(TableConfig.createSecretChat());
        }
        if(oldVersion<18){
            db.execSQL(TableConfig.createGroupChatInput());
        }
        // Dropping the draft table discards stored drafts. An install below 20 also hits the <22
        // block, so the table is rebuilt twice in one upgrade.
        if(oldVersion<20){
            db.execSQL(TableConfig.dropTable(DBConstantInfo.draft_tablename));
            db.execSQL(TableConfig.createDraftTable());
        }
        // Both helpers catch their own exceptions, so a failure here does not stop the later
        // upgrade blocks.
        if(oldVersion<21){
            updateTbTopicBH21(db);
            updateTbTopicR2Position21(db);
        }
        if(oldVersion < 22){
            db.execSQL(TableConfig.dropTable(DBConstantInfo.draft_tablename));
            db.execSQL(TableConfig.createDraftTable());
        }
        if(oldVersion < 25){
            db.execSQL(TableConfig.dropTable(DBConstantInfo.Draft_Table_New));
            db.execSQL(TableConfig.createDraftTableNew());
        }

        if(oldVersion < 27){
            // 上传的图片表
            // 图片缓存（描述和分析）
            Logcat.dLog("===1111==upgrade==");
            db.execSQL(TableConfig.createUploadPicTableNew());
            db.execSQL(TableConfig.createAnalyImgTableNew());
            db.execSQL(TableConfig.createAnalyBatchTableNew());
            db.execSQL(TableConfig.createTableRecordDraft());
        }

    }



    /**
     * Drops the topic browsing-history table if present, then creates it in both cases. Errors are
     * printed and swallowed.
     */
    private void updateTbTopicBH21(SQLiteDatabase db){
        try{
            if(IsTableExist(db,"tbTopicBrowsingHistory")){
                db.execSQL(TableConfig.dropTable("tbTopicBrowsingHistory"));
                db.execSQL(TableConfig.createTopicBHTable());
            }else{
                db.execSQL(TableConfig.createTopicBHTable());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same drop-if-present-then-create sequence for the read-to-position table, with errors
     * printed and swallowed.
     */
    private void updateTbTopicR2Position21(SQLiteDatabase db){
        try{
            if(IsTableExist(db,"tbTopicReadToPosition")){
                db.execSQL(TableConfig.dropTable("tbTopicReadToPosition"));
                db.execSQL(TableConfig.createTopicR2PositionTable());
            }else{
                db.execSQL(TableConfig.createTopicR2PositionTable());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts sqlite_master rows of type 'table' with the given name and returns false on a zero
     * count or any exception. The name is placed inside a quoted literal, so callers pass fixed
     * table names.
     */
    private boolean IsTableExist(SQLiteDatabase db,String strTable)
    {
        boolean strResult = false;
        try
        {
            Cursor cursor = null;
            String strQuery = "select count(*) as c from sqlite_master where type ='table' and name ='"+strTable+"' ";
            cursor = db.rawQuery(strQuery, null);
            // count(*) yields exactly one row, so this only guards an empty cursor.
            if (cursor.moveToNext())
            {
                int count = cursor.getInt(0);
                if (count > 0)
                {
                    strResult = true;
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strResult;
    }
}
