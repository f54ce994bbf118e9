/*
 * Keeps a topic browsing history in tbTopicBrowsingHistory and tags each row with the uid read
 * once in the constructor. writeInTable deletes any row with the same tid and then inserts a fresh
 * one, so a revisited topic is stored again as a new row rather than updated in place.
 * readListFromTable returns rows of the current uid or with no uid, while fetchPlacesCount and
 * deleteDbOnlyHaveMaxCount work on every row. Calling the trim after writes caps the table at
 * MAX_COUNT rows.
 */
package com.lanravo.lib_topic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailRecommendItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.db.BaseDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题浏览历史操作
 */
public final class TbTopicBHManager extends BaseDbManager {
    /**
     * This row limit is applied only when deleteDbOnlyHaveMaxCount is called.
     */
    private final int MAX_COUNT = 100;// 最多保存数量
    private String mUid;

    public TbTopicBHManager(Context _context) {
        super(_context);
        mTableName = "tbTopicBrowsingHistory";
        mUid = AppManagerWrapper.getInstance().getAppManger().getUid(_context);
    }

    public void writeInTable(TopicDetailRecommendItem item) {
    	if(null == item){
    		return;
    	}
        // Deleting first lets the isNotHaveAtTable check in recordInTable pass for a repeat visit.
        this.deleteById(item.id);
        this.recordInTable(item);
    }

    /**
     * 将一个话题其中的数据写入表中
     */
    private void recordInTable(TopicDetailRecommendItem item) {
        String tid = item.id;
        if (this.isNotHaveAtTable("tid", tid)) {// 一个话题不存在在表中
            ContentValues cv = new ContentValues();
            cv.put("uid", mUid);
            cv.put("tid", tid);
            cv.put("title", item.title);
            mDatabase.insert(mTableName, null, cv);
        }
    }

    /**
     * 根据话题id删除
     */
    public void deleteById(String id) {
    	// Null or empty ids are ignored. Otherwise every row with that tid is removed, whatever
    	// its uid.
    	if(TextUtils.isEmpty(id)){
    		return;
    	}
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("tid");
        sqlStr.append(" = ?");
        String[] arrStr = {id};
        mDatabase.delete(mTableName, sqlStr.toString(), arrStr);
    }

    /**
     * 读
     */
    public List<TopicDetailRecommendItem> readListFromTable() {
        List<TopicDetailRecommendItem> list = new ArrayList<TopicDetailRecommendItem>();
        String[] selectionArgs = {mUid};
        Cursor cursor = mDatabase.query(mTableName, null, "uid is null or uid = ?", selectionArgs, null, null, null);
        cursor.moveToFirst();
        int tidColumn = cursor.getColumnIndex("tid");
        while (!cursor.isAfterLast()) {
            // The loop stops at the first row with a null tid.
            if (cursor.isNull(tidColumn)) {
                break;
            }
            TopicDetailRecommendItem item = new TopicDetailRecommendItem();
            item.id = cursor.getString(tidColumn);
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    
    /** 
     * 得到表中浏览过话题数目 
     */  
    public long fetchPlacesCount() {  
        String sql = "SELECT COUNT(*) FROM " + mTableName;  
        SQLiteStatement statement = mDatabase.compileStatement(sql);  
        long count = statement.simpleQueryForLong();  
        return count;  
    }
    
    /**
     * 若存的数量大于最大值,则删除超出最大值之外的数据
     */
    public void deleteDbOnlyHaveMaxCount(){
        Cursor cursor = mDatabase.query(mTableName, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.moveToFirst();
        // Deletes the first count minus MAX_COUNT rows in query order. For example, 103 rows gives
        // i = 0, 1, 2, so three rows are deleted and 100 remain. With 100 rows or fewer, nothing
        // is deleted.
        for (int i = 0; i + MAX_COUNT < count; i++) {
            TopicDetailRecommendItem item = new TopicDetailRecommendItem();
            item.id = cursor.getString(cursor.getColumnIndex("tid"));
            this.deleteById(item.id);
            cursor.moveToNext();
        }
        cursor.close();
    }
}
