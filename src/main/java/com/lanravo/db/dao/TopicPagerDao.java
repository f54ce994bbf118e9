/*
 * Remembers, for each topic id, the page the reader last reached, in the t_topic_pager_history
 * table. find and savaPager each open the database on demand and close it in finally, which runs
 * even after an early return. savaPager updates an existing row in place. Otherwise it inserts a
 * new row, first deleting the row with the smallest id once the table holds more than 300 rows.
 */
package com.lanravo.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.base.db.OpenHelper;

/**
 * 如果语句不为Select 则需要同步---结束操作需要关闭---否则有可能出现锁定情况
 * @deprecated 用于记录当前是第几页
 */
@Deprecated
public class TopicPagerDao {

	private static final String TAG = "TopicPagerDao";
	private SQLiteDatabase db;
	private Context context;

	public TopicPagerDao(Context context) {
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

	public synchronized void close() {
		if (db != null) {
			// Unlike SearchHistoryDao, this closes the handle directly instead of going through
			// OpenHelper.
			db.close();
			db = null;
		}
	}

	
	/**
	 * 根据帖子ID---获取上次当前帖子所在 第几页
	 * @return
	 */
	public int find(String topicId) {
		// -1 is returned when topicId is null, when no row matches, or when the query fails.
		int mCurrentPage = -1;
		if (topicId != null) {
			try {
				if (null == db) {
					openConnWritable();
				}

				if (db.isOpen()) {
					Cursor cursor = db.rawQuery("select * from t_topic_pager_history where topicId=?", new String[]{topicId });
					if (cursor.moveToFirst()) {
						// The third column of the select * row is read as the page number.
						mCurrentPage = cursor.getInt(2);
					}else{
						cursor.close();
						close();
						return mCurrentPage;
					}
				}
			} catch (OutOfMemoryError e) {
				close();
				System.gc();
			} catch (Exception e) {
				close();
			}finally{
				close();
			}
		}
		close();
		return mCurrentPage;
	}


	/**
	 * 存储当前 帖子ID--以及当前第几页
	 * 最多存储300个
	 * @param topicId
	 * @param mCurrentPage
	 */
	public boolean savaPager(String topicId, int mCurrentPage) {
		
		
		// Empty ids and page numbers below 1 are rejected before the database is touched.
		if(TextUtils.isEmpty(topicId) || mCurrentPage <= 0 ){
			return false;
		}
		
		int total = 0;

		try {
			if (null == db) {
				openConnWritable();
			}
			
			if (!db.isOpen()) {
				return false;
			}


			Cursor cursor = db.rawQuery("select id from t_topic_pager_history where topicId = ?", new String[] { topicId });
			// 取数据库里是否有了 如果有了直接更新当前信息
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("pager", mCurrentPage);
				db.update("t_topic_pager_history", values, "topicId = ?", new String[] { topicId });
				cursor.close();
				return true;
			}else{
				
				if (cursor != null) {
					cursor.close();
				}
				
				cursor = db.rawQuery("select count(*) from t_topic_pager_history", null);
				
				if (cursor.moveToFirst()) {
					total = cursor.getInt(0);
					cursor.close();
				}
			}
			
			// Example: with 301 rows, the smallest id is deleted before the insert, leaving 301
			// rows. With 300 rows, nothing is deleted and the count reaches 301.
			if (total > 300) {
				// Ascending order puts the smallest id first, and only that single row is deleted.
				cursor = db.rawQuery("select id from t_topic_pager_history order by id asc", null);
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					cursor.close();
					// 删除一条最旧的数据
					db.delete("t_topic_pager_history", "id=?", new String[] { id + "" });
				}
			}
			db.execSQL("insert into t_topic_pager_history (topicId,pager)values(?,?)", new String[] { topicId, mCurrentPage + "" });

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		
		// 只有更新已有记录时返回 true
		return false;
	}

}
