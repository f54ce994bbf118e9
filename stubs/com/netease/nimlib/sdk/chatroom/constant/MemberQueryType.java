// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): which members of a chat room to list.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, GUEST, ONLINE_NORMAL
}
