/*
 * Singleton DAO that stores voice-recording drafts through a ContentResolver at
 * DBConstantInfo.URI_RECORD_DRAFT. Each row has an autoincrement id, the current user's uid, a
 * JSON payload and create/update times in Unix seconds. insert, update, getCount and the list
 * queries filter by the uid from AppManagerWrapper, while delete and findById match on id alone.
 * Read methods turn the json column into RecordDbInfo through paseJsonData. Most methods lock on
 * the singleton, and several read paths call OpenHelper.getInstance().closeDataBase(), so that
 * helper must already exist.
 */
package com.lanravo.base.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_topic.model.RecordDbInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音草稿的数据库操作。
 */
public class RecordDraftDao {


	/**
	 * Class-level lock that guards lazy creation of the singleton.
	 */
	private static final Object mLock = new Object();
	private static RecordDraftDao instance;
	private RecordDraftDao() {
	}

	public static RecordDraftDao getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new RecordDraftDao();
			}
		}
		return instance;
	}

	/**
	 * @param json 参考RecordDbInfo
	 * @return 返回 db 中的id
	 */
	public int insert(Context context, String json) {
		// Returns 0 without writing when there is no uid. After the insert, it queries this user's
		// ids and takes the last row's id. When rows come back in insertion order that is the new
		// row: for a user with rows 3 and 7, inserting row 9 returns 9.
		synchronized (this) {
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context.getApplicationContext());
			if(TextUtils.isEmpty(uid)){
				return 0;
			}
			int id = 0;
			ContentValues cv = new ContentValues();
			cv.put("uid", uid);
			cv.put("json", json);
			// Both timestamps start equal, and only update changes updateTime.
			cv.put("createTime", getCurrentDate());
			cv.put("updateTime", getCurrentDate());
			context.getContentResolver().insert(DBConstantInfo.URI_RECORD_DRAFT,cv);
			Cursor cursor = context.getContentResolver().query(DBConstantInfo.URI_RECORD_DRAFT, new String[] {
					"id"
			}, "id" + ">0" + " and " + "uid" + "=" + uid, null, null);// id从1开始
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToLast();
					id = cursor.getInt(cursor.getColumnIndex("id"));
				}
			} catch (Exception e) {
				// On error the cursor is closed and nulled before closeDataBase, so the finally
				// block finds nothing left to close.
				e.printStackTrace();
				// 只有出错时才释放数据库
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				OpenHelper.getInstance().closeDataBase();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			return id;
		}
	}




	/**
	 * Counts this user's rows with an empty projection. It returns 0 for no rows or on any
	 * exception.
	 */
	public int getCount(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DBConstantInfo.URI_RECORD_DRAFT, new String[]{

            }, "uid" + "=" + AppManagerWrapper.getInstance().getAppManger().getUid(context), null, null);

            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }




	/**
	 * Rewrites only json and updateTime. It returns the number of rows changed, which is 0 when
	 * the id belongs to another uid, and -1 on an exception.
	 */
	public int update(Context context, int id, String json) {
		try {
			synchronized (this) {
				ContentResolver cr = context.getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put("json", json);
				cv.put("updateTime", getCurrentDate());
				String where = ("id" + "=?" + " and " +
						"uid" + "=?");
				String[] whereArgs = new String[] {
						String.valueOf(id),
						AppManagerWrapper.getInstance().getAppManger().getUid(context)
				};
				return cr.update(DBConstantInfo.URI_RECORD_DRAFT, cv,where,whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 根据id删除草稿
	 * @param id 不能小于0
	 * @return 删除数目
	 */
	public int delete(Context context,int id) {
		// A negative id returns -1 without touching the provider. Otherwise it returns the
		// provider's delete count, or -1 if the delete throws.
		synchronized (this) {
            if(id < 0){
                return -1;
            }
			try {
				String where = "id" + "='" + id+"'";
				int deleteNum = context.getContentResolver().delete(DBConstantInfo.URI_RECORD_DRAFT, where, null);
				return deleteNum;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	}


    /**
	 *  查询全部
	 * @return   当前用户的所有录音草稿
	 */
	public List<RecordDbInfo> queryAll(Context context) {
		// Returns an empty list for no rows and null on any exception. A row whose json fails to
		// parse is still added, carrying only its column fields.
		synchronized (this) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(DBConstantInfo.URI_RECORD_DRAFT, new String[] {
						"id",
						"uid",
						"json",
						"createTime",
						"updateTime",
						"extends"
				}, "uid" + "=" + AppManagerWrapper.getInstance().getAppManger().getUid(context), null, null);
				List<RecordDbInfo> list = new ArrayList<RecordDbInfo>();
				if (cursor == null || cursor.getCount() <= 0) {
					return list;
				}
				cursor.moveToFirst();
				do {
					RecordDbInfo info = new RecordDbInfo();
					info.db_id = cursor.getInt(cursor.getColumnIndex("id"));
					info.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					info.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
					info.extendsStr=cursor.getString(cursor.getColumnIndex("extends"));
					String j=cursor.getString(cursor.getColumnIndex("json"));
					Log.e("RecordDraftDao","----------------"+j);
					if(!TextUtils.isEmpty(j)){
						try {
							JSONObject json=new JSONObject(j);
							info.paseJsonData(json);
						} catch (JSONException e) {
							if (BaseDefine.DEBUG) {
								e.printStackTrace();
							}
						}
					}
					list.add(info);
				} while (cursor != null && cursor.moveToNext());
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				// Reverses the provider's order, so rows returned oldest-first come out
				// newest-first.
				Collections.reverse(list); // 翻转
				return list;
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				OpenHelper.getInstance().closeDataBase();
			}
		}

	}



	/**
	 *  查询上传失败的数据
	 * @return  包含id、createTime及json解析出的数据
	 */
	public List<RecordDbInfo> getNewRecordFailData(Context context) {
		// Returns every row of the current user with id above 0, in provider order. Only id,
		// createTime and the parsed json are filled, so updateTime and extendsStr stay unset.
		synchronized (this) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(DBConstantInfo.URI_RECORD_DRAFT, new String[] {
						"id",
						"createTime",
						"json"
				}, "id" + ">0" + " and " + "uid" + "=" + AppManagerWrapper.getInstance().getAppManger().getUid(context), null, null);
				List<RecordDbInfo> list = new ArrayList<RecordDbInfo>();
				if (cursor == null || cursor.getCount() <= 0) {
					return list;
				}
				cursor.moveToFirst();
				do {
					RecordDbInfo info = new RecordDbInfo();
					info.db_id = cursor.getInt(cursor.getColumnIndex("id"));
					info.createTime = cursor.getString(cursor.getColumnIndex("createTime"));

					String j=cursor.getString(cursor.getColumnIndex("json"));
					if(!TextUtils.isEmpty(j)){
						try {
							JSONObject json=new JSONObject(j);
							info.paseJsonData(json);
						} catch (JSONException e) {
							if (BaseDefine.DEBUG) {
								e.printStackTrace();
							}
						}
					}
					list.add(info);
				} while (cursor != null && cursor.moveToNext());
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				OpenHelper.getInstance().closeDataBase();
			}
		}

	}



	/**
	 * 根据id查询草稿
	 */
	public RecordDbInfo findById(Context context,int id) {
		// Returns null when no row matches or on an exception. If several rows came back, the last
		// one read would win.
		synchronized (this) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(DBConstantInfo.URI_RECORD_DRAFT, new String[] {
						"id",
						"uid",
						"json",
						"createTime",
						"updateTime",
						"extends"
				}, "id" + "=" + id, null, null);
				RecordDbInfo info = null;
				if (cursor == null || cursor.getCount() <= 0) {
					return info;
				}
				cursor.moveToFirst();
				do {
					info = new RecordDbInfo();
					info.db_id = cursor.getInt(cursor.getColumnIndex("id"));
					info.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					info.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
					info.extendsStr=cursor.getString(cursor.getColumnIndex("extends"));
					String j=cursor.getString(cursor.getColumnIndex("json"));
					Log.e("RecordDraftDao","----------------"+j);
					if(!TextUtils.isEmpty(j)){
						try {
							JSONObject json=new JSONObject(j);
							info.paseJsonData(json);
						} catch (JSONException e) {
							if (BaseDefine.DEBUG) {
								e.printStackTrace();
							}
						}
					}
				} while (cursor != null && cursor.moveToNext());
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return info;
			} catch (Exception e) {
				if (BaseDefine.DEBUG) {
					e.printStackTrace();
				}
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				OpenHelper.getInstance().closeDataBase();
			}
		}

	}



	/**
	 * Current time as whole seconds since the epoch in text; for example, 12345678 ms becomes
	 * "12345".
	 */
	private String getCurrentDate(){
		return String.valueOf(new Date().getTime()/1000);
	}



}
