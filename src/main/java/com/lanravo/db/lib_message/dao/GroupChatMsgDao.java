/*
 * Stores and reads group chat messages in the SQLite table group_chat_msg, scoped by logged-in
 * account (muid) and group (gid). Each public method follows one pattern: if the db field is null,
 * open a handle through OpenHelper, run one statement or query, then call close(), which releases
 * the handle through OpenHelper and sets the field back to null. Inserts write sixteen columns,
 * and reads map the same columns back onto GroupChatMsgDb. The message's own id is kept in
 * last_id, and the table's _id comes back as databaseId. Errors are caught: writes return false,
 * counts return 0, lookups return null or "", and list reads return whatever rows were collected
 * before the failure.
 */
package com.lanravo.db.lib_message.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanravo.base.db.OpenHelper;
import com.lanravo.lib_message.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods are synchronized only where they open or close, so one instance serialises handle
 * changes on itself, while the OpenHelper singleton is shared by every instance.
 */
public class GroupChatMsgDao {
	private Context context;
	/**
	 * Current database handle, or null when no operation is running; every method treats null as
	 * "open first", and close() restores null afterwards.
	 */
	private SQLiteDatabase db;

	public GroupChatMsgDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Opens through OpenHelper.openDataBase only when no handle is held, so a call made while a
	 * handle exists reuses it.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (db == null)
			db = OpenHelper.getInstance().openDataBase();
	}

	/**
	 * Same as the writable opener, but asks OpenHelper for its readable database.
	 */
	private synchronized void openConnReadable() throws Exception {
		if (db == null)
			db = OpenHelper.getInstance().getReadableDatabase();
	}

	/**
	 * The null check makes repeated calls harmless: the body, catch blocks and finally of one
	 * method may all call close(), but only the first call releases the handle through OpenHelper.
	 */
	public synchronized void close() {
		if (db != null) {
			OpenHelper.getInstance().closeDataBase();
			db = null;
		}
	}

	/**
	 * Inserts a message and replaces any earlier copy of it: a row whose last_id equals the
	 * message id is looked up and deleted first, so the message is stored as a fresh row rather
	 * than updated in place.
	 */
	public boolean add(GroupChatMsgDb groupChatMsgDb, String muid) {
		Log.d("GroupChatMsgDao", "groupChatMsgDb:" + groupChatMsgDb.id);
		boolean bool = false;

		try {
			// The lookup opens and closes its own handle and returns only the last matching _id,
			// so if two rows share this last_id, only one of them is removed here.
			String id = findDbIdByLastId(groupChatMsgDb.id);
			Log.d("GroupChatMsgDao", "id:" + id);
			// A null or empty id, meaning no earlier copy, skips the delete.
			if (!StringUtils.isEmpty(id)) {
				deleteMsg(id);
			}
			// The lookup and the delete both close the handle when they finish, so it has to be
			// opened again before the insert.
			if (db == null) {
				openConnWritable();
			}
			// If the handle is not open, nothing is inserted and false is returned.
			if (db.isOpen()) {
				// Values are bound by position and must follow the column list: myJson goes into
				// the context column, and the message id goes into last_id, which the read methods
				// map back to id.
				db.execSQL(
						"insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { muid, groupChatMsgDb.myJson, groupChatMsgDb.sendOr, groupChatMsgDb.backup_context, groupChatMsgDb.mtype,
								groupChatMsgDb.face, groupChatMsgDb.uname, groupChatMsgDb.gid, groupChatMsgDb.cid, groupChatMsgDb.text, groupChatMsgDb.id,
								groupChatMsgDb.timestamp, groupChatMsgDb.uid, groupChatMsgDb.unread, groupChatMsgDb.auth_type, groupChatMsgDb.auth_icon });
				// The handle is released before the success flag is set; the later close in
				// finally then does nothing.
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	// 正序插入
	public boolean addAll(List<GroupChatMsgDb> groupChatMsgDbs, String muid) {
		boolean bool = false;

		// Rows go in list order with no duplicate check, so element 0 gets the earliest position
		// in _id order. Each insert runs on its own with no transaction, so a failure partway
		// keeps the rows already written and returns false.
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				// An empty list skips the loop and still returns true.
				for (int i = 0; i < groupChatMsgDbs.size(); i++) {

					db.execSQL(
							"insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { muid, groupChatMsgDbs.get(i).myJson, groupChatMsgDbs.get(i).sendOr, groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype, groupChatMsgDbs.get(i).face, groupChatMsgDbs.get(i).uname, groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid, groupChatMsgDbs.get(i).text, groupChatMsgDbs.get(i).id, groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid, groupChatMsgDbs.get(i).unread, groupChatMsgDbs.get(i).auth_type, groupChatMsgDbs.get(i).auth_icon });
				}
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}

		return bool;
	}

	// 逆序插入
	public boolean addReverseAll(List<GroupChatMsgDb> groupChatMsgDbs, String muid) {
		boolean bool = false;

		try {
			if (db == null) {
				openConnWritable();
			}
			// 倒序插入
			if (db.isOpen()) {
				// Walks from the last index to 0, so for the list [A, B, C] the inserts run C, B,
				// A. Element 0 is written last, which puts it first in the _id-descending order
				// the read methods use.
				for (int i = groupChatMsgDbs.size() - 1; i >= 0; i--) {

					// Unlike addAll, the unread column is always written as "0" here, whatever the
					// element's unread field holds.
					db.execSQL(
							"insert into group_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { muid, groupChatMsgDbs.get(i).myJson, groupChatMsgDbs.get(i).sendOr, groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype, groupChatMsgDbs.get(i).face, groupChatMsgDbs.get(i).uname, groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid, groupChatMsgDbs.get(i).text, groupChatMsgDbs.get(i).id, groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid, "0", groupChatMsgDbs.get(i).auth_type, groupChatMsgDbs.get(i).auth_icon });
				}
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}

		return bool;
	}

	/**
	 * Returns the number of rows for one account and group, or 0 if anything fails.
	 */
	public long getCount(String muid, String gid) {
		long count = 0;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				// count(*) always yields exactly one row, so moveToFirst and getLong(0) are safe
				// even when no messages match.
				Cursor cursor = db.rawQuery("select count(*) from group_chat_msg where muid=? and gid=?", new String[] { muid, gid });
				cursor.moveToFirst();
				count = cursor.getLong(0);
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError oom) {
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
	 * @param muid   登录账户id
	 * @param page   加载第几页
	 * @param gid    当前所在的群聊id
	 */
	public List<GroupChatMsgDb> findAll(String muid, int page, String gid) {
		String id, uid, myJson, send_or, backup_context, mtype, face, uname, gidCur, cid, text, last_id, timestamp, unread, authType, authIcon;
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		GroupChatMsgDb groupChatMsgDb = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			StringBuilder query = new StringBuilder("select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=? and gid=? ORDER BY _id desc limit 18 offset ");
			// The offset is the page number times 18 and is appended as text rather than bound.
			// For example, page 0 gives offset 0, and page 2 gives offset 36, which returns the
			// 37th to 54th newest rows.
			query.append(page * 18);
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(query.toString(), new String[] { muid, gid });

				// Every column is read as a string by name through getColumnIndex, so the result
				// does not depend on the column order of the select.
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("_id"));
					uid = cursor.getString(cursor.getColumnIndex("uid"));
					myJson = cursor.getString(cursor.getColumnIndex("context"));

					send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					face = cursor.getString(cursor.getColumnIndex("face"));
					uname = cursor.getString(cursor.getColumnIndex("uname"));
					gidCur = cursor.getString(cursor.getColumnIndex("gid"));
					cid = cursor.getString(cursor.getColumnIndex("cid"));
					text = cursor.getString(cursor.getColumnIndex("text"));
					last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					unread = cursor.getString(cursor.getColumnIndex("unread"));
					authType = cursor.getString(cursor.getColumnIndex("auth_type"));
					authIcon = cursor.getString(cursor.getColumnIndex("auth_icon"));
					groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = id;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = myJson;
					groupChatMsgDb.sendOr = send_or;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gidCur;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					// This mapping is the reverse of the insert: the last_id column becomes id,
					// while _id is exposed separately as databaseId for updateUnread and
					// deleteMsg.
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					groupChatMsgDb.auth_type = authType;
					groupChatMsgDb.auth_icon = authIcon;
					list.add(groupChatMsgDb);
				}

				cursor.close();
				close();
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}

		// If a failure happens mid-loop, the rows already added are still returned; on total
		// failure the list is empty, never null.
		return list;
	}

	/**
	 * Returns the last_id of the newest row (highest _id) for the account and group, or "" when
	 * there is none or the query fails.
	 */
	public String findLastId(String muid, String gid) {
		String lastId = "";
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select last_id from group_chat_msg where muid=? and gid=? ORDER BY _id desc limit 1 offset 0", new String[] { muid, gid });

				// With limit 1 this loop runs at most once.
				while (cursor.moveToNext()) {
					lastId = cursor.getString(cursor.getColumnIndex("last_id"));
				}

				cursor.close();
				close();
			}
		} catch (OutOfMemoryError oom) {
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

	// 加载最新的 limitNum 条消息
	public List<GroupChatMsgDb> findAll2(String muid, int limitNum, String gid) {
		String id, uid, myJson, send_or, backup_context, mtype, face, uname, gidCur, cid, text, last_id, timestamp, unread, authType, authIcon;
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		GroupChatMsgDb groupChatMsgDb = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			// Same column mapping as findAll, but with no paging: limitNum is appended directly as
			// the limit and the offset is fixed at 0. For example, 5 gives the 5 newest rows.
			StringBuilder query = new StringBuilder("select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=?and gid=? ORDER BY _id desc limit ");
			query.append(limitNum).append("  offset  0");
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(query.toString(), new String[] { muid, gid });

				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("_id"));
					uid = cursor.getString(cursor.getColumnIndex("uid"));
					myJson = cursor.getString(cursor.getColumnIndex("context"));
					send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					face = cursor.getString(cursor.getColumnIndex("face"));
					uname = cursor.getString(cursor.getColumnIndex("uname"));
					gidCur = cursor.getString(cursor.getColumnIndex("gid"));
					cid = cursor.getString(cursor.getColumnIndex("cid"));
					text = cursor.getString(cursor.getColumnIndex("text"));
					last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					unread = cursor.getString(cursor.getColumnIndex("unread"));
					authType = cursor.getString(cursor.getColumnIndex("auth_type"));
					authIcon = cursor.getString(cursor.getColumnIndex("auth_icon"));
					groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = id;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = myJson;
					groupChatMsgDb.sendOr = send_or;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gidCur;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					groupChatMsgDb.auth_type = authType;
					groupChatMsgDb.auth_icon = authIcon;
					list.add(groupChatMsgDb);
				}

				cursor.close();
				close();
			}
		} catch (OutOfMemoryError oom) {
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
	 * Matches on cid and gid only, not muid. If several rows match, the last row the cursor yields
	 * wins; null means no match or a failure.
	 */
	public String findDbIdByCid(String cid, String gid) {
		String id = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select _id from group_chat_msg where cid=? and gid=?", new String[] { cid, gid });

				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("_id"));
				}

				cursor.close();
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Matches last_id across every account and group, and returns the last matching _id, or null.
	 */
	public String findDbIdByLastId(String lastid) {
		String id = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select _id from group_chat_msg where last_id=?", new String[] { lastid });
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("_id"));
				}

				cursor.close();
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Returns the account's rows in the group whose mtype equals the literal 101. There is no
	 * ORDER BY, so rows come back in whatever order SQLite produces.
	 */
	public List<GroupChatMsgDb> findPicAll(String muid, String gid) {
		String id, uid, myJson, send_or, backup_context, mtype, face, uname, gidCur, cid, text, last_id, timestamp, unread, authType, authIcon;
		List<GroupChatMsgDb> list = new ArrayList<GroupChatMsgDb>();
		GroupChatMsgDb groupChatMsgDb = null;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from group_chat_msg where muid=? and gid=? and mtype=101",
						new String[] { muid, gid });
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("_id"));
					uid = cursor.getString(cursor.getColumnIndex("uid"));
					myJson = cursor.getString(cursor.getColumnIndex("context"));

					send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					face = cursor.getString(cursor.getColumnIndex("face"));
					uname = cursor.getString(cursor.getColumnIndex("uname"));
					gidCur = cursor.getString(cursor.getColumnIndex("gid"));
					cid = cursor.getString(cursor.getColumnIndex("cid"));
					text = cursor.getString(cursor.getColumnIndex("text"));
					last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					unread = cursor.getString(cursor.getColumnIndex("unread"));
					authType = cursor.getString(cursor.getColumnIndex("auth_type"));
					authIcon = cursor.getString(cursor.getColumnIndex("auth_icon"));
					groupChatMsgDb = new GroupChatMsgDb();
					groupChatMsgDb.databaseId = id;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = myJson;
					groupChatMsgDb.sendOr = send_or;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gidCur;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					groupChatMsgDb.auth_type = authType;
					groupChatMsgDb.auth_icon = authIcon;
					list.add(groupChatMsgDb);
				}
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError oom) {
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
	 * Updates every row matching uid and cid, whatever its muid or gid. The id argument is written
	 * into last_id. Returns true whenever the statement runs, even if no row matched.
	 */
	public boolean updateState(String uid, String cid, String timestamp, String id, String send_or) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("update group_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?", new Object[] { send_or, id, timestamp, uid, cid });

				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Also overwrites mtype and text. The parameters list text before mtype, but the SQL binds
	 * mtype first; the array follows the SQL order.
	 */
	public boolean updateState(String uid, String cid, String timestamp, String id, String send_or, String text, String mtype) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("update group_chat_msg set send_or=?,last_id=?,timestamp=?,mtype=?,text=? where uid=? and cid=?", new Object[] { send_or, id, timestamp, mtype, text, uid, cid });

				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Also replaces the context column, the same column that inserts fill from myJson.
	 */
	public boolean updateStateAndCtt(String uid, String cid, String timestamp, String id, String send_or, String text, String mtype, String ctt) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("update group_chat_msg set send_or=?,last_id=?,timestamp=?,mtype=?,text=?,context=? where uid=? and cid=?", new Object[] { send_or, id, timestamp, mtype, text, ctt, uid, cid });

				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Changes only send_or, for all rows matching uid and cid.
	 */
	public boolean updateSendState(String uid, String cid, String send_or) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("update group_chat_msg set send_or=?where uid=? and cid=?", new Object[] { send_or, uid, cid });
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Sets unread to "1" for one row selected by _id, meaning the databaseId from the read
	 * methods, not the message's last_id.
	 */
	public boolean updateUnread(String id) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				// The flag is bound as the string "1", matching the string the insert methods
				// store, for example the "0" in addReverseAll.
				db.execSQL("update group_chat_msg set unread=? where _id=?", new Object[] { "1", id });
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Deletes by _id. Returns true even when no row has that id; add calls this with the _id found
	 * through last_id.
	 */
	public boolean deleteMsg(String id) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("delete from group_chat_msg where _id=?", new Object[] { id });
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Removes every message of one account in one group.
	 */
	public boolean clearMsg(String muid, String gid) {
		boolean bool = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("delete from group_chat_msg where muid=? and gid=?", new Object[] { muid, gid });
				close();
				bool = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return bool;
	}

	/**
	 * Removes rows by cid alone, across all accounts and groups.
	 */
	public boolean clearMsgByCid(String cid) {
		boolean flag = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("delete from group_chat_msg where cid = ?", new Object[] { cid });
				close();
				flag = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return flag;
	}

	/**
	 * Empties the whole table for every account. The empty argument array is there because execSQL
	 * with bind arguments expects one even when the statement has no placeholders.
	 */
	public boolean clearAllMsg() {
		boolean flag = false;
		try {
			if (db == null) {
				openConnWritable();
			}
			if (db.isOpen()) {
				db.execSQL("delete from group_chat_msg", new Object[0]);
				close();
				flag = true;
			}
		} catch (OutOfMemoryError oom) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return flag;
	}

}
