/*
 * Reads and writes collected records in the data_collect table. Each public method opens the
 * connection on demand, runs one statement or query, and closes it again in its finally block, so
 * the db field is null between calls. add stamps a record with a server-adjusted time and refuses
 * it once queryDataSize reports 1000 or more rows. findAll returns the newest unsent rows with
 * their ids, which updateState, deleteMsg and clearAllMsg then act on. Failures are printed or
 * swallowed and come back as false, 0 or an empty list, never as exceptions.
 */
package com.lanravo.datautil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.datapacket.LanravoDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据采集表的读写
 */
public class DataCollectDao {
	private Context context;
	/**
	 * The current connection, or null when none is open; close() resets it, so the next call
	 * reopens.
	 */
	private SQLiteDatabase db;

	public DataCollectDao(Context context) {
		this.context = context;
	}

	/**
	 * Reuses an open connection, otherwise builds a new helper each time rather than the static
	 * one DataCollectHelper keeps.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (db == null) {
			db = new DataCollectHelper(this.context).getWritableDatabase();
		}
	}

	private synchronized void openConnReadable() throws Exception {
		if (db == null) {
			db = new DataCollectHelper(this.context).getReadableDatabase();
		}
	}

	/**
	 * A second call finds db already null and does nothing, which is why methods can call it both
	 * in their body and in finally.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 一次添加一条
	 * 
	 * @param bean
	 * @return
	 */
	public boolean add(DataCollectBean bean) {
		// A null bean is rejected before any database work is done.
		if (null == bean) {
			close();
			return false;
		}
		boolean result = false;
		int maxSize=1000;
		try {
			// queryDataSize opens and closes its own connection, so the insert below has to reopen
			// it. With 1000 rows stored, the bean is dropped and false is returned.
			if (queryDataSize() < maxSize) {
				// Epoch milliseconds shifted by the service's offset and kept as text. For
				// example, a local 1000000 with an offset of -500 stores "999500".
				bean.param_timestamp=""+(System.currentTimeMillis()+LanravoDataService.server_time_offset);
				if (db == null) {
					openConnWritable();
				}
				if ((db != null) && (db.isOpen())) {
					// The values array must stay in the same order as the column list.
					// param_issend is stored exactly as the caller set it.
					db.execSQL(
							"insert into data_collect (param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength,param_timestamp) "
									+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
											bean.param_cmd,
											bean.param_billid,
											bean.param_billvalue,
											bean.param_billcontent,
											bean.param_ip,
											bean.param_devicemode,
											bean.param_deviceid,
											bean.param_userid,
											bean.param_appname,
											bean.param_appversion,
											bean.param_platformname,
											bean.param_platformversion,
											bean.param_appstore,
											bean.param_issend,
											bean.billcontentlength,
											bean.param_timestamp
									});	
					close();
					result = true;
				}
			}
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}

	/**
	 * 批量添加多条
	 * 
	 * @param list
	 * @return
	 */
	public boolean addAll(List<DataCollectBean> list, String wayid) {
		// Each bean is inserted in list order by its own statement, with no transaction. If one
		// fails, earlier rows stay stored and false is returned. Unlike add, no timestamp is set
		// and the 1000-row cap is not checked. A null list fails inside the try and yields false.
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if ((db != null) && (db.isOpen())) {
				for (int i = 0; i < list.size(); i++) {
					db.execSQL("insert into data_collect (param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength) "
							+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { 
									list.get(i).param_cmd,
									list.get(i).param_billid,
									list.get(i).param_billvalue,
									list.get(i).param_billcontent,
									list.get(i).param_ip,
									list.get(i).param_devicemode,
									list.get(i).param_deviceid,
									list.get(i).param_userid,
									list.get(i).param_appname,
									list.get(i).param_appversion,
									list.get(i).param_platformname,
									list.get(i).param_platformversion,
									list.get(i).param_appstore,
									list.get(i).param_issend,
									list.get(i).billcontentlength
									});
				}	
				close();
				result = true;
			}

		} catch (java.lang.OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}

