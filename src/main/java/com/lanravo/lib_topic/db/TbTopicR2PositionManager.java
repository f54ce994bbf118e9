/*
 * Stores the list position reached in each topic, keyed by tid, in tbTopicReadToPosition together
 * with the uid taken in the constructor. recordInTable inserts or overwrites the row for a tid.
 * readPositionById returns the stored position for the current uid or an untagged row, with -1
 * meaning no result.
 */
package com.lanravo.lib_topic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.db.BaseDbManager;

/**
 * 话题阅读到的位置
 */
public final class TbTopicR2PositionManager extends BaseDbManager {
    private String mUid;

    public TbTopicR2PositionManager(Context _context) {
        super(_context);
        mTableName = "tbTopicReadToPosition";
        mUid = AppManagerWrapper.getInstance().getAppManger().getUid(_context);
    }

    /**
     * 将一个话题其中的数据写入表中
     */
    public void recordInTable(String tid, int position) {
    	if(TextUtils.isEmpty(tid)){
    		return;
    	}
        // When isNotHaveAtTable reports true, a new row is inserted; otherwise the existing rows
        // are updated.
        boolean isHavingTid = this.isNotHaveAtTable("tid", tid);
        ContentValues cv = new ContentValues();
        cv.put("uid", mUid);
        cv.put("tid", tid);
        cv.put("record_position", position);
        if (isHavingTid) {
            mDatabase.insert(mTableName, null, cv);

        } else {//更新
            // The update matches on tid alone, so it also rewrites an existing row's uid to the
            // current one.
            StringBuilder sqlStr = new StringBuilder();
            sqlStr.append("tid");
            sqlStr.append(" = ?");
            String[] arrStr = {tid};
            mDatabase.update(mTableName, cv, sqlStr.toString(), arrStr);
        }
    }

    /**
     * 根据话题id读位置
     */
    public int readPositionById(String id) {
    	Cursor cursor = null;
    	try{
	        StringBuilder sqlStr = new StringBuilder();
	        sqlStr.append("(");
	        sqlStr.append("uid");
	        sqlStr.append(" is null or ");
	        sqlStr.append("uid");
	        sqlStr.append(" = ? ) AND ");
	        sqlStr.append("tid");
	        sqlStr.append("  = ? ");
	        String[] arrStr = {mUid, id};
	        cursor = mDatabase.query(mTableName, null, sqlStr.toString(), arrStr, null, null, null);
	        // Only the first matching row is read.
	        if(null != cursor && cursor.moveToFirst()){//只能拿到符合要求的记住position的值
	            return cursor.getInt(cursor.getColumnIndex("record_position"));
	        }
    	} catch(Exception e){
    		e.printStackTrace();
    	} finally{
    		if(null != cursor && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
        return -1;
    }
}
