// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the event of being put out of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    private final String roomId;

    public ChatRoomKickOutEvent(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
