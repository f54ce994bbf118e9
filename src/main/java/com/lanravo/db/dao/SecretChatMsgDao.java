/*
 * Stores and reads chat message rows in the SQLite table secret_chat_msg. Each row carries an
 * owner value muid and is matched to a conversation when its uid or gid equals a given id. Every
 * public method opens the shared db field only when it is null, runs one statement or a loop of
 * statements, and closes the connection before returning, so no connection stays open between
 * calls. Failures are swallowed: the connection is closed and the method returns its starting
 * value (false, 0, an empty list, an empty string or null). Column context maps to the myJson
 * field and column last_id maps to the id field, in both directions.
 */
package com.lanravo.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.db.OpenHelper;
import com.lanravo.domain.GroupChatMsgDb;

import java.util.ArrayList;
import java.util.List;

public class SecretChatMsgDao {
	private Context context;
	/**
	 * The one connection shared by all methods; null means closed. Because close resets it to null
	 * after every call, the null checks reopen a fresh connection on each public call.
	 */
	private SQLiteDatabase db;

	public SecretChatMsgDao(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new OpenHelper on each open and only when no connection is held. It is synchronized
	 * on this instance, like close, so the check and the assignment cannot interleave with a close
	 * on the same object.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (db == null) {
			db = new OpenHelper(context).getWritableDatabase();
		}
	}

	private synchronized void openConnReadable() throws Exception {
		if (db == null) {
			db = new OpenHelper(context).getReadableDatabase();
		}
	}

	/**
	 * The null check and reset make repeated calls harmless, which the methods rely on when they
	 * call close in the try body, in catch and again in finally.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Inserts one row for muid and returns true only when the insert ran on an open connection.
	 * Any exception or OutOfMemoryError leaves the result false.
	 */
	public boolean add(GroupChatMsgDb groupChatMsgDb, String muid) {
		boolean isSaved = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			// The sixteen placeholders bind in column order to the Object array below, so a column
			// added here must be added to the array at the same position.
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				db.execSQL(
						sql,
						new Object[] { muid, groupChatMsgDb.myJson,
								groupChatMsgDb.sendOr,
								groupChatMsgDb.backup_context,
								groupChatMsgDb.mtype, groupChatMsgDb.face,
								groupChatMsgDb.uname, groupChatMsgDb.gid,
								groupChatMsgDb.cid, groupChatMsgDb.text,
								groupChatMsgDb.id, groupChatMsgDb.timestamp,
								groupChatMsgDb.uid, groupChatMsgDb.unread,
								groupChatMsgDb.auth_type,
								groupChatMsgDb.auth_icon });
				// Releases the connection right after the write; the close in finally then finds
				// db null and does nothing.
				close();
				isSaved = true;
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
		return isSaved;
	}

