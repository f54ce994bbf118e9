/*
 * Tracks how many replies each tourist uid has made, in the tourist_reply_num table. Every method
 * opens the database on demand, runs one statement and closes the handle. Further close calls in
 * catch and finally do nothing once db is null. find reports whether a row exists for the uid, add
 * inserts a first count, update rewrites a count and replyNum reads it back. Failures are caught
 * and yield false or 0.
 */
package com.lanravo.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.base.db.OpenHelper;

/**
 * 如果语句不为Select 则需要同步---结束操作需要关闭---否则有可能出现锁定情况
 *
 * @deprecated
 */
@Deprecated
public class TouristReplyNumDao {

    /**
     * This is null while no connection is open; the open methods fill it and close clears it.
     */
    private SQLiteDatabase db;
    private Context context;

    public TouristReplyNumDao(Context context) {
        this.context = context;
    }

    private synchronized void openConnWritable() throws Exception {
        if (db == null) {
            db = OpenHelper.getInstance().openDataBase();
        }
    }

    private synchronized void openConnReadable() throws Exception {
        if (db == null) {
            db = OpenHelper.getInstance().getReadableDatabase();
        }
    }

    /**
     * Closes the handle itself and nulls it, so repeated calls are harmless.
     */
    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 此方法 用户查询是否已经存储储存
     *
     * @param defalutTouristUid
     * @return
     */
    public boolean find(String defalutTouristUid) {

        boolean isFind = false;

        // A null uid skips the query, and false is returned.
        if (defalutTouristUid != null) {
            try {

                if (null == db) {
                    openConnWritable();
                }

                if (db.isOpen()) {

                    Cursor cursor = db.rawQuery("select * from tourist_reply_num where tourist_uid=?", new String[]{defalutTouristUid});

                    // moveToFirst is true exactly when at least one row matched the uid.
                    isFind = cursor.moveToFirst();
                    cursor.close();

                    close();
                }
            } catch (OutOfMemoryError e) {
                close();
                System.gc();
            } catch (Exception e) {
                close();
            } finally {
                close();
            }
        }

        close();
        return isFind;
    }


    /**
     * 第一次访问 存储游客的id--以及当前回帖的次数
     *
     * @param defalutTouristUid
     * @param replyNum
     * @return
     */
    public boolean add(String defalutTouristUid, int replyNum) {

        boolean isAdd = false;

        try {
            if (db == null) {
                openConnWritable();
            }

            if (db.isOpen()) {
                db.execSQL("insert into tourist_reply_num (tourist_uid,reply_num)values(?,?)", new Object[]{
                        defalutTouristUid, replyNum});
                close();

                // Flips false to true, and is reached only when the insert threw nothing.
                isAdd = !isAdd;
            }

        } catch (OutOfMemoryError e) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }

        return isAdd;
    }


    /**
     * 每当回帖一次---更新上次访问的信息
     *
     * @param defalutTouristUid
     * @param replyNum
     * @return
     */
    public boolean update(String defalutTouristUid, int replyNum) {

        boolean isUpdate = false;

        try {
            if (db == null) {
                openConnWritable();
            }

            if (db.isOpen()) {
                // execSQL reports no row count, so true means only that the statement ran without
                // an exception.
                db.execSQL("update tourist_reply_num set reply_num=? where myUid=?", new Object[]{
                        replyNum, defalutTouristUid});
                close();
                isUpdate = !isUpdate;
            }

        } catch (OutOfMemoryError e) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }

        return isUpdate;
    }

    /**
     * 查询游客回复次数
     *
     * @param defaultTouristUid
     * @return
     */
    public int replyNum(String defaultTouristUid) {

        int reply_num = 0;

        try {

            if (db == null) {
                openConnWritable();
            }

            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select reply_num from tourist_reply_num where tourist_uid=?",
                        new String[]{defaultTouristUid});
                // If several rows match, the loop keeps the last row's count; if none match, 0 is
                // returned.
                while (cursor.moveToNext()) {
                    reply_num = cursor.getInt(cursor.getColumnIndex("reply_num"));
                }
                cursor.close();
                close();
            }

        } catch (OutOfMemoryError e) {
            close();
            // On a memory error, the connection is closed and a garbage collection is requested
            // before the default is returned.
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();

        } finally {
            close();
        }
        return reply_num;
    }
}
