/*
 * Static helpers over the shared OpenHelper database for two tables: per-comment view counters for
 * product detail comments, and product-list search history. Each method takes the writable
 * database from OpenHelper.getInstance(), runs its SQL and catches exceptions by printing them.
 * Callers therefore get no error signal except null returns from the two query methods. The
 * database is never closed here; only cursors are.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class DataBaseManager {

	/**
	 * Private constructor, since the class offers only static methods.
	 */
	private DataBaseManager() {
		super();
	}

	/**
	 * 把商品详情列表页商品评论页用户打开评论的时间,点赞的时间,用户点过的评论图片数量插入数据库(如果数据库中已存在则更新)
	 * 
	 * @param entity(商品详情评论点赞点击数,评论id)
	 */
	public static void insertGoodsComment(GoodsCommentStatistic entity) {
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		try {
			// Looks up an existing row for the comment so that its counters are accumulated rather
			// than duplicated.
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic where commentId = ?",
					new String[] { entity.commentId });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					int picTime = cursor.getInt(cursor.getColumnIndex("picTime"));
					int showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
					int headTime = cursor.getInt(cursor.getColumnIndex("headTime"));
					String sql = "update t_goodsdetail_comment_statistic set picTime = ?,showTime = ?,headTime = ? where commentId = ?";
					// Adds the incoming counts to the stored ones: for example, a stored picTime
					// of 3 plus an entity.picTime of 2 writes 5. showTime and headTime are summed
					// the same way.
					db.execSQL(sql, new Object[] { entity.picTime + picTime,
							entity.showTime + showTime, entity.headTime + headTime, entity.commentId });
				}
			} else {
				String sql = "insert into t_goodsdetail_comment_statistic(commentId,picTime,showTime,headTime) values(?,?,?,?)";
				db.execSQL(sql, new Object[] { entity.commentId, entity.picTime, entity.showTime, entity.headTime });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 从数据库中获取商品详情列表页商品评论页用户打开评论的时间,点赞的时间,用户点过的评论图片数量列表
	 * 
	 * @return 商品详情评论点赞点击数列表
	 */
	public static List<GoodsCommentStatistic> getGoodsCommentStatistic() {
		GoodsCommentStatistic statistic = null;
		List<GoodsCommentStatistic> list = new ArrayList<GoodsCommentStatistic>();
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic", new String[] {});
			// Returns null when no cursor is obtained or on any exception, but an empty list when
			// the table has no rows, so callers must handle both.
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				statistic = new GoodsCommentStatistic();
				statistic.commentId = cursor.getString(cursor.getColumnIndex("commentId"));
				statistic.headTime = cursor.getInt(cursor.getColumnIndex("headTime"));
				statistic.picTime = cursor.getInt(cursor.getColumnIndex("picTime"));
				statistic.showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
				list.add(statistic);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 插入商品列表页的搜索历史内容
	 * 
	 * @param content(商品列表页搜索内容)
	 */
	public static void insertGoodsListSearchHistory(String content) {
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		try {
			// Empty or null content is ignored and nothing is written.
			if (!TextUtils.isEmpty(content)) {
				Cursor cursor = db.rawQuery("select * from t_goodslist_serach_history where content=?",
						new String[] { content.trim() });
				// An existing identical entry is deleted before the insert, so the keyword gets a
				// new, larger id and appears first in the id-descending order of
				// queryGoodsListSearchHistory.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					String sql = "delete from t_goodslist_serach_history where  content= ?";
					db.execSQL(sql, new Object[] { content });
				}
				String sql = "insert into t_goodslist_serach_history(content) values(?)";
				db.execSQL(sql, new Object[] { content });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取商品列表页的搜索历史内容
	 * 
	 * @return 搜索历史内容列表
	 */
	public static List<String> queryGoodsListSearchHistory() {
		List<String> list = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
			cursor = db.rawQuery("select * from t_goodslist_serach_history order by id desc", null);
			// Returns null rather than an empty list when the table is empty or the query fails.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("content")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 清空商品列表页的搜索历史内容
	 */
	public static void clearGoodsListSearchHistory() {
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		try {
			db.execSQL("delete from t_goodslist_serach_history");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
