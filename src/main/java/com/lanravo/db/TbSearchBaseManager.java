/*
 * Records search keywords as a recent-history list in whatever table mTableName names. This class
 * sets no table name itself, so it must be assigned before use. Writing a keyword deletes any
 * existing copy and inserts it again as a new row. deleteDbOnlyHave10 trims the table to ten rows
 * by removing the first ones the query returns.
 */
package com.lanravo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanravo.db.TableConfig.TbSearchColumnName;

import java.util.ArrayList;

public class TbSearchBaseManager extends BaseDbManager {
	
	public TbSearchBaseManager(Context context) {
		super(context);
	}

	public void writeListInTable(String keyword) {
		if (keyword != null) {
			// Deleting first means the existence check below normally passes for a non-empty
			// keyword, so a repeated search becomes a fresh row. An empty keyword is never deleted
			// and is inserted only when absent.
			deleteByKeywords(keyword);
			recordInTable(keyword);
		}
	}

	private void recordInTable(String keyword) {
		boolean isNotHave = isNotHaveAtTable(TbSearchColumnName.KEYWORDS, keyword);
		if(isNotHave) {
			ContentValues cv = new ContentValues();
			cv.put(TbSearchColumnName.KEYWORDS, keyword);
			mDatabase.insert(mTableName, null, cv);
		}
	}

	public ArrayList<String> readListFromTable() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		mCursor.moveToFirst();
		// Reading stops at the first row whose keyword column is null.
		while (!mCursor.isAfterLast() && (mCursor.isNull(1) != true)) {
			String keywords = mCursor.getString(mCursor.getColumnIndex(TbSearchColumnName.KEYWORDS));
			list.add(keywords);
			mCursor.moveToNext();
		}
		mCursor.close();
		return list;
	}
	
	public void deleteDbOnlyHave10() {
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		int count = mCursor.getCount();
		mCursor.moveToFirst();
		// Removes the first count - 10 rows in query order. With 13 rows, i runs 0, 1 and 2 and
		// removes three keywords. Deleting by keyword also removes any other rows with the same
		// text.
		for(int i = 0; i + 10 < count; i++) {
			String keywords = mCursor.getString(mCursor.getColumnIndex(TbSearchColumnName.KEYWORDS));
			deleteByKeywords(keywords);
			mCursor.moveToNext();
		}
		mCursor.close();
	}
	
	public void deleteByKeywords(String keywords) {
		if(!TextUtils.isEmpty(keywords)) {
			mDatabase.delete(mTableName, TbSearchColumnName.KEYWORDS + " = ?", new String[] { keywords });
		}
	}

	public void deleteAll() {
		mDatabase.delete(mTableName, null, null);
	}
}
