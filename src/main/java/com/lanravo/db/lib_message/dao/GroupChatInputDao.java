/*
 * Stores and reads the unsent draft text for each group chat id, held in the group_chat_input
 * table. Each public call opens a connection through the shared OpenHelper when db is null, runs
 * one query or write, and closes it in a finally block. No connection stays open between calls. An
 * empty draft deletes its row rather than storing it.
 */
package com.lanravo.db.lib_message.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.base.db.OpenHelper;

public class GroupChatInputDao {
    private static final String TAG = "GroupChatInputDao";
    /**
     * Null whenever no connection is open. The open methods only acquire a connection when it is
     * null, and close() resets it.
     */
    private SQLiteDatabase db = null;
    private Context context;

    public GroupChatInputDao(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库连接（写）
     */
    private synchronized void openConnWritable() throws Exception {
        if (null == db) {
            db = OpenHelper.getInstance().openDataBase();
        }
    }

    /**
     * 打开数据库连接（读）
     */
    private synchronized void openConnReadable() throws Exception {
        if (null == db) {
            db = OpenHelper.getInstance().getReadableDatabase();
        }
    }

    /**
     * 关闭数据库连接
     */
    public synchronized void close() {
        // Releasing through OpenHelper and then nulling db lets the next call reopen a connection.
        if (null != db) {
            OpenHelper.getInstance().closeDataBase();
            db = null;
        }
    }

    /**
     * 查询群聊未发送内容
     *
     * @param gid 群聊ID
     */
    public String find(final String gid) {
        // 获得要查询的数据库
        if (null == gid) {
            // A null id still closes any open connection before returning null.
            this.close();
            return null;
        }
        try {
            if (null == db) {
                // Uses the writable open even though this method only reads.
                this.openConnWritable();
            }
            if (null != db && db.isOpen()) {
                Cursor cursor = db.rawQuery("select * from group_chat_input where gid=?", new String[]{gid});
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                } else {
                    // Reads the third column by position, so the result depends on the table's
                    // column order. Only the first matching row is read.
                    String text = cursor.getString(2);
                    cursor.close();
                    return text;
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
        } finally {
            this.close();
        }
        // Reached after a caught error, or when the database could not be opened.
        return null;
    }

    /**
     * 保存群聊未发送内容
     *
     * @param gid  群聊ID
     * @param text 未发送内容
     */
    public boolean savaText(final String gid, final String text) {
        boolean success = false;
        if (TextUtils.isEmpty(gid)) {
            return false;
        }
        try {
            if (null == db) {
                openConnWritable();
            }
            if (null != db && db.isOpen()) {
                // Null or empty text clears the draft by deleting its row and returns true. The
                // finally block still closes the connection.
                if (TextUtils.isEmpty(text)) {
                    db.delete("group_chat_input", "gid=?", new String[]{gid});
                    return true;
                }
                // Checks for an existing row to choose between insert and update, so this method
                // does not add a second row for a gid.
                Cursor cursor = db.rawQuery("select * from group_chat_input where gid = ?", new String[]{gid});
                if (!cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.execSQL("insert into group_chat_input (gid,text)values(?,?)", new String[]{gid, text});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("text", text);
                    db.update("group_chat_input", values, "gid = ?", new String[]{gid});
                    cursor.close();
                    // success becomes true only on this update branch. The delete branch returns
                    // true directly.
                    success = true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return success;
    }
}