	/**
	 * Counts every row, sent or unsent. Returns 0 if the database can't be opened or the query
	 * fails.
	 */
	public int queryDataSize() {
		int count = 0;
		try {
			if (db == null) {
				openConnWritable();
			}
			if ((db != null) && (db.isOpen())) {
				String sql = "select count(id) from data_collect";
				Cursor cursor = db.rawQuery(sql, null);
				if (!cursor.isClosed()) {
					if (cursor.moveToFirst()) {
						count = cursor.getInt(0);
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return count;
	}

	/**
	 * Returns at most size unsent rows, newest id first. size is pasted into the SQL, so 50 gives
	 * "limit 50 offset 0". In SQLite a negative limit means no limit.
	 */
	public List<DataCollectBean> findAll(int size) {
		List<DataCollectBean> list = new ArrayList<DataCollectBean>();
		try {
			if (db == null) {
				openConnWritable();
			}
			// 查询未发送的数据
			String sql = "select id,param_cmd,param_billid,param_billvalue,param_billcontent,param_ip,param_devicemode,param_deviceid,param_userid,param_appname,param_appversion,param_platformname,param_platformversion,param_appstore,param_issend,billcontentlength,param_timestamp"
					+ " from data_collect"
					+ " where id>0 and  param_issend=0 ORDER BY id desc limit "+size+" offset 0";
			if ((db != null) && (db.isOpen())) {
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					// The integer id is turned into a string below, so it can be passed straight
					// to updateState or joined for deleteMsg.
					int idInt = cursor.getInt(cursor.getColumnIndex("id"));
					String cmd = cursor
							.getString(cursor.getColumnIndex("param_cmd"));

					String billid = cursor
							.getString(cursor.getColumnIndex("param_billid"));

					String billvalue = cursor
							.getString(cursor.getColumnIndex("param_billvalue"));

					String billcontent = cursor
							.getString(cursor.getColumnIndex("param_billcontent"));

					String clientip = cursor
							.getString(cursor.getColumnIndex("param_ip"));

					String devicemode = cursor
							.getString(cursor.getColumnIndex("param_devicemode"));

					String deviceid = cursor
							.getString(cursor.getColumnIndex("param_deviceid"));

					String userid = cursor
							.getString(cursor.getColumnIndex("param_userid"));

					String appname = cursor
							.getString(cursor.getColumnIndex("param_appname"));

					String appversion = cursor
							.getString(cursor.getColumnIndex("param_appversion"));

					String platformname = cursor
							.getString(cursor.getColumnIndex("param_platformname"));

					String platformversion = cursor
							.getString(cursor.getColumnIndex("param_platformversion"));

					String appstore = cursor
							.getString(cursor.getColumnIndex("param_appstore"));

					String issend = cursor
							.getString(cursor.getColumnIndex("param_issend"));
					
					String billcontentlength = cursor
							.getString(cursor.getColumnIndex("billcontentlength"));
					
					String timestamp = cursor
							.getString(cursor.getColumnIndex("param_timestamp"));

					DataCollectBean adLogInfo = new DataCollectBean();
					adLogInfo.param_cmd= cmd;
					adLogInfo.param_billid= billid;
					adLogInfo.param_billvalue= billvalue;
					adLogInfo.param_billcontent= billcontent;
					adLogInfo.param_ip= clientip;
					adLogInfo.param_devicemode= devicemode;
					adLogInfo.param_deviceid= deviceid;
					
					adLogInfo.param_userid =userid;
					
					adLogInfo.param_appname= appname;
					adLogInfo.param_appversion= appversion;
					adLogInfo.param_platformname= platformname;
					adLogInfo.param_platformversion= platformversion;
					adLogInfo.param_appstore= appstore;
					adLogInfo.param_issend= issend;
					
					adLogInfo.billcontentlength=billcontentlength;
					adLogInfo.param_timestamp=timestamp;
					adLogInfo.id=""+idInt;

					list.add(adLogInfo);
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				close();
			}
		} catch (java.lang.OutOfMemoryError e) {
			close();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

	/**
	 * 删除数据
	 * 
	 * @param id 逗号分隔的id列表
	 * @return
	 */
	public boolean deleteMsg(String id) {
		// Null or empty input returns false without opening the database.
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}

			// id goes into the IN list verbatim, so it must be numeric ids joined by commas. For
			// example, "3,7,9" deletes those three rows.
			String updateSql="delete from data_collect where id in ("+id+")";

			if ((db != null) && (db.isOpen())) {
				db.execSQL(updateSql);
				close();
				result = true;
			}

		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}
	
	/**
	 * 更新发送状态
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	public boolean updateState(String id,String state) {
		// state and id are bound as parameters. An id that matches no row still returns true.
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if ((db != null) && (db.isOpen())) {
				db.execSQL(
						"update data_collect set param_issend=? where id=?" ,
								new Object[] {state,id});
				close();
				result = true;
			}
		} catch (java.lang.OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}
	
	
	/**
	 * 删除已经发送过的数据
	 * 
	 * @return
	 */
	public boolean clearAllMsg() {
		// Only rows whose param_issend equals 1 are removed; unsent rows stay. Returns true even
		// when nothing matched.
		boolean result = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if ((db != null) && (db.isOpen())) {
				db.execSQL(
						"delete from data_collect where param_issend=1" ,
								new Object[] {});
				close();
				result = true;
			}
		} catch (java.lang.OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}
}
