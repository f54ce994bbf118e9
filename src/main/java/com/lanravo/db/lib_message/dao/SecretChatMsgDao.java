/*
 * Stores and reads secret chat messages in the secret_chat_msg SQLite table, mapping each row to
 * and from a GroupChatMsgDb object. Each public method opens the shared database through
 * OpenHelper when the db field is null, runs one SQL statement or query, and on the normal path
 * closes the connection again before returning, so no connection is kept between calls. Most reads
 * and bulk deletes are scoped by an owner muid plus a conversation id that is matched against
 * either the uid or the gid column. Exceptions are printed and swallowed, and most methods also
 * catch OutOfMemoryError, so callers learn of failure only through a false, zero, empty or null
 * return value.
 */
package com.lanravo.db.lib_message.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.base.db.OpenHelper;
import com.lanravo.lib_message.domain.GroupChatMsgDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating an instance does not touch the database; the connection is opened only on the first
 * method call and released again before that call returns.
 */
public class SecretChatMsgDao {
    private Context context;
    /**
     * Null means no connection is held. The open methods set it and close() resets it to null,
     * which is what lets each method reopen on its next call.
     */
    private SQLiteDatabase db;

    public SecretChatMsgDao(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on this instance together with close(), so the null check and the assignment
     * happen as one step with respect to those two methods. It opens through
     * OpenHelper.openDataBase(), the counterpart of the closeDataBase() call in close().
     */
    private synchronized void openConnWritable() throws Exception {
        if (db == null)
            db = OpenHelper.getInstance().openDataBase();
    }

    /**
     * Same lazy pattern, but takes the connection from the helper's getReadableDatabase().
     */
    private synchronized void openConnReadable() throws Exception {
        if (db == null)
            db = OpenHelper.getInstance().getReadableDatabase();
    }

    /**
     * Once db is null, further calls do nothing. That is why methods can call it inside try, in
     * catch and again in finally without closing the helper more than once.
     */
    public synchronized void close() {
        if (db != null) {
            OpenHelper.getInstance().closeDataBase();
            db = null;
        }
    }

    /**
     * Inserts one row for owner muid. msg.myJson goes to the context column and msg.id to last_id,
     * and the 16 values must stay in the same order as the column list. Returns true only when the
     * statement ran on an open connection.
     */
    public boolean add(GroupChatMsgDb msg, String muid) {
        boolean rsb = false;
        try {
            // Opens only when no connection is held. If the open itself throws, the catch blocks
            // handle it and the method returns false.
            if (db == null)
                openConnWritable();
            // If the helper returns a closed database, nothing is written and false is returned
            // without an exception.
            if (db.isOpen()) {
                db.execSQL("insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { muid, msg.myJson, msg.sendOr,msg.backup_context, msg.mtype, msg.face, msg.uname, msg.gid, msg.cid, msg.text, msg.id, msg.timestamp, msg.uid,
                                msg.unread,msg.auth_type,msg.auth_icon });
                // Closing here and again in finally does no harm, because close() does nothing
                // once db is null.
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            // Runs on every exit path after the catches, so the connection is not held once add
            // returns.
            close();
        }
        return rsb;
    }
    
    /**
     * Inserts each list element in list order, with one execSQL call per element and no
     * transaction. If one insert throws, the rows already written stay and the method returns
     * false. An empty list writes nothing and still returns true; a null list throws inside the
     * try and yields false.
     */
    public boolean addAll(List<GroupChatMsgDb> msgs,String muid) {
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                for (int i = 0; i < msgs.size(); i++)
                    db.execSQL("insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[] { muid, msgs.get(i).myJson, msgs.get(i).sendOr,msgs.get(i).backup_context,msgs.get(i).mtype, msgs.get(i).face, msgs.get(i).uname, msgs.get(i).gid, msgs.get(i).cid,msgs.get(i).text,
                                    msgs.get(i).id,msgs.get(i).timestamp, msgs.get(i).uid, msgs.get(i).unread,msgs.get(i).auth_type,msgs.get(i).auth_icon});
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    
    /**
     * Works like addAll but walks the list from the last index down to 0, so a list [a, b, c] is
     * written as c, b, a. The unread column is always stored as "0", whatever each message's own
     * unread value is.
     */
    public boolean addReverseAll(List<GroupChatMsgDb> msgs,String muid) {
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                for (int i = msgs.size()-1; i >=0; i--)
                    db.execSQL("insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread,auth_type,auth_icon)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[] { muid, msgs.get(i).myJson, msgs.get(i).sendOr,msgs.get(i).backup_context,msgs.get(i).mtype, msgs.get(i).face, msgs.get(i).uname, msgs.get(i).gid, msgs.get(i).cid,msgs.get(i).text,
                                    msgs.get(i).id,msgs.get(i).timestamp, msgs.get(i).uid, "0",msgs.get(i).auth_type,msgs.get(i).auth_icon});
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * Counts the owner's rows whose uid or gid equals type_id, so one id can match both a direct
     * peer and a group. Returns 0 when the database is closed or anything fails.
     */
    public long getCount(String muid, String type_id) { // : 获得指定id的消息数量
        long rsb = 0;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select count(*) from secret_chat_msg where muid=? and ( uid=? or gid=?) " + " ", new String[] { muid, type_id,
                        type_id });
                // count(*) always yields exactly one row, so moving to the first row and reading
                // column 0 needs no check for an empty result.
                cursor.moveToFirst();
                rsb = cursor.getLong(0);
                cursor.close();
                close();
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * Returns one page of at most 18 rows, newest _id first. Example: page 2 gives offset 36,
     * which returns rows 37 to 54 in descending _id order. A page past the end yields an empty
     * list, and the list is never null, even on failure.
     */
    public List<GroupChatMsgDb> findAll(String muid, int page, String type_id) { // : 获得指定id的所有的消息
        List<GroupChatMsgDb> msgs = new ArrayList<GroupChatMsgDb>();
        Cursor cursor = null;
        try {
            if (db == null)
                openConnWritable();
            // Limit and offset are built from the int page. A negative page gives a negative
            // offset, which SQLite treats as zero.
            String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from secret_chat_msg where muid=? and ( uid=? or gid=?) "
                    + " ORDER BY _id desc limit " + (18) + " offset " + (18 * page);
            if (db.isOpen()) {
                cursor = db.rawQuery(sql, new String[] { muid, type_id, type_id });
                // Every column is read by name as a string, so numeric columns such as _id and
                // mtype come back in their text form.
                while (cursor.moveToNext()) {
                    String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String cjson = cursor.getString(cursor.getColumnIndex("context"));
                    String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
                    String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String face = cursor.getString(cursor.getColumnIndex("face"));
                    String uname = cursor.getString(cursor.getColumnIndex("uname"));
                    String gid = cursor.getString(cursor.getColumnIndex("gid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    // last_id maps back to msg.id, the reverse of the mapping used when inserting.
                    String id = cursor.getString(cursor.getColumnIndex("last_id"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String unread = cursor.getString(cursor.getColumnIndex("unread"));
                    String auth_type = cursor.getString(cursor.getColumnIndex("auth_type"));
                    String auth_icon = cursor.getString(cursor.getColumnIndex("auth_icon"));
                    GroupChatMsgDb msg = new GroupChatMsgDb();
                    msg.databaseId = databaseId;
                    msg.uid = uid;
                    msg.myJson = cjson;
                    msg.sendOr = send_or;
                    msg.backup_context = backup_context;
                    msg.mtype = mtype;
                    msg.face = face;
                    msg.uname = uname;
                    msg.gid = gid;
                    msg.cid = cid;
                    msg.text = text;
                    msg.id = id;
                    msg.timestamp = timestamp;
                    msg.unread = unread;
                    msg.auth_type = auth_type;
                    msg.auth_icon = auth_icon;
                    msgs.add( msg);
                }
                cursor.close();
                close();
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        
        return msgs;
    }

    /**
     * Returns last_id from the owner's row with the highest _id in this conversation. It returns
     * the empty string when there is no such row or the query fails, and null when that row's
     * last_id is SQL NULL.
     */
    public String findLastId(String muid, String type_id) {
        String rsb = "";
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select last_id from secret_chat_msg where muid=? and ( uid=? or gid=?) " + " ORDER BY _id desc limit 1 offset 0",
                        new String[] { muid, type_id, type_id });
                // With limit 1, the loop body runs at most once.
                while (cursor.moveToNext()) {
                    String cjson = cursor.getString(cursor.getColumnIndex("last_id"));
                    rsb = cjson;
                }
                cursor.close();
                close();
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * Unlike findAll, page here is the row limit, with the offset fixed at 0. So page 5 returns
     * the five newest rows, and a larger page returns more rows rather than older ones.
     */
    public List<GroupChatMsgDb> findAll2(String muid, int page, String type_id) { // : 获得指定id的所有的消息
        List<GroupChatMsgDb> msgs = new ArrayList<GroupChatMsgDb>();
        Cursor cursor = null;
        try {
            if (db == null)
                openConnWritable();
            // A page of 0 returns no rows. SQLite treats a negative limit as no limit, so -1 would
            // return every matching row.
            String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread,auth_type,auth_icon from secret_chat_msg where muid=? and ( uid=? or gid=?) "
                    + " ORDER BY _id desc limit " + page + "  offset  0";
            if (db.isOpen()) {
                cursor = db.rawQuery(sql, new String[] { muid, type_id, type_id });
                while (cursor.moveToNext()) {
                    String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String cjson = cursor.getString(cursor.getColumnIndex("context"));
                    String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
                    String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String face = cursor.getString(cursor.getColumnIndex("face"));
                    String uname = cursor.getString(cursor.getColumnIndex("uname"));
                    String gid = cursor.getString(cursor.getColumnIndex("gid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String id = cursor.getString(cursor.getColumnIndex("last_id"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String unread = cursor.getString(cursor.getColumnIndex("unread"));
                    String auth_type = cursor.getString(cursor.getColumnIndex("auth_type"));
                    String auth_icon = cursor.getString(cursor.getColumnIndex("auth_icon"));
                    GroupChatMsgDb msg = new GroupChatMsgDb();
                    msg.databaseId = databaseId;
                    msg.uid = uid;
                    msg.myJson = cjson;
                    msg.sendOr = send_or;
                    msg.backup_context = backup_context;
                    msg.mtype = mtype;
                    msg.face = face;
                    msg.uname = uname;
                    msg.gid = gid;
                    msg.cid = cid;
                    msg.text = text;
                    msg.id = id;
                    msg.timestamp = timestamp;
                    msg.unread = unread;
                    msg.auth_type = auth_type;
                    msg.auth_icon = auth_icon;
                    msgs.add( msg);
                }
                cursor.close();
                close();
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return msgs;
    }
    
    /**
     * 查询指定对象的所有图片数据类型的消息数据
     */
    public List<GroupChatMsgDb> findPicAll(String muid, String type_id) {
    	// Selects every row with mtype 101 for this owner and conversation, with no limit and no
    	// ORDER BY, so the row order is whatever SQLite returns. auth_type and auth_icon are not
    	// selected, so those fields keep their defaults in the returned objects.
    	List<GroupChatMsgDb> msgs = new ArrayList<GroupChatMsgDb>();
    	try {
    		if (db == null)
    			openConnWritable();
    		if (db.isOpen()) {
    			 Cursor cursor = db.rawQuery("select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? and ( uid=? or gid=?) "
    	                    + " and mtype=101", new String[] { muid, type_id, type_id });
    			while (cursor.moveToNext()) {
    				String databaseId = cursor.getString(cursor.getColumnIndex("_id"));
    				String uid = cursor.getString(cursor.getColumnIndex("uid"));
    				String cjson = cursor.getString(cursor.getColumnIndex("context"));
    				String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
    				String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
    				String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
    				String face = cursor.getString(cursor.getColumnIndex("face"));
    				String uname = cursor.getString(cursor.getColumnIndex("uname"));
    				String gid = cursor.getString(cursor.getColumnIndex("gid"));
    				String cid = cursor.getString(cursor.getColumnIndex("cid"));
    				String text = cursor.getString(cursor.getColumnIndex("text"));
    				String id = cursor.getString(cursor.getColumnIndex("last_id"));
    				String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
    				String unread = cursor.getString(cursor.getColumnIndex("unread"));
    				GroupChatMsgDb msg = new GroupChatMsgDb();
    				msg.databaseId = databaseId;
    				msg.uid = uid;
    				msg.myJson = cjson;
    				msg.sendOr = send_or;
    				msg.backup_context = backup_context;
    				msg.mtype = mtype;
    				msg.face = face;
    				msg.uname = uname;
    				msg.gid = gid;
    				msg.cid = cid;
    				msg.text = text;
    				msg.id = id;
    				msg.timestamp = timestamp;
    				msg.unread = unread;
    				msgs.add( msg);
    			}
    			cursor.close();
    			close();
    		}
    	} catch (OutOfMemoryError error) {
    		close();
    		System.gc();
    	} catch (Exception e) {
    		close();
    		e.printStackTrace();
    	} finally {
    		close();
    	}
    	return msgs;
    }

    /**
     * Looks up _id by cid alone. When several rows share the cid, it returns the _id of the last
     * row the cursor visits; null means no match or a failure. Only Exception is caught here, and
     * there is no finally block.
     */
    public String findDbIdByCid(String cidValue,String muidValue) {
        String rsb = null;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("select _id from secret_chat_msg where cid=?",new String[]{cidValue});
                while (cursor.moveToNext()) {
                    String dbId = cursor.getString(cursor.getColumnIndex("_id"));
                    rsb = dbId;
                }
                cursor.close();
                close();
            }
        } catch (Exception e) {
             e.printStackTrace();
        }
         return rsb;
    }

    /**
     * Updates send_or, last_id and timestamp on every row that matches both uid and cid; the owner
     * muid is not part of the filter. Returns true whenever the statement runs, even if no row
     * matched, because execSQL reports no row count.
     */
    public boolean updateState(String uid_ck, String cid_ck, String d_timestamp, String last_id, String send_or) { // : 更新指定id的消息表状态字段
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("update secret_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?", new Object[] { send_or, last_id, d_timestamp, uid_ck, cid_ck });
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }
    
    /**
     * Works like updateState but also replaces the context column, which holds the JSON stored
     * from myJson on insert.
     */
    public boolean updateStateAndCtt(String uid_ck, String cid_ck, String d_timestamp, String last_id, String send_or, String context) { // : 更新指定id的消息表状态字段
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("update secret_chat_msg set send_or=?,last_id=?,timestamp=?,context=? where uid=? and cid=?", new Object[] { send_or, last_id, d_timestamp,context, uid_ck,cid_ck});
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }
    
    /**
     * Changes only send_or for rows that match uid and cid. As with the other updates, true means
     * the statement ran, not that a row changed.
     */
    public boolean updateSendState(String uid_ck, String cid_ck, String send_or) { // : 更新指定id的消息表状态字段
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("update secret_chat_msg set send_or=?where uid=? and cid=?", new Object[] { send_or, uid_ck, cid_ck });
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * Marks a single row by its _id, always writing "1" to unread; addReverseAll writes "0" to the
     * same column.
     */
    public boolean updateUnread(String dbId) { // : 更新指定id的消息表状态字段未读已读
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("update secret_chat_msg set unread=? where _id=?", new Object[] { "1", dbId });
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * The argument is matched against _id, so callers pass a row id such as the databaseId filled
     * in by the find methods.
     */
    public boolean deleteMsg(String muid) { // : 根据_id删除信息
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("delete from secret_chat_msg where _id=?", new Object[] { muid });
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }

    /**
     * Deletes every row of the owner whose uid or gid equals type_id. This is the same set that
     * getCount counts and that findAll pages through.
     */
    public boolean clearMsg(String muid, String type_id) { // : 清空缓存
        boolean rsb = false;
        try {
            if (db == null)
                openConnWritable();
            if (db.isOpen()) {
                db.execSQL("delete from secret_chat_msg where muid=? and ( uid=? or gid=?) ", new Object[] { muid, type_id, type_id });
                close();
                rsb = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return rsb;
    }
    //通过cid清除所有数据
    public boolean clearMsgByCid(String cid) {
        // Removes rows with the given cid across all owners and conversations, since neither muid
        // nor uid is in the filter. Returns true once the statement runs.
        boolean result = false;
        try {
            if (db == null) {
                openConnWritable();
            }
            if (db.isOpen()) {
                db.execSQL("delete from secret_chat_msg where cid = ?", new Object[] { cid });
                close();
                result = true;
            }
        } catch (OutOfMemoryError error) {
            close();
            System.gc();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }
    /**
     * 清空聊天记录
    */
    public boolean clearAllMsg() { // : 清空缓存
    	// Empties the whole table for every owner. The empty argument array binds nothing.
    	boolean rsb = false;
    	try {
    		if (db == null)
    			openConnWritable();
    		if (db.isOpen()) {
    			db.execSQL("delete from secret_chat_msg", new Object[] { });
    			close();
    			rsb = true;
    		}
    	} catch (OutOfMemoryError error) {
    		close();
    		System.gc();
    	} catch (Exception e) {
    		close();
    		e.printStackTrace();
    	} finally {
    		close();
    	}
    	return rsb;
    }


}
