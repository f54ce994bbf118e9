/*
 * Keeps a list of SelectTypeBang entries in tbHotBang, inserting each bid only when it is not
 * already present. Reading returns the rows in the order the unsorted query yields them. The
 * database must be opened through the base class first.
 */
package com.lanravo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.db.TableConfig.TbHotBangColumnName;

import java.util.ArrayList;
import java.util.List;

public final class TbHotBangManager extends BaseDbManager {

	public TbHotBangManager(Context context) {
		super(context);
		mTableName = TableConfig.TB_HOT_BANG;
	}

	public void writeListInTable(List<SelectTypeBang> list) {
		for (SelectTypeBang item : list) {
			recordInTable(item);
		}
	}

	private void recordInTable(SelectTypeBang item) {
		String bid = item.bid;
		// Each check reads the whole table, so writing n items against m rows costs about n times
		// m row reads. Duplicates within one list are skipped too, because earlier inserts are
		// already visible.
		boolean isNotHave = isNotHaveAtTable(TbHotBangColumnName.BID, bid);
		if(isNotHave) {
			ContentValues cv = new ContentValues();
			cv.put(TbHotBangColumnName.BID, bid);
			cv.put(TbHotBangColumnName.NAME, item.name);
			mDatabase.insert(mTableName, null, cv);
		}
	}

	public ArrayList<SelectTypeBang> readListFromTable() {
		ArrayList<SelectTypeBang> list = new ArrayList<SelectTypeBang>();
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		mCursor.moveToFirst();
		// Stops at the first row whose column 1, the bid, is null, so rows after it are not
		// returned.
		while (!mCursor.isAfterLast() && (mCursor.isNull(1) != true)) {
			SelectTypeBang item = new SelectTypeBang();
			item.bid = mCursor.getString(mCursor.getColumnIndex(TbHotBangColumnName.BID));
			item.name = mCursor.getString(mCursor.getColumnIndex(TbHotBangColumnName.NAME));
			list.add(item);
			mCursor.moveToNext();
		}
		mCursor.close();
		return list;
	}

	/**
	 * Same effect as deleteAllData in the base class.
	 */
	public void deleteAll() {
		mDatabase.delete(mTableName, null, null);
	}
}
