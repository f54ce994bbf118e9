/*
 * Keeps a per-user recent-play list in the musicLastest table, held near COUNT rows. doAdd reads
 * the user's rows, deletes any row with the same music id, and trims from the front of the list
 * when it is full. It then inserts the new row if checkProductIsExists finds none, and broadcasts
 * a list-change intent. doDeleteMusic broadcasts the same intent after deleting; doDelete by name
 * does not.
 */
package com.prirerix.home.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DESC : 操作最近播放音乐链表，保存15条数据
 */
public class MusicPlayListDao extends DBSqliteHelper {

    public static final String MID = "id";
    public static final String PATH = "music_url";
    public static final String NAME = "music_name";
    public static final String PIC = "music_pic";
    public static final String TIME = "time";
    public static final String TIMELENGTH = "time_length";
    public static final String USERID = "UserId";
    public static final String TABLENAME_LASTPLAY = "musicLastest";
    /**
     * 最近播放
     */
    public static final String SQL = "create table IF NOT EXISTS "
            + TABLENAME_LASTPLAY
            + " (_id integer primary key autoincrement, " + MID
            + " varchar(10), " + PATH + " varchar(100), " + NAME
            + " varchar(100), " + PIC + " varchar(100), " + TIME
            + " varchar(20), " + TIMELENGTH + " varchar(5), " + USERID
            + " varchar(20))";

    /**
     * Capacity of the recent-play list; doAdd removes one row while at least COUNT remain before
     * the insert.
     */
    private static final int COUNT = 15;

    public MusicPlayListDao(Context context) {
        super(context, TABLENAME_LASTPLAY);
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
        List<HashMap<String, String>> resultList = doGetList(userID);// 查询当前用户条数

        if (resultList != null && resultList.size() > 0) {

            // size counts the rows still left as deletions happen, since resultList itself only
            // loses the trimmed rows.
            int size = resultList.size(); // 固定容量

            // 删除相同id的记录
            for (HashMap<String, String> val : new ArrayList<HashMap<String, String>>(resultList)) {
                // doDelete here gets only the MID key, so the id is matched without the user
                // column. The track is then inserted again below as a new row.
                if (val.get(MID) != null && val.get(MID).equals(id)) {
                    doDelete(new String[]{MID}, new String[]{id});
                    size--;
                }

                // 固定容量，根据添加时间，自几之前添加的 ,因上面的删除方法影响，条件有所更改
                if (size > COUNT - 1) { // 固定已有COUNT条记录,再添加时需要删除一条
                    // The loop walks a copy, so removing first from resultList does not disturb
                    // the iteration.
                    HashMap<String, String> first = resultList.get(0);
                    doDelete(new String[]{MID},
                            new String[]{first.get(MID)});
                    resultList.remove(first);
                    size--;
                }
            }
        }
        // The id delete above means a replayed track is not found here, so it is inserted again
        // rather than refused.
        if (-1 == checkProductIsExists(id, userID)) { // 音乐不存在时添加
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
                // The broadcast is sent only after super.doAdd returns without throwing; a failed
                // insert returns false and sends nothing.
                getContext().sendBroadcast(
                        new Intent("com.lanravo.musiclist.change"));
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
        // Stays -1 when the query throws, so doAdd treats a failed lookup as absent and tries the
        // insert.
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
        return super.doList(new String[]{USERID}, new String[]{userId}).size();
    }

    /**
     * 删除一条记录
     */
    public void doDelete(String name, String userId) {
        super.doDelete(new String[]{USERID, NAME}, new String[]{userId, name});
    }

    // 删除记录并通知播放列表已变更
    public void doDeleteMusic(String[] keys, String[] values) {
        super.doDelete(keys, values);
        // Unlike doDelete by name, this path notifies listeners that the list changed.
        getContext().sendBroadcast(
                new Intent("com.lanravo.musiclist.change"));
    }

}
