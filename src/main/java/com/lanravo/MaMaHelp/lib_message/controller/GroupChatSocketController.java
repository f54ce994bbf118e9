/*
 * Keeps one process-wide registry of group chat connections keyed by group id, and sends text and
 * magic-emoji messages over them. A screen registers its GroupChatClientInfo with addClientInfo;
 * the send methods look it up by gid and do nothing when none is registered. A text send builds a
 * JSON envelope and emits it on the socket's "pub" event. An emoji send first stores and shows the
 * message locally, then runs the text send on the activity's executor with the same cid.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.text.TextUtils;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.emoji.entity.EmojiInfo;
import com.lanravo.MaMaHelp.manager.lib_message.entity.GroupChatClientInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.domain.GroupChatMsgDb;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupChatSocketController {
	
	/**
	 * Insertion-ordered map from gid to connection info; a second add for the same gid replaces
	 * the first.
	 */
	private LinkedHashMap<String, GroupChatClientInfo> mClientMap;
	
	private static GroupChatSocketController instance;

	private GroupChatSocketController(){
		mClientMap = new LinkedHashMap<String, GroupChatClientInfo>();
	}
	/**
	 * Creates the single shared instance lazily on the first call.
	 */
	public static GroupChatSocketController getInstance(){
		if(null == instance){
			instance = new GroupChatSocketController();
		}
		return instance;
	}
	public void addClientInfo(String gid , GroupChatClientInfo info){
		if (gid != null && info != null) {
			mClientMap.put(gid, info);
		}
	}
	public void removeClientInfo(String gid){
		if (gid != null) {
			mClientMap.remove(gid);
		}
	}
	public GroupChatClientInfo getClientInfo(String gid){
		return mClientMap.get(gid);
	}
	
	/** 这个方法主要提供给群 或者   代辅服务群发送的文本消息用的 同时有一些文本消息拼接逻辑*/
	public void sendStringMsg(final String gid, final String mtype , final String text){
		// Uses the current time in milliseconds as the client message id.
		sendStringMsg(gid, mtype, text, System.currentTimeMillis() + "");			
	}
	
	/** 这个方法主要提供给群 或者   代辅服务群发送的文本消息用的 同时有一些文本消息拼接逻辑 */
	public void sendStringMsg(final String gid, final String mtype , final String text, final String cid){
		
		try {
			// Returns without error when the gid is empty or has no registered client, so the
			// message is simply not sent.
			if (TextUtils.isEmpty(gid) || !mClientMap.containsKey(gid)) {
				return;
			}
			GroupChatClientInfo info = mClientMap.get(gid);
			// The payload is a one-element array holding {gid, data, type}. The data object
			// carries the text, the sender's uid, face and nickname from the app manager, the cid
			// and the group's auth fields.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONObject dataObject = new JSONObject();
			dataObject.put("mtype", mtype);
			dataObject.put("text", text);
			dataObject.put("ctt", "");
			dataObject.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(info.mContext));
			dataObject.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(info.mContext));
			dataObject.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(info.mContext));
			dataObject.put("cid", cid);
			dataObject.put("gid", info.gid);
			dataObject.put("auth_type", info.authType);
			dataObject.put("auth_icon", info.authIcon);
			
			jsonObject.put("gid", info.gid);
			jsonObject.put("data", dataObject);
			// clientType 1 maps to type "1"; any other value maps to "2".
			if (info.clientType == 1) {//群聊
				jsonObject.put("type", "1");
			}else {//大助回复  普通用户的用户与代辅服务群聊
				jsonObject.put("type", "2");
			}
			jsonArray.put(jsonObject);
			info.client.emit("pub", jsonArray);// 先发出去再说
			
		} catch (Exception e) {
			// Any failure while building or emitting is logged and swallowed, so the caller gets
			// no signal that the send failed.
			e.printStackTrace();
		}
	}

	/** 发送魔法表情 */
	public void sendMagicEmoji(String gid, EmojiInfo emojiInfo) {

		// Sends the emoji's gif2x value with no cid, so a time-based cid is made. isFromShake is
		// false, so the message is also stored and shown locally.
		sendMagicEmoji(gid, emojiInfo.gif2x, null, false);
	}

	public void sendMagicEmoji(final String gid, final String emoji, String msgCid, boolean isFromShake) {
		if (TextUtils.isEmpty(gid) || emoji == null||TextUtils.isEmpty(emoji)) {
			return;
		}
		final GroupChatClientInfo info = mClientMap.get(gid);
		if (info == null) {
			return;
		}
		// An empty or null cid is replaced by the current time in milliseconds. That value then
		// ties together the stored record, the displayed message and the sent payload.
		if (TextUtils.isEmpty(msgCid)) {
			msgCid = System.currentTimeMillis() + "";
		}

		final GroupChatMsgDb tgroupChatMsgDb = new GroupChatMsgDb();
		// 创建到数据库中的消息,去掉一些跟显示有关的字段 全部先用空初始化
		tgroupChatMsgDb.myJson = "";
		tgroupChatMsgDb.mtype = "106";
		tgroupChatMsgDb.text = emoji;
		tgroupChatMsgDb.uid = AppManagerWrapper.getInstance().getAppManger().getUid(info.mContext);
		tgroupChatMsgDb.face = AppManagerWrapper.getInstance().getAppManger().getFace(info.mContext);
		tgroupChatMsgDb.uname = AppManagerWrapper.getInstance().getAppManger().getNickname(info.mContext);
		tgroupChatMsgDb.sendOr = "2";
		tgroupChatMsgDb.id = "";
		tgroupChatMsgDb.gid = gid;
		tgroupChatMsgDb.cid = msgCid;
		tgroupChatMsgDb.unread = "1";
		tgroupChatMsgDb.timestamp = "";

		// 显示在页面上的消息
		final GroupChatMsg tgroupChatMsg = new GroupChatMsg();
		tgroupChatMsg.text = emoji;
		tgroupChatMsg.imageUrl = "";
		tgroupChatMsg.uid = AppManagerWrapper.getInstance().getAppManger().getUid(info.mContext);
		tgroupChatMsg.audioUrl = "";
		tgroupChatMsg.dateline = System.currentTimeMillis()+"";
		tgroupChatMsg.nickname = AppManagerWrapper.getInstance().getAppManger().getNickname(info.mContext);
		tgroupChatMsg.width = 0;
		tgroupChatMsg.height = 0;
		tgroupChatMsg.id = "";
		tgroupChatMsg.userIcon = AppManagerWrapper.getInstance().getAppManger().getFace(info.mContext);
		tgroupChatMsg.audioTime = "";
		tgroupChatMsg.sendOr = "2";
		tgroupChatMsg.cid = msgCid;
		tgroupChatMsg.unread = "1";
		tgroupChatMsg.messageType = "106";
		tgroupChatMsg.gid = gid;

		// info.mContext must be a SendSecretSmsNew when clientType is 2 and a GroupChatActivity
		// otherwise, or the cast throws.
		if (info.clientType == 2) {
			SendSecretSmsNew sendSecretSmsNew = (SendSecretSmsNew) info.mContext;
			sendSecretSmsNew.tgroupChatMsg = tgroupChatMsg;
			sendSecretSmsNew.tgroupChatMsg = null;
			// When isFromShake is true, the message is neither saved to the DAO nor added to the
			// visible list; only the socket send below happens.
			if (!isFromShake) {
				info.secretChatMsgDao.add(tgroupChatMsgDb,AppManagerWrapper.getInstance().getAppManger().getUid(info.mContext));
				sendSecretSmsNew.groupChatMsgs.add(0, tgroupChatMsg);		
			}
		} else {
			GroupChatActivity groupChatActivity = (GroupChatActivity) info.mContext;
			groupChatActivity.tgroupChatMsg = null;
			groupChatActivity.tgroupChatMsg = tgroupChatMsg;
			if (!isFromShake) {
				info.groupChatMsgDao.add(tgroupChatMsgDb,AppManagerWrapper.getInstance().getAppManger().getUid(info.mContext));
				groupChatActivity.groupChatMsgs.add(0, tgroupChatMsg);			
			}	
		}
		// msgCid is copied to a final variable because it is reassigned above and the anonymous
		// Runnable can only capture effectively final variables.
		final String cidF = msgCid;
		((LmbBaseActivity) info.mContext).executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on the activity's executor instead of the calling thread, sending the emoji
				// as text with mtype 106.
				sendStringMsg(gid, "106", emoji , cidF);
			}
		});
	}

}
