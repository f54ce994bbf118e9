/*
 * Stores search keywords in the search_history table through the database handle that OpenHelper
 * provides. Each public method opens the connection on demand, runs its statement and closes it
 * again, so no connection survives between calls. Errors are swallowed, and the method returns its
 * default of false or an empty list. add calls find to skip keywords that are already stored.
 */
package com.lanravo.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.base.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHistoryDao {

    /**
     * This is null whenever no connection is open, and close resets it, so close can run many
     * times.
     */
    private SQLiteDatabase db;
    private Context context;

    public SearchHistoryDao(Context context) {
        this.context = context;
    }
    private synchronized void openConnWritable() throws Exception {
        if(db == null) {
            db = OpenHelper.getInstance().openDataBase();
        }
    }

    private synchronized void openConnReadable() throws Exception {
        if(db == null) {
            db = OpenHelper.getInstance().getReadableDatabase();
        }
    }



    public synchronized void close(){
        if(db != null) {
            // Closing goes through OpenHelper rather than the handle, leaving the helper in charge
            // of the database.
            OpenHelper.getInstance().closeDataBase();
        	db = null;
        }
    }
    
	/**
	 * 
	 * 添加搜索历史
	 * 
	 * @param keyword
	 * @return
	 */
	public boolean add(String keyword) {

		boolean isAdd = false;

		try {
			if(db == null) {
	    		openConnWritable();
	    	}
			if (db.isOpen()) {
				// find closes the connection before returning, which sets db back to null.
				boolean isExist = find(keyword);
				if (!isExist) {
					
					// The connection is reopened here because find just closed it, and without
					// this the insert would hit a null handle.
					if(db == null) {
			    		openConnWritable();
			    	}
					db.execSQL(
							"insert into search_history (search_keyword)  values (?)",
							new Object[] { keyword });
					isAdd = true;
				}
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			// This repeats earlier close calls harmlessly, since close does nothing once db is
			// null.
			close();
		}
		return isAdd;
	}

	/**
	 * 查询是否存在此关键字的搜索记录
	 * @param keyword
	 * @return
	 */
	public boolean find(String keyword) {
		boolean isExist = false;
		try {
			if(db == null) {
	    		openConnWritable();
	    	}
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select search_keyword from search_history  where search_keyword = ? ",
						new String[] {keyword });
				// Any matching row, including duplicates, counts as existing.
				if(cursor.getCount() != 0){
					isExist = true;
				}
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return isExist;
	}
	
	
	/**
	 * 
	 * 清空搜索历史
	 * 
	 * @return
	 */
	public boolean clearAll() {
		boolean isDelete = false;
		try {
			if(db == null) {
	    		openConnWritable();
	    	}
			if (db.isOpen()) {
				db.execSQL("delete from search_history", new Object[0]);
				close();
				isDelete = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return isDelete;
	}

	/**
	 * 
	 * 查询搜索历史
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> findAll() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			if(db == null) {
	    		openConnWritable();
	    	}
			if (db.isOpen()) {
				// Sorting by _id descending and limiting to five returns the five rows with the
				// highest _id, highest first.
				Cursor cursor = db
						.rawQuery("select search_keyword from search_history order by _id desc limit 5 ",
								null);
				while (cursor.moveToNext()) {
					String keyword = cursor
							.getString(cursor.getColumnIndex("search_keyword"));
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Each row becomes a one-entry map under the key "keyword".
					map.put("keyword", keyword);
					list.add(map);
				}
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}

}
