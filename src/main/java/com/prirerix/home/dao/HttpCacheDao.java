/*
 * Caches HTTP response bodies in SQLite, keyed by an MD5 of the URL joined with the parameter
 * map's text. add stores the body with the current time in milliseconds, or refreshes it. getCache
 * reads back the body and that time, so both methods must build the key the same way.
 */
package com.prirerix.home.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpCacheDao extends DBSqliteHelper {
	private static final String TAG = "HttpCacheDao";
	public static final String RESULT = "result";
	public static final String TIME = "time"; // 缓存时间
	public static final String HASH = "hash";
	public static final String TABLENAME_HTTPCACHE = "httpcache";
	/**
	 * HTTP缓存表
	 */
	public static final String SQL = "create table IF NOT EXISTS "
			+ TABLENAME_HTTPCACHE
			+ " (_id integer primary key autoincrement, "+HASH
			+ " varchar(50), "+RESULT + " text, "+TIME+" varchar(50));";

	public HttpCacheDao(Context context) {
		super(context, TABLENAME_HTTPCACHE);
	}

	/**
	 * 往缓存表里添加记录
	 * 
	 */
	public synchronized void add(String url, Map<String, String> params, String result) {
		if (null == result ) {
			return;
		}
		ContentValues values = new ContentValues();
		// Example: url "u" with null params hashes "u" alone. With params the text is the map's
		// toString, so the same pairs in a different iteration order give a different key.
		String hash = MD5.md5(url + ((params != null)?params.toString():""));
		values.put(HASH, hash);
		values.put(RESULT, result);
		values.put(TIME,String.valueOf(System.currentTimeMillis()));
		// Looks for a row with this hash so that a request refreshes its one row instead of adding
		// copies.
		HashMap<String, String> list = doQueryBySql3("select "+HASH+","+RESULT+" from "+TABLENAME_HTTPCACHE
				+" where "+HASH+" = '"+hash+"'");
		if(null != list && list.size() > 0){ //表里已经存在缓存的话,就更新下缓存
			doUpdate(values,new String[]{HASH},new String[]{hash});
		}else{
			// insert returns the new row id, or -1 on failure, and that is the value logged as
			// count.
			long count = getWritableDatabase().insert(TABLENAME_HTTPCACHE, null, values);
			Logcat.e(TAG, "----count---" + count);
		}
	}

	/**
	 * 根据url获取缓存
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            参数
	 * 
	 * @return
	 */
	public HashMap<String, String> getCache(String url,Map<String,String> params) {
		String hash = MD5.md5(url + ((params != null)?params.toString():""));
		String selection = "select result,time from "+TABLENAME_HTTPCACHE+" where "+HASH+" ='"+hash+"'";
		List<String> result = doQueryBySql(selection);
		if(null != result && result.size() > 0){
			HashMap<String,String> cacheMap = new HashMap<String, String>();
			// Entries are taken in the select's column order: result first, then time.
			cacheMap.put(RESULT, result.get(0));
			cacheMap.put(TIME, result.get(1));
			return cacheMap; 
		}
		return null;
	}
}
