/*
 * Connects a live page to an IM chat room and passes chat-room events to abstract hooks that
 * subclasses implement. On creation it logs the account in, and the success callback then
 * registers the status, kick-out and message observers, enters the room and fetches the room info,
 * in that order. The isExit flag, set in onDestroy, makes late SDK callbacks return early.
 * onDestroy and IMagainLogin both unregister the observers and exit the room, which clears the
 * member cache for roomId. A flag of "playback" skips login and teardown.
 */
package com.lanravo.lib_live;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.entity.LikeIcon;
import com.lanravo.lib_live.entity.LiveImInfo;
import com.lanravo.lib_live.entity.LiveInfo;
import com.lanravo.lib_live.entity.LiveInitData;
import com.lanravo.lib_live.im.cache.ChatRoomMemberCache;
import com.lanravo.lib_live.im.cache.LiveCache;
import com.lanravo.lib_live.im.preference.Preferences;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 聊天室主逻辑
 */

public abstract class LiveIMBaseFragment extends Fragment {
	private final static String TAG = "LiveIMBaseFragment";
	protected LiveInitData liveInitData;
	protected LiveImInfo mLiveImInfo;
	protected LiveInfo mLiveInfo;
	/**
	 * Compared with "playback" in onCreate and onDestroy; any other value, the default included,
	 * turns on chat-room login and teardown.
	 */
	public String flag = "player";
	/**
	 * Room id read by enterRoom, fetchRoomInfo, logoutChatRoom and clearChatRoom, so it has to
	 * hold the room id by the time login succeeds.
	 */
	public String roomId;
	// state 进入聊天室
	private boolean isEnteringRoom = false;
	// 页面已销毁，回调不再处理
	protected boolean isExit = false;
	// login ===============================================

