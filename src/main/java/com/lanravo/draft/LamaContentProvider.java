/*
 * Exposes four SQLite tables through one content provider: a static UriMatcher maps each
 * registered URI to an integer code, and insert, query, update and delete turn that code into a
 * table name before forwarding the call to SQLiteDatabase. onCreate sets up the shared OpenHelper
 * singleton and then creates the draft, filedownlog and lamaskintable tables if they are absent,
 * or adds a uid column to an older lamaskintable. After each schema change it calls onUpgrade from
 * the current version i to i + 1. Every data method opens the database through the helper and
 * reassigns the database field. Each one except query calls closeDataBase when it is done.
 */
package com.lanravo.draft;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.base.db.TableConfig;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

/**
 * 草稿箱
 * 
 */
public class LamaContentProvider extends ContentProvider {

	/**
	 * The root code is -1, so a URI outside the four registrations matches -1 and hits no switch
	 * case below, leaving the table name null.
	 */
	static UriMatcher uriMatcher = new UriMatcher(-1);
	private SQLiteDatabase database;
	private OpenHelper openHelper;

	static {// 绑定uri
		// Codes 1000 to 1003 are the keys of the switch in all five data methods, so a new table
		// needs a registration here and a case in each of them.
		uriMatcher.addURI(DBConstantInfo.author,
				DBConstantInfo.draft_tablename, 1000);
		uriMatcher.addURI(DBConstantInfo.author,
				DBConstantInfo.lamaskin_tablename, 1001);
		uriMatcher.addURI(DBConstantInfo.author,
				DBConstantInfo.Draft_Table_New, 1002);
		uriMatcher.addURI(DBConstantInfo.author,
				DBConstantInfo.RECORD_DRAFT_TABLE, 1003);
	}

	@Override
	public boolean onCreate() {
		// createDataBaseHelper has to run before getInstance, which returns the helper that this
		// call sets up.
		OpenHelper.createDataBaseHelper(getContext());
		openHelper = OpenHelper.getInstance();
		try {
			// This local variable shadows the field. The tabIsExist calls below open and close
			// their own connection through the same helper.
			SQLiteDatabase database = openHelper.openDataBase();
			if (!tabIsExist(DBConstantInfo.draft_tablename)) {
				database.execSQL(TableConfig.createDraftTable());
				// The version is read after the CREATE, and onUpgrade is called with version i to
				// i + 1, for example 3 to 4.
				int i = database.getVersion();
				openHelper.onUpgrade(database, i, i + 1);
			}
			if (!tabIsExist("filedownlog")) {
				database.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
				int i = database.getVersion();
				openHelper.onUpgrade(database, i, i + 1);
			}
			if (!tabIsExist("lamaskintable")) {
				database.execSQL("CREATE TABLE IF NOT EXISTS lamaskintable (id integer primary key autoincrement, filefolder varchar(100), fileunzippath varchar(100),title varchar(100),inuse varchar(1),uid varchar(20))");
				int i = database.getVersion();
				openHelper.onUpgrade(database, i, i + 1);
			} else {
				// An existing lamaskintable may predate the uid column, so its presence is checked
				// and the column is added only when it is missing.
				if (!checkColumnExist1(database, "lamaskintable", "uid")) {
					database.execSQL("alter table lamaskintable add uid varchar(20)");
					int i = database.getVersion();
					// Unlike the other branches, this passes getWritableDatabase() to onUpgrade
					// rather than the local database.
					openHelper.onUpgrade(openHelper.getWritableDatabase(), i,
							i + 1);
				}

			}
			openHelper.closeDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 检测表中是否有该列
	 */
	private boolean checkColumnExist1(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// 只取表结构，不取数据
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			// getColumnIndex returns -1 for an absent column. An exception, such as a missing
			// table, also leaves result false.
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			Logcat.e("db", "checkColumnExists1..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 检测数据库中表是否存在
	 */
	public boolean tabIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = openHelper.openDataBase();
			// The name is bound as a parameter after trimming, so " draft " and "draft" match the
			// same row in sqlite_master.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				// count(*) always yields one row. A count above 0 means a table of that name
				// exists.
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			openHelper.closeDataBase();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		String tab = null;
		database = openHelper.openDataBase();
		// An unmatched URI leaves tab null.
		switch (uriMatcher.match(uri)) {
		case 1000:
			tab = DBConstantInfo.draft_tablename;
			break;
		case 1001:
			tab = DBConstantInfo.lamaskin_tablename;
			break;
		case 1002:
			tab = DBConstantInfo.Draft_Table_New;
			break;
		case 1003:
			tab = DBConstantInfo.RECORD_DRAFT_TABLE;
			break;

		}
		// The row id returned by insert is dropped, and the method returns null rather than a URI
		// for the new row.
		database.insert(tab, null, values);
		openHelper.closeDataBase();
		return null;
	}

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tab = null;
		database = openHelper.openDataBase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			tab = DBConstantInfo.draft_tablename;
			break;
		case 1001:
			tab = DBConstantInfo.lamaskin_tablename;
			break;
		case 1002:
			tab = DBConstantInfo.Draft_Table_New;
			break;
		case 1003:
			tab = DBConstantInfo.RECORD_DRAFT_TABLE;
			break;
		}
		// The database is not closed here because the returned cursor still reads from it. The
		// caller owns the cursor and must close it.
		Cursor c1 = database.query(tab, projection, selection, selectionArgs,
				null, null, sortOrder);
		return c1;
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		String tab = null;
		database = openHelper.openDataBase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			tab = DBConstantInfo.draft_tablename;
			break;
		case 1001:
			tab = DBConstantInfo.lamaskin_tablename;
			break;
		case 1002:
			tab = DBConstantInfo.Draft_Table_New;
			break;
		case 1003:
			tab = DBConstantInfo.RECORD_DRAFT_TABLE;
			break;
		}
		// The number of rows deleted is returned to the resolver caller.
		int i = database.delete(tab, selection, selectionArgs);
		openHelper.closeDataBase();
		return i;
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tab = null;
		database = openHelper.openDataBase();
		switch (uriMatcher.match(uri)) {
		case 1000:
			tab = DBConstantInfo.draft_tablename;
			break;
		case 1001:
			tab = DBConstantInfo.lamaskin_tablename;
			break;
		case 1002:
			tab = DBConstantInfo.Draft_Table_New;
			break;
		case 1003:
			tab = DBConstantInfo.RECORD_DRAFT_TABLE;
			break;
		}
		// The count of rows changed is returned as reported by SQLiteDatabase.update.
		int updateCount = database.update(tab, values, selection, selectionArgs);
		openHelper.closeDataBase();
		return updateCount;
	}

	@Override
	public String getType(@NonNull Uri uri) {
		// The MIME types are all cursor.dir types, which mark each URI as a set of rows. An
		// unmatched URI returns null.
		int match = uriMatcher.match(uri);
		switch (match) {
		case 1000:
			return "vnd.android.cursor.dir/drafttable";
		case 1001:
			return "vnd.android.cursor.dir/lamaskintable";
		case 1002:
			return "vnd.android.cursor.dir/drafttablennew";
		case 1003:
			return DBConstantInfo.INFO_TABLE_RECORD_DRAFT;
		}
		return null;
	}
}
