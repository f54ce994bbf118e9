/*
 * Keeps a keyword search history in the table the base manager is bound to, with at most one row
 * per keyword. Writing a keyword deletes any earlier row for it and inserts a new one, so it moves
 * to the end of the table. readListFromTable returns rows in query order, and deleteDbOnlyHave10
 * removes rows from the front of that order until 10 remain.
 */
package com.lanravo.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

public class TbSearchBaseManager extends BaseDbManager {
	public TbSearchBaseManager(Context context) {
		super(context);
	}
	public void writeListInTable(String keywords) {
		if (keywords == null)
			return;
		// Delete-then-insert gives the keyword a fresh AUTOINCREMENT ID above all others; for
		// example, with "a"(1) and "b"(2), writing "a" removes row 1 and inserts row 3, so the
		// order becomes b, a.
		deleteByKeywords(keywords);
		recordInTable(keywords);
	}

	private void recordInTable(String keywords) {
		// Skips the insert if the keyword is still present, for example an empty string that
		// deleteByKeywords ignored.
		if (isNotHaveAtTable(TableConfig.TbSearchColumnName.KEYWORDS, keywords)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(TableConfig.TbSearchColumnName.KEYWORDS, keywords);
			mDatabase.insert(mTableName, null, initialValues);
		}
	}

	public ArrayList<String> readListFromTable() {

		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = mDatabase.query(mTableName, null, null, null, null,
				null, null);
		cursor.moveToFirst();
		// Index 1 is the keywords column, so the scan stops at the first row with a null keyword,
		// and later rows are left out.
		while (cursor.isAfterLast() == false && !cursor.isNull(1)) {
			result.add(cursor.getString(cursor
					.getColumnIndex(TableConfig.TbSearchColumnName.KEYWORDS)));
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	/**
	 * With 13 rows the loop runs for i = 0, 1 and 2, deleting the first three keywords and leaving
	 * 10; with 10 rows or fewer it deletes nothing.
	 */
	public void deleteDbOnlyHave10() {
		Cursor cursor = mDatabase.query(mTableName, null, null, null, null,
				null, null);
		int size = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i + 10 < size; i++) {
			deleteByKeywords(cursor.getString(cursor
					.getColumnIndex(TableConfig.TbSearchColumnName.KEYWORDS)));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void deleteByKeywords(String keywords) {
		// Null or empty input deletes nothing; otherwise every row equal to the keyword is
		// removed.
		if (TextUtils.isEmpty(keywords))
			return;
		mDatabase.delete(mTableName, TableConfig.TbSearchColumnName.KEYWORDS + " = ?",
				new String[]{keywords});
	}

	public void deleteAll() {
		mDatabase.delete(mTableName, null, null);
	}
}
