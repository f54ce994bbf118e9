/*
 * Keeps one draft text per group id in the group_chat_input table. Both public methods open the
 * shared db field on demand through OpenHelper and close it again in finally, so no connection is
 * held between calls and they can be called in any order. Failures are not thrown: find yields
 * null and savaText yields false.
 */
package com.lanravo.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.db.OpenHelper;

public class GroupChatInputDao {
	private static final String TAG = "GroupChatInputDao";
	private SQLiteDatabase db;
	private Context context;

	public GroupChatInputDao(Context context) {
		this.context = context;
	}

	private synchronized void openConnWritable() throws Exception {
		if (db == null) {
			db = new OpenHelper(context).getWritableDatabase();
		}
	}

	private synchronized void openConnReadable() throws Exception {
		if (db == null) {
			db = new OpenHelper(context).getReadableDatabase();
		}
	}

	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Returns the stored text for gid, or null when gid is null, no row matches, the database is
	 * not open, or an exception or OutOfMemoryError occurs.
	 */
	public String find(String gid) {
		String temp = null;
		try {
				if (gid != null) {
					if (db == null) {
						openConnReadable();
					}
					String sql = "select * from group_chat_input where gid=?";
					if (db.isOpen()) {
						Cursor cursor = db.rawQuery(sql, new String[] {gid });
						if (cursor.moveToFirst() == false) {
							cursor.close();
							close();
							return temp;
						}
						// Reads the third column of the first matching row by position, so the
						// result depends on the table's column order under select *.
						temp = cursor.getString(2);
					}
				}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
			return temp;
		} catch (Exception e) {
			close();
			return temp;
		} finally {
			close();
		}
		return temp;
	}

	public boolean savaText(String gid, String text) {
		boolean flag = false;
		if (TextUtils.isEmpty(gid)) {
			return flag;
		}
		try {
			if (db == null) {
				openConnWritable();
			}
			if (!db.isOpen()) {
				return flag;
			}
			// An empty or null text deletes the group's draft instead of saving an empty row.
			if(TextUtils.isEmpty(text)){
				db.delete("group_chat_input", "gid=?", new String[] { gid});
				return true;
			}
			ContentValues values;
			String sql = "select * from group_chat_input where gid = ?";
			Cursor cursor = db.rawQuery(sql,new String[] { gid });
			// true is returned only by the delete and update paths; after an insert the method
			// returns the flag, which is still false.
			if(cursor.moveToFirst() == false){//不存在--插入
				if(cursor != null){
					cursor.close();
				}
				sql = "insert into group_chat_input (gid,text)values(?,?)";
				db.execSQL(sql,new String[] { gid, text});
				return flag;
			}
			//已存在--更新数据
			values = new ContentValues();
			values.put("text", text);
			db.update("group_chat_input", values, "gid = ?", new String[] { gid });
			cursor.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		} finally {
			close();
		}
	}
}
