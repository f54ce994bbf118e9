/*
 * Plain holder, not Serializable, that bundles a socket.io client, the group and secret chat DAOs,
 * an activity context and gid and cid. clientType starts at 1, and the four auth strings start
 * empty rather than null.
 */
package com.lanravo.MaMaHelp.manager.entity;

import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.db.dao.GroupChatMsgDao;
import com.lanravo.db.dao.SecretChatMsgDao;

public class GroupChatClientInfo {
    public SocketIOClient client;
    public GroupChatMsgDao groupChatMsgDao;
    public SecretChatMsgDao secretChatMsgDao;
    public int clientType = 1;
    public String gid;
    public String cid;
    public BaseActivity mContext;
    public String authType = "";
    public String authIcon = "";
    public String otherAuthType = "";
    public String otherAuthIcon = "";
}
