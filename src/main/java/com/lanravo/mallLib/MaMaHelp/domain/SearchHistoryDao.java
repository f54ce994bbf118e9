/*
 * Stores search keywords in the search_history table through a lazily opened SQLiteDatabase from
 * OpenHelper. Every public method opens the connection when db is null and closes it before
 * returning, including on errors, so no connection stays open between calls. add uses find to skip
 * keywords that are already stored, and findAll returns the five newest entries by _id.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHistoryDao{
	private Context context;
	private SQLiteDatabase db;

	public SearchHistoryDao(Context context){
		this.context = context;		
	}

	/**
	 * Opens only when db is null, so a call made while a connection exists reuses that handle.
	 */
	private  synchronized void openConnWritable() throws Exception{
		if(null == db){
			db = new OpenHelper(context).getWritableDatabase();
		}
	}
	private  synchronized void openConnReadable() throws Exception{
		if(null == db){
			db = new OpenHelper(context).getReadableDatabase();
		}
	}
	public synchronized void close(){
		if (null != db){
			db.close();
			db = null;
		}
	}
	/**
	 * Returns true only when the keyword was not yet stored and was inserted; duplicates and
	 * errors return false.
	 */
	public boolean add(String search_keyword) {
		boolean result = false;
		try{
			try{
				if(db == null){
					openConnWritable();
				}

				String sql = "insert into search_history (search_keyword)  values (?)";
				if(db.isOpen()){
					// find closes the connection before it returns, so db is null at this point
					// and has to be reopened before the insert below.
					if(!find(search_keyword)){
						if(db == null){
							openConnWritable();
						}
						db.execSQL(sql, new Object []{search_keyword});
						result = true;
					}
					else{
						result = false;
					}
					close();
				}
			}
			catch(OutOfMemoryError e){
				close();
			}
			catch(Exception e){
				close();
				e.printStackTrace();
			}
		}
		finally{
			close();
		}

		return result;
	}
	public boolean find(String search_keyword) {
		boolean result = false;
		try{
			try{
				if(db == null){
					openConnWritable();
				}

				String sql = "select search_keyword from search_history  where search_keyword = ? ";
				if(db.isOpen()){
					Cursor cursor = db.rawQuery(sql, new String[]{search_keyword});
					if(cursor.getCount()!=0){
						result = true;					
					}
					else{
						result = false;
					}
					close();
				}
			}
			catch(OutOfMemoryError e){
				close();
				System.gc();
			}
			catch(Exception e){
				close();
				e.printStackTrace();
			}
		}
		finally{
			close();
		}

		return result;
	}
	public boolean clearAll() {
		boolean result = false;
		try{
			try{
				if(db == null){
					openConnWritable();
				}

				String sql = "delete from search_history";
				if(db.isOpen()){
					// result becomes true only after the delete has run on an open database; any
					// exception leaves it false.
					db.execSQL(sql, new Object []{});
					close();	
					result = true;
				}
			}
			catch(OutOfMemoryError e){
				close();
				System.gc();
			}
			catch(Exception e){
				close();
				e.printStackTrace();
			}
		}
		finally{
			close();
		}

		return result;
	}
	public ArrayList<HashMap<String,Object>> findAll() {
		ArrayList<HashMap<String,Object>> keyword_al = new ArrayList<HashMap<String,Object>>();
		try{
			try{
				if(db == null){
					openConnWritable();
				}

				// Newest first by _id and capped at five rows; each row becomes a map with the
				// single key keyword.
				String sql = "select search_keyword from search_history order by _id desc limit 5 ";
				if(db.isOpen()){
					Cursor cursor = db.rawQuery(sql, null);
					while(cursor.moveToNext()){
						String search_keyw = cursor.getString( cursor.getColumnIndex("search_keyword") );
						HashMap<String,Object> map = new HashMap<String, Object>();
						map.put("keyword", search_keyw);
						keyword_al.add(map);
					}
					if(cursor!=null){
						cursor.close();
					}
					close();
				}
			}
			catch(OutOfMemoryError e){
				close();
				System.gc();
			}
			catch(Exception e){
				close();
				e.printStackTrace();
			}
		}
		finally{
			close();
		}

		return keyword_al;
	}



}
