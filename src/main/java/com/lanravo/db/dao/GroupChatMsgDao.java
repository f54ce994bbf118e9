/*
 * Stores and reads group chat messages in the group_chat_msg table, where rows are scoped by an
 * owner id muid and a group id gid and sorted by _id. Every public method lazily opens the shared
 * db field through OpenHelper, runs one statement or a loop of inserts, then closes it, so
 * normally no connection outlives a call. Most methods catch Exception and OutOfMemoryError
 * themselves and report failure only as false, 0, an empty string or an empty list. Objects go in
 * through add, addAll and addReverseAll. They come back from findAll, findAll2 and findPicAll with
 * the same field-to-column mapping, plus databaseId taken from _id.
 */
package com.lanravo.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.db.OpenHelper;
import com.lanravo.domain.GroupChatMsgDb;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMsgDao {
	/**
	 * Connection shared by every method of one instance; null means none is open. The openers
	 * create one only when it is null, and close resets it, so each public call normally ends with
	 * it null again.
	 */
	private SQLiteDatabase db;
	private Context context;
    public GroupChatMsgDao(Context context) {
    	this.context=context;
    }
	/**
	 * Each opener runs only when db is null. The query methods below also use the writable one.
	 */
	private synchronized void openConnWritable() throws Exception {
		if(db == null){
			db = new OpenHelper(context).getWritableDatabase();
		}
	}
	private synchronized void openConnReadable() throws Exception {
		if(db == null){
			db = new OpenHelper(context).getReadableDatabase();
		}
	}
	public synchronized void close(){
		if(db != null){
			db.close();
			db = null;
		}
	}
    /**
     * Inserts one message for owner muid. The object's myJson goes to the context column and its
     * id to last_id; the find methods map them back the same way. Returns true only when the
     * statement ran on an open database.
     */
    public boolean add(GroupChatMsgDb groupChatMsgDb,String muid){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if(db.isOpen()){
				db.execSQL(sql, new Object[] {
						muid,groupChatMsgDb.myJson,groupChatMsgDb.sendOr,groupChatMsgDb.backup_context,
						groupChatMsgDb.mtype,groupChatMsgDb.face,
						groupChatMsgDb.uname,groupChatMsgDb.gid,groupChatMsgDb.cid,groupChatMsgDb.text,groupChatMsgDb.id,groupChatMsgDb.timestamp,groupChatMsgDb.uid,groupChatMsgDb.unread,
						groupChatMsgDb.auth_type,groupChatMsgDb.auth_icon});
				// close is idempotent: once db is null, the further calls in the catch and finally
				// blocks do nothing.
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Runs one execSQL per element with no transaction, so each insert commits on its own. A
     * failure midway keeps the earlier rows while the method returns false. An empty list inserts
     * nothing and returns true.
     */
    public boolean addAll(List<GroupChatMsgDb> groupChatMsgDbs,String muid){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if(db.isOpen()){
				for (int i = 0; i < groupChatMsgDbs.size(); i++) {//正序插入
					db.execSQL(sql, new Object[] {
							muid,groupChatMsgDbs.get(i).myJson,groupChatMsgDbs.get(i).sendOr,groupChatMsgDbs.get(i).backup_context,
							groupChatMsgDbs.get(i).mtype,groupChatMsgDbs.get(i).face,
							groupChatMsgDbs.get(i).uname,groupChatMsgDbs.get(i).gid,groupChatMsgDbs.get(i).cid,groupChatMsgDbs.get(i).text,groupChatMsgDbs.get(i).id,
							groupChatMsgDbs.get(i).timestamp,groupChatMsgDbs.get(i).uid,groupChatMsgDbs.get(i).unread,groupChatMsgDbs.get(i).auth_type,groupChatMsgDbs.get(i).auth_icon});
				}
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Same insert as addAll, but it walks the list from its last element to its first. For a list
     * [a, b, c], c is written first and a last. unread is forced to "0" for every row, whatever
     * the objects hold.
     */
    public boolean addReverseAll(List<GroupChatMsgDb> groupChatMsgDbs,String muid){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if(db.isOpen()){
				for (int i = groupChatMsgDbs.size()-1; i >= 0; i--) {//倒序插入，unread固定为"0"
					db.execSQL(sql, new Object[] {
							muid,groupChatMsgDbs.get(i).myJson,groupChatMsgDbs.get(i).sendOr,groupChatMsgDbs.get(i).backup_context,
							groupChatMsgDbs.get(i).mtype,groupChatMsgDbs.get(i).face,
							groupChatMsgDbs.get(i).uname,groupChatMsgDbs.get(i).gid,groupChatMsgDbs.get(i).cid,groupChatMsgDbs.get(i).text,groupChatMsgDbs.get(i).id,
							groupChatMsgDbs.get(i).timestamp,groupChatMsgDbs.get(i).uid,"0",groupChatMsgDbs.get(i).auth_type,groupChatMsgDbs.get(i).auth_icon});
				}
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * count(*) always yields exactly one row, so moveToFirst needs no check. Any failure leaves
     * the result at 0, which cannot be told apart from a group with no messages.
     */
    public long getCount(String muid,String myGid){
    	long count = 0;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "select count(*) from group_chat_msg where muid=? and gid=?";
			if(db.isOpen()){
				Cursor cursor = db.rawQuery(sql, new String[] {muid,myGid});
				cursor.moveToFirst();
				count = cursor.getLong(0);
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return count;
    }
    //分页
    public List<GroupChatMsgDb> findAll(String muid,int page,String myGid) {
       	// Returns one page of at most 18 rows, newest _id first. For example, page 0 covers rows 1
       	// to 18, and page 2 uses offset 36 for rows 37 to 54. page is concatenated into the SQL
       	// rather than bound. A short or empty list means the end was reached, but a failure midway
       	// also returns the rows collected so far.
       	List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=? and gid=?"
					+ " ORDER BY _id desc limit 18"
					+ " offset "+page * 18 ;
			if(db.isOpen()){
				Cursor cursor = db.rawQuery(sql,new String[] { muid ,myGid});
				while(cursor.moveToNext()){
					// Columns are looked up by name, so their order in the select does not matter.
					// Every value, _id included, is read as a string.
					String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String myJson = cursor.getString(cursor.getColumnIndex("context"));
					String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));
					String auth_type = cursor.getString(cursor.getColumnIndex("auth_type"));
					String auth_icon = cursor.getString(cursor.getColumnIndex("auth_icon"));
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = databaseId;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = myJson;
					groupChatMsgDb.sendOr = sendOr;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gid;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					// last_id is stored in the object's id field, mirroring how the insert methods
					// write id into last_id.
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					groupChatMsgDb.auth_type = auth_type;
					groupChatMsgDb.auth_icon = auth_icon;
					list.add(groupChatMsgDb);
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
		}finally{
			close();
		}
		return list;
	}
    /**
     * Gives last_id of the row with the highest _id for this owner and group. It returns the empty
     * string when there is no row or on failure. Because of limit 1, the loop runs at most once.
     */
    public String findLastId(String muid,String myGid){
    	String lastId = "";
    	try {
    		if(db == null){
    			openConnWritable();
    		}
    		String sql = "select last_id from group_chat_msg where muid=? and gid=?"
    				+ " ORDER BY _id desc limit 1"
    				+ " offset "+0;
    		if(db.isOpen()){
    			Cursor cursor = db.rawQuery(sql, new String[] {muid,myGid});
    			while(cursor.moveToNext()){
    				lastId = cursor.getString(cursor.getColumnIndex("last_id"));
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
    	}finally{
    		close();
    	}
    	return lastId;
    }
    //不分页
    public List<GroupChatMsgDb> findAll2(String muid, int size,String myGid) {
       	// Like findAll but with a caller-chosen limit from offset 0: size 50 returns the newest 50
       	// rows. size is placed into the SQL text, and in SQLite a negative limit means no limit.
       	List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=?and gid=? ORDER BY _id desc limit "+size+"  offset  0";
			if(db.isOpen()){
				Cursor cursor = db.rawQuery(sql,new String[] { muid,myGid});
				while(cursor.moveToNext()){
					String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String myJson = cursor.getString(cursor.getColumnIndex("context"));
					String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));
					String auth_type = cursor.getString(cursor.getColumnIndex("auth_type"));
					String auth_icon = cursor.getString(cursor.getColumnIndex("auth_icon"));
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = databaseId;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = myJson;
					groupChatMsgDb.sendOr = sendOr;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gid;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					groupChatMsgDb.auth_type = auth_type;
					groupChatMsgDb.auth_icon = auth_icon;
					list.add(groupChatMsgDb);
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
		}finally{
			close();
		}
		return list;
	}
    /**
     * Looks up by cid and gid without muid. If several rows match, the loop keeps the _id of the
     * last row the cursor returns; null means no match or a failure. Only Exception is caught and
     * close runs only on the success path, so after an error db stays open and the next call
     * reuses it.
     */
    public String findDbIdByCid(String cid,String myGid){
    	String dbId = null;
    	try {
    		if(db == null){
    			openConnWritable();
    		}
    		String sql = "select _id from group_chat_msg where cid=? and gid=?";
    		if(db.isOpen()){
    			Cursor cursor = db.rawQuery(sql, new String[] {cid,myGid});
    			while(cursor.moveToNext()){
    				dbId = cursor.getString(cursor.getColumnIndex("_id"));
    			}
    			cursor.close();
    			close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return dbId;
    }
    //查询相册
    public List<GroupChatMsgDb> findPicAll(String muid,String myGid) {
    	List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
    	try {
    		if(db == null){
    			openConnWritable();
    		}
    		// Filters on mtype=101 with no order clause and no limit. Rows therefore come back in
    		// an order SQLite does not define, and the whole matching set is loaded at once.
    		String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=? and gid=? and mtype=101";
    		if(db.isOpen()){
    			Cursor cursor = db.rawQuery(sql,new String[] { muid ,myGid});
    			while(cursor.moveToNext()){
    				String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
    				String uid = cursor.getString(cursor.getColumnIndex("uid"));
    				String myJson = cursor.getString(cursor.getColumnIndex("context"));
    				String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
    				String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
    				String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
    				String face = cursor.getString(cursor.getColumnIndex("face"));
    				String uname = cursor.getString(cursor.getColumnIndex("uname"));
    				String gid = cursor.getString(cursor.getColumnIndex("gid"));
    				String cid = cursor.getString(cursor.getColumnIndex("cid"));
    				String text = cursor.getString(cursor.getColumnIndex("text"));
    				String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
    				String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
    				String unread = cursor.getString(cursor.getColumnIndex("unread"));
    				String auth_type = cursor.getString(cursor.getColumnIndex("auth_type"));
    				String auth_icon = cursor.getString(cursor.getColumnIndex("auth_icon"));
    				GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
    				groupChatMsgDb.databaseId = databaseId;
    				groupChatMsgDb.uid = uid;
    				groupChatMsgDb.myJson = myJson;
    				groupChatMsgDb.sendOr = sendOr;
    				groupChatMsgDb.backup_context = backup_context;
    				groupChatMsgDb.mtype = mtype;
    				groupChatMsgDb.face = face;
    				groupChatMsgDb.uname = uname;
    				groupChatMsgDb.gid = gid;
    				groupChatMsgDb.cid = cid;
    				groupChatMsgDb.text = text;
    				groupChatMsgDb.id = last_id;
    				groupChatMsgDb.timestamp = timestamp;
    				groupChatMsgDb.unread = unread;
    				groupChatMsgDb.auth_type = auth_type;
    				groupChatMsgDb.auth_icon = auth_icon;
    				list.add(groupChatMsgDb);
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
    	}finally{
    		close();
    	}
    	return list;
    }
    //修改发送状态
    public boolean updateState(String uid,String cid,String timestamp,String last_id,String sendState){
    	// Updates every row that matches uid and cid, which can be more than one, with the send
    	// state, last_id and timestamp. true only means the statement ran, not that any row
    	// changed.
    	boolean flag = false;
    	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "update group_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?";
			if(db.isOpen()){
				db.execSQL(sql, new Object[] {sendState,last_id,timestamp,uid,cid});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    //修改发送状态
    public boolean updateSendState(String uid,String cid,String sendState){
    	// Changes only send_or for rows matching uid and cid. Unlike updateState, last_id and
    	// timestamp stay as they are.
    	boolean flag = false;
    	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "update group_chat_msg set send_or=?"
					+ "where uid=? and cid=?";
			if(db.isOpen()){
				db.execSQL(sql, new Object[] {sendState,uid,cid});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Sets unread to "1" for the row with this _id, which is the databaseId returned by the find
     * methods. Rows written by addReverseAll start at "0".
     */
    public boolean updateUnread(String id){
    	boolean flag = false;
    	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "update group_chat_msg set unread=? where _id=?";
			if(db.isOpen()){
				db.execSQL(sql, new Object[] {"1",id});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Deletes by _id as returned in databaseId. An id that matches no row still returns true.
     */
    public boolean deleteMsg(String id){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "delete from group_chat_msg where _id=?";
			if(db.isOpen()){
				db.execSQL(sql,
						new Object[] {id});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Removes one owner's whole history for one group. Afterwards findLastId returns the empty
     * string and getCount returns 0 for that pair.
     */
    public boolean clearMsg(String muid,String myGid){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "delete from group_chat_msg where muid=? and gid=?";
			if(db.isOpen()){
				db.execSQL(sql,
						new Object[] {muid,myGid});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
    /**
     * Empties the table for every owner and group, with no filter. The empty bind array matches
     * the statement's lack of placeholders.
     */
    public boolean clearAllMsg(){
    	boolean flag = false;
       	try {
			if(db == null){
				openConnWritable();
			}
			String sql = "delete from group_chat_msg";
			if(db.isOpen()){
				db.execSQL(sql,
						new Object[] {});
				close();
				flag = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
		return flag;
    }
}