	private AbortableFuture<EnterChatRoomResultData> enterRequest;
	/**
	 * Continuation that the login success callback runs once the account is saved; the
	 * implementations check isExit before going on.
	 */
	private interface OnLoginSuccessCallBack{
		void onLoginSucess();
	}
	/**
	 * Set in onCreate from the host LmbBaseActivity when there is one, otherwise from BaseTools.
	 */
	public ExecutorService executorService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActivity() instanceof LmbBaseActivity){
			executorService = ((LmbBaseActivity)getActivity()).executorService;
		}else{
			executorService = BaseTools.getExecutorService();
		}
		//回放不用聊天室登陆功能
		if(!"playback".equals(flag))
		if(mLiveImInfo!=null)
		login(mLiveImInfo.accid,mLiveImInfo.token, new OnLoginSuccessCallBack(){
			@Override
			public void onLoginSucess() {
				// Observers are registered before entering, then room info is fetched; each step
				// is skipped once the fragment is destroyed.
				if (isExit) {
					return;
				}
				registerObservers(true);
				enterRoom();
				fetchRoomInfo();
			}
		});
	}
	/**
	 * Switches to another account: the observers are removed and the current room is exited first,
	 * which calls onUserExit and clears the cache, then the same login chain as onCreate runs.
	 */
	public void IMagainLogin(String accid,String token){
		registerObservers(false);
		logoutChatRoom();
		login(accid, token, new OnLoginSuccessCallBack(){
			@Override
			public void onLoginSucess() {
				if (isExit) {
					return;
				}
				registerObservers(true);
				enterRoom();
				fetchRoomInfo();
			}});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before teardown so any pending login, enter or fetch callback returns without
		// touching the destroyed fragment.
		isExit = true;
		//回放不用聊天室登陆功能
		if(!"playback".equals(flag)){
			registerObservers(false);
			logoutChatRoom();
		}
	}

	/***
	 * 回退
	 */
	public boolean performBack() {
		// Aborts only while an enter request is in flight; onLoginDone then drops the future, so a
		// second call does nothing. Returns false in every case.
		if (isEnteringRoom && enterRequest != null) {
			enterRequest.abort();
			onLoginDone();
		}
		return false;
	}

	/**
	 * 进入聊天室
	 */
	private void enterRoom() {
		// Marks the enter as in flight so performBack can abort it; each outcome below resets it
		// and clears enterRequest.
		isEnteringRoom = true;
		EnterChatRoomData data = new EnterChatRoomData(roomId);
		enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
		enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
			@Override
			public void onSuccess(EnterChatRoomResultData result) {
				if (isExit) {
					return;
				}
				isEnteringRoom = false;
				onLoginDone();
				onUserEnter();
			}

			@Override
			public void onFailed(int code) {
				if (isExit) {
					return;
				}
				// Failure and exception are handled the same way: the request state is reset and
				// IMerror reports it to the subclass.
				isEnteringRoom = false;
				onLoginDone();
				IMerror();
			}

			@Override
			public void onException(Throwable exception) {
				if (isExit) {
					return;
				}
				isEnteringRoom = false;
				onLoginDone();
				IMerror();
			}
		});
	}

	/**
	 * The same three observer instances are passed with true to add them and with false to remove
	 * them, so the fields must keep referring to the same objects between the two calls.
	 */
	private void registerObservers(boolean register) {
		NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
		// 被踢出
		NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
		// 注册聊天室消息
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
	}

	Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
		@Override
		public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
			if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
				// 正在连接，无需处理
			} else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
				// 正在登录，无需处理
			} else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
				// 已登录，无需处理
			} else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
				// Only UNLOGIN leads to action: the member cache for this room is cleared, while
				// the other states need nothing.
				NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
				clearChatRoom();
			}
		}
	};

	/**
	 * 被踢出
	 */
	Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
		@Override
		public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
			// A kick-out only clears the local member cache; the observers stay registered until
			// onDestroy or IMagainLogin.
			clearChatRoom();
		}
	};

	/**
	 * 退出聊天室
	 */
	private void logoutChatRoom() {
		// Exits the room on the SDK, tells the subclass through onUserExit, then clears the member
		// cache for roomId.
		NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
		onUserExit();
		clearChatRoom();
	}

	/**
	 * 清理互动集合
	 */
	public void clearChatRoom() {
		ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
	}

	public abstract void onUserEnter();

	/**
	 * 退出聊天室时调用
	 */
	public abstract void onUserExit();

	/**
	 * 收到消息时触发
	 */
	public abstract void onIncomingMessage(List<ChatRoomMessage> messages);

	/**
	 * 发送消息失败时触发
	 */
	public abstract void onMessageSendFaied(int code);

	/**
	 * 请求/更新直播间信息 {@link #fetchRoomInfo()} 方法中回调
	 */
	public abstract void updateChatRoomInfo(ChatRoomInfo roomInfo);
	/**
	 * 发送消息成功时触发
	 */

	public abstract void onMessageSendSuccess(ChatRoomMessage message);

	Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
		@Override
		public void onEvent(List<ChatRoomMessage> messages) {
			// Null or empty batches are dropped, so onIncomingMessage always gets at least one
			// message.
			if (messages != null && !messages.isEmpty()) {
				onIncomingMessage(messages);
			}
		}
	};

	protected LikeIcon likeIcon;

	/**
	 * 连接聊天室失败时调用
	 */
	protected abstract void IMerror();

	private void fetchRoomInfo() {
		// Only success is handled: the subclass receives the info through updateChatRoomInfo;
		// failures and exceptions are ignored.
		NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
			@Override
			public void onSuccess(ChatRoomInfo roomInfo) {
				if (isExit) {
					return;
				}
				updateChatRoomInfo(roomInfo);
				getChatRoomMaster(roomInfo);
			}

			@Override
			public void onFailed(int e) {
			}

			@Override
			public void onException(Throwable arg0) {
			}
		});
	}

	private void getChatRoomMaster(ChatRoomInfo roomInfo) {
	}



	/**
	 * Returns true as soon as the send is handed to the SDK; the result arrives later through
	 * onMessageSendSuccess or onMessageSendFaied.
	 */
	public boolean sendMessage(final ChatRoomMessage message) {
		com.netease.nimlib.sdk.RequestCallback<Void> callback = new com.netease.nimlib.sdk.RequestCallback<Void>() {
			@Override
			public void onSuccess(Void param) {
				onMessageSendSuccess(message);
			}

			@Override
			public void onFailed(int code) {
				onMessageSendFaied(code);
			}

			@Override
			public void onException(Throwable exception) {

			}
		};
		NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(callback);
		return true;
	}

	private void onLoginDone() {
		// With the future cleared, the null check in performBack fails, so a finished request is
		// never aborted.
		enterRequest = null;
	}

	public ClickScreenToReload getClickScreenToReload() {
		// The cast has no fallback, so the host must be an LmbBaseActivity, unlike onCreate, which
		// falls back to BaseTools.
		return ((LmbBaseActivity) getActivity()).getClickToReload();
	}

	private void login(final String account, final String token, final OnLoginSuccessCallBack callBack) {

		LoginInfo info = new LoginInfo(account, token);
		RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				if (isExit) {
					return;
				}

				// The account goes into LiveCache and both account and token are saved through
				// Preferences before the continuation runs, so they are in place when entering the
				// room.
				LiveCache.setAccount(account);
				saveLoginInfo(account, token);

				if (callBack != null) {
					callBack.onLoginSucess();
				}
			}

			@Override
			public void onFailed(int code) {
				// Login failure and exception both report through IMerror, and the continuation is
				// not run.
				IMerror();
			}

			@Override
			public void onException(Throwable exception) {
				IMerror();
			}
		};
		NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}

	private void saveLoginInfo(final String account, final String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}
}
