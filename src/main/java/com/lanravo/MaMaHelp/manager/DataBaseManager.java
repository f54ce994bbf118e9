/*
 * Persists per-comment view counters and goods-list search keywords in the local SQLite database
 * from the OpenHelper singleton. Counter writes add up: insertGoodsComment reads any existing row
 * and adds the new counts to it, and getGoodsCommentStatistic reads every row back. Search history
 * stores each keyword once, is read back whole and is cleared with one delete. Every method
 * catches and prints exceptions inside its try block instead of throwing, so failures there show
 * up only as null results or missing writes.
 */
package com.lanravo.MaMaHelp.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.manager.entity.GoodsCommentStatistic;
import com.lanravo.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public final class DataBaseManager {

	private DataBaseManager() {
	}

	/***
	 * 插入商品评论阅读情况统计
	 * 
	 * @param goodsCommentStatistic
	 */
	public static void insertGoodsComment(GoodsCommentStatistic goodsCommentStatistic) {
		// The database is opened before the try block, so an exception thrown while opening it
		// reaches the caller.
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase(); // 获取数据库对象
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			// Only the first matching row is read when several rows share the comment id.
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic where commentId = ?",
					new String[] { goodsCommentStatistic.commentId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int viewPicTime = cursor.getInt(cursor.getColumnIndex("picTime"));
				int viewShowTime = cursor.getInt(cursor.getColumnIndex("showTime"));
				int viewHeadTime = cursor.getInt(cursor.getColumnIndex("headTime"));
				// Stored counts are summed with the incoming ones, so callers pass increments, not
				// totals: a stored picTime of 3 plus an incoming 2 writes 5, and showTime and
				// headTime work the same way.
				String sql = "update t_goodsdetail_comment_statistic" + " set picTime = ?"
						+ ",showTime = ?" + ",headTime = ?" + " where commentId = ?";
				db.execSQL(sql, new Object[] { viewPicTime + goodsCommentStatistic.picTime,
						 viewShowTime + goodsCommentStatistic.showTime, viewHeadTime + goodsCommentStatistic.headTime,
						 goodsCommentStatistic.commentId });
			} else {
				// No row exists yet, so the incoming counts become the starting totals.
				String sql = "insert into t_goodsdetail_comment_statistic(commentId,picTime,showTime,headTime)"
						+ " values(?,?,?,?)";
				db.execSQL(sql, new Object[] { goodsCommentStatistic.commentId, goodsCommentStatistic.picTime,
						goodsCommentStatistic.showTime, goodsCommentStatistic.headTime });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on the update path, on the insert path and
			// after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	/**
	 * 从数据库查询商品评论统计情况
	 * @return
	 */
	public static List<GoodsCommentStatistic> getGoodsCommentStatistic() {
		List<GoodsCommentStatistic> goodsCommentStatisticList  = new ArrayList<GoodsCommentStatistic>();
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase(); // 获取数据库对象
		if (db == null) {
			// Returns null, not an empty list, when no database is available, so callers must tell
			// null apart from an empty table.
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic",new String[] { });
			if(cursor != null){
				while(cursor.moveToNext()){
					GoodsCommentStatistic goodsCommentStatistic = new GoodsCommentStatistic();
					goodsCommentStatistic.commentId = cursor.getString(cursor.getColumnIndex("commentId"));
					goodsCommentStatistic.headTime = cursor.getInt(cursor.getColumnIndex("headTime"));
					goodsCommentStatistic.picTime = cursor.getInt(cursor.getColumnIndex("picTime"));
					goodsCommentStatistic.showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
					goodsCommentStatisticList.add(goodsCommentStatistic);
				}
				// The list may be empty when the table has no rows.
				return goodsCommentStatisticList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Reached only when rawQuery returned null or an exception was caught.
		return null;
	}
	
	/**
	 * A stored row whose content equals the trimmed keyword stops the insert, so each keyword is
	 * kept once.
	 */
	public static void insertGoodsListSearchHistory(String keyword){
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase(); // 获取数据库对象
		if (db == null) {
			return;
		}
		try{
			if (!TextUtils.isEmpty(keyword)) {
				Cursor cursor = db.rawQuery("select * from t_goodslist_serach_history where content=?", new String[] { keyword.trim() });
				if(cursor != null && cursor.getCount() > 0){
					cursor.close();
					return;
				}else if(cursor != null && cursor.getCount() == 0){
					cursor.close();
				}
			}
			String sql = "insert into t_goodslist_serach_history(content) values(?)";
			db.execSQL(sql, new Object[] { keyword });
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every stored keyword in table order, or null when the table is empty, the database
	 * is missing or the read fails; it never returns an empty list.
	 */
	public static List<String> queryGoodsListSearchHistory(){
		try{
			SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase(); // 获取数据库对象
			if (db == null) {
				return null;
			}
			Cursor cursor = db.rawQuery("select * from t_goodslist_serach_history", null);
			List<String> searchHistory = null;
			if(cursor != null && cursor.getCount() > 0){
				searchHistory = new ArrayList<String>();
				while(cursor.moveToNext()){
					searchHistory.add(cursor.getString(cursor.getColumnIndex("content")));
				}
			}
			if(cursor != null){
				cursor.close();
			}
			return searchHistory;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes every stored keyword in one statement.
	 */
	public static void clearGoodsListSearchHistory(){
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase(); // 获取数据库对象
		if (db == null) {
			return;
		}
		try{
			String deleteAllSQL = "delete from t_goodslist_serach_history";
			db.execSQL(deleteAllSQL);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
