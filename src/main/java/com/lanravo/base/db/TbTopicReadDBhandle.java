/*
 * Records which items the current user has read, in tbTopicRead, keyed by type, tid and uid. Each
 * save replaces any matching row with a new one stamped with the current time in milliseconds and
 * read set to 0. getTopicReadList loads the user's (type, tid) pairs, and the static transform
 * methods use them to set isRead on list items by matching the same pair. deleteData trims the
 * table by row count and age. Every database method brackets its work with openDataBase and
 * closeDataBase.
 */
package com.lanravo.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.PublicData;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TbTopicReadDBhandle extends BaseDbManager{
	
    /**
     * Queries here use this name rather than the base class's table field.
     */
    private String tbName = TableConfig.TB_TOPIC_READ ;
	
	public TbTopicReadDBhandle(Context context){
		super(context) ;
	}
	
	/**
	 * 保存话题阅读记录
	 * @param context
	 * @param data
	 */
	public void saveTopicRead2Db(Context context, DynamicBean data){
		openDataBase() ;
		if(data == null){
			return ;
		}
		// The in-memory flag is set before the tid check, so it stays true even when nothing is
		// written.
		data.isRead = true ;
		String tid = null ;
		// A positive id overrides a positive tid: tid 5 with id 9 stores "9". If neither is
		// positive, tid stays null and the method returns without writing.
		if(data.tid > 0) {
			tid = ""+data.tid ;
		}
		if(data.id > 0) {
			tid = ""+data.id ;
		}
		String type = ""+data.dtype ;
		
		Cursor c = null;
		try {
			if(StringUtils.isEmpty(type) || StringUtils.isEmpty(tid)) {
				closeDataBase() ;
				return ;
			}
			
			ContentValues cv = new ContentValues();
			cv.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
			cv.put("type", type) ;
			cv.put("tid", tid) ;
			long time = System.currentTimeMillis() ;
			cv.put("time", time) ;
			
			/** 0代表未同步 1代表在服务器存储成功 **/
			cv.put("read", 0) ;
			
			// Removing every existing match before the insert keeps one row per type, tid and uid,
			// and gives it the newest _id.
			c = mDatabase.query(tbName, new String[]{"_id"}, "type = ? and tid = ? and uid = ?", new String[]{""+type, ""+tid, AppManagerWrapper.getInstance().getAppManger().getUid(context)}, null, null,null );
		    if(c.getCount() > 0){
				   while(c.moveToNext()){
					   int id = c.getInt(0) ;
					   mDatabase.delete(tbName, "_id = ?", new String[]{""+id});	   
				   }
			 } 
		   mDatabase.insert(tbName, null, cv);  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close() ;
			}
		}
		closeDataBase() ;
	}
	 
	/**
	 * 保存话题阅读记录
	 * @param context
	 * @param topicInfo
	 */
	public void saveTopicRead2Db(Context context, TopicDetailInfo topicInfo){
		openDataBase() ;
		if(topicInfo == null){
			return ;
		}
		topicInfo.isRead = true ;
		// Topic details always use type "1"; transformByTopicInfo matches with the same fixed
		// type.
		String tid = topicInfo.id ;
		String type = "1" ;
		
		Cursor c = null ;
		try {
			if(StringUtils.isEmpty(type) || StringUtils.isEmpty(tid)) {
				closeDataBase() ;
				return ;
			}
			
			ContentValues cv = new ContentValues();
			cv.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
			cv.put("type", type) ;
			cv.put("tid", tid) ;
			long time = System.currentTimeMillis() ;
			cv.put("time", time) ;
			
			/** 0代表未同步 1代表在服务器存储成功 **/
			cv.put("read", 0) ;
			
			c = mDatabase.query(tbName, new String[]{"_id"}, "type = ? and tid = ? and uid = ?", new String[]{""+type, ""+tid, AppManagerWrapper.getInstance().getAppManger().getUid(context)}, null, null,null );
		    if(c.getCount() > 0){
				   while(c.moveToNext()){
					   int id = c.getInt(0) ;
					   mDatabase.delete(tbName, "_id = ?", new String[]{""+id});	   
				   }
			 }
		   mDatabase.insert(tbName, null, cv);	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close() ;
			}
		}
		closeDataBase() ;
	}
	
	/**
	 * 读取话题阅读记录
	 * @param context
	 * @return
	 * List<TopicRead>
	 */
	public List<TopicRead> getTopicReadList(Context context) {
		openDataBase() ;
		Cursor c = null ;
		try {
			 // Only the current uid's rows are read, in the order the query returns them.
			 c = mDatabase.query(tbName, new String[]{"type","tid"}, "uid = ?", new String[]{AppManagerWrapper.getInstance().getAppManger().getUid(context)}, null, null,null );
		    if(c == null){
		    	return null ;
		    }
		   List<TopicRead> topicReads = new ArrayList<TopicRead>() ;
		   while(c.moveToNext()){
			   TopicRead topicRead = new TopicRead() ;
			   topicRead.type = c.getString(0) ;
			   topicRead.tid = c.getString(1) ;
			   topicReads.add(topicRead) ;
		   }
		   closeDataBase() ;
		   return topicReads ;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close() ;
			}
			closeDataBase() ;
		}
		// Null comes back on an exception, so callers must handle null as well as an empty list.
		return null ;
	}
	
	/**
	 * 删除数据2个规则
	 * 1 超过了上限条数 删除多余的记录   2 删除超过保存期限（默认一个星期）的记录
	 * @param context
	 * void
	 */
	public void deleteData(Context context){
		openDataBase() ;
	    Cursor cursor = null ;
		try {
			// The limit is 200 rows unless the server config holds a positive log_num.
			int readLogNum = 200 ;
			if(PublicData.read_log_lifecycle != null && PublicData.read_log_lifecycle.log_num > 0){
			     readLogNum = PublicData.read_log_lifecycle.log_num ;
			}
			 int id = 0 ;
			 String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context) ;
			 cursor = mDatabase.rawQuery("SELECT _id FROM " + tbName + " WHERE uid=? LIMIT " + readLogNum, new String[]{uid});
			 if (cursor.getCount() > readLogNum){
				 cursor.moveToLast() ;
				 id = cursor.getInt(0) ;
			}
			long preStartTimeSendSuccess = 0L ;
			if(PublicData.read_log_lifecycle != null && PublicData.read_log_lifecycle.log_lifecycle > 0){
				// log_lifecycle is in seconds: 86400 gives a cutoff 86,400,000 ms ago, one day.
				// The default of 604800000 ms is seven days.
				preStartTimeSendSuccess = System.currentTimeMillis() - PublicData.read_log_lifecycle.log_lifecycle * 1000 ;
			}else{
				// 7天
				preStartTimeSendSuccess = System.currentTimeMillis() - 604800000L ;
			}	
			// The age test is not limited to uid, so expired rows of every user are deleted; only
			// the _id test is scoped to the current user.
			String whereClause = "(_id < ? and uid=?) or time< ? " ;
			String args [] = new String[]{""+id,uid,""+preStartTimeSendSuccess} ;
			mDatabase.delete(tbName, whereClause, args) ;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close() ;
			}
		}
		closeDataBase() ;
	}
	
	/**
	 * 改装原有的话题列表使其支持已读
	 * void
	 */
	public static void transform(ArrayList<DynamicBean> data, List<TopicRead> topicReads) {
		if (data != null && topicReads != null) {
			for (int i = 0; i < data.size(); i++) {
				DynamicBean dBean = data.get(i);
				TopicRead topicRead = new TopicRead() ;
				// Uses the same id-over-tid rule as saveTopicRead2Db; if the two differ, saved
				// rows no longer match list items.
				if(dBean.tid > 0) {
					topicRead.tid = ""+dBean.tid ;
				}
				if(dBean.id > 0) {
					topicRead.tid = ""+dBean.id ;
				}
				topicRead.type = ""+dBean.dtype ;
				if(isExist(topicReads, topicRead)){
					dBean.isRead = true ;
				}
			}
		}
	}
	
	/**
	 * 专门为话题改装原有的话题列表使其支持已读
	 * @param data
	 * @param topicReads
	 * void
	 */
	public static void transformByTopicInfo(List<TopicDetailInfo> data, List<TopicRead> topicReads) {
		if (data != null && topicReads != null) {
			for (int i = 0; i < data.size(); i++) {
				TopicDetailInfo topicInfo = data.get(i);
				TopicRead topicRead = new TopicRead() ;
				topicRead.tid = topicInfo.id ;
				// Must stay "1" to match what the TopicDetailInfo overload of saveTopicRead2Db
				// stores.
				topicRead.type = "1" ;
				if(isExist(topicReads, topicRead)){
					topicInfo.isRead = true ;
				}
			}
		}
	}
	
	/**
	 * A linear scan that matches when both type and tid are equal strings, for example type "1"
	 * with tid "42"; it returns false if either argument is null.
	 */
	public static boolean isExist(List<TopicRead> data, TopicRead content) {
		if (data != null && content != null) {

			for (TopicRead hList : data) {
				if (content.type.equals(hList.type)
						&& content.tid.equals(hList.tid)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * One (type, tid) pair read from tbTopicRead or built for matching.
	 */
	public static class TopicRead {
		public String type ;
		public String tid ;
	}
}