	/**
	 * Inserts the elements in list order with one execSQL per row on the same connection. An empty
	 * list runs no inserts and still returns true, and a null list fails on size() and returns
	 * false. If a row fails partway, the earlier rows remain stored because each statement runs on
	 * its own.
	 */
	public boolean addAll(List<GroupChatMsgDb> groupChatMsgDbs, String muid) {
		boolean isSaved = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {

				// Each get(i) is called once per column; the index does not change within one row,
				// so all sixteen values come from the same element.
				for (int i = 0; i < groupChatMsgDbs.size(); i++) {
					db.execSQL(
							sql,
							new Object[] { muid, groupChatMsgDbs.get(i).myJson,
									groupChatMsgDbs.get(i).sendOr,
									groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype,
									groupChatMsgDbs.get(i).face,
									groupChatMsgDbs.get(i).uname,
									groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid,
									groupChatMsgDbs.get(i).text,
									groupChatMsgDbs.get(i).id,
									groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid,
									groupChatMsgDbs.get(i).unread,
									groupChatMsgDbs.get(i).auth_type,
									groupChatMsgDbs.get(i).auth_icon });
				}
				close();
				isSaved = true;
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
		return isSaved;
	}

	/**
	 * Inserts from the last index down to 0, so a list [A, B, C] is stored as C, B, A and A
	 * receives the highest _id. Under the _id desc ordering of findAll, A therefore comes first.
	 */
	public boolean addReverseAll(List<GroupChatMsgDb> groupChatMsgDbs,
			String muid) {
		boolean isSaved = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db.isOpen()) {
				// Unlike add and addAll, each row's unread is stored as the constant "0" rather
				// than the element's own unread value.
				for (int i = groupChatMsgDbs.size() - 1; i >= 0; i--) {
					db.execSQL(
							sql,
							new Object[] { muid, groupChatMsgDbs.get(i).myJson,
									groupChatMsgDbs.get(i).sendOr,
									groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype,
									groupChatMsgDbs.get(i).face,
									groupChatMsgDbs.get(i).uname,
									groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid,
									groupChatMsgDbs.get(i).text,
									groupChatMsgDbs.get(i).id,
									groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid, "0",
									groupChatMsgDbs.get(i).auth_type,
									groupChatMsgDbs.get(i).auth_icon });
				}
				close();
				isSaved = true;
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
		return isSaved;
	}


	/**
	 * @param muid
	 * @param uid
	 *            当前聊天的uid
	 * @return
	 */
	public long getCount(String muid, String uid) {
		// Counts rows for muid where uid or gid equals the given uid. The same value is bound to
		// both placeholders, so a row matches through either column.
		long count = 0;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select count(*) from secret_chat_msg where muid=? and ( uid=? or gid=?) "
					+ " ";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, uid, uid });
				// count(*) always yields exactly one row, so moveToFirst succeeds even when
				// nothing matches, and the count is then 0.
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
		} finally {
			close();
		}
		return count;
	}

	/**
	 * Returns one page of up to 18 rows, newest _id first. The offset is page * 18, so page 0
	 * starts at offset 0 and page 2 at offset 36, giving rows 37 to 54 in descending _id order.
	 */
	public List<GroupChatMsgDb> findAll(String muid, int page, String cuid) {
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		try {
			if (db == null) {
				openConnWritable();
			}
			// The page offset is concatenated into the SQL as an int, while muid and cuid are
			// bound as parameters.
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from secret_chat_msg where muid=? and ( uid=? or gid=?) "
					+ " ORDER BY _id desc limit 18 offset " + page * 18;
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, cuid, cuid });
				while (cursor.moveToNext()) {
					// getString on the integer _id column returns its text form, and that text is
					// what deleteMsg and updateUnread later bind.
					String _id = cursor.getString(cursor
							.getColumnIndex("_id"));
					String uid = cursor.getString(cursor
							.getColumnIndex("uid"));
					String myJson = cursor.getString(cursor
							.getColumnIndex("context"));
					String sendOr = cursor.getString(cursor
							.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor
							.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor
							.getColumnIndex("mtype"));
					String face = cursor.getString(cursor
							.getColumnIndex("face"));
					String uname = cursor.getString(cursor
							.getColumnIndex("uname"));
					String gid = cursor.getString(cursor
							.getColumnIndex("gid"));
					String cid = cursor.getString(cursor
							.getColumnIndex("cid"));
					String text = cursor.getString(cursor
							.getColumnIndex("text"));
					// The last_id column fills the id field, which mirrors add, where id was
					// written into last_id.
					String id = cursor.getString(cursor
							.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor
							.getColumnIndex("unread"));
					String auth_type = cursor.getString(cursor
							.getColumnIndex("auth_type"));
					String auth_icon = cursor.getString(cursor
							.getColumnIndex("auth_icon"));
					// Each row becomes a new GroupChatMsgDb. databaseId holds the table's _id,
					// which is separate from the id field.
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = _id;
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
					groupChatMsgDb.id = id;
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
		} finally {
			close();
		}
		return list;
	}

	/**
	 * Returns last_id of the row with the highest _id for this conversation. It returns "" when no
	 * row matches, and null when that row's last_id is NULL, since getString returns null for a
	 * NULL column.
	 */
	public String findLastId(String muid, String cuid) {
		String lastId = "";
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select last_id from secret_chat_msg where muid=? and ( uid=? or gid=?) "
					+ " ORDER BY _id desc limit 1 offset 0";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, cuid, cuid });
				// Because of limit 1, the loop body runs at most once.
				while (cursor.moveToNext()) {
					lastId = cursor.getString(cursor
							.getColumnIndex("last_id"));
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
		return lastId;
	}

	/**
	 * Uses the same column mapping as findAll but returns the newest size rows from offset 0. A
	 * size of 0 gives an empty list; a negative size, which is concatenated as-is, means no limit
	 * in SQLite.
	 */
	public List<GroupChatMsgDb> findAll2(String muid, int size, String cuid) {
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from secret_chat_msg where muid=? and ( uid=? or gid=?) "
					+ " ORDER BY _id desc limit " + size + "  offset  0";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, cuid, cuid });
				while (cursor.moveToNext()) {
					String _id = cursor.getString(cursor
							.getColumnIndex("_id"));
					String uid = cursor.getString(cursor
							.getColumnIndex("uid"));
					String myJson = cursor.getString(cursor
							.getColumnIndex("context"));
					String sendOr = cursor.getString(cursor
							.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor
							.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor
							.getColumnIndex("mtype"));
					String face = cursor.getString(cursor
							.getColumnIndex("face"));
					String uname = cursor.getString(cursor
							.getColumnIndex("uname"));
					String gid = cursor.getString(cursor
							.getColumnIndex("gid"));
					String cid = cursor.getString(cursor
							.getColumnIndex("cid"));
					String text = cursor.getString(cursor
							.getColumnIndex("text"));
					String id = cursor.getString(cursor
							.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor
							.getColumnIndex("unread"));
					String auth_type = cursor.getString(cursor
							.getColumnIndex("auth_type"));
					String auth_icon = cursor.getString(cursor
							.getColumnIndex("auth_icon"));
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = _id;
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
					groupChatMsgDb.id = id;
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
		} finally {
			close();
		}
		return list;
	}

	/**
	 * 与cuid用户相关所有图片信息
	 * 
	 * @param muid
	 * @param cuid
	 * @return
	 */
	public List<GroupChatMsgDb> findPicAll(String muid, String cuid) {
		// Selects only rows with mtype 101 for this conversation. There is no ORDER BY, so the
		// order is whatever SQLite returns.
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		try {
			if (db == null) {
				openConnWritable();
			}
			// auth_type and auth_icon are not selected, so this method leaves those fields unset
			// on the returned objects.
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? and ( uid=? or gid=?) "
					+ " and mtype=101";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, cuid, cuid });
				while (cursor.moveToNext()) {
					String _id = cursor.getString(cursor
							.getColumnIndex("_id"));
					String uid = cursor.getString(cursor
							.getColumnIndex("uid"));
					String myJson = cursor.getString(cursor
							.getColumnIndex("context"));
					String sendOr = cursor.getString(cursor
							.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor
							.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor
							.getColumnIndex("mtype"));
					String face = cursor.getString(cursor
							.getColumnIndex("face"));
					String uname = cursor.getString(cursor
							.getColumnIndex("uname"));
					String gid = cursor.getString(cursor
							.getColumnIndex("gid"));
					String cid = cursor.getString(cursor
							.getColumnIndex("cid"));
					String text = cursor.getString(cursor
							.getColumnIndex("text"));
					String id = cursor.getString(cursor
							.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor
							.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor
							.getColumnIndex("unread"));
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = _id;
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
					groupChatMsgDb.id = id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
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
		} finally {
			close();
		}
		return list;
	}

	/**
	 * Looks up _id by cid alone, across every muid and conversation. If several rows share the
	 * cid, the loop keeps the last one the cursor yields; with no match it returns null.
	 */
	public String findDbIdByCid(String cid, String myGid) {
		String dbId = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "select _id from secret_chat_msg where cid=?";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { cid });
				while (cursor.moveToNext()) {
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

	/**
	 * 修改发送状态
	 * 
	 * @param uid
	 * @param sendState
	 * @return
	 */
	public boolean updateState(String uid, String cid, String timestamp,
			String last_id, String sendState) {
		// Updates every row matching both uid and cid. It returns true once the statement runs,
		// even if no row matched, because execSQL reports no row count.
		boolean isChanged = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?";
			if (db.isOpen()) {
				// The values bind in the order send_or, last_id, timestamp, then the where keys
				// uid and cid, which follows the placeholder order in the SQL.
				db.execSQL(sql, new Object[] { sendState, last_id, timestamp, uid,
						cid });
				close();
				isChanged = true;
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
		return isChanged;
	}

	/**
	 * 修改发送状态
	 * 
	 * @param uid
	 * @param sendState
	 * @return
	 */
	public boolean updateSendState(String uid, String cid, String sendState) {
		// Changes only send_or for rows matching uid and cid; last_id and timestamp are left as
		// they are, unlike updateState.
		boolean isChanged = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set send_or=?where uid=? and cid=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { sendState, uid, cid });
				close();
				isChanged = true;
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
		return isChanged;
	}

	/**
	 * 修改为已阅读状态
	 * 
	 * @param id
	 * @return
	 */
	public boolean updateUnread(String id) {
		// Writes "1" into unread for the row whose _id equals the given databaseId, the opposite
		// of the "0" that addReverseAll stores.
		boolean isChanged = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "update secret_chat_msg set unread=? where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { "1", id });
				close();
				isChanged = true;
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
		return isChanged;
	}

	/**
	 * 删除单条消息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteMsg(String id) {
		// Deletes by _id, which is the databaseId the find methods fill in. It returns true even
		// when no row had that id.
		boolean isDeleted = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg where _id=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { id });
				close();
				isDeleted = true;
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
		return isDeleted;
	}

	/**
	 * 清除和某人的所有对话
	 * 
	 * @param muid
	 * @param uid
	 * @return
	 */
	public boolean clearMsg(String muid, String uid) {
		// Uses the same muid and uid-or-gid filter as getCount and findAll, so getCount returns 0
		// for the same pair afterwards.
		boolean isDeleted = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg where muid=? and ( uid=? or gid=?) ";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { muid, uid, uid });
				close();
				isDeleted = true;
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
		return isDeleted;
	}

	/**
	 * Deletes every row in the table for all muid values, not only the current owner. The empty
	 * array binds nothing.
	 */
	public boolean clearAllMsg() {
		boolean isDeleted = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			String sql = "delete from secret_chat_msg";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {});
				close();
				isDeleted = true;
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
		return isDeleted;
	}

}
