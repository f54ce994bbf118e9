/*
 * Stores one reading position per topic id in tbTopicReadToPosition, updating the row when the id
 * already exists and inserting one otherwise. A read returns -1 when no position is recorded.
 */
package com.lanravo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanravo.db.TableConfig.TbTopicColumnName;

public final class TbTopicR2PositionManager extends BaseDbManager {

	public TbTopicR2PositionManager(Context context) {
		super(context);
		mTableName = TableConfig.TB_TOPIC_R2POSITION;
	}

	public void recordInTable(String id, int position) {
		if (!TextUtils.isEmpty(id)) {
			// The same ContentValues serve both paths, so an update rewrites the id with itself
			// and sets the new position. An empty id is ignored.
			boolean isNotHave = isNotHaveAtTable(TbTopicColumnName.ID, id);
			ContentValues cv = new ContentValues();
			cv.put(TbTopicColumnName.ID, id);
			cv.put(TbTopicColumnName.RECORD_POSITION, position);
			if (isNotHave) {
				mDatabase.insert(mTableName, null, cv);
			} else {
				String[] whereArgs = { id };
				mDatabase.update(mTableName, cv, TbTopicColumnName.ID + " = ?", whereArgs);
			}
		}
	}

	public int readPositionById(String id) {
		int ret = -1;
		// Returns the position from the first matching row, or -1 for an id never recorded.
		Cursor mCursor = mDatabase.query(mTableName, null, TbTopicColumnName.ID + " = ?", new String[] { id }, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			ret = mCursor.getInt(mCursor.getColumnIndex(TbTopicColumnName.RECORD_POSITION));
			mCursor.close();
		}
		return ret;
	}
}
