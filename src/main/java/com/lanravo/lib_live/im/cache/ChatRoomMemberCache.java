package com.lanravo.lib_live.im.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The members of each live chat room, kept by room id while the room is open; leaving a room (or
 * being put out of it) drops its members.
 */
public class ChatRoomMemberCache {
    private static ChatRoomMemberCache instance;

    private final Map<String, Map<String, Object>> roomMembers = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    public synchronized void clearRoomCache(String roomId) {
        roomMembers.remove(roomId);
    }
}
