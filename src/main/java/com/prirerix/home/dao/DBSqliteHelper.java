/*
 * A SQLiteOpenHelper on one shared database file, where each instance works on the single table
 * named at construction. onCreate creates every table in the file from the Dao classes' SQL, so
 * whichever instance opens the file first sets up all the tables. The do* methods build a WHERE
 * clause from parallel key and value arrays and run insert, query, update or delete on that table.
 * The two doQueryBySql methods run raw SQL and return only the first row.
 */
package com.prirerix.home.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 孕育模块的本地数据库（胎动、HTTP 缓存、音乐下载和最近播放）。每个 Dao 操作自己的表 tableName；
 * 条件 keys[i] = values[i] 用 AND 连接。
 */
public class DBSqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "preg.db";
    private static final int VERSION = 1;

    private final Context context;
    private final String tableName;

    public DBSqliteHelper(Context context, String tableName) {
        // The file is opened with the application context when there is one, while getContext
        // returns the context passed in here.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, VERSION);
        this.context = context;
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QuickeningDao.SQL);
        db.execSQL(HttpCacheDao.SQL);
        db.execSQL(MusicDownloadDao.SQL);
        db.execSQL(MusicDownloadDao.SQL_MUSIC);
        db.execSQL(MusicPlayListDao.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading runs the create statements again; no data is migrated.
        onCreate(db);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds one placeholder per key, joined with AND. Example: keys {"week", "day"} give "week =
     * ? AND day = ?". Null or empty keys give null, which matches every row. The values fill the
     * placeholders in order, so they must match keys in length and order.
     */
    private static String where(String[] keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(i == 0 ? "" : " AND ").append(keys[i]).append(" = ?");
        }
        return sb.toString();
    }

    public long doAdd(ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(tableName, null, values);
    }

    /** 满足条件的所有行，每行为 列名 → 值 */
    public List<HashMap<String, String>> doList(String[] keys, String[] values) {
        Cursor cursor = getReadableDatabase().query(tableName, null, where(keys), values, null, null, null);
        return readAll(cursor);
    }

    public int doDelete(String[] keys, String[] values) {
        // Returns the number of rows deleted; with no keys, every row of the table is deleted.
        return getWritableDatabase().delete(tableName, where(keys), values);
    }

    public int doUpdate(ContentValues contentValues, String[] keys, String[] values) {
        return getWritableDatabase().update(tableName, contentValues, where(keys), values);
    }

    /** 第一行各列的值（按查询的列顺序），没有结果时为空列表 */
    public List<String> doQueryBySql(String sql) {
        List<String> result = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            // Only the first row is read, each column as a string in query order.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    result.add(cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** 第一行的 列名 → 值，没有结果时为空 */
    public HashMap<String, String> doQueryBySql3(String sql) {
        List<HashMap<String, String>> rows = readAll(getReadableDatabase().rawQuery(sql, null));
        // Reads every row, then keeps the first.
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }

    private static List<HashMap<String, String>> readAll(Cursor cursor) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Maps each column name to its value; if two columns share a name, the later
                    // one wins. The finally block closes the cursor even if reading fails.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
