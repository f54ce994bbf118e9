/*
 * Caches the hot-topic list in table tbHotBang as bid/name rows, using the database handle and
 * table name inherited from BaseDbManager. writeListInTable inserts each bang only when its bid is
 * not yet stored, readListFromTable rebuilds SelectTypeBang objects from the rows, and deleteAll
 * empties the table, so replacing stored names needs deleteAll first.
 */
package com.lanravo.lib_topic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.base.db.BaseDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题中热门专题操作
 */
public final class TbHotBangManager extends BaseDbManager {

    public TbHotBangManager(Context _context) {
        super(_context);
        mTableName = "tbHotBang";
    }

    /**
     * 存数据
     */
    public void writeListInTable(List<SelectTypeBang> hotNotesBangssize) {
        for (SelectTypeBang bang : hotNotesBangssize) {
            this.recordInTable(bang);
        }
    }

    /**
     * 将一个专题的数据写入表中
     */
    private void recordInTable(SelectTypeBang bang) {
        // A bid already in the table is skipped, so a changed name for that bid is not written.
        if (this.isNotHaveAtTable("bid", bang.bid)) {// 专题不存在在表中
            ContentValues cv = new ContentValues();
            cv.put("bid", bang.bid);
            cv.put("name", bang.name);
            mDatabase.insert(mTableName, null, cv);
        }
    }

    /**
     * 读
     */
    public ArrayList<SelectTypeBang> readListFromTable() {
        ArrayList<SelectTypeBang> list = new ArrayList<SelectTypeBang>();
        Cursor cursor = mDatabase.query(mTableName, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Reading stops at the first row whose second column is null, and rows after it are
            // not returned.
            if (cursor.isNull(1)) {
                break;
            }
            SelectTypeBang bang = new SelectTypeBang();
            bang.bid = cursor.getString(cursor.getColumnIndex("bid"));
            bang.name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(bang);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * 删除
     */
    public void deleteAll() {
        mDatabase.delete(mTableName, null, null);
    }
}
