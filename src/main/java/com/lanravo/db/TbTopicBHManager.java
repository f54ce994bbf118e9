/*
 * Keeps a topic browsing history of id and title pairs in tbTopicBrowsingHistory. writeInTable
 * removes any earlier row for the same id before inserting, so revisiting a topic stores it as a
 * new row. deleteDbOnlyHave10 then keeps only ten rows, dropping those the query returns first.
 * The database must be opened through the base class before any call.
 */
package com.lanravo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.model.TopicDetailRecommendItem;
import com.lanravo.db.TableConfig.TbTopicColumnName;

import java.util.ArrayList;
import java.util.List;

public final class TbTopicBHManager extends BaseDbManager {

	
	public TbTopicBHManager(Context context) {
		super(context);
		mTableName = TableConfig.TB_TOPIC_BH;
	}

	public void writeInTable(TopicDetailRecommendItem item) {
		if (item != null) {
			// Because the old row is gone, the existence check in recordInTable blocks the insert
			// only for an empty id, which deleteById skips.
			deleteById(item.id);
			recordInTable(item);
		}
	}

	private void recordInTable(TopicDetailRecommendItem item) {
		String id = item.id;
		boolean isNotHave = isNotHaveAtTable(TbTopicColumnName.ID, id);
		if(isNotHave) {
			ContentValues cv = new ContentValues();
			cv.put(TbTopicColumnName.ID, id);
			cv.put(TbTopicColumnName.TITLE, item.title);
			mDatabase.insert(mTableName, null, cv);
		}
	}

	public List<TopicDetailRecommendItem> readListFromTable() {
		List<TopicDetailRecommendItem> list = new ArrayList<TopicDetailRecommendItem>();
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		mCursor.moveToFirst();
		// Stops at the first row whose column 1, the _id holding the topic id, is null.
		while (!mCursor.isAfterLast() && (mCursor.isNull(1) != true)) {
			TopicDetailRecommendItem bean = new TopicDetailRecommendItem();
			bean.id = mCursor.getString(mCursor.getColumnIndex(TbTopicColumnName.ID));
			bean.title = mCursor.getString(mCursor.getColumnIndex(TbTopicColumnName.TITLE));
			list.add(bean);
			mCursor.moveToNext();
		}
		mCursor.close();
		return list;
	}
	
	public void deleteDbOnlyHave10() {
		Cursor mCursor = mDatabase.query(mTableName, null, null, null, null, null, null);
		int count = mCursor.getCount();
		mCursor.moveToFirst();
		// With 12 rows the loop runs for i = 0 and 1, deleting the two ids returned first and
		// leaving ten.
		for(int i = 0; i + 10 < count; i++) {
			String id = mCursor.getString(mCursor.getColumnIndex(TbTopicColumnName.ID));
			deleteById(id);
			mCursor.moveToNext();
		}
		mCursor.close();
	}
	
	private void deleteById(String id) {
		if(!TextUtils.isEmpty(id)) {
			mDatabase.delete(mTableName, TbTopicColumnName.ID + " = ?", new String[] { id });
		}
	}
}
