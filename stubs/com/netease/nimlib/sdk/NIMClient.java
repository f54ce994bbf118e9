// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no IM server here: sign-in succeeds only for the account a run or test handed in (else RES_EUIDPASS); chat rooms are kept on this device, with this user as the only member.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    private static LoginInfo givenAccount;
    private static String loggedIn;
    private static final Map<String, ChatRoomInfo> rooms = new HashMap<String, ChatRoomInfo>();
    /**
     * Status-change and kick-out observers are stored here but never called in this stub, whereas
     * the SDK notifies them when a room's connection changes or the user is put out.
     */
    private static final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<Observer<ChatRoomStatusChangeData>>();
    private static final List<Observer<ChatRoomKickOutEvent>> kickObservers = new ArrayList<Observer<ChatRoomKickOutEvent>>();
    private static final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<Observer<List<ChatRoomMessage>>>();

    /** Hands the stand-in the one account that may sign in (null: every sign-in fails). */
    public static void setAccount(LoginInfo account) {
        givenAccount = account;
    }

    /** Hands messages of other members to the observers of their room, as the server would. */
    public static void receive(List<ChatRoomMessage> messages) {
        for (Observer<List<ChatRoomMessage>> o : new ArrayList<Observer<List<ChatRoomMessage>>>(messageObservers)) {
            o.onEvent(messages);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class) {
            return (T) AUTH;
        }
        if (type == ChatRoomService.class) {
            return (T) CHAT_ROOM;
        }
        if (type == ChatRoomServiceObserver.class) {
            return (T) OBSERVER;
        }
        throw new IllegalArgumentException("no stand-in for " + type.getName());
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            LoginInfo account = givenAccount;
            if (account != null && info != null && account.getAccount().equals(info.getAccount())
                    && String.valueOf(account.getToken()).equals(info.getToken())) {
                loggedIn = info.getAccount();
                return Answer.success(info);
            }
            return Answer.failure(ResponseCode.RES_EUIDPASS);
        }

        @Override
        public void logout() {
            loggedIn = null;
            rooms.clear();
        }
    };

    private static final ChatRoomService CHAT_ROOM = new ChatRoomService() {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            if (loggedIn == null) {
                return Answer.failure(ResponseCode.RES_EUIDPASS);
            }
            ChatRoomInfo info = new ChatRoomInfo(data.getRoomId());
            info.setOnlineUserCount(1);
            rooms.put(data.getRoomId(), info);
            return Answer.success(new EnterChatRoomResultData(data.getRoomId(), info,
                    new ChatRoomMember(data.getRoomId(), loggedIn)));
        }

        @Override
        public void exitChatRoom(String roomId) {
            rooms.remove(roomId);
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            return rooms.containsKey(roomId) ? ResponseCode.RES_SUCCESS
                    : loggedIn == null ? ResponseCode.RES_EUIDPASS : ResponseCode.RES_ENONEXIST;
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            if (!rooms.containsKey(message.getSessionId())) {
                return Answer.failure(ResponseCode.RES_ENONEXIST);
            }
            message.setFromAccount(loggedIn);
            return Answer.success(null);
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            ChatRoomInfo info = rooms.get(roomId);
            return info != null ? Answer.success(info) : Answer.<ChatRoomInfo>failure(ResponseCode.RES_ENONEXIST);
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
            List<ChatRoomMember> members = new ArrayList<ChatRoomMember>();
            if (rooms.containsKey(roomId) && type == MemberQueryType.ONLINE_NORMAL && limit > 0) {
                members.add(new ChatRoomMember(roomId, loggedIn));
            }
            return rooms.containsKey(roomId) ? Answer.success(members)
                    : Answer.<List<ChatRoomMember>>failure(ResponseCode.RES_ENONEXIST);
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
            List<ChatRoomMember> members = new ArrayList<ChatRoomMember>();
            if (rooms.containsKey(roomId) && accounts != null && accounts.contains(loggedIn)) {
                members.add(new ChatRoomMember(roomId, loggedIn));
            }
            return rooms.containsKey(roomId) ? Answer.success(members)
                    : Answer.<List<ChatRoomMember>>failure(ResponseCode.RES_ENONEXIST);
        }
    };

    private static final ChatRoomServiceObserver OBSERVER = new ChatRoomServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            observe(kickObservers, observer, register);
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }
    };
}
