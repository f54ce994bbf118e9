/*
 * Stores fetal-movement records per user in the Quickening table through the inherited helpers.
 * doAdd inserts a record unless checkProductIsExists reports a row with the same QId for that
 * user. A QId of "-1" skips that lookup, so such records are added without a duplicate check and
 * are later gathered by doGetAbnormalList. Deletes match on user and QId.
 */
package com.prirerix.home.dao;

import android.content.ContentValues;
import android.content.Context;

import com.prirerix.home.utils.Common;

import java.util.HashMap;
import java.util.List;

public class QuickeningDao extends DBSqliteHelper {
	
	public static final String QID = "QId";
	public static final String DATE = "Date";
	public static final String TIME = "Time";
	public static final String DTTIME = "dttime";
	public static final String NUM = "Num";
	public static final String STATUE = "Statue";
	public static final String USERID = "UserId";		//用户ID
	public static final String TABLENAME = "Quickening";
	
	/**
	 * 胎动表
	 */
	public static final String SQL = "create table IF NOT EXISTS "
			+ TABLENAME
			+ " (_id integer primary key autoincrement, "
			+ QID 
			+ " varchar(10), "
			+ DATE 
			+ " varchar(10), "
			+ TIME 
			+ " varchar(10), "
			+ DTTIME
			+ " varchar(10), "
			+ NUM
			+ " varchar(5), "
			+ STATUE
			+ " varchar(10), "
			+ USERID 
			+ " varchar(20))";
	
	public QuickeningDao(Context context) {
		super(context, TABLENAME);
	}
	
	/**
	 * 增加胎动记录
	 * @param qId
	 * @param date
	 * @param time
	 * @param dtTime
	 * @param num
	 * @param statue
	 * @param userId
	 * @return
	 */
	public boolean doAdd(String qId, String date , String time, String dtTime, String num , String statue, String userId){
		// Returns true only when the lookup reports -1 and the insert throws nothing.
		if(-1 == checkProductIsExists(qId,userId)){
			try {
				ContentValues cv = new ContentValues();
				cv.put(QID, qId);
				cv.put(DATE, date);
				cv.put(TIME, time);
				cv.put(DTTIME, dtTime);
				cv.put(NUM, num);
				cv.put(STATUE, statue);
				cv.put(USERID, userId);
				
				super.doAdd(cv);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * 根据ID和用户ID搜索记录，这里的userId不一定是什么用到的用户id
	 * @param qId
	 * @param userId
	 * @return
	 */
	public int checkProductIsExists(String qId,String userId){
		// qId must not be null, since equals is called on it before any query; "-1" short-circuits
		// to "not present".
		if(qId.equals("-1")) return -1;
		int isAdd = -1;
		try {
			List<HashMap<String, String>> mResult = super.doList(new String[]{USERID,QID}, new String[]{userId,qId});
			if(mResult.size() != 0){
				isAdd = 1;
			}else{
				isAdd = -1;
			}		
		} catch (Exception e) {
			// The exception leaves isAdd at -1, so doAdd treats a failed lookup as absent.
			e.printStackTrace();
		}
		return isAdd;
	}
	
	/**
	 * 根据用户和其它条件查找
	 * @param key
	 * @param value
	 * @return
	 */
	public List<HashMap<String, String>> doGetList(String[] key , String[] value){
		
		// key and value are passed through unchanged as parallel arrays of column names and
		// values.
		return super.doList(key,value);
	}
	
	
	/**
	 * 根据账户查找QId为-1的记录
	 * @param userId
	 * @return
	 */
	public List<HashMap<String, String>> doGetAbnormalList(String userId){
		Common.showDeBug(userId);
		// "-1" is the same QId value that checkProductIsExists lets through without a duplicate
		// check.
		return super.doList(new String[]{USERID,QID},new String[]{userId,"-1"});
	}
	
	/**
	 * 删除一条胎动记录
	 * @param userId
	 * @param key
	 */
	public void doDelete(String userId,String key){
		// key is compared against the QId column, not used as a column name.
		super.doDelete(new String[]{USERID,QID}, new String[]{userId,key});
	}

}
