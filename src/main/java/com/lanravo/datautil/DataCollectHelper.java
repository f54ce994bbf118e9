/*
 * Opens the collection database, creating the data_collect table on first use. When the version
 * rises, it drops and recreates the table, discarding every stored row. A shared instance exists
 * only after createDataBaseHelper has run; until then getInstance returns null.
 */
package com.lanravo.datautil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @description: 数据库
 */
public class DataCollectHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade drop and rebuild data_collect on devices holding an
	 * older version.
	 */
	static final private int VERSION = 6;
	public static DataCollectHelper helper = null;
	
	public DataCollectHelper(final Context context) {
		super(context, "mamahelpdatacollect.db", null, VERSION);
	}
	
	public static void createDataBaseHelper(Context context) {
		if (helper == null) {
			helper = new DataCollectHelper(context);
		}
	}
	
	public static DataCollectHelper getInstance(){
		return helper;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS data_collect"
				+ " (id integer primary key autoincrement,"
				+ "param_cmd varchar(10),"
				+ "param_billid varchar,"
				+ "param_billvalue varchar,"
				+ "param_billcontent varchar,"
				+ "param_ip varchar,"
				+ "param_devicemode varchar,"
				+ "param_deviceid varchar,"
				+ "param_userid varchar,"
				+ "param_appname varchar,"
				+ "param_appversion varchar,"
				+ "param_platformname varchar,"
				+ "param_platformversion varchar,"
				+ "param_appstore varchar,"
				+ "param_issend varchar,"
				+ "billcontentlength varchar,"
				+ "param_timestamp varchar"
				+ ")");
	}

	// 版本号增长时删除旧表并重建
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ " data_collect");
		}
		// Runs whether or not the table was dropped. IF NOT EXISTS turns it into a no-op when the
		// table survived.
		onCreate(db);
	}
}
