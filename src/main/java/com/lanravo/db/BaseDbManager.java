/*
 * Shared base for the table managers below. Each subclass sets mTableName in its constructor, and
 * callers must call openDataBase before any query, insert or delete, since those use mDatabase
 * directly; closeDataBase ends the session. isHaveAtTable is the shared duplicate check the
 * managers run before inserting.
 */
package com.lanravo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

public class BaseDbManager {
	protected Context mContext = null;
	protected OpenHelper mDbHelper;
	protected SQLiteDatabase mDatabase;
	protected String mTableName;

	public BaseDbManager(Context context) {
		mContext = context;
	}

	/**
	 * 打开数据库
	 */
	public void openDataBase() {
		try {
			// Builds a new helper and handle when none exists yet or the previous handle was
			// closed, so openDataBase can be called again after closeDataBase.
			if (mDbHelper == null
					|| !mDatabase.isOpen()) {
				mDbHelper = new OpenHelper(mContext);
				mDatabase = mDbHelper.getReadableDatabase();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void closeDataBase() {
		if(mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

	/**
	 * 批量删除数据
	 */
	public void deleteAllData() {
		// A null where clause removes every row of mTableName.
		mDatabase.delete(mTableName, null, null);
	}

	protected boolean isHaveAtTable(String columnName, String age) {
		// Reads every row rather than filtering in SQL and stops at the first row whose column
		// text equals the given value; an empty table returns false.
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		mCursor.moveToFirst();
		boolean isHave = false;
		while (!mCursor.isAfterLast()) {
			int nameColumnIndex = mCursor.getColumnIndex(columnName);
			// If the column name is not found, an error is logged and column 0 is compared
			// instead.
			if (nameColumnIndex < 0) {
				nameColumnIndex = 0;
				Logcat.e(getClass().getSimpleName(), "Database column error!");
			}
			if (mCursor.getString(nameColumnIndex).equals(age)) {
				isHave = true;
				break;
			}
			mCursor.moveToNext();
		}
		mCursor.close();
		return isHave;
	}

	protected boolean isNotHaveAtTable(String columnName, String age) {
		return !isHaveAtTable(columnName, age);
	}
}
