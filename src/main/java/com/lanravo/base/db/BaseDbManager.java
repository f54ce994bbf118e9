package com.lanravo.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

/**
 * Base for table managers. Subclasses set mTableName, and every manager shares the same singleton
 * open helper.
 */
public class BaseDbManager {

	/** the global open helper to manage the database */
	private OpenHelper mDbHelper;
	/** database to be used */
	protected SQLiteDatabase mDatabase;

	/** application context */
	protected Context mContext;

	protected String mTableName;

	public BaseDbManager(Context context) {
		mContext = context;
		mDbHelper = OpenHelper.getInstance();
	}

	public void openDataBase() {
		// Locking on the class serializes opens and closes across all manager instances.
		synchronized (BaseDbManager.class) {
			mDatabase = mDbHelper.openDataBase();
		}
	}

	public void closeDataBase() {
		synchronized (BaseDbManager.class) {
			mDbHelper.closeDataBase();
		}
	}

	public void deleteAllData() {
		// A null where clause removes every row of mTableName. The database must already be open.
		mDatabase.delete(mTableName, null, null);
	}

	/**
	 * Checks whether any row of the table holds the given value in the given column.
	 *
	 * @param columnName
	 * @param columnValue
	 * @return
	 */
	private boolean isHaveAtTable(String columnName, String columnValue) {
		try {
			// Reads the whole table and compares each row in Java rather than filtering in SQL.
			Cursor cursor = mDatabase.query(mTableName, null, null, null, null,
					null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int index = cursor.getColumnIndex(columnName);
				// An unknown column name falls back to column 0, so the match is then tested
				// against the first column.
				if (index < 0) {
					index = 0;
					Logcat.e(getClass().getSimpleName(),
							"Database column error!");
				}
				if (cursor.getString(index).equals(columnValue)) {
					cursor.close();
					return true;
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// Any failure closes the shared database, and the method reports false.
			closeDataBase();
		}
		return false;
	}

	protected boolean isNotHaveAtTable(String columnName, String columnValue) {
		return !isHaveAtTable(columnName, columnValue);
	}
}
