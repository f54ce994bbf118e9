/*
 * Stores and reads publish drafts for the current user through the content resolver at
 * DBConstantInfo.Uri_Draft_New. Each row is tied to the uid from AppManagerWrapper and holds the
 * model serialised as JSON. saveDraft inserts a row when the model has no id and updates the
 * matching row otherwise, while the updateDraft and delete methods address rows by topic_sign or
 * id. The list and count readers append a SQL fragment to a fixed "id>0 and uid=…" selection, and
 * the methods that run queries call OpenHelper.getInstance().closeDataBase() in their finally
 * block. copyOld2New moves drafts from an older table into this one, guarded by a default
 * shared-preference flag.
 */
package com.lanravo.base.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类型: DraftTableDao</br> 
 * 功能:草稿箱 </br>
 */
public class DraftTableDao {
	/**
	 * The is_old value written per row: DraftTypeOld (1) rows are read back as DraftBean, and
	 * DraftTypeNew (0) rows as TopicPublishModelNew.
	 */
	public static int  DraftTypeOld = 1,DraftTypeNew=0,
			 From_Source_Bang=4,From_Source_Draft=6;
	/**
	 * Lock held while the singleton is checked and created.
	 */
	private static Object mLock = new Object();
	private static DraftTableDao instance;



	private DraftTableDao() {
	}

	/**
	 *
	 * 说明：获取DraftTableDao的单例
	 */
	public static DraftTableDao getInstance() {
		// The whole null check runs while holding mLock, so concurrent first calls still create a
		// single instance.
		synchronized (mLock) {
			if (instance == null) {
				synchronized (mLock) {
					instance = new DraftTableDao();
				}
			}
			return instance;
		}
	}

	/**
	 * Saves as a new-format draft (is_old 0), with the same return values as the overload below.
	 */
	public String saveDraft(Context context,TopicPublishModelNew  tpmn,String send_status ){
		return saveDraft(context, tpmn,DraftTypeNew, send_status);
	}

	/**
	 * Returns the row id as a string on success. Returns "-1" when no uid is available, when no
	 * matching row is updated or when a query throws. Returns "" when the insert's follow-up query
	 * yields a null or empty cursor. It also writes isOld, send_status and, if missing, time back
	 * onto tpmn.
	 */
	public String saveDraft(Context context,TopicPublishModelNew  tpmn,int isOld,String send_status ){
		String strId="";
		String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context.getApplicationContext());
		tpmn.isOld=isOld;
		tpmn.send_status=send_status;

		// time is kept as the decimal string of System.currentTimeMillis(), so callers that pass a
		// time keep it on later saves.
		if(ToolString.isEmpty(tpmn.time)){
			tpmn.time=""+ System.currentTimeMillis();
		}

