/*
 * Stores downloaded music entries per user in the MusicDownload table through the inherited helper
 * methods. doAdd first asks checkProductIsExists whether the user already has a row with this
 * music id, and inserts only when none is reported. Listing, counting and single deletes filter on
 * the user column. doDeleteBatch removes rows by music id alone, taking a comma-separated list.
 * SQL_MUSIC describes a recent-play table with the same columns and name as MusicPlayListDao's
 * table.
 */
package com.prirerix.home.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * DESC : 对音乐下载的增删查
 */
public class MusicDownloadDao extends DBSqliteHelper {
    /**
     * Column holding the music id; checkProductIsExists and doDeleteBatch match on it.
     */
    public static final String MID = "id";
    public static final String PATH = "music_url";
    public static final String NAME = "music_name";
    public static final String PIC = "music_pic";
    public static final String TIME = "time";
    public static final String TIMELENGTH = "time_length";
    public static final String USERID = "UserId";
    public static final String TABLENAME = "MusicDownload";
    public static final String TABLENAME_LASTPLAY = "musicLastest";

    /**
     * 下载表
     */
    public static final String SQL = "create table IF NOT EXISTS "
            + TABLENAME
            + " (_id integer primary key autoincrement, "
            + MID
            + " varchar(10), "
            + PATH
            + " varchar(100), "
            + NAME
            + " varchar(100), "
            + PIC
            + " varchar(100), "
            + TIME
            + " varchar(20), "
            + TIMELENGTH
            + " varchar(5), "
            + USERID
            + " varchar(20))";

    /**
     * 最近播放
     */
    public static final String SQL_MUSIC = "create table IF NOT EXISTS "
            + TABLENAME_LASTPLAY
            + " (_id integer primary key autoincrement, "
            + MID
            + " varchar(10), "
            + PATH
            + " varchar(100), "
            + NAME
            + " varchar(100), "
            + PIC
            + " varchar(100), "
            + TIME
            + " varchar(20), "
            + TIMELENGTH
            + " varchar(5), "
            + USERID
            + " varchar(20))";

    public MusicDownloadDao(Context context) {
        // The helper is bound to the download table, so the inherited queries here act on
        // MusicDownload.
        super(context, TABLENAME);
    }

    /**
     * 增加音乐
     *
     * @param id
     * @param path
     * @param pic
     * @param name
     * @param time_length
     * @return
     */
    public boolean doAdd(String id, String path, String pic, String name,
                         String time_length, String time, String userID) {
        // 音乐不存在
        if (-1 == checkProductIsExists(id, userID)) {
            // Returns true only when no row existed and the insert threw nothing; an existing row
            // or an exception both give false.
            try {
                ContentValues values = new ContentValues();
                values.put(MID, id);
                values.put(PATH, path);
                values.put(PIC, pic);
                values.put(NAME, name);
                values.put(TIMELENGTH, time_length);
                values.put(TIME, time);
                values.put(USERID, userID);
                super.doAdd(values);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 根据ID和用户ID搜索记录，这里的userId不一定是什么用到的用户id
     *
     * @param id
     * @param userId
     * @return
     */
    public int checkProductIsExists(String id, String userId) {
        // Stays -1 when the query throws, so a failed lookup reads as "not present" and doAdd goes
        // on to insert.
        int isAdd = -1;
        try {
            List<HashMap<String, String>> mResult = super.doList(new String[]{
                    USERID, MID}, new String[]{userId, id});
            if (mResult.size() != 0) {
                isAdd = 1;
            } else {
                isAdd = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAdd;
    }

    /**
     * 查所有的记录
     *
     * @param userId 查询条件,用户ID
     * @return
     */
    public List<HashMap<String, String>> doGetList(String userId) {
        return super.doList(new String[]{USERID}, new String[]{userId});
    }

    /**
     * 查询记录长度
     *
     * @param userId 查询条件,用户ID
     * @return
     */
    public int doGetListSize(String userId) {
        // Runs the same user-filtered query as doGetList and counts the returned rows.
        return super.doList(new String[]{USERID}, new String[]{userId}).size();
    }

    /**
     * 删除一条记录
     */
    public void doDelete(String name, String userId) {
        // Rows are picked by user and music name, not by music id.
        super.doDelete(new String[]{USERID, NAME}, new String[]{userId, name});
    }

    /**
     * 不执行任何操作
     */
    public void doDeleteFile(String path) {
    }

    // 音乐的批量删除
    public void doDeleteBatch(String idmStr) {
        // Null or empty input returns at once without touching the database.
        if (TextUtils.isEmpty(idmStr))
            return;

        // Example: "'12', \"34\"" splits into "'12'" and " \"34\"". Trimming and quote stripping
        // turn these into 12 and 34, and the placeholders become "?,?".
        String[] ids = idmStr.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            // A lone quote character is kept, since stripping needs at least two characters with
            // matching ends.
            if (id.length() >= 2
                    && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            ids[i] = id;
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        // The cleaned ids go in as bound arguments for the "id in(?,?...)" clause rather than
        // being written into the SQL text.
        getWritableDatabase().delete(MusicDownloadDao.TABLENAME,
                MusicDownloadDao.MID + " in(" + placeholders + ")", ids);
    }

}
