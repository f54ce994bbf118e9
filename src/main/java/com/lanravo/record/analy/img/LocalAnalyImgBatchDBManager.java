/*
 * Stores and reads the current user's batch records in the tbAnalyBatch table. It uses the open
 * and close helpers it inherits. Each public method opens the database, runs one insert, query or
 * delete, and closes it again in a finally block, so nothing stays open between calls. The uid is
 * read when the object is built, and read again before each operation while it is still empty. The
 * query and delete only touch rows with that uid. queryNewestFailedBatch checks no status; it
 * returns whichever row has the latest b_end_time.
 */
package com.lanravo.record.analy.img;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.db.BaseDbManager;
import com.lanravo.utils.ToolString;

/**
 * 记录每个批次的信息
 */
public class LocalAnalyImgBatchDBManager extends BaseDbManager {
    /**
     * Table that every method of this class reads or writes.
     */
    private String tbName = "tbAnalyBatch";
    /**
     * Cached user id that goes into every row and filter; it can be empty at construction, so each
     * method retries reading it.
     */
    private String uid = null;

    public LocalAnalyImgBatchDBManager(Context _context) {
        super(_context);
        uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
    }


    /**
     * A null batch or empty batchid is dropped silently; insert errors are printed and swallowed,
     * so the caller gets no result either way.
     */
    public void insertBatchInfo2Table(LocalDBBatch batch) {
        if (batch == null || ToolString.isEmpty(batch.batchid))
            return;
        if (ToolString.isEmpty(uid))
            uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
        // Opened outside the try, but closed in the finally whether or not the insert throws.
        openDataBase();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("uid", uid);
            initialValues.put("batchid", batch.batchid);
            initialValues.put("b_start_time", batch.b_start_time);
            initialValues.put("b_end_time", batch.b_end_time);
            initialValues.put("usergroup", batch.group);
            initialValues.put("limit_count", batch.limit_count);
            initialValues.put("pic_size", batch.pic_size);
            initialValues.put("pic_size_px", batch.pic_size_px);
            mDatabase.insert(tbName, null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
    }


    /**
     * 查找状态为失败的批次，其实是根据倒序查找最新的批次
     */
    public LocalDBBatch queryNewestFailedBatch() {
        Cursor cursor = null;
        LocalDBBatch batch = null;
        try {
            if (ToolString.isEmpty(uid))
                uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
            // When no uid can be found, nothing is queried and null is returned; the finally block
            // still runs closeDataBase.
            if (ToolString.isEmpty(uid))
                return null;
            openDataBase();
            // Descending end time makes the first row the newest; with rows ending at 1000 and
            // 2000, the 2000 row is returned.
            String orderBy = "b_end_time DESC";
            // The cursor indices 0 to 6 below follow this column order, so both must change
            // together.
            String[] col = new String[]{"b_start_time", "b_end_time", "usergroup", "batchid", "pic_size", "limit_count", "pic_size_px"};
            String[] args = new String[]{uid};
            String rowSelection = "uid=?";
            cursor = mDatabase.query(tbName, col, rowSelection, args, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                batch = new LocalDBBatch();
                // 只取第一行，即结束时间最新的批次
                if (cursor.moveToNext()) {
                    batch.b_start_time = cursor.getLong(0);
                    batch.b_end_time = cursor.getLong(1);
                    batch.group = cursor.getString(2);
                    batch.batchid = cursor.getString(3);
                    batch.pic_size = cursor.getInt(4);
                    batch.limit_count = cursor.getInt(5);
                    batch.pic_size_px = cursor.getInt(6);
                }
            }
        } catch (Exception e) {
            // Cleared so that a batch left half-filled by a failing read is never returned.
            batch = null;
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return batch;
    }

    /**
     * Deletes the rows that match both bid and the current uid. Returns true when at least one row
     * was removed, and false when the uid is missing, nothing matched, or an error was thrown.
     */
    public boolean delelteBatch(String bid) {
        try {
            if (ToolString.isEmpty(uid))
                uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
            if (ToolString.isEmpty(uid))
                return false;
            openDataBase();
            int i = 0;
            i = mDatabase.delete(tbName, "batchid=? and uid=?", new String[]{bid, uid});
            // Returning from inside the try still runs the finally block, so the database is
            // closed.
            return i > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDataBase();
        }
    }

}