		Cursor cursor = null;
		Cursor insert_cur=null;
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(uid)) {
			values.put("uid", uid);
		}else{
			// Without a uid no row is written, because every query and update here is scoped by
			// uid.
			return "-1";
		}

		values.put("is_old", isOld);//1->就草稿箱，0->新草稿箱
		values.put("bid", tpmn.bid);
		values.put("tid", tpmn.tid);
		values.put("type", tpmn.type);
		values.put("time", tpmn.time);
		// Both branches store the same toJson() output; the old/new distinction is kept only in
		// the is_old column.
		if (isOld==DraftTypeOld){
			values.put("json", tpmn.toJson());
		}else {
			values.put("json",tpmn.toJson());
		}
		values.put("send_status", send_status);
		values.put("send_progress", tpmn.send_progress);
		values.put("topic_sign",tpmn.topic_sign);

		/** 原id不存在， 则新增**/
		if(ToolString.isEmpty(tpmn.id)){

			// The URI returned by insert is discarded, and the new id is recovered by the query
			// below.
			context.getContentResolver().insert(DBConstantInfo.Uri_Draft_New, values);

			insert_cur = context.getContentResolver().query(DBConstantInfo.Uri_Draft_New, new String[]{"id", "bid", "tid", "type"},
					"id>0" + " and uid=" + uid, null, null);
			try {
				if (insert_cur != null) {
					if (insert_cur.getCount() > 0) {
						// The new id is read from the last of the user's rows in the order the
						// provider returns them, with no ORDER BY, so this depends on that order
						// putting the newest row last.
						insert_cur.moveToLast();
						strId = insert_cur.getString(insert_cur.getColumnIndex("id"));
						insert_cur.close();
						return strId;
					}
				}
				return strId;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (insert_cur != null) {
					insert_cur.close();
				}

				OpenHelper.getInstance().closeDataBase();
			}
			// Reached only when the try block throws.
			return "-1";
		}



		// Update path: scans every row of this user and compares its id string with tpmn.id. Only
		// an exact match is updated, so an id that no longer exists ends in "-1" with nothing
		// saved.
		cursor = context.getContentResolver().query(DBConstantInfo.Uri_Draft_New,new String[] {"id", "bid", "tid", "type" },
				"id>0" + " and uid=" + uid, null, null);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					do {
						String strDraftId=cursor.getString(cursor.getColumnIndex("id"));
						if (strDraftId==null){
							// In a do-while, continue jumps to cursor.moveToNext(), so skipped
							// rows still advance the cursor.
							continue;
						}else if (!strDraftId.equals(tpmn.id)) {
							continue;
						}else {
							String str_where="id='"+strDraftId+"' and uid="+ uid;
							int i_update_ok=context.getContentResolver().update(DBConstantInfo.Uri_Draft_New, values, str_where, null);
							if (i_update_ok>0) {
								strId=strDraftId;
								return strId;
							}
						}
					}while(cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null){
				cursor.close();
			}

			OpenHelper.getInstance().closeDataBase();
		}
		return "-1";
	}

	/**
	 * Changes every row of the current user with send_status "0" to "1", the status that
	 * getFailDraftCount and getNewTopicFailData select.
	 */
	public void updateDraft2AllFail(Context context){
		try{
			ContentResolver resolver=context.getContentResolver();
			ContentValues values=new ContentValues();
			values.put("send_status", "1");
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
			resolver.update(DBConstantInfo.Uri_Draft_New,values, "uid=? and send_status=?",new String[]{uid,"0"}) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sets send_status on all of the user's rows that share topic_sign, not just one.
	 */
	public void updateDraft(Context context,String send_status,String topic_sign
			){
		try{
			ContentResolver resolver=context.getContentResolver();
			ContentValues values=new ContentValues();
			values.put("send_status", send_status);

			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
			resolver.update(DBConstantInfo.Uri_Draft_New,values, "uid=? and topic_sign=?",new String[]{uid,topic_sign}) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same as the overload above, but also replaces the stored json.
	 */
	public void updateDraft(Context context,String send_status,String topic_sign
			,String jsos){
		try{
			ContentResolver resolver=context.getContentResolver();
			ContentValues values=new ContentValues();
			values.put("send_status", send_status);
			values.put("json", jsos);

			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
			resolver.update(DBConstantInfo.Uri_Draft_New,values, "uid=? and topic_sign=?",new String[]{uid,topic_sign}) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 *
	 * 方法名：deleteDraft(Context context,TopicPublishModelNew model)
	 * 说明：从草稿箱删除==有可能是旧草稿
	 *
	 */
	public void deleteDraft(Context context,TopicPublishModelNew model){
		// topic_sign takes precedence. id is used only when the sign is empty, and nothing happens
		// when both are empty.
		if (!TextUtils.isEmpty(model.topic_sign)){
			deleteDraft(context,model.topic_sign);
		}else if (!TextUtils.isEmpty(model.id)){
			deleteDraftById(context,model.id);
		}
	}

	public void deleteDraftById(Context context,String id){
		try{
			if (TextUtils.isEmpty(id)){
				return;
			}
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context.getApplicationContext());
			String strinf="id=?";
			// The id is bound as a selection argument, while the uid is concatenated into the
			// clause.
			context.getContentResolver().delete(DBConstantInfo.Uri_Draft_New, strinf +" and uid="+uid, new String[]{id});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void deleteDraft(Context context,String topicSign){
		try{

			if (TextUtils.isEmpty(topicSign)){
				return;
			}
			String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context.getApplicationContext());
			String strinf="topic_sign=?";
			context.getContentResolver().delete(DBConstantInfo.Uri_Draft_New, strinf +" and uid="+uid, new String[]{topicSign});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/** 更新草稿的发送进度*/
	public void updateDraftSendProgress(Context context,String progress,String topic_sign){
		try{
			ContentResolver resolver=context.getContentResolver();
			ContentValues values=new ContentValues();
			values.put("send_progress", progress);
			String uid=AppManagerWrapper.getInstance().getAppManger().getUid(context);
			resolver.update(DBConstantInfo.Uri_Draft_New,values, "uid=? and topic_sign=?",new String[]{uid,topic_sign}) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * sWhereString is appended directly after the uid clause and may carry an ORDER BY, as
	 * getDraftList does. Returns null when the cursor is null or any step throws, an empty list
	 * when no rows match, and otherwise the rows in reversed query order.
	 */
	public ArrayList<TopicPublishModelNew> getDataFromDraftTb(Context context,String sWhereString) {
		ArrayList<TopicPublishModelNew> alList = null;
		Cursor cursor = null;
		try {

			cursor = context.getContentResolver().query(DBConstantInfo.Uri_Draft_New,
					new String[] {"id", "is_old", "bid", "tid", "type", "time", "json",
							"send_status", "send_progress", "topic_sign", "extend_1", "extend_2", "extend_3", "extend_4", "extend_5" },
					"id>0" + " and uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(context)+ sWhereString, null, null);
			alList = new ArrayList<TopicPublishModelNew>();
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {

					// Any non-zero is_old builds a DraftBean and zero builds a
					// TopicPublishModelNew. Both parse the stored json and receive the row id,
					// status, progress and sign.
					if (cursor.getInt(cursor.getColumnIndex("is_old"))!=0){

						DraftBean tpm = new DraftBean();
						tpm.toBean(cursor.getString(cursor.getColumnIndex("json")),
								cursor.getInt(cursor.getColumnIndex("id"))+"",
								cursor.getString(cursor.getColumnIndex("send_status")),
								cursor.getString(cursor.getColumnIndex("send_progress")),
								cursor.getString(cursor.getColumnIndex("topic_sign")));
						alList.add(tpm);
					}else {
						TopicPublishModelNew tpm = new TopicPublishModelNew();

						tpm.toBean(cursor.getString(cursor.getColumnIndex("json")),
								cursor.getInt(cursor.getColumnIndex("id"))+"",
								cursor.getString(cursor.getColumnIndex("send_status")),
								cursor.getString(cursor.getColumnIndex("send_progress")),
								cursor.getString(cursor.getColumnIndex("topic_sign"))
						);
						alList.add(tpm);
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
			// Reversal turns getDraftList's ascending time order into newest first; for example,
			// times 100, 200, 300 come back as 300, 200, 100.
			Collections.reverse(alList);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor!=null){
				cursor.close();
			}

			OpenHelper.getInstance().closeDataBase();
		}
		return alList;
	}

	/***删除旧表*/
	private void dropOldTab(Context context) {
		OpenHelper instance_openhelper = OpenHelper.getInstance();
		// Drops the table named by DBConstantInfo.draft_tablename directly through OpenHelper's
		// database, bypassing the content resolver.
		instance_openhelper.openDataBase().execSQL(TableConfig.dropTable(DBConstantInfo.draft_tablename));
		instance_openhelper.closeDataBase();
	}

	/**
	 * Lists the user's drafts whose send_status is anything but "0", newest first after the
	 * reversal in getDataFromDraftTb.
	 */
	public ArrayList<TopicPublishModelNew> getDraftList(Context context){
		return getDataFromDraftTb(context," and send_status<>'0' ORDER BY time");
	}
	/**
	 * 说明：异步发表的帖子
	 */
	public ArrayList<TopicPublishModelNew> getAsynSendTopicByBid(Context context,String bids){
		if (StringUtils.isEmpty(bids)){
			bids=null;
		}else{
			// For a non-empty bids, selects rows of that bid whose status is "1" or "0", ordered
			// by time and then reversed to newest first.
			bids=" and bid="+bids+" and (send_status='1' or send_status='0') ORDER BY time";
		}
		return getDataFromDraftTb(context,bids);
	}

	public int getDraftCount(Context context,String sWhereString) {
		Cursor cursor = null;
		int i_count=0;
		try {

			cursor = context.getContentResolver().query(DBConstantInfo.Uri_Draft_New,
					new String[] {"id", "is_old", "bid", "tid", "type", "time", "json"},
					"id>0" + " and uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(context) + sWhereString, null, null);
			// A null cursor throws here and the exception is caught, so every failure yields 0.
			i_count=cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null){
				cursor.close();
			}

			OpenHelper.getInstance().closeDataBase();
		}
		return i_count;
	}
	/**
	 * 
	 * 方法名：getNewTopicFailData 
	 * 说明：新版返回操作，查询失败的草稿id
	 * 
	 */
	public Map<String, String> getNewTopicFailData(Context context) {
		Map<String, String> data = null;
		Cursor cursor = null;
		try {
			// The ORDER BY and LIMIT ride inside the selection string, so at most one row is read:
			// the failed row with the highest id.
			cursor = context.getContentResolver().query(DBConstantInfo.Uri_Draft_New, new String[] { "id", "time" },
					"id>0" + " and send_status='1'" + " and uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(context)
							+ " ORDER BY id desc limit 0,1", null, null);
			// Returns a map with keys id and topicTime for that row, an empty map when there is
			// none, and null on a null cursor or an exception.
			data = new HashMap<String, String>();
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					data.put("id", cursor.getString(cursor.getColumnIndex("id")));
					data.put("topicTime", cursor.getString(cursor.getColumnIndex("time")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor!=null){
				cursor.close();
			}

			OpenHelper.getInstance().closeDataBase();
		}
		return data;

	}
	/**
	 * 
	 * 方法名：getDraftListCount 
	 * 说明：获取完整的草稿箱列表数量
	 * 
	 */
	public int getDraftListCount(Context context) {
		// Uses the same filter as getDraftList, so the count matches that list's size.
		return getDraftCount(context," and send_status<>'0'");
	}
	/**
	 * 
	 * 方法名：getFailDraftCount 
	 * 说明：获取失败的草稿箱列表数量
	 * 
	 */
	public int getFailDraftCount(Context context) {
		// Counts only rows whose send_status is "1".
		return getDraftCount(context," and send_status='1'");
	}
	/**
	 * 
	 * 方法名：copyOld2New(Context context) 
	 * 说明：将旧草稿拷贝到新草稿
	 * 
	 */
	public void copyOld2New(Context context) {
		try{
			// Copying runs only while the flag reads true; it defaults to true, so the first call
			// copies.
			if (!needCopy(context)){
				return;
			}
			ArrayList<DraftBean> alListOld = AppManagerWrapper.getInstance().getAppManger().getOldDraftList(context);
			// A null list leaves the flag set, so copying is retried on the next call. An empty
			// list still clears the flag and drops the table.
			if (alListOld==null){
				return;
			}
			if (alListOld.size()>0){
				for (DraftBean topicBean:alListOld){
					// Clearing the id forces saveDraft's insert path, and each copy is stored with
					// is_old 1 and its own send_status.
					topicBean.id="";
					saveDraft(context,topicBean,DraftTypeOld,topicBean.send_status);
				}
			}
			// The flag is cleared and the old table dropped only after every copy has returned. An
			// exception in the loop skips both, so the next call copies again, including drafts
			// already inserted.
			saveCopyState(context,false);
			dropOldTab(context);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 是否还需要将旧草稿拷贝到新表
	 */
	private boolean needCopy(Context ctx) {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The key is read with default true: true means copying is still pending, and false means
		// it has run.
		return mSharedPreferences.getBoolean("already_copy_to_new_draft", true);
	}

	private void saveCopyState(Context ctx,boolean needCopy) {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("already_copy_to_new_draft", needCopy);
		// commit writes synchronously, so the flag is stored before copyOld2New drops the table.
		mEditor.commit();
	}
}
