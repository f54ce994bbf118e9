/*
 * Keeps a socket client record for each tag in a process-wide singleton and sends chat messages
 * through them. Senders look a record up by tag, build a JSON payload with the logged-in user's
 * details and emit it on the "pub" event. Sending a magic emoji first writes the message to the
 * local database and the screen's list, then queues the emit. It looks clients up by group id, so
 * records must be registered under their gid for it to find them.
 */
package com.lanravo.MaMaHelp.controller;

import android.text.TextUtils;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.SendSecretSmsNew;
import com.lanravo.MaMaHelp.manager.entity.GroupChatClientInfo;
import com.lanravo.domain.EmojiData;
import com.lanravo.domain.GroupChatMsg;
import com.lanravo.domain.GroupChatMsgDb;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupChatSocketController {
	
	private static final String TAG = "GroupChatSocketController";
	
	/**
	 * Created lazily by getInstance on first use, then reused.
	 */
	private static GroupChatSocketController instance;
	/**
	 * Registering the same tag again replaces the earlier record.
	 */
	private LinkedHashMap<String, GroupChatClientInfo> mClientMap = new LinkedHashMap<String, GroupChatClientInfo>();
	
	private GroupChatSocketController() {
		
	}
	
	public static GroupChatSocketController getInstance() {
		if (instance == null) {
        	instance = new GroupChatSocketController();
        }
        return instance; 
	}
	
	/**
	 * 保存socket信息
	 * @param tag
	 * @param clientInfo
	 */
	public void addClientInfo(String tag, GroupChatClientInfo clientInfo) {
		if (tag == null || clientInfo == null) {
			return;
		}
		mClientMap.put(tag, clientInfo);
	}
	
	
	/**
	 * 获取socket信息
	 * @param tag
	 * @return
	 */
	public GroupChatClientInfo getClientInfo(String tag) {
		GroupChatClientInfo clientInfo = mClientMap.get(tag);
		return clientInfo;
	}
	
	public void sendStringMsg(String tag, String type, String msg) {
		// The current time in milliseconds serves as the message id.
		String cid = System.currentTimeMillis() + "";
		sendStringMsg(tag, type, msg, cid);
	}
	
	
	/**
	 * 发送文本消息
	 * @param tag 标识发送socket
	 * @param type 消息类型
	 * @param msg 消息文本
	 * @param cid 消息的唯一标识
	 */
	public void sendStringMsg(String tag, String type, String msg, String cid) {
		try {
			// An empty or unregistered tag sends nothing; JSON or emit errors are caught and
			// printed.
			if (!TextUtils.isEmpty(tag) && mClientMap.containsKey(tag)) {
				GroupChatClientInfo socketInfo = mClientMap.get(tag);
				// The payload is an array with one object holding gid, a type flag and a data
				// object with the text, sender details and cid.
				JSONArray jSONArray = new JSONArray();
				JSONObject jSONObject = new JSONObject();
		        JSONObject mjSONObject = new JSONObject();
		        mjSONObject.put("mtype", type);
		        mjSONObject.put("text", msg);
		        mjSONObject.put("ctt", "");
		        mjSONObject.put("uid", Login.getUid(socketInfo.mContext));
		        mjSONObject.put("face", Login.getFace(socketInfo.mContext));
		        mjSONObject.put("uname", Login.getNickname(socketInfo.mContext));
		        mjSONObject.put("cid", cid);
		        mjSONObject.put("gid", socketInfo.gid);
				mjSONObject.put("auth_type", socketInfo.authType);
		        mjSONObject.put("auth_icon", socketInfo.authIcon);
		        //content部分
		        jSONObject.put("gid", socketInfo.gid);
		        jSONObject.put("data", mjSONObject);
		        // Any clientType other than 1 is sent as "2".
		        if (socketInfo.clientType == 1) {//1为群聊，2为私信
		        	jSONObject.put("type", "1");	
				} else {
					jSONObject.put("type", "2");	
				}
		        jSONArray.put(jSONObject);
		        socketInfo.client.emit("pub", jSONArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送神人animate
	 * @param gid
	 * @param emoji
	 */
	public void sendMagicEmoji(String gid, EmojiData.EmojiBean emoji) {
		sendMagicEmoji(gid, emoji.url, null, false);
	}
	
	
	public void sendMagicEmoji(final String gid, final String emoji,final String rcid, final boolean reSent) {
		// Returns silently on an empty gid or emoji, or when no client is registered under gid.
		if (TextUtils.isEmpty(gid) || emoji == null || TextUtils.isEmpty(emoji)) {
			return;
		}
		final GroupChatClientInfo socketInfo = mClientMap.get(gid);
		if (socketInfo == null) {
			return;
		}
		final String cid;
		// A resend passes its earlier cid as rcid, so the emitted message keeps the same id as its
		// stored record.
		if (TextUtils.isEmpty(rcid)) {
			cid = System.currentTimeMillis() + "";
		} else {
			cid = rcid;
		}
		
		// Database record of the outgoing message, with the same type "106" and cid as the socket
		// payload.
		GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();//数据库对象
		groupChatMsgDb.myJson = "";
		groupChatMsgDb.mtype = "106";
		groupChatMsgDb.text = emoji;
		groupChatMsgDb.uid = Login.getUid(socketInfo.mContext);
		groupChatMsgDb.face = Login.getFace(socketInfo.mContext);
		groupChatMsgDb.uname = Login.getNickname(socketInfo.mContext);
		groupChatMsgDb.sendOr = "2";
		groupChatMsgDb.id = "";
		groupChatMsgDb.gid = gid;
		groupChatMsgDb.cid = cid;
		groupChatMsgDb.unread = "1";
		groupChatMsgDb.timestamp = "";
		
		GroupChatMsg groupChatMsg  = new GroupChatMsg();
		GroupChatMsg tgroupChatMsg  = new GroupChatMsg();
		
		tgroupChatMsg.text = emoji;
		tgroupChatMsg.imageUrl = "";
		tgroupChatMsg.uid = Login.getUid(socketInfo.mContext);
		tgroupChatMsg.audioUrl = "";
		tgroupChatMsg.dateline = System.currentTimeMillis() + "";
		tgroupChatMsg.nickname = Login.getNickname(socketInfo.mContext);
		tgroupChatMsg.width = 0;
		tgroupChatMsg.height = 0;
		tgroupChatMsg.id = "";
		tgroupChatMsg.userIcon = Login.getFace(socketInfo.mContext);
		tgroupChatMsg.audioTime = "";
		tgroupChatMsg.sendOr = "2";
		tgroupChatMsg.cid = cid;
		tgroupChatMsg.unread = "1";
		tgroupChatMsg.messageType = "106";
		tgroupChatMsg.gid = gid;
		
		// clientType 2 requires mContext to be a SendSecretSmsNew and any other value a
		// GroupChatActivity, or the cast throws.
		if (socketInfo.clientType == 2) {//私信消息
			SendSecretSmsNew activity = ((SendSecretSmsNew) socketInfo.mContext);
			activity.tgroupChatMsg = tgroupChatMsg;
			activity.tgroupChatMsg = null;
			if (!reSent) {//重发的消息不用添加到adapter和数据库
				// New messages are stored under the current user's uid and placed at position 0 of
				// the activity's list.
				socketInfo.secretChatMsgDao.add(groupChatMsgDb, Login.getUid(socketInfo.mContext));
				activity.groupChatMsgs.add(0, tgroupChatMsg);
			}
		} else {
			GroupChatActivity activity = ((GroupChatActivity) socketInfo.mContext);
			activity.tgroupChatMsg = null;
			activity.tgroupChatMsg = tgroupChatMsg;
			if (!reSent) {
				socketInfo.groupChatMsgDao.add(groupChatMsgDb, Login.getUid(socketInfo.mContext));
				activity.groupChatMsgs.add(0, tgroupChatMsg);
			}
		}
		
		((BaseActivity) (socketInfo.mContext)).executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Queued on the activity's executorService after the local writes; the shared cid
				// ties the emit to the stored record.
				sendStringMsg(gid, "106", emoji, cid);
			}			
		});	
	}
}
